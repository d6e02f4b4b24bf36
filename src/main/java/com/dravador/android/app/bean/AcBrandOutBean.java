package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * Row of the all-brands dialog: wraps one brand of a letter section.
 */
public class AcBrandOutBean implements Serializable {
    public AcBrandBean acBrandBean;
}
