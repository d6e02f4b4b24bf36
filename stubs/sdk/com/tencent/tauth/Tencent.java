// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (the SDK is not served; QQ is not
// installed on this host, so sharing tells the user so and ends in onError). This is a stand-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shares to QQ friends and QQ Zone through the QQ app.
 */
public class Tencent {

    /** Error codes of UiError. */
    public static final int ERROR_PARAMS = -5;
    public static final int ERROR_NOT_INSTALLED = -6;

    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.tim"};

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Shares a link (targetUrl, title, summary) to a QQ friend. Without QQ installed the listener
     * gets onError at once. With QQ the text is handed to it by a share intent, which tells nothing
     * back, so the listener hears nothing more.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** Shares to QQ Zone, the same way. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (activity == null || params == null || TextUtils.isEmpty(params.getString("targetUrl"))) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_PARAMS, "params error", null));
            }
            return;
        }
        String qq = installedQQ();
        if (qq == null) {
            // as the SDK does, the user is told that QQ is missing before the listener hears it
            Toast.makeText(activity, "您尚未安装QQ，请安装后再分享", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, params.getString("title"));
        append(text, params.getString("summary"));
        append(text, params.getString("targetUrl"));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(qq);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(send);
    }

    private static void append(StringBuilder sb, String s) {
        if (!TextUtils.isEmpty(s)) {
            if (sb.length() != 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
    }

    private String installedQQ() {
        for (String p : QQ_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(p, 0);
                return p;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }
}
