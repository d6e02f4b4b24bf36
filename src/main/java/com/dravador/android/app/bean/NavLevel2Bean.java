package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Second-level category (category_info_s[], Category_Get_category_list data[]) with its picture
 * and the sub-categories under it.
 */
public class NavLevel2Bean implements Serializable {
    public String category_id;
    public String category_name;
    public String category_pic_link;
    public ArrayList<NavLevel2Bean> child_category;
}
