package com.dravador.android.app.orders;

import com.dravador.android.app.user.impl.UserInfoManage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import shopserver.ShopServer;

/** What the stand-in server now holds of orders, reviews and reminders, read from its store. */
final class ServerOrders {

    private ServerOrders() {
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

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<?> list(String name) {
        return (List<?>) field(field(field(ShopServer.start(), "store"), "data"), name);
    }

    /** The products' comments, where reviews written from orders join them. */
    static List<?> productComments() {
        return (List<?>) field(field(field(field(ShopServer.start(), "store"), "data"), "product_page"), "comments");
    }

    static Object order(String sn) {
        for (Object o : list("orders")) {
            if (sn.equals(field(o, "order_sn"))) {
                return o;
            }
        }
        throw new AssertionError("no order " + sn);
    }

    static String status(String sn) {
        return (String) field(order(sn), "status");
    }

    static boolean deleted(String sn) {
        return (Boolean) field(order(sn), "deleted");
    }

    /** Calls the server as the logged-in user with order_sn; returns the answer's code. */
    static int call(String path, String orderSn) {
        return call(path, orderSn, "");
    }

    /** The same with more parameters ("&name=value..."). */
    static int call(String path, String orderSn, String more) {
        return answer(path, "order_sn=" + orderSn + more).get("code").getAsInt();
    }

    /** The server's answer to a GET of path with the query, as the logged-in user. */
    static JsonObject answer(String path, String query) {
        try {
            URL url = new URL("http://ma2.shop.example" + path + "?" + query
                    + "&session_id=" + UserInfoManage.getInstance().getSessionId());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
