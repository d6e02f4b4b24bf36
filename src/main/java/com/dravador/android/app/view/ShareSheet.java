package com.dravador.android.app.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravador.android.app.R;

/**
 * What the share sheets (ShareDialog, ShareReturnMoneyDialog) have in common: a full-width dialog
 * at the bottom of the screen, the row of share choices with its cancel button, and the choice
 * each button stands for.
 */
final class ShareSheet {

    private ShareSheet() {
    }

    /**
     * Puts the dialog at the bottom, full width, closing on a touch outside, and lets the share
     * buttons and the cancel button report to listener.
     */
    static void setUp(Dialog dialog, View.OnClickListener listener) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.share_weixin).setOnClickListener(listener);
        dialog.findViewById(R.id.share_weixin_f).setOnClickListener(listener);
        dialog.findViewById(R.id.share_qq).setOnClickListener(listener);
        dialog.findViewById(R.id.share_qzone).setOnClickListener(listener);
        dialog.findViewById(R.id.share_weibo).setOnClickListener(listener);
        dialog.findViewById(R.id.share_copy).setOnClickListener(listener);
        dialog.findViewById(R.id.share_cancel).setOnClickListener(listener);
    }

    /**
     * The choice of the button with that id; null for cancel.
     */
    static ShareDialog.Share shareOf(int id) {
        if (id == R.id.share_weixin) {
            return ShareDialog.Share.WeiXin;
        } else if (id == R.id.share_weixin_f) {
            return ShareDialog.Share.WeiXinF;
        } else if (id == R.id.share_qq) {
            return ShareDialog.Share.QQ;
        } else if (id == R.id.share_qzone) {
            return ShareDialog.Share.QQZone;
        } else if (id == R.id.share_weibo) {
            return ShareDialog.Share.SinaWeiBo;
        } else if (id == R.id.share_copy) {
            return ShareDialog.Share.COPY;
        } else if (id == R.id.share_sms) {
            return ShareDialog.Share.SMS;
        } else if (id == R.id.share_delete) {
            return ShareDialog.Share.DELETE;
        }
        return null;
    }
}
