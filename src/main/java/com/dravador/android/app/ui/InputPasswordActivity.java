/*
 * Sets the password in the last step of registration. submit checks the password and posts the
 * register call for the number passed in as "phone_num", and on success it posts a login with the
 * same number and password. A good login answer is saved to UserInfoManage and the profile is
 * cached. Only when caching succeeds is the login announced through LoginActivity.notifyLogin and
 * the screen closed; each failed login path also closes it.
 */
package com.dravador.android.app.ui;

import android.text.TextUtils;

import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Registration's last step: the password for the verified number ("phone_num"). The account is
 * created, then signed in with the same number and password.
 */
public class InputPasswordActivity extends SetPasswordActivity {

    private String phoneNum;

    @Override
    protected void initData() {
        // Null when started without the extra; submit then closes the screen instead of
        // registering.
        phoneNum = getIntent().getStringExtra("phone_num");
        showTexts("设置密码", phoneNum, "登录密码", "注册");
    }

    @Override
    protected void submit() {
        // A null result means the password was refused; the string passed asks for a 6 to 20
        // character password.
        final String password = checkedPassword("请输入6-20位密码");
        if (password == null) {
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            finish();
            return;
        }
        // The password is final so the anonymous handler can reuse it for the login that follows.
        NetRequest.getInstance().post(mActivity, NI.User_User_register(phoneNum, password), new SubmitHandler(mActivity, true) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                ToastAlone.show(mActivity, "注册成功");
                // Registering does not sign the user in here; a second call signs in with the same
                // credentials.
                login(phoneNum, password);
            }
        });
    }

    /**
     * Every failure branch here dismisses the loading dialog and finishes the activity, so a
     * failed login after a successful registration still leaves this screen.
     */
    private void login(final String userName, final String password) {
        NetRequest.getInstance().post(mActivity, NI.User_User_login(userName, password), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // Any code other than 1 counts as failure; a missing "code" member throws and
                    // lands in the catch, with the same result.
                    if (jsonObject.get("code").getAsInt() != 1) {
                        dismissLoading();
                        finish();
                        return;
                    }
                    User_User_login userinfo = new Gson().fromJson(jsonObject.get("data"), User_User_login.class);
                    // Stores the login answer with the phone number as user name, plus the
                    // password.
                    UserInfoManage.getInstance().saveUserInfoFromLogin(userinfo, userName, password);
                    // The screen closes on this path only from the success callback, once the
                    // profile is cached.
                    UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                        @Override
                        public void success(UserInfo userInfo) {
                            dismissLoading();
                            // Marks the session as a phone sign-in rather than a third-party one.
                            SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login", false);
                            LoginActivity.notifyLogin(mActivity);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    finish();
                }
            }

            @Override
            public void onSuccessCode0() {
                super.onSuccessCode0();
                dismissLoading();
                finish();
            }

            @Override
            public void onFailCode1(String msg) {
                super.onFailCode1(msg);
                dismissLoading();
                finish();
            }

            @Override
            public void onMyfailure(String s) {
                super.onMyfailure(s);
                dismissLoading();
                finish();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
