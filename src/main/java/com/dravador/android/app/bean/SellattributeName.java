package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The shown name of a sale attribute row of a product: type "color" names the colour row, any
 * other type the size row.
 */
public class SellattributeName implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String name;
}
