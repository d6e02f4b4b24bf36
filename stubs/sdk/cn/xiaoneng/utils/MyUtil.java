// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.utils.MyUtil (the SDK is not served).
// This is a stand-in: the helpers the chat list adapter uses.
package cn.xiaoneng.utils;

import android.content.Context;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * Text checks and head-icon addresses for the chat list.
 */
public class MyUtil {

    /** Head icon for kefu members without their own; empty shows the default icon. */
    public static String customerIconUrl = "";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NUMBER = Pattern.compile("^\\+?[0-9][0-9\\- ]*[0-9]$");

    public static boolean checkIsEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean checkIsNumbers(String s) {
        return s != null && NUMBER.matcher(s.trim()).matches();
    }

    /**
     * The icon address for a visitor's source: the source itself when it is a web address,
     * otherwise null (the default icon shows).
     */
    public static String getVisitorSourceAddress(Context context, String siteid, String source, int sourceDeviceType) {
        if (source != null && URLUtil.isNetworkUrl(source)) {
            return source;
        }
        return null;
    }
}
