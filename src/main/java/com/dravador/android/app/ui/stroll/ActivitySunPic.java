/*
 * Lists a product's photo posts as a PagedListActivity. Each page is requested with the product id
 * from the intent. Each row binds a post's first picture, decoded text and author, and a tap opens
 * the post's detail by its id. SunPic and SunImage hold only the fields the rows need.
 */
package com.dravador.android.app.ui.stroll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * All photo posts about a product (the "see all" of a product page's posts; "total" is their
 * count, shown in the title). NI.getSunPicData, 8 a page, in two columns: first picture, text
 * and author. A post opens its detail page.
 */
public class ActivitySunPic extends PagedListActivity<ActivitySunPic.SunPic> {

    /**
     * A post of the answer's data.list.
     */
    static class SunPic implements Serializable {
        String id;
        String content;
        UserInfo user_info;
        ArrayList<SunImage> image_info;
    }

    private static class SunImage implements Serializable {
        String image_url;
    }

    public static void actionStart(Context context, String product_id, String total) {
        Intent intent = new Intent(context, ActivitySunPic.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    public ActivitySunPic() {
        // Same arguments as the brand list: row type, the string "list", the row layout and 2
        // columns.
        super(SunPic.class, "list", R.layout.item_screensb_sun_pic, 2);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_sun_pic;
    }

    @Override
    protected String titleText() {
        String total = getIntent().getStringExtra("total");
        // With a total of "12" the title shows the count in brackets after the label; without one
        // it shows only the label.
        return TextUtils.isEmpty(total) ? "晒图" : "晒图(" + total + ")";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, NI.getSunPicData(page, getIntent().getStringExtra("product_id")), handler);
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        // Picture height is half of W_PX, the same as in the brand list.
        holder.ivPic.getLayoutParams().height = W_PX / 2;
    }

    @Override
    protected void bind(RowHolder holder, SunPic show) {
        // Only the first image is shown; a null or empty image_info passes null on to
        // ImageShowUtil.replace.
        String pic = show.image_info != null && show.image_info.size() > 0 ? show.image_info.get(0).image_url : null;
        GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(pic));
        String text = "";
        if (!TextUtils.isEmpty(show.content)) {
            try {
                // Post text is decoded as URL-encoded UTF-8, so "a%20b" shows as "a b"; if
                // decoding throws, the raw text is shown.
                text = URLDecoder.decode(show.content, "UTF-8");
            } catch (Exception e) {
                text = show.content;
            }
        }
        holder.tvContent.setText(text);
        // Without author data the avatar and nick are cleared, so the row shows no author.
        if (show.user_info != null) {
            GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(show.user_info.avatar));
            holder.tvNick.setText(show.user_info.nick_name);
        } else {
            holder.ivAvatar.setImageDrawable(null);
            holder.tvNick.setText("");
        }
    }

    @Override
    protected void onRowClick(SunPic show) {
        ShowPhotoDetailActivityNew.actionStart(mActivity, show.id);
    }
}
