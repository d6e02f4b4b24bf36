package com.dravador.android.app.media;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

    /** A list the server keeps in its media store (shares, push_bindings, monitor records), copied. */
    static List<JsonObject> media(String name) {
        Object store = field(ShopServer.start(), "store");
        synchronized (store) {
            JsonObject media = (JsonObject) data("media");
            List<JsonObject> out = new ArrayList<>();
            if (media.has(name)) {
                for (JsonElement e : media.getAsJsonArray(name)) {
                    out.add(e.getAsJsonObject().deepCopy());
                }
            }
            return out;
        }
    }
}
