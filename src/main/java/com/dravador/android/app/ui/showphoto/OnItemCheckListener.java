package com.dravador.android.app.ui.showphoto;

/**
 * Told by PhotoGridAdapter when the check box of a photo is tapped. Returning true means the tap
 * was refused (for example because the selection is full).
 */
public interface OnItemCheckListener {

    boolean OnItemCheck(int position, Photo path, boolean isCheck, int selectedItemCount);
}
