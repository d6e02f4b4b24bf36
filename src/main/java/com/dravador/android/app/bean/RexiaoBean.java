package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the hot-sale page, holding one of: the banner (lunbo), the category tabs (tabs), the
 * top products (hotProducts) or one product (productBean).
 */
public class RexiaoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<LuoboBean> lunbo;
    public ArrayList<RexiaoCategory> tabs;
    public ArrayList<TwenSixProductBean> hotProducts;
    public TwenSixProductBean productBean;
}
