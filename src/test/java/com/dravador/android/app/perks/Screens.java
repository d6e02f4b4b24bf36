/*
 * Shared helpers for the perks tests: starting an activity through Robolectric's full setup,
 * logging in until a profile exists, and reading a screen's texts, its toasts, the next activity
 * it started for a result, the newest showing dialog of a type, or a private field.
 */
package com.dravador.android.app.perks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.user.impl.UserInfoManage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the perks tests share: starting screens as their callers do and reading what they show. */
final class Screens {

    private Screens() {
    }

    /** Logs in and waits for the profile the screens read. */
    static void login(String mobile, String password) {
        ShopTestSupport.login(mobile, password);
        ShopTestSupport.waitUntil("the profile", () -> UserInfoManage.getInstance().getUserInfo() != null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> texts(Activity a) {
        return ShopTestSupport.texts(a.getWindow().getDecorView());
    }

    static List<String> texts(View v) {
        return ShopTestSupport.texts(v);
    }

    static boolean shows(Activity a, String text) {
        // This is a substring match, so it is true when any text under the decor view contains the
        // given text, not only when one equals it.
        return texts(a).stream().anyMatch(t -> t.contains(text));
    }

    static boolean toasted(String text) {
        String t = ShadowToast.getTextOfLatestToast();
        // && binds tighter than ||, so this is true when the latest toast contains the text, or
        // when any toast shown so far had that text; an earlier toast still counts after a newer
        // one.
        return t != null && t.contains(text) || ShadowToast.showedToast(text);
    }

    /** The screen the activity started for a result, waiting for it. */
    static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        ShopTestSupport.waitUntil("a screen started for a result",
                () -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** The last shown dialog of the type, waiting for it. */
    static <T extends Dialog> T dialog(Class<T> type) {
        Object[] found = new Object[1];
        ShopTestSupport.waitUntil("a " + type.getSimpleName(), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walking from the end makes the most recently shown match win, and isShowing skips
            // dialogs that were dismissed but are still in the shown list.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass ends in an AssertionError. The unchecked cast means a wrong T fails only
            // where the caller uses the value.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
