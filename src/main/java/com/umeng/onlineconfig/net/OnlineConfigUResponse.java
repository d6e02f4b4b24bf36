package com.umeng.onlineconfig.net;

import org.json.JSONObject;

/**
 * Base of the online config server's answers: keeps the raw JSON.
 */
public class OnlineConfigUResponse {
    public JSONObject mJson;

    public OnlineConfigUResponse(JSONObject jo) {
        mJson = jo;
    }
}
