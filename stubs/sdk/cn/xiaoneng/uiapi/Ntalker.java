// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiapi.Ntalker (the SDK is not served and its
// chat server can't be had). This is a stand-in: init, login and startChat open a local chat
// screen whose messages are kept in memory.
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.chatmsg.ChatSystemMsg;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.utils.XNCoreUtils;
import cn.xiaoneng.utils.XNLOG;

import java.util.UUID;

/**
 * Entry point of the chat SDK: initSDK, enableDebug, login, startAction, startChat.
 */
public class Ntalker {

    /** Return codes. */
    public static final int OK = 0;
    public static final int ERROR_PARAMS = 1;
    public static final int ERROR_NOT_INIT = 2;
    public static final int ERROR_NO_SERVER = 3;

    private static final String SP_NAME = "XNSDKconfigs";
    private static final Ntalker INSTANCE = new Ntalker();

    private Ntalker() {
    }

    public static Ntalker getInstance() {
        return INSTANCE;
    }

    /** Keeps the site and key and prepares the picture and voice folders. */
    public int initSDK(Context context, String siteid, String sdkkey) {
        if (context == null || TextUtils.isEmpty(siteid) || TextUtils.isEmpty(sdkkey)) {
            return ERROR_PARAMS;
        }
        XNSDKUICore core = XNSDKUICore.getInstance();
        core.setContext(context);
        core._siteid = siteid;
        core._sdkkey = sdkkey;
        XNUIUtils.initXNSDKconfigs(context);
        return OK;
    }

    public void enableDebug(boolean debug) {
        XNLOG.debug = debug;
    }

    /**
     * The visitor's identity for the chats that follow. An empty userid keeps an anonymous id of
     * this install.
     */
    public int login(String userid, String username, int userlevel) {
        XNSDKUICore core = XNSDKUICore.getInstance();
        if (core._siteid == null) {
            return ERROR_NOT_INIT;
        }
        if (TextUtils.isEmpty(userid)) {
            return ERROR_PARAMS;
        }
        core._uid = XNCoreUtils.makeVisitorId(core._siteid, userid);
        core._uname = TextUtils.isEmpty(username) ? userid : username;
        core._userlevel = userlevel;
        return OK;
    }

    /**
     * Reports a step of the visitor's trail. The trail goes to the chat server, which can't be
     * reached, so this fails.
     */
    public int startAction(TrailActionBody trail) {
        if (XNSDKUICore.getInstance()._siteid == null) {
            return ERROR_NOT_INIT;
        }
        if (trail == null || TextUtils.isEmpty(trail.ttl)) {
            return ERROR_PARAMS;
        }
        XNLOG.i("Ntalker", "trail " + trail.ttl + " not reported: no chat server");
        return ERROR_NO_SERVER;
    }

    /**
     * Opens the chat screen for the kefu group settingid. The session is kept for this app run,
     * so opening it again shows the earlier messages.
     */
    public int startChat(Context context, String settingid, String groupName, String kfuid, String kfname,
            ChatParamsBody chatparams) {
        XNSDKUICore core = XNSDKUICore.getInstance();
        if (core._siteid == null) {
            return ERROR_NOT_INIT;
        }
        if (context == null || TextUtils.isEmpty(settingid)) {
            return ERROR_PARAMS;
        }
        if (core._uid == null) {
            core._uid = XNCoreUtils.makeVisitorId(core._siteid, anonymousId(context));
            core._uname = core._uid;
        }
        boolean isNew = core.getSessionBySetting(settingid) == null;
        ChatSessionData data = core.openSession(settingid);
        data._groupname = groupName;
        data._kfuid = kfuid;
        data._kfname = kfname;
        data._chatParams = chatparams != null ? chatparams : new ChatParamsBody();
        if (isNew) {
            // No kefu can be reached, so the session opens with the "kefu away, leave a message"
            // notice.
            ChatSystemMsg away = new ChatSystemMsg();
            away.msgsubtype = 661;
            away.msgid = UUID.randomUUID().toString();
            away.uid = settingid;
            away.msgtime = System.currentTimeMillis();
            away.sendstatus = 6;
            data.ui_wholemsglist.add(away);
        }
        core.setCurrentChatSessionid(data._chatsessionid);

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_SETTINGID, settingid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return OK;
    }

    private static String anonymousId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString("xn_guest_id", null);
        if (id == null) {
            id = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString("xn_guest_id", id).apply();
        }
        return id;
    }
}
