// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.ItemParamsBody (the SDK is not served).
// This is a stand-in: only the fields the app sets.
package cn.xiaoneng.coreapi;

/**
 * The product a chat is about, shown as a card at the top of the chat screen.
 */
public class ItemParamsBody {

    /** 1 shows the product card in the chat screen, 0 shows none. */
    public int appgoodsinfo_type;
    public int clientgoodsinfo_type;
    /** 1 opens goods_url when the card is clicked. */
    public int clicktoshow_type;
    public String itemparam;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_image;
    public String goods_url;
    public String goods_showurl;
}
