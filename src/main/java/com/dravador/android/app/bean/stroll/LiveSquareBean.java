package com.dravador.android.app.bean.stroll;

import java.io.Serializable;

/**
 * The live square page (its data object). Nothing reads its fields yet.
 */
public class LiveSquareBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
