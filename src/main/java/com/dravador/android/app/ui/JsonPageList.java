package com.dravador.android.app.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.JsonText;
import com.dravador.android.app.utils.ToastAlone;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The paging of a list screen whose rows come page by page as {"data": {listKey: [...],
 * "total_page"}}: the page reached, the page count, the loading flag, the scroll listener that
 * asks for the next page at the end of the list, and the answer handler that fills the adapter
 * (page 1 replaces the rows) and shows the empty view. The subclass makes the call in request.
 */
public abstract class JsonPageList {

    private final BaseActivity activity;
    private final JsonListAdapter adapter;
    private final View emptyView;
    private final String listKey;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean loading;

    public JsonPageList(BaseActivity activity, JsonListAdapter adapter, View emptyView, String listKey) {
        this.activity = activity;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.listKey = listKey;
    }

    /**
     * Makes the call for page, answered to handler(page).
     */
    protected abstract void request(int page);

    /**
     * The answer's data object, before its rows are shown (a header's part of the answer).
     */
    protected void onData(JsonObject data) {
    }

    /**
     * A code-1 answer: the data object's rows under listKey and its total_page.
     */
    protected void onAnswer(int page, String response) {
        try {
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            if (jsonObject.get("code").getAsInt() != 1 || !jsonObject.get("data").isJsonObject()) {
                if (jsonObject.has("msg")) {
                    ToastAlone.show(activity, jsonObject.get("msg").getAsString());
                }
                return;
            }
            JsonObject data = jsonObject.getAsJsonObject("data");
            onData(data);
            JsonArray list = data.has(listKey) && data.get(listKey).isJsonArray() ? data.getAsJsonArray(listKey) : null;
            showPage(page, list, data.has("total_page") ? data.get("total_page").getAsInt() : page);
        } catch (Exception e) {
            e.printStackTrace();
            ToastAlone.show(activity, "数据异常");
        }
    }

    public void load(int page) {
        loading = true;
        request(page);
    }

    /**
     * Shows a page's rows (page 1 replaces the ones shown) and remembers the page count.
     */
    public void showPage(int page, JsonArray list, int total) {
        if (page == 1) {
            adapter.getRows().clear();
        }
        JsonText.addObjects(list, adapter.getRows());
        currentPage = page;
        totalPage = total;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getRows().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the next page when the list is scrolled to its end (header rows of a ListView left
     * out) and no page is loading.
     */
    public AbsListView.OnScrollListener scrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
                if (totalItemCount > headers && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && currentPage < totalPage) {
                    load(currentPage + 1);
                }
            }
        };
    }

    /**
     * The handler of page's call: the loading dialog for page 1, the answer to onAnswer.
     */
    public RequestHandler handler(final int page) {
        return new RequestHandler() {
            @Override
            public void onStart() {
                if (page == 1) {
                    activity.showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                onAnswer(page, response);
            }

            @Override
            public void onFinish() {
                loading = false;
                activity.dismissLoading();
            }
        };
    }
}
