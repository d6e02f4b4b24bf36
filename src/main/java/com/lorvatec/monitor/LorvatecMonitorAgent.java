package com.lorvatec.monitor;

import android.content.Context;

/**
 * Public entry of the page-analytics agent: the app starts it once with its app key and channel.
 */
public class LorvatecMonitorAgent {

    private static final LorvatecMonitorAgent INSTANCE = new LorvatecMonitorAgent();

    private LorvatecMonitorAgent() {
    }

    public static LorvatecMonitorAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the app key and channel, picks the collection servers and starts the monitor service
     * that sends what was recorded. A null context or an empty app key starts nothing.
     */
    public void initLorvatec(Context context, String appKey, String channel) {
        if (context == null || appKey == null || appKey.length() == 0) {
            return;
        }
        H5Bridge.getInstance().init(context, appKey, channel == null ? "" : channel);
    }
}
