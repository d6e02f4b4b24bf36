// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.chatmsg.ChatPictureMsg (the SDK is not served).
// This is a stand-in: only the fields the chat list adapter reads.
package cn.xiaoneng.chatmsg;

/**
 * A picture message: source and thumbnail URLs, their local copies and the picture type.
 */
public class ChatPictureMsg extends BaseMessage {

    public String picturesource;
    public String picturelocal;
    public String picturethumb;
    public String picturethumblocal;
    /** File type such as "jpg" or "gif"; never null. */
    public String picturetype = "";
    /** 1 when the picture is a medium-size emotion. */
    public int isemotion;

    public ChatPictureMsg() {
        msgtype = 2;
    }
}
