package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A "good thing" article in a list (else_raider_list[], contrast_raider_list[]): id, title, time
 * and introduction.
 */
public class GoodProductBean implements Serializable {
    public String raider_id;
    public String title;
    public String create_time;
    public String introduction;
}
