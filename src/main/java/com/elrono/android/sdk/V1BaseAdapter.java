package com.elrono.android.sdk;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * ListView adapter over a list of T; the subclass draws the rows in getView.
 */
public abstract class V1BaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<T> datas;

    public V1BaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public V1BaseAdapter(Context context, ArrayList<T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list shown (the adapter keeps the caller's list, not a copy).
     */
    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * Shows datas and redraws the list.
     */
    public void setDatas(ArrayList<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Takes datas without redrawing; the caller redraws (or sets the adapter) itself.
     */
    public void setDatasNoNotigy(ArrayList<T> datas) {
        this.datas = datas;
    }

    /**
     * Row view lookups cached in the row's tag, so a recycled row finds its views without searching again.
     */
    public static class BaseViewHolder {
        @SuppressWarnings("unchecked")
        public static <V extends View> V get(View convertView, int id) {
            SparseArray<View> holder = (SparseArray<View>) convertView.getTag(R.id.v1_base_adapter_holder);
            if (holder == null) {
                holder = new SparseArray<>();
                convertView.setTag(R.id.v1_base_adapter_holder, holder);
            }
            View child = holder.get(id);
            if (child == null) {
                child = convertView.findViewById(id);
                holder.put(id, child);
            }
            return (V) child;
        }
    }
}
