/*
 * Shows one tag's page: a header loaded once by getTagDetail, a follow toggle, and a two-column
 * grid whose rows depend on a three-button tab group and are paged by getList. actionStart packs
 * the ids, initView reads them, and initData fires the header request and the first page of posts.
 * A single items list holds the current tab's rows, and the adapter tells row kinds apart by
 * instanceof. currentTab, currentPage, totalPage and canLoadMore are shared paging state: each
 * request captures its tab, answers for a tab no longer shown are dropped, and canLoadMore gates
 * the scroll-end listener.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * A tag's page (tag_id, cb_tag_id, tag_name): the tag's picture, name and introduction
 * (NI.Get_Tag_Detail) with a follow button (NI.Mzone_Focus_Add_focus / Cancle_focus, type "2"),
 * then three tabs in two columns: the photo posts with the tag (NI.Mzone_Tag_Get_Show_By_tag),
 * its products (NI.Mzone_Tag_Get_Product_By_tag) and its brands (NI.Mzone_Tag_Get_Brand_By_tag).
 * Posts, products and brands open their own pages.
 */
public class TagDetailActivity extends BaseActivity {
    /**
     * Tab codes pick both the list request and the Gson row type; any checked id other than the
     * product or brand button counts as TAB_SHOW.
     */
    private static final int TAB_SHOW = 0;
    private static final int TAB_PRODUCT = 1;
    private static final int TAB_BRAND = 2;

    private TitleLayout titleLayout;
    private ImageView ivTagPic;
    private TextView tvTagName;
    private TextView tvTagDesc;
    private TextView tvFollow;
    private RadioGroup rgTabs;
    private BBGZRecyclerView recyclerView;
    private TextView tvEmpty;
    private ThisAdapter adapter;

    private String tag_id;
    private String cb_tag_id;
    private String tag_name;
    /**
     * "1" means followed; any other value, including null, shows the button as not followed.
     */
    private String is_focus;
    private int currentTab = TAB_SHOW;
    /**
     * Rows of the current tab only, as TwenSixProductBean, TagBrand or TagShow objects; cleared on
     * a tab change and on every first-page answer.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Page the next request asks for; after an answer with pages left it holds the server's page
     * plus one.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Gate for the scroll-end listener, cleared just before each next-page request so a burst of
     * scroll-end events sends one request.
     */
    private boolean canLoadMore = false;

    /**
     * The answer of NI.Get_Tag_Detail.
     */
    private static class TagDetail implements Serializable {
        String tag_name;
        String tag_image;
        String tag_desc;
        String is_focus;
    }

    /**
     * A photo post of the tag.
     */
    private static class TagShow implements Serializable {
        String id;
        String content;
        UserInfo user_info;
        /**
         * Only the first image is used, as the card picture.
         */
        ArrayList<TagShowImage> image_info;
    }

    private static class TagShowImage implements Serializable {
        String image_url;
    }

    /**
     * A brand of the tag.
     */
    private static class TagBrand implements Serializable {
        String brand_id;
        String brand_name;
        String brand_logo;
    }

    /**
     * The three extras are read back in initView under the same keys; any of them may be null.
     */
    public static void actionStart(Context context, String tag_id, String cb_tag_id, String tag_name) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("cb_tag_id", cb_tag_id);
        intent.putExtra("tag_name", tag_name);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_screensb_tag_detail;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        ivTagPic = (ImageView) fViewById(R.id.iv_tag_pic);
        tvTagName = (TextView) fViewById(R.id.tv_tag_name);
        tvTagDesc = (TextView) fViewById(R.id.tv_tag_desc);
        tvFollow = (TextView) fViewById(R.id.tv_follow);
        rgTabs = (RadioGroup) fViewById(R.id.rg_tabs);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.rv_list);
        tvEmpty = (TextView) fViewById(R.id.tv_empty);
        // Two columns; the card picture height is set per holder in onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        adapter = new ThisAdapter();
        recyclerView.setAdapter(adapter);

        tag_id = getIntent().getStringExtra("tag_id");
        cb_tag_id = getIntent().getStringExtra("cb_tag_id");
        tag_name = getIntent().getStringExtra("tag_name");
        // The title falls back to "" when no name was passed; a non-empty name from the detail
        // answer replaces it later.
        titleLayout.setTitleName(tag_name == null ? "" : tag_name);
        tvTagName.setText(tag_name);
        // The follow button stays hidden until the detail answer supplies is_focus, so it cannot
        // be tapped before the state is known.
        tvFollow.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        getTagDetail();
        currentPage = 1;
        // Loads the first page of the default posts tab alongside the header request.
        getList(true);
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Routes taps to the activity's onClick, where the login check and toggle live.
        tvFollow.setOnClickListener(this);
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tab_product) {
                    currentTab = TAB_PRODUCT;
                } else if (checkedId == R.id.rb_tab_brand) {
                    currentTab = TAB_BRAND;
                } else {
                    currentTab = TAB_SHOW;
                }
                // Clearing before the request removes the old tab's rows at once; an old-tab
                // answer still arriving is dropped by the tab check in getList.
                items.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                getList(true);
            }
        });
        recyclerView.setOnScrollEndListener(new BBGZRecyclerView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                if (canLoadMore) {
                    // Reset before sending, and set again only by an answer with pages left or by
                    // a failed next-page request.
                    canLoadMore = false;
                    getList(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == tvFollow) {
            // Without a logged-in user, the login screen opens and the follow state is left
            // untouched.
            if (UserInfoManage.getInstance().getUserInfo() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
            } else {
                // Toggles the state: when followed ("1"), this sends cancel; for any other value
                // it sends add.
                follow(!"1".equals(is_focus));
            }
        }
    }

    private void showFollow() {
        tvFollow.setVisibility(View.VISIBLE);
        // The label text and the selected state both come from is_focus alone.
        boolean followed = "1".equals(is_focus);
        tvFollow.setText(followed ? "已关注" : "+关注");
        tvFollow.setSelected(followed);
    }

    private void getTagDetail() {
        // The handler's onStart and onFinish are empty, so the header loads without the loading
        // dialog.
        NetRequest.getInstance().get(mActivity, NI.Get_Tag_Detail(tag_id, cb_tag_id), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // An answer without a data object leaves the header as initView set it, and the
                // follow button stays hidden.
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                TagDetail detail = new Gson().fromJson(jsonObject.get("data"), TagDetail.class);
                if (detail == null) {
                    return;
                }
                // The server's name replaces the intent's name only when it is non-empty.
                if (!TextUtils.isEmpty(detail.tag_name)) {
                    tag_name = detail.tag_name;
                    titleLayout.setTitleName(tag_name);
                    tvTagName.setText(tag_name);
                }
                tvTagDesc.setText(detail.tag_desc);
                tvTagDesc.setVisibility(TextUtils.isEmpty(detail.tag_desc) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(detail.tag_image)) {
                    ivTagPic.setVisibility(View.GONE);
                } else {
                    ivTagPic.setVisibility(View.VISIBLE);
                    GlideUtil.setHotBrandPic(mActivity, ivTagPic, ImageShowUtil.replace(detail.tag_image));
                }
                is_focus = detail.is_focus;
                showFollow();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void follow(final boolean add) {
        // The same type "2" goes with both add and cancel; only the request changes with the
        // direction.
        UrlParamsBean bean = add ? NI.Mzone_Focus_Add_focus(tag_id, "2") : NI.Mzone_Focus_Cancle_focus(tag_id, "2");
        NetRequest.getInstance().get(mActivity, bean, new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // Local state flips only on success; after a failed request the button keeps its
                // previous state.
                is_focus = add ? "1" : "0";
                showFollow();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void getList(final boolean isFirst) {
        // The tab is captured at send time so that the answer can be checked against currentTab
        // when it arrives.
        final int tab = currentTab;
        // The page is read now; currentPage changes only in onSuccess.
        String page = String.valueOf(currentPage);
        UrlParamsBean bean;
        if (tab == TAB_PRODUCT) {
            bean = NI.Mzone_Tag_Get_Product_By_tag(tag_id, page, cb_tag_id);
        } else if (tab == TAB_BRAND) {
            bean = NI.Mzone_Tag_Get_Brand_By_tag(tag_id, page, cb_tag_id);
        } else {
            bean = NI.Mzone_Tag_Get_Show_By_tag(tag_id, page, cb_tag_id);
        }
        NetRequest.getInstance().get(mActivity, bean, new RequestHandler(false) {
            // Set once onSuccess reaches its paging step; onFinish uses it to tell a failed
            // request from a handled one.
            private boolean parsed;

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // An answer for a tab that is no longer shown is dropped.
                if (tab != currentTab) {
                    return;
                }
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Returning here leaves parsed false, so a failed next-page request reopens paging
                // in onFinish.
                if (!jsonObject.has("data") || !jsonObject.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = jsonObject.getAsJsonObject("data");
                // A first-page answer replaces the rows, and a next-page answer appends to them.
                if (isFirst) {
                    items.clear();
                }
                try {
                    JsonElement list = data.get("list");
                    Type type;
                    // The row type follows the captured tab, matching the instanceof checks in the
                    // adapter.
                    if (tab == TAB_PRODUCT) {
                        type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                        }.getType();
                    } else if (tab == TAB_BRAND) {
                        type = new TypeToken<ArrayList<TagBrand>>() {
                        }.getType();
                    } else {
                        type = new TypeToken<ArrayList<TagShow>>() {
                        }.getType();
                    }
                    // This list named parsed lives only in the try block; the assignment after the
                    // block sets the handler's field.
                    ArrayList<?> parsed = new Gson().fromJson(list, type);
                    if (parsed != null) {
                        items.addAll(parsed);
                    }
                    // If page or total_page is missing, the exception is caught after the rows
                    // were already added, and currentPage and totalPage keep their previous
                    // values.
                    currentPage = data.get("page").getAsInt();
                    totalPage = data.get("total_page").getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parsed = true;
                // Page 1 of 3 gives currentPage 2 and canLoadMore true; page 3 of 3 gives
                // canLoadMore false.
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
                // Only a next-page request for the tab still shown reopens paging; currentPage is
                // unchanged, so the next scroll end asks for the same page again. A failed first
                // page does not.
                if (!parsed && !isFirst && tab == currentTab) {
                    canLoadMore = true;
                }
                // The empty label follows whatever items holds at the finish, including after a
                // failure or a dropped answer.
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisHolder> {
        @Override
        public ThisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_screensb_tag_card, parent, false);
            ViewGroup.LayoutParams lp = v.findViewById(R.id.iv_pic).getLayoutParams();
            // Each card's picture is W_PX / 2 tall.
            lp.height = W_PX / 2;
            return new ThisHolder(v);
        }

        @Override
        public void onBindViewHolder(ThisHolder holder, int position) {
            // Products and brands are checked by type; anything else is cast to TagShow.
            Object item = items.get(position);
            if (item instanceof TwenSixProductBean) {
                final TwenSixProductBean product = (TwenSixProductBean) item;
                GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(product.image_url_400));
                holder.tvTitle.setText(product.name);
                // An empty price shows nothing; otherwise the yuan sign is prefixed.
                holder.tvSub.setText(TextUtils.isEmpty(product.store_price) ? "" : "￥" + product.store_price);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, CommodityActivity.class).putExtra("product_id", product.product_id));
                    }
                });
            } else if (item instanceof TagBrand) {
                final TagBrand brand = (TagBrand) item;
                GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(brand.brand_logo));
                holder.tvTitle.setText(brand.brand_name);
                holder.tvSub.setText("");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonGoodsOneScreeningListActivity.start(mActivity, brand.brand_id, brand.brand_name);
                    }
                });
            } else {
                final TagShow show = (TagShow) item;
                // The card uses the post's first picture, or null when it has none.
                String pic = show.image_info != null && show.image_info.size() > 0 ? show.image_info.get(0).image_url : null;
                GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(pic));
                String text = "";
                if (!TextUtils.isEmpty(show.content)) {
                    try {
                        // Post text comes URL-encoded; a malformed escape throws, and the raw text
                        // is shown instead.
                        text = URLDecoder.decode(show.content, "UTF-8");
                    } catch (Exception e) {
                        text = show.content;
                    }
                }
                holder.tvTitle.setText(text);
                // The subtitle is the author's nickname, or blank when user_info is missing.
                holder.tvSub.setText(show.user_info == null ? "" : show.user_info.nick_name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPhotoDetailActivityNew.actionStart(mActivity, show.id);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ThisHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvSub;

        ThisHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
        }
    }
}
