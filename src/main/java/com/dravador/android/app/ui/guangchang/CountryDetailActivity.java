/*
 * Shows a country tag page as a two-column staggered list. The list has a full-width header with
 * the tag picture, description and follow button, then a full-width tab bar with a sort drop-down
 * and category chips, then photo posts or products loaded page by page. getData fetches the tag
 * detail, convertData turns it into the two header rows, and the first tab's type decides whether
 * getSunData or getProductData fills the rest. The tab bar exists twice: once as a list row bound
 * by the adapter, and once as a copy in label_layout that appears after the list scrolls past the
 * header; setLabel and setLabelData keep the two copies in step. Tab, chip, sort and paging
 * choices live in shared fields that every list request reads, and listRequestSeq lets a list
 * reset drop replies to older requests.
 */
package com.dravador.android.app.ui.guangchang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.ProductBean;
import com.dravador.android.app.bean.fashion.TagBeanNew;
import com.dravador.android.app.bean.fashion.TagDetailBean;
import com.dravador.android.app.bean.fashion.TagDetailProductListBean;
import com.dravador.android.app.bean.fashion.TagDetailSunListBean;
import com.dravador.android.app.bean.fashion.TagDetailTopBean;
import com.dravador.android.app.bean.fashion.TagLabelBean;
import com.dravador.android.app.bean.fashion.TagLabelSortBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.BaseAnimatorListener;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.OverseaSpaceItemDecoration;
import com.dravador.android.app.view.ShowPhotoSpaceItemDecoration;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CountryDetailActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private EmptyView nonetView;
    private BBGZRecyclerView recyclerView;
    /**
     * Tag detail parsed by getData; convertData copies it into the header row, and while it is
     * null setNoNetWorkViewShow keeps the empty view up instead of the list.
     */
    private TagBeanNew tagBean;
    private CountryDetailAdapter adapter;
    /**
     * Tab list shared by both tab bars: index 0 is the photo-post tab and index 1 the product tab,
     * each with its own category chips and sort options. convertLabel refills it from the label
     * row on every bind, and chip and sort selection is kept as flags on these beans.
     */
    private ArrayList<TagLabelBean> tagLabelBean = new ArrayList<>();
    /**
     * Rows shown by the adapter. setData receives this same list, so appending here and then
     * calling notifyDataSetChanged is how new pages appear. After convertData it starts with the
     * top row and the label row.
     */
    private ArrayList<TagDetailBean> showBean = new ArrayList<>();
    private ObjectAnimator showObjectAnimator;
    private ObjectAnimator dissMissObjectAnimator;
    private View transparentView;
    private TextView tv_sun, tv_product, tv_sort, tv_sort_icon;
    /**
     * Which tab is active. The tab handlers set exactly one of isSun and isProduct to true, and
     * the adapter and reload code test isSun first.
     */
    private boolean isSun = true;
    private boolean isProduct;
    /**
     * Sort drop-down. initPopView replaces it each time it rebuilds the options, so it stays null
     * until a tab with sort options has been shown.
     */
    private PopupWindow popupWindow;
    private boolean isTrigger = true;// 切换分类后是否重置排序选择
    private String id;
    private String tag_name;
    /**
     * Sort option id sent with every list request; initPopView sets it to the first option's id
     * whenever it resets the sort.
     */
    private String sortId = "0";
    /**
     * Id of the picked category chip, or empty when no chip is picked; sent with every list
     * request.
     */
    private String labelId = "";
    private LinearLayout sun_layut, product_layut, sort_layout, label_layout;
    private ListFooterView footerView;
    /**
     * True only while the server reported another page and no page request is in flight.
     */
    private boolean canLoadMore = false;
    /**
     * Set by the scroll listener for a page request, so onStart and onFinish use the footer
     * instead of the full-screen loading view.
     */
    private boolean isLoadMore = false;
    /**
     * Page number the next list request asks for. After a reply it holds the server's page plus
     * one while pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Raised by every list request that resets the list, so replies to earlier requests are
     * ignored.
     */
    private int listRequestSeq = 0;
    /**
     * Name of the last sort option the user picked. setLabel shows it while isSelectedSort is
     * true; the tab handlers clear isSelectedSort, so the first option's name returns.
     */
    private String sortSelectedName;
    private boolean isSelectedSort;
    private View view_line, view_sun, view_product;
    /**
     * List kind taken from the tab beans: "1" pages photo posts and "2" pages products. The scroll
     * listener reads it to pick which list to extend.
     */
    private String type;
    /**
     * Lets getProductData show the empty-products toast only once per tab switch.
     */
    private boolean isFirst = true;
    /**
     * Spacing for the product grid and for the photo grid; addDecoration keeps only one of them
     * attached at a time.
     */
    private OverseaSpaceItemDecoration overseaSpaceItemDecoration;
    private ShowPhotoSpaceItemDecoration showPhotoSpaceItemDecoration;
    private MyStaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Grow-then-shrink pulse for the like icon. initAni builds it, all photo rows share it, and
     * startLove points it at the tapped icon.
     */
    private AnimatorSet loveAnimatorSet;


    @Override
    public int getContentViewId() {
        return R.layout.country_detail_activity_layout;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        nonetView = (EmptyView) fViewById(R.id.nonet_work_view);
        label_layout = (LinearLayout) fViewById(R.id.label_layout);
        view_sun = label_layout.findViewById(R.id.view_sun);
        view_line = label_layout.findViewById(R.id.view_line);
        view_product = label_layout.findViewById(R.id.view_product);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.country_detail_recyclerView);
        tv_sun = (TextView) label_layout.findViewById(R.id.tv_sun);
        tv_sort = (TextView) label_layout.findViewById(R.id.tv_sort);
        tv_product = (TextView) label_layout.findViewById(R.id.tv_product);
        tv_sort_icon = (TextView) label_layout.findViewById(R.id.tv_sort_icon);
        sun_layut = (LinearLayout) label_layout.findViewById(R.id.sun_layut);
        sort_layout = (LinearLayout) label_layout.findViewById(R.id.sort_layout);
        product_layut = (LinearLayout) label_layout.findViewById(R.id.product_layut);
        // Extras written by actionStart. The title shows the passed name until getData replaces it
        // with the name from the server.
        id = getIntent().getStringExtra("id");
        tag_name = getIntent().getStringExtra("tag_name");
        titleLayout.setTitleName(tag_name);
        overseaSpaceItemDecoration = new OverseaSpaceItemDecoration(MeasureUtil.dip2px(10), -1);
        showPhotoSpaceItemDecoration = new ShowPhotoSpaceItemDecoration(MeasureUtil.dip2px(10));
        // Photo-grid spacing is attached at start, matching isSun being true initially;
        // addDecoration swaps it when the tab changes.
        recyclerView.addItemDecoration(showPhotoSpaceItemDecoration);

        // Dimming overlay faded between alpha 0 and 0.8 over 200 ms by the two animators.
        // setListener makes it visible when the fade-in starts and gone when the fade-out ends.
        transparentView = new View(mActivity);
        transparentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        transparentView.setBackgroundResource(R.color.l_3_black3);
        transparentView.setVisibility(View.VISIBLE);
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0).setDuration(200);
        initAni();
    }

    @Override
    protected void initData() {
        // The adapter starts with no rows; convertData hands it showBean once the detail arrives.
        adapter = new CountryDetailAdapter(this, null);
        if (staggeredGridLayoutManager == null) {
            // Two vertical columns; the top and label rows are stretched across both by
            // setRecyclerViewSingleItem.
            staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        footerView = new ListFooterView(this);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        // When offline at start, no request is sent and the retry view is shown instead; its retry
        // button calls getData.
        if (!NetWorkUtil.isOnline()) {
            setNoNetWorkViewShow(true);
        } else {
            getData();
        }

    }

    /**
     * Removes both spacing decorations before adding the given one, so the same spacing is never
     * attached twice; passing null leaves the list with no spacing.
     */
    private void addDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
        recyclerView.removeItemDecoration(showPhotoSpaceItemDecoration);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Entry point. id selects the tag for every request, and tag_name is the title shown until the
     * detail arrives.
     */
    public static void actionStart(Context context, String id, String tag_name) {
        Intent intent = new Intent(context, CountryDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tag_name", tag_name);
        context.startActivity(intent);
    }

    /**
     * Loads the tag detail and then chains into the first page of the list named by the first
     * tab's type. That list call passes isClean false, so it reuses the current listRequestSeq,
     * and convertData has already built the header rows here.
     */
    private void getData() {
        NetRequest.getInstance().get(mActivity, NI.getCountryDetail(id, "country"), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                tagBean = ParseUtils.INSTANCE.getTagDetailBean(response);
                if (tagBean != null) {
                    convertData();
                    titleLayout.setTitleName(tagBean.getName());
                    showPhotoSpaceItemDecoration.setItemPos(1);
                    overseaSpaceItemDecoration.setPos(1);
                    // With no tabs, type keeps its earlier value (null on the first load) and no
                    // list may be requested.
                    if (tagBean.getTab_name() != null && tagBean.getTab_name().size() > 0) {
                        type = tagBean.getTab_name().get(0).getType();
                    }
                }
                if ("1".equals(type)) {
                    getSunData(false);
                } else if ("2".equals(type)) {
                    getProductData(false);
                }


            }

            @Override
            public void onFinish() {
                // After every attempt, success or not, the empty view is updated from the current
                // online state and the loading view is dismissed.
                setNoNetWorkViewShow(!NetWorkUtil.isOnline());
                dismissLoading();
            }
        });
    }

    @Override
    protected void setListener() {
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
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                MyStaggeredGridLayoutManager l = (MyStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // First visible position of the first span: 0 is the top row and 1 is the label
                // row. From 1 on, the in-list tab bar is at or past the top, so the copy in
                // label_layout is shown; at 0 it is hidden.
                int[] pos = l.findFirstVisibleItemPositions(null);
                int p = 0;
                if (pos != null && pos.length > 0) {
                    p = pos[0];
                }

                if (p >= 1) {
                    label_layout.setVisibility(View.VISIBLE);
                } else {
                    label_layout.setVisibility(View.GONE);
                }
                // Takes the last span's last visible position to detect when the end of the list
                // is on screen.
                int[] lpos = l.findLastVisibleItemPositions(null);
                int lp = 0;
                if (lpos != null && lpos.length > 0) {
                    lp = lpos[lpos.length - 1];
                }

                // Example: with itemCount 21, a last visible position of 20 and canLoadMore true,
                // a request for currentPage is sent with isLoadMore set.
                if (lp == recyclerView.getAdapter().getItemCount() - 1 && canLoadMore) {
                    // canLoadMore is cleared before the request so that the many onScrolled calls
                    // during one fling send only one page request. A successful response with more
                    // pages, or a load-more request that got no list answer, sets it back to true.
                    isLoadMore = true;
                    canLoadMore = false;
                    if (type.equals("1")) {
                        getSunData(false);
                    } else if (type.equals("2")) {
                        getProductData(false);
                    }
                }

                if (staggeredGridLayoutManager != null) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }

            }
        });
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Opens the sort drop-down under the given anchor, which is the view_line of whichever tab bar
     * was tapped, sets both arrows to up and fades in the overlay. Tapping while the drop-down is
     * showing does not open it again. setLabel runs in both cases to reapply the tab colors and
     * both bars' listeners; the arrows go back down in the popup's dismiss listener.
     */
    private void sortLayutOnClickListener(View v) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(v);
                tv_sort_icon.setText("▲");
                adapter.tv_sort_icon.setText("▲");
                setBgAni(true);
            }
        }
        setLabel();
    }

    /**
     * Switches to the product tab, index 1 of tagLabelBean. Setting isTrigger before
     * addCategoryLabel makes it rebuild the drop-down with the first sort option selected and
     * sortId set to that option. isClean true unselects the chip picked last time, so the reload
     * starts with no chip and the default sort. isFirst lets an empty result toast again, and
     * getProductData(true) takes a new request number, so replies for the old tab are dropped.
     */
    private void productLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = false;//时尚
        isProduct = true;//海淘
        isSelectedSort = false;
        totalPage = 1;
        currentPage = 1;
        canLoadMore = false;
        setLabel();
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        type = tagLabelBean.get(1).getType();
        addDecoration(overseaSpaceItemDecoration);
        getProductData(true);
    }

    /**
     * Same reset as the product handler, but for tab 0, the photo-post list and the photo-grid
     * spacing.
     */
    private void sunLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = true;//时尚
        isProduct = false;//海淘
        isSelectedSort = false;
        totalPage = 1;
        currentPage = 1;
        canLoadMore = false;
        setLabel();
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        type = tagLabelBean.get(0).getType();
        addDecoration(showPhotoSpaceItemDecoration);
        getSunData(true);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * true shows the retry view; retry restarts paging at page 1 and reloads the detail. false
     * hides the empty view and shows the list only when a detail has been parsed; without a detail
     * the default empty view stays up.
     */
    private void setNoNetWorkViewShow(boolean b) {
        if (b) {
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    getData();
                }
            });
        } else {
            if (tagBean != null) {
                nonetView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                nonetView.setDefaultView();
                nonetView.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * scaleX and scaleY grow from 1 to 2 together, and the shrink pair from 2 back to 1 starts
     * after both have finished, giving a 400 ms pulse. No target is set here; startLove sets it to
     * the tapped icon.
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(1f, 2f);
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1f, 2f);
        scaleX.setDuration(200);

        ObjectAnimator scaleYSmil = new ObjectAnimator();
        scaleYSmil.setPropertyName("scaleY");
        scaleYSmil.setFloatValues(2f, 1f);
        scaleYSmil.setDuration(200);
        ObjectAnimator scaleXSmil = new ObjectAnimator();
        scaleXSmil.setPropertyName("scaleX");
        scaleXSmil.setFloatValues(2f, 1f);
        scaleXSmil.setDuration(200);
        loveAnimatorSet.play(scaleYSmil).with(scaleXSmil).after(scaleY).after(scaleX);
    }


    /**
     * Binds four row kinds chosen by the row bean's type string. Its tab-bar fields point at the
     * views inside the label row, while the outer class's fields with the same names point at
     * label_layout. Inside the adapter a bare name means the adapter's view and
     * CountryDetailActivity.this reaches the outer one; outer methods reach the row's views
     * through adapter.
     */
    class CountryDetailAdapter extends BaseQuickAdapter<TagDetailBean> {
        /**
         * View type ids. getDefItemViewType maps the row type strings "1" to "4" onto them.
         */
        private final int LABEL_INFO = 0;//分类标签的类型
        private final int TOP_INFO = 1;//顶部的信息
        private final int PRODUCT_INFO = 2;//商品类型
        private final int SUN_INFO = 3;//晒图类型
        LinearLayout category_label, sort_layout, product_layut, sun_layut;
        TextView tv_sun, tv_product, tv_sort, tv_sort_icon;
        View view_sun, view_line, view_product;

        public CountryDetailAdapter(Context context,  List<TagDetailBean> data) {
            super(context, R.layout.show_photo_detail_correlation_item, data);
        }

        /**
         * Keeps the given list itself, so later changes to showBean appear after
         * notifyDataSetChanged.
         */
        public void setData(ArrayList<TagDetailBean> datas) {
            mData = datas;
            notifyDataSetChanged();
        }

        /**
         * Top and label rows span both columns. The label row reruns setLabel after binding, which
         * needs the views convertLabel has just stored. Rows of type -1 match no case and are left
         * unbound.
         */
        @Override
        protected void convert(BaseViewHolder helper, TagDetailBean item) {
            switch (helper.getItemViewType()) {
                case LABEL_INFO:
                    setRecyclerViewSingleItem(helper);
                    convertLabel(helper, item);
                    setLabel();
                    break;
                case TOP_INFO://顶部的头信息
                    setRecyclerViewSingleItem(helper);
                    converTop(helper, item);
                    break;
                case PRODUCT_INFO://商品的信息
                    converProduct(helper, item);
                    break;
                case SUN_INFO://晒图信息
                    converSun(helper, item);
                    break;
            }
        }

        /**
         * Rows without product info are left as inflated. The picture box is given half of W_PX
         * minus 10 dp as its height; for example, W_PX 1080 with 10 dp at 30 px gives (1080 - 30)
         * / 2 = 525 px.
         */
        private void converProduct(BaseViewHolder helper, TagDetailBean item) {
            if (item.getProduct_info() != null) {
                final ProductBean pro = item.getProduct_info();
                // 活动标签
                VUtils.setListActivity2(mContext, pro.getProduct_icon_new(), (LinearLayout) helper.getView(R.id.ll_activity_lay),
                        (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two),
                        (ImageView) helper.getView(R.id.iv_three));

                LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.rl_pic).getLayoutParams();
                if (rlBookingLayoutParams != null) {
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(10)) / 2;
                }

                GlideUtil.setHotBrandPic(mActivity, (ImageView) helper.getView(R.id._iv_big_pic), pro.getImage_url_400());
                helper.setText(R.id.tv_product_one, pro.getBrand_name());

                helper.setText(R.id.tv_product_two, pro.getName());
                helper.setText(R.id.tv_product_three, "￥" + pro.getStore_price());

                // The out-of-stock marker shows only when the flag is the string "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(pro.getIs_nostock()));

                String url1 = ImageShowUtil.replace(pro.getCountry_flag());
                helper.setImageUrl(R.id._iv_avat, url1);
                helper.setText(R.id.tv_name, pro.getCountry_name());
                helper.setText(R.id.tv_zan, pro.getRefer_text_url());

                // Tapping the card opens CommodityActivity with this product's id.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id",
                                pro.getProduct_id()));
                    }
                });
            }
        }

        /**
         * Binds one photo post; rows without sun info are left as inflated.
         */
        private void converSun(BaseViewHolder helper, final TagDetailBean item) {
            if (item != null && item.getSun_info() != null) {
                ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
                ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
                final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
                TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
                final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);
                RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_sun.getLayoutParams();
                layoutParams.width = (W_PX - MeasureUtil.dip2px(10)) / 2;

                // The image keeps the server's aspect ratio at column width. For example, width
                // 525 with an 800 x 1200 image gives 525 * 1200 / 800 = 787 px. A missing,
                // unparsable or zero size falls back to a square.
                int width = 0;
                int height = 0;
                try {
                    if (item.getSun_info().getImage_url_info() != null) {
                        width = Integer.parseInt(item.getSun_info().getImage_url_info().getWidth());
                        height = Integer.parseInt(item.getSun_info().getImage_url_info().getHeight());
                    }
                } catch (Exception e) {

                }
                if (width != 0 && height != 0) {
                    layoutParams.height = layoutParams.width * height / width;
                } else {
                    layoutParams.height = layoutParams.width;
                }

                if (item.getSun_info().getImage_url_info() != null) {
                    GlideUtil.setHotBrandPic(mContext, im_sun, item.getSun_info().getImage_url_info().getImage_url());
                }
                // The badge is hidden when the post has no icon url.
                helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
                GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection), item.getSun_info().getIcon_url());
                GlideUtil.initBuilder(Glide.with(mContext)
                                .load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100)
                        .into(im_persion_head);

                // Content is URL-decoded with the platform default charset; a decoding error
                // leaves the text empty.
                String s1 = "";
                if (!TextUtils.isEmpty(item.getSun_info().getContent())) {
                    try {
                        s1 = URLDecoder.decode(item.getSun_info().getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Liked state and count come from the bean, which addLove and cancleLove update,
                // so a rebound row shows the latest values.
                iv_zan_icon.setSelected("1".equals(item.getSun_info().getIs_zan()));

                tv_content.setText(s1);
                tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
                tv_zan.setText(item.getSun_info().getZan_num());

                // Liking needs a signed-in user; otherwise the login screen opens with request
                // code 22.
                zan_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            startActivityForResult(new Intent(mActivity, LoginActivity.class),22);
                        } else {
                            startLove(iv_zan_icon, tv_zan, item);
                        }
                    }
                });

                // Avatar opens the author's page and the rest of the card opens the post detail.
                im_persion_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class)
                                .putExtra("user_info_id", item.getSun_info().getUser_info().uid));
                    }
                });

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPhotoDetailActivityNew.actionStart(mActivity, item.getSun_info().getId());
                    }
                });
            }
        }

        /**
         * Binds the header row from the bean convertData built. The description block is made
         * visible only when there is text. initPayListener is called with isClick false, so the
         * stored follow count is shown unchanged.
         */
        private void converTop(BaseViewHolder helper, TagDetailBean item) {
            GlideUtil.initBuilder(Glide.with((Activity) mActivity)
                            .load(item.getTagDetailTopBean().getTag_image()), 100)
                    .into((ImageView) helper.getView(R.id.tag_pic));
            ((TextView) helper.getView(R.id.tv_tag_name)).setText(item.getTagDetailTopBean().getTag_name());

            if (!TextUtils.isEmpty(item.getTagDetailTopBean().getTag_desc())) {
                helper.getView(R.id.tv_content_layout).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_tag_content)).setText(item.getTagDetailTopBean().getTag_desc());
            }
            ((TextView) helper.getView(R.id.tv_focus_num)).setText(item.getTagDetailTopBean().getCount_focus() + "关注");
            initPayListener(item.getTagDetailTopBean(), (TextView) helper.getView(R.id.tv_pay_attention), (TextView) helper.getView(R.id.tv_focus_num), false);
        }


        /**
         * Does nothing when the row has no tab data. Otherwise it refills the shared tagLabelBean
         * and stores this row's tab-bar views in the adapter fields used by setLabel and the
         * drop-down. It then rebuilds the chips without clearing any pick and writes the tab names
         * into both bars.
         */
        private void convertLabel(BaseViewHolder helper, TagDetailBean item) {
            if (item != null && item.getTagLabelBean() != null) {
                tagLabelBean.clear();
                tagLabelBean.addAll(item.getTagLabelBean());
                helper.itemView.setVisibility(View.VISIBLE);
                tv_sun = (TextView) helper.getView(R.id.tv_sun);
                view_sun = helper.getView(R.id.view_sun);
                view_line = helper.getView(R.id.view_line);
                tv_product = (TextView) helper.getView(R.id.tv_product);
                view_product = helper.getView(R.id.view_product);
                tv_sort = (TextView) helper.getView(R.id.tv_sort);
                tv_sort_icon = (TextView) helper.getView(R.id.tv_sort_icon);
                product_layut = (LinearLayout) helper.getView(R.id.product_layut);
                sun_layut = (LinearLayout) helper.getView(R.id.sun_layut);
                sort_layout = (LinearLayout) helper.getView(R.id.sort_layout);
                category_label = (LinearLayout) helper.getView(R.id.category_label);
                addCategoryLabel(category_label, tagLabelBean, false);
                setLabelData();
            }
        }

        /**
         * Index of the last picked chip and sort option for each tab, -1 before any pick. They
         * index that tab's own lists and are used to unselect the previous pick.
         */
        int positionLabelSun = -1;//时尚分类下点中某标签的位置
        int positionLabelProduct = -1;//海淘分类下点中某标签的位置
        int positionSortSun = -1;//时尚分类下点中某下拉选择的位置
        int positionSortProduct = -1;//海淘分类下点中某下拉选择的位置

        /**
         * Rebuilds the chips for the active tab from scratch. isClean true unselects the chip
         * picked last time. The first call after isTrigger is set resets the sort to its first
         * option; later calls redraw it keeping the current pick. If neither tab flag is set, or
         * the tab has no chips, the chip strip is hidden.
         */
        @SuppressLint("NewApi")
        private void addCategoryLabel(LinearLayout category_label, final ArrayList<TagLabelBean> tagLabelBean, boolean isClean) {
            category_label.removeAllViews();
            ArrayList<TagLabelSortBean> cat_id = null;
            ArrayList<TagLabelSortBean> sort = null;
            if (isSun) {
                cat_id = tagLabelBean.get(0).getCat_id();
                sort = tagLabelBean.get(0).getSort();
                //清除上次点击的标签
                if (cat_id != null && cat_id.size() > 0 && isClean) {
                    if (positionLabelSun != -1) {
                        cat_id.get(positionLabelSun).setSelected(false);
                    }
                }

            } else if (isProduct) {
                cat_id = tagLabelBean.get(1).getCat_id();
                sort = tagLabelBean.get(1).getSort();
                //清除上次点击的标签
               if (cat_id != null && cat_id.size() > 0 && isClean) {
                   if (positionLabelProduct != -1) {
                    cat_id.get(positionLabelProduct).setSelected(false);
                  }
                }

            }
            if (isTrigger) {
                isTrigger = false;
                initPopView(sort, true);
            } else {
                initPopView(sort, false);
            }

            if (cat_id != null && cat_id.size() > 0) {
                category_label.setVisibility(View.VISIBLE);
                for (int i = 0; i < cat_id.size(); i++) {
                    View v = View.inflate(mActivity, R.layout.tag_detail_category_label_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_label);
                    tv.setText(cat_id.get(i).getName());
                    // Each chip carries the tab list and its own index, which the click handler
                    // reads back.
                    tv.setTag(tagLabelBean);
                    tv.setTag(R.id.key_tag_integer, i);
                    if (cat_id.get(i).isSelected()) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackground(getResources().getDrawable(R.drawable.shape_border_gray_and_content_red));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_microsoft_yahei));
                        tv.setBackground(getResources().getDrawable(R.drawable.shape_border_gray_and_content_white));
                    }
                    category_label.addView(v);

                    // Example: tapping chip 2 while chip 0 is picked selects chip 2, sets labelId
                    // to its id, unselects chip 0 and stores 2. Tapping chip 2 again unselects it
                    // and clears labelId. Paging then restarts, the chips in the list row are
                    // redrawn, and the list reloads with a new request number.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<TagLabelBean> tagLabelBean = (ArrayList<TagLabelBean>) v.getTag();
                            int pos = (int) v.getTag(R.id.key_tag_integer);
                            if (isSun) {
                                if (tagLabelBean.get(0).getCat_id().get(pos).isSelected()) {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(false);
                                    labelId = "";
                                } else {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(true);
                                    labelId = tagLabelBean.get(0).getCat_id().get(pos).getId();
                                }
                                //清除上次点击的标签
                                if (positionLabelSun != -1 && positionLabelSun != pos) {
                                    if (tagLabelBean.get(0).getCat_id().get(positionLabelSun).isSelected()) {
                                        tagLabelBean.get(0).getCat_id().get(positionLabelSun).setSelected(false);
                                    }
                                }
                                positionLabelSun = pos;
                            } else if (isProduct) {
                                if (tagLabelBean.get(1).getCat_id().get(pos).isSelected()) {
                                    tagLabelBean.get(1).getCat_id().get(pos).setSelected(false);
                                    labelId = "";
                                } else {
                                    tagLabelBean.get(1).getCat_id().get(pos).setSelected(true);
                                    labelId = tagLabelBean.get(1).getCat_id().get(pos).getId();
                                }
                                //清除上次点击的标签
                                if (positionLabelProduct != -1 && positionLabelProduct != pos) {
                                    if (tagLabelBean.get(1).getCat_id().get(positionLabelProduct).isSelected()) {
                                        tagLabelBean.get(1).getCat_id().get(positionLabelProduct).setSelected(false);
                                    }
                                }
                                positionLabelProduct = pos;
                            }
                            currentPage = totalPage = 1;
                            canLoadMore = false;
                            addCategoryLabel(adapter.category_label, tagLabelBean, false);
                            if (isSun) {
                                getSunData(true);
                            } else if (isProduct) {
                                getProductData(true);
                            }
                        }
                    });
                }
            } else {
                category_label.setVisibility(View.GONE);
            }

        }

        /**
         * Builds the sort options for the active tab into a new popup. With isClean true the first
         * option is selected, any other earlier pick is unselected, and sortId takes the first
         * option's id. An empty or null sort list builds nothing and leaves popupWindow as it was.
         */
        private void initPopView(final ArrayList<TagLabelSortBean> sort, boolean isClean) {
            if (sort != null && sort.size() > 0) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.VERTICAL);
                if (isSun) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        //清除上次点击的标签
                        if (positionSortSun != -1 && positionSortSun != 0) {
                            sort.get(positionSortSun).setSelected(false);
                        }
                        sortId = sort.get(0).getId();
                        positionSortSun = 0;
                    }
                } else if (isProduct) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        //清除上次点击的标签
                        if (positionSortProduct != -1 && positionSortProduct != 0) {
                            sort.get(positionSortProduct).setSelected(false);
                        }
                        sortId = sort.get(0).getId();
                        positionSortProduct = 0;
                    }
                }
                for (int i = 0; i < sort.size(); i++) {
                    View v = LayoutInflater.from(mActivity).inflate(R.layout.tag_detail_filter_item, null);
                    TextView tvLevel2 = (TextView) v.findViewById(R.id.tvLevel2);
                    tvLevel2.setText(sort.get(i).getName());
                    // Only the selected option gets black text on white; other options keep the
                    // item layout's own look.
                    if (sort.get(i).isSelected()) {
                        tvLevel2.setTextColor(getResources().getColor(R.color.black));
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    v.setTag(sort);
                    v.setTag(R.id.key_tag_integer, i);
                    // Picking an option writes its name into both bars and marks it so setLabel
                    // keeps showing it. It moves the selection flag, closes the popup and rebuilds
                    // it so the highlight follows, then restarts paging and reloads with a new
                    // request number.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<TagLabelSortBean> sort = (ArrayList<TagLabelSortBean>) view.getTag();
                            int pos = (int) view.getTag(R.id.key_tag_integer);
                            adapter.tv_sort.setText(sort.get(pos).getName());
                            CountryDetailActivity.this.tv_sort.setText(sort.get(pos).getName());
                            sortSelectedName = sort.get(pos).getName();
                            isSelectedSort = true;
                            if (isSun) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                //清除上次点击的标签
                                if (positionSortSun != -1 && positionSortSun != pos) {
                                    if (sort.get(positionSortSun).isSelected()) {
                                        sort.get(positionSortSun).setSelected(false);
                                    }
                                }
                                positionSortSun = pos;
                            } else if (isProduct) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                //清除上次点击的标签
                                if (positionSortProduct != -1 && positionSortProduct != pos) {
                                    if (sort.get(positionSortProduct).isSelected()) {
                                        sort.get(positionSortProduct).setSelected(false);
                                    }
                                }
                                positionSortProduct = pos;
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            initPopView(sort, false);
                            currentPage = totalPage = 1;
                            canLoadMore = false;
                            if (isSun) {
                                getSunData(true);
                            } else if (isProduct) {
                                getProductData(true);
                            }
                        }
                    });
                    ll.addView(v);
                }

                // Full width W_PX and focusable. With outside touches enabled a tap outside closes
                // it, and closing sets both arrows back down.
                popupWindow = new PopupWindow(ll, W_PX, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                // 设置点屏幕其它地方使PopupWindow消失
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CountryDetailActivity.this.tv_sort_icon.setText("▼");
                        adapter.tv_sort_icon.setText("▼");
                    }
                });
            }
        }

        /**
         * Draws the follow button and count from the bean and writes the shown count back into it.
         * isClick true means a follow change just succeeded, so the count moves one step: "12"
         * becomes 13 after following and 12 again after cancelling. An unparsable count is treated
         * as 0. Following needs a signed-in user; cancelling is wired without that check.
         */
        private void initPayListener(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num, boolean isClick) {
            if ("0".equals(tb.getIs_focus())) {
                payAttention.setText("+关注");
                payAttention.setSelected(false);
                int num = 0;
                try {
                    num = Integer.parseInt(tb.getCount_focus());
                } catch (Exception e) {
                }
                if (isClick) {
                    --num;
                }
                tb.setCount_focus(num + "");
                fans_num.setText(num + "关注");


                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            startActivityForResult(new Intent(mActivity, LoginActivity.class),22);
                        } else {
                            payAttention(tb, payAttention, fans_num);
                        }

                    }
                });
            } else {
                int num = 0;
                try {
                    num = Integer.parseInt(tb.getCount_focus());
                } catch (Exception e) {
                }
                if (isClick) {
                    ++num;
                }
                tb.setCount_focus(num + "");
                fans_num.setText(num + "关注");
                payAttention.setText("已关注");
                payAttention.setSelected(true);

                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleAttention(tb, payAttention, fans_num);
                    }
                });
            }
        }


        /**
         * Maps the row's type string to a view type. Any other string gives -1, which
         * onCreateDefViewHolder sends to the default holder.
         */
        @Override
        protected int getDefItemViewType(int position) {
            int msgType = -1;
            TagDetailBean b = mData.get(position);
            switch (b.getType()) {
                case "1":
                    msgType = TOP_INFO;
                    break;
                case "2":
                    msgType = LABEL_INFO;
                    break;
                case "3":
                    msgType = SUN_INFO;
                    break;
                case "4":
                    msgType = PRODUCT_INFO;
                    break;
            }
            return msgType;
        }

        /**
         * Only takes effect when the row is laid out by a staggered grid; it then stretches the
         * row across both columns.
         */
        private void setRecyclerViewSingleItem(BaseViewHolder helper) {
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        /**
         * Label and top rows get their own layouts with match-parent width, and product rows get
         * product_item_layout. Every other type, including photo posts, uses the base adapter's
         * holder, whose layout id was passed to super in the constructor.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder sv = null;
            switch (viewType) {
                case LABEL_INFO:
                    BaseQuickAdapter.ContentViewHolder holder = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.country_detail_label_layout, parent));
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    sv = holder;
                    break;
                case TOP_INFO://顶部的头信息
                    BaseQuickAdapter.ContentViewHolder othere = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.country_detail_top_item, parent));
                    RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) othere.itemView.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    sv = othere;
                    break;
                case PRODUCT_INFO://商品的信息
                    BaseQuickAdapter.ContentViewHolder product = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.product_item_layout, parent));
                    sv = product;
                    break;
                default://晒图信息等
                    sv = super.onCreateDefViewHolder(parent, viewType);
                    break;
            }
            return sv;
        }


        /**
         * 关注
         */
        private void payAttention(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num) {
            // Logs an analytics event, then sends the follow request for the tag id. Only a
            // successful reply sets is_focus to "1" and reruns initPayListener with isClick true,
            // which adds one to the count and turns the button into a cancel button.
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num", "标签详情页-点击加关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(tb.getId(), "2"), new RequestHandler(false) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    tb.setIs_focus("1");
                    initPayListener(tb, payAttention, fans_num, true);
                }

                @Override
                public void onFinish() {

                }
            });
        }

        /**
         * 取消关注
         */
        private void cancleAttention(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num) {
            // Mirror of payAttention: a successful reply sets is_focus to "0" and reruns
            // initPayListener with isClick true, which takes one off the count.
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num", "标签详情页-点击取消关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(tb.getId(), "2"), new RequestHandler(false) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    tb.setIs_focus("0");
                    initPayListener(tb, payAttention, fans_num, true);
                }

                @Override
                public void onFinish() {

                }
            });
        }


        /**
         * Taps are ignored while the pulse is running, so a second tap during the 400 ms sends no
         * request. The bean's is_zan, not the icon's state, decides whether to like or unlike.
         */
        private void startLove(ImageView iv_zan_icon, TextView tv_zan, TagDetailBean item) {
            if (!loveAnimatorSet.isRunning()) {
                if (item.getSun_info() != null) {
                    loveAnimatorSet.setTarget(iv_zan_icon);
                    loveAnimatorSet.start();
                    if ("1".equals(item.getSun_info().getIs_zan())) {
                        cancleLove(item, iv_zan_icon, tv_zan);
                    } else {
                        addLove(item, iv_zan_icon, tv_zan);
                    }
                }
            }
        }

        /**
         * On success marks the post liked and adds one to the stored count; for example "9"
         * becomes "10", and an unparsable count counts as 0 and becomes "1".
         */
        private void addLove(final TagDetailBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
            NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(item.getSun_info().getId()), new RequestHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    item.getSun_info().setIs_zan("1");
                    iv_zan_icon.setSelected(true);
                    int i = 0;
                    try {
                        i = Integer.parseInt(item.getSun_info().getZan_num());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                    String s = String.valueOf(i);
                    item.getSun_info().setZan_num(s);
                    tv_zan.setText(s);
                }

                @Override
                public void onFinish() {

                }
            });
        }

        /**
         * On success marks the post unliked and takes one off the count. A result of 0 or below is
         * stored as "0" and shown as the text 赞 instead of a number; for example "1" becomes 0 and
         * displays 赞.
         */
        private void cancleLove(final TagDetailBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
            NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(item.getSun_info().getId()), new RequestHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    item.getSun_info().setIs_zan("0");
                    iv_zan_icon.setSelected(false);
                    int i = 0;
                    try {
                        i = Integer.parseInt(item.getSun_info().getZan_num());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i--;
                    String s = String.valueOf(i);
                    if (i <= 0) {
                        item.getSun_info().setZan_num("0");
                        tv_zan.setText("赞");
                    } else {
                        tv_zan.setText(s);
                        item.getSun_info().setZan_num(s);
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Writes both tab names and tab 1's first sort name into both bars. It expects at least two
     * tabs and a non-empty sort list on tab 1, and it needs the adapter views stored by
     * convertLabel.
     */
    private void setLabelData() {
        // 设置
        adapter.tv_sun.setText(tagLabelBean.get(0).getName());
        adapter.tv_product.setText(tagLabelBean.get(1).getName());
        adapter.tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());

        tv_sun.setText(tagLabelBean.get(0).getName());
        tv_product.setText(tagLabelBean.get(1).getName());
        tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());

    }

    /**
     * Styles both bars for the active tab. The active tab's layout is disabled so tapping it again
     * does not reload, and the other tab's layout is enabled; only the active tab's underline is
     * visible. The sort text is the user's pick if there is one, otherwise the first option of the
     * active tab. It needs the adapter's label-row views, so it only works after convertLabel has
     * bound them.
     */
    private void setLabel() {
        if (isSun) {
            //时尚下拉颜色
            product_layut.setEnabled(true);
            adapter.product_layut.setEnabled(true);
            sun_layut.setEnabled(false);
            adapter.sun_layut.setEnabled(false);
            tv_sun.setTextColor(getResources().getColor(R.color.black));
            view_sun.setVisibility(View.VISIBLE);
            tv_product.setTextColor(getResources().getColor(R.color.black));
            view_product.setVisibility(View.GONE);
            adapter.tv_sun.setTextColor(getResources().getColor(R.color.black));
            adapter.view_sun.setVisibility(View.VISIBLE);
            adapter.tv_product.setTextColor(getResources().getColor(R.color.black));
            adapter.view_product.setVisibility(View.GONE);

            if (isSelectedSort) {
                tv_sort.setText(sortSelectedName);
                adapter.tv_sort.setText(sortSelectedName);
            } else {
                tv_sort.setText(this.tagLabelBean.get(0).getSort().get(0).getName());
                adapter.tv_sort.setText(this.tagLabelBean.get(0).getSort().get(0).getName());
            }


        } else if (isProduct) {
            product_layut.setEnabled(false);
            adapter.product_layut.setEnabled(false);
            sun_layut.setEnabled(true);
            adapter.sun_layut.setEnabled(true);
            tv_sun.setTextColor(getResources().getColor(R.color.black));
            view_sun.setVisibility(View.GONE);
            tv_product.setTextColor(getResources().getColor(R.color.black));
            view_product.setVisibility(View.VISIBLE);
            adapter.tv_sun.setTextColor(getResources().getColor(R.color.black));
            adapter.view_sun.setVisibility(View.GONE);
            adapter.tv_product.setTextColor(getResources().getColor(R.color.black));
            adapter.view_product.setVisibility(View.VISIBLE);
            if (isSelectedSort) {
                tv_sort.setText(sortSelectedName);
                adapter.tv_sort.setText(sortSelectedName);
            } else {
                tv_sort.setText(this.tagLabelBean.get(1).getSort().get(0).getName());
                adapter.tv_sort.setText(this.tagLabelBean.get(1).getSort().get(0).getName());
            }


        }

        // Listeners are reattached to both bars each time, so the label_layout copy gets its
        // handlers on the first bind of the label row.
        adapter.sun_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunLayutOnClickListener();
            }
        });
        adapter.product_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLayutOnClickListener();
            }
        });
        sun_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunLayutOnClickListener();
            }
        });

        product_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLayutOnClickListener();
            }
        });

        sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLayutOnClickListener(view_line);
            }
        });

        adapter.sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLayutOnClickListener(adapter.view_line);
            }
        });

    }

    /**
     * true fades the dim overlay in and false fades it out.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

    /**
     * Requests one page of photo posts for the current sort, chip and page. isClean true marks a
     * list reset. For example, a reset moves the number from 3 to 4, and a page request made later
     * keeps 4, so its reply is accepted unless another reset happens first.
     */
    private void getSunData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailSunList(id, sortId, labelId, currentPage + "", "country"), new RequestHandler(false) {
            private boolean loaded;
            @Override
            public void onStart() {
                if (isLoadMore) {
                    footerView.showOnLoadingStyle();
                } else {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                // loaded is set before the staleness check, so onFinish can tell a reply that
                // arrived from a failed request.
                loaded = true;
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailSunListBean sunList = ParseUtils.INSTANCE.getTagDetailSunListBean(response);
                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<>();
                if (sunList != null && sunList.getList() != null && sunList.getList().size() > 0) {
                    for (int i = 0; i < sunList.getList().size(); i++) {
                        // Each post is wrapped as a type "3" row so the adapter binds it as a
                        // photo post.
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setSun_info(sunList.getList().get(i));
                        tagBean.setType("3");
                        showBeanTemp.add(tagBean);
                    }
                    //处理分页参数
                    try {
                        currentPage = Integer.parseInt(sunList.getPage());
                        totalPage = Integer.parseInt(sunList.getTotal_page());
                    } catch (Exception e) {
                    }
                    // Example: page "1" of "3" moves currentPage to 2 and allows paging, while
                    // page "3" of "3" stops it and shows the no-more footer. If the numbers don't
                    // parse, the values already in the fields are compared instead.
                    if (currentPage < totalPage) {
                        ++currentPage;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                        footerView.showNoMoreStyle();
                    }
                    // A reset rebuilds the two header rows, which drops the old posts, before the
                    // new page is appended.
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    if (isClean) {
                        convertData();
                    }
                    // The toast appears for any empty reply, a later page included; a reset still
                    // leaves the header rows.
                    ToastAlone.show(CountryDetailActivity.this, "暂无相关晒图");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // For a page request: a current request that got no reply re-enables paging so
                // scrolling can retry. Otherwise the footer shows no-more once paging has stopped
                // past page 1, and is hidden in other cases.
                if (isLoadMore) {
                    isLoadMore = false;
                    if (!loaded && seq == listRequestSeq) {
                        canLoadMore = true;
                    }
                    if (!canLoadMore && currentPage > 1) {
                        footerView.showNoMoreStyle();
                    } else {
                        footerView.dissMiss();
                    }
                } else {
                    dismissLoading();
                }

            }
        });

    }

    /**
     * Same flow as getSunData, for products wrapped as type "4" rows. The difference is that an
     * empty reply toasts only on a reset with isFirst still set, and an empty later page shows
     * nothing.
     */
    private void getProductData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailProductList(id, sortId, labelId, currentPage + "", "country"), new RequestHandler(false) {
            private boolean loaded;
            @Override
            public void onStart() {
                if (isLoadMore) {
                    footerView.showOnLoadingStyle();
                } else {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                loaded = true;
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailProductListBean productList = ParseUtils.INSTANCE.getTagDetailProductListBean(response);
                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<>();
                if (productList != null && productList.getList() != null && productList.getList().size() > 0) {
                    for (int i = 0; i < productList.getList().size(); i++) {
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setProduct_info(productList.getList().get(i));
                        tagBean.setType("4");
                        showBeanTemp.add(tagBean);
                    }
                    //处理分页参数
                    try {
                        currentPage = Integer.parseInt(productList.getPage());
                        totalPage = Integer.parseInt(productList.getTotal_page());
                    } catch (Exception e) {
                    }
                    if (currentPage < totalPage) {
                        ++currentPage;
                        canLoadMore = true;
                    } else {
                        footerView.showNoMoreStyle();
                        canLoadMore = false;
                    }
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    if (isClean) {
                        convertData();
                        if (isFirst) {
                            isFirst = false;
                            footerView.dissMiss();
                            ToastAlone.show(CountryDetailActivity.this, "暂无相关商品");
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                if (isLoadMore) {
                    isLoadMore = false;
                    if (!loaded && seq == listRequestSeq) {
                        canLoadMore = true;
                    }
                    if (!canLoadMore && currentPage > 1) {
                        footerView.showNoMoreStyle();
                    } else {
                        footerView.dissMiss();
                    }
                } else {
                    dismissLoading();
                }

            }
        });
    }

    /**
     * Replaces all rows with the header pair: a type "1" top row copied from tagBean, and a type
     * "2" label row holding the tab list. It then hands showBean to the adapter. It needs tagBean
     * from getData.
     */
    private void convertData() {
        showBean.clear();
        TagDetailBean tag1 = new TagDetailBean();
        tag1.setType("1");
        tag1.getTagDetailTopBean().setCb_tag_id(tagBean.getCb_tag_id());
        tag1.getTagDetailTopBean().setCount_focus(tagBean.getCount_focus());
        tag1.getTagDetailTopBean().setIs_focus(tagBean.getIs_focus());
        tag1.getTagDetailTopBean().setIs_hot(tagBean.getIs_hot());
        tag1.getTagDetailTopBean().setTag_desc(tagBean.getTag_desc());
        tag1.getTagDetailTopBean().setTag_image(tagBean.getTag_image());
        tag1.getTagDetailTopBean().setTag_name(tagBean.getTag_name());
        tag1.getTagDetailTopBean().setId(tagBean.getId());
        TagDetailBean tag2 = new TagDetailBean();
        tag2.setType("2");
        tag2.setTagLabelBean(tagBean.getTab_name());

        showBean.add(tag1);
        showBean.add(tag2);
        adapter.setData(showBean);
    }
}
