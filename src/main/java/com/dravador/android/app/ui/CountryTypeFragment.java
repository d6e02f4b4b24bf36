/*
 * Shows one country's page as a two-column staggered list. requestData fetches the country index,
 * and a background thread gathers the module objects present in its data, in a fixed order, and
 * parses them. ShowDataHandler hands the result back to the main thread to fill the adapter, then
 * starts paged product loading through getListData. The first tab loads in initData; other tabs
 * load once on their first visible hint, and tabClick reloads when the adapter is empty.
 * currentPage, totalPage, canDownLoad and onGettingData are shared by the refresh, scroll-end and
 * paging callbacks to decide when another page may be fetched.
 */
package com.dravador.android.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.CountryUnlessBondedAdapter;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.index.ModuleBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.TwenSixOverseaUnlessBondedUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.OverseaSpaceItemDecoration;
import com.dravador.android.app.view.ScrollTopButton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

//各国家地区fragment
public class CountryTypeFragment extends BaseFragment {
    private String country_id;
    private String country_name;
    //当前页数
    private int currentPage = 1;
    //总页数
    private int totalPage = 0;
    //控制上拉加载的变量
    private boolean canDownLoad = false;
    /**
     * Set true in requestData's onSuccess only when data is a JSON object; onFinish then leaves
     * the loading indicators for ShowDataHandler to dismiss.
     */
    private boolean getDataSuccess = false;
    //是否是第一个fragment,如果是，要进行首次加载
    private boolean isFirst;

    private SwipeRefreshLayout swipeRefreshLayout;
    private BBGZRecyclerView recyclerView;
    private ScrollTopButton scrollTopButton;
    private CountryUnlessBondedAdapter tuijianAdapter;
    private OverseaSpaceItemDecoration overseaSpaceItemDecoration;
    private ListFooterView footerView;
    private ShowDataHandler showDataHandler;
    /**
     * Set at the end of initView so setUserVisibleHint only triggers the deferred first load once
     * the views exist; it is cleared after that single load.
     */
    private boolean isPrepared;
    /**
     * True while a getListData request is running, so further scroll-end events do not start a
     * second page request.
     */
    private boolean onGettingData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_country_type, container, false);
    }

    public static CountryTypeFragment newInstance(String id, String name, String is_oversea, boolean isFirst) {
        CountryTypeFragment fragment = new CountryTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("country_id", id);
        bundle.putString("country_name", name);
        bundle.putString("is_oversea", is_oversea);
        bundle.putBoolean("isFirst", isFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        country_id = getArguments().getString("country_id");
        country_name = getArguments().getString("country_name");
        isFirst = getArguments().getBoolean("isFirst");
        recyclerView = (BBGZRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        scrollTopButton = (ScrollTopButton) findViewById(R.id.scrollTopButton);
        scrollTopButton.attachToView(recyclerView);
        // Spacing scales the screen width against a 750-unit design width: with W_PX of 1080 it is
        // 1080 * 30 / 750 = 43 pixels after integer division.
        overseaSpaceItemDecoration = new OverseaSpaceItemDecoration(W_PX * 30 / 750, -1);
        recyclerView.addItemDecoration(overseaSpaceItemDecoration);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3,
                R.color.refresh_4);
        isPrepared = true;
    }

    @Override
    protected void initData() {
        String is_oversea = getArguments().getString("is_oversea");
        // The adapter starts with null data; setData is called later, either from ShowDataHandler
        // or from getListData.
        tuijianAdapter = new CountryUnlessBondedAdapter(getActivity(), null, W_PX, country_name, country_id, this, is_oversea);
        footerView = new ListFooterView(getActivity());
        tuijianAdapter.addFooterView(footerView);
        recyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(tuijianAdapter);
        showDataHandler = new ShowDataHandler(this);
        // Only the first tab loads here; the other tabs wait for setUserVisibleHint.
        if (isFirst) {
            requestData();
        }
    }

    @Override
    protected void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the refreshed list starts again from page 1; canDownLoad stays
                // false until a page response reports more pages.
                currentPage = totalPage = 1;
                canDownLoad = false;
                StringBuilder s = new StringBuilder(country_name).append("下拉刷新");
                MobclickAgent.onEvent(getActivity(), "1076", ImmutableMap.of("click_num", s.toString()));
                requestData();
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Loads the next page only when the last response reported more pages and no page
                // request is still running.
                if (canDownLoad && !onGettingData) {
                    StringBuilder s = new StringBuilder(country_name).append("上拉加载更多");
                    MobclickAgent.onEvent(getActivity(), "1076", ImmutableMap.of("click_num", s.toString()));
                    getListData(currentPage, country_id);
                }
            }
        });

    }

    public void tabClick() {
        // Reloads only when the adapter holds no items. Pending requests for this activity are
        // cancelled first, so an older response does not arrive after the new one.
        if (tuijianAdapter == null || tuijianAdapter.getData() == null || tuijianAdapter.getData().size() < 1) {
            NetRequest.getInstance().cancelRequests(getActivity());
            requestData();
        }
    }

    private void requestData() {
        // Resetting here means the product request started after the index loads asks for page 1.
        totalPage = 1;
        currentPage = 1;
        NetRequest.getInstance().get(getActivity(), NI.OverSea_Get_Oversea_Counrty_index(country_id), new RequestHandler() {
            @Override
            public void onStart() {
                getDataSuccess = false;
                // A pull-to-refresh already shows its own spinner, so the loading dialog is shown
                // only for other loads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(final String response) {
                Gson gson = new Gson();
                final JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // If data is not an object, getDataSuccess stays false and onFinish clears the
                // indicators; no product page is requested in that case.
                if (jsonObject.get("data").isJsonObject()) {
                    getDataSuccess = true;
                    // Parsing runs off the main thread. The result comes back through the handler,
                    // because views may only be changed on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // Sections are appended in this fixed order and only when present as
                            // objects, so a missing one shifts the later ones up. For example, a
                            // response with only ad_list and guess_like yields a two-element
                            // array.
                            JsonArray jsonArray = new JsonArray();
                            JsonObject data = new Gson().fromJson(jsonObject.get("data"), JsonObject.class);
                            if (data.has("ad_list") && data.get("ad_list").isJsonObject()) {
                                jsonArray.add(data.get("ad_list"));
                            }
                            if (data.has("goods_things") && data.get("goods_things").isJsonObject()) {
                                jsonArray.add(data.get("goods_things"));
                            }
                            if (data.has("category_list") && data.get("category_list").isJsonObject()) {
                                jsonArray.add(data.get("category_list"));
                            }
                            if (data.has("hot_recommend") && data.get("hot_recommend").isJsonObject()) {
                                jsonArray.add(data.get("hot_recommend"));
                            }
                            if (data.has("hot_event_list") && data.get("hot_event_list").isJsonObject()) {
                                jsonArray.add(data.get("hot_event_list"));
                            }
                            if (data.has("hot_show_list") && data.get("hot_show_list").isJsonObject()) {
                                jsonArray.add(data.get("hot_show_list"));
                            }
                            if (data.has("guess_like") && data.get("guess_like").isJsonObject()) {
                                jsonArray.add(data.get("guess_like"));
                            }
                            // The static lablePos is read under the same lock as the parse and
                            // passed to the handler to position the item decoration.
                            ArrayList<ModuleBean> moduleBeans;
                            Message msg = Message.obtain();
                            synchronized (CountryTypeFragment.class) {
                                moduleBeans = TwenSixOverseaUnlessBondedUtil.parseData(jsonArray, false);
                                msg.arg1 = TwenSixOverseaUnlessBondedUtil.lablePos;
                            }
                            msg.obj = moduleBeans;
                            showDataHandler.sendMessage(msg);
                        }
                    }.start();
                }

            }

            @Override
            public void onFinish() {
                // On success the spinner stays up until ShowDataHandler has applied the data.
                if (!getDataSuccess) {
                    dismissLoading();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void getListData(final int page, String id) {
        // Requests 16 products per page.
        NetRequest.getInstance().get(getActivity(), NI.OverSea_Get_May_Like_product(id, String.valueOf(page), String.valueOf(16)), new RequestHandler() {
            @Override
            public void onStart() {
                onGettingData = true;
                footerView.showOnLoadingStyle();
            }

            @Override
            public void onSuccess(final String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (1 == jsonObject.get("code").getAsInt()) {
                    if (jsonObject.get("data").isJsonObject()) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        try {
                            // The server sends page numbers as strings. If either one fails to
                            // parse, the previous value is kept.
                            currentPage = Integer.parseInt(gson.fromJson(data.get("page"), String.class));
                            totalPage = Integer.parseInt(gson.fromJson(data.get("total_page"), String.class));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // currentPage becomes the next page to fetch. With page 2 of 5,
                        // currentPage becomes 3 and scrolling may load again; on the last page,
                        // loading stops.
                        if (currentPage < totalPage) {
                            currentPage++;
                            canDownLoad = true;
                        } else {
                            canDownLoad = false;
                        }
                        Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {

                        }.getType();
                        ArrayList<TwenSixProductBean> p_list = gson.fromJson(data.get("list"), type);
                        ArrayList<ModuleBean> arrayList = TwenSixOverseaUnlessBondedUtil.parseProduct(p_list);
                        // The view may have been destroyed while the request ran, since
                        // onDestroyView sets the adapter to null.
                        if (tuijianAdapter == null) {
                            return;
                        }
                        // Appends to the adapter's existing list in place; when the adapter has no
                        // list yet, this page becomes its data.
                        ArrayList<ModuleBean> moduleShowBeen = (ArrayList<ModuleBean>) tuijianAdapter.getData();
                        if (moduleShowBeen != null) {
                            moduleShowBeen.addAll(arrayList);
                            tuijianAdapter.notifyDataSetChanged();
                        } else {
                            tuijianAdapter.setData(arrayList);
                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                // Hides the footer while more pages remain or while currentPage is 2 or less. A
                // one-page result leaves currentPage at 1, and page 2 of 2 leaves it at 2, so the
                // no-more style appears only after a third page.
                if (canDownLoad || currentPage <= 2) {
                    footerView.dissMiss();
                } else {
                    footerView.showNoMoreStyle();
                }
                onGettingData = false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isPrepared) {
            // Cleared before loading so later visibility changes do not reload.
            isPrepared = false;
            //首次加载
            if (!isFirst) {
                requestData();
            }
        }
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive;
     * messages for a collected fragment are dropped.
     */
    private static class ShowDataHandler extends Handler {
        private final WeakReference<CountryTypeFragment> mThis;

        private ShowDataHandler(CountryTypeFragment activity) {
            mThis = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mThis.get() != null) {
                mThis.get().dismissLoading();
                if (mThis.get().swipeRefreshLayout.isRefreshing()) {
                    mThis.get().swipeRefreshLayout.setRefreshing(false);
                }
                // Product paging starts for any non-null list, even an empty one, so products can
                // still appear when the index has no modules.
                if (msg.obj != null) {
                    ArrayList<ModuleBean> moduleBeans = (ArrayList<ModuleBean>) msg.obj;
                    if (moduleBeans.size() > 0) {
                        // A positive arg1 moves the spacing: the decoration is removed,
                        // repositioned and added again so the RecyclerView applies the new
                        // position.
                        if (msg.arg1 > 0) {
                            mThis.get().recyclerView.removeItemDecoration(mThis.get().overseaSpaceItemDecoration);
                            mThis.get().overseaSpaceItemDecoration.setPos(msg.arg1);
                            mThis.get().recyclerView.addItemDecoration(mThis.get().overseaSpaceItemDecoration);
                        }
                        if (mThis.get().tuijianAdapter != null) {
                            mThis.get().tuijianAdapter.setData(moduleBeans);
                        }
                    }
                    //请求列表
                    mThis.get().getListData(mThis.get().currentPage, mThis.get().country_id);
                }
            }
        }
    }

 	/**
 	 * Removes and then adds again, so calling this a second time, as onResume does, re-registers
 	 * the adapter's observer instead of only adding one.
 	 */
 	public void addTimerObserver() {
	    if (tuijianAdapter != null) {
		    tuijianAdapter.removeTimerObserver();
		    tuijianAdapter.addTimerObserver();
	    }
    }

	public void removeTimerObserver() {
		if (tuijianAdapter != null) {
			tuijianAdapter.removeTimerObserver();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
        // Pairs with onResume so the adapter's timer observer is registered only while the
        // fragment is started.
        removeTimerObserver();
	}

	@Override
	public void onResume() {
		super.onResume();
		addTimerObserver();
	}

    @Override
    public void onDestroyView() {
        // Views are unbound before they go away. The adapter's data is cleared and the adapter set
        // to null, so late network callbacks find a null adapter and skip updating it.
        unbindDrawables(findViewById(R.id.root));
        Glide.get(getActivity()).clearMemory();
        if (tuijianAdapter != null) {
            if (tuijianAdapter.getData() != null) {
                tuijianAdapter.getData().clear();
            }
            tuijianAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Walks the view tree recursively; AdapterView is not emptied because AdapterView does not
     * support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

}
