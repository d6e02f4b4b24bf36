package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * What one share channel sends: title, text, picture and link.
 */
public class ShareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String text;
    public String pic;
    public String url;
}
