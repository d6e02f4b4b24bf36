// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uicore.ChatSessionData (the SDK is not served).
// This is a stand-in: the session state the chat screen and its list adapter read.
package cn.xiaoneng.uicore;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One chat session with a kefu group: its messages in time order, its members and its parameters.
 */
public class ChatSessionData {

    /** Told when the session's messages change; the chat screen uses it to refresh its list. */
    public interface OnSessionChangedListener {
        void onSessionChanged(ChatSessionData data);
    }

    public String _chatsessionid;
    /** The kefu group (setting) this session talks to. */
    public String _settingid;
    public String _groupname;
    public String _kfuid;
    public String _kfname;
    public ChatParamsBody _chatParams;
    public final List<BaseMessage> ui_wholemsglist = new ArrayList<BaseMessage>();
    public final Map<String, ChatBaseUser> _users = new HashMap<String, ChatBaseUser>();
    /** Where the visitor came from and on which device type; -1 when unknown. */
    public String _source;
    public int _sourceDeviceType = -1;
    /** Visitors waiting ahead in the queue. */
    public int queuingmnum;

    private OnSessionChangedListener listener;

    public void setOnSessionChangedListener(OnSessionChangedListener l) {
        listener = l;
    }

    /** Adds a message at the end and tells the listener. */
    public void addMessage(BaseMessage msg) {
        ui_wholemsglist.add(msg);
        notifyChanged();
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onSessionChanged(this);
        }
    }
}
