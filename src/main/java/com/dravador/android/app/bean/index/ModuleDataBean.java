package com.dravador.android.app.bean.index;

import com.dravador.android.app.bean.TwenSixProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The content of a home / pavilion module: its entries and, for the hot-recommend module, its
 * products.
 */
public class ModuleDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ModuleShowBean> list;
    public ArrayList<TwenSixProductBean> product_list;
}
