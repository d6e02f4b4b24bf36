package com.dravador.android.app.ui.showphoto;

import android.view.View;

/**
 * Told by PhotoGridAdapter when a photo cell itself (not its check box) is tapped.
 */
public interface OnPhotoClickListener {

    void onClick(View v, int position);
}
