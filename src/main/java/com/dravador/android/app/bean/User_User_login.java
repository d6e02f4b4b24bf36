package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The data of a login answer: the user's id, the session the requests go with and the user's cart.
 */
public class User_User_login implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String session_id;
    public String cart_id;
}
