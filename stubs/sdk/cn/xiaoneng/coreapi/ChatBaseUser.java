// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.ChatBaseUser (the SDK is not served).
// This is a stand-in: only the fields the chat list adapter reads.
package cn.xiaoneng.coreapi;

/**
 * A member of a chat session with the head icon shown beside their messages.
 */
public class ChatBaseUser {

    public String uid;
    public String uname;
    public String usericon;
    public String usericonlocal;
}
