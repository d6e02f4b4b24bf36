/*
 * Gives UpdateTextActivity the nickname's settings: at most 16 characters, the current value from
 * UserInfo.nick_name, a required text, and the NI.User_Set_Nick_Name request.
 */
package com.dravador.android.app.ui;

import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.UrlParamsBean;

/**
 * Changing the nickname of the signed-in user.
 */
public class UpdateNicknameActivity extends UpdateTextActivity {

    @Override
    protected int maxLength() {
        return 16;
    }

    @Override
    protected String titleText() {
        return "修改昵称";
    }

    @Override
    protected String hintText() {
        return "请输入昵称";
    }

    @Override
    protected String currentValue(UserInfo userInfo) {
        return userInfo.nick_name;
    }

    /**
     * Because this is non-null, save refuses an empty nickname with this toast before any request
     * is sent.
     */
    @Override
    protected String emptyMessage() {
        return "请输入昵称";
    }

    @Override
    protected UrlParamsBean saveRequest(String content) {
        return NI.User_Set_Nick_Name(content);
    }
}
