package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The brand of a product page (brandInfo): id, name, logo and introduction.
 */
public class RecommendBrandBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String logoUrl;
    public String content;
}
