package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Answer of the shop-recommendation check (My_GetRecommenShop data), handed as it is to the
 * recommendation page.
 */
public class InventKaidianBean implements Serializable {
}
