package com.dravador.android.app.ui.showphoto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.CouponBean;

import org.joda.time.DateTime;

/**
 * Shown when sharing a post earned a coupon: its amount and its expiry date. The close button is
 * wired by the caller through getCloceBtn().
 */
public class ShareSuccessDialog extends Dialog {
    private TextView tvMoney;
    private TextView tvEndTime;
    private View closeBtn;

    public ShareSuccessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screensb_share_success);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvMoney = (TextView) findViewById(R.id.tv_share_success_money);
        tvEndTime = (TextView) findViewById(R.id.tv_share_success_end_time);
        closeBtn = findViewById(R.id.iv_share_success_close);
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

    /**
     * end_time is in seconds; a value that is not a number leaves the expiry line empty.
     */
    public void setShowData(CouponBean couponBean) {
        if (couponBean == null) {
            tvMoney.setText("");
            tvEndTime.setText("");
            return;
        }
        tvMoney.setText(TextUtils.isEmpty(couponBean.coupon_money) ? "" : "￥" + couponBean.coupon_money);
        String end = "";
        try {
            end = "过期时间" + new DateTime(Long.parseLong(couponBean.end_time) * 1000).toString("yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvEndTime.setText(end);
    }
}
