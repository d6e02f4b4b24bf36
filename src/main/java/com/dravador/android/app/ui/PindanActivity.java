/*
 * Shows the products of one promotion in a two-column grid, loaded page by page from the server,
 * with a full-width header row at the top holding the promotion's title and tip text. getData
 * fills the shared list and sets the paging state (currentPage, totalPage, canDownLoad,
 * onGettingData). Scrolling to the end, swipe refresh and the empty view's retry button all call
 * getData and depend on that state. Adding a product to the cart goes through the SKU dialog, then
 * addToShoppingCar, then RefreshCartActivityProductList, which rewrites the header's tip text from
 * the cart's answer.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.PindanActivityBean;
import com.dravador.android.app.bean.ShoppingCarActivity;
import com.dravador.android.app.bean.ShoppingCarDataBean;
import com.dravador.android.app.bean.ShoppingCarGoodsInfoBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.NewChooseSkuDialog;
import com.dravador.android.app.view.NewTitleView;
import com.dravador.android.app.view.SingleEventSpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PindanActivity extends BaseActivity {

    private NewTitleView newTitleView;
    private BBGZRecyclerView bbgzRecyclerView;
    private SwipeRefreshLayout customSwipeRefreshLayout;
    /**
     * Promotion id sent with every page request; read once from the launching intent.
     */
    private String activity_id;
    private ThisAdapter adapter;
    /**
     * List shared with the adapter: after a first load that returns products, index 0 holds the
     * header bean and product rows follow it.
     */
    private ArrayList<PindanActivityBean> pindanActivityBeens;
    private ListFooterView footerView;
    private NewChooseSkuDialog newChooseSkuDialog;
    private SingleEventSpaceItemDecoration singleEventSpaceItemDecoration;
    private EmptyView emptyView;
    /**
     * Number of the next page to request; after each response it is taken from the server's "page"
     * value and advanced by one while more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * True only while the last response reported more pages than the current one; it gates loading
     * the next page on scroll.
     */
    private boolean canDownLoad = false;
    /**
     * Header row bean, created before any data is loaded; a non-empty activityManjia is what makes
     * the adapter draw it as the header type.
     */
    private PindanActivityBean pindanActivityBean;
    /**
     * Set in each request's onStart and cleared in onFinish, so a second scroll-end cannot fire a
     * request for the same page while one is in flight.
     */
    private boolean onGettingData;
    /**
     * When true, the promotion title from the response is never copied into the header, so its
     * title line stays hidden.
     */
    private boolean isNotitle;
    /**
     * Comma-separated cart ids, supplied only by the first actionStart overload.
     */
    private String shopping_car_ids;
    private String activity_d;

    @Override
    public int getContentViewId() {
        return R.layout.ac_pindan;
    }

    @Override
    protected void initView() {
        activity_id = getIntent().getStringExtra("activity_id");
        shopping_car_ids = getIntent().getStringExtra("shopping_car_ids");
        isNotitle = getIntent().getBooleanExtra("isNotitle", false);
        activity_d = getIntent().getStringExtra("activity_d");
        // The header starts with the tip text passed in as activity_d and exists before getData
        // runs, so the first load can put it at position 0.
        pindanActivityBean = new PindanActivityBean();
        pindanActivityBean.activityManjia = activity_d;
        newTitleView = (NewTitleView) fViewById(R.id.title);
        customSwipeRefreshLayout = (SwipeRefreshLayout) fViewById(R.id.swipeLayout);
        bbgzRecyclerView = (BBGZRecyclerView) fViewById(R.id.recyclerView);
        emptyView = (EmptyView) fViewById(R.id.shoppingcar_empty_lay);
        customSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_1,
                R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        newTitleView.setTitle("优惠活动");
        newTitleView.setRightNoShow();
        newChooseSkuDialog = new NewChooseSkuDialog(mActivity);

    }


    /**
     * Launch with known cart ids; isNotitle is not set here and so reads as false, meaning the
     * header shows the promotion title.
     */
    public static void actionStart(Context context, String activity_id,String activity_d, String shopping_car_ids) {
        Intent intent = new Intent(context, PindanActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("shopping_car_ids", shopping_car_ids);
        intent.putExtra("activity_d", activity_d);
        context.startActivity(intent);
    }
    /**
     * Launch without cart ids; a later cart refresh from this screen sends only the goods id just
     * added.
     */
    public static void actionStart(Context context, String activity_id,String activity_d, boolean isNotitle) {
        Intent intent = new Intent(context, PindanActivity.class);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("activity_d", activity_d);
        intent.putExtra("isNotitle", isNotitle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        pindanActivityBeens = new ArrayList<>();
        adapter = new ThisAdapter(mActivity, pindanActivityBeens);
        footerView = new ListFooterView(mActivity);
        adapter.addFooterView(footerView);
        // Two columns, vertical; the header row is stretched across both with setFullSpan in
        // convert.
        MyStaggeredGridLayoutManager myLinearLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        bbgzRecyclerView.setLayoutManager(myLinearLayoutManager);
        // Created here but attached only after the first page that returns products, when its
        // position is known.
        singleEventSpaceItemDecoration = new SingleEventSpaceItemDecoration(MeasureUtil.dip2px(10));
        bbgzRecyclerView.setAdapter(adapter);
        // First load: isFirst shows the loading dialog, unless a swipe refresh is already showing
        // progress, and makes the response replace the list.
        getData(true);
    }

    @Override
    protected void setListener() {
        newTitleView.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bbgzRecyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Both checks are needed: canDownLoad is false once the last page is in, and
                // onGettingData stops a duplicate request while one is pending.
                if (canDownLoad && !onGettingData) {
                    getData(false);
                }
            }
        });
        customSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requesting page 1 again; canDownLoad is cleared so a scroll-end cannot start a
                // page load during the refresh.
                currentPage = totalPage = 1;
                canDownLoad = false;
                getData(true);
            }
        });
        newChooseSkuDialog.setMySkuClickListener(new NewChooseSkuDialog.MySkuClickListener() {
            @Override
            public boolean onMySkuddCarClickListener(String goods_id, String quantity) {
                // The add request is asynchronous, so the dialog closes before the server answers.
                addToShoppingCar(goods_id, quantity);
                newChooseSkuDialog.dismiss();
                return false;
            }

            @Override
            public boolean onMySkuBuyNowClickListener(String goods_id, String quantity) {
                return false;
            }
        });
    }

    private void addToShoppingCar(final String goods_id, final String quantity) {
        NetRequest.getInstance().post(mActivity, NI.Shoppinc_car_addCar(goods_id, quantity), new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // Application-wide flag marking the cart as changed.
                BBGZApplication.shoppingCarRefresh = true;
                ToastAlone.show(mApplication, "添加购物车成功");
                RefreshCartActivityProductList(goods_id);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the cart ids to the server and takes the promotion tip of the first item in the first
     * group returned. That text becomes the header's activityManjia and the grid is redrawn.
     */
    private void RefreshCartActivityProductList(final String id) {

        // The just-added goods id is appended comma-separated unless the list already contains
        // it; with no ids passed in, the id is sent alone. The field itself is never updated, so
        // each add sends the original ids plus this one.
        String patams = shopping_car_ids;
        if (!TextUtils.isEmpty(shopping_car_ids)) {
            if (!("," + shopping_car_ids + ",").contains("," + id + ",")) {
                patams = shopping_car_ids + "," + id;
            }
        } else {
            patams = id;
        }
        NetRequest.getInstance().get(mActivity, NI.RefreshCartActivityProductList(patams), new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                BBGZApplication.shoppingCarRefresh = true;
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A response whose data is not an object is ignored, and a groupedGoods value that
                // fails to parse leaves shopL null, so the header keeps its old text.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    Type goodType = new TypeToken<ArrayList<ShoppingCarDataBean>>() {
                    }.getType();
                    ArrayList<ShoppingCarDataBean> shopL = null;
                    try {
                        shopL = gson.fromJson(data.get("groupedGoods"), goodType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (shopL != null && shopL.size() > 0) {
                        ShoppingCarDataBean shoppingCarDataBean = shopL.get(0);
                        if (shoppingCarDataBean.items != null && shoppingCarDataBean.items.size() > 0) {
                            ShoppingCarGoodsInfoBean shoppingCarGoodsInfoBean = shoppingCarDataBean.items.get(0);
                            // The header bean is the same object held at index 0 of the list, so
                            // changing its field and notifying the adapter is enough to redraw it.
                            if (shoppingCarGoodsInfoBean.activity != null && pindanActivityBean != null) {
                                pindanActivityBean.activityManjia = shoppingCarGoodsInfoBean.activity.activityTips;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Requests page currentPage for the promotion. With isFirst true, a non-empty result replaces
     * the list and puts the header back at position 0. With isFirst false, the new products are
     * appended.
     */
    private void getData(final boolean isFirst) {
        NetRequest.getInstance().get(mActivity, NI.getActivityProductList(activity_id, String.valueOf(currentPage)), new RequestHandler() {
            @Override
            public void onStart() {
                if (!customSwipeRefreshLayout.isRefreshing() && isFirst) {
                    showLoading();
                }
                onGettingData = true;
                // Paging loads show progress in the list footer instead of the full-screen loading
                // dialog.
                if (!isFirst)
                    footerView.showOnLoadingStyle();

            }

            @Override
            public void onSuccess(String response) {
                final Gson gson = new Gson();
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonObject()) {
                    final JsonObject data = new Gson().fromJson(jsonObject.get("data"), JsonObject.class);
                    // The title is only taken when the response has an activity object and the
                    // screen was not launched with isNotitle.
                    if (!isNotitle && data.has("activity") && data.get("activity").isJsonObject()) {
                        ShoppingCarActivity shoppingCarActivity = gson.fromJson(data.get("activity"), ShoppingCarActivity.class);
                        pindanActivityBean.activityTitle = shoppingCarActivity.ad_word;
                    }
                    if (data.has("productInfo") && data.get("productInfo").isJsonArray()) {
                        ArrayList<PindanActivityBean> productInfo = gson.fromJson(data.get("productInfo"),
                                new TypeToken<ArrayList<PindanActivityBean>>() {
                                }.getType());
                        // An empty or missing productInfo leaves the list untouched, even on a
                        // first load.
                        if (productInfo != null && productInfo.size() > 0) {
                            if (isFirst) {
                                pindanActivityBeens.clear();
                                // The decoration's position is -1 when there is no header,
                                // otherwise 0 for the header row.
                                int itemPos =-1;
                                if (pindanActivityBean != null) {
                                    itemPos = 0;
                                    pindanActivityBeens.add(0, pindanActivityBean);
                                }
                                // Removed before being added again so that repeated refreshes do
                                // not attach the same decoration twice.
                                bbgzRecyclerView.removeItemDecoration(singleEventSpaceItemDecoration);
                                singleEventSpaceItemDecoration.setItemPos(itemPos);
                                bbgzRecyclerView.addItemDecoration(singleEventSpaceItemDecoration);
                            }
                            pindanActivityBeens.addAll(productInfo);
                        }
                    }
                    try {
                        // Both values arrive as strings; if one fails to parse, the exception is
                        // printed and the counters not yet assigned keep their old values.
                        currentPage = Integer.parseInt(gson.fromJson(data.get("page"), String.class));
                        totalPage = Integer.parseInt(gson.fromJson(data.get("totalPage"), String.class));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Example: the server reports page 1 and totalPage 3, so currentPage becomes 2
                    // and canDownLoad true; on page 3 of 3, canDownLoad becomes false and
                    // currentPage stays 3.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canDownLoad = true;
                    } else {
                        canDownLoad = false;
                    }
                }
            }

            @Override
            public void onFinish() {
                // "No more" appears only once paging has stopped after more than one page. A
                // single-page result leaves currentPage at 1, so the footer is simply hidden.
                if (!canDownLoad && currentPage >= 2) {
                    footerView.showNoMoreStyle();
                } else {
                    footerView.dissMiss();
                }
                adapter.notifyDataSetChanged();
                // Runs after success or failure, so the spinner, the loading dialog and
                // onGettingData are always reset and the empty view is re-checked.
                if (customSwipeRefreshLayout.isRefreshing())
                    customSwipeRefreshLayout.setRefreshing(false);
                dismissLoading();
                onGettingData = false;
                showEmptyView();
            }
        });
    }

    /**
     * Shown only when the list is empty; which view appears depends on whether the device is
     * online.
     */
    private void showEmptyView() {
        if (pindanActivityBeens != null && pindanActivityBeens.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (!NetWorkUtil.isOnline()) {
                // Resetting to page 1 means the retry button fetches the first page from scratch.
                totalPage = 1;
                currentPage = 1;
                canDownLoad = false;
                emptyView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData(true);
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setDefaultView();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rows of type 1 use the item_pindan_top layout and span both columns; all other rows use the
     * product card layout from the base adapter.
     */
    private class ThisAdapter extends BaseQuickAdapter<PindanActivityBean> {

        public ThisAdapter(Context context, List<PindanActivityBean> datas) {
            super(context, R.layout.item_pindan_lay, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, PindanActivityBean item) {
            switch (helper.getItemViewType()) {
                case 1:
                    if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }
                    convertLuoBo(helper, item);
                    break;
                case 0:
                default:
                    convertProduct(helper, item);
                    break;
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            if (viewType == 1) {
                baseViewHolder = new ContentViewHolder(getItemView(R.layout.item_pindan_top, parent));
            } else {
                baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
                // The picture area is sized from half the screen width less 30dp. For example,
                // with W_PX at 1080 and 30dp at 90 pixels, the height is (1080 - 90) / 2 = 495.
                LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.rl_pic).getLayoutParams();
                if (rlBookingLayoutParams != null) {
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(30)) / 2;
                }
            }
            return baseViewHolder;
        }


        @Override
        protected int getDefItemViewType(int position) {
            // The type depends only on activityManjia being non-empty, so any bean with that field
            // set is drawn as a header.
            PindanActivityBean b = mData.get(position);
            if (!TextUtils.isEmpty(b.activityManjia)) {
                return 1;
            }
            return 0;
        }
    }

    private void convertLuoBo(BaseViewHolder helper, PindanActivityBean item) {
        // The title line is hidden when there is no title, which is always the case when isNotitle
        // was set.
        helper.setVisible(R.id.tv_ac_nnname, !TextUtils.isEmpty(item.activityTitle));
        helper.setText(R.id.tv_ac_nnname, item.activityTitle);
        helper.setText(R.id.tv_desc, item.activityManjia);
    }

    private void convertProduct(final BaseViewHolder helper, final PindanActivityBean showPhotoTwo) {
        String url1 = ImageShowUtil.replace(showPhotoTwo.imageUrl);
        helper.setImageUrl(R.id._iv_big_pic, url1);
        String name = "";
        if (TextUtils.isEmpty(name))
            name = showPhotoTwo.name;
        // A stock count below 1 greys the cart button and shows the out-of-stock badge.
        boolean isNostock = showPhotoTwo.goodStockNum < 1;
        if (isNostock) {
            helper.getView(R.id.tv_ad_cart).setBackgroundColor(getResources().getColor(R.color.black_9));

        } else {
            helper.getView(R.id.tv_ad_cart).setBackgroundColor(getResources().getColor(R.color.black));
        }
        helper.setVisible(R.id.iv_is_nostock, isNostock);
        helper.setText(R.id.tv_product_one, showPhotoTwo.brand_name);
        helper.setText(R.id.tv_product_two, name);
        helper.setText(R.id.tv_product_three, "￥" + showPhotoTwo.price);

        // Tapping the card opens the product page for this product_id.
        helper.setOnClickListener(R.id.rlC1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", showPhotoTwo.product_id));
            }
        });

        if (isNostock) {
            // Out of stock: the cart button opens the product page instead
            helper.getView(R.id.tv_ad_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the card's click listener, so both paths open the same product page.
                    helper.getView(R.id.rlC1).performClick();
                }
            });
        } else {
            helper.setOnClickListener(R.id.tv_ad_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SKU dialog opens only when the product has goods entries, with the first
                    // entry preselected; otherwise the tap does nothing.
                    if (showPhotoTwo.goodsList != null && showPhotoTwo.goodsList.size() > 0) {
                        newChooseSkuDialog.setData(showPhotoTwo.goodsList, showPhotoTwo.goodsSizes, showPhotoTwo.goodsColors,
                                showPhotoTwo.goodsList.get(0), showPhotoTwo, showPhotoTwo.goods_tax_limit_price, !TextUtils.isEmpty(showPhotoTwo.show_tax),
                                showPhotoTwo.restrictions);
                        newChooseSkuDialog.show();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests issued under this activity after teardown, so late responses are not
        // handled against its views.
        NetRequest.getInstance().cancelRequests(mActivity);
    }
}
