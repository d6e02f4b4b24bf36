package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A special tag page (its data object). Nothing reads its fields yet.
 */
public class SpecialDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
