/*
 * Changes the password in two network steps that must run in order. sendCode posts the mobile from
 * the "mobile" extra to get an SMS code, and submit posts the new password with the typed code.
 * The send button is disabled while a send is in flight and for the sixty-second countdown after a
 * success; the other send callbacks turn it back on. The submitting flag is set and cleared by the
 * password request's own callbacks and makes submit drop repeated taps. The countdown timer is the
 * one piece of state that onDestroy has to stop.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;

/**
 * Changing the password of a phone-verified user: a code is sent by SMS to the bound mobile, and
 * the code with the new password sets it.
 */
public class PhoneUpdatePwdActivity extends BaseActivity {

    /**
     * Length of the lockout after a code is sent; the timer ticks once per second within it.
     */
    private static final long WAIT_MILLIS = 60 * 1000L;

    private TitleLayout title;
    private TextView tvMobile;
    private EditText etCode;
    private TextView tvSendCode;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView tvSubmit;

    private String mobile;
    /**
     * At most one timer runs, because startCountDown cancels the previous one before making a new
     * one.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the password request's onStart to its onFinish; submit returns at once while it is
     * set.
     */
    private boolean submitting;

    /**
     * The number passed here is the one the code is sent to and the one shown masked.
     */
    public static void actionStart(Context context, String mobile) {
        context.startActivity(new Intent(context, PhoneUpdatePwdActivity.class).putExtra("mobile", mobile));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_phone_update_pwd;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        tvMobile = (TextView) findViewById(R.id.tv_phone_update_pwd_mobile);
        etCode = (EditText) findViewById(R.id.et_phone_update_pwd_code);
        tvSendCode = (TextView) findViewById(R.id.tv_phone_update_pwd_send_code);
        etNewPassword = (EditText) findViewById(R.id.et_phone_update_pwd_new);
        etConfirmPassword = (EditText) findViewById(R.id.et_phone_update_pwd_confirm);
        tvSubmit = (TextView) findViewById(R.id.tv_phone_update_pwd_submit);
    }

    @Override
    protected void initData() {
        mobile = getIntent().getStringExtra("mobile");
        title.setTitleName("修改密码");
        tvMobile.setText("验证码将发送至手机 " + maskMobile(mobile));
        tvSendCode.setText("获取验证码");
    }

    @Override
    protected void setListener() {
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 138****1234 for an 11-digit number; other lengths are shown as they are.
     */
    private static String maskMobile(String mobile) {
        // A missing extra gives an empty text, so the mobile line shows only its prefix.
        if (mobile == null) {
            return "";
        }
        if (mobile.length() == 11) {
            // Keeps the first three and the last four digits: "13812345678" becomes "138" + "****"
            // + "5678".
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    private void sendCode() {
        // Without a bound number there is nothing to send to, and the button stays enabled.
        if (TextUtils.isEmpty(mobile)) {
            ToastAlone.show(mActivity, "未绑定手机号");
            return;
        }
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
            return;
        }
        // Disabled before posting so a second tap cannot send again while the request is in
        // flight.
        tvSendCode.setEnabled(false);
        NetRequest.getInstance().post(mActivity, NI.My_Account_Send_Verify_code(mobile, false), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                ToastAlone.show(mActivity, "验证码已发送");
                // Success hands the button to the countdown, which keeps it disabled until the
                // minute is over.
                startCountDown();
            }

            @Override
            public void onSuccessCode0() {
                super.onSuccessCode0();
                // This callback and the two below are the paths that enable the button again, so
                // the user can retry at once without waiting for a countdown.
                tvSendCode.setEnabled(true);
            }

            @Override
            public void onFailCode1(String msg) {
                super.onFailCode1(msg);
                tvSendCode.setEnabled(true);
            }

            @Override
            public void onMyfailure(String s) {
                super.onMyfailure(s);
                tvSendCode.setEnabled(true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Keeps the send button locked for a minute after a code went out, showing the seconds left.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvSendCode.setEnabled(false);
        countDownTimer = new CountDownTimer(WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: a tick at 59400 ms shows (59400 + 999) / 1000 = 60
                // s, and one at 58001 ms shows 59 s.
                tvSendCode.setText("再次获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新获取");
                tvSendCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void submit() {
        if (submitting) {
            return;
        }
        String code = etCode.getText().toString().trim();
        String password = etNewPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastAlone.show(mActivity, "请输入验证码");
            return;
        }
        // Length is counted after trimming, so "12345" (5 chars) and a 21-char entry are refused,
        // while 6 to 20 chars pass.
        if (password.length() < 6 || password.length() > 20) {
            ToastAlone.show(mActivity, "请输入6-20位新密码");
            return;
        }
        // Both fields are compared after trimming, so spaces at either end do not cause a
        // mismatch.
        if (!password.equals(confirm)) {
            ToastAlone.show(mActivity, "两次输入的密码不一致");
            return;
        }
        if (!NetWorkUtil.isOnline()) {
            ToastAlone.show(mActivity, "请检查您的网络");
            return;
        }
        // Only the new password and the typed code are passed to build this request.
        NetRequest.getInstance().post(mActivity, NI.My_Account_User_Modify_Passwd_v26(password, code), new RequestHandler() {
            @Override
            public void onStart() {
                // The flag and the loading view are set here and both undone in onFinish, so they
                // stay paired.
                submitting = true;
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                ToastAlone.show(mActivity, "密码修改成功");
                // Only success closes the screen; otherwise the entered values stay for another
                // try.
                finish();
            }

            @Override
            public void onFinish() {
                submitting = false;
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the views of a screen that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
