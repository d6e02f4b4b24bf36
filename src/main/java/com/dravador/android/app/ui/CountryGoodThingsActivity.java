package com.dravador.android.app.ui;

import android.content.Context;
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
 * All good-thing articles (好物) of a country pavilion ("more" on its good-things row), paged; an
 * article opens its detail.
 */
public class CountryGoodThingsActivity extends BaseActivity {

    private static final String SHOW_TYPE = "1";

    private TitleLayout title;
    private ListView lvRaiders;
    private TextView tvEmpty;

    private String countryId;
    private final ArrayList<JsonObject> raiders = new ArrayList<>();
    private RaiderAdapter adapter;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean loading;

    public static void actionStart(Context context, String country_id) {
        Intent intent = new Intent(context, CountryGoodThingsActivity.class);
        intent.putExtra("country_id", country_id);
        context.startActivity(intent);
    }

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
        lvRaiders = (ListView) findViewById(R.id.lv_simple_list);
        tvEmpty = (TextView) findViewById(R.id.tv_simple_list_empty);
    }

    @Override
    protected void initData() {
        countryId = getIntent().getStringExtra("country_id");
        title.setTitleName("好物推荐");
        tvEmpty.setText("暂无好物");
        adapter = new RaiderAdapter();
        lvRaiders.setAdapter(adapter);
        requestRaiders(1);
    }

    @Override
    protected void setListener() {
        lvRaiders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject raider = raiders.get(position);
                GoodThingDetailActivity.actionStart(mActivity, str(raider, "raider_id"), str(raider, "title"), countryId);
            }
        });
        lvRaiders.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && currentPage < totalPage) {
                    requestRaiders(currentPage + 1);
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

    private void requestRaiders(final int page) {
        loading = true;
        NetRequest.getInstance().get(mActivity, NI.M_Raider_Country_Raider_list(SHOW_TYPE, countryId, String.valueOf(page)), new RequestHandler() {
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
                        raiders.clear();
                    }
                    if (data.has("list") && data.get("list").isJsonArray()) {
                        for (JsonElement e : data.getAsJsonArray("list")) {
                            if (e.isJsonObject()) {
                                raiders.add(e.getAsJsonObject());
                            }
                        }
                    }
                    currentPage = page;
                    totalPage = data.has("total_page") ? data.get("total_page").getAsInt() : page;
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(raiders.isEmpty() ? View.VISIBLE : View.GONE);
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

    private class RaiderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return raiders.size();
        }

        @Override
        public Object getItem(int position) {
            return raiders.get(position);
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
            JsonObject raider = raiders.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_simple_product_pic);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_simple_product_name);
            TextView tvIntroduction = (TextView) convertView.findViewById(R.id.tv_simple_product_price);
            TextView tvCounts = (TextView) convertView.findViewById(R.id.tv_simple_product_market_price);
            String pic = str(raider, "phone_small_pic");
            if (TextUtils.isEmpty(pic)) {
                iv.setImageDrawable(null);
            } else {
                Glide.with(mActivity).load(pic).into(iv);
            }
            tvTitle.setText(str(raider, "title"));
            tvIntroduction.setText(str(raider, "introduction"));
            tvCounts.setText("喜欢 " + str(raider, "like_num") + "  评论 " + str(raider, "comment_num"));
            return convertView;
        }
    }
}
