// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.chatmsg.ChatVoiceMsg (the SDK is not served).
// This is a stand-in: only the fields the chat list adapter reads.
package cn.xiaoneng.chatmsg;

/**
 * A voice message: its download URL, local file, mp3 URL and length in seconds.
 */
public class ChatVoiceMsg extends BaseMessage {

    public String voiceurl;
    public String voicelocal;
    public String voicemp3;
    public int voicelength;
    public boolean morelength;

    public ChatVoiceMsg() {
        msgtype = 6;
    }
}
