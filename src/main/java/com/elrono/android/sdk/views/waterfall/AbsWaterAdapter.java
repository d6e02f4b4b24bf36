/*
 * Base adapter for the waterfall layout; it adds to V1BaseAdapter only a required column count,
 * which subclasses supply.
 */
package com.elrono.android.sdk.views.waterfall;

import android.content.Context;

import com.elrono.android.sdk.V1BaseAdapter;

import java.util.ArrayList;

public abstract class AbsWaterAdapter<T> extends V1BaseAdapter<T> {

    public AbsWaterAdapter(Context context) {
        super(context);
    }

    public AbsWaterAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    /** Number of columns of the waterfall layout. */
    public abstract int getColumns();
}
