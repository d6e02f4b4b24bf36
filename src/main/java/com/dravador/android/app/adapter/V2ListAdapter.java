/*
 * Binds product beans to recycled list rows. On creation, getView finds the four views once and
 * keeps them in a ViewHolder stored as the row's tag. On reuse, it reads them back from the tag
 * and rebinds the picture, texts and click listener for the current position.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.CommonListBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

import java.util.ArrayList;

/**
 * The home tab's hot products list: picture, name, price and the struck-through market price. A
 * row opens the product.
 */
public class V2ListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<CommonListBean> datas = new ArrayList<>();

    public V2ListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(ArrayList<CommonListBean> datas) {
        // A null list becomes empty, so getCount and getItem work without null checks.
        this.datas = datas == null ? new ArrayList<CommonListBean>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CommonListBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with a product across setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the views only for a new row; a reused row already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screensb_v2_product, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
            // Set once per inflated row; the paint keeps these flags when the row is reused. The
            // call replaces the paint's previous flags with exactly strike-through and anti-alias.
            holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonListBean bean = getItem(position);
        GlideUtil.setHotBrandPic(context, holder.pic, ImageShowUtil.replace(bean.imageurl));
        holder.name.setText(bean.name);
        // A null price shows nothing instead of "￥null"; an empty string still shows the "￥" sign.
        holder.price.setText(bean.store_price == null ? "" : "￥" + bean.store_price);
        holder.marketPrice.setText(bean.market_price == null ? "" : "￥" + bean.market_price);
        // A fresh listener on every bind captures this position's bean, so a reused row opens its
        // current product.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
            }
        });
        return convertView;
    }

    /**
     * Views of one row, found once at inflation and reused on each later bind.
     */
    private static class ViewHolder {
        ImageView pic;
        TextView name;
        TextView price;
        TextView marketPrice;
    }
}
