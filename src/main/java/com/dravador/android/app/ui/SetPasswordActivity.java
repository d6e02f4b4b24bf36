package com.dravador.android.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;

/**
 * Shared part of the password screens on ac_set_password: the views, the submit button calling
 * submit(), and the check of the new password and its confirmation. The old-password field
 * shows only where withOldPassword() says so.
 */
public abstract class SetPasswordActivity extends BaseActivity {

    protected TitleLayout title;
    protected EditText etOldPassword;
    protected EditText etNewPassword;
    protected EditText etConfirmPassword;
    protected TextView tvTip;
    protected TextView tvSubmit;

    /**
     * Called by the submit button.
     */
    protected abstract void submit();

    /**
     * true: the screen asks for the current password too.
     */
    protected boolean withOldPassword() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_set_password;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        if (!withOldPassword()) {
            etOldPassword.setVisibility(View.GONE);
        }
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        tvTip = (TextView) findViewById(R.id.tv_password_tip);
        tvSubmit = (TextView) findViewById(R.id.tv_password_submit);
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

    /**
     * Shows the title, the tip "为手机号 phone 设置" + what, and the submit button's text.
     */
    protected void showTexts(String titleName, String phone, String what, String submitText) {
        title.setTitleName(titleName);
        tvTip.setText("为手机号 " + (phone == null ? "" : phone) + " 设置" + what);
        tvSubmit.setText(submitText);
    }

    /**
     * The new password when it has 6 to 20 characters and the confirmation matches; otherwise
     * null after toasting lengthMessage or the mismatch.
     */
    protected String checkedPassword(String lengthMessage) {
        String password = etNewPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        if (password.length() < 6 || password.length() > 20) {
            ToastAlone.show(mActivity, lengthMessage);
            return null;
        }
        if (!password.equals(confirm)) {
            ToastAlone.show(mActivity, "两次输入的密码不一致");
            return null;
        }
        return password;
    }
}
