package com.dravador.android.app.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.ShopBean;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

/**
 * Shown when the checked cart lines belong to shops that must settle separately: the cart's
 * explanation, one choice per shop (its name and goods count) and a settle button. The cart reads
 * the chosen shop with getCurrentPos when the button is tapped.
 */
public class ChooseSettlementDialog extends Dialog {

    private TextView title;
    private RadioGroup shops;
    private Button goToSetlementBtn;
    private int currentPos;

    public ChooseSettlementDialog(Context context) {
        super(context, R.style.views_bottom_dialog);
        setContentView(R.layout.dialog_views_choose_settlement);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        title = (TextView) findViewById(R.id.choose_settlement_title);
        shops = (RadioGroup) findViewById(R.id.choose_settlement_shops);
        goToSetlementBtn = (Button) findViewById(R.id.choose_settlement_go);
    }

    /**
     * Shows the explanation and one choice per shop; the first shop starts chosen.
     */
    public void setData(String titleText, ArrayList<ShopBean> shopList) {
        title.setText(titleText);
        shops.setOnCheckedChangeListener(null);
        shops.clearCheck();
        shops.removeAllViews();
        currentPos = 0;
        if (shopList != null) {
            int height = MeasureUtil.dip2px(getContext(), 48);
            for (int i = 0; i < shopList.size(); i++) {
                ShopBean shop = shopList.get(i);
                RadioButton rb = new RadioButton(getContext());
                rb.setId(i + 1);
                rb.setText(shop.ac_name + "（共" + shop.num + "件）");
                rb.setTextColor(getContext().getResources().getColor(R.color.views_text_dark));
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                shops.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            if (shopList.size() > 0) {
                shops.check(1);
            }
        }
        shops.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                currentPos = checkedId - 1;
            }
        });
    }

    /**
     * The settle button; the cart sets what it does.
     */
    public Button getGoToSetlementBtn() {
        return goToSetlementBtn;
    }

    /**
     * The position of the chosen shop in the list given to setData.
     */
    public int getCurrentPos() {
        return currentPos;
    }
}
