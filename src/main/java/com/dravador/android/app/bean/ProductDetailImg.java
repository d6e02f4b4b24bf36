package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A picture of the product page gallery: the colour it shows (color_id) and its sizes.
 */
public class ProductDetailImg implements Serializable {
    private static final long serialVersionUID = 1L;

    public String color_id;
    public String imageUrl;
    public String smallImageUrl;
    public String rawImageUrl;
}
