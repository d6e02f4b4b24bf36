/*
 * Shows a detail page for one tag id: a header with the tag's name, description and follow button;
 * a row with two tabs for show-photo posts and products; then a two-column staggered grid of the
 * active tab's items, paged from the server. getData loads the header and picks the first tab.
 * getSunData or getProductData then rebuild or extend showBean, which the adapter shares as its
 * data. Category chips and a sort popup set labelId and sortId, reset paging and reload. The tab
 * row exists twice, once as list row 1 and once as the pinned label_layout, and setLabel keeps
 * both copies in step. listRequestSeq makes replies to superseded reset requests drop out, so only
 * the newest reset fills the list.
 */
package com.dravador.android.app.ui.guangchang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseQuickAdapter;
import com.dravador.android.app.adapter.BaseViewHolder;
import com.dravador.android.app.bbgzutils.ParseUtils;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.fashion.ProductBean;
import com.dravador.android.app.bean.fashion.TagBeanNew;
import com.dravador.android.app.bean.fashion.TagDetailBean;
import com.dravador.android.app.bean.fashion.TagDetailProductListBean;
import com.dravador.android.app.bean.fashion.TagDetailSunListBean;
import com.dravador.android.app.bean.fashion.TagDetailTopBean;
import com.dravador.android.app.bean.fashion.TagLabelBean;
import com.dravador.android.app.bean.fashion.TagLabelSortBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.PersionShowOrderActivity;
import com.dravador.android.app.ui.showphoto.BaseAnimatorListener;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.ListFooterView;
import com.dravador.android.app.view.MyStaggeredGridLayoutManager;
import com.dravador.android.app.view.OverseaSpaceItemDecoration;
import com.dravador.android.app.view.ShowPhotoSpaceItemDecoration;
import com.dravador.android.app.view.TitleLayout;
import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends BaseActivity {

    private TitleLayout titleLayout;

    private BBGZRecyclerView recyclerView;
    private MyStaggeredGridLayoutManager staggeredGridLayoutManager;
    private ShowPhotoSpaceItemDecoration showPhotoSpaceItemDecoration;
    /**
     * Tag id read from the launching intent; it is sent with the header request and with every
     * list request.
     */
    private String id;
    private String tag_name;
    /**
     * Header data from getData; it stays null until a reply parses, and setNoNetWorkViewShow shows
     * the empty view while it is null.
     */
    private TagBeanNew tagBean ;
    /**
     * Rows of the grid in order: index 0 is the header, index 1 the tab row, then the items. The
     * adapter keeps this same list as its data after setData.
     */
    private ArrayList<TagDetailBean> showBean = new ArrayList<>();
    /**
     * Tab definitions copied in by convertLabel. Index 0 is the show-photo tab and index 1 the
     * product tab, and each holds its own chips and sort options.
     */
    private ArrayList<TagLabelBean> tagLabelBean = new ArrayList<>();
    /**
     * Tab type of the list being loaded. "1" routes requests to getSunData and "2" to
     * getProductData; it is null until getData sets it.
     */
    private String type;
    private OverseaSpaceItemDecoration overseaSpaceItemDecoration;
    /**
     * isSun and isProduct together mark the active tab. The tab click handlers always set one true
     * and the other false.
     */
    private boolean isSun = true;
    private View view_sun;
    private View view_product;
    private TextView tv_sun;
    private TextView tv_product;
    /**
     * When true, the next addCategoryLabel call resets the sort popup to its first option. It
     * starts true and is set again on each tab switch.
     */
    private boolean isTrigger = true;
    private LinearLayout sun_layut;
    private LinearLayout product_layut;
    private TextView tv_sort;
    private PopupWindow popupWindow;
    private TextView tv_sort_icon;
    private LinearLayout sort_layout;
    /**
     * Set once the user picks a sort option, so setLabel shows sortSelectedName instead of the
     * tab's first option name. A tab switch clears it.
     */
    private boolean isSelectedSort;
    private String sortSelectedName;
    private View transparentView;
    private ObjectAnimator showObjectAnimator;
    private ObjectAnimator dissMissObjectAnimator;
    private View view_line;
    /**
     * Sort and category filters sent with each list request; "0" and an empty labelId are the
     * values used before any choice.
     */
    private String sortId = "0";
    private String labelId = "";
    /**
     * After each successful page, currentPage holds the number of the next page to ask for, not
     * the page already shown.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Raised by every list request that resets the list, so replies to earlier requests are
     * ignored.
     */
    private int listRequestSeq = 0;
    /**
     * Gates the scroll-triggered load-more so at most one page request is in flight; only a list
     * reply or a failed load-more turns it back on.
     */
    private boolean canLoadMore = false;
    private boolean isProduct;
    private EmptyView nonetView;
    /**
     * Pinned copy of the tab row that floats over the grid once the in-list tab row scrolls away.
     */
    private LinearLayout label_layout;
    /**
     * True while a load-more request runs, so start and finish show the footer spinner instead of
     * the full-screen loading view.
     */
    private boolean isLoadMore = false;
    private ListFooterView footerView;
    /**
     * Makes the product "no items" toast appear only once after each tab switch; the show-photo
     * branch does not check it.
     */
    private boolean isFirst = true;
    /**
     * One grow-then-shrink animation shared by every like button; startLove retargets it to the
     * tapped icon.
     */
    private AnimatorSet loveAnimatorSet;
    private SpecialDetailAdapter adapter;

    @Override

    public int getContentViewId() {
        return R.layout.country_detail_activity_layout;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        nonetView = (EmptyView) fViewById(R.id.nonet_work_view);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.country_detail_recyclerView);
        label_layout = (LinearLayout) fViewById(R.id.label_layout);

        view_sun = label_layout.findViewById(R.id.view_sun);
        view_line = label_layout.findViewById(R.id.view_line);
        view_product = label_layout.findViewById(R.id.view_product);
        tv_sun = (TextView) label_layout.findViewById(R.id.tv_sun);
        tv_sort = (TextView) label_layout.findViewById(R.id.tv_sort);
        tv_product = (TextView) label_layout.findViewById(R.id.tv_product);
        tv_sort_icon = (TextView) label_layout.findViewById(R.id.tv_sort_icon);
        sun_layut = (LinearLayout) label_layout.findViewById(R.id.sun_layut);
        sort_layout = (LinearLayout) label_layout.findViewById(R.id.sort_layout);
        product_layut = (LinearLayout) label_layout.findViewById(R.id.product_layut);


        id = getIntent().getStringExtra("id");
        tag_name = getIntent().getStringExtra("tag_name");
        titleLayout.setTitleName(tag_name);
        // Both spacing decorations use a 10dp gap. Only the show-photo one is attached here, to
        // match the show-photo tab that is active at start.
        overseaSpaceItemDecoration = new OverseaSpaceItemDecoration(MeasureUtil.dip2px(10), -1);
        showPhotoSpaceItemDecoration = new ShowPhotoSpaceItemDecoration(MeasureUtil.dip2px(10));

        recyclerView.addItemDecoration(showPhotoSpaceItemDecoration);



        // Dim overlay whose alpha the two animators below fade between 0 and 0.8 over 200ms while
        // the sort popup opens and closes.
        transparentView = new View(mActivity);
        transparentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        transparentView.setBackgroundResource(R.color.l_3_black3);
        transparentView.setVisibility(View.VISIBLE);
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.0f, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0.0f).setDuration(200);

        initAni();
    }

    @Override
    protected void initData() {
        // The adapter starts with no data. convertData later hands it showBean, and the footer
        // added below always takes the last adapter position.
        adapter = new SpecialDetailAdapter(this, null);
        // The layout manager is built once with two vertical columns; the scroll listener casts
        // the recycler's manager back to this type.
        if (staggeredGridLayoutManager == null) {
            staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        footerView = new ListFooterView(this);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        // When offline, no request is sent. The no-network view offers a retry that calls getData.
        if(!NetWorkUtil.isOnline()){
            setNoNetWorkViewShow(true);
        }else {
            getData();
        }

    }

    /**
     * Starts this screen with the two extras that initView reads back: the tag id and the title
     * shown until the server name arrives.
     */
    public static void actionStart(Context context, String id, String tag_name){
        Intent i = new Intent(context, SpecialDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("tag_name", tag_name);
        context.startActivity(i);
    }
    /**
     * Removes both spacing decorations before adding one, so at most one is ever attached. Passing
     * null leaves the grid with no spacing.
     */
    private void addDecoration(RecyclerView.ItemDecoration decoration){
        recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
        recyclerView.removeItemDecoration(showPhotoSpaceItemDecoration);
        if (decoration != null){
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * 获取国家详情页数据
     */
    private void getData() {
        // Loads the header data, builds the header and tab rows, and then loads the first page of
        // the first tab's list. The list request goes out only after this reply, because it needs
        // type.
        NetRequest.getInstance().get(mActivity, NI.getCountryDetail(id, "special"), new RequestHandler(false) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // If the reply does not parse, tagBean stays null. Then no rows are built, type
                // keeps its old value, and onFinish shows the empty view.
                tagBean = ParseUtils.INSTANCE.getTagDetailBean(response);

                if (tagBean != null) {
                    convertData();
                    titleLayout.setTitleName(tagBean.getName());
                    // Both decorations get position 1, which is the index of the tab row in the
                    // list that convertData builds.
                    showPhotoSpaceItemDecoration.setItemPos(1);
                    overseaSpaceItemDecoration.setPos(1);
                    // The first tab decides the starting list. A reply with no tabs leaves type
                    // null, so no list request follows.
                    if (tagBean.getTab_name() != null && tagBean.getTab_name().size() > 0) {
                        type = tagBean.getTab_name().get(0).getType();
                    }
                }

                // The header rows were just built by convertData, so the first list page is
                // requested with isClean false and is appended after them without rebuilding. It
                // also captures the current listRequestSeq without raising it.
                if ("1".equals(type)) {
                    getSunData(false);

                } else if ("2".equals(type)) {
                    getProductData(false);
                }

            }

            @Override
            public void onFinish() {
                // Runs once the header request ends, whether it failed or not: it shows the
                // no-network view if the device is offline, otherwise the list or the empty view,
                // depending on whether tagBean was parsed.
                setNoNetWorkViewShow(!NetWorkUtil.isOnline());
                dismissLoading();

            }
        });

    }


    //点击事件的监听
    @Override

    protected void setListener() {
        // The overlay is made visible as the fade-in starts and hidden only after the fade-out
        // ends, so it never blocks touches while fully transparent.
        showObjectAnimator.addListener(new BaseAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                transparentView.setVisibility(View.VISIBLE);
            }
        });
        dissMissObjectAnimator.addListener(new BaseAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                transparentView.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstVisibleItemPositions returns one position per column. The first
                // column's position decides whether the header (position 0) is still on screen.
                MyStaggeredGridLayoutManager l = (MyStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] pos = l.findFirstVisibleItemPositions(null);
                int p = 0;
                if (pos != null && pos.length > 0) {
                    p = pos[0];
                }
                // Once the header scrolls off (first visible position 1 or more), the pinned tab
                // row is shown in place of the in-list one.
                if (p >= 1) {
                    label_layout.setVisibility(View.VISIBLE);
                } else {
                    label_layout.setVisibility(View.GONE);
                }

                // The last entry is the last column's last visible item. The footer is the final
                // adapter item, so it appears here once the footer is on screen.
                int[] lpos = l.findLastVisibleItemPositions(null);
                int lp = 0;
                if (lpos != null && lpos.length > 0) {
                    lp = lpos[lpos.length - 1];
                }

                // Load-more fires when the last visible position is the last adapter item, which
                // is the footer. canLoadMore is cleared before the request so later scroll events
                // cannot send the same page twice. The success handler turns it back on only if
                // more pages remain, and onFinish turns it back on after a load-more request that
                // got no list answer.
                if (lp == recyclerView.getAdapter().getItemCount() - 1 && canLoadMore) {
                    isLoadMore = true;
                    canLoadMore = false;
                    if (type.equals("1")) {//1:晒图 2:商品
                        getSunData(false);
                    } else if (type.equals("2")) {
                        getProductData(false);
                    }
                }
                // Runs on every scroll. It drops the staggered grid's stored item-to-column
                // mapping so the next layout can place items again and close gaps left by items of
                // varied height.
                if (staggeredGridLayoutManager != null) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        titleLayout.setBackListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override

    public void onClick(View view) {


    }


    /**
     * Picks what covers the list: the no-network view with a retry while offline, otherwise the
     * list if header data exists, or the default empty view if it does not.
     */
    private void setNoNetWorkViewShow(boolean show){
        if (show) {
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry starts again from the header request, with paging reset so the first
                    // list page is page 1 and load-more stays off until that page arrives.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    getData();
                }
            });
        }else {
            if (tagBean != null){
                nonetView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                nonetView.setDefaultView();
                nonetView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds the like animation: the icon grows from 1x to 2x over 200ms, then shrinks back over
     * 200ms. The animators get no target here; startLove sets one.
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(1, 2);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1, 2);
        scaleX.setDuration(200);

        ObjectAnimator scaleYSmil = new ObjectAnimator();
        scaleYSmil.setPropertyName("scaleY");
        scaleYSmil.setFloatValues(2, 1);
        scaleYSmil.setDuration(200);

        ObjectAnimator scaleXSmil = new ObjectAnimator();
        scaleXSmil.setPropertyName("scaleX");
        scaleXSmil.setFloatValues(2, 1);
        scaleXSmil.setDuration(200);

        // scaleYSmil and scaleXSmil play together, and both wait until scaleY and scaleX have
        // ended. The two grow animators have no order between them, so they run together first.
        loveAnimatorSet.play(scaleYSmil).with(scaleXSmil).after(scaleY).after(scaleX);
    }

    /**
     * Writes the tab names and the product tab's first sort name into both tab rows. It needs at
     * least two tabs, the product tab needs a non-empty sort list, and convertLabel must already
     * have set the adapter's view fields.
     */
    private void setLabelData() {
        adapter.tv_sun.setText(tagLabelBean.get(0).getName());
        adapter.tv_product.setText(tagLabelBean.get(1).getName());
        adapter.tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());
        tv_sun.setText(tagLabelBean.get(0).getName());
        tv_product.setText(tagLabelBean.get(1).getName());
        tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());
    }

    /**
     * Styles both tab rows for the active tab, shows its underline and sets the sort label. It
     * then re-attaches click handlers to the in-list row and the pinned row, so both always act
     * the same.
     */
    private void setLabel() {
        // The active tab's layout is disabled, so a disabled view ignores taps; tapping the tab
        // already shown does not reload it. The other tab stays enabled.
        if (isSun) {
            product_layut.setEnabled(true);
            adapter.product_layut.setEnabled(true);
            sun_layut.setEnabled(false);
            adapter.sun_layut.setEnabled(false);

            tv_sun.setTextColor(getResources().getColor(R.color.black));
            view_sun.setVisibility(View.VISIBLE);
            tv_product.setTextColor(getResources().getColor(R.color.black));
            view_product.setVisibility(View.GONE);

            adapter.tv_sun.setTextColor(getResources().getColor(R.color.black));
            adapter.view_sun.setVisibility(View.VISIBLE);
            adapter.tv_product.setTextColor(getResources().getColor(R.color.black));
            adapter.view_product.setVisibility(View.GONE);
            // A chosen sort name wins; otherwise the active tab's first sort option is shown,
            // since that is the option initPopView selects when reset.
            if (isSelectedSort) {
                tv_sort.setText(sortSelectedName);
                adapter.tv_sort.setText(sortSelectedName);
            } else {
                tv_sort.setText(tagLabelBean.get(0).getSort().get(0).getName());
                adapter.tv_sort.setText(tagLabelBean.get(0).getSort().get(0).getName());
            }


        } else if (isProduct) {
            product_layut.setEnabled(false);
            adapter.product_layut.setEnabled(false);
            sun_layut.setEnabled(true);
            adapter.sun_layut.setEnabled(true);

            tv_sun.setTextColor(getResources().getColor(R.color.black));
            view_sun.setVisibility(View.GONE);
            tv_product.setTextColor(getResources().getColor(R.color.black));
            view_product.setVisibility(View.VISIBLE);

            adapter.tv_sun.setTextColor(getResources().getColor(R.color.black));
            adapter.view_sun.setVisibility(View.GONE);
            adapter.tv_product.setTextColor(getResources().getColor(R.color.black));
            adapter.view_product.setVisibility(View.VISIBLE);
            if (isSelectedSort) {
                tv_sort.setText(sortSelectedName);
                adapter.tv_sort.setText(sortSelectedName);
            } else {
                tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());
                adapter.tv_sort.setText(tagLabelBean.get(1).getSort().get(0).getName());
            }
        }

        // The adapter fields point at whichever tab-row holder convertLabel bound last, so these
        // listeners are set again on every setLabel call.
        adapter.sun_layut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sunLayutOnClickListener();
            }
        });
        adapter.product_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productLayutOnClickListener();
            }
        });
        sun_layut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sunLayutOnClickListener();
            }
        });
        product_layut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                productLayutOnClickListener();
            }
        });


        // Each copy anchors the sort popup under its own divider line, so the popup drops from
        // whichever tab row was tapped.
        sort_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sortLayutOnClickListener(view_line);
            }
        });
        adapter.sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortLayutOnClickListener(adapter.view_line);
            }
        });

    }

    /**
     * Switches to the show-photo tab: resets paging, the sort choice and the category filter,
     * restyles both rows, and sends a reset request. isTrigger makes the next addCategoryLabel
     * reset the sort to its first option and sortId with it.
     */
    private void sunLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = true;
        isProduct = false;
        isSelectedSort = false;
        totalPage = 1;
        currentPage = 1;
        canLoadMore = false;

        setLabel();
        // isClean true clears the chip that was last selected on this tab, so labelId being
        // emptied below matches what the chips show.
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        type = tagLabelBean.get(0).getType();
        addDecoration(showPhotoSpaceItemDecoration);
        getSunData(true);
    }

    /**
     * Same steps as the show-photo switch, for the product tab at index 1, with the product
     * spacing decoration and getProductData.
     */
    private void productLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = false;
        isProduct = true;
        isSelectedSort = false;
        totalPage = 1;
        currentPage = 1;
        canLoadMore = false;

        setLabel();
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        type = tagLabelBean.get(1).getType();
        addDecoration(overseaSpaceItemDecoration);
        getProductData(true);
    }

    /**
     * The popup opens only if one was built and is not already open. The arrows in both rows flip,
     * the overlay fades in, and onDismiss flips them back. setLabel then runs in either case.
     */
    private void sortLayutOnClickListener(View view) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
            tv_sort_icon.setText("▲");
            adapter.tv_sort_icon.setText("▲");
            setBgAni(true);
        }
        setLabel();
    }

    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start() ;
        } else {
            dissMissObjectAnimator.start();
        }
    }
    /**
     * Requests one page of show-photo posts. With isClean true the rows are rebuilt from the
     * header data and the reply replaces the list; otherwise the page is appended. The page
     * number, sort and category come from the shared fields.
     */
    private void getSunData(final boolean isClean) {
        // A reset takes a new sequence number, and any older request still in flight no longer
        // matches. A load-more only reads the current number, so a reset sent later makes its
        // reply stale.
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailSunList(id, sortId, labelId, currentPage + "", "special"), new RequestHandler(false) {
            private boolean loaded;

            @Override
            public void onStart() {
                if (isLoadMore){
                    footerView.showOnLoadingStyle();
                }else {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                loaded = true;
                // A stale reply is dropped. loaded is still set first, so onFinish does not treat
                // the request as failed and turn load-more back on.
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailSunListBean sunList = ParseUtils.INSTANCE.getTagDetailSunListBean(response);

                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<>();
                // Each post is wrapped in a row of type "3", which getDefItemViewType maps to
                // SUN_INFO.
                if (sunList != null && sunList.getList() != null && sunList.getList().size() > 0) {
                    for (int i = 0; i < sunList.getList().size(); i++) {
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setSun_info(sunList.getList().get(i));
                        tagBean.setType("3");
                        showBeanTemp.add(tagBean);
                    }
                    // If either number fails to parse, the old paging values stay. Example: page
                    // "2" of total "5" sets currentPage to 3 and enables load-more; page "5" of
                    // "5" shows the no-more footer.
                    try {
                        currentPage = Integer.parseInt(sunList.getPage());
                        totalPage = Integer.parseInt(sunList.getTotal_page());
                    } catch (Exception e) {
                    }
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        footerView.showNoMoreStyle();
                        canLoadMore = false;
                    }
                    // The rows are rebuilt only after the reply arrives, so a reset keeps the old
                    // items on screen until new ones can replace them.
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    if (isClean) {
                        convertData();
                    }

                    // An empty page shows a toast on every call and leaves canLoadMore as it was;
                    // on a load-more, canLoadMore is already false.
                    ToastAlone.show(SpecialDetailActivity.this, "暂无相关晒图");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // The loading view that onStart chose is closed here. A failed load-more on the
                // current sequence re-enables load-more so scrolling can retry the same page. The
                // footer then shows no-more only if paging has ended after page 1.
                if (isLoadMore) {
                    isLoadMore = false;
                    if (!loaded && seq == listRequestSeq) {
                        canLoadMore = true;
                    }
                    if (!canLoadMore && currentPage > 1) {
                        footerView.showNoMoreStyle();
                    } else {
                        footerView.dissMiss();
                    }
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Product version of getSunData. Each product becomes a type "4" row (PRODUCT_INFO), and the
     * paging and sequence rules are the same.
     */
    private void getProductData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailProductList(id, sortId, labelId, currentPage + "", "special"), new RequestHandler(false) {
            private boolean loaded;

            @Override
            public void onStart() {
                if (isLoadMore){
                    footerView.showOnLoadingStyle();
                }else {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(String response) {
                loaded = true;
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailProductListBean productList = ParseUtils.INSTANCE.getTagDetailProductListBean(response);

                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<>();
                if (productList != null && productList.getList() != null && productList.getList().size() > 0) {
                    for (int i = 0; i < productList.getList().size(); i++) {
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setProduct_info(productList.getList().get(i));
                        tagBean.setType("4");
                        showBeanTemp.add(tagBean);
                    }
                    try {
                        currentPage = Integer.parseInt(productList.getPage());
                        totalPage = Integer.parseInt(productList.getTotal_page());
                    } catch (Exception e) {
                    }
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        footerView.showNoMoreStyle();
                        canLoadMore = false;
                    }
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    if (isClean) {
                        convertData();
                        // Unlike the show-photo branch, the empty-result toast shows only for a
                        // reset, and only once per tab switch because of isFirst. The footer is
                        // hidden as well.
                        if (isFirst) {
                            isFirst = false;
                            footerView.dissMiss();
                            ToastAlone.show(SpecialDetailActivity.this, "暂无相关商品");
                        }
                    }

                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                if (isLoadMore) {
                    isLoadMore = false;
                    if (!loaded && seq == listRequestSeq) {
                        canLoadMore = true;
                    }
                    if (!canLoadMore && currentPage > 1) {
                        footerView.showNoMoreStyle();
                    } else {
                        footerView.dissMiss();
                    }
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Empties showBean and adds back the header row (type "1") built from tagBean and the tab row
     * (type "2"), then gives the list to the adapter. It needs tagBean to be non-null.
     */
    private void convertData() {
        showBean.clear();
        TagDetailBean tag1 = new TagDetailBean();
        tag1.setType("1");
        tag1.getTagDetailTopBean().setCb_tag_id(tagBean.getCb_tag_id());
        tag1.getTagDetailTopBean().setCount_focus(tagBean.getCount_focus());
        tag1.getTagDetailTopBean().setIs_focus(tagBean.getIs_focus());
        tag1.getTagDetailTopBean().setIs_hot(tagBean.getIs_hot());
        tag1.getTagDetailTopBean().setTag_desc(tagBean.getTag_desc());
        tag1.getTagDetailTopBean().setTag_image(tagBean.getTag_image());
        tag1.getTagDetailTopBean().setTag_name(tagBean.getTag_name());
        tag1.getTagDetailTopBean().setId(tagBean.getId());
        tag1.getTagDetailTopBean().setShow_count(tagBean.getShow_count());
        TagDetailBean tag2 = new TagDetailBean();
        tag2.setType("2");
        tag2.setTagLabelBean(tagBean.getTab_name());
        showBean.add(tag1);
        showBean.add(tag2);
        adapter.setData(showBean);
    }

    /**
     * Binds the four row kinds in showBean. Its tab-row view fields are set by convertLabel and
     * then driven by the activity alongside the pinned copy.
     */
    class SpecialDetailAdapter extends BaseQuickAdapter<TagDetailBean> {

        /**
         * View type ids returned by getDefItemViewType; the row type strings "2", "1", "4" and "3"
         * map to these values in that order.
         */
        private final int LABEL_INFO = 0;
        private final int TOP_INFO = 1;
        private final int PRODUCT_INFO = 2;
        private final int SUN_INFO = 3;
        TextView tv_product;
        TextView tv_sort;
        TextView tv_sun;
        TextView tv_sort_icon;
        View view_product;
        View view_sun;
        View view_line;
        LinearLayout category_label;
        LinearLayout product_layut;
        LinearLayout sun_layut;
        LinearLayout sort_layout;
        /**
         * Index of the chip or sort option that was last chosen on each tab, or -1 before any
         * choice. It is used to unselect that entry when another is chosen.
         */
        int positionLabelSun = -1;
        int positionLabelProduct = -1;
        int positionSortSun = -1;
        int positionSortProduct = -1;

        public SpecialDetailAdapter(Context context, List<TagDetailBean> data) {
            super(context, R.layout.show_photo_detail_correlation_item, data);
        }

        /**
         * The adapter takes the list itself as its data, so later changes to showBean show up
         * after notifyDataSetChanged.
         */
        public void setData(ArrayList<TagDetailBean> datas) {
            mData = datas;
            notifyDataSetChanged();
        }

        /**
         * Header and tab rows are made full-span so they cross both columns. Each bind of the tab
         * row rebuilds its chips and popup and restyles both rows.
         */
        @Override
        protected void convert(BaseViewHolder helper, final TagDetailBean item) {
            switch (helper.getItemViewType()) {
                case LABEL_INFO:
                    setRecyclerViewSingleItem(helper);
                    convertLabel(helper, item);
                    setLabel();
                    break;
                case TOP_INFO:
                    setRecyclerViewSingleItem(helper);
                    converTop(helper, item);

                    break;

                case PRODUCT_INFO:
                    converProduct(helper, item);
                    break;

                case SUN_INFO:// 晒单
                    converSun(helper, item);
                    break;
            }
        }

        /**
         * Fills a product cell: a picture box sized to one column, brand, name, price,
         * out-of-stock badge and country. A tap opens the product screen with its product_id.
         */
        private void converProduct(BaseViewHolder helper, TagDetailBean item) {
            if (item.getProduct_info() != null) {

                final ProductBean pro = item.getProduct_info();
                VUtils.setListActivity2(mContext, pro.getProduct_icon_new(),
                        (LinearLayout) helper.getView(R.id.ll_activity_lay), (ImageView) helper.getView(R.id.iv_one),
                        (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
                // One column is half of the width left after the 10dp gap. Example: with W_PX 1080
                // and 10dp being 30px, the box is (1080 - 30) / 2 = 525px tall.
                LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.rl_pic).getLayoutParams();
                if (rlBookingLayoutParams != null) {
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(10)) / 2;
                }
                GlideUtil.setHotBrandPic(mActivity, (ImageView) helper.getView(R.id._iv_big_pic), pro.getImage_url_400());
                helper.setText(R.id.tv_product_one, pro.getBrand_name());
                helper.setText(R.id.tv_product_two, pro.getName());
                helper.setText(R.id.tv_product_three, "￥" + pro.getStore_price());
                // The out-of-stock badge shows only when is_nostock is exactly "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(pro.getIs_nostock()));

                String url1 = ImageShowUtil.replace(pro.getCountry_flag());
                helper.setImageUrl(R.id._iv_avat, url1);
                helper.setText(R.id.tv_name, pro.getCountry_name());
                helper.setText(R.id.tv_zan, pro.getRefer_text_url());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id", pro.getProduct_id()));
                    }
                });
            }

        }

        /**
         * Fills a show-photo cell: the picture sized to keep its aspect ratio in one column, the
         * author, text and like count. A like tap needs a signed-in user; avatar and cell taps
         * open the author's page and the post detail.
         */
        private void converSun(BaseViewHolder helper, final TagDetailBean item) {
            if (item != null && item.getSun_info() != null) {
                ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
                ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
                final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
                TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
                final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);
                RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);
                // Width is one column, computed as in converProduct.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_sun.getLayoutParams();
                layoutParams.width = (W_PX - MeasureUtil.dip2px(10)) / 2;

                int width = 0;
                int height = 0;
                try {
                    if (item.getSun_info().getImage_url_info() != null) {
                        width = Integer.parseInt(item.getSun_info().getImage_url_info().getWidth());
                        height = Integer.parseInt(item.getSun_info().getImage_url_info().getHeight());
                    }
                } catch (Exception e) {
                }

                // A missing or unparsable size gives a square picture. Otherwise, multiplying
                // before dividing keeps integer precision. Example: a 525px column and an 800x1200
                // image give 525 * 1200 / 800 = 787px.
                if (width == 0 || height == 0) {
                    layoutParams.height = layoutParams.width;
                } else {
                    layoutParams.height = layoutParams.width * height / width;
                }

                if (item.getSun_info().getImage_url_info() != null) {
                    GlideUtil.setHotBrandPic(mContext, im_sun, item.getSun_info().getImage_url_info().getImage_url());
                }
                // The corner icon is shown only when the post has an icon URL.
                helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
                GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection), item.getSun_info().getIcon_url());

                GlideUtil.initBuilder(Glide
                        .with(mContext)
                        .load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100).into(im_persion_head);


                // Post text is URL-decoded; empty or undecodable text leaves the label blank.
                String s1 = "";
                if (!TextUtils.isEmpty(item.getSun_info().getContent())) {

                    try {
                        s1 = URLDecoder.decode(item.getSun_info().getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The like icon's selected state mirrors is_zan "1", and the same flag decides in
                // startLove whether a tap adds or removes the like.
                iv_zan_icon.setSelected("1".equals(item.getSun_info().getIs_zan()));
                tv_content.setText(s1);
                tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
                tv_zan.setText(item.getSun_info().getZan_num());

                // Without a signed-in user the login screen opens for result with request code 22,
                // and no like request is sent.
                zan_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                        } else {
                            startLove(iv_zan_icon, tv_zan, item);
                        }
                    }
                });


                im_persion_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class).putExtra("user_info_id",item.getSun_info().getUser_info().uid));

                    }
                });

                helper.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        ShowPhotoDetailActivityNew.actionStart(mActivity, item.getSun_info().getId());

                    }
                });
            }
        }

        /**
         * Fills the header with the tag's name, description (left as is when empty), follower and
         * post counts, and the follow button.
         */
        private void converTop(BaseViewHolder helper, TagDetailBean item) {

            ((TextView) helper.getView(R.id.tv_tag_name)).setText(item.getTagDetailTopBean().getTag_name());
            if (!TextUtils.isEmpty(item.getTagDetailTopBean().getTag_desc())) {
                ((TextView) helper.getView(R.id.tv_tag_content)).setText(item.getTagDetailTopBean().getTag_desc());
            }

            ((TextView) helper.getView(R.id.tv_focus_num)).setText("关注" + item.getTagDetailTopBean().getCount_focus());
            ((TextView) helper.getView(R.id.tv_show_num)).setText("晒图" + item.getTagDetailTopBean().getShow_count());
            // initPayListener writes the follower count into tv_focus_num again, replacing the
            // text set two lines above with its own format.
            initPayListener(item.getTagDetailTopBean(),(TextView) helper.getView(R.id.tv_pay_attention),(TextView) helper.getView(R.id.tv_focus_num),false);
        }


        /**
         * Copies the tab definitions into the activity's tagLabelBean and captures this holder's
         * views so the activity can update the in-list tab row. If the row has no tab list it
         * returns early, and those fields keep their old values.
         */
        private void convertLabel(BaseViewHolder helper, TagDetailBean item) {
            if (item == null || item.getTagLabelBean() == null) {
                return;
            }
            tagLabelBean.clear();
            tagLabelBean.addAll(item.getTagLabelBean());
            helper.itemView.setVisibility(View.VISIBLE);

            tv_sun = (TextView) helper.getView(R.id.tv_sun);
            view_sun = helper.getView(R.id.view_sun);
            view_line = helper.getView(R.id.view_line);
            tv_product = (TextView) helper.getView(R.id.tv_product);
            view_product = helper.getView(R.id.view_product);
            tv_sort = (TextView) helper.getView(R.id.tv_sort);
            tv_sort_icon = (TextView) helper.getView(R.id.tv_sort_icon);
            product_layut = (LinearLayout) helper.getView(R.id.product_layut);
            sun_layut = (LinearLayout) helper.getView(R.id.sun_layut);
            sort_layout = (LinearLayout) helper.getView(R.id.sort_layout);
            category_label = (LinearLayout) helper.getView(R.id.category_label);
            addCategoryLabel(category_label, tagLabelBean, false);
            setLabelData();

        }

        /**
         * Rebuilds the active tab's category chips and its sort popup. With isClean true, the chip
         * last chosen on that tab is first unselected. The container is hidden when the tab has no
         * chips.
         */
        @SuppressLint("NewApi")
        private void addCategoryLabel(LinearLayout category_label, final ArrayList<TagLabelBean> tagLabelBean, boolean isClean) {
            category_label.removeAllViews();

            ArrayList<TagLabelSortBean> cat_id = null;
            ArrayList<TagLabelSortBean> sort = null;

            if (isSun) {
                cat_id = tagLabelBean.get(0).getCat_id();
                sort = tagLabelBean.get(0).getSort();
                if (cat_id != null && cat_id.size() > 0) {
                    if (isClean && positionLabelSun != -1) {
                        cat_id.get(positionLabelSun).setSelected(false);
                    }
                }
            } else if (isProduct) {
                cat_id = tagLabelBean.get(1).getCat_id();
                sort = tagLabelBean.get(1).getSort();
                if (cat_id != null && cat_id.size() > 0) {
                    if (isClean && positionLabelProduct != -1) {
                        cat_id.get(positionLabelProduct).setSelected(false);
                    }
                }
            }
            // Only the first call after a tab switch, or the first call ever, resets the sort to
            // its first option; later rebuilds keep the chosen sort.
            if (isTrigger) {
               isTrigger = false;
                initPopView(sort, true);
            } else {
                initPopView(sort, false);
            }


            if (cat_id != null && cat_id.size() > 0) {
                category_label.setVisibility(View.VISIBLE);
                for (int i = 0; i < cat_id.size(); i++) {
                    View v = View.inflate(mActivity, R.layout.tag_detail_category_label_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_label);
                    tv.setText(cat_id.get(i).getName());
                    // The tab list goes in the plain tag and the chip index in a keyed tag, so the
                    // click handler can find the chip without capturing the loop variable.
                    tv.setTag(tagLabelBean);
                    tv.setTag(R.id.key_tag_integer, i);
                    if (cat_id.get(i).isSelected()) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackground(getResources().getDrawable(R.drawable.shape_border_gray_and_content_red));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_microsoft_yahei));
                        tv.setBackground(getResources().getDrawable(R.drawable.shape_border_gray_and_content_white));
                    }
                    category_label.addView(v);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping a chip toggles it: selecting it sets labelId to its id and
                            // clears labelId when it is unselected. Example: tap chip 1, then chip
                            // 0; chip 1 is unselected, chip 0 is selected, and positionLabelSun
                            // becomes 0.
                            ArrayList<TagLabelBean> tagLabelBean = (ArrayList<TagLabelBean>) v.getTag();
                            int pos = (int) v.getTag(R.id.key_tag_integer);

                            if (isSun) {

                                if (tagLabelBean.get(0).getCat_id().get(pos).isSelected()) {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(false);
                                    labelId = "";
                                } else {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(true);
                                    labelId = tagLabelBean.get(0).getCat_id().get(pos).getId();
                                }
                                // Only one chip per tab stays selected, because the previously
                                // tapped chip is unselected when a different one is chosen.
                                if (positionLabelSun != -1 && positionLabelSun != pos) {
                                    if (tagLabelBean.get(0).getCat_id().get(positionLabelSun).isSelected()) {
                                        tagLabelBean.get(0).getCat_id().get(positionLabelSun).setSelected(false);
                                    }
                                }

                                positionLabelSun = pos;

                            } else {
                                if (isProduct) {
                                    if (tagLabelBean.get(1).getCat_id().get(pos).isSelected()) {
                                        tagLabelBean.get(1).getCat_id().get(pos).setSelected(false);
                                        labelId = "";
                                    } else {
                                        tagLabelBean.get(1).getCat_id().get(pos).setSelected(true);
                                        labelId = tagLabelBean.get(1).getCat_id().get(pos).getId();
                                    }
                                    if (positionLabelProduct != -1 && positionLabelProduct != pos) {

                                        if (tagLabelBean.get(1).getCat_id().get(positionLabelProduct).isSelected()) {
                                            tagLabelBean.get(1).getCat_id().get(positionLabelProduct).setSelected(false);
                                        }
                                    }
                                    positionLabelProduct = pos;
                                }
                            }
                            // Any filter change restarts paging at page 1 with load-more off. The
                            // chips are rebuilt to show the new selection, and a reset request is
                            // sent for the active tab.
                            currentPage = totalPage = 1;
                            canLoadMore = false;
                            addCategoryLabel(adapter.category_label, tagLabelBean, false);
                            if (isSun) {
                                getSunData(true);
                            } else if (isProduct) {
                                getProductData(true);
                            }

                        }
                    });

                }
            } else {
                category_label.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a new sort popup from the options, replacing the previous popup. With isClean
         * true, the first option is selected, the previous choice is cleared, and sortId is set
         * back to the first option's id.
         */
        private void initPopView(ArrayList<TagLabelSortBean> sort, boolean isClean) {
            if (sort != null && sort.size() > 0) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.VERTICAL);
                if (isSun) {
                    if (sort != null && sort.size() > 0) {

                        if (isClean) {
                            sort.get(0).setSelected(true);
                            if (positionSortSun != -1 && positionSortSun != 0) {
                                sort.get(positionSortSun).setSelected(false);
                            }
                            sortId = sort.get(0).getId();
                            positionSortSun = 0;
                        }
                    }

                } else if (isProduct) {
                    if (sort != null && sort.size() > 0) {
                        if (isClean) {
                            sort.get(0).setSelected(true);
                            if (positionSortProduct != -1 && positionSortProduct != 0) {
                                sort.get(positionSortProduct).setSelected(false);
                            }
                            sortId = sort.get(0).getId();
                            positionSortProduct = 0;
                        }
                    }
                }

                // Only the selected option gets black text on a white background; the other rows
                // keep the look of the inflated layout.
                for (int i = 0; i < sort.size(); i++) {

                    View v = LayoutInflater.from(mActivity).inflate(R.layout.tag_detail_filter_item, null);
                    TextView tvLevel2 = (TextView) v.findViewById(R.id.tvLevel2);
                    tvLevel2.setText(sort.get(i).getName());
                    if (sort.get(i).isSelected()) {
                        tvLevel2.setTextColor(getResources().getColor(R.color.black));
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    v.setTag(sort);
                    v.setTag(R.id.key_tag_integer, i);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marks the tapped option, sets sortId, unselects the previous choice
                            // and remembers the name for setLabel. It then closes the popup,
                            // rebuilds it so the highlight moves, and reloads from page 1.
                            ArrayList<TagLabelSortBean> sort = (ArrayList<TagLabelSortBean>) view.getTag();
                            int pos = (int) view.getTag(R.id.key_tag_integer);
                            tv_sort.setText(sort.get(pos).getName());
                            adapter.tv_sort.setText(sort.get(pos).getName());
                            sortSelectedName = sort.get(pos).getName();
                            isSelectedSort = true;
                            if (isSun) {
                                    sort.get(pos).setSelected(true);
                                    sortId = sort.get(pos).getId();
                                    // Only one option per tab stays selected, because the option
                                    // recorded in positionSortSun is unselected when it differs
                                    // from the tapped one.
                                    if (positionSortSun != -1 && positionSortSun != pos) {
                                        if (sort.get(positionSortSun).isSelected()) {
                                            sort.get(positionSortSun).setSelected(false);
                                        }
                                    }

                                    positionSortSun = pos;

                            } else {
                                if (isProduct) {
                                        sort.get(pos).setSelected(true);
                                        sortId = sort.get(pos).getId();
                                        if (positionSortProduct != -1 && positionSortProduct != pos) {
                                            if (sort.get(positionSortProduct).isSelected()) {
                                                sort.get(positionSortProduct).setSelected(false);
                                            }
                                        }

                                        positionSortProduct = pos;
                                }
                            }
                            if (popupWindow != null){
                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }
                            initPopView(sort, false);
                            currentPage = totalPage = 1;
                            canLoadMore = false;
                            if (isSun) {
                                getSunData(true);
                            } else if (isProduct) {
                                getProductData(true);
                            }

                        }
                    });
                    ll.addView(v);
                }

                // The popup spans W_PX and is focusable. Touches outside it dismiss it, and
                // dismissing it resets both arrows to point down.
                popupWindow = new PopupWindow(ll, W_PX, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tv_sort_icon.setText("▼");
                        adapter.tv_sort_icon.setText("▼");
                    }
                });
            }
        }

        /**
         * Sets the follow button and follower count from is_focus. isClick is true only after a
         * follow or unfollow reply, and then the count moves by one: a count of "12" becomes 13
         * after following, or 11 after unfollowing. An unparsable count is treated as 0.
         */
        private void initPayListener(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num, final boolean isClick) {
            if ("0".equals(tb.getIs_focus())) {
                payAttention.setText("+关注");
                payAttention.setSelected(false);
                int num = 0;
                try {
                    num = Integer.parseInt(tb.getCount_focus());
                } catch (Exception e) {

                }
                // The adjusted count is stored back into the bean, so a later rebind shows it
                // without another request.
                if (isClick) {
                    num--;
                }
                tb.setCount_focus(num + "");

                    fans_num.setText(num + "关注");
                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                        } else {
                            payAttention(tb, payAttention, fans_num);
                        }

                    }
                });
            } else {
                int num = 0;
                try {
                    num = Integer.parseInt(tb.getCount_focus());
                } catch (Exception e) {

                }
                if (isClick) {
                    num++;
                }
                tb.setCount_focus(num + "");

                    fans_num.setText(num + "关注");

                payAttention.setText("已关注");
                payAttention.setSelected(true);
                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            cancleAttention(tb, payAttention, fans_num);

                    }
                });
            }
        }

        /**
         * Maps the row type string to a view type: "1" header, "2" tab row, "3" show-photo post,
         * "4" product. Any other value gives -1.
         */
        @Override
        protected int getDefItemViewType(int position) {
            TagDetailBean b = mData.get(position);
            int i;
            switch (b.getType()) {
                case "1":
                    i = 1;
                    break;
                case "2":
                    i = 0;
                    break;
                case "3":
                    i = 3;
                    break;
                case "4":
                    i = 2;
                    break;
                default:
                    i = -1;
                    break;

            }

            return i;
        }

        /**
         * Makes the row take the full width of the grid across both columns; rows whose layout
         * params are not the staggered kind are left unchanged.
         */
        private void setRecyclerViewSingleItem(BaseViewHolder helper) {
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                p.setFullSpan(true);
            }
        }


        /**
         * Header and tab rows are inflated from their own layouts and forced to full width, and
         * products use the product layout. Show-photo posts fall through to the base adapter.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder sv;
            switch (viewType) {
                case LABEL_INFO:

                    sv = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.country_detail_label_layout, parent));
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) sv.itemView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case TOP_INFO:
                    BaseQuickAdapter.ContentViewHolder othere = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.special_detail_top_item, parent));
                    RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) othere.itemView.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    sv = othere;
                    break;
                case PRODUCT_INFO:
                    BaseQuickAdapter.ContentViewHolder product = new BaseQuickAdapter.ContentViewHolder(getItemView(R.layout.product_item_layout, parent));
                    sv = product;
                    break;
                default:
                    sv = super.onCreateDefViewHolder(parent, viewType);
                    break;
            }
            return sv;
        }
        /**
         * Logs an analytics event, then asks the server to follow the tag. Only a successful reply
         * flips is_focus to "1" and redraws the button with the count raised by one.
         */
        private void payAttention(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num) {
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num", "标签详情页-点击加关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(tb.getId(), "2"), new RequestHandler(false) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    tb.setIs_focus("1");
                    initPayListener(tb, payAttention, fans_num, true);
                }

                @Override
                public void onFinish() {
                }
            });

        }

        /**
         * Same as payAttention, but unfollows; a successful reply sets is_focus to "0" and lowers
         * the shown count by one.
         */
        private void cancleAttention(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num) {
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num", "标签详情页-点击取消关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(tb.getId(), "2"), new RequestHandler(false) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    tb.setIs_focus("0");
                    initPayListener(tb, payAttention, fans_num, true);
                }

                @Override
                public void onFinish() {
                }
            });

        }

        /**
         * Ignores taps while the shared animation is still running, which limits like requests to
         * one per 400ms animation. The animation starts before the reply, and the current is_zan
         * picks whether to add or remove the like.
         */
        private void startLove(final ImageView iv_zan_icon, final TextView tv_zan, final TagDetailBean item) {
            if (!loveAnimatorSet.isRunning()) {
                if (item.getSun_info() == null) {
                    return;
                }
                loveAnimatorSet.setTarget(iv_zan_icon);
                loveAnimatorSet.start();

                if ("1".equals(item.getSun_info().getIs_zan())) {
                    cancleLove(item, iv_zan_icon, tv_zan);

                } else {
                    addLove(item, iv_zan_icon, tv_zan);

                }
            }
        }

        /**
         * On success marks the post liked and raises its count by one. An unparsable count becomes
         * 0 first, so the new count shows as 1.
         */
        private void addLove(final TagDetailBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
            NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Add_zan(item.getSun_info().getId()), new RequestHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    item.getSun_info().setIs_zan("1");
                    iv_zan_icon.setSelected(true);
                    int i = 0;
                    try {

                        i = Integer.parseInt(item.getSun_info().getZan_num());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    i++;
                    String s = String.valueOf(i);
                    item.getSun_info().setZan_num(s);
                    tv_zan.setText(s);
                }

                @Override
                public void onFinish() {

                }
            });

        }

        /**
         * On success marks the post not liked and lowers its count. A result of 0 or less is
         * stored as "0" and shows the word "赞" in place of a number; for example, "1" becomes 0
         * and shows "赞".
         */
        private void cancleLove(final TagDetailBean item, final ImageView iv_zan_icon, final TextView tv_zan) {
            NetRequest.getInstance().get(mActivity, NI.Mzone_Show_Action_Cancle_zan(item.getSun_info().getId()), new RequestHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    item.getSun_info().setIs_zan("0");
                    iv_zan_icon.setSelected(false);
                    int i = 0;
                    try {

                        i = Integer.parseInt(item.getSun_info().getZan_num());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    i--;
                    String s = String.valueOf(i);
                    if (i <= 0) {
                        item.getSun_info().setZan_num("0");

                        tv_zan.setText("赞");
                    } else {
                        tv_zan.setText(s);
                        item.getSun_info().setZan_num(s);
                    }

                }

                @Override
                public void onFinish() {

                }
            });
        }


    }
}
