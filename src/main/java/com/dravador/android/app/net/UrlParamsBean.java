package com.dravador.android.app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the shop's API as NI builds it: the address and the request's own parameters.
 * NetRequest adds the common parameters (session, cart, version, channel) when it sends it.
 */
public class UrlParamsBean {

    private final String url;
    private final Map<String, String> params;

    public UrlParamsBean(String url) {
        this(url, null);
    }

    public UrlParamsBean(String url, Map<String, String> params) {
        this.url = url;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return url + " " + params;
    }
}
