package com.dravador.android.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.H5ShowActivity;

import java.net.URLDecoder;

/**
 * Decides what happens to a link tapped inside one of the app's web pages
 * (shouldOverrideUrlLoading). invoke returns true when the app took care of the link and false
 * when the web view should load it itself:
 * <ul>
 * <li>http / https: loaded by the web view (false);</li>
 * <li>bbgz://bbgz_product.com/?product_id=ID: the product page;</li>
 * <li>bbgz://dravador.com/bbgzurl=URL: URL in a new in-app browser page;</li>
 * <li>tel:, mailto:, sms: the dialer or the messaging app;</li>
 * <li>any other scheme (another app's link): handed to the app that claims it, if one does.</li>
 * </ul>
 */
public class WapUrlUtil {

    private static final String PRODUCT = "bbgz://bbgz_product.com/?product_id=";
    private static final String OPEN_URL = "bbgz://dravador.com/bbgzurl=";

    private final WebView view;
    private final String url;

    public WapUrlUtil(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    public boolean invoke(Context context) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        Context ctx = context != null ? context : (view != null ? view.getContext() : null);
        if (ctx == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        if (url.startsWith(PRODUCT)) {
            String productId = url.substring(PRODUCT.length());
            int amp = productId.indexOf('&');
            if (amp >= 0) {
                productId = productId.substring(0, amp);
            }
            if (!TextUtils.isEmpty(productId)) {
                start(ctx, new Intent(ctx, CommodityActivity.class).putExtra("product_id", productId));
            }
            return true;
        }
        if (url.startsWith(OPEN_URL)) {
            String target = url.substring(OPEN_URL.length());
            try {
                target = URLDecoder.decode(target, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(target)) {
                start(ctx, new Intent(ctx, H5ShowActivity.class).putExtra(H5ShowActivity.Extra_Info_Url, target));
            }
            return true;
        }
        if (lower.startsWith("bbgz://")) {
            // App links this version does not know are dropped instead of shown as an error page.
            return true;
        }
        Intent intent;
        if (lower.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            start(ctx, intent);
        } catch (ActivityNotFoundException e) {
            ToastAlone.show(ctx, "没有可以打开此链接的应用");
        }
        return true;
    }

    private static void start(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
