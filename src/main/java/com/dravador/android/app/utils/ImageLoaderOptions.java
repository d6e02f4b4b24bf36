package com.dravador.android.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Display options for Universal Image Loader lists: cached in memory and on disk, decoded as
 * RGB_565 and scaled down to the view, faded in, with a light grey box while loading or when the
 * picture is missing.
 */
public class ImageLoaderOptions {

    private static DisplayImageOptions normal;

    public static synchronized DisplayImageOptions normalOptions() {
        if (normal == null) {
            ColorDrawable empty = new ColorDrawable(Color.parseColor("#F2F2F2"));
            normal = new DisplayImageOptions.Builder()
                    .showImageOnLoading(empty)
                    .showImageForEmptyUri(empty)
                    .showImageOnFail(empty)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return normal;
    }
}
