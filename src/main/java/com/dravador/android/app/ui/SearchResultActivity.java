/*
 * Shows the product results for one search keyword, with a sort bar, a filter popup, an optional
 * promotion banner and pull-to-refresh. Every change of keyword, sort, filter, refresh or retry
 * resets paging and calls getSearchData(true); scrolling to the end calls getSearchData(false) to
 * append the next page. searchSeq tags each request so that only the newest one updates showData,
 * the loader and the paging flags. After the newest search finishes with no filter data loaded,
 * getFilterData fills filterData, which FliterAdapter draws as chip grids. Chip taps record
 * selections in parallel id and name lists, and the confirm button turns those lists into the
 * request parameters.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.FilterBean;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.BaseAnimatorListener;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.GlideCircleTransform;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.ListSpaceItemDecoration;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.ScrollTopButton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索结果列表
 */

public class SearchResultActivity extends BaseActivity {

    /**
     * Opens this screen with only the keyword extra, so the country, category and brand extras
     * read in onCreate stay null and the first request has no preset filters.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("key_word", keyword);
        context.startActivity(intent);
    }

    /**
     * View type codes that FliterAdapter returns from getDefItemViewType and switches on in
     * convert. A filter type string it does not recognise maps to 0, which no branch handles.
     */
    private final int PRODUCT_type = 1;
    private final int PRICE_type = 2;
    private final int BRAND_type = 3;
    private final int CATEGORY_type = 4;
    private final int COUNTRY_type = 5;
    /**
     * URL-encoded for every search request and passed unencoded to the filter request and to
     * SingleSearchActivity; onNewIntent replaces it.
     */
    private String searchKeyWord;

    private BBGZRecyclerView rvGoodsList;

    /**
     * The one list that both ListAdapter and GridAdapter are built on, so switching layouts never
     * copies or reloads data. A first-page search clears it, and each later page appends to it.
     */
    private ArrayList<TwenSixProductBean> showData;
    private ArrayList<FilterBean> filterData;

    /**
     * Selection lists kept in id/name pairs per filter group: a chip tap adds or removes its id
     * and display name together. The id lists become request parameters on confirm, and the name
     * lists become the header labels.
     */
    private ArrayList<String> filId;
    private ArrayList<String> filName;
    private ArrayList<String> brandId;
    private ArrayList<String> brandName;
    private ArrayList<String> countryId;
    private ArrayList<String> countryName;
    private ArrayList<String> categoryId;
    private ArrayList<String> categoryName;

    /**
     * True from a request's onStart until the latest request's onFinish, so the scroll-end
     * listener does not start a second page load while one is in flight.
     */
    private boolean onGettingData;
    /**
     * After a successful response this holds the next page to request, not the page just shown:
     * the server page is read back and incremented while more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canDownLoadMore = true;
    /**
     * Incremented by every getSearchData call. A callback whose captured seq no longer matches
     * belongs to a superseded request and changes nothing.
     */
    private int searchSeq;

    /**
     * Comma-joined display names of the selected chips per group, shown in each group's header; an
     * empty string makes the header show 全部 instead.
     */
    private String filters = "";
    private String brands = "";
    private String category = "";
    private String country = "";

    /**
     * True while the single-column ListAdapter is attached and false for the two-column
     * GridAdapter; onSuccess uses it to notify only the attached adapter.
     */
    private boolean isList;

    private ImageView imavIsHave;
    private ImageView ivShaixuan;
    private ImageView imavPrice;

    private TextView tvZonghe;
    private TextView tvJiage;
    private TextView tvXiaoliang;
    private TextView tvShaixuan;

    private NoNetWorkView noNetWorkView;


    /**
     * Side margin in pixels, set to 30 * W_PX / 750 when ListAdapter is constructed and read later
     * by list items, filter headers and chip sizes.
     */
    private int LEFT_RIGHT_MATRGIN;

    private PopupWindow popupWindow;
    private PopupWindow pwShaixuan;

    private EditText etMin;
    private EditText etMax;

    /**
     * Fade the dimming overlay in (alpha 0 to 0.8) and out over 200 ms while a popup is open;
     * setListener adds the listeners that make the overlay visible and hide it again.
     */
    private ObjectAnimator showObjectAnimator, dissMissObjectAnimator;

    /**
     * Request parameters passed to NI.Search_Get_resultV26. The three flags become "1" or "" from
     * the product-type selections on confirm; the ids come from intent extras at first and later
     * from the joined selection lists.
     */
    private String straightdown;
    private String full_cut;
    private String end_price;
    private String start_price;
    private String stock;
    private String brand_id;
    private String country_id;
    private String cat_id;

    private FliterAdapter fliterAdapter;

    private GridAdapter gridAdapter;
    private ListAdapter listAdapter;

    private EmptyView emptyView;
    private ListFooterView linerListFooterView;
    private ListFooterView gradListFooterView;

    private ImageView switchList;
    private TextView keyWord;

    private ImageView ivClose, ivClear;

    private ListSpaceItemDecoration listSpaceItemDecoration;
    private int scrollPos;
    private ScrollTopButton scrollTopButton;
    private RelativeLayout rlPrice;
    private RelativeLayout rlSale;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout rlHaveGoods;
    /**
     * Current sort sent with each request. The sort popup, the price tab and the sales tab change
     * it, and updateSortIcon redraws the bar from it.
     */
    protected PriceOrSaleSort sortRule=PriceOrSaleSort.DEFAULT;
    private TextView tv_the_new;

    private RelativeLayout activity_layout;
    private View transparentView;
    private View otherKeyWord;
    private RelativeLayout rlShaixuan;
    private View zonghe;
    private View zuixin;

    /**
     * Set by the filter reset button so that closing the filter popup starts a fresh search even
     * though confirm was not pressed.
     */
    private boolean isReset;
    /**
     * Becomes true when the user closes the promotion banner, after which setActivityData no
     * longer shrinks the filter popup to half the screen height.
     */
    private boolean isShowBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate runs, so the keyword and any preset country,
        // category or brand ids are already set when the first request is built.
        Intent intent = getIntent();
        searchKeyWord = intent.getStringExtra("key_word");
        country_id = intent.getStringExtra("country_id");
        cat_id = intent.getStringExtra("category_id");
        brand_id = intent.getStringExtra("brand_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_search_goods_screen_list;
    }

    @Override
    protected void initView() {
        activity_layout = fViewById(R.id.activity_layout);
        noNetWorkView = fViewById(R.id.nonet_work_views);
        keyWord = fViewById(R.id.tv_search_content);
        ivClear = fViewById(R.id.iv_clear);
        showData = new ArrayList<>();
        filterData = new ArrayList<>();
        filId = new ArrayList<>();
        filName = new ArrayList<>();
        brandId = new ArrayList<>();
        brandName = new ArrayList<>();
        countryId = new ArrayList<>();
        countryName = new ArrayList<>();
        categoryId = new ArrayList<>();
        categoryName = new ArrayList<>();

        rvGoodsList = fViewById(R.id.rvGoods);
        listSpaceItemDecoration = new ListSpaceItemDecoration(MeasureUtil.dip2px(10));
        rvGoodsList.addItemDecoration(listSpaceItemDecoration);
        // The scroll-to-top button is attached to the goods list so it can follow that list's
        // scrolling.
        scrollTopButton = (ScrollTopButton) findViewById(R.id.scrollTopButton);
        scrollTopButton.attachToView(rvGoodsList);

        switchList = fViewById(R.id.iv_switch_list);
        ivClose = fViewById(R.id.iv_right_close);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        transparentView = fViewById(R.id.v_transparent_lay);

        tv_the_new = fViewById(R.id.tv_the_new);
        otherKeyWord = fViewById(R.id.v_other_keyword);


        rlHaveGoods = (RelativeLayout) findViewById(R.id.rlHaveGoods);
        imavIsHave = (ImageView) findViewById(R.id.iv_the_new);
        ivShaixuan = fViewById(R.id.iv_shaixuan);
        rlPrice = (RelativeLayout) findViewById(R.id.rlPrice);
        rlSale = (RelativeLayout) findViewById(R.id.rlSale);
        imavPrice = (ImageView) findViewById(R.id.imavPrice);

        rlShaixuan = fViewById(R.id.rlShaixuan);
        // tvZonghe and tv_the_new refer to the same view (R.id.tv_the_new). The sort popup sets
        // its text, and updateSortIcon sets its colour.
        tvZonghe = fViewById(R.id.tv_the_new);
        tvJiage = fViewById(R.id.tvPrice);
        tvXiaoliang = fViewById(R.id.tvSale);
        tvShaixuan = fViewById(R.id.tv_shaixuan);


        // The screen starts in list mode, which matches the LinearLayoutManager and ListAdapter
        // attached in initData.
        isList = true;
        // Both animators target the same overlay view; setBgAni picks one depending on whether a
        // popup is opening or closing.
        showObjectAnimator = ObjectAnimator.ofFloat(
                transparentView, "alpha", 0, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(
                transparentView, "alpha", 0.8f, 0).setDuration(200);

        tv_the_new.setText("综合");
        initPopView();
        initPwShaixuan();
    }

    @Override
    protected void initData() {
        keyWord.setText(searchKeyWord);
        swipeLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2,
                R.color.refresh_3,
                R.color.refresh_4);
        // Both adapters and both footers are built up front so that switchGoodsList only swaps the
        // layout manager and adapter. The footer loading and end states are always updated in
        // pairs.
        rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        listAdapter = new ListAdapter(mActivity);
        linerListFooterView = new ListFooterView(mActivity);
        gradListFooterView = new ListFooterView(mActivity);
        listAdapter.addFooterView(linerListFooterView);
        gridAdapter = new GridAdapter(mActivity);
        gridAdapter.addFooterView(gradListFooterView);
        rvGoodsList.setAdapter(listAdapter);

        emptyView.setTopImageRes(R.mipmap.no_search_result);
        emptyView.setMiddleText("没有相关搜索结果");
        // The bar is drawn for the current sortRule before the first request so the highlighted
        // tab matches the sort actually sent.
        updateSortIcon();
        getSearchData(true);
    }

    /**
     * Builds the filter popup: a thin divider above the inflated filter panel, whose RecyclerView
     * uses FliterAdapter over filterData. Confirm turns the selections into request parameters and
     * searches; reset clears the selections and leaves the search to the dismiss listener.
     */
    private void initPwShaixuan() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        View Shaixuan = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter, null);
        RecyclerView rvFliter = (RecyclerView) Shaixuan.findViewById(R.id.rvFilter);
        rvFliter.setLayoutManager(new LinearLayoutManager(mActivity));
        fliterAdapter = new FliterAdapter(mActivity);
        rvFliter.setAdapter(fliterAdapter);
        Button reset = (Button) Shaixuan.findViewById(R.id.btn_reset);
        Button confirm = (Button) Shaixuan.findViewById(R.id.btn_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When both price bounds are filled and the minimum is larger, the two fields are
                // swapped before being read. For example, min 500 and max 100 become min 100 and
                // max 500.
                if (etMin != null && etMax != null && !TextUtils.isEmpty(etMin.getText().toString()) && !TextUtils.isEmpty(etMax.getText().toString())) {
                    int num1 = Integer.parseInt(etMin.getText().toString());
                    int num2 = Integer.parseInt(etMax.getText().toString());
                    if (num1 > num2) {
                        etMin.setText(String.valueOf(num2));
                        etMax.setText(String.valueOf(num1));
                    }
                }
                // A maximum of exactly "0" is cleared, so the request is sent with an empty upper
                // bound instead of 0.
                if (etMax != null && etMax.getText().toString().equals("0")) {
                    etMax.setText("");
                }
                // The product-type chips store their filter keys in filId, and only three keys are
                // mapped to request flags here: each flag is "1" when its key is selected and ""
                // otherwise.
                if (filId.contains("stock")) {
                    stock = "1";
                } else {
                    stock = "";
                }
                if (filId.contains("full_cut")) {
                    full_cut = "1";
                } else {
                    full_cut = "";
                }
                if (filId.contains("straightdown")) {
                    straightdown = "1";
                } else {
                    straightdown = "";
                }
                start_price = etMin != null ? etMin.getText().toString() : "";
                end_price = etMax != null ? etMax.getText().toString() : "";
                // Selected ids are joined with StringUtil.listToString; an empty selection list
                // yields the value used to mean no filter for that group.
                brand_id = StringUtil.listToString(brandId);
                cat_id = StringUtil.listToString(categoryId);
                country_id = StringUtil.listToString(countryId);
                // Paging restarts at page 1. canDownLoadMore is cleared so a scroll-end event
                // during the request cannot load a page of the old result set.
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                getSearchData(true);
                pwShaixuan.dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every selection and typed bound, then redraws the chips as unselected.
                // isReset defers the new search to the popup's dismiss listener.
                resetParam();
                fliterAdapter.notifyDataSetChanged();
                isReset = true;
            }
        });
        View v = new View(mActivity);
        v.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(mActivity, 1)));
        v.setBackgroundResource(R.color.l_3_line_color);
        ll.addView(v);
        ll.addView(Shaixuan);
        // The popup covers 7/10 of the screen height on devices CommonUtils reports as Meizu and
        // 3/4 elsewhere. setActivityData can later change this height while the banner is shown.
        int p;
        if (CommonUtils.isMeizu()) {
            p = H_PX * 7 / 10;
        } else {
            p = H_PX * 3 / 4;
        }
        // The popup is focusable and touchable outside, so it can be closed by tapping outside it,
        // which triggers the dismiss listener set in setListener.
        pwShaixuan = new PopupWindow(ll, W_PX, p, true);
        pwShaixuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        pwShaixuan.setOutsideTouchable(true);
    }

    /**
     * Swaps the layout manager and adapter over the shared showData, then returns to the first
     * visible position recorded by the scroll listener. For example, if item 12 was at the top in
     * list mode, the grid opens scrolled to item 12.
     */
    private void switchGoodsList(boolean isList) {
        if (isList) {
            rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
            rvGoodsList.setAdapter(listAdapter);
        } else {
            rvGoodsList.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rvGoodsList.setAdapter(gridAdapter);
        }
        rvGoodsList.scrollToPosition(scrollPos);
    }

    /**
     * Builds the sort popup with two rows, 综合 and 最新, under a divider half a dp high. Each row
     * sets sortRule, restarts paging and searches again, then closes the popup.
     */
    private void initPopView() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        zonghe = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter_level2, null);
        TextView tvLevel2 = (TextView) zonghe.findViewById(R.id.tvLevel2);
        View point = zonghe.findViewById(R.id.filte_point);
        tvLevel2.setText("综合");
        point.setVisibility(View.GONE);
        // Chooses the default sort. The row's arrow marker is shown here, and rlHaveGoods sets the
        // markers again each time the popup opens.
        zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_the_new.setText("综合");
                sortRule = PriceOrSaleSort.DEFAULT;
                zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                getSearchData(true);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        zuixin = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter_level2, null);
        TextView tvLevel2xin = (TextView) zuixin.findViewById(R.id.tvLevel2);
        View pointxin = zuixin.findViewById(R.id.filte_point);
        tvLevel2xin.setText("最新");
        pointxin.setVisibility(View.GONE);
        // Chooses NEW_DESC. updateSortIcon highlights the same 综合 tab for it, and only the tab
        // text changes to 最新.
        zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_the_new.setText("最新");
                sortRule = PriceOrSaleSort.NEW_DESC;
                zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                getSearchData(true);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        View v = new View(mActivity);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(mActivity, 0.5f)));
        v.setBackgroundResource(R.color.l_3_line_color);
        ll.addView(v);
        ll.addView(zonghe);
        ll.addView(zuixin);

        // The height is fixed at 81 dp, which fits the two rows and the divider.
        popupWindow = new PopupWindow(ll, W_PX, MeasureUtil.dip2px(mActivity, 81), true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Changes visibility only when it differs from the requested state; the INVISIBLE state is
     * left untouched.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!show && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of results for the current keyword, filters, sort and currentPage. With
     * isFirst true the list is replaced and the full-screen loader is used; with false the page is
     * appended and the footers show loading.
     */
    private void getSearchData(final boolean isFirst) {
        // Captured by all three callbacks. Any later call raises searchSeq, and this request then
        // stops touching shared state.
        final int seq = ++searchSeq;
        String s = "";
        try {
            s = URLEncoder.encode(searchKeyWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetRequest.getInstance().get(mActivity,
                NI.Search_Get_resultV26(s, cat_id, country_id, brand_id, stock, start_price, end_price, full_cut, straightdown, sortRule, String.valueOf(currentPage)), new RequestHandler() {
                    @Override
                    public void onStart() {
                        // The loader and the jump to the top are skipped during pull-to-refresh,
                        // because the swipe indicator already shows progress.
                        if (!swipeLayout.isRefreshing() && isFirst) {
                            showLoading();
                            rvGoodsList.scrollToPosition(0);
                        }
                        // onGettingData is set even for requests that are later superseded; only
                        // the newest request's onFinish clears it.
                        onGettingData = true;
                        if (!isFirst) {
                            linerListFooterView.showOnLoadingStyle();
                            gradListFooterView.showOnLoadingStyle();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // A stale response, or one whose data member is not an object, leaves the
                        // list, the empty view and the paging flags unchanged.
                        if (seq == searchSeq && jsonObject.get("data").isJsonObject()) {
                            // The old list is cleared only once the new first page has arrived, so
                            // the previous results stay visible while it loads.
                            if (isFirst) {
                                showData.clear();
                            }
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            ArrayList<TwenSixProductBean> searchR = null;
                            // A missing or malformed list adds nothing but still clears the list
                            // for a first page and updates paging; the empty view is then chosen
                            // in onFinish.
                            if (data.has("list") && data.get("list").isJsonArray()) {
                                try {
                                    Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                                    }.getType();
                                    searchR = gson.fromJson(data.getAsJsonObject().get("list"), type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (searchR != null) {
                                showData.addAll(searchR);
                            }
                            emptyView.setVisibility(View.GONE);
                            // Only the attached adapter is notified. The other adapter shares
                            // showData and rebinds when switchGoodsList attaches it.
                            if (isList) {
                                listAdapter.notifyDataSetChanged();
                            } else {
                                gridAdapter.notifyDataSetChanged();
                            }
                            // The promotion banner is refreshed after every successful page.
                            setActivityData("3", true);
                            try {
                                // If total_page or page is missing, the exception is caught and
                                // the earlier values of currentPage and totalPage are kept for the
                                // check below.
                                totalPage = data.get("total_page").getAsInt();
                                currentPage = data.get("page").getAsInt();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example, page 1 of 3 sets currentPage to 2 and allows another
                            // load. Page 3 of 3 leaves currentPage at 3 and stops loading, which
                            // makes onFinish show the end-of-list footer.
                            if (currentPage < totalPage) {
                                canDownLoadMore = true;
                                currentPage++;
                            } else {
                                canDownLoadMore = false;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A newer search owns the loader, footers and paging flags.
                        if (seq != searchSeq) {
                            return;
                        }
                        // Runs for success and failure alike, so the loader, the refresh indicator
                        // and onGettingData are reset whichever way the latest request ends.
                        dismissLoading();
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        // Filters load once per keyword, after the first search completes;
                        // onNewIntent clears filterData so that a new keyword loads its own
                        // filters.
                        if (filterData == null || filterData.size() < 1) {
                            getFilterData(searchKeyWord);
                        }

                        // With no results, the no-network view is shown when offline and the
                        // empty-result view is shown otherwise, so the two never appear together.
                        if (showData != null && showData.size() > 0) {
                            setNoNetWorkViewShow(false);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            if (!NetWorkUtil.isOnline()) {
                                setNoNetWorkViewShow(true);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                setNoNetWorkViewShow(false);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                        // The end-of-list footer appears only after more than one page has been
                        // loaded. A single-page result hides the footers instead.
                        if (!canDownLoadMore && currentPage > 1) {
                            linerListFooterView.showNoMoreStyle();
                            gradListFooterView.showNoMoreStyle();
                        } else {
                            linerListFooterView.dissMiss();
                            gradListFooterView.dissMiss();
                        }
                        onGettingData = false;
                    }
                });
    }

    /**
     * Fetches the filter groups for a keyword without the loading UI. A response whose data array
     * is too short leaves filterData unchanged, and onFinish redraws the filter list in every
     * case.
     */
    private void getFilterData(String key_word) {
        NetRequest.getInstance().get(mActivity, NI.Search_Filter_result(key_word, ""), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                JsonObject obj = new Gson().fromJson(response, JsonObject.class);
                JsonArray jsonDataObject = obj.getAsJsonArray("data");
                // The data array is replaced only when its JSON text is longer than 10 characters.
                if (jsonDataObject.isJsonArray() && jsonDataObject.toString().length() > 10) {
                    ArrayList<FilterBean> filter_list = new ArrayList<>();
                    Type listType = new TypeToken<ArrayList<FilterBean>>() {
                    }.getType();
                    try {
                        filter_list = new Gson().fromJson(jsonDataObject, listType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The new list replaces any earlier one. If parsing fails, filter_list is still
                    // the empty list, so nothing is added.
                    filterData.clear();
                    filterData.addAll(filter_list);
                }
            }

            @Override
            public void onFinish() {
                fliterAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * true fades the overlay in when a popup opens; false fades it out when a popup closes.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

    /**
     * Wires the header buttons, the layout switch, retry, both popups, refresh, paging, position
     * tracking and the sort bar. It reads popupWindow and pwShaixuan, so initView must have built
     * them before this runs.
     */
    @Override
    protected void setListener() {
        otherKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword search screen with the current keyword and stays on this
                // screen underneath it.
                SingleSearchActivity.actionStart(mActivity, searchKeyWord);
                overridePendingTransition(R.anim.bbgz_fab_in, 0);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the search screen with an empty keyword and finishes this screen, unlike the
        // keyword tap, which keeps it.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleSearchActivity.actionStart(mActivity, "");
                overridePendingTransition(R.anim.bbgz_fab_in, 0);
                finish();
            }
        });

        keyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleSearchActivity.actionStart(mActivity, searchKeyWord);
                overridePendingTransition(R.anim.bbgz_fab_in, 0);
            }
        });
        // Flips the mode and its icon, then rebuilds the list in the new mode at the remembered
        // position.
        switchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isList) {
                    isList = false;
                    switchList.setImageResource(R.drawable.icon_switch_list);
                } else {
                    isList = true;
                    switchList.setImageResource(R.drawable.icon_normal_list);
                }
                switchGoodsList(isList);
            }
        });

        // Retries from the first page with the current filters and sort.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                totalPage = 1;
                getSearchData(true);
            }
        });

        // Closing the sort popup fades the overlay and resets its arrow, however it was closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAni(false);
                imavIsHave.setImageResource(R.drawable.list_icon_down);
            }
        });
        // Reset only clears selections, so the search for the cleared state runs here, once, when
        // the popup closes; confirm has already searched and does not set isReset.
        pwShaixuan.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivShaixuan.setImageResource(R.drawable.list_icon_down);
                setBgAni(false);
                if (isReset) {
                    isReset = false;
                    currentPage = 1;
                    totalPage = 1;
                    canDownLoadMore = false;
                    getSearchData(true);
                }
            }
        });

        // A pull reloads page 1 with the current filters and sort and keeps the old items until
        // the response arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                getSearchData(true);
            }
        });

        // Appends the next page only when the last response reported more pages and no request is
        // running.
        rvGoodsList.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canDownLoadMore && !onGettingData) {
                    getSearchData(false);
                }
            }
        });
        // Records the first visible position so switchGoodsList can restore it. In grid mode the
        // first column's position is used.
        rvGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = rvGoodsList.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    scrollPos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0];
                } else if (lm instanceof LinearLayoutManager) {
                    scrollPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                }
            }
        });

            rlShaixuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The filter popup cannot open before filter data has loaded, and a toast explains
                // why.
                if (filterData == null || filterData.size() < 1) {
                    ToastAlone.show(null,"没有筛选数据");
                    return;
                }
                // Opening highlights only the filter tab. The sort tabs regain their colours from
                // updateSortIcon after the next sort change.
                if (pwShaixuan != null && !pwShaixuan.isShowing()) {
                    pwShaixuan.showAsDropDown(rlShaixuan);
                    ivShaixuan.setImageResource(R.drawable.list_icon_up);
                    setBgAni(true);
                    setNewPriceAndSaleTextColor(tvZonghe, false);
                    setNewPriceAndSaleTextColor(tvJiage, false);
                    setNewPriceAndSaleTextColor(tvXiaoliang, false);
                    setNewPriceAndSaleTextColor(tvShaixuan, true);
                } else {
                    pwShaixuan.dismiss();
                }
                }
            });

        rlHaveGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow marker follows the current sort: on 综合 for DEFAULT, on 最新 for
                // NEW_DESC, and on neither for a price or sales sort.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    if(sortRule == PriceOrSaleSort.DEFAULT){
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        if(zonghe!=null) {
                            zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                            zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        }
                    }else if(sortRule == PriceOrSaleSort.NEW_DESC){
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        if(zuixin!=null) {
                            zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                            zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        }
                    }else{
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                    }

                    popupWindow.showAsDropDown(rlHaveGoods);
                    setBgAni(true);
                }
            }
        });
        // Price toggles between descending and ascending; from any non-price sort it starts at
        // descending. For example, DEFAULT gives PRICE_DESC, then PRICE_ASC, then PRICE_DESC
        // again.
        rlPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                switch (sortRule) {
                    case DEFAULT:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                    case PRICE_DESC:
                        sortRule = PriceOrSaleSort.PRICE_ASC;
                        break;
                    case PRICE_ASC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                    case SALE_DESC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                    case SALE_ASC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                    case NEW_DESC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                    case NEW_ASC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                }
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                getSearchData(true);
            }
        });
        // Sales has only a descending order. When it is already active, the tap just redraws the
        // bar and sends no request.
        rlSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PriceOrSaleSort.SALE_DESC == sortRule){
                    updateSortIcon();
                    return;
                }
                switch (sortRule) {
                    case DEFAULT:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;
                    case PRICE_DESC:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;
                    case PRICE_ASC:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;
                    case SALE_DESC:
                        break;
                    case SALE_ASC:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;
                    case NEW_DESC:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;
                    case NEW_ASC:
                        sortRule = PriceOrSaleSort.SALE_DESC;
                        break;

                }
                currentPage = 1;
                totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                getSearchData(true);
            }
        });
        // The overlay becomes visible when the fade-in starts and is hidden only after the
        // fade-out ends, so it never blocks touches while invisible.
        showObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                transparentView.setVisibility(View.VISIBLE);
            }
        });
        dissMissObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transparentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the sort bar from sortRule: the arrow icon, the price icon (none, descending or
     * ascending), and which of the four tabs is pink. DEFAULT and NEW_DESC both highlight the 综合
     * tab.
     */
    private void updateSortIcon(){
        switch (sortRule) {
            case DEFAULT:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, true);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            case PRICE_DESC:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_desc);
                setNewPriceAndSaleTextColor(tvZonghe, false);
                setNewPriceAndSaleTextColor(tvJiage, true);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            case PRICE_ASC:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_asc);
                setNewPriceAndSaleTextColor(tvZonghe, false);
                setNewPriceAndSaleTextColor(tvJiage, true);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            case SALE_DESC:
            case SALE_ASC:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, false);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, true);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            case NEW_DESC:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, true);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            // Any other value, such as NEW_ASC, shows no sort icon and no highlighted tab.
            default:
                setNewPriceAndSaleIcon(R.drawable.ic_goods_no_sort, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, false);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
        }
    }

    /**
     * Sets the sort-popup arrow and the price-direction icon together.
     */
    private void setNewPriceAndSaleIcon(int newResId, int priceResId) {
        imavIsHave.setImageResource(newResId);
        imavPrice.setImageResource(priceResId);
    }

    /**
     * true paints the tab pink as selected; false paints it in the normal text colour.
     */
    private void setNewPriceAndSaleTextColor(TextView tv, boolean b1) {
        if (b1) {
            tv.setTextColor(getResources().getColor(R.color.v_2_0_pink));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black_3));
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Draws the country group as rows of three chips. Collapsed, it shows at most 6 chips;
     * expanded, it shows all of them. The header tap redraws the same holder with the opposite
     * state.
     */
    private void convertCountryType(final BaseViewHolder helper, final FilterBean item, final boolean isAll) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        helper.setVisible(R.id.lll_root, true);
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        final LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
        // With fewer than 7 countries, everything fits collapsed, so the expand arrow is hidden.
        if (item.items.size() < 7) {
            showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
        }
        int size;
        if (isAll) {
            size = item.items.size();
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
        } else {
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
            if (item.items.size() > 6) {
                size = 6;
            } else {
                size = item.items.size();
            }
        }
        // The listener captures this call's isAll, and each redraw installs a new listener, so
        // successive taps alternate between expanded and collapsed.
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAll) {
                    convertCountryType(helper, item, true);
                } else {
                    convertCountryType(helper, item, false);
                }
            }
        });
        LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
        content.removeAllViews();
        // Number of rows rounds up. For example, 7 chips give re = 1 and line = 3, and the last
        // row holds one chip.
        int re = size % 3;
        int line;
        if (re > 0) {
            line = size / 3 + 1;
        } else {
            line = size / 3;
        }
        // Chip width leaves four margins across a row of three. With W_PX 750 the margin is 30, so
        // each chip is (750 - 120) / 3 = 210 px wide and 80 px high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
        lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
        for (int i = 0; i < line; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int lineSize = 3;
            if (re > 0 && i == line - 1) {
                lineSize = re;
            }
            for (int j = 0; j < lineSize; j++) {
                final int pos = i * 3 + j;
                View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                filterView.setLayoutParams(lp);
                final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                final String country_name = item.items.get(pos).country_name;
                final String country_id = item.items.get(pos).country_id;
                name.setText(country_name);
                ll.addView(filterView);
                // A chip redrawn after expanding, collapsing or a notify keeps its selected state
                // because the state is read back from countryId.
                if (countryId.contains(country_id)) {
                    name.setSelected(true);
                }
                if (TextUtils.isEmpty(country)) {
                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                }

                filterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids and names are added and removed together, so the two lists stay in
                        // the same order, and the header label is rebuilt from the names.
                        if (!countryId.contains(country_id)) {
                            countryId.add(country_id);
                            countryName.add(country_name);
                            name.setSelected(true);
                        } else {
                            countryId.remove(country_id);
                            countryName.remove(country_name);
                            name.setSelected(false);
                        }
                        country = StringUtil.listToString(countryName);

                        if (country.equals("")) {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        } else {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(country);
                        }

                    }
                });
            }
            content.addView(ll);

        }
    }

    /**
     * Draws the category group: each shown top-level category with children becomes a block of its
     * child chips in rows of three. Collapsed, it considers only the first 2 top-level entries.
     */
    private void convertCategoryType(final BaseViewHolder helper, final FilterBean item, final boolean isAll) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        final LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
        // With fewer than 3 top-level categories, collapsing hides nothing, so the arrow is
        // hidden.
        if (item.items.size() < 3) {
            showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
        }
        int size;
        if (isAll) {
            size = item.items.size();
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
        } else {
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
            if (item.items.size() > 2) {
                size = 2;
            } else {
                size = item.items.size();
            }
        }
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAll) {
                    convertCategoryType(helper, item, true);
                } else {
                    convertCategoryType(helper, item, false);
                }
            }
        });
        LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
        content.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX - LEFT_RIGHT_MATRGIN * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
        for (int i = 0; i < size; i++) {
            final int pos = i;
            // A top-level category without children draws no block but still counts toward the
            // collapsed limit of 2.
            if (item.items.get(pos).child_category != null && item.items.get(pos).child_category.size() > 0) {
                View filterView = View.inflate(mActivity, R.layout.filter_category_item, null);
                filterView.setLayoutParams(lp);
                final TextView name = (TextView) filterView.findViewById(R.id.tv_name);
                String filter_value = item.items.get(pos).category_name;
                name.setText(filter_value);
                content.addView(filterView);

                // 三级
                ViewGroup v = (ViewGroup) filterView.findViewById(R.id.ll_category_three);
                v.removeAllViews();
                int cateSize = item.items.get(pos).child_category.size();
                // Child rows round up the same way as the chip grids: for example, 5 children give
                // two rows of 3 and 2.
                int re = cateSize % 3;
                int line;
                if (re > 0) {
                    line = cateSize / 3 + 1;
                } else {
                    line = cateSize / 3;
                }
                for (int a = 0; a < line; a++) {
                    LinearLayout ll = new LinearLayout(mActivity);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    int lineSize = 3;
                    if (re > 0 && a == line - 1) {
                        lineSize = re;
                    }
                    for (int j = 0; j < lineSize; j++) {
                        int catePos = a * 3 + j;
                        View cateView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                        // Child chips carry a right margin instead of a left one, because the
                        // block they sit in is already indented by the left margin.
                        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
                        clp.setMargins(0, 0, LEFT_RIGHT_MATRGIN, 0);
                        cateView.setLayoutParams(clp);
                        final TextView cateName = (TextView) cateView.findViewById(R.id.tv_item_filter_name);
                        final String cate_name = item.items.get(pos).child_category.get(catePos).category_name;
                        final String cate_id = item.items.get(pos).child_category.get(catePos).category_id;
                        cateName.setText(cate_name);
                        ll.addView(cateView);
                        if (categoryId.contains(cate_id)) {
                            cateName.setSelected(true);
                        }
                        if (TextUtils.isEmpty(category)) {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        }

                        cateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only child category ids are ever selected; categoryId feeds
                                // cat_id on confirm.
                                if (!categoryId.contains(cate_id)) {
                                    categoryId.add(cate_id);
                                    categoryName.add(cate_name);
                                    cateName.setSelected(true);
                                } else {
                                    categoryId.remove(cate_id);
                                    categoryName.remove(cate_name);
                                    cateName.setSelected(false);
                                }
                                category=StringUtil.listToString(categoryName);
                                if (TextUtils.isEmpty(category)) {
                                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                                }else{
                                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(category);
                                }
                            }
                        });
                    }
                    v.addView(ll);
                }
            }
        }
    }

    /**
     * Draws the brand group with the same collapsed limit of 6, three-per-row grid and toggle as
     * the country group, recording selections in brandId and brandName.
     */
    private void convertBrandType(final BaseViewHolder helper, final FilterBean item, final boolean isAll) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        final LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
        if (item.items.size() < 7) {
            showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
        }
        int size;
        if (isAll) {
            size = item.items.size();
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_up);
        } else {
            ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).setImageResource(R.mipmap.filter_all_icon_down);
            if (item.items.size() > 6) {
                size = 6;
            } else {
                size = item.items.size();
            }
        }
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAll) {
                    convertBrandType(helper, item, true);
                } else {
                    convertBrandType(helper, item, false);
                }
            }
        });
        LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
        content.removeAllViews();
        int re = size % 3;
        int line;
        if (re > 0) {
            line = size / 3 + 1;
        } else {
            line = size / 3;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
        lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
        for (int i = 0; i < line; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int lineSize = 3;
            if (re > 0 && i == line - 1) {
                lineSize = re;
            }
            for (int j = 0; j < lineSize; j++) {
                final int pos = i * 3 + j;
                View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                filterView.setLayoutParams(lp);
                final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                final String brand_name = item.items.get(pos).brand_name;
                final String brand_id = item.items.get(pos).brand_id;
                name.setText(brand_name);
                ll.addView(filterView);

                if (brandId.contains(brand_id)) {
                    name.setSelected(true);
                }
                // While no brand is selected, the header shows 全部; once some are, the click
                // handler shows the joined names instead.
                if (TextUtils.isEmpty(brands)) {
                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                }


                filterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // brandId becomes brand_id on confirm, replacing any brand id that came
                        // from the intent.
                        if (!brandId.contains(brand_id)) {
                            brandId.add(brand_id);
                            brandName.add(brand_name);
                            name.setSelected(true);
                        } else {
                            brandId.remove(brand_id);
                            brandName.remove(brand_name);
                            name.setSelected(false);
                        }
                        brands = StringUtil.listToString(brandName);
                        if (TextUtils.isEmpty(brands)) {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        } else {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(brands);
                        }

                    }
                });

            }
            content.addView(ll);

        }
    }

    /**
     * Draws the product-type group with all chips always shown, so its expand arrow is hidden.
     * Selected keys go to filId, where confirm maps three of them to request flags.
     */
    private void convertProductType(final BaseViewHolder helper, final FilterBean item) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        final LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
        showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);

        int size = item.items.size();

        LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
        content.removeAllViews();
        int re = size % 3;
        int line;
        if (re > 0) {
            line = size / 3 + 1;
        } else {
            line = size / 3;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
        lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
        for (int i = 0; i < line; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int lineSize = 3;
            if (re > 0 && i == line - 1) {
                lineSize = re;
            }
            for (int j = 0; j < lineSize; j++) {
                final int pos = i * 3 + j;
                View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                filterView.setLayoutParams(lp);
                final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                final String filter_value = item.items.get(pos).filter_value;
                final String filter_key = item.items.get(pos).filter_key;
                name.setText(filter_value);
                ll.addView(filterView);

                // Product-type chips are matched by filter_key, not by their displayed value.
                if (filId.contains(filter_key)) {
                    name.setSelected(true);
                }
                if (TextUtils.isEmpty(filters)) {
                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                }
                filterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!filId.contains(filter_key)) {
                            filId.add(filter_key);
                            filName.add(filter_value);
                            name.setSelected(true);
                        } else {
                            filId.remove(filter_key);
                            filName.remove(filter_value);
                            name.setSelected(false);
                        }
                        // filName holds the displayed values, so the header lists what the user
                        // sees, not the keys.
                        filters = StringUtil.listToString(filName);
                        if (!TextUtils.isEmpty(filters)) {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(filters);
                        } else {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        }
                    }
                });
            }
            content.addView(ll);

        }
    }

    /**
     * Binds the price range row, which has no header label and no arrow. The EditText references
     * are kept in fields because confirm and resetParam read them later.
     */
    private void convertPriceType(BaseViewHolder helper, FilterBean item) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setVisibility(View.GONE);
        ((ImageView) helper.getView(R.id.top).findViewById(R.id.iv_arrow_icon)).setVisibility(View.GONE);
        // A later bind of another price row replaces these references, so confirm reads whichever
        // row was bound last.
        etMin = (EditText) helper.getView(R.id.et_min_price);
        etMax = (EditText) helper.getView(R.id.et_max_price);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks NetRequest to cancel requests made with this activity as context once the screen is
        // destroyed.
        NetRequest.getInstance().cancelRequests(mActivity);
    }


    /**
     * Single-column product rows over showData; a tap on a row opens the product page for its
     * product_id.
     */
    public class ListAdapter extends BaseQuickAdapter<TwenSixProductBean> {

        public ListAdapter(Context context) {
            super(context, R.layout.index_tuijian_list_product_item, showData);
            // Integer scaling from a 750-px design width: on a 1080 px wide screen, 30 * 1080 /
            // 750 = 43.2, which becomes 43 px.
            LEFT_RIGHT_MATRGIN = 30 * W_PX / 750;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            VUtils.setListActivity(SearchResultActivity.this.mActivity, item.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay), (ImageView) helper.getView(R.id.iv_one),
                    (ImageView) helper.getView(R.id.iv_two),
                    (ImageView) helper.getView(R.id.iv_three));
            if (item != null) {
                String url = ImageShowUtil.replace(item.image_url_400);
                helper.setImageUrl(R.id.sdv_item_pic, url);

                helper.setText(R.id.tv_top_brand, item.brand_name);

                // The short title is preferred, and the full name is used when the short title is
                // empty.
                String name = item.short_title;
                if (TextUtils.isEmpty(name)) {
                    name = item.name;
                }
                helper.setText(R.id.sdv_item_product_name, name);

                helper.setText(R.id.sdv_item_product_price, "￥" + item.store_price);

                // The market price uses the item's currency symbol with ￥ as the fallback, while
                // the store price always uses ￥.
                String moneyIcon = item.currency_symbol;
                if (TextUtils.isEmpty(moneyIcon)) {
                    moneyIcon = "￥";
                }
                helper.setText(R.id.sdv_item_product_price_old, moneyIcon + item.market_price);

                // The out-of-stock badge is shown only when is_nostock is exactly "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(item.is_nostock));

                // 当前国家的信息
                String url1 = ImageShowUtil.replace(item.country_flag);
                helper.setImageUrl(R.id.iv_country_pic, url1);
                helper.setText(R.id.tv_country_name, item.country_name);
                helper.setText(R.id.tv_country_url, item.refer_text_url);

                //销量，评论数，喜欢
                StringBuilder sb = new StringBuilder();
                sb.append(item.sold_number).append("人购买  ").append(item.commentNumber).append("条评论  ").append(item.likeNumber).append("人喜欢");
                helper.setText(R.id.tv_num, sb.toString());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", item.product_id));
                    }
                });
            }
        }

        /**
         * Each row gets equal side margins when its holder is created, not on each bind.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ((RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            return baseViewHolder;
        }
    }

    /**
     * Filter group list over filterData. Each FilterBean's type string selects one of five views
     * and binders, and brand, category and country groups start collapsed.
     */
    public class FliterAdapter extends BaseQuickAdapter<FilterBean> {

        public FliterAdapter(Context context) {
            super(context, R.layout.filter_item_event, filterData);
        }

        @Override
        protected int getDefItemViewType(int position) {
            FilterBean f = filterData.get(position);
            int i = 0;
            switch (f.type) {
                case "product_type_filter":
                    i = PRODUCT_type;
                    break;
                case "price_filter":
                    i = PRICE_type;
                    break;
                case "brand_filter":
                    i = BRAND_type;
                    break;
                case "category_filter":
                    i = CATEGORY_type;
                    break;
                case "country_filter":
                    i = COUNTRY_type;
                    break;
            }
            return i;
        }

        /**
         * Price rows use a separate layout in a ContentViewHolder with margins on the whole row;
         * the other types keep the default holder and indent only the header and divider.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder sv = super.onCreateDefViewHolder(parent, viewType);
            if (viewType == PRICE_type) {
                sv = new ContentViewHolder(getItemView(R.layout.filter_item_price, parent));
                ((RecyclerView.LayoutParams) sv.itemView.getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            } else {
                ((LinearLayout.LayoutParams) sv.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                ((LinearLayout.LayoutParams) sv.getView(R.id.line).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            }
            return sv;
        }

        /**
         * Each bind redraws the group from scratch and restores chip selections from the selection
         * lists, so notifyDataSetChanged after a reset shows every chip unselected.
         */
        @Override
        protected void convert(BaseViewHolder helper, FilterBean item) {

            switch (helper.getItemViewType()) {
                case PRODUCT_type:
                    convertProductType(helper, item);
                    break;
                case PRICE_type:
                    convertPriceType(helper, item);
                    break;
                case BRAND_type:
                    convertBrandType(helper, item, false);
                    break;
                case CATEGORY_type:
                    convertCategoryType(helper, item, false);
                    break;
                case COUNTRY_type:
                    convertCountryType(helper, item, false);
                    break;
            }
        }
    }

    /**
     * Two-column grid cells over the same showData as ListAdapter; a tap on the cell area rlC1
     * opens the product page.
     */
    public class GridAdapter extends BaseQuickAdapter<TwenSixProductBean> {

        public GridAdapter(Context context) {
            super(context, R.layout.single_event_product_item, showData);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            // setFullSpan(false) keeps every cell to one column of the staggered grid.
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                params.setFullSpan(false);
            }

            if (item != null) {
                final TwenSixProductBean showPhotoTwo = item;
                String url = showPhotoTwo.image_url_400;
                String url1 = ImageShowUtil.replace(url);
                helper.setImageUrl(R.id._iv_big_pic, url1);

                ImageView countryIcon = (ImageView) helper.getView(R.id._iv_avat);
                // The country flag is cropped to a circle with GlideCircleTransform.
                GlideUtil.initBuilder(Glide.with(mContext)
                        .load(ImageShowUtil.replace(showPhotoTwo.country_flag)), 200)
                        .transform(new GlideCircleTransform(mContext))
                        .into(countryIcon);
                helper.setText(R.id.tv_name, showPhotoTwo.country_name);
                helper.setText(R.id.tv_zan, showPhotoTwo.refer_text_url);
                helper.setText(R.id.tv_product_one, showPhotoTwo.brand_name);


                String name = showPhotoTwo.short_title;
                if (TextUtils.isEmpty(name)) {
                    name = showPhotoTwo.name;
                }
                helper.setText(R.id.tv_product_two, name);

                helper.setText(R.id.tv_product_three, "￥" + showPhotoTwo.store_price);

                helper.setVisible(R.id.iv_is_nostock, "1".equals(item.is_nostock));

                VUtils.setListActivity(SearchResultActivity.this.mActivity, showPhotoTwo.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay), (ImageView) helper.getView(R.id.iv_one),
                        (ImageView) helper.getView(R.id.iv_two),
                        (ImageView) helper.getView(R.id.iv_three));

                helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", showPhotoTwo.product_id));
                    }
                });
            }
        }

        /**
         * Sets the picture area height once per holder to half of the screen width minus 30 dp.
         * For example, on a 1080 px screen where 30 dp is 90 px, the height is 990 / 2 = 495 px.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.rl_pic).getLayoutParams();
            if (rlBookingLayoutParams != null) {
                int w = W_PX - MeasureUtil.dip2px(30);
                rlBookingLayoutParams.height = w / 2;
            }
            return baseViewHolder;
        }
    }

    /**
     * Reacts only to a new, non-empty keyword that differs from the current one. It clears filters
     * and sort, then searches from page 1; the same keyword leaves the screen as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String s = intent.getStringExtra("key_word");
        if (!TextUtils.isEmpty(s) && !s.equals(searchKeyWord)) {
            searchKeyWord = s;
            resetParam();
            totalPage = 1;
            currentPage = 1;
            keyWord.setText(searchKeyWord);
            sortRule = PriceOrSaleSort.DEFAULT;
            updateSortIcon();
            // Emptying filterData makes the next search's onFinish fetch filters for the new
            // keyword.
            filterData.clear();
            getSearchData(true);
        }
    }

    /**
     * This clears the request parameters, the selected ids, their display names and header labels,
     * and the typed price bounds.
     */
    private void resetParam() {
        straightdown = "";
        full_cut = "";
        end_price = "";
        start_price = "";
        stock = "";
        brand_id = "";
        country_id = "";
        cat_id = "";
        filId.clear();
        brandId.clear();
        categoryId.clear();
        countryId.clear();
        filters = "";
        brands = "";
        category = "";
        country = "";
        filName.clear();
        brandName.clear();
        categoryName.clear();
        countryName.clear();
        // The price fields exist only after the price row has been bound, so they are cleared only
        // when both references are set.
        if (etMin != null && etMax != null) {
            etMin.setText("");
            etMax.setText("");
        }
    }

    /**
     * Shows the promotion banner from the activity JSON cached under the "activity" key. It uses
     * the last parsed entry and only while that entry's end time lies in the future.
     */
    private void setActivityData(String type, boolean isVisible) {
        String json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");
        ArrayList<ActivityBean> activityBeen = ParseUtils.INSTANCE.getActivityBean(json);
        ActivityBean item = null;
        if (activityBeen != null && activityBeen.size() > 0) {
            // Each pass overwrites item, so after the loop it holds the last entry, or null when
            // the list is empty.
            for (int i = 0; i < activityBeen.size(); i++) {
                item = activityBeen.get(i);
            }
        }
        long time = System.currentTimeMillis();
        long endTime = -1;
        // A null item or a non-numeric end time throws here; the exception is caught and endTime
        // stays -1, which fails the time check below.
        try {
            endTime = Long.parseLong(item.getAd_end_time());
        } catch (Exception e) {

        }

        // The end time is in seconds and is compared with the clock in milliseconds. For example,
        // an end time of 1700000000 becomes 1700000000000 ms.
        if (item != null && time < endTime * 1000) {
            // While the banner shows, and the user has not closed it, the filter popup is held to
            // half the screen height.
            if (!isShowBanner) {
                pwShaixuan.setHeight(H_PX * 1 / 2);
            }
            activity_layout.getLayoutParams().width = W_PX; //宽度是需要动态设置
            activity_layout.getLayoutParams().height = W_PX * 1 / 3;
            ImageView im = (ImageView) activity_layout.findViewById(R.id.activity_im);
            ImageView im_close = (ImageView) activity_layout.findViewById(R.id.activity_close);
            im.setVisibility(View.VISIBLE);
            if (isVisible) {
                im_close.setVisibility(View.VISIBLE);
            }

            // Closing the banner hides it and restores the same popup height that initPwShaixuan
            // set for the device; isShowBanner keeps later pages from shrinking the popup again.
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShowBanner = true;
                    if (CommonUtils.isMeizu()) {
                        pwShaixuan.setHeight(H_PX * 7 / 10);
                    } else {
                        pwShaixuan.setHeight(H_PX * 3 / 4);
                    }

                    activity_layout.setVisibility(View.GONE);
                }
            });
            // The banner image is loaded from the entry's ad_pic_400, and a tap hands the whole
            // entry to GeneralRulesUtils.click.
            GlideUtil.setHotBrandPic(this, im, item.getAd_pic_400());

            final ActivityBean finalItem = item;
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralRulesUtils.click(SearchResultActivity.this,finalItem);
                }
            });
        }
    }

}
