package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Row of the brand grid: either a section header (top) or one brand cell (item).
 */
public class BrandAdapterBean implements Serializable {
    public BrandBeanTuofeng top;
    public BrandBeanTuofeng item;
}
