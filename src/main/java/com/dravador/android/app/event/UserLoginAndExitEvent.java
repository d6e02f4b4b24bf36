package com.dravador.android.app.event;

/**
 * Posted on the default EventBus after a login (true) or a logout (false).
 */
public class UserLoginAndExitEvent {

    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
