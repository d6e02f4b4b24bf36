package com.dravador.android.app.ui.showphoto.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The draft of a photo post kept between visits: its text and its linked products.
 */
public class UploadSaveStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public ArrayList<RelationProductBean> datas;
}
