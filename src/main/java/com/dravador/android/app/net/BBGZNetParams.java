package com.dravador.android.app.net;

import android.text.TextUtils;

import com.dravador.android.app.user.impl.UserInfoManage;
import com.elrono.android.sdk.utils.SPManagement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one Volley request (BBGZRequest, NetData), in the order they were put.
 * The common parameters every request of the app carries are built here as well.
 */
public class BBGZNetParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * A null value is sent as an empty string.
     */
    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * What the app sends with every API call, the same values the H5 pages get in their address:
     * the session (only when logged in), the cart ids, the app version, the channel and the agent.
     */
    static Map<String, String> commonParams() {
        Map<String, String> common = new LinkedHashMap<String, String>();
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        UserInfoManage userInfoManage = UserInfoManage.getInstance();
        if (userInfoManage.isLogin()) {
            common.put("session_id", userInfoManage.getSessionId());
        }
        String cartId = userInfoManage.getShoppingCartId();
        if (!TextUtils.isEmpty(cartId)) {
            common.put("cart_id", cartId);
        }
        String deviceId = spUtil.getString("device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            common.put("local_cart_id", deviceId);
        }
        common.put("v", spUtil.getString("app_version", "0"));
        common.put("c", spUtil.getString("channel", "default"));
        common.put("agent", "android");
        return common;
    }
}
