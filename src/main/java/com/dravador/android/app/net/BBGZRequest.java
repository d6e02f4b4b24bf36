package com.dravador.android.app.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request to the shop's API whose answer is handed over as text. The common parameters
 * travel in the address; the request's own parameters too for a GET, in the form body otherwise.
 */
public class BBGZRequest extends Request<String> {

    /**
     * 20 s and no retry: a POST changes data on the server and must not be sent twice.
     */
    private static final int TIMEOUT_MS = 20000;

    private final Map<String, String> params;
    private final CallBackListener listener;

    public interface CallBackListener {
        void onErrorResponse(VolleyError error);

        void onResponse(String response);

        /**
         * The full address that is sent, reported once when the request is built.
         */
        void returnUrl(String url);
    }

    public BBGZRequest(int method, String url, Map<String, String> params, final CallBackListener listener) {
        super(method, signUrl(url, params, true, method), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        this.params = params == null ? new HashMap<String, String>() : params;
        this.listener = listener;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (listener != null) {
            listener.returnUrl(getUrl());
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley cannot encode a null value; it is sent empty.
        Map<String, String> body = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The address to send: url with the common parameters when addCommonParams is set, and with
     * params when method is a GET (any other method sends params in its body). Used as well for
     * multipart uploads, whose body carries only the file.
     *
     * @param method a Volley Request.Method value
     */
    public static String signUrl(String url, Map<String, String> params, boolean addCommonParams, int method) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (addCommonParams) {
            query.putAll(BBGZNetParams.commonParams());
        }
        if (method == Method.GET && params != null) {
            query.putAll(params);
        }
        return appendQuery(url, query);
    }

    /**
     * url followed by the encoded map, after "?" or "&" as the url needs.
     */
    static String appendQuery(String url, Map<String, String> query) {
        if (url == null) {
            url = "";
        }
        if (query == null || query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The first pair follows "?" (or nothing when the url already ends with a separator).
        String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = "&";
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
