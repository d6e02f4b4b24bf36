/*
 * Keeps one current sort and reflects it on three or four tab views. setListeners wires each tab
 * to change, which ignores a tap on the sort already chosen; otherwise it stores the new sort,
 * redraws every tab through show and then tells the listener. The constructor calls show, so the
 * tabs are marked for DEFAULT before the first tap.
 */
package com.dravador.android.app.ui;

import android.view.View;
import android.widget.TextView;

import com.dravador.android.app.enum_.PriceOrSaleSort;

/**
 * The sort tabs of a product list: default, by sales, by price (a second tap turns the order) and,
 * where the screen has it, newest. The chosen tab is marked; a change is handed to the listener.
 */
public class SortTabs {

    public interface OnSortChangeListener {
        void onSortChange(PriceOrSaleSort sort);
    }

    private final TextView tvDefault;
    private final TextView tvSale;
    private final TextView tvPrice;
    private final TextView tvNew;
    private final OnSortChangeListener listener;
    /**
     * Every list starts unsorted; the constructor marks the tabs for this value.
     */
    private PriceOrSaleSort sort = PriceOrSaleSort.DEFAULT;

    /**
     * tvNew may be null (no newest tab).
     */
    public SortTabs(TextView tvDefault, TextView tvSale, TextView tvPrice, TextView tvNew, OnSortChangeListener listener) {
        this.tvDefault = tvDefault;
        this.tvSale = tvSale;
        this.tvPrice = tvPrice;
        this.tvNew = tvNew;
        this.listener = listener;
        // Marks the tabs for the starting sort before any listener is set.
        show();
    }

    public PriceOrSaleSort getSort() {
        return sort;
    }

    /**
     * Lets the tabs change the sort.
     */
    public void setListeners() {
        tvDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(PriceOrSaleSort.DEFAULT);
            }
        });
        tvSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(PriceOrSaleSort.SALE_DESC);
            }
        });
        if (tvNew != null) {
            tvNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change(PriceOrSaleSort.NEW_DESC);
                }
            });
        }
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price tab switches between ascending and descending: from PRICE_ASC it goes
                // to PRICE_DESC, and from anything else, PRICE_DESC included, it goes to
                // PRICE_ASC. From the start, three taps give ascending, descending, ascending.
                change(sort == PriceOrSaleSort.PRICE_ASC ? PriceOrSaleSort.PRICE_DESC : PriceOrSaleSort.PRICE_ASC);
            }
        });
    }

    private void change(PriceOrSaleSort newSort) {
        // A tap on the sort already in use, such as default tapped again, neither redraws nor
        // calls the listener, so the list is not reloaded.
        if (newSort == sort) {
            return;
        }
        sort = newSort;
        show();
        // The listener must be non-null, as change calls it unchecked; it runs after show, so the
        // tabs already show the new sort.
        listener.onSortChange(sort);
    }

    private void show() {
        tvDefault.setSelected(sort == PriceOrSaleSort.DEFAULT);
        tvSale.setSelected(sort == PriceOrSaleSort.SALE_DESC);
        if (tvNew != null) {
            tvNew.setSelected(sort == PriceOrSaleSort.NEW_DESC);
        }
        boolean byPrice = sort == PriceOrSaleSort.PRICE_ASC || sort == PriceOrSaleSort.PRICE_DESC;
        tvPrice.setSelected(byPrice);
        // The label shows an up arrow for ascending and a down arrow for descending, and no arrow
        // when price is not the sort.
        tvPrice.setText(!byPrice ? "价格" : sort == PriceOrSaleSort.PRICE_ASC ? "价格↑" : "价格↓");
    }
}
