package com.lorvatec.monitor;

/**
 * Logging switches of the page-analytics agent.
 */
public class LogConfig {

    /** Whether the agent writes its log at all. */
    public static final boolean ENABLED = true;
    /** Tag of the agent's log lines. */
    public static final String TAG = "LorvatecMonitor";
    /** Debug mode: more log output and the staging collection server. */
    public static volatile boolean DEBUG = false;
}
