/*
 * Shows a product's comments as a paged list whose first two rows are a score header and a
 * with-pictures filter row, followed by the comment rows. initData starts the first load, and
 * getListData fetches one page. A page-one request (isFirst) rebuilds the list, and a load-more
 * request appends to it. Pull-to-refresh and both filter toggles reset paging and request page
 * one, while reaching the list end requests the next page. The datas list is shared with the
 * adapter, which picks each row's layout from the isTopScore and isSort flags. showEmptyView runs
 * in onFinish and chooses between the list, an empty notice and a no-network retry view.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.CommentsPicBean;
import com.dravador.android.app.bean.ProductCommentsBean;
import com.dravador.android.app.bean.ProductImageBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.NewTitleView;
import com.dravador.android.app.view.ProductCommentSortingView;
import com.dravador.android.app.view.ScrollTopButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 商品详情-----------宝贝评论
 */
public class ProductCommentsActivity extends BaseActivity {
    /**
     * Set from each successful page response and checked by onScrollEnd before requesting another
     * page.
     */
    private boolean canLoadMore = true;   //加载更多
    /**
     * Page number sent with the next request; after a success it moves one past the server's page
     * while more pages remain.
     */
    private int currentPage = 1;    //当前页数
    private int totalPage = 1; //总页数
    /**
     * True from onStart to onFinish so that scrolling to the end cannot start a second load-more
     * request while one is running.
     */
    private boolean onGettingData;  //加载数据
    /**
     * Bumped by every page-one request; a response whose captured number no longer matches is
     * ignored, so an old page cannot be mixed into the list of a newer filter or refresh.
     */
    private int requestSeq; //当前列表请求序号
    private ScrollTopButton scrollTopButton;
    private NewTitleView title;
    /**
     * View type for the score header row, which datas holds at index 0.
     */
    protected static final int SECTION_HEADER_VIEW = 0x444;
    private EmptyView emptyView;
    private ListFooterView footerView;
    /**
     * View type for the in-list filter row, which datas holds at index 1.
     */
    protected static final int SECTION_HEADER_SORTING_VIEW = 0x445;
    /**
     * Floating copy of the filter row, shown above the list once the header row has scrolled off.
     */
    private ProductCommentSortingView productCommentSortingView; //筛选
    /**
     * Sent with every request as the number of comments per page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The same list object is handed to QuickAdapter, so changes here show up after
     * notifyDataSetChanged; header and filter rows come first, then comments.
     */
    private ArrayList<ProductCommentsBean> datas;
    /**
     * Header row item, created once on the first page-one success and reused afterwards, so its
     * score keeps the first value received.
     */
    private ProductCommentsBean productCommentsBean;
    /**
     * Filter row item, created once with the first picture count and reused afterwards.
     */
    private ProductCommentsBean sort;//筛选
    private BBGZRecyclerView recyclerView;
    private QuickAdapter quickAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView titleRightNum; //评论总数
    /**
     * Sent as "1" or "0" to request only comments with pictures or all comments.
     */
    private boolean has_pic; //是否有图
    private String product_id;

    @Override
    public int getContentViewId() {
        return R.layout.ac_product_comments;
    }

    @Override
    protected void initView() {
        // Must exist before QuickAdapter is constructed, because the adapter is given this list.
        datas = new ArrayList<>();
        title = fViewById(R.id.title);
        titleRightNum = fViewById(R.id.tv_right_num);
        recyclerView = fViewById(R.id.rvGoods);
        emptyView = fViewById(R.id.shoppingcar_empty_lay);
        swipeRefreshLayout = fViewById(R.id.swipeLayout);
        scrollTopButton = fViewById(R.id.scrollTopButton);
        productCommentSortingView = fViewById(R.id.sv_sorting_view);
        // Lets the scroll-top button follow this list's scrolling.
        scrollTopButton.attachToView(recyclerView);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_3, R.color.refresh_4);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        quickAdapter = new QuickAdapter(mActivity);
        footerView = new ListFooterView(mActivity);
        // The footer is added before setAdapter and shows the loading and no-more states for
        // paging.
        quickAdapter.addFooterView(footerView);
        recyclerView.setAdapter(quickAdapter);
        title.setRightNoShow();
        // 121 dp converted to pixels, used as the empty view's top margin when only the header and
        // filter rows are shown.
        twenSix=MeasureUtil.dip2px(121);
    }

    /**
     * @param totalNum   总条数
     */
    public static void start(Context context, String product_id, String totalNum) {
        // Both extras are read back in initData.
        Intent intent = new Intent(context, ProductCommentsActivity.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("totalNum", totalNum);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        product_id = getIntent().getStringExtra("product_id");
        String totalNum = getIntent().getStringExtra("totalNum");
        // The count text is only replaced when a non-empty value was passed.
        if (!TextUtils.isEmpty(totalNum)) {
            titleRightNum.setText(totalNum);
        }
        title.setTitle("Ta们在评");
        // When offline, no request is made; the retry button starts a fresh page-one load through
        // the CDN.
        if (!NetWorkUtil.isOnline()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListData(true, true);
                }
            });
        } else {
            getListData(true, true);
        }
    }

    /**
     * isUseCdn selects the CDN form of the comment URL, and isFirst marks a page-one load that
     * rebuilds datas rather than appending to it.
     */
    private void getListData(final boolean isUseCdn, final boolean isFirst) {
        // Example: with requestSeq at 3, a refresh captures 4; a later load-more also captures 4;
        // if the filter is then tapped, requestSeq becomes 5 and the load-more response tagged 4
        // is dropped.
        final int seq = isFirst ? ++requestSeq : requestSeq;
        NetRequest.getInstance().getNoParam(mActivity, NI.ProComment(isUseCdn, product_id, has_pic ? "1" : "0", String.valueOf(currentPage), String.valueOf(PAGE_SIZE)), new RequestHandler(false) {

            @Override
            public void onFailure(String responseBody, Throwable error) {
                super.onFailure(responseBody, error);
                // A CDN failure is retried once without the CDN, with the same isFirst, but only
                // if no newer page-one request has started; a failure without the CDN is not
                // retried.
                if (isUseCdn && seq == requestSeq) {
                    getListData(false, isFirst);
                }
            }

            @Override
            public void onStart() {
                onGettingData = true;
                // Later pages show the footer spinner; page one shows the full loading view only
                // when the pull-to-refresh spinner is not already running.
                if (currentPage > 1) {
                    footerView.showOnLoadingStyle();
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                // A stale response is dropped without changing datas or paging.
                if (seq != requestSeq) {
                    return;
                }

                // On page one the list is cleared, but any existing header and filter items are
                // re-added so they stay at indexes 0 and 1 even if the response carries no data
                // object.
                if (isFirst) {
                    datas.clear();
                    if (productCommentsBean != null) {
                        datas.add(productCommentsBean);
                    }
                    if (sort != null) {
                        datas.add(sort);
                    }
                }
                Gson gson = new Gson();
                final JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // When "data" is not an object, the list is redrawn as it stands and the paging
                // values are left unchanged.
                if (!jsonObject.get("data").isJsonObject()) {
                    quickAdapter.notifyDataSetChanged();
                } else {

                    final JsonObject data = jsonObject.get("data").getAsJsonObject();

                    if (isFirst) {

                        // Defaults to a full score of 5 when the response omits commentScore.
                        float commentScore = 5;
                        if (data.has("commentScore")) {
                            commentScore = data.get("commentScore").getAsFloat();
                        }
                        String pic = "";
                        if (data.has("totalHasPic")) {
                            pic = data.get("totalHasPic").getAsString();
                        }
                        // Created only once, so later page-one loads keep the first score.
                        if (productCommentsBean == null) {
                            productCommentsBean = new ProductCommentsBean();
                            productCommentsBean.topScore = commentScore;
                            productCommentsBean.isTopScore = true;
                        }
                        // The contains checks stop the header and filter items from being added
                        // twice after they were re-added above.
                        if (!datas.contains(productCommentsBean)) {
                            datas.add(productCommentsBean);
                        }
                        // Like the header, the filter item keeps the picture count from the first
                        // load.
                        if (sort == null) {
                            sort = new ProductCommentsBean();
                            sort.isSort = true;
                            sort.picNum = pic;
                        }
                        if (!datas.contains(sort)) {
                            datas.add(sort);
                        }
                        // The floating filter view gets the fresh picture count on every page-one
                        // load.
                        productCommentSortingView.setHasPicNum(pic);

                    }
                    if (data.has("commentList")) {
                        if (data.get("commentList").isJsonArray()) {
                            // A commentList that fails to parse is logged, and datas keeps only
                            // the rows added above.
                            try {
                                Type type = new TypeToken<ArrayList<ProductCommentsBean>>() {
                                }.getType();
                                ArrayList<ProductCommentsBean> showPhotoBeanArrayList = gson.fromJson(data.get("commentList"), type);
                                if (showPhotoBeanArrayList != null && showPhotoBeanArrayList.size() > 0) {
                                    datas.addAll(showPhotoBeanArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //=====================根据返回的值对前面的变量进行赋值,以便改变更多按钮的样式======================
                    try {
                        // If page or totalPage is missing, the earlier values stay in place.
                        currentPage = data.get("page").getAsInt();
                        totalPage = data.get("totalPage").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: page 2 of 5 sets currentPage to 3 and allows loading more; page 5
                    // of 5 leaves currentPage at 5 and stops further loads.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    quickAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner and the loading view, then lets showEmptyView decide
                // what to show over the list.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                dismissLoading();
                showEmptyView();
                // The no-more footer appears only when paging has ended with currentPage above 2,
                // that is when the last page was page 3 or later; otherwise the footer is hidden.
                if (currentPage > 2 && !canLoadMore) {
                    footerView.showNoMoreStyle();
                } else {
                    footerView.dissMiss();
                }
                // Cleared last so that scroll-end loads are allowed again.
                onGettingData = false;
            }
        });
    }

    //空视图的上边距，头部和筛选栏仍显示时使用
    private int twenSix;
    /**
     * More than two items means at least one comment beyond the header and filter rows.
     */
    private void showEmptyView() {
        if (datas != null && datas.size() > 2) {
            emptyView.setVisibility(View.GONE);
        } else {
            // Offline with no comments: paging is reset so scrolling cannot trigger loads, and the
            // retry starts a fresh page-one load.
            if (!NetWorkUtil.isOnline()) {
                totalPage = 1;
                currentPage = 1;
                canLoadMore = false;
                emptyView.setDefaultNoNetWorkView("网络不给力点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListData(true, true);
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams lp=   (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                emptyView.setTopImageRes(R.mipmap.icon_no_commen_d);
                emptyView.setMiddleText("还没有评论哦~");
                // With exactly the header and filter rows present, the empty notice is pushed down
                // by twenSix so it sits below them; with fewer rows it starts at the top.
                if(datas.size()==2){
                    lp.setMargins(0, twenSix, 0,0);
                }else {
                    lp.setMargins(0, 0, 0,0);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListener() {
        title.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Floating filter toggle: stores the choice, resets paging and loads page one for the new
        // filter.
        productCommentSortingView.setOnSortingClick(new ProductCommentSortingView.OnSortingClick() {
            @Override
            public void onSortingClick(boolean type) {
                has_pic = type;
                // currentPage must be 1 because the request URL is built from it.
                currentPage = totalPage = 1;
                canLoadMore = false;
                getListData(true, true);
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
                LinearLayoutManager l = (LinearLayoutManager) ProductCommentsActivity.this.recyclerView.getLayoutManager();
                // findFirstVisibleItemPosition reaches 1 once the header row at index 0 has left
                // the screen.
                if (l.findFirstVisibleItemPosition() >= 1) {  //头部滑出后显示悬浮的筛选栏
                    productCommentSortingView.setVisibility(View.VISIBLE);
                } else {
                    productCommentSortingView.setVisibility(View.GONE);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends an analytics event for each pull-to-refresh.
                MobclickAgent.onEvent(mActivity, "1102", ImmutableMap.of("click_num", "活动详情页-下拉刷新"));
                currentPage = totalPage = 1;
                canLoadMore = false;
                getListData(true, true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Both checks are needed: canLoadMore stops loads past the last page, and
                // onGettingData stops overlapping requests.
                if (canLoadMore && !onGettingData) {
                    MobclickAgent.onEvent(mActivity, "1102", ImmutableMap.of("click_num", "活动详情页-上拉加载更多"));
                    // Uses the currentPage already advanced by the previous success and keeps the
                    // current request number.
                    getListData(true, false);
                }
            }
        });
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "1102", ImmutableMap.of("click_num", "活动详情页-点击置顶"));
                // Jumps straight to the header row without a scroll animation.
                recyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests started with this activity before it is torn down.
        NetRequest.getInstance().cancelRequests(this);
        super.onDestroy();
    }

    /**
     * An inner class so that its constructor can pass the activity's datas list to the base
     * adapter.
     */
    public class QuickAdapter extends BaseQuickAdapter<ProductCommentsBean> {

        public QuickAdapter(Context context) {
            super(context, R.layout.item_commodity_talk, datas);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Row type comes from the item's flags: header, then filter row, otherwise 0 for a
            // normal comment using item_commodity_talk.
            ProductCommentsBean seib = mData.get(position);
            return seib.isTopScore ? SECTION_HEADER_VIEW : seib.isSort ? SECTION_HEADER_SORTING_VIEW : 0;
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductCommentsBean item) {
            // Routes each view holder to the binder for its row type.
            switch (helper.getItemViewType()) {
                case SECTION_HEADER_VIEW:
                    convertHeard(helper, item);
                    break;
                case SECTION_HEADER_SORTING_VIEW:
                    convertSortView(helper, item);
                    break;
                default:
                    convertNormalItem(helper, item);
            }
        }
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Header and filter rows inflate their own layouts; every other type is left to the
            // base adapter.
            return viewType == SECTION_HEADER_VIEW ? new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.item_product_top_score, parent)) :
                    viewType == SECTION_HEADER_SORTING_VIEW ? new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.view_product_comments_sortingt, parent)) :
                            super.onCreateDefViewHolder(parent, viewType);
        }


    }

    /**
     * Binds the in-list filter row from has_pic and the item's picture count, with a toggle that
     * reloads page one like the floating one.
     */
    private void convertSortView(BaseViewHolder helper, ProductCommentsBean item) {
        ((ProductCommentSortingView) helper.getView(R.id.sv_sorting_view_inner)).setLineVisiable(has_pic);
        ((ProductCommentSortingView) helper.getView(R.id.sv_sorting_view_inner)).setHasPicNum(item.picNum);
        ((ProductCommentSortingView) helper.getView(R.id.sv_sorting_view_inner)).setOnSortingClick(new ProductCommentSortingView.OnSortingClick() {
            @Override
            public void onSortingClick(boolean type) {
                has_pic = type;
                currentPage = totalPage = 1;
                canLoadMore = false;
                getListData(true, true);
                // Keeps the floating filter view's line in step with the choice made in the list.
                productCommentSortingView.setLineVisiable(has_pic);
            }
        });
    }

    /**
     * Shows the overall score as read-only stars and as the number in the satisfaction text.
     */
    private void convertHeard(BaseViewHolder helper, ProductCommentsBean item) {
        RatingBar rb = (RatingBar) helper.getView(R.id.comment_ratingBar);
        rb.setRating(item.topScore);
        // Indicator mode keeps the user from changing the shown score.
        rb.setIsIndicator(true);
        helper.setText(R.id.tv_manyidu, "商品满意度" + item.topScore);
    }

    private void convertNormalItem(BaseViewHolder helper, final ProductCommentsBean item) {
        GlideUtil.setPersonHead(mActivity, (ImageView) helper.getView(R.id.iv_header), item.userHead);
        helper.setText(R.id.tv_name, item.nickName);
        // An empty time string clears the text, so a recycled row does not keep the previous
        // comment's time.
        if (!TextUtils.isEmpty(item.addTimeStr)) {
            String text = CommonUtils.formatingLongTime(item.addTimeStr, "yyyy-MM-dd HH:mm");
            helper.setText(R.id.tv_time, text);
        } else {
            helper.setText(R.id.tv_time, "");
        }
        helper.setText(R.id.tv_comments, item.content);
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.ratingBar);
        float score = 0;
        // A score that does not parse as a number leaves the stars at 0.
        try {
            score = Float.parseFloat(item.score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ratingBar.setRating(score);
        // The colour/size line is shown only when goodsInfo exists and both of its values are
        // non-empty.
        if (item.goodsInfo == null || TextUtils.isEmpty(item.goodsInfo.color_str) || TextUtils.isEmpty(item.goodsInfo.size_str)) {
            helper.setVisible(R.id.tv_chima, false);
        } else {
            helper.setVisible(R.id.tv_chima, true);
            helper.setText(R.id.tv_chima, "颜色：" + item.goodsInfo.color_str + "/尺码：" + item.goodsInfo.size_str);
        }
        LinearLayout ll_comms_pic_lay = (LinearLayout) helper.getView(R.id.ll_comms_pic_lay);
        // The picture strip is hidden when the comment has no pictures.
        if (item.picInfo == null || item.picInfo.size() <= 0) {
            ll_comms_pic_lay.setVisibility(View.GONE);
        } else {
            ll_comms_pic_lay.setVisibility(View.VISIBLE);
            // All four thumbnails are hidden first, because a recycled row may still show pictures
            // from another comment.
            helper.getView(R.id.iv_one).setVisibility(View.GONE);
            helper.getView(R.id.iv_two).setVisibility(View.GONE);
            helper.getView(R.id.iv_three).setVisibility(View.GONE);
            helper.getView(R.id.iv_thour).setVisibility(View.GONE);
            int sssize = item.picInfo.size();
            // Only the first four pictures get thumbnails.
            if (sssize > 4) {
                sssize = 4;
            }
            for (int i = 0; i < sssize; i++) {
                final CommentsPicBean aPicInfo = item.picInfo.get(i);
                switch (i) {
                    case 0:
                        ImageView one = (ImageView) helper.getView(R.id.iv_one);
                        one.setVisibility(View.VISIBLE);
                        GlideUtil.setHotBrandPic(mActivity, one, aPicInfo.picUrl);
                        // Tapping a thumbnail opens the large-picture screen with the raw URLs of
                        // all of the comment's pictures, not only the four shown, and this
                        // thumbnail's index as the start position.
                        one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<ProductImageBean> pics = new ArrayList<>();
                                for (CommentsPicBean commentsPicBean : item.picInfo) {
                                    ProductImageBean productImageBean = new ProductImageBean();
                                    productImageBean.rawImageUrl = commentsPicBean.rawPicUrl;
                                    pics.add(productImageBean);
                                }
                                startActivity(new Intent(mActivity, CommodityBigPicActivity.class).putParcelableArrayListExtra("images", pics).putExtra("titleName", "评论详情").putExtra("pos", 0));
                            }
                        });
                        break;
                    // Second thumbnail, which opens the viewer at position 1.
                    case 1:
                        ImageView two = (ImageView) helper.getView(R.id.iv_two);
                        two.setVisibility(View.VISIBLE);
                        GlideUtil.setHotBrandPic(mActivity, two, aPicInfo.picUrl);
                        two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<ProductImageBean> pics = new ArrayList<>();
                                for (CommentsPicBean commentsPicBean : item.picInfo) {
                                    ProductImageBean productImageBean = new ProductImageBean();
                                    productImageBean.rawImageUrl = commentsPicBean.rawPicUrl;
                                    pics.add(productImageBean);
                                }
                                startActivity(new Intent(mActivity, CommodityBigPicActivity.class).putParcelableArrayListExtra("images", pics).putExtra("titleName", "评论详情").putExtra("pos", 1));

                            }
                        });
                        break;
                    // Third thumbnail, which opens the viewer at position 2.
                    case 2:
                        ImageView three = (ImageView) helper.getView(R.id.iv_three);
                        three.setVisibility(View.VISIBLE);
                        GlideUtil.setHotBrandPic(mActivity, three, aPicInfo.picUrl);
                        three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<ProductImageBean> pics = new ArrayList<>();
                                for (CommentsPicBean commentsPicBean : item.picInfo) {
                                    ProductImageBean productImageBean = new ProductImageBean();
                                    productImageBean.rawImageUrl = commentsPicBean.rawPicUrl;
                                    pics.add(productImageBean);
                                }
                                startActivity(new Intent(mActivity, CommodityBigPicActivity.class).putParcelableArrayListExtra("images", pics).putExtra("titleName", "评论详情").putExtra("pos", 2));

                            }
                        });
                        break;
                    // Fourth thumbnail, which opens the viewer at position 3.
                    case 3:
                        ImageView thour = (ImageView) helper.getView(R.id.iv_thour);
                        thour.setVisibility(View.VISIBLE);
                        GlideUtil.setHotBrandPic(mActivity, thour, aPicInfo.picUrl);
                        thour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<ProductImageBean> pics = new ArrayList<>();
                                for (CommentsPicBean commentsPicBean : item.picInfo) {
                                    ProductImageBean productImageBean = new ProductImageBean();
                                    productImageBean.rawImageUrl = commentsPicBean.rawPicUrl;
                                    pics.add(productImageBean);
                                }
                                startActivity(new Intent(mActivity, CommodityBigPicActivity.class).putParcelableArrayListExtra("images", pics).putExtra("titleName", "评论详情").putExtra("pos", 3));
                            }
                        });
                        break;
                }
            }
        }


    }


}
