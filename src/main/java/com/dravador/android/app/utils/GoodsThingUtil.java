package com.dravador.android.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Puts the products of a "good things" article into its HTML. The article marks the place of the
 * n-th product of its list (counting from 1) with the comment {@code <!--goods_n-->}; each mark
 * becomes a card with the product's picture, name and price that links to
 * bbgz://bbgz_product.com/?product_id=ID, which the article's web view opens as the product page.
 * Marks without a product, and products without a mark, are left out.
 */
public class GoodsThingUtil {

    private static final String[] ID_KEYS = {"product_id", "id"};
    private static final String[] PIC_KEYS = {"image_url_400", "image_url", "image", "pic"};
    private static final String[] NAME_KEYS = {"short_title", "name", "title", "product_name"};
    private static final String[] PRICE_KEYS = {"store_price", "price", "activity_price"};

    public static String replaseStr(String html, List<?> products) {
        if (TextUtils.isEmpty(html) || products == null || products.isEmpty()) {
            return html;
        }
        Gson gson = new Gson();
        String result = html;
        for (int i = 0; i < products.size(); i++) {
            String mark = "<!--goods_" + (i + 1) + "-->";
            if (!result.contains(mark)) {
                continue;
            }
            JsonElement el = gson.toJsonTree(products.get(i));
            String card = el != null && el.isJsonObject() ? card(el.getAsJsonObject()) : "";
            result = result.replace(mark, card);
        }
        // Marks pointing past the end of the list disappear with no trace.
        return result.replaceAll("<!--goods_\\d+-->", "");
    }

    private static String card(JsonObject p) {
        String id = first(p, ID_KEYS);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String pic = ImageShowUtil.replace(first(p, PIC_KEYS));
        String name = first(p, NAME_KEYS);
        String price = first(p, PRICE_KEYS);
        StringBuilder sb = new StringBuilder();
        sb.append("<a class=\"goods_card\" style=\"display:block;text-decoration:none;color:#333;margin:10px 0;\" href=\"bbgz://bbgz_product.com/?product_id=")
                .append(escape(id)).append("\">");
        if (!TextUtils.isEmpty(pic)) {
            sb.append("<img style=\"width:100%;\" src=\"").append(escape(pic)).append("\"/>");
        }
        if (!TextUtils.isEmpty(name)) {
            sb.append("<p style=\"margin:6px 0;font-size:14px;\">").append(escape(name)).append("</p>");
        }
        if (!TextUtils.isEmpty(price)) {
            sb.append("<p style=\"margin:0;font-size:14px;color:#E4393C;\">￥").append(escape(price)).append("</p>");
        }
        sb.append("</a>");
        return sb.toString();
    }

    private static String first(JsonObject o, String[] keys) {
        for (String k : keys) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) {
                String v = o.get(k).getAsString();
                if (!TextUtils.isEmpty(v)) {
                    return v;
                }
            }
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
