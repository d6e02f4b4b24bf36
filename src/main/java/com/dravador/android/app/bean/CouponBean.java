package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A coupon given to the user (share reward data.coupon, lucky draw coupon_info): its value and
 * when it expires (seconds).
 */
public class CouponBean implements Serializable {
    public String coupon_money;
    public String end_time;
}
