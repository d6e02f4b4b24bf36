/*
 * Shows a paged product list scoped by a brand, category or country from the launching intent,
 * with sort tabs, a sort popup, a filter popup and a list/grid toggle. Every search goes through
 * getSearchData, which sends the current filter fields (cat_id, country_id, brand_id, stock, price
 * range, full_cut, straightdown, sortRule, currentPage) and then either replaces or appends to
 * showData, the one list that both ListAdapter and GridAdapter render. The filter popup's groups
 * come from getFilterData, which runs after a search finishes while filterData is still empty.
 * FliterAdapter draws those groups as toggle chips whose picks collect in parallel id and name
 * lists until confirm copies them into the request fields. Sort taps, swipe refresh, filter
 * confirm and a dismiss after reset all reset paging to page 1 and call getSearchData(true), while
 * reaching the list end calls getSearchData(false). A sequence counter lets only the newest search
 * change the screen.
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
import com.dravador.android.app.view.TitleLayout;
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
import java.util.ArrayList;

/**
 * des:商品列表(品牌，专场，搜索等等)
 */

public class CommonGoodsOneScreeningListActivity extends BaseActivity {
    private TitleLayout title;

    private BBGZRecyclerView rvGoodsList;//中控显示的recycleview

    private TextView tv_the_new;
    private View transparentView;

    private ListAdapter listAdapter;
    private GridAdapter gridAdapter;

    private ListFooterView linerListFooterView;
    private ListFooterView gradListFooterView;

    private EmptyView emptyView;
    private ListSpaceItemDecoration listSpaceItemDecoration;

    private String category_id;
    private String country_id;
    private String brand_id;
    private String titleName;

    private String start_price, end_price;
    private int scrollPos;
    private SwipeRefreshLayout swipeLayout;
    private NoNetWorkView noNetWorkView;
    private RelativeLayout activity_layout;
    private boolean onGettingData;
    private RelativeLayout rlPrice;
    private RelativeLayout rlSale;
    private ImageView imavIsHave;
    private ImageView imavPrice;
    private ScrollTopButton scrollTopButton;
    private RelativeLayout rlHaveGoods;
    private TextView tvShaixuan;
    private RelativeLayout rlShaixuan;
    private ImageView ivShaixuan;
    private TextView tvJiage;
    private TextView tvXiaoliang;
    private TextView tvZonghe;

    /**
     * View type ids that FliterAdapter.getDefItemViewType returns for each filter group's type
     * string. Any other type string gets 0, which no case in convert handles, so such rows stay as
     * inflated and are never bound.
     */
    private final int PRODUCT_type = 1, PRICE_type = 2, BRAND_type = 3, CATEGORY_type = 4, COUNTRY_type = 5;


    /**
     * These fade the dimming overlay transparentView between alpha 0 and 0.8 over 200 ms whenever
     * either popup opens or closes. Listeners added in setListener make the overlay visible when
     * the fade-in starts and gone when the fade-out ends.
     */
    private ObjectAnimator showObjectAnimator, dissMissObjectAnimator;

    private RelativeLayout rlScreening;
    /**
     * Launches this screen with only a brand id and a title. This entry point sets no category_id
     * or country_id extra, so onCreate and initData read those extras as null.
     */
    public static void start(Context context, String brand_id, String titleName) {
        Intent intent = new Intent(context, CommonGoodsOneScreeningListActivity.class);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    public CommonGoodsOneScreeningListActivity(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The category and country extras are copied into fields before super.onCreate, so they
        // are already set whatever the base class runs during its own onCreate.
        Intent intent=getIntent();
        cat_id = intent.getStringExtra("category_id");
        country_id = intent.getStringExtra("country_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_common_goods_screen_list;
    }

    @Override
    protected void initView() {
        activity_layout = fViewById(R.id.activity_layout);
        noNetWorkView =fViewById(R.id.nonet_work_views);
        title = (TitleLayout) findViewById(R.id.title);
        rvGoodsList = fViewById(R.id.rvGoods);
        // The adapters later receive showData and filterData by reference. The rest of the class
        // therefore keeps these same list objects and only clears and refills them, never
        // reassigning them.
        showData = new ArrayList<>();
        filterData = new ArrayList<>();
        filId = new ArrayList<>();
        filName = new ArrayList<>();
        brandId=new ArrayList<>();
        brandName=new ArrayList<>();
        countryId = new ArrayList<>();
        countryName = new ArrayList<>();
        categoryId = new ArrayList<>();
        categoryName = new ArrayList<>();
        switchList = fViewById(R.id.iv_switch_list);
        // A 10 dp gap between items. The decoration is added once and survives mode switches,
        // because switchGoodsList swaps only the layout manager and the adapter.
        listSpaceItemDecoration = new ListSpaceItemDecoration(MeasureUtil.dip2px(10f));
        rvGoodsList.addItemDecoration(listSpaceItemDecoration);
        rlHaveGoods = (RelativeLayout) findViewById(R.id.rlHaveGoods);
        imavIsHave = (ImageView) findViewById(R.id.iv_the_new);
        ivShaixuan = fViewById(R.id.iv_shaixuan);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1), getResources().getColor(R.color.refresh_2),
                getResources().getColor(R.color.refresh_3), getResources().getColor(R.color.refresh_4));
        rlPrice = (RelativeLayout) findViewById(R.id.rlPrice);
        rlSale = (RelativeLayout) findViewById(R.id.rlSale);
        rlShaixuan = fViewById(R.id.rlShaixuan);
        imavPrice = (ImageView) findViewById(R.id.imavPrice);
        scrollTopButton = (ScrollTopButton) findViewById(R.id.scrollTopButton);
        scrollTopButton.attachToView(rvGoodsList);
        tv_the_new = fViewById(R.id.tv_the_new);
        transparentView = fViewById(R.id.v_transparent_lay);
        // This uses the same id as tv_the_new, so tvZonghe and tv_the_new refer to one TextView.
        // The sort popup's label change and the highlight colour from updateSortIcon both land on
        // that view.
        tvZonghe = fViewById(R.id.tv_the_new);
        tvJiage = fViewById(R.id.tvPrice);
        tvXiaoliang = fViewById(R.id.tvSale);
        tvShaixuan = fViewById(R.id.tv_shaixuan);
        // true matches the LinearLayoutManager and listAdapter that initData installs. The switch
        // button flips this flag, and getSearchData reads it to decide which adapter to notify.
        isList = true;
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0f, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0f).setDuration(200);
    }

    private ArrayList<TwenSixProductBean> showData;
    private ArrayList<FilterBean> filterData;
    private ArrayList<String> filId;
    private ArrayList<String> filName;
    private ArrayList<String> brandId;
    private ArrayList<String> brandName;
    private ArrayList<String> countryId;
    private ArrayList<String> countryName;
    private ArrayList<String> categoryId;
    private ArrayList<String> categoryName;




    @Override
    protected void initData() {
        //get传递上来的
        category_id = getIntent().getStringExtra("category_id");
        // The title comes straight from the intent. Either entry point may leave it null, in which
        // case setTitleName receives null.
        titleName = getIntent().getStringExtra("titleName");
        country_id =getIntent().getStringExtra("country_id");
        brand_id = getIntent().getStringExtra("brand_id");
        title.showRightIcon(R.drawable.icon_new_title_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSearchActivity.actionStart(mActivity, "");//点进右上角放大镜
            }
        });
        title.setTitleName(titleName);
        emptyView.setTopImageRes(R.mipmap.no_search_result);
        emptyView.setMiddleText("该品牌下暂时还没有商品");
        // The screen always starts in list mode, whatever mode the user had before, because isList
        // is set to true in initView.
        rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        //商品列表中的数据显示
        listAdapter = new ListAdapter(mActivity);//初始化适配器
        // Each adapter has its own footer view. getSearchData always updates both footers
        // together, so after a mode switch the newly shown footer already reflects the current
        // loading or no-more state.
        linerListFooterView = new ListFooterView(mActivity);
        gradListFooterView = new ListFooterView(mActivity);

        listAdapter.addFooterView(linerListFooterView);//把footerview添加到底部，即底部的（您已滑到底部）

        gridAdapter = new GridAdapter(mActivity);
        gridAdapter.addFooterView(gradListFooterView);

        rvGoodsList.setAdapter(listAdapter);
        // These two calls build popupWindow and pwShaixuan. setListener attaches dismiss listeners
        // to both popups, so they must exist by the time it runs.
        initPopView();
        initPwShaixuan();
        // With sortRule still DEFAULT, this highlights the 综合 tab and shows the neutral price icon
        // before the first results arrive.
        updateSortIcon();
        getSearchData(true);//true表示firstLoad为true，

    }
    private View Shaixuan;
    private EditText etMin, etMax;
    private PopupWindow pwShaixuan;

    /**
     * Horizontal margin in pixels, equal to 30/750 of the screen width and assigned in the
     * ListAdapter constructor. For example, W_PX 750 gives 30 px, and W_PX 1080 gives 32400/750 =
     * 43 px after integer division. The filter rows and chips reuse this value, so the ListAdapter
     * must be constructed before the filter popup first lays out rows.
     */
    private int LEFT_RIGHT_MATRGIN;
    /**
     * Set to true once the user taps the banner's close button. From then on setActivityData stops
     * shrinking the filter popup to half height.
     */
    private boolean isShowbanner;
    /**
     * Builds the filter popup: a 1 dp divider, then the lv_item_filter view whose RecyclerView
     * renders filterData through FliterAdapter, plus reset and confirm buttons. Confirm turns the
     * chip and price selections into request fields and searches. Reset only clears the selections
     * and leaves the search to the popup's dismiss listener.
     */
    private void initPwShaixuan() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        Shaixuan = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter, null);
        RecyclerView rvFliter = (RecyclerView) Shaixuan.findViewById(R.id.rvFilter);
        rvFliter.setLayoutManager(new LinearLayoutManager(mActivity));
        final FliterAdapter fliterAdapter = new FliterAdapter(mActivity);
        rvFliter.setAdapter(fliterAdapter);
        Button reset = (Button) Shaixuan.findViewById(R.id.btn_reset);
        Button confirm = (Button) Shaixuan.findViewById(R.id.btn_ok);
        // These EditTexts start empty and belong to no layout. convertPriceType reassigns both
        // fields to the price row's inputs when that row binds, so confirm reads empty prices
        // until the price row has been shown.
        etMin = new EditText(mActivity);
        etMax = new EditText(mActivity);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When both bounds are filled they are put in order, so min 500 and max 100 become
                // min 100 and max 500 before they are copied into start_price and end_price.
                if (!TextUtils.isEmpty(etMin.getText().toString()) && !TextUtils.isEmpty(etMax.getText().toString())) {
                    int num1 = Integer.parseInt(etMin.getText().toString());
                    int num2 = Integer.parseInt(etMax.getText().toString());
                    if (num1>num2) {
                        etMin.setText(String.valueOf(num2));
                        etMax.setText(String.valueOf(num1));
                    }
                }
                // A maximum of "0" is cleared, so the request gets an empty upper bound instead of
                // a zero one.
                if (etMax.getText().toString().equals("0")) {
                    etMax.setText("");
                }
                // Product-type chips store filter keys in filId. The keys stock, full_cut and
                // straightdown each become "1" on the request when selected, and an empty string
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
                start_price = etMin.getText().toString();
                end_price = etMax.getText().toString();
                // The selected ids are joined by StringUtil.listToString into the request fields.
                // If no brand is selected, brand_id falls back to the intent's brand_id, so the
                // launching brand still scopes the search.
                brand_id = StringUtil.listToString(brandId);
                cat_id = StringUtil.listToString(categoryId);
                country_id = StringUtil.listToString(countryId);
                if (TextUtils.isEmpty(brand_id)) {
                    brand_id = getIntent().getStringExtra("brand_id");
                }
                // Paging restarts at page 1. canDownLoadMore stays false until the response shows
                // that more pages exist, so a scroll to the end can't request a stale page
                // meanwhile.
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                getSearchData(true);
                // The search starts before the popup closes. If a reset tap earlier left isReset
                // true, the dismiss listener starts a second search; the sequence check in
                // getSearchData then applies only the later response.
                pwShaixuan.dismiss();

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears both the request fields and the chip selections. It also blanks the
                // name strings, so notifyDataSetChanged rebinds every header to 全部 and every chip
                // to unselected. It does not search itself; it sets isReset, and the pwShaixuan
                // dismiss listener runs the search.
                resetParam();
                filName.clear();
                brandName.clear();
                categoryName.clear();
                countryName.clear();
                filters = "";
                brands = "";
                category = "";
                country = "";
                etMin.setText("");
                etMax.setText("");
                fliterAdapter.notifyDataSetChanged();
                isReset = true;
            }
        });
        View v = new View(mActivity);
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(mActivity, 1f)));
        v.setBackgroundResource(R.color.l_3_line_color);
        ll.addView(v);
        ll.addView(Shaixuan);
        // The popup height is a fraction of the screen height: 7/10 when the CommonUtils device
        // check is true, otherwise 3/4. With H_PX 1920 that is 1344 or 1440 px. setActivityData
        // may later shrink the popup to half height while the banner is shown.
        int p;
        if (CommonUtils.isMeizu()) {
            p = H_PX * 7 / 10;
        } else {
            p = H_PX * 3 / 4;
        }
        // The popup is created focusable, and with outside touches enabled and a background set, a
        // tap outside closes it. Closing it fires the dismiss listener registered in setListener.
        pwShaixuan = new PopupWindow(ll, W_PX, p, true);
        pwShaixuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        pwShaixuan.setOutsideTouchable(true);
    }

    /**
     * Renders filterData as one row per filter group. Each row picks its binder by view type, and
     * every binder rebuilds its chip rows from scratch on each bind, reading the selection from
     * the id lists.
     */
    public class FliterAdapter extends BaseQuickAdapter<FilterBean> {
        public FliterAdapter(Context context) {
            super(context, R.layout.filter_item_event, filterData);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Maps the group's type string to one of the type constants, for example price_filter
            // to PRICE_type (2). Unknown strings map to 0.
            FilterBean f = filterData.get(position);
            int i;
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
                default:
                    i = 0;
                    break;
            }
            return i;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            //价格项使用单独的布局
            BaseViewHolder sv = super.onCreateDefViewHolder(parent, viewType);
            // Price rows swap the default holder for one inflated from filter_item_price and put
            // the margins on the whole item. All other rows keep the default layout and indent
            // only their top header and divider line.
            if (viewType == PRICE_type) {
                sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.filter_item_price, parent));
                ((RecyclerView.LayoutParams) sv.itemView.getLayoutParams()).
                        setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            } else {
                ((LinearLayout.LayoutParams) sv.getView(R.id.top).getLayoutParams())
                        .setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                ((LinearLayout.LayoutParams) sv.getView(R.id.line).getLayoutParams())
                        .setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            }
            return sv;
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterBean item) {//不同种类的item，产生些一些的相同的小item
            // Only the product-type group is bound without a collapse flag. Brand, category and
            // country groups start collapsed (false) on every bind, including the rebind that
            // notifyDataSetChanged triggers after reset.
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
     * Draws the country chips three to a row. type false is the collapsed state, which shows at
     * most six chips; true shows them all. Tapping the header rebinds the row with the flag
     * inverted, and each rebind installs a fresh listener that captures the new state, so taps
     * alternate between expanded and collapsed.
     */
    private void convertCountryType(final BaseViewHolder helper, final FilterBean item, final boolean type) {
        if (item != null && item.items != null && item.items.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            // With fewer than 7 countries, collapsing would hide nothing, so the expand arrow is
            // hidden.
            if (item.items.size() < 7) {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            }
            int size;
            if (type) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_down);
                if (item.items.size() > 6) {
                    size = 6;
                } else {
                    size = item.items.size();
                }
            }
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!type) {
                        convertCountryType(helper, item, true);
                    } else {
                        convertCountryType(helper, item, false);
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
            // Three chips and four margins fill the screen width. With W_PX 750 the margin is 30,
            // each chip is (750 - 120) / 3 = 210 px wide, and each is 750 * 80 / 750 = 80 px tall.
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
                    // Chips are indexed row by row, so row 1, column 2 is item 5. This stays below
                    // size because lineSize limits the last row.
                    int pos = i * 3 + j;
                    View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                    filterView.setLayoutParams(lp);
                    final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                    final String country_name = item.items.get(pos).country_name;
                    final String country_id = item.items.get(pos).country_id;
                    name.setText(country_name);
                    ll.addView(filterView);
                    // The selected state is read from countryId instead of the view, so it
                    // survives rebinds and collapse toggles.
                    if (countryId.contains(country_id)) {
                        name.setSelected(true);
                    }
                    // The header shows 全部 while no country name is selected. Otherwise it keeps
                    // the joined names that the last tap wrote.
                    if (TextUtils.isEmpty(country)) {
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                    }
                    filterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap toggles the id and the name together, keeping countryId and
                            // countryName parallel. confirm sends only the ids; the names exist
                            // only to fill the header.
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
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(
                                        country);
                            }
                        }
                    });
                }
                content.addView(ll);
            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Draws the category group as a list of parent categories, collapsed to the first two and
     * expanded to all. Each parent shows its child categories as three-per-row chips, and only
     * child category ids are selectable. The header toggles the collapse flag the same way as in
     * the country group.
     */
    private void convertCategoryType(final BaseViewHolder helper, final FilterBean item, final boolean type) {
        if (item != null && item.items != null && item.items.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            // With fewer than 3 parents, collapsing would hide nothing, so the arrow is hidden.
            if (item.items.size() < 3) {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            }
            int size;
            if (type) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_down);
                if (item.items.size() > 2) {
                    size = 2;
                } else {
                    size = item.items.size();
                }
            }
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!type) {
                        convertCategoryType(helper, item, true);
                    } else {
                        convertCategoryType(helper, item, false);
                    }
                }
            });
            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_globle_content);
            content.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX - LEFT_RIGHT_MATRGIN * 2,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
            for (int i = 0; i < size; i++) {
                final int pos = i;
                // A parent with no children adds no view but still counts toward the collapsed
                // limit of two. For example, if the first parent is empty, only one parent block
                // appears while collapsed.
                if (item.items.get(pos).child_category != null
                        && item.items.get(pos).child_category.size() > 0) {
                    View filterView = View.inflate(mActivity, R.layout.filter_category_item, null);
                    filterView.setLayoutParams(lp);
                    TextView name = (TextView) filterView.findViewById(R.id.tv_name);
                    String filter_value = item.items.get(pos).category_name;
                    name.setText(filter_value);
                    content.addView(filterView);
                    ViewGroup v = (ViewGroup) filterView.findViewById(R.id.ll_category_three);
                    v.removeAllViews();
                    int cateSize = item.items.get(pos).child_category.size();
                    int re = cateSize % 3;
                    int line;
                    if (re > 0) {
                        line = cateSize / 3 + 1;
                    } else {
                        line = cateSize / 3;
                    }
                    for (int lineIndex = 0; lineIndex < line; lineIndex++) {
                        LinearLayout ll = new LinearLayout(mActivity);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        int lineSize = 3;
                        if (re > 0 && lineIndex == line - 1) {
                            lineSize = re;
                        }
                        for (int j = 0; j < lineSize; j++) {
                            int catePos = lineIndex * 3 + j;
                            View cateView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                            // Child chips keep the left edge of the parent block, which is already
                            // indented, and leave a margin on the right instead.
                            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                                    (W_PX - LEFT_RIGHT_MATRGIN * 4) / 3, W_PX * 80 / 750);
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
                                    // Toggles cate_id and cate_name together in categoryId and
                                    // categoryName. On confirm, categoryId is joined into cat_id.
                                    if (!categoryId.contains(cate_id)) {
                                        categoryId.add(cate_id);
                                        categoryName.add(cate_name);
                                        cateName.setSelected(true);
                                    } else {
                                        categoryId.remove(cate_id);
                                        categoryName.remove(cate_name);
                                        cateName.setSelected(false);
                                    }
                                    category = StringUtil.listToString(categoryName);
                                    if (TextUtils.isEmpty(category)) {
                                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                                    } else {
                                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(
                                                category);
                                    }
                                }
                            });
                        }
                        v.addView(ll);
                    }
                }
            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Uses the same three-per-row layout and the same collapse rule as the country group: six
     * chips while collapsed, the arrow hidden below 7 items. Selections go to brandId and
     * brandName, and the header text to brands.
     */
    private void convertBrandType(final BaseViewHolder helper, final FilterBean item, final boolean type) {
        if (item != null && item.items != null && item.items.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            if (item.items.size() < 7) {
                showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            }
            int size;
            if (type) {
                size = item.items.size();
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_up);
            } else {
                ((ImageView) helper.getView(R.id.lll_root).findViewById(R.id.iv_arrow_icon)).
                        setImageResource(R.mipmap.filter_all_icon_down);
                if (item.items.size() > 6) {
                    size = 6;
                } else {
                    size = item.items.size();
                }
            }
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!type) {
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
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((W_PX - LEFT_RIGHT_MATRGIN * 4) / 3,
                    W_PX * 80 / 750);
            lp.setMargins(LEFT_RIGHT_MATRGIN, 0, 0, 0);
            for (int i = 0; i < line; i++) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int lineSize = 3;
                if (re > 0 && i == line - 1) {
                    lineSize = re;
                }
                for (int j = 0; j < lineSize; j++) {
                    int pos = i * 3 + j;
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
                    if (TextUtils.isEmpty(brands)) {
                        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText("全部");
                    }
                    filterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the brand in brandId and brandName together. On confirm, an
                            // empty brandId makes the request fall back to the intent's brand.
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
                                ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setText(
                                        brands);
                            }
                        }
                    });
                }
                content.addView(ll);
            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Product-type chips always show every item and never an arrow, since this group has no
     * collapse state. The selected filter_key values go into filId, and confirm reads filId for
     * the stock, full_cut and straightdown flags.
     */
    private void convertProductType(final BaseViewHolder helper, final FilterBean item) {
        if (item != null && item.items != null && item.items.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            LinearLayout showAll = (LinearLayout) helper.getView(R.id.lll_root).findViewById(R.id.top);
            showAll.findViewById(R.id.iv_arrow_icon).setVisibility(View.INVISIBLE);
            final int size = item.items.size();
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
                    int pos = i * 3 + j;
                    View filterView = View.inflate(mActivity, R.layout.filter_singe_item, null);
                    filterView.setLayoutParams(lp);
                    final TextView name = (TextView) filterView.findViewById(R.id.tv_item_filter_name);
                    final String filter_value = item.items.get(pos).filter_value;
                    final String filter_key = item.items.get(pos).filter_key;
                    name.setText(filter_value);
                    ll.addView(filterView);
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
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * 在筛选中是的价格中加的两个editText
     */
    private void convertPriceType(BaseViewHolder helper, FilterBean item) {
        if (item != null && item.items != null && item.items.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.name);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_all)).setVisibility(View.GONE);
            ((ImageView) helper.getView(R.id.top).findViewById(R.id.iv_arrow_icon)).setVisibility(View.GONE);
            // Pointing etMin and etMax at this row's inputs is what lets confirm read the typed
            // prices and lets reset clear them. Rows without items hide the group instead, and the
            // fields stay as they were.
            etMin = (EditText) helper.getView(R.id.et_min_price);
            etMax = (EditText) helper.getView(R.id.et_max_price);
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }


    private ImageView switchList;

    //搜索详情页
    private int currentPage = 1, totalPage = 1;
    private boolean canDownLoadMore = true;
    private boolean isList;//判断是用linerlayout还是gridlayout
    /**
     * Set by the reset button so that the pwShaixuan dismiss listener runs one fresh search, then
     * cleared there.
     */
    private boolean isReset;
    /**
     * Incremented by every getSearchData call. Callbacks compare it with the value they captured
     * and ignore responses from older searches.
     */
    private int searchSeq;

    @Override
    public void onClick(View v) {
    }


    /**
     * List-mode adapter over showData that renders one product per row with its image, brand,
     * prices, country, stats and activity icons. A tap opens the product page.
     */
    public class ListAdapter extends BaseQuickAdapter<TwenSixProductBean> {

        public ListAdapter(Context context) {
            super(context, R.layout.index_tuijian_list_product_item, showData);
            // This constructor is where LEFT_RIGHT_MATRGIN is computed. The filter rows and chips
            // reuse it, which is why initData creates this adapter before initPwShaixuan.
            LEFT_RIGHT_MATRGIN = W_PX * 30 / 750;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            VUtils.setListActivity(mActivity,item.product_icon_new,  (LinearLayout) helper.getView(R.id.ll_activity_lay),
                    (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
            if (item != null) {
                helper.setImageUrl(R.id.sdv_item_pic, ImageShowUtil.replace(item.image_url_400));
                helper.setText(R.id.tv_top_brand, item.brand_name);
                String name = item.short_title;
                // Falls back to the full name when the short title is empty.
                if (TextUtils.isEmpty(name)) {
                    name = item.name;
                }
                helper.setText(R.id.sdv_item_product_name, name);
                // store_price is always prefixed with ￥. market_price uses the item's
                // currency_symbol, and ￥ when that is empty.
                helper.setText(R.id.sdv_item_product_price, "￥" + item.store_price);
                String moneyIcon = item.currency_symbol;
                if (TextUtils.isEmpty(moneyIcon)) {
                    moneyIcon = "￥";
                }
                helper.setText(R.id.sdv_item_product_price_old,moneyIcon+ item.market_price);
                // The out-of-stock badge shows only when is_nostock is exactly "1"; any other
                // value, including null, hides it.
                helper.setVisible(R.id.iv_is_nostock, "1".equals(item.is_nostock));
                final String url1 = ImageShowUtil.replace(item.country_flag);
                helper.setImageUrl(R.id.iv_country_pic, url1);
                helper.setText(R.id.tv_country_name, item.country_name);
                helper.setText(R.id.tv_country_url, item.refer_text_url);
                StringBuilder sb = new StringBuilder();
                // For example, sold_number 12, commentNumber 3 and likeNumber 5 produce "12人购买
                // 3条评论  5人喜欢".
                sb.append(item.sold_number).append("人购买" + "  ").append(item.commentNumber).append("条评论" + "  ").append(item.likeNumber).append("人喜欢");
                helper.setText(R.id.tv_num, sb.toString());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens CommodityActivity with this item's product_id. The listener is
                        // replaced on every bind, so a recycled row opens its current product.
                        startActivity(new Intent(mContext, CommodityActivity.class)
                                .putExtra("product_id", item.product_id));
                    }
                });
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Gives every row the same side margins; the vertical gap between rows comes from
            // listSpaceItemDecoration.
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ((RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams())
                    .setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
            return baseViewHolder;
        }


    }

    /**
     * Grid-mode adapter over the same showData. It fills one cell per product in the two-column
     * staggered layout, and only the rlC1 area opens the product page.
     */
    public class GridAdapter extends BaseQuickAdapter<TwenSixProductBean> {
        public GridAdapter(Context context) {
            super(context, R.layout.single_event_product_item, showData);
        }

        @Override
        protected void convert(BaseViewHolder helper, final TwenSixProductBean item) {
            // setFullSpan(false) keeps each product in a single column. The check skips this when
            // the holder's params are not staggered-grid params.
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                params.setFullSpan(false);
            }
            if (item != null) {
                final TwenSixProductBean showPhotoTwo = item;
                final String url1 = ImageShowUtil.replace(showPhotoTwo.image_url_400);
                helper.setImageUrl(R.id._iv_big_pic, url1);

                final ImageView countryIcon = (ImageView) helper.getView(R.id._iv_avat);
                // The country flag loads through Glide with a circular transform into the avatar
                // view.
                GlideUtil.initBuilder(Glide.with(mContext).load(ImageShowUtil.replace(showPhotoTwo.country_flag)), 200)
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
                VUtils.setListActivity(mActivity,showPhotoTwo.product_icon_new,  (LinearLayout) helper.getView(R.id.ll_activity_lay),
                        (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
                // Only rlC1 takes the tap that opens CommodityActivity with this product's
                // product_id.
                helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(mContext, CommodityActivity.class)
                                .putExtra("product_id", showPhotoTwo.product_id));
                    }
                });
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            // The picture area is half of the screen width minus 30 dp. For example, if W_PX is
            // 1080 and 30 dp is 90 px, the height is (1080 - 90) / 2 = 495 px.
            LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.rl_pic).getLayoutParams();
            if (rlBookingLayoutParams != null) {
                rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(30f)) / 2;
            }
            return baseViewHolder;
        }
    }


    /**
     * Changes the no-network view only between GONE and VISIBLE, so calling it again with the same
     * flag does nothing.
     */
    private void setNoNetWorkViewShow(boolean bool) {
        if (bool) {
            if (noNetWorkView.getVisibility() == View.GONE) {
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noNetWorkView.getVisibility() == View.VISIBLE) {
                noNetWorkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests one page of results. With first true it replaces showData and shows the loading
     * spinner; with first false it appends the next page and puts both footers into their loading
     * state. Only the newest call, identified by its seq, may change the list, the paging fields
     * or the footers.
     */
    private void getSearchData(final boolean first) {
        // The keyword is always empty here, so filters and sorting alone scope the results.
        final String keyword="";
        final int seq = ++searchSeq;
        NetRequest.getInstance().get(mActivity, NI.Search_Get_resultV26(keyword,cat_id,country_id,brand_id, stock,
                        start_price, end_price, full_cut, straightdown, sortRule, String.valueOf(currentPage)),
                new RequestHandler() {
                    @Override
                    public void onStart() {
                        // During a swipe refresh the refresh indicator already shows, so the
                        // spinner and the scroll to the top happen only on other first loads.
                        if (!swipeLayout.isRefreshing()) {
                            if (first) {//只有第一次才会有loading会显示旋转的圈圈
                                showLoading();
                                rvGoodsList.scrollToPosition(0);
                            }
                        }
                        // onGettingData blocks scroll-end load-more until onFinish clears it for
                        // the newest search.
                        onGettingData = true;
                        if (!first) {
                            linerListFooterView.showOnLoadingStyle();
                            gradListFooterView.showOnLoadingStyle();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        // Responses from superseded searches, and responses whose data member is
                        // not an object, leave the list untouched.
                        if (seq == searchSeq && jsonObject.get("data").isJsonObject()) {
                            if (first) {
                                // A first load clears the old results only once its response
                                // arrives, so the old items stay visible while it loads.
                                showData.clear();//清空原数据
                            }

                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            ArrayList<TwenSixProductBean> searchR = null;
                            // A missing or unparseable list leaves searchR null, so nothing is
                            // appended. The adapter is still notified and paging is still updated.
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
                            // Only the visible adapter is notified. The other one reads showData
                            // afresh when switchGoodsList sets it.
                            if (isList) {
                                listAdapter.notifyDataSetChanged();
                            } else {
                                gridAdapter.notifyDataSetChanged();
                            }
                            try {
                                // If total_page or page is missing or not a number, the exception
                                // is caught and the previous values stay.
                                totalPage = data.get("total_page").getAsInt();
                                currentPage = data.get("page").getAsInt();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example, page 1 of total 3 sets canDownLoadMore and moves
                            // currentPage to 2 for the next scroll-end. Page 3 of 3 leaves
                            // currentPage at 3 and turns load-more off.
                            if (currentPage < totalPage) {
                                canDownLoadMore = true;
                                currentPage++;
                            } else {
                                canDownLoadMore = false;
                            }
                            // The activity banner is refreshed after every applied response, with
                            // its close button shown.
                            setActivityData("2",true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A newer search owns the loader, footers and paging flags.
                        if (seq != searchSeq) {
                            return;
                        }
                        // Everything below runs only for the newest search, success or failure.
                        dismissLoading();
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        if (first) {
                            swipeLayout.setRefreshing(false);
                        }
                        // Filter groups are fetched only while filterData is empty, so once a
                        // fetch fills it later searches skip the call. A failed or empty fetch is
                        // retried after the next search.
                        if (filterData == null || filterData.size() < 1) {//筛选数据为空时再请求
                            getFilterData(brand_id);
                        }
                        //show net error view
                        if (showData != null && showData.size() > 0) {
                            setNoNetWorkViewShow(false);//隐藏
                            emptyView.setVisibility(View.GONE);
                        } else {
                            if (!NetWorkUtil.isOnline()) {//无网， 显示没网
                                setNoNetWorkViewShow(true);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                setNoNetWorkViewShow(false);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The no-more footer appears only after paging past page 1 has ended. A
                        // single-page result has currentPage 1, so its footers are dismissed
                        // instead.
                        if (!canDownLoadMore&&currentPage>1) {
                            linerListFooterView.showNoMoreStyle();
                            gradListFooterView.showNoMoreStyle();
                        }else{
                            linerListFooterView.dissMiss();
                            gradListFooterView.dissMiss();
                        }
                        onGettingData = false;
                    }
                });
    }

    /**
     * Loads the filter groups for brand_id, with an empty first argument. Only a data array that
     * passes the length check replaces filterData's contents.
     */
    private void getFilterData(final String brand_id) {
        NetRequest.getInstance().get(mActivity, NI.Search_Filter_result("", brand_id), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                JsonArray jsonDataObject = jsonObject.getAsJsonArray("data");
                if (jsonDataObject.isJsonArray() && jsonDataObject.toString().length() > 10) {
                    ArrayList<FilterBean> filter_list = new ArrayList<>();
                    Type listType = new TypeToken<ArrayList<FilterBean>>() {
                    }.getType();
                    try {

                        // If parsing fails, filter_list stays the empty list created above, so
                        // filterData ends up cleared.
                        filter_list = (new Gson().fromJson(jsonDataObject, listType));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Replaces the contents of the list the filter adapter was built on, so the
                    // popup shows it the next time it opens.
                    filterData.clear();
                    filterData.addAll(filter_list);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Starts the fade-in or the fade-out of the dimming overlay. The animator listeners handle the
     * overlay's visibility.
     */
    private void setBgAni(boolean isOpen) {
        if (isOpen) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

    /**
     * Wires every interaction. Each control that changes the query resets currentPage and
     * totalPage to 1 and calls getSearchData(true), except scroll-end load-more, which calls
     * getSearchData(false).
     */
    @Override
    protected void setListener() {
        //add listener
        switchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode flag and its icon. switchGoodsList then swaps the layout manager
                // and the adapter without reloading, because both adapters share showData.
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
        noNetWorkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries from page 1 when the no-network view is tapped.
                currentPage = totalPage = 1;
                getSearchData(true);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the sort popup fades the overlay out and turns its arrow back down.
                setBgAni(false);
                imavIsHave.setImageResource(R.drawable.list_icon_down);
            }
        });
        pwShaixuan.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivShaixuan.setImageResource(R.drawable.list_icon_down);
                setBgAni(false);
                // A dismiss after reset runs one search from page 1 with the cleared fields.
                // Clearing isReset first keeps later dismisses from searching again.
                if (isReset) {
                    isReset = false;
                    currentPage = totalPage = 1;
                    canDownLoadMore = false;
                    getSearchData(true);
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1. onFinish stops the refresh indicator.
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                getSearchData(true);
            }
        });
        rvGoodsList.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                //滚到底部，判断是否可以加载更多
                if (canDownLoadMore && !onGettingData) {
                    getSearchData(false);
                }
            }
        });
        rvGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = rvGoodsList.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    // In the grid, the first visible position of the first column is tracked, so
                    // switchGoodsList can restore roughly the same spot.
                    scrollPos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0];
                } else if (lm instanceof LinearLayoutManager) {
                    scrollPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                }
            }
        });
        rlHaveGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before showing the sort popup, the checkmark arrow is placed on whichever of 综合
                // (DEFAULT) or 最新 (NEW_DESC) is active, and hidden on both for any other sort.
                if (popupWindow != null && !popupWindow.isShowing()) {//判定弹出框是否存在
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
                        imavIsHave.setImageResource(R.drawable.list_icon_up);
                        zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                        zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.GONE);
                    }
                    popupWindow.showAsDropDown(rlHaveGoods);//添加位置，位于rlHaveGoods下
                    setBgAni(true);
                }
            }
        });
        rlPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price tab toggles between two states: PRICE_DESC becomes PRICE_ASC, and any
                // other sort becomes PRICE_DESC. The first tap therefore sorts from high to low,
                // and the next from low to high.
                currentPage = 1;
                switch (sortRule) {
                    case PRICE_DESC:
                        sortRule = PriceOrSaleSort.PRICE_ASC;
                        break;
                    case PRICE_ASC:
                    case DEFAULT:
                    case SALE_ASC:
                    case NEW_DESC:
                    case NEW_ASC:
                    case SALE_DESC:
                        sortRule = PriceOrSaleSort.PRICE_DESC;
                        break;
                }
                currentPage = totalPage = 1;
                canDownLoadMore = false;
                updateSortIcon();//进行显示及排序逻辑，
                getSearchData(true);
            }
        });
        rlSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sales tab while it is already SALE_DESC only refreshes the icons
                // without a new search. Any other sort switches to SALE_DESC and reloads.
                if (PriceOrSaleSort.SALE_DESC == sortRule) {
                    updateSortIcon();
                } else {
                    switch (sortRule) {
                        case PRICE_DESC:
                        case PRICE_ASC:
                        case DEFAULT:
                        case SALE_ASC:
                        case NEW_DESC:
                        case NEW_ASC:
                            sortRule = PriceOrSaleSort.SALE_DESC;
                            break;
                    }
                    currentPage = totalPage = 1;
                    canDownLoadMore = false;
                    updateSortIcon();//進行显示及排序逻辑，
                    getSearchData(true);
                }
            }
        });
        showObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay must be visible before its alpha rises from 0, and it goes GONE only
                // after the fade-out ends, so it never blocks touches while hidden.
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
                // The filter popup opens only once filter groups have loaded; otherwise a toast
                // reports that there is no filter data. Opening it highlights the 筛选 tab and
                // un-highlights the others, and tapping while it is open dismisses it.
                if (filterData != null && filterData.size() >= 1) {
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
                } else {
                    ToastAlone.show(null, "没有筛选数据");

                }

            }
        });
    }

    /**
     * Syncs the icons and the tab colours to sortRule. imavPrice shows the direction for the price
     * sorts and the neutral icon for all others, and the active tab's text turns pink. DEFAULT and
     * NEW_DESC both highlight tvZonghe.
     */
    private void updateSortIcon() {
        switch (sortRule) {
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
            case DEFAULT:
                setNewPriceAndSaleIcon(R.drawable.list_icon_down, R.drawable.ic_goods_no_sort);
                setNewPriceAndSaleTextColor(tvZonghe, true);
                setNewPriceAndSaleTextColor(tvJiage, false);
                setNewPriceAndSaleTextColor(tvXiaoliang, false);
                setNewPriceAndSaleTextColor(tvShaixuan, false);
                break;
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
     * The first resource goes to the sort-popup arrow imavIsHave, the second to the price tab's
     * direction icon.
     */
    private void setNewPriceAndSaleIcon(int i, int j) {
        imavIsHave.setImageResource(i);
        imavPrice.setImageResource(j);
    }

    /**
     * true paints the text in the pink highlight colour, false in black_3.
     */
    private void setNewPriceAndSaleTextColor(TextView tv, boolean boo) {
        if (boo) {
            tv.setTextColor(getResources().getColor(R.color.v_2_0_pink));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black_3));
        }
    }


    private PopupWindow popupWindow;
    /**
     * The sort sent with every search. It starts at DEFAULT, the 综合 order.
     */
    protected PriceOrSaleSort sortRule = PriceOrSaleSort.DEFAULT;
    /**
     * The two entries of the sort popup. rlHaveGoods toggles their checkmark arrows before showing
     * it.
     */
    private View zonghe, zuixin;

    /**
     * 显示搜索详情页的排序栏
     */
    private void initPopView() {
        // Builds the two-entry sort popup: 综合 sets DEFAULT and 最新 sets NEW_DESC. Each entry
        // relabels the sort tab, resets paging, refreshes the icons, searches from page 1 and
        // closes the popup.
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        zonghe = LayoutInflater.from(mActivity).inflate(R.layout.lv_item_filter_level2, null);
        TextView tvLevel2 = (TextView) zonghe.findViewById(R.id.tvLevel2);
        View point = zonghe.findViewById(R.id.filte_point);
        tvLevel2.setText("综合");//默认显示综合，
        point.setVisibility(View.GONE);
        zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_the_new.setText("综合");
                sortRule = PriceOrSaleSort.DEFAULT;
                zonghe.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                currentPage = totalPage = 1;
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
        zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_the_new.setText("最新");
                sortRule = PriceOrSaleSort.NEW_DESC;
                zuixin.findViewById(R.id.tiv_filter_arrow).setVisibility(View.VISIBLE);
                currentPage = totalPage = 1;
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
        popupWindow = new PopupWindow(ll, W_PX, MeasureUtil.dip2px(mActivity, 81), true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * A new layout manager is installed on every switch: linear for the list, two vertical columns
     * for the grid. Both adapters share showData, so no reload is needed, and the saved scrollPos
     * restores the first visible item.
     */
    private void switchGoodsList(boolean isList) {
        if (isList) {
            rvGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
            rvGoodsList.setAdapter(listAdapter);
        } else {
            MyStaggeredGridLayoutManager myStaggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rvGoodsList.setLayoutManager(myStaggeredGridLayoutManager);
            rvGoodsList.setAdapter(gridAdapter);
        }
        rvGoodsList.scrollToPosition(scrollPos);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests started with this activity, so their callbacks don't run
        // after the views are gone.
        NetRequest.getInstance().cancelRequests(mActivity);
    }

    /**
     * Empties every request field except brand_id, which returns to the intent's brand, and clears
     * all selected id lists. The name lists and header strings are cleared by the reset button
     * itself.
     */
    private void resetParam() {//重置筛选条件
        straightdown = "";
        full_cut = "";
        end_price = "";
        start_price = "";
        stock = "";
        country_id = "";
        cat_id = "";
        brand_id = getIntent().getStringExtra("brand_id");
        filId.clear();
        brandId.clear();
        categoryId.clear();
        countryId.clear();
    }
    /**
     * Request flags set by confirm: "1" when the matching product-type key is selected, ""
     * otherwise. They are null until the first confirm or reset.
     */
    private String stock;
    private String full_cut;
    private String straightdown;
    /**
     * Joined names of the selected chips, shown in each group header. An empty string means
     * nothing is selected, and the header then shows 全部.
     */
    private String category = "";
    private String country = "";
    private String filters = "";
    private String brands = "";
    /**
     * The category ids sent with the search. onCreate seeds this from the category_id extra, and
     * confirm or reset overwrite it.
     */
    private String cat_id;

    /**
     * Shows the activity banner above the list while the stored activity has not yet ended. It
     * reads the activity JSON saved under the "activity" key, sizes the banner to a third of the
     * screen width and wires its close and tap actions. The from parameter is not read here.
     */
    private void setActivityData(String from, boolean visible) {
        String activity_json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");
        ArrayList<ActivityBean> activityBean = ParseUtils.INSTANCE.getActivityBean(activity_json);
        ActivityBean item1 = null;
        if (activityBean != null && activityBean.size() > 0) {
            // After this loop item1 holds the last entry, or stays null when there is no stored
            // list.
            for (int i = 0; i < activityBean.size(); i++) {
                item1 = activityBean.get(i);

            }
        }
        long currenTime = System.currentTimeMillis();
        long end_time = -1;
        // A missing, non-numeric or null end time, including a null item1, is caught and leaves
        // end_time at -1, so the banner is not shown.
        try {
            end_time = Long.parseLong(item1.getAd_end_time());
        } catch (Exception e) {
        }
        // The end time is in seconds, so it is multiplied by 1000 before it is compared with the
        // current time in milliseconds.
        if (item1 != null && currenTime < end_time * 1000) {
            if (!isShowbanner) {
                // While the banner shows and has not been closed, the filter popup shrinks to half
                // of the screen height, for example 960 px when H_PX is 1920.
                pwShaixuan.setHeight(H_PX * 1 / 2);
            }
            activity_layout.getLayoutParams().width = W_PX;
            // The banner is as wide as the screen and a third as tall, for example 1080 × 360 px.
            activity_layout.getLayoutParams().height = W_PX * 1 / 3;
            ImageView im = (ImageView) activity_layout.findViewById(R.id.activity_im);
            ImageView im_close = (ImageView) activity_layout.findViewById(R.id.activity_close);
            im.setVisibility(View.VISIBLE);
            if (visible) {
                im_close.setVisibility(View.VISIBLE);
            }
            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the banner hides it and gives the filter popup its full height back:
                    // 7/10 or 3/4 of the screen, as in initPwShaixuan. isShowbanner keeps later
                    // calls from shrinking the popup again.
                    isShowbanner = true;
                    if (CommonUtils.isMeizu()) {
                        pwShaixuan.setHeight(H_PX * 7 / 10);
                    } else {
                        pwShaixuan.setHeight(H_PX * 3 / 4);
                    }
                    activity_layout.setVisibility(View.GONE);
                }
            });
            GlideUtil.setHotBrandPic(this, im, item1.getAd_pic_400());
            final ActivityBean finalItem = item1;
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the banner hands the chosen activity entry to
                    // GeneralRulesUtils.click.
                    GeneralRulesUtils.click(CommonGoodsOneScreeningListActivity.this, finalItem);
                }
            });
        }
    }

}
