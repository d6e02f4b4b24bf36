package com.dravador.android.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.H5ShowActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quarilix.lianjinsdk.LianJinSdk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the payment of an order through one channel. Every channel first asks the pay server
 * for the order's payment data (which also checks that the order may still be paid; a refusal
 * shows the server's message). Then:
 * <ul>
 * <li>WeChat: the prepay data go to WeChat as a PayReq through the caller's IWXAPI;</li>
 * <li>wallet: the answer's MSG / SIGN open the LianJin pay page; its answer comes back to the
 * caller's onActivityResult under request code 4321;</li>
 * <li>Alipay (also in instalments), UnionPay, YeePay: the answer's web cashier address (pay_url)
 * opens in the in-app browser, which hands the payment over to the channel's app. This build
 * carries none of these channels' app SDKs, so without such an address the payment cannot
 * start: the caller is told it failed (Alipay: a null result to its handler; YeePay: a non-zero
 * what with the reason) or a message says so.</li>
 * </ul>
 * Nothing here ever marks an order as paid; only the channel's own answer can.
 */
public class PayUtils {

    private static final int REQUEST_WALLET = 4321;

    /**
     * WeChat Pay: the pay server's prepay answer (appid, partnerid, prepayid, noncestr, timestamp,
     * package, sign) goes to WeChat as a PayReq. WeChat's answer reaches WXPayEntryActivity, which
     * sets BBGZApplication.WX_PAY_SUCCESS only for a completed payment.
     */
    public static void weixinPay(final Activity activity, final IWXAPI api, String order_sn, String saleType) {
        if (api == null || !api.isWXAppInstalled()) {
            ToastAlone.show(activity, "请先安装微信客户端");
            return;
        }
        requestPayInfo(activity, NI.Pay_Pay_Wx_Get_Wxpay_info(order_sn, saleType), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                PayReq req = new PayReq();
                req.appId = string(data, "appid");
                req.partnerId = string(data, "partnerid");
                req.prepayId = string(data, "prepayid");
                req.nonceStr = string(data, "noncestr");
                req.timeStamp = string(data, "timestamp");
                req.packageValue = string(data, "package");
                req.sign = string(data, "sign");
                if (!api.sendReq(req)) {
                    ToastAlone.show(activity, "微信支付启动失败，请稍后再试");
                }
            }
        });
    }

    public static void aliPay(final Activity activity, String order_sn, final Handler handler, String saleType) {
        requestPayInfo(activity, NI.Pay_Pay_Ws_Get_Alipay_info(order_sn, saleType), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                if (!openCashier(activity, "支付宝支付", data, "pay_url")) {
                    alipayNotPaid(handler);
                }
            }
        });
    }

    /**
     * Alipay in instalments. hb_fq_seller_percent (the share of the fee the seller bears) is
     * fixed by the pay server for the plan, so only the number of instalments is sent.
     */
    public static void aliPayHuabei(final Activity activity, String order_sn, String hb_fq_num, String hb_fq_seller_percent,
                                    final Handler handler, String saleType) {
        if (TextUtils.isEmpty(hb_fq_num)) {
            alipayNotPaid(handler);
            return;
        }
        requestPayInfo(activity, NI.Pay_Pay_Huabei_Get_Alipay_info(order_sn, hb_fq_num, saleType), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                if (!openCashier(activity, "花呗分期", data, "pay_url")) {
                    alipayNotPaid(handler);
                }
            }
        });
    }

    public static void yinlianPay(final Activity activity, String order_sn, String saleType) {
        requestPayInfo(activity, NI.Pay_Pay_Upmp_Get_Pay_info(order_sn, saleType), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                if (!openCashier(activity, "银联支付", data, "pay_url")) {
                    ToastAlone.show(activity, "银联支付暂不可用，请选择其他支付方式");
                }
            }
        });
    }

    public static void yiBaoPay(final Activity activity, final Handler handler, String order_sn, String saleType) {
        requestPayInfo(activity, NI.Pay_Pay_Yibao_Get_Pay_info(order_sn), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                if (!openCashier(activity, "快捷支付", data, "pay_url")) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(1, "快捷支付暂不可用，请选择其他支付方式"));
                    }
                }
            }
        });
    }

    /** The wallet: the LianJin pay page, opened with the signed message of the pay server. */
    public static void bgWalletPay(final Activity activity, String order_sn, String saleType) {
        requestPayInfo(activity, NI.Pay_Get_BgWallet_info(order_sn, saleType), new PayInfoCallback() {
            @Override
            public void onPayInfo(JsonObject data) {
                String msg = string(data, "MSG");
                String sign = string(data, "SIGN");
                if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(sign)) {
                    ToastAlone.show(activity, "钱包支付暂不可用，请选择其他支付方式");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("MSG", msg);
                map.put("SIGN", sign);
                activity.startActivityForResult(LianJinSdk.getPaymentIntent(activity, map, false), REQUEST_WALLET);
            }
        });
    }

    private interface PayInfoCallback {
        void onPayInfo(JsonObject data);
    }

    private static void requestPayInfo(final Activity activity, UrlParamsBean bean, final PayInfoCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NetRequest.getInstance().post(activity, bean, new RequestHandler() {
            @Override
            public void onStart() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jo;
                try {
                    jo = new Gson().fromJson(response, JsonObject.class);
                } catch (RuntimeException e) {
                    ToastAlone.show(activity, "支付信息获取失败");
                    return;
                }
                if (jo == null) {
                    ToastAlone.show(activity, "支付信息获取失败");
                } else if (jo.has("code") && jo.get("code").isJsonPrimitive() && jo.get("code").getAsInt() == 1
                        && jo.has("data") && jo.get("data").isJsonObject()) {
                    if (!activity.isFinishing()) {
                        callback.onPayInfo(jo.getAsJsonObject("data"));
                    }
                } else {
                    String msg = string(jo, "msg");
                    ToastAlone.show(activity, TextUtils.isEmpty(msg) ? "支付信息获取失败" : msg);
                }
            }

            @Override
            public void onFinish() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoading();
                }
            }
        });
    }

    /** Opens the first cashier address found under keys; false when there is none. */
    private static boolean openCashier(Activity activity, String title, JsonObject data, String... keys) {
        for (String key : keys) {
            String url = string(data, key);
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                activity.startActivity(new Intent(activity, H5ShowActivity.class)
                        .putExtra(H5ShowActivity.Extra_Title, title)
                        .putExtra(H5ShowActivity.Extra_Info_Url, url));
                return true;
            }
        }
        return false;
    }

    /** The caller's Alipay handler reads a null result as a failed payment. */
    private static void alipayNotPaid(Handler handler) {
        if (handler != null) {
            Message m = handler.obtainMessage();
            m.obj = null;
            handler.sendMessage(m);
        }
    }

    private static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) {
            return null;
        }
        return o.get(key).getAsString();
    }
}
