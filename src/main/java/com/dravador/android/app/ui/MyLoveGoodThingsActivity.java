/*
 * Shows the articles the logged-in user liked, ten per page, in a ListView with a footer for
 * paging state and a swipe refresh that reloads from page 1. requestGoodThings is the only loader.
 * It sets the loading flag, fills goodThings and records the page counts the scroll listener
 * compares; its onFinish clears the flag, stops the spinners and sets the footer. Tapping a row
 * keeps it in openedItem and opens the detail screen for a result, which onActivityResult uses to
 * drop the row.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.GoodProductBean;
import com.dravador.android.app.bean.GoodProductTotalBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The "good things" (raider articles) the logged-in user loved, paged, with pull to refresh. A row
 * opens the article; an article unliked there leaves the list on return.
 */
public class MyLoveGoodThingsActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult to recognise the detail screen's answer.
     */
    private static final int REQ_DETAIL = 0x2779;
    /**
     * Kept as text because the request builder takes its parameters as strings, as the page number
     * shows.
     */
    private static final String PAGE_SIZE = "10";

    private TitleLayout title;
    private CustomSwipeRefreshLayout refreshLayout;
    private ListView lvGoodThings;
    private TextView tvEmpty;
    private ListFooterView listFooterView;
    /**
     * Backing list of the adapter; page 1 replaces its contents and later pages append.
     */
    private final ArrayList<GoodProductTotalBean> goodThings = new ArrayList<>();
    private GoodThingAdapter adapter;
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * True from a request's start until its onFinish; it stops scrolling or refreshing from
     * starting a second load.
     */
    private boolean loading;
    /**
     * The row whose detail screen is open, kept until its result arrives.
     */
    private GoodProductTotalBean openedItem;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MyLoveGoodThingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_my_love_good_things;
    }

    @Override
    protected void initView() {
        title = (TitleLayout) findViewById(R.id.title);
        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_love_good_things);
        lvGoodThings = (ListView) findViewById(R.id.lv_love_good_things);
        tvEmpty = (TextView) findViewById(R.id.tv_love_good_things_empty);
        refreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_3, R.color.refresh_4);
    }

    @Override
    protected void initData() {
        title.setTitleName("喜欢的好物");
        listFooterView = new ListFooterView(mActivity);
        listFooterView.setNoMoreText("没有更多了哦");
        // The footer is added before setAdapter, as older platform versions require, and it is not
        // selectable.
        lvGoodThings.addFooterView(listFooterView, null, false);
        adapter = new GoodThingAdapter();
        lvGoodThings.setAdapter(adapter);
        requestGoodThings(1);
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a page is loading only hides the spinner; the running load carries
                // on.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                requestGoodThings(1);
            }
        });
        lvGoodThings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps outside the data rows, such as on the footer, are ignored.
                if (position < 0 || position >= goodThings.size()) {
                    return;
                }
                openedItem = goodThings.get(position);
                GoodThingDetailActivity.actionStartForResult(mActivity, openedItem, REQ_DETAIL);
            }
        });
        lvGoodThings.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so the end is reached once the footer shows.
                // An empty list never asks for more, and currentPage < totalPage stops at the last
                // page: with currentPage 2 and totalPage 3, page 3 is requested, and after its
                // answer 3 < 3 is false.
                if (goodThings.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && currentPage < totalPage) {
                    requestGoodThings(currentPage + 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The detail screen answers RESULT_OK when the user unliked the article there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the article was unliked there; the opened row is removed locally,
        // without reloading the page.
        if (requestCode == REQ_DETAIL && resultCode == RESULT_OK && openedItem != null) {
            goodThings.remove(openedItem);
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(goodThings.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Cleared on every result, so a later unrelated result cannot remove a row.
        openedItem = null;
    }

    private void requestGoodThings(final int page) {
        // Set before the call, so a scroll during the request cannot start another.
        loading = true;
        NetRequest.getInstance().get(mActivity, NI.M_Raider_Get_Love_Raider_list(String.valueOf(page), PAGE_SIZE), new RequestHandler() {
            @Override
            public void onStart() {
                // During a pull refresh the swipe spinner already shows progress, so nothing else
                // is added; otherwise page 1 uses the loading dialog and later pages use the
                // footer.
                if (!refreshLayout.isRefreshing()) {
                    if (page == 1) {
                        showLoading();
                    } else {
                        listFooterView.showOnLoadingStyle();
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // An answer without a data object leaves the list as it was; page 1 clears
                    // only after this check, so a refresh keeps the old rows on such an answer.
                    if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                        return;
                    }
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    if (page == 1) {
                        goodThings.clear();
                    }
                    if (data.has("list") && data.get("list").isJsonArray()) {
                        Gson gson = new Gson();
                        for (JsonElement e : data.getAsJsonArray("list")) {
                            // Non-object entries are skipped, and each kept entry is wrapped in a
                            // GoodProductTotalBean.
                            if (e.isJsonObject()) {
                                GoodProductTotalBean item = new GoodProductTotalBean();
                                item.goodProductBean = gson.fromJson(e, GoodProductBean.class);
                                goodThings.add(item);
                            }
                        }
                    }
                    // The server's page number wins over the requested one; without total_page the
                    // current page counts as the last, which ends paging.
                    currentPage = data.has("page") ? data.get("page").getAsInt() : page;
                    totalPage = data.has("total_page") ? data.get("total_page").getAsInt() : currentPage;
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(goodThings.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mActivity, "数据异常");
                }
            }

            @Override
            public void onFinish() {
                loading = false;
                dismissLoading();
                refreshLayout.setRefreshing(false);
                // The no-more text shows only when there are rows and the last page is reached; an
                // empty list or more pages to come hide the footer.
                if (!goodThings.isEmpty() && currentPage >= totalPage) {
                    listFooterView.showNoMoreStyle();
                } else {
                    listFooterView.dissMiss();
                }
            }
        });
    }

    private class GoodThingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodThings.size();
        }

        @Override
        public Object getItem(int position) {
            return goodThings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_love_good_thing, parent, false);
            }
            // The title, introduction and creation time are read from the wrapped bean and shown
            // as given.
            GoodProductBean bean = goodThings.get(position).goodProductBean;
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_love_good_thing_title);
            TextView tvIntroduction = (TextView) convertView.findViewById(R.id.tv_love_good_thing_introduction);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_love_good_thing_time);
            tvTitle.setText(bean.title);
            tvIntroduction.setText(bean.introduction);
            tvTime.setText(bean.create_time);
            return convertView;
        }
    }
}
