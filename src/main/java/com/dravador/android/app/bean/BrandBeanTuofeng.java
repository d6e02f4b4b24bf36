package com.dravador.android.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Brand list answer (recommendBrand, categroyBrand[]): a block with its header names and the
 * brands under it; each brand of brandList is itself read for its logo, name and id.
 */
public class BrandBeanTuofeng implements Serializable {
    public String categoryName;
    public String categoryNameT;
    public String posName;
    public String posNamet;
    public String brandId;
    public String brandName;
    public String brandLogo;
    public ArrayList<BrandBeanTuofeng> brandList;
}
