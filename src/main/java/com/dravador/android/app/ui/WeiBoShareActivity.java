/*
 * Prepares and sends a Weibo share. initData takes the text and picture from a ProductShareBean
 * extra, or, when that is absent, from a ShowOrderBean together with the origin id and type; it
 * then registers the app with the Weibo SDK. send hands the edited text and picture to ShareUtils.
 * Only when the Weibo app is installed does it then post ShareResultEvent if asked and report an
 * origin share. uid and postShareEvent come only from the first source; originId and originType
 * come only from the second.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.ShowOrderBean;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

/**
 * Sharing to Weibo: the Weibo text and picture of what is shared, editable before sending through
 * the Weibo app. Opened by actionStart with the share texts (ProductShareBean), the uid of the
 * post's author and whether to announce the share (ShareResultEvent) once it is sent, or by the
 * older show feed with "showOrderBean", "origin_id" and "origin_type", whose share is reported to
 * the server.
 */
public class WeiBoShareActivity extends BaseActivity {

    private TitleLayout title;
    private EditText etText;
    private ImageView ivPic;
    private TextView tvSend;

    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Weibo picture URL. Null or empty means a text-only share and a hidden picture view.
     */
    private String picUrl;
    /**
     * The author of the shared post (the caller's own uid for its own share).
     */
    private String uid;
    /**
     * Set only from the actionStart extras; it stays false on the show-feed path.
     */
    private boolean postShareEvent;
    /**
     * Set only on the show-feed path; a non-empty id makes send report the share to the server.
     */
    private String originId;
    private String originType;

    public static void actionStart(Context context, ProductShareBean shareBean, String uid, boolean postShareEvent) {
        Intent intent = new Intent(context, WeiBoShareActivity.class);
        intent.putExtra("share_info", shareBean);
        intent.putExtra("uid", uid);
        intent.putExtra("post_share_event", postShareEvent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_weibo_share;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        etText = (EditText) findViewById(R.id.et_weibo_share_text);
        ivPic = (ImageView) findViewById(R.id.iv_weibo_share_pic);
        tvSend = (TextView) findViewById(R.id.tv_weibo_share_send);
    }

    @Override
    protected void initData() {
        title.setTitleName("分享到微博");
        Intent intent = getIntent();
        String text = "";
        ProductShareBean shareBean = intent.getParcelableExtra("share_info");
        if (shareBean != null) {
            text = shareBean.share_text_wb;
            picUrl = shareBean.share_pic_wb;
            uid = intent.getStringExtra("uid");
            postShareEvent = intent.getBooleanExtra("post_share_event", false);
        } else {
            ShowOrderBean showOrderBean = (ShowOrderBean) intent.getSerializableExtra("showOrderBean");
            if (showOrderBean != null) {
                // A missing share block leaves the text empty; the picture comes from
                // image_url_water.
                text = showOrderBean.share == null ? "" : showOrderBean.share.copy_text;
                picUrl = showOrderBean.image_url_water;
            }
            // Read even when showOrderBean is missing.
            originId = intent.getStringExtra("origin_id");
            originType = intent.getStringExtra("origin_type");
        }
        // A null share text from either bean becomes an empty field, which send refuses until the
        // user types something.
        etText.setText(text == null ? "" : text);
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(mActivity).load(picUrl).into(ivPic);
        } else {
            ivPic.setVisibility(View.GONE);
        }
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, C.WeiBo.APP_KEY);
        // Registered once here, before send can use the API.
        mWeiboShareAPI.registerApp();
    }

    @Override
    protected void setListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void send() {
        String text = etText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastAlone.show(mActivity, "请输入分享内容");
            return;
        }
        // Checked before sharing. When it is false, the share call still runs, but no event or
        // server report follows.
        boolean installed = mWeiboShareAPI.isWeiboAppInstalled();
        if (TextUtils.isEmpty(picUrl)) {
            // The cast to Bitmap selects the Bitmap overload of weiboShare for a text-only share;
            // note its argument order differs from the URL overload.
            ShareUtils.weiboShare(mWeiboShareAPI, this, text, (Bitmap) null);
        } else {
            ShareUtils.weiboShare(this, mWeiboShareAPI, text, picUrl);
        }
        if (!installed) {
            return;
        }
        if (postShareEvent) {
            EventBus.getDefault().post(new ShareResultEvent(ShareResultEvent.ShareType.WeiBo));
        }
        if (!TextUtils.isEmpty(originId)) {
            // Sends an empty third argument and ignores the answer; success or failure changes
            // nothing on this screen.
            NetRequest.getInstance().post(mActivity, NI.Share_Add_share(originId, originType, ""), new RequestHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }
}
