// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.uiutils.XNUIUtils (the SDK is not served).
// This is a stand-in: the SDK's folders (kept in preferences) and clock.
package cn.xiaoneng.uiutils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.xiaoneng.uicore.XNSDKUICore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Folders for chat pictures and voice clips, and the current time.
 */
public class XNUIUtils {

    private static final String SP_NAME = "XNSDKconfigs";

    /** Makes the picture and voice folders under the app's cache and records them. */
    public static void initXNSDKconfigs(Context context) {
        File base = new File(context.getCacheDir(), "xiaoneng");
        File pic = new File(base, "pic");
        File audio = new File(base, "audio");
        pic.mkdirs();
        audio.mkdirs();
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("xn_pic_dir", pic.getAbsolutePath() + File.separator)
                .putString("xn_audio_dir", audio.getAbsolutePath() + File.separator)
                .apply();
    }

    /**
     * The recorded folders, each ending with a separator: "xn_pic_dir" and "xn_audio_dir". Empty
     * before initSDK.
     */
    public static Map<String, String> getXNSDKconfigsFromSP() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("xn_pic_dir", "");
        map.put("xn_audio_dir", "");
        Context context = XNSDKUICore.getInstance().getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            map.put("xn_pic_dir", sp.getString("xn_pic_dir", ""));
            map.put("xn_audio_dir", sp.getString("xn_audio_dir", ""));
        }
        return map;
    }

    /** Current time in milliseconds, as text. */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
