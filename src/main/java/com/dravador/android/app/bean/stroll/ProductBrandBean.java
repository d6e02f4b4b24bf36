package com.dravador.android.app.bean.stroll;

import java.io.Serializable;

/**
 * The brands of a product list page (its data object). Nothing reads its fields yet.
 */
public class ProductBrandBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
