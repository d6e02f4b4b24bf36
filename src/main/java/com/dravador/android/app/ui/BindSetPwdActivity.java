/*
 * Extends SetPasswordActivity by supplying its texts and its submit step. initData copies the
 * extras into fields, and submit picks one of two requests by isSet. The shared handler's onDone
 * then stores the bound number, signs in a newly registered user, refreshes the cached user info
 * and only then closes the screen.
 */
package com.dravador.android.app.ui;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The phone-binding flow's last step: a password for the verified number ("mobile",
 * "verify_code"). A signed-in third-party user ("isSet") binds the number to the account; a new
 * third-party user (extras name, avatar, gender, token, open_id, site) is registered with the
 * number and signed in.
 */
public class BindSetPwdActivity extends SetPasswordActivity {

    /**
     * Copied from the extras once in initData. name, avatar, gender, token, openId and site are
     * sent only when isSet is false.
     */
    private String name, avatar, gender, token, openId, site, mobile, verifyCode;
    private boolean isSet;

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        gender = getIntent().getStringExtra("gender");
        token = getIntent().getStringExtra("token");
        openId = getIntent().getStringExtra("open_id");
        site = getIntent().getStringExtra("site");
        mobile = getIntent().getStringExtra("mobile");
        verifyCode = getIntent().getStringExtra("verify_code");
        isSet = getIntent().getBooleanExtra("isSet", false);
        showTexts("设置密码", mobile, "登录密码", "完成");
    }

    @Override
    protected void submit() {
        String password = checkedPassword("请输入6-20位密码");
        // checkedPassword returns null when the entry is rejected, and then nothing is sent.
        if (password == null) {
            return;
        }
        UrlParamsBean urlParamsBean;
        // isSet false, which is also the value when the extra is missing, takes the registration
        // path.
        if (isSet) {
            urlParamsBean = NI.User_Union_Bind_Phone(mobile, password, verifyCode);
        } else {
            urlParamsBean = NI.User_Union_user_bind_register(mobile, password, verifyCode, name, avatar, gender, token, openId, site);
        }
        NetRequest.getInstance().post(mActivity, urlParamsBean, new SubmitHandler(mActivity, true) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                // Stored on both paths, before anything else in onDone.
                SPManagement.getSPUtilInstance("bbgz").putString("the_bind_mobile", mobile);
                // Only on registration is the data object read as a login, saved, and flagged as a
                // third-party login. A reply without a data object skips this step.
                if (!isSet && jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    User_User_login userinfo = new Gson().fromJson(jsonObject.get("data"), User_User_login.class);
                    UserInfoManage.getInstance().saveLoginUserQuick(userinfo);
                    SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login", true);
                }
                // The screen closes only from the success callback, after the user info is
                // refreshed. notifyLogin runs only for a newly registered account.
                UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                    @Override
                    public void success(UserInfo userInfo) {
                        dismissLoading();
                        if (!isSet) {
                            LoginActivity.notifyLogin(mActivity);
                        }
                        ToastAlone.show(mActivity, "手机号绑定成功");
                        finish();
                    }
                });
            }
        });
    }
}
