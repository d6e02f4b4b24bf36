// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.chatmsg.BaseMessage (the SDK is not served).
// This is a stand-in: only the fields the chat list adapter reads.
package cn.xiaoneng.chatmsg;

/**
 * One message of a chat session: who sent it, when, its type and its send state.
 */
public class BaseMessage {

    /** 1 text, 2 picture, 5 system, 6 voice. */
    public int msgtype;
    public String msgid;
    /** Sender id; kefu ids contain "_ISME9754_T2D_". */
    public String uid;
    public String uname;
    /** Head icon URL and its local copy. */
    public String uicon;
    public String uiconlocal;
    public String textmsg;
    /** Milliseconds since the epoch. */
    public long msgtime;
    /** 0 and 1 sending, 2 sent, 3 failed, 6 not shown. */
    public int sendstatus;
    public int sendcount;
    public boolean isReSend;
}
