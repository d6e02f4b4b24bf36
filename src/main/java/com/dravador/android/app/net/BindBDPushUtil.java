package com.dravador.android.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.SPManagement;

import java.util.HashMap;
import java.util.Map;

/**
 * Ties this device's push registration to the logged-in user (NI.User_Binding_App_push), so the
 * server can send the user's pushes here. The push service's registration ids are kept in the
 * "bbgz" preferences "push_channel_id" and "push_user_id" by the push receiver; without them (no
 * push service on the device) or without a login there is nothing to bind.
 */
public class BindBDPushUtil {

    public static void bind(Context context) {
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        String channelId = spUtil.getString("push_channel_id", "");
        String pushUserId = spUtil.getString("push_user_id", "");
        if (!UserInfoManage.getInstance().isLogin() || TextUtils.isEmpty(channelId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_id", channelId);
        params.put("push_user_id", pushUserId);
        params.put("device_type", "android");
        NetRequest.getInstance().post(context, new UrlParamsBean(NI.User_Binding_App_push, params), new RequestHandler(false) {
            @Override
            public void onSuccess(String response) {
                // Bound; nothing to show.
            }
        });
    }
}
