package com.dravador.android.app.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dravador.android.app.utils.ToastAlone;
import com.elrono.android.sdk.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One call of the shop's API over Volley that reads the answer's envelope {"code", "msg", "data"}
 * and hands it to the step that fits: start() before sending; then successCode1 (code 1, after
 * customCacheData got the raw text), successCode0 (code 0, with the server's msg), error() (an
 * answer that is not JSON or has another code) or volleyError (no answer); end() last.
 * Send it with get() or post().
 */
public abstract class NetData {

    private static final String TAG = "** NetData ** ";

    private final RequestQueue requestQueue;
    private final String url;
    private final Map<String, String> params;
    private final boolean isShowLog;

    public NetData(RequestQueue requestQueue, String url, Map<String, String> params) {
        this(requestQueue, url, params, false);
    }

    /**
     * @param isShowLog true logs the address and the answer
     */
    public NetData(RequestQueue requestQueue, String url, Map<String, String> params, boolean isShowLog) {
        this.requestQueue = requestQueue;
        this.url = url;
        this.params = params;
        this.isShowLog = isShowLog;
    }

    public void get() {
        send(Request.Method.GET);
    }

    public void post() {
        send(Request.Method.POST);
    }

    private void send(int method) {
        start();
        requestQueue.add(new BBGZRequest(method, url, params, new BBGZRequest.CallBackListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(isShowLog, TAG + "error: " + error);
                try {
                    volleyError(error);
                } finally {
                    end();
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(isShowLog, TAG + "response: " + response);
                try {
                    dispatch(response);
                } finally {
                    end();
                }
            }

            @Override
            public void returnUrl(String url) {
                LogUtil.e(isShowLog, TAG + "url: " + url);
            }
        }));
    }

    private void dispatch(String response) {
        JsonObject jsonObject;
        int code;
        try {
            jsonObject = new Gson().fromJson(response, JsonObject.class);
            code = jsonObject.get("code").getAsInt();
        } catch (Exception e) {
            // Not JSON, or no numeric code.
            error();
            return;
        }
        if (code == 1) {
            customCacheData(response);
            successCode1(jsonObject);
        } else if (code == 0) {
            JsonElement msg = jsonObject.get("msg");
            successCode0(jsonObject, msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "");
        } else {
            error();
        }
    }

    protected abstract void start();

    protected abstract void successCode1(JsonObject jsonObject);

    /**
     * The server refused (code 0); shows its message.
     */
    protected void successCode0(JsonObject jsonObject, String msg) {
        ToastAlone.show(null, msg);
    }

    protected abstract void error();

    /**
     * No answer (no network, time-out, HTTP error).
     */
    protected void volleyError(VolleyError error) {
        ToastAlone.show(null, "网络异常，请稍后重试");
    }

    protected abstract void end();

    /**
     * The raw text of a code-1 answer, for callers that keep a copy.
     */
    protected void customCacheData(String response) {
    }
}
