package com.dravador.android.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * What the tests share: the stand-in shop server with a fresh store, waiting on the main looper until an
 * answer has landed, logging in through the app's own login screen, and reading what a screen shows.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /** A fresh stand-in server (its store seeded again from the data file). */
    public static ShopServer freshServer() {
        ShopServer.start().stop();
        return ShopServer.start();
    }

    /** Runs the main looper (and its clock, by step) until cond holds; fails after about ten seconds. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Logs in through LoginActivity, as a person would; name is the user's mobile (e.g. 13800000001 for lin). */
    public static void login(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // the screen closes once the profile is fetched and the login news is posted
        waitUntil("login", () -> UserInfoManage.getInstance().isLogin() && login.isFinishing());
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
