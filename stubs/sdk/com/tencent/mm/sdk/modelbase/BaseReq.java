// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK is not
// served; WeChat is not installed on this host). This is a stand-in.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request an app sends to WeChat (or WeChat sends to the app).
 */
public abstract class BaseReq {

    public String transaction;
    public String openId;

    /** The command, one of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();

    /** Whether the request has what it needs to be sent. */
    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
        openId = bundle.getString("_wxapi_basereq_openid");
    }
}
