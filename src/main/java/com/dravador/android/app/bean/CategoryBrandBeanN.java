package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A letter section of the all-brands list (Brand_Get_Brand_list, brand_list[]).
 */
public class CategoryBrandBeanN implements Serializable {
    public String name;
    public ArrayList<AcBrandBean> list;
}
