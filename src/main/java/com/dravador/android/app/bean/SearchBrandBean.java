package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of the brand list: its initial letter (name) and the brands under it.
 */
public class SearchBrandBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public ArrayList<SearchBrandItem> list;
}
