package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The wish list of the "me" tab: the products the user liked, paged; a row opens the product.
 */
public class MyLoveActivity extends BaseActivity {

    private TitleLayout title;
    private ListView lvProducts;
    private TextView tvEmpty;
    private final ArrayList<JsonObject> products = new ArrayList<>();
    private ProductAdapter adapter;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean loading;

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
        tvEmpty = (TextView) findViewById(R.id.tv_simple_list_empty);
    }

    @Override
    protected void initData() {
        title.setTitleName("我的心愿单");
        tvEmpty.setText("心愿单还空着呢");
        adapter = new ProductAdapter();
        lvProducts.setAdapter(adapter);
        requestLove(1);
    }

    @Override
    protected void setListener() {
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String productId = str(products.get(position), "product_id");
                if (!TextUtils.isEmpty(productId)) {
                    startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", productId));
                }
            }
        });
        lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && currentPage < totalPage) {
                    requestLove(currentPage + 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    private void requestLove(final int page) {
        loading = true;
        NetRequest.getInstance().get(mActivity, NI.My_Love_Get_love(String.valueOf(page)), new RequestHandler() {
            @Override
            public void onStart() {
                if (page == 1) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    if (jsonObject.get("code").getAsInt() != 1 || !jsonObject.get("data").isJsonObject()) {
                        if (jsonObject.has("msg")) {
                            ToastAlone.show(mActivity, jsonObject.get("msg").getAsString());
                        }
                        return;
                    }
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (page == 1) {
                        products.clear();
                    }
                    if (data.has("list") && data.get("list").isJsonArray()) {
                        for (JsonElement e : data.getAsJsonArray("list")) {
                            if (e.isJsonObject()) {
                                products.add(e.getAsJsonObject());
                            }
                        }
                    }
                    currentPage = page;
                    totalPage = data.has("total_page") ? data.get("total_page").getAsInt() : page;
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                loading = false;
                dismissLoading();
            }
        });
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_simple_product, parent, false);
            }
            JsonObject product = products.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_simple_product_pic);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_simple_product_name);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_simple_product_price);
            TextView tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_simple_product_market_price);
            String pic = str(product, "image_url");
            if (TextUtils.isEmpty(pic)) {
                iv.setImageDrawable(null);
            } else {
                Glide.with(mActivity).load(pic).into(iv);
            }
            tvName.setText(str(product, "name"));
            String price = str(product, "store_price");
            tvPrice.setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
            String marketPrice = str(product, "market_price");
            tvMarketPrice.setText(TextUtils.isEmpty(marketPrice) ? "" : "￥" + marketPrice);
            return convertView;
        }
    }
}
