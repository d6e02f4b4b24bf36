/*
 * Runs a daily sign-in screen. Tapping the large panel starts a swinging animation and sends the
 * sign-in request. The swing stops only once both enough swings have passed and the request has
 * answered. It then either scales in a success panel or goes back to its idle images. A sign-in
 * log fetched from the server is stored in dateJsonObject and merged month by month into
 * signInDates, which drives the calendar and can supply the rules list. A share dialog sends the
 * share text returned by sign-in. A ShareResultEvent received through EventBus then swaps the
 * success panel for the already-signed-in panel and reports the share to the server. The animators
 * and the share dialog are created in initView, so it must run before any listener set up in
 * setListener fires.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.SignInCalendarLayout;
import com.dravador.android.app.view.SignInTextView;
import com.dravador.android.app.view.TitleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Overrides the BaseActivity hooks getContentViewId, initView, initData and setListener. The
 * listeners rely on shareDialog, swpAni, bigAniSet and smilAniSet, which initView creates.
 */
public class SignInActivity extends BaseActivity {
    /**
     * The three type codes tell showAni and dismissAni which panel to scale. RULES_TYPE and
     * DATE_TYPE share the rulesAndDataLay container and differ only in which child panel becomes
     * visible.
     */
    private static final int RULES_TYPE = 1;
    private static final int DATE_TYPE = 2;
    private static final int SUCCESS_TYPE = 3;
    /**
     * Filled from the "letters" object of a successful sign-in response. The COPY, WeChat, QQ, QQ
     * Zone and Weibo share paths do nothing while it is null, and SMS falls back to a fixed text.
     */
    private ProductShareBean productShareBean;
    private TitleLayout titleLayout;
    private RelativeLayout rlBig;
    private RelativeLayout rulesAndDataLay;
    private RelativeLayout rulesLay;
    private RelativeLayout timeLay;
    private TextView watchDate;
    private TextView showTime;
    private TextView textShare;
    private ImageButton leftDate;
    private ImageButton rightDate;
    private RelativeLayout successLay;
    private Button rule;
    private RelativeLayout hadSingnIn;
    private SimpleDraweeView closeDate;
    private SimpleDraweeView ivTone;
    private SimpleDraweeView signBg;
    private TextView signInNotify;
    private SimpleDraweeView swip;
    private TextView watchBaodou;
    private SignInTextView shareNum;
    private ImageView successClose;
    private SignInCalendarLayout calendarLayout;
    private LinearLayout ruleContent;
    private ShareDialog shareDialog;
    private TextView baodouNum;
    private SimpleDraweeView hadsigninBg;
    private SimpleDraweeView hadsigninXiaoren;
    private SimpleDraweeView successBg;
    /**
     * The "data" object of the sign-log response: keys in "yyyy-MM" form map to arrays of day
     * strings, with an optional "rule" array. It stays null until getSignData succeeds, and while
     * it is null month navigation is blocked.
     */
    private JsonObject dateJsonObject;
    private final int alarmCode = 121321312;
    /**
     * True from the swing's start to its end, so a tap on rlBig cannot restart the swing mid-run.
     */
    private boolean isAni = false;
    private ObjectAnimator swpAni;
    private AnimatorSet bigAniSet;
    private ObjectAnimator bigX;
    private ObjectAnimator bigY;
    private AnimatorSet smilAniSet;
    private ObjectAnimator smalX;
    private ObjectAnimator smalY;
    /**
     * Counts onAnimationRepeat calls of the swing; it is reset to 0 each time the swing starts.
     */
    private int aniTimes;
    /**
     * Becomes true at the second repeat.
     */
    private boolean aniSwitch;   // 控制每次动画开关
    /**
     * Becomes true once the sign-in request has answered (onSuccess or onFinish). The swing can
     * only stop when both this and aniSwitch are true.
     */
    private boolean signInSwich;
    /**
     * Set from the stored flag, from a last_sign on today's date, or by a successful sign-in. It
     * decides whether the swing's end shows the success panel and whether dismissAni brings rlBig
     * back.
     */
    private boolean hadSignIn = false;   //是否已经签 到过
    /**
     * Collects entries of the form month key, dash, day string (for example "yyyy-MM" plus "7"
     * gives "yyyy-MM-7") across every month loaded. The contains check keeps each entry once, and
     * the whole list is passed to calendarLayout.setAllData each time.
     */
    private ArrayList<String> signInDates = new ArrayList<>();
    /**
     * Mirrors the "bbgz_sign_in_is_notify" preference, so the reminder button can flip both the
     * stored value and its label.
     */
    private boolean notifyed = false;
    /**
     * Default rule lines, inflated on the first rules click only if ruleContent is still empty.
     * Rules from the server take their place when they arrive first.
     */
    private String[] localRules = {"每个用户每天只能签到一次。", "每次签到成功后，可获得10宝豆，分享后即可再获得" + "10个宝豆。", "用户可以在”我-我的宝豆“里把宝豆兑换成代金券进行消费。", "活动最终解释权归示例公司所有 "};


    /**
     * Registration lets onEventMainThread receive ShareResultEvent; onDestroy removes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_sign_in;
    }

    /**
     * Looks up the views, creates the share dialog with SMS enabled and loads the Fresco images
     * from resource URIs. It then sizes rlBig and builds the animators.
     */
    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        rlBig = (RelativeLayout) findViewById(R.id.rl_big_v);
        rulesAndDataLay = (RelativeLayout) findViewById(R.id.rl_time_rules_lay);
        watchDate = (TextView) findViewById(R.id.tv_watch_date);
        calendarLayout = (SignInCalendarLayout) findViewById(R.id.calLayout);
        successLay = (RelativeLayout) findViewById(R.id.rl_success_lay);
        rulesLay = (RelativeLayout) findViewById(R.id.ll_sing_rules_lay);
        rule = (Button) findViewById(R.id.btn_waving_rules);
        hadSingnIn = (RelativeLayout) findViewById(R.id.rl_had_sign);

        timeLay = (RelativeLayout) findViewById(R.id.calLayout_lay);
        leftDate = (ImageButton) findViewById(R.id.ib_left_time);
        rightDate = (ImageButton) findViewById(R.id.ib_right_time);
        showTime = (TextView) findViewById(R.id.tv_sign_in_time);
        signInNotify = (TextView) findViewById(R.id.tv_sign_in_notify);
        watchBaodou = (TextView) findViewById(R.id.tv_watch_baodou);
        textShare = (TextView) findViewById(R.id.tv_share);
        shareNum = (SignInTextView) findViewById(R.id.share_baodou_num);
        successClose = (ImageView) findViewById(R.id.iv_success_close);
        ruleContent = (LinearLayout) findViewById(R.id.tv_sign_in_rule_content);
        shareDialog = new ShareDialog(mActivity);
        shareDialog.setShowSms(true);

        baodouNum = (TextView) findViewById(R.id.tv_success_text);
        closeDate = (SimpleDraweeView) findViewById(R.id.iv_time_close);
        ivTone = (SimpleDraweeView) findViewById(R.id.iv_v_tone);
        signBg = (SimpleDraweeView) findViewById(R.id.rl_big_v_bg);
        swip = (SimpleDraweeView) fViewById(R.id.v_v);
        closeDate.setImageURI(Uri.parse("res://drawable/2130838349"));
        ivTone.setImageURI(Uri.parse("res://drawable/2130838364"));
        signBg.setImageURI(Uri.parse("res://drawable/2130838348"));
        swip.setImageURI(Uri.parse("res://drawable/2130838343"));
        hadsigninBg = (SimpleDraweeView) fViewById(R.id.rl_had_sign_bg);
        hadsigninXiaoren = (SimpleDraweeView) fViewById(R.id.had_sign_bg_xiaoren);
        hadsigninBg.setImageURI(Uri.parse("res://drawable/2130838342"));
        hadsigninXiaoren.setImageURI(Uri.parse("res://drawable/2130838352"));
        successBg = (SimpleDraweeView) fViewById(R.id.rl_success_lay_bg);
        successBg.setImageURI(Uri.parse("res://drawable/2130838344"));
        // rlBig's height is set to the inherited W_PX only when the view already has
        // RelativeLayout params; otherwise the height from the layout file stays.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) rlBig.getLayoutParams();
        if (lps != null) {
            lps.height = W_PX;
            rlBig.setLayoutParams(lps);
        }
        // Must come after swip, ivTone, signBg and rulesAndDataLay are found, since the animators
        // and their listeners work on those views.
        initAnimation();
    }


    /**
     * A user who is not logged in is sent to LoginActivity and nothing else loads, so
     * dateJsonObject stays null and month navigation stays disabled.
     */
    @Override
    protected void initData() {
        if (!UserInfoManage.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else {
            // The stored flag for today's key is only a starting value; a last_sign on today's
            // date below can still turn hadSignIn true.
            hadSignIn = SPManagement.getSPUtilInstance("waving_times").getBoolean(CommonUtils.getSignInSpKey(), false);
            UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            // Compares year and day-of-year, so only the calendar day counts. A last_sign at 23:59
            // seen at 00:01 gives different day-of-year values and counts as not signed in.
            // DateTime.parse throws IllegalArgumentException if last_sign does not match the
            // "yyyy-MM-dd HH:mm:ss" pattern.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.last_sign)) {
                DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                DateTime dateTime2 = DateTime.parse(userInfo.last_sign, format);
                DateTime now = DateTime.now();
                int signYear = dateTime2.getYear();
                int signDay = dateTime2.getDayOfYear();
                int year = now.getYear();
                int day = now.getDayOfYear();
                if (day == signDay && signYear == year) {
                    hadSignIn = true;
                }
            }

            // Read from the "bbgz" store. The reminder click also writes a separate key in the
            // "waving_times" store.
            notifyed = SPManagement.getSPUtilInstance("bbgz").getBoolean("bbgz_sign_in_is_notify", false);
            if (notifyed) {
                signInNotify.setText("取消提醒");
                signInNotify.setSelected(true);
            }

            titleLayout.setTitleName("签到");
            showTime.setText(DateTime.now().toString("yyyy-MM-dd"));
            calendarLayout.setShowDateTime(DateTime.now());


            // When already signed in, the tap panel is hidden and the signed-in panel is shown
            // instead. The sign log is fetched in both cases so the calendar fills.
            if (hadSignIn) {
                rlBig.setVisibility(View.GONE);
                hadSingnIn.setVisibility(View.VISIBLE);
            }
            getSignData();
        }
    }


    @Override
    protected void setListener() {
        watchBaodou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, UserRedPackageActivity.class));
            }
        });
        textShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ignored while the swing is running, so one tap sends exactly one sign-in request.
        rlBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAni) {
                    startSwap();
                }
            }
        });

        watchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only while the shared container is hidden, so the rules and calendar
                // panels never open over each other. dismissAni clears the selected state again.
                if (rulesAndDataLay.getVisibility() != View.VISIBLE) {
                    watchDate.setSelected(true);
                    showAni(DATE_TYPE);
                }
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rulesAndDataLay.getVisibility() != View.VISIBLE) {
                    // Inflates rows only when the list is empty, so repeat opens add no
                    // duplicates. Server rules already loaded by getSignData win over localRules.
                    // Rows are numbered "1、", "2、" and so on from i + 1.
                    if (ruleContent.getChildCount() <= 0) {
                        for (int i = 0; i < localRules.length; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.waving_dialog_item, ruleContent, false);
                            TextView num = (TextView) view.findViewById(R.id.dia_num);
                            TextView desc = (TextView) view.findViewById(R.id.tv_dialog_text);
                            num.setText((i + 1) + "、");
                            desc.setText(localRules[i]);
                            ruleContent.addView(view);
                        }
                    }
                    showAni(RULES_TYPE);
                }
            }
        });

        closeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAni(DATE_TYPE);
            }
        });

        leftDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sign log loaded, a toast says the user has not signed in yet and the
                // calendar stays put.
                if (dateJsonObject == null) {
                    ToastAlone.show(mActivity, "您还没有签到");
                } else {
                    // The calendar moves back one month first, and its new month then picks which
                    // log key to merge.
                    calendarLayout.minusMonths();
                    String mouth = calendarLayout.getDateTime().toString("yyyy-MM");
                    ArrayList<String> days = new ArrayList<>();
                    // A month with no key leaves days empty, so the calendar redraws with only the
                    // dates collected so far.
                    if (dateJsonObject.has(mouth)) {
                        Gson gson = new Gson();
                        Type time = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        days = gson.fromJson(dateJsonObject.get(mouth), time);
                    }

                    for (String day : days) {
                        if (!signInDates.contains(mouth + "-" + day)) {
                            signInDates.add(mouth + "-" + day);
                        }
                    }
                    calendarLayout.setAllData(signInDates);
                    showTime.setText(calendarLayout.getDateTime().toString("yyyy-MM-dd"));
                }
            }
        });
        rightDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silently does nothing while no log is loaded. Moving forward calls no
                // setAllData, because later months were already merged into signInDates on the way
                // back or by getSignData.
                if (dateJsonObject != null) {
                    DateTime dateTime = DateTime.now();
                    // If the calendar's date moved one month ahead would be later than now, a
                    // toast about future sign-ins is shown instead of advancing. This caps
                    // navigation at the current month.
                    if (calendarLayout.getDateTime().plusMonths(1).isAfter(dateTime)) {
                        ToastAlone.show(mActivity, "未来等待您去签到");
                    } else {
                        calendarLayout.plusMonth();
                        showTime.setText(calendarLayout.getDateTime().toString("yyyy-MM-dd"));
                    }

                }
            }
        });

        signInNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is written to two stores: the "waving_times" key from
                // getSignInNotifySpKey in the branches, and the "bbgz" flag below. The "bbgz"
                // write uses !notifyed before notifyed flips, so both stores get the same new
                // value.
                if (notifyed) {
                    SPManagement.getSPUtilInstance("waving_times").putBoolean(CommonUtils.getSignInNotifySpKey(), false);
                    signInNotify.setText("签到提醒");
                    signInNotify.setSelected(false);
                } else {
                    SPManagement.getSPUtilInstance("waving_times").putBoolean(CommonUtils.getSignInNotifySpKey(), true);
                    signInNotify.setText("取消提醒");
                    signInNotify.setSelected(true);
                }
                SPManagement.getSPUtilInstance("bbgz").putBoolean("bbgz_sign_in_is_notify", !notifyed);
                notifyed = !notifyed;
            }
        });
        successClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end handler in dismissAni hides the success panel and shows the signed-in
                // panel.
                dismissAni(SUCCESS_TYPE);
            }
        });

        // Every channel except COPY first logs a "share_click" analytics event with its channel
        // label. COPY and Weibo do nothing without productShareBean. SMS falls back to a fixed
        // message when the bean or its SMS text is missing.
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                switch (share) {
                    case COPY:
                        if (productShareBean != null)
                            ShareUtils.shareCopy(mActivity, productShareBean.copy_text);
                        break;
                    case WeiXin:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "微信好友"));
                        weiXinShare();
                        break;
                    case WeiXinF:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "微信朋友圈"));
                        weiXinShareF();
                        break;
                    case QQ:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "QQ好友"));
                        qqShare();
                        break;
                    case QQZone:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "QQ空间"));
                        QQZoneShare();
                        break;
                    case SinaWeiBo:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "新浪微博"));
                        if (productShareBean != null)
                            ShareUtils.weiboShare(mActivity, productShareBean.share_text_wb, productShareBean.share_pic_wb);
                        break;
                    case SMS:
                        MobclickAgent.onEvent(mApplication, "share_click", ImmutableMap.of("goods_share_click_num", "短信"));
                        if (productShareBean != null && !TextUtils.isEmpty(productShareBean.share_text_sms)) {
                            ShareUtils.shareSMS(mActivity, productShareBean.share_text_sms);
                        } else {
                            ShareUtils.shareSMS(mActivity, "摇一摇中奖了");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs for every ShareResultEvent without reading its contents. It closes the dialog, swaps
     * the success panel for the signed-in panel with no animation, and sends the "sign_share"
     * request. The response is not read here.
     */
    public void onEventMainThread(ShareResultEvent shareResultEvent) {
        LogUtil.i("majia", "onEventMainThread");
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        successLay.setVisibility(View.GONE);
        hadSingnIn.setVisibility(View.VISIBLE);
        NetRequest.getInstance().get(NI.Sign_Share_intgral("sign_share"),
                new RequestHandler(false) {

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

    /**
     * Note the argument order for ShareUtils.qqShare: link, title, picture, content. It differs
     * from the QQ Zone and WeChat helpers.
     */
    private void qqShare() {
        if (productShareBean != null) {
            String linkUrl = productShareBean.share_url_qq;
            String tittle = productShareBean.share_title_qq;
            String picUrl = productShareBean.share_pic_qq;
            String content = productShareBean.share_text_qq;
            ShareUtils.qqShare(this, linkUrl, tittle, picUrl, content);
        }
    }

    /**
     * QQ Zone takes a list of pictures, so the single QQ picture is wrapped in one. The argument
     * order is title, content, link, pictures.
     */
    private void QQZoneShare() {
        ArrayList<String> pics = new ArrayList<>();
        if (productShareBean != null) {
            pics.add(productShareBean.share_pic_qq);
            String tittle = productShareBean.share_title_qq;
            String content = productShareBean.share_text_qq;
            String linkUrl = productShareBean.share_url_qq;
            ShareUtils.QQZoneShare(this, tittle, content, linkUrl, pics);
        }
    }

    /**
     * Used for the WeiXinF option, which is logged with the WeChat Moments label. It passes the
     * same WeChat fields as weiXinShare, in the order title, content, picture, link.
     */
    private void weiXinShareF() {
        if (productShareBean != null) {
            String tittle = productShareBean.share_title_wx;
            String content = productShareBean.share_text_wx;
            String linkUrl = productShareBean.share_url_wx;
            String picUrl = productShareBean.share_pic_wx;
            ShareUtils.weiXinShareF(this, tittle, content, picUrl, linkUrl);
        }

    }

    /**
     * Used for the WeiXin option, which is logged with the WeChat friend label.
     */
    private void weiXinShare() {
        if (productShareBean != null) {
            String tittle = productShareBean.share_title_wx;
            String content = productShareBean.share_text_wx;
            String linkUrl = productShareBean.share_url_wx;
            String picUrl = productShareBean.share_pic_wx;
            ShareUtils.weiXinShare(this, tittle, content, picUrl, linkUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("majia", "onResume");
    }

    /**
     * All click handling sits in the per-view listeners set in setListener.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Starting swpAni fires its onAnimationStart, which resets the stop flags and calls signIn.
     * The request therefore goes out as the swing begins.
     */
    private void startSwap() {
        swpAni.start();
    }

    /**
     * smilAniSet is reused for every close. Old listeners must be removed first, or the end
     * handler of an earlier type would run as well. The shrink animators are then pointed at the
     * panel being closed.
     */
    private void dismissAni(final int type) {
        smilAniSet.removeAllListeners();
        switch (type) {
            case RULES_TYPE:
            case DATE_TYPE:
                smalX.setTarget(rulesAndDataLay);
                smalY.setTarget(rulesAndDataLay);
                break;
            case SUCCESS_TYPE:
                smalX.setTarget(successLay);
                smalY.setTarget(successLay);
                break;
        }

        smilAniSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                switch (type) {
                    case RULES_TYPE:
                    case DATE_TYPE:
                        rulesAndDataLay.setVisibility(View.GONE);
                        timeLay.setVisibility(View.GONE);
                        rulesLay.setVisibility(View.GONE);
                        break;
                    case SUCCESS_TYPE:
                        successLay.setVisibility(View.GONE);
                        hadSingnIn.setVisibility(View.VISIBLE);
                        break;
                }
                // Cleared for every type, which undoes the selection set when the calendar opens.
                watchDate.setSelected(false);

                // The tap panel comes back only while the user has not signed in today; otherwise
                // the screen stays on the signed-in or success view.
                if (!hadSignIn) {
                    rlBig.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        smilAniSet.start();
    }

    /**
     * bigAniSet is shared like smilAniSet, so its listeners are cleared and its grow animators are
     * pointed at the container or the success panel. Visibility is switched on at the start so the
     * view is seen while it scales from 0 to 1 with overshoot.
     */
    private void showAni(final int type) {
        bigAniSet.removeAllListeners();
        switch (type) {
            case RULES_TYPE:
            case DATE_TYPE:
                bigX.setTarget(rulesAndDataLay);
                bigY.setTarget(rulesAndDataLay);
                break;
            case SUCCESS_TYPE:
                bigX.setTarget(successLay);
                bigY.setTarget(successLay);
                break;
        }
        bigAniSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The tap panel is hidden as any panel opens; dismissAni restores it only if
                // hadSignIn is false.
                rlBig.setVisibility(View.GONE);
                switch (type) {
                    case RULES_TYPE:
                        rulesAndDataLay.setVisibility(View.VISIBLE);
                        rulesLay.setVisibility(View.VISIBLE);
                        break;
                    case DATE_TYPE:
                        rulesAndDataLay.setVisibility(View.VISIBLE);
                        timeLay.setVisibility(View.VISIBLE);
                        break;
                    case SUCCESS_TYPE:
                        successLay.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        bigAniSet.start();
    }

    /**
     * The swing moves swip down by the waing_line_waving_height dimension and back, 800 ms per leg
     * in REVERSE mode. The large repeat count keeps it going until onAnimationRepeat calls end().
     */
    private void initAnimation() {
        float f = getResources().getDimension(R.dimen.waing_line_waving_height);
        swpAni = ObjectAnimator.ofFloat(swip, "translationY", 0, f);

        swpAni.setRepeatMode(ObjectAnimator.REVERSE);
        swpAni.setRepeatCount(11111);
        swpAni.setDuration(800);
        swpAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flags are reset before signIn is called, so an earlier answer cannot leave
                // signInSwich true for a new run.
                swip.setVisibility(View.VISIBLE);
                aniSwitch = false;
                signInSwich = false;
                aniTimes = 0;
                isAni = true;
                ivTone.setImageURI(Uri.parse("res://drawable/2130838363"));
                signBg.setImageURI(Uri.parse("res://drawable/2130838347"));
                signIn();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // end() lands here. After a successful sign-in it opens the success panel. In
                // every other case, including an "error" reply or a failed request, it restores
                // the idle images and the user may tap again.
                if (hadSignIn) {
                    rlBig.setVisibility(View.GONE);
                    showAni(SUCCESS_TYPE);
                } else {
                    swip.setVisibility(View.GONE);
                    signBg.setImageURI(Uri.parse("res://drawable/2130838348"));
                    ivTone.setImageResource(R.drawable.icon_tone_no_activation);
                }
                isAni = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Each leg that finishes counts one repeat. The second repeat comes after two 800
                // ms legs (1600 ms), which is the earliest point the swing can stop. If the
                // response is slower, the swing stops at the first repeat after it.
                aniTimes++;
                if (aniTimes == 2) {
                    aniSwitch = true;
                }

                // stop only after at least two swings and once the sign-in request has answered
                if (aniSwitch && signInSwich) {
                    swpAni.end();
                }
            }
        });

        // The grow set runs scaleX and scaleY from 0 to 1 together with an OvershootInterpolator
        // over 500 ms. rulesAndDataLay is only the first target, since showAni retargets it each
        // time.
        bigAniSet = new AnimatorSet();
        bigX = ObjectAnimator.ofFloat(rulesAndDataLay, "scaleX", 0f, 1);
        bigY = ObjectAnimator.ofFloat(rulesAndDataLay, "scaleY", 0f, 1f);
        OvershootInterpolator oil = new OvershootInterpolator();
        bigX.setInterpolator(oil);
        bigY.setInterpolator(oil);
        bigAniSet.play(bigX).with(bigY);

        // The shrink set runs scaleX and scaleY from 1 to 0 together over 500 ms. dismissAni
        // retargets it the same way.
        smilAniSet = new AnimatorSet();
        bigAniSet.setDuration(500);
        smilAniSet.setDuration(500);
        smalX = ObjectAnimator.ofFloat(rulesAndDataLay, "scaleX", 1f, 0f);
        smalY = ObjectAnimator.ofFloat(rulesAndDataLay, "scaleY", 1f, 0f);
        smilAniSet.play(smalX).with(smalY);
    }

    /**
     * Fetches the sign log, stores its "data" object, merges the current month's days into the
     * calendar and may fill the rules list. It runs from initData and again after a successful
     * sign-in, so that today's mark appears.
     */
    private void getSignData() {
        NetRequest.getInstance().get(NI.Sign_Get_Sign_log(),
                new RequestHandler(false) {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        // When "data" is not a JSON object, nothing changes and dateJsonObject
                        // keeps its earlier value, which may still be null.
                        if (jsonObject.get("data").isJsonObject()) {
                            dateJsonObject = jsonObject.get("data").getAsJsonObject();
                            Gson gson = new Gson();
                            DateTime dateTime = DateTime.now();
                            // Only the current month is merged here; earlier months are merged as
                            // the user pages back with leftDate.
                            String mouth = dateTime.toString("yyyy-MM");
                            if (dateJsonObject.has(mouth)) {

                                Type time = new TypeToken<ArrayList<String>>() {
                                }.getType();
                                ArrayList<String> days = (ArrayList<String>) gson.fromJson(dateJsonObject.get(mouth), time);
                                // The contains check matters on the refetch after sign-in: days
                                // already present are skipped and only new ones such as today are
                                // added.
                                for (String day : days)
                                    if (!signInDates.contains(mouth + "-" + day))
                                        signInDates.add(mouth + "-" + day);
                            }
                            calendarLayout.setAllData(signInDates);
                            showTime.setText(calendarLayout.getDateTime().toString("yyyy-MM-dd"));

                            Type rulesType = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            // Server rules are used only when no rule rows exist yet. If the user
                            // opened the rules before this response, localRules stay. Once server
                            // rows are added, the rules click no longer inflates localRules.
                            if (ruleContent.getChildCount() == 0 && dateJsonObject.has("rule") && dateJsonObject.get("rule").isJsonArray()) {
                                ArrayList<String> rules = new Gson().fromJson(dateJsonObject.get("rule"), rulesType);
                                if (rules != null && rules.size() > 0) {
                                    for (int i = 0; i < rules.size(); i++) {
                                        View v = LayoutInflater.from(mActivity).inflate(R.layout.waving_dialog_item, ruleContent, false);
                                        TextView num = (TextView) v.findViewById(R.id.dia_num);
                                        TextView desc = (TextView) v.findViewById(R.id.tv_dialog_text);
                                        num.setText((i + 1) + "、");
                                        desc.setText(rules.get(i));
                                        ruleContent.addView(v);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    /**
     * Sends the sign-in request when the swing starts, and its outcome sets signInSwich and, on
     * success, hadSignIn, which the swing's end then reads.
     */
    private void signIn() {
        NetRequest.getInstance().get(NI.Sign_Sign_in(),
                new RequestHandler(true) {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // A reply whose "data" is not an object counts as answered but not signed
                        // in, so the swing ends back in the idle state.
                        if (!jsonObject.get("data").isJsonObject()) {
                            signInSwich = true;
                        } else {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            // A reply containing "error" still stores the signed-in flag, so the
                            // next visit opens on the signed-in panel. hadSignIn stays false, so
                            // this swing ends idle.
                            if (data.has("error")) {
                                SPManagement.getSPUtilInstance("waving_times").putBoolean(CommonUtils.getSignInSpKey(), true);
                            } else {
                                SPManagement.getSPUtilInstance("waving_times").putBoolean(CommonUtils.getSignInSpKey(), true);
                                // Refetching the log adds today to the calendar. cacheUserInfo is
                                // passed null, and hadSignIn is set so the swing's end opens the
                                // success panel.
                                getSignData();
                                UserInfoManage.getInstance().cacheUserInfo(null);
                                hadSignIn = true;
                                if (data.has("type") && data.has("num")) {
                                    // JsonElement.toString gives the JSON text, so a numeric 10
                                    // shows as 10 and a JSON string would keep its quotes.
                                    baodouNum.setText(data.get("num").toString());
                                }
                                if (data.has("share_num")) {
                                    shareNum.setText("分享可获得" + data.get("share_num").toString() + "宝豆");
                                }
                                if (data.has("letters") && data.get("letters").isJsonObject()) {
                                    // Fills the bean that every share channel reads; without
                                    // "letters" the share actions stay inert.
                                    productShareBean = gson.fromJson(data.get("letters"), ProductShareBean.class);
                                }
                            }
                            signInSwich = true;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Setting the flag here too lets the swing stop even when onSuccess is not
                        // reached. In that case hadSignIn is unchanged, so the end restores the
                        // idle view.
                        signInSwich = true;
                    }
                });

    }

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy so no ShareResultEvent reaches an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
