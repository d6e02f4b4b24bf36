package com.dravador.android.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.bean.ExtBean;
import com.dravador.android.app.bean.NewMessageBean;
import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.SearchResultActivity;
import com.dravador.android.app.ui.SingleEventActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where a tap goes for the start-page / home ads, the notice lines of the cart and product page,
 * and the rows of the message list.
 */
public class ClickUtil {

    /** Product notices in the message centre (the list's own category code). */
    private static final String MSG_TYPE_PRODUCT_NOTIFY = "10";
    private static final Pattern LINK = Pattern.compile("https?://[^\\s，。；、\"'<>]+");

    /**
     * Opens what the ad points to, by ad_type: event (activity page), link (in-app browser),
     * goods / hot_goods / product (product page), search, category, brand. An ad without a type,
     * or of a type the app does not know, opens nothing.
     */
    public static void adClick(Context context, OverSeaAd ad) {
        if (context == null || ad == null || TextUtils.isEmpty(ad.ad_type)) {
            return;
        }
        switch (ad.ad_type) {
            case "event":
                SingleEventActivity.start(context, ad.activity_id, ad.event_id);
                break;
            case "link":
                if (!TextUtils.isEmpty(ad.ad_link_android)) {
                    openLink(context, ad.ad_name, ad.ad_link_android);
                }
                break;
            case "goods":
            case "hot_goods":
            case "product":
                if (!TextUtils.isEmpty(ad.product_id)) {
                    context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", ad.product_id));
                }
                break;
            case "search":
                if (!TextUtils.isEmpty(ad.search_keyword)) {
                    SearchResultActivity.start(context, ad.search_keyword);
                }
                break;
            case "category":
                CommonGoodsTwoScreeningListActivity.start(context, ad.category_id, ad.category_name);
                break;
            case "brand":
                CommonGoodsOneScreeningListActivity.start(context, ad.brand_id, ad.brand_name);
                break;
            default:
                break;
        }
    }

    /**
     * A notice line (free shipping, customs limits...) can be followed only when its text carries
     * a link; the arrow beside it is shown for those.
     */
    public static boolean checkExtCanClick(ExtBean eb) {
        return eb != null && findLink(eb.text) != null;
    }

    /** Opens the link inside the notice text; a notice without one opens nothing. */
    public static void extClick(Context context, ExtBean eb) {
        if (context == null || eb == null) {
            return;
        }
        String link = findLink(eb.text);
        if (link != null) {
            openLink(context, eb.text.replace(link, "").trim(), link);
        }
    }

    /**
     * Follows a message: a product notice opens the product named in ext; a message whose ext is
     * a link opens it; any other message with ext opens the page of the user it is about (the
     * same page its avatar opens).
     */
    public static void msgClick(Context context, NewMessageBean msg) {
        if (context == null || msg == null || TextUtils.isEmpty(msg.ext)) {
            return;
        }
        String ext = msg.ext.trim();
        if (ext.equals(findLink(ext))) {
            openLink(context, msg.title, ext);
        } else if (MSG_TYPE_PRODUCT_NOTIFY.equals(msg.type)) {
            context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", ext));
        } else {
            context.startActivity(new Intent(context, PersionShowOrderActivity.class).putExtra("user_info_id", ext));
        }
    }

    private static String findLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher m = LINK.matcher(text);
        return m.find() ? m.group() : null;
    }

    private static void openLink(Context context, String title, String url) {
        context.startActivity(new Intent(context, H5ShowActivity.class)
                .putExtra(H5ShowActivity.Extra_Title, title)
                .putExtra(H5ShowActivity.Extra_Info_Url, url));
    }
}
