/*
 * Feeds a RecyclerView from a list of Addon stickers. setData swaps in the list, and
 * onCreateViewHolder inflates a row whose three views ThisHolder looks up once. onBindViewHolder
 * loads the row's two pictures and its name and sets a click listener tied to that row's Addon.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ui.showphoto.touch.Addon;
import com.dravador.android.app.utils.ImageShowUtil;

import java.util.ArrayList;

/**
 * The sticker strip of the photo editor: each sticker's picture on its background picture, with
 * its name. A tap hands the sticker to OnItemClickListener.
 */
public class TietuAdapter extends RecyclerView.Adapter<TietuAdapter.ThisHolder> {

    public interface OnItemClickListener {
        void onItemClick(Addon ad);
    }

    private final Context context;
    private ArrayList<Addon> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public TietuAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<Addon> data) {
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never see
        // null. The list is kept as passed, not copied. Nothing is notified here, so the rows on
        // screen change only when the caller notifies the adapter.
        this.data = data == null ? new ArrayList<Addon>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_screensb_tietu, parent, false));
    }

    @Override
    public void onBindViewHolder(ThisHolder holder, int position) {
        // addon is final so the click listener below captures this row's sticker. A recycled
        // holder gets a new listener on its next bind.
        final Addon addon = data.get(position);
        // Each address goes through ImageShowUtil.replace before it is handed to
        // GlideUtil.setHotBrandPic.
        GlideUtil.setHotBrandPic(context, holder.ivBackground, ImageShowUtil.replace(addon.background_image));
        GlideUtil.setHotBrandPic(context, holder.ivSticker, ImageShowUtil.replace(addon.image_url));
        holder.tvName.setText(addon.image_name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets the taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(addon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivBackground;
        ImageView ivSticker;
        TextView tvName;

        ThisHolder(View itemView) {
            super(itemView);
            ivBackground = (ImageView) itemView.findViewById(R.id.iv_tietu_bg);
            ivSticker = (ImageView) itemView.findViewById(R.id.iv_tietu);
            tvName = (TextView) itemView.findViewById(R.id.tv_tietu_name);
        }
    }
}
