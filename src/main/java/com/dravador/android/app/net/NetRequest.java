package com.dravador.android.app.net;

import android.content.Context;

import com.android.volley.Request;
import com.elrono.android.sdk.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

/**
 * The app's calls to the shop's API over loopj's AsyncHttpClient. Every call carries the common
 * parameters (session, cart, version, channel, agent) in its address, except getNoParam, which
 * fetches the address as it is (the cacheable CDN pages). A GET sends its own parameters in the
 * address, a POST in a form body. Calls made with a Context can be cancelled with
 * cancelRequests(context).
 */
public class NetRequest {

    private static final String TAG = "** NetRequest ** ";
    private static final int TIMEOUT_MS = 20000;

    private static NetRequest instance;

    private final AsyncHttpClient client;

    private NetRequest() {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        client.setMaxRetriesAndTimeout(0, TIMEOUT_MS);
    }

    public static synchronized NetRequest getInstance() {
        if (instance == null) {
            instance = new NetRequest();
        }
        return instance;
    }

    /**
     * GET of an NI call.
     */
    public void get(Context context, UrlParamsBean urlParamsBean, ResponseHandlerInterface handler) {
        RequestParams query = queryParams(urlParamsBean.getParams());
        log(true, "GET " + AsyncHttpClient.getUrlWithQueryString(true, urlParamsBean.getUrl(), query));
        client.get(context, urlParamsBean.getUrl(), query, handler);
    }

    /**
     * GET of a ready address, with the common parameters.
     */
    public void get(Context context, String url, ResponseHandlerInterface handler) {
        getParam(context, url, handler);
    }

    /**
     * GET of an NI call that no screen cancels.
     */
    public void get(UrlParamsBean urlParamsBean, ResponseHandlerInterface handler) {
        get(urlParamsBean, handler, false);
    }

    /**
     * @param isShowLog true logs the address
     */
    public void get(UrlParamsBean urlParamsBean, ResponseHandlerInterface handler, boolean isShowLog) {
        RequestParams query = queryParams(urlParamsBean.getParams());
        log(isShowLog, "GET " + AsyncHttpClient.getUrlWithQueryString(true, urlParamsBean.getUrl(), query));
        client.get(urlParamsBean.getUrl(), query, handler);
    }

    /**
     * GET of the address exactly as given (CDN pages are cached by their address).
     */
    public void getNoParam(Context context, String url, ResponseHandlerInterface handler) {
        log(true, "GET " + url);
        client.get(context, url, handler);
    }

    /**
     * GET of a ready address with the common parameters added.
     */
    public void getParam(Context context, String url, ResponseHandlerInterface handler) {
        RequestParams query = queryParams(null);
        log(true, "GET " + AsyncHttpClient.getUrlWithQueryString(true, url, query));
        client.get(context, url, query, handler);
    }

    /**
     * POST of an NI call: its parameters in the form body.
     */
    public void post(Context context, UrlParamsBean urlParamsBean, ResponseHandlerInterface handler) {
        String url = BBGZRequest.signUrl(urlParamsBean.getUrl(), null, true, Request.Method.POST);
        log(true, "POST " + url + " " + urlParamsBean.getParams());
        client.post(context, url, formBody(urlParamsBean.getParams()), handler);
    }

    /**
     * POST of an NI call that no screen cancels.
     */
    public void post(UrlParamsBean urlParamsBean, ResponseHandlerInterface handler) {
        String url = BBGZRequest.signUrl(urlParamsBean.getUrl(), null, true, Request.Method.POST);
        log(true, "POST " + url + " " + urlParamsBean.getParams());
        client.post(url, formBody(urlParamsBean.getParams()), handler);
    }

    /**
     * Stops the calls started with this context; their handlers get no more callbacks.
     */
    public void cancelRequests(Context context) {
        if (context != null) {
            client.cancelRequests(context, true);
        }
    }

    /**
     * The common parameters followed by params, for the address of a GET.
     */
    private static RequestParams queryParams(Map<String, String> params) {
        RequestParams requestParams = formBody(BBGZNetParams.commonParams());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return requestParams;
    }

    private static RequestParams formBody(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return requestParams;
    }

    private static void log(boolean show, String msg) {
        LogUtil.e(show, TAG + msg);
    }
}
