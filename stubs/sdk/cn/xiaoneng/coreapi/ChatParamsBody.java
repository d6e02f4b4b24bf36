// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.ChatParamsBody (the SDK is not served).
// This is a stand-in: only the fields the app and the chat list adapter use.
package cn.xiaoneng.coreapi;

/**
 * Parameters of one chat screen: the visitor's head icon, link handling and the product card.
 */
public class ChatParamsBody {

    public String headurl;
    public String headlocaldir;
    /** Text that, when found in a message, is reported to the host listener on click. */
    public String matchstr;
    /** 1 hands clicked links to the host listener instead of opening them. */
    public int clickurltoshow_type;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
