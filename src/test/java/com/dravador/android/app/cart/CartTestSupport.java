package com.dravador.android.app.cart;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ui.IndexActivity;
import com.dravador.android.app.ui.SettlementActivity;
import com.daimajia.swipe.SwipeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Opening the cart tab and finding what it shows. */
final class CartTestSupport {

    private CartTestSupport() {
    }

    /** The cart tab of IndexActivity, as its bottom tab opens it, once the cart has loaded. */
    static Fragment openCartTab(String shows) {
        IndexActivity.INDEX_SHOW_TAB_TAG = IndexActivity.TAG_SHOPPING_CAR;
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).setup().get();
        Fragment cart = index.getSupportFragmentManager().findFragmentByTag("fr_tag_shopping_car");
        waitUntil("the cart showing " + shows, () -> cart.getView() != null && texts(cart.getView()).contains(shows));
        return cart;
    }

    /** The activity the app started last (waiting for it), as an Intent. */
    static Intent nextStarted() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowApp.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The checkout as the cart's settle button opens it (CommonUtils.startSettmentActivity). */
    static SettlementActivity settleFromCart(Fragment cart) {
        cart.getView().findViewById(R.id.tvGoSettlement).performClick();
        Intent intent = nextStarted();
        return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
    }

    /** The first visible text view under root showing exactly text. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        TextView t = find(root, text);
        if (t == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        t.performClick();
    }

    /** The cart line (its swipe layout) of the product named name. */
    static View line(Fragment cart, String name) {
        View v = find(cart.getView(), name);
        while (v != null && !(v instanceof SwipeLayout)) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("no line " + name + " in " + texts(cart.getView()));
        }
        return v;
    }
}
