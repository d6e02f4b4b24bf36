/*
 * Binds a country page's home feed into a RecyclerView, where each ModuleBean is either a section
 * module (carousel, category grid, good-thing list, hot recommendation, hot events, hot photo
 * shows, guess-you-like header) or a single product card. getDefItemViewType maps the module_type
 * string to a view type, onCreateDefViewHolder inflates the matching layout and sizes it from the
 * screen width W_PX scaled against a 750-unit design width, and convert dispatches to one convertX
 * method per type. Section rows are stretched across every column of a StaggeredGridLayoutManager,
 * while product cards fill single columns. Several sections store a string built from their data
 * in a view tag, so their child views are rebuilt only when that data changes. The carousel pager
 * field is shared with update(), which the shared TimerObservable calls after addTimerObserver to
 * advance the carousel, until removeTimerObserver is called.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.index.ModuleBean;
import com.dravador.android.app.bean.index.ModuleShowBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.CountryGoodThingsActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.TwenSixUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.CustomIndicator;
import com.dravador.android.app.view.LoopViewPager;
import com.dravador.android.app.view.OverSeaHotRecommendLay;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Passes R.layout.oversea_product_item to BaseQuickAdapter as the default layout, which product
 * cards use, and implements TimerObserver so the shared timer can drive the carousel.
 */
public class CountryUnlessBondedAdapter extends BaseQuickAdapter<ModuleBean> implements TimerObserver {
    /**
     * View type ids returned by getDefItemViewType and switched on in convert and
     * onCreateDefViewHolder; each value must stay distinct, and PRODUCT_type also serves as the
     * fallback for unknown module types.
     */
    private final int LUOBO_type = 0;
    private final int CATEGORY_type = 1;
    private final int HOTRECOMMEND_type = 2;
    private final int HOTACTIVITY_type = 3;
    private final int GUESSLIKE_type = 4;
    private final int HOTSHOW_PHOTO_type = 5;
    private final int PRODUCT_type = 6;
    private final int GOOD_THING_type = 7;
    /**
     * Fragment handed to Glide.with, so image loads follow this fragment's lifecycle; it is also
     * passed to the carousel adapter.
     */
    private Fragment fragment;
    /**
     * Screen width in pixels supplied by the caller; every size in this adapter scales a design
     * value by W_PX / 750, or by W_PX / 690 for the good-thing header image.
     */
    private int W_PX;
    private int LEFT_RIGHT_MATRGIN;
    private String country_name, country_id;
    private String is_oversea;
    /**
     * Analytics event id and the event label prefix used by every click handler; the handlers skip
     * logging when either one is empty.
     */
    private String click_id;
    private String click_name;

    public CountryUnlessBondedAdapter(Context context, ArrayList<ModuleBean> data,
                                      int w_px, String country_name, String country_id, Fragment fragment, String is_oversea) {
        super(context, R.layout.oversea_product_item, data);
        this.fragment = fragment;
        W_PX = w_px;
        // Horizontal margin for section headers: 30 design units scaled to the screen with integer
        // division, e.g. W_PX 1080 gives 32400 / 750 = 43 px.
        LEFT_RIGHT_MATRGIN = W_PX * 30 / 750;
        this.country_name = country_name;
        this.country_id = country_id;
        this.is_oversea = is_oversea;
        // click_id is derived from the country id through TwenSixUtil; click_name appends a fixed
        // page suffix to the country name, and the carousel's label appends a further suffix to
        // click_name.
        click_id = TwenSixUtil.judgeCountryClickId(country_id);
        click_name = country_name + "国家馆页";
        // One carousel adapter is created per adapter instance and reused by every bind of the
        // carousel row, which only swaps its data.
        topAdAdapter = new TuijianIndexAdapter(context, fragment, click_id, click_name + "-头部轮播");
    }

    /**
     * Assigns the caller's list to mData without copying it and redraws every row, so later binds
     * read the caller's list directly.
     */
    public void setData(ArrayList<ModuleBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Chooses the row layout from module_type; any unmatched string falls back to PRODUCT_type. A
     * switch on a String requires module_type to be non-null, otherwise it throws
     * NullPointerException.
     */
    @Override
    protected int getDefItemViewType(int position) {
        ModuleBean b = mData.get(position);
        int type = PRODUCT_type;
        switch (b.module_type) {
            case "carousel_figure_module":
                type = LUOBO_type;
                break;
            case "oversea_category_module":
                type = CATEGORY_type;
                break;
            case "good_things_module":
                type = GOOD_THING_type;
                break;
            case "hot_recommended_module":
                type = HOTRECOMMEND_type;
                break;
            case "hot_event_module":
                type = HOTACTIVITY_type;
                break;
            case "hot_show_module":
                type = HOTSHOW_PHOTO_type;
                break;
            case "may_like_module":
                type = GUESSLIKE_type;
                break;
            default:
                type = PRODUCT_type;
                break;
        }
        return type;
    }

    /**
     * Every section type is made full-span when the list uses a StaggeredGridLayoutManager, so
     * sections take the full width while products flow in columns; under other layout managers the
     * span step is skipped. The type-specific binder then fills the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, final ModuleBean item) {
        switch (helper.getItemViewType()) {
            case LUOBO_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertLuoBo(helper, item);
                break;
            case CATEGORY_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertCategory(helper, item);
                break;
            case GUESSLIKE_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertGussLike(helper, item);
                break;
            case HOTSHOW_PHOTO_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertHotShow(helper, item);
                break;
            case HOTACTIVITY_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertHotActivity(helper, item);
                break;
            case HOTRECOMMEND_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);

                }
                convertHotRecommend(helper, item);
                break;
            case GOOD_THING_type:
                if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                    params.setFullSpan(true);
                }
                convertGoodThing(helper, item);
                break;
            // Product cards keep their single-column span; this branch also handles any unknown
            // view type.
            case PRODUCT_type:
            default:
                convertProduct(helper, item);
                break;

        }
    }

    /**
     * Builds the holder for a view type and applies width-dependent sizes once at creation, so
     * binds only fill content.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder sv;
        switch (viewType) {
            case LUOBO_type:
                sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.view_top_viewpager, parent));
                RelativeLayout.LayoutParams luobolp = (RelativeLayout.LayoutParams) sv.getView(R.id.vpIndexTop).getLayoutParams();
                if (luobolp != null) {
                    // Carousel height is 380 design units, e.g. W_PX 1080 gives 1080 / 750 * 380 =
                    // 547.2, truncated to 547 px.
                    luobolp.height = (int) (W_PX / 750f * 380);
                }
                break;
            case CATEGORY_type:
                // Only the category header is inset by the side margin; the grid rows under it are
                // built full width in convertCategory.
                BaseViewHolder category = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_item_category, parent));
                ((LinearLayout.LayoutParams) category.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                sv = category;
                break;
            case HOTRECOMMEND_type:
                BaseViewHolder hotTecommend = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_item_hot_recommend, parent));
                ((LinearLayout.LayoutParams) hotTecommend.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                sv = hotTecommend;
                break;
            case HOTACTIVITY_type:
                // Both the header and the event list container are inset by the side margin, and
                // the list sits 15 dp below the header.
                BaseViewHolder hotActivity = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_item_hot_activity, parent));
                ((LinearLayout.LayoutParams) hotActivity.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                ((LinearLayout.LayoutParams) hotActivity.getView(R.id.ll_hot_activity).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, MeasureUtil.dip2px(15), LEFT_RIGHT_MATRGIN, 0);
                sv = hotActivity;
                break;
            case HOTSHOW_PHOTO_type:
                BaseViewHolder hot_photo = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_item_hot_photo, parent));
                ((LinearLayout.LayoutParams) hot_photo.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                sv = hot_photo;
                break;
            case GUESSLIKE_type:
                BaseViewHolder gussLike = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_guss_like, parent));
                ((LinearLayout.LayoutParams) gussLike.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                sv = gussLike;
                break;
            case GOOD_THING_type:
                // The good-thing header and its list container share the same side margins.
                BaseViewHolder goodThing = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.oversea_item_good_thing, parent));
                ((LinearLayout.LayoutParams) goodThing.getView(R.id.top).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                ((LinearLayout.LayoutParams) goodThing.getView(R.id.ll_category).getLayoutParams()).setMargins(LEFT_RIGHT_MATRGIN, 0, LEFT_RIGHT_MATRGIN, 0);
                sv = goodThing;
                break;
            case PRODUCT_type:
            default:
                // Products use the default layout from the constructor; the picture area is half
                // of 660 design units tall, e.g. W_PX 1080 gives 1.44 * 660 / 2 = 475.2, so 475
                // px.
                sv = super.onCreateDefViewHolder(parent, viewType);
                LinearLayout.LayoutParams picLp = (LinearLayout.LayoutParams) sv.getView(R.id.rl_pic).getLayoutParams();
                if (picLp != null) {
                    picLp.height = (int) (W_PX / 750f * 660 / 2);
                }
                break;
        }
        return sv;
    }

    /**
     * Only the header title and icon are bound for this type; no list content is filled here.
     */
    private void convertGussLike(BaseViewHolder helper, ModuleBean item) {
        ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
        helper.setImageUrl(R.id.iv_icon, item.module_icon);
    }

    /**
     * Shows the hot photo section only when it has at least one entry, and otherwise hides its
     * root view.
     */
    private void convertHotShow(BaseViewHolder helper, ModuleBean item) {
        if (item.data != null && item.data.list != null && item.data.list.size() > 0) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
            helper.setImageUrl(R.id.iv_icon, item.module_icon);
            // TwenSixUtil.moreAction wires the header's more link from the module.
            TwenSixUtil.moreAction(item, helper.getView(R.id.top).findViewById(R.id.tv_more), mContext);
            // The tag lives on the container view, so it travels with recycled holders; comparing
            // it against a string built from the current list tells whether this holder already
            // displays these entries.
            String tag = (String) helper.getView(R.id.ll_globle_content).getTag();
            String s = TwenSixUtil.getOverseaShowPhotoStr(item.data.list);
            // Rebuild the content only when the data differs from what is already shown
            if (TextUtils.isEmpty(tag) || !tag.equals(s)) {
                // The tag is set before the delayed rebuild starts, so a second bind with the same
                // data during the 400 ms delay does not schedule another rebuild.
                helper.getView(R.id.ll_globle_content).setTag(s);
                getItemHotShowView(item.data.list, (ViewGroup) helper.getView(R.id.ll_globle_content));
            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    private void convertHotActivity(BaseViewHolder helper, ModuleBean item) {
        // Hidden when the event list is empty; otherwise the header is bound and the banners are
        // rebuilt only when the ad fingerprint changes.
        if (item.data != null && item.data.list != null && item.data.list.size() > 0) {

            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
            helper.setImageUrl(R.id.iv_icon, item.module_icon);
            helper.setVisible(R.id.lll_root, true);
            String cache = TwenSixUtil.getADDataTag(item.data.list);
            String tag = (String) helper.getView(R.id.ll_hot_activity).getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(cache)) {
                helper.getView(R.id.ll_hot_activity).setTag(cache);
                ((ViewGroup) helper.getView(R.id.ll_hot_activity)).removeAllViews();
                // Each event adds a full-width banner 350 design units tall (504 px at W_PX 1080),
                // followed by a 5 dp white spacer, so the list also ends with a spacer.
                for (int i = 0; i < item.data.list.size(); i++) {
                    final ModuleShowBean mb = item.data.list.get(i);
                    View view = View.inflate(mContext, R.layout.top_lunbo_item_view, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_lunbo_pic);
                    TextView name = (TextView) view.findViewById(R.id.tv_tt_name);
                    TextView desc = (TextView) view.findViewById(R.id.tv_tt_people_count);
                    name.setText(mb.ad_word);
                    desc.setText(mb.ad_introduction);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, W_PX * 350 / 750);
                    ((ViewGroup) helper.getView(R.id.ll_hot_activity)).addView(view, lp);
                    // The listener captures this entry's mb and passes it, with the hot-event
                    // label suffix, to DynamicIndexEventUtil.click.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DynamicIndexEventUtil.click(mContext, mb, click_id, click_name + "-热门活动");

                        }
                    });
                    // The picture URL is rewritten by ImageShowUtil.replace before Glide loads it
                    // through GlideUtil's builder into the banner.
                    GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(mb.ad_pic)), 500).into(imageView);
                    View line = new View(mContext);
                    line.setBackgroundResource(android.R.color.white);
                    ((ViewGroup) helper.getView(R.id.ll_hot_activity)).addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(5)));

                }
            }

        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Requires at least five recommended products (size > 4); with four or fewer, the whole
     * section is hidden. OverSeaHotRecommendLay receives the ad list, the product list, the width
     * and the analytics ids, and lays them out itself.
     */
    private void convertHotRecommend(BaseViewHolder helper, ModuleBean item) {
        if (item.data != null && item.data.product_list != null && item.data.product_list.size() > 4) {
            helper.setVisible(R.id.lll_root, true);
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
            helper.setImageUrl(R.id.iv_icon, item.module_icon);
            ((OverSeaHotRecommendLay) helper.getView(R.id.osc_over)).setData(item.data.list, item.data.product_list, W_PX, click_id, click_name);
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    private void convertCategory(BaseViewHolder helper, final ModuleBean item) {
        // Hidden when the category list is empty; otherwise the header is bound and the grid is
        // rebuilt only when the category fingerprint changes.
        if (item.data != null && item.data.list != null && item.data.list.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
            helper.setImageUrl(R.id.iv_icon, item.module_icon);
            helper.setVisible(R.id.lll_root, true);
            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_category);
            String cache = TwenSixUtil.getCategoryTag(item.data.list);
            String tag = (String) content.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(cache)) {
                content.setTag(cache);
                content.removeAllViews();
                // Lay the categories out in rows of three, separated by thin dividers
                int size = item.data.list.size();
                int line;
                // Row count is a ceiling division by three, e.g. 7 categories give re = 1 and line
                // = 3 rows holding 3, 3 and 1 items.
                int re = size % 3;
                if (re > 0) {
                    line = size / 3 + 1;
                } else {
                    line = size / 3;
                }
                // Each cell is a third of the screen wide and 200 design units tall (360 x 288 px
                // at W_PX 1080); vertical dividers are 0.5 dp wide at cell height, and horizontal
                // ones are 0.5 dp tall across the width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W_PX / 3, W_PX * 200 / 750);
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(MeasureUtil.dip2px(0.5f), W_PX * 200 / 750);
                LinearLayout.LayoutParams lineLpW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(0.5f));
                for (int i = 0; i < line; i++) {
                    LinearLayout ll = new LinearLayout(mContext);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    int lineSize = 3;
                    if (re > 0 && i == line - 1) {
                        lineSize = re;
                    }
                    for (int j = 0; j < lineSize; j++) {
                        // x is the flat index into the category list for row i and column j; the
                        // click handler reads the entry through it when tapped, so it sees the
                        // list as it is at click time.
                        final int x = i * 3 + j;
                        ImageView iv = new ImageView(mContext);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(lp);
                        GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(item.data.list.get(x).category_pic_link)), 400).into(iv);
                        ll.addView(iv);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModuleShowBean mb = item.data.list.get(x);
                                // Logging is skipped when either id is empty, but the screening
                                // list always opens with the category id, name, country id, the
                                // oversea flag and a fixed "3" argument.
                                if (!TextUtils.isEmpty(click_id) && !TextUtils.isEmpty(click_name)) {
                                    StringBuilder sb = new StringBuilder(click_name);
                                    sb.append("-点击分类“");
                                    sb.append(mb.category_name).append("”");
                                    MobclickAgent.onEvent(mContext, click_id, ImmutableMap.of("click_num", sb.toString()));
                                }
                                CommonGoodsTwoScreeningListActivity.start(mContext, mb.category_id, mb.category_name, mb.country_id, is_oversea, "3");

                            }
                        });
                        // A vertical divider follows every cell except the last one of a full row;
                        // a short final row keeps a divider after its last cell, e.g. 7 items give
                        // cell|cell|cell, cell|cell|cell, then cell|.
                        if (lineSize != 3 || j != lineSize - 1) {
                            View v = new View(mContext);
                            v.setBackgroundResource(R.color.l_3_bg_color);
                            ll.addView(v, lineLp);
                        }

                    }
                    content.addView(ll);
                    // Horizontal dividers go between rows only, never after the last row.
                    if (i != line - 1) {
                        View v = new View(mContext);
                        v.setBackgroundResource(R.color.l_3_bg_color);
                        content.addView(v, lineLpW);
                    }
                }

            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * Fills a product card, and does nothing when productBean is null.
     */
    private void convertProduct(BaseViewHolder helper, ModuleBean item) {
        if (item.productBean != null) {
            final TwenSixProductBean product = item.productBean;
            GlideUtil.setHotBrandPic(fragment, ((ImageView) helper.getView(R.id._iv_big_pic)), product.image_url_400);
            helper.setText(R.id.tv_product_one, product.brand_name);
            String name = product.short_title;
            // Falls back to the full name when short_title is empty or null.
            if (TextUtils.isEmpty(name)) {
                name = product.name;
            }
            helper.setText(R.id.tv_product_two, name);
            helper.setText(R.id.tv_product_three, "￥" + product.store_price);
            // The out-of-stock marker shows only when is_nostock is exactly "1".
            helper.setVisible(R.id.iv_is_nostock, "1".equals(product.is_nostock));
            // VUtils.setListActivity fills the activity badge row and its three icon slots from
            // product_icon_new.
            VUtils.setListActivity(mContext, product.product_icon_new, (LinearLayout) helper.getView(R.id.ll_activity_lay),
                    (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
            helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label joins the page label, a click marker, the product name and
                    // the product id; the product detail screen then opens with the product_id
                    // extra whether or not logging ran.
                    if (!TextUtils.isEmpty(click_id) && !TextUtils.isEmpty(click_name)) {
                        StringBuilder sb = new StringBuilder(click_name);
                        sb.append("-点击商品“");
                        sb.append(product.name).append(product.product_id);
                        MobclickAgent.onEvent(mContext, click_id, ImmutableMap.of("click_num", sb.toString()));
                    }
                    mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", product.product_id));

                }
            });
        }
    }

    private void convertGoodThing(BaseViewHolder helper, final ModuleBean item) {
        // Hidden when the list is empty; otherwise the header and more link are bound, and the
        // list is rebuilt under the same fingerprint rule as the other sections.
        if (item.data != null && item.data.list != null && item.data.list.size() > 0) {
            ((TextView) helper.getView(R.id.top).findViewById(R.id.tv_name)).setText(item.module_name);
            helper.setImageUrl(R.id.iv_icon, item.module_icon);
            helper.setVisible(R.id.lll_root, true);
            ModuleShowBean more = item.more;
            // The more link is shown only when the module's more entry exists and is_show is true;
            // it logs a fixed label and opens the country's good-thing list with country_id.
            if (more != null && more.is_show) {
                helper.getView(R.id.top).findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                helper.getView(R.id.top).findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(click_id) && !TextUtils.isEmpty(click_name)) {
                            MobclickAgent.onEvent(mContext, click_id, ImmutableMap.of("click_num", click_name + "-好物推荐-点击更多"));
                        }
                        CountryGoodThingsActivity.actionStart(mContext, country_id);
                    }
                });
            } else {
                helper.getView(R.id.top).findViewById(R.id.tv_more).setVisibility(View.GONE);
            }
            LinearLayout content = (LinearLayout) helper.getView(R.id.ll_category);
            String cache = TwenSixUtil.getGoodThingTag(item.data.list);
            String tag = (String) content.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(cache)) {
                content.setTag(cache);
                content.removeAllViews();
                for (int i = 0; i < item.data.list.size(); i++) {
                    final int x = i;
                    final ModuleShowBean msb = item.data.list.get(i);
                    View v;
                    ImageView iv;
                    // The first entry uses the large header layout, the rest the compact one
                    if (i == 0) {
                        v = View.inflate(mContext, R.layout.oversea_good_thing_item_top, null);
                        iv = (ImageView) v.findViewById(R.id.pic);
                        GlideUtil.setHotBrandPic(fragment, iv, msb.phone_head_pic);
                    } else {
                        v = View.inflate(mContext, R.layout.oversea_good_thing_item_other, null);
                        iv = (ImageView) v.findViewById(R.id.pic);
                        GlideUtil.setHotBrandPic(fragment, iv, msb.phone_small_pic);
                    }
                    TextView title = (TextView) v.findViewById(R.id.title);
                    TextView con = (TextView) v.findViewById(R.id.content);
                    ImageView view = (ImageView) v.findViewById(R.id.iv_love);
                    TextView tvLikeNum = (TextView) v.findViewById(R.id.tv_love_num);
                    ImageView view1 = (ImageView) v.findViewById(R.id.iv_talk);
                    TextView tvTalkNum = (TextView) v.findViewById(R.id.tv_talk_num);
                    View line = v.findViewById(R.id.line);
                    title.setText(msb.title);
                    con.setText(msb.introduction);
                    tvLikeNum.setText(msb.like_num);
                    tvTalkNum.setText(msb.comment_num);
                    // The header image keeps a 690:340 ratio to screen width (532 px at W_PX
                    // 1080), while the others become 150-unit squares (216 px).
                    if (i == 0) {
                        iv.getLayoutParams().height = (int) (W_PX * 340f / 690);
                    } else {
                        iv.getLayoutParams().height = (int) (W_PX * 150f / 750);
                        iv.getLayoutParams().width = (int) (W_PX * 150f / 750);
                    }
                    // The divider line under the last entry is made invisible, so it still takes
                    // up its space.
                    if (i == item.data.list.size() - 1) {
                        line.setVisibility(View.INVISIBLE);
                    }
                    content.addView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(click_id) && !TextUtils.isEmpty(click_name)) {
                                StringBuilder sb = new StringBuilder(click_name);
                                // The label includes the 1-based position x + 1, so the first
                                // entry logs position 1, followed by the raider id used to open
                                // the detail screen.
                                sb.append("-好物推荐").append(msb.title).append("编号").append(msb.raider_id).append("-位置").append(x + 1).append("点击次数");
                                MobclickAgent.onEvent(mContext, click_id, ImmutableMap.of("click_num", sb.toString()));
                            }
                            GoodThingDetailActivity.actionStart(mContext, msb.raider_id, msb.title, country_id);
                        }
                    });
                }
            }
        } else {
            helper.setVisible(R.id.lll_root, false);
        }
    }

    /**
     * The carousel adapter and pager are shared between convertLuoBo and update(); topViewPager
     * points at the most recently bound carousel pager, or is null when the last carousel bind had
     * no data.
     */
    private TuijianIndexAdapter topAdAdapter;
    private LoopViewPager topViewPager;

    private void convertLuoBo(BaseViewHolder helper, final ModuleBean item) {
        if (item.data != null && item.data.list != null && item.data.list.size() > 0) {
            topViewPager = (LoopViewPager) helper.getView(R.id.vpIndexTop);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
            lp1.height = (int) (W_PX / 750f * 380);
            // The current page listener is kept in the pager's tag under R.id.vpIndexTop; removing
            // the old one first stops rebinds from stacking listeners that would each update the
            // indicator.
            ViewPager.OnPageChangeListener oldListener = (ViewPager.OnPageChangeListener) topViewPager.getTag(R.id.vpIndexTop);
            if (oldListener != null) {
                topViewPager.removeOnPageChangeListener(oldListener);
            }
            ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the pager position to an indicator dot by shifting back one and
                    // wrapping by the list size, e.g. with 3 entries, position 1 selects dot 0 and
                    // position 4 selects dot 0 again.
                    if (item.data.list.size() > 0) {
                        ((CustomIndicator) helper.getView(R.id.indicator)).setCurrentPosition((position - 1) % (item.data.list.size()));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            topViewPager.setTag(R.id.vpIndexTop, pageListener);
            topViewPager.addOnPageChangeListener(pageListener);
            // The shared adapter receives the new list before it is attached to this pager.
            topAdAdapter.setData(item.data.list);
            ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.data.list.size());
            // The indicator is shown only with two or more entries; a single banner hides it.
            if (item.data.list.size() > 1) {
                ((CustomIndicator) helper.getView(R.id.indicator)).setCheckPointDrawableRes(R.drawable.event_indicator_selector);
                ((CustomIndicator) helper.getView(R.id.indicator)).setCount(item.data.list.size());
                helper.setVisible(R.id.indicator, true);
            } else {
                helper.setVisible(R.id.indicator, false);
            }
            // The offscreen limit equals the adapter's page count, so every page is kept alive
            // once created.
            topViewPager.setOffscreenPageLimit(topAdAdapter.getCount());
            topViewPager.setAdapter(topAdAdapter);
        } else {
            // Without data, the pager is cleared so update() stops moving it, and its height is
            // set to 1 px so the row takes almost no space.
            topViewPager = null;
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) helper.getView(R.id.vpIndexTop).getLayoutParams();
            lp1.height = 1;
        }
    }

    /**
     * Rebuilds the hot photo list 400 ms later through a new Handler bound to the calling thread's
     * Looper, so it must be called from a thread that has one, such as the main thread. The
     * container is cleared inside the posted task, so the last task to run decides what is shown,
     * and each entry's view is added before its fields are filled.
     */
    private void getItemHotShowView(final ArrayList<ModuleShowBean> event_product, final ViewGroup v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.removeAllViews();
                for (final ModuleShowBean pb : event_product) {
                    View produtView = View.inflate(mContext, R.layout.oversea_item_hot_show_item, null);
                    ImageView pic = (ImageView) produtView.findViewById(R.id.netImavPic);
                    TextView desc = (TextView) produtView.findViewById(R.id.name);
                    RelativeLayout layout = (RelativeLayout) produtView.findViewById(R.id.rl_zan);
                    final ImageView loveIcon = (ImageView) produtView.findViewById(R.id.iv_show_order_persion_zan_icon);
                    final TextView loveNum = (TextView) produtView.findViewById(R.id.tv_zan);
                    final TextView persionName = (TextView) produtView.findViewById(R.id.iv_persion_name);
                    ImageView avt = (ImageView) produtView.findViewById(R.id.iv_persion);
                    v.addView(produtView);
                    loveIcon.setSelected("1".equals(pb.is_zan));
                    // A missing or non-numeric zan_num is logged and treated as 0, which shows the
                    // plain like label instead of a count.
                    int zan_num = 0;
                    try {
                        zan_num = Integer.parseInt(pb.zan_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (zan_num > 0) {
                        loveNum.setText(pb.zan_num);
                    } else {
                        loveNum.setText("赞");
                    }
                    GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(pb.show_image)), 200).into(pic);
                    if (!TextUtils.isEmpty(pb.content)) {
                        // The one-argument URLDecoder.decode decodes the content with the platform
                        // default charset.
                        desc.setText(URLDecoder.decode(pb.content));
                    }
                    // Avatar, nickname and the avatar tap that opens the user's show list are set
                    // only when user_info is present.
                    if (pb.user_info != null) {
                        GlideUtil.initBuilder(Glide.with(fragment).load(ImageShowUtil.replace(pb.user_info.avatar)), 200).into(avt);
                        persionName.setText(pb.user_info.nick_name);
                        avt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class).putExtra("user_info_id", pb.user_info.uid));
                            }
                        });
                    }
                    produtView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the event log and the opening of the photo detail screen happen
                            // only when click_id and click_name are non-empty.
                            if (!TextUtils.isEmpty(click_id) && !TextUtils.isEmpty(click_name)) {
                                StringBuilder sb = new StringBuilder(click_name);
                                sb.append("-点击热门晒图");
                                sb.append(pb.show_id);
                                MobclickAgent.onEvent(mContext, click_id, ImmutableMap.of("click_num", sb.toString()));
                                ShowPhotoDetailActivityNew.actionStart(mContext, pb.show_id);
                            }
                        }
                    });
                }
            }
        }, 400);


    }

    /**
     * Timer callback: moves the carousel one page forward when a pager is bound and its adapter
     * has more than one page; with one page or no carousel it does nothing.
     */
    @Override
    public void update() {
        if (topViewPager != null && topViewPager.getAdapter() != null && topViewPager.getAdapter().getCount() > 1) {
            int i = topViewPager.getCurrentItem();
            topViewPager.setCurrentItem(i + 1);
        }
    }

    /**
     * Sends the add-like GET request for the show; on success it marks the entry liked, selects
     * the icon, and raises both the stored and displayed count by one, e.g. "4" becomes "5".
     */
    private void addLove(final ImageView iv, final TextView tv, final ModuleShowBean mb) {
        NetRequest.getInstance().get(mContext, NI.Mzone_Show_Action_Add_zan(mb.show_id), new RequestHandler() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(String response) {
                if (iv != null && tv != null) {
                    mb.is_zan = "1";
                    iv.setSelected(true);
                    int i = 0;
                    try {
                        i = Integer.parseInt(mb.zan_num);
                        i++;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String s = String.valueOf(i);
                    mb.zan_num = s;
                    tv.setText(s);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Counterpart of addLove: on success it clears is_zan, deselects the icon and lowers the count
     * by one; when the count reaches 0, the plain like label is shown instead of "0".
     */
    private void cancleLove(final ImageView iv, final TextView tv, final ModuleShowBean mb) {
        NetRequest.getInstance().get(mContext, NI.Mzone_Show_Action_Cancle_zan(mb.show_id), new RequestHandler(false) {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(String response) {
                if (iv != null && tv != null) {
                    mb.is_zan = "0";
                    iv.setSelected(false);
                    int i = 0;
                    try {
                        i = Integer.parseInt(mb.zan_num);
                        i--;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String s = String.valueOf(i);
                    mb.zan_num = s;
                    if (i == 0) {
                        tv.setText("赞");
                    } else {
                        tv.setText(s);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Registers this adapter with the shared TimerObservable, passing 5 and a tag; update() then
     * runs on each tick until removeTimerObserver is called.
     */
    public void addTimerObserver() {
        TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
    }

    /**
     * Unregisters from the shared timer so update() stops moving the carousel; pair it with each
     * addTimerObserver call.
     */
    public void removeTimerObserver() {
        TimerObservable.getInstance().deleteObserver(this);
    }
}
