/*
 * Reads the app's own package info and manifest meta-data through PackageManager. A lookup failure
 * becomes a default value (0 or "") rather than an exception.
 */
package com.elrono.android.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version and manifest meta-data.
 */
public class AppUtil {

    /**
     * Returns null when the package can't be found, which the version getters turn into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The manifest's application meta-data value for key, or "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The key must be present with a non-null value. String.valueOf turns meta-data that
            // is not a string, such as an integer 5, into "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and the method falls through to return "".
            LogUtil.e("getMetaData " + e);
        }
        return "";
    }
}
