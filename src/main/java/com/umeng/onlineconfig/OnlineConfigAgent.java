/*
 * Keeps online parameters fetched from CONFIG_URL. updateOnlineConfig builds a form body from the
 * app's manifest meta-data, package name, SDK version and the last stored data version, then POSTs
 * it on a new thread. When the parsed OnlineConfigResponse reports an update, the parameters and
 * data version are written to OnlineConfigStoreHelper's preferences, and the listener, if set, is
 * then called on the main thread. getConfigParamsJson and getConfigParams only read those
 * preferences, so they return nothing new until a fetch has stored an update.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Online parameters: updateOnlineConfig fetches them from the online config server and keeps them through
 * OnlineConfigStoreHelper; getConfigParams / getConfigParamsJson read what was kept.
 */
public class OnlineConfigAgent {
    /** The online config server (the hosts file points it at the stand-in server). */
    public static final String CONFIG_URL = "http://oc.shop.example/check_config_update";

    /**
     * Preference keys: the parameters as JSON text, and the data version sent back on the next
     * request.
     */
    private static final String KEY_PARAMS = "online_params";
    private static final String KEY_DATA_VERSION = "server_data_version";

    private static OnlineConfigAgent instance;

    /**
     * Read on the background thread when an answer arrives, so whichever listener is set at that
     * moment is the one called.
     */
    private UmengOnlineConfigureListener listener;

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfig(Context context) {
        final Context app = context.getApplicationContext();
        // Built on the calling thread; the stored data version is 0 before any update has been
        // kept.
        final String body = "appkey=" + encode(metaData(app, "UMENG_APPKEY"))
                + "&channel=" + encode(metaData(app, "UMENG_CHANNEL"))
                + "&package=" + encode(app.getPackageName())
                + "&sdk_version=" + OnlineConfigConstants.OC_SDK_VERSION
                + "&server_data_version=" + prefs(app).getLong(KEY_DATA_VERSION, 0);
        // Each call starts its own thread, so overlapping calls each send a request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final OnlineConfigResponse response = new OnlineConfigResponse(new JSONObject(post(body)));
                    // Without an update, the stored parameters stay as they were.
                    if (response.mHasUpdate) {
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so readers on the main thread already see the new values when the
                        // listener runs.
                        prefs(app).edit().putString(KEY_PARAMS, response.mParams.toString())
                                .putLong(KEY_DATA_VERSION, response.dataVersion).apply();
                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDataReceived(response.mParams);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Network, status or parse failures are only logged, and the old parameters
                    // remain.
                    OnlineConfigLog.w(OnlineConfigConstants.LOG_TAG, "fail to update online config", e);
                }
            }
        }).start();
    }

    /**
     * The kept parameters, empty when none were fetched yet.
     */
    public JSONObject getConfigParamsJson(Context context) {
        String json = prefs(context).getString(KEY_PARAMS, "");
        // An empty value means that no update has been stored yet.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // Unreadable stored text falls through to an empty object.
                OnlineConfigLog.w(OnlineConfigConstants.LOG_TAG, "bad stored online config", e);
            }
        }
        return new JSONObject();
    }

    public String getConfigParams(Context context, String key) {
        // A missing key gives "" rather than null.
        return getConfigParamsJson(context).optString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return OnlineConfigStoreHelper.getInstance(context).getOnlineSettingPreferences();
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text, so a number 12345 becomes "12345"; a missing
            // key or package gives "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    private static String encode(String s) {
        try {
            // "" encodes to ""; on a failure "" is used too, so the field is sent empty.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String post(String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for error statuses of 400 and up, so such answers
            // reach the catch in updateOnlineConfig.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects on success and on every exception.
            conn.disconnect();
        }
    }
}
