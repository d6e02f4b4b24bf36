// Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the SDK is not
// served; WeChat is not installed on this host, so its not-installed branches run). This is a
// stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes the IWXAPI of an app id.
 */
public class WXAPIFactory {

    /**
     * Builds an IWXAPI that works through the package manager and the WeChat package's launch
     * intent: it checks whether WeChat is installed, reads the API level from WeChat's meta-data,
     * packs requests into intent extras, and reads answers back from an intent's extras according
     * to their command type.
     */
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId, checkSignature);
    }

    /** Talks to the WeChat app through the package manager and intents. */
    private static final class WXApiImpl implements IWXAPI {

        private static final String WX_PACKAGE = "com.tencent.mm";

        private Context context;
        private String appId;
        /**
         * Stored but never read in this stub, whereas the public SDK uses this flag to decide
         * whether to verify the signature of the installed WeChat app.
         */
        private final boolean checkSignature;
        private boolean registered;

        WXApiImpl(Context context, String appId, boolean checkSignature) {
            this.context = context;
            this.appId = appId;
            this.checkSignature = checkSignature;
        }

        @Override
        public boolean registerApp(String id) {
            if (id != null && id.length() != 0) {
                appId = id;
            }
            registered = isWXAppInstalled();
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        /** The open-API level the installed WeChat declares in its meta-data; 0 when not installed. */
        @Override
        public int getWXAppSupportAPI() {
            if (!isWXAppInstalled()) {
                return 0;
            }
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(WX_PACKAGE,
                        PackageManager.GET_META_DATA);
                return info.metaData == null ? 0 : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean openWXApp() {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
            if (launch == null) {
                return false;
            }
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
            if (launch == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("_mmessage_appPackage", context.getPackageName());
            bundle.putString("_wxapi_appid", appId);
            launch.putExtras(bundle);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            return true;
        }

        @Override
        public void detach() {
            registered = false;
            context = null;
        }
    }
}
