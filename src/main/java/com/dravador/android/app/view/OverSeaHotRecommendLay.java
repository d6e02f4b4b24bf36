/*
 * Builds the module's views in code on each setData call, replacing any earlier ones: an optional
 * banner picture sized from the screen width, then up to six product cells in horizontal rows of
 * three. Pictures load through GlideUtil, and both kinds of tap go through DynamicIndexEventUtil:
 * the banner sends the page's analytics id and name, and a cell sends the product id. The class
 * keeps no state between calls beyond the child views it adds.
 */
package com.dravador.android.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.index.ModuleShowBean;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * The "hot recommend" module of a country page: the module's banner (its first entry) over two
 * rows of products, three to a row. The banner opens what it points to (with the page's analytics
 * id and name), a product opens its detail page.
 */
public class OverSeaHotRecommendLay extends LinearLayout {

    /**
     * Cells per row; a new row starts whenever the count of shown products is a multiple of this.
     */
    private static final int PER_ROW = 3;
    /**
     * Cap on product cells; with rows of three this gives two rows, and later products are
     * skipped.
     */
    private static final int MAX_PRODUCTS = 6;

    public OverSeaHotRecommendLay(Context context) {
        this(context, null);
    }

    public OverSeaHotRecommendLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param banners  the module entries; the first one is the banner
     * @param products the recommended products
     * @param wPx      the screen width in pixels
     * @param clickId  the analytics event of the page
     * @param clickName the page name sent with it
     */
    public void setData(ArrayList<ModuleShowBean> banners, ArrayList<TwenSixProductBean> products, int wPx,
                        final String clickId, final String clickName) {
        // Clears the views from a previous call, so repeated setData calls replace the content
        // rather than add to it.
        removeAllViews();
        Context context = getContext();
        int gap = MeasureUtil.dip2px(context, 10);

        // A null or empty list, or a null first entry, means no banner; the products are still
        // laid out.
        if (banners != null && banners.size() > 0 && banners.get(0) != null) {
            final ModuleShowBean banner = banners.get(0);
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.setHotBrandPic(context, picture, banner.ad_pic);
            picture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicIndexEventUtil.click(getContext(), banner, clickId, clickName);
                }
            });
            // The banner keeps the 750 x 300 proportion of its picture.
            addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, wPx * 300 / 750));
        }

        if (products == null) {
            return;
        }
        // Four gaps share the width: the row's left padding plus each cell's right margin.
        // Example: wPx 1080 with a 30px gap gives (1080 - 120) / 3 = 320px per cell, by integer
        // division.
        int cellWidth = (wPx - gap * (PER_ROW + 1)) / PER_ROW;
        LinearLayout row = null;
        int shown = 0;
        for (final TwenSixProductBean product : products) {
            // Null products are skipped without being counted, so they leave no hole; once six are
            // shown the loop keeps going but adds nothing.
            if (product == null || shown >= MAX_PRODUCTS) {
                continue;
            }
            // The first product always starts a row, since shown begins at 0, so row is set before
            // it is used.
            if (shown % PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                // The top padding puts a gap above every row, including the first one under the
                // banner.
                row.setPadding(gap, gap, 0, 0);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams lp = new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = gap;
            row.addView(productCell(context, product, cellWidth), lp);
            shown++;
        }
    }

    private View productCell(Context context, final TwenSixProductBean product, int width) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.setHotBrandPic(context, picture, product.image_url_400);
        // The picture is square, as wide as the cell.
        cell.addView(picture, new LayoutParams(width, width));

        TextView name = new TextView(context);
        // Falls back to the full name when there is no short title.
        name.setText(TextUtils.isEmpty(product.short_title) ? product.name : product.short_title);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextColor(getResources().getColor(R.color.views_text_dark));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView price = new TextView(context);
        // An empty price leaves the line blank instead of showing the currency sign alone.
        price.setText(TextUtils.isEmpty(product.store_price) ? "" : "￥" + product.store_price);
        price.setGravity(Gravity.LEFT);
        price.setTextColor(getResources().getColor(R.color.views_accent));
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cell.addView(price, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicIndexEventUtil.clickGoods(getContext(), product.product_id);
            }
        });
        return cell;
    }
}
