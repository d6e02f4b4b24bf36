/*
 * Loads one article by its id and shows it. initData reads the id, and requestDetail fetches
 * NI.Article_detail with it. The answer fills the title, the HTML body in a WebView and, when
 * share texts are included, the share button. The share listener reads shareBean, which only that
 * answer fills. A missing id, a failed answer or an empty body shows the empty view instead.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An article of the reader column (extra "article_id", from the show feed and from pushes): its
 * title and its content; when the answer carries its share texts ("share_info"), 分享 in the title
 * bar opens the share sheet.
 */
public class VReaderDetailActivity extends BaseActivity {

    private TitleLayout title;
    private TextView tvTitle;
    private WebView wvContent;
    private TextView tvEmpty;

    private String articleId;
    private ProductShareBean shareBean;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_vreader_detail;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvTitle = (TextView) findViewById(R.id.tv_vreader_title);
        wvContent = (WebView) findViewById(R.id.wv_vreader_content);
        tvEmpty = (TextView) findViewById(R.id.tv_vreader_empty);
        // A plain WebViewClient keeps links tapped in the article inside this WebView rather than
        // handing them to a browser.
        wvContent.setWebViewClient(new WebViewClient());
        shareDialog = new ShareDialog(mActivity);
        // Turns on the SMS entry; choosing it is handled separately in the share listener.
        shareDialog.setShowSms(true);
    }

    @Override
    protected void initData() {
        title.setTitleName("文章详情");
        articleId = getIntent().getStringExtra("article_id");
        // Without an id, no request is made, only the empty view shows, and the title stays at its
        // default.
        if (TextUtils.isEmpty(articleId)) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        requestDetail();
    }

    @Override
    protected void setListener() {
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // SMS sends the dedicated SMS text, and every other channel gets the whole bean
                // plus its Weibo picture. shareBean is set here because the dialog opens only from
                // the share button, which appears after the bean is filled.
                if (share == ShareDialog.Share.SMS) {
                    ShareUtils.shareSMS(mActivity, shareBean.share_text_sms);
                } else {
                    ShareUtils.dataShare(mActivity, share, shareBean, shareBean.share_pic_wb);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void requestDetail() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("article_id", articleId);
        NetRequest.getInstance().get(mActivity, new UrlParamsBean(NI.Article_detail, p), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // A code other than 1, or a data field that is not an object, counts as
                    // failure. The empty view shows, and the server's msg is toasted if present.
                    if (jsonObject.get("code").getAsInt() != 1 || !jsonObject.get("data").isJsonObject()) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        if (jsonObject.has("msg")) {
                            ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                        }
                        return;
                    }
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    // A missing title or content and a JSON-null one both become empty strings, so
                    // getAsString is never called on a null element.
                    String articleTitle = data.has("title") && !data.get("title").isJsonNull() ? data.get("title").getAsString() : "";
                    String content = data.has("content") && !data.get("content").isJsonNull() ? data.get("content").getAsString() : "";
                    tvTitle.setText(articleTitle);
                    // The title bar keeps its default text when the article has no title.
                    if (!TextUtils.isEmpty(articleTitle)) {
                        title.setTitleName(articleTitle);
                    }
                    if (data.has("share_info") && data.get("share_info").isJsonObject()) {
                        shareBean = new Gson().fromJson(data.get("share_info"), ProductShareBean.class);
                        title.showRightText("分享", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareDialog.show();
                            }
                        });
                    }
                    if (TextUtils.isEmpty(content)) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        // The body is loaded as HTML with a null base URL, so the WebView treats
                        // it as about:blank.
                        wvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                } catch (Exception e) {
                    // Any parse or type error in the answer, such as a non-numeric code, ends here
                    // with a toast. Views already set before the error keep their state.
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading opened in onStart, whatever the answer was.
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroyed here so the WebView does not outlive the screen.
        wvContent.destroy();
        super.onDestroy();
    }
}
