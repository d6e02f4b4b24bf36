package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * First-level category of the category navigation (category_info_f[]) with its second-level
 * categories; isSelect marks the row the user picked.
 */
public class NavLevel1Bean implements Serializable {
    public String nav_name;
    public ArrayList<NavLevel2Bean> category_info_s;
    public boolean isSelect;
}
