package com.dravador.android.app.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.elrono.android.sdk.utils.SPManagement;

import org.joda.time.DateTime;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports problems to the shop's log endpoint (NI.Pub_Upload_Upload_log): an interface that
 * answered wrongly (which one, the URL, the parameters and what went wrong) and crashes caught in
 * the app (the stack trace). Each report carries the device, system, app version and channel
 * stored at start. Reports are sent from the main thread; sending is fire and forget.
 */
public class UploadLogUtil {

    private static final String TYPE_INTERFACE_ERROR = "interface_error";
    private static final String TYPE_APP_COLLAPSE = "app_collapse";
    /** Long stack traces are cut to keep the request small. */
    private static final int MAX_CONTENT = 8000;

    public static void uploadV1BBInterfaceError(String interfaceName, String url, String params, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("interface:").append(interfaceName).append('\n');
        sb.append("url:").append(url).append('\n');
        sb.append("params:").append(params).append('\n');
        sb.append("msg:").append(msg);
        upload(TYPE_INTERFACE_ERROR, sb.toString());
    }

    public static void uploadAppCollapse4Exception(Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        upload(TYPE_APP_COLLAPSE, sw.toString());
    }

    private static void upload(String type, String content) {
        if (TextUtils.isEmpty(NI.Pub_Upload_Upload_log)) {
            return;
        }
        if (content.length() > MAX_CONTENT) {
            content = content.substring(0, MAX_CONTENT);
        }
        SPManagement.SPUtil spUtil = SPManagement.getSPUtilInstance("bbgz");
        Map<String, String> p = new HashMap<>();
        p.put("log_type", type);
        p.put("content", content);
        p.put("log_time", DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
        p.put("device_id", spUtil.getString("device_id", ""));
        p.put("device_type", TextUtils.isEmpty(spUtil.getString("type", "")) ? Build.MODEL : spUtil.getString("type", ""));
        p.put("os_version", "Android " + Build.VERSION.RELEASE);
        p.put("app_version", spUtil.getString("app_version", ""));
        p.put("channel", spUtil.getString("channel", ""));
        final UrlParamsBean bean = new UrlParamsBean(NI.Pub_Upload_Upload_log, p);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                NetRequest.getInstance().post(bean, new RequestHandler(false) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            new Handler(Looper.getMainLooper()).post(send);
        }
    }
}
