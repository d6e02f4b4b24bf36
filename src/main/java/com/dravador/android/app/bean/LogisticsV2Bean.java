package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One parcel of an order (My_Order_Get_express_v2 data[]): carrier, tracking number, the
 * carrier's site and phone, whether tracking failed (1) and the tracking steps.
 */
public class LogisticsV2Bean implements Serializable {
    public String express_name;
    public String express_number;
    public String express_web;
    public String express_tel;
    public int is_faild;
    public ArrayList<LogisticsBean> express_info_list;
}
