package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The article part of a "good thing" page (M_Raider_Get_Raider_detail data): titles, head picture,
 * time ("yyyy-MM-dd HH:mm:ss"), likes, the URL-encoded HTML content and the products the content
 * places.
 */
public class GoodThingDetailTopBean implements Serializable {
    public String title;
    public String small_title;
    public String introduction;
    public String phone_head_pic;
    public String create_time;
    public String like_num;
    public String content;
    public ArrayList<TwenSixProductBean> list;
}
