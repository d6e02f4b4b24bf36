/*
 * Shows a dialog-style screen for a command string passed in the intent: it loads the matching
 * red-packet data, renders it, and lets the user log in to claim it. getHongbaoData fetches the
 * data and, on code 1, fills either the shop-opening layout (showKaidian) or the red-packet layout
 * (showHongbao); both end by calling showView, which scales the content in. Login happens either
 * by phone number and verification code (QucickLoginClick to quickLogin) or by username and
 * password (normalLogin). A successful login calls getHongbaoData again, so the same cached
 * content view is refilled for the new state. Two SendCodeAgainHandler instances share the
 * activity's countdown fields and the tvGetCode, tvVoiceNy and tvVoiceCode views to run the resend
 * countdowns.
 */
package com.dravador.android.app.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.HongbaoBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.BindBDPushUtil;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.showphoto.BaseAnimatorListener;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

/**
 * 口令红包弹出Dialog
 */
public class GolableDialogActivity extends BaseActivity {
    /**
     * rlContent is the card that showDataAnimatorSet scales in. The loading, no-network and
     * bottom-close layouts are shown or hidden around it by the request callbacks and error
     * methods.
     */
    private RelativeLayout rlContent;
    private RelativeLayout rlLoadingLay;
    private RelativeLayout rlNoNetWorkLay;
    private RelativeLayout rlBottomColose;
    private TextView tvNoNetWork;
    private TextView tvNoNetWorkClose;
    private TextView tvNoNetWorkRetry;
    private RelativeLayout rl_root_view;
    private RelativeLayout rl_comtent;
    private TextView tvLoading;

    /**
     * Header views for the sender's avatar, nick name and first message. They are filled from the
     * response before the layout is chosen, so both layouts share them.
     */
    private ImageView ivPersinHeader;
    private TextView tvPersionName;
    private TextView tvPersionDesc;
    private TextView tvGetCode;
    private TextView tvVoiceNy;
    private TextView tvVoiceCode;
    /**
     * Countdown length in seconds for both code buttons. send_verify_code resets waiteTime or
     * voiceWaiteTime to this value on each send, and the handlers count it down once per second.
     */
    private int initWaiteTime = 60;
    private int waiteTime = initWaiteTime;
    private int voiceWaiteTime = initWaiteTime;
    private ScrollView scrollView;

    /**
     * Command string read from the "commend" intent extra. It is passed to both the red-packet
     * request and goShopping.
     */
    private String commend;
    /**
     * Cached inflated content views, one per layout. A reload after login rebinds the existing
     * view instead of adding another child to rl_comtent.
     */
    private View kaidianView;
    private View hongbaoView;
    /**
     * What-code of the countdown messages. handleMessage re-posts with the literal 798, which
     * equals this value, so removeMessages(MesWhat) in send_verify_code also cancels a running
     * countdown.
     */
    private final int MesWhat = 798;
    private final int EXCEPTION_T = 1;
    private final int CODE_ZERO_T = 2;

    /**
     * iniAni builds showDataAnimatorSet. The two login animator sets are built lazily on the first
     * switch in each direction and reused afterwards.
     */
    private AnimatorSet showDataAnimatorSet;
    private AnimatorSet normalLoginInAnimatorSet;
    private AnimatorSet quickLoginInAnimatorSet;
    /**
     * There are two handlers with separate counters: normalCodeHandler drives waiteTime and
     * tvGetCode, and nvoiceCodeHandler drives voiceWaiteTime and tvVoiceCode. They are created
     * during field initialisation, so the no-argument Handler constructor binds them to the looper
     * of the thread that constructs the activity.
     */
    private SendCodeAgainHandler normalCodeHandler = new SendCodeAgainHandler(GolableDialogActivity.this, false);
    private SendCodeAgainHandler nvoiceCodeHandler = new SendCodeAgainHandler(GolableDialogActivity.this, true);

    /**
     * Set to 0 when a red-packet request starts and to CODE_ZERO_T when the response code is not
     * 1. Only the CODE_ZERO_T value leads to showError.
     */
    private int resultType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_receive_hongbao;
    }

    @Override
    protected void initView() {
        // Sets the application-wide flag that marks this dialog as showing; onDestroy clears it.
        BBGZApplication.GolableDialogActivityIsOnShow = true;
        scrollView = (ScrollView) fViewById(R.id.scrollView);
        rl_root_view = (RelativeLayout) fViewById(R.id.rl_root_view);
        tvLoading = (TextView) fViewById(R.id.tv_loading);
        rlContent = (RelativeLayout) fViewById(R.id.rl_content);
        rlLoadingLay = (RelativeLayout) fViewById(R.id.rl_loading_lay);
        rlNoNetWorkLay = (RelativeLayout) fViewById(R.id.rl_no_network_lay);
        tvNoNetWork = (TextView) fViewById(R.id.tv_no_net_work);
        tvNoNetWorkClose = (TextView) fViewById(R.id.tv_cancle);
        tvNoNetWorkRetry = (TextView) fViewById(R.id.tv_retry);
        rlBottomColose = (RelativeLayout) fViewById(R.id.rl_bottom_close_lay);

        ivPersinHeader = (ImageView) fViewById(R.id.iv_persion_ava);
        tvPersionName = (TextView) fViewById(R.id.tv_persion_name);
        tvPersionDesc = (TextView) fViewById(R.id.tv_persion_desc);

        rl_comtent = (RelativeLayout) fViewById(R.id.rl_comtent);

        //内容数据动画
        iniAni();
    }

    /**
     * Builds a 600 ms scale from 0 to 1 on both axes for rlContent. Its start listener makes the
     * content visible and hides the loading layout, so the switch from loading to content happens
     * exactly when showView starts the animation.
     */
    private void iniAni() {
        ObjectAnimator x = ObjectAnimator.ofFloat(rlContent, "scaleX", 0f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(rlContent, "scaleY", 0f, 1f);
        showDataAnimatorSet = new AnimatorSet();
        showDataAnimatorSet.playTogether(x, y);
        showDataAnimatorSet.setDuration(600);
        showDataAnimatorSet.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                super.onAnimationStart(arg0);
                rlContent.setVisibility(View.VISIBLE);
                rlLoadingLay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Back presses are ignored. The dialog closes only through iv_close, the no-network cancel
     * button, or the close and shopping buttons set up for each result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initData() {
        // Reads the command, then inspects the clipboard. The network check and the request both
        // run inside the hasPrimaryClip branch.
        commend = getIntent().getStringExtra("commend");

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                ClipData cdText = clipboard.getPrimaryClip();
                // Only the first item of the clip is examined, and only when the clip is plain
                // text or HTML.
                ClipData.Item item = cdText.getItemAt(0);
                // 此处是TEXT文本信息
                if (item.getText() != null) {
                    // A clip whose text contains the app marker is replaced with an empty
                    // plain-text clip, so the marker text no longer sits on the clipboard.
                    if (item.getText().toString().contains("【隅田川APP】")) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("ss", ""));
                    }
                }
            }

            // When offline, shows the retry/cancel layout and hides the loading and bottom close
            // layouts. The retry button in setListener then calls getHongbaoData.
            if (!NetWorkUtil.isOnline()) {
                rlNoNetWorkLay.setVisibility(View.VISIBLE);
                rlLoadingLay.setVisibility(View.GONE);
                rlBottomColose.setVisibility(View.GONE);
            } else {
                //获取数据
                getHongbaoData();
            }
        }
    }

    /**
     * Starts the scale-in. showKaidian and showHongbao call it last, after the view has been
     * filled.
     */
    private void showView() {
        showDataAnimatorSet.start();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GolableDialogActivity.this.finish();
            }
        });

        tvNoNetWorkClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry hides the no-network layout before requesting. The request's onStart then shows
        // the loading layout again.
        tvNoNetWorkRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlNoNetWorkLay.setVisibility(View.GONE);
                getHongbaoData();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that initView set.
        BBGZApplication.GolableDialogActivityIsOnShow = false;
        // Cancels the requests started with mActivity as their context, which covers the
        // red-packet data requests.
        NetRequest.getInstance().cancelRequests(mActivity);
    }

    /**
     * 请求红包数据
     */
    private void getHongbaoData() {
        // The request is tied to mActivity as its context. onStart resets resultType and shows the
        // loading text. onSuccess parses the response envelope and picks a layout. onFailure, and
        // any exception thrown while parsing, fall back to showNoNetWorkError.
        NetRequest.getInstance().get(mActivity, NI.EndorSement_Get_Red_pocket(commend), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                resultType = 0;
                // Re-shows the loading and bottom close layouts, which the error paths may have
                // hidden after an earlier attempt.
                rlLoadingLay.setVisibility(View.VISIBLE);
                tvLoading.setText("你有一个口令，正在加载中...");
                rlBottomColose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody);
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                    // If "code" is missing, JsonObject.get returns null and getAsInt throws. The
                    // outer catch turns that into the network-error layout, as it does for
                    // malformed JSON.
                    int code = jsonObject.get("code").getAsInt();
                    // A code of 1 with a "data" object renders the packet. Any other code sets
                    // CODE_ZERO_T and shows the server's "msg".
                    if (1 == code) {
                        if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                            HongbaoBean hongbaoBean = null;
                            // A data object that does not match HongbaoBean is logged and leaves
                            // hongbaoBean null, so nothing is rendered.
                            try {
                                hongbaoBean = new Gson().fromJson(jsonObject.get("data"), HongbaoBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (hongbaoBean != null) {
                                // Avatar and nick name are set only when user_info is present;
                                // show_msg_1 is set either way.
                                if (hongbaoBean.user_info != null) {
                                    GlideUtil.setPersonHead(mActivity, ivPersinHeader, hongbaoBean.user_info.avatar);
                                    tvPersionName.setText(hongbaoBean.user_info.nick_name);
                                }
                                tvPersionDesc.setText(hongbaoBean.show_msg_1);

                                // normal_login "1" selects the shop-opening layout. Any other
                                // value, including null, selects the red-packet layout.
                                if ("1".equals((hongbaoBean.normal_login))) {
                                    // A new view is inflated when none is cached or rl_comtent has
                                    // no child. Otherwise the cached view is refilled, which is
                                    // what happens when getHongbaoData runs again after a login.
                                    if ((kaidianView == null || rl_comtent.getChildCount() < 1)) {
                                        kaidianView = View.inflate(mActivity, R.layout.lay_kaidian_item, null);
                                        rl_comtent.addView(kaidianView);
                                    }
                                    showKaidian(hongbaoBean, kaidianView);
                                } else {
                                    if (hongbaoView == null || rl_comtent.getChildCount() < 1) {
                                        hongbaoView = View.inflate(mActivity, R.layout.lay_hongbao_item, null);
                                        rl_comtent.addView(hongbaoView);
                                    }
                                    showHongbao(hongbaoBean, hongbaoView);
                                }
                            }
                        }
                    } else {
                        resultType = CODE_ZERO_T;
                    }

                    // Example: {"code":0,"msg":"expired"} sets CODE_ZERO_T and shows "expired".
                    // {"code":0} with no msg passes an empty string, so showError shows its
                    // default text.
                    if (resultType == CODE_ZERO_T) {
                        String sss = "";
                        if (jsonObject.has("msg")) {
                            sss = jsonObject.get("msg").getAsString();
                        }
                        showError(sss);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showNoNetWorkError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNoNetWorkError();
            }
        });
    }

    /**
     * 后台数据错误
     */
    private void showError(String s) {
        // The message is written into tvLoading and rlContent is hidden. The error therefore
        // appears in the loading layout that onStart made visible.
        if (TextUtils.isEmpty(s)) {
            tvLoading.setText("哎哟喂，被挤爆啦，请稍后重试");
        } else {
            tvLoading.setText(s);
        }
        rlContent.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误
     */
    private void showNoNetWorkError() {
        // Shows only the no-network layout, leaving retry and cancel as the controls, and hides
        // the loading, bottom close and content layouts.
        tvNoNetWork.setText("亲，网络不给力哦…");
        rlNoNetWorkLay.setVisibility(View.VISIBLE);
        rlLoadingLay.setVisibility(View.GONE);
        rlBottomColose.setVisibility(View.GONE);
        rlContent.setVisibility(View.GONE);
    }

    /**
     * 开店数据显示
     */
    private void showKaidian(HongbaoBean hongbaoBean, View v) {
        // Fills the shop-opening layout according to msg_code. Code 100 shows show_msg_2 and binds
        // phone-code login to tvLogin. Code 103 hides the login inputs and turns tvLogin into a
        // go-shopping button. Code 200 hides them and turns tvLogin into a close button. Any other
        // code leaves the layout's defaults. The code buttons, the login-method toggles and the
        // scale-in are set up whatever the code.
        TextView desc2 = (TextView) v.findViewById(R.id.tv_persion_desc2);
        TextView loginSuccess = (TextView) v.findViewById(R.id.tv_normal_success);
        RelativeLayout rlQuckLogin = (RelativeLayout) v.findViewById(R.id.ssssss);
        RelativeLayout rlNormalLogin = (RelativeLayout) v.findViewById(R.id.dddddd);

        EditText etPhoneNum = (EditText) v.findViewById(R.id.et_phonenum);//手机号
        EditText etPhoneCode = (EditText) v.findViewById(R.id.et_phone_code);
        // These three views are stored in activity fields because the countdown handlers update
        // them. Each render repoints the fields to the views of the layout just filled.
        tvGetCode = (TextView) v.findViewById(R.id.tv_phone_code);
        tvVoiceNy = (TextView) v.findViewById(R.id.tv_voice_nty);
        tvVoiceCode = (TextView) v.findViewById(R.id.tv_voice);

        EditText etUserl = (EditText) v.findViewById(R.id.et_user_name);
        EditText etPassword = (EditText) v.findViewById(R.id.et_pasword);

        TextView tvDefferent = (TextView) v.findViewById(R.id.tv_defferent_people);
        TextView tvLogin = (TextView) v.findViewById(R.id.tv_login);
        TextView tvQuickLogin = (TextView) v.findViewById(R.id.tv_quick_login);
        TextView tvNormalLogin = (TextView) v.findViewById(R.id.tv_normal_login);
        LinearLayout llLoginLay = (LinearLayout) v.findViewById(R.id.ll_login_lay);

        if (100 == hongbaoBean.msg_code) {
            desc2.setVisibility(View.VISIBLE);
            desc2.setText(hongbaoBean.show_msg_2);
            tvLogin.setVisibility(View.VISIBLE);
            tvDefferent.setVisibility(View.GONE);
            // Starts with phone-code login. The EditText arguments select the first
            // QucickLoginClick constructor.
            tvLogin.setOnClickListener(new QucickLoginClick(etPhoneNum, etPhoneCode));
        } else if (103 == hongbaoBean.msg_code) {
            desc2.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            tvDefferent.setVisibility(View.GONE);
            rlQuckLogin.setVisibility(View.GONE);
            rlNormalLogin.setVisibility(View.GONE);
            llLoginLay.setVisibility(View.GONE);

            loginSuccess.setVisibility(View.VISIBLE);
            loginSuccess.setText(hongbaoBean.show_msg_2);
            tvLogin.setText("去购物成为代言人");
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goShopping sends its request before finish() closes the dialog.
                    goShopping();
                    finish();
                }
            });
        } else if (200 == hongbaoBean.msg_code) {
            desc2.setVisibility(View.GONE);
            tvDefferent.setVisibility(View.GONE);
            rlQuckLogin.setVisibility(View.GONE);
            rlNormalLogin.setVisibility(View.GONE);
            loginSuccess.setVisibility(View.VISIBLE);
            loginSuccess.setText(hongbaoBean.show_msg_2);
            llLoginLay.setVisibility(View.GONE);
            rlBottomColose.setVisibility(View.GONE);
            tvLogin.setText("关闭");
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // An empty phone number gets a toast and a shake of the field. Otherwise an SMS code is
        // requested and its countdown starts.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(sName)) {
                    ToastAlone.show(mApplication, "请输入手机号");
                    Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                    etPhoneNum.startAnimation(shake);
                } else {
                    send_verify_code(sName, false);
                }
            }
        });

        tvVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(sName)) {
                    ToastAlone.show(mApplication, "请输入手机号");
                    Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                    etPhoneNum.startAnimation(shake);
                } else {
                    send_verify_code(sName, true);
                }
            }
        });

        //切换登录方式
        tvQuickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only when the tapped method is not already visible, so tapping the
                // active method does nothing.
                if (rlQuckLogin.getVisibility() != View.VISIBLE) {
                    swichLoginInputSty(rlQuckLogin, rlNormalLogin, tvLogin, etUserl, etPassword, etPhoneNum, etPhoneCode);
                }
            }
        });

        tvNormalLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlNormalLogin.getVisibility() != View.VISIBLE) {
                    swichLoginInputSty(rlQuckLogin, rlNormalLogin, tvLogin, etUserl, etPassword, etPhoneNum, etPhoneCode);
                }
            }
        });

        //显示动画
        showView();
    }

    /**
     * Swaps the visible login form with a fade and rebinds tvLogin. The form that is visible now
     * fades out. When that fade ends it is set to GONE and the other form to VISIBLE, and then the
     * other form fades in. If the matching set is already running, the call does nothing and
     * tvLogin keeps its current listener.
     */
    private void swichLoginInputSty(final RelativeLayout rlQuckLogin, final RelativeLayout rlNormalLogin, TextView tvLogin, final EditText userName, final EditText password, final EditText phoneNum, final EditText phoneCode) {
        if (rlQuckLogin.getVisibility() == View.VISIBLE) {
            if (normalLoginInAnimatorSet == null) {
                ObjectAnimator quckOut = ObjectAnimator.ofFloat(rlQuckLogin, "alpha", 1, 0);
                quckOut.addListener(new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlQuckLogin.setVisibility(View.GONE);
                        rlNormalLogin.setVisibility(View.VISIBLE);
                    }
                });
                ObjectAnimator NormalIn = ObjectAnimator.ofFloat(rlNormalLogin, "alpha", 0, 1);
                normalLoginInAnimatorSet = new AnimatorSet();
                // The set's duration applies to each child. Played one after the other, a full
                // switch takes about 400 ms.
                normalLoginInAnimatorSet.setDuration(200);
                normalLoginInAnimatorSet.playSequentially(quckOut, NormalIn);
            }
            if (!normalLoginInAnimatorSet.isRunning()) {
                normalLoginInAnimatorSet.start();

                // Username/password login. An empty username or password gets a toast and a shake
                // of that field; otherwise normalLogin runs.
                tvLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sName = userName.getText().toString().trim();
                        String sPassW = password.getText().toString().trim();
                        if (TextUtils.isEmpty(sName)) {
                            ToastAlone.show(null, "请输入用户名");
                            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                            userName.startAnimation(shake);
                        } else if (TextUtils.isEmpty(sPassW)) {
                            ToastAlone.show(null, "请输入密码");
                            Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                            password.startAnimation(shake);
                        } else {
                            normalLogin(sName, sPassW);
                        }
                    }
                });
            }

        } else {
            // Reverse direction. The animator named NormalIn fades rlNormalLogin out first and
            // swaps the visibilities when it ends; then quckOut fades rlQuckLogin in.
            if (quickLoginInAnimatorSet == null) {
                ObjectAnimator quckOut = ObjectAnimator.ofFloat(rlQuckLogin, "alpha", 0, 1);
                ObjectAnimator NormalIn = ObjectAnimator.ofFloat(rlNormalLogin, "alpha", 1, 0);
                NormalIn.addListener(new BaseAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlQuckLogin.setVisibility(View.VISIBLE);
                        rlNormalLogin.setVisibility(View.GONE);
                    }
                });
                quickLoginInAnimatorSet = new AnimatorSet();
                quickLoginInAnimatorSet.setDuration(200);
                quickLoginInAnimatorSet.playSequentially(NormalIn, quckOut);
            }
            if (!quickLoginInAnimatorSet.isRunning()) {
                quickLoginInAnimatorSet.start();

                // Returns tvLogin to phone-code login, again with the EditText constructor.
                tvLogin.setOnClickListener(new QucickLoginClick(phoneNum, phoneCode));
            }

        }
    }

    /**
     * 发红包数据显示
     */
    private void showHongbao(HongbaoBean hongbaoBean, View v) {
        // Fills the red-packet layout. show_msg_2 goes to desc2 with each red_str entry coloured
        // red, and the amount and a preset mobile number come from ext. msg_code picks the state:
        // 100, 101 and 102 keep phone-code login on tvLogin (102 also shows msg); 103 shows
        // show_msg_3 and show_msg_4 with a go-shopping button; 200 shows them with a close button.
        TextView desc2 = (TextView) v.findViewById(R.id.tv_persion_desc2);
        TextView loginSuccess = (TextView) v.findViewById(R.id.tv_normal_success);
        TextView loginSuccess2 = (TextView) v.findViewById(R.id.tv_normal_success_two);
        RelativeLayout rlSussecc = (RelativeLayout) v.findViewById(R.id.rl_normal_hongb_success_lay);
        RelativeLayout rlQuckLogin = (RelativeLayout) v.findViewById(R.id.ssssss);

        RelativeLayout rllayout = (RelativeLayout) v.findViewById(R.id.rl_hh);

        TextView tvHongbaoMoney = (TextView) v.findViewById(R.id.tv_hongbao_money);
        // Declared as TextView, so the QucickLoginClick calls below select the TextView
        // constructor and read the number from tvPhoneNum. The number is prefilled from
        // ext.mobile.
        TextView etPhoneNum = (TextView) v.findViewById(R.id.et_phonenum);
        EditText etPhoneCode = (EditText) v.findViewById(R.id.et_phone_code);
        tvGetCode = (TextView) v.findViewById(R.id.tv_phone_code);
        tvVoiceNy = (TextView) v.findViewById(R.id.tv_voice_nty);
        tvVoiceCode = (TextView) v.findViewById(R.id.tv_voice);

        TextView tvDefferent = (TextView) v.findViewById(R.id.tv_defferent_people);
        TextView tvLogin = (TextView) v.findViewById(R.id.tv_login);

        // A null show_msg_2 becomes empty span text, and the colouring below is then skipped.
        SpannableString spannableString = new SpannableString(hongbaoBean.show_msg_2 == null ? "" : hongbaoBean.show_msg_2);
        if (hongbaoBean.red_str != null && hongbaoBean.red_str.size() > 0
                && !TextUtils.isEmpty(hongbaoBean.show_msg_2)) {
            // Only the first occurrence of each entry is coloured. Example: show_msg_2 "领取5元红包"
            // with red_str ["5元"] gives start 2 and end 4, so "5元" turns red. An entry that does
            // not occur in the text is skipped.
            for (String s : hongbaoBean.red_str) {
                if (hongbaoBean.show_msg_2.contains(s)) {
                    int start = hongbaoBean.show_msg_2.indexOf(s);
                    int end = start + s.length();
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        desc2.setText(spannableString);

        // Without ext, the amount reads "0元" and the phone field keeps its layout default. With
        // ext.amount 5 it reads "5元".
        String ss = "0元";
        if (hongbaoBean.ext != null) {
            ss = hongbaoBean.ext.amount + "元";
            etPhoneNum.setText(hongbaoBean.ext.mobile);
        }
        tvHongbaoMoney.setText(ss);

        if (100 == hongbaoBean.msg_code) {
            tvDefferent.setVisibility(View.GONE);
            tvLogin.setOnClickListener(new QucickLoginClick(etPhoneNum, etPhoneCode));
        } else if (101 == hongbaoBean.msg_code) {
            tvDefferent.setVisibility(View.GONE);
            tvLogin.setOnClickListener(new QucickLoginClick(etPhoneNum, etPhoneCode));
        } else if (102 == hongbaoBean.msg_code) {
            tvDefferent.setText(hongbaoBean.msg);
            tvDefferent.setVisibility(View.VISIBLE);
            tvLogin.setOnClickListener(new QucickLoginClick(etPhoneNum, etPhoneCode));
        } else if (103 == hongbaoBean.msg_code) {
            tvDefferent.setVisibility(View.GONE);
            rlQuckLogin.setVisibility(View.GONE);
            rlSussecc.setVisibility(View.VISIBLE);
            loginSuccess.setVisibility(View.VISIBLE);
            loginSuccess.setText(hongbaoBean.show_msg_3);

            loginSuccess2.setVisibility(View.VISIBLE);
            loginSuccess2.setText(hongbaoBean.show_msg_4);
            tvLogin.setText("去购物成为代言人");
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goShopping();
                    finish();
                }
            });
        } else if (200 == hongbaoBean.msg_code) {
            rlQuckLogin.setVisibility(View.GONE);
            rlSussecc.setVisibility(View.VISIBLE);
            loginSuccess.setVisibility(View.VISIBLE);
            loginSuccess2.setVisibility(View.VISIBLE);
            loginSuccess.setText(hongbaoBean.show_msg_3);
            loginSuccess2.setText(hongbaoBean.show_msg_4);
            // Within this method only state 200 hides the bottom close layout; tvLogin acts as the
            // close button instead.
            rlBottomColose.setVisibility(View.GONE);
            tvLogin.setText("关闭");
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Same code-button checks as in showKaidian, applied to the prefilled or typed number.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(sName)) {
                    ToastAlone.show(mApplication, "请输入手机号");
                    Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                    etPhoneNum.startAnimation(shake);
                } else {
                    send_verify_code(sName, false);
                }
            }
        });

        tvVoiceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = etPhoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(sName)) {
                    ToastAlone.show(mApplication, "请输入手机号");
                    Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                    etPhoneNum.startAnimation(shake);
                } else {
                    send_verify_code(sName, true);
                }
            }
        });

        //显示动画
        showView();
    }

    /**
     * Counts a code button down once per second. The class is static and holds the activity only
     * through a WeakReference, so pending delayed messages do not reference the activity directly.
     * codeType fixes which button an instance serves: true for voice, false for SMS.
     */
    private static class SendCodeAgainHandler extends Handler {
        private final WeakReference<GolableDialogActivity> mActivity;
        private final WeakReference<Boolean> codeType;

        private SendCodeAgainHandler(GolableDialogActivity act, boolean codeType) {
            super();
            this.mActivity = new WeakReference<GolableDialogActivity>(act);
            this.codeType = new WeakReference<Boolean>(codeType);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the tick when either weak reference has been cleared; no further tick is
            // posted.
            if (mActivity.get() == null || codeType.get() == null) {
                return;
            }

            // Each tick decrements the counter, and while it stays above 0 the next tick is posted
            // 1 s later. For voice, the first tick while the button is enabled disables it, greys
            // it and shows the calling texts. At 0 the button is re-enabled, turned pink and given
            // back its original texts.
            if (codeType.get()) {//语音验证码
                mActivity.get().voiceWaiteTime--;
                if (mActivity.get().voiceWaiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    if (mActivity.get().tvVoiceCode.isEnabled()) {
                        mActivity.get().tvVoiceCode.setEnabled(false);
                        mActivity.get().tvVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.black_6));
                        mActivity.get().tvVoiceCode.setText("请注意接听");
                        mActivity.get().tvVoiceNy.setText("电话拨打中...");
                    }
                } else {
                    if (!mActivity.get().tvVoiceCode.isEnabled()) {
                        mActivity.get().tvVoiceCode.setTextColor(mActivity.get().getResources().getColor(R.color.v_2_0_pink));
                        mActivity.get().tvVoiceCode.setEnabled(true);
                        mActivity.get().tvVoiceCode.setText("免费语音获取");
                        mActivity.get().tvVoiceNy.setText("收不到验证码？使用");
                    }
                }
            } else {//正常验证码
                // For SMS, the label shows the remaining seconds on every tick. Example: after a
                // send, the immediate first message takes waiteTime from 60 to 59 and shows
                // "再次获取(59s)". After 59 delayed ticks it reaches 0 and the button is re-enabled as
                // "重新发送", about 59 s after the tap.
                mActivity.get().waiteTime--;
                if (mActivity.get().waiteTime > 0) {
                    sendEmptyMessageDelayed(798, 1000);
                    if (mActivity.get().tvGetCode.isEnabled()) {
                        mActivity.get().tvGetCode.setEnabled(false);
                    }
                    mActivity.get().tvGetCode.setText("再次获取(" + mActivity.get().waiteTime + "s)");
                } else {
                    if (!mActivity.get().tvGetCode.isEnabled()) {
                        mActivity.get().tvGetCode.setEnabled(true);
                    }
                    mActivity.get().tvGetCode.setText("重新发送");
                }
            }
        }
    }

    /**
     * 发送验证码（短信或语音），并开始倒计时
     */
    private void send_verify_code(String username, boolean is_voice_code) {
        // When offline, shows a toast only: no countdown and no request.
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
        } else {
            if (is_voice_code) {//语音验证码
                // Resets the counter and removes any queued tick first, so a repeated send
                // restarts a single countdown rather than running two on the same handler.
                voiceWaiteTime = initWaiteTime;
                if (nvoiceCodeHandler.hasMessages(MesWhat)) {
                    nvoiceCodeHandler.removeMessages(MesWhat);
                }
                // The first tick is posted with no delay, so the button is disabled before the
                // request is sent.
                nvoiceCodeHandler.sendEmptyMessage(MesWhat);
            } else {//正常验证码
                waiteTime = initWaiteTime;
                if (normalCodeHandler.hasMessages(MesWhat)) {
                    normalCodeHandler.removeMessages(MesWhat);
                }
                normalCodeHandler.sendEmptyMessage(MesWhat);
            }

            // The request carries the number and whether the code is delivered by voice call. Its
            // callbacks are empty, so the countdown runs whatever the server answers.
            NetRequest.getInstance().post(NI.User_Send_Quick_Login_code(username, is_voice_code), new RequestHandler(true) {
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

    /**
     * Click handler for phone-code login. The constructor is chosen at compile time by the
     * argument's static type: an EditText selects the first, a TextView the second. Exactly one of
     * etPhoneNum and tvPhoneNum is then set, and onClick reads the number from the set one.
     */
    private class QucickLoginClick implements View.OnClickListener {
        private EditText etPhoneNum;
        private EditText etPhoneCode;
        private TextView tvPhoneNum;

        public QucickLoginClick(EditText etPhoneNum, EditText etPhoneCode) {
            this.etPhoneNum = etPhoneNum;
            this.etPhoneCode = etPhoneCode;
        }

        public QucickLoginClick(TextView tvPhoneNum, EditText etPhoneCode) {
            this.tvPhoneNum = tvPhoneNum;
            this.etPhoneCode = etPhoneCode;
        }

        @Override
        public void onClick(View v) {
            String sCode = etPhoneCode.getText().toString().trim();
            String sName = "";
            if (tvPhoneNum == null) {
                sName = etPhoneNum.getText().toString().trim();
            } else {
                sName = tvPhoneNum.getText().toString().trim();
            }
            // Checks the number first, then the code. Each empty field gets a toast and a shake;
            // quickLogin starts only when both are filled.
            if (TextUtils.isEmpty(sName)) {
                ToastAlone.show(mApplication, "请输入手机号");
                Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                (tvPhoneNum == null ? etPhoneNum : tvPhoneNum).startAnimation(shake);
            } else if (TextUtils.isEmpty(sCode)) {
                ToastAlone.show(mApplication, "请输入验证码");
                Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake_ani);
                etPhoneCode.startAnimation(shake);
            } else {
                quickLogin(sName, sCode);
            }
        }
    }

    /**
     * 快速登录请求
     */
    private void quickLogin(final String sName, final String sCode) {
        // When offline, shows a toast only. When online, posts the quick-login request; loading is
        // shown in onStart and hidden in onFinish.
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
        } else {

            NetRequest.getInstance().post(NI.User_User_Quick_login(sName, sCode), new RequestHandler(true) {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        Gson g = new Gson();
                        JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                        int code = jsonObject.get("code").getAsInt();
                        // On code 1, if the person guide has not been shown, sets the first-login
                        // flag. It then saves the returned user and fetches user info. The
                        // callback sets static refresh flags, binds push, posts the login event
                        // and finally calls getHongbaoData, so the dialog re-renders in the
                        // logged-in state. Other codes do nothing beyond the loading dismissal in
                        // onFinish.
                        if (1 == code) {
                            boolean isShow = SPManagement.getSPUtilInstance("bbgz").getBoolean("is_show_persion_guide", false);
                            if (!isShow) {
                                boolean isFirstLogin = SPManagement.getSPUtilInstance("bbgz").getBoolean("is_first_persion_login", false);
                                if (!isFirstLogin) {
                                    SPManagement.getSPUtilInstance("bbgz").putBoolean("is_first_persion_login", true);
                                }
                            }
                            JsonElement data = jsonObject.get("data");
                            User_User_login userinfo = new Gson().fromJson(data, User_User_login.class);
                            // The quick-login user is saved with saveLoginUserQuick and no
                            // credentials, whereas normalLogin also passes username and password.
                            UserInfoManage.getInstance().saveLoginUserQuick(userinfo);
                            UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                                @Override
                                public void success(UserInfo userInfo) {
                                    dismissLoading();
                                    MobclickAgent.onEvent(mApplication, "login_click", ImmutableMap.of("click_num", "登录成功"));
                                    SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login",false);
                                    UserLoginAndExitEvent uae = new UserLoginAndExitEvent();
                                    BBGZApplication.shoppingCarRefresh = true;
                                    CommodityActivity.isNeedRefresh = true;
                                    BBGZApplication.INDEX_ZHUYANG_LOGIN = true;
                                    //绑定百度推送
                                    BindBDPushUtil.bind(mActivity);
                                    uae.setLogin(true);
                                    EventBus.getDefault().post(uae);

                                    getHongbaoData();
                                }
                            });
                        }
                    } catch (Exception e) {
                        ToastAlone.show(mApplication, "数据异常");
                    }
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });

        }
    }

    /**
     * 普通登录请求
     */
    private void normalLogin(final String userName, final String passWord) {
        // Same flow as quickLogin, but with username and password. The user is saved through
        // saveUserInfoFromLogin together with the credentials.
        NetRequest.getInstance().post(NI.User_User_login(userName, passWord), new RequestHandler(true) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("** BaseActivity ** response received");
                try {
                    Gson g = new Gson();
                    JsonObject jsonObject = g.fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {
                        boolean isShow = SPManagement.getSPUtilInstance("bbgz").getBoolean("is_show_persion_guide", false);
                        if (!isShow) {
                            boolean isFirstLogin = SPManagement.getSPUtilInstance("bbgz").getBoolean("is_first_persion_login", false);
                            if (!isFirstLogin) {
                                SPManagement.getSPUtilInstance("bbgz").putBoolean("is_first_persion_login", true);
                            }
                        }
                        JsonElement data = jsonObject.get("data");
                        User_User_login userinfo = new Gson().fromJson(data, User_User_login.class);
                        UserInfoManage.getInstance().saveUserInfoFromLogin(userinfo, userName, passWord);
                        UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                            @Override
                            public void success(UserInfo userInfo) {
                                dismissLoading();
                                MobclickAgent.onEvent(mApplication, "login_click", ImmutableMap.of("click_num", "登录成功"));
                                SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login",false);
                                //更新事件 ShoppingCar 需要更新数据
                                UserLoginAndExitEvent uae = new UserLoginAndExitEvent();
                                // Sets the same static refresh flags and posts the same login
                                // event as quickLogin.
                                BBGZApplication.shoppingCarRefresh = true;
                                CommodityActivity.isNeedRefresh = true;
                                BBGZApplication.INDEX_ZHUYANG_LOGIN = true;
                                //绑定百度推送
                                BindBDPushUtil.bind(mActivity);
                                uae.setLogin(true);
                                EventBus.getDefault().post(uae);

                                // Reloads the packet so the cached content view is refilled for
                                // the logged-in state.
                                getHongbaoData();
                            }
                        });
                    }
                } catch (Exception e) {
                    ToastAlone.show(mApplication, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }


    /**
     * 直接购物去
     */
    private void goShopping() {
        // Sends the command to the shopping endpoint and ignores the response. It is started with
        // the application context rather than mActivity, so it is not among the requests that
        // onDestroy cancels by mActivity once the callers' finish() runs.
        UrlParamsBean url = NI.EndorSement_Go_shopping(commend);
        NetRequest.getInstance().get(mApplication, url, new RequestHandler(false) {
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
