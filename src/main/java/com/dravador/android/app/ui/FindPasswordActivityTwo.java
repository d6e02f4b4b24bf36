package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The forgotten-password flow's second step: a new password for the number ("phone_num") whose
 * reset code ("phone_code") was verified on the step before. On success the sign-in screen is
 * brought back.
 */
public class FindPasswordActivityTwo extends BaseActivity {

    private TitleLayout title;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView tvTip;
    private TextView tvSubmit;

    private String phoneNum;
    private String phoneCode;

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
        phoneCode = getIntent().getStringExtra("phone_code");
        title.setTitleName("设置新密码");
        tvTip.setText("为手机号 " + (phoneNum == null ? "" : phoneNum) + " 设置新的登录密码");
        tvSubmit.setText("完成");
    }

    @Override
    protected void setListener() {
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

    private void submit() {
        String password = etNewPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        if (password.length() < 6 || password.length() > 20) {
            ToastAlone.show(mActivity, "请输入6-20位密码");
            return;
        }
        if (!password.equals(confirm)) {
            ToastAlone.show(mActivity, "两次输入的密码不一致");
            return;
        }
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(phoneCode)) {
            ToastAlone.show(mActivity, "请重新验证手机号");
            finish();
            return;
        }
        NetRequest.getInstance().post(mActivity, NI.User_User_Reset_Passwd_By_mobile(phoneNum, password, phoneCode), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    if (jsonObject.get("code").getAsInt() != 1) {
                        if (jsonObject.has("msg")) {
                            ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                        }
                        return;
                    }
                    ToastAlone.show(mActivity, "密码已重置，请重新登录");
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
