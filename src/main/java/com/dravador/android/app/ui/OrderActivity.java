/*
 * Shows the user's orders in a tabbed, paged list with per-order action buttons, a rotating top
 * banner and an optional share dialog. The chosen tab is kept in orderRequestStatus and routed by
 * getOrderData. The all and wait_pay tabs go to getHeBingzhiFuData, which pages by a last_id
 * cursor into grouped HebingOrderBean rows drawn by OrderHebingAdapter; the other tabs page by
 * number into orders drawn by MyOrderAdapter. Both paths share canLoadMore, the empty and
 * no-network views and the loading indicator, and each rebinds the list's adapter on a first-page
 * load. Row actions end by reloading the first page of the current tab, either directly or through
 * onActivityResult, while the banner is filled by getOrderListAd and advanced by timer callbacks
 * to update.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ActivityIconBean;
import com.dravador.android.app.bean.CategoryModuleBean;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.GoodsListBean;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.bean.OrderV2Bean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.ShowSuccessDialog;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageLoaderOptions;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ThirtyUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UMengTimeLengthUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.ScrollEndListView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.V1BaseAdapter;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/***
 * 我的订单
 */
public class OrderActivity extends BaseActivity implements  TimerObserver, ViewSwitcher.ViewFactory {
    private static final String TAG = "** OrderActivity ** ";
    /**
     * Raw value of the "myorder_status" extra. initData maps "1" through "4" to the four status
     * tabs. Any other non-null value selects no tab, leaves orderRequestStatus null and starts no
     * order request.
     */
    private String orderStatus;
    private static final boolean isShowLog = true;
    private RadioGroup rgOrderTab;
    private TextView tvLineOrderAll;
    private TextView tvLineOrderWaitPay;
    private TextView tvLineOrderWaitSend;
    private TextView tvLineOrderWaitRec;
    private TextView tvLineOrderWaitCom;
    /**
     * Underline of the currently selected tab, remembered so showTabLine can hide it when another
     * tab is chosen.
     */
    private TextView lastShowTabLine;

    private NoNetWorkView noNetWorkView;
    private TitleLayout titleLayout;
    private ScrollEndListView myOrderLv;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Accumulated orders for the page-numbered tabs (wait_send, wait_receiving, wait_comment). It
     * is cleared only when a first-page request succeeds, and later pages grow it.
     */
    private ArrayList<OrderV2Bean> orders;
    private MyOrderAdapter adapter;
    /**
     * Adapter for grouped rows. The list view holds either this or adapter, depending on which
     * request path last loaded a first page.
     */
    private OrderHebingAdapter orderHebingAdapter;
    private EmptyView emptyView;
    private DeleteAddressDialog dialog;
    /**
     * Number of the next page to ask for in the page-numbered path. After each success it is taken
     * from the response's page and then moved one past it while pages remain.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server. Together with currentPage it decides canLoadMore in the
     * page-numbered path.
     */
    private int totalPage = 1;
    /**
     * Tab whose data is shown. Refresh, retry, load-more and every post-action reload reuse it, so
     * it must be set before getOrderData is first called.
     */
    private OrderRequestStatus orderRequestStatus;
    /**
     * Gate for load-more. onScrollEnd clears it before asking for the next page, so repeated
     * scroll-end events start only one request; success or a failed load-more sets it again.
     */
    private boolean canLoadMore = true;
    private ShareSuccessDialog shareSuccessDialog;

    /**
     * The constant names themselves are sent as the order_status parameter through toString(), so
     * renaming a constant changes what the server receives.
     */
    public enum OrderRequestStatus {all, wait_pay, wait_send, wait_receiving, wait_comment, finish}

    /**
     * Paging cursor of the grouped path. Empty means start from the beginning, and it is replaced
     * by the last_id of each successful response.
     */
    private String last_id = "";
    private ShowSuccessDialog showSuccessDialog;
    private ProductShareBean productShareBean;
    /**
     * Taken from the "isLogistics" extra. When no myorder_status is given, true opens the
     * wait_receiving tab instead of all.
     */
    private boolean isLogistics;
    private View topAdView;
    /**
     * Banner switcher whose tag holds the current ad list; update reads that tag on each timer
     * tick.
     */
    private ViewSwitcher textSwitcher;
    private ImageView ivKefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; without it, onEventMainThread never
        // receives ShareResultEvent.
        EventBus.getDefault().register(this);
        // The extras are read before super.onCreate, so these fields already hold their values
        // when code run by super.onCreate looks at them.
        Intent intent = getIntent();
        orderStatus = intent.getStringExtra("myorder_status");
        productShareBean = intent.getParcelableExtra("show_success");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_order;
    }

    @Override
    protected void initView() {
        // One confirmation dialog is shared by the confirm-receipt and delete prompts. Each prompt
        // rebinds the OK and Cancel listeners right after showing it, so the handlers belong to
        // the row that opened it last.
        dialog = new DeleteAddressDialog(mActivity);
        rgOrderTab = (RadioGroup) fViewById(R.id.rgOrderTab);
        tvLineOrderAll = (TextView) fViewById(R.id.tvLineOrderAll);
        topAdView = fViewById(R.id.includ_ad_top);
        textSwitcher = (ViewSwitcher) fViewById(R.id.tvTextSwitcher);
        tvLineOrderWaitPay = (TextView) fViewById(R.id.tvLineOrderWaitPay);
        tvLineOrderWaitSend = (TextView) fViewById(R.id.tvLineOrderWaitSend);
        tvLineOrderWaitRec = (TextView) fViewById(R.id.tvLineOrderWaitRec);
        tvLineOrderWaitCom = (TextView) fViewById(R.id.tvLineOrderWaitCom);
        noNetWorkView = (NoNetWorkView) fViewById(R.id.nonet_work_views);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        myOrderLv = (ScrollEndListView) findViewById(R.id.myorder_lv);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        ivKefu = fViewById(R.id.iv_kefu);
        Intent intent = getIntent();
        isLogistics = intent.getBooleanExtra("isLogistics", false);
        shareSuccessDialog = new ShareSuccessDialog(mActivity);
        showSuccessDialog = new ShowSuccessDialog(mActivity);
        // Subscribes this activity to the shared timer so that update() advances the banner; the
        // matching deleteObserver call is in onDestroy.
        TimerObservable.getInstance().addObserver(this, 5, "idnex_timer_tag");
    }

    @Override
    protected void initData() {
        emptyView.setTopImageRes(R.drawable.no_order);
        emptyView.setMiddleText("您还没有相关订单");
        swipeLayout.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);
        // Both lists are created here, before any request is sent, because the request callbacks
        // and adapters read them.
        orders = new ArrayList<>();
        heBingOrders = new ArrayList<>();
        View v = new View(mActivity);
        // Adds 20dp of blank space below the last order.
        AbsListView.LayoutParams lpv = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(mActivity, 20));
        v.setLayoutParams(lpv);
        // The footer is added before setAdapter, which older Android ListView versions require.
        myOrderLv.addFooterView(v);
        adapter = new MyOrderAdapter(mActivity);
        orderHebingAdapter = new OrderHebingAdapter(mActivity);
        // MyOrderAdapter is bound first. For the all and wait_pay tabs, getOrderData replaces it
        // with the grouped adapter once a first-page grouped reply arrives.
        myOrderLv.setAdapter(adapter);
        if (orderStatus != null) {
            // Example: "3" underlines the wait-receive tab, sets wait_receiving and requests page
            // 1 with isFirst true, so the page-numbered path clears orders on success.
            switch (orderStatus) {
                case "1":
                    showTabLine(tvLineOrderWaitPay);
                    currentPage = 1;
                    orderRequestStatus = OrderRequestStatus.wait_pay;
                    getOrderData(OrderRequestStatus.wait_pay, true);
                    break;
                case "2":
                    showTabLine(tvLineOrderWaitSend);
                    currentPage = 1;
                    orderRequestStatus = OrderRequestStatus.wait_send;
                    getOrderData(OrderRequestStatus.wait_send, true);
                    break;
                case "3":
                    showTabLine(tvLineOrderWaitRec);
                    currentPage = 1;
                    orderRequestStatus = OrderRequestStatus.wait_receiving;
                    getOrderData(OrderRequestStatus.wait_receiving, true);
                    break;
                case "4":
                    showTabLine(tvLineOrderWaitCom);
                    currentPage = 1;
                    orderRequestStatus = OrderRequestStatus.wait_comment;
                    getOrderData(OrderRequestStatus.wait_comment, true);
                    break;
            }
        } else {
            // This branch does not reset currentPage; it relies on the field's initial value of 1.
            if (isLogistics) {
                showTabLine(tvLineOrderWaitRec);
                orderRequestStatus = OrderRequestStatus.wait_receiving;
                getOrderData(OrderRequestStatus.wait_receiving, true);
            } else {
                showTabLine(tvLineOrderAll);
                orderRequestStatus = OrderRequestStatus.all;
                getOrderData(OrderRequestStatus.all, true);
            }
        }
        // The share dialog appears only when the "show_success" extra was passed and
        // UserInfoManage returns a user; otherwise it is never shown.
        if (productShareBean != null) {
            showSuccessDialog.setShowData(productShareBean);
            // Held final so the click listeners below can read the uid later.
            final UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
            if (userInfo != null) {
                showSuccessDialog.setOnShareClickListener(new ShowSuccessDialog.OnShareClickListener() {
                    @Override
                    public void onWeiboClick() {
                        String uid = userInfo.uid;
                        WeiBoShareActivity.actionStart(mActivity, productShareBean, uid, true);
                    }

                    @Override
                    public void onWeixinFriendClick() {
                        try {
                            // Share text is URL-decoded with the one-argument URLDecoder.decode,
                            // which throws IllegalArgumentException on a malformed percent escape.
                            // That exception is caught and only printed, so the share is not
                            // started. Empty or null text becomes "".
                            ShareUtils.weiXinShare(mActivity,
                                    productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx),
                                    productShareBean.share_pic_wx, productShareBean.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWeixinCircleClick() {
                        try {
                            // Uses the same decoding and failure handling as the friend share,
                            // sent to the circle target instead.
                            ShareUtils.weiXinShareF(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? "" : URLDecoder.decode(productShareBean.share_text_wx),
                                    productShareBean.share_pic_wx, productShareBean.share_url_wx);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onQqClick() {
                        try {
                            // The QQ share takes its own url, title, picture and text fields. Text
                            // decoding and the IllegalArgumentException handling match the WeChat
                            // shares.
                            ShareUtils.qqShare(mActivity, productShareBean.share_url_qq, productShareBean.share_title_qq, productShareBean.share_pic_qq, TextUtils.isEmpty(productShareBean.share_text_qq) ? "" : URLDecoder.decode(productShareBean.share_text_qq));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                    }
                });
                showSuccessDialog.show();
            }
        }
        // The banner request runs on every start of the screen, whichever tab was chosen.
        getOrderListAd();
    }

    /**
     * Clears both the loading dialog and the pull-to-refresh spinner, because a first-page load
     * may come from either a tab switch or a pull.
     */
    private void hideRefresh() {
        dismissLoading();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Changes visibility only from GONE to VISIBLE or from VISIBLE to GONE; a view that is
     * INVISIBLE is left as it is in both cases.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!show && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a load by tab. all goes to the grouped path with an empty status (no filter),
     * wait_pay goes to the grouped path with "wait_pay", and every other tab goes to the
     * page-numbered request below. isFirst true replaces the list, and callers set currentPage to
     * 1 before such a load; false appends the next page.
     */
    private void getOrderData(OrderRequestStatus status, boolean isFirst) {
        if (status == OrderRequestStatus.all) {
            getHeBingzhiFuData("", isFirst);
        } else if (status == OrderRequestStatus.wait_pay) {
            getHeBingzhiFuData(status.toString(), isFirst);
        } else {
            // Rebinding at once makes the list show MyOrderAdapter's current data while the
            // request is in flight, since the grouped adapter may still be attached from the all
            // or wait_pay tab.
            if (isFirst)
                myOrderLv.setAdapter(adapter);
            BBGZNetParams params = new BBGZNetParams();
            // Requests eight orders per page at currentPage. Callers reset currentPage to 1 for
            // first loads, and the success handler advances it for load-more.
            params.put("page", "" + currentPage);
            params.put("size", "8");
            String url = NI.My_Order_Get_order_v2;
            params.put("order_status", status.toString());
            // NetData is given the request queue, URL and parameters. start shows the loading
            // dialog, the success and error hooks update the list and canLoadMore, and end settles
            // the indicator and the empty state.
            new NetData(getRequestQueue(), url, params.getParams()) {

                @Override
                protected void start() {
                    showLoading();
                }

                @Override
                protected void successCode1(JsonObject jsonObject) {
                    // The list is cleared only once a first-page reply succeeds, so a failed
                    // refresh leaves the previous orders on screen.
                    if (isFirst) {
                        orders.clear();
                    }
                    try {
                        // All parsing sits in one try. If any item fails, for example one whose
                        // goods_list is missing, the exception is caught before addAll and the
                        // whole page is dropped, while the paging fields below still update.
                        JsonElement list = jsonObject.get("data").getAsJsonObject().get("list");
                        Gson gson = new Gson();
                        JsonArray jsonArray = list.getAsJsonArray();
                        int size = jsonArray.size();
                        final ArrayList<OrderV2Bean> ords = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // Each order is first read by Gson, then goods_list is rebuilt by hand
                            // so that each goods item can carry gift_icon_mine. When goods_list is
                            // not a JSON array, the Gson result is kept.
                            OrderV2Bean parseOrderBean = gson.fromJson(jsonArray.get(i), OrderV2Bean.class);
                            if (jsonArray.get(i).getAsJsonObject().get("goods_list").isJsonArray()) {
                                JsonArray goarr = jsonArray.get(i).getAsJsonObject().get("goods_list").getAsJsonArray();
                                ArrayList<GoodsListBean> goodsListBeens = new ArrayList<GoodsListBean>();
                                int goodsSize = goarr.size();
                                for (int j = 0; j < goodsSize; j++) {
                                    GoodsListBean goodsListBean = gson.fromJson(goarr.get(j), GoodsListBean.class);
                                    goodsListBeens.add(goodsListBean);
                                    JsonObject gg = goarr.get(j).getAsJsonObject();
                                    // gift_icon is read only when it is a JSON object; any other
                                    // form leaves gift_icon_mine unset.
                                    if (gg.has("gift_icon") && gg.get("gift_icon").isJsonObject()) {
                                        ActivityIconBean activityIconBean = gson.fromJson(gg.get("gift_icon"), ActivityIconBean.class);
                                        goodsListBean.gift_icon_mine = activityIconBean;
                                    }
                                }
                                parseOrderBean.goods_list = goodsListBeens;
                            }
                            ords.add(parseOrderBean);
                        }
                        // containsAll is judged by OrderV2Bean's equals. A page whose orders are
                        // all already present is skipped, and a page with any new order is
                        // appended whole. An empty page adds nothing, because containsAll of an
                        // empty list is true.
                        if (!orders.containsAll(ords)) {
                            orders.addAll(ords);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same orders list is handed to the adapter. A first page also rebinds the
                    // adapter and scrolls to the top, while a later page only notifies the change.
                    adapter.setDatasNoNotigy(orders);
                    if (isFirst) {
                        myOrderLv.setSelection(0);
                        myOrderLv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        // If page or total_page is missing, the exception is printed and the
                        // earlier values stay, so canLoadMore is decided from them.
                        currentPage = jsonObject.get("data").getAsJsonObject().get("page").getAsInt();
                        totalPage = jsonObject.get("data").getAsJsonObject().get("total_page").getAsInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: a reply with page 2 and total_page 3 leaves currentPage at 3 and
                    // canLoadMore true. A reply with page 3 and total_page 3 leaves currentPage at
                    // 3 and canLoadMore false, so scrolling to the end asks for nothing more.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                }

                // A failed load-more reopens canLoadMore so the next scroll-end retries; a failed
                // first load leaves it unchanged.
                @Override
                protected void volleyError(VolleyError error) {
                    super.volleyError(error);
                    if (!isFirst) {
                        canLoadMore = true;
                    }
                }

                // Reopens canLoadMore the same way as volleyError, for replies that NetData routes
                // to error().
                @Override
                protected void error() {
                    if (!isFirst) {
                        canLoadMore = true;
                    }
                }

                @Override
                protected void end() {
                    if (isFirst) {
                        hideRefresh();
                    } else {
                        dismissLoading();
                    }
                    // With nothing to show, the no-network view appears when NetWorkUtil reports
                    // offline, and the empty view appears otherwise. With orders present, both are
                    // hidden.
                    if (orders == null || orders.size() <= 0) {
                        if (!NetWorkUtil.isOnline()) {
                            setNoNetWorkViewShow(true);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            setNoNetWorkViewShow(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        setNoNetWorkViewShow(false);
                    }
                }
            }.get();
        }
    }

    /**
     * Loads grouped orders with cursor paging. An empty status sends no order_status filter. A
     * first load clears last_id so the server starts from the top, and later loads pass the
     * last_id saved from the previous reply. The list view switches to orderHebingAdapter when a
     * first page arrives.
     */
    private void getHeBingzhiFuData(String status, final boolean isFirst) {
        BBGZNetParams params = new BBGZNetParams();
        if (!TextUtils.isEmpty(status)) {
            params.put("order_status", status);
        }
        if (isFirst) {
            last_id = "";
        }
        params.put("size", "8");
        // On the first request last_id is empty, so the parameter is left out rather than sent
        // blank.
        if (!TextUtils.isEmpty(last_id))
            params.put("last_id", last_id);
        new NetData(getRequestQueue(), NI.My_Order_Get_order_all_waitpay, params.getParams()) {

            @Override
            protected void start() {
                showLoading();
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                // The list is cleared as soon as a first-page reply succeeds, before the data
                // check below, so a first reply whose data is not an object leaves heBingOrders
                // empty.
                if (isFirst) {
                    heBingOrders.clear();
                }
                // Each group is read by Gson, then its inner list is rebuilt order by order and
                // assigned to the group's list field. The goods_list and gift_icon handling is the
                // same as in the page-numbered path.
                if (jsonObject.get("data").isJsonObject()) {
                    Gson gson = new Gson();
                    JsonElement listOut = jsonObject.get("data").getAsJsonObject().get("list");
                    final ArrayList<HebingOrderBean> ords = new ArrayList<>();
                    JsonArray jsonArrayOut = listOut.getAsJsonArray();
                    int outSize = jsonArrayOut.size();
                    for (int o = 0; o < outSize; o++) {
                        HebingOrderBean hebingOrderBean = gson.fromJson(jsonArrayOut.get(o), HebingOrderBean.class);
                        JsonElement list = jsonArrayOut.get(o).getAsJsonObject().get("list");
                        final ArrayList<OrderV2Bean> ordsIn = new ArrayList<>();
                        // The group is added before its inner list is filled. This works because
                        // ords holds the same object that receives list at the end of the loop.
                        ords.add(hebingOrderBean);
                        JsonArray jsonArray = list.getAsJsonArray();
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            OrderV2Bean parseOrderBean = gson.fromJson(jsonArray.get(i), OrderV2Bean.class);
                            ordsIn.add(parseOrderBean);
                            if (jsonArray.get(i).getAsJsonObject().get("goods_list").isJsonArray()) {
                                JsonArray goarr = jsonArray.get(i).getAsJsonObject().get("goods_list").getAsJsonArray();
                                ArrayList<GoodsListBean> goodsListBeens = new ArrayList<GoodsListBean>();
                                int goodsSize = goarr.size();
                                for (int j = 0; j < goodsSize; j++) {
                                    GoodsListBean goodsListBean = gson.fromJson(goarr.get(j), GoodsListBean.class);
                                    goodsListBeens.add(goodsListBean);
                                    JsonObject gg = goarr.get(j).getAsJsonObject();
                                    if (gg.has("gift_icon") && gg.get("gift_icon").isJsonObject()) {
                                        ActivityIconBean activityIconBean = gson.fromJson(gg.get("gift_icon"), ActivityIconBean.class);
                                        goodsListBean.gift_icon_mine = activityIconBean;
                                    }
                                }
                                parseOrderBean.goods_list = goodsListBeens;
                            }
                        }
                        hebingOrderBean.list = ordsIn;
                    }
                    // Applies the same containsAll rule as the page-numbered path, using
                    // HebingOrderBean's equals.
                    if (!heBingOrders.containsAll(ords)) {
                        heBingOrders.addAll(ords);
                    }
                    // There is no page count in this path, so canLoadMore follows only whether
                    // this reply carried any group; the later isEmpty assignment sets the same
                    // value again. Example: a reply with 3 groups keeps loading open, and a reply
                    // with 0 groups closes it.
                    if (ords != null && ords.size() >= 1) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    orderHebingAdapter.setDatasNoNotigy(heBingOrders);
                    if (isFirst) {
                        myOrderLv.setSelection(0);
                        myOrderLv.setAdapter(orderHebingAdapter);
                    } else {
                        orderHebingAdapter.notifyDataSetChanged();
                    }
                    try {
                        // A reply without last_id keeps the previous cursor, so the next load-more
                        // sends the same cursor again.
                        last_id = jsonObject.get("data").getAsJsonObject().get("last_id").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canLoadMore = !ords.isEmpty();

                } else {
                    // A data field that is not an object closes load-more until a later successful
                    // reply reopens it.
                    canLoadMore = false;
                }
            }

            @Override
            protected void volleyError(VolleyError error) {
                super.volleyError(error);
                if (!isFirst) {
                    canLoadMore = true;
                }
            }

            @Override
            protected void error() {
                if (!isFirst) {
                    canLoadMore = true;
                }
            }

            // Uses the same indicator and empty-state handling as the page-numbered path, but
            // judged on heBingOrders.
            @Override
            protected void end() {
                if (isFirst) {
                    hideRefresh();
                } else {
                    dismissLoading();
                }
                if (heBingOrders == null || heBingOrders.size() <= 0) {
                    if (!NetWorkUtil.isOnline()) {
                        setNoNetWorkViewShow(true);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        setNoNetWorkViewShow(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    setNoNetWorkViewShow(false);
                }
            }
        }.get();
    }

    /**
     * Accumulated grouped rows for the all and wait_pay tabs, bound to orderHebingAdapter and
     * created in initData.
     */
    private ArrayList<HebingOrderBean> heBingOrders;
    @Override
    protected void setListener() {

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, StartKefuChatActivity.class));
            }
        });
        // Tapping the no-network view reloads the current tab from the first page, but only when
        // the device reports being online.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isOnline()) {
                    currentPage = totalPage = 1;
                    getOrderData(orderRequestStatus, true);
                }
            }
        });
        // Each tab records an analytics event, moves the underline, resets currentPage and loads
        // the first page of its status. totalPage is not reset here; the next page-numbered reply
        // overwrites it.
        rgOrderTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOrderAll: {
                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击标签栏全部"));
                        showTabLine(tvLineOrderAll);
                        currentPage = 1;
                        orderRequestStatus = OrderRequestStatus.all;
                        getOrderData(OrderRequestStatus.all, true);
                        break;
                    }
                    case R.id.rbOrderWaitPay: {
                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击标签栏待付款"));
                        showTabLine(tvLineOrderWaitPay);
                        currentPage = 1;
                        orderRequestStatus = OrderRequestStatus.wait_pay;
                        getOrderData(OrderRequestStatus.wait_pay, true);
                        break;
                    }
                    case R.id.rbOrderWaitSend: {
                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击标签栏待发货"));
                        showTabLine(tvLineOrderWaitSend);
                        currentPage = 1;
                        orderRequestStatus = OrderRequestStatus.wait_send;
                        getOrderData(OrderRequestStatus.wait_send, true);
                        break;
                    }
                    case R.id.rbOrderWaitRec: {
                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击标签栏待收货"));
                        showTabLine(tvLineOrderWaitRec);
                        currentPage = 1;
                        orderRequestStatus = OrderRequestStatus.wait_receiving;
                        getOrderData(OrderRequestStatus.wait_receiving, true);
                        break;
                    }
                    case R.id.rbOrderWaitCom: {
                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击标签栏待评价"));
                        showTabLine(tvLineOrderWaitCom);
                        currentPage = 1;
                        orderRequestStatus = OrderRequestStatus.wait_comment;
                        getOrderData(OrderRequestStatus.wait_comment, true);
                        break;
                    }
                }
            }
        });

        // Pull-to-refresh resets both page counters and reloads the current tab with isFirst true,
        // which also clears the grouped cursor.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "下拉刷新"));
                currentPage = totalPage = 1;
                getOrderData(orderRequestStatus, true);
            }
        });

        // canLoadMore is cleared before the request, so further scroll-end events are ignored
        // until the request's success or error handler reopens it. The analytics event is sent
        // even when nothing loads.
        myOrderLv.setOnScrollEndListener(new ScrollEndListView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "上拉加载更多"));
                if (canLoadMore) {
                    canLoadMore = false;
                    getOrderData(orderRequestStatus, false);
                }
            }
        });

    }

    /**
     * The new underline is shown before the previous one is hidden. INVISIBLE rather than GONE
     * keeps the hidden line's space, so the tab row does not shift.
     */
    private void showTabLine(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        if (lastShowTabLine != null) {
            lastShowTabLine.setVisibility(View.INVISIBLE);
        }
        lastShowTabLine = textView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示物流
     *
     * @param order 该订单
     */
    private void showLogistics(OrderV2Bean order) {
        // Opens LogisticsActivity with the order's order_sn passed under the "sn" extra.
        MobclickAgent.onEvent(mActivity, "order_click", ImmutableMap.of("click_num", "物流点击"));
        String orderId = order.order_sn;
        startActivity(new Intent(mActivity, LogisticsActivity.class).putExtra("sn", orderId));
    }

    /**
     * 删除订单
     *
     * @param order 该订单
     */
    private void deleteOrder(OrderV2Bean order) {
        // Sends the delete request for the order's order_sn. On success it shows a toast and
        // reloads the first page of the current tab; the loading dialog is dismissed in onFinish.
        NetRequest.getInstance().get(mActivity, NI.Order_Order_action_Delete_order(order.order_sn), new RequestHandler(true) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                ToastAlone.show(mActivity, "取消成功成功");
                currentPage = totalPage = 1;
                getOrderData(orderRequestStatus, true);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

        });
    }


    /**
     * 确认收货
     *
     * @param orderId 该订单id
     */
    private void confirmReceipt(String orderId) {
        // Sends order_sn as a GET parameter. The loading dialog is shown here rather than in a
        // start hook, and it is dismissed at the top of both the error and the response callbacks.
        MobclickAgent.onEvent(mActivity, "order_click", ImmutableMap.of("click_num", "确认收货"));
        BBGZNetParams params = new BBGZNetParams();
        params.put("order_sn", orderId);
        showLoading();
        getRequestQueue().add(new BBGZRequest(Request.Method.GET, NI.Order_Order_action_Confirm_order, params.getParams(), new BBGZRequest.CallBackListener() {
            String url;

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastAlone.show(mApplication, "网络错误");
                LogUtil.e(isShowLog, TAG + "onErrorResponse:" + error);
            }

            @Override
            public void onResponse(String response) {
                dismissLoading();
                LogUtil.e(isShowLog, TAG + "response : " + response);
                // Reply handling by code: 1 reloads the first page of the current tab, 0 shows the
                // server's msg as a toast, and any other code shows a generic text. Unparsable
                // JSON hits the JsonSyntaxException branch, while a reply without code or msg
                // throws a NullPointerException that lands in the generic branch.
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    int code = jsonObject.get("code").getAsInt();
                    if (1 == code) {
                        // Only currentPage is reset. totalPage is overwritten by the next
                        // page-numbered reply, and the grouped path clears its cursor itself
                        // because isFirst is true.
                        currentPage = 1;
                        getOrderData(orderRequestStatus, true);
                    } else if (code == 0) {
                        String msg = jsonObject.get("msg").getAsString();

                        ToastAlone.show(getApplicationContext(), msg);
                    } else {
                        ToastAlone.show(getApplicationContext(), "其他问题");
                    }
                } catch (JsonSyntaxException e) {
                    ToastAlone.show(getApplicationContext(), "数据解析错误");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(getApplicationContext(), "数据异常");
                }
            }

            @Override
            public void returnUrl(String url) {
                this.url = url;
            }
        }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Visit analytics and a timing session start on each resume; the session is ended in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(mActivity, "order_click", ImmutableMap.of("click_num", "访问量"));
        UMengTimeLengthUtil.begin(mActivity, "我的订单");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UMengTimeLengthUtil.end(mActivity, "我的订单");
    }
    /**
     * Request code for the pay screen. onActivityResult treats it, and 125 (the code used by both
     * startOrderDetail overloads), as reasons to reload.
     */
    private final int PAY_REQ_CODE = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the pay screen or the detail screen reloads the first page; other
        // results and request codes just reach super.
        if (resultCode == RESULT_OK && (requestCode == PAY_REQ_CODE || requestCode == 125)) {
            totalPage = 1;
            currentPage = 1;
            getOrderData(orderRequestStatus, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Maps a server status code to its display label, and codes not listed give "". Codes "2" and
     * "3" produce the same label. A null code throws NullPointerException, since switching on a
     * String dereferences it.
     */
    private String getOrderStatus(String s) {
        String temp = "";
        switch (s) {
            case "1":
                temp = "待付款";
                break;
            case "2":
                temp = "待发货";
                break;
            case "3":
                temp = "待发货";
                break;
            case "4":
                temp = "已发货";
                break;
            case "5":
                temp = "已完成";
                break;
            case "6":
                temp = "已合并";
                break;
            case "7":
                temp = "已取消";
                break;
            case "15":
                temp = "拼团中";
                break;
        }
        return temp;
    }


    /**
     * Describes one row action: its label, click handler and whether it is enabled. The
     * two-argument constructor makes an enabled button; passing false makes showActionBtn draw it
     * with the disabled background and no listener.
     */
    private class OrderActionBtn {
        public String text;
        public View.OnClickListener l;
        public boolean isCanClick;

        private OrderActionBtn(String text, View.OnClickListener l) {
            this.text = text;
            this.l = l;
            this.isCanClick = true;
        }

        private OrderActionBtn(String text, View.OnClickListener l, boolean isCanClick) {
            this.text = text;
            this.l = l;
            this.isCanClick = isCanClick;
        }
    }

    /**
     * Shared layout params for every action button, built lazily on first use together with the
     * cached 10dp and 12dp pixel sizes used as margins and padding.
     */
    private LinearLayout.LayoutParams actionBtnLP;
    private int _10_dp;
    private int _12_dp;

    /**
     * Rebuilds a row's action area from scratch. Existing children are removed first so recycled
     * rows never keep buttons from another order, and calling it with no buttons leaves the area
     * empty. Each button is a centered TextView with 16sp text and 10dp side padding, added in
     * argument order.
     */
    private void showActionBtn(LinearLayout linearLayout, OrderActionBtn... orderActionBtns) {
        linearLayout.removeAllViews();
        if (orderActionBtns == null || orderActionBtns.length == 0) {
            return;
        }
        // One LayoutParams object is reused for all buttons: 10dp left margin, 12dp top and
        // bottom, no right margin, wrap-content width and match-parent height.
        if (actionBtnLP == null) {
            actionBtnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            _10_dp = MeasureUtil.dip2px(mActivity, 10);
            _12_dp = MeasureUtil.dip2px(mActivity, 12);
            actionBtnLP.setMargins(_10_dp, _12_dp, 0, _12_dp);
        }
        for (OrderActionBtn btn : orderActionBtns) {
            TextView tv = new TextView(mActivity);
            tv.setGravity(Gravity.CENTER);
            // A disabled button also has its listener cleared, so it stays inert even though a
            // handler was passed in.
            if (btn.isCanClick) {
                tv.setClickable(true);
                tv.setBackgroundResource(R.drawable.bg_btn_order_action_normal);
                tv.setOnClickListener(btn.l);
            } else {
                tv.setClickable(false);
                tv.setBackgroundResource(R.drawable.bg_btn_order_action_disable);
                tv.setOnClickListener(null);
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(getResources().getColor(R.color.l_3_black6));
            tv.setText(btn.text);
            tv.setPadding(_10_dp, 0, _10_dp, 0);
            linearLayout.addView(tv, actionBtnLP);
        }
    }

    private class MyOrderAdapter extends V1BaseAdapter<OrderV2Bean> {

        public MyOrderAdapter(Context context) {
            super(context);
        }

        /**
         * List adapter for the page-numbered tabs, with one row per order. Rows are recycled, so
         * every bind resets the group-buy icon, goods list and action buttons instead of setting
         * only what differs.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lv_item_myorder_v2, parent, false);
            }
            TextView tvOrderNum = BaseViewHolder.get(convertView, R.id.tvOrderNum);
            ImageView ivPinTuan=BaseViewHolder.get(convertView, R.id.iv_pintuan_icon);
            TextView tvOrderStatus = BaseViewHolder.get(convertView, R.id.tvOrderStatus);
            TextView tvOrderAllMoney = BaseViewHolder.get(convertView, R.id.tvOrderAllMoney);
            LinearLayout llGoodsList = BaseViewHolder.get(convertView, R.id.llGoodsList);
            LinearLayout llActionBtnList = BaseViewHolder.get(convertView, R.id.llActionBtnList);
            RelativeLayout rlOrderDetail1 = BaseViewHolder.get(convertView, R.id.rlOrderDetail1);
            RelativeLayout rlOrderDetail2 = BaseViewHolder.get(convertView, R.id.rlOrderDetail2);

            // activity_type "1" shows the order_icon image. Any other value hides the view, which
            // also clears an icon left on a recycled row.
            if("1".equals(getItem(position).activity_type)){
                ivPinTuan.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(getItem(position).order_icon,ivPinTuan, ImageLoaderOptions.normalOptions());
            }else{
                ivPinTuan.setVisibility(View.GONE);
            }

            tvOrderNum.setText("订单号：" + getItem(position).order_sn);
            tvOrderStatus.setText(getOrderStatus(getItem(position).order_status));
            tvOrderAllMoney.setText("￥" + getItem(position).amount);
            // Goods views are rebuilt on every bind; without this removal, a recycled row would
            // also show the previous order's goods.
            llGoodsList.removeAllViews();
            if (getItem(position).goods_list != null) {
                for (GoodsListBean b : getItem(position).goods_list) {
                    View v = mInflater.inflate(R.layout.lv_item_myorder_v2_goods_item, null);
                    ImageView imavPic = (ImageView) v.findViewById(R.id.imavPic);
                    TextView tvName = (TextView) v.findViewById(R.id.tvName);
                    ImageView iv_zengpin = (ImageView) v.findViewById(R.id.iv_zengpin);
                    TextView colorSizeName = (TextView) v.findViewById(R.id.color_size_name);
                    TextView tvPriceAndNum = (TextView) v.findViewById(R.id.tvPriceAndNum);
                    final LinearLayout llActivityCon = (LinearLayout) v.findViewById(R.id.ll_activity_content);
                    VUtils.setZengPinIcon(mActivity, b.gift_icon_mine, iv_zengpin);
                    ImageLoader.getInstance().displayImage(ImageShowUtil.replace(b.image_url), new ImageViewAware(imavPic), ImageLoaderOptions.normalOptions());
                    tvName.setText(b.product_name);
                    StringBuilder sb = new StringBuilder();
                    sb.append("价格：￥").append(b.pay_price).append("　数量：").append(b.goods_num);
                    tvPriceAndNum.setText(sb.toString());
                    VUtils.setShoppingCarItemActivity(mActivity, b.activity_icon, llActivityCon);
                    // Colour and size entries are joined with two spaces after each, trailing ones
                    // included: ["Red", "XL"] becomes "Red  XL  ". An empty or missing list clears
                    // text left by a recycled row.
                    if (b.color_size_info != null && b.color_size_info.size() > 0) {
                        StringBuilder ssb = new StringBuilder();
                        for (String sss : b.color_size_info) {
                            ssb.append(sss).append("  ");
                        }
                        colorSizeName.setText(ssb.toString());
                    } else {
                        colorSizeName.setText("");
                    }
                    llGoodsList.addView(v);
                }
            }
            // The goods area and both detail regions open the same order detail, which is started
            // with request code 125 and triggers a reload on RESULT_OK.
            llGoodsList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));

                    startOrderDetail(getItem(position));
                }
            });
            rlOrderDetail1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));
                    startOrderDetail(getItem(position));
                }
            });
            rlOrderDetail2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));
                    startOrderDetail(getItem(position));
                }
            });

            // Buttons depend on order_status. "1" gets pay (only when is_cod is "0"); "2" and "3"
            // get logistics; "4" gets confirm receipt plus logistics; "5" gets logistics with
            // review and share buttons; "7" gets delete. "6" and any other value show none. A null
            // order_status throws NullPointerException in the switch.
            switch (getItem(position).order_status) {
                case "1":
                    // Any is_cod other than "0", including null, leaves the row without a pay
                    // button.
                    if (!"0".equals(getItem(position).is_cod)) {
                        showActionBtn(llActionBtnList);
                    } else {
                        showActionBtn(llActionBtnList, new OrderActionBtn("立即支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击立即支付"));

                                // Builds the payment hand-off from this order's amount, payment,
                                // order_sn and hb_info. The screen is started for PAY_REQ_CODE, so
                                // a successful payment reloads the list.
                                OrderSuccess os = new OrderSuccess();
                                os.amount = getItem(position).amount;
                                os.payment = getItem(position).payment;
                                os.order_sn = getItem(position).order_sn;
                                os.hb_info = getItem(position).hb_info;

                                Intent intent = new Intent(mActivity, NormalChoosePayActivity.class);
                                intent.putExtra("order_detail", os);
                                intent.putExtra("come_type", NormalChoosePayActivity.TypeOther);
                                // createtime must match yyyy-MM-dd HH:mm:ss. It is turned into
                                // epoch milliseconds in the device's default time zone; a value in
                                // another form makes Joda-Time throw IllegalArgumentException
                                // inside this click handler.
                                intent.putExtra("orderCreateTime", DateTime.parse(getItem(position).createtime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).getMillis());
                                intent.putExtra("show_left_time", "1".equals(getItem(position).show_left_time));
                                startActivityForResult(intent, PAY_REQ_CODE);
                            }
                        }));
                    }
                    break;
                case "2":
                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待发货查看物流"));
                            showLogistics(getItem(position));
                        }
                    }));
                    break;
                case "3":
                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待发货查看物流"));
                            showLogistics(getItem(position));
                        }
                    }));
                    break;
                case "4":
                    // Confirm receipt goes through the shared dialog. Its OK button calls
                    // confirmReceipt with this row's order_sn, and Cancel only closes it.
                    showActionBtn(llActionBtnList, new OrderActionBtn("确认收货", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待收货点击确认收货"));

                                    dialog.setContent("是否确认收货？");
                                    dialog.show();
                                    dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "确认收货点击取消"));

                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "确认收货点击确认"));

                                            dialog.dismiss();
                                            confirmReceipt(getItem(position).order_sn);
                                        }
                                    });
                                }
                            }),
                            new OrderActionBtn("查看物流", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待收货查看物流"));
                                    showLogistics(getItem(position));
                                }
                            })
                    );
                    break;
                case "5":
                    // Status "5" chooses among four button sets. to_show "true" gives an enabled
                    // share button, and anything else gives a disabled one with the other label.
                    // is_comment "1" omits the review button; anything else adds one that opens
                    // the order detail. Example: to_show "false" and is_comment "0" give
                    // logistics, review, then a greyed share button.
                    boolean is_comment = "1".equals(getItem(position).is_comment);
                    if ("true".equals(getItem(position).to_show)) {
                        if (is_comment) {
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showLogistics(getItem(position));
                                        }
                                    }),
                                    new OrderActionBtn("晒单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showOrder(getItem(position));
                                        }
                                    })
                            );
                        } else {
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showLogistics(getItem(position));
                                        }
                                    }),
                                    new OrderActionBtn("评价", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startOrderDetail(getItem(position));
                                        }
                                    }),
                                    new OrderActionBtn("晒单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showOrder(getItem(position));
                                        }
                                    })
                            );
                        }
                    } else {
                        if (is_comment) {
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showLogistics(getItem(position));
                                        }
                                    }),

                                    new OrderActionBtn("已晒单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showOrder(getItem(position));
                                        }
                                    }, false)
                            );
                        } else {
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showLogistics(getItem(position));
                                        }
                                    }),
                                    new OrderActionBtn("评价", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startOrderDetail(getItem(position));
                                        }
                                    }),
                                    new OrderActionBtn("已晒单", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showOrder(getItem(position));
                                        }
                                    }, false)
                            );
                        }
                    }
                    break;
                case "6":
                    showActionBtn(llActionBtnList);
                    break;
                case "7":
                    // Deleting is offered only for status "7", and it asks through the shared
                    // dialog before calling deleteOrder.
                    showActionBtn(llActionBtnList, new OrderActionBtn("删除订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "已取消点击删除"));

                            dialog.setContent("是否删除订单？");
                            dialog.show();
                            dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    deleteOrder(getItem(position));
                                }
                            });

                        }
                    }));
                    break;
                default:
                    showActionBtn(llActionBtnList);
                    break;
            }
            return convertView;
        }
    }

    /**
     * 显示晒单活动
     *
     * @param order 该订单
     */
    private void showOrder(OrderV2Bean order) {
        // Builds the parameters for the share-photo page: type 1, the order_sn and one
        // RelationProductBean per goods item carrying product_id and image_url. An order without
        // goods_list passes an empty list.
        ShowPhotoParamsBean showPhotoParamsBean = new ShowPhotoParamsBean();
        showPhotoParamsBean.type = 1;
        showPhotoParamsBean.order_sn = order.order_sn;
        ArrayList<RelationProductBean> addProducts = new ArrayList<RelationProductBean>();
        if (order.goods_list != null) {
            for (GoodsListBean c : order.goods_list) {
                RelationProductBean rpb = new RelationProductBean();
                rpb.product_id = c.product_id;
                rpb.url = c.image_url;
                addProducts.add(rpb);
            }
        }
        showPhotoParamsBean.orderProduct = addProducts;
        TestWebViewActivity.actionStart(mActivity, showPhotoParamsBean);
        // overridePendingTransition has to follow the start call to apply to it. The new page
        // slides in with bottom_in, and 0 gives the current page no exit animation.
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    /**
     * 显示订单详情
     *
     * @param order 该订单
     */
    private void startOrderDetail(OrderV2Bean order) {
        // Opens the order detail with order_sn, to_show and the whole order. Request code 125
        // makes a RESULT_OK reply reload the list.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("orderid", order.order_sn);
        intent.putExtra("toshow", order.to_show);
        intent.putExtra("order", order);
        startActivityForResult(intent, 125);
    }

    /**
     * 显示订单详情
     *
     * @param order     该订单
     * @param showPay   是否需要确认支付
     */
    private void startOrderDetail(OrderV2Bean order, boolean showPay) {
        // Works like the one-argument version plus a "showPay" extra. The grouped adapter passes
        // true only for orders in a multi-order group that needs payment.
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("orderid", order.order_sn);
        intent.putExtra("toshow", order.to_show);
        intent.putExtra("order", order);
        intent.putExtra("showPay", showPay);
        startActivityForResult(intent, 125);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and initView set up: NetRequest is asked to cancel requests for
        // mActivity, and both EventBus and the timer drop this observer.
        super.onDestroy();
        NetRequest.getInstance().cancelRequests(mActivity);
        EventBus.getDefault().unregister(this);
        TimerObservable.getInstance().deleteObserver(this);
    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread, so
     * addShare can touch dialogs directly.
     */
    public void onEventMainThread(ShareResultEvent event) {
        addShare(event);
    }

    private void addShare(ShareResultEvent event) {
        BBGZNetParams params = new BBGZNetParams();
        // share events can arrive while this screen was opened without share data
        if (productShareBean == null) {
            return;
        }
        // A share is reported only when the share data has a non-empty show_id; otherwise the
        // event is ignored.
        final String showid = productShareBean.show_id;
        if (!TextUtils.isEmpty(showid)) {
            params.put("origin_id", showid);
            params.put("origin_type", "5");
            String ext = "";
            // The ext text names the share target; an event type outside these five leaves ext
            // empty.
            switch (event.type) {
                case WeiBo:
                    ext = "微博分享成功";
                    break;
                case WeiXinZone:
                    ext = "朋友圈分享成功";
                    break;
                case QQZone:
                    ext = "QQ空间分享成功";
                    break;
                case QQ:
                    ext = "QQ分享成功";
                    break;
                case WeiXin:
                    ext = "微信好友分享成功";
                    break;
            }
            showLoading();
            params.put("ext", ext);
            // The share report is a POST, and loading is dismissed in both callbacks.
            getRequestQueue().add(new BBGZRequest(Request.Method.POST, NI.Share_Add_share, params.getParams(), new BBGZRequest.CallBackListener() {
                String url;

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                }

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    try {
                        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                        int code = jsonObject.get("code").getAsInt();
                        // Only a code of 1 with a coupon in data shows the coupon dialog,
                        // replacing the share dialog if it is still up. A missing coupon makes
                        // Gson return null, so nothing is shown. A missing data object throws, and
                        // the outer catch swallows it.
                        if (1 == code) {
                            CouponBean couponBean = null;
                            try {
                                couponBean = new Gson().fromJson(jsonObject.getAsJsonObject("data").get("coupon"), CouponBean.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (couponBean != null) {
                                if (showSuccessDialog.isShowing()) {
                                    showSuccessDialog.dismiss();
                                }
                                shareSuccessDialog.setShowData(couponBean);
                                shareSuccessDialog.show();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnUrl(String url) {
                    this.url = url;
                }
            }));
        }
    }

    /**
     * Cancels a whole group by its p_order_sn and is called from the grouped row's delete button.
     * Success reloads the first page of the current tab.
     */
    private void cancleOrder(String order_sn) {
        NetRequest.getInstance().get(mActivity, NI.Order_Order_action_Cancle_order(order_sn), new RequestHandler(true) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                ToastAlone.show(mActivity, "取消成功");
                currentPage = totalPage = 1;
                getOrderData(orderRequestStatus, true);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

        });
    }

    /**
     * Unchecked cast to whatever type the call site expects; an id bound to another view type
     * fails with ClassCastException where the result is assigned.
     */
    protected <T extends View> T fViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    // 定时器计数
    int updateCount = 0;
    /**
     * updateCount is shared by getOrderListAd, update and the banner click handler. It is the
     * index of the next ad to show, taken modulo the list size. This request fills the banner once
     * when the screen starts; afterwards only update advances it.
     */
    private void getOrderListAd() {

        NetRequest.getInstance().get(mActivity, NI.getOrderListAd(), new RequestHandler(false) {


            @Override
            public void onStart() {
                    showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // A data field that is not an array, or an empty ad list, leaves the banner as the
                // layout declares it.
                if (jsonObject.get("data").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<CategoryModuleBean.ShowBean>>() {
                    }.getType();
                    try {
                        ArrayList<CategoryModuleBean.ShowBean> ads = new Gson().fromJson(jsonObject.get("data"), type);
                        if (ads != null && ads.size() > 0) {
                            topAdView.setVisibility(View.VISIBLE);
                            // ViewSwitcher.setFactory adds views built by makeView, and a
                            // ViewSwitcher holds at most two children, so the old ones are removed
                            // first. The ad list is stored as the tag for update to read.
                            textSwitcher.removeAllViews();
                            textSwitcher.setTag(ads);
                            textSwitcher.setFactory(OrderActivity.this);
                            Animation in = AnimationUtils.loadAnimation(mActivity, R.anim.waving_text_noify_in);
                            Animation out = AnimationUtils.loadAnimation(mActivity, R.anim.waving_text_noify_out);
                            textSwitcher.setInAnimation(in);
                            textSwitcher.setOutAnimation(out);
                            // Example: with three ads and updateCount at 4, index 1 is shown, and
                            // updateCount then becomes 5.
                            int listPost = updateCount % ads.size();


                            CategoryModuleBean.ShowBean sn = ads.get(listPost);
                            String str;
                            // ad_introduction is shown when present, otherwise ad_name. The arrow
                            // appears only for ads that ThirtyUtil.checkCanClick accepts.
                            if (TextUtils.isEmpty(sn.ad_introduction)) {
                                str = sn.ad_name;
                            } else {
                                str = sn.ad_introduction;
                            }
                            View v = textSwitcher.getCurrentView();
                            TextView t = (TextView) v.findViewById(R.id.iv_name);
                            ImageView iv = (ImageView) v.findViewById(R.id.arrow);
                            t.setText(str);
                            if(ThirtyUtil.checkCanClick(mActivity, sn))
                            {
                                iv.setVisibility(View.VISIBLE);
                            }else{
                                iv.setVisibility(View.INVISIBLE);
                            }

                            updateCount++;
                            topAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // updateCount is advanced after each display, so updateCount -
                                    // 1 is the ad on screen. Example: three ads and updateCount 5
                                    // give index 1, the ad shown last. Math.abs keeps the index
                                    // non-negative if updateCount were 0.
                                    int lp = Math.abs(updateCount - 1) % ads.size();
                                    ThirtyUtil.click_new(mActivity, ads.get(lp), "", "");
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFinish() {
                    dismissLoading();
            }
        });

    }

    /**
     * Timer callback that advances the banner. It does nothing until getOrderListAd has stored a
     * list with more than one ad. Then it flips to the other switcher child, fills it with the ad
     * at updateCount modulo the list size and advances updateCount. Any exception, such as a tag
     * of another type, is printed and ignored.
     */
    @Override
    public void update() {
        ViewSwitcher textSwitcher = this.textSwitcher;
        try {
            if (textSwitcher != null) {
                ArrayList<CategoryModuleBean.ShowBean> tag = (ArrayList<CategoryModuleBean.ShowBean>) textSwitcher.getTag();
                if (tag != null && tag.size() > 1) {
                    // showNext runs first, so getCurrentView below returns the child now coming
                    // in, which is the one that receives the new text.
                    textSwitcher.showNext();
                    int listPost = updateCount % tag.size();
                    String str;
                    if (TextUtils.isEmpty(tag.get(listPost).ad_introduction)) {
                        str = tag.get(listPost).ad_name;
                    } else {
                        str = tag.get(listPost).ad_introduction;
                    }
                    View v = textSwitcher.getCurrentView();
                    TextView t = (TextView) v.findViewById(R.id.iv_name);
                    ImageView iv = (ImageView) v.findViewById(R.id.arrow);
                    t.setText(str);
                    if(ThirtyUtil.checkCanClick(mActivity, tag.get(listPost)))
                    {
                        iv.setVisibility(View.VISIBLE);
                    }else{
                        iv.setVisibility(View.INVISIBLE);
                    }
                    updateCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each switcher child from order_top_ad_lay. The layout must contain iv_name and arrow,
     * because getOrderListAd and update look up both on the current child.
     */
    @Override
    public View makeView() {
        View v = View.inflate(mActivity, R.layout.order_top_ad_lay, null);
        TextView view = (TextView) v.findViewById(R.id.iv_name);
        return v;
    }


    private class OrderHebingAdapter extends V1BaseAdapter<HebingOrderBean> {

        public OrderHebingAdapter(Context context) {
            super(context);
        }

        /**
         * Adapter for the all and wait_pay tabs, with one row per group of orders from the grouped
         * reply. The group header carries the total amount, a pay-all area and a delete button.
         * The inner orders are inflated anew on every bind, using the same goods and button rules
         * as MyOrderAdapter, adjusted for group payment.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_hebing_, parent, false);
            }
            LinearLayout allOrders = BaseViewHolder.get(convertView, R.id.ll_all_orders);

            TextView tvAllMoney = BaseViewHolder.get(convertView, R.id.tv_all_money);
            RelativeLayout rl_all_pay = BaseViewHolder.get(convertView, R.id.rl_all_pay);
            Button btnAllPay = BaseViewHolder.get(convertView, R.id.btn_all_pay);
            Button btnDelete = BaseViewHolder.get(convertView, R.id.btn_delete_order);
            View bbbEm = BaseViewHolder.get(convertView, R.id.bottomL);
            final HebingOrderBean hebingOrderBean = getItem(position);
            tvAllMoney.setText("总金额¥" + hebingOrderBean.amount);
            // is_need_pay "1" gives the pay area a 60dp height; any other value shrinks it to a
            // single pixel.
            final boolean isNeedPay = "1".equals(hebingOrderBean.is_need_pay);
            if (isNeedPay){
                rl_all_pay.getLayoutParams().height = MeasureUtil.dip2px(60.0F);
            }else{
                rl_all_pay.getLayoutParams().height = 1;
            }

            // The delete button cancels the whole group through cancleOrder with the group's
            // p_order_sn, and it is bound even when the group has no inner orders.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleOrder(hebingOrderBean.p_order_sn);
                }
            });
            // The pay button, the pay area's visibility and the inner orders are set only for a
            // group with at least one order.
            if (hebingOrderBean.list != null && hebingOrderBean.list.size() > 0) {

                btnAllPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Paying the group sends the group's amount and p_order_sn, while payment,
                        // hb_info, createtime and show_left_time come from the first inner order.
                        // That order's createtime must parse as yyyy-MM-dd HH:mm:ss.
                        OrderSuccess os = new OrderSuccess();
                        os.amount = hebingOrderBean.amount;
                        OrderV2Bean orderV2Bean = hebingOrderBean.list.get(0);
                        os.payment = orderV2Bean.payment;
                        os.order_sn = hebingOrderBean.p_order_sn;
                        os.hb_info = orderV2Bean.hb_info;

                        Intent intent = new Intent(mActivity, NormalChoosePayActivity.class);
                        intent.putExtra("order_detail", os);
                        intent.putExtra("come_type", NormalChoosePayActivity.TypeOther);
                        intent.putExtra("orderCreateTime", DateTime.parse(orderV2Bean.createtime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).getMillis());
                        intent.putExtra("show_left_time", "1".equals(orderV2Bean.show_left_time));
                        startActivityForResult(intent, PAY_REQ_CODE);
                    }
                });

                // A group with more than one order shows its pay area and bottom view. A
                // single-order group hides the pay area, and its order can get its own pay button
                // when is_cod is "0".
                boolean isBIgOne = false;
                if (hebingOrderBean.list.size() > 1) {
                    isBIgOne = true;
                }
                if(!isBIgOne){
                    rl_all_pay.setVisibility(View.GONE);
                }else{
                    bbbEm.setVisibility(View.VISIBLE);
                    rl_all_pay.setVisibility(View.VISIBLE);
                }

                // Inner order views are dropped and inflated again on each bind, so nothing from a
                // recycled row's previous group remains.
                allOrders.removeAllViews();
                for (final OrderV2Bean orderV2Bean : hebingOrderBean.list) {
                    View outV = View.inflate(mActivity, R.layout.lv_item_myorder_v2, null);
                    allOrders.addView(outV);
                    View line=fViewById(outV,R.id.view_line);
                    if(isNeedPay){
                        line.setVisibility(View.GONE);
                    }else{
                        line.setVisibility(View.GONE);
                    }
                    TextView tvOrderNum = fViewById(outV, R.id.tvOrderNum);
                    ImageView ivPinTuan=fViewById(outV, R.id.iv_pintuan_icon);
                    TextView tvOrderStatus = fViewById(outV, R.id.tvOrderStatus);
                    TextView tvOrderAllMoney = fViewById(outV, R.id.tvOrderAllMoney);
                    LinearLayout llGoodsList = fViewById(outV, R.id.llGoodsList);
                    LinearLayout llActionBtnList = fViewById(outV, R.id.llActionBtnList);
                    RelativeLayout rlOrderDetail1 = fViewById(outV, R.id.rlOrderDetail1);
                    RelativeLayout rlOrderDetail2 = fViewById(outV, R.id.rlOrderDetail2);

                    // The icon, order number, status, amount and goods are filled with the same
                    // rules as MyOrderAdapter, applied to the freshly inflated inner view.
                    if("1".equals(orderV2Bean.activity_type)){
                        ivPinTuan.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(orderV2Bean.order_icon,ivPinTuan, ImageLoaderOptions.normalOptions());
                    }else{
                        ivPinTuan.setVisibility(View.GONE);
                    }
                    tvOrderNum.setText("订单号：" + orderV2Bean.order_sn);
                    tvOrderStatus.setText(getOrderStatus(orderV2Bean.order_status));
                    tvOrderAllMoney.setText("￥" + orderV2Bean.amount);
                    llGoodsList.removeAllViews();
                    if (orderV2Bean.goods_list != null) {
                        for (GoodsListBean b : orderV2Bean.goods_list) {
                            View v = mInflater.inflate(R.layout.lv_item_myorder_v2_goods_item, null);
                            ImageView imavPic = (ImageView) v.findViewById(R.id.imavPic);
                            ImageView iv_zengpin = (ImageView) v.findViewById(R.id.iv_zengpin);
                            VUtils.setZengPinIcon(mActivity, b.gift_icon_mine, iv_zengpin);
                            TextView tvName = (TextView) v.findViewById(R.id.tvName);
                            TextView colorSizeName = (TextView) v.findViewById(R.id.color_size_name);
                            TextView tvPriceAndNum = (TextView) v.findViewById(R.id.tvPriceAndNum);
                            final LinearLayout llActivityCon = (LinearLayout) v.findViewById(R.id.ll_activity_content);
                            ImageLoader.getInstance().displayImage(ImageShowUtil.replace(b.image_url), new ImageViewAware(imavPic), ImageLoaderOptions.normalOptions());
                            tvName.setText(b.product_name);
                            StringBuilder sb = new StringBuilder();
                            sb.append("价格：￥").append(b.pay_price).append("　数量：").append(b.goods_num);
                            tvPriceAndNum.setText(sb.toString());
                            VUtils.setShoppingCarItemActivity(mActivity, b.activity_icon, llActivityCon);
                            if (b.color_size_info != null && b.color_size_info.size() > 0) {
                                StringBuilder ssb = new StringBuilder();
                                for (String sss : b.color_size_info) {
                                    ssb.append(sss).append("  ");
                                }
                                colorSizeName.setText(ssb.toString());
                            } else {
                                colorSizeName.setText("");
                            }
                            llGoodsList.addView(v);
                        }
                    }

                    // showFlag marks an order inside a multi-order group that needs payment.
                    // Example: two orders with is_need_pay "1" give true, while a single order, or
                    // is_need_pay "0", gives false. It is passed to the detail screen as showPay
                    // and also suppresses the per-order pay button.
                    final boolean showFlag = isBIgOne && isNeedPay;
                    llGoodsList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));

                            startOrderDetail(orderV2Bean,showFlag);
                        }
                    });
                    rlOrderDetail1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));
                            startOrderDetail(orderV2Bean,showFlag);
                        }
                    });
                    rlOrderDetail2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击一个订单信息"));
                            startOrderDetail(orderV2Bean,showFlag);
                        }
                    });

                    switch (orderV2Bean.order_status) {
                        case "1":
                            // Example: a single-order group with is_cod "0" gets its own pay
                            // button. The same order inside a two-order group that needs payment
                            // gets none, and the group's pay-all button is shown instead.
                            if ((isBIgOne && isNeedPay) || !"0".equals(orderV2Bean.is_cod)) {
                                showActionBtn(llActionBtnList);
                            } else {
                                showActionBtn(llActionBtnList, new OrderActionBtn("立即支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "点击立即支付"));

                                        OrderSuccess os = new OrderSuccess();
                                        os.amount = orderV2Bean.amount;
                                        os.payment = orderV2Bean.payment;
                                        os.order_sn = orderV2Bean.order_sn;
                                        os.hb_info = orderV2Bean.hb_info;

                                        Intent intent = new Intent(mActivity, NormalChoosePayActivity.class);
                                        intent.putExtra("order_detail", os);
                                        intent.putExtra("come_type", NormalChoosePayActivity.TypeOther);
                                        // The same createtime format rule applies as for the other
                                        // pay buttons; a mismatch throws inside the click handler.
                                        intent.putExtra("orderCreateTime", DateTime.parse(orderV2Bean.createtime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")).getMillis());
                                        intent.putExtra("show_left_time", "1".equals(orderV2Bean.show_left_time));
                                        startActivityForResult(intent, PAY_REQ_CODE);
                                    }
                                }));
                            }
                            break;
                        case "2":
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待发货查看物流"));
                                    showLogistics(orderV2Bean);
                                }
                            }));
                            break;
                        case "3":
                            showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待发货查看物流"));
                                    showLogistics(orderV2Bean);
                                }
                            }));
                            break;
                        case "4":
                            // Confirm receipt and logistics work as in MyOrderAdapter, but they
                            // read this inner order directly instead of getItem(position).
                            showActionBtn(llActionBtnList, new OrderActionBtn("确认收货", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待收货点击确认收货"));

                                            dialog.setContent("是否确认收货？");
                                            dialog.show();
                                            dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "确认收货点击取消"));

                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "确认收货点击确认"));

                                                    dialog.dismiss();
                                                    confirmReceipt(orderV2Bean.order_sn);
                                                }
                                            });
                                        }
                                    }),
                                    new OrderActionBtn("查看物流", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "待收货查看物流"));
                                            showLogistics(orderV2Bean);
                                        }
                                    })
                            );
                            break;
                        case "5":
                            // Uses the same four-way choice for status "5" as MyOrderAdapter; here
                            // the review button opens the detail with showFlag.
                            boolean is_comment = "1".equals(orderV2Bean.is_comment);
                            if ("true".equals(orderV2Bean.to_show)) {
                                if (is_comment) {
                                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showLogistics(orderV2Bean);
                                                }
                                            }),
                                            new OrderActionBtn("晒单", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showOrder(orderV2Bean);
                                                }
                                            })
                                    );
                                } else {
                                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showLogistics(orderV2Bean);
                                                }
                                            }),
                                            new OrderActionBtn("评价", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startOrderDetail(orderV2Bean,showFlag);
                                                }
                                            }),
                                            new OrderActionBtn("晒单", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showOrder(orderV2Bean);
                                                }
                                            })
                                    );
                                }
                            } else {
                                if (is_comment) {
                                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showLogistics(orderV2Bean);
                                                }
                                            }),

                                            new OrderActionBtn("已晒单", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showOrder(orderV2Bean);
                                                }
                                            }, false)
                                    );
                                } else {
                                    showActionBtn(llActionBtnList, new OrderActionBtn("查看物流", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showLogistics(orderV2Bean);
                                                }
                                            }),
                                            new OrderActionBtn("评价", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startOrderDetail(orderV2Bean,showFlag);
                                                }
                                            }),
                                            new OrderActionBtn("已晒单", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showOrder(orderV2Bean);
                                                }
                                            }, false)
                                    );
                                }
                            }
                            break;
                        case "6":
                            showActionBtn(llActionBtnList);
                            break;
                        case "7":
                            // Deleting an inner order sends the delete request for just this
                            // order_sn through deleteOrder, unlike the header's delete button,
                            // which cancels the whole group.
                            showActionBtn(llActionBtnList, new OrderActionBtn("删除订单", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(mActivity, "1010", ImmutableMap.of("click_num", "已取消点击删除"));

                                    dialog.setContent("是否删除订单？");
                                    dialog.show();
                                    dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            deleteOrder(orderV2Bean);
                                        }
                                    });

                                }
                            }));
                            break;
                        default:
                            showActionBtn(llActionBtnList);
                            break;
                    }
                }

            }
            return convertView;
        }
    }
}
