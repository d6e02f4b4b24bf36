package com.lorvatec.monitor;

/**
 * Settings of the page-analytics agent for this app run: app key, channel and the collection
 * servers picked from the app key (see H5Bridge.configureServerUrls).
 */
public class SdkConfig {

    public static volatile String appKey = "";
    public static volatile String channel = "";
    public static volatile boolean debugMode = false;
    public static final String logTag = LogConfig.TAG;

    /** Collection server and statistics server of the chosen pair, e.g. "http://host:8089". */
    public static volatile String serverUrl = "";
    public static volatile String statUrl = "";

    /** Ten pairs of hosts: index 2i is the collection server, 2i+1 the statistics server. */
    public static final String[] serverHosts = {
            "s0.collect.example", "t0.collect.example",
            "s1.collect.example", "t1.collect.example",
            "s2.collect.example", "t2.collect.example",
            "s3.collect.example", "t3.collect.example",
            "s4.collect.example", "t4.collect.example",
            "s5.collect.example", "t5.collect.example",
            "s6.collect.example", "t6.collect.example",
            "s7.collect.example", "t7.collect.example",
            "s8.collect.example", "t8.collect.example",
            "s9.collect.example", "t9.collect.example"
    };
}
