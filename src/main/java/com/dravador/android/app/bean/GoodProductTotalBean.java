package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A row of a "good thing" list that wraps the article it opens.
 */
public class GoodProductTotalBean implements Serializable {
    public GoodProductBean goodProductBean;
}
