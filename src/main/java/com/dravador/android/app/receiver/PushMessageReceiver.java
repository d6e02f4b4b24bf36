package com.dravador.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.net.BindBDPushUtil;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

/**
 * The app's own push channel, declared in the manifest. Two broadcasts reach it:
 * ACTION_REGISTERED, when the push connection has its registration ("channel_id", "user_id"):
 * they are kept in the "bbgz" preferences "push_channel_id" / "push_user_id" and bound to the
 * logged-in user (BindBDPushUtil); ACTION_MESSAGE, a pushed message ("message", the JSON text
 * {code, data: {description, custom_content: {t, id, md5, p_event}}}), handed to
 * PushShowUtils.show4V1bbPush, which shows it as a notification.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "** PushMessageReceiver ** ";

    public static final String ACTION_REGISTERED = "com.dravador.android.app.push.REGISTERED";
    public static final String ACTION_MESSAGE = "com.dravador.android.app.push.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_REGISTERED.equals(action)) {
            String channelId = intent.getStringExtra("channel_id");
            if (TextUtils.isEmpty(channelId)) {
                return;
            }
            SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
            spUtil.putString("push_channel_id", channelId);
            String userId = intent.getStringExtra("user_id");
            spUtil.putString("push_user_id", userId == null ? "" : userId);
            BindBDPushUtil.bind(context.getApplicationContext());
        } else if (ACTION_MESSAGE.equals(action)) {
            String message = intent.getStringExtra("message");
            LogUtil.e(TAG + "message:" + message);
            PushShowUtils.show4V1bbPush(context.getApplicationContext(), message);
        }
    }
}
