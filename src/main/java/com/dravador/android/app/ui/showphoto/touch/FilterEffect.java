package com.dravador.android.app.ui.showphoto.touch;

import com.dravador.android.app.ui.showphoto.Util.GPUImageFilterTools;

/**
 * One filter of the photo editor: the name shown under its icon and the kind of filter it applies.
 */
public class FilterEffect {

    private final String title;
    private final GPUImageFilterTools.FilterType type;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
