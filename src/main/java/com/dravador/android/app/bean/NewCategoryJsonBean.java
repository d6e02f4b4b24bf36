package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One attribute of the picked filters, sent as JSON in the "attribute" parameter: the attribute id
 * and the ids of its picked values.
 */
public class NewCategoryJsonBean implements Serializable {
    public String attribute_id;
    public ArrayList<String> attribute_value_id;
}
