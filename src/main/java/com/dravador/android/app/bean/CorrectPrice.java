package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The price-guarantee banner of the config answer: picture, link and title.
 */
public class CorrectPrice implements Serializable {
    public String image_url;
    public String link_android;
    public String text;
}
