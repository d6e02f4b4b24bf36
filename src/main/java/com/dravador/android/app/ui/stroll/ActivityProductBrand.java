package com.dravador.android.app.ui.stroll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.enum_.PriceOrSaleSort;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The brand of a product page ("see all" of its brand recommendation): the brand's logo, name and
 * introduction, then the brand's other products (NI.SearchProductBrand with the brand id, leaving
 * out the product the user came from), 10 a page in two columns. A product opens its page.
 */
public class ActivityProductBrand extends BaseActivity {
    private TitleLayout titleLayout;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvEmpty;
    private BBGZRecyclerView recyclerView;
    private ThisAdapter adapter;
    private final ArrayList<TwenSixProductBean> products = new ArrayList<>();
    private String brand_id;
    private String product_id;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    public static void actionStart(Context context, String logoUrl, String content, String id, String name, String product_id) {
        Intent intent = new Intent(context, ActivityProductBrand.class);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_product_brand;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        ivLogo = (ImageView) fViewById(R.id.iv_brand_logo);
        tvName = (TextView) fViewById(R.id.tv_brand_name);
        tvContent = (TextView) fViewById(R.id.tv_brand_content);
        tvEmpty = (TextView) fViewById(R.id.tv_empty);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        brand_id = intent.getStringExtra("id");
        product_id = intent.getStringExtra("product_id");
        String name = intent.getStringExtra("name");
        String content = intent.getStringExtra("content");
        titleLayout.setTitleName(TextUtils.isEmpty(name) ? "品牌" : name);
        tvName.setText(name);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        GlideUtil.setHotBrandPic(mActivity, ivLogo, ImageShowUtil.replace(intent.getStringExtra("logoUrl")));
    }

    @Override
    protected void initData() {
        currentPage = 1;
        getData(true);
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    canLoadMore = false;
                    getData(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void getData(final boolean isFirst) {
        NetRequest.getInstance().get(mActivity, NI.SearchProductBrand("", "", "", brand_id, "", "", "", "", "",
                PriceOrSaleSort.DEFAULT, String.valueOf(currentPage), product_id), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (isFirst) {
                    products.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                    }.getType();
                    ArrayList<TwenSixProductBean> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        products.addAll(list);
                    }
                    currentPage = data.get("page").getAsInt();
                    totalPage = data.get("total_page").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
                tvEmpty.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {
        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_product, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            lp.height = W_PX / 2;
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final TwenSixProductBean product = products.get(position);
            GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(product.image_url_400));
            holder.tvName.setText(product.name);
            holder.tvPrice.setText(TextUtils.isEmpty(product.store_price) ? "" : "￥" + product.store_price);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", product.product_id));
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
        TextView tvName;
        TextView tvPrice;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
