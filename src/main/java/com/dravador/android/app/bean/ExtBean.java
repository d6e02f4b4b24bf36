package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A line of extra notes (product ext_info[], cart exts[]): the text and its colour ("#rrggbb").
 */
public class ExtBean implements Serializable {
    public String text;
    public String color;
}
