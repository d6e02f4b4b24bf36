// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.utils.XNCoreUtils (the SDK is not served).
// This is a stand-in: ids and screen-size helpers the chat list adapter uses.
package cn.xiaoneng.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Chat ids and screen measures.
 */
public class XNCoreUtils {

    /** Visitor ids are siteid + VISITOR_MARK + userid; kefu ids carry KEFU_MARK instead. */
    public static final String VISITOR_MARK = "_ISME9754_";
    public static final String KEFU_MARK = "_ISME9754_T2D_";

    public static String makeVisitorId(String siteid, String userid) {
        return siteid + VISITOR_MARK + userid;
    }

    /** True for a visitor's id, false for a kefu's or anything else. */
    public static boolean isVisitID(String uid) {
        return uid != null && uid.contains(VISITOR_MARK) && !uid.contains(KEFU_MARK);
    }

    /** Screen width and height in pixels. */
    public static int[] getDevicePixelInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
