/*
 * Turns one flat list into section and brand rows. items and listSectionPos line up by index: a
 * position listed in listSectionPos is drawn as a section row, and any other position is a brand
 * row. getItemViewType makes this choice, and getView, isEnabled and the layout choice all follow
 * it, so changing the section positions changes all four together.
 */
package com.dravador.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.bean.SearchBrandItem;
import com.dravador.android.app.ui.SearchResultActivity;

import java.util.ArrayList;

/**
 * The A-Z brand list of the category page's brand tab: section rows (at the positions in
 * listSectionPos) show the group letter, brand rows the brand name. A brand opens the search
 * results for its name. The list also registers it as its scroll listener; it needs no scroll
 * events itself.
 */
public class SearchBrand2Adapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * ListView requires view types in the range 0 to getViewTypeCount()-1, so these must stay 0
     * and 1 to match the 2 returned below.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final Context context;
    private final ArrayList<SearchBrandItem> items;
    private final ArrayList<Integer> listSectionPos;

    public SearchBrand2Adapter(Context context, ArrayList<SearchBrandItem> items, ArrayList<Integer> listSectionPos) {
        this.context = context;
        // Null lists become empty ones, so getCount returns 0 and getItemViewType never
        // dereferences null.
        this.items = items == null ? new ArrayList<SearchBrandItem>() : items;
        this.listSectionPos = listSectionPos == null ? new ArrayList<Integer>() : listSectionPos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchBrandItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a brand when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A linear search of the boxed positions. Example: listSectionPos [0, 5] makes positions 0
        // and 5 letter rows and position 6 a brand row.
        return listSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows are disabled, so the list does not treat them as clickable or selectable.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchBrandItem item = getItem(position);
        boolean section = getItemViewType(position) == TYPE_SECTION;
        // ListView only hands back a convertView of the same view type, so inflating only on null
        // still yields the right layout for sections and brands.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    section ? R.layout.item_screensb_brand_section : R.layout.item_screensb_brand, parent, false);
        }
        // Both layouts must contain tv_name, because the same lookup serves both row kinds.
        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        if (section) {
            tv.setText(item.initial);
            // Clears a listener that a reused view might still hold.
            convertView.setOnClickListener(null);
        } else {
            tv.setText(item.name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("key_word", item.name);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
