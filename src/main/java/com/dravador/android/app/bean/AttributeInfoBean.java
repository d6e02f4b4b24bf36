package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter attribute of a category's goods list (screening.attribute_info[]): its id, its name and
 * the values to pick, each value with optional child values.
 */
public class AttributeInfoBean implements Serializable {
    public String attribute_id;
    public String attribute_name;
    public ArrayList<AttributeValue> attribute_value;

    /**
     * One value of an attribute (attribute_value[]), with its child values (child_category[]).
     */
    public static class AttributeValue implements Serializable {
        public String attribute_value_id;
        public String attribute_value_name;
        public ArrayList<AttributeValue> child_category;
    }
}
