/*
 * Gives UpdateTextActivity the signature's settings: at most 30 characters, the current value from
 * UserInfo.personal_signature, and the NI.User_Set_Signature request.
 */
package com.dravador.android.app.ui;

import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.UrlParamsBean;

/**
 * Changing the personal signature of the signed-in user.
 */
public class UpdateSignatureActivity extends UpdateTextActivity {

    @Override
    protected int maxLength() {
        return 30;
    }

    @Override
    protected String titleText() {
        return "个性签名";
    }

    @Override
    protected String hintText() {
        return "写点什么介绍一下自己吧";
    }

    @Override
    protected String currentValue(UserInfo userInfo) {
        return userInfo.personal_signature;
    }

    /**
     * Null lets save send an empty text, so the signature can be cleared.
     */
    @Override
    protected String emptyMessage() {
        return null;
    }

    @Override
    protected UrlParamsBean saveRequest(String content) {
        return NI.User_Set_Signature(content);
    }
}
