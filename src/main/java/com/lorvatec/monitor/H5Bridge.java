/*
 * Tracks app sessions, pages and custom events, and connects hybrid web pages to the native
 * analytics pipeline. init stores the app context, key and channel, then picks collection servers.
 * The activity lifecycle calls onResume and onPause, which update the shared resumeTime and
 * pauseTime fields. They then hand the three session runnables to TaskExecutor; each runnable
 * saves a TaskInfo and posts MSG_UPDATE_TASK so TaskRunner runs on the main looper. injectJs and
 * handleSchemeIntent carry page, event and id data from WebViews and deep links into the same
 * senders.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorvatec.monitor.c.LogUtils;
import com.lorvatec.monitor.c.SharedPrefs;
import com.lorvatec.monitor.c.ServiceUtils;
import com.lorvatec.monitor.d.TaskExecutor;
import com.lorvatec.monitor.d.TaskStore;
import com.lorvatec.monitor.e.TaskRunner;
import com.lorvatec.monitor.e.TaskInfo;
import com.lorvatec.monitor.e.EventSender;
import com.lorvatec.monitor.e.PageSender;
import com.lorvatec.monitor.f.WebEventSender;
import com.lorvatec.monitor.service.MonitorService;

import java.util.HashMap;
import java.util.Map;

public class H5Bridge {

    /**
     * Self-running tracking script injected into a WebView; isWeb is false, so it uses the short
     * native parameter names. It sends page starts and ends with pageName, and _fz.push events
     * with eventName, eventId and eventPro, as hidden-iframe requests to relative paths beginning
     * EGPageStart?, EGPageEnd? and EGEvent?. On unload and hash change it appends the page and
     * time to the localStorage lists EGPageEnd/EGPageEndTime, and the next sendStart flushes and
     * removes them.
     */
    private static final String JS_SCRIPT = "!function(){var nullKey=!1,protocol=\"https:\"==window.location.protocol?\"https:\":\"http:\",commonIdUrl=protocol+\"//id.example/sdk/a.html\",isWeb=!1,userId=\"\",host=isWeb?protocol+\"//collect.example:8089/\":\"/\",directory=isWeb?\"event?\":\"EGPage\",eventDirectory=isWeb?\"cevent?\":\"EGEvent?\",pageSave=\"\",hash=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",version=\"20160802001\",startParam=isWeb?[\"page\",\"stime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],endParam=isWeb?[\"page\",\"etime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],otherParam=isWeb?[\"uid\",\"pagetag\"]:[],eventParam=isWeb?[\"en\",\"ei\",\"ep\",\"eht\",\"id\",\"appkey\"]:[\"eventName\",\"eventId\",\"eventPro\"],cookie=new function(){this.get=function(e){var n,t=new RegExp(\"(^| )\"+e+\"=([^;]*)(;|$)\");return(n=document.cookie.match(t))?unescape(n[2]):nullKey},this.set=function(e,n){var t=new Date;t.setTime(t.getTime()+94608e7),document.cookie=e+\"=\"+escape(n)+\";expires=\"+t.toGMTString()},this.remove=function(e){var n=new Date;n.setTime(n.getTime()-1);var t=this.get(e);null!=t&&(document.cookie=a+\"=\"+t+\";expires=\"+n.toGMTString())}},session=new function(){this.get=function(e){return window.sessionStorage?window.sessionStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.sessionStorage?window.sessionStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.sessionStorage?window.sessionStorage.removeItem(e):cookie.remove(e)}},local=new function(){this.get=function(e){return window.localStorage?window.localStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.localStorage?window.localStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.localStorage?window.localStorage.removeItem(e):cookie.remove(e)}},toEncodeURIComponent=function(e){return isWeb?encodeURIComponent(e):e},roUpper=function(e){return e.replace(/(\\w)/,function(e){return e.toUpperCase()})},checkedArray=function(e,n){return\"[object \"+n+\"]\"==={}.toString.call(e)},addListeners=function(e,n,t){e.attachEvent?e.attachEvent(\"on\"+n,function(n){f.call(e,n)}):e.addEventListener&&e.addEventListener(n,t,!nullKey)},listenerHashChange=function(){var e=function(){setEnd(),sendStart()},n=function(){var e=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",n=!(e==hash);return hash=e,n};if(\"object\"==typeof window.onhashchange)if(window.onhashchange){var t=window.onhashchange;window.onhashchange=function(){t(),e()}}else window.onhashchange=e;else setInterval(function(){var t=n();t&&e()},150)},buildIframe=function(e,n){var t=!!document.all,o=navigator.userAgent.toLowerCase().match(/msie ([/d.] + ) /);o&&\"9.0\"!=o[1]||(t=!1),f=t?document.createElement('<iframe name=\"'+n+'\">'):document.createElement(\"iframe\"),f.name=n,f.width=1,f.height=1,f.src=e,f.style.display=\"none\",document.body.appendChild(f),f.onload=function(){sendStart(),this.parentNode.removeChild(this)},f.onerror=function(){userId=(new Date).getTime()+1e3*Math.floor(10*Math.random())+100*Math.floor(10*Math.random())+10*Math.floor(10*Math.random())+Math.floor(10*Math.random()),session.set(\"userId\",id),sendStart()}},send=function(e){if(!isWeb)return void sendSdk(e);var n=document.createElement(\"script\");n.src=e,n.onload=function(){this.parentNode.removeChild(this)},n.onerror=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},sendSdk=function(e){var n=document.createElement(\"iframe\");n.src=e,n.style.display=\"none\",n.onload=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},getEht=getTime=function(){return(new Date).getTime()},getPageName=function(){return(document.title||window.location.pathname)+\"_WEB\"},getStartPage=function(){var e=window.location.protocol+\"//\"+window.location.host+window.location.pathname+window.location.hash;return pageSave=toEncodeURIComponent(e)},getEndPage=function(){return endPage},getResl=function(){return window.screen.width+\"*\"+window.screen.height},getArea=function(){return document&&document.body?document.body.clientWidth+\"*\"+document.body.clientHeight:\"\"},getAppkey=function(){return _fz.appkey||_fz.config.appkey},getLang=function(){return navigator.browserLanguage?navigator.browserLanguage:navigator.language},getPagetitle=function(){return toEncodeURIComponent(document.title||\"\")},getVersion=function(){return version},getStime=function(){return getTime()},getEtime=function(){return endTime},otherP=function(){for(var e=\"\",n=0;n<otherParam.length;n++)window._fz[otherParam[n]]&&(e+=\"&\"+otherParam[n]+\"=\"+window._fz[otherParam[n]]);return e},getStartValue=function(){for(var getPage=getStartPage,url=host+(isWeb?directory:directory+\"Start?\"),i=0;i<startParam.length;i++)i>0&&(url+=\"&\"),url+=startParam[i]+\"=\"+eval(\"get\"+roUpper(startParam[i]))();return url+=otherP()},getEndValue=function(){for(var getPage=getEndPage,url=host+(isWeb?directory:directory+\"End?\"),i=0;i<endParam.length;i++)i>0&&(url+=\"&\"),url+=endParam[i]+\"=\"+eval(\"get\"+roUpper(endParam[i]))();return url+=otherP()},eventSend=function(e){var n=host+eventDirectory+e;send(n)},getId=function(){try{var e=function(e){userId=e.data,local.set(\"userId\",userId)};addListeners(window,\"message\",e)}catch(n){}return userId=local.get(\"userId\"),userId?userId:(buildIframe(commonIdUrl),!1)},endPage=\"\",endTime=\"\",sendStart=function(){var e=getStartValue();send(e);var n=local.get(\"EGPageEndTime\")&&local.get(\"EGPageEndTime\").split(\",\")||\"\";if(n){for(var t=local.get(\"EGPageEnd\")&&local.get(\"EGPageEnd\").split(\",\")||\"\",o=0;o<n.length;o++)endPage=t[o],endTime=n[o],sendEnd();local.remove(\"EGPageEnd\"),local.remove(\"EGPageEndTime\")}},sendEnd=function(){var e=getEndValue();send(e)},setEnd=function(){var e=getTime(),n=pageSave,t=[],o=[];local.get(\"EGPageEnd\")&&(t=local.get(\"EGPageEnd\").split(\",\"),o=local.get(\"EGPageEndTime\").split(\",\")),t.push(n),o.push(e),local.set(\"EGPageEnd\",t.join(\",\")),local.set(\"EGPageEndTime\",o.join(\",\"))},JsonToSpring=function(e){var n=\"\";if(JSON&&JSON.stringify)n=toEncodeURIComponent(JSON.stringify(e));else{var t=\"{\";for(var o in e)t+='\"'+o+'\":\"'+e[o]+'\"';t+=\"}\",n=toEncodeURIComponent(t)}return n},setEventValue=function(obj){for(var url=\"\",i=0;i<eventParam.length;i++){var value=\"\";i>0&&(value+=\"&\"),value+=3>i?checkedArray(obj[i],\"Object\")?eventParam[i]+\"=\"+JsonToSpring(obj[i]):eventParam[i]+\"=\"+toEncodeURIComponent(obj[i]):eventParam[i]+\"=\"+eval(\"get\"+roUpper(eventParam[i]))(),url+=value}return url},setFzInit=function(e){for(var n=0;n<e.length;n++)if(checkedArray(e[n],\"Object\"))for(var t in e[n])window._fz[t]=e[n][t];else!window._fz.appkey&&e[n].length>15&&(window._fz.appkey=e[n])},checkClick=function(){for(var e=document.body.innerHTML,n=e.match(/fz.push\\([\\S\\s]*?\\)/g),t=[],o=0;o<n.length;o++)try{var a=n[o].replace(/fz.push\\(/g,\"\").replace(/\\)/g,\"\"),i=a.split(\",\",2),r=\"{\"+a.split(\"{\")[1];i.push(r),3==i.length&&t.push(i)}catch(c){console.log(c.message)}for(var o=0;o<t.length;o++)_fz.push(t[o][0],t[o][1],t[o][2])},checkDebug=function(){document.body?checkClick():addListeners(window,\"load\",checkClick)},init=function(){var e=window._fz||[];e&&!checkedArray(e,\"Array\")||(setFzInit(e),window._fz.push=function(){var e=setEventValue(arguments);eventSend(e)},window._fz.set=function(){setFzInit(arguments)},window._fz.openApp=function(e){var n=getId();n?location.href=e+\"://bridge.example?EgId=\"+n:setTimeout(_fz.openApp,50)}),isWeb?getId()&&sendStart():sendStart(),addListeners(window,\"unload\",setEnd),listenerHashChange(),_fz.debug&&checkDebug()}()}();";

    /**
     * Scheme and host that the script's _fz.openApp builds into its link and that
     * handleSchemeIntent requires before reading the query.
     */
    public static final String SCHEME = "h5sdk";
    public static final String HOST = "bridge.example";
    private Context appContext;
    private TaskExecutor taskManager;
    /**
     * Session start in millis; 0 means no session is open, which makes onResume start one.
     */
    private long resumeTime = 0L;
    /**
     * Time of the last onPause; 0 means not paused or the pause was already absorbed.
     */
    private long pauseTime = 0L;
    /**
     * Set on every onResume and reported as PST by recordPageTimes.
     */
    private long pageStartTime = 0L;
    private static final int MSG_UPDATE_TASK = 1;
    /**
     * Bound to the main looper so TaskRunner always starts on the main thread, whichever executor
     * thread saved the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_TASK) {
                executeTask(appContext, "");
            }
        }
    };
    /**
     * Both throttles start at construction time, so a page or event reported within a second of
     * creating the singleton is suppressed.
     */
    private long lastPageTime = System.currentTimeMillis();
    private long lastEventTime = System.currentTimeMillis();
    private String lastEventId = "";
    /**
     * Saves an open session, with start resumeTime and an empty end, then triggers an upload run.
     * If init has not set appContext, it only logs and nothing is saved.
     */
    private Runnable firstStartTask = new Runnable() {
        @Override
        public void run() {
            try {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setStartTime(resumeTime + "");
                taskInfo.setEndTime("");
                if (null == appContext) {
                    if (LogConfig.ENABLED) {
                        LogUtils.log(LogConfig.TAG, "LorvatecImpl saveTaskOnFirstStart 丢失Context!");
                    }
                    return;
                }
                TaskStore.getInstance(appContext).save(taskInfo);
                handler.sendEmptyMessage(MSG_UPDATE_TASK);
            } catch (Throwable t) {
                if (LogConfig.ENABLED) {
                    LogUtils.log("saveTaskOnFirstStart", t.toString());
                }
            }
        }
    };
    /**
     * Closes the previous session as resumeTime..pauseTime, then opens a new one from now and
     * clears the pause.
     */
    private Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            try {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setStartTime(resumeTime + "");
                taskInfo.setEndTime(pauseTime + "");
                if (null == appContext) {
                    if (LogConfig.ENABLED) {
                        LogUtils.log(LogConfig.TAG, "LorvatecImpl saveTaskOnResume 丢失Context!");
                    }
                    return;
                }
                TaskStore.getInstance(appContext).save(taskInfo);
                resumeTime = System.currentTimeMillis();
                pauseTime = 0L;
                handler.sendEmptyMessage(MSG_UPDATE_TASK);
            } catch (Throwable t) {
                if (LogConfig.ENABLED) {
                    LogUtils.log("saveTaskOnResume", t.toString());
                }
            }
        }
    };
    /**
     * Saves the current resume/pause span, then resets both times to 0 so the next onResume opens
     * a fresh session.
     */
    private Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            try {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.setStartTime(resumeTime + "");
                taskInfo.setEndTime(pauseTime + "");
                if (null == appContext) {
                    if (LogConfig.ENABLED) {
                        LogUtils.log(LogConfig.TAG, "LorvatecImpl saveTaskOnPause 丢失Context!");
                    }
                    return;
                }
                TaskStore.getInstance(appContext).save(taskInfo);
                resumeTime = 0L;
                pauseTime = 0L;
                handler.sendEmptyMessage(MSG_UPDATE_TASK);
            } catch (Throwable t) {
                if (LogConfig.ENABLED) {
                    LogUtils.log("saveTaskOnPause", t.toString());
                }
            }
        }
    };

    private H5Bridge() {
        taskManager = TaskExecutor.getInstance();
    }

    /**
     * The holder class creates the single instance on first access to InstanceHolder.
     */
    public static synchronized H5Bridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final H5Bridge INSTANCE = new H5Bridge();
    }

    /**
     * The type is passed through to TaskRunner.getInstance; the handler always uses an empty
     * string.
     */
    private void executeTask(Context context, String type) {
        TaskRunner runner = TaskRunner.getInstance(context, type);
        runner.execute();
    }

    // Picks a server pair by the character sum of the app key.
    private void configureServerUrls() {
        int sum = 0;
        for (int i = 0; i < SdkConfig.appKey.length(); i++) {
            sum += SdkConfig.appKey.charAt(i);
        }
        // Example: key "ab" sums 97+98=195, and 195%10=5, so the hosts are serverHosts[10] and
        // serverHosts[11]; serverHosts needs at least 20 entries.
        int i = sum % 10;
        SdkConfig.serverUrl = "http://" + SdkConfig.serverHosts[i * 2] + ":8089";
        SdkConfig.statUrl = "http://" + SdkConfig.serverHosts[i * 2 + 1] + ":8089";
    }

    /**
     * Handles the deep link opened by the script's openApp, and event links that carry eventName,
     * eventId and eventPro.
     */
    public void handleSchemeIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent.getData() != null) {
            Uri uri = Uri.parse(intent.getDataString());
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (SCHEME.equals(scheme) && HOST.equals(host)) {
                    String egId = uri.getQueryParameter("EgId");
                    String eventName = uri.getQueryParameter("eventName");
                    String eventId = uri.getQueryParameter("eventId");
                    String eventProp = uri.getQueryParameter("eventPro");
                    // Stores the web id with the current time in the "WInfo" preferences as HUID
                    // and WT; one commit writes both keys.
                    if (!TextUtils.isEmpty(egId)) {
                        String time = System.currentTimeMillis() + "";
                        SharedPreferences.Editor editor = activity.getSharedPreferences("WInfo", Context.MODE_PRIVATE).edit();
                        editor.putString("HUID", egId);
                        editor.putString("WT", time).commit();
                    }
                    // An event is forwarded only when all three values are non-empty; they are
                    // mapped to the EI/EN/EPD keys that EventSender takes.
                    if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventProp)) {
                        Map<String, Object> maps = new HashMap<String, Object>();
                        maps.put("EI", eventId);
                        maps.put("EN", eventName);
                        maps.put("EPD", eventProp);
                        EventSender.getInstance(activity).sendEvent(maps);
                    }
                }
            }
        }
    }

    /**
     * Runs pauseTask right away to persist the span recorded so far.
     */
    public void onResume(Context context) {
        pageStartTime = System.currentTimeMillis();
        taskManager.execute(pauseTask);
        // First resume of the process, or any resume after pauseTask reset the times: opens a
        // session and schedules its first save.
        if (resumeTime == 0) {
            resumeTime = System.currentTimeMillis();
            taskManager.schedule(firstStartTask, true);
        }
        // Example: paused at 10,000 and resumed at 45,000; 35,000 ≥ 30,000, so resumeTask splits
        // off a new session. A resume 5,000 ms after pausing only clears pauseTime, so the pause
        // counts as the same session.
        if (pauseTime > 0 && (System.currentTimeMillis() - pauseTime) >= 30000L) {
            taskManager.schedule(resumeTask, true);
        } else {
            pauseTime = 0L;
        }
    }

    /**
     * Must run before the lifecycle calls and setDebugMode, which depend on appContext.
     */
    public void init(Context context, String appKey, String channel) {
        // The application context is kept so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        SdkConfig.appKey = appKey;
        SdkConfig.channel = channel;
        configureServerUrls();
        SharedPrefs.getInstance(context).saveAppKey(appKey);
        SharedPrefs.getInstance(context).saveChannel(channel);
        // Starts MonitorService only if the class is present in the app and not already running,
        // which avoids a second start request.
        if (!ServiceUtils.isServiceRunning(context, "com.lorvatec.monitor.service.MonitorService")
                && ServiceUtils.isClassExists("com.lorvatec.monitor.service.MonitorService")) {
            Intent intent = new Intent(context, MonitorService.class);
            context.startService(intent);
        }
    }

    /**
     * Adds PST and PET to the caller's map before sending, so the map is modified in place.
     */
    public void recordPageTimes(Context context, Map<String, String> pageInfo) {
        // Example: calls at 5,000 and 5,600 ms; 600 ≤ 1000, so the second is not sent, but
        // lastPageTime still moves to 5,600.
        if (lastPageTime != 0 && (System.currentTimeMillis() - lastPageTime) > 1000L) {
            pageInfo.put("PST", pageStartTime + "");
            pageInfo.put("PET", System.currentTimeMillis() + "");
            PageSender.getInstance(context).sendPage(pageInfo);
        }
        lastPageTime = System.currentTimeMillis();
    }

    /**
     * URLs containing /EGJS load the tracking script into the page; any other URL is passed to
     * WebEventSender as a web-side report.
     */
    public void injectJs(WebView currentWebView, String url) {
        if (url.contains("/EGJS")) {
            currentWebView.loadUrl("javascript:" + JS_SCRIPT);
        } else {
            WebEventSender.getInstance(appContext).send(url);
        }
    }

    /**
     * Persists the flag through SharedPrefs using appContext, which stays null until init runs.
     */
    public void setDebugMode(boolean isDebugMode) {
        SdkConfig.debugMode = isDebugMode;
        LogConfig.DEBUG = isDebugMode;
        SharedPrefs.getInstance(appContext).setDebugMode(isDebugMode);
        if (isDebugMode) {
            SdkConfig.serverUrl = "http://staging.example:10031";
            SdkConfig.statUrl = "http://staging.example:10031";
            LogUtils.log(SdkConfig.logTag, "----------------------" + SdkConfig.serverUrl);
        } else {
            // Leaving debug mode restores the hosts chosen from the app key.
            configureServerUrls();
        }
    }

    /**
     * Records the pause moment for onResume's 30-second check, then both runs and schedules
     * pauseTask through the chained executor calls.
     */
    public void onPause(Context context) {
        pauseTime = System.currentTimeMillis();
        taskManager.execute(pauseTask).schedule(pauseTask, false);
    }

    /**
     * Because && binds tighter than ||, an event is sent if it has a different EI from the
     * previous non-empty id, or if more than 1000 ms have passed since the last call. EI must be a
     * String or the cast below throws.
     */
    public void onCustomEvent(Context context, Map<String, Object> eventInfo) {
        if (!TextUtils.isEmpty(lastEventId) && !lastEventId.equals(eventInfo.get("EI"))
                || lastEventTime != 0L && (System.currentTimeMillis() - lastEventTime) > 1000L) {
            EventSender.getInstance(context).sendEvent(eventInfo);
            lastEventId = (String) eventInfo.get("EI");
        }
        // Updated even when nothing was sent, so rapid repeats of the same event keep being
        // suppressed.
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * Persists the current session start, and now as its pause time, through SharedPrefs' static
     * helpers.
     */
    public void saveSessionTimes(Context context) {
        SharedPrefs.saveResumeTime(context, resumeTime);
        SharedPrefs.savePauseTime(context, System.currentTimeMillis());
    }
}
