/*
 * Lets a user publish labelled photos with text, related products and topics, and then hands the
 * result to the screen the flow started from. initView reads the intent, a saved draft and remote
 * config switches, and initData draws the thumbnails. When Publish is tapped, upLoadPic checks the
 * topics and uploads every image, either one by one to OSS from a worker thread or as one
 * multipart post. The image URLs it gets back go to one of two addShowPhoto overloads, which post
 * the final record; goTo then navigates. canUpload and the loading dialog are shared across these
 * async callbacks, and saveStatus/initStatus keep a JSON draft file between visits.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.HmacSHA1Signature;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.bean.AliOssParamsBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.SwitchBean;
import com.dravador.android.app.bean.TopicBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.dialog.OpenShareDialog;
import com.dravador.android.app.emoji.EmojiconEditText;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.ui.OrderDetailActivity;
import com.dravador.android.app.ui.guangchang.MyClickableSpan;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.ui.guangchang.TopicListActivity;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.ui.showphoto.bean.SaveImageBean;
import com.dravador.android.app.ui.showphoto.bean.ShowPhotoImageBean;
import com.dravador.android.app.ui.showphoto.bean.UploadSaveStatus;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.FileUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.TopicUtils;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.允许重新编辑图片
 * 2.允许添加商品和话题
 */
public class UploadPhotoActivity extends BaseActivity {
    /**
     * Extra key under which the share info from a successful post is handed to the next screen by
     * goTo.
     */
    public final static String SHOW_SUCCESS = "show_success";
    /**
     * The FROME_* values are the same numbers goTo compares against showPhotoParamsBean.type; goTo
     * has no branch for 3, so it falls through to the index screen.
     */
    public final static int FROME_ORDER = 1;                    //来自于订单列表
    public final static int FROME_ORDER_DETAIL = 2;                    //来自于订单详情
    public final static int FROME_SHOW_PHOTO = 3;                    //来自于晒图
    public final static int FROME_TOPIC_SHOW_PHOTO = 4;                    //来自于话题详情的晒图
    private LinearLayout llPicContent;
    private EmojiconEditText et_text;
    private TextView tvFabu;
    private TitleLayout title;
    private RecyclerView addProduct;
    /**
     * Adapter for the horizontal product strip; it shows addProducts and reports taps on its add
     * button through OnAddProductListener.
     */
    private AddProductAdapter addProductAdapter;
    /**
     * Products linked to this post, kept as one list instance so the adapter, the draft file and
     * the product picker all see the same data.
     */
    private ArrayList<RelationProductBean> addProducts;

    /**
     * Request codes that onActivityResult uses to tell the product picker apart from the topic
     * list.
     */
    private final int ADDPRODUCT_REQ_CODE = 330;
    private final int TOPIC_REQ_CODE = 22;

    /**
     * Shown only as the denominator of the "n/250" counter; this class does not cut text at this
     * length.
     */
    private final int LIMIT_NUM = 250;
    private TextView limiNum;
    private int oneBigDp;

    /**
     * True when the user's shop share_status is "1"; it decides whether the open-share icon and
     * dialog are offered at all.
     */
    boolean isOpenShare;
    private ImageView ivOpenShare;
    private DeleteAddressDialog dialog;

    @Override
    public int getContentViewId() {
        return R.layout.ac_upload_photo;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) fViewById(R.id.title);
        tvFabu = (TextView) fViewById(R.id.tv_fabu);
        llPicContent = (LinearLayout) fViewById(R.id.ll_pics);
        et_text = (EmojiconEditText) fViewById(R.id.et_text);
        addProduct = (RecyclerView) fViewById(R.id.rv_add_product);
        limiNum = (TextView) fViewById(R.id.tv_limit_num);
        tv_topic = (ImageView) fViewById(R.id.tv_topic);
        ivOpenShare = (ImageView) fViewById(R.id.iv_open_show_photo_zhuan);

        // The dialog is built before the share check so that setListener can wire its button
        // whatever the outcome.
        openShareDialog = new OpenShareDialog(mActivity);
        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
        // With no user or no shop info, isOpenShare stays false, so the open-share entry is shown.
        if (userInfo != null && userInfo.userShopInfoBean != null) {
            //已开通时隐藏
            isOpenShare = "1".equals(userInfo.userShopInfoBean.share_status);
        }
        if (isOpenShare) {
            ivOpenShare.setVisibility(View.INVISIBLE);
        } else {
            // The dialog shows an image whose URL comes from the stored "share_rule_image"
            // preference; an empty default gives the dialog an empty URL.
            String url = spUtil.getString("share_rule_image", "");
            openShareDialog.setData(url);
        }

        // A value of "1" turns on the sensitive-word check that runs before upload; any other
        // value skips it.
        is_filter_word = SPManagement.getSPUtilInstance("bbgz").getString("is_filter_word", "");

        // May be null when the screen starts without order or topic context; every later use
        // checks for that, and goTo treats null like type 0.
        showPhotoParamsBean = getIntent().getParcelableExtra("OrderShowPhotoBean");
        addProducts = new ArrayList<>();

        if (showPhotoParamsBean != null) {
            order_sn = showPhotoParamsBean.order_sn;
            orderProduct = showPhotoParamsBean.orderProduct;

            // Seeds the text and topicDatas with the topic from the intent, so that this topic
            // counts as known in upLoadPic's limit check.
            if (!TextUtils.isEmpty(showPhotoParamsBean.topicName)) {
                //来自话题详情的晒图，默认添加话题名称
                et_text.setContent(showPhotoParamsBean.topicName);
                int num = et_text.getText().toString().trim().length();
                // The counter uses the trimmed length, the same way the text watcher computes it.
                limiNum.setText(num + "/" + LIMIT_NUM);
                et_text.setSelection(showPhotoParamsBean.topicName.length());
                TopicBean topicBean = new TopicBean();
                topicBean.topic_name = showPhotoParamsBean.topicName;
                topicDatas.add(topicBean);
            }
        }
        // Order products are added before initStatus runs, so products from a saved draft are
        // appended after them.
        if (orderProduct != null) {
            addProducts.addAll(orderProduct);
        }
        addProduct.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        addProductAdapter = new AddProductAdapter(mActivity);
        addProduct.setAdapter(addProductAdapter);
        addProductAdapter.setData(addProducts);

        title.setTitleName("发布编辑");

        // Must run after the adapter and addProducts exist, because it fills the text box and the
        // product list from the draft file; non-empty draft text replaces any topic text set
        // above.
        initStatus();

        // Publishing is allowed from the start; upLoadPic clears this flag, and the upload and
        // post callbacks set it back.
        canUpload = true;

        dialog = new DeleteAddressDialog(mActivity);

        JSONObject jsonObject = OnlineConfigAgent.getInstance().getConfigParamsJson(mActivity);

        // The remote parameter "add_topic_btn" must be exactly "1" to show the topic button;
        // INVISIBLE keeps its layout space.
        String s = CommonUtils.getOnlineParam(jsonObject, "add_topic_btn");
        if ("1".equals(s)) {
            tv_topic.setVisibility(View.VISIBLE);
        } else {
            tv_topic.setVisibility(View.INVISIBLE);
        }

        //打开阿里云上传开关
        String ali_oss_can_use = CommonUtils.getOnlineParam(jsonObject, "ali_oss_can_use");
        // OSS upload is chosen only when ali_oss_can_use is "1" and ali_oss_param parses into a
        // bean; a parse error leaves the bean null, so the multipart path is used.
        useAliYun = false;
        if (!TextUtils.isEmpty(ali_oss_can_use) && "1".equals(ali_oss_can_use)) {
            String ali_oss_param = CommonUtils.getOnlineParam(jsonObject, "ali_oss_param");
            if (!TextUtils.isEmpty(ali_oss_param)) {
                Gson gson = new Gson();
                try {
                    aliOssParamsBean = gson.fromJson(ali_oss_param, AliOssParamsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (aliOssParamsBean != null) {
                useAliYun = true;
                // Signs each OSS request on the device: HMAC-SHA1 of the string to sign, keyed
                // with the configured secret, returned as "OSS <accessKeyId>:<signature>".
                OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        HmacSHA1Signature hmacSHA1Signature = new HmacSHA1Signature();
                        // 以HmacSHA1算法计算本次签名，OSS_ACCESS_KEY_SECRET
                        String sign = hmacSHA1Signature.computeSignature(aliOssParamsBean.accessKeySecret, content);
                        return "OSS " + aliOssParamsBean.accessKeyId + ":" + sign;
                    }
                };
                oss = new OSSClient(getApplicationContext(), aliOssParamsBean.endpoint, credentialProvider);
            }
        }

        // An optional remote kill switch; when it parses and showPhotoSwitch is "1", the Publish
        // button only shows its message nt.
        String Switch = CommonUtils.getOnlineParam(jsonObject, "Switch");
        if (!TextUtils.isEmpty(Switch)) {
            Gson gson = new Gson();
            try {
                switchBean = gson.fromJson(Switch, SwitchBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The extras are stored crosswise: the sad list goes under "data", which initData reads into
     * the hadLable field used for uploading, and the hadLable argument goes under "hadLable",
     * which becomes saveImageBeans used for thumbnails.
     */
    public static void actionStart(Context context, ArrayList<SaveImageBean> hadLable, ArrayList<SaveImageBean> sad, ShowPhotoParamsBean showPhotoParamsBean) {
        Intent intent = new Intent(context, UploadPhotoActivity.class);
        intent.putParcelableArrayListExtra("data", sad);
        intent.putParcelableArrayListExtra("hadLable", hadLable);
        intent.putExtra("OrderShowPhotoBean", showPhotoParamsBean);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The topic request is async; until it returns, topicDatas holds at most the topic seeded
        // in initView.
        getTopicData();
        oneBigDp = MeasureUtil.dip2px(100);
        // This list drives the upload and the tag payload; a null or empty list makes Publish do
        // nothing.
        hadLable = getIntent().getParcelableArrayListExtra("data");

        saveImageBeans = getIntent().getParcelableArrayListExtra("hadLable");

        // Every thumbnail shares one params object: 92dp wide, full height, with a 10dp left
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MeasureUtil.dip2px(92), LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(MeasureUtil.dip2px(10), 0, 0, 0);

        // Reads saveImageBeans without a null check, so the caller must pass the "hadLable" list.
        for (int i = 0; i < saveImageBeans.size(); i++) {
            SaveImageBean saveImageBean = saveImageBeans.get(i);
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GlideUtil.setHotBrandPic(mActivity, iv, saveImageBean.path);
            llPicContent.addView(iv, lp);
            // The loop index is copied into a final local so that each click handler opens the
            // editor at its own image.
            final int x = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, NewEditPhotoActivity.class).putExtra("index", x));
                }
            });
        }
    }

    @Override
    protected void setListener() {

        openShareDialog.getTvOpen().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });

        ivOpenShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog.show();
            }
        });

        tvFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remote switch wins over everything: while it is on, no analytics event,
                // checks or upload happen.
                if (switchBean != null && "1".equals(switchBean.showPhotoSwitch)) {
                    ToastAlone.show(null, switchBean.nt);
                } else {
                    // Blocks a second tap while an upload or post is running; the flag is set back
                    // in the result callbacks.
                    if (canUpload) {
                        MobclickAgent.onEvent(mActivity, "1453", ImmutableMap.of("click_num", "发布晒图页-点击发布"));

                        // An empty or missing image list makes the tap silently do nothing; empty
                        // trimmed text gets a prompt instead.
                        if (hadLable != null && hadLable.size() > 0) {
                            String text = et_text.getText().toString().trim();
                            if (!TextUtils.isEmpty(text)) {

                                if ("1".equals(is_filter_word)) {
                                    // Any hit from the filter stops publishing; without the remote
                                    // flag the text goes straight to upload.
                                    Set<String> set = SensitivewordFilter.getInstance().getSensitiveWord(text, 1);
                                    if (set.size() > 0) {
                                        ToastAlone.show(null, "包含敏感词");
                                    } else {
                                        upLoadPic();
                                    }
                                } else {
                                    //服务端开关关闭
                                    upLoadPic();
                                }

                            } else {
                                ToastAlone.show(null, "说点什么吧~!");
                            }
                        }
                    }
                }
            }
        });

        // Both back paths save a draft first, so text and products come back on the next visit.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1453", ImmutableMap.of("click_num", "发布晒图页-点击返回"));
                saveStatus();
                finish();
            }
        });

        addProductAdapter.setOnAddProductListener(new AddProductAdapter.OnAddProductListener() {
            @Override
            public void onAddClick() {
                MobclickAgent.onEvent(mActivity, "1453", ImmutableMap.of("click_num", "发布晒图页-点击添加相关商品"));
                // The picker gets the order's products to choose from, plus the current selection
                // so it can mark it; the answer comes back in onActivityResult.
                Intent intent = new Intent(mActivity, RelationProductActivity.class);
                intent.putParcelableArrayListExtra("order_product", orderProduct);
                intent.putExtra("selectedProducts", addProducts);
                startActivityForResult(intent, ADDPRODUCT_REQ_CODE);
            }
        });
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so spaces at either end do not count toward the shown
                // limit.
                int num = s.toString().trim().length();
                limiNum.setText(num + "/" + LIMIT_NUM);

                // On each change, all old topic spans are removed and topic styling is applied
                // again against topicDatas, so the highlights follow every edit.
                if (!TextUtils.isEmpty(s)) {
                    Editable editable = et_text.getText();
                    MyClickableSpan[] myClickableSpan = editable.getSpans(0,    // 起始
                            editable.length(),        // 结尾
                            MyClickableSpan.class          // 指定清除的类型
                    );
                    for (int i = 0; i < myClickableSpan.length; i++) {
                        editable.removeSpan(myClickableSpan[i]);
                    }
                    TopicUtils.setEditViewTopicStyle(mActivity, s.toString(), editable, topicDatas);
                }

                String textb = s.toString().trim();
                //最后一个字符是#
                boolean b = textb.endsWith(chinaJing) || s.toString().endsWith(englishJing);
                // Only a single typed character (count == 1) ending the text as '#' or '＃' opens
                // the topic list; that mark is removed first, because the chosen topic name is
                // appended in onActivityResult.
                if (count == 1 && b) {
                    String temp = textb.substring(0, textb.length() - 1);
                    // setText runs this watcher again on the shortened text before the topic list
                    // opens.
                    et_text.setText(temp);
                    et_text.setSelection(temp.length());
                    TopicListActivity.actionStartForResult(mActivity, et_text.getText().toString().trim(), TOPIC_REQ_CODE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current trimmed text to the topic list, which returns a topic_name to
                // append.
                TopicListActivity.actionStartForResult(mActivity, et_text.getText().toString().trim(), TOPIC_REQ_CODE);
            }
        });

    }

    /**
     * Half-width and full-width forms of the topic marker; upload turns the first into the second
     * before matching.
     */
    private final String englishJing = "#";
    private final String chinaJing = "＃";

    /**
     * Topics the app knows about; they drive the highlighting and decide which matched topics
     * count toward upLoadPic's limit of three.
     */
    private HashSet<TopicBean> topicDatas = new HashSet();
    private ImageView tv_topic;

    /**
     * Fetches the topic list and, when it is non-empty, replaces topicDatas rather than merging
     * into it; a missing or non-object "data" leaves the set as it is.
     */
    private void getTopicData() {
        NetRequest.getInstance().get(mActivity, NI.Get_Topic_List("", "", "1"), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A non-object "data" is skipped with no message; parse errors in topic_info are
                // only printed.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();

                    Type type = new TypeToken<ArrayList<TopicBean>>() {
                    }.getType();

                    try {
                        ArrayList<TopicBean> gDatas = new Gson().fromJson(data.get("topic_info"), type);
                        if (gDatas != null && gDatas.size() > 0) {
                            topicDatas.clear();
                            topicDatas.addAll(gDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * The images to upload, with their paths, sizes and tag items; see actionStart for which extra
     * fills it.
     */
    private ArrayList<SaveImageBean> hadLable;
    private String order_sn;
    private ShowPhotoParamsBean showPhotoParamsBean;
    private ArrayList<RelationProductBean> orderProduct;
    private ArrayList<SaveImageBean> saveImageBeans;
    private SwitchBean switchBean;
    private String is_filter_word;

    @Override
    public void onBackPressed() {
        // Saves the draft before the default back handling closes the screen.
        saveStatus();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the current products and text are kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADDPRODUCT_REQ_CODE) {
                // addProducts is cleared and refilled in place, so the adapter and the draft keep
                // pointing to the same list.
                ArrayList<RelationProductBean> selectedProducts = data.getParcelableArrayListExtra("selectedProducts");

                addProducts.clear();
                if (selectedProducts != null && selectedProducts.size() > 0) {
                    int size = selectedProducts.size();
                    //最多保留10个商品
                    int p = size;
                    // At most 10 products are kept: with 12 selected, only indexes 0 to 9 are
                    // read, and duplicates among those are skipped.
                    if (p >= 10) {
                        p = 10;
                    }
                    for (int i = 0; i < p; i++) {
                        RelationProductBean prb = selectedProducts.get(i);
                        if (!addProducts.contains(prb)) {
                            addProducts.add(prb);
                        }
                    }

                    addProductAdapter.setData(addProducts);
                } else {
                    addProductAdapter.setData(addProducts);
                }

            } else if (requestCode == TOPIC_REQ_CODE) {
                // A null intent leaves the text as it was.
                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    //追加话题，处理选择多个话题。
                    String oldStr = et_text.getText().toString().trim();
                    sb.append(oldStr);
                    String topic_name = data.getStringExtra("topic_name");
                    sb.append(topic_name);
                    et_text.setContent(sb.toString());
                    et_text.setSelection(sb.toString().length());
                    // Unlike the watcher, this counts the untrimmed result.
                    int num = sb.toString().length();
                    limiNum.setText(num + "/" + LIMIT_NUM);
                }
            }
        }
    }

    /**
     * Gate against starting a second upload while one is running; cleared in upLoadPic.
     */
    private boolean canUpload;

    /**
     * 阿里云上传完成的图片地址与本地图片路径的对应关系
     */
    private HashMap<String, String> savePatt = new HashMap<>();

    /**
     * Checks the topic count, then uploads every image in hadLable by one of two routes; each
     * route ends in an addShowPhoto overload that posts the record. It is also the retry entry
     * point from the failure dialog.
     */
    private void upLoadPic() {
        //上传话题错误处理
        String regEx = "[#＃](.*?)[#＃]";
        Pattern trendsPattern = Pattern.compile(regEx);
        String s = et_text.getText().toString();
        // After this the text has only '＃', so the same regex sees both kinds of marker the same
        // way.
        if (s.contains(englishJing)) {
            //中文＃
            s = s.replaceAll(englishJing, chinaJing);
        }
        Matcher matcher = trendsPattern.matcher(s);
        //匹配到的话题
        HashSet<TopicBean> d = new HashSet<>();
        while (matcher.find()) {
            String s1 = matcher.group();
            TopicBean topicBean = null;
            // A match of length 2 or less is just two markers with nothing between them and is
            // skipped; otherwise both markers are stripped.
            if (s1.length() > 2) {
                s1 = s1.substring(1, s1.length() - 1);
                topicBean = new TopicBean();
                topicBean.topic_name = s1;
            }
           // Only topics found in topicDatas count; membership relies on TopicBean's equals and
           // hashCode.
           if (topicBean != null && topicDatas.contains(topicBean)) {
               d.add(topicBean);
           }
        }

        // More than three known topics stops here, with canUpload still true, so the user can edit
        // and tap again.
        if(d.size() > 3){
            ToastAlone.show(mApplication,"一次最多只能发布3个话题");
        }else {

            canUpload = false;
            showLoading();
            if (useAliYun) {
                // Starts each OSS run with an empty map and the failure flag cleared, because
                // onSuccess compares the map size to the image count.
                savePatt.clear();
                uploadPicFail = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread because each uploadpic_with_ali waits for its
                        // upload to finish; the loop stops early once any upload has failed.
                        for (Iterator<SaveImageBean> it = hadLable.iterator(); it.hasNext()&&!uploadPicFail; ) {
                            SaveImageBean saveImageBean = it.next();
                            uploadpic_with_ali(saveImageBean.path);
                        }
                    }
                }).start();
            } else {
                // 60 s response timeout with no retries, so a failure reaches onFailure and the
                // retry dialog.
                asyncHttpClient.setResponseTimeout(60 * 1000);
                asyncHttpClient.setMaxRetriesAndTimeout(0, 0);

                BBGZNetParams netParams = new BBGZNetParams();
                RequestParams requestParams = new RequestParams();
                ArrayList<File> files = new ArrayList<>();
                for (SaveImageBean saveImageBean : hadLable) {
                    files.add(new File(saveImageBean.path));
                }
                try {
                    // All images go in one multipart field "pic[]"; a missing file is only
                    // printed, and the request is still sent.
                    requestParams.put("pic[]", files.toArray(new File[files.size()]));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                asyncHttpClient.post(mActivity, BBGZRequest.signUrl(NI.Upload_Batch_Upload_Pic, netParams.getParams(), true, 1), requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The loading dialog is dismissed and canUpload reset before parsing, so
                        // every outcome below leaves the screen usable.
                        dismissLoading();
                        canUpload = true;
                        String s = new String(responseBody);
                        LogUtil.e("devlog", "onSuccess------------" + s);
                        Gson gson = new Gson();
                        JsonObject jsonObject;
                        try {
                            jsonObject = gson.fromJson(s, JsonObject.class);
                            int code = jsonObject.get("code").getAsInt();
                            // Only code 1 with a non-empty image_info list goes on to posting; any
                            // other reply or parse error shows the retry dialog.
                            if (1 == code) {
                                Type type = new TypeToken<ArrayList<ShowPhotoImageBean>>() {
                                }.getType();
                                ArrayList<ShowPhotoImageBean> urls = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("image_info"), type);
                                if (urls != null && urls.size() > 0) {
                                    if (hadLable != null && hadLable.size() > 0) {
                                        for (ShowPhotoImageBean showPhotoImageBean : urls) {
                                            for (SaveImageBean saveImageBean : hadLable) {
                                                if (!TextUtils.isEmpty(saveImageBean.path)) {
                                                    // Each returned image is matched to a local file
                                                    // when its image_name occurs in the local path, and
                                                    // takes that file's width and height.
                                                    if (saveImageBean.path.contains(showPhotoImageBean.image_name)) {
                                                        showPhotoImageBean.height = saveImageBean.height;
                                                        showPhotoImageBean.width = saveImageBean.width;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    addShowPhoto(urls);
                                } else {
                                    showRetryUploadDialog("网络有问题，请重新上传~");
                                }
                            } else {
                                showRetryUploadDialog("网络有问题，请重新上传~");
                            }
                        } catch (JsonSyntaxException e) {
                            showRetryUploadDialog("网络有问题，请重新上传~");
                            e.printStackTrace();
                        } catch (Exception e) {
                            showRetryUploadDialog("网络有问题，请重新上传~");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] head, byte[] responseBody, Throwable error) {
                        dismissLoading();
                        canUpload = true;
                        showRetryUploadDialog("网络不给力，请重新上传~");
                    }
                });
            }
        }

    }

    /**
     * Reuses one dialog and replaces both click handlers on each call, so the handlers never pile
     * up; OK runs upLoadPic again for all images.
     */
    private void showRetryUploadDialog(String s) {
        dialog.setContent(s);
        dialog.getBtnCancel().setText("取消");
        dialog.getBtnOK().setText("重新上传");
        dialog.show();

        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadPic();
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the record after the multipart upload: one image_info per returned image, its tags
     * from the local images whose path contains image_name, topics from the text, and product ids.
     */
    private void addShowPhoto(ArrayList<ShowPhotoImageBean> urls) {
        JSONArray imageArray = new JSONArray();
        for (ShowPhotoImageBean url : urls) {
            JSONObject image_info = new JSONObject();
            try {
                image_info.put("image_url", url.pic);
                image_info.put("width", url.width);
                image_info.put("height", url.height);

                JSONArray tagArray = new JSONArray();
                // Every image gets a tag_info array, empty when no local path matches.
                for (SaveImageBean saveImageBean : hadLable) {
                    if (saveImageBean.path.contains(url.image_name)) {
                        for (TagItem tagItem : saveImageBean.tagItems) {
                            JSONObject tag_info = new JSONObject();
                            tag_info.put("tag_name", tagItem.name);
                            tag_info.put("tag_id", tagItem.id);
                            // Tag positions are sent per mille of the image size: x 250 on a
                            // 500-wide image gives 500.0.
                            tag_info.put("x_axis", tagItem.x * 1000.0 / url.width);
                            tag_info.put("y_axis", tagItem.y * 1000.0 / url.height);
                            // is_left is inverted: a tag facing left is sent as "0".
                            if (tagItem.left) {
                                tag_info.put("is_left", "0");
                            } else {
                                tag_info.put("is_left", "1");
                            }

                            tagArray.put(tag_info);
                        }
                    }
                }
                image_info.put("tag_info", tagArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            imageArray.put(image_info);
        }

        // Topics are read again from the current text, and every non-empty one is sent, including
        // ones not in topicDatas.
        JSONArray topicArray = new JSONArray();
        try {

            String regEx = "[#＃](.*?)[#＃]";
            Pattern trendsPattern = Pattern.compile(regEx);
            Matcher matcher = trendsPattern.matcher(et_text.getText());
            while (matcher.find()) {
                String s = matcher.group();
                if (s.length() > 2) {
                    s = s.substring(1, s.length() - 1);

                    JSONObject topic_info = new JSONObject();
                    topic_info.put("topic_name", s);

                    topicArray.put(topic_info);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Joins product ids with commas and drops the last one: ids 12 and 34 give "12,34"; with
        // no products the string stays empty.
        StringBuilder sb = new StringBuilder();
        for (RelationProductBean productBean : addProducts) {
            sb.append(productBean.product_id).append(",");
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        //把文字中的#换成中文＃
        String s11 = et_text.getText().toString().trim();
        // The posted text always uses full-width '＃', matching what upLoadPic tested.
        if (s11.contains("#")) {
            s11 = s11.replaceAll("#", "＃");
        }

        NetRequest.getInstance().post(mActivity, NI.Mzone_Show_Action_Add_show(order_sn, imageArray.toString(), sb.toString(), s11, topicArray.toString()), new RequestHandler(true) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jo = gson.fromJson(response, JsonObject.class);
                // Only a reply with an object "data" holding an object "share_info" counts as
                // success: it deletes the draft and navigates. Any other reply leaves the screen
                // and the draft as they were.
                if (jo.has("data")) {
                    if (jo.get("data").isJsonObject()) {
                        JsonObject data = gson.fromJson(jo.get("data"), JsonObject.class);
                        if (data.has("share_info") && data.get("share_info").isJsonObject()) {
                            productShareBean = gson.fromJson(data.get("share_info"), ProductShareBean.class);
                            // 上传完成后，删除数据存储文件
                            FileUtil.deleteFile(getApplicationContext(), "upload_save_status.json");
                            goTo(productShareBean);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Posts the record after OSS uploads; params maps remote URL to local path, and images are
     * walked in hadLable order so the payload keeps the user's order.
     */
    private void addShowPhoto(HashMap<String, String> params) {
        JSONArray imageArray = new JSONArray();
        for (SaveImageBean saveImageBean : hadLable) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
                String url = it.next();
                String path = params.get(url);
                // Takes the first map entry whose local path occurs in this image's path, then
                // breaks, so each image is sent at most once.
                if (saveImageBean.path.contains(path)) {

                    JSONObject image_info = new JSONObject();
                    try {
                        image_info.put("image_url", url);
                        image_info.put("width", saveImageBean.width);
                        image_info.put("height", saveImageBean.height);
                        JSONArray tagArray = new JSONArray();
                        // Here tag_info is added only when the image has tags, unlike the
                        // multipart overload, which always sends the array.
                        if (saveImageBean.tagItems != null && saveImageBean.tagItems.size() > 0) {
                            for (TagItem tagItem : saveImageBean.tagItems) {
                                JSONObject tag_info = new JSONObject();
                                tag_info.put("tag_name", tagItem.name);
                                tag_info.put("tag_id", tagItem.id);
                                // Same per-mille scaling, using the locally stored size.
                                tag_info.put("x_axis", tagItem.x * 1000.0 / saveImageBean.width);
                                tag_info.put("y_axis", tagItem.y * 1000.0 / saveImageBean.height);
                                if (tagItem.left) {
                                    tag_info.put("is_left", "0");
                                } else {
                                    tag_info.put("is_left", "1");
                                }

                                tagArray.put(tag_info);
                            }
                            image_info.put("tag_info", tagArray);
                        }
                        imageArray.put(image_info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        JSONArray topicArray = new JSONArray();
        try {
            String regEx = "[#＃](.*?)[#＃]";
            Pattern trendsPattern = Pattern.compile(regEx);
            Matcher matcher = trendsPattern.matcher(et_text.getText());
            while (matcher.find()) {
                String s = matcher.group();
                if (s.length() > 2) {
                    s = s.substring(1, s.length() - 1);

                    JSONObject topic_info = new JSONObject();
                    topic_info.put("topic_name", s);

                    topicArray.put(topic_info);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same comma join as the other overload: "12,34" from two ids, or an empty string.
        StringBuilder sb = new StringBuilder();
        for (RelationProductBean productBean : addProducts) {
            sb.append(productBean.product_id).append(",");
        }
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        //把文字中的#换成中文＃
        String s11 = et_text.getText().toString().trim();
        if (s11.contains("#")) {
            s11 = s11.replaceAll("#", "＃");
        }


        LogUtil.e("devlog", "order_sn==" + order_sn + "--------------imageArray.toString()==" + imageArray.toString() + "----------------" + sb.toString() + "-------------------" + s11 + "--------------------" + topicArray.toString());

        NetRequest.getInstance().post(mActivity, NI.Mzone_Show_Action_Add_show(order_sn, imageArray.toString(), sb.toString(), s11, topicArray.toString()), new RequestHandler(true) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jo = gson.fromJson(response, JsonObject.class);
                if (jo.has("data")) {
                    if (jo.get("data").isJsonObject()) {
                        JsonObject data = gson.fromJson(jo.get("data"), JsonObject.class);
                        if (data.has("share_info") && data.get("share_info").isJsonObject()) {
                            productShareBean = gson.fromJson(data.get("share_info"), ProductShareBean.class);
                            // 上传完成后，删除数据存储文件
                            FileUtil.deleteFile(getApplicationContext(), "upload_save_status.json");
                            goTo(productShareBean);
                        }
                    }
                }
            }

            @Override
            public void onMyfailure(String s) {
                super.onMyfailure(s);
                LogUtil.e("devlog", s);
                // Both failure and finish set canUpload back, so a failed post can be sent again.
                canUpload = true;
            }

            @Override
            public void onFinish() {
                dismissLoading();
                LogUtil.e("devlog", "onFinish");
                canUpload = true;
            }
        });
    }

    /**
     * One client for this screen, so onDestroy can cancel its pending multipart requests by
     * context.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Decided once in initView; upLoadPic reads it to choose the upload route.
     */
    private boolean useAliYun = false;
    private AliOssParamsBean aliOssParamsBean;
    private OSS oss;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts requests that are already running.
        asyncHttpClient.cancelRequests(mActivity, true);
    }

    private ProductShareBean productShareBean;

    /**
     * Picks the next screen from showPhotoParamsBean.type and passes the share info: through
     * static fields to the index, or as an intent extra otherwise.
     */
    private void goTo(ProductShareBean productShareBean) {
        if (showPhotoParamsBean == null || showPhotoParamsBean.type == 0) {
            //来自首页
            // 重设终点页面为Showorder//晒官页面
            BBGZApplication.Show_Photo_share = productShareBean;
            IndexActivity.INDEX_SHOW_TAB_TAG = "showOrder";
            startActivity(new Intent(mActivity, IndexActivity.class));
            finish();
        } else if (showPhotoParamsBean.type == 1) {
            //来自订单列表
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.putExtra("myorder_status", "4");
            intent.putExtra(SHOW_SUCCESS, productShareBean);
            // CLEAR_TOP removes the activities above an existing OrderActivity, including this
            // one, so this branch needs no finish().
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (showPhotoParamsBean.type == 2) {
            //来自订单详情
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderid", order_sn);
            intent.putExtra(SHOW_SUCCESS, productShareBean);
            // Tells the order detail screen not to start another show flow.
            intent.putExtra("toshow", "false");
            startActivity(intent);
        } else if (showPhotoParamsBean.type == 4 && !TextUtils.isEmpty(showPhotoParamsBean.topic_id)) {
            //来自话题详情的晒图
            Intent intent = new Intent(mActivity, TopicDetailActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("topic_id", showPhotoParamsBean.topic_id);
            intent.putExtra(UploadPhotoActivity.SHOW_SUCCESS, productShareBean);
            startActivity(intent);
        } else {
            // 重设终点页面为Showorder//晒官页面
            BBGZApplication.Show_Photo_share = productShareBean;
            IndexActivity.INDEX_SHOW_TAB_TAG = "showOrder";
            startActivity(new Intent(mActivity, IndexActivity.class));
            finish();
        }
    }

    /**
     * Volatile because OSS failure callbacks write it on another thread while the upload loop
     * reads it on the worker thread.
     */
    private volatile boolean uploadPicFail = false;

    /**
     * 上传到阿里云
     *
     * @param picPath 本地图片地址
     */
    private void uploadpic_with_ali(final String picPath) {
        final StringBuilder objectKey = new StringBuilder();
        DateTime dateTime = DateTime.now();
        // Object key is photo_dir + "yyyyMM/dd/" + "yyyyMMddHHmmss" + a random part + ".png", so
        // two uploads in the same second differ only by the random part.
        objectKey.append(aliOssParamsBean.photo_dir).append(dateTime.toString("yyyyMM/dd/")).append(dateTime.toString("yyyyMMddHHmmss")).append(CommonUtils.PicRandwom()).append(".png");
        PutObjectRequest put = new PutObjectRequest(aliOssParamsBean.bucketName, objectKey.toString(), picPath);
        // 添加上传进度回调监听器
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        final OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                StringBuilder sb = new StringBuilder();
                // The stored URL is endpoint and key joined directly; that string is what
                // addShowPhoto sends as image_url.
                sb.append(aliOssParamsBean.endpoint).append(objectKey.toString());
                savePatt.put(sb.toString(), picPath);
                //每张图片上传完成时，把上传后的地址和本地path放到map当中，全部完成后再添加晒图。
                if (savePatt.size() >= hadLable.size()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addShowPhoto(savePatt);
                        }
                    });

                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Setting the flag stops the worker loop before the next image; canUpload is freed
                // for a retry.
                canUpload = true;
                uploadPicFail = true;
                // The SDK calls back on its own thread; the dialog belongs to the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showRetryUploadDialog("网络不给力，请重新上传~");
                    }
                });
            }
        });

        try {
            // Waits for this upload to finish, which keeps the loop sequential; errors are only
            // printed here and handled in onFailure.
            PutObjectResult result = (PutObjectResult) task.getResult();

        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the trimmed text and the selected products as JSON to upload_save_status.json;
     * initStatus reads it back, and a successful post deletes it.
     */
    private void saveStatus() {
        UploadSaveStatus uploadSaveStatus = new UploadSaveStatus();
        uploadSaveStatus.text = et_text.getText().toString().trim();
        uploadSaveStatus.datas = addProducts;
        Gson gson = new Gson();
        String json = gson.toJson(uploadSaveStatus);
        FileUtil.string2File(getApplicationContext(), json, "upload_save_status.json");
    }

    /**
     * Restores a draft from the files directory if one exists; any read or parse error is printed,
     * and the screen opens without the draft.
     */
    private void initStatus() {
        try {
            File file = new File(getFilesDir(), "upload_save_status.json");
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                Reader reader = new InputStreamReader(is);
                try {
                    Gson gson = new Gson();
                    UploadSaveStatus uploadSaveStatus = gson.fromJson(reader, UploadSaveStatus.class);
                    if (uploadSaveStatus != null) {
                        if (!TextUtils.isEmpty(uploadSaveStatus.text)) {
                            et_text.setContent(uploadSaveStatus.text);
                            int length = uploadSaveStatus.text.length();
                            et_text.setSelection(length);
                            // Counts the restored text untrimmed.
                            limiNum.setText(length + "/" + LIMIT_NUM);
                        }
                        if (uploadSaveStatus.datas != null) {
                            // Restored products are appended after any order products already in
                            // the list.
                            addProducts.addAll(uploadSaveStatus.datas);
                            addProductAdapter.setData(addProducts);
                        }
                    }
                } catch (JsonSyntaxException | JsonIOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                } finally {
                    try {
                        // The reader is closed whatever the parse outcome, which also closes the
                        // file stream under it.
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to turn on sharing; on success the dialog closes and the entry icon is
     * hidden, the same state as an account that already has it.
     */
    private void openShare() {
        NetRequest.getInstance().getParam(mActivity, NI.openShare(), new RequestHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                openShareDialog.dismiss();
                ivOpenShare.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
    /**
     * Shown from the share icon; its open button calls openShare.
     */
    private OpenShareDialog openShareDialog;
}
