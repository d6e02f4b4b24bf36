/*
 * Shows the detail page of one photo post, fetched by the id passed as the "show_id" intent extra,
 * and lets the viewer like it, follow its author, comment or reply, share it and, for the author,
 * delete it. getData loads the post into showPhotoBean, and parseData then builds the header, the
 * images with their tag labels, the text, the linked products, the likers row, the comments and an
 * optional banner. The like, follow and comment handlers update showPhotoBean and the matching
 * views in place when their requests succeed, so the page is not reloaded. The keyboard listener,
 * the emoji button, the send button and the comment rows share the reply state in replayCommen,
 * isSoftOnshow and canCleanHink. setListener uses the dialogs that initView creates, so initView
 * must run first; share results come back through EventBus and are handled only while
 * isShareFromHere is set.
 */
package com.dravador.android.app.ui.guangchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.SensitivewordFilter.SensitivewordFilter;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.ProductBean;
import com.dravador.android.app.bean.SwitchBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.emoji.EmojiView;
import com.dravador.android.app.emoji.EmojiconTextView;
import com.dravador.android.app.event.DeleteShowPhotoBean;
import com.dravador.android.app.event.GuanchangAttentionEvens;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.ShareSuccessActivity;
import com.dravador.android.app.ui.WeiBoShareActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ZanListActivity;
import com.dravador.android.app.ui.showphoto.touch.EffectUtil;
import com.dravador.android.app.ui.showphoto.touch.LabelView;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.GuideUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

import org.joda.time.DateTime;
import org.json.JSONObject;

/**
 * Description:晒图详情页
 */
public class ShowPhotoDetailActivity extends BaseActivity {
    /**
     * Request code passed with every LoginActivity launch on this screen, whether from liking,
     * following, sending or tapping a comment.
     */
    private final static int REQ_LOGIN_CODE = 10104;
    private RelativeLayout topLay;
    private TitleLayout titleLayout;
    private ImageView head, zanIcon,zanItem_arrow;
    private TextView name, time, shareNum, zanNum, zanguoNUm, pinglunNum;
    private TextView payAttention, payAttentionOutLay;
    private LinearLayout showPhotoLay, zanguoContent, pinglunContent;
    private EmojiconTextView conemtsContent;
    private TextView guanlianTitle;
    private LinearLayout guanlianContent;
    private LinearLayout pinlunLay, guanlianProductLay;
    private RelativeLayout zanLay, shareLay ,whoZanguoLay;
    /**
     * The loaded post. It stays null until getData gets a response whose "data" is a JSON object,
     * and the like, comment and share handlers read and change it afterwards.
     */
    private ShowPhotoBean showPhotoBean;
    private EmojiView emojiView;
    private ShareDialog shareDialog;
    private DeleteAddressDialog dialog;
    private ShareSuccessDialog shareSuccessDialog;
    private AnimatorSet loveAnimatorSet;
    private ScrollView sv_cc;
    private EmptyView emptyView;
    /**
     * replayUname and replayUId copy the reply target when a comment is sent, so the success
     * callback still has it even if the keyboard listener has cleared replayCommen in the
     * meantime.
     */
    private String show_id,replayUname,replayUId;
    /**
     * The value "1" turns on the sensitive-word check before a comment is sent; any other value,
     * including the "" default, skips it.
     */
    private String is_filter_word;
    private RelativeLayout rootLay;
    /**
     * isSoftOnshow is set by the layout listener when it sees the keyboard. While canCleanHink is
     * false, the listener does not wipe the reply state when the keyboard closes, which lets the
     * emoji panel replace the keyboard without losing the draft.
     */
    private boolean isSoftOnshow = false, canCleanHink = true;
    /**
     * The comment being replied to; null means the next comment is posted at top level.
     */
    private CommentsBean replayCommen;
    /**
     * Parsed from the online "Switch" parameter. A talkSwitch of "1" blocks sending comments and
     * shows its nt text instead.
     */
    private SwitchBean switchBean;
    private RelativeLayout activity_layout;
    /**
     * Maximum number of liker avatars kept in zanguoContent, both when the list is built and when
     * the viewer's own like is added.
     */
    private   final  int ZAN_LIMIT_NUM = 5;
    /**
     * Set when a share is started from this page through a target that can report a result, and
     * cleared by the first ShareResultEvent. Share results from other pages are ignored while it
     * is false.
     */
    private boolean isShareFromHere = false;
    @Override
    public int getContentViewId() {
        return R.layout.show_order_commen_top;
    }

    @Override
    protected void initView() {
        // Registers for onEventMainThread; onDestroy unregisters, so registration lasts for this
        // activity's lifetime.
        EventBus.getDefault().register(this);
        activity_layout = fViewById(R.id.activity_layout);
        titleLayout = fViewById(R.id.show_photo_detali_title);
        head = fViewById(R.id.iv_show_order_persion_head);
        name = fViewById(R.id.tv_show_order_persion_name);
        time = fViewById(R.id.tv_show_order_persion_time);
        payAttention = fViewById(R.id.tv_commen_pay_attention);
        showPhotoLay = fViewById(R.id.ll_show_photo_lay);
        conemtsContent = fViewById(R.id.tv_content);
        guanlianProductLay = fViewById(R.id.rl_guanlian_product);
        guanlianTitle = fViewById(R.id.tv_guanlian_product_title);
        guanlianContent = fViewById(R.id.ll_guanlianshangpin);
        topLay = fViewById(R.id.top_lay);//作者详情
        payAttentionOutLay = fViewById(R.id.out_pay_attention);//关注加大点击点
        zanItem_arrow = fViewById(R.id.iv_zanguo_arrow);
        zanLay = fViewById(R.id.rl_zan);
        shareLay = fViewById(R.id.rl_fenxinag);
        sv_cc = fViewById(R.id.sv_cccc);
        zanIcon = fViewById(R.id.iv_show_order_persion_zan_icon);
        zanNum = fViewById(R.id.tv_zan);
        whoZanguoLay = fViewById(R.id.rl_zanguo_lay);
        zanguoContent = fViewById(R.id.ll_zanguo_content);
        zanguoNUm = fViewById(R.id.tv_zanguo_num);
        pinglunNum = fViewById(R.id.ll_pinglun_title);
        pinglunContent = fViewById(R.id.ll_pinglun_content);
        pinlunLay = fViewById(R.id.ll_pinglun_lay);
        emptyView = fViewById(R.id.shoppingcar_empty_lay);
        emojiView = fViewById(R.id.emj_view);
        rootLay = fViewById(R.id.root_layout);
        // Read once per activity; a change to the preference takes effect only on the next visit.
        is_filter_word = SPManagement.getSPUtilInstance("bbgz").getString("is_filter_word", "");

        // Must run before any like tap, because startLove calls isRunning on loveAnimatorSet.
        initAni();

        shareDialog = new ShareDialog(mActivity);
        dialog = new DeleteAddressDialog(mActivity);
        dialog.setContent("确认删除该晒图？");

        shareSuccessDialog = new ShareSuccessDialog(mActivity);

        // Only the "Switch" parameter affects behaviour; "test" is read just to be logged.
        JSONObject jsonObject = OnlineConfigAgent.getInstance().getConfigParamsJson(mActivity);
        String test = CommonUtils.getOnlineParam(jsonObject, "test");
        LogUtil.e("majia", "OnlineConfigAgent.getInstance().getConfigParams(mActivity, \"test\")=" + test);
        String Switch = CommonUtils.getOnlineParam(jsonObject, "Switch");

        // When the parameter is empty or malformed JSON, switchBean stays null and sending
        // comments is allowed.
        if (!TextUtils.isEmpty(Switch)) {
            try {
                switchBean = new Gson().fromJson(Switch, SwitchBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the page for the post with the given id; no result is expected.
     */
    public static void actionStart(Context mActivity, String id) {
        Intent intent = new Intent(mActivity, ShowPhotoDetailActivity.class);
        intent.putExtra("show_id", id);
        mActivity.startActivity(intent);
    }

    /**
     * Same as the other actionStart, but started for a result, so the caller gets RESULT_OK after
     * deleteShowPhoto succeeds.
     */
    public static void actionStart(Activity mActivity, String id, int reqCode) {
        Intent intent = new Intent(mActivity, ShowPhotoDetailActivity.class);
        intent.putExtra("show_id", id);
        mActivity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void initData() {
        titleLayout.setTitleName("晒图详情页");
        // Read before the network check so that the retry button's getData call already has the
        // id.
        show_id = getIntent().getStringExtra("show_id");

        // When offline, the retry button calls getData directly, skipping initData, so a second
        // retry tap simply issues another request.
        if (!NetWorkUtil.isOnline()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
            return;
        }
        getData();
    }

    @Override
    protected void setListener() {
        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming deletion passes showPhotoBean on. The dialog opens only from the DELETE share
        // option, and that path already returns when showPhotoBean is null.
        dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShowPhoto(showPhotoBean);
                dialog.dismiss();
            }
        });
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visitor who is not logged in is sent to login, and the tap does not count as a
                // like.
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                    return;
                }
                startLove();
            }
        });
        shareLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The delete entry appears in the share dialog only when the logged-in uid equals
                // the author's uid; guests and other users get the dialog without it.
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击分享"));
                if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
                    if (showPhotoBean.user_info != null && userInfo.uid.equals(showPhotoBean.user_info.uid)) {
                        //是自己的晒图
                        shareDialog.setShowDelete(true);

                    } else {
                        //不是自己的晒图
                        shareDialog.setShowDelete(false);
                    }
                } else {
                    shareDialog.setShowDelete(false);
                }
                shareDialog.show();

            }
        });
        shareSuccessDialog.getCloceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSuccessDialog.dismiss();
            }
        });
        // Detects the soft keyboard by comparing the window's root height with rootLay's height. A
        // gap over 100 px counts as the keyboard being open; for example, 1920 minus 1100 gives
        // 820 and counts as open.
        rootLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = rootLay.getRootView().getHeight()
                        - rootLay.getHeight();
                if (heightDiff > 100) {
                    isSoftOnshow = true;
                    // The keyboard and the emoji panel are never shown together; when the keyboard
                    // opens, the panel is hidden.
                    emojiView.setEmojiLayVisiable(View.GONE);
                    // When a comment row was tapped, the input shows "回复" plus that commenter's
                    // nick name as its hint and takes focus, so the reply target is visible before
                    // sending.
                    if (replayCommen != null) {
                        emojiView.getEt().setHint("回复" + replayCommen.nick_name + ":");
                        emojiView.getEt().requestFocus();
                    }

                } else {
                    // 软键盘没有弹出来
                    if (canCleanHink) {//这样写的目的  为了当点击表情时 也会弹出软键盘 而又不受影响
                        // The keyboard is closed and clearing is allowed, so the reply target,
                        // hint and draft text are all dropped and the next send is a top-level
                        // comment.
                        isSoftOnshow = false;
                        replayCommen = null;
                        emojiView.getEt().setHint("");
                        emojiView.getEt().setText("");

                    }
                }
            }
        });
        emojiView.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the online switch blocks talking, only its message is shown; no login,
                // empty-text or word check runs.
                if (switchBean != null && "1".equals(switchBean.talkSwitch)) {
                    ToastAlone.show(null, switchBean.nt);
                } else {
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击发送"));

                    UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                    if (userInfo == null) {
                        startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                        return;
                    }
                    // Login is checked before the text, so a guest is sent to login even with an
                    // empty draft.
                    String inputText = emojiView.getInputText();
                    if (TextUtils.isEmpty(inputText)) {
                        ToastAlone.show(mActivity, "不能为空哦");
                        return;
                    }
                    // With filtering on, any sensitive word found in the text blocks the send.
                    // With filtering off, the text goes straight to commentPro.
                    if ("1".equals(is_filter_word)) {
                        SensitivewordFilter filter = SensitivewordFilter.getInstance();
                        Set<String> set = filter.getSensitiveWord(inputText, 1);
                        if (set.size() > 0) {
                            ToastAlone.show(null, "包含敏感词");
                            return;
                        }
                        commentPro(inputText);
                    } else {
                        commentPro(inputText);
                    }
                }

            }
        });
        emojiView.getShowEmojiBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the emoji panel drops the reply target and draft, just as the layout
                // listener does when the keyboard closes.
                if (emojiView.isEmojiLayVisiable()) {
                    emojiView.setEmojiLayVisiable(View.GONE);
                    isSoftOnshow = false;
                    replayCommen = null;
                    emojiView.getEt().setHint("");
                    emojiView.getEt().setText("");
                } else {
                    //需要在点击时进行复值 因为会被回调
                    canCleanHink = false;
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击评论框的表情按钮"));
                    // The panel appears 150 ms later, giving the keyboard dismissal below time to
                    // start so the two do not overlap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiView.setEmojiLayVisiable(View.VISIBLE);
                        }
                    }, 150);
                }
                // If the keyboard is open, it is hidden in both branches. In the opening branch
                // canCleanHink is already false, so the listener keeps the draft.
                if (isSoftOnshow) {
                    dismissSoftInput();
                }

            }
        });
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // Without loaded share data, no share target can be used, and isShareFromHere is
                // left unchanged.
                if (showPhotoBean == null || showPhotoBean.share_info == null) {
                    return;
                }
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                // COPY and DELETE never produce a share result event, so only the other targets
                // mark a share as started here.
                isShareFromHere = share != ShareDialog.Share.COPY && share != ShareDialog.Share.DELETE;
                try {
                switch (share) {
                    // Each social target uses the share_text_* text when the viewer is the author
                    // and share_text_other_* otherwise. The text is URL-decoded, and an empty
                    // value becomes "".
                    case QQ:
                        if (userInfo != null && userInfo.uid != null
                                && showPhotoBean.user_info != null && userInfo.uid.equals(showPhotoBean.user_info.uid)) {

                            ShareUtils.qqShare(mActivity,
                                    showPhotoBean.share_info.share_url_qq,
                                    showPhotoBean.share_info.share_title_qq,
                                    showPhotoBean.share_info.share_pic_qq,
                                    TextUtils.isEmpty(showPhotoBean.share_info.share_text_qq) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_qq));
                        } else {
                            ShareUtils.qqShare(mActivity,
                                    showPhotoBean.share_info.share_url_qq,
                                    showPhotoBean.share_info.share_title_qq,
                                    showPhotoBean.share_info.share_pic_qq,
                                    TextUtils.isEmpty(showPhotoBean.share_info.share_text_other_qq) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_other_qq));
                        }
                        break;
                    case WeiXin:
                        if (userInfo != null && userInfo.uid != null && showPhotoBean.user_info != null && userInfo.uid.equals(showPhotoBean.user_info.uid)) {
                            ShareUtils.weiXinShare(mActivity, showPhotoBean.share_info.share_title_wx, TextUtils.isEmpty(showPhotoBean.share_info.share_text_wx) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_wx), showPhotoBean.share_info.share_pic_wx, showPhotoBean.share_info.share_url_wx);

                        } else {
                            ShareUtils.weiXinShare(mActivity, showPhotoBean.share_info.share_title_wx, TextUtils.isEmpty(showPhotoBean.share_info.share_text_other_wx) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_other_wx), showPhotoBean.share_info.share_pic_wx, showPhotoBean.share_info.share_url_wx);
                        }
                        break;
                    case WeiXinF:
                        if (userInfo != null && userInfo.uid != null && showPhotoBean.user_info != null && userInfo.uid.equals(showPhotoBean.user_info.uid)) {
                            ShareUtils.weiXinShareF(mActivity, showPhotoBean.share_info.share_title_wx, TextUtils.isEmpty(showPhotoBean.share_info.share_text_wx) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_wx), showPhotoBean.share_info.share_pic_wx, showPhotoBean.share_info.share_url_wx);
                        } else {
                            ShareUtils.weiXinShareF(mActivity, showPhotoBean.share_info.share_title_wx, TextUtils.isEmpty(showPhotoBean.share_info.share_text_other_wx) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_other_wx), showPhotoBean.share_info.share_pic_wx, showPhotoBean.share_info.share_url_wx);
                        }
                        break;
                    case QQZone:
                        // Only the first image is sent to QQZone. A post without images is not
                        // shared to this target at all.
                        ArrayList<String> pics = new ArrayList<String>();
                        if (showPhotoBean.image_info != null && showPhotoBean.image_info.size() > 0) {


                            pics.add(showPhotoBean.image_info.get(0).image_url);
                            if (userInfo != null && userInfo.uid != null && showPhotoBean.user_info != null && userInfo.uid.equals(showPhotoBean.user_info.uid)) {

                                ShareUtils.QQZoneShare(mActivity, showPhotoBean.share_info.share_title_qq, TextUtils.isEmpty(showPhotoBean.share_info.share_text_qq) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_qq), showPhotoBean.share_info.share_url_qq, pics);
                            } else {
                                ShareUtils.QQZoneShare(mActivity, showPhotoBean.share_info.share_title_qq, TextUtils.isEmpty(showPhotoBean.share_info.share_text_other_qq) ? "" : URLDecoder.decode(showPhotoBean.share_info.share_text_other_qq), showPhotoBean.share_info.share_url_qq, pics);
                            }
                        }
                        break;

                    // The weibo share is handed to WeiBoShareActivity with the author's uid, or ""
                    // when the post has no user_info.
                    case SinaWeiBo:
                        String shareUserId = "";
                        if (showPhotoBean.user_info != null) {
                            shareUserId = showPhotoBean.user_info.uid;
                        }
                        WeiBoShareActivity.actionStart(mActivity, showPhotoBean.share_info, shareUserId, true);
                        break;
                    case COPY:
                        // Copy does nothing when copy_text is empty.
                        if (!TextUtils.isEmpty(showPhotoBean.share_info.copy_text)) {
                            ShareUtils.shareCopy(mActivity, showPhotoBean.share_info.copy_text);
                        }
                        break;
                    case DELETE:
                        dialog.show();
                        break;
                }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Taps are ignored while the pulse animation is still running, which keeps like and unlike
     * requests from stacking up, and also before the post has loaded. The animation starts at
     * once, but the icon state and the count change only when the request succeeds.
     */
    private void startLove() {
        if (loveAnimatorSet.isRunning() || showPhotoBean == null)
            return;
        loveAnimatorSet.setTarget(zanIcon);
        loveAnimatorSet.start();
        // The current is_zan decides the direction: "1" sends an unlike and any other value sends
        // a like.
        if ("1".equals(showPhotoBean.is_zan)) {
            cancleLove();
        } else {
            addLove();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void getData() {
        // Loads the post detail; showLoading and dismissLoading bracket the request through
        // onStart and onFinish.
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Show_Detail(show_id), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A response without an object-valued "data" leaves the page as it was; the scroll
                // view stays in its previous visibility and nothing is built.
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    showPhotoBean = gson.fromJson(jsonObject.get("data"), ShowPhotoBean.class);
                    sv_cc.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    parseData(showPhotoBean);
                    SPManagement.SPUtil instance = SPManagement.getSPUtilInstance("bbgz");
                    // The label guide is added while this preference is true, and it defaults to
                    // true on first use. The key is passed to GuideUtils together with the
                    // preferences instance.
                    boolean fc_photo_detail_lable_click = instance.getBoolean("fc_photo_detail_lable_click", true);
                    if (fc_photo_detail_lable_click ){
                        GuideUtils.addGuid(mActivity,instance,R.mipmap.bg_guide_clicl_lable,"fc_photo_detail_lable_click");//添加引导图片
                    }
                }

            }

            @Override
            public void onFinish() {
                dismissLoading();

            }

            @Override
            public void onMyfailure(String s) {
                dismissLoading();
                // The empty view offers retry only when the device is offline; any other failure
                // shows the generic empty state without retry.
                if (!NetWorkUtil.isOnline()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setDefaultView();
                }
            }
        });
    }


    /**
     * Builds every section from the bean by appending views to its containers, so it expects the
     * containers to be empty; calling it a second time would add the sections again.
     */
    private void parseData(final ShowPhotoBean showPhotoBean) {
        if (showPhotoBean == null)
            return;
        if (showPhotoBean.user_info != null) {
            UserInfo userInfo1 = showPhotoBean.user_info;
            GlideUtil.initBuilder(Glide.with(this).load(ImageShowUtil.replace(userInfo1.avatar)), 100).into(head);
            name.setText(userInfo1.nick_name);
            // create_time is shown in the "yyyy-MM-dd HH:mm:ss" format produced by
            // CommonUtils.formatingLongTime.
            String formatingLongTime = CommonUtils.formatingLongTime(showPhotoBean.create_time, "yyyy-MM-dd HH:mm:ss");
            time.setText(formatingLongTime);
            UserInfo ui = UserInfoManage.getInstance().getUserInfo();
            // On the user's own post, the follow button is hidden with INVISIBLE, so the header
            // keeps its layout. Its click area is cleared below.
            if (ui != null && !TextUtils.isEmpty(showPhotoBean.user_info.uid) && showPhotoBean.user_info.uid.equals(ui.uid)) {
                payAttention.setVisibility(View.INVISIBLE);

            } else {
                payAttention.setVisibility(View.VISIBLE);

            }
            // This must come before the null listener below, because initAttentionClickListener
            // installs a click listener on payAttentionOutLay whenever is_focus is "0" or "1".
            initAttentionClickListener(showPhotoBean.user_info);
            if (payAttention.getVisibility() == View.INVISIBLE) {
                payAttentionOutLay.setOnClickListener(null);
            }
            // Tapping the author header opens the author's profile by uid.
            topLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击发布者头像"));
                    Intent intent = new Intent(mActivity, PersionShowOrderActivity.class);
                    intent.putExtra("user_info_id", showPhotoBean.user_info.uid);
                    startActivity(intent);

                }
            });


        }
        View v;
        ImageView iv;
        RelativeLayout.LayoutParams lp;
        // Each image becomes a square page W_PX on each side, with a 1 dp divider between pages.
        if (showPhotoBean.image_info != null && showPhotoBean.image_info.size() > 0) {
            for (int i = 0; i < showPhotoBean.image_info.size(); i++) {
                final ImageInfo imageInfo = showPhotoBean.image_info.get(i);
                v = View.inflate(mActivity, R.layout.adapter_item_pager, null);
                iv = (ImageView) v.findViewById(R.id.drawable_overlay);
                final RelativeLayout content = (RelativeLayout) v.findViewById(R.id.rl_content);
                GlideUtil.initBuilder(Glide.with(this).load(ImageShowUtil.replace(imageInfo.image_url)), 500).into(iv);
                lp = new RelativeLayout.LayoutParams(W_PX, W_PX);
                v.setLayoutParams(lp);
                if (imageInfo.tag_info != null) {
                    //标签对应的值
                    for (final TagInfo tag_info : imageInfo.tag_info) {
                        // Tags without a name are skipped and get no label.
                        if (TextUtils.isEmpty(tag_info.tag_name))
                            continue;
                        final LabelView label = new LabelView(mActivity);
                        TagItem t = new TagItem();
                        t.name = tag_info.tag_name;
                        t.id = tag_info.tag_id;
                        // An is_left of "0" sets left to true; any other value, including null,
                        // sets it to false.
                        t.left = "0".equals(tag_info.is_left);
                        label.init(t);
                        // Tag positions are stored in thousandths of the image side. For example,
                        // an x_axis of "500" with a W_PX of 1080 gives 540 px. If parsing fails,
                        // the coordinate keeps its 80 px fallback, and a failure on y_axis leaves
                        // an already computed x in place.
                        float x = 80f, y = 80f;
                        try {
                            x = Float.parseFloat(tag_info.x_axis) * W_PX / 1000f;
                            y = Float.parseFloat(tag_info.y_axis) * W_PX / 1000f;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EffectUtil.addLabel(content, label, (int) x, (int) y);
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击晒图上的标签"));
                                // Opening a tag passes its tag_id, cb_tag_id and name to
                                // TagDetailActivity.
                                TagDetailActivity.actionStart(mActivity, tag_info.tag_id, tag_info.cb_tag_id, tag_info.tag_name);
                            }
                        });
                        label.wave();
                    }
                    // Tapping the image hides or shows its whole label layer. The toggle is only
                    // attached when the image has a tag_info list, even an empty one.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int visibility = content.getVisibility();
                            content.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        }
                    });
                }
                showPhotoLay.addView(v);

                if (i != showPhotoBean.image_info.size() - 1) {
                    // 最后一条不需要加线
                    View line = new View(mActivity);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(1));
                    line.setLayoutParams(lineLp);
                    showPhotoLay.addView(line);
                }
            }
        }
        // The content is URL-decoded before display. If decoding throws, the text stays "", and
        // topic_info is still passed to setContent.
        String c = showPhotoBean.content;
        String s = "";
        if (!TextUtils.isEmpty(c)) {
            try {
                s = URLDecoder.decode(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        conemtsContent.setContent(s, showPhotoBean.topic_info);
        //设置里面的超链接点击生效
        conemtsContent.setMovementMethod(EmojiconTextView.LocalLinkMovementMethod.getInstance());
        // Each linked product row opens CommodityActivity with its product_id, and the last row
        // hides its bottom divider.
        if (showPhotoBean.product_list != null && showPhotoBean.product_list.size() > 0) {
            guanlianProductLay.setVisibility(View.VISIBLE);
            int size = showPhotoBean.product_list.size();
            for (int i = 0; i < showPhotoBean.product_list.size(); i++) {
                final ProductBean productBean = showPhotoBean.product_list.get(i);
                v = View.inflate(mActivity, R.layout.show_photo_detail_product_item, null);
                ImageView pic = (ImageView) v.findViewById(R.id.imavPic);
                TextView name = (TextView) v.findViewById(R.id.tvName);
                TextView money = (TextView) v.findViewById(R.id.tvMoney1);
                GlideUtil.initBuilder(Glide.with(this).load(ImageShowUtil.replace(productBean.image_url)), 100).into(pic);
                name.setText(productBean.name);
                money.setText("￥" + productBean.store_price);
                guanlianContent.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击关联商品"));
                        Intent intent = new Intent(mActivity, CommodityActivity.class);
                        intent.putExtra("product_id", productBean.product_id);
                        startActivity(intent);
                    }
                });
                if (i == showPhotoBean.product_list.size() - 1) {
                    v.findViewById(R.id.line).setVisibility(View.GONE);
                }
            }
        }
        // A zan_num of exactly "0" shows the word "赞" instead of a number; any other string, even
        // a non-numeric one, is shown as it is.
        if ("0".equals(showPhotoBean.zan_num)) {
            zanNum.setText("赞");
        } else {
            zanNum.setText(showPhotoBean.zan_num);
        }
        zanIcon.setSelected("1".equals(showPhotoBean.is_zan));
        //对赞过的人的布局进行操作
        if (showPhotoBean.zan_list != null && showPhotoBean.zan_list.size() > 0) {
            whoZanguoLay.setVisibility(View.VISIBLE);//最外侧布局显示
            zanguoNUm.setText(showPhotoBean.zan_num + "人赞过");//更多数字
            for (int i = 0 ; i <showPhotoBean.zan_list.size();i++) {
                final UserInfo userInfo = showPhotoBean.zan_list.get(i);
                //判断是否加入自己赞过的人
                UserInfo myUserInfo = UserInfoManage.getInstance().getUserInfo();
                v = View.inflate(mActivity, R.layout.zanguo_persion_item, null);
                ImageView pic = (ImageView) v.findViewById(R.id.iv_show_order_persion_head);
                GlideUtil.initBuilder(Glide.with(this).load(ImageShowUtil.replace(userInfo.avatar)), 100).into(pic);
                if (myUserInfo != null && !TextUtils.isEmpty(myUserInfo.uid) && myUserInfo.uid.equals(userInfo.uid)) {
                    v.setTag("my");
                }
                zanguoContent.addView(v);

                //jumping personal information
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击点赞用户头像"));
                        startActivity(new Intent(mActivity, PersionShowOrderActivity.class)
                                .putExtra("user_info_id", userInfo.uid));
                    }
                });
                //最多放置5个
                if(zanguoContent.getChildCount() >= ZAN_LIMIT_NUM)
                    break;
            }
            // The arrow and the jump to the full list appear only when there are more likers than
            // the row shows.
            if (showPhotoBean.zan_list.size() > ZAN_LIMIT_NUM) {
                // For example, 8 likers show 5 avatars plus the arrow, and tapping the row opens
                // the full ZanListActivity for this post.
                zanItem_arrow.setVisibility(View.VISIBLE);
                //设置跳转
                zanguoContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击查看点赞用户页"));
                        ZanListActivity.actionStart(mActivity,show_id);
                    }
                });
            }
        }
        // Comments are appended in the order the server sends them; pos -1 means add at the end.
        if (showPhotoBean.comment_list != null && showPhotoBean.comment_list.size() > 0) {
            pinlunLay.setVisibility(View.VISIBLE);
            pinglunNum.setText("评论(" + showPhotoBean.comment_num + ")");
            for (final CommentsBean commentsBean : showPhotoBean.comment_list) {
                addComments(-1,commentsBean);
            }
            //满10条时显示更多评论
            if (showPhotoBean.comment_list.size() >= 10) {
                // The "更多评论" row is appended after the comments. New comments go in at index 0, so
                // they stay above it.
                TextView textView = new TextView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(50));
                textView.setLayoutParams(layoutParams);
                textView.setText("更多评论");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.black_9));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击查看全部评论"));
                        CommentListActivity.actionStart(mActivity, show_id);
                    }
                });
                pinglunContent.addView(textView);
            }
        }
        // Passing false leaves the banner's close icon at its layout default instead of forcing it
        // visible.
        setActivityData("1",false);
    }


    /**
     * Inflates one comment row. A pos of -1 or less appends it; 0 or more inserts it at that
     * index, which commentPro uses to put a new comment first. Content arrives URL-encoded and is
     * decoded here; if decoding fails, the row shows empty text.
     */
    private void addComments(final int pos,final CommentsBean commentsBean) {
        View v;
        v = View.inflate(mActivity, R.layout.good_thing_comment_item, null);
        ImageView pic = (ImageView) v.findViewById(R.id.iv_item_message_icon);
        TextView name = (TextView) v.findViewById(R.id.iv_item_message_content);
        TextView content = (TextView) v.findViewById(R.id.iv_item_message_time);
        TextView time = (TextView) v.findViewById(R.id.iv_item_message_time_);
        TextView tvHuifu = (TextView) v.findViewById(R.id.iv_item_message_huif);
        TextView rePlayName = (TextView) v.findViewById(R.id.iv_item_message_two);
        View line = v.findViewById(R.id.line);
        GlideUtil.setPersonHead(mActivity, pic, commentsBean.avatar);
        name.setText(commentsBean.nick_name);
        String c = commentsBean.content;
        String s = "";
        if (!TextUtils.isEmpty(c)) {

            try {
                s = URLDecoder.decode(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        content.setText(s);
        // The "回复 name" part is shown only when reply_uid is non-empty and not "0".
        if (!TextUtils.isEmpty(commentsBean.reply_uid) && !"0".equals(commentsBean.reply_uid)) {
            rePlayName.setVisibility(View.VISIBLE);
            tvHuifu.setVisibility(View.VISIBLE);
            rePlayName.setText(commentsBean.reply_nick_name);
        }
        // Without create_time, the time view keeps its layout default text.
        if (!TextUtils.isEmpty(commentsBean.create_time)) {
            String formatingLongTime = CommonUtils.formatingLongTime(commentsBean.create_time, "yyyy-MM-dd HH:mm:ss");
            time.setText(formatingLongTime);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击评论"));
                // The tap stores this comment as the reply target before the login check, so a
                // guest keeps it set while the login screen is open.
                replayCommen = commentsBean;
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo == null) {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), REQ_LOGIN_CODE);
                } else {
                    // Replying to one's own comment is refused only while the keyboard is closed;
                    // the target is then cleared and the keyboard is not toggled.
                    if (!isSoftOnshow) {
                        if (userInfo.uid.equals(replayCommen.uid)) {
                            ToastAlone.show(mActivity, "不能回复自己哦");
                            replayCommen = null;
                            return;
                        }
                    }
                    if (inputMethodManager != null) {
                        // Toggling shows the keyboard when it is closed. The layout listener then
                        // sets the reply hint from replayCommen, and when the toggle closes an
                        // open keyboard, the listener drops the reply state.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示或者隐藏输入法
                    }
                }
            }
        });
        // Tapping a commenter's avatar opens that user's profile instead of starting a reply.
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击评论人头像"));

                startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", commentsBean.uid));
            }
        });
        if (pos > - 1 ){//从头部加入
            pinglunContent.addView(v,pos);
        }else{//正常情况
            pinglunContent.addView(v);
        }

    }

    /**
     * Sets the follow button's text, its selected state and the outer click area's action from
     * is_focus: "0" offers to follow and "1" offers to unfollow. Any other value leaves the
     * previous text and listener. The follow handlers call it again after each successful change
     * to swap the state.
     */
    private void initAttentionClickListener(final UserInfo userInfo) {
        if ("0".equals(userInfo.is_focus)) {
            payAttention.setText("+关注");
            payAttention.setSelected(false);
            payAttentionOutLay.setOnClickListener(new View.OnClickListener() {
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
            payAttention.setText("已关注");
            payAttention.setSelected(true);
            payAttentionOutLay.setOnClickListener(new View.OnClickListener() {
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

    private void commentPro(final String inputText) {
        String replyuid = "";
        String reply_comment_id = "";
        replayUname = "";
        replayUId = "";
        // With no reply target, replyuid and reply_comment_id go out as "", which posts a
        // top-level comment.
        if (replayCommen != null) {
            replyuid = replayCommen.uid;
            reply_comment_id = replayCommen.comment_id;
            replayUname = replayCommen.nick_name;
            replayUId = replayCommen.uid;
        }

        NetRequest.getInstance().post(mActivity, NI.Mzone_Comments_Add_Comments(show_id, inputText, replyuid, reply_comment_id), new RequestHandler() {


            @Override
            public void onStart() {
                // The send button stays disabled until onFinish, so a second tap cannot post the
                // same text twice.
                emojiView.getSendBtn().setEnabled(false);
            }

            @Override
            public void onSuccess(String response) {
                //成功 将内容添加到里面 并且将数量添加一个
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                // Builds the new comment locally instead of reloading. The content is URL-encoded
                // because addComments decodes every comment's content.
                CommentsBean commen = new CommentsBean();
                commen.nick_name = userInfo.nick_name;
                commen.content = URLEncoder.encode(inputText);
                commen.avatar = userInfo.avatar;
                if (!TextUtils.isEmpty(replayUname) && !TextUtils.isEmpty(replayUId)) {
                    commen.reply_nick_name = replayUname;
                    commen.reply_uid = replayUId;
                }
                commen.uid = userInfo.uid;
                //DateTime(long)的单位是毫秒
                try{
                    // The local comment takes the device's current time, formatted like the
                    // server's timestamps.
                    commen.create_time =  new DateTime(System.currentTimeMillis()).toString("yyyy-MM-dd HH:mm:ss");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Cleared so that a later top-level comment cannot carry over this reply target.
                replayUname = "";//防止没有重新进行赋值
                replayUId = "";
                // Index 0 puts the new comment at the top of the list, above older comments and
                // the "更多评论" row.
                addComments(0,commen);
                //清楚表情视图
                canCleanHink = true;
                emojiView.setEmojiLayVisiable(View.GONE);
                dismissSoftInput();
                ToastAlone.show(mApplication, "评论成功");
                //设置更新总表的数量
                Integer numm = 0;
                // If comment_num does not parse, the count restarts from 0 and shows 1; otherwise
                // "7" becomes "8".
                try {
                    numm = Integer.parseInt(showPhotoBean.comment_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                numm += 1;
                showPhotoBean.comment_num = String.valueOf(numm);
                pinglunNum.setText("评论(" + showPhotoBean.comment_num + ")");
                // The first comment on a post with no comments makes the hidden comments section
                // visible.
                if (pinlunLay.getVisibility()!=View.VISIBLE)
                    pinlunLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                emojiView.getSendBtn().setEnabled(true);
            }

        });
    }

    /**
     * Follows the author. On success, is_focus becomes "1", and initAttentionClickListener then
     * switches the button to "已关注" with an unfollow action. A GuanchangAttentionEvens event
     * announces the change.
     */
    private void payAttention(final UserInfo userInfo) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击加关注"));
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(userInfo.uid,"1"), new RequestHandler(false) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "1";
                initAttentionClickListener(userInfo);
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {
                dismissLoading();

            }

        });
    }

    /**
     * Mirror of payAttention: on success, is_focus becomes "0", the button goes back to "+关注" and
     * the same event is posted.
     */
    private void cancleAttention(final UserInfo userInfo) {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点击取消关注"));
        //取消关注
        NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(userInfo.uid,"1"), new RequestHandler(false) {
            @Override
            public void onStart() {

                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                userInfo.is_focus = "0";
                initAttentionClickListener(userInfo);
                GuanchangAttentionEvens guanchangAttentionEvens = new GuanchangAttentionEvens(false);
                EventBus.getDefault().post(guanchangAttentionEvens);
            }

            @Override
            public void onFinish() {
                dismissLoading();

            }

        });
    }

    /**
     * Sends the like. On success, is_zan becomes "1" and the count goes up by one, so "12" becomes
     * "13". If zan_num does not parse, the exception fires before the addition and the count shows
     * "0".
     */
    private void addLove() {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-点赞"));
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(show_id), new RequestHandler() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "1";
                zanIcon.setSelected(true);
                int aa = 0;
                try {
                    aa = Integer.parseInt(showPhotoBean.zan_num) + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String zang = String.valueOf(aa);
                showPhotoBean.zan_num = zang;
                zanNum.setText(zang);
                final UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                // The viewer's avatar goes in at the front. When the row already holds
                // ZAN_LIMIT_NUM avatars, the last one is removed first, so the row never grows
                // past five.
                if (userInfo != null) {
                    View v = View.inflate(mActivity, R.layout.zanguo_persion_item, null);
                    ImageView pic = (ImageView) v.findViewById(R.id.iv_show_order_persion_head);
                    GlideUtil.initBuilder(Glide.with(mActivity).load(ImageShowUtil.replace(userInfo.avatar)), 100).into(pic);
                    v.setTag("my");
                    //放置到最前面
                    if (zanguoContent.getChildCount() >= ZAN_LIMIT_NUM)//先移除最后一个
                       zanguoContent.removeViewAt(zanguoContent.getChildCount() - 1);
                     zanguoContent.addView(v, 0);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, PersionShowOrderActivity.class)
                                    .putExtra("user_info_id", userInfo.uid));
                        }
                    });
                    zanguoNUm.setText(zang + "人赞过");
                }
                // A first like on a post with no likers makes the hidden likers row visible.
                if (whoZanguoLay.getVisibility() != View.VISIBLE)
                    whoZanguoLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }

        });

    }

    /**
     * Sends the unlike. On success, is_zan becomes "0" and the count drops by one, so "13" becomes
     * "12"; a result of 0 shows the word "赞" instead.
     */
    private void cancleLove() {
        MobclickAgent.onEvent(mActivity, "1324", ImmutableMap.of("click_num", "晒图详情页-取消赞"));
        NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(show_id), new RequestHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                showPhotoBean.is_zan = "0";
                zanIcon.setSelected(false);
                int bb = 0;
                try {
                    bb = Integer.parseInt(showPhotoBean.zan_num) - 1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String zang = String.valueOf(bb);
                showPhotoBean.zan_num = zang;
                if (bb == 0) {
                    zanNum.setText("赞");
                } else {
                    zanNum.setText(zang);
                }
                //移除自己
                int cc = zanguoContent.getChildCount() - 1;
			 View rev = null;
                for ( ; cc >=0;cc--) {
                    View v = zanguoContent.getChildAt(cc);
                    String tags = (String) v.getTag();
                    if (!TextUtils.isEmpty(tags) && "my".equals(tags)){
                        rev = v;
                        break;
                    }
                }
                if (rev != null )
                    zanguoContent.removeView(rev);
                //设置数值
                zanguoNUm.setText(zang + "人赞过");
                // The likers row is hidden once no avatar is left in it.
                if (zanguoContent.getChildCount() == 0 &&whoZanguoLay.getVisibility() == View.VISIBLE){
                    whoZanguoLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
            }


        });

    }


    /**
     * EventBus delivers events to onEventMainThread on the main thread. The flag is cleared before
     * reporting, so each share started here is reported at most once, and only for a logged-in
     * user.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShareResultEvent shareResultEvent) {//主线程回调
        if (!isShareFromHere) {
            return;
        }
        isShareFromHere = false;
        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
        if (userInfo != null ){
            addShare(shareResultEvent);
        }
    }

    /**
     * Turns the event's share type into a message for the share record; a type not listed keeps ""
     * as the message. The request sends show_id, the fixed "5" and that message.
     */
    private void addShare(ShareResultEvent event) {
        String ext = "";
        switch (event.type) {
            case WeiBo:
                ext = "微博分享成功";

                break;
            case WeiXinZone:
                ext = "朋友圈分享成功";
                break;
            case QQZone:
                ext = "QQ空间分享成功";
                break;
            case QQ:
                ext = "QQ分享成功";
                break;
            case WeiXin:
                ext = "微信好友分享成功";
                break;
        }


        NetRequest.getInstance().post(mActivity, NI.Share_Add_share(show_id, "5", ext), new RequestHandler() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A coupon is shown in the success dialog only when "data" is an object whose
                // "coupon" parses into a non-null CouponBean; a missing coupon shows nothing.
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    CouponBean couponBean = null;
                    try{
                        couponBean = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("coupon"), CouponBean.class);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                    if (couponBean != null) {
                        shareSuccessDialog.setShowData(couponBean);
                        shareSuccessDialog.show();
                    }
                }

            }

            @Override
            public void onFinish() {
                dismissLoading();

            }

        });

    }

    private void showOrderShareSuccess(CouponBean couponBean) {
        startActivity(new Intent(mActivity, ShareSuccessActivity.class).putExtra("couponBean", couponBean));
    }

    /**
     * 用于点击点赞按钮执行动画
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY.setPropertyName("scaleY");
        objectAnimatorY.setDuration(200);
        objectAnimatorY.setFloatValues(1f, 2f);


        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        objectAnimatorX.setPropertyName("scaleX");
        objectAnimatorX.setFloatValues(1f, 2f);
        objectAnimatorX.setDuration(200);

        ObjectAnimator objectAnimatorYsmil = new ObjectAnimator();
        objectAnimatorYsmil.setPropertyName("scaleY");
        objectAnimatorYsmil.setFloatValues(2f, 1f);
        objectAnimatorYsmil.setDuration(200);

        ObjectAnimator objectAnimatorXsmil = new ObjectAnimator();
        objectAnimatorXsmil.setPropertyName("scaleX");
        objectAnimatorXsmil.setFloatValues(2f, 1f);
        objectAnimatorXsmil.setDuration(200);


        // The two grow animators, 1 to 2 on Y and on X, have no order between them and start
        // together. The shrink pair, 2 to 1, starts after both, so one pulse takes 400 ms.
        loveAnimatorSet.play(objectAnimatorYsmil).with(objectAnimatorXsmil).after(objectAnimatorY).after(objectAnimatorX);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops share result events, then cancels the requests issued with mActivity.
        EventBus.getDefault().unregister(this);
        NetRequest.getInstance().cancelRequests(mActivity);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a second press leaves the page.
        if (!emojiView.isEmojiLayVisiable()) {
            super.onBackPressed();
        } else {
            emojiView.setEmojiLayVisiable(View.GONE);

        }
    }

    /**
     * Sends the delete only when the author's uid is known, since the request needs it. On
     * success, it posts DeleteShowPhotoBean, returns RESULT_OK to a caller that used the reqCode
     * actionStart, and closes the page.
     */
    private void deleteShowPhoto(ShowPhotoBean showPhotoBean) {
        if (showPhotoBean.user_info!=null&&!TextUtils.isEmpty(showPhotoBean.user_info.uid)) {
            NetRequest.getInstance().post(mActivity, NI.Mzone_Show_Action_Del_show(showPhotoBean.user_info.uid,show_id), new RequestHandler() {


                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    EventBus.getDefault().post(new DeleteShowPhotoBean());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFinish() {

                }

            });
        }
    }

    private void setActivityData(String type,boolean isVisible) {

        // The banner list is read from the "activity" preference as JSON, and ParseUtils turns it
        // into beans.
        String json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");

        ArrayList<ActivityBean> activityBeen = ParseUtils.INSTANCE.getActivityBean(json);

        ActivityBean item = null;
        if (activityBeen != null && activityBeen.size() > 0) {
            // After the loop, item holds the last entry of the list, or null when the list is null
            // or empty.
            for (int i = 0; i < activityBeen.size(); i++) {
                item = activityBeen.get(i);
            }
        }
        long time = System.currentTimeMillis();
        long endTime = -1;
        try {
            // ad_end_time is in seconds and is compared against milliseconds below: "100" means
            // 100000 ms. With a null item or an unparseable value, endTime stays -1, the limit
            // becomes -1000 and the method returns.
            endTime = Long.parseLong(item.getAd_end_time());
        } catch (Exception e) {

        }
        if (item == null || time >= endTime * 1000) {
            return;
        }
        // The banner is W_PX wide and a third as tall: 1080 gives 360.
        activity_layout.getLayoutParams().width = W_PX;
        activity_layout.getLayoutParams().height = W_PX * 1 / 3;
        ImageView im = (ImageView) activity_layout.findViewById(R.id.activity_im);
        ImageView im_close = (ImageView) activity_layout.findViewById(R.id.activity_close);
        im.setVisibility(View.VISIBLE);
        if (isVisible) {
            im_close.setVisibility(View.VISIBLE);
        }


        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the whole banner layout, not just the image.
                activity_layout.setVisibility(View.GONE);
            }
        });

        GlideUtil.setHotBrandPic(this, im, item.getAd_pic_400());
        final ActivityBean finalItem = item;
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What a banner tap opens depends entirely on GeneralRulesUtils.click for the
                // chosen entry.
                GeneralRulesUtils.click(ShowPhotoDetailActivity.this, finalItem);

            }
        });
    }
}
