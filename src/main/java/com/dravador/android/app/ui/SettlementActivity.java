/*
 * Drives the checkout screen. It reads the cart selection, default address, identity, price
 * summary and voucher lists from the launching Intent, then draws per-shop goods groups and the
 * money rows. Picker screens for address, identity, voucher, gift card and invoice report back
 * through onActivityResult, which updates the chosen ids. A voucher or gift change posts a
 * recalculation whose response replaces settlementPriceBean and the goods groups before setMoney
 * and setProductListData redraw. Submitting posts all chosen ids and opens one of two payment
 * screens, depending on whether the returned amount is zero. initView must bind the views before
 * initData and setListener use them.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Address;
import com.dravador.android.app.bean.GiftBean;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.bean.SettlementDefaultInfo;
import com.dravador.android.app.bean.SettlementPriceBean;
import com.dravador.android.app.bean.SettmentGoodsGroupBean;
import com.dravador.android.app.bean.ShoppingCarProdut;
import com.dravador.android.app.bean.Voucher;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UMengTimeLengthUtil;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 *结算中心
 */
public class SettlementActivity extends BaseActivity
{
	private static final String TAG = "** SettlementActivity ** ";
    private TitleLayout titleLayout;
	private LinearLayout llOrders;
	private RelativeLayout addressOutLay;
	private RelativeLayout addressLay;
	private TextView addressLayNoAddress;
	private Button btnSubmit;
	private TextView payTotal, totalProNum, voucherNum, giftNum, addresseeName, addresseePhone, addresseeAddress, voucherSymbol, giftSymbol, freightSymbol,
			goodsPrice, accountPrice, giftCartPrice, freightPrice, telAccount;
	private TextView activitysymbol, activityMoney;
	/**
	 * Both voucher lists come from the Intent and are handed unchanged to the voucher picker; only
	 * the size of canUseVoucher is read here, for the "N张可用" label.
	 */
	private ArrayList<Voucher> canUseVoucher;
	private ArrayList<Voucher> noCanUseVoucher;
	/**
	 * Built once in iniData and written back to the voucher row whenever the picker returns an
	 * empty voucher price.
	 */
	private String voucherCanUseText;
	/**
	 * A null address means none is chosen; creatOrder refuses to submit while it is null, and
	 * onActivityResult sets it back to null when the address picker returns none.
	 */
	private Address address;
	private boolean needIdentity, canGiftCardPay, canUseCoupon, hasBill;
	/**
	 * Replaced from payAmount in setMoney; if that string fails to parse, the previous value is
	 * kept and shown.
	 */
	private BigDecimal totalPrice = new BigDecimal(0);
	/**
	 * flushbuy and rightNowBuyNum go with both the create and the recalculation requests; idcardId
	 * and invoiceInfo go only with the create request. An idcardId of "-1" marks an identity the
	 * user cleared.
	 */
	private String rightNowBuyNum, flushbuy, idcardId, invoiceInfo;
	private String voucherId;
	/**
	 * Reset to "0" together with voucherId when the picker returns no price.
	 */
	private String voucherPrice = "0";
	private String giftId;
	private String giftPrice = "0";
	private RelativeLayout sendIdCardLay;
	private TextView inCardT, inCardN;
	private TextView invoiceDesc;
	private RelativeLayout  taxLay;
	private TextView taxNum,  taxSymbol;
	private SettlementPriceBean settlementPriceBean;
	private ArrayList<SettmentGoodsGroupBean> settmentGoodsGroupBeens;
	private SettlementDefaultInfo settlementDefaultInfo;
	private boolean use_coupon_gift;
	/**
	 * Taken from the first item that has a unit and never reset, so that unit labels every later
	 * item weight and every group weight sum.
	 */
	private String gross_weight_unit;
	private String goods_id;
	private String coupon_msg;
	private String giftcard_msg;
	private String fapiao_msg;
	private String share_code;//分享码
    /**
     * Starts empty so the gift picker always receives a list; after a pick it holds the returned
     * selection, and only its first entry's id is submitted.
     */
    private ArrayList<GiftBean> giftIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.ac_settlement;
    }

	/**
	 * Only these two codes are checked in onActivityResult. The address, gift and invoice pickers
	 * are started with code 1 and are told apart by their result codes instead.
	 */
	private final int VOUCHER_CODE = 1001, IDCARD_CODE = 1231;

    @Override
    protected void initView()
    {
    	titleLayout = (TitleLayout) fViewById(R.id.title);
    	llOrders = (LinearLayout) fViewById(R.id.llOrders);

    	addressOutLay = (RelativeLayout) fViewById(R.id.rl_address_out_lay);
    	addressLay = (RelativeLayout) fViewById(R.id.rl_address_lay);
    	addressLayNoAddress = (TextView) fViewById(R.id.rl_address_lay_no_address);
    	btnSubmit = (Button) fViewById(R.id.btnSubmit);
    	payTotal = (TextView) fViewById(R.id.tv_should_pay_money_num);
    	totalProNum = (TextView) fViewById(R.id.tvPayFlag);
    	addresseeName = (TextView) fViewById(R.id.addressee_name);
    	addresseePhone = (TextView) fViewById(R.id.addressee_phone);
    	addresseeAddress = (TextView) fViewById(R.id.addressee_address);
    	voucherSymbol = (TextView) fViewById(R.id.account_num_symbol);
    	giftSymbol = (TextView) fViewById(R.id.gift_cart_num_symbol);
    	freightSymbol = (TextView) fViewById(R.id.freight_num_symbol);
    	goodsPrice = (TextView) fViewById(R.id.goods_price);
    	accountPrice = (TextView) fViewById(R.id.account_num);
    	giftCartPrice = (TextView) fViewById(R.id.gift_cart_num);
    	freightPrice = (TextView) fViewById(R.id.freight_num);
    	activitysymbol = (TextView) fViewById(R.id.activity_num_symbol);
    	activityMoney = (TextView) fViewById(R.id.activity_num);
    	telAccount = (TextView) fViewById(R.id.tv_settment_telephone_account);
    	voucherNum = (TextView) fViewById(R.id.tv_imavVoucherIcon);
    	giftNum = (TextView) fViewById(R.id.tv_imavGiftsIcon);
    	invoiceDesc = (TextView) fViewById(R.id.vInvoice_text);
    	inCardN = (TextView) fViewById(R.id.idcard_text_bottom);
    	inCardT = (TextView) fViewById(R.id.idcard_text);
    	sendIdCardLay = (RelativeLayout) fViewById(R.id.vChooseidCard);

    	taxLay = (RelativeLayout) fViewById(R.id.tax_num_symbol_lay);
    	taxNum = (TextView) fViewById(R.id.tax_num);
    	taxSymbol = (TextView) fViewById(R.id.tax_num_symbol);
    }

    @Override
    protected void initData()
    {

    	// The title bar's back control closes the screen without submitting.
    	titleLayout.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        iniData();
    }
    @Override
	protected void onResume() {
    	super.onResume();
		// Counts each time the screen comes to the front; the timer started next is closed in
		// onStop, so the two calls stay paired.
		MobclickAgent.onEvent(mActivity, "settlement_click", ImmutableMap.of("click_num", "访问量"));
		UMengTimeLengthUtil.begin(mActivity,"提交订单");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the timer opened in onResume under the same label.
		UMengTimeLengthUtil.end(mActivity,"提交订单");
	}

	/**
	 * Copies every launch extra into fields, fills the identity, address and voucher rows, then
	 * draws the money rows with setMoney(0) and the goods groups. settlementDefaultInfo and
	 * settmentGoodsGroupBeens are dereferenced without null checks, so the Intent must carry both.
	 */
	private void iniData()
    {
    	// 获取从购物车选中商品的属性
    	Intent intent = getIntent();
        rightNowBuyNum = intent.getStringExtra("rightNowBuyNum");//立即购买产品数量
    	flushbuy = intent.getStringExtra("flushbuy");
		// This summary feeds setMoney(0) on first display, until a recalculation response replaces
		// it.
		settlementPriceBean = intent.getParcelableExtra("settlementPriceBean");//sum的所有字段         //计算金额使用
        canUseVoucher = intent.getParcelableArrayListExtra("available");//可用代金券
		noCanUseVoucher = intent.getParcelableArrayListExtra("unavailable");//不可用代金券
    	needIdentity = intent.getBooleanExtra("sSendIdCard", false);//sSendIdCard 是否需要身份证上传

    	canGiftCardPay = intent.getBooleanExtra("canGiftCardPay", false);
    	canUseCoupon = intent.getBooleanExtra("canUseCoupon", false);
    	hasBill = intent.getBooleanExtra("hasBill", false);//是否可以开票
    	settmentGoodsGroupBeens = intent.getParcelableArrayListExtra("settmentGoodsGroupBeens");
    	settlementDefaultInfo = intent.getParcelableExtra("settlementDefaultInfo");
		goods_id = intent.getStringExtra("goods_id");
    	coupon_msg = intent.getStringExtra("coupon_msg");
    	fapiao_msg = intent.getStringExtra("fapiao_msg");
    	giftcard_msg = intent.getStringExtra("giftcard_msg");
    	// Defaults to true, so a missing extra counts as gift cards being usable and the picker
    	// gets no restriction message.
    	use_coupon_gift = intent.getBooleanExtra("use_coupon_gift", true);//true:可用,false:不可用
    	share_code = intent.getStringExtra("share_code");//分享码

		if(needIdentity)
		{
			sendIdCardLay.setVisibility(View.VISIBLE);
			// A saved identity is prefilled only when its number is longer than 7 characters. Its
			// id becomes idcardId, and the hint line is hidden in favour of "name masked-number"
			// on the main line.
			if(settlementDefaultInfo.identity!=null&&!TextUtils.isEmpty(settlementDefaultInfo.identity.identity_id)&&settlementDefaultInfo.identity.identity_id.length()>7)
			{
				idcardId = settlementDefaultInfo.identity.id;
				StringBuilder IdCard = new StringBuilder();
				String s= CommonUtils.IdCardReplace(settlementDefaultInfo.identity.identity_id);
				inCardN.setVisibility(View.GONE);
				IdCard.append(settlementDefaultInfo.identity.real_name).append(" ").append(s);
				inCardT.setText(IdCard.toString());
			}
		}

		if(settlementDefaultInfo.address==null) {
            addressLayNoAddress.setVisibility(View.VISIBLE);
            addressLay.setVisibility(View.GONE);
        } else {
            address = settlementDefaultInfo.address;
            String name;
            // Names longer than 10 characters are cut; a 12-character consignee shows its first
            // 10.
            if (address.consignee != null && address.consignee.length() > 10) {
                name = address.consignee.substring(0, 10);
            } else {
                name = address.consignee;
            }
            addressLayNoAddress.setVisibility(View.GONE);
            addressLay.setVisibility(View.VISIBLE);
            addresseeName.setText(name);
            addresseePhone.setText(address.mobile);
			addresseeAddress.setText(address.provinceName + address.cityName + address.areaName + address.address);
        }
    	// A null or empty list shows "0张可用"; the text is kept in voucherCanUseText for later
    	// restores.
    	if(canUseVoucher==null||canUseVoucher.size()==0) {
            voucherCanUseText = 0 + "张可用";
        } else {
            voucherCanUseText = canUseVoucher.size() + "张可用";
        }
    	voucherNum.setText(voucherCanUseText);
    	accountPrice.setText("￥0");
        // Type 0 draws the server totals but forces the gift-card row to ￥0, because no card has
        // been chosen yet.
        setMoney(0);
		setProductListData();
    }

    protected void setListener()
    {
		// These three rows are dispatched through this activity's onClick switch; the others get
		// their own listeners below.
		fViewById(R.id.vVoucher).setOnClickListener(this);
		fViewById(R.id.vGifts).setOnClickListener(this);
		fViewById(R.id.vInvoice).setOnClickListener(this);
		sendIdCardLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
                        "结算中心页-点击选择身份证信息"));
				Intent intent = new Intent(mActivity, IdCardManagerActivity.class);
				// The current identity id is passed only when one is set, so the manager opens
				// with no selection otherwise.
				if(!TextUtils.isEmpty(idcardId))
				{
					intent.putExtra("idcardId", idcardId);
				}
				startActivityForResult(intent, IDCARD_CODE);
			}
		});
        btnSubmit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	creatOrder();
            }
        });
        addressOutLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
						"结算中心页-点击选择收货地址"));
				Intent intentu = new Intent(mActivity, AddressManagerActivity.class);
				if(address!=null)
				{
					intentu.putExtra("addressId", address.id);
					intentu.putExtra("", true);
				}
				// Started with code 1; the reply is recognized by
				// AddressManagerActivity.RESULT_ADDRESS, not by this code.
				startActivityForResult(intentu, 1);
			}
		});
		addressLayNoAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
						"结算中心页-点击选择收货地址"));
				Intent intentu = new Intent(mActivity, AddressManagerActivity.class);
				if(address!=null)
				{
					intentu.putExtra("addressId", address.id);
					intentu.putExtra("", true);
				}
				startActivityForResult(intentu, 1);
			}
		});
    }

    /**
     * Validates address and identity, then posts the order with every chosen id. On success it
     * reads data as an OrderSuccess and opens the matching payment screen; on the out-of-stock
     * failure it offers a way back to the cart.
     */
    private void creatOrder()
    {
    	if(address!=null)//订单
    	{
    		String addressId = address.id;
    		String identity = "";
    		// A real identity id wins. With none (empty or "-1") the order may go ahead with an
    		// empty identity only when no identity is required.
    		if(!TextUtils.isEmpty(idcardId)&&!"-1".equals(idcardId))
    		{
    			identity = idcardId;
    		}
    		else if(needIdentity)
    		{
    			ToastAlone.show(null, "海外订单，需要上传身份证信息");
				dismissLoading();
    			return;
    		}

            // For required identities the shown identity text must contain the consignee's name;
            // for example "Li Lei 1101..." passes for consignee "Li Lei" but fails for "Li Ming".
            String sss = inCardT.getText().toString().trim();
            if (needIdentity && (TextUtils.isEmpty(sss) ||
                    TextUtils.isEmpty(address.consignee) || !sss.contains(address.consignee))) {
            //进口 身份证
                ToastAlone.show(mApplication, "海外订单，身份证信息需和收货信息相同");
				dismissLoading();

                return;
            }
    	// Loading is shown in onStart and hidden in onFinish, so the validation returns above
    	// never leave a spinner open.
    	NetRequest.getInstance().post(mActivity, NI.Order_OrderCreate(flushbuy,
                        addressId, identity, invoiceInfo, voucherId, giftId, rightNowBuyNum, goods_id, share_code),
				new RequestHandler(true) {
                    @Override
                    public void onStart() {
						showLoading();
						MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
								"结算中心页-点击提交订单"));
                    }

                    @Override
                    public void onSuccess(String response){
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                            if (jsonObject.has("data")) {
                                if (jsonObject.get("data").isJsonObject()) {
                                    // An amount of exactly "0", "0.0" or "0.00" goes to
                                    // PayZeroActivity; any other string, such as "12.50", goes to
                                    // NormalChoosePayActivity. Both get the order and the
                                    // consignee name, and this screen finishes either way.
                                    OrderSuccess os = gson.fromJson(jsonObject.get("data"), OrderSuccess.class);
                                    //已经生成订单，关掉此页面并跳到选择支付方式
                                    //实际支付金额
									if(!"0".equals(os.amount)&&!"0.0".equals(os.amount)&&!"0.00".equals(os.amount))
									{
										Intent intent = new Intent(mActivity,NormalChoosePayActivity.class);
										intent.putExtra("order_detail",os);
										intent.putExtra("address_name",address.consignee);//收货人姓名
										startActivity(intent);
										finish();
									}
									else
									{
										Intent intent = new Intent(mActivity,PayZeroActivity.class);
										intent.putExtra("order_detail",os);
										intent.putExtra("address_name",address.consignee);//收货人姓名
										startActivity(intent);
										finish();
									}
								}
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse problem, including a missing amount, ends here with a
                            // generic network toast, and the screen stays open.
                            ToastAlone.show(null, "网络异常");
                        }

                    }

                    @Override
                    public void onFailCode1(String msg){
                        // Called for the failure meaning some goods are out of stock: a dialog
                        // either returns to the cart or just closes.
                        DeleteAddressDialog deleteAddressDialog = new DeleteAddressDialog(mActivity);
                        deleteAddressDialog.setContent("有无货商品，请您返回到购物车查看");
                        deleteAddressDialog.getBtnOK().setText("返回购物车");
                        // Setting shoppingCarRefresh before finishing lets the cart screen know it
                        // must reload.
                        deleteAddressDialog.getBtnOK().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //刷新购物车
                                BBGZApplication.shoppingCarRefresh = true;
                                deleteAddressDialog.dismiss();
                                finish();
                            }
                        });
                        deleteAddressDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAddressDialog.dismiss();
                            }
                        });
                        deleteAddressDialog.show();
                    }

                    @Override
                    public void onFinish() {
						dismissLoading();
                    }

                });
        }
        else
        {
            ToastAlone.show(mApplication, "请选择收货地址");
        }
    }

    @Override
   	protected void onActivityResult(int requestCode,int resultCode,Intent data)
   	{
		// Results are told apart by resultCode first, because three pickers share request code 1;
		// identity and voucher results are checked afterwards by requestCode and RESULT_OK.
		if (resultCode == AddressManagerActivity.RESULT_ADDRESS) {
			Address tmpAdd = data.getParcelableExtra("address");//收货地址
			if (tmpAdd != null) {
				address = tmpAdd;
				String name;
				if (!TextUtils.isEmpty(address.consignee) && address.consignee.length() > 10) {
					name = address.consignee.substring(0, 10);
				} else {
					name = address.consignee;
				}
				addressLayNoAddress.setVisibility(View.GONE);
				addressLay.setVisibility(View.VISIBLE);
				addresseeName.setText(name);
				addresseePhone.setText(address.mobile);
				addresseeAddress.setText(address.province_name + address.city_name + address.area_name + address.address);
			} else {
				// A null address from the picker clears the selection and brings back the "no
				// address" prompt.
				address = null;
				addressLayNoAddress.setVisibility(View.VISIBLE);
				addressLay.setVisibility(View.GONE);
			}
		} else if (resultCode == GiftsActivity.RESULT_GIFTS) {//礼品卡
			// Both values are overwritten even when the list comes back empty; an empty or null
			// list then resets giftId to "" and giftPrice to "0".
			giftIds = data.getParcelableArrayListExtra("gifts");
			giftPrice = data.getStringExtra("giftPrice");
			if (giftIds == null || giftIds.size() == 0) {
				giftId = "";
				giftPrice = "0";
				giftNum.setText("未使用");
			} else {
				// Only the first selected card's id is sent to the server.
				GiftBean tmp = giftIds.get(0);
				giftId = tmp.id;
			}
			// Type 2 makes setMoney redraw the gift-card and coupon rows from the recalculated
			// sums.
			refreshMoneyWithVoucherAndGift(2);
		} else if (resultCode == AddInvoiceActivity.RESULT_INVOICE) {//发票信息
			invoiceInfo = data.getStringExtra("invoiceInfo");
			invoiceDesc.setText(TextUtils.isEmpty(invoiceInfo)?"发票信息":invoiceInfo);
		}
		if (requestCode == IDCARD_CODE && resultCode == RESULT_OK) {
			idcardId = data.getStringExtra("idcardId");
			// "-1" means the user removed the identity: the hint line returns and submission will
			// be blocked if identity is required.
			if (!"-1".equals(idcardId)) {
				String idCardNameAndCards = data.getStringExtra("name_s");
				if (!TextUtils.isEmpty(idCardNameAndCards)) {
					inCardN.setVisibility(View.GONE);
					inCardT.setText(idCardNameAndCards);
				}
			} else {
				inCardN.setVisibility(View.VISIBLE);
				inCardT.setText("请补充收货人身份证信息");
			}
		}
		if (requestCode == VOUCHER_CODE && resultCode == RESULT_OK) {//优惠券
			voucherId = data.getStringExtra("voucherId");//优惠券id
			voucherPrice = data.getStringExtra("voucherPrice");//优惠或金额
			// An empty price means no voucher was chosen, so the id is cleared and the "N张可用"
			// label comes back.
			if (TextUtils.isEmpty(voucherPrice)) {
				voucherId = "";
				voucherPrice = "0";
				voucherNum.setText(voucherCanUseText);
			} else {
				voucherNum.setText("已抵用￥" + voucherPrice);
			}
			// Type 1 asks the server for totals with the new voucher applied.
			refreshMoneyWithVoucherAndGift(1);
		}
   	}

	@Override
	public void onClick(View view) {
		// Each row opens its picker with the current selection; results come back to
		// onActivityResult.
		switch (view.getId()) {
			case R.id.vVoucher:
                MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
                        "结算中心页-点击选择代金券"));
				Intent intentVoucher = new Intent(mActivity, VoucherActivity.class);
				intentVoucher.putExtra("from_type",false);
				intentVoucher.putExtra("voucherId", voucherId);
				intentVoucher.putExtra("vouchers", canUseVoucher);//可用
				intentVoucher.putExtra("vouchers_no", noCanUseVoucher);//不可用
				intentVoucher.putExtra("coupon_msg", coupon_msg);
				startActivityForResult(intentVoucher, VOUCHER_CODE);
				break;
			case R.id.vGifts:
                MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
                        "结算中心页-点击选择礼品卡"));
				Intent giftIntent = new Intent(mActivity, GiftsActivity.class);
				giftIntent.putExtra("gifts", giftIds);//已选
				// The restriction message is passed only when gift cards can't be combined.
				if(!use_coupon_gift)
				{
					giftIntent.putExtra("giftcard_msg", giftcard_msg);
				}
				startActivityForResult(giftIntent, 1);
				break;

			case R.id.vInvoice:
                MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
                        "结算中心页-点击发票信息"));
				Intent intent = new Intent(mActivity, AddInvoiceActivity.class);
				intent.putExtra("invoiceInfo", invoiceInfo);
				intent.putExtra("show_fapiao", hasBill);
				intent.putExtra("fapiao_msg", fapiao_msg);
				startActivityForResult(intent, 1);
				break;
		}
	}

	/**
	 * Turns a fractional duty rate into a percentage rounded half-up to two places, such as 0.119
	 * becoming 11.9. Zero or negative input is returned unchanged.
	 */
	private float bondedTaxConversion(float bondedTax)
	{
		if(bondedTax>0)
		{
			return new BigDecimal(bondedTax* 100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		else
		{
			return bondedTax;
		}
	}

    /**
     * Posts the current voucher and gift ids for fresh totals. type is passed straight to
     * setMoney: 1 after a voucher pick, 2 after a gift pick.
     */
    private void refreshMoneyWithVoucherAndGift(final int type){
        NetRequest.getInstance().post(mActivity, NI.Order_OrderAccount(flushbuy, goods_id,
                voucherId, giftId, rightNowBuyNum),
                new RequestHandler(true) {
                    @Override
                    public void onStart() {
						showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                            if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
								JsonObject data = jsonObject.get("data").getAsJsonObject();
								// The sum replaces settlementPriceBean only when it is a JSON
								// object; otherwise the old summary stays on screen.
								if(data.has("sum") && data.get("sum").isJsonObject()){
									settlementPriceBean = gson.fromJson(data.get("sum"), SettlementPriceBean.class);
									if (settlementPriceBean != null) {
										setMoney(type);//计算金额
									}
								}
								// When goodsGroup is missing or not an array, the old groups are
								// kept and simply redrawn.
								if(data.has("goodsGroup") && data.get("goodsGroup").isJsonArray()){
									Type goodType = new TypeToken<ArrayList<SettmentGoodsGroupBean>>() {}.getType();
									settmentGoodsGroupBeens = gson.fromJson(data.get("goodsGroup"), goodType);
								}
								setProductListData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastAlone.show(null, "网络异常");
                        }
                    }

                    @Override
                    public void onFinish() {
						dismissLoading();
                    }
                });
    }

	/*
     *
     *动态添加产品条目
     * */
    private void addProductView(ArrayList<ShoppingCarProdut> goodsList, LinearLayout llCenter){
    	// Inflates one row per product into llCenter. A top divider goes only on the first row and
    	// the bottom divider is hidden on the last, so a group with one item shows only the top
    	// line.
    	for(int k=0;k<goodsList.size();k++)
		{
			final ShoppingCarProdut goodsInfo=goodsList.get(k);
        	View vInner=LayoutInflater.from(mActivity).inflate(R.layout.settment_product_item, null, false);

        	ImageView netImavPic = (ImageView) vInner.findViewById(R.id.netImavPic_sett);
        	ImageLoader.getInstance().displayImage(ImageShowUtil.replace(goodsInfo.image_400),netImavPic);
        	TextView  tvNowPrice = (TextView) vInner.findViewById(R.id.tvNowPrice);
        	TextView color_size_name = (TextView) vInner.findViewById(R.id.color_size_name);
        	TextView weight = (TextView) vInner.findViewById(R.id.settlement_item_weight);
        	TextView goods_num = (TextView) vInner.findViewById(R.id.goods_num);
        	TextView tvName = (TextView) vInner.findViewById(R.id.goods_tvName);
        	TextView noStock = (TextView) vInner.findViewById(R.id.tv_nostock);
			ImageView iv_zengpin=(ImageView) vInner.findViewById(R.id.iv_zengpin);
			View vLineTop=vInner.findViewById(R.id.vLineTop);
			View vLineBottom=vInner.findViewById(R.id.vLineBottom);
			TextView tvBondedTax = (TextView) vInner.findViewById(R.id.tvBondedTax);
			vLineBottom.setVisibility(goodsList.size()-1==k?View.GONE:View.VISIBLE);//单独添加横线
			LinearLayout llAct = (LinearLayout) vInner.findViewById(R.id.ll_activity_lay);
        	vLineTop.setVisibility(k==0?View.VISIBLE:View.GONE);
        	tvName.setText(goodsInfo.goods_name);
			// Items carrying a gift icon show goods_amount instead of sell_price.
			if(goodsInfo.gift_icon != null){
				tvNowPrice.setText("￥" + goodsInfo.goods_amount);
			}else{
				tvNowPrice.setText("￥" + goodsInfo.sell_price);
			}
			// Any stock count below 1, including 0 or negative, shows the out-of-stock label.
			if(goodsInfo.stock_num < 1){//商品库存
				noStock.setVisibility(View.VISIBLE);
			}else{
				noStock.setVisibility(View.GONE);
			}
			VUtils.setZengPinIcon(mActivity, goodsInfo.gift_icon,iv_zengpin);
			VUtils.setShoppingCarItemActivity(mActivity,goodsInfo.activity_icon,llAct);
			// The first non-empty unit found is kept for the rest of the screen.
			if(TextUtils.isEmpty(gross_weight_unit)){
				gross_weight_unit = goodsInfo.gross_weight_unit;
			}
			goods_num.setText("x" + goodsInfo.goods_num);
			// A trailing ".00" is removed, so "5.00" shows as "5". The literal string "null" is treated
			// like a missing weight and shows 0.
			if(!TextUtils.isEmpty(goodsInfo.gross_weight) && goodsInfo.gross_weight.endsWith(".00"))
			{
				weight.setText("重量：" + goodsInfo.gross_weight.substring(0, goodsInfo.gross_weight.length() - 3)+gross_weight_unit);
			}
			else if(!"null".equalsIgnoreCase(goodsInfo.gross_weight)&&goodsInfo.gross_weight!=null)
			{
				weight.setText("重量：" + goodsInfo.gross_weight+gross_weight_unit);
			}
			else {
				weight.setText("重量：" + "0"+gross_weight_unit);
			}
			// The weight counts as positive only when it parses above zero; "null", null or text
			// such as "abc" give false.
			boolean isBigZero = false;
			try {
				if (!"null".equalsIgnoreCase(goodsInfo.gross_weight) && goodsInfo.gross_weight != null) {
					isBigZero = Float.parseFloat(goodsInfo.gross_weight) > 0 ? true : false;//真实重量
				}
			} catch (Exception e) {
				isBigZero = false;
			}
			// Free-shipping items with a positive weight get their weight struck through. setFlags
			// replaces all paint flags, so the else branch also clears a strike left from an
			// earlier draw.
			if ("true".equalsIgnoreCase(goodsInfo.pinkage) && isBigZero) {
				weight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				weight.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			}
			StringBuilder ssb = new StringBuilder();
			if(!TextUtils.isEmpty(goodsInfo.color_str)){
				ssb.append(goodsInfo.color_str).append("  ");
			}
			if(!TextUtils.isEmpty(goodsInfo.size_str)){
				ssb.append(goodsInfo.size_str);
			}
			color_size_name.setText(ssb.toString());
        	// The duty label appears only with a non-empty tax amount other than "0" and a
        	// positive rate; for example bonded_tax 0.119 shows "关税：11.9%".
        	if(!TextUtils.isEmpty(goodsInfo.tax_amount)&&!"0".equals(goodsInfo.tax_amount)&&goodsInfo.bonded_tax>0)
			{
				tvBondedTax.setVisibility(View.VISIBLE);
				tvBondedTax.setText("关税：" + bondedTaxConversion(goodsInfo.bonded_tax) + "%");
			}
        	llCenter.addView(vInner);
		}
    }

	/**
	 * Clears llOrders and rebuilds one card per shop group, each holding that group's items
	 * followed by its gifts, plus a summary block.
	 */
	private void setProductListData() {
		llOrders.removeAllViews();
		// The group list is dereferenced directly, so it must be non-null here.
		int ii=settmentGoodsGroupBeens.size();
		for(int i=0;i<ii;i++){
			View vOuter=View.inflate(mActivity, R.layout.lv_item_settlement_outer, null);

			LinearLayout llCenter = (LinearLayout) vOuter.findViewById(R.id.llCenter);
			TextView tvBusinessName = (TextView) vOuter.findViewById(R.id.tvBusinessName);//店铺名称
			TextView shopGoodNum = (TextView) vOuter.findViewById(R.id.submit_goodsnum);
			TextView itemAllPrice = (TextView) vOuter.findViewById(R.id.settlement_item_total_price);
			TextView itemWeight = (TextView) vOuter.findViewById(R.id.settlement_item_weight);
			TextView itemFreight = (TextView) vOuter.findViewById(R.id.settlement_item_total_freight);
			TextView itemYouhui = (TextView) vOuter.findViewById(R.id.settlement_item_youhui);
			TextView itemTax = (TextView) vOuter.findViewById(R.id.settlement_item_total_tax);
			TextView itemAllPayPrice = (TextView) vOuter.findViewById(R.id.settlement_item_pay_total);
			RelativeLayout rlTop = (RelativeLayout) vOuter.findViewById(R.id.rlTop);
			final ImageView imavArrowFlag = (ImageView) vOuter.findViewById(R.id.imavArrowFlag);

			SettmentGoodsGroupBean scsb=settmentGoodsGroupBeens.get(i);
			llCenter.setVisibility(View.VISIBLE);

			rlTop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity,"1110", ImmutableMap.of("click_num",
							"结算中心页-点击展开商品信息"));
					// The arrow is chosen from the state before toggling: an open list gets the
					// down arrow and is then hidden.
					imavArrowFlag.setImageResource(llCenter.isShown()?R.drawable.icon_arrow_down:R.drawable.icon_arrow_up);
					llCenter.setVisibility(llCenter.isShown()?View.GONE:View.VISIBLE);
				}
			});
			llCenter.removeAllViews();

			//组装商品
			ArrayList<ShoppingCarProdut> goodsList = null;
			if(scsb.items==null){
				goodsList = new ArrayList<>();
			}else{
				goodsList = scsb.items;
			}
			// Items and gifts go into the same llCenter, items first, each passing its own list,
			// so their dividers are placed per list.
			addProductView(goodsList, llCenter);


			if(scsb.gift_list==null){//赠品
				goodsList = new ArrayList<>();
			}else{
				goodsList = scsb.gift_list;
			}
			addProductView(goodsList, llCenter);


			//===有的没有Sum
			if (scsb.sum != null) {
				// Groups without a sum keep the summary texts from the layout, and the shop name
				// is set only when shopInfo exists.
				itemAllPayPrice.setText("￥"+ scsb.sum.payAmount);
				itemAllPrice.setText("￥"+ scsb.sum.originGoodsAmount);
				itemWeight.setText(scsb.sum.weightG + gross_weight_unit);
				itemFreight.setText("￥"+ scsb.sum.totalShippingFeeAmount);//运费
				itemYouhui.setText("-￥"+ scsb.sum.discountAmount);//优惠
				itemTax.setText("￥"+scsb.sum.taxAmount);//税款
				shopGoodNum.setText("共" + scsb.sum.goodsNum + "件");
				if(scsb.sum.shopInfo!=null){
					tvBusinessName.setText(scsb.sum.shopInfo.storeName);//商铺名称
				}
			}
			llOrders.addView(vOuter);
		}
	}

    /**
     * 显示各种金额
     */
    private void setMoney(int type){
		// Parsing uses its own try block for each amount, so one bad field leaves the others
		// intact. A failed parse gives 0, which hides that row's sign symbol.
		float f = 0;
		try {
			f = Float.parseFloat(settlementPriceBean.shippingFeeAmount);//配送费用
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Visibility follows shippingFeeAmount, while the text shows totalShippingFeeAmount.
		if (f > 0) {//是否能免运费
			freightSymbol.setVisibility(View.VISIBLE);
		} else {
			freightSymbol.setVisibility(View.GONE);
		}
		freightPrice.setText("￥"+(settlementPriceBean.totalShippingFeeAmount));
        // Only after a voucher or gift pick are both deduction rows taken from the server; a zero
        // amount resets the row to ￥0, and a non-zero one also updates the label next to the
        // picker.
        if (2 == type || 1 == type) {
            float giftCardAmount = 0;
            try {
                if (!TextUtils.isEmpty(settlementPriceBean.giftCardAmount)) {
                    giftCardAmount = Float.parseFloat(settlementPriceBean.giftCardAmount);
                }
            } catch (NumberFormatException e) {
                giftCardAmount = 0;
                e.printStackTrace();
            }
            if (giftCardAmount == 0) {
                giftCartPrice.setText("￥0");
                giftSymbol.setVisibility(View.GONE);
            } else {
                giftCartPrice.setText("￥"+settlementPriceBean.giftCardAmount);
                giftNum.setText("已抵用￥"+settlementPriceBean.giftCardAmount);//礼品方式支付金额
                giftSymbol.setVisibility(View.VISIBLE);
            }

            float couponAmount = 0;
            try{
                if (!TextUtils.isEmpty(settlementPriceBean.couponAmount)) {
                    couponAmount = Float.parseFloat(settlementPriceBean.couponAmount);
                }
            } catch (NumberFormatException e) {
                couponAmount = 0;
                e.printStackTrace();
            }
            if (couponAmount == 0) {
                accountPrice.setText("￥0");
                voucherSymbol.setVisibility(View.GONE);
            } else {
                accountPrice.setText("￥"+settlementPriceBean.couponAmount);
                voucherNum.setText("已抵用￥"+settlementPriceBean.couponAmount);//优惠券支付金额
                voucherSymbol.setVisibility(View.VISIBLE);
            }
        }

        // On first display the gift row is zeroed no matter what the summary holds.
        if (type == 0) {
            giftCartPrice.setText("￥0");
            giftSymbol.setVisibility(View.GONE);
        }

		// The tax row is always shown; only its minus-sign symbol depends on a positive amount.
		taxLay.setVisibility(View.VISIBLE);//税款
		float taxS = 0;
		try {
			taxS = Float.parseFloat(settlementPriceBean.taxAmount);
		} catch (NumberFormatException e) {
			taxS = 0;
			e.printStackTrace();
		}
		if (taxS > 0) {
			taxSymbol.setVisibility(View.VISIBLE);
		} else {
			taxSymbol.setVisibility(View.GONE);
		}
		taxNum.setText("￥"+(settlementPriceBean.taxAmount));


		f = 0;
		try {
			f = Float.parseFloat(settlementPriceBean.discountAmount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (f > 0) {
			activitysymbol.setVisibility(View.VISIBLE);
		} else {
			activitysymbol.setVisibility(View.GONE);
		}
		activityMoney.setText("￥"+(settlementPriceBean.discountAmount));
		goodsPrice.setText("￥"+(settlementPriceBean.originGoodsAmount));
		// BigDecimal keeps the server's digits, so "12.50" stays "12.50" in the total text.
		try {
			totalPrice = new BigDecimal(settlementPriceBean.payAmount);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The colour span runs from index 1 to the length of goodsNum plus 1, so for "共12件" it
		// covers exactly "12".
		SpannableString allfnp = new SpannableString("共" + settlementPriceBean.goodsNum + "件");
		allfnp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v_2_0_pink)), 1,
				settlementPriceBean.goodsNum.length() + 1, 0x21);
		totalProNum.setText(allfnp);
		// The span starts at index 5, the ￥ sign after the six-character "应付总额:￥" prefix, and runs
		// payAmount.length() characters beyond it.
		SpannableString allfmp = new SpannableString("应付总额:￥" + totalPrice);
		allfmp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v_2_0_pink)), 5,
				settlementPriceBean.payAmount.length() + 6, 0x21);
		payTotal.setText(allfmp);
    }

    @Override
    protected void onDestroy()
    {
		// Requests tied to this activity are cancelled before teardown, then the root view's
		// drawables are unbound.
		NetRequest.getInstance().cancelRequests(mActivity);
        super.onDestroy();
        unbindDrawables(findViewById(R.id.rootView));
        System.gc();
    }
}
