/*
 * Builds the explicit intent a caller starts for result to open LianJinActivity, copying the MSG
 * and SIGN entries from the map along with the debug switch. Payment requests carry flag 1 and
 * page-jump requests carry flag 2, which selects the endpoint the activity posts to.
 */
package com.quarilix.lianjinsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class LianJinSdk {

    public static Intent getPaymentIntent(Activity mActivity, Map<String, String> data, boolean debug) {
        return getLianJinIntent(mActivity, data, debug, 1);
    }

    public static Intent getPageToIntent(Activity mActivity, Map<String, String> data, boolean debug) {
        return getLianJinIntent(mActivity, data, debug, 2);
    }

    private static Intent getLianJinIntent(Activity mActivity, Map<String, String> data, boolean debug, int flag) {
        Intent intent = new Intent();
        intent.putExtra("MSG", data.get("MSG"));
        intent.putExtra("SIGN", data.get("SIGN"));
        intent.putExtra("debug", debug);
        intent.putExtra("flag", flag);

        intent.setClass(mActivity, LianJinActivity.class);
        return intent;
    }

}
