/*
 * Shows the square as a two-column staggered grid backed by rows, a list shared with
 * NewGuangchangAdapter that holds the module rows first and the photo cards after them. getModules
 * fetches NI.everyoneShow, rebuilds the module rows and picks the sort tab, then calls
 * getCards(true), which replaces the cards with page 1 of that tab from NI.showList. Later pages
 * are appended by getCards(false) from the scroll-end listener while canDownLoad allows it.
 * CardSpacing.moduleCount must equal the number of module rows, because both the card spacing and
 * the card clearing in getCards count on it. Pull-to-refresh and a login or logout event rerun
 * getModules, and the shared timer advances the carousel through update.
 */
package com.dravador.android.app.ui.guangchang;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.AdBean;
import com.dravador.android.app.bean.fashion.GuangchangBean;
import com.dravador.android.app.bean.fashion.GuangchangShowPhotoListBean;
import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.interfac.GuangchangAdapterInterface;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.GuangchangSortView;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The square as a two-column grid (NewGuangchangAdapter): the modules of NI.everyoneShow (ads,
 * quick entries, topics, recommended users, sort tabs), then the photo cards of the current sort
 * tab from NI.showList, page by page as the list reaches its end. A tab tap loads that tab's cards
 * from page 1.
 */
public class EveryoneShowFragment extends BaseFragment implements GuangchangAdapterInterface, TimerObserver {

    /**
     * Page size sent to NI.showList as text; whether paging goes on is decided by the answer's
     * page and total_page, not by this size.
     */
    private static final String PAGE_SIZE = "6";

    private BBGZRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewGuangchangAdapter adapter;
    /** The module rows, then the cards. */
    private final ArrayList<GuangchangBean> rows = new ArrayList<>();
    /**
     * Its moduleCount is also the index of the first card in rows; getCards clears from there when
     * a first page arrives.
     */
    private final CardSpacing cardSpacing = new CardSpacing();
    /** The type of the current sort tab (GuangchangBean.Table.type); null before the modules came. */
    private String currentType;
    /** The next page of cards to ask for. */
    private int currentPage = 1;
    /**
     * Set when an answer reports more pages or when a later page fails, and cleared before each
     * request, so each scroll end starts at most one page request.
     */
    private boolean canDownLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_relation_product, container, false);
    }

    @Override
    protected void initView() {
        // Unregistered in onDestroy; onEventMainThread receives the login and logout events while
        // registered.
        EventBus.getDefault().register(this);
        recyclerView = (BBGZRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        // Two columns; CardSpacing gives margins to the card rows and none to the module rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(cardSpacing);
    }

    @Override
    protected void initData() {
        // The adapter holds this same rows list, so each change to rows is followed by a notify
        // call.
        adapter = new NewGuangchangAdapter(getActivity(), rows, W_PX);
        adapter.setInnerInterface(this);
        recyclerView.setAdapter(adapter);
        // No cards are asked for here: getModules calls getCards only after it has chosen
        // currentType.
        getModules();
    }

    @Override
    protected void setListener() {
        adapter.setOnTabClickListener(new GuangchangSortView.OnTabClickListener() {
            @Override
            public void OntabClick(GuangchangBean.Table ta, int i) {
                // A tab tap restarts paging at page 1 for that type. canDownLoad stays off until
                // the first answer sets it, and an answer still in flight for the old type is
                // dropped by getCards.
                currentType = ta.type;
                currentPage = 1;
                canDownLoad = false;
                getCards(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // cleared before the request, so one page loads per end reached
                if (canDownLoad) {
                    canDownLoad = false;
                    getCards(false);
                }
            }
        });
        // Reloads the modules and then the cards; the spinner is stopped in getModules' onFinish.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getModules();
            }
        });
    }

    /**
     * The modules; the current tab is kept when it is still offered, else the first tab is taken.
     * Then the first page of that tab's cards.
     */
    private void getModules() {
        NetRequest.getInstance().get(getActivity(), NI.everyoneShow(), new RequestHandler() {
            @Override
            public void onSuccess(String content) {
                JsonElement data = new Gson().fromJson(content, JsonObject.class).get("data");
                // A missing or non-array data leaves the shown rows as they are; the spinner still
                // stops in onFinish.
                if (data == null || !data.isJsonArray()) {
                    return;
                }
                ArrayList<GuangchangBean> modules = new ArrayList<>();
                ArrayList<GuangchangBean.Table> tables = null;
                // Modules rejected by module() (no entries, or an unknown module_type) are left
                // out. If several modules carry tabs, the last one's tables win.
                for (JsonElement e : data.getAsJsonArray()) {
                    GuangchangBean bean = module(e.getAsJsonObject());
                    if (bean != null) {
                        modules.add(bean);
                        if (bean.tables != null) {
                            tables = bean.tables;
                        }
                    }
                }
                // Keeps the index of the tab whose type equals currentType, or 0 if none matches.
                // Example: tabs of types a, b, c with currentType b give tab 1; on the first load
                // currentType is null, so tab 0 is taken.
                int tab = 0;
                for (int i = 0; tables != null && i < tables.size(); i++) {
                    if (tables.get(i).type != null && tables.get(i).type.equals(currentType)) {
                        tab = i;
                    }
                }
                // With no sort module currentType becomes null, which makes getCards return at
                // once, so the grid shows modules only.
                currentType = tables == null || tables.isEmpty() ? null : tables.get(tab).type;
                // The adapter receives the tab's index, not its type.
                adapter.setCurrentType(tab);
                // All old rows go, cards included; the cards come back with the first page.
                rows.clear();
                rows.addAll(modules);
                // Kept equal to the number of module rows so the spacing and the card clearing in
                // getCards know where the cards begin.
                cardSpacing.moduleCount = modules.size();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                canDownLoad = false;
                getCards(true);
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /** One module as a row: module_type carousel, quick_entry, topic, hot_user or sort. */
    private static GuangchangBean module(JsonObject m) {
        String type = string(m, "module_type");
        // A missing or non-array list counts as empty, and a module with no entries is not shown.
        JsonArray list = m.has("list") && m.get("list").isJsonArray() ? m.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0) {
            return null;
        }
        Gson gson = new Gson();
        GuangchangBean bean = new GuangchangBean();
        bean.module_name = string(m, "module_name");
        // Each known module_type fills one field of the row from the list; module_name is set for
        // every kind.
        if ("carousel".equals(type)) {
            bean.adBeen = gson.fromJson(list, new TypeToken<ArrayList<AdBean>>() {
            }.getType());
        } else if ("quick_entry".equals(type)) {
            bean.gongneng = gson.fromJson(list, new TypeToken<ArrayList<ModuleShowBeanNew>>() {
            }.getType());
            bean.backImage = string(m, "back_image");
        } else if ("topic".equals(type)) {
            bean.topics = gson.fromJson(list, new TypeToken<ArrayList<GuangchangBean.Topic>>() {
            }.getType());
            // The "more" entry shows only when is_more is the string "1".
            bean.moreIsShow = "1".equals(string(m, "is_more"));
        } else if ("hot_user".equals(type)) {
            bean.users = gson.fromJson(list, new TypeToken<ArrayList<GuangchangBean.HotUser>>() {
            }.getType());
        } else if ("sort".equals(type)) {
            bean.tables = gson.fromJson(list, new TypeToken<ArrayList<GuangchangBean.Table>>() {
            }.getType());
        } else {
            return null;
        }
        return bean;
    }

    /**
     * Reads a primitive as text. A missing key, a JSON null, an object or an array gives null, so
     * the equals checks in module() simply fail.
     */
    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /**
     * A page of the current tab's cards; the first page replaces the cards shown. Paging goes on
     * while the answer's page is below its total_page.
     */
    private void getCards(final boolean isFirst) {
        // There is no tab to load, for example when no sort module came or the modules have not
        // arrived yet.
        if (currentType == null) {
            return;
        }
        // The tab at request time; the answer compares it with currentType to drop stale pages.
        final String type = currentType;
        NetRequest.getInstance().get(getActivity(), NI.showList(type, String.valueOf(currentPage), PAGE_SIZE), new RequestHandler() {
            // Set as soon as an answer arrives, even one that is then dropped, so onFinish can
            // tell a failed request from an answered one.
            private boolean answered;

            @Override
            public void onSuccess(String content) {
                answered = true;
                // an answer for a tab no longer current is dropped
                if (!type.equals(currentType)) {
                    return;
                }
                JsonElement data = new Gson().fromJson(content, JsonObject.class).get("data");
                if (data == null || !data.isJsonObject()) {
                    // A bad data payload ends paging for this tab, since canDownLoad stays false.
                    return;
                }
                JsonObject dataJson = data.getAsJsonObject();
                if (isFirst) {
                    // Removes only the cards, from index moduleCount to the end. Math.min keeps
                    // the range valid if rows is shorter than moduleCount.
                    rows.subList(Math.min(cardSpacing.moduleCount, rows.size()), rows.size()).clear();
                }
                if (dataJson.has("list") && dataJson.get("list").isJsonArray()) {
                    Type listType = new TypeToken<ArrayList<GuangchangShowPhotoListBean>>() {
                    }.getType();
                    ArrayList<GuangchangShowPhotoListBean> cards = new Gson().fromJson(dataJson.get("list"), listType);
                    // Each card is wrapped in its own GuangchangBean row with only item set,
                    // appended after the modules and any earlier pages.
                    for (GuangchangShowPhotoListBean card : cards) {
                        GuangchangBean row = new GuangchangBean();
                        row.item = card;
                        rows.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                try {
                    // The next page is page + 1, and paging continues while page < total_page.
                    // Example: page 2 of 3 gives currentPage 3 with canDownLoad true; page 3 of 3
                    // gives canDownLoad false. A missing or non-numeric field stops paging.
                    int page = dataJson.get("page").getAsInt();
                    int totalPage = dataJson.get("total_page").getAsInt();
                    currentPage = page + 1;
                    canDownLoad = page < totalPage;
                } catch (Exception e) {
                    canDownLoad = false;
                }
            }

            @Override
            public void onFinish() {
                // Only a later page of the still-current tab that got no answer reopens paging, so
                // the next scroll end retries the same currentPage. A failed first page leaves
                // paging off until a tab tap or a refresh.
                if (!isFirst && !answered && type.equals(currentType)) {
                    canDownLoad = true;
                }
            }
        });
    }

    @Override
    public void onSubtractItemDecorationListener() {
        // Called by the adapter through GuangchangAdapterInterface. One fewer leading row stays
        // unspaced, and invalidating makes the grid recompute every offset.
        cardSpacing.moduleCount--;
        recyclerView.invalidateItemDecorations();
    }

    /**
     * EventBus calls this on the main thread for each UserLoginAndExitEvent, and the modules and
     * cards are fetched again.
     */
    public void onEventMainThread(UserLoginAndExitEvent event) {
        // likes and follows are the viewer's
        getModules();
    }

    /** The carousel's next page, on the shared ticker. */
    @Override
    public void update() {
        // The ticker can fire before initData has created the adapter.
        if (adapter != null) {
            adapter.update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not join the ticker; onHiddenChanged adds it when it is shown.
        if (!isHidden()) {
            TimerObservable.getInstance().addObserver(this, 5, "everyone_show_tag");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the ticker on stop pairs with joining it on resume, so the carousel does not
        // advance while the screen is stopped.
        TimerObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            TimerObservable.getInstance().deleteObserver(this);
        } else {
            TimerObservable.getInstance().addObserver(this, 5, "everyone_show_tag");
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Spaces the cards; the module rows, the first moduleCount rows, span the width unspaced. */
    private static class CardSpacing extends RecyclerView.ItemDecoration {
        int moduleCount;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // NO_POSITION is returned for a view without an adapter position, such as one being
            // removed; such a view gets no margins.
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position < moduleCount) {
                outRect.set(0, 0, 0, 0);
            } else {
                // Five dp on every side, so two neighbouring cards sit 10 dp apart and the outer
                // cards sit 5 dp from the edge.
                int half = MeasureUtil.dip2px(5);
                outRect.set(half, half, half, half);
            }
        }
    }
}
