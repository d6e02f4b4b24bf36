package com.quarilix.lianjinsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarilix.lianjinsdk.util.CommUtil;
import com.quarilix.lianjinsdk.util.RsaUtil;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LianJinActivity extends Activity {
    private WebView webView;
    /**
     * The payment URL pair also serves as the base that isServiceHost compares page URLs against,
     * whichever flag was used to load the page.
     */
    private String enterPaymentTestUrl = "http://203.0.113.10:8099/app/enterPayment";
    private String enterPaymentReleaseUrl = "https://www.payment.example/app/enterPayment";
    private String enterPageToTestUrl = "http://203.0.113.10:8099/app/enterPageTo";
    private String enterPageToReleaseUrl = "https://www.payment.example/app/enterPageTo";
    /**
     * Read from the intent in initWebView before the WebViewClient is set. It picks the test or
     * release endpoints, the base host in isServiceHost and the public key used in getUrlParams.
     */
    boolean debug;
    /**
     * Request codes matched in onActivityResult. Both ID-card sides share 100; the side is told
     * apart by the "side" extra the scanner returns.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    private static final int PAGE_INTO_LIVENESS = 101;
    private static final int QR_SCANNER_RESULT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_lian_jin, null);
        setContentView(view);

        // Must exist before netWorkWarranty, because the license threads post their outcome to
        // mHandler.
        mHandler = new MyHandler(this);
        netWorkWarranty();
        initWebView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initWebView read the new MSG, SIGN, debug and flag.
        // The view, handler and license fetch are then rebuilt as in onCreate.
        setIntent(intent);
        View view = View.inflate(this, R.layout.activity_lian_jin, null);
        setContentView(view);

        mHandler = new MyHandler(this);
        netWorkWarranty();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWebView() {

        webView = (WebView) findViewById(R.id.webviewid);
        WebSettings webSettings = webView.getSettings();
        // Cached resources are used whenever present, even if expired, and the network is used
        // only on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Intent intent = getIntent();

        if (intent == null) {
            sendResultCode(CommUtil.OPE_ERROR, CommUtil.OPE_ERROR_MSG + ",参数encode出错");
        } else {
            String msg = intent.getStringExtra("MSG");
            String sign = intent.getStringExtra("SIGN");
            debug = intent.getBooleanExtra("debug", false);
            int flag = intent.getIntExtra("flag", 1);

            // Both extras are required; if either is missing or empty, the activity ends with
            // PARAMETER_ERROR before anything loads.
            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(sign)) {
                sendResultCode(CommUtil.PARAMETER_ERROR, CommUtil.PARAMETER_ERROR_MSG);
            } else {

                // Encoding keeps '&', '=' or '+' inside a value from splitting or changing the
                // form fields. The body becomes "MSG=<encoded>&SIGN=<encoded>".
                try {
                    msg = URLEncoder.encode(msg, CommUtil.CHART_SET);
                    sign = URLEncoder.encode(sign, CommUtil.CHART_SET);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResultCode(CommUtil.OPE_ERROR, CommUtil.OPE_ERROR_MSG + ",参数encode出错");
                    return;
                }

                String postStr = "";
                postStr += "MSG=" + msg;
                postStr += "&";
                postStr += "SIGN=" + sign;

                // Flag 2 comes from getPageToIntent and posts to the page-to endpoint. Any other
                // value, including the default 1, posts to the payment endpoint.
                if (flag == 2) {
                    webView.postUrl(debug ? enterPageToTestUrl : enterPageToReleaseUrl, postStr.getBytes());
                } else {
                    webView.postUrl(debug ? enterPaymentTestUrl : enterPaymentReleaseUrl, postStr.getBytes());
                }

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (getUrlScheme(url)) {
                            Map<String, String> map = getUrlParams(url);
                            if (map == null) {
                                sendResultCode(CommUtil.SYS_ERROR, CommUtil.SYS_ERROR_MSG);
                            } else {
                                String code = map.get("code");
                                if ("00".equals(code)) {
                                    sendResultCode(CommUtil.PAYMENT_SUCCESS_OPEARTE, CommUtil.PAYMENT_SUCCESS_OPEARTE_MSG);
                                } else if ("01".equals(code)) {
                                    sendResultCode(CommUtil.PAYEMNT_FAIL_OPEARTE, CommUtil.PAYMENT_FAIL_OPEARTE_MSG);
                                } else {
                                    sendResultCode(CommUtil.SYS_ERROR, CommUtil.SYS_ERROR_MSG + ",支付结果数据有可能被篡改");
                                }
                            }
                        } else if ("js://uploadIdCardFont".equals(url)) {
                            // 添加身份证正面照
                            if (!isServiceHost(view.getUrl())) {
                                // When the page is off the service host, the request is dropped
                                // silently and the URL is still consumed.
                                return true;
                            }
                            try {
                                Intent intent = new Intent(LianJinActivity.this, IDCardScanActivity.class);
                                // Side 0 asks for the front. The scanner returns the side, so
                                // onActivityResult can choose the matching callback.
                                intent.putExtra("side", 0);
                                startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                            } catch (Exception e) {
                                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
                            }

                        } else if ("js://uploadIdCardBack".equals(url)) {
                            // 添加身份证反面照
                            if (!isServiceHost(view.getUrl())) {
                                return true;
                            }
                            try {
                                Intent intent = new Intent(LianJinActivity.this, IDCardScanActivity.class);
                                intent.putExtra("side", 1);
                                startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                            } catch (Exception e) {
                                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("js://checkMegLive".equals(url)) {
                            // 接入Meg活体验证
                            if (!isServiceHost(view.getUrl())) {
                                return true;
                            }
                            try {
                                Intent intent = new Intent(LianJinActivity.this, LivenessActivity.class);
                                startActivityForResult(intent, PAGE_INTO_LIVENESS);
                            } catch (Exception e) {
                                Toast.makeText(LianJinActivity.this, "录像权限未开启", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("js://cancelOperate".equals(url)) {
                            // 取消操作
                            sendResultCode(CommUtil.CANCEL_OPEARTE, CommUtil.CANCEL_OPEARTE_MSG);

                            return false;
                        } else if ("js://goBackToApp".equals(url)) {
                            // 返回到app
                            if (webView.canGoBack()) {
                                // Behaves like the back key: page history is used first, and only
                                // an empty history ends the activity with a cancel result.
                                webView.goBack();
                            } else {
                                sendResultCode(CommUtil.CANCEL_OPEARTE, CommUtil.CANCEL_OPEARTE_MSG);
                            }
                        } else if ("js://appQrScanner".equals(url)) {
                            // 二维码扫一扫
                            if (!isServiceHost(view.getUrl())) {
                                return true;
                            }
                            try {
                                Intent intent = new Intent(LianJinActivity.this, QrScannerActivity.class);
                                startActivityForResult(intent, QR_SCANNER_RESULT);
                            } catch (Exception e) {
                                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
                            }
                        } else if(getDetailUrlScheme(url)){
                            // 详情回调，将scheme之后的内容返回给调用方
                            if (!isServiceHost(view.getUrl())) {
                                return true;
                            }
                            sendResultCode(CommUtil.DETAIL_SEC, url.substring(10));
                        } else {
                            // Any other URL, including ordinary http(s) links, loads in this same
                            // WebView instead of in an external app.
                            view.loadUrl(url);

                            return false;
                        }

                        return true;
                    }

                });

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyflag = false;

        // The back key is always consumed. It walks back through page history, and only when none
        // is left does it end with a cancel result and message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                sendResultCode(CommUtil.CANCEL_OPEARTE, CommUtil.CANCEL_OPEARTE_MSG);
            }
            keyflag = true;
        } else {
            keyflag = super.onKeyDown(keyCode, event);
        }
        return keyflag;
    }

    /**
     * Shared by both license threads. It is created on the main thread in onCreate, so its
     * messages are handled there.
     */
    MyHandler mHandler;

    /**
     * Static, holding only a weak reference, so queued messages do not keep the activity alive.
     * Codes 1 and 3 mean a license was obtained and are ignored. Code 2 means the ID-card license
     * failed and code 4 means the liveness license failed.
     */
    static class MyHandler extends Handler {
        WeakReference<LianJinActivity> mActivity;

        MyHandler(LianJinActivity activity) {
            mActivity = new WeakReference<LianJinActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LianJinActivity theActivity = mActivity.get();
            if (msg.what == 2 || msg.what == 4) {
                Toast.makeText(theActivity, "联网授权失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 身份证扫描页返回
        if (requestCode == INTO_IDCARDSCAN_PAGE) {
            // Any result other than RESULT_OK, including the user backing out, shows the
            // camera-permission toast.
            if (resultCode == RESULT_OK) {
                // Images are passed to the page only if it is still on the service host; otherwise
                // they are discarded.
                if (data != null && isServiceHost(webView.getUrl())) {
                    byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                    // Images are converted to Base64 text so they can be placed inside the
                    // single-quoted JavaScript string arguments.
                    String idcardImgStr = Base64.encodeToString(idcardImg, 0, idcardImg.length, 0);
                    // A missing side extra defaults to 0 and is treated as the front.
                    int ide = data.getIntExtra("side", 0);
                    if (ide == 0) {
                        // 放置身份证正面
                        byte[] portraitImg = data.getByteArrayExtra("portraitImg");
                        String portraitImgStr = Base64.encodeToString(portraitImg, 0, portraitImg.length, 0);
                        // The front callback takes two arguments: the card image and the portrait
                        // cropped from it.
                        webView.loadUrl("javascript:uploadIdCardFontCallback('" + idcardImgStr + "','" + portraitImgStr + "')");
                    } else {
                        // 放置身份证反面
                        webView.loadUrl("javascript:uploadIdCardBackCallback('" + idcardImgStr + "')");
                    }
                }
            } else {
                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
            }
        }

        // 活体检测页返回
        if (requestCode == PAGE_INTO_LIVENESS) {
            if (resultCode == RESULT_OK) {
                if (data != null && isServiceHost(webView.getUrl())) {
                    byte[] image_best = data.getByteArrayExtra("image_best");
                    String image_bestStr = Base64.encodeToString(image_best, 0, image_best.length, 0);

                    byte[] image_env = data.getByteArrayExtra("image_env");
                    String image_envStr = Base64.encodeToString(image_env, 0, image_env.length, 0);

                    String delta = data.getStringExtra("delta");
                    // The liveness callback receives the best frame, the environment frame and the
                    // delta string, in that order.
                    webView.loadUrl("javascript:megliveCallback('" + image_bestStr + "','" + image_envStr + "','" + delta + "')");
                }
            } else {
                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
            }
        }

        // 二维码扫描页返回
        if (requestCode == QR_SCANNER_RESULT) {
            // Unlike the other two branches, this one does not look at resultCode; only a missing
            // data intent produces the toast.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // 结果类型1为解析成功，http开头的结果在网页中打开
                    if (bundle.getInt("result_type") == 1) {
                        String resultString = bundle.getString("result_string");
                        if (resultString.startsWith("http")) {
                            webView.loadUrl(resultString);
                        }

                    }
                    // 结果类型2为解析失败
                    else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(LianJinActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(LianJinActivity.this, "摄像头权限未开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Map<String, String> getUrlParams(String msg) {
        Map<String, String> map = null;
        if (msg != null && msg.length() >= 13) {
            String paramsStr = msg.substring(13);
            String[] paramsArray = paramsStr.split("&");
            map = new HashMap<String, String>();
            for (int i = 0; i < paramsArray.length; i++) {
                String paramStr = paramsArray[i];
                if (paramStr.startsWith("MSG")) {
                    map.put("MSG", paramStr.substring(4));
                }
                if (paramStr.startsWith("SIGN")) {
                    map.put("SIGN", paramStr.substring(5));
                }
            }
            if (map.containsKey("SIGN") && map.containsKey("MSG")) {
                String sign = map.get("SIGN");
                String msgStr = map.get("MSG");
                map.clear();
                // The key follows the same debug flag that chose the endpoint, so test pages are
                // verified with the test key.
                String publicKey = debug ? CommUtil.lianjinDebugPublicKey : CommUtil.lianjinPublicKey;
                map = verify(sign, msgStr, publicKey);
            } else {
                map = null;
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * Only the prefix is checked; the parameters are examined in getUrlParams.
     */
    private boolean getUrlScheme(String msg) {
        return msg.startsWith("js://payment?");
    }
    
    private boolean getDetailUrlScheme(String msg) {
        return msg.startsWith("lianjin://");
    }

    private boolean isServiceHost(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(debug ? enterPaymentTestUrl : enterPaymentReleaseUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort()
                && TextUtils.equals(page.getScheme(), base.getScheme());
    }

    /**
     * 使用公钥对报文进行验签，验签通过后解码报文并解析为Map
     * 
     * @param sign 签名
     * @param msg 经URL编码的Base64报文
     * @param publicKey 验签公钥
     * @return 解析后的报文，验签失败时返回null
     */
    private Map<String, String> verify(String sign, String msg, String publicKey) {
        Gson gson = new Gson();

        try {
            // The signature is checked over the message text exactly as it appeared in the URL,
            // still URL-encoded.
            boolean result = RsaUtil.verify(msg, sign, publicKey, CommUtil.CHART_SET);

            if (!result) {
                return null;
            }
            
            msg = URLDecoder.decode(msg, CommUtil.CHART_SET);
            // Once verified, the text is URL-decoded and then Base64-decoded into the JSON body.
            msg = new String(Base64.decode(msg, 0), CommUtil.CHART_SET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Gson fills a raw Map with its default types. A JSON string "00" stays a String that
        // equals the code checks, while a JSON number would become a Double.
        return gson.fromJson(msg, Map.class);
    }

    /**
     * The two license fetches run in parallel on separate threads, and neither blocks the WebView
     * from loading.
     */
    private void netWorkWarranty() {
        netWorkWarranty1();
        netWorkWarranty2();
    }

    /**
     * Registers the ID-card quality license manager, requests a license over the network with the
     * device UUID, and then checks the cached license. A value above zero sends code 1; otherwise
     * it sends code 2, which shows a toast.
     */
    private void netWorkWarranty1() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 联网获取身份证识别授权
                Manager manager = new Manager(LianJinActivity.this);
                IDCardQualityLicenseManager idcardLicenseManager = new IDCardQualityLicenseManager(LianJinActivity.this);
                manager.registerLicenseManager(idcardLicenseManager);
                String uuid = Util.getUUIDString(LianJinActivity.this);
                manager.takeLicenseFromNetwork(uuid);
                if (idcardLicenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Same sequence for the liveness license, sending code 3 on success and code 4 on failure.
     */
    private void netWorkWarranty2() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 联网获取活体检测授权
                Manager manager = new Manager(LianJinActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(LianJinActivity.this);
                manager.registerLicenseManager(licenseManager);
                String uuid = Util.getUUIDString(LianJinActivity.this);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * Reuses the launching intent as the result, so the caller gets back its own MSG and SIGN
     * extras along with RET_MSG. The code paths that end the activity with a result all come
     * through here.
     */
    private void sendResultCode(int resultCode, String retMsg) {
        Intent resultIntent = getIntent();
        resultIntent.putExtra(CommUtil.RET_MSG, retMsg);
        setResult(resultCode, resultIntent);
        finish();
    }

}
