// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uicore.XNSDKUICore (the SDK is not served).
// This is a stand-in: the in-memory state of the SDK (site, visitor, sessions).
package cn.xiaoneng.uicore;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's state for this app run: the site, the logged-in visitor and the chat sessions by
 * kefu group.
 */
public class XNSDKUICore {

    private static final XNSDKUICore INSTANCE = new XNSDKUICore();

    public String _siteid;
    public String _sdkkey;
    /** The visitor's chat id, e.g. "site_ISME9754_user", and nickname; set by login. */
    public String _uid;
    public String _uname;
    public int _userlevel;

    private Context appContext;
    private final Map<String, ChatSessionData> sessionsBySetting = new LinkedHashMap<String, ChatSessionData>();
    private String currentChatSessionid;

    private XNSDKUICore() {
    }

    public static XNSDKUICore getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }

    public String getCurrentChatSessionid() {
        return currentChatSessionid;
    }

    public void setCurrentChatSessionid(String chatsessionid) {
        currentChatSessionid = chatsessionid;
    }

    /** The session with the given kefu group, made on first use. */
    public synchronized ChatSessionData openSession(String settingid) {
        ChatSessionData data = sessionsBySetting.get(settingid);
        if (data == null) {
            data = new ChatSessionData();
            data._settingid = settingid;
            data._chatsessionid = UUID.randomUUID().toString();
            sessionsBySetting.put(settingid, data);
        }
        return data;
    }

    public synchronized ChatSessionData getSessionBySetting(String settingid) {
        return sessionsBySetting.get(settingid);
    }

    public synchronized ChatSessionData getSession(String chatsessionid) {
        if (chatsessionid == null) {
            return null;
        }
        for (ChatSessionData data : sessionsBySetting.values()) {
            if (chatsessionid.equals(data._chatsessionid)) {
                return data;
            }
        }
        return null;
    }
}
