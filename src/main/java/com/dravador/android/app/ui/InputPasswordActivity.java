package com.dravador.android.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.BindBDPushUtil;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * Registration's last step: the password for the verified number ("phone_num"). The account is
 * created, then signed in with the same number and password.
 */
public class InputPasswordActivity extends BaseActivity {

    private TitleLayout title;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView tvTip;
    private TextView tvSubmit;

    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_set_password;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        findViewById(R.id.et_old_password).setVisibility(View.GONE);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvTip = (TextView) findViewById(R.id.tv_password_tip);
        tvSubmit = (TextView) findViewById(R.id.tv_password_submit);
    }

    @Override
    protected void initData() {
        phoneNum = getIntent().getStringExtra("phone_num");
        title.setTitleName("设置密码");
        tvTip.setText("为手机号 " + (phoneNum == null ? "" : phoneNum) + " 设置登录密码");
        tvSubmit.setText("注册");
    }

    @Override
    protected void setListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void register() {
        final String password = etNewPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        if (password.length() < 6 || password.length() > 20) {
            ToastAlone.show(mActivity, "请输入6-20位密码");
            return;
        }
        if (!password.equals(confirm)) {
            ToastAlone.show(mActivity, "两次输入的密码不一致");
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            finish();
            return;
        }
        NetRequest.getInstance().post(mActivity, NI.User_User_register(phoneNum, password), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    if (jsonObject.get("code").getAsInt() != 1) {
                        dismissLoading();
                        if (jsonObject.has("msg")) {
                            ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                        }
                        return;
                    }
                    ToastAlone.show(mActivity, "注册成功");
                    login(phoneNum, password);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onSuccessCode0() {
                super.onSuccessCode0();
                dismissLoading();
            }

            @Override
            public void onFailCode1(String msg) {
                super.onFailCode1(msg);
                dismissLoading();
            }

            @Override
            public void onMyfailure(String s) {
                super.onMyfailure(s);
                dismissLoading();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void login(final String userName, final String password) {
        NetRequest.getInstance().post(mActivity, NI.User_User_login(userName, password), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    if (jsonObject.get("code").getAsInt() != 1) {
                        dismissLoading();
                        finish();
                        return;
                    }
                    User_User_login userinfo = new Gson().fromJson(jsonObject.get("data"), User_User_login.class);
                    UserInfoManage.getInstance().saveUserInfoFromLogin(userinfo, userName, password);
                    UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                        @Override
                        public void success(UserInfo userInfo) {
                            dismissLoading();
                            SPManagement.getSPUtilInstance("bbgz").putBoolean("the_third_part_login", false);
                            BBGZApplication.shoppingCarRefresh = true;
                            CommodityActivity.isNeedRefresh = true;
                            BBGZApplication.INDEX_ZHUYANG_LOGIN = true;
                            BindBDPushUtil.bind(mActivity);
                            UserLoginAndExitEvent uae = new UserLoginAndExitEvent();
                            uae.setLogin(true);
                            EventBus.getDefault().post(uae);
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
