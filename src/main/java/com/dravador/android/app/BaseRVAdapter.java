package com.dravador.android.app;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with the subclass's own holder VH: the subclass names the
 * layout of each view type and binds a row in baseOnBindViewHolder. A tap on a row goes to the
 * item click listener; binding the last row asks the load-more listener for the next page.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mData = new ArrayList<T>();
    private OnItemClickListener<T> itemClickListener;
    private onDataLoadMoreListener dataLoadMoreListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T t, View view, int position);
    }

    public interface onDataLoadMoreListener {
        void onDataLoadMore();
    }

    /**
     * The layout inflated for rows of viewType.
     */
    protected abstract int getItemLayoutRes(int viewType);

    public abstract void baseOnBindViewHolder(VH holder, T item, int position);

    /**
     * A row view of viewType, inflated into parent's layout params.
     */
    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(viewType), parent, false);
    }

    /**
     * Shows data (the adapter keeps this list) and redraws.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDataLoadMoreListener(onDataLoadMoreListener dataLoadMoreListener) {
        this.dataLoadMoreListener = dataLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The subclass's holder for a row (its onCreateViewHolder makes VH holders).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final T item = mData != null && position < mData.size() ? mData.get(position) : null;
        baseOnBindViewHolder((VH) holder, item, position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && pos < mData.size()) {
                        itemClickListener.onItemClick(mData.get(pos), v, pos);
                    }
                }
            });
        }
        if (dataLoadMoreListener != null && position == getItemCount() - 1) {
            dataLoadMoreListener.onDataLoadMore();
        }
    }
}
