package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A promotion over cart lines (full reduction, gifts, exchange purchase): its texts and icon, what
 * kind it is (activity_diff "7" = gifts) and its gift / exchange goods.
 */
public class ShoppingCarActivity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String activity_id;
    public String ad_word;
    public String activityTips;
    public String activityButtonTips;
    public ActivityIconBean activity_icon;
    public String activity_diff;
    public String need_choose;
    public String only_show_gift;
    public String gift_num;
    public ArrayList<ShoppingCarProdut> gift_list;
}
