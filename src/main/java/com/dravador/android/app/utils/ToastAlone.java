package com.dravador.android.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravador.android.app.BBGZApplication;

/**
 * Shows one toast at a time: a new message cancels the one still on screen instead of queueing
 * behind it. A null context falls back to the application, and calls from other threads are
 * moved to the main thread.
 */
public class ToastAlone {

    private static Toast sToast;

    public static void show(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        post(context, msg);
    }

    public static void show(Context context, int resId) {
        Context c = context != null ? context : BBGZApplication.getContext();
        if (c == null) {
            return;
        }
        post(c, c.getString(resId));
    }

    private static void post(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(context, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, msg);
                }
            });
        }
    }

    private static void showNow(Context context, String msg) {
        Context c = context != null ? context.getApplicationContext() : BBGZApplication.getContext();
        if (c == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
