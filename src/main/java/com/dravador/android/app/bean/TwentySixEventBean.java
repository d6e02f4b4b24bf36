package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * An event entry of a country pavilion module. The pavilion keeps it on its module row but reads
 * none of its fields.
 */
public class TwentySixEventBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
