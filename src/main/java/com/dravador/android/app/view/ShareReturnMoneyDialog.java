package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ui.H5ShowActivity;

/**
 * The share sheet of a product that pays its sharer a rebate: it shows the title, the money the
 * share earns and two lines of explanation (with a link to the rules page when one is given), and
 * below them the same choices as ShareDialog. A choice closes the sheet and goes to the listener.
 */
public class ShareReturnMoneyDialog extends Dialog implements View.OnClickListener {

    private ShareListener mShareListener;
    private TextView title;
    private TextView money;
    private TextView lineOne;
    private TextView lineTwo;
    private TextView link;
    private String linkUrl;

    public ShareReturnMoneyDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_share_return);
        title = (TextView) findViewById(R.id.share_return_title);
        money = (TextView) findViewById(R.id.share_return_money);
        lineOne = (TextView) findViewById(R.id.share_return_one);
        lineTwo = (TextView) findViewById(R.id.share_return_two);
        link = (TextView) findViewById(R.id.share_return_link);
        link.setOnClickListener(this);
        ShareSheet.setUp(this, this);
    }

    public void setmShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    /**
     * Sets what the sheet says: the rebate amount, two lines of explanation, the address of the
     * rules page and the title. Empty parts are hidden.
     */
    public void setMoney(String price, String strOne, String strTwo, String strLink, String shopFxTitle) {
        setLine(title, shopFxTitle);
        setLine(money, TextUtils.isEmpty(price) ? null : "￥" + price);
        setLine(lineOne, strOne);
        setLine(lineTwo, strTwo);
        linkUrl = strLink;
        link.setVisibility(TextUtils.isEmpty(strLink) ? View.GONE : View.VISIBLE);
    }

    private static void setLine(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_return_link) {
            getContext().startActivity(new Intent(getContext(), H5ShowActivity.class)
                    .putExtra("title", title.getText().toString())
                    .putExtra("infoUrl", linkUrl));
            return;
        }
        dismiss();
        ShareDialog.Share share = ShareSheet.shareOf(id);
        if (share != null && mShareListener != null) {
            mShareListener.selectShare(share);
        }
    }

    /**
     * Gets the choice made in the sheet.
     */
    public interface ShareListener {
        void selectShare(ShareDialog.Share share);
    }
}
