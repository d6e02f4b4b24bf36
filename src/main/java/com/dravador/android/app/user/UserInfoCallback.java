package com.dravador.android.app.user;

import com.dravador.android.app.bean.UserInfo;

/**
 * Result of UserInfoManage.cacheUserInfo: the user's profile as the server now has it, or null
 * when it could not be fetched (not logged in, no network, refused).
 */
public interface UserInfoCallback {
    void success(UserInfo userInfo);
}
