package com.dravador.android.app.user.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.User_User_login;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.user.UserInfoCallback;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * The logged-in user's session: what the login answer gave (uid, session_id, cart_id) and the
 * user's profile (UserInfo from NI.My_Account_Index), kept in the "bbgz" preferences so a login
 * survives restarts. "login_type" 0 marks an account of this shop (SplashActivity then calls
 * autoLoginBBGZ), -1 no login. The password is never stored: the next start checks the stored
 * session with the server instead.
 */
public class UserInfoManage {

    private static final String TAG = "** UserInfoManage ** ";

    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_SESSION_ID = "user_session_id";
    private static final String KEY_UID = "user_uid";
    private static final String KEY_CART_ID = "user_cart_id";
    private static final String KEY_USER_NAME = "user_login_name";
    private static final String KEY_USER_INFO = "user_info";

    private static UserInfoManage instance;

    private UserInfo userInfo;

    private UserInfoManage() {
    }

    public static synchronized UserInfoManage getInstance() {
        if (instance == null) {
            instance = new UserInfoManage();
        }
        return instance;
    }

    private SPManagement.SPUtil sp() {
        return SPManagement.getSPUtilInstance("bbgz");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getSessionId());
    }

    public String getSessionId() {
        return sp().getString(KEY_SESSION_ID, "");
    }

    public String getShoppingCartId() {
        return sp().getString(KEY_CART_ID, "");
    }

    /**
     * The uid of the login, or of the cached profile; "" when not logged in.
     */
    public String getUserId() {
        if (!isLogin()) {
            return "";
        }
        String uid = sp().getString(KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            UserInfo info = getUserInfo();
            if (info != null && info.uid != null) {
                uid = info.uid;
            }
        }
        return uid;
    }

    /**
     * The cached profile, or null when not logged in or not fetched yet.
     */
    public UserInfo getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        if (userInfo == null) {
            String json = sp().getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = new Gson().fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    LogUtil.e(TAG + "stored profile unreadable: " + e);
                }
            }
        }
        return userInfo;
    }

    /**
     * Keeps a password login: the login answer, and the account name (not the password).
     */
    public void saveUserInfoFromLogin(User_User_login login, String userName, String passWord) {
        saveLogin(login);
        sp().putString(KEY_USER_NAME, userName == null ? "" : userName);
    }

    /**
     * Keeps a login by SMS code.
     */
    public void saveLoginUserQuick(User_User_login login) {
        saveLogin(login);
    }

    private void saveLogin(User_User_login login) {
        JsonObject data = new JsonObject();
        if (login != null) {
            JsonElement tree = new Gson().toJsonTree(login);
            if (tree.isJsonObject()) {
                data = tree.getAsJsonObject();
            }
        }
        SPManagement.SPUtil sp = sp();
        sp.putString(KEY_SESSION_ID, string(data, "session_id"));
        sp.putString(KEY_UID, string(data, "uid"));
        sp.putString(KEY_CART_ID, string(data, "cart_id"));
        sp.putString(KEY_USER_INFO, "");
        sp.putInt(KEY_LOGIN_TYPE, 0);
        userInfo = null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /**
     * Fetches the profile (NI.My_Account_Index, its data is the UserInfo), keeps it and hands it
     * to callback on the main thread; null when it could not be had. callback may be null.
     */
    public void cacheUserInfo(final UserInfoCallback callback) {
        if (!isLogin()) {
            deliver(callback, null);
            return;
        }
        NetRequest.getInstance().get(new UrlParamsBean(NI.My_Account_Index), new RequestHandler(false) {
            private UserInfo result;

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    JsonElement data = jsonObject.get("data");
                    if (data != null && data.isJsonObject()) {
                        result = new Gson().fromJson(data, UserInfo.class);
                        if (result != null && isLogin()) {
                            userInfo = result;
                            sp().putString(KEY_USER_INFO, data.toString());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + "profile unreadable: " + e);
                    result = null;
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    private void deliver(final UserInfoCallback callback, final UserInfo info) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(info);
            }
        });
    }

    /**
     * At start, for a stored login of this shop: asks the server whether the session still holds
     * (NI.User_Check_login). If it does the profile is fetched again; if the server refuses it the
     * login is dropped and the screens are told (UserLoginAndExitEvent false).
     */
    public void autoLoginBBGZ() {
        if (!isLogin()) {
            return;
        }
        NetRequest.getInstance().get(new UrlParamsBean(NI.User_Check_login), new RequestHandler(false) {
            @Override
            public void onSuccess(String response) {
                cacheUserInfo(null);
            }

            @Override
            public void onSuccessCode0() {
                exitLoginUser();
                BBGZApplication.shoppingCarRefresh = true;
                UserLoginAndExitEvent event = new UserLoginAndExitEvent();
                event.setLogin(false);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Logs out on this device: the session, the cart and the profile are forgotten.
     */
    public void exitLoginUser() {
        SPManagement.SPUtil sp = sp();
        sp.putString(KEY_SESSION_ID, "");
        sp.putString(KEY_UID, "");
        sp.putString(KEY_CART_ID, "");
        sp.putString(KEY_USER_INFO, "");
        sp.putInt(KEY_LOGIN_TYPE, -1);
        userInfo = null;
    }
}
