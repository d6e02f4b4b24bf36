package com.dravador.android.app.skutag;

/**
 * Called when a tag of a TagView is tapped, with the tag and its position in the row.
 */
public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
