package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A buyer's show post of a product (showInfo.showList[]): picture, author and time.
 */
public class CommodityShowBean implements Serializable {
    public String showId;
    public String showImage;
    public String create_time;
    public UserInfo userInfo;
}
