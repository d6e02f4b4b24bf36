package com.dravador.android.app.bean.stroll;

import java.io.Serializable;

/**
 * The anchor of a live room. The live list keeps it on its rows but reads none of its fields.
 */
public class HuaJiaoBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
