package com.dravador.android.app.social;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;

import android.support.v7.widget.RecyclerView;

import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.user.impl.UserInfoManage;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** What the social tests share: the server's state read from its store, and the rows a list shows. */
final class Social {

    private Social() {
    }

    /** Logs in through the login screen and waits for the profile it then caches (the lists name the user by it). */
    static void login(String mobile, String password) {
        ShopTestSupport.login(mobile, password);
        waitUntil("profile", () -> UserInfoManage.getInstance().getUserInfo() != null);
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

    static Object data() {
        return field(field(ShopServer.start(), "store"), "data");
    }

    static Object user(String uid) {
        for (Object u : (List<?>) field(data(), "users")) {
            if (uid.equals(field(u, "uid"))) {
                return u;
            }
        }
        throw new AssertionError("no user " + uid);
    }

    @SuppressWarnings("unchecked")
    static List<String> follows(String uid) {
        return (List<String>) field(user(uid), "follows");
    }

    /** Adds n accounts to the store, each following uid (the fans a paged list needs). */
    @SuppressWarnings("unchecked")
    static void addFans(String uid, int n) throws Exception {
        Class<?> cls = Class.forName("shopserver.Store$User");
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        List<Object> users = (List<Object>) field(data(), "users");
        for (int i = 1; i <= n; i++) {
            Object u = c.newInstance();
            set(u, "uid", "60" + i);
            set(u, "nick_name", "粉丝" + i);
            ((List<String>) field(u, "follows")).add(uid);
            users.add(u);
        }
    }

    private static void set(Object o, String name, Object v) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /** A request as the app's own calls make it, with the logged-in user's session; the answer's text. */
    static String call(String pathAndQuery) throws Exception {
        String sep = pathAndQuery.contains("?") ? "&" : "?";
        URL url = new URL("http://ma2.shop.example" + pathAndQuery + sep + "session_id="
                + UserInfoManage.getInstance().getSessionId());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The texts of every row of the list, scrolling each into view. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? new ArrayList<>() : texts(h.itemView));
        }
        return out;
    }

    /** The holder of the first row showing text, scrolled into view. */
    static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("laid out", () -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) {
                return h;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }
}
