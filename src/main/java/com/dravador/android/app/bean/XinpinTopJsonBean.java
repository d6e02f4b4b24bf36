package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The new-arrivals page: the answer's banner (list), top products (product_list) and continent tabs
 * (tab_list). Rows of the page's list reuse it holding only one of those parts, or one product
 * (productBean).
 */
public class XinpinTopJsonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<CategoryModuleBean.ShowBean> list;
    public ArrayList<TwenSixProductBean> product_list;
    public ArrayList<XinpinTabBean> tab_list;
    public TwenSixProductBean productBean;
}
