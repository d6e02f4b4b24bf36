/*
 * Takes the new password through SetPasswordActivity's checkedPassword and posts it with the phone
 * number and the verified code to the reset-by-mobile call. A missing number or code ends the
 * screen with a prompt to verify again, because the reset call needs both.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.JsonObject;

/**
 * The forgotten-password flow's second step: a new password for the number ("phone_num") whose
 * reset code ("phone_code") was verified on the step before. On success the sign-in screen is
 * brought back.
 */
public class FindPasswordActivityTwo extends SetPasswordActivity {

    private String phoneNum;
    private String phoneCode;

    @Override
    protected void initData() {
        phoneNum = getIntent().getStringExtra("phone_num");
        phoneCode = getIntent().getStringExtra("phone_code");
        showTexts("设置新密码", phoneNum, "新的登录密码", "完成");
    }

    @Override
    protected void submit() {
        // A null result means the password was refused, so nothing is sent.
        String password = checkedPassword("请输入6-20位密码");
        if (password == null) {
            return;
        }
        // The number and code only come from the previous step's intent, so without them there is
        // nothing valid to reset against.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(phoneCode)) {
            ToastAlone.show(mActivity, "请重新验证手机号");
            finish();
            return;
        }
        NetRequest.getInstance().post(mActivity, NI.User_User_Reset_Passwd_By_mobile(phoneNum, password, phoneCode), new SubmitHandler(mActivity, false) {
            @Override
            protected void onDone(JsonObject jsonObject) {
                ToastAlone.show(mActivity, "密码已重置，请重新登录");
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // REORDER_TO_FRONT brings an existing sign-in screen forward instead of stacking a
                // new one, and finish then drops this step.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });
    }
}
