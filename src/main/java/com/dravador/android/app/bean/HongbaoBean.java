package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the red-envelope check (EndorSement_Get_Red_pocket data): msg_code says the case
 * (100..103, 200), the messages to show, the words to colour red, who shared it, whether a plain
 * login is offered ("1"), and the envelope's amount and phone.
 */
public class HongbaoBean implements Serializable {
    public int msg_code;
    public String msg;
    public String show_msg_1;
    public String show_msg_2;
    public String show_msg_3;
    public String show_msg_4;
    public ArrayList<String> red_str;
    public String normal_login;
    public UserInfo user_info;
    public Ext ext;

    /**
     * Amount of the envelope and the phone number it is bound to.
     */
    public static class Ext implements Serializable {
        public String amount;
        public String mobile;
    }
}
