package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The reference to a product's overseas official site: the text shown, the link and the site's
 * name (host).
 */
public class ReferDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public String url;
    public String host;
}
