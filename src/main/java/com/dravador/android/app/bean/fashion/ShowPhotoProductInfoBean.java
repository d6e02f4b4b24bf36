package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A product linked to a photo post or given as a topic prize: id, brand, name, picture and price.
 */
public class ShowPhotoProductInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String product_id;
    private String brand_name;
    private String name;
    private String image_url_400;
    private String store_price;

    public String getProduct_id() {
        return product_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getName() {
        return name;
    }

    public String getImage_url_400() {
        return image_url_400;
    }

    public String getStore_price() {
        return store_price;
    }
}
