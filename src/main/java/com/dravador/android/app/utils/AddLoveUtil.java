package com.dravador.android.app.utils;

import android.text.TextUtils;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.SPManagement;

/**
 * Likes ("loves") given from the lists that the server does not count yet. addLove records the like
 * on this device for the signed-in user at once, so the row can show it, and sends it to the server
 * (NI.My_Love_Batch_add_love with the id and its origin, e.g. "4" for a show). Once the server has
 * answered, the local record is taken back: accepted, its answers count the like (likeNumber,
 * is_liked); refused or not reached, there is none. Records are kept per user in the "add_love"
 * preferences.
 */
public class AddLoveUtil {

    private static final String SP_NAME = "add_love";

    /** True when the signed-in user has liked this object from this device. */
    public static boolean isAddLove(String id, String origin) {
        String key = key(id, origin);
        return key != null && SPManagement.getSPUtilInstance(SP_NAME).getBoolean(key, false);
    }

    /**
     * @return 0 when nobody is signed in (the caller opens login), 1 when the like was recorded
     * and sent, -1 when there is nothing to like (no id) or it was liked already
     */
    public static int addLove(final String id, final String origin) {
        if (!UserInfoManage.getInstance().isLogin()) {
            return 0;
        }
        final String key = key(id, origin);
        if (key == null || isAddLove(id, origin)) {
            return -1;
        }
        final SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance(SP_NAME);
        spUtil.putBoolean(key, true);
        NetRequest.getInstance().post(BBGZApplication.getContext(), NI.My_Love_Batch_add_love(id, origin), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                spUtil.putBoolean(key, false);
            }

            @Override
            public void onSuccessCode0() {
                super.onSuccessCode0();
                spUtil.putBoolean(key, false);
            }

            @Override
            public void onFailCode1(String msg) {
                super.onFailCode1(msg);
                spUtil.putBoolean(key, false);
            }

            @Override
            public void onMyfailure(String s) {
                super.onMyfailure(s);
                spUtil.putBoolean(key, false);
            }

            @Override
            public void onFinish() {
            }
        });
        return 1;
    }

    private static String key(String id, String origin) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String uid = UserInfoManage.getInstance().getUserId();
        return (uid == null ? "" : uid) + "_" + origin + "_" + id;
    }
}
