// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.coreapi.TrailActionBody (the SDK is not served).
// This is a stand-in: only the fields the app sets.
package cn.xiaoneng.coreapi;

/**
 * One step of the visitor's trail (the page and order they came from) for the kefu to see.
 */
public class TrailActionBody {

    public String ttl;
    public String orderid;
    public String orderprice;
}
