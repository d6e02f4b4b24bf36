package com.dravador.android.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravador.android.app.bean.ActivityIconBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the small promotion icons of a product (gift mark, activity badges). Each icon keeps the
 * width to height ratio the server gives (weight x height): at a fixed height its width is
 * height * weight / height, e.g. a 60 x 20 icon shown 14dp high is 42dp wide. Icons without a
 * picture are skipped, and views with nothing to show are hidden.
 */
public class VUtils {

    private static final int LIST_ICON_DP = 14;
    private static final int GRID_ICON_DP = 12;
    private static final int CART_ICON_DP = 14;
    private static final int GAP_DP = 4;

    /** The gift mark of a cart / order line. */
    public static void setZengPinIcon(Context context, ActivityIconBean icon, ImageView iv) {
        if (iv == null) {
            return;
        }
        if (!hasPicture(icon)) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        int h = iv.getLayoutParams() != null && iv.getLayoutParams().height > 0
                ? iv.getLayoutParams().height : MeasureUtil.dip2px(CART_ICON_DP);
        size(iv, icon, h);
        GlideUtil.setHotBrandPic(context, iv, icon.url);
    }

    /** All activity badges of a cart / order line, one after the other in ll. */
    public static void setShoppingCarItemActivity(Context context, List<ActivityIconBean> icons, LinearLayout ll) {
        if (ll == null) {
            return;
        }
        ll.removeAllViews();
        List<ActivityIconBean> shown = withPicture(icons);
        if (shown.isEmpty()) {
            ll.setVisibility(View.GONE);
            return;
        }
        ll.setVisibility(View.VISIBLE);
        int h = MeasureUtil.dip2px(CART_ICON_DP);
        int gap = MeasureUtil.dip2px(GAP_DP);
        for (ActivityIconBean icon : shown) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width(icon, h), h);
            lp.rightMargin = gap;
            ll.addView(iv, lp);
            GlideUtil.setHotBrandPic(context, iv, icon.url);
        }
    }

    /** Up to three badges of a product in a list row. */
    public static void setListActivity(Context context, List<ActivityIconBean> icons, LinearLayout lay,
                                       ImageView one, ImageView two, ImageView three) {
        fill(context, icons, lay, MeasureUtil.dip2px(LIST_ICON_DP), one, two, three);
    }

    /** The same for the denser two-column grids of the tag pages, with smaller badges. */
    public static void setListActivity2(Context context, List<ActivityIconBean> icons, LinearLayout lay,
                                        ImageView one, ImageView two, ImageView three) {
        fill(context, icons, lay, MeasureUtil.dip2px(GRID_ICON_DP), one, two, three);
    }

    private static void fill(Context context, List<ActivityIconBean> icons, LinearLayout lay, int h, ImageView... views) {
        List<ActivityIconBean> shown = withPicture(icons);
        if (lay != null) {
            lay.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < views.length; i++) {
            ImageView iv = views[i];
            if (iv == null) {
                continue;
            }
            if (i < shown.size()) {
                iv.setVisibility(View.VISIBLE);
                size(iv, shown.get(i), h);
                GlideUtil.setHotBrandPic(context, iv, shown.get(i).url);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private static void size(ImageView iv, ActivityIconBean icon, int h) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp == null) {
            iv.setLayoutParams(new ViewGroup.LayoutParams(width(icon, h), h));
        } else {
            lp.height = h;
            lp.width = width(icon, h);
            iv.setLayoutParams(lp);
        }
    }

    /** Width for height h; without a usable size the icon is drawn square. */
    private static int width(ActivityIconBean icon, int h) {
        if (icon.weight <= 0 || icon.height <= 0) {
            return h;
        }
        return Math.round((float) icon.weight / icon.height * h);
    }

    private static boolean hasPicture(ActivityIconBean icon) {
        return icon != null && !TextUtils.isEmpty(icon.url);
    }

    private static List<ActivityIconBean> withPicture(List<ActivityIconBean> icons) {
        List<ActivityIconBean> out = new ArrayList<>();
        if (icons != null) {
            for (ActivityIconBean icon : icons) {
                if (hasPicture(icon)) {
                    out.add(icon);
                }
            }
        }
        return out;
    }
}
