package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Share texts of a product (productShare, fenxiao_share) per channel, and the text to copy.
 */
public class NewProductShareBean implements Serializable {
    public String copyText;
    public String shareTextWb;
    public String sharePicWb;
    public String shareUrlQq;
    public String shareTitleQq;
    public String sharePicQq;
    public String shareTextQq;
    public String shareTitleWx;
    public String shareTextWx;
    public String shareUrlWx;
    public String sharePicWx;
}
