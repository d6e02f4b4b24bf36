package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Delivery part of an order's detail: consignee and address, invoice, and the parcel's carrier and
 * number.
 */
public class Delivery implements Serializable {
    public String order_sn;
    public String consignee;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;
    public String is_inv;
    public String inv_payee;
    public String express_name;
    public String express_number;
    public String express_ext;
}
