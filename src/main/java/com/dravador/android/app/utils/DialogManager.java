package com.dravador.android.app.utils;

import android.content.Context;

import com.dravador.android.app.view.HadRegisteredDialog;

/**
 * Builds the two-button questions of the register, find-password and bind-phone flows. The type
 * sets the buttons' default texts, which a caller may still change on the returned dialog:
 * <ul>
 * <li>ABORDDIA, "leave this flow?": cancel "放弃" (leave), OK "继续" (stay);</li>
 * <li>RGDIA, "this number is already registered": cancel "忘记密码", OK "去登录".</li>
 * </ul>
 * The listener gets the dialog on each button and decides whether to close it.
 */
public class DialogManager {

    public enum DialogType {
        ABORDDIA,
        RGDIA
    }

    public interface CancleAndOkCliclListener {
        void onCancleClick(HadRegisteredDialog dialog);

        void onOkClick(HadRegisteredDialog dialog);
    }

    public static HadRegisteredDialog getHadRegisteredDialog(Context context, DialogType type, CancleAndOkCliclListener listener) {
        HadRegisteredDialog dialog = new HadRegisteredDialog(context);
        dialog.setCancleAndOkCliclListener(listener);
        if (type == DialogType.RGDIA) {
            dialog.setCancleText("忘记密码").setOkText("去登录");
        } else {
            dialog.setCancleText("放弃").setOkText("继续");
        }
        return dialog;
    }
}
