/*
 * Shows the products chosen for a photo post, with a way to remove each and to ask for more. The
 * adapter works straight on the list it is given, so removing a cell also shrinks that list.
 * Positions below the list size are products, and the single position after them is the add cell.
 * The add cell only reports the tap, and the listener is expected to add to the list and call
 * setData again.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravador.android.app.R;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.utils.ImageShowUtil;

import java.util.ArrayList;

/**
 * The horizontal strip of products a photo post is related to, on the publish page: one cell per
 * product with a remove mark, then an "add" cell while fewer than MAX_NUM are chosen. The add cell
 * reports through OnAddProductListener.
 */
public class AddProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caps the selection for display only; setData does not refuse a longer list, which is simply
     * shown in full with no add cell.
     */
    public static final int MAX_NUM = 10;
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_ADD = 1;

    public interface OnAddProductListener {
        void onAddClick();
    }

    private final Context context;
    /**
     * Starts empty rather than null, so the counts and view types work before setData is first
     * called.
     */
    private ArrayList<RelationProductBean> datas = new ArrayList<>();
    private OnAddProductListener onAddProductListener;

    public AddProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so a product removed here is removed from the caller's
     * selection too.
     */
    public void setData(ArrayList<RelationProductBean> datas) {
        this.datas = datas == null ? new ArrayList<RelationProductBean>() : datas;
        notifyDataSetChanged();
    }

    public void setOnAddProductListener(OnAddProductListener onAddProductListener) {
        this.onAddProductListener = onAddProductListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 products, positions 0 to 2 are products and position 3 is the add cell.
        return position < datas.size() ? TYPE_PRODUCT : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // With 3 products the count is 4, the last cell being the add cell; with 10 the count is
        // 10 and there is no add cell at all.
        return datas.size() < MAX_NUM ? datas.size() + 1 : datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.item_screensb_add_product_add, parent, false));
        }
        return new ProductHolder(inflater.inflate(R.layout.item_screensb_add_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell holds no data, so binding it only wires the tap; the listener is read at
        // tap time, so setting it later still works.
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddProductListener != null) {
                        onAddProductListener.onAddClick();
                    }
                }
            });
            return;
        }
        final ProductHolder ph = (ProductHolder) holder;
        // A ProductHolder is only made for positions below datas.size(), so this index is in
        // range.
        RelationProductBean bean = datas.get(position);
        GlideUtil.setHotBrandPic(context, ph.ivPic, ImageShowUtil.replace(bean.url));
        ph.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, not the bound position,
                // because earlier removals shift the cells below them; it is -1 while the holder
                // is not laid out, hence the range check.
                int pos = ph.getAdapterPosition();
                if (pos >= 0 && pos < datas.size()) {
                    datas.remove(pos);
                    // Refreshes everything, not only the removed cell, because dropping from 10 to
                    // 9 products brings the add cell back at the end.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private static class ProductHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        ImageView ivDelete;

        ProductHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_product_pic);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_product_delete);
        }
    }

    private static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }
}
