/*
 * Fills a brand header from the extras that actionStart puts in the intent. As a PagedListActivity
 * it supplies the request for a page, the row setup, the binding of a product and its click.
 * brand_id and product_id are read in initView and then used by every page request.
 */
package com.dravador.android.app.ui.stroll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * The brand of a product page ("see all" of its brand recommendation): the brand's logo, name and
 * introduction, then the brand's other products (NI.SearchProductBrand with the brand id, leaving
 * out the product the user came from), 10 a page in two columns. A product opens its page.
 */
public class ActivityProductBrand extends PagedListActivity<TwenSixProductBean> {
    private String brand_id;
    private String product_id;

    public static void actionStart(Context context, String logoUrl, String content, String id, String name, String product_id) {
        Intent intent = new Intent(context, ActivityProductBrand.class);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    public ActivityProductBrand() {
        // Passes the row type, the string "list", the row layout and 2, matching the two columns
        // of the list.
        super(TwenSixProductBean.class, "list", R.layout.item_screensb_product, 2);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_product_brand;
    }

    @Override
    protected void initView() {
        super.initView();
        ImageView ivLogo = fViewById(R.id.iv_brand_logo);
        TextView tvName = fViewById(R.id.tv_brand_name);
        TextView tvContent = fViewById(R.id.tv_brand_content);
        Intent intent = getIntent();
        // request reads these two fields for every page.
        brand_id = intent.getStringExtra("id");
        product_id = intent.getStringExtra("product_id");
        String content = intent.getStringExtra("content");
        tvName.setText(intent.getStringExtra("name"));
        tvContent.setText(content);
        // An empty introduction hides its text view rather than leaving a blank line.
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        GlideUtil.setHotBrandPic(mActivity, ivLogo, ImageShowUtil.replace(intent.getStringExtra("logoUrl")));
    }

    @Override
    protected String titleText() {
        String name = getIntent().getStringExtra("name");
        // Without a brand name the title falls back to a generic brand label.
        return TextUtils.isEmpty(name) ? "品牌" : name;
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        // Only the brand id, the default sort, the page and the product to leave out are filled
        // in; every other search filter is passed empty.
        NetRequest.getInstance().get(mActivity, NI.SearchProductBrand("", "", "", brand_id, "", "", "", "", "",
                PriceOrSaleSort.DEFAULT, page, product_id), handler);
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        // The picture is made half of W_PX tall, once per row; with W_PX at 1080 it is 540 pixels.
        holder.ivPic.getLayoutParams().height = W_PX / 2;
    }

    @Override
    protected void bind(RowHolder holder, TwenSixProductBean product) {
        showPicture(holder, product.image_url_400, product.name);
        // A price is shown with the yuan sign, so "59" becomes "￥59"; a missing one leaves the
        // text empty.
        holder.tvPrice.setText(TextUtils.isEmpty(product.store_price) ? "" : "￥" + product.store_price);
    }

    @Override
    protected void onRowClick(TwenSixProductBean product) {
        // Opens CommodityActivity with the tapped product's id as its "product_id" extra.
        startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", product.product_id));
    }
}
