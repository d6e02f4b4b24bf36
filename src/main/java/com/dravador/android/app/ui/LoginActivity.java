/*
 * Signs a user in by one of two modes toggled on the screen, password or SMS code, and also offers
 * WeChat sign-in and links to registration and password recovery. Asking for a code starts a
 * 60-second countdown, driven by CodeHandler ticks, that keeps the send button disabled. Both
 * login modes go through requestLogin. Its answer is saved and the profile cached, and only then
 * does onLoginSuccess return RESULT_OK. notifyLogin is shared with the registration flow, so any
 * sign-in refreshes the same app state.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.BindBDPushUtil;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * Sign-in: by phone and password, or by phone and an SMS code. Leads to registration and to the
 * forgotten-password flow. On success the user is saved, the profile cached, the login event
 * posted, and RESULT_OK returned to the caller.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the resend countdown; the send button is re-enabled after this many one-second
     * ticks.
     */
    private static final int CODE_WAIT_SECONDS = 60;
    /**
     * The what of each countdown message; onDestroy removes messages with this code.
     */
    private static final int MSG_CODE_TICK = 901;

    private TitleLayout title;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etCode;
    private LinearLayout llPassword;
    private LinearLayout llCode;
    private TextView tvSendCode;
    private TextView tvLogin;
    private TextView tvSwitchMode;
    private TextView tvForget;
    private TextView tvWeixin;

    /**
     * true: phone + SMS code, false: phone + password.
     */
    private boolean quickMode;
    /**
     * Set when the user leaves for registration, so onResume can tell a return from it.
     */
    private boolean waitingForRegister;
    /**
     * Seconds left before another code may be requested; CodeHandler counts it down.
     */
    private int waitSeconds;
    private Handler codeHandler = new CodeHandler(this);

    /**
     * Runs the countdown on the main thread. It holds the activity through a WeakReference, so a
     * pending tick does not keep a finished activity reachable; a tick that finds it collected
     * does nothing.
     */
    private static class CodeHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        private CodeHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            if (activity == null || msg.what != MSG_CODE_TICK) {
                return;
            }
            // Each tick takes one second off and posts the next tick. Starting from 60, the text
            // reads 59 after the first second; the 60th tick reaches 0, stops posting and restores
            // the button.
            activity.waitSeconds--;
            if (activity.waitSeconds > 0) {
                activity.tvSendCode.setText(activity.waitSeconds + "秒后重发");
                sendEmptyMessageDelayed(MSG_CODE_TICK, 1000);
            } else {
                activity.tvSendCode.setEnabled(true);
                activity.tvSendCode.setText("获取验证码");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_login;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etCode = (EditText) findViewById(R.id.et_login_code);
        llPassword = (LinearLayout) findViewById(R.id.ll_login_password);
        llCode = (LinearLayout) findViewById(R.id.ll_login_code);
        tvSendCode = (TextView) findViewById(R.id.tv_login_send_code);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvSwitchMode = (TextView) findViewById(R.id.tv_login_switch_mode);
        tvForget = (TextView) findViewById(R.id.tv_login_forget);
        tvWeixin = (TextView) findViewById(R.id.tv_login_weixin);
    }

    @Override
    protected void initData() {
        title.setTitleName("登录");
        title.setRightText("注册");
        showMode();
    }

    @Override
    protected void setListener() {
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cleared afterwards, so any later resume with a logged-in user also closes
                // this screen.
                waitingForRegister = true;
                startActivity(new Intent(mActivity, RegisterActivity.class));
            }
        });
        tvSwitchMode.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching only changes which input row shows; text typed in the hidden row stays.
        if (id == R.id.tv_login_switch_mode) {
            quickMode = !quickMode;
            showMode();
        } else if (id == R.id.tv_login_forget) {
            // Whatever is typed, empty included, goes along; no phone check runs first.
            startActivity(new Intent(mActivity, FindPasswordActivity.class)
                    .putExtra("phone_num", etPhone.getText().toString().trim()));
        } else if (id == R.id.tv_login_send_code) {
            sendQuickLoginCode();
        } else if (id == R.id.tv_login) {
            login();
        } else if (id == R.id.tv_login_weixin) {
            weixinLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration logs the new user in; the caller then gets the same answer as a login.
        if (waitingForRegister && UserInfoManage.getInstance().isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the views after the activity is gone.
        codeHandler.removeMessages(MSG_CODE_TICK);
        super.onDestroy();
    }

    /**
     * Asks WeChat for a sign-in code (WXEntryActivity keeps it in BBGZApplication.WX_CODE); without
     * WeChat on the phone the user is told so and nothing else happens.
     */
    private void weixinLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, C.WeiXin.APP_ID, false);
        if (!api.isWXAppInstalled()) {
            ToastAlone.show(mActivity, "您还没有安装微信，请先安装微信客户端");
            return;
        }
        // The app id is registered with WeChat before the auth request is sent.
        api.registerApp(C.WeiXin.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state with its answer, so the result can be matched to this request.
        req.state = "bbgz_login";
        if (!api.sendReq(req)) {
            ToastAlone.show(mActivity, "微信登录失败");
        }
    }

    /**
     * Exactly one of the password and code rows is visible, and the switch text offers the other
     * mode.
     */
    private void showMode() {
        llPassword.setVisibility(quickMode ? View.GONE : View.VISIBLE);
        llCode.setVisibility(quickMode ? View.VISIBLE : View.GONE);
        tvSwitchMode.setText(quickMode ? "使用密码登录" : "使用短信验证码登录");
    }

    /**
     * Used by both code sending and SMS login. The number must be 11 digits starting with 1:
     * "12345678901" passes, while "2345678901" (10 digits) and "+8612345678901" fail. Being
     * offline is refused too, each case with its own toast.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("1\\d{10}")) {
            ToastAlone.show(mActivity, "请输入正确的手机号码");
            return false;
        }
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
            return false;
        }
        return true;
    }

    private void sendQuickLoginCode() {
        String phone = etPhone.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        // The countdown starts before the request is sent and runs whatever the answer is, which
        // blocks repeat taps for 60 seconds.
        tvSendCode.setEnabled(false);
        waitSeconds = CODE_WAIT_SECONDS;
        tvSendCode.setText(waitSeconds + "秒后重发");
        codeHandler.sendEmptyMessageDelayed(MSG_CODE_TICK, 1000);
        NetRequest.getInstance().post(mActivity, NI.User_Send_Quick_Login_code(phone, false), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                ToastAlone.show(mActivity, "验证码已发送");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void login() {
        final String phone = etPhone.getText().toString().trim();
        // Only the SMS mode needs a well-formed phone number and a network check; password mode
        // accepts any non-empty name and skips the online check.
        if (quickMode && !checkPhone(phone)) {
            return;
        }
        if (!quickMode && TextUtils.isEmpty(phone)) {
            // The password login takes the account name or the mobile number.
            ToastAlone.show(mActivity, "请输入手机号或用户名");
            return;
        }
        if (quickMode) {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastAlone.show(mActivity, "请输入验证码");
                return;
            }
            // Passing null as the password makes requestLogin take the quick-login save path.
            requestLogin(NI.User_User_Quick_login(phone, code), phone, null);
        } else {
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastAlone.show(mActivity, "请输入密码");
                return;
            }
            requestLogin(NI.User_User_login(phone, password), phone, password);
        }
    }

    /**
     * password is null for the SMS-code login.
     */
    private void requestLogin(UrlParamsBean urlParamsBean, final String userName, final String password) {
        // Only the onDone path is handled here; other outcomes are left to SubmitHandler.
        NetRequest.getInstance().post(mActivity, urlParamsBean, new SubmitHandler(mActivity, true) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                JsonElement data = jsonObject.get("data");
                User_User_login userinfo = new Gson().fromJson(data, User_User_login.class);
                // Null marks the SMS login, which has no password to store; the password login
                // stores the name and password with the answer.
                if (password == null) {
                    UserInfoManage.getInstance().saveLoginUserQuick(userinfo);
                } else {
                    UserInfoManage.getInstance().saveUserInfoFromLogin(userinfo, userName, password);
                }
                // onLoginSuccess runs only from the success callback of the profile cache call.
                UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                    @Override
                    public void success(UserInfo userInfo) {
                        onLoginSuccess();
                    }
                });
            }
        });
    }

    private void onLoginSuccess() {
        dismissLoading();
        // Marks the session as not a third-party sign-in.
        SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login", false);
        notifyLogin(mActivity);
        ToastAlone.show(mActivity, "登录成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * What every sign-in in the app tells the rest of it: the cart, the product page and the home
     * page refresh, the push channel is bound to the user, and the login event is posted.
     */
    static void notifyLogin(Activity activity) {
        BBGZApplication.shoppingCarRefresh = true;
        CommodityActivity.isNeedRefresh = true;
        BBGZApplication.INDEX_ZHUYANG_LOGIN = true;
        BindBDPushUtil.bind(activity);
        UserLoginAndExitEvent uae = new UserLoginAndExitEvent();
        uae.setLogin(true);
        EventBus.getDefault().post(uae);
    }
}
