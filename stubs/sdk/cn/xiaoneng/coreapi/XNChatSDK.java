// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.XNChatSDK (the SDK is not served and
// its chat server can't be had). This is a stand-in: messages join their session and show; none
// can be delivered, so each ends as failed and no reply ever comes.
package cn.xiaoneng.coreapi;

import cn.xiaoneng.chatmsg.BaseMessage;
import cn.xiaoneng.uicore.ChatSessionData;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.utils.XNLOG;

/**
 * Sends the visitor's messages in a chat session.
 */
public class XNChatSDK {

    /** Send states of BaseMessage.sendstatus. */
    public static final int SEND_STATUS_SENDING = 1;
    public static final int SEND_STATUS_SENT = 2;
    public static final int SEND_STATUS_FAILED = 3;

    private static final XNChatSDK INSTANCE = new XNChatSDK();

    private XNChatSDK() {
    }

    public static XNChatSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the message to the session and tries to deliver it.
     *
     * @return false when there is no such session
     */
    public boolean sendMessage(String chatsessionid, BaseMessage msg) {
        ChatSessionData data = XNSDKUICore.getInstance().getSession(chatsessionid);
        if (data == null || msg == null) {
            return false;
        }
        msg.sendstatus = SEND_STATUS_SENDING;
        msg.sendcount++;
        data.addMessage(msg);
        deliver(data, msg);
        return true;
    }

    /** Tries again to deliver a message of the session that failed. */
    public boolean reSendMessage(String chatsessionid, BaseMessage msg) {
        ChatSessionData data = XNSDKUICore.getInstance().getSession(chatsessionid);
        if (data == null || msg == null || !data.ui_wholemsglist.contains(msg)) {
            return false;
        }
        msg.sendstatus = SEND_STATUS_SENDING;
        msg.sendcount++;
        data.notifyChanged();
        deliver(data, msg);
        return true;
    }

    /**
     * Leaves a message for the kefu group of the session.
     *
     * @return whether it reached the chat server; never, as no chat server can be reached
     */
    public boolean leaveMessage(String chatsessionid, String name, String phone, String email, String content) {
        ChatSessionData data = XNSDKUICore.getInstance().getSession(chatsessionid);
        if (data == null || content == null || content.trim().length() == 0) {
            return false;
        }
        XNLOG.i("XNChatSDK", "leave message for " + data._settingid + " not delivered: no chat server");
        return false;
    }

    /** There is no chat server to hand the message to, so delivery fails at once. */
    private void deliver(ChatSessionData data, BaseMessage msg) {
        XNLOG.i("XNChatSDK", "message " + msg.msgid + " not delivered: no chat server");
        msg.sendstatus = SEND_STATUS_FAILED;
        data.notifyChanged();
    }
}
