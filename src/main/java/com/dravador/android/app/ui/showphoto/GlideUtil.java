package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravador.android.app.utils.GlideCircleTransform;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * Glide 3.7 helpers shared by the lists and detail pages: the common request setup (disk cache,
 * grey placeholder, cross-fade), product / brand pictures, round avatars and round pictures.
 * Loads aimed at an activity that is finishing, or a fragment no longer attached, are skipped,
 * since Glide refuses them.
 */
public class GlideUtil {

    private static final int PLACEHOLDER_COLOR = Color.parseColor("#F2F2F2");
    private static final int FADE_MS = 200;

    /**
     * Adds the common setup to a request: full disk caching, a grey placeholder and error box,
     * and a cross-fade of the given length in ms.
     */
    public static <T> DrawableRequestBuilder<T> initBuilder(DrawableTypeRequest<T> request, int fadeDuration) {
        return request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(new ColorDrawable(PLACEHOLDER_COLOR))
                .error(new ColorDrawable(PLACEHOLDER_COLOR))
                .crossFade(fadeDuration);
    }

    public static void setHotBrandPic(Context context, ImageView iv, String url) {
        RequestManager rm = manager(context);
        if (rm == null || iv == null) {
            return;
        }
        initBuilder(rm.load(ImageShowUtil.replace(url)), FADE_MS).into(iv);
    }

    /** A drawable of the app, e.g. the sold-out or removed stamp. */
    public static void setHotBrandPic(Context context, ImageView iv, int resId) {
        RequestManager rm = manager(context);
        if (rm == null || iv == null) {
            return;
        }
        initBuilder(rm.load(resId), FADE_MS).into(iv);
    }

    public static void setHotBrandPic(Fragment fragment, ImageView iv, String url) {
        if (fragment == null || iv == null || fragment.getActivity() == null || !fragment.isAdded()) {
            return;
        }
        initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(url)), FADE_MS).into(iv);
    }

    /** A round avatar; a grey circle stands in while loading or when there is none. */
    public static void setPersonHead(Context context, ImageView iv, String url) {
        RequestManager rm = manager(context);
        if (rm == null || iv == null) {
            return;
        }
        rm.load(ImageShowUtil.replace(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(greyCircle())
                .error(greyCircle())
                .bitmapTransform(new GlideCircleTransform(context))
                .into(iv);
    }

    /** Any picture cropped to a circle (country flags). */
    public static void setNormalCirclePic(Context context, ImageView iv, String url) {
        RequestManager rm = manager(context);
        if (rm == null || iv == null) {
            return;
        }
        initBuilder(rm.load(ImageShowUtil.replace(url)), FADE_MS)
                .bitmapTransform(new GlideCircleTransform(context))
                .into(iv);
    }

    private static Drawable greyCircle() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(PLACEHOLDER_COLOR);
        return d;
    }

    private static RequestManager manager(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isFinishing() || (Build.VERSION.SDK_INT >= 17 && a.isDestroyed())) {
                return null;
            }
        }
        return Glide.with(context);
    }
}
