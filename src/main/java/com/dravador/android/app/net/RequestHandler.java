package com.dravador.android.app.net;

import android.text.TextUtils;

import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Answer handler of NetRequest. It reads the envelope {"code", "msg", "data"} of the shop's API
 * and calls, between onStart() and onFinish():
 * <ul>
 * <li>onSuccess(response) for code 1 (or an answer without a code), with the whole text;</li>
 * <li>onSuccessCode0() for code 0, the server's refusal;</li>
 * <li>onFailCode1(msg) for any other code (e.g. -1: goods out of stock);</li>
 * <li>onFailure(body, error) when no answer came (no network, HTTP error), which then calls
 * onMyfailure(text); onMyfailure is also called for an answer that is not JSON.</li>
 * </ul>
 * By default the refusals and failures show their message; RequestHandler(false) keeps quiet
 * (background loads).
 */
public abstract class RequestHandler extends TextHttpResponseHandler {

    private static final String NET_ERROR = "网络异常，请稍后重试";
    private static final String DATA_ERROR = "数据解析错误";

    private final boolean isShowMsg;
    private String msg;

    public RequestHandler() {
        this(true);
    }

    /**
     * @param isShowMsg false: refusals and failures show nothing
     */
    public RequestHandler(boolean isShowMsg) {
        super("UTF-8");
        this.isShowMsg = isShowMsg;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JsonObject jsonObject;
        try {
            jsonObject = new Gson().fromJson(responseString, JsonObject.class);
        } catch (Exception e) {
            jsonObject = null;
        }
        if (jsonObject == null) {
            onMyfailure(DATA_ERROR);
            return;
        }
        JsonElement codeElement = jsonObject.get("code");
        if (codeElement == null || codeElement.isJsonNull()) {
            onSuccess(responseString);
            return;
        }
        int code;
        try {
            code = codeElement.getAsInt();
        } catch (Exception e) {
            onMyfailure(DATA_ERROR);
            return;
        }
        JsonElement msgElement = jsonObject.get("msg");
        msg = msgElement != null && msgElement.isJsonPrimitive() ? msgElement.getAsString() : "";
        if (code == 1) {
            onSuccess(responseString);
        } else if (code == 0) {
            onSuccessCode0();
        } else {
            onFailCode1(msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(responseString, throwable);
    }

    /**
     * The answer of a code-1 call, as text.
     */
    public abstract void onSuccess(String response);

    /**
     * The server refused the call (code 0); shows the reason it gave.
     */
    public void onSuccessCode0() {
        showMsg(msg);
    }

    /**
     * The server answered with a code other than 0 and 1; shows its msg.
     */
    public void onFailCode1(String msg) {
        showMsg(msg);
    }

    /**
     * No answer came.
     */
    public void onFailure(String responseBody, Throwable error) {
        onMyfailure(NET_ERROR);
    }

    /**
     * The call failed: no answer, or an answer that could not be read.
     */
    public void onMyfailure(String s) {
        showMsg(s);
    }

    private void showMsg(String text) {
        if (isShowMsg && !TextUtils.isEmpty(text)) {
            ToastAlone.show(null, text);
        }
    }
}
