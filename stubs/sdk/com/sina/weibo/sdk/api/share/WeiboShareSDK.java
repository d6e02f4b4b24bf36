// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK (the SDK is not
// served; the Weibo app is not installed on this host, so its not-installed branches run). This is
// a stand-in.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Makes the share API of an app key.
 */
public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIImpl(context, appKey);
    }

    /** Talks to the Weibo app through the package manager and intents. */
    private static final class WeiboShareAPIImpl implements IWeiboShareAPI {

        private static final String WEIBO_PACKAGE = "com.sina.weibo";

        private final Context context;
        private final String appKey;
        private boolean registered;

        WeiboShareAPIImpl(Context context, String appKey) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
        }

        private PackageInfo weiboPackage() {
            try {
                return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return weiboPackage() != null;
        }

        @Override
        public boolean registerApp() {
            registered = isWeiboAppInstalled() && appKey != null && appKey.length() != 0;
            return registered;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return getWeiboAppSupportAPI() > 0;
        }

        /** The installed Weibo app's version code; -1 when not installed. */
        @Override
        public int getWeiboAppSupportAPI() {
            PackageInfo info = weiboPackage();
            return info == null ? -1 : info.versionCode;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!isWeiboAppInstalled()) {
                throw new WeiboShareException("Weibo is not installed");
            }
            if (activity == null || !(request instanceof SendMultiMessageToWeiboRequest)) {
                return false;
            }
            SendMultiMessageToWeiboRequest req = (SendMultiMessageToWeiboRequest) request;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setPackage(WEIBO_PACKAGE);
            send.setType("text/plain");
            // Only the text goes into the plain ACTION_SEND intent; the message's imageObject is
            // never attached, unlike the Weibo SDK, which hands the whole message, picture
            // included, to the Weibo app.
            if (req.multiMessage != null && req.multiMessage.textObject != null) {
                send.putExtra(Intent.EXTRA_TEXT, req.multiMessage.textObject.text);
            }
            send.putExtra("_weibo_transaction", req.transaction);
            send.putExtra("_weibo_appKey", appKey);
            activity.startActivity(send);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = extras.getInt("_weibo_resp_errcode");
            resp.errMsg = extras.getString("_weibo_resp_errstr");
            resp.transaction = extras.getString("_weibo_transaction");
            handler.onResponse(resp);
            return true;
        }
    }
}
