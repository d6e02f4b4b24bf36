/*
 * Shows a ranked list of hot-selling products with pull-to-refresh and paging on scroll: an
 * optional ad carousel, a row of category tabs, a row of up to three top products, then one row
 * per remaining product. getTopData fetches the ads and categories. When categories arrive, its
 * finish step calls getListData for the selected category, which rebuilds or extends the shared
 * datas list that ThisAdapter renders by view type. Category tabs exist twice, as a sticky
 * TabLayout above the list and as a row inside it, and currentCheckPos plus the fouseUpdate and
 * dataSetChanged flags keep the two in step. A shared timer, registered in onResume and removed in
 * onDestroy, calls update to advance the carousel.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.LuoboBean;
import com.dravador.android.app.bean.RexiaoBean;
import com.dravador.android.app.bean.RexiaoCategory;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.TwenSixUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.CustomIndicator;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.LoopViewPager;
import com.dravador.android.app.view.NewTitleView;
import com.dravador.android.app.view.ScrollTopButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Also a TimerObserver, so the shared timer can call update while the activity is registered with
 * it.
 */
public class RexiaoActivity extends BaseActivity implements TimerObserver {
    private TabLayout tabLayout;
    private ScrollTopButton scrollTopButton;
    private TextView shoppingCarNum;
    private BBGZRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the selected category in tabBean.tabs; also the tag given to the matching tab in
     * both tab rows.
     */
    private int currentCheckPos;
    private View eventTabViewLine;
    /**
     * True from the start of a list request until its finish step runs; onScrollEnd checks it so
     * two load-more requests never overlap.
     */
    private boolean onGettingData;
    /**
     * Sequence number of the latest list request; each request keeps its own copy, and responses
     * whose copy no longer matches are dropped.
     */
    private int listRequestId;
    /**
     * Name of the selected category at the time of the last list request; only used in the
     * analytics text for top-product clicks.
     */
    private String currentCheckCategoryName;
    /**
     * View-type codes returned by getDefItemViewType: carousel, tab row, top-products row, plain
     * product row.
     */
    private final int LUOBO_type = 10;
    private final int TAB_type = 11;
    private final int HOTPRODUCT_type = 12;
    private final int PRODUCT_type = 13;
    /**
     * Page number to send with the next list request; after a response it holds the following page
     * when more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Whether another page may be requested when the list is scrolled to its end.
     */
    private boolean canDownLoad = false;
    private ListFooterView footerView;

    /**
     * Set when the sticky tab row changes category, so the in-list tab row only moves its
     * selection the next time it is bound.
     */
    private boolean fouseUpdate = false;
    /**
     * Set when fresh categories arrive, so the in-list tab row rebuilds all its tabs the next time
     * it is bound; it takes priority over fouseUpdate.
     */
    private boolean dataSetChanged = false;
    private NewTitleView title;


    @Override
    public int getContentViewId() {
        return R.layout.ac_rexiao;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = fViewById(R.id.swipeLayout);
        recyclerView = fViewById(R.id.recyclerView);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        title = fViewById(R.id.title);
        tabLayout = fViewById(R.id.tabLayout);
        scrollTopButton = fViewById(R.id.scrollTopButton);
        shoppingCarNum = fViewById(R.id.ivMessageNum);
        eventTabViewLine = fViewById(R.id.eventTabViewLine);
        // The scroll listener below casts the layout manager to LinearLayoutManager, so it must
        // stay this type.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        scrollTopButton.attachToView(recyclerView);
        title.setRightIconPinding(MeasureUtil.dip2px(12));
        title.setTitle("热销排行榜");
    }

    private ThisAdapter adapter;
    /**
     * Rows shown by the adapter, in order: carousel row, tab row, top-products row, then single
     * products; getListData owns and rewrites it.
     */
    private ArrayList<RexiaoBean> datas;

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        adapter = new ThisAdapter(mActivity, datas);
        footerView = new ListFooterView(mActivity);
        // The footer shows loading or no-more states for paged loading and is toggled in
        // getListData.
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        // Loading starts here; the list request follows from getTopData's finish step, not from
        // initData.
        getTopData();
    }


    @Override
    protected void setListener() {
        title.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "1073", ImmutableMap.of("click_num", "热销页-点击购物车"));
                startActivity(new Intent(mActivity, SingleShoppingCarActivity.class));
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the tab's index, set in setTabLayoutShow.
                int tag = (int) tab.getTag();
                // Reselecting the current tab, or a tag beyond the category list, does nothing.
                if (tag != currentCheckPos && tabBean != null && tabBean.tabs != null && tabBean.tabs.size() > tag) {
                    currentCheckPos = tag;
                    // Lets the in-list tab row follow this choice the next time it is bound.
                    fouseUpdate = true;
                    // Paging restarts at the first page, and load-more stays off until the first
                    // response gives the page count.
                    currentPage = totalPage = 1;
                    canDownLoad = false;
                    MobclickAgent.onEvent(mActivity, "1073", ImmutableMap.of("click_num", "热销页-点击分类“" + tabBean.tabs.get(tag).nav_name + "”"));
                    getListData(true, tabBean.tabs.get(tag).category_id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the ads and categories first; the list reload then follows from
                // getTopData's finish step.
                currentPage = totalPage = 1;
                canDownLoad = false;
                getTopData();
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Requests the next page only when the last response reported more pages and no
                // request is in flight.
                if (canDownLoad && tabBean.tabs != null && tabBean.tabs.size() > currentCheckPos && !onGettingData) {
                    getListData(false, tabBean.tabs.get(currentCheckPos).category_id);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager l = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int pos = l.findFirstVisibleItemPosition();
                // Position of the in-list tab row: 1 when a carousel row sits above it, else 0.
                int pppos = 0;
                if (lunboBean != null && lunboBean.lunbo != null && lunboBean.lunbo.size() > 0) {
                    pppos = 1;
                }
                // The sticky tabs appear once the in-list tab row reaches the top. With a
                // carousel, pos 0 means the carousel is still showing, so they are hidden. An
                // empty list gives pos -1, which also hides them.
                if (pos >= pppos) {
                    tabLayout.setVisibility(View.VISIBLE);
                    eventTabViewLine.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                    eventTabViewLine.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Single-purpose rows built from the index response: lunboBean holds only the ad list and
     * tabBean only the categories; each is null when its list is missing or empty.
     */
    private RexiaoBean lunboBean;
    private RexiaoBean tabBean;

    private void getTopData() {
        NetRequest.getInstance().get(mActivity, NI.M_Recommend_Product_Get_Hot_Sale_index(), new RequestHandler() {
            @Override
            public void onStart() {
                // During pull-to-refresh the swipe spinner already shows progress, so the loading
                // dialog is only shown otherwise.
                if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // When data is not a JSON object, both header beans keep their earlier values.
                if (jsonObject.get("data").isJsonObject()) {
                    Gson gson = new Gson();
                    JsonObject data = new Gson().fromJson(jsonObject.get("data"), JsonObject.class);
                    if (data.has("ad_list") && data.get("ad_list").isJsonArray()) {
                        ArrayList<LuoboBean> luob = gson.fromJson(data.get("ad_list"), new TypeToken<ArrayList<LuoboBean>>() {
                        }.getType());
                        if (luob != null && luob.size() > 0) {
                            lunboBean = new RexiaoBean();
                            lunboBean.lunbo = luob;
                        } else lunboBean = null;
                    } else
                        lunboBean = null;
                    if (data.has("category_list") && data.get("category_list").isJsonArray()) {

                        ArrayList<RexiaoCategory> categorys = gson.fromJson(data.get("category_list"), new TypeToken<ArrayList<RexiaoCategory>>() {
                        }.getType());
                        if (categorys != null && categorys.size() > 0) {
                            tabBean = new RexiaoBean();
                            tabBean.tabs = categorys;
                            // New categories always select the first tab and mark the in-list tab
                            // row for a full rebuild.
                            currentCheckPos = 0;
                            dataSetChanged = true;
                            // Rebuilds the sticky tab row as well, selecting tab 0.
                            setTabLayoutShow(tabBean.tabs, tabLayout, 0);
                        } else tabBean = null;
                    } else
                        tabBean = null;
                }
            }

            @Override
            public void onFinish() {
                // With categories, the list request takes over and clears the spinner or dialog in
                // its own finish step; without them it is cleared here, and datas is left as it
                // was.
                if (tabBean != null && tabBean.tabs != null && tabBean.tabs.size() > currentCheckPos) {
                    getListData(true, tabBean.tabs.get(currentCheckPos).category_id);
                } else {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        dismissLoading();
                    }
                }
            }
        });
    }

    private void getListData(final boolean isFirst, String category_id) {
        if (tabBean != null && tabBean.tabs != null && tabBean.tabs.size() > currentCheckPos) {
            // Kept for the analytics text sent when a top product is clicked.
            currentCheckCategoryName = tabBean.tabs.get(currentCheckPos).nav_name;
        }
        // The final copy lets the callbacks below tell whether a newer list request has since
        // started.
        final int requestId = ++listRequestId;
        // Requests one page of 12 products for the category, using currentPage as the page number.
        NetRequest.getInstance().get(mActivity, NI.M_Recommend_Product_Get_Hot_Sale_list(category_id, String.valueOf(currentPage), "12"), new RequestHandler() {
            @Override
            public void onStart() {
                onGettingData = true;
                // Only load-more requests show the footer spinner; first-page loads rely on the
                // dialog or refresh spinner.
                if (!isFirst) {
                    footerView.showOnLoadingStyle();
                }

            }

            @Override
            public void onSuccess(String response) {
                // Stale responses are ignored, so switching tabs quickly cannot mix an older
                // category's products into the list.
                if (requestId != listRequestId) {
                    return;
                }
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    Gson gson = new Gson();
                    // A first page replaces the whole list and re-adds the carousel and tab rows
                    // ahead of the new products.
                    if (isFirst) {
                        datas.clear();
                        if (lunboBean != null && lunboBean.lunbo != null && lunboBean.lunbo.size() > 0) {
                            datas.add(lunboBean);
                        }
                        if (tabBean != null && tabBean.tabs != null && tabBean.tabs.size() > 0) {
                            datas.add(tabBean);
                        }
                    }
                    JsonObject data = new Gson().fromJson(jsonObject.get("data"), JsonObject.class);
                    try {
                        // Page numbers arrive as strings and are parsed. If either fails to parse,
                        // its earlier value stays and the print is the only trace.
                        currentPage = Integer.parseInt(gson.fromJson(data.get("page"), String.class));
                        totalPage = Integer.parseInt(gson.fromJson(data.get("total_page"), String.class));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Moves currentPage to the next page to fetch. Example: page 1 of 3 sets
                    // currentPage to 2 and allows load-more; page 3 of 3 leaves 3 and stops it.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canDownLoad = true;
                    } else {
                        canDownLoad = false;
                    }
                    if (data.has("product_list") && data.get("product_list").isJsonArray()) {
                        ArrayList<TwenSixProductBean> luob = gson.fromJson(data.get("product_list"), new TypeToken<ArrayList<TwenSixProductBean>>() {
                        }.getType());
                        if (luob != null && luob.size() > 0) {
                            // On a first page, the first up to three products move into one
                            // top-products row, and only the rest become single rows. Example: 12
                            // products give one row of 3 plus 9 rows; 2 products give one row of 2
                            // and none after.
                            if (isFirst) {

                                RexiaoBean rexiao = new RexiaoBean();
                                ArrayList<TwenSixProductBean> hotProduct = new ArrayList<>();
                                int s = 3;
                                if (luob.size() < 3) {
                                    s = luob.size();
                                }
                                for (int i = 0; i < s; i++) {
                                    hotProduct.add(luob.get(i));
                                }
                                // removeAll matches by equals, so the three products taken out are
                                // dropped from the single rows.
                                luob.removeAll(hotProduct);
                                rexiao.hotProducts = hotProduct;
                                datas.add(rexiao);

                            }
                            for (TwenSixProductBean tspb : luob
                                    ) {
                                RexiaoBean pro = new RexiaoBean();
                                pro.productBean = tspb;
                                datas.add(pro);
                            }

                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // A stale request leaves the footer, spinner and onGettingData to the newer
                // request.
                if (requestId != listRequestId) {
                    return;
                }
                // The no-more footer shows only once paging ends past page 2. Example: with 3
                // pages it shows after page 3, since currentPage stays 3; with 1 or 2 pages the
                // footer is hidden.
                if (!canDownLoad && currentPage > 2) {
                    footerView.showNoMoreStyle();
                } else {
                    footerView.dissMiss();
                }
                // The whole list is redrawn after every page, which also rebinds the tab and
                // carousel rows.
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);

                }
                // The dialog is dismissed in both cases, even when the refresh spinner was the one
                // showing.
                dismissLoading();
                onGettingData = false;

            }
        });

    }


    /**
     * Pager of the carousel row, set while that row is bound; update advances it, and it is null
     * when no carousel is shown.
     */
    private LoopViewPager loopViewPager;

    /**
     * Timer callback: moves the carousel on by one page, but only when it has more than one page.
     */
    @Override
    public void update() {
        if (loopViewPager != null && loopViewPager.getAdapter() != null && loopViewPager.getAdapter().getCount() > 1) {
            int pos = loopViewPager.getCurrentItem();
            loopViewPager.setCurrentItem(pos + 1);
        }
    }

    /**
     * Joins every category's nav_name with StringUtil.appendStr and returns an empty string for a
     * null or empty list; the result is a signature that tells convertCategory whether the
     * categories changed.
     */
    private String getProductLable(ArrayList<RexiaoCategory> data) {
        String s = "";
        if (data != null && data.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (RexiaoCategory b : data
                    ) {
                stringBuilder = StringUtil.appendStr(stringBuilder, b.nav_name);
            }
            s = stringBuilder.toString();
        }
        return s;
    }

    //在下一次绘制前重建全部分类tab
    private void setTabLayoutShow(final ArrayList<RexiaoCategory> list, final TabLayout tab, final int pos) {
        if (list != null && list.size() >= 1) {
            // Waiting for the next pre-draw lets the tab row be rebuilt after the current layout
            // pass, even when this is called during binding.
            tab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so each call rebuilds the tabs once.
                    tab.getViewTreeObserver().removeOnPreDrawListener(this);
                    tab.removeAllTabs();
                    final int len = list.size();
                    for (int i = 0; i < len; i++) {
                        // Each tab is tagged with its index, which the selection listeners read as
                        // the category position; only the tab at pos is added as selected.
                        tab.addTab(tab.newTab().setText(list.get(i).nav_name).setTag(i), i == pos);
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }

    }

    /**
     * The tab at pos is selected, and the indicator moves through TabLayout's non-public
     * animateToTab, called by reflection. Any failure is only printed. If the row does not yet
     * hold pos tabs, it is rebuilt instead.
     */
    private void setLabCheckPos(ArrayList<RexiaoCategory> list, TabLayout tab, int pos) {
        if (tab.getTabCount() > pos) {
            TabLayout.Tab checkTab = tab.getTabAt(pos);
            if (checkTab != null && !checkTab.isSelected()) {
                checkTab.select();
            }
            Class clz = tab.getClass();
            Method animateToTab = null;
            try {
                // getDeclaredMethod looks only at tab's exact runtime class, so a subclass or a
                // missing method throws, and the catch below just prints it.
                animateToTab = clz.getDeclaredMethod("animateToTab", int.class);
                animateToTab.setAccessible(true);
                animateToTab.invoke(tab, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The tabs at pos are not built yet, so the row is rebuilt with pos selected, deferred
            // to the next pre-draw.
            setTabLayoutShow(list, tab, pos);
        }
    }


    //设置轮播图
    public class LunboAdapter extends PagerAdapter {

        /**
         * Ads shown by this pager; getCount gives 0 when the list is null.
         */
        private ArrayList<LuoboBean> luoboBeen;

        public LunboAdapter(ArrayList<LuoboBean> luoboBeen) {
            this.luoboBeen = luoboBeen;
        }

        @Override
        public int getCount() {
            return luoboBeen == null ? 0 : luoboBeen.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Each page is a center-cropped image of the ad; tapping it hands the ad to
            // DynamicIndexEventUtil for the click handling and analytics.
            final LuoboBean luoboBean = luoboBeen.get(position);
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.setHotBrandPic(mActivity, iv, luoboBean.ad_pic_400);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DynamicIndexEventUtil.click(mActivity, luoboBean, "1073", "热销页");
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    private class ThisAdapter extends BaseQuickAdapter<RexiaoBean> {

        public ThisAdapter(Context context, List<RexiaoBean> data) {
            super(context, R.layout.index_tuijian_list_product_item, data);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Picks the type from whichever field is filled, checked in the order carousel, tabs,
            // top products. Example: a bean holding only productBean falls through to
            // PRODUCT_type, 13.
            RexiaoBean b = mData.get(position);
            return b.lunbo != null && b.lunbo.size() > 0 ? LUOBO_type : b.tabs != null && b.tabs.size() > 0 ? TAB_type : b.hotProducts != null && b.hotProducts.size() > 0 ? HOTPRODUCT_type : PRODUCT_type;
        }

        @Override
        protected void convert(BaseViewHolder helper, RexiaoBean item) {
            // The default label may appear anywhere in a switch: HOTPRODUCT_type and TAB_type
            // still go to their own cases, and only PRODUCT_type and unknown types fall to
            // converProduct.
            switch (helper.getItemViewType()) {
                case LUOBO_type:
                    converLunbo(helper, item);
                    break;
                default:
                    converProduct(helper, item);
                    break;
                case HOTPRODUCT_type:
                    convertHotProduct(helper, item);
                    break;
                case TAB_type:
                    convertCategory(helper, item);
                    break;
            }
        }

        private void convertHotProduct(final BaseViewHolder helper, final RexiaoBean item) {
            final LinearLayout ll = helper.getView(R.id.ll_hot_product_lay);
            // The signature of the current products is kept in the layout's tag, so rebinding the
            // same three products skips the rebuild.
            String s = TwenSixUtil.getProductTag(item.hotProducts);
            String tag = (String) ll.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(s)) {
                ll.setTag(s);
                ll.removeAllViews();
                for (final TwenSixProductBean tspb : item.hotProducts
                        ) {
                    // One card per product is inflated and filled in: image, sold-out mark, brand,
                    // short title falling back to the full name, price and activity icons.
                    View view = View.inflate(mActivity, R.layout.rexiao_hot_product_item, null);
                    ImageView iv = (ImageView) view.findViewById(R.id._iv_big_pic);
                    RelativeLayout rlPicLay = (RelativeLayout) view.findViewById(R.id.rl_pic);
                    GlideUtil.setHotBrandPic(mActivity, iv, tspb.image_url_400);
                    TextView nostock = (TextView) view.findViewById(R.id.iv_is_nostock);
                    nostock.setVisibility("1".equals(tspb.is_nostock) ? View.VISIBLE : View.GONE);
                    TextView brand = (TextView) view.findViewById(R.id.tv_product_one);
                    brand.setText(tspb.brand_name);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_product_two);
                    String name = tspb.short_title;
                    if (TextUtils.isEmpty(name)) {
                        name = tspb.name;
                    }
                    tvName.setText(name);
                    TextView money = (TextView) view.findViewById(R.id.tv_product_three);
                    money.setText("¥" + tspb.store_price);
                    TextView hotNum = (TextView) view.findViewById(R.id.tv_hot_num);
                    // Rank in the row, starting at 1, found with indexOf, so equal products would
                    // share the first match's rank.
                    final int p = item.hotProducts.indexOf(tspb) + 1;
                    hotNum.setText("TOP" + p);

                    LinearLayout activityLay = (LinearLayout) view.findViewById(R.id.ll_activity_lay);
                    ImageView activityOne = (ImageView) view.findViewById(R.id.iv_one);
                    ImageView activityTwo = (ImageView) view.findViewById(R.id.iv_two);
                    ImageView activityThree = (ImageView) view.findViewById(R.id.iv_three);
                    VUtils.setListActivity(mContext, tspb.product_icon_new, activityLay, activityOne, activityTwo, activityThree);

                    // Sizes scale from a 750-wide design to the screen width W_PX. Example: W_PX
                    // 1080 gives a 313 px square image, 17 px padding and a 25 px spacer.
                    int w = (int) (W_PX / 750f * 218f);
                    rlPicLay.getLayoutParams().height = w;
                    int margin = (int) (W_PX / 750f * 12f);
                    int margin2 = (int) (W_PX / 750f * 18f);
                    ll.setPadding(margin, 0, 0, 0);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(margin2, margin2);
                    // A square spacer goes before each card, so cards are separated by margin2.
                    View v = new View(mActivity);
                    v.setLayoutParams(lp2);
                    ll.addView(v);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iv.getLayoutParams().height = w;
                    iv.getLayoutParams().width = w;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the click with category, rank, name and product id only when a
                            // category name is known; the product page opens either way.
                            if (!TextUtils.isEmpty(currentCheckCategoryName)) {
                                String s = currentCheckCategoryName;
                                int i = p;
                                String name1 = tspb.name;
                                String product_id = tspb.product_id;
                                MobclickAgent.onEvent(mContext, "1073", ImmutableMap.of("click_num", "热销页-分类“" + s + "”-top" + i + name1 + "商品编号" + product_id + "-点击次数"));
                            }
                            mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", tspb.product_id));
                        }
                    });
                    ll.addView(view, lp3);
                }
            }
        }

        /**
         * Binds the in-list tab row. It acts only when the category signature changed or a flag
         * asks for it, and otherwise leaves the tabs and listener as last bound.
         */
        private void convertCategory(final BaseViewHolder helper, final RexiaoBean item) {
            ArrayList<RexiaoCategory> list = item.tabs;
            final String dataStr = getProductLable(list);
            String tag = (String) helper.getView(R.id.tabs).getTag();

            if (TextUtils.isEmpty(tag) || !tag.equals(dataStr) || fouseUpdate || dataSetChanged) {
                // dataSetChanged wins and triggers a full deferred rebuild; otherwise the existing
                // tabs just move their selection. Each branch clears only its own flag.
                if (dataSetChanged) {
                    dataSetChanged = false;
                    setTabLayoutShow(list, (TabLayout) helper.getView(R.id.tabs), currentCheckPos);
                } else {
                    fouseUpdate = false;
                    setLabCheckPos(list, (TabLayout) helper.getView(R.id.tabs), currentCheckPos);
                }
                // The tag stores the signature so later binds with the same categories skip this
                // block.
                helper.getView(R.id.tabs).setTag(dataStr);
                ((TabLayout) helper.getView(R.id.tabs)).setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int tag = (int) tab.getTag();
                        if (tag != currentCheckPos && tabBean != null && tabBean.tabs != null && tabBean.tabs.size() > tag) {
                            currentCheckPos = tag;
                            // Resets paging the same way as the sticky row's listener, but leaves
                            // fouseUpdate alone because this row already shows the choice.
                            currentPage = totalPage = 1;
                            canDownLoad = false;
                            MobclickAgent.onEvent(mActivity, "1073", ImmutableMap.of("click_num", "热销页-点击分类“" + tabBean.tabs.get(tag).nav_name + "”"));
                            getListData(true, tabBean.tabs.get(tag).category_id);
                            // Moves the sticky tab row to the same category so both rows agree.
                            setLabCheckPos(tabBean.tabs, tabLayout, currentCheckPos);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }

        }

        private void converProduct(final BaseViewHolder helper, final RexiaoBean item) {
            // Rows without a product bean stay unbound, keeping whatever the recycled view showed.
            if (item.productBean != null) {

                VUtils.setListActivity(mActivity, item.productBean.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay), (ImageView) helper.getView(R.id.iv_one),
                        (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));

                helper.setImageUrl(R.id.sdv_item_pic, ImageShowUtil.replace(item.productBean.image_url_400));

                helper.setText(R.id.tv_top_brand, item.productBean.brand_name);
                helper.setText(R.id.sdv_item_product_name, item.productBean.name);
                helper.setText(R.id.sdv_item_product_price, "￥" + item.productBean.store_price);
                //商品价格标签
                String moneyIcon = item.productBean.currency_symbol;
                if (TextUtils.isEmpty(moneyIcon)) {
                    moneyIcon = "￥";
                }
                helper.setText(R.id.sdv_item_product_price_old, moneyIcon + item.productBean.market_price);
                //是否售罄
                helper.setVisible(R.id.iv_is_nostock, "1".equals(item.productBean.is_nostock));
                String url1 = ImageShowUtil.replace(item.productBean.country_flag);
                helper.setImageUrl(R.id.iv_country_pic, url1);
                helper.setText(R.id.tv_country_name, item.productBean.country_name);
                helper.setText(R.id.tv_country_url, item.productBean.refer_text_url);
                // Builds the stats line of purchase, comment and like counts with fixed labels.
                StringBuilder sb = new StringBuilder();
                sb.append(item.productBean.sold_numbber).append("人购买  ").append(item.productBean.commentNumber).append("条评论  ").append(item.productBean.likeNumber).append("人喜欢");
                helper.setText(R.id.tv_num, sb.toString());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics text carries the product name and id; the click then opens
                        // CommodityActivity for that product.
                        StringBuilder sb = new StringBuilder("热销页单品");
                        sb.append(item.productBean.name).append("商品编号").append(item
                                .productBean.product_id).append("-点击次数");
                        MobclickAgent.onEvent(mContext, "1073", ImmutableMap.of("click_num", sb.toString()));
                        mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", item.productBean.product_id));

                    }
                });
            }


        }


        private void converLunbo(final BaseViewHolder helper, final RexiaoBean item) {

            if (item.lunbo != null && item.lunbo.size() > 0) {
                // Kept so the timer's update can advance this pager.
                loopViewPager = helper.getView(R.id.vpIndexTop);
                RelativeLayout.LayoutParams luobolp = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
                if (luobolp != null) {
                    // Height is 190/750 of the screen width; for example 1080 px wide gives 273
                    // px.
                    luobolp.height = (int) (W_PX / 750f * 190f);
                }
                // Bindings happen again on every notifyDataSetChanged, so old listeners are
                // cleared before one for the current ads is added.
                loopViewPager.clearOnPageChangeListeners();
                loopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Maps the pager position to an indicator dot by subtracting one and
                        // wrapping by the ad count; with 3 ads, position 4 gives dot 0.
                        if (item.lunbo.size() > 0) {
                            ((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition((position - 1) % item.lunbo.size());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                LunboAdapter brandTopLunboAdapter = new LunboAdapter(item.lunbo);
                // The dots show only when there is more than one ad; a single ad hides them,
                // matching update, which only advances pagers with more than one page.
                if (item.lunbo.size() > 1) {
                    ((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.event_indicator_selector);
                    helper.setVisible(R.id.indicator, true);
                } else {
                    helper.setVisible(R.id.indicator, false);
                }
                ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.lunbo.size());
                loopViewPager.setAdapter(brandTopLunboAdapter);
            } else {
                // With no ads the timer has no pager to move, and the row shrinks to 1 px.
                loopViewPager = null;
                RelativeLayout.LayoutParams luobolp = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
                if (luobolp != null) {
                    luobolp.height = 1;
                }
            }

        }


        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder sv = null;
            switch (viewType) {

                case LUOBO_type:
                    // Carousel, tab and top-product rows use their own layouts; every other type
                    // uses the adapter's default product layout.
                    sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.view_top_viewpager, parent));
                    break;
                default: {
                    sv = super.onCreateDefViewHolder(parent, viewType);
                    // Product rows get side margins of 30/750 of the screen width; 1080 px wide
                    // gives 43 px on each side.
                    int xts = (int) (W_PX / 750f * 30f);
                    ((RecyclerView.LayoutParams) sv.itemView.getLayoutParams()).setMargins(xts, 0, xts, 0);
                }
                break;
                case TAB_type: {
                    sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.view_rexiao_tab_item, parent));
                }
                break;
                case HOTPRODUCT_type:
                    sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.view_rexiao_hot_product_item, parent));
                    break;

            }
            return sv;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge is refreshed on each return to this screen, so changes made elsewhere
        // show up.
        getShoppingCarNum();
        // Registers with the shared timer under this tag, with 5 as the timer setting; onDestroy
        // removes it.
        TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
    }

    private void getShoppingCarNum() {
        // The false passed to RequestHandler is a library flag whose meaning is not shown here;
        // the count is fetched by POST.
        NetRequest.getInstance().post(mActivity, NI.Cart_Count_cart(), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Reads data.total from the response; only JSON syntax errors are caught, and
                    // they leave the badge unchanged.
                    int shoppingCarN = new Gson().fromJson(response, JsonObject.class).get("data").getAsJsonObject().get("total").getAsInt();
                    if (shoppingCarN > 0) {
                        // Counts over 99 are shown as "99+" to fit the badge.
                        if (shoppingCarN > 99) {
                            shoppingCarNum.setText("99+");
                        } else {
                            shoppingCarNum.setText(String.valueOf(shoppingCarN));
                        }
                        shoppingCarNum.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE hides the badge but keeps its space, so the title layout does
                        // not shift.
                        shoppingCarNum.setVisibility(View.INVISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any pending requests made with this activity, so their callbacks do not touch a
        // destroyed screen.
        NetRequest.getInstance().cancelRequests(mActivity);
        // Stops the timer from calling update after the activity is gone.
        TimerObservable.getInstance().deleteObserver(this);
    }
}
