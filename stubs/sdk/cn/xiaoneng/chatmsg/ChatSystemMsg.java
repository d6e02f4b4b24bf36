// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.chatmsg.ChatSystemMsg (the SDK is not served).
// This is a stand-in: only the members the chat list adapter uses.
package cn.xiaoneng.chatmsg;

/**
 * A notice of the chat system (queue, kefu away, history, evaluation), told apart by msgsubtype.
 */
public class ChatSystemMsg extends BaseMessage {

    /** 53 evaluation, 517 hidden, 522 history, 660 queue, 661 kefu away, 663 kefu serving. */
    public int msgsubtype;

    public ChatSystemMsg() {
        msgtype = 5;
    }

    /** The text the notice shows: its own text, or the sender's name when it has none. */
    public String creatSystemMsg2UI() {
        if (textmsg != null && textmsg.trim().length() != 0) {
            return textmsg;
        }
        return uname == null ? "" : uname;
    }
}
