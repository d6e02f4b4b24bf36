package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A recent action of another user on a product (shown as a rotating ticker): avatar, icon and text.
 */
public class UserBehavior implements Serializable {
    private static final long serialVersionUID = 1L;

    public String avatar;
    public String icon;
    public String content;
}
