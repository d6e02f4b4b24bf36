/*
 * Shows one order's full details. The order is fetched by its number from the server each time the
 * activity resumes, and the screen lets the user pay, cancel, delete, comment on items, view
 * logistics, post a show and contact support. requestData parses the response into the order,
 * delivery, mgoods, payment and hb_info fields, then rebuilds the views, and the click handlers
 * read those fields later. When the order reports a time limit for payment, RefreshTimeHandler
 * ticks once a second, working from createTime and lastTimeStr. Share results arriving through
 * EventBus are posted to the server, and a returned coupon opens a success dialog.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.ActivityIconBean;
import com.dravador.android.app.bean.Commodity;
import com.dravador.android.app.bean.CouponBean;
import com.dravador.android.app.bean.Delivery;
import com.dravador.android.app.bean.HuaBeiFenqiBean;
import com.dravador.android.app.bean.Order;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.bean.OrderV2Bean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.TrailActionBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.ShareResultEvent;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.BBGZRequest;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.ShareSuccessDialog;
import com.dravador.android.app.ui.showphoto.ShowPhotoParamsBean;
import com.dravador.android.app.ui.showphoto.ShowSuccessDialog;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	private TextView orderStatus;
	private TextView orderOldMoney;
	private TextView orderVouchers;
	private TextView orderGiftcard;
	private TextView orderFreight;
	private TextView orderDetailAddress;
	private TextView orderDetailAddressName;
	private TextView orderInvoice;
	private LinearLayout orderDetailContents;
	/**
	 * Order number from the "orderid" extra. It is sent as order_sn in the detail and cancel
	 * requests and passed to the comment and pay screens.
	 */
	private String orderid;
	private Button btnShowLogistics;
	private TitleLayout titleLayout;
	/**
	 * Starts from the "hasDone" extra, but every successful response resets it, and it is true
	 * only for status "5".
	 */
	private boolean doneOrder;
	private TextView tvOrderNum;
	private TextView tvPayStatus;
	private TextView tvPayment;
	private TextView tvOrderAmount;
	private TextView tvOrderNum2;
	private TextView order_detail_status2;
	private TextView tvPayMoney;
	private TextView order_cancle;
	/**
	 * When true, the pay area stays hidden even for an order that still needs payment.
	 */
	private boolean showPay;
	private RelativeLayout rlPayArea;
	/**
	 * The "toshow" extra. The show button appears only when it equals the string "true" and the
	 * status label is the completed one.
	 */
	private String toShow;
	/**
	 * Consignee, address, invoice and express data from order_delivery. It stays null until a
	 * response parses, which btnClickShowLogistics checks for.
	 */
	private Delivery delivery;
	private Button showOrder;
	/**
	 * Parsed order_info. It is null until the first successful response; the pay, support and
	 * delete handlers read it at click time.
	 */
	private Order order;
	private NoNetWorkView noNetWorkView;
	private DeleteAddressDialog dialog;
	private Button btnDelOrder;
	private RelativeLayout rlInvoice;
	private TextView voucherSymbol;
	private TextView giftSymbol;
	private TextView freightSymbol;
	private TextView activityAccountSymbol;
	private ShowSuccessDialog showSuccessDialog;
	private ShareSuccessDialog shareSuccessDialog;
	private TextView tvPayCountdownTimer;
	private IWXAPI api;
	/**
	 * The "show_success" extra. When it is non-null, initData opens the show dialog, and addShare
	 * reports shares against its show_id.
	 */
	private ProductShareBean productShareBean;
	/**
	 * The "order" extra, passed back unchanged as the result after a successful delete.
	 */
	private OrderV2Bean orders;
	/**
	 * Goods rows of the current order, rebuilt from each response and read again by the show
	 * button's click handler.
	 */
	private ArrayList<Commodity> mgoods = new ArrayList<Commodity>();
	private ImageView ivKefu;
	private RelativeLayout taxLay;
	private TextView taxPrice;
	/**
	 * Installment options. They are replaced only when a response carries an hb_info array, so
	 * otherwise the previous value (initially null) is kept and forwarded to the pay screen.
	 */
	public ArrayList<HuaBeiFenqiBean> hb_info;
	private TextView activityAccount;
	private TextView rightPay;
	private static final String TAG = "** OrderDetailActivity ** ";
	/**
	 * Constant true, so every response body and every error of the detail request is logged.
	 */
	private static final boolean isShowLog=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration is balanced by the unregister in onDestroy. The extras below are all read
		// before super.onCreate runs.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		toShow = intent.getStringExtra("toshow");
		doneOrder = intent.getBooleanExtra("hasDone", false);
		showPay = intent.getBooleanExtra("showPay", false);
		orders = intent.getParcelableExtra("order");
		api = WXAPIFactory.createWXAPI(this, C.WeiXin.APP_ID, true);
		api.registerApp(C.WeiXin.APP_ID);
		productShareBean = intent.getParcelableExtra("show_success");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.ac_order_detail;
	}

	@Override
	protected void initView() {
		// One dialog instance is reused for every delete confirmation; its button listeners are
		// reassigned on each delete click.
		dialog = new DeleteAddressDialog(mActivity);
		rlInvoice = (RelativeLayout) fViewById(R.id.rlInvoice);

		orderStatus = (TextView) fViewById(R.id.order_detail_status);
		btnShowLogistics = (Button) fViewById(R.id.btnShowLogistics);
		tvOrderNum2 = (TextView) fViewById(R.id.tvOrderNum2);
		order_detail_status2 = (TextView) fViewById(R.id.order_detail_status2);
		tvOrderAmount = (TextView) fViewById(R.id.tvOrderAmount);
		tvPayMoney = (TextView) fViewById(R.id.tvPayMoney);
		order_cancle = (TextView) fViewById(R.id.order_cancle);
		rlPayArea = (RelativeLayout) fViewById(R.id.rlPayArea);
		tvPayCountdownTimer = (TextView) fViewById(R.id.tvPayCountdownTimer);
		orderInvoice = (TextView) fViewById(R.id.tvInvoiceInfo);
		tvOrderNum = (TextView) fViewById(R.id.tvOrderNum);
		tvPayStatus = (TextView) fViewById(R.id.tvPayStatus);
		tvPayment = (TextView) fViewById(R.id.tvPayment);
		showOrder = (Button) fViewById(R.id.myorder_show_order);
		noNetWorkView = (NoNetWorkView) fViewById(R.id.nonet_work_views);
		btnDelOrder = (Button) fViewById(R.id.myorder_del_order);
		ivKefu = (ImageView) fViewById(R.id.iv_kefu);
		taxLay = (RelativeLayout) fViewById(R.id.order_detail_tax_text_lay);
		taxPrice = (TextView) fViewById(R.id.order_detail_tax);
		orderOldMoney = (TextView) findViewById(R.id.order_detail_oldmoney);
		orderVouchers = (TextView) findViewById(R.id.order_detail_vouchers);
		orderGiftcard = (TextView) findViewById(R.id.order_detail_giftcard);
		orderFreight = (TextView) findViewById(R.id.order_detail_freight);
		orderDetailContents = (LinearLayout) findViewById(R.id.order_details_content);
		orderDetailAddress = (TextView) findViewById(R.id.tv_myorder_detail_user_address);
		orderDetailAddressName = (TextView) findViewById(R.id.tv_myorder_detail_user_name);
		titleLayout = (TitleLayout) findViewById(R.id.title);
		freightSymbol = (TextView) findViewById(R.id.order_detail_freight_symbol);
		giftSymbol = (TextView) findViewById(R.id.order_detail_giftcard_symbol);
		voucherSymbol = (TextView) findViewById(R.id.order_detail_vouchers_symbol);
		activityAccount = (TextView) findViewById(R.id.order_detail_activity);
		activityAccountSymbol = (TextView) findViewById(R.id.order_detail_activity_symbol);
		rightPay = (TextView) findViewById(R.id.order_detail_pay_tvSubmit);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		shareSuccessDialog = new ShareSuccessDialog(mActivity);
		showSuccessDialog = new ShowSuccessDialog(mActivity);
		// Payment window in seconds, read from preferences with "1800" as the default. It is
		// turned into milliseconds, so 1800 becomes 1,800,000 ms. If the value is not a number,
		// lastTimeStr stays 0 and the countdown ends on its first tick.
		String s = spUtil.getString("can_pay", "1800");
		try {
			lastTimeStr = Long.parseLong(s) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Visibility changes only between GONE and VISIBLE; a view that is INVISIBLE is left as it is.
	 */
	private void setNoNetWorkViewShow(boolean isShow) {
		if (isShow && noNetWorkView.getVisibility() == View.GONE) {
			noNetWorkView.setVisibility(View.VISIBLE);
		} else if (!isShow && noNetWorkView.getVisibility() == View.VISIBLE) {
			noNetWorkView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// The show dialog opens only when both the share bean extra and a logged-in user exist.
		// Each share target URL-decodes its share text, or passes "" when the text is empty.
		if (productShareBean != null) {
			showSuccessDialog.setShowData(productShareBean);
			final UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
			if (userInfo != null) {
				showSuccessDialog.setOnShareClickListener(new ShowSuccessDialog.OnShareClickListener() {
					@Override
					public void onWeiboClick() {
						// The uid is read at click time from the user captured when the dialog was
						// set up.
						String uid = userInfo.uid;
						WeiBoShareActivity.actionStart(mActivity, productShareBean, uid, true);
					}

					@Override
					public void onWeixinFriendClick() {
						try {
							ShareUtils.weiXinShare(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? ""
									: URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onWeixinCircleClick() {
						try {
							ShareUtils.weiXinShareF(mActivity, productShareBean.share_title_wx, TextUtils.isEmpty(productShareBean.share_text_wx) ? ""
									: URLDecoder.decode(productShareBean.share_text_wx), productShareBean.share_pic_wx, productShareBean.share_url_wx);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onQqClick() {
						try {
							ShareUtils.qqShare(mActivity, productShareBean.share_url_qq, productShareBean.share_title_qq, productShareBean.share_pic_qq,
									TextUtils.isEmpty(productShareBean.share_text_qq) ? "" : URLDecoder.decode(productShareBean.share_text_qq));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				});
				showSuccessDialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order is fetched again on every resume, which is how the screen picks up changes
		// made on the comment or pay screens.
		requestData(true);
	}

	/**
	 * Maps status codes to display labels. "2" and "3" share a label, and any code not listed
	 * gives "". requestData compares the returned label with the completed text to decide on the
	 * show and comment buttons, so editing these strings changes that logic.
	 */
	private String getOrderStatus(String orderstatus) {
		String orderTemp = "";
		switch (orderstatus) {
		case "1":
			orderTemp = "待付款";
			break;
		case "2":
			orderTemp = "待发货";
			break;
		case "3":
			orderTemp = "待发货";
			break;
		case "4":
			orderTemp = "已发货";
			break;
		case "5":
			orderTemp = "已完成";
			break;
		case "6":
			orderTemp = "已合并";
			break;
		case "7":
			orderTemp = "已取消";
			break;
		case "15":
			orderTemp = "拼团中";
			break;
		}
		return orderTemp;
	}

	private void requestData(final boolean showLoading) {
		// When offline, the no-network view is shown and no request is sent; tapping that view
		// retries once the device is online.
		if (NetWorkUtil.isOnline()) {
			setNoNetWorkViewShow(false);
		} else {
			setNoNetWorkViewShow(true);
			return;
		}
		if (showLoading) {
			showLoading();
		}
		BBGZNetParams netParams = new BBGZNetParams();
		netParams.put("order_sn", orderid);
		BBGZRequest request = new BBGZRequest(Request.Method.GET, NI.My_Order_detail, netParams.getParams(), new BBGZRequest.CallBackListener() {

			private String url;

			@Override
			public void returnUrl(String url) {
				this.url = url;
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// 隐藏加载
				dismissLoading();
				if (isShowLog) {
					LogUtil.e(true, TAG + "error:" + error);
				}
			}

			@Override
			public void onResponse(String response) {
				if (isShowLog) {
					LogUtil.e(true, TAG + "response:" + response);
				}
				// 隐藏加载
				dismissLoading();
				Gson g = new Gson();
				JsonObject jsonObject = null;
				JsonObject data;
				int code;
				try {
					// The envelope is read as: code 1 means success with a data object, code 0
					// carries a msg shown as a toast, and any other code gets a generic toast. A
					// JsonSyntaxException or any other exception thrown midway lands in the
					// catches below, leaving the views as far as they had been updated.
					jsonObject = g.fromJson(response, JsonObject.class);
					code = jsonObject.get("code").getAsInt();
					if (1 == code) {
						data = jsonObject.get("data").getAsJsonObject();
						JsonElement ord = data.get("order_info");
						try {
							// If parsing fails, order keeps its previous value; the status checks
							// below then read that value.
							order = new Gson().fromJson(ord, Order.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						JsonElement deliveryType = data.get("order_delivery");
						try {
							delivery = new Gson().fromJson(deliveryType, Delivery.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						JsonElement goods = data.get("order_goods_list");
						// Cleared before parsing, so repeated resumes do not append duplicate
						// goods.
						mgoods.clear();
						if (goods.isJsonArray()) {
							Gson gson = new Gson();
							JsonArray jsonArray = goods.getAsJsonArray();
							for (int z = 0, siez2 = jsonArray.size(); z < siez2; z++) {
								try {
									Commodity commodity = gson.fromJson(jsonArray.get(z), Commodity.class);
									// gift_icon is attached only when it is a JSON object. A
									// failure on one item skips just that item, and the rest are
									// still added.
									if (jsonArray.get(z).isJsonObject() && jsonArray.get(z).getAsJsonObject().has("gift_icon")
											&& jsonArray.get(z).getAsJsonObject().get("gift_icon").isJsonObject()) {
										ActivityIconBean activityIconBean = gson.fromJson(jsonArray.get(z).getAsJsonObject().get("gift_icon"),
												ActivityIconBean.class);
										commodity.gift_icon_mine = activityIconBean;
									}
									mgoods.add(commodity);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (data.has("payment") && data.get("payment").isJsonObject()) {
							// payment is replaced only when the response has it as an object;
							// otherwise the earlier value is kept for the pay button.
							payment = new Gson().fromJson(data.get("payment"), OrderSuccess.PayMentType.class);
						}
						if (data.has("hb_info") && data.get("hb_info").isJsonArray()) {
							Type listType = new TypeToken<ArrayList<HuaBeiFenqiBean>>() {}.getType();
							hb_info = new Gson().fromJson(data.get("hb_info"), listType);
						}

						// The logistics button is reset each time and shown only for "4" and "5".
						// doneOrder becomes true only for "5", and "7" reveals the delete button.
						btnShowLogistics.setVisibility(View.INVISIBLE);
						doneOrder = false;
						if ("4".equals(order.order_status)) {
							btnShowLogistics.setVisibility(View.VISIBLE);
						} else if ("5".equals(order.order_status)) {
							btnShowLogistics.setVisibility(View.VISIBLE);
							doneOrder = true;
						} else if ("7".equals(order.order_status)) {
							btnDelOrder.setVisibility(View.VISIBLE);
						}
						String s = getOrderStatus(order.order_status);
						orderStatus.setText(s);
						order_detail_status2.setText(s);

						// 不等于已完成,隐藏晒单
						if ("已完成".equals(s) && "true".equals(toShow)) {
							showOrder.setVisibility(View.VISIBLE);
							showOrder.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Analytics event recorded before the show flow starts.
									MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "已完成点击晒单"));
									ShowPhotoParamsBean showPhotoParamsBean = new ShowPhotoParamsBean();
									// The product list is built when the button is clicked, from
									// the product id and picture of each current goods row.
									showPhotoParamsBean.type = 2;
									showPhotoParamsBean.order_sn = order.order_sn;
									ArrayList<RelationProductBean> addProducts = new ArrayList<RelationProductBean>();
									if (mgoods != null) {

										for (Commodity c : mgoods) {
											RelationProductBean rpb = new RelationProductBean();
											rpb.product_id = c.product_id;
											rpb.url = c.pic;
											addProducts.add(rpb);
										}

									}
									showPhotoParamsBean.orderProduct = addProducts;

									TestWebViewActivity.actionStart(mActivity, showPhotoParamsBean);
									overridePendingTransition(R.anim.bottom_in, 0);
								}
							});
						} else {
							showOrder.setVisibility(View.GONE);
						}

						// With show_left_time "1" the countdown starts from the order's create
						// time; otherwise the timer text is hidden.
						if ("1".equals(order.show_left_time)) {
							startRefreshTime();
						} else {
							tvPayCountdownTimer.setVisibility(View.INVISIBLE);
						}
						// The pay area shows only when payment is needed, the order is not cash on
						// delivery (is_cod "0") and the showPay extra is false. For example,
						// is_need_pay "1" with is_cod "1" hides it.
						if ("1".equals(order.is_need_pay) && "0".equals(order.is_cod) && !showPay) {
							rlPayArea.setVisibility(View.VISIBLE);
							tvPayStatus.setVisibility(View.VISIBLE);
						} else {
							rlPayArea.setVisibility(View.GONE);
							tvPayStatus.setVisibility(View.INVISIBLE);
						}
						orderOldMoney.setText("￥" + order.goods_amount);

						// These floats only decide which symbol views to reveal. The parses run in
						// order, so one bad value leaves the later ones at 0: a coupon_amount of
						// "abc" keeps the gift, freight and discount symbols hidden as well.
						float voucheF = 0;
						float giftF = 0;
						float friehtF = 0;
						float activityAccountF = 0;
						try {
							voucheF = Float.parseFloat(order.coupon_amount);
							giftF = Float.parseFloat(order.gift_card_amount);
							friehtF = Float.parseFloat(order.shipping_fee);
							activityAccountF = Float.parseFloat(order.discount);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Symbols are only ever made visible here, never hidden again by a later
						// response.
						if (voucheF > 0) {
							voucherSymbol.setVisibility(View.VISIBLE);
						}
						if (giftF > 0) {
							giftSymbol.setVisibility(View.VISIBLE);
						}
						if (friehtF > 0) {
							freightSymbol.setVisibility(View.VISIBLE);
						}
						if (activityAccountF > 0) {
							activityAccountSymbol.setVisibility(View.VISIBLE);
						}
						// The tax row is always shown, and the raw tax string is displayed as
						// received.
						taxLay.setVisibility(View.VISIBLE);
						taxPrice.setText("￥" + (order.order_tax_amount));
						activityAccount.setText("￥" + order.discount);
						orderVouchers.setText("￥" + order.coupon_amount);
						orderGiftcard.setText("￥" + order.gift_card_amount);
						orderFreight.setText("￥" + order.shipping_fee);
						tvOrderAmount.setText("￥" + order.amount);
						tvPayMoney.setText("应付总额:" + "￥" + order.amount);
						tvOrderNum.setText("订单编号：" + order.order_sn);
						tvOrderNum2.setText(order.order_sn);
						// Old rows are removed before the goods are inflated again, so a refresh
						// does not stack duplicates.
						orderDetailContents.removeAllViews();
						for (int i = 0; i < mgoods.size(); i++) {
							final Commodity commodity = mgoods.get(i);
							View shopOne = View.inflate(mActivity, R.layout.lv_item_order_detail_inner, null);
							// 赠品icon
							ImageView iv_zengpin = (ImageView) shopOne.findViewById(R.id.iv_zengpin);
							View vLine = shopOne.findViewById(R.id.vLine);
							// The divider is hidden on the first row only.
							vLine.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
							TextView goodsName = (TextView) shopOne.findViewById(R.id.order_detail_tvName);
							TextView colorSizeName = (TextView) shopOne.findViewById(R.id.color_size_name);
							TextView goodsNum = (TextView) shopOne.findViewById(R.id.order_detail_tvNum);
							TextView nowPrice = (TextView) shopOne.findViewById(R.id.order_detail_tvNowPrice);
							TextView oldPrice = (TextView) shopOne.findViewById(R.id.order_detail_tvOldPrice);
							TextView commentPro = (TextView) shopOne.findViewById(R.id.order_detail_comment_product);

							LinearLayout llActivityCon = (LinearLayout) shopOne.findViewById(R.id.ll_activity_content);

							VUtils.setZengPinIcon(mActivity, commodity.gift_icon_mine, iv_zengpin);
							VUtils.setShoppingCarItemActivity(mActivity, commodity.activity_icon, llActivityCon);

							TextView taxRate = (TextView) shopOne.findViewById(R.id.order_detail_tax_rate);

							// 已完成订单显示评价按钮，已评价的商品显示为“已评价”且不可点击
							if ("已完成".equals(s)) {
								if (!"2".equals(commodity.goods_type)) {
									commentPro.setVisibility(View.VISIBLE);
									if ("false".equals(commodity.bool_comment)) {
										commentPro.setText("评价");
										commentPro.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "已完成订单点击评价"));
												Intent intent = new Intent(mActivity, PurchasedCommodityCommentActivity.class);
												intent.putExtra("order_sn", orderid);
												intent.putExtra("product", commodity);
												// Request code 1 goes to the comment screen. The
												// updated comment state comes back through the fetch
												// in onResume, since onActivityResult only defers to
												// super.
												startActivityForResult(intent, 1);

											}
										});
									} else {
										commentPro.setTextColor(mActivity.getResources().getColor(R.color.l_3_51a7fd));
										commentPro.setBackground(null);
										commentPro.setText("已评价");
										commentPro.setOnClickListener(null);
									}
								}
							}

							ImageView goodsPic = (ImageView) shopOne.findViewById(R.id.order_detail_netImavPic);
							goodsName.setText(commodity.product_name);
							goodsNum.setText(commodity.goods_num);

							// 关税
							if (commodity.bonded_tax > 0 && commodity.goods_tax_amount > 0) {
								taxRate.setVisibility(View.VISIBLE);
								taxRate.setText("税率：" + bondedTaxConversion(commodity.bonded_tax) + "%");
							}
							// 颜色和尺寸的数据
							if (commodity.color_size_info == null || commodity.color_size_info.size() <= 0) {
								colorSizeName.setText("");
							} else {
								StringBuilder ssb = new StringBuilder();
								// Each color or size entry is followed by two spaces, so the text
								// ends with trailing spaces.
								for (String sss : commodity.color_size_info) {
									ssb.append(sss + "  ");
								}
								colorSizeName.setText(ssb.toString());
							}
							nowPrice.setText("￥" + commodity.pay_price);
							oldPrice.setText("￥" + commodity.market_price);
							oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							ImageLoader.getInstance().displayImage(commodity.pic, goodsPic, listViewOptions);
							orderDetailContents.addView(shopOne);
							shopOne.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Orders with activity_type "1" open the item's pintuan_url in
									// a web page; all other orders open the product page by
									// product_id.
									if ("1".equals(order.activity_type)) {
										Intent intent = new Intent(mActivity, H5ShowActivity.class);
										intent.putExtra("infoUrl", commodity.pintuan_url);
										intent.putExtra("title", "商品详情");
										startActivity(intent);
									} else {
										MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "点击一个商品信息行"));
										Intent intent = new Intent();
										intent.setClass(mActivity, CommodityActivity.class);
										intent.putExtra("product_id", commodity.product_id);
										startActivity(intent);
									}
								}
							});
						}
						// Name and mobile are separated by an ideographic space (U+3000).
						// Province, city and district are joined with no separator, and the street
						// address goes on a new line.
						orderDetailAddressName.setText(delivery.consignee + "\u3000" + delivery.mobile);
						orderDetailAddress.setText(delivery.province + delivery.city + delivery.district + "\n" + delivery.address);
						// Only is_cod "0" is labelled online payment; any other value, null
						// included, gets the cash-on-delivery label.
						if ("0".equals(order.is_cod)) {
							tvPayment.setText("网上支付");
						} else {
							tvPayment.setText("货到付款");
						}
						// The invoice row, showing inv_payee, appears only when is_inv is "1".
						if ("1".equals(delivery.is_inv)) {
							rlInvoice.setVisibility(View.VISIBLE);
							orderInvoice.setText(delivery.inv_payee);
						} else {
							rlInvoice.setVisibility(View.GONE);
						}

						if (order != null && !TextUtils.isEmpty(order.createtime)) {
							tvCreateTime.setText("下单时间：" + order.createtime);
						}
					} else if (code == 0) {
						String msg = jsonObject.get("msg").getAsString();
						ToastAlone.show(mApplication, msg);
					} else {
						ToastAlone.show(mApplication, "其他问题");
					}
				} catch (JsonSyntaxException e) {
					ToastAlone.show(mApplication, "数据解析错误");
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					ToastAlone.show(mApplication, "数据异常");
				}
			}
		});
		getRequestQueue().add(request);
	}

	/**
	 * 取消订单
	 * 
	 * @param order_sn
	 */
	private void cancleOrder(String order_sn) {
		// On success the screen is updated locally to the cancelled state without fetching the
		// order again.
		NetRequest.getInstance().get(mActivity, NI.Order_Order_action_Cancle_order(order_sn), new RequestHandler(true) {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String response) {
				ToastAlone.show(mActivity, "取消成功");
				rlPayArea.setVisibility(View.GONE);
				order_detail_status2.setText("已取消");
				orderStatus.setText("已取消");
				tvPayStatus.setVisibility(View.INVISIBLE);
				btnDelOrder.setVisibility(View.VISIBLE);
				tvPayCountdownTimer.setVisibility(View.INVISIBLE);
				// Removing message 0 stops the countdown, because each tick only schedules the
				// next one while time remains.
				if (refreshTimeHandler.hasMessages(0)) {
					refreshTimeHandler.removeMessages(0);
				}
			}

			@Override
			public void onFinish() {
				dismissLoading();
			}
		});
	}

	@Override
	protected void setListener() {
		order_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancels by the order number from the launching intent, not by the loaded order's
				// order_sn.
				cancleOrder(orderid);
			}
		});
		noNetWorkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while still offline do nothing.
				if (NetWorkUtil.isOnline()) {
					requestData(true);
				}
			}
		});
		titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivKefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, StartKefuChatActivity.class);
				
				// Order context is attached to the chat only once an order has loaded; before that
				// the chat opens without it.
				if(order != null){

					TrailActionBean trailActionBean = new TrailActionBean();
					trailActionBean.ttl = "订单详情页";
					trailActionBean.orderid =order.order_sn;
					trailActionBean.orderprice = order.amount;
					
					intent.putExtra("TrailAction", trailActionBean);
				}
				
				
				startActivity(intent);
			}
		});

		rightPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "点击立即支付"));
				// Builds the pay request from the latest amount, payment and hb_info. createTime
				// holds milliseconds set by startRefreshTime, or 0 if the countdown never started,
				// and it is forwarded with the show_left_time flag.
				OrderSuccess os = new OrderSuccess();
				os.amount = order.amount;
				os.payment = payment;
				os.order_sn = orderid;
				os.hb_info = hb_info;
				Intent intent = new Intent(mActivity, NormalChoosePayActivity.class);
				intent.putExtra("order_detail", os);
				intent.putExtra("come_type", NormalChoosePayActivity.TypeOther);
				intent.putExtra("orderCreateTime", createTime);
				intent.putExtra("show_left_time", "1".equals(order.show_left_time));
				startActivity(intent);
			}
		});

		btnDelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "已取消点击删除"));
				dialog.setContent("是否删除订单？");
				dialog.show();
				dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				// The OK handler captures the order field, so the order that is deleted is
				// whichever one is loaded at that moment.
				dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						deleteOrder(order);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	public void btnClickShowLogistics(View view) {
		// 查看物流
		MobclickAgent.onEvent(mActivity, "1011", ImmutableMap.of("click_num", "点击查看物流"));
		if (delivery == null) {
			ToastAlone.show(mActivity, "很抱歉！暂时没有物流信息");
			return;
		}
		String orderId = delivery.order_sn;
		String name = delivery.express_name;
		String sn = delivery.express_number;
		String ext = delivery.express_ext;
		String webUrl = "";
		String phoneNum = "";
		// express_ext is treated as JSON text, and its url and telephone are read when present. A
		// null ext makes Gson return null, which leaves both as empty strings.
		JsonObject j = new Gson().fromJson(ext, JsonObject.class);
		if (j != null) {
			if (j.has("url")) {
				webUrl = j.get("url").getAsString();
			}
			if (j.has("telephone")) {
				phoneNum = j.get("telephone").getAsString();
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		if (TextUtils.isEmpty(sn)) {
		}
		startActivity(new Intent(mActivity, LogisticsActivity.class).putExtra("orderId", orderId).putExtra("name", name).putExtra("webUrl", webUrl)
				.putExtra("phoneNum", phoneNum).putExtra("sn", orderId));
	}

	// 显示剩余支付时间
	private void startRefreshTime() {
		tvPayCountdownTimer.setVisibility(View.VISIBLE);
		// The create time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. A
		// malformed value throws, which the response's generic catch turns into a data error
		// toast.
		DateTime dateTime = DateTime.parse(order.createtime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
		createTime = dateTime.getMillis();
		// The first tick runs right away; after that handleMessage posts a delayed tick every
		// second.
		refreshTimeHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 转换为百分数格式的整数
	private int bondedTaxConversion(float tax) {
		// Converts a fractional rate to a whole percent, rounding half up. For example, 0.17 × 100
		// gives 17. Non-positive input is returned truncated to int.
		return tax > 0 ? (new BigDecimal(tax * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) : (int) tax;
	}

	// 删除订单
	private void deleteOrder(Order order) {
		NetRequest.getInstance().get(mActivity, NI.Order_Order_action_Delete_order(order.order_sn), new RequestHandler(true) {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String response) {
				// On success the original "order" extra is returned with RESULT_OK so the caller
				// can drop that order, and the screen closes.
				Intent intent = new Intent();
				intent.putExtra("order", orders);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFinish() {
				dismissLoading();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending NetRequest calls made for this activity are cancelled, so their callbacks do not
		// run after it is destroyed.
		NetRequest.getInstance().cancelRequests(mActivity);
		// 注销
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ShareResultEvent event) {
		// By EventBus naming, this handler receives ShareResultEvent on the main thread.
		addShare(event);
	}

	private void addShare(ShareResultEvent event) {
		BBGZNetParams params = new BBGZNetParams();

		// A share is reported only when the show bean has a non-empty show_id, with origin_type
		// "5". The ext label depends on the share type, and a type not listed leaves ext as "".
		final String showid = productShareBean == null ? null : productShareBean.show_id;
		if (!TextUtils.isEmpty(showid)) {
			params.put("origin_id", showid);
			params.put("origin_type", "5");
			String ext = "";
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
			BBGZRequest request = new BBGZRequest(Request.Method.POST, NI.Share_Add_share, params.getParams(), new BBGZRequest.CallBackListener() {

				private String url;

				@Override
				public void returnUrl(String url) {
					this.url = url;
				}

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
						if (1 == code) {
							CouponBean couponBean = null;
							try {
								// A coupon that fails to parse is ignored. A coupon that parses
								// replaces the open show dialog with the share-success dialog.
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
			});

			getRequestQueue().add(request);
		}
	}

	/**
	 * Payment window in milliseconds, set in initView from the "can_pay" preference.
	 */
	private long lastTimeStr;
	/**
	 * Order creation time in epoch milliseconds, set by startRefreshTime.
	 */
	private long createTime;
	private TextView tvCreateTime;
	private OrderSuccess.PayMentType payment;
	/**
	 * One handler instance per activity. cancleOrder and the handler itself remove its message 0
	 * to stop the countdown.
	 */
	private Handler refreshTimeHandler = new RefreshTimeHandler(this);

	private static class RefreshTimeHandler extends Handler {

		/**
		 * Held weakly, so a pending delayed tick does not keep a destroyed activity in memory.
		 */
		private final WeakReference<OrderDetailActivity> mActivity;

		private RefreshTimeHandler(OrderDetailActivity activity) {
			mActivity = new WeakReference<OrderDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null && mActivity.get().tvPayCountdownTimer != null) {
				if (mActivity.get().isFinishing()) {
					mActivity.get().refreshTimeHandler.removeMessages(0);
				}
				long now = System.currentTimeMillis();
				// Remaining time is the window minus the time elapsed since creation. For example,
				// a 1,800,000 ms window on an order created 600,000 ms ago leaves 1,200,000 ms,
				// shown as 00小时20分00秒.
				long t = mActivity.get().lastTimeStr - (now - mActivity.get().createTime);
				if (t <= 0) {
					mActivity.get().tvPayCountdownTimer.setText("");
					mActivity.get().refreshTimeHandler.removeMessages(0);
				} else {
					// The remaining milliseconds are formatted as a UTC instant, so HH, mm and ss
					// read directly as hours, minutes and seconds left.
					String s = new DateTime(t, DateTimeZone.forTimeZone(TimeZone.getTimeZone("UTC"))).toString("HH小时mm分ss秒");
					mActivity.get().tvPayCountdownTimer.setText("请在" + s + "内付款，否则订单商品将被释放回仓库，供其他买家购买。");
					mActivity.get().refreshTimeHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	}
}
