package com.dravador.android.app.utils;

import android.text.TextUtils;

import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.index.ModuleBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the sections of a country pavilion answer into the rows of its list
 * (CountryUnlessBondedAdapter): one ModuleBean per section, in the order given, and one product
 * row per product. lablePos is the row of the "guess you like" title after the last parseData
 * (-1 when there is none); the product grid below it starts right after that row.
 */
public class TwenSixOverseaUnlessBondedUtil {

    private static final String GUESS_LIKE = "may_like_module";
    private static final String PRODUCT = "product_module";

    public static volatile int lablePos = -1;

    /**
     * @param keepEmpty keep sections that carry nothing to show (no data.list and no
     *                  data.product_list); with false they are left out. The "guess you like"
     *                  title is always kept, since its products are loaded separately.
     */
    public static ArrayList<ModuleBean> parseData(JsonArray sections, boolean keepEmpty) {
        ArrayList<ModuleBean> rows = new ArrayList<>();
        int labelRow = -1;
        if (sections != null) {
            Gson gson = new Gson();
            for (JsonElement el : sections) {
                if (el == null || !el.isJsonObject()) {
                    continue;
                }
                ModuleBean mb;
                try {
                    mb = gson.fromJson(el, ModuleBean.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    continue;
                }
                // The adapter picks the row layout by module_type and cannot handle a row without.
                if (mb == null || TextUtils.isEmpty(mb.module_type)) {
                    continue;
                }
                boolean guessLike = GUESS_LIKE.equals(mb.module_type);
                if (!keepEmpty && !guessLike && isEmpty(mb)) {
                    continue;
                }
                rows.add(mb);
                if (guessLike) {
                    labelRow = rows.size() - 1;
                }
            }
        }
        lablePos = labelRow;
        return rows;
    }

    private static boolean isEmpty(ModuleBean mb) {
        if (mb.data == null) {
            return true;
        }
        boolean noList = mb.data.list == null || mb.data.list.isEmpty();
        boolean noProducts = mb.data.product_list == null || mb.data.product_list.isEmpty();
        return noList && noProducts;
    }

    /** One product row per product; null entries are skipped. */
    public static ArrayList<ModuleBean> parseProduct(List<TwenSixProductBean> products) {
        ArrayList<ModuleBean> rows = new ArrayList<>();
        if (products != null) {
            for (TwenSixProductBean p : products) {
                if (p == null) {
                    continue;
                }
                ModuleBean mb = new ModuleBean();
                mb.module_type = PRODUCT;
                mb.productBean = p;
                mb.isGoods = true;
                rows.add(mb);
            }
        }
        return rows;
    }
}
