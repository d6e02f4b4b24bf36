/*
 * Lists a country's good-thing articles in pages. A JsonPageList built with the adapter, the
 * empty-text view and the key "list" calls request for each page, and request asks for the
 * country-article list with show type "1", the country id and that page number. setListener
 * attaches the same JsonPageList's scroll listener, so pages must be built in initData before
 * setListener runs. Rows and clicks read the article's JSON fields by name.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.utils.JsonText;
import com.google.gson.JsonObject;

/**
 * All good-thing articles (好物) of a country pavilion ("more" on its good-things row), paged; an
 * article opens its detail.
 */
public class CountryGoodThingsActivity extends SimpleListActivity {

    /**
     * Sent as the first argument of the country-article list call for every page.
     */
    private static final String SHOW_TYPE = "1";

    private String countryId;
    private RaiderAdapter adapter;
    private JsonPageList pages;

    public static void actionStart(Context context, String country_id) {
        Intent intent = new Intent(context, CountryGoodThingsActivity.class);
        intent.putExtra("country_id", country_id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        countryId = getIntent().getStringExtra("country_id");
        title.setTitleName("好物推荐");
        tvEmpty.setText("暂无好物");
        adapter = new RaiderAdapter();
        listView.setAdapter(adapter);
        pages = new JsonPageList(mActivity, adapter, tvEmpty, "list") {
            @Override
            protected void request(int page) {
                NetRequest.getInstance().get(mActivity, NI.M_Raider_Country_Raider_list(SHOW_TYPE, countryId, String.valueOf(page)), handler(page));
            }
        };
        // Pages are counted from 1; this first call fetches page 1.
        pages.load(1);
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject raider = adapter.getItem(position);
                // The country id goes along with the article's id and title to the detail screen.
                GoodThingDetailActivity.actionStart(mActivity, JsonText.str(raider, "raider_id"), JsonText.str(raider, "title"), countryId);
            }
        });
        listView.setOnScrollListener(pages.scrollListener());
    }

    private class RaiderAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonObject raider = getItem(position);
            // Each row shows the small picture, the title, the introduction and a line such as "喜欢
            // 12  评论 3" built from like_num and comment_num.
            return simpleRow(mActivity, convertView, parent, JsonText.str(raider, "phone_small_pic"), JsonText.str(raider, "title"),
                    JsonText.str(raider, "introduction"),
                    "喜欢 " + JsonText.str(raider, "like_num") + "  评论 " + JsonText.str(raider, "comment_num"));
        }
    }
}
