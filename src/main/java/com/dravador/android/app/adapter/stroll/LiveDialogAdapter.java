package com.dravador.android.app.adapter.stroll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bean.PindanActivityBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Products shown with a video: in the live room's product dialog (type "1") or under the video
 * page's player (type "2"). A row shows picture, brand, name and price; 去购买 opens the product
 * and, in the dialog, asks the dialog to close.
 */
public class LiveDialogAdapter extends BaseQuickAdapter<PindanActivityBean> {

    public interface LiveDialogDismissListener {
        void isDismissLiveDialog(boolean b);
    }

    private String type;
    private String titel;
    private LiveDialogDismissListener dismissListener;

    public LiveDialogAdapter(Context context, ArrayList<PindanActivityBean> data) {
        super(context, R.layout.item_screensb_live_product, data);
    }

    /**
     * @param type  "1" in the live room's dialog, "2" on the video page
     * @param titel the video's title, used in the click statistics
     */
    public void setTypeAndTitel(String type, String titel) {
        this.type = type;
        this.titel = titel;
    }

    public void setDismissLiveDialListener(LiveDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PindanActivityBean item) {
        GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.iv_pic), ImageShowUtil.replace(item.imageUrl));
        helper.setText(R.id.tv_brand, TextUtils.isEmpty(item.brand_name) ? "" : item.brand_name);
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.name) ? "" : item.name);
        helper.setText(R.id.tv_price, TextUtils.isEmpty(item.price) ? "" : "￥" + item.price);
        View.OnClickListener buy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1131", ImmutableMap.of("click_num", "点击购买& " + titel));
                mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", item.product_id));
                if ("1".equals(type) && dismissListener != null) {
                    dismissListener.isDismissLiveDialog(true);
                }
            }
        };
        helper.setOnClickListener(R.id.tv_buy, buy);
        helper.itemView.setOnClickListener(buy);
    }
}
