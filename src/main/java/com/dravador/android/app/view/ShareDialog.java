package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravador.android.app.R;

/**
 * The share sheet that slides up from the bottom: WeChat friend, WeChat moments, QQ friend, QQ
 * zone, Weibo and copy link, plus delete for the author's own posts (setShowDelete). A choice
 * closes the sheet and goes to the ShareListener, which does the sharing with the content of its
 * page. A list that shares one of its rows stores the row with setmPos before show() and reads it
 * back with getmPos.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareListener mShareListener;
    private int mPos;
    private View deleteItem;

    public ShareDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_weixin_f).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_sms).setOnClickListener(this);
        deleteItem = findViewById(R.id.share_delete);
        deleteItem.setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        setShowDelete(false);
    }

    public void setmShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    public int getmPos() {
        return mPos;
    }

    public void setmPos(int mPos) {
        this.mPos = mPos;
    }

    /**
     * Offers the delete choice (for the author's own post) or hides it.
     */
    public void setShowDelete(boolean showDelete) {
        deleteItem.setVisibility(showDelete ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        Share share = null;
        int id = v.getId();
        if (id == R.id.share_weixin) {
            share = Share.WeiXin;
        } else if (id == R.id.share_weixin_f) {
            share = Share.WeiXinF;
        } else if (id == R.id.share_qq) {
            share = Share.QQ;
        } else if (id == R.id.share_qzone) {
            share = Share.QQZone;
        } else if (id == R.id.share_weibo) {
            share = Share.SinaWeiBo;
        } else if (id == R.id.share_copy) {
            share = Share.COPY;
        } else if (id == R.id.share_sms) {
            share = Share.SMS;
        } else if (id == R.id.share_delete) {
            share = Share.DELETE;
        }
        if (share != null && mShareListener != null) {
            mShareListener.selectShare(share);
        }
    }

    /**
     * The share targets and actions of the sheet.
     */
    public enum Share {
        QQ, WeiXin, WeiXinF, QQZone, SinaWeiBo, COPY, DELETE, SMS
    }

    /**
     * Gets the choice made in the sheet.
     */
    public interface ShareListener {
        void selectShare(Share share);
    }
}
