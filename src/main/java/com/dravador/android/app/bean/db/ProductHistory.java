package com.dravador.android.app.bean.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A product the user has viewed (browsing history), stored locally: the product and its picture.
 */
@Table(name = "ProductHistory")
public class ProductHistory extends Model {

    @Column(name = "product_id")
    public String product_id;

    @Column(name = "image_url")
    public String image_url;

    public ProductHistory() {
        super();
    }

    public ProductHistory(String product_id, String image_url) {
        super();
        this.product_id = product_id;
        this.image_url = image_url;
    }
}
