/*
 * Shows the cart as one list row per shop, each holding activity groups of products, and tracks
 * two selections: goods (items picked for checkout, kept in step with the server through check and
 * uncheck requests) and checkGoods4Delete (items picked in edit mode for deletion or moving to the
 * wish list, held only locally). Nearly every change, such as a quantity edit, check toggle,
 * delete or gift choice, is sent as a request whose success calls getShoppingCart again. parseData
 * then rebuilds shopList, the id sets, the id maps and goods from the response, and posts 10000 or
 * 10001 to MyHandler, which refreshes the adapter, the totals and the empty or no-network views.
 * Quantity taps go through UpdateNumHandler into editShoppingCarNum, and canRefreshPrice stops
 * plus and minus taps while an edit is in flight. initView must run before initData and
 * setListener, because both use the views and dialogs it creates.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ChooseHuangouBean;
import com.dravador.android.app.bean.ExtBean;
import com.dravador.android.app.bean.ShopBean;
import com.dravador.android.app.bean.ShoppingCarDataBean;
import com.dravador.android.app.bean.ShoppingCarGoodsInfoBean;
import com.dravador.android.app.bean.ShoppingCarPriceBean;
import com.dravador.android.app.bean.ShoppingCarProdut;
import com.dravador.android.app.bean.ShoppingCarRecommendProduct;
import com.dravador.android.app.bean.ShoppingCarShop;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.guangchang.EmptyView;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.DigitalConverterUtil;
import com.dravador.android.app.utils.FileLogUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UMengTimeLengthUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.ChangeGoodsNumDialog;
import com.dravador.android.app.view.ChooseSettlementDialog;
import com.dravador.android.app.view.ChooseZengpinDialog;
import com.dravador.android.app.view.CustomSwipeRefreshLayout;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.NotLeftRightListView;
import com.dravador.android.app.view.TitleLayout;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车的 Fragment
 */
public class ShoppingCarFragment extends BaseFragment {
    /**
     * Prefix for the log lines written by onResume, onHiddenChanged and UpdateNumHandler.
     */
    private static final String TAG = "** ShoppingCarFragment ** ";
    private static final boolean isShowLog = true;

    /**
     * Receives 10000 when parseData succeeds and 10001 on every failure or unusable response; the
     * network callbacks post here instead of touching the views directly.
     */
    Handler handler = new MyHandler(this);

    private EmptyView emptyView;
    private NoNetWorkView noNetWorkView;

    /**
     * Set only in onAttach, and only when the host is IndexActivity; it stays null in standalone
     * hosting, where the empty view's button takes the other branch instead.
     */
    private IndexActivity indexActivity;

    private RelativeLayout rlInfo;
    private TitleLayout titleLayout;
    private NotLeftRightListView lvShoppingCar;
    private CheckBox chbAll;// all checkbox
    private TextView tvQuanxuan;
    private ThisAdapter adapter;
    private TextView totalPrice;// total price
    private TextView priceDesc;// price
    private TextView accountPrice;// Total savings
    private TextView tvGoSettlement;// to account
    /**
     * Its refreshing state decides whether getShoppingCart and refreshManzeng show the loading
     * dialog, so a pull-to-refresh never shows both spinners at once.
     */
    private CustomSwipeRefreshLayout swipeLayoutLove;
    private Button btnDeleteGoods;// delete item
    private Button btnCelectGoods;// move goods to wish list
    private RelativeLayout deleteLay; // the layout with deleting item
    /**
     * Totals parsed from the whole data object on each load; moenyShow reads it for the price
     * labels and the multi-shop settlement dialog reads its title message.
     */
    private ShoppingCarPriceBean shoppingCarPriceBean;
    /**
     * ordered shops information
     */
    private ArrayList<ShoppingCarShop> shops;
    /**
     * total data
     */
    private ArrayList<ShoppingCarDataBean> shopList = new ArrayList<>();
    // -------------------------------------------------------------------------------------------------------------------------
    private boolean isFromActivity;// from IndexActivity or other Activity
    /**
     * Kept in step by onHiddenChanged so that onResume does not reload a cart that is hidden
     * behind another tab.
     */
    private boolean isHidden;// whether hidden
    /**
     * Created in initView so that setListener can wire its settlement button before the dialog is
     * first shown.
     */
    private ChooseSettlementDialog chooseSettlementDialog;// dialog to choose which shop to settle
    private ChooseZengpinDialog chooseZengpinDialog;// gift picker dialog
    /**
     * Rebuilt on each settlement tap with one ShopBean per shop that holds selected goods; each
     * bean's ids collects comma-terminated goods ids for that shop.
     */
    private ArrayList<ShopBean> goToSettlements;
    /**
     * Shown when the fragment sits inside IndexActivity and hidden when it runs standalone, as
     * decided in initData.
     */
    private View vIsActivityBottomFlag;
    /**
     * Wider tap target that forwards to chbAll; showDeleteUI makes it unclickable and hideDeleteUI
     * restores it.
     */
    private View vClickALl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Logs the entry and clears the image loader's memory cache before the layout is inflated.
        FileLogUtil.writeLog("进入了购物车（Fragment）", 0);
        // 清内存
        ImageLoader.getInstance().clearMemoryCache();

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fr_shopping_car, container, false);
    }

    @Override
    protected void initView() {
        // A freshly built view counts as shown until onHiddenChanged reports otherwise.
        isHidden = false;
        // The "IsA" argument marks standalone hosting; a missing bundle or key means the fragment
        // is embedded in IndexActivity.
        isFromActivity = getArguments() != null && getArguments().getBoolean("IsA", false);
        // Without a view every field below stays null, and initData and setListener would then
        // fail on the first access.
        if (getView() != null) {
            noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);
            titleLayout = (TitleLayout) getView().findViewById(R.id.title);
            lvShoppingCar = (NotLeftRightListView) getView().findViewById(R.id.lvShoppingCar);
            tvGoSettlement = (TextView) getView().findViewById(R.id.tvGoSettlement);
            totalPrice = (TextView) getView().findViewById(R.id.shopcar_totalprice);
            priceDesc = (TextView) getView().findViewById(R.id.shopcar_totalprice_desc);
            accountPrice = (TextView) getView().findViewById(R.id.shopcar_totalprice_desc_account);
            swipeLayoutLove = (CustomSwipeRefreshLayout) getView().findViewById(R.id.swipeLayoutLove);
            btnDeleteGoods = (Button) getView().findViewById(R.id.btnDeleteGoods);
            tvQuanxuan = (TextView) getView().findViewById(R.id.tv_all_delete_goods);
            btnCelectGoods = (Button) getView().findViewById(R.id.btnclectGoods);
            deleteLay = (RelativeLayout) getView().findViewById(R.id.tvGoSettlement_lay);

            vIsActivityBottomFlag = getView().findViewById(R.id.vIsActivityBottomFlag);

            chbAll = (CheckBox) getView().findViewById(R.id.chbAll);
            vClickALl = getView().findViewById(R.id.vClickALl);
            rlInfo = (RelativeLayout) getView().findViewById(R.id.rlInfo);

            emptyView = (EmptyView) getView().findViewById(R.id.shoppingcar_empty_lay);
            chooseSettlementDialog = new ChooseSettlementDialog(getActivity());
            // One quantity dialog is shared by every row; each ChangeNumListener replaces its data
            // and its listener before showing it.
            dia = new ChangeGoodsNumDialog(getActivity(), true);
            dia.setCancleText("取消");
            dia.setOkText("完成");
            dia.setOutClickDismissable(true);
        }
    }

    /**
     * One confirm dialog serves both the bulk delete and each row's swipe delete; every use
     * rebinds its OK and cancel listeners, so only the latest binding acts.
     */
    private DeleteAddressDialog dialog;

    @Override
    protected void initData() {
        dialog = new DeleteAddressDialog(getActivity());
        goToSettlements = new ArrayList<>();
        // Standalone hosting gets a back arrow that finishes the host activity, while the embedded
        // tab hides the arrow and shows the bottom spacer.
        if (isFromActivity) {
            vIsActivityBottomFlag.setVisibility(View.GONE);
            titleLayout.setBackListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            vIsActivityBottomFlag.setVisibility(View.VISIBLE);
            titleLayout.setShowBack(false);
        }
        // The loading dialog shown here is dismissed by MyHandler once the first cart load posts
        // either result.
        showLoading();

        // A 120dp blank footer lets the last shop row scroll clear of the bottom settlement bar.
        View v = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                MeasureUtil.dip2px(getActivity(), 120));
        v.setLayoutParams(lp);
        lvShoppingCar.addFooterView(v);

        // The adapter must be set before getShoppingCart runs, because MyHandler calls
        // notifyDataSetChanged on it when the response arrives.
        adapter = new ThisAdapter();
        lvShoppingCar.setAdapter(adapter);

        swipeLayoutLove.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3, R.color.refresh_4);

        getShoppingCart();

        emptyView.setTopImageRes(R.drawable.no_shopping_car);
        emptyView.middleText.setText("购物车还空着呢，去挑选商品吧");
        // Standalone, the button sets IndexActivity's static tab tag, starts IndexActivity and
        // finishes this host; embedded, it asks the attached IndexActivity to switch to its index
        // tab.
        emptyView.setBtnClick("去逛逛", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromActivity) {
                    IndexActivity.INDEX_SHOW_TAB_TAG = "fr_tag_index";
                    startActivity(new Intent(getActivity(), IndexActivity.class));
                    getActivity().finish();
                } else {
                    indexActivity.gotoIndex();
                }
            }
        });

        getRecommendPro();
    }

    /**
     * Only switches between GONE and VISIBLE, so the call is a no-op when the view already
     * matches; a view left INVISIBLE is not changed.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!show && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    /**
     * Get shopping cart data
     */
    private void getShoppingCart() {
        // Central reload of the whole cart; every other write path ends by calling it so that
        // local state is rebuilt from the server's answer.
        NetRequest.getInstance().get(getActivity(), NI.Shoppinc_car_getCarData(),
                new RequestHandler() {
                    @Override
                    public void onStart() {
                        // During a pull-to-refresh the swipe spinner is already showing, so the
                        // loading dialog is skipped.
                        if (!swipeLayoutLove.isRefreshing()) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        parseData(response);
                    }

                    // Both failure and a code-0 reply post 10001, which empties the list and
                    // resets every total label to zero; dismissing the loading dialog is left to
                    // MyHandler.
                    @Override
                    public void onMyfailure(String s) {
                        handler.sendEmptyMessage(10001);
                    }

                    @Override
                    public void onSuccessCode0() {
                        handler.sendEmptyMessage(10001);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }



    /**
     * Sends the gift or trade-up choice that genChooseHuangou encodes as JSON; an empty string
     * sends nothing.
     */
    private void refreshManzeng(String ss) {
        if (!TextUtils.isEmpty(ss)) {
            NetRequest.getInstance().get(getActivity(), NI.Shoppinc_car_SetGiftGoods(ss), new RequestHandler() {
                @Override
                public void onStart() {
                    if (!swipeLayoutLove.isRefreshing()) {
                        showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    // A saved gift choice changes the groups and totals, so the whole cart is
                    // reloaded.
                    getShoppingCart();
                }

                @Override
                public void onMyfailure(String s) {
                }

                @Override
                public void onSuccessCode0() {
                }

                @Override
                public void onFinish() {
                    // Runs after onSuccess, so it also covers a loading dialog that the reload's
                    // onStart may have shown.
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Notice banner data: the adapter draws the exts entries above the first shop row only when
     * is_ext_info is above zero.
     */
    private int is_ext_info;
    private ArrayList<ExtBean> exts = null;

    /**
     * Parses the cart response in stages; any structural problem posts 10001, and a complete parse
     * rebuilds every derived set and posts 10000.
     */
    private void parseData(String response) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            // A response with no data key makes get return null and throws; that exception is
            // caught by the outer handler, which also posts 10001.
            if (!jsonObject.get("data").isJsonObject()) {
                handler.sendEmptyMessage(10001);
                return;
            }

            JsonObject data = jsonObject.get("data").getAsJsonObject();
            // Without shopList the comparator below has no ordering to use, so the load is treated
            // as failed.
            if (!data.has("shopList")) {
                handler.sendEmptyMessage(10001);
                return;
            }

            try {
                //店铺列表
                Type shopsListType = new TypeToken<ArrayList<ShoppingCarShop>>() {
                }.getType();
                // shops fixes both the display order of shop rows and the names shown in their
                // headers; the price totals are read from the same data object.
                shops = gson.fromJson(data.get("shopList"), shopsListType);

                //合计信息
                shoppingCarPriceBean = gson.fromJson(jsonObject.get("data"), ShoppingCarPriceBean.class);

                //商品列表信息
                Type shopsType = new TypeToken<ArrayList<ShoppingCarDataBean>>() {
                }.getType();
                ArrayList<ShoppingCarDataBean> shopL = null;
                // A malformed goodsInfo only logs here, leaving shopL null so that the check below
                // posts 10001.
                try {
                    shopL = gson.fromJson(data.get("goodsInfo"), shopsType);
                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                }
                // Also covers a missing goodsInfo key, since Gson returns null for a null element.
                if (shopL == null) {
                    handler.sendEmptyMessage(10001);
                    return;
                }

                // shopList is refilled in place rather than replaced, because the adapter and the
                // handlers read this field directly.
                if (shopList == null) {
                    shopList = new ArrayList<>();
                } else {
                    shopList.clear();
                }
                shopList.addAll(shopL);
                //排序
                Collections.sort(shopList, new Comparator<ShoppingCarDataBean>() {

                    @Override
                    public int compare(ShoppingCarDataBean lhs, ShoppingCarDataBean rhs) {
                        // Orders shop rows by the position of their acId in shops. For example,
                        // with shops [A, B, C] a C row gets 2 and an A row gets 0, so A sorts
                        // first; a row whose acId is missing from shops gets 0 and sorts with the
                        // first shop, and equal keys keep the server's order because
                        // Collections.sort is stable.
                        int leftShopIdIndex = 0;
                        int rightShopIdIndex = 0;
                        // The loop has no break, so an acId that appears twice in shops takes its
                        // last position.
                        for (int i = 0; i < shops.size(); i++) {
                            ShoppingCarShop sb = shops.get(i);
                            if (sb.acId.equals(lhs.shopInfo.acId)) {
                                leftShopIdIndex = i;
                            }
                            if (sb.acId.equals(rhs.shopInfo.acId)) {
                                rightShopIdIndex = i;
                            }
                        }
                        return leftShopIdIndex - rightShopIdIndex;
                    }
                });

                try {
                    // The banner fields are optional: a missing isExtInfo throws, the exception is
                    // logged, and is_ext_info and exts keep their values from the previous load.
                    is_ext_info = data.get("isExtInfo").getAsInt();// 扩展提示信息
                    Type extsType = new TypeToken<ArrayList<ExtBean>>() {
                    }.getType();
                    exts = gson.fromJson(data.get("extInfo"), extsType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                allHadStockProduct_ids.clear();
                allProduct_ids.clear();
                goods.clear();
                skuId_productId_Map.clear();
                productId_skuId_Map.clear();
                for (ShoppingCarDataBean shoppingCarShopBean : shopList) {
                    shoppingCarShopBean.mHadStockProduct_ids = new HashSet<>();
                    shoppingCarShopBean.mAllStockProduct_ids = new HashSet<>();
                    ArrayList<ShoppingCarGoodsInfoBean> shoppingCarGoodsInfoBeans = shoppingCarShopBean.items;
                    for (ShoppingCarGoodsInfoBean goodsBe : shoppingCarGoodsInfoBeans) {
                        ArrayList<ShoppingCarProdut> goodInfos = goodsBe.items;
                        for (ShoppingCarProdut gds : goodInfos) {
                            // A product counts as available only when is_onshelf is "true" in any
                            // case, no_stock is "0" and stock_num is positive; only available
                            // products feed the per-shop and global sets that the checkboxes
                            // compare against.
                            if ("true".equalsIgnoreCase(gds.is_onshelf) && "0".equals(gds.no_stock) && gds.stock_num > 0) {
                                shoppingCarShopBean.mHadStockProduct_ids.add(gds.goods_id);
                                allHadStockProduct_ids.add(gds.goods_id);
                                // goods is rebuilt from the server's checked flags, so a local
                                // selection that was never sent to the server is dropped on every
                                // reload; this comparison is case-sensitive, while the shelf flag
                                // above is not.
                                if ("true".equals(gds.checked)) {
                                    goods.add(gds.goods_id);
                                }
                            }
                            // Every product, available or not, goes into the edit-mode sets and
                            // both id maps; when two goods ids share one product_id,
                            // productId_skuId_Map keeps the last one seen.
                            allProduct_ids.add(gds.goods_id);
                            shoppingCarShopBean.mAllStockProduct_ids.add(gds.goods_id);
                            skuId_productId_Map.put(gds.goods_id, gds.product_id);
                            productId_skuId_Map.put(gds.product_id, gds.goods_id);
                        }
                    }
                }
                // Posted through the handler so that the list and labels are updated from the
                // handler's looper rather than from inside the request callback.
                handler.sendEmptyMessage(10000);
            } catch (Exception e) {
                handler.sendEmptyMessage(10001);
                e.printStackTrace();
            }
        } catch (JsonSyntaxException e) {
            // A response that is not valid JSON posts 10001 without logging a stack trace.
            handler.sendEmptyMessage(10001);
            return;
        } catch (Exception e) {
            handler.sendEmptyMessage(10001);
            e.printStackTrace();
        }
    }

    /**
     * Static, holding the fragment only through a WeakReference, so queued messages do not keep a
     * destroyed fragment alive; a message that arrives after collection is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ShoppingCarFragment> mActivity;

        private MyHandler(ShoppingCarFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, first dismisses the loading dialog and stops the
            // pull-to-refresh spinner.
            if (mActivity.get() != null) {
                mActivity.get().dismissLoading();
                mActivity.get().swipeLayoutLove.setRefreshing(false);
                // 10000 redraws the rows from the fresh shopList and recomputes the totals and the
                // select-all box through moenyShow.
                if (msg.what == 10000) {
                    mActivity.get().adapter.notifyDataSetChanged();
                    mActivity.get().moenyShow();
                }

                // 10001 empties shopList, so the list shows no rows, and resets the four total
                // labels to zero.
                if (msg.what == 10001) {
                    if (mActivity.get().shopList == null) {
                        mActivity.get().shopList = new ArrayList<>();
                    } else {
                        mActivity.get().shopList.clear();
                    }
                    mActivity.get().dataSetChanged();
                    mActivity.get().totalPrice.setText("总计:￥0");
                    mActivity.get().priceDesc.setText("商品总额:￥0");
                    mActivity.get().accountPrice.setText("优惠:￥0");
                    mActivity.get().tvGoSettlement.setText("去结算(0)");
                }

                // With no connection the no-network view replaces both the cart and the empty
                // view; otherwise an empty cart shows the empty view and dims the title's edit
                // text.
                if (!NetWorkUtil.isOnline()) {
                    mActivity.get().setNoNetWorkViewShow(true);

                    mActivity.get().emptyView.setVisibility(View.GONE);
                    mActivity.get().rlInfo.setVisibility(View.INVISIBLE);

                } else {
                    mActivity.get().setNoNetWorkViewShow(false);

                    // The bottom info bar is only made visible when at least one shop row exists.
                    if (mActivity.get().shopList != null && mActivity.get().shopList.size() > 0) {

                        mActivity.get().titleLayout.setRightTextColor(mActivity.get().getResources()
                                .getColor(R.color.black_3));

                        mActivity.get().emptyView.setVisibility(View.GONE);
                        mActivity.get().rlInfo.setVisibility(View.VISIBLE);

                    } else {

                        mActivity.get().emptyView.setVisibility(View.VISIBLE);

                        mActivity.get().titleLayout.setRightTextColor(mActivity.get().getResources()
                                .getColor(R.color.black_9));

                        mActivity.get().rlInfo.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }


    private void dataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Goods ids selected for checkout; parseData rebuilds it from the server's checked flags, and
     * clicks change it locally just before each check or uncheck request.
     */
    private HashSet<String> goods = new HashSet<>();
    /**
     * Goods ids picked in edit mode; it never reaches the server until a delete or wish-list move,
     * and showDeleteUI clears it on each entry.
     */
    private HashSet<String> checkGoods4Delete = new HashSet<>();
    /**
     * Edit-mode flag: it decides which of the two sets every checkbox reads and writes, and
     * whether a change is sent to the server or only redrawn.
     */
    private boolean canEditor4Delete = false;

    /**
     * Runs from chbAll's click listener, after the CheckBox has already toggled itself, so
     * isChecked gives the state the user just chose.
     */
    private void checkORUnchekAll() {

        // Ids to send when unchecking all in normal mode; only its emptiness affects the request
        // that checkPro builds.
        ArrayList<String> unCheckIds = new ArrayList<>();
        // Analytics are recorded only outside edit mode.
        if (!canEditor4Delete) {
            if (chbAll.isChecked()) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1027",
                        ImmutableMap.of("click_num", "购物车页-编辑状态-点击全选（选择全部）"));
            } else {
                MobclickAgent.onEvent(getActivity().getApplication(), "1027",
                        ImmutableMap.of("click_num", "购物车页-编辑状态-点击全选（取消选择全部）"));
            }
        }
        // Normal mode adds or removes each shop's available ids in goods, while edit mode applies
        // all of each shop's ids to checkGoods4Delete, out-of-stock ones included.
        for (ShoppingCarDataBean shoppingCarShopBean : shopList) {
            if (!canEditor4Delete) {
                if (chbAll.isChecked()) {

                    goods.addAll(shoppingCarShopBean.mHadStockProduct_ids);
                } else {
                    // unCheckIds takes whatever goods still holds at each shop's turn, before that
                    // shop's ids are removed, so it covers everything that was selected when the
                    // user unchecked.
                    unCheckIds.addAll(goods);

                    // A shop is removed from goods only when all of its available ids are
                    // selected; a partly selected shop keeps its ids until the next reload
                    // replaces goods.
                    if (goods.containsAll(shoppingCarShopBean.mHadStockProduct_ids)) {
                        goods.removeAll(shoppingCarShopBean.mHadStockProduct_ids);
                    }
                }
            } else {
                if (chbAll.isChecked()) {
                    checkGoods4Delete.addAll(shoppingCarShopBean.mAllStockProduct_ids);
                } else {
                    checkGoods4Delete.removeAll(shoppingCarShopBean.mAllStockProduct_ids);
                }
            }
        }

        // Edit mode only redraws, while normal mode syncs the server through checkPro, which
        // reloads the cart on success.
        if (canEditor4Delete) {
            dataSetChanged();
        } else {
            if (chbAll.isChecked()) {
                checkPro("", true, true);
            } else {
                // Because isAll is true here, checkPro never sends this list: a non-empty string
                // becomes uncheckCar("", true), and an empty one (nothing was selected) goes down
                // the check-all branch instead.
                StringBuilder sb = new StringBuilder();
                for (String goods_id : unCheckIds) {
                    sb.append(goods_id).append(",");
                }
                // The trailing comma is stripped only when the text is longer than two characters,
                // so a one-character id such as "7," keeps its comma.
                if (sb.toString().length() > 2) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                checkPro(sb.toString(), true, true);
            }
        }
    }

    @Override
    protected void setListener() {

        // Tapping the no-network view reloads only once the device is online again, clearing goods
        // first so that the server's flags rebuild it.
        noNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isOnline()) {
                    goods.clear();
                    getShoppingCart();
                }
            }
        });

        // performClick toggles the box and runs its listener together, so both tap targets act
        // exactly like a tap on chbAll.
        vClickALl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chbAll.performClick();
            }
        });

        tvQuanxuan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chbAll.performClick();
            }
        });

        // All Click
        chbAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same path for chbAll itself and for both forwarding views.
                checkORUnchekAll();
            }
        });

        // Add Settlement
        tvGoSettlement.setOnClickListener(new OnClickListener() {

            // Settlement: requires login and a non-empty goods set, groups the selected goods by
            // shop, checks each one's quantity limits, then opens checkout directly for one shop
            // or asks the user to choose when there are several.
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(),
                        "1027", ImmutableMap.of("click_num", "购物车页-点击去结算"));
                // Login is checked before selection, so a logged-out user goes to LoginActivity
                // even with nothing selected.
                if (!UserInfoManage.getInstance().isLogin()) {

                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else if (goods.size() == 0) {
                    // Empty goods stops here, so the join below always has a trailing comma to
                    // remove.
                    ToastAlone.show(getActivity(), "请先选中商品,再提交");
                } else {

                    // Comma-joined ids of every selected product, used as-is when exactly one shop
                    // is involved.
                    StringBuilder sb = new StringBuilder();

                    for (String good : goods) {
                        sb.append(good).append(",");
                    }

                    sb.deleteCharAt(sb.length() - 1);

                    String ids = sb.toString();

                    if (shopList != null) {

                        // Cleared on each tap so that shops from an earlier attempt do not linger.
                        goToSettlements.clear();

                        for (ShoppingCarDataBean scsb : shopList) {
                            // Stays null when none of this shop's products are selected, and then
                            // the id collection below has nowhere to append.
                            ShopBean mmmsb = null;
                            for (String s : goods) {
                                // The first selected id found in this shop is enough to create the
                                // shop's bean; the inner loop copies its name, sort key and seller
                                // country from the matching shops entry.
                                if (scsb.mAllStockProduct_ids.contains(s)) {
                                    for (ShoppingCarShop shopBean : shops) {
                                        if (shopBean.acId.equals(scsb.shopInfo.acId)) {
                                            mmmsb = new ShopBean();
                                            mmmsb.ac_id = shopBean.acId;
                                            mmmsb.ac_name = shopBean.acName;
                                            mmmsb.ac_sort = shopBean.acSort;
                                            mmmsb.acSellcountryId = shopBean.acSellcountryId;
                                            mmmsb.ids = new StringBuilder();
                                            // Whether this catches a repeat depends on how
                                            // ShopBean defines equality.
                                            if (!goToSettlements.contains(mmmsb)) {
                                                goToSettlements.add(mmmsb);
                                            }
                                            break;
                                        }
                                    }
                                    if (mmmsb != null) {
                                        try {
                                            // The shop's item count; a value that does not parse
                                            // leaves 0, which drops the shop below when more than
                                            // one shop is in play.
                                            mmmsb.num = Integer.parseInt(scsb.globalSum.totalGoodsNum);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                            }
                            // Second pass over every product in the shop: selected ones are
                            // appended to the shop's ids and checked against their buy limits.
                            if (scsb.items != null) {
                                for (ShoppingCarGoodsInfoBean scsgl : scsb.items) {
                                    if (scsgl.items != null) {
                                        for (ShoppingCarProdut scgi : scsgl.items) {
                                            if (goods.contains(scgi.goods_id)) {
                                                if ((mmmsb != null) && (mmmsb.ids != null)) {
                                                    mmmsb.ids.append(scgi.goods_id).append(",");
                                                }

                                                // The limits parse in order and stop at the first
                                                // bad value, so a bad limit_buy leaves maxNum at 0
                                                // as well; 0 means no limit in both checks below.
                                                int num = 0;
                                                int limitNum = 0;
                                                int maxNum = 0;
                                                try {
                                                    num = Integer.parseInt(scgi.goods_num);
                                                    limitNum = Integer.parseInt(scgi.limit_buy);
                                                    maxNum = Integer.parseInt(scgi.max_buy);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }

                                                // A quantity above max_buy aborts the whole
                                                // settlement with a toast. For example, goods_num 6
                                                // with max_buy 5 stops here, while max_buy 0 skips
                                                // the check.
                                                if (maxNum != 0 && num > maxNum) {
                                                    ToastAlone.show(getActivity(), "您购买的商品已超过商品购买上限 ");
                                                    return;
                                                }

                                                // A quantity below limit_buy also aborts. For
                                                // example, goods_num 1 with limit_buy 2 stops here.
                                                if (limitNum != 0 && num < limitNum) {
                                                    ToastAlone.show(getActivity(), "您购买的商品不足商品最低限 ");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With several shops, those whose item count is 0 are dropped; the loop runs
                    // backwards so that a removal does not shift an element it has yet to visit.
                    if ((goToSettlements != null) && (goToSettlements.size() > 1)) {
                        for (int i = goToSettlements.size() - 1; i >= 0; i--) {
                            ShopBean ssb = goToSettlements.get(i);
                            if (ssb.num == 0) {
                                goToSettlements.remove(ssb);
                            }
                        }
                    }

                    // Several shops are sorted by ac_sort ascending and offered in the chooser; if
                    // shoppingCarPriceBean is null nothing happens, since neither branch applies.
                    if ((goToSettlements != null && goToSettlements.size() > 1) && shoppingCarPriceBean != null) {
                        Collections.sort(goToSettlements, new Comparator<ShopBean>() {

                            @Override
                            public int compare(ShopBean lhs, ShopBean rhs) {
                                int result = 0;
                                if (lhs.ac_sort > rhs.ac_sort) {
                                    result = 1;
                                } else if (lhs.ac_sort < rhs.ac_sort) {
                                    result = -1;
                                }
                                return result;
                            }
                        });

                        chooseSettlementDialog.setData(shoppingCarPriceBean.accountTitleMsg, goToSettlements);
                        chooseSettlementDialog.show();
                    } else if ((goToSettlements != null) && (goToSettlements.size() == 1)) {

                        // One shop goes straight to checkout with all selected ids; ac_id "0"
                        // passes flash_buy "1" and no country id, any other ac_id passes "2" and
                        // the shop's acSellcountryId.
                        String acSellcountryId = "";
                        ShopBean shopBean = goToSettlements.get(0);
                        String flash_buy;
                        if ("0".equals(shopBean.ac_id)) {
                            flash_buy = "1";
                        } else {
                            flash_buy = "2";
                            acSellcountryId = shopBean.acSellcountryId;
                        }

                        getShoppingCar(flash_buy, ids, acSellcountryId);
                    }
                }
            }
        });

        // Chooser confirm: reads the picked position and opens checkout with only that shop's ids.
        chooseSettlementDialog.getGoToSetlementBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseSettlementDialog.dismiss();
                int pos = chooseSettlementDialog.getCurrentPos();
                // The position is bounds-checked against the current list before use.
                if (goToSettlements.size() - 1 >= pos) {

                    // A length above 1 requires at least one id plus its trailing comma, which the
                    // substring below then removes.
                    if (goToSettlements.get(pos).ids.length() > 1) {

                        String acSellcountryId = "";
                        ShopBean shopBean = goToSettlements.get(pos);
                        String flash_buy;
                        if ("0".equals(shopBean.ac_id)) {
                            flash_buy = "1";
                        } else {
                            flash_buy = "2";
                            acSellcountryId = shopBean.acSellcountryId;
                        }
                        String srting = shopBean.ids.toString();

                        srting = srting.substring(0, srting.length() - 1);

                        getShoppingCar(flash_buy, srting, acSellcountryId);

                    }
                }
            }
        });

        // Pull-to-refresh reloads; because the spinner is running, getShoppingCart skips the
        // loading dialog.
        swipeLayoutLove.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                MobclickAgent.onEvent(getActivity().getApplication(),
                        "1027", ImmutableMap.of("click_num",
                                "购物车页-下拉刷新"));

                getShoppingCart();
            }
        });

        // The title's right text toggles edit mode and only reacts when the cart has shop rows.
        titleLayout.showRightText("编辑", new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shopList.size() > 0) {
                    if (!canEditor4Delete) {

                        MobclickAgent.onEvent(getActivity().getApplication(),
                                "1027", ImmutableMap.of("click_num",
                                        "购物车页-点击编辑"));

                        showDeleteUI();
                    } else {

                        MobclickAgent.onEvent(getActivity().getApplication(),
                                "1027", ImmutableMap.of("click_num",
                                        "购物车页-点击完成"));

                        hideDeleteUI();
                    }
                }
            }
        });

        btnDeleteGoods.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty delete selection shows a toast and sends no request.
                if (checkGoods4Delete.size() <= 0) {
                    ToastAlone.show(getActivity(), "请至少选择一件商品");
                } else {

                    MobclickAgent.onEvent(getActivity().getApplication(),
                            "1027", ImmutableMap.of("click_num", "购物车页-点击删除"));

                    if (dialog != null) {
                        dialog.setContent("是否删除选中的商品？");
                        dialog.show();
                        // The listeners are rebound on each show, replacing any left by a row's
                        // swipe delete.
                        dialog.getBtnCancel().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                MobclickAgent.onEvent(getActivity().getApplication(),
                                        "1027", ImmutableMap.of("click_num",
                                                "购物车页-删除提示框-点击取消"));

                                dialog.dismiss();
                            }
                        });

                        dialog.getBtnOK().setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                MobclickAgent.onEvent(getActivity().getApplication(),
                                        "1027", ImmutableMap.of("click_num",
                                                "购物车页-删除提示框-点击确定"));

                                dialog.dismiss();
                                showLoading();
                                // The loading dialog shown here is dismissed by deleteGoods,
                                // either right away for an empty set or in the request's onFinish.
                                deleteGoods(checkGoods4Delete, true);
                            }
                        });

                    }
                }
            }
        });

        btnCelectGoods.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(getActivity().getApplication(),
                        "1027", ImmutableMap.of("click_num",
                                "购物车页-点击移到心愿单"));

                // Moving to the wish list takes the edit-mode selection, since this button sits in
                // the delete bar shown only in edit mode.
                if (!UserInfoManage.getInstance().isLogin()) {

                    startActivity(new Intent(getActivity(), LoginActivity.class));

                } else {
                    addLove(checkGoods4Delete);
                }
            }
        });
    }

    /**
     * Moves cart items to the wish list: goods ids become product ids, a batch add is posted, and
     * the products the server reports as added are then deleted from the cart without a success
     * toast.
     */
    private void addLove(HashSet<String> goods_ids) {
        if (goods_ids != null && goods_ids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String goodsid : goods_ids) {
                // An id with no mapping or an empty product id is skipped; if none map, no request
                // is sent and no toast appears.
                if (skuId_productId_Map.containsKey(goodsid)) {
                    String productid = skuId_productId_Map.get(goodsid);
                    if (!TextUtils.isEmpty(productid)) {
                        sb.append(productid).append(",");
                    }
                }
            }
            int len = sb.length();
            if (len > 0) {
                String par = sb.delete(len - 1, len).toString();
                // Posts the comma-joined product ids with the extra argument "1".
                NetRequest.getInstance().post(getActivity(), NI.My_Love_Batch_add_love(par, "1"),
                        new RequestHandler() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // The success toast appears before the reply is parsed,
                                    // whatever success_list turns out to hold.
                                    ToastAlone.show(null, "移动到心愿单成功");

                                    Gson gson = new Gson();
                                    JsonObject res = gson.fromJson(response, JsonObject.class);
                                    if (res.has("data") && res.get("data").isJsonObject()) {
                                        JsonObject data = res.get("data").getAsJsonObject();
                                        if (data.has("success_list")) {
                                            // success_list is read as a single comma-separated
                                            // string of product ids.
                                            String s = gson.fromJson(data.get("success_list"), String.class);
                                            if (!TextUtils.isEmpty(s)) {
                                                HashSet<String> productIds = new HashSet<>();
                                                String[] ss = s.split(",");
                                                if (ss.length > 0) {
                                                    HashSet<String> pids = new HashSet<>();
                                                    productIds.addAll(Arrays.asList(ss));
                                                    for (String productId : productIds) {
                                                        // Each added product id maps back to a goods id
                                                        // through productId_skuId_Map, so the matching cart
                                                        // line can be removed.
                                                        if (productId_skuId_Map.containsKey(productId)) {
                                                            String skuId = productId_skuId_Map.get(productId);
                                                            if (!TextUtils.isEmpty(skuId)) {
                                                                pids.add(skuId);
                                                            }
                                                        }
                                                    }
                                                    // If no id maps back, pids is empty and deleteGoods
                                                    // shows its select-at-least-one toast.
                                                    deleteGoods(pids, false);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            }
        } else {
            // Reached when the edit-mode selection is empty or null.
            ToastAlone.show(null, "请先选中商品");
        }
    }

    /**
     * Hands the flash_buy mode, comma-joined goods ids and seller country id to
     * CommonUtils.startSettmentActivity; the cast requires the host to be a BaseActivity.
     */
    private void getShoppingCar(String flash_buy, String goods_id, String acSellcountryId) {
        CommonUtils.startSettmentActivity(flash_buy, (BaseActivity) getActivity(), goods_id, "", acSellcountryId, "");
    }

    /**
     * display delete UI
     */
    private void showDeleteUI() {
        // The deletion set starts empty on each entry into edit mode.
        checkGoods4Delete.clear();
        canEditor4Delete = true;
        titleLayout.setRightText("完成");
        deleteLay.setVisibility(View.VISIBLE);
        tvGoSettlement.setVisibility(View.GONE);

        chbAll.setVisibility(View.VISIBLE);

        //allProduct_ids
        if (checkGoods4Delete.containsAll(allProduct_ids)) {
            // Since the set was just cleared, the box starts checked only when allProduct_ids is
            // also empty.
            chbAll.setChecked(true);
        } else {
            chbAll.setChecked(false);
        }

        // In edit mode only chbAll itself and tvQuanxuan toggle select-all.
        vClickALl.setClickable(false);

        // Redraw so that every row checkbox switches to the deletion set and its delete
        // background.
        dataSetChanged();

    }

    private void hideDeleteUI() {
        // Leaves checkGoods4Delete as it is; the next showDeleteUI clears it. onHiddenChanged also
        // calls this on every re-show.
        canEditor4Delete = false;
        titleLayout.setRightText("编辑");
        deleteLay.setVisibility(View.GONE);
        tvGoSettlement.setVisibility(View.VISIBLE);

        //allHadStockProduct_ids
        if (goods.containsAll(allHadStockProduct_ids)) {
            // Back in normal mode the box reflects whether every available product is selected.
            chbAll.setChecked(true);
        } else {
            chbAll.setChecked(false);
        }

        chbAll.setVisibility(View.VISIBLE);
        vClickALl.setClickable(true);

        dataSetChanged();

    }

    /**
     * Updates the totals bar and the select-all box from goods and the last parsed price bean,
     * without any request.
     */
    private void moenyShow() {

        if (goods.size() == 0) {
            totalPrice.setText("总计:￥0");
            priceDesc.setText("商品总额:￥0");
            accountPrice.setText("优惠:￥0");
            tvGoSettlement.setText("去结算(0)");
            // With nothing selected the bar shows zeros, and the redraw and loading dismissal are
            // deferred to UpdateListHandler through the message queue.
            updateListHandler.sendEmptyMessage(1);
            dismissLoading();
        } else {
            // The select-all box is checked only when every available item in the cart is
            // selected, or in edit mode when every item is picked for deletion.
            if (canEditor4Delete) {
                // Edit mode compares the deletion set against every product, and normal mode
                // compares goods against the available ones only.
                chbAll.setChecked(checkGoods4Delete.containsAll(allProduct_ids));
            } else if (goods.containsAll(allHadStockProduct_ids)) {
                chbAll.setChecked(true);
            } else {
                chbAll.setChecked(false);
            }

            // The amounts come from the last parsed response, so when checkPro calls this before
            // its request, the numbers reflect the previous server state until the reload
            // finishes.
            totalPrice.setText("总计:￥" + shoppingCarPriceBean.totalPrice);
            priceDesc.setText("商品金额:￥" + shoppingCarPriceBean.totalGoodsAmount);
            accountPrice.setText("优惠:￥" + shoppingCarPriceBean.totalDiscount);

            int num = 0;
            String ssNu = "";
            try {
                // An unparsable totalNum leaves num at 0 and ssNu empty, so the button reads with
                // empty brackets.
                num = Integer.parseInt(shoppingCarPriceBean.totalNum);
                ssNu = String.valueOf(num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Counts above 99 are capped in the label. For example, 120 shows "99+" while 99 shows
            // "99".
            if (num > 99) {
                ssNu = "99+";
            }

            tvGoSettlement.setText("去结算(" + ssNu + ")");

        }
    }

    /**
     * check product
     */
    private void checkPro(String uncheckId, boolean isAll, boolean isShowDialog) {

        // Optionally shows the loading dialog, updates the labels from local state at once, then
        // tells the server; the success path reloads the cart.
        if (isShowDialog) {
            showLoading();
        }
        moenyShow();

        UrlParamsBean urlParamsBean;
        // An empty uncheckId means checking: with isAll the server checks everything, otherwise
        // the full current goods set is sent.
        if (TextUtils.isEmpty(uncheckId)) {
            if (isAll) {
                urlParamsBean = NI.Shoppinc_car_checkCar("", true);
            } else {
                StringBuffer sb = new StringBuffer();

                for (String goods_id : goods) {
                    sb.append(goods_id).append(",");
                }

                // The trailing comma is kept for a lone one-character id, the same rule as in
                // checkORUnchekAll.
                if (sb.toString().length() > 2) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                urlParamsBean = NI.Shoppinc_car_checkCar(sb.toString(), false);
            }
        } else {
            // Unchecking one id is sent as-is while goods still holds something. For example, with
            // goods {a, b}, unchecking b leaves {a} and sends "b"; with goods {b}, removing b
            // empties the set, so uncheck-all is sent instead.
            if (!isAll && goods.size() >= 1) {
                urlParamsBean = NI.Shoppinc_car_uncheckCar(uncheckId, false);
            } else {
                urlParamsBean = NI.Shoppinc_car_uncheckCar("", true);
            }
        }

        NetRequest.getInstance().get(getActivity(), urlParamsBean,
                new RequestHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The reload replaces goods with the server's checked flags, so local
                        // changes made above are confirmed or undone.
                        getShoppingCart();
                    }

                    @Override
                    public void onMyfailure(String s) {
                        super.onMyfailure(s);
                        // On failure only the dialog is dismissed, and goods keeps its local
                        // change until the next reload.
                        dismissLoading();
                    }

                    @Override
                    public void onFinish() {
                    }

                });
    }

    /**
     * False from the quantity request's onStart until its onFinish, so plus and minus taps are
     * ignored while an edit is in flight; the quantity dialog path does not check it.
     */
    private boolean canRefreshPrice = true;

    /**
     * Sends a new quantity for one product. An empty num sends nothing.
     */
    private void editShoppingCarNum(final ShoppingCarProdut goodsInfo, final String num) {
        if (!TextUtils.isEmpty(num)) {
            NetRequest.getInstance().get(getActivity(),
                    NI.Shoppinc_car_setCar(goodsInfo.goods_id, num), new RequestHandler() {
                        @Override
                        public void onStart() {
                            showLoading();
                            canRefreshPrice = false;
                        }

                        @Override
                        public void onSuccess(String response) {

                            // The bean is updated only on success; every other outcome redraws
                            // from the old goods_num, putting back the count that plus or minus
                            // had already typed into the row.
                            goodsInfo.goods_num = num;

                            // A selected product changes the totals, so the cart reloads; an
                            // unselected one just redraws the row locally.
                            if (goods.contains(goodsInfo.goods_id)) {
                                getShoppingCart();
                            } else {
                                dismissLoading();
                                dataSetChanged();
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Runs whatever the outcome, so plus and minus always become usable
                            // again.
                            canRefreshPrice = true;
                        }

                        @Override
                        public void onSuccessCode0() {
                            super.onSuccessCode0();
                            // Code 0, code 1 and failure all dismiss the dialog and redraw, so the
                            // row text falls back to the stored goods_num. For example, a plus tap
                            // shows 3, the server refuses, and the row returns to 2.
                            dismissLoading();
                            dataSetChanged();
                        }

                        @Override
                        public void onFailCode1(String msg) {
                            super.onFailCode1(msg);
                            dismissLoading();
                            dataSetChanged();
                        }

                        @Override
                        public void onMyfailure(String s) {
                            super.onMyfailure(s);
                            dismissLoading();
                            dataSetChanged();

                        }

                    });
        }
    }

    @Override
    public void onResume() {
        LogUtil.e(true, TAG + "isHiden：" + "onResume");
        super.onResume();
        UMengTimeLengthUtil.begin(getActivity(), "购物车");
        // BBGZApplication.shoppingCarRefresh is a shared flag asking for a reload; it is cleared
        // only after a visible reload starts, so a hidden fragment keeps it for onHiddenChanged.
        if (!isHidden && BBGZApplication.shoppingCarRefresh) {
            getShoppingCart();
            BBGZApplication.shoppingCarRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        LogUtil.e(true, TAG + "isHiden：" + hidden);
        // Coming back into view always leaves edit mode, then reloads if the shared flag asks for
        // it.
        if (!hidden) {
            hideDeleteUI();

            if (BBGZApplication.shoppingCarRefresh) {
                getShoppingCart();
                BBGZApplication.shoppingCarRefresh = false;
            }

        } else {
            System.gc();
        }
        super.onHiddenChanged(hidden);
    }


    /**
     * Removes the given goods ids from the cart. An empty set dismisses the loading dialog and
     * shows a toast, because the join below needs at least one id to trim a comma from.
     */
    private void deleteGoods(final HashSet<String> goods_ids, final boolean showSuccess) {
        if (goods_ids.size() <= 0) {
            dismissLoading();
            ToastAlone.show(getActivity(), "请至少选择一件商品");
        } else {
            // The set is joined with commas and the last comma removed, so {a, b} is sent as "a,b"
            // in the set's iteration order.
            Iterator<String> iterator = goods_ids.iterator();
            StringBuffer sb = new StringBuffer();
            while (iterator.hasNext()) {
                sb.append(iterator.next()).append(",");
            }
            int len = sb.length();

            String par = sb.delete(len - 1, len).toString();
            NetRequest.getInstance().get(getActivity(), NI.Shoppinc_car_delCar(par),
                    new RequestHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String response) {

                            // Bulk and swipe deletes pass true; the wish-list move passes false,
                            // since it already showed its own toast.
                            if (showSuccess) {
                                ToastAlone.show(null, "删除成功");
                            }

                            // The deleted ids leave both selections before the reload, so that
                            // neither set refers to a removed line.
                            goods.removeAll(goods_ids);
                            checkGoods4Delete.removeAll(goods_ids);

                            // Reloads whenever shopList exists, and posts 10001 only when it is
                            // null.
                            if (shopList != null && shopList.size() >= 0) {
                                getShoppingCart();
                            } else {
                                handler.sendEmptyMessage(10001);
                            }
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }


                    });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Only an IndexActivity host is kept, since the empty view's button uses it only when
        // embedded.
        if (activity instanceof IndexActivity) {
            indexActivity = (IndexActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Queue for quantity edits: what is 100, obj is the product bean and arg1 the new count;
     * PlusListener can drop a queued edit before adding its own.
     */
    private Handler updateNunHandler = new UpdateNumHandler(this);

    /**
     * Static with a WeakReference so queued edits do not keep the fragment alive; each message
     * becomes an editShoppingCarNum call with arg1 turned into text.
     */
    private static class UpdateNumHandler extends Handler {

        private final WeakReference<ShoppingCarFragment> mActivity;

        private UpdateNumHandler(ShoppingCarFragment act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                ShoppingCarProdut goodsInfo = (ShoppingCarProdut) msg.obj;
                LogUtil.e(true, TAG + "UpdateNumHandler.handleMessage");
                mActivity.get().editShoppingCarNum(goodsInfo, String.valueOf(msg.arg1));
            }
        }
    }

    /**
     * Bound per row to that row's count text and product bean; it changes the text at once and
     * queues the server edit.
     */
    class PlusListener implements OnClickListener {
        private TextView etNum;
        private ShoppingCarProdut goodsInfo;

        PlusListener(TextView etNum, ShoppingCarProdut goodsInfo) {
            this.etNum = etNum;
            this.goodsInfo = goodsInfo;
        }

        @Override
        public void onClick(View v) {
            // Any no_stock value other than "0" blocks increases outright.
            if (!"0".equals(goodsInfo.no_stock)) {
                ToastAlone.show(getActivity(), "该商品库存不足！");
                return;
            }
            if (canRefreshPrice) {
                String max_buy = goodsInfo.max_buy;
                String str = etNum.getText().toString();

                // 1000 is the fallback cap when max_buy does not parse or is 0.
                int mBuy = 1000;
                try {
                    mBuy = Integer.parseInt(max_buy);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (mBuy == 0) {
                    mBuy = 1000;
                }

                // Non-numeric text in the count view does nothing.
                if (StringUtil.isNumForBoolean(str)) {
                    int t = Integer.parseInt(str);
                    // For example, max_buy "5": a count of 4 becomes 5 and is sent, while a count
                    // of 5 tries 6, is reset to 5 with a toast, and sends nothing.
                    if (++t > mBuy) {
                        etNum.setText(String.valueOf(mBuy));
                        ToastAlone.show(getActivity(), "很抱歉！大于最大购买数");
                    } else {
                        etNum.setText(String.valueOf(t));
                        // A queued edit that has not yet been handled is dropped, so rapid taps
                        // send only the latest count.
                        updateNunHandler.removeMessages(100);
                        Message message = Message.obtain();
                        message.what = 100;
                        message.obj = goodsInfo;
                        message.arg1 = t;
                        updateNunHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Decrements the row's count without going below the product's minimum purchase.
     */
    class MinusListener implements OnClickListener {
        private TextView etNum;
        private ShoppingCarProdut goodsInfo;

        MinusListener(TextView etNum, ShoppingCarProdut goodsInfo) {
            this.etNum = etNum;
            this.goodsInfo = goodsInfo;
        }

        @Override
        public void onClick(View v) {
            if (canRefreshPrice) {

                String limit_buy = goodsInfo.limit_buy;
                String n = etNum.getText().toString();

                // The count parses first, so an unparsable count leaves editNum 1 and the minimum
                // check below rejects it; any parse failure sets the limit to 1.
                int limitNum;
                int editNum = 1;
                try {
                    editNum = Integer.parseInt(n);
                    limitNum = Integer.parseInt(limit_buy);
                } catch (NumberFormatException e) {
                    limitNum = 1;
                    e.printStackTrace();
                }

                // A limit_buy of 0 means a minimum of 1.
                if (limitNum == 0) {
                    limitNum = 1;
                }

                // For example, limit_buy "2": a count of 2 is rejected with a toast, while a count
                // of 3 becomes 2 and is sent.
                if (editNum <= limitNum) {
                    ToastAlone.show(getActivity(), "很抱歉！小于最小购买数");
                    return;
                }

                String str = etNum.getText().toString();
                if (StringUtil.isNumForBoolean(str)) {
                    int t = Integer.parseInt(str);
                    if (1 != t) {
                        t--;
                        etNum.setText(String.valueOf(t));
                        Message message = Message.obtain();
                        message.what = 100;
                        message.obj = goodsInfo;
                        message.arg1 = t;
                        updateNunHandler.sendMessage(message);
                    }
                }
            }
        }
    }

    class ChangeNumListener implements OnClickListener {
        private ShoppingCarProdut goodsInfo;

        ChangeNumListener(ShoppingCarProdut goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        @Override
        public void onClick(View v) {
            // The shared dialog is loaded with this row's bean and current count, and its listener
            // is replaced for this row.
            dia.setListenData(goodsInfo, goodsInfo.goods_num);

            dia.setMyCancleAndOkCliclListener(new ChangeGoodsNumDialog.MyCancleAndOkCliclListener() {
                @Override
                public void onOkClick(ChangeGoodsNumDialog dialog) {
                    String str = dialog.getEditTextNum().getText().toString();
                    dia.dismiss();

                    // Only numeric input that differs, as text, from the stored goods_num is sent;
                    // cancel and unchanged input just close the dialog.
                    if (StringUtil.isNumForBoolean(str) && !str.equals(goodsInfo.goods_num)) {
                        Message message = Message.obtain();
                        message.what = 100;
                        message.obj = goodsInfo;
                        message.arg1 = Integer.parseInt(StringUtil.isNum(str));
                        updateNunHandler.sendMessage(message);
                    }
                }

                @Override
                public void onCancleClick(ChangeGoodsNumDialog dialog) {
                    dia.dismiss();
                }
            });
            dia.show();
        }
    }

    private ChangeGoodsNumDialog dia;
    /**
     * Total goods
     */
    private HashSet<String> allProduct_ids = new HashSet<>();
    /**
     * Total goods that have stock
     */
    private HashSet<String> allHadStockProduct_ids = new HashSet<>();
    /**
     * skuid_productid map
     */
    private Map<String, String> skuId_productId_Map = new HashMap<>();
    /**
     * productid_skuid map
     */
    private Map<String, String> productId_skuId_Map = new HashMap<>();

    /**
     * One list row per ShoppingCarDataBean; each bind rebuilds that shop's activity groups and
     * product views from scratch, so only the shop-level views are recycled.
     */
    private class ThisAdapter extends BaseAdapter {
        /**
         * Used for the activity group, gift and product views inflated inside each row.
         */
        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局

        // 构造函数
        public ThisAdapter() {
            this.mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return shopList == null ? 0 : shopList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not exposed through getItem; code that needs a row's data reads shopList by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches only the shop-level views; the nested group and product views are inflated on
         * every bind.
         */
        private class ViewHolder {
            TextView tvBusinessName;
            CheckBox allGoods;
            LinearLayout llCenter, extInfo;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.lv_item_shopping_car_outer_no_activity, null);
                holder.tvBusinessName = (TextView) convertView
                        .findViewById(R.id.tvBusinessName);
                holder.llCenter = (LinearLayout) convertView
                        .findViewById(R.id.llCenter);

                holder.allGoods = (CheckBox) convertView
                        .findViewById(R.id.all_goods);

                holder.extInfo = (LinearLayout) convertView.findViewById(R.id.ll_ext_lay);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The banner is drawn only on position 0; removeAllViews stops a recycled row from
            // stacking banners, and every other position hides the area, since a recycled row may
            // have carried it.
            if (position == 0 && is_ext_info > 0 && exts != null && exts.size() > 0) {
                holder.extInfo.removeAllViews();
                holder.extInfo.setVisibility(View.VISIBLE);
                for (final ExtBean eb : exts) {
                    View v = View.inflate(getActivity(), R.layout.commodity_ext_item, null);
                    holder.extInfo.addView(v);
                    TextView tv = (TextView) v.findViewById(R.id.tv_commdity_ext_name);
                    ImageView arrow = (ImageView) v.findViewById(R.id.tv_commdity_ext_arrow);
                    ImageView waring = (ImageView) v.findViewById(R.id.iv_waring_icon);
                    waring.setVisibility(View.VISIBLE);
                    tv.setTextSize(12);
                    tv.setText(eb.text);
                    // A colour string that Color.parseColor rejects is logged and the default text
                    // colour stays.
                    if (!TextUtils.isEmpty(eb.color)) {
                        String color = eb.color;
                        try {
                            tv.setTextColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The arrow is shown only for entries that ClickUtil reports as clickable,
                    // though every entry's text gets the click handler.
                    if (ClickUtil.checkExtCanClick(eb)) {
                        arrow.setVisibility(View.VISIBLE);
                    } else {
                        arrow.setVisibility(View.GONE);
                    }

                    tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            ClickUtil.extClick(getActivity(), eb);
                        }
                    });

                }
            } else {
                holder.extInfo.setVisibility(View.GONE);
            }

            // Clears the previous shop's groups from a recycled row before rebuilding.
            holder.llCenter.removeAllViews();

            final ShoppingCarDataBean scb = shopList.get(position);

            ArrayList<ShoppingCarGoodsInfoBean> shopping_cart_list;

            // A shop with no items gets an empty list, so no group views are added.
            if (scb.items == null) {
                shopping_cart_list = new ArrayList<>();
            } else {
                shopping_cart_list = scb.items;
            }

            // The size check matters because containsAll on an empty set is true: without it, a
            // shop with no available products would show checked when nothing is selected.
            if (!canEditor4Delete) {
                holder.allGoods
                        .setChecked((goods.size() == 0) ? false : goods
                                .containsAll(scb.mHadStockProduct_ids));
            } else {
                holder.allGoods
                        .setChecked((checkGoods4Delete.size() == 0) ? false : checkGoods4Delete
                                .containsAll(scb.mAllStockProduct_ids));
            }
            final ViewHolder holder1 = holder;
            // The shop checkbox has already toggled when this runs; normal mode sends the change
            // to the server, while edit mode only updates the deletion set and redraws.
            holder.allGoods.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!canEditor4Delete) {
                        if (!holder1.allGoods.isChecked()) {

                            MobclickAgent.onEvent(getActivity().getApplication(),
                                    "1027", ImmutableMap.of("click_num", "购物车页-点击勾选"));

                            // A shop is unchecked only when all of its available ids were
                            // selected; they are removed locally and sent as a comma-joined list,
                            // which checkPro turns into uncheck-all if goods is then empty.
                            if (goods.containsAll(scb.mHadStockProduct_ids)) {
                                goods.removeAll(scb.mHadStockProduct_ids);

                                StringBuilder sb = new StringBuilder();

                                for (String goods_id : scb.mHadStockProduct_ids) {
                                    sb.append(goods_id).append(",");
                                }
                                if (sb.toString().length() > 2) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                                checkPro(sb.toString(), false, true);
                            }
                        } else {
                            // Checking adds the shop's available ids and sends the whole goods set
                            // to the server.
                            goods.addAll(scb.mHadStockProduct_ids);
                            checkPro("", false, true);
                        }
                    } else {
                        // Edit mode applies all of the shop's ids, sold-out ones included, to the
                        // deletion set.
                        if (!holder1.allGoods.isChecked()) {
                            if (checkGoods4Delete.containsAll(scb.mAllStockProduct_ids)) {
                                checkGoods4Delete.removeAll(scb.mAllStockProduct_ids);
                            }
                        } else {
                            checkGoods4Delete.addAll(scb.mAllStockProduct_ids);
                        }
                    }

                    if (canEditor4Delete) {
                        dataSetChanged();
                    }
                }
            });

            // Each activity group gets its own container view holding an optional activity header,
            // its gift area and its product rows.
            for (int i = 0; i < shopping_cart_list.size(); i++) {

                View content = View.inflate(getActivity(), R.layout.item_shoppingcar_activity_lay,
                        null);
                LinearLayout contents = (LinearLayout) content
                        .findViewById(R.id.shopping_contents);

                RelativeLayout activityLay = (RelativeLayout) content.findViewById(R.id.shopping_contents_activity);
                ImageView ivActivity = (ImageView) content.findViewById(R.id.shopping_activity_n);
                TextView activityDesc = (TextView) content.findViewById(R.id.shopping_activity_desc);
                TextView activityBtn = (TextView) content.findViewById(R.id.shopping_activity_ccc);
                TextView tv_lingqu_zengp = (TextView) content.findViewById(R.id.tv_lingqu_zengp);
                LinearLayout llZengpinLay = (LinearLayout) content.findViewById(R.id.ll_activity_zengpin_lay);


                final ShoppingCarGoodsInfoBean sb = shopping_cart_list.get(i);
                final ArrayList<ShoppingCarProdut> goodInfos = sb.items;

                // A group with no activity has no header, gift link or gift list.
                if (sb.activity == null) {
                    activityLay.setVisibility(View.GONE);
                } else {
                    // The header opens PindanActivity with the activity id, its tips and the ids
                    // in this group whose checked flag is "true" in the last response.
                    activityLay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            MobclickAgent.onEvent(getActivity().getApplication(),
                                    "1027", ImmutableMap.of("click_num", "点击活动右箭头"));

                            StringBuilder sbb = new StringBuilder();

                            for (ShoppingCarProdut shoppingCarProdut : goodInfos) {
                                if ("true".equals(shoppingCarProdut.checked)) {
                                    sbb.append(shoppingCarProdut.goods_id).append(",");
                                }
                            }

                            int len = sbb.length();
                            String par = "";
                            // With no checked ids, par stays empty; otherwise the trailing comma
                            // is removed.
                            if (len > 1) {
                                par = sbb.delete(len - 1, len)
                                        .toString();
                            }

                            PindanActivity.actionStart(getActivity(), sb.activity.activity_id, sb.activity.activityTips, par);
                        }
                    });

                    activityLay.setVisibility(View.VISIBLE);

                    // The icon's width is scaled to a 16dp height while keeping its ratio. For
                    // example, a 60 by 20 icon with h at 48px gets a width of 144px; any exception
                    // hides the icon.
                    int h = MeasureUtil.dip2px(16);
                    if (sb.activity != null && sb.activity.activity_icon != null) {
                        ivActivity.setVisibility(View.VISIBLE);
                        try {
                            float xx = ((float) sb.activity.activity_icon.weight / sb.activity.activity_icon.height) * h;
                            ivActivity.getLayoutParams().width = (int) xx;
                            GlideUtil.setHotBrandPic(getActivity(), ivActivity, sb.activity.activity_icon.url);
                        } catch (Exception e) {
                            ivActivity.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        ivActivity.setVisibility(View.GONE);
                    }

                    // activityTips replaces ad_word whenever it is not empty.
                    String activityD = sb.activity.ad_word;
                    if (!TextUtils.isEmpty(sb.activity.activityTips)) {
                        activityD = sb.activity.activityTips;
                    }

                    activityDesc.setText(activityD);
                    activityBtn.setText(sb.activity.activityButtonTips);

                    // The gift link is shown when the activity needs a choice, only shows gifts,
                    // or has activity_diff "7".
                    if ("true".equalsIgnoreCase(sb.activity.need_choose) ||
                            "true".equalsIgnoreCase(sb.activity.only_show_gift)
                            || "7".equals(sb.activity.activity_diff)
                            ) {
                        tv_lingqu_zengp.setVisibility(View.VISIBLE);
                    } else {
                        tv_lingqu_zengp.setVisibility(View.GONE);
                    }

                    if (sb.activity.gift_list != null && sb.activity.gift_list.size() > 0) {

                        for (final ShoppingCarProdut shoppingCarProdut : sb.activity.gift_list) {
                            // Only gifts whose checked flag is explicitly "false", in any case,
                            // are left out; a missing flag still shows the gift.
                            if (!"false".equalsIgnoreCase(shoppingCarProdut.checked)) {
                                View v = mInflater.inflate(R.layout.item_zengpin, llZengpinLay, false);
                                ImageView ppicc = (ImageView) v.findViewById(R.id.netImavPic);
                                TextView name = (TextView) v.findViewById(R.id.tvName);
                                TextView tv_nostock = (TextView) v.findViewById(R.id.tv_nostock);
                                TextView money = (TextView) v.findViewById(R.id.tvNowPrice);
                                ImageView ivzengpin_icon = (ImageView) v.findViewById(R.id.ivzengpin_icon);
                                TextView tvNum = (TextView) v.findViewById(R.id.tvNum);
                                llZengpinLay.addView(v);

                                GlideUtil.setHotBrandPic(getActivity(), ppicc, shoppingCarProdut.image_400);
                                name.setText(shoppingCarProdut.goods_name);
                                money.setText("\u00a5" + shoppingCarProdut.goods_amount);
                                tvNum.setText("x" + shoppingCarProdut.goods_num);
                                // The out-of-stock marker shows when the gift's stock_num is below
                                // 1.
                                tv_nostock.setVisibility(shoppingCarProdut.stock_num < 1 ? View.VISIBLE : View.GONE);

                                VUtils.setZengPinIcon(getActivity(), shoppingCarProdut.gift_icon, ivzengpin_icon);

                                v.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(getActivity(), CommodityActivity.class).
                                                putExtra("product_id", shoppingCarProdut.product_id));
                                    }
                                });
                            }
                        }

                        // activity_diff "7" uses the gift labels (view, change or claim) and any
                        // other value uses the trade-up labels (view, redo or pick); the gift area
                        // is made visible only for the change or redo case, when chosen gifts
                        // exist.
                        if ("7".equals(sb.activity.activity_diff)) {
                            boolean isOnleShow = "true".equalsIgnoreCase(sb.activity.only_show_gift) || "false".equalsIgnoreCase(sb.activity.need_choose);
                            if (isOnleShow) {
                                tv_lingqu_zengp.setText("| 查看赠品");
                            } else {
                                if (llZengpinLay.getChildCount() > 0) {
                                    tv_lingqu_zengp.setText("| 更换赠品");
                                    llZengpinLay.setVisibility(View.VISIBLE);
                                } else {
                                    tv_lingqu_zengp.setText("| 领取赠品");
                                }

                            }
                        } else {
                            if ("true".equalsIgnoreCase(sb.activity.only_show_gift)) {
                                tv_lingqu_zengp.setText("| 查看换购");
                            } else {
                                if (llZengpinLay.getChildCount() > 0) {
                                    tv_lingqu_zengp.setText("| 重新换购");
                                    llZengpinLay.setVisibility(View.VISIBLE);
                                } else {
                                    tv_lingqu_zengp.setText("| 换购商品");
                                }
                            }
                        }

                        // The link only gets a click handler when the activity has a gift list.
                        tv_lingqu_zengp.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The gift dialog is created once, on first use, and kept for the
                                // fragment's lifetime.
                                if (chooseZengpinDialog == null) {
                                    chooseZengpinDialog = new ChooseZengpinDialog(getActivity(), W_PX);
                                }

                                // The OK listener is set only once; it serves every group, because
                                // the dialog hands back the activity id along with the chosen
                                // goods.
                                if (chooseZengpinDialog.getOkListener() == null) {
                                    chooseZengpinDialog.setOkListener(new ChooseZengpinDialog.OkListener() {
                                        @Override
                                        public void OnOkClick(ArrayList<String> checkGoods, String activity_id) {

                                            ChooseHuangouBean chooseHuangouBean = new ChooseHuangouBean();
                                            chooseHuangouBean.activity_id = activity_id;
                                            chooseHuangouBean.gift_goods = checkGoods;
                                            // The choice becomes JSON keyed by activity id and is
                                            // sent through refreshManzeng, which reloads the cart
                                            // on success.
                                            refreshManzeng(genChooseHuangou(chooseHuangouBean));
                                        }
                                    });
                                }

                                chooseZengpinDialog.setData(sb.activity.gift_list,
                                        sb.activity.activity_id,
                                        sb.activity.gift_num,
                                        "true".equalsIgnoreCase(sb.activity.only_show_gift),
                                        sb.activity.activity_diff,
                                        sb.activity.need_choose
                                );
                                chooseZengpinDialog.show();
                            }
                        });

                    } else {
                        // An activity without gifts hides the gift area, and its link, if shown,
                        // has no click handler.
                        llZengpinLay.setVisibility(View.GONE);
                    }
                }

                // One product row per item in the group, each wired to its own delete, checkbox,
                // quantity and detail listeners.
                for (int j = 0; j < goodInfos.size(); j++) {

                    final ShoppingCarProdut goodsInfo = goodInfos.get(j);

                    View v = mInflater.inflate(R.layout.lv_item_shopping_car_inner, contents, false);

                    final TextView etNum = (TextView) v.findViewById(R.id.etNum);
                    Button btnMinus = (Button) v.findViewById(R.id.btnMinus);
                    LinearLayout llAct = (LinearLayout) v.findViewById(R.id.ll_activity_lay);
                    Button btnPlus = (Button) v.findViewById(R.id.btnPlus);
                    TextView tvName = (TextView) v.findViewById(R.id.tvName);
                    TextView color_size_name = (TextView) v.findViewById(R.id.color_size_name);
                    TextView tvNowPrice = (TextView) v.findViewById(R.id.tvNowPrice);
                    TextView nostock = (TextView) v.findViewById(R.id.tv_nostock);
                    TextView xianzhi = (TextView) v.findViewById(R.id.tv_xianzhi);

                    RelativeLayout moveContent = (RelativeLayout) v.findViewById(R.id.item_right_move_content);

                    VUtils.setShoppingCarItemActivity(getActivity(), goodsInfo.activity_icon, llAct);

                    final CheckBox cb = (CheckBox) v.findViewById(R.id.imavSelect);
                    RelativeLayout imavSelect_lay = (RelativeLayout) v.findViewById(R.id.imavSelect_lay);
                    ImageView cbDisable = (ImageView) v.findViewById(R.id.imav_disable);
                    // The disabled marker is always hidden; unavailable rows use the disabled
                    // checkbox and the text label instead.
                    cbDisable.setVisibility(View.GONE);

                    final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(R.id.swipeLayout);

                    final Button btnDeleteGoods = (Button) v.findViewById(R.id.btnDeleteGoods);

                    // The swipe-menu delete removes just this row's goods id, through the same
                    // shared confirm dialog as the bulk delete.
                    btnDeleteGoods.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            final HashSet<String> tempIds = new HashSet<>();

                            tempIds.add(goodsInfo.goods_id);

                            if (dialog != null) {
                                dialog.setContent("是否删除选中的商品？");
                                dialog.show();
                                dialog.getBtnCancel().setOnClickListener(
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                dialog.dismiss();
                                            }
                                        });

                                dialog.getBtnOK().setOnClickListener(
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                showLoading();
                                                deleteGoods(tempIds, true);
                                            }
                                        });
                            }
                        }
                    });

                    // The row slides left to pull the delete button out from the right edge.
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                    swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

                    if (canEditor4Delete) {
                        cb.setBackgroundResource(R.drawable.shopping_car_item_check_bg_delete);
                    } else {
                        cb.setBackgroundResource(R.drawable.shopping_car_item_check_bg);
                    }

                    // The checkbox reads goods in normal mode and the deletion set in edit mode.
                    if (!canEditor4Delete) {
                        if (goods.contains(goodsInfo.goods_id)) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    } else {
                        if (checkGoods4Delete.contains(goodsInfo.goods_id)) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }

                    // Uses the same availability rule as parseData, so only rows that can be in
                    // goods are enabled in normal mode.
                    if ("true".equalsIgnoreCase(goodsInfo.is_onshelf)
                            && goodsInfo.stock_num > 0 && "0".equals(goodsInfo.no_stock)) {

                        nostock.setVisibility(View.GONE);
                        cb.setEnabled(true);
                    } else {

                        nostock.setVisibility(View.VISIBLE);

                        if (!"true".equalsIgnoreCase(goodsInfo.is_onshelf)) {
                            nostock.setText("已下架");
                        } else {
                            nostock.setText("已售完");
                        }

                        // Unavailable rows stay selectable for deletion in edit mode, but are
                        // forced unchecked and disabled in normal mode.
                        if (canEditor4Delete) {
                            cb.setEnabled(true);
                        } else {
                            cb.setChecked(false);
                            cb.setEnabled(false);
                        }
                    }

                    // The wider tap area forwards only when the checkbox is enabled, so disabled
                    // rows ignore it too.
                    imavSelect_lay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (cb.isEnabled()) {
                                cb.performClick();
                            }
                        }
                    });

                    // The checkbox has already toggled when this runs. Normal mode sends the
                    // change at once; checking sends the whole goods set so the server matches it.
                    cb.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (cb.isChecked()) {
                                if (!canEditor4Delete) {
                                    goods.add(goodsInfo.goods_id);

                                    checkPro("", false, true);
                                } else {
                                    checkGoods4Delete.add(goodsInfo.goods_id);

                                }
                            } else {
                                if (!canEditor4Delete) {
                                    goods.remove(goodsInfo.goods_id);

                                    // Unchecking sends only this id, or uncheck-all if goods is
                                    // now empty.
                                    checkPro(goodsInfo.goods_id, false, true);
                                } else {
                                    checkGoods4Delete.remove(goodsInfo.goods_id);
                                }
                            }

                            // Edit mode changes only local state, so the rows are redrawn to
                            // update the shop checkbox.
                            if (canEditor4Delete) {
                                notifyDataSetChanged();
                            }
                        }
                    });

                    ImageView pic = (ImageView) v.findViewById(R.id.netImavPic);

                    GlideUtil.setHotBrandPic(getActivity(), pic, goodsInfo.image_400);

                    tvName.setText(goodsInfo.goods_name);

                    StringBuilder ssb = new StringBuilder();

                    if (!TextUtils.isEmpty(goodsInfo.color_str)) {
                        ssb.append(goodsInfo.color_str + "  ");
                    }

                    if (!TextUtils.isEmpty(goodsInfo.size_str)) {
                        ssb.append(goodsInfo.size_str);
                    }

                    color_size_name.setText(ssb.toString());

                    // The price text is converted with string2Double and then formatted for
                    // display.
                    tvNowPrice.setText("￥" + decimalFormat.format(DigitalConverterUtil.string2Double(goodsInfo.sell_price)));

                    // The count comes from the bean, so any redraw discards a count typed by plus
                    // or minus that the server has not yet accepted.
                    etNum.setText(goodsInfo.goods_num);

                    String limit_text = goodsInfo.limit_text;
                    if (TextUtils.isEmpty(limit_text)) {
                        xianzhi.setText("");
                    } else {
                        xianzhi.setText(limit_text);
                    }

                    btnMinus.setOnClickListener(new MinusListener(etNum, goodsInfo));
                    btnPlus.setOnClickListener(new PlusListener(etNum, goodsInfo));

                    etNum.setOnClickListener(new ChangeNumListener(goodsInfo));

                    contents.addView(v);

                    // A divider, indented 40dp, goes between products but not after the last one
                    // in the group.
                    if (j < goodInfos.size() - 1) {
                        TextView line = new TextView(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelSize(R.dimen.line_width_height));

                        lp.setMargins(MeasureUtil.dip2px(40), 0, 0, 0);

                        line.setLayoutParams(lp);
                        line.setBackgroundColor(getActivity().getResources().getColor(
                                R.color.l_3_line_color));
                        contents.addView(line);
                    }

                    // Tapping the product body opens its detail page only outside edit mode.
                    moveContent.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!canEditor4Delete) {
                                MobclickAgent.onEvent(getActivity().getApplication(),
                                        "goto_product_details_click", ImmutableMap.of("click_num", "购物车"));
                                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                                intent.putExtra("product_id", goodsInfo.product_id);
                                startActivity(intent);
                            }

                        }
                    });
                }
                holder.llCenter.addView(content);
            }

            // The header takes the name of the first shops entry with the same acId; with no match
            // the label is not set during this bind.
            for (ShoppingCarShop shopBean : shops) {
                if (shopBean.acId.equals(scb.shopInfo.acId)) {
                    holder.tvBusinessName.setText(shopBean.acName + "负责发货");
                    break;
                }
            }

            return convertView;
        }

        /**
         * Builds an object with one key, the activity id, mapped to an array of the chosen gift
         * goods ids; a JSONException is logged and the text is built from whatever the object
         * holds.
         */
        private String genChooseHuangou(ChooseHuangouBean chooseHuangouBean) {
            JSONObject jsonObject = new JSONObject();
            JSONArray data = new JSONArray();
            for (String s : chooseHuangouBean.gift_goods) {
                data.put(s);
            }
            try {
                jsonObject.put(chooseHuangouBean.activity_id, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }
    }

    /**
     * Static with a WeakReference; moenyShow posts here when nothing is selected, to dismiss the
     * loading dialog, resync chbAll outside edit mode and redraw the rows.
     */
    private static class UpdateListHandler extends Handler {

        private final WeakReference<ShoppingCarFragment> mActivity;

        private UpdateListHandler(ShoppingCarFragment act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                mActivity.get().dismissLoading();
                if (!mActivity.get().canEditor4Delete) {
                    if (mActivity.get().goods.containsAll(mActivity.get().allHadStockProduct_ids)) {
                        mActivity.get().chbAll.setChecked(true);
                    } else {
                        mActivity.get().chbAll.setChecked(false);
                    }
                }

                mActivity.get().dataSetChanged();
            }
        }
    }

    /**
     * Must be created with the fragment, since moenyShow may post to it on the first load.
     */
    private UpdateListHandler updateListHandler = new UpdateListHandler(this);

    /**
     * Requests recommended products for the cart and parses them when data is a JSON array.
     */
    private void getRecommendPro() {
        NetRequest.getInstance().get(getActivity(),
                NI.getCartProduct(),
                new RequestHandler(false) {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        if (jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
                            Type type = new TypeToken<ArrayList<ShoppingCarRecommendProduct>>() {

                            }.getType();
                            ArrayList<ShoppingCarRecommendProduct> list = gson.fromJson(jsonObject.get("data"), type);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                });
    }
}
