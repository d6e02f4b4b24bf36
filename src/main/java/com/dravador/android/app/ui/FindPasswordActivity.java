package com.dravador.android.app.ui;

import android.text.TextUtils;

/**
 * The forgotten-password flow's first step: the registration screen run with sms_type "1", so
 * the number is checked as a known account, a reset code is sent and verified, and the verified
 * number and code go on to FindPasswordActivityTwo. Extra "phone_num" prefills the number.
 */
public class FindPasswordActivity extends RegisterActivity {

    @Override
    protected void initView() {
        super.initView();
        sms_type = "1";
        title.setTitleName("找回密码");
        String phone = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phone)) {
            phoneNum.setText(phone);
            phoneNum.setSelection(phone.length());
        }
    }
}
