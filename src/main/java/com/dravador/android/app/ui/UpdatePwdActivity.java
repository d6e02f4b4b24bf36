/*
 * Reuses the SetPasswordActivity form to change the password. It relabels the screen and hides the
 * tip. On submit it checks the old and new passwords, posts both with
 * NI.My_Account_User_modify_passwd, and closes after a success toast.
 */
package com.dravador.android.app.ui;

import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.JsonObject;

/**
 * Changing the password with the current one (users without a verified phone).
 */
public class UpdatePwdActivity extends SetPasswordActivity {

    @Override
    protected boolean withOldPassword() {
        return true;
    }

    @Override
    protected void initData() {
        title.setTitleName("修改密码");
        tvTip.setVisibility(View.GONE);
        tvSubmit.setText("确认修改");
    }

    @Override
    protected void submit() {
        // Trimmed, so an old password made only of spaces counts as empty and is refused.
        String oldPassword = etOldPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastAlone.show(mActivity, "请输入原密码");
            return;
        }
        // A null result from checkedPassword ends the submit without sending a request.
        String password = checkedPassword("请输入6-20位新密码");
        if (password == null) {
            return;
        }
        NetRequest.getInstance().post(mActivity, NI.My_Account_User_modify_passwd(oldPassword, password), new SubmitHandler(mActivity, false) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                ToastAlone.show(mActivity, "密码修改成功");
                finish();
            }
        });
    }
}
