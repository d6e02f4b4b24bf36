/*
 * Builds only the page view for a product; BeanPagerAdapter takes care of the looping, the mapping
 * from page to product and adding and removing pages. Each call inflates a new page and fills it
 * from a single product bean.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * Endless pager of the new-arrivals page's featured products: picture, brand, short title and
 * price. With more than one product the pages repeat (page i shows product i % size). A tap opens
 * the product.
 */
public class XinpinProAdapter extends BeanPagerAdapter<TwenSixProductBean> {
    private final Context context;

    public XinpinProAdapter(Context context) {
        // true turns on BeanPagerAdapter's looping, which applies only when there is more than one
        // product.
        super(true);
        this.context = context;
    }

    @Override
    protected View createPage(ViewGroup container, final TwenSixProductBean product) {
        // Not attached to the container here, because BeanPagerAdapter.instantiateItem adds the
        // returned view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_screensb_xinpin_pro, container, false);
        ImageView pic = (ImageView) v.findViewById(R.id.iv_pic);
        TextView brand = (TextView) v.findViewById(R.id.tv_brand);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        TextView price = (TextView) v.findViewById(R.id.tv_price);
        GlideUtil.setHotBrandPic(context, pic, ImageShowUtil.replace(product.image_url_400));
        brand.setText(product.brand_name);
        title.setText(product.short_title);
        // TextUtils.isEmpty treats null and "" the same, so both show no price and no "￥" sign.
        price.setText(TextUtils.isEmpty(product.store_price) ? "" : "￥" + product.store_price);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", product.product_id));
            }
        });
        return v;
    }
}
