package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A product recommended under the cart. The cart parses the list but shows none of its fields.
 */
public class ShoppingCarRecommendProduct implements Serializable {
    private static final long serialVersionUID = 1L;
}
