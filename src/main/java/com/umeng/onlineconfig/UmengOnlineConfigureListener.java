/*
 * Single-method callback that hands received online parameters to a client.
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    /**
     * 收到新数据后触发该方法
     * @param jo Umeng在线参数的JSON格式表示
     */
    void onDataReceived(JSONObject jo);
}
