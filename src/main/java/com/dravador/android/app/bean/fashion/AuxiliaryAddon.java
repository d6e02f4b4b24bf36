package com.dravador.android.app.bean.fashion;

import java.io.Serializable;

/**
 * A sticker placed on a photo being edited; the editor maps each one to the view that draws it.
 */
public class AuxiliaryAddon implements Serializable {
    private static final long serialVersionUID = 1L;
}
