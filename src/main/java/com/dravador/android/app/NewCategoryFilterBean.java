package com.dravador.android.app;

import java.io.Serializable;

/**
 * An attribute value picked in the category filter: the value id (attribute_id) and the id of the
 * attribute group it belongs to (firstParentId). Two picks are equal when both ids match.
 */
public class NewCategoryFilterBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String attribute_id;
    public String firstParentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewCategoryFilterBean that = (NewCategoryFilterBean) o;
        if (attribute_id != null ? !attribute_id.equals(that.attribute_id) : that.attribute_id != null)
            return false;
        return firstParentId != null ? firstParentId.equals(that.firstParentId) : that.firstParentId == null;
    }

    @Override
    public int hashCode() {
        int result = attribute_id != null ? attribute_id.hashCode() : 0;
        result = 31 * result + (firstParentId != null ? firstParentId.hashCode() : 0);
        return result;
    }
}
