package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The personal centre's shop tiles (online parameter user_shop_info, or the user's own in the user
 * info): red packet, distribution, endorsement and sharing, with their texts, icons, amounts and
 * the H5 pages they open; share_status "1" = sharing is open to the user.
 */
public class UserShopInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String coupon_title;
    public String distribution_title;
    public String icon;
    public String title;
    public String title_desc;
    public String share_icon;
    public String share_title;
    public String share_status;
    public String coupon_money;
    public String coupon_money_link;
    public String distribution_money;
    public String distribution_money_link;
    public String shop_link;
    public String share_info_link;
}
