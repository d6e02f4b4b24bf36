/*
 * Holds one row of a tag page's list. A row created with new already owns an empty
 * TagDetailTopBean, which is filled through its own setters because this class has no setter to
 * replace it. The tab list, post card and product stay null until set. The card and product use
 * the same types that TagDetailSunListBean and TagDetailProductListBean pages list, so page items
 * can be put into rows as they are.
 */
package com.dravador.android.app.bean.fashion;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of a tag page's list, by type: "1" the header (tagDetailTopBean), "2" the tab row
 * (tagLabelBean), "3" a post card (sun_info), "4" a product (product_info).
 */
public class TagDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Created eagerly, so getTagDetailTopBean() on a new row returns an object to fill rather than
     * null.
     */
    private TagDetailTopBean tagDetailTopBean = new TagDetailTopBean();
    private ArrayList<TagLabelBean> tagLabelBean;
    private ShowPhotoSunInfoBean sun_info;
    private ProductBean product_info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TagDetailTopBean getTagDetailTopBean() {
        return tagDetailTopBean;
    }

    public ArrayList<TagLabelBean> getTagLabelBean() {
        return tagLabelBean;
    }

    public void setTagLabelBean(ArrayList<TagLabelBean> tagLabelBean) {
        this.tagLabelBean = tagLabelBean;
    }

    public ShowPhotoSunInfoBean getSun_info() {
        return sun_info;
    }

    public void setSun_info(ShowPhotoSunInfoBean sun_info) {
        this.sun_info = sun_info;
    }

    public ProductBean getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductBean product_info) {
        this.product_info = product_info;
    }
}
