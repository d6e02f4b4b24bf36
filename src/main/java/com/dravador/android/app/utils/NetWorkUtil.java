/*
 * Both checks read the active network through the application context. A null context, a missing
 * service or no active network all give false.
 */
package com.dravador.android.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravador.android.app.BBGZApplication;

/**
 * Network state checks: any connection at all (isOnline) and Wi-Fi (isWiFiActive, used before
 * playing video over mobile data).
 */
public class NetWorkUtil {

    public static boolean isOnline() {
        // If the application has no context yet, this null makes the check false rather than
        // throwing.
        return isOnline(BBGZApplication.getContext());
    }

    private static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiActive(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A mobile connection, or a Wi-Fi connection not yet connected, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
