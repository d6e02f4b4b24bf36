package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Another user's win at the shake game: who and how much coupon money.
 */
public class SuccessWavingBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nick_name;
    public String coupon_money;
}
