package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One Huabei instalment option of an order (hb_info[]): number of instalments, amount of each and
 * the seller's share of the fee.
 */
public class HuaBeiFenqiBean implements Serializable {
    public String hb_fq_num;
    public String hb_each_price;
    public String hb_fq_seller_percent;
}
