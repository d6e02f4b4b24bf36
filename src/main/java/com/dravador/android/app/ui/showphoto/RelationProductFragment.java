/*
 * Loads products page by page into a three-column grid and keeps the checked ones in a set that
 * the host reads through getCheckProduct and changes through remove. newInstance fills the checked
 * set straight away; onCreate adds the given products and, when the fragment was not made by
 * newInstance, fills the checked set from the arguments. initData only updates the empty text for
 * the order mode and otherwise fetches page 1; scrolling to the end fetches the next page while
 * canLoadMore holds. Each response is read by hand from its data object and flattened into
 * products, and a tap checks or unchecks a cell against the host's total count.
 */
package com.dravador.android.app.ui.showphoto;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.showphoto.bean.RelationProductBean;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * One page of RelationProductActivity: a grid of products to check for a photo post. The mode
 * decides the source: the order's products (ORDER_PRODUCT), the user's favourites
 * (MY_SHOUCANG, NI.My_Love_Get_love), products of the user's finished orders (MY_MAIGUO) or
 * recently browsed products (MY_LIULAN, NI.Show_Action_Get_History_product). At most
 * AddProductAdapter.MAX_NUM products may be checked over all pages.
 */
public class RelationProductFragment extends BaseFragment {
    /**
     * Argument keys; the product lists are stored as parcelable lists so the page can be rebuilt
     * from them.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_PRODUCTS = "products";
    private static final String ARG_CHECKED = "checked";

    private int type;
    private BBGZRecyclerView recyclerView;
    private TextView tvEmpty;
    /**
     * Products shown in the grid in the order they arrived; in the ORDER_PRODUCT mode these are
     * only the products passed in.
     */
    private final ArrayList<RelationProductBean> products = new ArrayList<>();
    private final HashSet<RelationProductBean> checked = new HashSet<>();
    /**
     * True when newInstance has already filled checked, so onCreate must not refill it from the
     * arguments and bring back a product unchecked through remove in the meantime.
     */
    private boolean checkedTaken;
    private ThisAdapter adapter;
    /**
     * Page to request next; after each successful response it points at the following page when
     * more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Gates the load at scroll end; it stays false while a request runs, so one scroll end cannot
     * start two loads.
     */
    private boolean canLoadMore = false;

    public static RelationProductFragment newInstance(int type, ArrayList<RelationProductBean> orderProduct,
                                                      ArrayList<RelationProductBean> checkProducts) {
        RelationProductFragment fragment = new RelationProductFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_PRODUCTS, orderProduct);
        args.putParcelableArrayList(ARG_CHECKED, checkProducts);
        fragment.setArguments(args);
        // Known at once, so the host can read the checked products of a page not yet shown.
        if (checkProducts != null) {
            fragment.checked.addAll(checkProducts);
        }
        // Set even when checkProducts is null, so onCreate leaves the set as it is.
        fragment.checkedTaken = true;
        return fragment;
    }

    public static RelationProductFragment newInstance(int type, ArrayList<RelationProductBean> checkProducts) {
        return newInstance(type, null, checkProducts);
    }

    /**
     * The products checked on this page.
     */
    public HashSet<RelationProductBean> getCheckProduct() {
        // Returns the set itself rather than a copy; the host reads it to count and collect
        // checked products across all pages.
        return checked;
    }

    /**
     * Unchecks the product on this page (it was unchecked on another page).
     */
    public void remove(RelationProductBean bean) {
        // Refreshes only when the product was checked on this page and the grid already exists,
        // that is, after initView.
        if (checked.remove(bean) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0 when the argument is missing.
            type = args.getInt(ARG_TYPE);
            ArrayList<RelationProductBean> given = args.getParcelableArrayList(ARG_PRODUCTS);
            if (given != null) {
                products.addAll(given);
            }
            ArrayList<RelationProductBean> c = args.getParcelableArrayList(ARG_CHECKED);
            // A page rebuilt by the system takes its checked products from the arguments.
            if (c != null && !checkedTaken) {
                checked.addAll(c);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_screensb_relation_product, container, false);
    }

    @Override
    protected void initView() {
        recyclerView = (BBGZRecyclerView) findViewById(R.id.rv_relation_product);
        tvEmpty = (TextView) findViewById(R.id.tv_relation_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The order mode fetches nothing; it shows the products it was given, or the empty text
        // when none were passed.
        if (type == RelationProductActivity.ORDER_PRODUCT) {
            showEmpty();
        } else {
            currentPage = 1;
            // true makes the first response replace the list instead of adding to it.
            getData(true);
        }
    }

    @Override
    protected void setListener() {
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    // Cleared before the request, so repeated scroll-end events wait until this
                    // request has finished.
                    canLoadMore = false;
                    getData(false);
                }
            }
        });
    }

    private UrlParamsBean getUrl() {
        // currentPage was already advanced after the last response, so this is the page still to
        // be fetched.
        String page = String.valueOf(currentPage);
        if (type == RelationProductActivity.MY_SHOUCANG) {
            return NI.My_Love_Get_love(page);
        } else if (type == RelationProductActivity.MY_LIULAN) {
            return NI.Show_Action_Get_History_product(page);
        }
        // Any mode other than favourites or browsing history asks for finished orders, 8 per page;
        // onSuccess reads their goods.
        Map<String, String> p = new HashMap<>();
        p.put("page", page);
        p.put("size", "8");
        p.put("order_status", "finish");
        return new UrlParamsBean(NI.My_Order_Get_order_v2, p);
    }

    private void getData(final boolean isFirst) {
        NetRequest.getInstance().get(getActivity(), getUrl(), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // A response without a data object leaves the list and the paging untouched.
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                // The list is cleared only when the first page arrives, so the old grid stays
                // visible while it loads.
                if (isFirst) {
                    products.clear();
                }
                if (data.has("list") && data.get("list").isJsonArray()) {
                    JsonArray list = data.getAsJsonArray("list");
                    for (JsonElement e : list) {
                        if (!e.isJsonObject()) {
                            continue;
                        }
                        JsonObject o = e.getAsJsonObject();
                        if (type == RelationProductActivity.MY_MAIGUO) {
                            // An order row: its goods are the bought products.
                            if (o.has("goods_list") && o.get("goods_list").isJsonArray()) {
                                for (JsonElement g : o.getAsJsonArray("goods_list")) {
                                    if (g.isJsonObject()) {
                                        addProduct(g.getAsJsonObject());
                                    }
                                }
                            }
                        } else {
                            addProduct(o);
                        }
                    }
                }
                // A missing or non-numeric page or total_page throws here; the catch keeps the
                // previous values, and paging continues from them.
                try {
                    currentPage = data.get("page").getAsInt();
                    totalPage = data.get("total_page").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, page 2 of 3 sets currentPage to 3 and allows one more load, while
                // page 3 of 3 stops loading.
                if (currentPage < totalPage) {
                    currentPage++;
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoading();
                // Updates the empty text from the current product list once the request ends.
                showEmpty();
            }

            @Override
            public void onMyfailure(String error) {
                super.onMyfailure(error);
                // currentPage advances only after a success, so the next scroll end asks for the
                // failed page again; for example, a failed page 3 of 3 gives 3 <= 3, which is
                // true.
                canLoadMore = currentPage <= totalPage;
            }
        });
    }

    private void addProduct(JsonObject o) {
        String productId = getString(o, "product_id");
        // Entries without a usable product_id are dropped.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        RelationProductBean bean = new RelationProductBean();
        bean.product_id = productId;
        // Null when image_url is missing or is not a plain value.
        bean.url = getString(o, "image_url");
        // A product bought twice shows once.
        if (!products.contains(bean)) {
            products.add(bean);
        }
    }

    private static String getString(JsonObject o, String key) {
        // A number comes back as its text, so 123 becomes "123"; objects, arrays and JSON null
        // give null.
        if (o.has(key) && o.get(key).isJsonPrimitive()) {
            return o.get(key).getAsString();
        }
        return null;
    }

    private void showEmpty() {
        // The empty text is shown exactly when no product is listed.
        tvEmpty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {

        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screensb_relation_product, parent, false);
            // Three equal square cells, matching the three columns set in initView.
            int side = W_PX / 3;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = side;
            lp.height = side;
            v.setLayoutParams(lp);
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final RelationProductBean bean = products.get(position);
            // The image URL passes through ImageShowUtil.replace before it is loaded.
            GlideUtil.setHotBrandPic(getActivity(), holder.ivPic, ImageShowUtil.replace(bean.url));
            // Read at bind time; the click handler below acts on this value, and each accepted
            // click rebinds the grid so the value is refreshed.
            final boolean isChecked = checked.contains(bean);
            holder.tvCheck.setSelected(isChecked);
            holder.tvCheck.setText(isChecked ? "✓" : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the page sits in a RelationProductActivity; under any other activity
                    // this cast throws.
                    RelationProductActivity host = (RelationProductActivity) getActivity();
                    if (isChecked) {
                        // Unchecked everywhere, as the product may be checked on another page.
                        host.removeChecked(bean);
                        checked.remove(bean);
                    } else if (host.getSelectnum() >= AddProductAdapter.MAX_NUM) {
                        ToastAlone.show(null, "最多选择" + AddProductAdapter.MAX_NUM + "个商品");
                        return;
                    } else {
                        checked.add(bean);
                    }
                    // Rebinds every cell, so the next tap sees a freshly read isChecked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvCheck;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_product_pic);
            // Looked up once per holder and reused on every bind.
            tvCheck = (TextView) itemView.findViewById(R.id.tv_check);
        }
    }
}
