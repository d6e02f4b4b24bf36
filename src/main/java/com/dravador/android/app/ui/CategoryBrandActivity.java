/*
 * Shows a two-pane browser of product categories and brands, switched by the category and brand
 * text buttons. initData sets up both lists and requests the top-level category tabs and the brand
 * index used by the brand dialog. Selecting a category tab loads that category's second level into
 * the expandable list. Opening the brand pane the first time loads the grouped brand list into a
 * three-column staggered grid. The grid and the brand tab strip are kept in step by two tables
 * built in getBrandList: brandPos maps a tab to its header row and tabPos maps every row back to a
 * tab. Tapping a category or brand opens a screening list screen for it.
 */
package com.dravador.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.AcBrandBean;
import com.dravador.android.app.bean.AcBrandOutBean;
import com.dravador.android.app.bean.BrandAdapterBean;
import com.dravador.android.app.bean.BrandBeanTuofeng;
import com.dravador.android.app.bean.CategoryBrandBeanN;
import com.dravador.android.app.bean.NavLevel2Bean;
import com.dravador.android.app.bean.NewCategoryBean;
import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.view.BrandDialog;
import com.dravador.android.app.view.LvItemSearchLevel2;
import com.dravador.android.app.view.OnlyTabView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryBrandActivity extends BaseActivity {


    private TextView tvCategory;
    private TextView tvBrand;
    private RelativeLayout rl_right_lay;
    private ImageView imavBack;
    private TabLayout categoryTab;
    /**
     * Top-level categories in tab order; the tab listener indexes this list by tab position, so it
     * must be replaced before its tabs are added.
     */
    private ArrayList<NewCategoryBean> categoryTabdata;
    private NewCategoryBean checkedCategory;
    private ExpandableListView categoryExpandableListView;
    /**
     * Adapter for the second and third category levels, filled by levelTwoSetData.
     */
    private ExpandableAdapter level2AdapterTwo;
    /**
     * View types for BrandQuickAdapter: 1 is a category header spanning the whole row, 2 is a
     * single brand cell.
     */
    private final int SECONDLEVEL = 1;
    private final int THIRDLEVEL = 2;
    private RecyclerView brandRecyclerView;
    private BrandDialog brandDialog;
    /**
     * Flattened brand grid rows, each header followed by its brands, shared by reference with
     * brandQuickAdapter; it stays empty until the brand pane is first opened, and that emptiness
     * is what triggers the load.
     */
    private ArrayList<BrandAdapterBean> datas;
    private BrandQuickAdapter brandQuickAdapter;
    private OnlyTabView brandTab;
    /**
     * Adapter position of each named header, indexed by tab in brandTab; rebuilt on every
     * successful brand list load.
     */
    private ArrayList<Integer> brandPos;
    private RelativeLayout activity_layout;
    private RelativeLayout brandLay;
    private RelativeLayout categoryLay;
    private TextView tvShowBrandMore;
    /**
     * Maps every adapter position in datas to the index of the tab whose section contains it, read
     * while the grid scrolls.
     */
    private SparseArray<Integer> tabPos;

    public static void start(Context context) {

        Intent starter = new Intent(context, CategoryBrandActivity.class);
        context.startActivity(starter);
    }


    @Override
    public int getContentViewId() {
        return R.layout.ac_category_brand_lay;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {

        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        rl_right_lay = (RelativeLayout) findViewById(R.id.rl_right_lay);
        tvShowBrandMore = (TextView) findViewById(R.id.sadasd);
        brandLay = (RelativeLayout) findViewById(R.id.brand_lay);
        categoryLay = (RelativeLayout) findViewById(R.id.category_lay);

        categoryTab = (TabLayout) findViewById(R.id.tabLayout);
        categoryExpandableListView = (ExpandableListView) findViewById(R.id.elt_category_lay);
        imavBack = (ImageView) findViewById(R.id.imavBack);
        // The dialog is sized from the screen width W_PX and is only filled later, by
        // getBrandData.
        brandDialog = new BrandDialog(mActivity, W_PX);

        brandRecyclerView = (RecyclerView) findViewById(R.id.elt_brand_lay);
        brandTab = (OnlyTabView) findViewById(R.id.brand_tabLayout);
        activity_layout = (RelativeLayout) fViewById(R.id.activity_layout);

    }


    @Override
    protected void initData() {


        datas = new ArrayList<>();
        brandQuickAdapter = new BrandQuickAdapter(mActivity, datas);
        // Three columns for brand cells; header rows opt out through setFullspan in
        // BrandQuickAdapter.convert.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        brandRecyclerView.setLayoutManager(layoutManager);
        brandRecyclerView.setAdapter(brandQuickAdapter);


        categoryTabdata = new ArrayList<>();
        tvCategory.setSelected(true);
        tvBrand.setSelected(false);

        level2AdapterTwo = new ExpandableAdapter(mActivity);
        categoryExpandableListView.setAdapter(level2AdapterTwo);
        // Both requests run together; the brand grid itself is not requested here but waits for
        // the brand pane to be opened.
        getCategoryTopData();
        getBrandData();
    }

    /**
     * Fetches the alphabetical brand index for the dialog, flattening every group into one list
     * and recording where each group begins.
     */
    private void getBrandData() {
        NetRequest.getInstance().get(mActivity, NI.Brand_Get_Brand_list(), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Only an object-valued data field is handled; any other shape leaves the dialog
                // empty and the more-brands button hidden.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                    if (!data.has("brand_list") || !data.get("brand_list").isJsonArray()) {
                        return;
                    }
                    Type proType = new TypeToken<ArrayList<CategoryBrandBeanN>>() {
                    }.getType();
                    ArrayList<CategoryBrandBeanN> sbd = gson.fromJson(data.get("brand_list"), proType);
                    // Running row count of the flattened list, which becomes the start position of
                    // the next group.
                    int x = 0;
                    ArrayList<Integer> mListSectionPos = new ArrayList<>();

                    ArrayList<AcBrandOutBean> searchBrandData = new ArrayList<>();
                    if (sbd != null && sbd.size() > 0) {
                        for (int i = 0; i < sbd.size(); i++) {
                            CategoryBrandBeanN sbb = sbd.get(i);
                            if (sbb.list != null && sbb.list.size() > 0) {
                                // The first brand of each group carries the group name as its
                                // index label and the last is flagged isLongLine, marking section
                                // boundaries inside the flat list.
                                sbb.list.get(0).indexName = sbb.name;
                                sbb.list.get(sbb.list.size() - 1).isLongLine = true;
                                for (AcBrandBean sbbb : sbb.list) {
                                    AcBrandOutBean sbob = new AcBrandOutBean();
                                    sbob.acBrandBean = sbbb;
                                    searchBrandData.add(sbob);
                                }
                                // Section starts: groups of 3 and 2 brands give x = 0 then 3, so
                                // mListSectionPos is [0, 3] over five rows; groups with no brands
                                // add neither rows nor a start.
                                mListSectionPos.add(x);
                                x += sbb.list.size();
                            }


                        }
                        // The more-brands button becomes visible only when at least one non-empty
                        // group arrived.
                        if (mListSectionPos.size() > 0 && searchBrandData.size() > 0) {
                            tvShowBrandMore.setVisibility(View.VISIBLE);
                            brandDialog.setData(searchBrandData, mListSectionPos);
                        }
                    }


                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests the grouped brand grid, first through the CDN form of the URL; a failure there
     * retries once with isUseCdn false, and a failure on that second call stops, since the retry
     * only happens while isUseCdn is true.
     */
    private void getBrandList(final boolean isUseCdn) {
        NetRequest.getInstance().getNoParam(mActivity, NI.getBrandList(isUseCdn), new RequestHandler(false) {
            @Override
            public void onFailure(String responseBody, Throwable error) {
                super.onFailure(responseBody, error);
                if (isUseCdn) {
                    getBrandList(false);
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Both blocks are optional; each is parsed only when present with the expected
                // JSON type, otherwise it stays null and is skipped below.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                    BrandBeanTuofeng recommend = null;
                    ArrayList<BrandBeanTuofeng> brandBeanTuofengs = null;
                    if (data.has("recommendBrand") && data.get("recommendBrand").isJsonObject()) {
                        recommend = gson.fromJson(data.get("recommendBrand"), BrandBeanTuofeng.class);
                    }
                    if (data.has("categroyBrand") && data.get("categroyBrand").isJsonArray()) {
                        Type proType = new TypeToken<ArrayList<BrandBeanTuofeng>>() {
                        }.getType();
                        brandBeanTuofengs = gson.fromJson(data.get("categroyBrand"), proType);
                    }


                    // The recommended block goes first: one header row followed by one row per
                    // brand, and only when it has brands.
                    if (recommend != null && recommend.brandList != null && recommend.brandList.size() > 0) {
                        BrandAdapterBean brandAdapterBean = new BrandAdapterBean();
                        brandAdapterBean.top = recommend;
                        datas.add(brandAdapterBean);
                        for (BrandBeanTuofeng bbtf : recommend.brandList) {
                            BrandAdapterBean bab = new BrandAdapterBean();
                            bab.item = bbtf;
                            datas.add(bab);
                        }
                    }

                    // Each category group then adds its header and brand rows in server order;
                    // null groups and groups without brands are left out entirely.
                    if (brandBeanTuofengs != null && brandBeanTuofengs.size() > 0) {

                        for (BrandBeanTuofeng bbt : brandBeanTuofengs) {
                            if (bbt != null && bbt.brandList != null && bbt.brandList.size() > 0) {
                                BrandAdapterBean brandAdapterBean = new BrandAdapterBean();
                                brandAdapterBean.top = bbt;
                                datas.add(brandAdapterBean);
                                for (BrandBeanTuofeng bbtf : bbt.brandList) {
                                    BrandAdapterBean bab = new BrandAdapterBean();
                                    bab.item = bbtf;
                                    datas.add(bab);
                                }
                            }
                        }
                    }


                    // Notified before the tab tables are built, so the grid shows even if tab
                    // building finds no named headers.
                    brandQuickAdapter.notifyDataSetChanged();
                    ArrayList<String> s = new ArrayList<>();
                    // The tables are rebuilt from scratch here; datas itself is appended to, which
                    // stays consistent because this request is only made while datas is empty.
                    brandPos = new ArrayList<>();
                    tabPos = new SparseArray<>();
                    if (datas.size() > 0) {
                        brandTab.setVisibility(View.VISIBLE);
                        // i tracks the adapter position and j the tab index. For rows [H(A), b, b,
                        // H(B), b] with both names set, brandPos is [0, 3] and tabPos is {0:0,
                        // 1:0, 2:0, 3:1, 4:1}. A header with an empty categoryName gets no tab,
                        // and its rows map to the previous tab, or to tab 0 when none precedes.
                        int i = -1;
                        int j = -1;
                        for (BrandAdapterBean bab : datas) {
                            if (bab.top != null) {
                                int pos = datas.indexOf(bab);
                                String name = bab.top.categoryName;
                                if (!TextUtils.isEmpty(name)) {
                                    s.add(name);
                                    brandPos.add(pos);
                                    j++;
                                }
                            }


                            i += 1;
                            int k = j;
                            if (k < 0) {
                                k = 0;
                            }
                            tabPos.put(i, k);

                        }
                    }
                    // Tabs are added even when s is empty, in which case the strip gets none.
                    brandTab.addTabs(s);
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches the top-level categories and adds one tab per entry; loading a category's content is
     * left to the tab selection listener set in setListener.
     */
    private void getCategoryTopData() {
        NetRequest.getInstance().get(mActivity, NI.Category_Get_category_index(), new RequestHandler() {
            @Override
            public void onStart() {

                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<NewCategoryBean>>() {
                    }.getType();
                    // The parsed list replaces categoryTabdata before tabs are added, so tab
                    // positions and list indexes match.
                    categoryTabdata = new Gson().fromJson(jsonObject.get("data"), type);
                    if (categoryTabdata != null && categoryTabdata.size() > 0) {
                        for (NewCategoryBean nb : categoryTabdata) {
                            categoryTab.addTab(categoryTab.newTab().setText(nb.nav_name));
                        }
                    }

                }


            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Loads the second-level categories of one top-level category; on a non-empty result it shows
     * the activity banner and rebinds the expandable list, while an empty or non-array result
     * leaves the previous content in place.
     */
    private void getCategoryListData(String category_id) {
        NetRequest.getInstance().get(mActivity, NI.Category_Get_category_list(category_id), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<NavLevel2Bean>>() {
                    }.getType();
                    ArrayList<NavLevel2Bean> dd = new Gson().fromJson(jsonObject.get("data"), type);
                    if (dd != null && dd.size() > 0) {
                        setActivityData("1", true);
                        // The level-1 position passed on is always 1 here, whichever tab was
                        // chosen.
                        levelTwoSetData(1, dd);
                    }

                }

            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Shows a promotional banner from the activity JSON cached in shared preferences under
     * "bbgz"/"activity". The loop leaves the last entry of the list in item.
     */
    private void setActivityData(String type, boolean isVisible) {
        String json = SPManagement.getSPUtilInstance("bbgz").getString("activity", "");
        ArrayList<ActivityBean> activityBeen = ParseUtils.INSTANCE.getActivityBean(json);

        ActivityBean item = null;
        if (activityBeen != null && activityBeen.size() > 0) {
            for (int i = 0; i < activityBeen.size(); i++) {
                item = activityBeen.get(i);
            }
        }
        // The stored end time is in seconds and is scaled to milliseconds before comparing, so a
        // stored 1000 becomes 1000000 ms.
        long time = System.currentTimeMillis();
        long endTime = -1;
        // When the list is empty or the value is not a number, the exception is swallowed and
        // endTime stays -1, so the check below skips the banner.
        try {
            endTime = Long.parseLong(item.getAd_end_time());
        } catch (Exception e) {

        }

        if (item != null && time < endTime * 1000) {
            // The banner spans the screen width at one third of it in height; W_PX 1080 gives 360
            // px.
            activity_layout.getLayoutParams().width = W_PX;
            activity_layout.getLayoutParams().height = W_PX * 1 / 3;
            ImageView im = (ImageView) activity_layout.findViewById(R.id.activity_im);
            ImageView im_close = (ImageView) activity_layout.findViewById(R.id.activity_close);
            im.setVisibility(View.VISIBLE);
            // The close button is only made visible when isVisible is set, though its listener is
            // attached either way; closing hides the whole banner layout.
            if (isVisible) {
                im_close.setVisibility(View.VISIBLE);
            }

            im_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity_layout.setVisibility(View.GONE);
                }
            });
            GlideUtil.setHotBrandPic(this, im, item.getAd_pic_400());
            final ActivityBean finalItem = item;
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralRulesUtils.click(CategoryBrandActivity.this, finalItem);
                }
            });
        }
    }

    /**
     * Binds the second-level list, consumes group clicks so groups cannot collapse, and expands
     * every group.
     */
    private void levelTwoSetData(int level1Pos, ArrayList<NavLevel2Bean> datas) {
        level2AdapterTwo.setDatas(level1Pos, datas);

        categoryExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click handled, which stops the list from toggling the
                // group; the group row's own click listener still opens the category.
                return true;
            }
        });


        // Expansion is applied after setDatas so that every new group index exists in the adapter.
        for (int i = 0; i < datas.size(); i++) {
            categoryExpandableListView.expandGroup(i);
        }
        level2AdapterTwo.notifyDataSetChanged();

    }


    @Override
    protected void setListener() {
        brandTab.setOnTabSelectListener(new OnlyTabView.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both tables are bounds-checked before scrolling, because taps can arrive before
                // the brand list has loaded or for tabs beyond the loaded rows; the header is
                // scrolled to the top with offset 0.
                if (brandPos.size() > position && datas.size() > brandPos.get(position)) {
                    ((StaggeredGridLayoutManager) brandRecyclerView.getLayoutManager()).scrollToPositionWithOffset(brandPos.get(position), 0);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        imavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(mActivity, SingleSearchActivity.class));

            }
        });
        categoryTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (categoryTabdata.size() > tab.getPosition()) {
                    checkedCategory = categoryTabdata.get(tab.getPosition());
                    getCategoryListData(checkedCategory.category_id);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The brand pane is loaded only once, on the first open while datas is still empty.
        tvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCategory.setSelected(false);
                tvBrand.setSelected(true);
                categoryLay.setVisibility(View.INVISIBLE);
                brandLay.setVisibility(View.VISIBLE);
                if (datas == null || datas.size() < 1) {
                    getBrandList(true);
                }

            }
        });
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBrand.setSelected(false);
                tvCategory.setSelected(true);
                brandLay.setVisibility(View.INVISIBLE);
                categoryLay.setVisibility(View.VISIBLE);

            }
        });
        tvShowBrandMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandDialog.show();
            }
        });
        brandRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Staggered grids report the first visible position per column; the first column's
                // value decides the tab, and 0 is used when none is reported.
                int[] pos = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                int p;
                if (pos != null && pos.length > 0) {
                    p = pos[0];
                } else {
                    p = 0;
                }
                // -2 is the default for positions missing from tabPos; the strip only moves when
                // the mapped tab is non-negative and below the tab count.
                if (tabPos != null && -2 != tabPos.get(p, -2) && tabPos.get(p, -2) > -1 && brandTab.getTabs() != null && brandTab.getTabs().size() > tabPos.get(p, -2)) {
                    brandTab.scrollToPos(tabPos.get(p, -2));
                }
            }
        });
    }

    /**
     * Holds the custom row view so recycled convertViews can be rebound without recreating it.
     */
    private static class ViewHolder {
        LvItemSearchLevel2 lvItemSearchLevel2;
    }

    /**
     * Groups are second-level categories; each child row holds up to three third-level categories
     * drawn by LvItemSearchLevel2.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<NavLevel2Bean> datas;
        private int level1Pos;

        public ExpandableAdapter(Context context) {
            this.context = context;
            this.datas = new ArrayList<>();
        }

        /**
         * Replaces the list reference without notifying; levelTwoSetData calls
         * notifyDataSetChanged after expanding the groups.
         */
        public void setDatas(int level1Pos, ArrayList<NavLevel2Bean> datas) {
            this.level1Pos = level1Pos;
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            return datas != null && datas.size() != 0 ? datas.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child rows are the number of third-level categories divided by three, rounded up: 7
            // gives 2 + 1 = 3 rows and 6 gives 2; a missing or empty child list gives 0.
            return datas != null && datas.size() != 0 && datas.get(groupPosition).child_category != null && datas.get(groupPosition).child_category.size() != 0 ? (datas.get(groupPosition).child_category.size() % 3 == 0 ? datas.get(groupPosition).child_category.size() / 3 : datas.get(groupPosition).child_category.size() / 3 + 1) : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_category_second_lay, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
            TextView name = (TextView) convertView.findViewById(R.id.tv_category_name);
            RelativeLayout.LayoutParams lpp = (RelativeLayout.LayoutParams) name.getLayoutParams();
            // Sizes are scaled from a 750-wide design to the screen width: with W_PX 1080 the top
            // margin is 58 × 1080 / 750 = 83 px after integer division.
            lpp.setMargins(0, (W_PX * 58) / 750, 0, 0);
            final NavLevel2Bean bean = datas.get(groupPosition);

            name.setText(bean.category_name);
            String url = bean.category_pic_link;
            String urll = "";
            // The picture URL is rewritten by ImageShowUtil.replace only when present; otherwise
            // an empty string goes to Glide, which shows the grey error colour.
            if (!TextUtils.isEmpty(url)) {
                urll = ImageShowUtil.replace(url);
            }
            // Picture height is 220 × W_PX / 750, so 316 px at a width of 1080.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (W_PX * 220) / 750);
            iv.setLayoutParams(lp);
            if (groupPosition != 0) {
                RelativeLayout.LayoutParams llllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llllp.setMargins(0, MeasureUtil.dip2px(15), 0, 0);
            }

            Glide.with(context).load(urll).crossFade()
                    .placeholder(R.color.product_grey_bg).error(R.color.product_grey_bg).into(iv);

            // Tapping the group row opens the screening list for this second-level category.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonGoodsTwoScreeningListActivity.start(mActivity, bean.category_id, bean.category_name);
                }
            });
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                viewHolder.lvItemSearchLevel2 = new LvItemSearchLevel2(mActivity);
                convertView = viewHolder.lvItemSearchLevel2;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The row view gets the whole child list plus the row index, and its click callback
            // reports level2Pos as an index into that full list.
            viewHolder.lvItemSearchLevel2.setShowDataTwo(datas.get(groupPosition).child_category, level1Pos, childPosition);
            // The listener is reset on every bind so that a recycled row uses the current
            // groupPosition and not the one it was created for.
            viewHolder.lvItemSearchLevel2.setItemClick(new LvItemSearchLevel2.ItemClick() {
                @Override
                public void onClick(int level1Pos, int level2Pos) {
                    final String _id = datas.get(groupPosition).child_category.get(level2Pos).category_id;
                    final String _name = datas.get(groupPosition).child_category.get(level2Pos).category_name;
                    CommonGoodsTwoScreeningListActivity.start(context, _id, _name);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled inside LvItemSearchLevel2 through the item
            // click callback.
            return false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds the flattened datas list to the grid: header rows use second_brand_item and span the
     * row, while brand rows use item_brand_lay, one of three per row.
     */
    private class BrandQuickAdapter extends BaseQuickAdapter<BrandAdapterBean> {

        public BrandQuickAdapter(Context context, List<BrandAdapterBean> data) {
            super(context, R.layout.item_brand_lay, data);

        }


        /**
         * View type SECONDLEVEL is a category header and THIRDLEVEL a brand cell. This must agree
         * with onCreateDefViewHolder and convert.
         */
        @Override
        protected int getDefItemViewType(int position) {
            BrandAdapterBean brandAdapterBean = mData.get(position);
            if (brandAdapterBean.top != null) {
                return SECONDLEVEL;
            } else {
                return THIRDLEVEL;
            }
        }

        /**
         * The span flag is set on every bind, because a recycled holder keeps the layout params of
         * its previous row.
         */
        @Override
        protected void convert(BaseViewHolder helper, final BrandAdapterBean item) {
            if (helper.getItemViewType() == SECONDLEVEL) {
                convertSecond(helper, item);
                setFullspan(helper, true);
            } else {
                setFullspan(helper, false);
                convertBrand(helper, item);
            }
        }

        /**
         * Only items laid out by a StaggeredGridLayoutManager carry the full-span flag; any other
         * params are left alone.
         */
        private void setFullspan(BaseViewHolder helper, boolean isFull) {
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                        helper.itemView.getLayoutParams();

                params.setFullSpan(isFull);
            }
        }

        /**
         * Brand rows always have item set and top null, because getDefItemViewType picks
         * THIRDLEVEL exactly when top is null.
         */
        private void convertBrand(BaseViewHolder helper, final BrandAdapterBean item) {
            GlideUtil.setHotBrandPic(mActivity, (ImageView) helper.getView(R.id.iv_pic), item.item.brandLogo);
            helper.setText(R.id.tv_name, item.item.brandName);
            helper.setOnClickListener(R.id.rl_lay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonGoodsOneScreeningListActivity.start(mActivity, item.item.brandId, item.item.brandName);
                }
            });
        }

        /**
         * A header without categoryName falls back to posName and posNamet for its two lines; such
         * headers also get no tab in getBrandList.
         */
        private void convertSecond(BaseViewHolder helper, final BrandAdapterBean item) {
            if (!TextUtils.isEmpty(item.top.categoryName)) {
                helper.setText(R.id.tv_one, item.top.categoryName);
                helper.setText(R.id.tv_two, item.top.categoryNameT);
            } else {
                helper.setText(R.id.tv_one, item.top.posName);
                helper.setText(R.id.tv_two, item.top.posNamet);
            }

        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            // Headers inflate their own layout, while brand cells use the default layout given to
            // the constructor.
            if (viewType == SECONDLEVEL) {
                baseViewHolder = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.second_brand_item, parent));
            } else {
                baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

                RelativeLayout.LayoutParams rlBookingLayoutParams = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.rl_lay).getLayoutParams();
                // brand cells: three per row across the screen width
                if (rlBookingLayoutParams != null) {
                    // Cell height matches the column width less one divider: with W_PX 1080 and 1
                    // dp as 3 px, (1080 − 3) / 3 = 359 px.
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(1f)) / 3;
                }
            }
            return baseViewHolder;
        }
    }
}
