package com.dravador.android.app.ui;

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
 * Changing the password with the current one (users without a verified phone).
 */
public class UpdatePwdActivity extends BaseActivity {

    private TitleLayout title;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView tvTip;
    private TextView tvSubmit;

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
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvTip = (TextView) findViewById(R.id.tv_password_tip);
        tvSubmit = (TextView) findViewById(R.id.tv_password_submit);
    }

    @Override
    protected void initData() {
        title.setTitleName("修改密码");
        tvTip.setVisibility(View.GONE);
        tvSubmit.setText("确认修改");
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
        String oldPassword = etOldPassword.getText().toString().trim();
        String password = etNewPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastAlone.show(mActivity, "请输入原密码");
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            ToastAlone.show(mActivity, "请输入6-20位新密码");
            return;
        }
        if (!password.equals(confirm)) {
            ToastAlone.show(mActivity, "两次输入的密码不一致");
            return;
        }
        NetRequest.getInstance().post(mActivity, NI.My_Account_User_modify_passwd(oldPassword, password), new RequestHandler() {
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
                    ToastAlone.show(mActivity, "密码修改成功");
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
