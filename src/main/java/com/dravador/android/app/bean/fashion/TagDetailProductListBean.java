package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a tag page's products: the products, the page number and the page count.
 */
public class TagDetailProductListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<ProductBean> list;
    private String page;
    private String total_page;

    public ArrayList<ProductBean> getList() {
        return list;
    }

    public String getPage() {
        return page;
    }

    public String getTotal_page() {
        return total_page;
    }
}
