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
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * All photo posts about a product (the "see all" of a product page's posts; "total" is their
 * count, shown in the title). NI.getSunPicData, 8 a page, in two columns: first picture, text
 * and author. A post opens its detail page.
 */
public class ActivitySunPic extends BaseActivity {
    private TitleLayout titleLayout;
    private BBGZRecyclerView recyclerView;
    private TextView tvEmpty;
    private ThisAdapter adapter;
    private final ArrayList<SunPic> shows = new ArrayList<>();
    private String product_id;
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean canLoadMore = false;

    /**
     * A post of the answer's data.list.
     */
    private static class SunPic implements Serializable {
        String id;
        String content;
        UserInfo user_info;
        ArrayList<SunImage> image_info;
    }

    private static class SunImage implements Serializable {
        String image_url;
    }

    public static void actionStart(Context context, String product_id, String total) {
        Intent intent = new Intent(context, ActivitySunPic.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_sun_pic;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_list);
        tvEmpty = (TextView) fViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);
        product_id = getIntent().getStringExtra("product_id");
        String total = getIntent().getStringExtra("total");
        titleLayout.setTitleName(TextUtils.isEmpty(total) ? "晒图" : "晒图(" + total + ")");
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
        NetRequest.getInstance().get(mActivity, NI.getSunPicData(String.valueOf(currentPage), product_id), new RequestHandler(false) {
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
                    shows.clear();
                }
                try {
                    Type type = new TypeToken<ArrayList<SunPic>>() {
                    }.getType();
                    ArrayList<SunPic> list = new Gson().fromJson(data.get("list"), type);
                    if (list != null) {
                        shows.addAll(list);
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
                tvEmpty.setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {
        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_sun_pic, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            lp.height = W_PX / 2;
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            final SunPic show = shows.get(position);
            String pic = show.image_info != null && show.image_info.size() > 0 ? show.image_info.get(0).image_url : null;
            GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(pic));
            String text = "";
            if (!TextUtils.isEmpty(show.content)) {
                try {
                    text = URLDecoder.decode(show.content, "UTF-8");
                } catch (Exception e) {
                    text = show.content;
                }
            }
            holder.tvContent.setText(text);
            if (show.user_info != null) {
                GlideUtil.setPersonHead(mActivity, holder.ivAvatar, ImageShowUtil.replace(show.user_info.avatar));
                holder.tvNick.setText(show.user_info.nick_name);
            } else {
                holder.ivAvatar.setImageDrawable(null);
                holder.tvNick.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPhotoDetailActivityNew.actionStart(mActivity, show.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shows.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvContent;
        ImageView ivAvatar;
        TextView tvNick;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick_name);
        }
    }
}
