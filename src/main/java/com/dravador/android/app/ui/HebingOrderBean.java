package com.dravador.android.app.ui;

import com.dravador.android.app.bean.OrderV2Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of orders paid together (one parent order number p_order_sn over several sub-orders).
 * Two groups are the same group when their parent order numbers match.
 */
public class HebingOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String p_order_sn;
    public String amount;
    public String is_need_pay;
    public ArrayList<OrderV2Bean> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HebingOrderBean that = (HebingOrderBean) o;
        return p_order_sn != null ? p_order_sn.equals(that.p_order_sn) : that.p_order_sn == null;
    }

    @Override
    public int hashCode() {
        return p_order_sn != null ? p_order_sn.hashCode() : 0;
    }
}
