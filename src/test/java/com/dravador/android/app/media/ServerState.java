package com.dravador.android.app.media;

import java.lang.reflect.Field;

import shopserver.ShopServer;

/** What the running stand-in server holds, read from its store's data. */
final class ServerState {

    private ServerState() {
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object data(String name) {
        return field(field(field(ShopServer.start(), "store"), "data"), name);
    }
}
