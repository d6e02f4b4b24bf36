package com.dravador.android.app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.JsonObject;

/**
 * The wish list of the "me" tab: the products the user liked, paged; a row opens the product.
 */
public class MyLoveActivity extends BaseActivity {

    private TitleLayout title;
    private ListView lvProducts;
    private TextView tvEmpty;
    private ProductAdapter adapter;
    private JsonPageList pages;

    @Override
    public int getContentViewId() {
        return R.layout.ac_simple_list;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        lvProducts = (ListView) findViewById(R.id.lv_simple_list);
        tvEmpty = (TextView) findViewById(R.id.tv_simple_list_empty);
    }

    @Override
    protected void initData() {
        title.setTitleName("我的心愿单");
        tvEmpty.setText("心愿单还空着呢");
        adapter = new ProductAdapter();
        lvProducts.setAdapter(adapter);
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
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String productId = JsonText.str(adapter.getItem(position), "product_id");
                if (!TextUtils.isEmpty(productId)) {
                    startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", productId));
                }
            }
        });
        lvProducts.setOnScrollListener(pages.scrollListener());
    }

    @Override
    public void onClick(View v) {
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
