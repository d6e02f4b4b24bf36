package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The gifts picked for one cart activity: the activity id and the picked goods ids.
 */
public class ChooseHuangouBean implements Serializable {
    public String activity_id;
    public ArrayList<String> gift_goods;
}
