/*
 * Reads the keyword, optional brand and category ids and the scope from the launch intent. It then
 * pages results through a JsonPageList whose request hook, requestResult, picks the endpoint for
 * the scope, and whose answer hook, showResult, reads "data" and "total_page". For products it
 * also fetches the filter options once. Confirming the filter panel stores a SearchParamBean whose
 * brand and category take precedence over the launch ones. A sort change and a filter confirmation
 * both reload from page 1. searchType is fixed in initData and decides the endpoint, the row
 * fields and the tap target, and setListener relies on the sortTabs and pages built there.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.SearchResultFilterAdapter;
import com.dravador.android.app.bean.FilterBean;
import com.dravador.android.app.bean.SearchParamBean;
import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
/**
 * Search results for the four scopes of the search screen: 1 products (sortable, with the filter
 * panel of SearchResultFilterAdapter, and optionally limited to a brand or a category), 2 show
 * photos, 3 users, 4 good-thing articles. Started by the actionStart methods.
 */
public class NewSearchResultActivity extends BaseActivity {

    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_GOOD_THING = 4;
    /**
     * Sent as the page size to the show, user and good-thing endpoints; the product request does
     * not pass it.
     */
    private static final String PAGE_SIZE = "20";

    private TitleLayout title;
    private View sortLay;
    private TextView tvSortDefault;
    private TextView tvSortSale;
    private TextView tvSortPrice;
    private TextView tvSortNew;
    private TextView tvSwitchList;
    private GridView lvResult;
    private TextView tvEmpty;
    private View filterLay;
    private RecyclerView rvFilter;
    private TextView tvFilterReset;
    private TextView tvFilterConfirm;

    /**
     * Never null once initData has run, because a missing extra becomes "".
     */
    private String keyWord;
    /**
     * Either may be null when the intent lacks the extra, or "" from the shorter actionStart
     * overloads; requestResult treats both alike through TextUtils.isEmpty.
     */
    private String brandId;
    private String categoryId;
    private int searchType;
    private SortTabs sortTabs;
    /**
     * Stays null until the filter panel is first confirmed, and requestResult then uses an empty
     * SearchParamBean.
     */
    private SearchParamBean filter;
    private final ArrayList<FilterBean> filterData = new ArrayList<>();
    private SearchResultFilterAdapter filterAdapter;
    private ResultAdapter adapter;
    private JsonPageList pages;
    /**
     * True shows one column, false shows two; it starts matching the single column.
     */
    private boolean isList = true;

    public static void actionStart(Context context, String keyWord) {
        actionStart(context, keyWord, TYPE_PRODUCT);
    }

    public static void actionStart(Context context, String keyWord, int searchType) {
        // Empty ids mean no brand or category limit, since requestResult only uses an id that is
        // not empty.
        actionStart(context, keyWord, "", "", searchType);
    }

    /**
     * brandId / categoryId limit the product results to a brand or a category picked among the
     * search suggestions.
     */
    public static void actionStart(Context context, String keyWord, String brandId, String categoryId, int searchType) {
        Intent intent = new Intent(context, NewSearchResultActivity.class);
        // These keys must match the ones initData reads back.
        intent.putExtra("key_word", keyWord);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("search_type", searchType);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_new_search_result;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        sortLay = findViewById(R.id.ll_search_sort);
        tvSortDefault = (TextView) findViewById(R.id.tv_search_sort_default);
        tvSortSale = (TextView) findViewById(R.id.tv_search_sort_sale);
        tvSortPrice = (TextView) findViewById(R.id.tv_search_sort_price);
        tvSortNew = (TextView) findViewById(R.id.tv_search_sort_new);
        tvSwitchList = (TextView) findViewById(R.id.tv_search_switch_list);
        lvResult = (GridView) findViewById(R.id.lv_search_result);
        tvEmpty = (TextView) findViewById(R.id.tv_search_empty);
        filterLay = findViewById(R.id.ll_search_filter);
        rvFilter = (RecyclerView) findViewById(R.id.rv_search_filter);
        tvFilterReset = (TextView) findViewById(R.id.tv_search_filter_reset);
        tvFilterConfirm = (TextView) findViewById(R.id.tv_search_filter_confirm);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        keyWord = intent.getStringExtra("key_word");
        // Replaced with "" because the title, URLEncoder.encode and the request URLs all take the
        // keyword.
        if (keyWord == null) {
            keyWord = "";
        }
        brandId = intent.getStringExtra("brand_id");
        categoryId = intent.getStringExtra("category_id");
        searchType = intent.getIntExtra("search_type", TYPE_PRODUCT);
        title.setTitleName(keyWord);
        adapter = new ResultAdapter();
        lvResult.setAdapter(adapter);
        // request and onAnswer are the hooks through which pages asks for a page and hands back
        // its response, tying paging to requestResult and showResult.
        pages = new JsonPageList(mActivity, adapter, tvEmpty, "list") {
            @Override
            protected void request(int page) {
                requestResult(page);
            }

            @Override
            protected void onAnswer(int page, String response) {
                showResult(page, response);
            }
        };
        // Only the product scope gets the sort bar, the list/grid switch, the "筛选" title button
        // and the filter adapter. In other scopes filterAdapter stays null, which is why the reset
        // and confirm handlers check it.
        if (searchType == TYPE_PRODUCT) {
            sortLay.setVisibility(View.VISIBLE);
            tvSwitchList.setVisibility(View.VISIBLE);
            title.setRightText("筛选");
            filterAdapter = new SearchResultFilterAdapter(mActivity, filterData, W_PX);
            rvFilter.setLayoutManager(new LinearLayoutManager(mActivity));
            rvFilter.setAdapter(filterAdapter);
            requestFilter();
        } else {
            sortLay.setVisibility(View.GONE);
            tvSwitchList.setVisibility(View.GONE);
        }
        // Built for every scope so setListener can wire it, although its bar is hidden outside
        // products. Its sort is only read by the product request.
        sortTabs = new SortTabs(tvSortDefault, tvSortSale, tvSortPrice, tvSortNew, new SortTabs.OnSortChangeListener() {
            @Override
            public void onSortChange(PriceOrSaleSort sort) {
                pages.load(1);
            }
        });
        pages.load(1);
    }

    @Override
    protected void setListener() {
        sortTabs.setListeners();
        title.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title button only has text in the product scope, but the guard keeps the
                // panel closed elsewhere too.
                if (searchType == TYPE_PRODUCT) {
                    filterLay.setVisibility(filterLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        tvFilterReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterAdapter != null) {
                    filterAdapter.reset();
                }
            }
        });
        tvFilterConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterAdapter != null) {
                    // The panel closes and page 1 reloads even when there is no adapter, keeping
                    // the previous filter.
                    filter = filterAdapter.getConfirmData();
                }
                filterLay.setVisibility(View.GONE);
                pages.load(1);
            }
        });
        tvSwitchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list shows one product a row, the grid two; both show the same results.
                isList = !isList;
                lvResult.setNumColumns(isList ? 1 : 2);
                // The label names the mode the next tap switches to: "大图" while in list mode and
                // "列表" in grid mode.
                tvSwitchList.setText(isList ? "大图" : "列表");
            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });
        // Paging on scroll is left to the listener that pages supplies.
        lvResult.setOnScrollListener(pages.scrollListener());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open filter panel, and only a second one leaves the screen.
        if (filterLay.getVisibility() == View.VISIBLE) {
            filterLay.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns "image_url" of the first "image_info" entry, or "" when the array is missing, is not
     * an array, is empty, or starts with a non-object. For example,
     * {"image_info":[{"image_url":"a.jpg"}]} gives "a.jpg", and {"image_info":[]} gives "".
     */
    private static String firstImage(JsonObject o) {
        if (o != null && o.has("image_info") && o.get("image_info").isJsonArray()) {
            JsonArray images = o.getAsJsonArray("image_info");
            if (images.size() > 0 && images.get(0).isJsonObject()) {
                return JsonText.str(images.get(0).getAsJsonObject(), "image_url");
            }
        }
        return "";
    }

    /**
     * Chooses the detail screen by scope. Shows and products are skipped when their id is empty,
     * while users and good-thing articles open even with an empty "uid" or "raider_id".
     */
    private void open(JsonObject item) {
        switch (searchType) {
            case TYPE_SHOW:
                if (!TextUtils.isEmpty(JsonText.str(item, "id"))) {
                    ShowPhotoDetailActivityNew.actionStart(mActivity, JsonText.str(item, "id"));
                }
                break;
            case TYPE_USER:
                startActivity(new Intent(mActivity, PersionShowOrderActivity.class).putExtra("user_info_id", JsonText.str(item, "uid")));
                break;
            case TYPE_GOOD_THING:
                GoodThingDetailActivity.actionStart(mActivity, JsonText.str(item, "raider_id"), JsonText.str(item, "title"));
                break;
            default:
                if (!TextUtils.isEmpty(JsonText.str(item, "product_id"))) {
                    startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", JsonText.str(item, "product_id")));
                }
                break;
        }
    }

    /**
     * Sends the raw keyword and the launch brandId. On success it replaces filterData with the
     * parsed "data" array. A missing or non-array "data" leaves the old options in place, and a
     * parse error is only printed. onStart and onFinish do nothing, so no loading state is shown.
     */
    private void requestFilter() {
        NetRequest.getInstance().get(mActivity, NI.Search_Filter_result(keyWord, brandId), new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject obj = new Gson().fromJson(response, JsonObject.class);
                    if (obj.has("data") && obj.get("data").isJsonArray()) {
                        Type listType = new TypeToken<ArrayList<FilterBean>>() {
                        }.getType();
                        ArrayList<FilterBean> list = new Gson().fromJson(obj.get("data"), listType);
                        filterData.clear();
                        if (list != null) {
                            filterData.addAll(list);
                        }
                        filterAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * For example, "a b" becomes "a+b". On an encoding error the raw keyword is returned. Only the
     * show, user and good-thing requests use this.
     */
    private String encodedKeyWord() {
        try {
            return URLEncoder.encode(keyWord, "UTF-8");
        } catch (Exception e) {
            return keyWord;
        }
    }

    private void requestResult(int page) {
        RequestHandler handler = pages.handler(page);
        String p = String.valueOf(page);
        switch (searchType) {
            case TYPE_SHOW:
                // The show scope switches to the brand endpoint only when a brand id came with the
                // launch.
                String showUrl = TextUtils.isEmpty(brandId) ? NI.searchShowResult(encodedKeyWord(), p, PAGE_SIZE)
                        : NI.searchShowBrandResult(encodedKeyWord(), brandId, p, PAGE_SIZE);
                NetRequest.getInstance().getParam(mActivity, showUrl, handler);
                break;
            case TYPE_USER:
                NetRequest.getInstance().getParam(mActivity, NI.searchUserResult(encodedKeyWord(), p, PAGE_SIZE), handler);
                break;
            case TYPE_GOOD_THING:
                NetRequest.getInstance().getParam(mActivity, NI.searchGoodProductResult(encodedKeyWord(), p, PAGE_SIZE), handler);
                break;
            default:
                // Filter values win when they are not empty, otherwise the launch ids are used.
                // For example, a launch with brandId "7" and a filter brand_id of "" sends "7",
                // while a filter brand_id of "9" sends "9".
                SearchParamBean f = filter == null ? new SearchParamBean() : filter;
                String brand = TextUtils.isEmpty(f.brand_id) ? brandId : f.brand_id;
                String category = TextUtils.isEmpty(f.cat_id) ? categoryId : f.cat_id;
                // Unlike the other scopes, this call uses get rather than getParam, the unencoded
                // keyword and no PAGE_SIZE, and it adds the current sort from sortTabs.
                NetRequest.getInstance().get(mActivity, NI.Search_Get_resultV26(keyWord, category, f.country_id, brand,
                        f.stock, f.start_price, f.end_price, f.full_cut, f.straightdown, sortTabs.getSort(), p), handler);
                break;
        }
    }

    private void showResult(int page, String response) {
        try {
            JsonObject jsonObject = JsonText.answer(mActivity, response);
            // A null answer returns without touching the page list.
            if (jsonObject == null) {
                return;
            }
            JsonElement data = jsonObject.get("data");
            // When "data" carries no "total_page", the total equals the page just loaded; for
            // example, page 3 gives a total of 3.
            int total = page;
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("total_page")) {
                total = data.getAsJsonObject().get("total_page").getAsInt();
            }
            pages.showPage(page, JsonText.listOf(data), total);
            // A fresh first page, after a new sort or filter, scrolls the grid back to the top.
            if (page == 1) {
                lvResult.setSelection(0);
            }
        } catch (Exception e) {
            // Any parse or type error is printed and reported with the "数据异常" toast.
            e.printStackTrace();
            ToastAlone.show(mActivity, "数据异常");
        }
    }

    /**
     * One adapter serves every scope by branching on searchType. Each row passes an image, a
     * title, a middle text and a last text to simpleRow. Only products fill the middle text, with
     * the formatted store_price, followed by market_price. Shows put "赞 " before zan_num.
     */
    private class ResultAdapter extends JsonListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonObject item = getItem(position);
            switch (searchType) {
                case TYPE_SHOW:
                    return simpleRow(mActivity, convertView, parent, firstImage(item), JsonText.str(item, "content"), "",
                            "赞 " + JsonText.str(item, "zan_num"));
                case TYPE_USER:
                    return simpleRow(mActivity, convertView, parent, JsonText.str(item, "avatar"), JsonText.str(item, "nick_name"), "",
                            JsonText.str(item, "personal_signature"));
                case TYPE_GOOD_THING:
                    return simpleRow(mActivity, convertView, parent, JsonText.str(item, "phone_small_pic"), JsonText.str(item, "title"), "",
                            JsonText.str(item, "introduction"));
                default:
                    return simpleRow(mActivity, convertView, parent, JsonText.str(item, "image_url_400"), JsonText.str(item, "name"),
                            price(JsonText.str(item, "store_price")), price(JsonText.str(item, "market_price")));
            }
        }
    }
}
