/*
 * Receives the WeChat payment result. onCreate hands the intent to an IWXAPI, whose onResp sets
 * BBGZApplication.WX_PAY_SUCCESS, shows a toast for the outcome and finishes.
 */
package com.galridor.android.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.C;
import com.dravador.android.app.utils.ToastAlone;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galridor.android.app.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay_result);

        api = WXAPIFactory.createWXAPI(this, C.WeiXin.APP_ID, false);

        api.registerApp(C.WeiXin.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only payment responses matter here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 counts as success, -1 as failure, and every other code is shown as a
        // cancellation. The flag stays false in all cases except success.
        if (resp.errCode == 0) {
        	BBGZApplication.WX_PAY_SUCCESS = true;
        	ToastAlone.show(this, "支付成功");
        } else if (resp.errCode == -1) {
        	BBGZApplication.WX_PAY_SUCCESS = false;
        	ToastAlone.show(this, "支付失败");
        } else {
        	BBGZApplication.WX_PAY_SUCCESS = false;
        	ToastAlone.show(this, "取消支付");
        }
    	finish();
    }
}
