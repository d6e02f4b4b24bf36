/*
 * Builds a dialog with no title and a transparent window background from its layout, looks up its
 * views once in the constructor and keeps them in fields. setShowData fills in the picture and the
 * title. The four share views all go to the one onClick, which compares the tapped view with the
 * stored fields to choose the matching OnShareClickListener method. The close view dismisses the
 * dialog itself.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.ProductShareBean;

/**
 * Shown after a photo post was published: the post's share picture and title, and buttons to
 * share it to Weibo, WeChat friends, WeChat moments and QQ. The caller does the sharing through
 * OnShareClickListener; the close button is wired by the caller through getCloceBtn().
 */
public class ShowSuccessDialog extends Dialog implements View.OnClickListener {

    public interface OnShareClickListener {
        void onWeiboClick();

        void onWeixinFriendClick();

        void onWeixinCircleClick();

        void onQqClick();
    }

    private final Context context;
    private ImageView ivPic;
    private TextView tvTitle;
    private View closeBtn;
    private View weibo;
    private View weixinFriend;
    private View weixinCircle;
    private View qq;
    private OnShareClickListener onShareClickListener;

    public ShowSuccessDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screensb_show_success);
        if (getWindow() != null) {
            // The transparent background lets the layout's own shape show instead of the window's
            // default background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ivPic = (ImageView) findViewById(R.id.iv_show_success_pic);
        tvTitle = (TextView) findViewById(R.id.tv_show_success_title);
        closeBtn = findViewById(R.id.iv_show_success_close);
        weibo = findViewById(R.id.tv_share_weibo);
        weixinFriend = findViewById(R.id.tv_share_weixin);
        weixinCircle = findViewById(R.id.tv_share_weixin_circle);
        qq = findViewById(R.id.tv_share_qq);
        weibo.setOnClickListener(this);
        weixinFriend.setOnClickListener(this);
        weixinCircle.setOnClickListener(this);
        qq.setOnClickListener(this);
        // Tapping close dismisses the dialog. A view holds only one click listener, so a caller
        // that sets its own listener on getCloceBtn() replaces this one.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public View getCloceBtn() {
        return closeBtn;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    /**
     * Shows the post's share picture and title. A null bean clears both.
     */
    public void setShowData(ProductShareBean productShareBean) {
        if (productShareBean == null) {
            // The picture is hidden rather than cleared, so a picture from an earlier call is not
            // seen after a null bean.
            ivPic.setVisibility(View.GONE);
            tvTitle.setText("");
            return;
        }
        // A null or empty share_pic_wx hides the picture, so no empty address is passed to
        // GlideUtil.setHotBrandPic.
        if (TextUtils.isEmpty(productShareBean.share_pic_wx)) {
            ivPic.setVisibility(View.GONE);
        } else {
            ivPic.setVisibility(View.VISIBLE);
            GlideUtil.setHotBrandPic(context, ivPic, productShareBean.share_pic_wx);
        }
        tvTitle.setText(TextUtils.isEmpty(productShareBean.share_title_wx) ? "" : productShareBean.share_title_wx);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the share views do nothing and the dialog stays open.
        if (onShareClickListener == null) {
            return;
        }
        // The tapped view is matched by identity against the fields set in the constructor. Any
        // other view is ignored.
        if (v == weibo) {
            onShareClickListener.onWeiboClick();
        } else if (v == weixinFriend) {
            onShareClickListener.onWeixinFriendClick();
        } else if (v == weixinCircle) {
            onShareClickListener.onWeixinCircleClick();
        } else if (v == qq) {
            onShareClickListener.onQqClick();
        }
    }
}
