package com.dravador.android.app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravador.android.app.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Adapter over rows kept as JSON objects, as the simple list screens read them; the subclass
 * draws a row.
 */
public abstract class JsonListAdapter extends BaseAdapter {

    protected final ArrayList<JsonObject> rows = new ArrayList<>();

    public ArrayList<JsonObject> getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row of item_simple_product: the picture (none: left empty) and three lines of text.
     */
    protected static View simpleRow(Activity activity, View convertView, ViewGroup parent, String pic,
                                    String first, String second, String third) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_simple_product, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_simple_product_pic);
        if (TextUtils.isEmpty(pic)) {
            iv.setImageDrawable(null);
        } else {
            Glide.with(activity).load(pic).into(iv);
        }
        ((TextView) convertView.findViewById(R.id.tv_simple_product_name)).setText(first);
        ((TextView) convertView.findViewById(R.id.tv_simple_product_price)).setText(second);
        ((TextView) convertView.findViewById(R.id.tv_simple_product_market_price)).setText(third);
        return convertView;
    }

    /**
     * A price with the yuan sign; "" for none.
     */
    protected static String price(String price) {
        return TextUtils.isEmpty(price) ? "" : "￥" + price;
    }
}
