/*
 * Turns incoming push payloads into either a system notification or an immediate screen launch.
 * show4V1bbPush unwraps a JSON envelope into a type code t, a target id, an md5 key and an
 * optional p_event. show then checks the key against the last one seen, maps t to an Intent for a
 * destination screen, wraps it in a PendingIntent and hands it to sendNotification. show4BaiduPush
 * parses a flatter payload, and show4Baidu builds a similar Intent but starts it at once, with no
 * duplicate check. Both paths do nothing when CheckPushUtils.checkReceivePush returns true, and
 * the only state kept across calls is the "last_id" entry in the "bbgz" preferences, which show
 * reads and writes.
 */
package com.dravador.android.app.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.R;
import com.dravador.android.app.SplashActivity;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.PushLinkActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.VReaderDetailActivity;
import com.dravador.android.app.ui.XinpinActivity;
import com.dravador.android.app.ui.guangchang.PrizeListActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.utils.CheckPushUtils;
import com.dravador.android.app.utils.UploadLogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.util.List;
import java.util.Random;

public class PushShowUtils {
    private static final String TAG = "** PushShowUtils ** ";

    public static void show4V1bbPush(Context context, String msg) {

        try {
            // These cheap checks reject empty strings, strings that are not a JSON object and
            // strings under 20 characters before Gson runs.
            if (!TextUtils.isEmpty(msg) && msg.startsWith("{") && msg.endsWith("}") && msg.length() >= 20) {
                JsonObject jsonObject = new Gson().fromJson(msg, JsonObject.class);
                // A missing "code" makes get return null, so getAsInt throws; the generic handler
                // below catches that and uploads it.
                int code = jsonObject.get("code").getAsInt();
                if (1 == code) {
                    // All five fields are required, and each lookup walks data.custom_content from
                    // the root, so any missing key throws before show runs. md5 becomes the
                    // duplicate key pushId, and description becomes the notification text.
                    String t = jsonObject.get("data").getAsJsonObject().get("custom_content").getAsJsonObject().get("t").getAsString();
                    String id = jsonObject.get("data").getAsJsonObject().get("custom_content").getAsJsonObject().get("id").getAsString();
                    String md5 = jsonObject.get("data").getAsJsonObject().get("custom_content").getAsJsonObject().get("md5").getAsString();
                    String p_event = jsonObject.get("data").getAsJsonObject().get("custom_content").getAsJsonObject().get("p_event").getAsString();
                    String description = jsonObject.get("data").getAsJsonObject().get("description").getAsString();
                    // With source fixed at "1", the second clause of show's guard is always true
                    // on this path, so only checkReceivePush can stop it there.
                    show(context, t, id, description, md5, "1", p_event);
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            UploadLogUtil.uploadAppCollapse4Exception(e);
        }
    }

    /**
     * 根据推送类型构造跳转并显示通知
     *
     * @param id          活动、商品等的id或链接
     * @param description 通知栏显示的文字
     * @param pushId      推送标识，用于去重
     * @param source      推送来源
     */
    private static void show(Context context, String t, String id, String description, String pushId, String source, String p_event) {
        // The push goes ahead only when checkReceivePush returns false and the pair is not t "1"
        // with source "2". For example, t="1" with source="1" passes, while t="1" with source="2"
        // is dropped.
        if (!CheckPushUtils.checkReceivePush() && (!"1".equals(t) || !"2".equals(source))) {
            LogUtil.e(TAG + "t:" + t + " - id:" + id + " - description:" + description + " - pushId:" + pushId);

            // Only the most recent pushId is remembered, so the sequence A, A shows once, while A,
            // B, A shows three notifications.
            String lastPushId = SPManagement.getSPUtilInstance("bbgz").getString("last_id", "");
            boolean isShow = (!pushId.equals(lastPushId));
            if (isShow) {//若两次推送一样就只显示其中一次
                // The key is stored before t is parsed, so a payload whose t fails to parse still
                // uses up its pushId, and a repeat with the same md5 is then suppressed.
                SPManagement.getSPUtilInstance("bbgz").putString("last_id", pushId);
                // A non-numeric t throws NumberFormatException, which goes up to the generic catch
                // in show4V1bbPush. A type with no case below leaves the Intent with no target
                // set.
                int type = Integer.parseInt(t);
                Intent i = new Intent();
                switch (type) {
                    case 1:
                        // Type 1 points at SplashActivity when isBackground reports the process at
                        // background importance.
                        if (isBackground(context)) {
                            i.setClass(context, SplashActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        break;
                    case 2:// 活动列表
                        // Each destination case follows the same steps: ACTION_MAIN, a target
                        // class, the id under an extra key specific to that case, and
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, SingleEventActivity.class);
                        i.putExtra("activity_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 3:// 单品详情
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, CommodityActivity.class);
                        i.putExtra("product_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 4://主题详情
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, VReaderDetailActivity.class);
                        i.putExtra("article_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 5://H5 网页
                        i.setAction(Intent.ACTION_MAIN);
                        // For type 5, the URL goes in "link" and description becomes the title.
                        // show4Baidu instead opens H5ShowActivity with "infoUrl" and the
                        // callback's title.
                        i.setClass(context, PushLinkActivity.class);
                        i.putExtra("title", description);
                        i.putExtra("link", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 6:
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, SingleEventActivity.class);
                        // When p_event is not "1", the topic_id set first is removed so the
                        // intent carries only activity_id.
                        i.putExtra("topic_id", id);
                        // Only a p_event of exactly "1" keeps topic_id. A null, empty or any other
                        // value switches to activity_id.
                        if (!TextUtils.isEmpty(p_event) && "1".equals(p_event)) {// 专栏
                            i.putExtra("topic_id", id);
                        } else {
                            i.removeExtra("topic_id");
                            i.putExtra("activity_id", id);
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 7://活动详情
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, TopicDetailActivity.class);
                        i.putExtra("topic_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 8://中奖详情
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, PrizeListActivity.class);
                        i.putExtra("topic_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 9://新品首发
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, XinpinActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 10://到好物中去
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, GoodThingDetailActivity.class);
                        i.putExtra("raider_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 99://到微晒详情
                        i.setAction(Intent.ACTION_MAIN);
                        i.setClass(context, ShowPhotoDetailActivityNew.class);
                        i.putExtra("show_id", id);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                }
                // Extras do not count when Android matches PendingIntents, so the request code
                // follows the pushId. This keeps each notification's extras separate under
                // FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, pushId.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                sendNotification(context, pendingIntent, description);
            }
        }
    }

    /**
     * <判断应用是否在后台运行 >
     */
    public static boolean isBackground(Context context) {
        // The default is false, so a process list with no entry for this package counts as not in
        // the background.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // The first process whose name equals the package name decides the result, and the loop
        // stops there.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                // Only the exact IMPORTANCE_BACKGROUND level gives true. Foreground, visible,
                // service and every other level give false.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    LogUtil.e(TAG + "后台:" + processInfo.processName);
                    isInBackground = true;
                } else {
                    LogUtil.e(TAG + "前台:" + processInfo.processName);
                }
                break;
            }
        }
        return isInBackground;
    }

    //  百度的推送
    public static void show4BaiduPush(Context context, String message, String title) {
        try {
            // The Baidu payload is flat, with t, id and md5 at the top level. If any of them is
            // missing, get returns null and the chained call throws into the catch below.
            JsonObject jsonObject = new Gson().fromJson(message, JsonObject.class);
            String t = jsonObject.get("t").getAsString();
            String id = jsonObject.get("id").getAsString();
            String md5 = jsonObject.get("md5").getAsString();
            String p_event = "";
            // 专栏需要这个参数
            if (jsonObject.has("p_event")) {
                try {
                    p_event = jsonObject.get("p_event").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // title comes from the Baidu callback rather than the payload, and only type 5 uses
            // it, as the page title.
            show4Baidu(context, t, id, md5, title, p_event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度点击通知 消息/通知进行跳转
     *
     * @param context
     * @param t
     * @param id
     * @param md5
     * @param title
     */
    private static void show4Baidu(Context context, String t, String id, String md5, String title, String p_event) {
        // Unlike show, there is no duplicate check and no notification: the chosen activity is
        // started right away.
        if (!CheckPushUtils.checkReceivePush()) {
            int type = Integer.parseInt(t);
            Intent i = new Intent();
            // The defaults are SplashActivity and NEW_TASK, so type 1 and any unlisted type still
            // open SplashActivity. The type 1 branch only sets the same values again.
            i.setClass(context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (type) {
                case 1:
                    if (isBackground(context)) {
                        i.setClass(context, SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    break;
                case 2:// 活动列表
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, SingleEventActivity.class);
                    i.putExtra("activity_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 3:// 单品详情
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, CommodityActivity.class);
                    i.putExtra("product_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 4://主题详情
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, VReaderDetailActivity.class);
                    i.putExtra("article_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 5://H5 网页
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, H5ShowActivity.class);
                    i.putExtra("title", title);
                    i.putExtra("infoUrl", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 6:
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, SingleEventActivity.class);
                    // Only one of the two extras is ever put here, so this branch needs no removal
                    // step, unlike case 6 in show.
                    if (!TextUtils.isEmpty(p_event) && "1".equals(p_event)) {
                        i.putExtra("topic_id", id);
                    } else {
                        i.putExtra("activity_id", id);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 7://活动详情
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, TopicDetailActivity.class);
                    i.putExtra("topic_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 8://中奖详情
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, PrizeListActivity.class);
                    i.putExtra("topic_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 9://新品首发
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, XinpinActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 10://到好物中去
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, GoodThingDetailActivity.class);
                    i.putExtra("raider_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 99://到微晒详情
                    i.setAction(Intent.ACTION_MAIN);
                    i.setClass(context, ShowPhotoDetailActivityNew.class);
                    i.putExtra("show_id", id);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
            }
            // Starting an activity from the application context, which is not an Activity,
            // requires FLAG_ACTIVITY_NEW_TASK. Every path carries it, because the flag is added
            // before the switch.
            context.getApplicationContext().startActivity(i);
        }
    }


    public static void sendNotification(Context context, PendingIntent intent, String text) {
        // The launcher icon is used as the small status-bar icon for every push.
        int resId = R.mipmap.ytc_ic_launcher;

        // 根据包名选择应用名字
        int appNameResID = 0;
        // The package name is read through BBGZApplication rather than the context passed in. The
        // cp365 package gets its own app-name string, and every other package falls back to the
        // main name.
        String packageName = BBGZApplication.getContext().getPackageName();
        switch (packageName) {
            case "com.dravador.android.app":
                appNameResID = R.string.bbgz_app_name;
                break;
            case "com.dravador.android.app.cp365":
                appNameResID = R.string.bbgz_app_name_cp365;
                break;
            default:
                appNameResID = R.string.bbgz_app_name;
                break;
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel removes the
        // notification when it is tapped, and BigTextStyle lets long text expand instead of being
        // cut to one line.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(resId)
                        .setContentTitle(context.getResources().getString(appNameResID))
                        .setContentText(text)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is a random number from 0 to 99999, so each call normally adds a separate
        // notification rather than replacing the last one. If two calls draw the same number, the
        // later notification replaces the earlier one.
        mNotificationManager.notify(new Random().nextInt(100000), mBuilder.build());
    }

}
