/*
 * Turns a server reply into fields: the base class gets the raw JSON, and this class fills its own
 * fields only when the success value is "ok".
 */
package com.umeng.onlineconfig;

import com.umeng.onlineconfig.net.OnlineConfigUResponse;

import org.json.JSONObject;

public class OnlineConfigResponse extends OnlineConfigUResponse{
    /**
     * online config params
     */
    public JSONObject mParams = null;
    boolean mHasUpdate = false;
    public int slientPeriod;
    public long dataVersion;
    public String UmengId;
    public OnlineConfigResponse(JSONObject jo){
        super(jo);
        if(jo!=null){
            parse(jo);
        }
    }
    private void parse(JSONObject jo){
        try{
            String resultString = jo.getString("success");
            // Any other value, or a missing success key (getString throws and the error is
            // logged), leaves every field at its default.
            if(resultString.equals("ok")){
                mParams = jo.optJSONObject("data");
                if(mParams != null){
                    // When the data object is absent, mHasUpdate stays false.
                    mHasUpdate = true;
                }
                slientPeriod = jo.optInt("sp");
                dataVersion = jo.optLong("server_data_version");
                UmengId = jo.optString("umid",null);
            }
        }catch (Exception e) {
            OnlineConfigLog.w(OnlineConfigConstants.LOG_TAG,
                    "fail to parse online config response", e);
        }
    }
}
