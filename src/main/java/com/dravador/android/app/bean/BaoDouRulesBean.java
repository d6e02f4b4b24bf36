package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An exchange rule of the bean wallet (beans_to_coupon[]): how many beans buy a coupon of how much
 * money, with its description.
 */
public class BaoDouRulesBean implements Serializable {
    public String beans_num;
    public String coupon;
    public String desc;
}
