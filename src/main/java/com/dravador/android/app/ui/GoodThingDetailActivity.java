/*
 * Shows the detail page for one good-thing item, identified by the raider_id extra, using two
 * network requests in sequence. getGoodProductDatail fetches the header data: date, counts, title,
 * introduction, share info and an HTML body shown in a WebView. Its onFinish starts
 * getGoodProductBottomDatail, which rebuilds detailContentLay with the author row, an activity
 * banner, up to three comments and lists of related items. The bottom bar toggles the like state
 * through addOrCancleLove, and the author row toggles following through payAttention and
 * cancleAttention, each guarded by a busy flag. Scrolling fades the title bar in over the height
 * of the header image, and an unlike is reported back to the caller as RESULT_OK.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.GoodProductBean;
import com.dravador.android.app.bean.GoodProductTotalBean;
import com.dravador.android.app.bean.GoodThingDetailBottomBean;
import com.dravador.android.app.bean.GoodThingDetailTopBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.CommentsBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.GoodsThingUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.WapUrlUtil;
import com.dravador.android.app.view.LineView;
import com.dravador.android.app.view.ScrollChangedScrollView;
import com.dravador.android.app.view.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 好物详情
 */
public class GoodThingDetailActivity extends BaseActivity {
    /**
     * Request code used when the follow button sends a logged-out user to LoginActivity.
     */
    private static final int REQ_LOGIN_CODE = 0x2778;
    private ScrollChangedScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView wvHelpInfo;

    /**
     * raider_id, mTitle and country_id are read from the launching Intent in initData; mTitle is
     * used only in the analytics labels of the share events.
     */
    private String raider_id, mTitle;
    private String country_id;

    private LinearLayout detailContentLay;
    private LineView ling_title;

    /**
     * Highest title-bar background alpha reached while the header scrolls; once the scroll passes
     * titleHeight the bar jumps straight to 255.
     */
    private int colorTransparent = 180;
    private ImageView leftBack;
    private ImageView rightShare;
    private LinearLayout ll_top_ly;

    // 上半部分控件
    private TextView tvDay;
    private TextView tvMouthYear;
    private TextView tvDesc;
    private TextView tvLoveNum;
    private TextView tvTalkNum;
    private ImageView topIv;

    //下方底bar控件
    private RelativeLayout bottomLoveLay;
    private RelativeLayout bottomTalkLay;
    private ImageView ivBottomLove;
    private TextView tvBottomLoveNum;
    private TextView tvBottomTalkNum;

    private RelativeLayout topDescContent;
    private RelativeLayout titleLay;

    /**
     * Scroll distance over which the title bar fades; equal to the header image height set in
     * initData.
     */
    private int titleHeight;
    private ShareDialog shareDialog;
    /**
     * Latest bottom-section data; it stays null until the second request parses, and the like
     * button does nothing while it is null.
     */
    private GoodThingDetailBottomBean goodThingDetailBottomBean;

    @Override
    protected void initView() {
        // W_PX scaled by 370/750 with integer division, e.g. 1080 gives 399600 / 750 = 532.
        titleHeight = W_PX * 370 / 750;
        wvHelpInfo = (WebView) findViewById(R.id.wvHelpInfo);
        scrollView = (ScrollChangedScrollView) findViewById(R.id.hsv_globle_content);
        detailContentLay = (LinearLayout) findViewById(R.id.lllllll);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        //==============上半部分控件============================================
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvMouthYear = (TextView) findViewById(R.id.tv_mouth_year);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvLoveNum = (TextView) findViewById(R.id.tv_love_num);
        tvTalkNum = (TextView) findViewById(R.id.tv_talk_num);
        topIv = (ImageView) findViewById(R.id.iv_top);
        //==========================================================
        ll_top_ly = (LinearLayout) findViewById(R.id.ll_top_ly);
        ling_title = (LineView) findViewById(R.id.ling_title);
        //==============底部控件============================================
        bottomLoveLay = (RelativeLayout) findViewById(R.id.rl_love_lay);
        bottomTalkLay = (RelativeLayout) findViewById(R.id.rl_talk_lay);

        ivBottomLove = (ImageView) findViewById(R.id.iv_bottom_love);
        tvBottomLoveNum = (TextView) findViewById(R.id.tv_bottom_love);
        tvBottomTalkNum = (TextView) findViewById(R.id.tv_bottom_talk);
        //======================================================================

        topDescContent = (RelativeLayout) findViewById(R.id.rl_top_desc_content);
        titleLay = (RelativeLayout) findViewById(R.id.rl_title_lay);
        leftBack = (ImageView) findViewById(R.id.imavBack);
        rightShare = (ImageView) findViewById(R.id.imavShare);
        // WebView settings for the HTML body: cookies are accepted through the shared
        // CookieManager, JavaScript is enabled and the cache mode is LOAD_NO_CACHE.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        wvHelpInfo.getSettings().setJavaScriptEnabled(true);
        wvHelpInfo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The dialog must exist before setListener attaches its share listener to it.
        shareDialog = new ShareDialog(mActivity);
    }

    @Override
    protected void initData() {
        // Same formula as titleHeight, so the title-bar fade in the scroll listener spans exactly
        // the header image height.
        topIv.getLayoutParams().height = W_PX * 370 / 750;
        raider_id = getIntent().getStringExtra("raider_id");
        country_id = getIntent().getStringExtra("country_id");
        mTitle = getIntent().getStringExtra("title");
        // First load; the pull-to-refresh listener runs the same request chain again.
        getGoodProductDatail();
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_good_thing_detail;
    }

    /**
     * The two-argument form leaves out country_id, so initData reads null for it and that null
     * goes into the detail and bottom request builders.
     */
    public static void actionStart(Context context, String raider_id, String title) {
        context.startActivity(new Intent(context, GoodThingDetailActivity.class).putExtra("raider_id", raider_id).putExtra("title", title));
    }

    public static void actionStart(Context context, String raider_id, String title, String country_id) {
        context.startActivity(new Intent(context, GoodThingDetailActivity.class).putExtra("raider_id", raider_id).putExtra("title", title).putExtra("country_id", country_id));
    }

    /**
     * Started for a result so the caller can learn of an unlike; the id and title come from
     * gp.goodProductBean, and country_id is not set.
     */
    public static void actionStartForResult(Activity context,GoodProductTotalBean gp,int reqCode) {
        context.startActivityForResult(new Intent(context,GoodThingDetailActivity.class).putExtra("raider_id", gp.goodProductBean.raider_id).putExtra("title", gp.goodProductBean.title),reqCode);
    }
    /**
     * Set when the latest successful like toggle was an unlike and cleared when it was a like;
     * both back paths return RESULT_OK while it is set.
     */
    private boolean noLove;
    //取消喜欢后通知上一界面
    @Override
    public void onBackPressed() {
        // setResult has to run before super.onBackPressed, which finishes the activity.
        if (noLove){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void setListener() {
        // Reloads both sections: the header request's onFinish stops the spinner and then starts
        // the bottom request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getGoodProductDatail();
            }

        });
        rightShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share_info is null until a header response parses, and again after a failed
                // share parse, so taps in that state are ignored.
                if (share_info != null) {
                    shareDialog.show();
                }
            }
        });

        // Does the same as onBackPressed, so the toolbar back button also reports an unlike.
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noLove) setResult(RESULT_OK);
                finish();
            }
        });
        scrollView.addScrollViewListener(new ScrollChangedScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollChangedScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Within the header height the bar background alpha grows linearly up to
                // colorTransparent; e.g. with titleHeight 532, t 266 gives af 90. Math.abs keeps
                // negative overscroll offsets from producing a negative alpha.
                if (t <= titleHeight) {
                    ling_title.setVisibility(View.GONE);
                    float af = (float) Math.abs(t) / (float) titleHeight * colorTransparent;
                    titleLay.setBackgroundColor(Color.argb((int) (af), 255, 255, 255));
                    // In the upper half the icons are white and fade out: af2 is t / titleHeight /
                    // 2 * 180, so t 266 gives 45 and an icon alpha of 210. setImageResource runs
                    // first because setAlpha acts on whichever drawable is in place at that
                    // moment.
                    if (t <= titleHeight / 2) {
                        leftBack.setImageResource(R.mipmap.new_title_back_icon_white);
                        rightShare.setImageResource(R.mipmap.new_share_icon_white);

                        float af2 = ((float) Math.abs(t) / (float) titleHeight / 2.0f) * colorTransparent;
                        leftBack.getDrawable().setAlpha(255 - ((int) af2));
                        rightShare.getDrawable().setAlpha(255 - ((int) af2));
                    } else {
                        // In the lower half the icons switch to the dark images and take af2
                        // itself as alpha; e.g. t 400 gives 400 / 532 / 2 * 180, about 67.
                        leftBack.setImageResource(R.mipmap.new_title_back_icon_black);
                        rightShare.setImageResource(R.drawable.new_share_icon);

                        float af2 = ((float) Math.abs(t) / (float) titleHeight / 2.0f) * colorTransparent;
                        leftBack.getDrawable().setAlpha((int)af2);
                        rightShare.getDrawable().setAlpha( (int)af2);
                    }
                } else {
                    // Past the header the icons are fully opaque, the divider line shows and the
                    // bar background is opaque white.
                    leftBack.getDrawable().setAlpha(255);
                    rightShare.getDrawable().setAlpha(255);
                    ling_title.setVisibility(View.VISIBLE);
                    leftBack.setImageResource(R.mipmap.new_title_back_icon_black);
                    rightShare.setImageResource(R.drawable.new_share_icon);
                    titleLay.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
        wvHelpInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link taps inside the HTML body go to WapUrlUtil. Its boolean is returned as the
                // WebViewClient answer, where true keeps the WebView from loading the URL itself.
                return new WapUrlUtil(view, url).invoke(mActivity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        bottomTalkLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodThingCommentActivity.actionStart(mActivity, raider_id);
            }
        });
        bottomLoveLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Liking needs a login; logged-out taps open LoginActivity without a request code.
                // A logged-in tap waits until the bottom data has arrived and no other toggle is
                // in flight.
                boolean isLogin = UserInfoManage.getInstance().isLogin();
                if (isLogin) {
                    if (goodThingDetailBottomBean != null && !isAddLoveing) {
                        addOrCancleLove();
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // Each channel logs two "1099" analytics events, one generic and one labelled with
                // mTitle and raider_id, then passes that channel's share_info fields to
                // ShareUtils. Encoded text fields are URL-decoded only when non-empty; otherwise
                // an empty string is passed.
                switch (share) {
                    case QQ:
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-qq好友"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-qq好友"));
                        ShareUtils.qqShare(mActivity, share_info.share_url_qq, share_info.share_title_qq, share_info.share_pic_qq, TextUtils.isEmpty(share_info.share_text_other_qq) ? "" : URLDecoder.decode(share_info.share_text_other_qq));
                        break;
                    case WeiXin:
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-微信好友"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-微信好友"));
                        ShareUtils.weiXinShare(mActivity, share_info.share_title_wx, TextUtils.isEmpty(share_info.share_text_other_wx) ? "" : URLDecoder.decode(share_info.share_text_other_wx), share_info.share_pic_wx, share_info.share_url_wx);
                        break;
                    case WeiXinF:
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-微信朋友圈"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-微信朋友圈"));
                        // The moments share uses share_zone_wx as its title but reuses the
                        // friend-share text, picture and URL.
                        ShareUtils.weiXinShareF(mActivity, share_info.share_zone_wx, TextUtils.isEmpty(share_info.share_text_other_wx) ? "" : URLDecoder.decode(share_info.share_text_other_wx), share_info.share_pic_wx, share_info.share_url_wx);
                        break;
                    case QQZone:
                        // The QQZone call takes a list of pictures, so the single QQ picture is
                        // wrapped in one.
                        ArrayList<String> pics = new ArrayList<String>();
                        pics.add(share_info.share_pic_qq);
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-QQ空间"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-QQ空间"));
                        ShareUtils.QQZoneShare(mActivity, share_info.share_title_qq, TextUtils.isEmpty(share_info.share_text_other_qq) ? "" : URLDecoder.decode(share_info.share_text_other_qq), share_info.share_url_qq, pics);
                        break;
                    case SinaWeiBo:
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-微博"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-微博"));
                        // The SinaWeiBo case hands the whole share_info to WeiBoShareActivity
                        // along with an empty uid.
                        String uid = "";
                        WeiBoShareActivity.actionStart(mActivity, share_info, uid, true);
                        break;
                    case COPY:
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-分享-复制"));
                        MobclickAgent.onEvent(mActivity, "1099", ImmutableMap.of("click_num", "好物详情页-" + mTitle + "&好物编号" + raider_id + "-分享-复制"));
                        // Copying is skipped without notice when copy_text is empty.
                        if (!TextUtils.isEmpty(share_info.copy_text)) {
                            ShareUtils.shareCopy(mActivity, share_info.copy_text);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the author row from the bottom data: an avatar that opens the author's
     * PersionShowOrderActivity, the nick name, and a line built from focus_num and like_num. It
     * also points tvPayattention at this row's follow button, which the follow handlers update
     * later.
     */
    private View getUserLay(final GoodThingDetailBottomBean.UserInfo userInfo) {
        //加载达人的
        View v = View.inflate(mActivity, R.layout.good_thing_user_lay, null);
        ImageView header = (ImageView) v.findViewById(R.id.iv_persion_header);
        GlideUtil.setPersonHead(mActivity, header, userInfo.avatar);

        TextView name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_name_num = (TextView) v.findViewById(R.id.tv_name_num);
        name.setText(userInfo.nick_name);
        StringBuilder sb = new StringBuilder();
        sb.append("被").append(userInfo.focus_num).append("人关注，获得了").append(userInfo.like_num).append("个喜欢");
        tv_name_num.setText(sb.toString());
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", userInfo.uid));
            }
        });
        tvPayattention = (TextView) v.findViewById(R.id.tv_commen_pay_attention);

        UserInfo userInfo1 = UserInfoManage.getInstance().getUserInfo();
        // The follow button is hidden only when the logged-in user is the author. It is shown,
        // with its listener, when nobody is logged in, the uid is empty, or the uids differ.
        if (userInfo1 == null || TextUtils.isEmpty(userInfo1.uid) || !(userInfo1.uid.equals(userInfo.uid))) {
            tvPayattention.setVisibility(View.VISIBLE);
            initAttentionClickListener(userInfo);
        } else {
            tvPayattention.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Appends one row per item to detailContentLay in list order. A tap opens another instance of
     * this screen through the two-argument actionStart, so country_id is not carried over.
     */
    private void addRecommendGoodThing(final ArrayList<GoodProductBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            final GoodProductBean gpb = datas.get(i);
            View v = View.inflate(mActivity, R.layout.good_thing_more_good_thing, null);
            View line = v.findViewById(R.id.line);
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            TextView time = (TextView) v.findViewById(R.id.tv_time);
            TextView tv_introduction = (TextView) v.findViewById(R.id.tv_introduction);
            title.setText(gpb.title);

            time.setText(gpb.create_time);
            tv_introduction.setText(gpb.introduction);
            // Every row except the last gets a left margin on its divider line.
            if (i != datas.size() - 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lp.setMargins(MeasureUtil.dip2px(15), 0, 15, 0);
            }
            detailContentLay.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionStart(mActivity, gpb.raider_id, gpb.title);
                }
            });
        }
    }


    /**
     * Shows at most three comment rows. isBigSize comes from the server's comment_num, not from
     * the list size. E.g. comment_num "5" with five items shows three rows, gives each an indented
     * divider and adds a footer that opens the full list. comment_num "2" with two items shows two
     * rows, and only the first gets the extra margins.
     */
    private void addCommentsList(ArrayList<CommentsBean> datas) {
        int x = datas.size();
        boolean isBigSize = false;//是否有更多评论
        int sszie = Integer.parseInt(goodThingDetailBottomBean.comment_num);
        if (sszie > 3) {
            isBigSize = true;
        }

        if (x > 3) {//只显示三个评论
            x = 3;
        }
        for (int i = 0; i < x; i++) {

            final CommentsBean commentsBean = datas.get(i);
            View v = View.inflate(mActivity, R.layout.good_thing_comment_item, null);
            ImageView pic = (ImageView) v.findViewById(R.id.iv_item_message_icon);

            TextView name = (TextView) v.findViewById(R.id.iv_item_message_content);
            TextView content = (TextView) v.findViewById(R.id.iv_item_message_time);
            TextView time = (TextView) v.findViewById(R.id.iv_item_message_time_);

            TextView tvHuifu = (TextView) v.findViewById(R.id.iv_item_message_huif);

            TextView rePlayName = (TextView) v.findViewById(R.id.iv_item_message_two);
            View line = v.findViewById(R.id.line);


            GlideUtil.setPersonHead(mActivity, pic, commentsBean.avatar);
            name.setText(commentsBean.nick_name);
            String c1 = commentsBean.content;
            String s1 = "";
            // The content is URL-decoded; if decoding fails the row shows an empty string rather
            // than the raw text.
            if (!TextUtils.isEmpty(c1)) {
                try {
                    s1 = URLDecoder.decode(c1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            content.setText(s1);
            // The reply name and reply label appear only when reply_uid is non-empty and not "0".
            if (!TextUtils.isEmpty(commentsBean.reply_uid) && !"0".equals(commentsBean.reply_uid)) {
                rePlayName.setVisibility(View.VISIBLE);
                tvHuifu.setVisibility(View.VISIBLE);
                rePlayName.setText(commentsBean.reply_nick_name);
            }

            if (!TextUtils.isEmpty(commentsBean.create_time)) {
                // create_time is formatted through CommonUtils with this pattern; an empty value
                // leaves the time text as it is in the layout.
                String text = CommonUtils.formatingLongTime(commentsBean.create_time, "yyyy-MM-dd HH:mm:ss");
                time.setText(text);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodThingCommentActivity.actionStart(mActivity, raider_id);
                }
            });

            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", commentsBean.uid));
                }
            });
            if (isBigSize) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lp.setMargins(MeasureUtil.dip2px(15), MeasureUtil.dip2px(20), 15, 0);
            } else if (i != x - 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
                lp.setMargins(MeasureUtil.dip2px(15), MeasureUtil.dip2px(20), 15, 0);
            }
            detailContentLay.addView(v);
        }

        if (isBigSize) {
            View vv = View.inflate(mActivity, R.layout.good_thing_comment_more, null);
            vv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodThingCommentActivity.actionStart(mActivity, raider_id);
                }
            });
            detailContentLay.addView(vv);
        }

    }

    private void getGoodProductDatail() {
        NetRequest.getInstance().get(mActivity, NI.M_Raider_Get_Raider_detail(raider_id, country_id), new RequestHandler() {
            @Override
            public void onStart() {
                // The loading dialog is skipped during a pull refresh, since the swipe spinner
                // already shows progress there.
                if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                // The header bean and share_info are parsed from the same data object in separate
                // try blocks. A bad share_info still lets the header show, and a failed share
                // parse sets share_info to null, which makes the share button ignore taps.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("data")) {
                    GoodThingDetailTopBean goodThingDetailTopBean = null;
                    try {
                        goodThingDetailTopBean = new Gson().fromJson(jsonObject.get("data"), GoodThingDetailTopBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                         share_info  = new Gson().fromJson( jsonObject.get("data").getAsJsonObject(). get("share_info"), ProductShareBean.class);
                    }catch (Exception e){
                        e.printStackTrace();
                        share_info=null;
                    }
                    if (goodThingDetailTopBean != null) {
                        // The date block is shown only when create_time is present. The value is
                        // parsed as yyyy-MM-dd HH:mm:ss and falls back to the current time if
                        // parsing fails. The day is padded to two digits, e.g. 5 becomes "05", and
                        // month and year go to the second label as MM/yyyy.
                        if (!TextUtils.isEmpty(goodThingDetailTopBean.create_time)) {
                            topDescContent.setVisibility(View.VISIBLE);
                            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                            DateTime tiem = DateTime.now();
                            try {
                                tiem = DateTime.parse(goodThingDetailTopBean.create_time, dateTimeFormatter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int day = tiem.getDayOfMonth();
                            if (day < 10) {
                                tvDay.setText("0" + day);
                            } else {
                                tvDay.setText(String.valueOf(day));
                            }
                            tvMouthYear.setText(tiem.toString("MM/yyyy"));
                        }
                        tvDesc.setText(goodThingDetailTopBean.small_title);
                        tvLoveNum.setText(goodThingDetailTopBean.like_num);
                        int loveNum = 0;

                        // loveNum seeds mLoveNum, the counter that addOrCancleLove steps. An
                        // unparsable like_num counts as 0 and leaves the bottom label as it is in
                        // the layout.
                        try {
                            loveNum = Integer.parseInt(goodThingDetailTopBean.like_num);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        mLoveNum = loveNum;
                        if (loveNum > 0) {
                            tvBottomLoveNum.setText("喜欢 " + loveNum);
                        }
                        GlideUtil.setHotBrandPic(mActivity, topIv, goodThingDetailTopBean.phone_head_pic);
                        // The body is content URL-decoded and then, when list has entries,
                        // rewritten with them by GoodsThingUtil.replaseStr. If either step fails,
                        // the latest good string is kept, which is empty if decoding itself
                        // failed.
                        String s = "";
                        try {
                            s = URLDecoder.decode(goodThingDetailTopBean.content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (goodThingDetailTopBean.list != null && goodThingDetailTopBean.list.size() > 0) {
                            try {
                                s = GoodsThingUtil.replaseStr(s, goodThingDetailTopBean.list);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared first so that a refresh replaces the title and introduction
                        // instead of adding them again.
                        ll_top_ly.removeAllViews();
                        if (!TextUtils.isEmpty(goodThingDetailTopBean.title)) {
                            TextView tv = new TextView(mActivity);
                            tv.setTextSize(20f);
                            tv.setTextColor(Color.BLACK);
                            tv.getPaint().setFakeBoldText(true);
                            tv.setText(goodThingDetailTopBean.title);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            ll_top_ly.addView(tv);
                        }
                        if (!TextUtils.isEmpty(goodThingDetailTopBean.introduction)) {
                            TextView tv = new TextView(mActivity);
                            tv.setLineSpacing(3, 1.2f);
                            tv.setTextSize(14f);
                            tv.setTextColor(getResources().getColor(R.color.black_9));
                            tv.setText(goodThingDetailTopBean.introduction);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0,MeasureUtil.dip2px(30),0,0);
                            ll_top_ly.addView(tv,lp);
                        }
                        // Loaded as UTF-8 HTML with no base URL; links in it go through the
                        // WebViewClient set in setListener.
                        wvHelpInfo.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The bottom request starts from here, so it only begins after the header request
                // finishes; a refresh's spinner is stopped just before that.
                dismissLoading();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                getGoodProductBottomDatail();
            }
        });
    }
    /**
     * Share data read by the share dialog listener; it is replaced on every header load.
     */
    public ProductShareBean share_info;
    @Override
    protected void onDestroy() {
        // Requests issued with mActivity are cancelled through NetRequest before the base teardown
        // runs.
        NetRequest.getInstance().cancelRequests(mActivity);
        super.onDestroy();
    }

    private void getGoodProductBottomDatail() {
        NetRequest.getInstance().get(mActivity, NI.M_Raider_Get_Raider_else_detail(raider_id, country_id), new RequestHandler() {
            @Override
            public void onStart() {
                // Unlike the header request, this one shows the loading dialog even during a pull
                // refresh.
                showLoading();
            }

            @Override
            public void onSuccess(String response) {

                // If data is missing or parsing fails, goodThingDetailBottomBean keeps its earlier
                // value, so a refresh draws the previous content again.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.has("data")) {
                    try {
                        goodThingDetailBottomBean = new Gson().fromJson(jsonObject.get("data"), GoodThingDetailBottomBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (goodThingDetailBottomBean != null) {
                    // Section order: author row, activity banner, comment-count title, comments or
                    // an empty placeholder, then the author's other items and related items. Each
                    // of the last two lists is added only when non-empty.
                    detailContentLay.removeAllViews();
                    // The heart is only ever selected here, never cleared; later changes come from
                    // addOrCancleLove.
                    if ("1".equals(goodThingDetailBottomBean.is_like)) {
                        ivBottomLove.setSelected(true);
                    }

                    // An unparsable comment_num counts as 0 and leaves the bottom comment label as
                    // it is in the layout, while the raw string still goes to tvTalkNum.
                    int talkNum = 0;
                    try {
                        talkNum = Integer.parseInt(goodThingDetailBottomBean.comment_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    tvTalkNum.setText(goodThingDetailBottomBean.comment_num);
                    if (talkNum > 0) {
                        tvBottomTalkNum.setText("评论 " + talkNum);
                    }


                    if (goodThingDetailBottomBean.user_info != null) {
                        detailContentLay.addView(getUserLay(goodThingDetailBottomBean.user_info));
                    }
                    // Type "2" with the close button hidden; the banner lands between the author
                    // row and the comments because views are appended in call order.
                    setActivityData("2",false);
                    View vvv = View.inflate(mActivity, R.layout.good_thing_more_good_thing_title, null);
                    TextView tvvT = (TextView) vvv.findViewById(R.id.tv_title);
                    tvvT.setText(goodThingDetailBottomBean.comment_num + "条评论");
                    detailContentLay.addView(vvv);
                    if (goodThingDetailBottomBean.comment_list != null && goodThingDetailBottomBean.comment_list.size() > 0) {

                        addCommentsList(goodThingDetailBottomBean.comment_list);
                    } else {
                        // Empty state: a centred placeholder W_PX * 230 / 750 tall, followed by a
                        // 0.5dp divider.
                        TextView tv = new TextView(mActivity);
                        tv.setTextColor(Color.parseColor("#454545"));
                        tv.setTextSize(14f);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText("还没有评论,赶快抢沙发~");
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, W_PX * 230 / 750);
                        detailContentLay.addView(tv, lp);

                        View v = new View(mActivity);
                        v.setBackgroundColor(getResources().getColor(R.color.new_line_color));
                        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(0.5f));
                        detailContentLay.addView(v, lpLine);
                    }


                    if (goodThingDetailBottomBean.else_raider_list != null && goodThingDetailBottomBean.else_raider_list.size() > 0) {
                        View vv = View.inflate(mActivity, R.layout.good_thing_more_good_thing_title, null);
                        ((TextView) vv.findViewById(R.id.tv_title)).setText("作者其他好物");
                        detailContentLay.addView(vv);
                        addRecommendGoodThing(goodThingDetailBottomBean.else_raider_list);
                    }
                    if (goodThingDetailBottomBean.contrast_raider_list != null && goodThingDetailBottomBean.contrast_raider_list.size() > 0) {
                        View vv = View.inflate(mActivity, R.layout.good_thing_more_good_thing_title, null);
                        ((TextView) vv.findViewById(R.id.tv_title)).setText("相关好物");
                        detailContentLay.addView(vv);
                        addRecommendGoodThing(goodThingDetailBottomBean.contrast_raider_list);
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
     * Like count shown in the bottom bar; seeded from like_num and moved by one on each successful
     * toggle.
     */
    private int mLoveNum;
    /**
     * True from onStart to onFinish of a like toggle; the like button ignores taps in that window.
     */
    private boolean isAddLoveing;

    /**
     * Sends the current is_like, read before the request, and flips it on success. From "0":
     * is_like becomes "1", the count rises by one, the heart is selected and noLove is cleared.
     * From any other value: is_like becomes "0", the count drops by one, the heart is cleared and
     * noLove is set. A count of 0 or less shows the bare label, e.g. 1 liked then unliked shows no
     * number.
     */
    private void addOrCancleLove() {
        final String s = goodThingDetailBottomBean.is_like;
        NetRequest.getInstance().get(mActivity, NI.M_Raider_Add_Love_raider(raider_id, s), new RequestHandler() {
            @Override
            public void onStart() {
                isAddLoveing = true;
            }

            @Override
            public void onSuccess(String response) {
                if ("0".equals(s)) {
                    goodThingDetailBottomBean.is_like = "1";
                    mLoveNum++;
                    tvBottomLoveNum.setText("喜欢 " + mLoveNum);
                    ivBottomLove.setSelected(true);
                    noLove=false;
                } else {
                    noLove=true;
                    goodThingDetailBottomBean.is_like = "0";
                    ivBottomLove.setSelected(false);
                    mLoveNum--;
                    if (mLoveNum > 0) {
                        tvBottomLoveNum.setText("喜欢 " + mLoveNum);
                    } else {
                        tvBottomLoveNum.setText("喜欢");
                    }
                }
            }

            @Override
            public void onFinish() {
                isAddLoveing = false;
            }
        });
    }

    /**
     * Follow button of the latest author row; getUserLay assigns it again on every bottom load.
     */
    private TextView tvPayattention;
    /**
     * Busy flag shared by follow and unfollow, so only one of the two requests runs at a time.
     */
    private boolean isPayAttentioning;

    /**
     * Sets the follow button's text, selected state and click action from is_focus: "0" offers
     * following and "1" offers unfollowing. Any other value leaves the button as it was.
     * Logged-out taps go to LoginActivity with REQ_LOGIN_CODE.
     */
    private void initAttentionClickListener(final GoodThingDetailBottomBean.UserInfo userInfo) {
        if ("0".equals(userInfo.is_focus)) {
            tvPayattention.setText("+关注");
            tvPayattention.setSelected(false);
            tvPayattention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                    } else {
                        payAttention(userInfo);
                    }

                }
            });
        } else if ("1".equals(userInfo.is_focus)) {
            tvPayattention.setText("已关注");
            tvPayattention.setSelected(true);
            tvPayattention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                    } else {
                        cancleAttention(userInfo);
                    }
                }
            });
        }
    }

    private void payAttention(final GoodThingDetailBottomBean.UserInfo userInfo) {
        // The flag is set before the request, not only in onStart, so a second tap is turned away
        // at once.
        if (isPayAttentioning) return;
        isPayAttentioning = true;
        //请求关注接口
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(userInfo.uid,"1"), new RequestHandler(false) {
            @Override
            public void onStart() {
                isPayAttentioning = true;
            }

            @Override
            public void onSuccess(String response) {
                // The local is_focus is updated and the button redrawn, which swaps its listener
                // to unfollow.
                userInfo.is_focus = "1";
                initAttentionClickListener(userInfo);
            }

            @Override
            public void onFinish() {
                isPayAttentioning = false;
            }
        });

    }

    private void cancleAttention(final GoodThingDetailBottomBean.UserInfo userInfo) {
        if (isPayAttentioning) return;
        isPayAttentioning = true;
        //请求取消关注接口
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(userInfo.uid,"1"), new RequestHandler(false) {
            @Override
            public void onStart() {
                isPayAttentioning = true;
            }

            @Override
            public void onSuccess(String response) {
                // Same as the follow success path in reverse: is_focus becomes "0" and the button
                // goes back to offering a follow.
                userInfo.is_focus = "0";
                initAttentionClickListener(userInfo);
            }

            @Override
            public void onFinish() {
                isPayAttentioning = false;
            }
        });

    }

    /**
     * 设置活动
     *
     * @param type      页面类型
     * @param isVisible 是否显示关闭按钮
     */
    private void setActivityData(String type, boolean isVisible) {
        // Reads the cached activity JSON from the "bbgz" preferences under "activity" and parses
        // it with ParseUtils. The loop leaves item holding the last entry, or null when the list
        // is missing or empty.
        final View activity_banner = View.inflate(mActivity, R.layout.activity_banner_layout, null);
        ActivityBean item = null;
        String json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");
        ArrayList<ActivityBean> activityBeen = ParseUtils.INSTANCE.getActivityBean(json);
        if (activityBeen != null && activityBeen.size() > 0) {
            for (int i = 0; i < activityBeen.size(); i++) {
                item = activityBeen.get(i);
            }
        }
        long time = System.currentTimeMillis();
        long endTime = -1;
        // A null item or unparsable end time throws here; the empty catch keeps endTime at -1, so
        // the check below skips the banner. The end time is multiplied by 1000 before comparing
        // with currentTimeMillis, e.g. an end of 1000 shows the banner only while the millisecond
        // clock is below 1000000.
        try {
            endTime = Long.parseLong(item.getAd_end_time());
        } catch (Exception e) {
        }
        if (item != null && time < endTime*1000) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, W_PX * 250 / 750);
            final ImageView im = (ImageView) activity_banner.findViewById(R.id.activity_im);
            final ImageView im_close = (ImageView) activity_banner.findViewById(R.id.activity_close);
            im.setVisibility(View.VISIBLE);
            if (isVisible) {
                im_close.setVisibility( View.VISIBLE);
            }
            // The close button hides the whole banner, but it is only visible when isVisible is
            // true.
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity_banner.setVisibility(View.GONE);
                }
            });
            GlideUtil.setHotBrandPic(this, im, item.getAd_pic_400());
            final ActivityBean finalItem = item;
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Banner taps are passed to GeneralRulesUtils.click together with the chosen
                    // item.
                    GeneralRulesUtils.click(GoodThingDetailActivity.this, finalItem);
                }
            });
            // Added at the current end of detailContentLay, sized W_PX * 250 / 750 tall.
            detailContentLay.addView(activity_banner, lp);
        }
    }
}
