/*
 * Shows a payment chooser for one order passed in through the intent, lists the payment channels
 * that the order's payment flags allow, and hands the chosen one to PayUtils when the pay button
 * is tapped. A handler-driven countdown starts from the order creation time and a stored window,
 * updates the remaining-time label each second and clears canPay when the time runs out; after
 * that, the pay button only shows the timeout dialog. Success results from onActivityResult, two
 * message handlers and the static WX_PAY_SUCCESS flag checked in onResume all converge on
 * showPaySuccessLay. That method either shows an in-page success view or finishes with RESULT_OK,
 * depending on comeType.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.C;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.HuaBeiFenqiBean;
import com.dravador.android.app.bean.OrderSuccess;
import com.dravador.android.app.bean.Result;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.PayUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.UMengTimeLengthUtil;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.HuabeiFenqiDialog;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Overrides BaseActivity's getContentViewId, initView, initData and setListener hooks; fViewById,
 * mActivity and mApplication come from that base class.
 */
public class NormalChoosePayActivity extends BaseActivity {
    /**
     * One confirm dialog is reused for both the exit prompt and the timeout notice, so every
     * caller resets its text and both button listeners before showing it.
     */
    private DeleteAddressDialog dialog;
    private RecyclerView payLists;
    /**
     * Channels offered for this order, built in initData and sorted by type; null until then,
     * which getItemCount treats as an empty list.
     */
    private ArrayList<PayBean> mPayDatas;
    private ThisPayAdapter payAdapter;
    private RelativeLayout payLay;
    private TextView payMongy;
    private TextView payTime;
    private LinearLayout paySuccessLay;
    private TextView paySuccessMoney;
    private TextView paySuccessPeople;
    private RelativeLayout paySuccessReLay;
    private TextView paySuccessNy;
    private TextView goToPay;
    private OrderSuccess os;
    private RelativeLayout timeLay;
    /**
     * When false the countdown is never started, so canPay keeps its initial true and the order
     * can be paid at any time.
     */
    private boolean show_left_time;
    private RelativeLayout noTimeLay;
    private TextView noTimeMoney;
    private TitleLayout titleLayout;
    /**
     * Created at field initialisation with only a weak reference to this activity; one message
     * with what 0 per second drives the countdown.
     */
    private Handler refreshTimeHandler = new RefreshTimeHandler(this);
    /**
     * Length of the payment window in milliseconds, measured from orderCreateTime; it stays 0 if
     * the stored value cannot be parsed, which makes the first tick report timeout.
     */
    private long lastTimeStr;
    /**
     * One row in the channel list: type is one of the pay constants below and also decides sort
     * order, and icon is a drawable resource id.
     */
    public static class PayBean {
        public int type;
        public String name;
        public int icon;
    }
    /**
     * Cleared by the countdown once the window has passed and set again on each tick with time
     * left; goToPay checks it before any payment call.
     */
    private boolean canPay = true;
    /**
     * Epoch milliseconds the window counts from; an absent extra arrives as 0 and is replaced by
     * the current time in onCreate.
     */
    private long orderCreateTime;
    private ImageButton iBtnKefu;
    /**
     * Set only by showPaySuccessLay; once true, back and the title back button finish without the
     * exit prompt, and getToBack reports RESULT_OK.
     */
    private boolean paySuccess = false;
    private String people;
    /**
     * Channel type codes; their numeric order fixes the list order because initData sorts
     * ascending by type, so BGWALLET (110) is listed and preselected first when offered.
     */
    public static final int BGWALLET = 110;
    public static final int APLIPAY = 111;
    public static final int WECHATPAY = 112;
    public static final int UPMPPAY = 113;
    public static final int YIBAOPAY = 114;
    public static final int HUABEI = 115;

    /**
     * Currently selected channel type, or 0 when the user unticks the selected row; 0 matches no
     * branch in the pay button and yields the choose-a-method toast.
     */
    private int chooseType;
    private int comeType;
    /**
     * Decides where the activity goes after success or timeout: TypeSettment shows the in-page
     * success view or returns to OrderActivity, while any other value finishes with a result.
     */
    public static final int TypeSettment = 221;//结算
    public static final int TypeOther = 222;//其他的
    /**
     * Passed unchanged to every PayUtils call.
     */
    public String saleType;
    private HuabeiFenqiDialog huabeiFenqiDialog;
    /**
     * Window length in milliseconds, used in place of the stored setting when isfrom_h5 is true.
     */
    private long h5EndTime;
    private boolean isfrom_h5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are stored before super.onCreate; initView and initData dereference os and read
        // the timing flags, so these fields must already hold values when those run.
        Intent intent = getIntent();
        os = intent.getParcelableExtra("order_detail");
        people = intent.getStringExtra("address_name");
        comeType = intent.getIntExtra("come_type",TypeSettment);
        orderCreateTime = intent.getLongExtra("orderCreateTime",0l);
        show_left_time = intent.getBooleanExtra("show_left_time",true);
        saleType = intent.getStringExtra("saleType");
        isfrom_h5 = intent.getBooleanExtra("isfrom_h5",false);
        h5EndTime = intent.getLongExtra("h5EndTime",0);
        if(0 == orderCreateTime){
            orderCreateTime = System.currentTimeMillis();
        }
        // Raises static refresh flags on BBGZApplication and CommodityActivity as soon as this
        // screen opens, whether or not payment later succeeds.
        BBGZApplication.shoppingCarRefresh = true;
        CommodityActivity.isNeedRefresh= true;
        super.onCreate(savedInstanceState);
        // The WeChat API object is created and registered here and later passed to
        // PayUtils.weixinPay; the field itself is declared further down.
        api = WXAPIFactory.createWXAPI(this, C.WeiXin.APP_ID, true);
        api.registerApp(C.WeiXin.APP_ID);
    }
    /**
     * Reached only from the timeout dialog's OK button. For TypeSettment it opens OrderActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears screens above an existing instance; otherwise it
     * just finishes, returning RESULT_OK when a payment already succeeded.
     */
    private void getToBack(){
        if(comeType == TypeSettment){
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            if(paySuccess){
                setResult(RESULT_OK);
            }
            finish();
        }
    }
    @Override
    public int getContentViewId() {
        return R.layout.ac_common_choose_payment;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        payLists = fViewById(R.id.rv_pay_list);
        paySuccessNy = fViewById(R.id.tv_pay_success_ny);
        paySuccessLay = fViewById(R.id.ll_pay_success_lay);
        paySuccessMoney = fViewById(R.id.tvpay_success_money);
        paySuccessPeople = fViewById(R.id.tvpay_success_people);
        paySuccessReLay = fViewById(R.id.rl_pay_success_lay);
        timeLay = fViewById(R.id.rl_time_lay);
        noTimeLay = fViewById(R.id.rl_no_time_lay);
        payLay = fViewById(R.id.rlInfo);
        payMongy = fViewById(R.id.shopcar_totalprice);
        noTimeMoney = fViewById(R.id.shopcar_no_totalprice);
        payTime = fViewById(R.id.shopcar_totalprice_desc);
        goToPay = fViewById(R.id.tvGoSettlement);
        iBtnKefu = fViewById(R.id.iBtnKefu);
        dialog = new DeleteAddressDialog(mActivity);
        dialog.setContent("订单支付时间结束，订单已取消。");
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        payLists.setLayoutManager(llm);
        payAdapter = new ThisPayAdapter();
        payLists.setAdapter(payAdapter);
        huabeiFenqiDialog = new HuabeiFenqiDialog(mActivity);
        // The installment dialog gets the order's hb_info here; the HUABEI row and the pay button
        // later read the selected plan back through getmCheckHuaBeiFenqiBean.
        huabeiFenqiDialog.setHuabeiData(os.hb_info);
        // The stored window is in seconds, default "1800", and is scaled to milliseconds: 1800
        // becomes 1,800,000 ms, thirty minutes. Orders from the H5 flow use h5EndTime as-is,
        // without that scaling.
        String s = SPManagement.getSPUtilInstance("bbgz").getString("can_pay", "1800");
        try {
            if(isfrom_h5){
                lastTimeStr = h5EndTime;
            }else {
                lastTimeStr  = Long.parseLong(s) * 1000;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    public class ThisPayAdapter extends RecyclerView.Adapter<InnerViewHolder>{

        @Override
        public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InnerViewHolder(View.inflate(mActivity, R.layout.item_pay_choose,null));
        }

        @Override
        public void onBindViewHolder(InnerViewHolder holder, int position) {
            final PayBean payBean = mPayDatas.get(position);
            GlideUtil.initBuilder(Glide.with((Activity) mActivity).load(payBean.icon),100).into(holder.payPic);
            holder.payName.setText(payBean.name);
            // Only the row whose type equals chooseType is ticked; every click calls
            // notifyDataSetChanged, so all rows rebind and at most one stays checked.
            holder.choosePic.setChecked(chooseType == payBean.type);
            // The installment summary row is shown only for the selected HUABEI row and gives the
            // per-period price times the number of periods from the dialog's current plan.
            if(chooseType == payBean.type && payBean.type == HUABEI){
                holder.huabeiLay.setVisibility(View.VISIBLE);
                holder.huabeiLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        huabeiFenqiDialog.show();
                    }
                });
                HuaBeiFenqiBean huaBeiFenqiBean = huabeiFenqiDialog.getmCheckHuaBeiFenqiBean();
                holder.huabeiText.setText(huaBeiFenqiBean.hb_each_price +"元*"+huaBeiFenqiBean.hb_fq_num+"期");
            }else {
                holder.huabeiLay.setVisibility(View.GONE);
            }
            holder.choosePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the ticked row again clears the choice to 0 instead of keeping it
                    // selected.
                    if(chooseType == payBean.type){
                        chooseType = 0;
                    }else{
                        chooseType = payBean.type;
                    }
                    notifyDataSetChanged();
                }
            });
            // The select area and the whole item both forward to the checkbox click, so every tap
            // path goes through the same toggle logic.
            holder.chooseLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.choosePic.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPayDatas == null ? 0 : mPayDatas.size();
        }
    }
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private ImageView payPic;
        private TextView payName;
        private CheckBox choosePic;
        private TextView huabeiText;
        private RelativeLayout huabeiLay;
        private RelativeLayout chooseLay;
        public InnerViewHolder(View itemView) {
            super(itemView);
            payPic = (ImageView) itemView.findViewById(R.id.imavVoucherIcon);
            payName = (TextView) itemView.findViewById(R.id.tv_name);
            chooseLay = (RelativeLayout) itemView.findViewById(R.id.imavSelect_lay);
            choosePic = (CheckBox) itemView.findViewById(R.id.imavSelect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePic.performClick();
                }
            });
            huabeiLay = (RelativeLayout) itemView.findViewById(R.id.other_pay);
            huabeiText = (TextView) itemView.findViewById(R.id.tv_huabei_qishuh);
        }
    }

    @Override
    protected void initData() {
        // Both price labels are set because only one of the two layouts is visible, depending on
        // show_left_time.
        payMongy.setText("￥" + os.amount);
        noTimeMoney.setText("￥" + os.amount);
        if(show_left_time){
            timeLay.setVisibility(View.VISIBLE);
            noTimeLay.setVisibility(View.GONE);
            // Starts the countdown at once; the handler then reschedules itself each second.
            refreshTimeHandler.sendEmptyMessage(0);
        }else{
            timeLay.setVisibility(View.GONE);
            noTimeLay.setVisibility(View.VISIBLE);
        }
        mPayDatas = new ArrayList<>();
        // Each payment flag equal to 1 adds a row; a null payment object leaves the list empty,
        // and nothing is preselected. YIBAOPAY reuses the UPMPPAY icon.
        if(os.payment != null) {
            if (os.payment.bgwallet_pay == 1) {
                PayBean alp = new PayBean();
                alp.type = BGWALLET;
                alp.name = "格子钱包";
                alp.icon = R.mipmap.icon_bgwallet;
                mPayDatas.add(alp);
            }
            if (os.payment.alipay == 1) {
                PayBean alp = new PayBean();
                alp.type = APLIPAY;
                alp.name = "支付宝";
                alp.icon = R.mipmap.icon_alipay_pppay;
                mPayDatas.add(alp);
            }
            if (os.payment.wxpay == 1) {
                PayBean alp = new PayBean();
                alp.type = WECHATPAY;
                alp.name = "微信支付";
                alp.icon = R.mipmap.icon_wechat_pppay;
                mPayDatas.add(alp);
            }
            if (os.payment.upmp == 1) {
                PayBean alp = new PayBean();
                alp.type = UPMPPAY;
                alp.name = "银联支付";
                alp.icon = R.mipmap.icon_upmp_pppay;
                mPayDatas.add(alp);
            }
            if(os.payment.yibao_pay == 1){
                PayBean alp = new PayBean();
                alp.type = YIBAOPAY;
                alp.name = "快捷支付";
                alp.icon = R.mipmap.icon_upmp_pppay;
                mPayDatas.add(alp);
            }
            if(os.payment.huabei_pay == 1){
                PayBean alp = new PayBean();
                alp.type = HUABEI;
                alp.name = "花呗分期";
                alp.icon = R.mipmap.icon_huabei_logo;
                mPayDatas.add(alp);
            }
        }
        // Sorts ascending by type code regardless of insertion order; for example, flags for
        // HUABEI (115) and APLIPAY (111) put APLIPAY first.
        Collections.sort(mPayDatas, new Comparator<PayBean>() {
            @Override
            public int compare(PayBean lhs, PayBean rhs) {
                int result = 0;
                if(lhs.type > rhs.type){
                    result = 1;
                }else if(lhs.type < rhs.type){
                    result = -1;
                }
                return result;
            }
        });
        // Preselects the first sorted channel and refreshes the list; with no channels, chooseType
        // stays 0.
        if(mPayDatas.size() > 0){
            chooseType = mPayDatas.get(0).type;
            payAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        // Rebinds the list when the installment dialog closes, so the HUABEI row shows the newly
        // picked plan.
        huabeiFenqiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payAdapter.notifyDataSetChanged();
            }
        });
        // The title back button asks for confirmation unless payment already succeeded; its OK
        // button finishes directly, without the getToBack routing used on timeout.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        finish();
                    }
                });
                dialog.setContent("确定退出支付吗？");
                if(paySuccess){
                    finish();
                }else {
                    dialog.show();
                }

            }
        });
        iBtnKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,
                        StartKefuChatActivity.class));
            }
        });
        goToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch logs an analytics event under the same id with a per-channel label,
                // then calls the matching PayUtils method. handler is passed for APLIPAY and
                // HUABEI and yibaoHandler for YIBAOPAY, while WECHATPAY clears WX_PAY_SUCCESS
                // first so that onResume can detect a fresh success.
                if(canPay) {
                    if(chooseType == APLIPAY) {
                        MobclickAgent.onEvent(mApplication,
                                "1066",
                                ImmutableMap.of("click_num",
                                        "收银台页-点击支付宝"));
                        PayUtils.aliPay(NormalChoosePayActivity.this, os.order_sn, handler,saleType);
                    }else if(chooseType == WECHATPAY) {
                        MobclickAgent.onEvent(mApplication,
                                "1066",
                                ImmutableMap.of("click_num",
                                        "收银台页-点击微信支付"));
                        BBGZApplication.WX_PAY_SUCCESS = false;
                        PayUtils.weixinPay(NormalChoosePayActivity.this, api, os.order_sn,saleType);
                    } else if (chooseType == UPMPPAY) {
                        MobclickAgent.onEvent(mApplication,
                                "1066",
                                ImmutableMap.of("click_num",
                                        "收银台页-点击银联支付"));
                        PayUtils.yinlianPay(NormalChoosePayActivity.this, os.order_sn,saleType);
                    } else if (chooseType == YIBAOPAY){
                        MobclickAgent.onEvent(mApplication,
                                "1066",
                                ImmutableMap.of("click_num",
                                        "收银台页-点击快捷支付"));
                        PayUtils.yiBaoPay(NormalChoosePayActivity.this, yibaoHandler, os.order_sn,saleType);

                    } else if(chooseType == HUABEI){
                        // HUABEI sends no analytics event and does nothing if no installment plan
                        // is selected; the plan's period count and seller percent go to
                        // PayUtils.aliPayHuabei.
                        if(huabeiFenqiDialog != null){
                            HuaBeiFenqiBean huaBeiFenqiBean = huabeiFenqiDialog.getmCheckHuaBeiFenqiBean();
                            if(huaBeiFenqiBean != null){
                                PayUtils.aliPayHuabei(NormalChoosePayActivity.this, os.order_sn, huaBeiFenqiBean.hb_fq_num,huaBeiFenqiBean.hb_fq_seller_percent,handler ,saleType);
                            }
                        }
                    }else if(chooseType == BGWALLET){
                        MobclickAgent.onEvent(mApplication,
                                "1066",
                                ImmutableMap.of("click_num",
                                        "收银台页-点击钱包支付"));
                        PayUtils.bgWalletPay(NormalChoosePayActivity.this,os.order_sn,saleType);
                    }else{
                        ToastAlone.show(null,"请先选择支付方式");
                    }

                }else {
                    // After timeout the shared dialog is rewired so that OK leaves through
                    // getToBack.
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
                            getToBack();
                        }
                    });
                    dialog.setContent("订单支付时间结束，订单已取消。");
                    dialog.show();
                }
            }
        });
    }
    /**
     * Static with a weak reference, so pending delayed messages do not keep a finished activity
     * alive; each tick reads lastTimeStr, orderCreateTime and payTime from the activity.
     */
    private static class RefreshTimeHandler extends android.os.Handler {

        private final WeakReference<NormalChoosePayActivity> mActivity;

        private RefreshTimeHandler(NormalChoosePayActivity activity) {
            mActivity = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                // Stops the loop once the activity is finishing.
                if (mActivity.get().isFinishing()) {
                    mActivity.get().refreshTimeHandler.removeMessages(0);
                    return;
                }
                long now = System.currentTimeMillis();
                // Remaining ms is the window minus the elapsed time. Example: a window of
                // 1,800,000 and an order created 600,000 ms ago leave t = 1,200,000, formatted as
                // 00:20:00.
                long t = mActivity.get().lastTimeStr - (now - mActivity.get().orderCreateTime);
                int oneDay = 24 * 60 * 60 * 1000;
                // At or below zero, payment is blocked and no further tick is scheduled.
                if (t <= 0) {
                    mActivity.get().canPay = false;
                    mActivity.get().refreshTimeHandler.removeMessages(0);
                    mActivity.get().payTime.setText("订单支付时间结束，订单已取消。");
                } else {
                    String s;
                    // Formatting t as a UTC time of day gives hours, minutes and seconds; above
                    // one day the whole days are prefixed, so t = 90,000,000 ms gives 1 day and
                    // 01:00:00.
                    if (t > oneDay) {
                        s = t / oneDay + "天" + new DateTime(t, DateTimeZone.forTimeZone(TimeZone.getTimeZone("UTC"))).toString("HH:mm:ss");
                    } else {
                        s = new DateTime(t, DateTimeZone.forTimeZone(TimeZone.getTimeZone("UTC"))).toString("HH:mm:ss");
                    }

                    mActivity.get().canPay = true;
                    mActivity.get().payTime.setText("剩余 " + s + " 请尽快付款");
                    // Only this branch schedules the next tick, one second later.
                    mActivity.get().refreshTimeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the title back button; the text and listeners are reset because the
        // timeout flow also uses this dialog.
        dialog.setContent("确定退出支付吗？");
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
                finish();
            }
        });
        if(paySuccess){
            finish();
        }else {
            dialog.show();
        }
    }

    private IWXAPI api;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4321 reports through resultCode, where 0 is treated as success; every other
        // request is read from the "pay_result" extra.
        if (requestCode == 4321) {
            if (resultCode == 0) {
                ToastAlone.show(mActivity, "支付成功！");
                showPaySuccessLay();

            } else {
                ToastAlone.show(mActivity, "支付失败！");
            }
        } else {
            // Missing data or an empty result is ignored without any message.
            if (data == null) {
                return;
            }
            String str = data.getExtras().getString("pay_result");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // Matching is case-insensitive, and any unrecognised result string shows nothing.
            if (str.equalsIgnoreCase("success") || str.equalsIgnoreCase("successCode1")) {
                showPaySuccessLay();
                ToastAlone.show(mActivity, "支付成功！");
            } else if (str.equalsIgnoreCase("fail")) {
                ToastAlone.show(mActivity, "支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                ToastAlone.show(mActivity, "用户取消了支付");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Single success path for every channel. For TypeSettment it hides the chooser and price bar,
     * stops the countdown and fills the success view with the message, amount and recipient;
     * otherwise it returns RESULT_OK to the caller and finishes.
     */
    private void showPaySuccessLay(){
        paySuccess = true;
        if(comeType == TypeSettment){
            payLists.setVisibility(View.GONE);
            payLay.setVisibility(View.GONE);
            titleLayout.setTitleName("支付成功");
            ToastAlone.show(mActivity, "支付成功！");
            refreshTimeHandler.removeMessages(0);
            paySuccessReLay.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(os.pay_success_msg)) {
                paySuccessNy.setText(os.pay_success_msg);
            }
            paySuccessMoney.setText("订单金额：￥" + os.amount);

            paySuccessPeople.setText("收货人：" + people);
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Receives the YIBAOPAY result: msg.what 0 is success, and any other value gives a failure
     * toast.
     */
    private Handler yibaoHandler = new YibaoHandler(this);
    private static class YibaoHandler extends android.os.Handler {

        private final WeakReference<NormalChoosePayActivity> mActivity;
        private YibaoHandler(NormalChoosePayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                int code = msg.what;
                if (code == 0) {
                    mActivity.get().showPaySuccessLay();
                    mActivity.get().titleLayout.setTitleName("支付成功");
                    ToastAlone.show(mActivity.get(), "支付成功！");
                } else {
                    ToastAlone.show(mActivity.get(), "支付失败！");
                }
            }
        }
    }

    /**
     * Receives APLIPAY and HUABEI results as a string in msg.obj; a null obj is reported as
     * failure.
     */
    private Handler handler = new MyHandler(this);

    private static class MyHandler extends android.os.Handler {

        private final WeakReference<NormalChoosePayActivity> mActivity;

        private MyHandler(NormalChoosePayActivity activity) {

            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                if (msg.obj == null) {
                    ToastAlone.show(mActivity.get().mActivity, "支付失败");
                    return;
                }
                // Result parses the string; only a code of "9000" switches to the success view,
                // and other codes produce no message.
                Result result = new Result((String) msg.obj);
                String re = result.getResult();
                if ("9000".equals(re)) {
                    mActivity.get().titleLayout.setTitleName("支付成功");
                    mActivity.get().showPaySuccessLay();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengTimeLengthUtil.begin(mActivity,"订单结算");
        // WECHATPAY success arrives only through this static flag; it is cleared before use so the
        // success view is shown once per payment.
        if(BBGZApplication.WX_PAY_SUCCESS){
            BBGZApplication.WX_PAY_SUCCESS = false;
            showPaySuccessLay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics timer started in onResume, using the same label.
        UMengTimeLengthUtil.end(mActivity,"订单结算");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases view drawables under the root and cancels network requests registered with this
        // activity.
        unbindDrawables(findViewById(R.id.rootView));
        NetRequest.getInstance().cancelRequests(this);
        System.gc();
    }
}
