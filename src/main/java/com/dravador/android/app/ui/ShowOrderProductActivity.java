/*
 * Shows the products handed in as a parcelable list in a plain list and opens the product page for
 * a tapped row. initData reads the list from the intent and attaches ProductAdapter, which reads
 * the products field directly for its count and rows. The click listener uses the same list, so
 * rows and clicks always match the list that was read.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ShowOrderProductBean;
import com.dravador.android.app.view.TitleLayout;

import java.util.ArrayList;

/**
 * The products tagged in a show post (extra "product_list"); a row opens the product page.
 */
public class ShowOrderProductActivity extends BaseActivity {

    private TitleLayout title;
    private ListView lvProducts;
    private ArrayList<ShowOrderProductBean> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_simple_list;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        lvProducts = (ListView) findViewById(R.id.lv_simple_list);
    }

    @Override
    protected void initData() {
        title.setTitleName("晒单商品");
        // With no "product_list" extra the list is empty instead of null, so getCount returns 0
        // and the adapter needs no null checks.
        products = getIntent().getParcelableArrayListExtra("product_list");
        if (products == null) {
            products = new ArrayList<>();
        }
        lvProducts.setAdapter(new ProductAdapter());
    }

    @Override
    protected void setListener() {
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header view, so the click position indexes products directly.
                ShowOrderProductBean productBean = products.get(position);
                // The product page gets the product id and the product's update time as
                // "lastUpdateTime".
                startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id",
                        productBean.product_id).putExtra("lastUpdateTime", productBean.updatetime));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; nothing here reads them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and every field is set again below so no value from
            // its earlier product remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_simple_product, parent, false);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_simple_product_pic);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_simple_product_name);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_simple_product_price);
            TextView tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_simple_product_market_price);
            ShowOrderProductBean productBean = products.get(position);
            // A row without a picture clears the image, or a recycled row would keep showing the
            // picture of the product it held before.
            if (!TextUtils.isEmpty(productBean.image_url_250)) {
                Glide.with(mActivity).load(productBean.image_url_250).into(iv);
            } else {
                iv.setImageDrawable(null);
            }
            tvName.setText(productBean.name);
            tvPrice.setText("￥" + productBean.store_price);
            // Products with is_oversea "2" show the market price in their own currency symbol;
            // every other value, null included, shows market_price after the ￥ sign.
            if ("2".equals(productBean.is_oversea)) {
                tvMarketPrice.setText(productBean.currency_symbol + productBean.currency_market_price);
            } else {
                tvMarketPrice.setText("￥" + productBean.market_price);
            }
            return convertView;
        }
    }
}
