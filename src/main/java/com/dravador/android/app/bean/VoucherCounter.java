package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * How many coupons the user has unused, used and overdue.
 */
public class VoucherCounter implements Serializable {
    private static final long serialVersionUID = 1L;

    public String unused;
    public String used;
    public String overdue;
}
