/*
 * Holds one module entry of the index feed as public fields, plus three flags that mark the entry
 * as an event title, a product title or a goods row. Equality and hashing look only at module_type
 * and goods, so two entries with the same type and equal goods count as equal even when name, rank
 * or data differ.
 */
package com.dravador.android.app.bean.index;

import com.dravador.android.app.bean.CommonListBean;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.TwentySixEventBean;

public class ModuleBean {
    public String module_type;
    public String module_name;
    public String module_icon;
    public String template;
    public ModuleShowBean more;
    public int rank;
    public ModuleDataBean data;
    public CommonListBean goods;
    public TwentySixEventBean activityBean;
    public TwenSixProductBean productBean;
    public boolean isActivityTitel;
    public boolean isProDuctTitle;
    public boolean isGoods;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModuleBean that = (ModuleBean) o;

        if (module_type != null ? !module_type.equals(that.module_type) : that.module_type != null)
            return false;
        return goods != null ? goods.equals(that.goods) : that.goods == null;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries hash alike; a null field adds
        // 0, e.g. both null gives 0.
        int result = module_type != null ? module_type.hashCode() : 0;
        result = 31 * result + (goods != null ? goods.hashCode() : 0);
        return result;
    }
}
