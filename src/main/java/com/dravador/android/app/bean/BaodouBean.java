package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * One line of the bean wallet log (data.list[]): what happened, when, the amount and the action
 * code (20 and 21 are spendings).
 */
public class BaodouBean implements Serializable {
    public String text;
    public String addtime;
    public String action;
    public String amount;
}
