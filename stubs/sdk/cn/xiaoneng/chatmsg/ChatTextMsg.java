// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.chatmsg.ChatTextMsg (the SDK is not served).
// This is a stand-in: only the fields the chat list adapter reads.
package cn.xiaoneng.chatmsg;

/**
 * A text message; a card message carries a link with its title, description and image.
 */
public class ChatTextMsg extends BaseMessage {

    public boolean isCard;
    public boolean onlyUrl;
    public String foreContent;
    public String cUrl;
    public String cardTitle;
    public String description;
    public String imageurl;

    public ChatTextMsg() {
        msgtype = 1;
    }
}
