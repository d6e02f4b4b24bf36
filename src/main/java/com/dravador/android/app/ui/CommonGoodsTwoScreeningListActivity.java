/*
 * Shows a paged product list for one category, with sort tabs, a sort popup, a filter popup and an
 * optional promotion banner. initData reads the launch extras, builds both list adapters and both
 * popups, and makes the first requestData call. setListener then wires taps that change sortRule
 * or the filter fields, reset paging and call requestData(true). requestData sends the current
 * filter fields, sort rule and currentPage, and a sequence number lets only the newest response
 * change showData, the footers and the paging flags. The list and grid adapters share showData,
 * while the filter adapter reads filterData, which getFilterDate fills after the first list load;
 * filter taps collect selections in filId and categoryId, and the OK button turns them into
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
import com.dravador.android.app.NewCategoryFilterBean;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.AttributeInfoBean;
import com.dravador.android.app.bean.FilterBean;
import com.dravador.android.app.bean.NewCategoryJsonBean;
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
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 通用商品列表
 *
 */
public class CommonGoodsTwoScreeningListActivity extends BaseActivity {

    //通用参数
    private String category_id;
    /**
     * Shown in the title bar; initData puts 分类 here when the extra is missing or empty.
     */
    private String titleName;
    /**
     * Set to an empty string when the extra is absent, so this field is never null when passed to
     * the list and filter requests.
     */
    private String country_id;
    /**
     * initData gives this no default, so it reaches the list request exactly as read from the
     * intent, which may be null.
     */
    private String is_oversea;
    /**
     * Defaults to an empty string in initData and is sent with both the list request and the
     * filter-data request.
     */
    private String position_id;
    private String brand_id;
    /**
     * Banner container that setActivityData sizes, fills and wires up; its close button hides it.
     */
    private RelativeLayout activity_layout;

    /**
     * Does nothing; every tap on this screen is handled by listeners set in setListener or in the
     * popup builders.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * This overload sets no category_id or titleName, so initData falls back to category "1" and
     * the title 分类.
     */
    public static void start(Context context, String keyWord) {
        Intent starter = new Intent(context, CommonGoodsTwoScreeningListActivity.class);
        starter.putExtra("key_word", keyWord);
        context.startActivity(starter);
    }

    /**
     * Opens one category under a given title; country, oversea and position take the defaults
     * applied in initData.
     */
    public static void start(Context context, String category_id, String titleName) {
        Intent starter = new Intent(context, CommonGoodsTwoScreeningListActivity.class);
        starter.putExtra("category_id", category_id);
        starter.putExtra("titleName", titleName);
        context.startActivity(starter);

    }

    /**
     * Of these extras, only category_id changes what initData sets up; the title falls back to 分类.
     */
    public static void start(Context context, String keyWord, String oversea_type, String category_id) {
        Intent starter = new Intent(context, CommonGoodsTwoScreeningListActivity.class);
        starter.putExtra("key_word", keyWord);
        starter.putExtra("oversea_type", oversea_type);
        starter.putExtra("category_id", category_id);
        context.startActivity(starter);
    }

    /**
     * Every extra set here is read in initData; categoryId, countryId and positionId also reach
     * getFilterDate, while isOversea goes only to the list request.
     */
    public static void start(Context context, String categoryId, String titleName, String countryId, String isOversea, String positionId) {
        Intent starter = new Intent(context, CommonGoodsTwoScreeningListActivity.class);
        starter.putExtra("category_id", categoryId);
        starter.putExtra("titleName", titleName);
        starter.putExtra("country_id", countryId);
        starter.putExtra("is_oversea", isOversea);
        starter.putExtra("position_id", positionId);
        context.startActivity(starter);
    }

    //view控件
    private RelativeLayout rlScreening;
    private BBGZRecyclerView rvGoodsList;//商品列表
    /**
     * Only the filter popup's OK handler uses this instance, to serialize the attribute selection;
     * the response parsers create their own Gson objects.
     */
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field already exists if the base class runs the init
        // hooks during that call.
        gson = new Gson();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_common_goods_screen_list;
    }

    private TitleLayout title;

    @Override
    protected void initView() {
        // Binds views and creates the empty collections; initData and setListener dereference all
        // of these, so initView must run before both.
        activity_layout = fViewById(R.id.activity_layout);
        noNetWorkView = fViewById(R.id.nonet_work_views);
        title = (TitleLayout) findViewById(R.id.title);
        rvGoodsList = fViewById(R.id.rvGoods);
        // showData is created before initData builds the adapters, which are handed this same list
        // object and render it directly.
        showData = new ArrayList<>();
        filterData = new ArrayList<>();
        filId = new ArrayList<>();
        categoryId = new ArrayList<>();
        filName = new ArrayList<>();
        categoryName = new ArrayList<>();
        cateName = new ArrayList<>();
        switchList = fViewById(R.id.iv_switch_list);
        // One spacing decoration of 10dp stays on the RecyclerView across list/grid switches,
        // because switchGoodsList only swaps the layout manager and adapter.
        listSpaceItemDecoration = new ListSpaceItemDecoration(MeasureUtil.dip2px(10));
        rvGoodsList.addItemDecoration(listSpaceItemDecoration);
        rlHaveGoods = (RelativeLayout) findViewById(R.id.rlHaveGoods);
        imavIsHave = (ImageView) findViewById(R.id.iv_the_new);
        ivShaixuan = fViewById(R.id.iv_shaixuan);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1), getResources()
                .getColor(R.color.refresh_2), getResources().getColor(R.color.refresh_3), getResources().getColor(R.color.refresh_4));
        rlPrice = (RelativeLayout) findViewById(R.id.rlPrice);
        rlSale = (RelativeLayout) findViewById(R.id.rlSale);
        rlShaixuan = fViewById(R.id.rlShaixuan);
        imavPrice = (ImageView) findViewById(R.id.imavPrice);
        scrollTopButton = (ScrollTopButton) findViewById(R.id.scrollTopButton);
        // Ties the scroll-to-top button to this RecyclerView so it can follow the list's scroll
        // position.
        scrollTopButton.attachToView(rvGoodsList);
        tv_the_new = fViewById(R.id.tv_the_new);
        transparentView = fViewById(R.id.v_transparent_lay);
        // Binds the same view id as tv_the_new, so the label written through tv_the_new and the
        // colors set through tvZonghe land on one TextView.
        tvZonghe = fViewById(R.id.tv_the_new);
        tvJiage = fViewById(R.id.tvPrice);
        tvXiaoliang = fViewById(R.id.tvSale);
        tvShaixuan = fViewById(R.id.tv_shaixuan);
        // Starts in list mode, matching the LinearLayoutManager and ListAdapter that initData
        // installs.
        isList = true;
        // The backdrop fades to 80% opacity in 200 ms when a popup opens and back to 0 on dismiss;
        // setListener adds listeners that show the view at fade-in start and hide it at fade-out
        // end.
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0f, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0f).setDuration(200);
    }

    @Override
    protected void initData() {
        category_id = getIntent().getStringExtra("category_id");
        titleName = getIntent().getStringExtra("titleName");
        country_id = getIntent().getStringExtra("country_id");
        brand_id = getIntent().getStringExtra("brand_id");
        position_id = getIntent().getStringExtra("position_id");
        is_oversea = getIntent().getStringExtra("is_oversea");
        // A missing category falls back to "1" so the list and filter requests always carry a
        // category.
        if (TextUtils.isEmpty(category_id)) {
            category_id = "1";
        }
        if (TextUtils.isEmpty(country_id)) {
            country_id = "";
        }
        if (TextUtils.isEmpty(titleName)) {
            titleName = "分类";
        }
        // The title's right icon opens SingleSearchActivity with an empty keyword.
        title.showRightIcon(R.drawable.icon_new_title_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSearchActivity.actionStart(mActivity, "");

            }
        });
        if (TextUtils.isEmpty(position_id)) {
            position_id = "";
        }
        title.setTitleName(titleName);
        emptyView.setTopImageRes(R.mipmap.no_search_result);
        emptyView.setMiddleText("该分类下暂时还没有商品");
        // The first layout is linear, and isList (set true in initView) must agree with it because
        // switchGoodsList and onSuccess branch on it.
        rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        // Each adapter has its own footer, so whichever adapter is attached shows the loading or
        // no-more state; requestData always updates both footers together.
        linerListFooterView = new ListFooterView(mActivity);
        gradListFooterView = new ListFooterView(mActivity);
        // The ListAdapter constructor also sets LEFT_RIGHT_MATRGIN from W_PX, and the filter rows
        // and grid cells read that margin when laid out, so this must happen before they bind.
        listAdapter = new ListAdapter(mActivity);
        listAdapter.addFooterView(linerListFooterView);
        gridAdapter = new GridAdapter(mActivity);
        gridAdapter.addFooterView(gradListFooterView);
        rvGoodsList.setAdapter(listAdapter);
        // Both popups must exist before setListener runs, because it sets dismiss listeners on
        // them without a null check.
        initPopView();
        initPwShaixuan();
        // Paints the tab icons and colors for the initial DEFAULT sortRule before any data
        // arrives.
        updateSortIcon();
        // First load: isFirst true shows the loader, replaces showData and, once finished, starts
        // the filter-data fetch.
        requestData(true);
    }


    //initPw
    private View Shaixuan;

    /**
     * Builds the filter popup: a RecyclerView of filter rows over filterData plus reset and OK
     * buttons. Rows record taps straight into filId, filName, categoryId and categoryName; only OK
     * turns these into the fields requestData sends.
     */
    private void initPwShaixuan() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        Shaixuan = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter, null);
        RecyclerView rvFliter = (RecyclerView) Shaixuan.findViewById(R.id.rvFilter);
        rvFliter.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter renders filterData by reference, so beans that getFilterDate adds later are
        // the rows it shows on its next bind.
        final FliterAdapter fliterAdapter = new FliterAdapter(mActivity);
        rvFliter.setAdapter(fliterAdapter);
        Button reset = (Button) Shaixuan.findViewById(R.id.btn_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the selections and labels but sends nothing itself; isReset makes
                // pwShaixuan's dismiss listener reload with the cleared fields.
                resetParam();
                categoryName.clear();
                filName.clear();
                // etMin and etMax stay null until the price row has been bound by
                // convertPriceType, hence the guard.
                if (etMin != null && etMax != null) {
                    etMin.setText("");
                    etMax.setText("");
                }
                // Rebinding every row redraws the cells with no selected state, because each cell
                // reads its state from the lists just cleared.
                fliterAdapter.notifyDataSetChanged();
                isReset = true;
            }
        });
        Shaixuan.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty when categoryId holds nothing, so no attribute filter is sent.
                screenAttributeParam = "";
                // Groups selected values by their parent attribute: selections (A,v1), (A,v2),
                // (B,v3) become A→[v1,v2] and B→[v3], giving one NewCategoryJsonBean per parent.
                HashMap<String, ArrayList<String>> attributeMap = new HashMap<>();
                for (NewCategoryFilterBean ncfb : categoryId) {
                    // In these beans firstParentId holds the parent attribute id and attribute_id
                    // holds the chosen value's id, as createTwo and createThree fill them.
                    if (attributeMap.containsKey(ncfb.firstParentId)) {
                        ArrayList<String> values = attributeMap.get(ncfb.firstParentId);
                        if (values == null) {
                            values = new ArrayList<>();
                        }
                        values.add(ncfb.attribute_id);
                    } else {
                        ArrayList<String> newValues = new ArrayList<>();
                        newValues.add(ncfb.attribute_id);
                        attributeMap.put(ncfb.firstParentId, newValues);
                    }
                }
                // The array follows HashMap key order, so the order of attributes in the JSON is
                // not fixed.
                if (attributeMap.size()>0){
                    ArrayList<NewCategoryJsonBean> jsonBeen = new ArrayList<>();
                    Set<String> set = attributeMap.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()){
                        String attid = iterator.next();
                        NewCategoryJsonBean nc = new NewCategoryJsonBean();
                        nc.attribute_id = attid;
                        nc.attribute_value_id = attributeMap.get(attid);
                        jsonBeen.add(nc);
                    }
                    screenAttributeParam = gson.toJson(jsonBeen);
                }
                // filId holds filter_key strings from the product-type row; these three keys each
                // become the flag "1", and any absent key becomes an empty string.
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
                // When both bounds are filled and out of order they are swapped in the boxes: min
                // 500 and max 100 become min 100 and max 500 before they are read.
                if (etMin != null && etMax != null && !TextUtils.isEmpty(etMin.getText().toString()) &&
                        !TextUtils.isEmpty(etMax.getText().toString())) {
                    // Integer.parseInt reads the box text as typed.
                    int num1 = Integer.parseInt(etMin.getText().toString());
                    int num2 = Integer.parseInt(etMax.getText().toString());
                    if (num1 > num2) {
                        etMin.setText(String.valueOf(num2));
                        etMax.setText(String.valueOf(num1));
                    }
                }
                // A maximum of exactly "0" is cleared, so end_price is sent empty rather than as
                // zero.
                if (etMax != null && etMax.getText().toString().equals("0")) {
                    etMax.setText("");
                }
                // Read after the swap and the zero clearing, so the request sees the corrected
                // bounds; both are empty when the price row was never bound.
                start_price = etMin == null ? "" : etMin.getText().toString();
                end_price = etMax == null ? "" : etMax.getText().toString();
                // Restarts paging at page 1; canDownLoadMore stays false until the response
                // reports more pages.
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                requestData(true);
                // If reset was tapped before OK, isReset is still true, so this dismiss triggers a
                // second requestData(true) through the dismiss listener; the sequence check lets
                // only that later response apply.
                pwShaixuan.dismiss();
            }
        });
        View v = new View(mActivity);
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                MeasureUtil.dip2px(mActivity, 1)));
        v.setBackgroundResource(R.color.l_3_line_color);
        ll.addView(v);
        ll.addView(Shaixuan);
        // Popup height is a fraction of screen height: with H_PX 1920 it is 1344 px on Meizu
        // devices and 1440 px elsewhere; setActivityData may later change it.
        int p = 0;
        if (CommonUtils.isMeizu()) {
            p = H_PX * 7 / 10;
        } else {
            p = H_PX * 3 / 4;
        }
        // Full screen width and focusable, so the popup takes key and touch input while open.
        pwShaixuan = new PopupWindow(ll, W_PX, p, true);
        //必须要设置pop的背景不然不会拦截到返回键否则就只会进入该页面
        pwShaixuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        //设置这一句就可以使点击其他区域该pop消失
        pwShaixuan.setOutsideTouchable(true);
    }

    /**
     * View-type ids that FliterAdapter maps from FilterBean.type and uses to pick a row layout and
     * binder.
     */
    private final int PRODUCT_type = 1;//商品类型
    private final int PRICE_type = 2;//价格
    private final int CATEGORY_type = 4;//分类

    /**
     * Builds the sort popup with a divider and two rows, 综合 (DEFAULT) and 最新 (NEW_DESC), at a
     * fixed height of 81dp. Each row sets sortRule, resets paging, reloads and closes the popup.
     */
    private void initPopView() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        zonghe = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter_level2, null);
        TextView tvLevel2 = (TextView) zonghe.findViewById(R.id.tvLevel2);
        View point = zonghe.findViewById(R.id.filte_point);
        tvLevel2.setText("综合");
        // The row layout's point marker is hidden for both sort rows; only the tiv_filter_arrow
        // tick marks the current choice.
        point.setVisibility(View.GONE);
        zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab label follows the chosen row, and updateSortIcon then colors that same
                // TextView as the active tab.
                tv_the_new.setText("综合");
                sortRule = PriceOrSaleSort.DEFAULT;
                zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                // Paging restarts so the new order loads from page 1, and load-more stays off
                // until the response reports more pages.
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                requestData(true);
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
        zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_the_new.setText("最新");
                // 最新 maps to NEW_DESC; updateSortIcon highlights the same 综合/最新 tab for it as for
                // DEFAULT.
                sortRule = PriceOrSaleSort.NEW_DESC;
                zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                requestData(true);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        View v = new View(mActivity);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                MeasureUtil.dip2px(mActivity, 0.5f)));
        v.setBackgroundResource(R.color.l_3_line_color);
        ll.addView(v);
        ll.addView(zonghe);
        ll.addView(zuixin);
        // The popup width is the full screen width W_PX.
        popupWindow = new PopupWindow(ll, W_PX, MeasureUtil.dip2px(mActivity, 81), true);
        //必须要设置pop的背景不然不会拦截到返回键否则就只会进入该页面
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        //设置这一句就可以使点击其他区域该pop消失
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Switches between one-column list and two-column staggered grid. Both adapters render the
     * same showData, so no reload is needed; the new layout manager is created each time and then
     * scrolled to the saved first-visible position.
     */
    private void switchGoodsList(boolean isList) {
        if (isList) {
            //linearlayoutManager
            rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
            rvGoodsList.setAdapter(listAdapter);
        } else {
            //gridLayoutManager
            rvGoodsList.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rvGoodsList.setAdapter(gridAdapter);
        }
        // scrollPos is the first visible position that the scroll listener last recorded, so the
        // other layout opens near the same product.
        rvGoodsList.scrollToPosition(scrollPos);
    }

    /**
     * Changes visibility only on a real transition between VISIBLE and GONE; any other current
     * state is left alone.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!show && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }

    }

    /**
     * Loads one page of products. isFirst true replaces showData and may show the loader; false
     * appends and drives the footers. Every filter, sort and page field is read at call time, so
     * callers must set them first.
     */
    protected void requestData(final boolean isFirst) {
        // Each call takes a new sequence number; a response whose seq no longer equals requestSeq
        // was overtaken by a later call and is ignored.
        final int seq = ++requestSeq;
        // The page sent is currentPage, which onSuccess has already advanced to the next page
        // after the previous load.
        NetRequest.getInstance().get(mActivity, NI.Screening_Screening_list(category_id, country_id, is_oversea, screenAttributeParam, stock,
                start_price, sortRule, end_price, position_id, straightdown, full_cut, String.valueOf(currentPage)), new RequestHandler(false) {

            // Set only when this response was applied; onFinish uses it to restore load-more after
            // a failed or ignored page request.
            private boolean pageLoaded;

            @Override
            public void onStart() {
                // The full-screen loader appears only on first-page loads not started by
                // pull-to-refresh, which already shows its own spinner.
                if (!swipeLayout.isRefreshing() &&
                        isFirst) {
                    showLoading();
                    //首次加载时滚到顶部
                    rvGoodsList.scrollToPosition(0);
                }
                onGettingData = true;
                // Load-more requests show the loading style on both footers, whichever layout is
                // attached.
                if (!isFirst) {
                    linerListFooterView.showOnLoadingStyle();
                    gradListFooterView.showOnLoadingStyle();
                }
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A response with no object under data is ignored as well, leaving showData and
                // the paging state unchanged.
                if (seq == requestSeq && jsonObject.get("data").isJsonObject()) {
                    pageLoaded = true;
                    // First-page results replace the list; later pages are appended after the
                    // existing items.
                    if (isFirst) {
                        showData.clear();
                    }
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    ArrayList<TwenSixProductBean> product_list = null;
                    // A missing or malformed list leaves product_list null, so nothing is added,
                    // but the page numbers below are still applied.
                    if (data.has("list") && data.get("list").isJsonArray()) {
                        try {
                            Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                            }.getType();
                            product_list = gson.fromJson(data.getAsJsonObject().get("list"), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (product_list != null) {
                        showData.addAll(product_list);
                    }
                    emptyView.setVisibility(View.GONE);
                    // Only the attached adapter is notified; the other one re-reads showData when
                    // switchGoodsList attaches it.
                    if (isList) {
                        listAdapter.notifyDataSetChanged();
                    } else {
                        gridAdapter.notifyDataSetChanged();
                    }
                    try {
                        // If either field is missing or not a number, the catch keeps the values
                        // held before this response.
                        totalPage = data.get("total_page").getAsInt();
                        currentPage = data.get("page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With page 1 of total_page 3, currentPage becomes 2 and load-more is armed;
                    // on page 3 of 3, canDownLoadMore turns false and currentPage stays 3.
                    if (currentPage < totalPage) {
                        canDownLoadMore = true;
                        currentPage = currentPage + 1;//请求下一页
                    } else {
                        canDownLoadMore = false;
                    }
                    // Re-evaluates the promotion banner after every applied page.
                    setActivityData("2",true);

                }
            }

            @Override
            public void onFinish() {
                // A newer request owns the loader, footers and paging flags.
                if (seq != requestSeq) {
                    return;
                }
                // Both loader and refresh spinner are cleared regardless of outcome, because
                // onFinish runs after success and failure alike.
                dismissLoading();
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (isFirst) {
                    swipeLayout.setRefreshing(false);//关闭刷新图标
                }
                //筛选数据
                if (!gettingFilterData && (filterData == null || filterData.size() < 1)) {
                    gettingFilterData = true;
                    getFilterDate(country_id, category_id, position_id);
                }
                // With no products, the no-network view shows when the device is offline and the
                // empty view shows when it is online.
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
                // A load-more whose response was not applied re-arms canDownLoadMore, so the next
                // scroll to the end retries the same page.
                if (!isFirst && !pageLoaded) {
                    canDownLoadMore = true;
                }
                // No-more style needs both the end of paging and currentPage above 1: a result
                // with one page (page 1 of 1) hides the footers instead.
                if (!canDownLoadMore && currentPage > 1) {
                    linerListFooterView.showNoMoreStyle();
                    gradListFooterView.showNoMoreStyle();
                } else {
                    linerListFooterView.dissMiss();
                    gradListFooterView.dissMiss();
                }
                // Cleared last, after the footers and paging flags are settled for this request.
                onGettingData = false;
            }

        });
    }

    /**
     * 获得筛选数据
     */
    private void getFilterDate(String country_id, String category_id, String position_id) {
        // Fetches the filter sections for this category, country and position and appends them to
        // filterData in order: product types, price, then attributes.
        NetRequest.getInstance().get(mActivity, NI.get_screening_data(country_id, category_id,position_id), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // The response's data object; each section below is added only when present, of
                // the expected JSON type and longer than 10 characters as text, so an empty object
                // "{}" (2 characters) is skipped.
                JsonObject jsonDataObject = new Gson().fromJson(response, JsonObject.class).getAsJsonObject("data");
                if (jsonDataObject.has("screening") && jsonDataObject.getAsJsonObject("screening").has("product_type_filter") &&
                        jsonDataObject.getAsJsonObject("screening").get("product_type_filter").isJsonObject() &&
                        jsonDataObject.getAsJsonObject("screening").get("product_type_filter").toString().trim().length() > 10) {
                    // Parsed as one FilterBean; FliterAdapter routes it by its type field.
                    FilterBean productType = new Gson().fromJson(jsonDataObject.getAsJsonObject("screening").get("product_type_filter"), FilterBean.class);
                    filterData.add(productType);
                }

                if (jsonDataObject.has("screening") && jsonDataObject.getAsJsonObject("screening").has("price_filter") &&
                        jsonDataObject.getAsJsonObject("screening").get("price_filter").isJsonObject() &&
                        jsonDataObject.getAsJsonObject("screening").get("price_filter").toString().trim().length() > 10) {
                    FilterBean priceFilter = new Gson().fromJson(jsonDataObject.getAsJsonObject("screening").get("price_filter"), FilterBean.class);
                    filterData.add(priceFilter);
                }

                // attribute_info must be a JSON array rather than an object, unlike the two
                // sections above.
                if (jsonDataObject.has("screening") && jsonDataObject.getAsJsonObject("screening").has("attribute_info") &&
                         jsonDataObject.getAsJsonObject("screening").get("attribute_info").isJsonArray() &&
                        jsonDataObject.getAsJsonObject("screening").get("attribute_info").toString().trim().length() > 10) {
                    FilterBean fb = new FilterBean();
                    // The attribute list is parsed and added only while screenAttributeData is
                    // empty, so later fetches do not add a second attribute row.
                    if (screenAttributeData == null || screenAttributeData.size() == 0) {
                        Type listType = new TypeToken<ArrayList<AttributeInfoBean>>() {
                        }.getType();
                        screenAttributeData = new Gson().fromJson(jsonDataObject.getAsJsonObject("screening").get("attribute_info"), listType);
                        // The attribute list is wrapped in a new FilterBean so FliterAdapter can
                        // show it as one row.
                        fb.attribute_info = screenAttributeData;
                        filterData.add(fb);
                    }

                }
            }

            @Override
            public void onFinish() {
                // Cleared on success and failure, which lets requestData's onFinish start another
                // fetch if filterData is still empty.
                gettingFilterData = false;
            }
        });
    }

    private ObjectAnimator showObjectAnimator;
    private ObjectAnimator dissMissObjectAnimator;

    /**
     * true fades the backdrop in and false fades it out; the animator listeners switch its
     * visibility at the matching end.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }


    }

    /**
     * Dimming view behind the popups; it stays GONE except while a fade is running or a popup is
     * open.
     */
    private View transparentView;

    /**
     * Wires every tap, scroll and dismiss handler. It dereferences popupWindow, pwShaixuan and
     * both animators, so it relies on initView and initData having run first.
     */
    @Override
    protected void setListener() {
        // Flips isList, swaps the switch icon and rebuilds the RecyclerView layout through
        // switchGoodsList.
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
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry from the no-network view reloads page 1 with the current filters and sort.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = totalPage = 1;
                requestData(true);
            }
        });
        // Covers every way the sort popup closes: a row tap, a tap outside, or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAni(false);

                imavIsHave.setImageResource(R.drawable.list_icon_down);
            }
        });
        // Any close of the filter popup fades the backdrop; only a pending reset also reloads,
        // with paging restarted.
        pwShaixuan.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAni(false);
                ivShaixuan.setImageResource(R.drawable.list_icon_down);
                if (isReset) {
                    isReset = false;
                    currentPage = totalPage = 1;
                    canDownLoadMore = false;
                    requestData(true);
                }

            }
        });
        // Pull-to-refresh restarts paging; onStart then skips the full-screen loader because the
        // swipe spinner is already showing.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                requestData(true);


            }
        });

        // The flag is cleared before requesting so repeated end-of-scroll events cannot start
        // duplicate page loads; onSuccess or onFinish sets it again.
        rvGoodsList.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canDownLoadMore) {
                    canDownLoadMore = false;
                    requestData(false);
                }
            }
        });

        /**
         * 记位置
         */
        rvGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the first visible position on every scroll so switchGoodsList can
                // restore it in the other layout.
                RecyclerView.LayoutManager lm = rvGoodsList.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    // For the staggered grid the first span's first visible item is used, since
                    // findFirstVisibleItemPositions returns one entry per span.
                    scrollPos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0];
                } else if (lm instanceof LinearLayoutManager) {
                    scrollPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                }
            }
        });

        rlHaveGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when the sort popup is closed; a tap while it is showing does nothing
                // here.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    // The tick is shown on the row matching sortRule: DEFAULT marks 综合, NEW_DESC
                    // marks 最新.
                    if (sortRule == PriceOrSaleSort.DEFAULT) {
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        if (zonghe != null) {
                            zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                            zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        }
                    } else if (sortRule == PriceOrSaleSort.NEW_DESC) {
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        if (zuixin != null) {
                            zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                            zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        }
                    } else {
                        // Price or sales ordering matches neither row, so both ticks are hidden.
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                    }
                    popupWindow.showAsDropDown(rlHaveGoods);
                    setBgAni(true);
                }
            }
        });
        // Price tab toggles direction: from PRICE_DESC it goes to PRICE_ASC, and from any other
        // rule it starts at PRICE_DESC.
        rlPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                switch (sortRule) {
                    case PRICE_DESC://如果点击的时候，已经是降序的话，则变为升序
                        sortRule = PriceOrSaleSort.PRICE_ASC;
                        break;
                    case PRICE_ASC://如果点击的时候，已经是升序的话，则变为降序
                    case DEFAULT:
                    case SALE_ASC:
                    case NEW_DESC:
                    case NEW_ASC:
                    case SALE_DESC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;//默认降序
                        break;
                    default:
                        break;
                }
                // Paging is reset after the rule change so the reload starts from page 1 in the
                // new order.
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();
                requestData(true);
            }
        });
        rlSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while already sorted by sales descending only repaints the tabs and sends
                // no request.
                if (PriceOrSaleSort.SALE_DESC == sortRule) {
                    updateSortIcon();
                } else {
                    // Every rule other than SALE_DESC switches to sales descending and reloads
                    // from page 1.
                    switch (sortRule) {
                        case PRICE_DESC:
                        case PRICE_ASC:
                        case DEFAULT:
                        case SALE_ASC:
                        case NEW_DESC:
                        case NEW_ASC:
                            sortRule = PriceOrSaleSort.SALE_DESC;//默认降序
                            break;
                        default:
                            break;
                    }
                    currentPage = totalPage = 1;
                    canDownLoadMore = false;
                    updateSortIcon();
                    requestData(true);
                }
            }
        });
        // Visibility is switched here at animation start and end, so the dimming view only takes
        // touches while it is at least partly shown.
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
        rlShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup cannot open until getFilterDate has added at least one section.
                if (filterData == null || filterData.size() < 1) {
                    ToastAlone.show(null, "没有筛选数据");
                    return;
                }
                // Opening highlights only the 筛选 tab; the sort tabs keep this coloring until
                // updateSortIcon runs again.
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
    }

    /**
     * Repaints both tab icons and which of the four tab labels is pink from sortRule. 综合 covers
     * both DEFAULT and NEW_DESC, and the sales tab covers both sales directions.
     */
    private void updateSortIcon() {
        switch (sortRule) {
            case PRICE_DESC:
                // Price descending and ascending differ only in the price arrow drawable.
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
            case DEFAULT:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, true);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
            // Sales ordering has no arrow of its own, so the price arrow goes back to the unsorted
            // drawable.
            case SALE_ASC:
            case SALE_DESC:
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
            // NEW_ASC, which has no case of its own, lands here and leaves every tab uncolored.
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
     * The first image is the sort popup's arrow next to 综合, the second the price tab's direction
     * arrow.
     */
    private void setNewPriceAndSaleIcon(int newResId, int priceResId) {
        imavIsHave.setImageResource(newResId);
        imavPrice.setImageResource(priceResId);
    }

    /**
     * true paints the text in the pink accent used for the active tab, false in the regular text
     * color.
     */
    private void setNewPriceAndSaleTextColor(TextView tv, boolean b1) {
        if (b1) {
            tv.setTextColor(getResources().getColor(R.color.v_2_0_pink));
        } else {

            tv.setTextColor(getResources().getColor(R.color.black_3));
        }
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
     * Binds the attribute row: one block per attribute, each filled with value cells by createTwo,
     * or by createThree when a 分类 value has child categories. Empty attribute data hides the whole
     * row.
     */
    private void convertCategoryType(BaseViewHolder helper, FilterBean item) {
        if (item == null || item.attribute_info == null || item.attribute_info.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        LinearLayout content = helper.getView(R.id.ll_globle_content);
        // Cleared first because the holder may be reused with blocks from an earlier bind.
        content.removeAllViews();
        // Each block spans the screen minus the side margins on both sides.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX - LEFT_RIGHT_MATRGIN * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < item.attribute_info.size(); i++) {
            final int onePos = i;
            // Labels of the values picked in this block; its createTwo calls and their
            // expand/collapse redraws share this one list.
            final ArrayList<String> type = new ArrayList<>();
            View oneCate = View.inflate(mActivity, R.layout.filter_item_event, null);
            oneCate.setLayoutParams(lp);
            TextView oneName = (TextView) oneCate.findViewById(R.id.top).findViewById(R.id.tv_name);
            oneName.setText(item.attribute_info.get(onePos).attribute_name);
            content.addView(oneCate);
            // A null name or any name other than 分类 always gets the flat value grid.
            if (item.attribute_info.get(onePos).attribute_name == null || !item.attribute_info.get(onePos).attribute_name.equals("分类")) {
                createTwo(item.attribute_info.get(onePos), oneCate, false, type);
            } else {
                for (int h = 0; h < item.attribute_info.get(onePos).attribute_value.size(); h++) {
                    final int cPos = h;
                    // Within 分类, a value that has child categories chooses the grouped layout, and
                    // one without them chooses the flat grid.
                    if (item.attribute_info.get(onePos).attribute_value.get(cPos).child_category != null && item.attribute_info.get(onePos).attribute_value.get(cPos).child_category.size() > 0) {
                        createThree(item.attribute_info.get(onePos), oneCate, false);
                    } else {
                        createTwo(item.attribute_info.get(onePos), oneCate, false, type);
                    }
                }
            }
        }
    }

    /**
     * One-column product rows over showData; the same list object is shared with GridAdapter.
     */
    public class ListAdapter extends BaseQuickAdapter<TwenSixProductBean> {

        public ListAdapter(Context context) {
            super(context, R.layout.index_tuijian_list_product_item, showData);
            // Side margin scaled to a 750-wide design: W_PX 1080 gives 1080 × 30 / 750 = 43 px.
            LEFT_RIGHT_MATRGIN = W_PX * 30 / 750;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            // Horizontal margins are set once per created holder and kept when the holder is
            // reused.
            params.setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            return baseViewHolder;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            // Fills the row's promotion badge slots from product_icon_new through VUtils.
            VUtils.setListActivity(mActivity, item.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay),
                    (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
            if (item != null) {
                helper.setImageUrl(R.id.sdv_item_pic, ImageShowUtil.replace(item.image_url_400));
                helper.setText(R.id.tv_top_brand, item.brand_name);
                String name = item.short_title;
                // The short title is preferred, and the full name is used when it is empty.
                if (TextUtils.isEmpty(name)) {
                    name = item.name;
                }
                helper.setText(R.id.sdv_item_product_name, name);
                // The current price always uses ￥, while the old market price uses the product's
                // currency symbol, with ￥ when that is empty.
                helper.setText(R.id.sdv_item_product_price, "￥" + item.store_price);
                String moneyIcon = item.currency_symbol;
                if (TextUtils.isEmpty(moneyIcon)) {
                    moneyIcon = "￥";
                }
                helper.setText(R.id.sdv_item_product_price_old, moneyIcon + item.market_price);
                // The no-stock marker shows only when is_nostock is exactly "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(item.is_nostock));
                String url1 = ImageShowUtil.replace(item.country_flag);
                helper.setImageUrl(R.id.iv_country_pic, url1);
                helper.setText(R.id.tv_country_name, item.country_name);
                helper.setText(R.id.tv_country_url, item.refer_text_url);
                StringBuilder sb = new StringBuilder();
                // Builds a line such as "12人购买  3条评论  40人喜欢" from the sold, comment and like
                // counts.
                sb.append(item.sold_number).append("人购买  ").append(item.commentNumber).append("条评论  ").append(item.likeNumber).append("人喜欢");
                helper.setText(R.id.tv_num, sb.toString());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens CommodityActivity for this product, passing its product_id.
                        startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", item.product_id));
                    }
                });
            }
        }
    }

    /**
     * Two-column staggered cards over the same showData as ListAdapter.
     */
    public class GridAdapter extends BaseQuickAdapter<TwenSixProductBean> {

        public GridAdapter(Context context) {
            super(context, R.layout.single_event_product_item, showData);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            // Every card takes a single column and never spans both.
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params =
                        (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                params.setFullSpan(false);
            }
            if (item != null) {
                final TwenSixProductBean showPhotoTwo = item;

                //大图大小
                String url1 = ImageShowUtil.replace(showPhotoTwo.image_url_400);
                helper.setImageUrl(R.id._iv_big_pic, url1);

                ImageView countryIcon = helper.<ImageView>getView(R.id._iv_avat);
                // The country flag is loaded round through GlideCircleTransform.
                GlideUtil.initBuilder(
                        Glide.with(mContext)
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
                VUtils.setListActivity(mActivity, showPhotoTwo.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay),
                        (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
                // Only the rlC1 area opens the product page, not the whole card.
                helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", showPhotoTwo.product_id));
                    }
                });

            }


        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

            //改宽高比
            LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.rl_pic).getLayoutParams();
            if (rlBookingLayoutParams != null) {
                // With W_PX 1080 and dip2px(30) equal to 90, the height is (1080 − 90) / 2 = 495
                // px.
                rlBookingLayoutParams.height = (W_PX -
                        MeasureUtil.dip2px(30)) / 2;
            }
            return baseViewHolder;
        }
    }

    /**
     * Filter rows over filterData; each FilterBean's type string selects the layout and the
     * binder.
     */
    public class FliterAdapter extends BaseQuickAdapter<FilterBean> {

        public FliterAdapter(Context context) {
            super(context, R.layout.filter_item_event, filterData);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // product_type_filter maps to PRODUCT_type and price_filter to PRICE_type; an empty or
            // any other type becomes CATEGORY_type.
            FilterBean f = filterData.get(position);
            if (!TextUtils.isEmpty(f.type)) {
                switch (f.type) {
                    case "product_type_filter":
                        return PRODUCT_type;
                    case "price_filter":
                        return PRICE_type;
                    default:
                        return CATEGORY_type;
                }
            }
            return CATEGORY_type;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // The default holder uses filter_item_event; price and category rows replace it with
            // their own layouts.
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            if (viewType == PRICE_type) {
                holder = new ContentViewHolder(getItemView(R.layout.filter_item_price, parent));
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            } else if (viewType == PRODUCT_type) {
                // Product-type rows keep the default layout and only indent its header and divider
                // by the side margin.
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) holder.getView(R.id.top).getLayoutParams();
                topParams.setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) holder.getView(R.id.line).getLayoutParams();
                lineParams.setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            } else if (viewType == CATEGORY_type) {
                holder = new ContentViewHolder(getItemView(R.layout.filter_item_cate, parent));
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            }
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterBean item) {
            // Dispatches on the holder's view type, which must match getDefItemViewType for the
            // same position.
            switch (helper.getItemViewType()) {
                case PRODUCT_type:
                    convertProductType(helper, item);
                    break;
                case PRICE_type:
                    convertPriceType(helper, item);
                    break;
                case CATEGORY_type:
                    convertCategoryType(helper, item);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Side margin set by the ListAdapter constructor; every filter cell width uses it: (W_PX − 4 ×
     * margin) / 3.
     */
    private int LEFT_RIGHT_MATRGIN;
    /**
     * Filter sections in the order getFilterDate added them; FliterAdapter renders this list.
     */
    private ArrayList<FilterBean> filterData;
    /**
     * Selected product-type filter_keys; the OK handler checks it for stock, full_cut and
     * straightdown.
     */
    private ArrayList<String> filId;
    /**
     * Labels matching filId, joined into the product-type row's summary text.
     */
    private ArrayList<String> filName;
    /**
     * Labels of selected child categories from createThree, joined into that row's summary.
     */
    private ArrayList<String> categoryName;
    /**
     * Not to be confused with the local TextView of the same name inside createThree's cell loop.
     */
    private ArrayList<String> cateName;
    /**
     * Every selected attribute value, from both createTwo and createThree; the OK handler groups
     * it into screenAttributeParam.
     */
    private ArrayList<NewCategoryFilterBean> categoryId;

    /**
     * Lays out product-type options three per row and toggles each key in filId on tap. An empty
     * item hides the row.
     */
    private void convertProductType(final BaseViewHolder helper, FilterBean item) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
        showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
        int size = item.items.size();
        LinearLayout content = helper.getView(R.id.ll_globle_content);
        content.removeAllViews();
        // Rows are the ceiling of size / 3: 7 options give 3 rows, with the last holding 1.
        int re = size % 3;
        int line = 0;
        if (re > 0) {
            line = size / 3 + 1;
        } else {
            line = size / 3;
        }
        // With W_PX 1080 and a margin of 43, each cell is (1080 − 172) / 3 = 302 px wide and 1080
        // × 80 / 750 = 115 px tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
        lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
        for (int i = 0; i < line; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int size2;
            if (re > 0 && i == line - 1) {
                size2 = re;
            } else {
                size2 = 3;
            }
            for (int j = 0; j < size2; j++) {
                final int pos = i * 3 + j;
                View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                filterView.setLayoutParams(lp);
                final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                final String filter_value = item.items.get(pos).filter_value;
                final String filter_key = item.items.get(pos).filter_key;
                name.setText(filter_value);
                ll.addView(filterView);
                // Selection is restored from filId on each bind, so cells redraw correctly after
                // the view is recycled.
                if (filId.contains(filter_key)) {
                    name.setSelected(true);
                }
                // The summary shows 全部 while no product-type filter is picked.
                if (TextUtils.isEmpty(filters)) {
                    ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                }
                filterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // filId and filName are updated together, so the key list and the label
                        // list stay in step.
                        if (!filId.contains(filter_key)) {
                            filId.add(filter_key);
                            filName.add(filter_value);
                            name.setSelected(true);
                        } else {
                            filId.remove(filter_key);
                            filName.remove(filter_value);
                            name.setSelected(false);
                        }
                        filters = StringUtil.listToString(filName);
                        if (TextUtils.isEmpty(filters)) {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                        } else {
                            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(filters);
                        }
                    }
                });

            }
            content.addView(ll);
        }
    }

    /**
     * etMin and etMax are only assigned here. The reset and OK handlers read them only once the
     * price row has been bound.
     */
    private void convertPriceType(BaseViewHolder helper, FilterBean item) {
        if (item == null || item.items == null || item.items.size() <= 0) {
            helper.setVisible(R.id.lll_root, false);
            return;
        }
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setVisibility(View.GONE);
        ((ImageView) helper.getView(R.id.top).findViewById(R.id.iv_arrow_icon)).setVisibility(View.GONE);
        // The price row's boxes are kept in fields so the reset and OK handlers can read them
        // later.
        etMin = helper.getView(R.id.et_min_price);
        etMax = helper.getView(R.id.et_max_price);
    }

    /**
     * 规格筛选二级item，收起时最多显示6个
     */
    private void createTwo(final AttributeInfoBean attribute, final View v, final boolean isAll, final ArrayList<String> type) {
        // Nothing is drawn for an attribute without values, so the block keeps only its header.
        if (attribute.attribute_value == null || attribute.attribute_value.size() <= 0) {
            return;
        }
        LinearLayout showAll = (LinearLayout) v.findViewById(R.id.top);
        ImageView allIcon = (ImageView) showAll.findViewById(R.id.iv_arrow_icon);
        final TextView allText = (TextView) showAll.findViewById(R.id.tv_all);
        // With six or fewer values everything fits collapsed, so the expand arrow is hidden.
        if (attribute.attribute_value.size() < 7) {
            allIcon.setVisibility(View.INVISIBLE);
        }
        int size;
        // Collapsed shows at most 6 values: 8 values give 2 full rows collapsed and rows of 3, 3
        // and 2 expanded.
        if (isAll) {
            size = attribute.attribute_value.size();
            allIcon.setImageResource(R.mipmap.filter_all_icon_up);
        } else {
            allIcon.setImageResource(R.mipmap.filter_all_icon_down);
            if (attribute.attribute_value.size() > 6) {
                size = 6;
            } else {
                size = attribute.attribute_value.size();
            }
        }
        // The header toggles by redrawing the block with the opposite isAll and the same label
        // list.
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAll) {
                    createTwo(attribute, v, true, type);
                } else {
                    createTwo(attribute, v, false, type);
                }
            }
        });
        LinearLayout filterView = (LinearLayout) v.findViewById(R.id.ll_globle_content);
        // Redraws clear the previous cells first, so expand and collapse never stack duplicates.
        filterView.removeAllViews();
        // Same three-per-row split as the product-type row, applied to the visible count only.
        int re = size % 3;
        int line = 0;
        if (re > 0) {
            line = size / 3 + 1;
        } else {
            line = size / 3;
        }
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
        // Here the margin sits on the right of each cell, unlike the product-type row's left
        // margin.
        flp.setMargins(0, 0, LEFT_RIGHT_MATRGIN, 0);
        for (int a = 0; a < line; a++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int size2;
            if (re > 0 && a == line - 1) {
                size2 = re;
            } else {
                size2 = 3;
            }
            for (int j = 0; j < size2; j++) {
                int twoPos = a * 3 + j;
                View fView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                fView.setLayoutParams(flp);
                final TextView name = (TextView) fView.findViewById(R.id.tv_item_filter_name);
                final String filter_value = attribute.attribute_value.get(twoPos).attribute_value_name;
                String filter_key = attribute.attribute_value.get(twoPos).attribute_value_id;
                name.setText(filter_value);
                ll.addView(fView);
                // A new bean is built on every draw, so whether it counts as selected depends on
                // how NewCategoryFilterBean defines equals.
                final NewCategoryFilterBean ncfb = new NewCategoryFilterBean();
                ncfb.attribute_id = filter_key;
                ncfb.firstParentId = attribute.attribute_id;
                if (categoryId.contains(ncfb)) {
                    name.setSelected(true);
                } else {
                    name.setSelected(false);
                }
                // cate is one field shared by every flat attribute block, so the 全部 label appears
                // only while it is empty.
                if (TextUtils.isEmpty(cate)) {
                    allText.setText("全部");
                }
                fView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // categoryId and this block's label list are changed together, and the
                        // header summary is recomputed from the label list.
                        if (!categoryId.contains(ncfb)) {
                            categoryId.add(ncfb);
                            type.add(filter_value);
                            name.setSelected(true);
                        } else {
                            categoryId.remove(ncfb);
                            type.remove(filter_value);
                            name.setSelected(false);
                        }
                        cate = StringUtil.listToString(type);
                        if (TextUtils.isEmpty(cate)) {
                            allText.setText("全部");
                        } else {
                            allText.setText(cate);
                        }
                    }
                });
            }
            filterView.addView(ll);
        }
    }

    /**
     * 规格筛选三级item，收起时最多显示2个二级分类
     */
    private void createThree(final AttributeInfoBean attribute, final View v, final boolean isAll) {
        // Draws one line per shown 分类 value, each followed by its child categories three per row.
        // Collapsed shows at most 2 values, and tapping the header redraws with the opposite
        // state.
        if (attribute.attribute_value == null || attribute.attribute_value.size() <= 0) {
            return;
        }
        ((TextView) v.findViewById(R.id.top).findViewById(R.id.tv_name)).setText(attribute.attribute_name);
        LinearLayout showAll = (LinearLayout) v.findViewById(R.id.lll_root).findViewById(R.id.top);
        ImageView allIcon = (ImageView) showAll.findViewById(R.id.iv_arrow_icon);
        final TextView allText = (TextView) showAll.findViewById(R.id.tv_all);
        // With fewer than three values nothing is hidden, so the expand arrow is made invisible.
        if (attribute.attribute_value.size() < 3) {
            allIcon.setVisibility(View.INVISIBLE);
        }
        int size;
        if (isAll) {
            size = attribute.attribute_value.size();
            allIcon.setImageResource(R.mipmap.filter_all_icon_up);
        } else {
            allIcon.setImageResource(R.mipmap.filter_all_icon_down);
            if (attribute.attribute_value.size() > 2) {
                size = 2;
            } else {
                size = attribute.attribute_value.size();
            }
        }
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAll) {
                    createThree(attribute, v, true);
                } else {
                    createThree(attribute, v, false);
                }
            }
        });
        LinearLayout content = (LinearLayout) v.findViewById(R.id.ll_globle_content);
        content.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX - LEFT_RIGHT_MATRGIN * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first size values are drawn: 2 when collapsed, or all of them when expanded.
        for (int i = 0; i < size; i++) {
            int pos = i;
            View filterView = View.inflate(mActivity, R.layout.filter_category_item, null);
            filterView.setLayoutParams(lp);
            TextView name = (TextView) filterView.findViewById(R.id.tv_name);
            String filter_value = attribute.attribute_value.get(pos).attribute_value_name;
            name.setText(filter_value);
            content.addView(filterView);
            ViewGroup vg = (ViewGroup) filterView.findViewById(R.id.ll_category_three);
            vg.removeAllViews();
            // A shown value without a child_category list gets no child cells.
            int cateSize = attribute.attribute_value.get(pos).child_category == null ? 0 : attribute.attribute_value.get(pos).child_category.size();
            // For 5 child categories, re is 2 and line is 2, so the rows hold 3 and 2 cells.
            int re = cateSize % 3;
            int line = 0;
            if (re > 0) {
                line = cateSize / 3 + 1;
            } else {
                line = cateSize / 3;
            }
            for (int a = 0; a < line; a++) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int size2;
                if (re > 0 && a == line - 1) {
                    size2 = re;
                } else {
                    size2 = 3;
                }
                for (int j = 0; j < size2; j++) {
                    int catePos = a * 3 + j;
                    View cateView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                    // The same cell size and right margin as createTwo, so child cells line up
                    // with the flat grids.
                    LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
                    clp.setMargins(0, 0, LEFT_RIGHT_MATRGIN, 0);
                    cateView.setLayoutParams(clp);
                    final TextView cateName = (TextView) cateView.findViewById(R.id.tv_item_filter_name);
                    final String cate_name = attribute.attribute_value.get(pos).child_category.get(catePos).attribute_value_name;
                    String cate_id = attribute.attribute_value.get(pos).child_category.get(catePos).attribute_value_id;
                    cateName.setText(cate_name);
                    ll.addView(cateView);
                    // Child selections are stored under the top attribute's id as parent, so the
                    // OK handler groups them with that attribute.
                    final NewCategoryFilterBean ncfb = new NewCategoryFilterBean();
                    ncfb.attribute_id = cate_id;
                    ncfb.firstParentId = attribute.attribute_id;
                    if (categoryId.contains(ncfb)) {
                        cateName.setSelected(true);
                    } else {
                        cateName.setSelected(false);
                    }
                    // category is shared by every grouped block, so the 全部 label appears only
                    // while it is empty.
                    if (TextUtils.isEmpty(category)) {
                        allText.setText("全部");
                    }
                    cateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the child in categoryId and categoryName together, then
                            // rebuilds the summary from categoryName.
                            if (!categoryId.contains(ncfb)) {
                                categoryId.add(ncfb);
                                categoryName.add(cate_name);
                                cateName.setSelected(true);
                            } else {
                                categoryId.remove(ncfb);
                                categoryName.remove(cate_name);
                                cateName.setSelected(false);
                            }
                            category = StringUtil.listToString(categoryName);
                            if (TextUtils.isEmpty(category)) {
                                allText.setText("全部");
                            } else {
                                allText.setText(category);
                            }
                        }
                    });
                }
                vg.addView(ll);
            }
        }
    }

    /**
     * Joined label summaries for the product-type row, the grouped category blocks and the flat
     * attribute blocks; resetParam empties all three.
     */
    private String filters = "";
    private String category = "";
    private String cate = "";

    @Override
    protected void onDestroy() {
        // Pending requests tied to this activity are cancelled so their handlers do not run
        // against a finished screen.
        super.onDestroy();

        NetRequest.getInstance().cancelRequests(mActivity);
    }

    /**
     * Clears the selection lists and the request filter fields. screenAttributeParam is left as it
     * is; only the OK handler rebuilds it.
     */
    private void resetParam() {
        filId.clear();
        categoryId.clear();
        straightdown = "";
        full_cut = "";
        end_price = "";
        start_price = "";
        stock = "";
        category = "";
        cate = "";
        filters = "";

    }

    private RelativeLayout rlHaveGoods;
    private ImageView imavIsHave;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipeLayout;
    private ImageView switchList;
    private NoNetWorkView noNetWorkView;

    private GridAdapter gridAdapter;
    private ListAdapter listAdapter;
    /**
     * true while ListAdapter is attached; onSuccess uses it to notify the adapter currently shown.
     */
    private boolean isList;

    /**
     * Products in display order, shared by both adapters; first-page loads replace it and later
     * pages append.
     */
    private ArrayList<TwenSixProductBean> showData;

    /**
     * Set by the reset button and consumed by pwShaixuan's dismiss listener, which reloads once
     * and clears it.
     */
    private boolean isReset;
    /**
     * Set once the banner's close button is tapped; after that setActivityData no longer halves
     * the filter popup height.
     */
    private boolean isShowBanner;
    private ListSpaceItemDecoration listSpaceItemDecoration;
    private RelativeLayout rlSale;
    private RelativeLayout rlPrice;
    private ImageView imavPrice;
    private ListFooterView linerListFooterView;
    private ListFooterView gradListFooterView;

    /**
     * true between a request's onStart and its current onFinish.
     */
    private boolean onGettingData;
    /**
     * Guards against overlapping filter-data fetches; getFilterDate's onFinish clears it.
     */
    private boolean gettingFilterData;
    /**
     * Number of the newest requestData call; responses carrying an older number are ignored.
     */
    private int requestSeq;
    /**
     * First visible adapter position, kept up to date by the scroll listener for layout switches.
     */
    private int scrollPos;
    private PopupWindow popupWindow;
    private PopupWindow pwShaixuan;
    private ImageView ivShaixuan;
    /**
     * Current sort order, read by requestData and updateSortIcon; the tab and popup handlers
     * change it.
     */
    protected PriceOrSaleSort sortRule = PriceOrSaleSort.DEFAULT;

    private ScrollTopButton scrollTopButton;
    private RelativeLayout rlShaixuan;
    private TextView tv_the_new;
    private TextView tvZonghe;
    private TextView tvJiage;
    private TextView tvXiaoliang;
    private TextView tvShaixuan;
    private View zonghe;
    private View zuixin;
    /**
     * Bound only by convertPriceType; both stay null until the price row has been shown.
     */
    private EditText etMin;
    private EditText etMax;


    /**
     * currentPage is the page the next request asks for; onSuccess moves it past the page just
     * loaded when more remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Starts true, but every first-page load sets it from the response; scroll-end requests only
     * run while it is true.
     */
    private boolean canDownLoadMore = true;
    /**
     * Attribute list from the filter response, set once; while non-empty, later fetches skip the
     * attribute section.
     */
    private ArrayList<AttributeInfoBean> screenAttributeData;
    /**
     * Null until the OK button first runs, so earlier requests pass null; afterwards it is either
     * empty or the grouped JSON.
     */
    private String screenAttributeParam;

    /**
     * These filter fields stay null until the OK or reset handlers set them, and requestData sends
     * them as they stand.
     */
    private String start_price;
    private String end_price;
    private String stock;
    private String full_cut;
    private String straightdown;

    /**
     * Shows the promotion banner when the stored activity list has an entry whose end time is
     * still ahead. A live banner also halves the filter popup height until the banner is closed.
     */
    private void setActivityData(String type, boolean isVisible) {
        // Activity JSON kept in shared preferences, file "bbgz" and key "activity"; an empty
        // string is the default.
        String json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");
        ArrayList<ActivityBean> activityBeen = ParseUtils.INSTANCE.getActivityBean(json);
        ActivityBean item = null;
        if (activityBeen != null && activityBeen.size() > 0) {
            // The loop leaves item at the last entry of the list, so only that activity is
            // considered.
            for (int i = 0; i < activityBeen.size(); i++) {
                item = activityBeen.get(i);
            }
        }
        long time = System.currentTimeMillis();
        long endTime = -1;
        try {
            // If item is null or the end time is not a number, the exception is swallowed and
            // endTime stays −1, which fails the check below.
            endTime = Long.parseLong(item.getAd_end_time());
        } catch (Exception e) {
        }
        // The end time is in seconds and is scaled to milliseconds before comparing: an end of
        // 1,000,000,000 becomes 1,000,000,000,000 ms.
        if (item != null && time < endTime * 1000) {
            if (!isShowBanner) {
                // With H_PX 1920 the filter popup shrinks to 960 px while the banner is shown.
                pwShaixuan.setHeight(H_PX * 1 / 2);
            }

            // The banner spans the screen width at one third of it in height: 1080 × 360 px for
            // W_PX 1080.
            activity_layout.getLayoutParams().width = W_PX;
            activity_layout.getLayoutParams().height = W_PX * 1 / 3;
            ImageView im = (ImageView) activity_layout.findViewById(R.id.activity_im);
            ImageView im_close = (ImageView) activity_layout.findViewById(R.id.activity_close);
            im.setVisibility(View.VISIBLE);
            if (isVisible) {
                im_close.setVisibility(View.VISIBLE);

            }

            // Closing sets isShowBanner, gives the filter popup back its initPwShaixuan height
            // (7/10 on Meizu, 3/4 elsewhere) and hides the banner.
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
            GlideUtil.setHotBrandPic(this, im, item.getAd_pic_400());
            final ActivityBean finalItem = item;
            // A banner tap hands the chosen activity to GeneralRulesUtils.click, which handles the
            // navigation.
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralRulesUtils.click(CommonGoodsTwoScreeningListActivity.this, finalItem);

                }
            });
        }
    }

}
