/*
 * Handles WeChat SDK callbacks for auth and share. onCreate and onNewIntent hand the launching
 * intent to an IWXAPI, which calls back onReq or onResp. On success, an auth response stores its
 * code in BBGZApplication.WX_CODE, and any other response posts a WeiXinZone ShareResultEvent on
 * the default EventBus. The activity finishes after every response.
 */
package com.galridor.android.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.C;
import com.dravador.android.app.event.ShareResultEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elrono.android.sdk.utils.LogUtil;
import com.galridor.android.app.R;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String TAG = "** WXEntryActivity ** ";
    private static final boolean isShowLog = true;

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI api;
    private Button launchBtn;
    private Button gotoBtn;
    private Button checkBtn;
    private Button regBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_wx_entry);      
        LogUtil.e(isShowLog, TAG + "onCreate");

        // The API is created and the app id registered before handleIntent, so the callbacks for
        // this intent reach this activity.
        api = WXAPIFactory.createWXAPI(this, C.WeiXin.APP_ID, false);
        api.registerApp(C.WeiXin.APP_ID);

        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.e(isShowLog, TAG + "onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest launch, not
        // the first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.e(isShowLog, TAG + "onReq -- req:" + req.getType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(isShowLog, TAG + "onResp -- onResume:");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e(isShowLog, TAG + "onResp -- resp:" + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            // The auth code is a credential, so only its presence is logged
            LogUtil.e(isShowLog, TAG + "onResp -- code:" + (((SendAuth.Resp) resp).code != null ? "***" : null));
            LogUtil.e(isShowLog, TAG + "onResp -- country:" + ((SendAuth.Resp) resp).country);
            LogUtil.e(isShowLog, TAG + "onResp -- lang:" + ((SendAuth.Resp) resp).lang);
        }
        // A failed or cancelled response is only logged; no code is stored and no event is posted.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) {
                // A static field holds the code so that other code can read it after this activity
                // has finished.
                BBGZApplication.WX_CODE = ((SendAuth.Resp) resp).code;
            } else {
                EventBus.getDefault().post(new ShareResultEvent(ShareResultEvent.ShareType.WeiXinZone));
            }
        }
        // The activity exists only to receive the result, so it closes whether the response
        // succeeded or not.
        finish();
    }
}
