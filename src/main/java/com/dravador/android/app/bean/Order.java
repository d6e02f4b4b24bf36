package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The order_info part of an order detail answer: status, amounts and flags, all as the server sends
 * them (strings).
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    public String order_sn;
    public String order_status;
    public String activity_type;
    public String amount;
    public String goods_amount;
    public String coupon_amount;
    public String gift_card_amount;
    public String shipping_fee;
    public String discount;
    public String order_tax_amount;
    public String is_cod;
    public String is_need_pay;
    public String show_left_time;
    public String createtime;
}
