package com.dravador.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ui.showphoto.GlideUtil;

/**
 * Offers to open the "share and earn" feature while posting a show: the rule picture from the
 * config (share_rule_image), an open button whose action the page sets (getTvOpen) and a
 * "later" button that only closes the dialog.
 */
public class OpenShareDialog extends Dialog {

    private final ImageView ivRule;
    private final TextView tvOpen;

    public OpenShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_utils_open_share);
        setCanceledOnTouchOutside(true);
        ivRule = (ImageView) findViewById(R.id.iv_open_share_rule);
        tvOpen = (TextView) findViewById(R.id.tv_open_share_open);
        findViewById(R.id.tv_open_share_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** The rule picture's address; without one the picture is hidden. */
    public void setData(String ruleImageUrl) {
        if (TextUtils.isEmpty(ruleImageUrl)) {
            ivRule.setVisibility(View.GONE);
        } else {
            ivRule.setVisibility(View.VISIBLE);
            GlideUtil.setHotBrandPic(getContext(), ivRule, ruleImageUrl);
        }
    }

    public TextView getTvOpen() {
        return tvOpen;
    }
}
