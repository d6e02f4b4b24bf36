/*
 * Lists the products the user marked as loved, one page at a time. A JsonPageList fetches pages of
 * the "list" array from the love endpoint into a ProductAdapter, and its scroll listener asks for
 * further pages as the list reaches its end. Tapping a row opens the product page when the row
 * carries a product id.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.utils.JsonText;
import com.google.gson.JsonObject;

/**
 * The wish list of the "me" tab: the products the user liked, paged; a row opens the product.
 */
public class MyLoveActivity extends SimpleListActivity {

    private ProductAdapter adapter;
    private JsonPageList pages;

    @Override
    protected void initData() {
        title.setTitleName("我的心愿单");
        tvEmpty.setText("心愿单还空着呢");
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        // The call must answer through handler(page) so the pager receives the rows and clears its
        // loading flag.
        pages = new JsonPageList(mActivity, adapter, tvEmpty, "list") {
            @Override
            protected void request(int page) {
                NetRequest.getInstance().get(mActivity, NI.My_Love_Get_love(String.valueOf(page)), handler(page));
            }
        };
        pages.load(1);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a product id do nothing when tapped.
                String productId = JsonText.str(adapter.getItem(position), "product_id");
                if (!TextUtils.isEmpty(productId)) {
                    startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", productId));
                }
            }
        });
        listView.setOnScrollListener(pages.scrollListener());
    }

    private class ProductAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonObject product = getItem(position);
            return simpleRow(mActivity, convertView, parent, JsonText.str(product, "image_url"), JsonText.str(product, "name"),
                    price(JsonText.str(product, "store_price")), price(JsonText.str(product, "market_price")));
        }
    }
}
