package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravador.android.app.R;

/**
 * The share sheet that slides up from the bottom: WeChat friend, WeChat moments, QQ friend, QQ
 * zone, Weibo and copy link, plus SMS for the pages that send one (setShowSms) and delete for the
 * author's own posts (setShowDelete). A choice closes the sheet and goes to the ShareListener,
 * which does the sharing with the content of its page. A list that shares one of its rows stores
 * the row with setmPos before show() and reads it back with getmPos.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ShareListener mShareListener;
    private int mPos;
    private View deleteItem;
    private View smsItem;

    public ShareDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_share);
        ShareSheet.setUp(this, this);
        smsItem = findViewById(R.id.share_sms);
        smsItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.share_delete);
        deleteItem.setOnClickListener(this);
        setShowSms(false);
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
     * Offers the SMS choice (for a listener that sends Share.SMS) or hides it.
     */
    public void setShowSms(boolean showSms) {
        smsItem.setVisibility(showSms ? View.VISIBLE : View.GONE);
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
        Share share = ShareSheet.shareOf(v.getId());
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
