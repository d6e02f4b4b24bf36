/*
 * Shows the detail screen for one tag whose id arrives in the intent: a header row, a tab row that
 * switches between a feed of posts (picture, author, like count) and a grid of products, and a
 * two-column staggered list loaded page by page. The first request fetches the tag and its tab
 * definitions. Its reply builds the two header rows in showBean and starts the list request for
 * the first tab's type. List requests share the paging fields (currentPage, totalPage,
 * canLoadMore, isLoadMore), the active filter (sortId, labelId) and a sequence counter, so a tab
 * switch, sort pick or category pick resets paging and replaces the list, while scrolling to the
 * end appends the next page. The tab row exists twice, as a list row bound by the adapter and as a
 * floating bar shown once the header scrolls away, and setLabel keeps both copies in step; the
 * inner adapter also handles follow and like toggles, updating counts locally after each
 * successful request.
 */
package com.dravador.android.app.ui.guangchang;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class BrandDetailActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private EmptyView nonetView;
    private BrandDetailAdapter adapter;
    private BBGZRecyclerView recyclerView;

    private ShowPhotoSpaceItemDecoration showPhotoSpaceItemDecoration;
    private OverseaSpaceItemDecoration overseaSpaceItemDecoration;
    private MyStaggeredGridLayoutManager staggeredGridLayoutManager;
    private TagBeanNew tagBean;
    /**
     * Tab definitions copied from the tab row's data. Index 0 drives the post tab and index 1 the
     * product tab throughout, so at least two entries are needed before any tab code runs.
     */
    private ArrayList<TagLabelBean> tagLabelBean = new ArrayList<>();
    private ListFooterView footerView;
    private TextView tv_product;
    private TextView tv_sort;
    private TextView tv_sort_icon;
    private LinearLayout product_layut;
    private LinearLayout sort_layout;
    private LinearLayout sun_layut;
    private View view_product;
    private View view_line;
    private LinearLayout label_layout;
    private TextView tv_sun;
    private View view_sun;
    /**
     * Tab type code from the server: "1" loads posts and "2" loads products, both at start-up and
     * on scroll-to-end loads.
     */
    private String type;
    private String id;
    /**
     * Rows behind the adapter. Index 0 is the header row (type "1") and index 1 the tab row (type
     * "2"), followed by post rows ("3") or product rows ("4"). convertData hands this same list
     * object to the adapter, so appending here and then calling notifyDataSetChanged shows the new
     * rows.
     */
    private ArrayList<TagDetailBean> showBean = new ArrayList<>();
    /**
     * isSun and isProduct pick the active tab for every tab-dependent branch below; posts are
     * active by default.
     */
    private boolean isSun = true;
    private PopupWindow popupWindow;
    private View transparentView;
    private String tag_name;

    /**
     * Fade a dimming view in and out around the sort popup. Listeners added in setListener switch
     * its visibility at the start of the fade-in and the end of the fade-out.
     */
    private ObjectAnimator showObjectAnimator, dissMissObjectAnimator;

    /**
     * One-shot flag read by addCategoryLabel. While it is true, the next build of the sort popup
     * reselects the first sort entry and resets sortId. It is cleared there and set again on each
     * tab switch.
     */
    private boolean isTrigger = true;
    /**
     * True only while the server reported more pages and no page request is in flight. The scroll
     * listener clears it before requesting, so repeated scroll events do not fire duplicate
     * requests.
     */
    private boolean canLoadMore = false;
    /**
     * Marks the current request as a page append, so onStart and onFinish use the footer spinner
     * instead of the full-screen loading view.
     */
    private boolean isLoadMore = false;
    private String sortSelectedName;
    /**
     * Limits the empty-product toast to the first empty fresh load after a tab switch.
     */
    private boolean isFirst = true;
    private boolean isProduct;
    /**
     * Filter values sent with each list request. "0" is the starting sort value, and an empty
     * labelId means no category chip is selected.
     */
    private String sortId = "0";
    private String labelId = "";
    /**
     * Page number sent with the next list request. After a reply it is set from the reply and
     * advanced by one when more pages remain.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Raised by every list request that resets the list, so replies to earlier requests are
     * ignored.
     */
    private int listRequestSeq = 0;
    /**
     * Set once the user picks an entry in the sort popup, so setLabel shows sortSelectedName
     * instead of the first sort entry's name. Tab switches clear it.
     */
    private boolean isSelectedSort;

    @Override
    public int getContentViewId() {
        return R.layout.brand_detail_activity_layout;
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
        // The tag id and a provisional title come from the extras written by actionStart. The
        // title is replaced by the server's name once getData succeeds.
        id = getIntent().getStringExtra("id");
        tag_name = getIntent().getStringExtra("tag_name");
        titleLayout.setTitleName(tag_name);

        // Two spacing decorations exist but only one is attached at a time. addDecoration swaps
        // them on tab changes; the list starts with showPhotoSpaceItemDecoration.
        overseaSpaceItemDecoration = new OverseaSpaceItemDecoration(MeasureUtil.dip2px(10),
                -1);
        //二个item直接的间距
        showPhotoSpaceItemDecoration = new ShowPhotoSpaceItemDecoration(MeasureUtil.dip2px(10));
        recyclerView.addItemDecoration(showPhotoSpaceItemDecoration);

        // Dimming layer for the sort popup, faded by the two animators below.
        transparentView = new View(mActivity);
        transparentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        transparentView.setBackgroundResource(R.color.l_3_black3);
        transparentView.setVisibility(View.VISIBLE);
        /**属性动画**/
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0f, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0f).setDuration(200);
        // Builds the like-button scale animation once. Its target is set per tap in startLove.
        initAni();
    }

    @Override
    protected void initData() {
        // The adapter starts with no data; convertData later supplies showBean through setData.
        adapter = new BrandDetailAdapter(this, null);
        // Two vertical columns. The header and tab rows later span both through setFullSpan.
        if (staggeredGridLayoutManager == null) {
            staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        footerView = new ListFooterView(this);
        // The footer sits after the last data row, so it is the item the scroll listener watches
        // to trigger the next page load.
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        // When offline at start-up, only the retry view is shown, and no request is made until
        // retry is tapped.
        if (!NetWorkUtil.isOnline()) {
            setNoNetWorkViewShow(true);
        } else {
            getData();
        }
    }

    /**
     * Starts this screen; initView reads the two extras back.
     */
    public static void actionStart(Context context, String id, String tag_name) {
        Intent intent = new Intent(context, BrandDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tag_name", tag_name);
        context.startActivity(intent);
    }

    /**
     * Removes both spacing decorations before adding the chosen one, so the list never carries
     * both. Passing null leaves none.
     */
    private void addDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
        recyclerView.removeItemDecoration(showPhotoSpaceItemDecoration);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Loads the tag itself. On success it rebuilds the header rows, then requests the first page
     * of the first tab with isClean false. That keeps listRequestSeq unchanged and appends after
     * the rows just built.
     */
    private void getData() {
        NetRequest.getInstance().get(mActivity, NI.getCountryDetail(id, "brand"), new RequestHandler(false) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                tagBean = ParseUtils.INSTANCE.getTagDetailBean(response);
                // convertData reads tagBean, so it runs only inside this null check.
                if (tagBean != null) {
                    convertData();
                    titleLayout.setTitleName(tagBean.getName());
                    //第二个开始，添加显示itemspace
                    showPhotoSpaceItemDecoration.setItemPos(1);
                    overseaSpaceItemDecoration.setPos(1);
                    // A missing or empty tab list leaves type as it was. If type was never set, no
                    // list request follows.
                    if (tagBean.getTab_name() != null && tagBean.getTab_name().size() > 0) {
                        type = tagBean.getTab_name().get(0).getType();
                    }
                }
                //type=1默认获取晒单数据
                if ("1".equals(type)) {
                    getSunData(false);
                } else if ("2".equals(type)) {
                    getProductData(false);
                }
            }

            @Override
            public void onFinish() {
                // Runs after every attempt. Offline at this point shows the retry view; otherwise
                // the list shows if tagBean loaded, or the default empty view if it did not.
                setNoNetWorkViewShow(!NetWorkUtil.isOnline());
                dismissLoading();
            }
        });
    }


    @Override
    protected void setListener() {
        // Visibility changes sit at the outer ends, visible as the fade-in starts and gone once
        // the fade-out ends, so the layer is on screen for the whole of both fades.
        showObjectAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                transparentView.setVisibility(View.VISIBLE);
            }
        });

        dissMissObjectAnimator.addListener(new BaseAnimatorListener() {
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
                // The staggered manager reports one position per column, so both lookups return
                // arrays.
                MyStaggeredGridLayoutManager l = (MyStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int[] pos = l.findFirstVisibleItemPositions(null);
                // Position 0 is the header row, so a first-column position of 1 or more means the
                // header has scrolled away. For example, columns reporting {3, 2} give p = 3, and
                // the floating bar shows.
                int p = 0;
                if (pos != null && pos.length > 0) {
                    p = pos[0];
                }
                //大于等于1的时候，显示悬浮的标签栏
                if (p >= 1) {
                    label_layout.setVisibility(View.VISIBLE);
                } else {
                    label_layout.setVisibility(View.GONE);
                }

                // Takes the last column's entry. When it equals the final adapter position, the
                // footer, and another page is available, a page load starts.
                int[] lpos = l.findLastVisibleItemPositions(null);
                int lp = 0;
                if (lpos != null && lpos.length > 0) {
                    lp = lpos[lpos.length - 1];
                }
                // canLoadMore is cleared before the request, so further scroll callbacks while it
                // is in flight do nothing. onFinish reopens paging if the request never got a
                // reply.
                if (lp == recyclerView.getAdapter().getItemCount() - 1) {
                    if (canLoadMore) {
                        isLoadMore = true;
                        canLoadMore = false;
                        //type=1默认获取晒单数据
                        if (type.equals("1")) {
                            getSunData(false);
                        } else if (type.equals("2")) {
                            getProductData(false);
                        }
                    }
                }
                if (staggeredGridLayoutManager != null) {
                    // Called on every scroll so the staggered layout re-evaluates column
                    // assignment as rows are added and heights change.
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });

        titleLayout.setBackListener(new View.OnClickListener() {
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
     * When shown, the retry button resets paging and repeats the whole getData flow, which also
     * rebuilds the header rows.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show) {
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A retry restarts paging from page 1.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    getData();
                }
            });

        } else {
            // Online with data shows the list. Online without data, meaning the tag request failed
            // or parsed to null, shows the default empty view.
            if (tagBean != null) {
                nonetView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                nonetView.setDefaultView();
                nonetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a grow-then-shrink pulse. scaleX and scaleY go from 1 to 2 together over 200 ms, then
     * both shrink back from 2 to 1 over the next 200 ms, because the shrink pair plays after both
     * grow animators. No target is set here.
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(1.0f, 2.0f);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1.0f, 2.0f);
        scaleX.setDuration(200);

        ObjectAnimator scaleYSmil = new ObjectAnimator();
        scaleYSmil.setPropertyName("scaleY");
        scaleYSmil.setFloatValues(2.0f, 1.0f);
        scaleYSmil.setDuration(200);

        ObjectAnimator scaleXSmil = new ObjectAnimator();
        scaleXSmil.setPropertyName("scaleX");
        scaleXSmil.setFloatValues(2.0f, 1.0f);
        scaleXSmil.setDuration(200);

        loveAnimatorSet.play(scaleYSmil).with(scaleXSmil).after(scaleY).after(scaleX);
    }

    /**
     * Fills the tab and sort labels of both tab-row copies from tagLabelBean. It needs entry 1 to
     * have at least one sort entry.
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
     * 标签设置，排序设置，商品和晒单设置
     */
    private void setLabel() {
        // Each branch writes the floating bar's views and the adapter's views alike, so the two
        // copies stay identical. The active tab's layout is disabled, so a touch on it does not
        // deliver its click and does not restart its load.
        if (isSun) {
            //晒单数据显示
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
            // Sort text is the user's pick if there is one, else the first sort entry of the
            // active tab. Right after a tab switch isSelectedSort is false, so the first entry's
            // name shows.
            if (isSelectedSort) {
                tv_sort.setText(sortSelectedName);
                adapter.tv_sort.setText(sortSelectedName);
            } else {
                tv_sort.setText(tagLabelBean.get(0).getSort().get(0).getName());
                adapter.tv_sort.setText(tagLabelBean.get(0).getSort().get(0).getName());
            }
        } else if (isProduct) {
            //商品数据显示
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

        // Both copies get the same handlers, so a tap on the list row or on the floating bar
        // behaves the same. Each call reassigns the listeners, replacing earlier ones.
        adapter.sun_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunLayutOnClickListener();
            }
        });

        adapter.product_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLayutOnClickListener();
            }
        });

        sun_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sunLayutOnClickListener();
            }
        });

        product_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLayutOnClickListener();
            }
        });

        sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLayutOnClickListener(view_line);
            }
        });

        adapter.sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortLayutOnClickListener(adapter.view_line);
            }
        });
    }

    /**
     * Opens the sort popup under the given divider view when a popup exists and is not already
     * open. It flips both arrow indicators up and fades the dimmer in; setLabel then refreshes
     * both rows. initPopView rebuilds the popup on each selection change, so its contents reflect
     * the latest pick.
     */
    private void sortLayutOnClickListener(View v) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v);
            tv_sort_icon.setText("▲");
            adapter.tv_sort_icon.setText("▲");
            setBgAni(true);
        }
        setLabel();
    }

    /**
     * Switches to the product tab. The flags are set before setLabel and addCategoryLabel because
     * both branch on isSun and isProduct. isTrigger makes addCategoryLabel rebuild the popup with
     * the first sort entry and reset sortId, and isClean true clears the previous category chip,
     * after which labelId is cleared to match. getProductData(true) raises the sequence, so a late
     * reply for the other tab is dropped.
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
     * Post-tab counterpart: uses tab entry 0 and attaches the photo spacing decoration.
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
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        type = tagLabelBean.get(0).getType();
        addDecoration(showPhotoSpaceItemDecoration);
        getSunData(true);
    }

    /**
     * true fades the dim layer in; false fades it out.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

    /**
     * Requests one page of posts for the current filter. isClean true raises listRequestSeq and
     * replaces the rows after the header; false (start-up or scroll load) keeps the sequence and
     * appends. Replies whose seq no longer matches are ignored. For example, a page-append reply
     * carrying 4 is dropped once a sort change has raised the counter to 5.
     */
    private void getSunData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;

        NetRequest.getInstance().get(mActivity, NI.getCountryDetailSunList(id, sortId,
                labelId, currentPage + "", "brand"), new RequestHandler(
                false) {
            // Records that onSuccess ran, so onFinish can tell a request that never got a reply
            // from one that did.
            private boolean loaded;
            @Override
            public void onStart() {
                if (isLoadMore) {
                    footerView.showOnLoadingStyle();
                } else {
                    showLoading();
                }

            }

            @Override
            public void onSuccess(String response) {
                // Set before the sequence check, so even a stale reply counts as loaded and
                // onFinish will not reopen paging.
                loaded = true;
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailSunListBean sunList = ParseUtils.INSTANCE.getTagDetailSunListBean(response);
                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<TagDetailBean>();

                // Each post is wrapped in a type "3" row, so getDefItemViewType routes it to the
                // post layout.
                if (sunList != null && sunList.getList() != null && sunList.getList().size() > 0) {
                    for (int i = 0; i < sunList.getList().size(); i++) {
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setSun_info(sunList.getList().get(i));
                        tagBean.setType("3");
                        showBeanTemp.add(tagBean);
                    }
                    // The reply's page numbers drive paging; if either fails to parse, the
                    // previous values stay. Page "1" of total "3" sets currentPage to 2 and
                    // canLoadMore to true, while page "3" of "3" shows the no-more footer.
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
                    // convertData runs only after a reply is parsed, so the old rows stay visible
                    // until then. After that the header rows are rebuilt and the new page follows
                    // them.
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    // An empty reply still clears the old rows on a fresh load, and the toast
                    // shows for any empty reply, including an empty appended page. The paging
                    // fields are left as they were.
                    if (isClean) {
                        convertData();
                    }
                    ToastAlone.show(BrandDetailActivity.this, "暂无相关晒图");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // For page appends, a request that never reached onSuccess and still belongs to
                // the current list reopens paging, so the next scroll retries the same page. The
                // footer then shows no-more when paging is closed beyond page 1; otherwise it is
                // hidden.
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
                    // Fresh loads only close the full-screen loading view.
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Same flow as getSunData for products, wrapping each item in a type "4" row.
     */
    private void getProductData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;

        NetRequest.getInstance().get(mActivity, NI.getCountryDetailProductList(id, sortId,
                labelId, currentPage + "", "brand"), new RequestHandler(
                false) {
            private boolean loaded;
            @Override
            public void onStart() {
                if (isLoadMore) {
                    footerView.showOnLoadingStyle();
                } else {
                    showLoading();
                }

            }

            @Override
            public void onSuccess(String response) {
                loaded = true;
                if (seq != listRequestSeq) {
                    return;
                }
                TagDetailProductListBean productList =
                        ParseUtils.INSTANCE.getTagDetailProductListBean(response);
                ArrayList<TagDetailBean> showBeanTemp =
                        new ArrayList<TagDetailBean>();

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
                        canLoadMore = false;
                        footerView.showNoMoreStyle();
                    }
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    // On an empty fresh load the rows are cleared, but the footer is hidden and
                    // the toast shown only the first time after a tab switch, as tracked by
                    // isFirst. An empty appended page changes nothing except the redraw.
                    if (isClean) {
                        convertData();
                        if (isFirst) {
                            isFirst = false;
                            footerView.dissMiss();
                            ToastAlone.show(BrandDetailActivity.this, "暂无相关商品");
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
     * 更新数据
     */
    private void convertData() {
        // Rebuilds the two fixed rows from tagBean: the header row copies the tag's fields into
        // its TagDetailTopBean, and the tab row carries the tab list. Any list items are dropped,
        // so callers append the new page afterwards. tagBean must be non-null.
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

        TagDetailBean tag2 = new TagDetailBean();
        tag2.setType("2");
        tag2.setTagLabelBean(tagBean.getTab_name());

        showBean.add(tag1);
        showBean.add(tag2);
        // setData stores this same list, so later additions to showBean reach the adapter after a
        // notify.
        adapter.setData(showBean);
    }

    /**
     * Shared by every post row's like button. startLove retargets it and skips taps while it runs.
     */
    private AnimatorSet loveAnimatorSet;

    /**
     * Adapter for the four row kinds. Its view fields hold the tab-row views from the list, and
     * inside this class they shadow the activity's floating-bar fields of the same names, so
     * unqualified names here refer to the list copy.
     */
    class BrandDetailAdapter extends BaseQuickAdapter<TagDetailBean> {

        public BrandDetailAdapter(Context context, List<TagDetailBean> data) {
            super(context, R.layout.show_photo_detail_correlation_item, data);
        }

        /**
         * Replaces the backing list by reference and redraws.
         */
        public void setData(ArrayList<TagDetailBean> datas) {
            this.mData = datas;
            notifyDataSetChanged();
        }

        /**
         * View-type codes; getDefItemViewType maps the row type strings "1" to "4" onto them.
         */
        private final int LABEL_INFO = 0, TOP_INFO = 1, PRODUCT_INFO = 2, SUN_INFO = 3;

        /**
         * Header and tab rows are made to span both columns. The tab row also rebinds the shared
         * tab state and reapplies setLabel once convertLabel has captured its views.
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
                case SUN_INFO:
                    converSun(helper, item);
                    break;
            }
        }

        /**
         * Binds a product card; rows without product data are left unbound.
         */
        private void converProduct(BaseViewHolder helper, final TagDetailBean item) {
            if (item.getProduct_info() != null) {
                final ProductBean pro = item.getProduct_info();
                VUtils.setListActivity2(mContext, pro.getProduct_icon_new(), (LinearLayout) helper.getView(R.id.ll_activity_lay), (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));
                LinearLayout.LayoutParams rlBookingLayoutParams = (LinearLayout.LayoutParams)
                        helper.getView(R.id.rl_pic).getLayoutParams();
                if (rlBookingLayoutParams != null) {
                    // The picture area's height equals one column's width, (W_PX − 10 dp) / 2. For
                    // example, 1080 px with 30 px for 10 dp gives 525 px.
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(10)) / 2;
                }
                GlideUtil.setHotBrandPic(mActivity, (ImageView) helper.getView(R.id._iv_big_pic), pro.getImage_url_400());
                helper.setText(R.id
                        .tv_product_one, pro.getBrand_name());
                helper.setText(R.id
                        .tv_product_two, pro.getName());
                helper.setText(R.id
                        .tv_product_three, "￥" + pro.getStore_price());
                // The marker shows only when is_nostock is "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(pro.getIs_nostock()));
                String url = ImageShowUtil.replace(pro.getCountry_flag());
                helper.setImageUrl(R.id
                        ._iv_avat, url);
                helper.setText(R.id
                        .tv_name, pro.getCountry_name());
                helper.setText(R.id.tv_zan, pro.getRefer_text_url());
                // Tapping the card opens the product screen with its product id.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, CommodityActivity.class).putExtra("product_id",
                                pro.getProduct_id()));
                    }
                });
            }
        }

        /**
         * Binds a post card: an image sized to keep its aspect ratio, the author, the decoded
         * text, the like state and three tap targets.
         */
        private void converSun(BaseViewHolder helper, final TagDetailBean item) {
            if (item != null && item.getSun_info() != null) {
                final ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
                final ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
                final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
                final TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                final TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
                final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);
                final RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_sun.getLayoutParams();
                // The image width is one column, (W_PX − 10 dp) / 2.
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
                // The height follows the image's ratio in integer math, multiplying before
                // dividing. A width of 525 and an 800×1200 image give 525 × 1200 / 800 = 787.
                // Missing, unparseable or zero sizes fall back to a square.
                if (width == 0 || height == 0) {
                    layoutParams.height = layoutParams.width;
                } else {
                    layoutParams.height = layoutParams.width * height / width;
                }
                if (item.getSun_info().getImage_url_info() != null) {
                    GlideUtil.setHotBrandPic(mContext, im_sun, item.getSun_info().getImage_url_info().getImage_url());
                }
                // The badge image shows only when an icon URL exists.
                helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
                GlideUtil.setHotBrandPic(mContext, (ImageView) helper.getView(R.id.im_selection),
                        item.getSun_info().getIcon_url());
                GlideUtil.initBuilder(Glide.with(mContext)
                        .load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100)
                        .into(im_persion_head);
                // Content is URL-decoded; if decoding fails, the text stays empty.
                String s = "";
                if (!TextUtils.isEmpty(item.getSun_info().getContent())) {
                    try {
                        s = URLDecoder.decode(item.getSun_info().getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The like icon's selected state mirrors is_zan being "1".
                iv_zan_icon.setSelected("1".equals(item.getSun_info().getIs_zan()));
                tv_content.setText(s);
                tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
                tv_zan.setText(item.getSun_info().getZan_num());
                // Liking needs a signed-in user. Otherwise the login screen opens for a result,
                // and no request is made.
                zan_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            //添加登陆页面
                            startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                        } else {
                            startLove(iv_zan_icon, tv_zan, item);
                        }
                    }
                });
                // The avatar opens the author's page by uid; the rest of the card opens the post
                // detail.
                im_persion_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class)
                                .putExtra("user_info_id", item.getSun_info().getUser_info().uid));
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPhotoDetailActivityNew.actionStart(mActivity,item.getSun_info().getId());
                    }
                });
            }
        }

        /**
         * Binds the header row from TagDetailTopBean. The description block is made visible only
         * when the description is non-empty. The follow button is set up with isClick false, so
         * the count shows unchanged.
         */
        private void converTop(BaseViewHolder helper, final TagDetailBean item) {

            GlideUtil.initBuilder(Glide.with((Activity) mActivity)
                    .load(item.getTagDetailTopBean().getTag_image()), 100)
                    .into(((ImageView) helper.getView(R.id.tag_pic)))
            ;

            ((TextView) helper.getView(R.id.tv_tag_name)).setText(
                    item.getTagDetailTopBean().getTag_name());

            if (!TextUtils.isEmpty(item.getTagDetailTopBean().getTag_desc())) {
                helper.getView(R.id.tv_content_layout).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_tag_content)).setText(
                        item.getTagDetailTopBean().getTag_desc());
            }

            ((TextView) helper.getView(R.id.tv_focus_num)).setText(
                    item.getTagDetailTopBean().getCount_focus() + "关注"
            );

            initPayListener(item.getTagDetailTopBean(), ((TextView) helper.getView(R.id.tv_pay_attention))
                    , ((TextView) helper.getView(R.id.tv_focus_num)), false);
        }


        /**
         * Runs when the tab row binds. It copies the tab list into the activity's tagLabelBean,
         * captures this row's views into the adapter fields, builds the category chips and fills
         * the labels; a null tab list skips all of it. The copied entries are the same objects as
         * in the row data, so selection flags set on them survive a rebind.
         */
        private void convertLabel(BaseViewHolder helper, final TagDetailBean item) {
            if (item != null && item.getTagLabelBean() != null) {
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
        }

        LinearLayout category_label;
        LinearLayout product_layut;
        LinearLayout sort_layout;
        LinearLayout sun_layut;
        TextView tv_product;
        TextView tv_sort;
        TextView tv_sort_icon;
        TextView tv_sun;
        View view_line;
        View view_product;
        View view_sun;
        /**
         * Remembered selected index per tab, for category chips and for sort entries. -1 means
         * none yet; each index is used to clear the previous pick when another is chosen.
         */
        int positionLabelSun = -1, positionLabelProduct = -1, positionSortSun = -1, positionSortProduct = -1;

        /**
         * Rebuilds the category chips of the active tab. With isClean true, the remembered chip is
         * deselected first. The sort popup is rebuilt as well, and it resets to the first sort
         * entry only on the first call after isTrigger was set.
         */
        @SuppressLint("NewApi")
        private void addCategoryLabel(LinearLayout category_label, final ArrayList<TagLabelBean> tagLabelBean,
                                      final boolean isClean) {
            category_label.removeAllViews();
            ArrayList<TagLabelSortBean> cat_id = null, sort = null;
            if (isSun) {
                cat_id = tagLabelBean.get(0).getCat_id();
                sort = tagLabelBean.get(0).getSort();
                if (cat_id != null && cat_id.size() > 0 && isClean && positionLabelSun != -1) {
                    cat_id.get(positionLabelSun).setSelected(false);
                }
            } else if (isProduct) {
                cat_id = tagLabelBean.get(1).getCat_id();
                sort = tagLabelBean.get(1).getSort();
                if (cat_id != null && cat_id.size() > 0 && isClean && positionLabelProduct != -1) {
                    cat_id.get(positionLabelProduct).setSelected(false);
                }
            }
            if (isTrigger) {
                isTrigger = false;
                initPopView(sort, true);
            } else {
                initPopView(sort, false);
            }
            // Each chip stores the tab list and its index as view tags, so the shared click
            // handler can find its entry. Selected chips get the selected colors and drawable.
            // With no categories, the chip row is hidden.
            if (cat_id != null && cat_id.size() > 0) {
                category_label.setVisibility(View.VISIBLE);
                for (int i = 0; i < cat_id.size(); i++) {
                    View v = View.inflate(mActivity, R.layout.tag_detail_category_label_item, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_label);
                    tv.setText(cat_id.get(i).getName());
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
                            // A tap toggles the chip and labelId, then deselects any other
                            // remembered chip, so at most one stays selected. With chip 1
                            // selected, tapping chip 3 selects it, sets labelId to chip 3's id,
                            // clears chip 1 and remembers index 3; tapping chip 3 again clears it
                            // and empties labelId. Paging then restarts, and the chips are redrawn
                            // in the list row before a fresh load.
                            ArrayList<TagLabelBean> tagLabelBean = (ArrayList<TagLabelBean>) v.getTag();
                            int pos = (Integer) v.getTag(R.id.key_tag_integer);
                            if (isSun) {
                                if (tagLabelBean.get(0).getCat_id().get(pos).isSelected()) {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(false);
                                    labelId = "";
                                } else {
                                    tagLabelBean.get(0).getCat_id().get(pos).setSelected(true);
                                    labelId = tagLabelBean.get(0).getCat_id().get(pos).getId();
                                }

                                if (positionLabelSun != -1 && positionLabelSun != pos && tagLabelBean.get(0).getCat_id().get(positionLabelSun).isSelected()) {
                                    tagLabelBean.get(0).getCat_id().get(positionLabelSun).setSelected(false);
                                }

                                positionLabelSun = pos;
                            } else if (isProduct) {
                                if (tagLabelBean.get(1).getCat_id().get(pos).isSelected()) {
                                    tagLabelBean.get(1).getCat_id().get(pos).setSelected(false);
                                    labelId = "";
                                } else {
                                    tagLabelBean.get(1).getCat_id().get(pos).setSelected(true);
                                    labelId = tagLabelBean.get(1).getCat_id().get(pos).getId();
                                }

                                if (positionLabelProduct != -1 && positionLabelProduct != pos && tagLabelBean.get(1).getCat_id().get(positionLabelProduct).isSelected()) {
                                    tagLabelBean.get(1).getCat_id().get(positionLabelProduct).setSelected(false);
                                }

                                positionLabelProduct = pos;
                            }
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
         * Builds a new PopupWindow of sort rows for the active tab and stores it in popupWindow,
         * replacing the previous one. With isClean true, the first entry becomes selected, the
         * remembered one is cleared and sortId takes the first entry's id. A null or empty sort
         * list leaves popupWindow as it was.
         */
        private void initPopView(final ArrayList<TagLabelSortBean> sort, final boolean isClean) {
            if (sort != null && sort.size() > 0) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.VERTICAL);
                if (isSun) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        if (positionSortSun != -1 && positionSortSun != 0) {
                            sort.get(positionSortSun).setSelected(false);
                        }
                        sortId = sort.get(0).getId();
                        positionSortSun = 0;
                    }
                } else if (isProduct) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        if (positionSortProduct != -1 && positionSortProduct != 0) {
                            sort.get(positionSortProduct).setSelected(false);
                        }
                        sortId = sort.get(0).getId();
                        positionSortProduct = 0;
                    }
                }
                for (int i = 0; i < sort.size(); i++) {
                    View v = LayoutInflater.from(mActivity).inflate(R.layout.tag_detail_filter_item, null);
                    TextView tvLevel2 = (TextView) v.findViewById(R.id.tvLevel2);
                    tvLevel2.setText(sort.get(i).getName());
                    // Only the selected row gets the highlight colors; the others keep the row
                    // layout's defaults.
                    if (sort.get(i).isSelected()) {
                        tvLevel2.setTextColor(getResources().getColor(R.color.black));
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    v.setTag(sort);
                    v.setTag(R.id.key_tag_integer, i);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A pick updates the sort label, records its name for setLabel,
                            // selects the entry and clears the previous one. It then closes the
                            // popup, rebuilds it so the highlight moves, and reloads page 1. With
                            // entry 0 selected, picking entry 2 sets sortId to entry 2's id,
                            // clears entry 0 and remembers index 2.
                            ArrayList<TagLabelSortBean> sort = (ArrayList<TagLabelSortBean>) view.getTag();
                            int pos = (Integer) view.getTag(R.id.key_tag_integer);
                            tv_sort.setText(sort.get(pos).getName());
                            adapter.tv_sort.setText(sort.get(pos).getName());
                            sortSelectedName = sort.get(pos).getName();
                            isSelectedSort = true;
                            if (isSun) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                if (positionSortSun != -1 && positionSortSun != pos && sort.get(positionSortSun).isSelected()) {
                                    sort.get(positionSortSun).setSelected(false);
                                }
                                positionSortSun = pos;
                            } else if (isProduct) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                if (positionSortProduct != -1 && positionSortProduct != pos && sort.get(positionSortProduct).isSelected()) {
                                    sort.get(positionSortProduct).setSelected(false);
                                }
                                positionSortProduct = pos;
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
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
                // The popup is focusable and accepts outside touches, so a tap outside closes it.
                // On close, both arrow indicators return to pointing down.
                popupWindow = new PopupWindow(ll,
                        W_PX, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
         * Sets the follow button and count from is_focus and wires the opposite action. isClick
         * true moves the stored count by one in the direction of the new state: a count of "12"
         * after a successful follow becomes 13 and is written back to tb, so the next toggle
         * starts from 13. An unparseable count is treated as 0.
         */
        private void initPayListener(final TagDetailTopBean tb,
                                     final TextView payAttention, final TextView fans_num,
                                     final boolean isClick) {
            if ("0".equals(tb.getIs_focus())) {
                payAttention.setText("+关注");
                payAttention.setSelected(false);
                int num = 0;
                try {
                    num = Integer.parseInt(tb.getCount_focus());
                } catch (Exception e) {
                }
                if (isClick) {
                    num--;
                }
                //这里把int转换成String类型
                tb.setCount_focus(num + "");
                fans_num.setText(num + "关注");
                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            //添加登陆页面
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
                //这里把int转换成String类型
                tb.setCount_focus(num + "");
                fans_num.setText(num + "关注");
                payAttention.setText("已关注");
                payAttention.setSelected(true);
                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleAttention(tb, payAttention, fans_num);
                    }
                });
            }
        }

        /**
         * 获取不同Item的类型【可被不同的layout使用】
         *
         * @param position 组建的位置
         * @return 条目类型
         */
        @Override
        protected int getDefItemViewType(int position) {
            int itemType;
            TagDetailBean b = mData.get(position);
            switch (b.getType()) {
                case "1": {
                    itemType = TOP_INFO;
                    break;
                }
                case "2": {
                    itemType = LABEL_INFO;
                    break;
                }
                case "3": {
                    itemType = SUN_INFO;
                    break;
                }
                case "4": {
                    itemType = PRODUCT_INFO;
                    break;
                }
                // Unknown row types map to -1, and onCreateDefViewHolder hands that to the base
                // class.
                default: {
                    itemType = -1;
                    break;
                }
            }
            return itemType;
        }

        /**
         * Only staggered layout params support spanning; other params are left alone.
         */
        private void setRecyclerViewSingleItem(com.dravador.android.app.adapter.BaseViewHolder helper) {
            if (helper.itemView.getLayoutParams() instanceof
                    StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) helper.itemView
                        .getLayoutParams()).setFullSpan(true);
            }
        }

        /**
         * Header and tab rows use their own layouts stretched to full width, and products use the
         * product card layout. Every other type, posts included, is created by the base adapter.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            switch (viewType) {
                case LABEL_INFO: {
                    ContentViewHolder holder = new ContentViewHolder(getItemView(R.layout
                            .country_detail_label_layout, parent));
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                            holder.itemView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewHolder = holder;
                    break;
                }
                case TOP_INFO: {
                    ContentViewHolder topHolder = new ContentViewHolder(getItemView(R.layout
                            .country_detail_top_item, parent));
                    RecyclerView.LayoutParams topLayoutParams = (RecyclerView.LayoutParams)
                            topHolder.itemView.getLayoutParams();
                    topLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewHolder = topHolder;
                    break;
                }
                case PRODUCT_INFO: {
                    ContentViewHolder product = new ContentViewHolder(getItemView(R.layout
                            .product_item_layout, parent));
                    viewHolder = product;
                    break;
                }
                default: {
                    viewHolder = super.onCreateDefViewHolder(parent, viewType);
                    break;
                }
            }

            return viewHolder;
        }

        /**
         * Records an analytics event, then requests a follow. Only on success does it set is_focus
         * to "1" and redraw through initPayListener with isClick true; a failed request leaves the
         * button unchanged.
         */
        private void payAttention(final TagDetailTopBean tb, final TextView payAttention,
                                  final TextView fans_num) {
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num",
                    "标签详情页-点击加关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Add_focus(tb.getId(), "2"),
                    new RequestHandler(false) {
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
         * Unfollow counterpart: on success is_focus becomes "0", and the count drops by one.
         */
        private void cancleAttention(final TagDetailTopBean tb, final TextView payAttention,
                                     final TextView fans_num) {
            MobclickAgent.onEvent(mActivity, "1311", ImmutableMap.of("click_num",
                    "标签详情页-点击取消关注（总）"));
            NetRequest.getInstance().get(mActivity, NI.Mzone_Focus_Cancle_focus(tb.getId(), "2"),
                    new RequestHandler(false) {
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
         * Taps are ignored while the pulse is still running, so none register during the 400 ms
         * animation. The request sent depends on the current is_zan.
         */
        private void startLove(final ImageView iv_zan_icon, final TextView tv_zan, final TagDetailBean item) {
            if (!loveAnimatorSet.isRunning() && item.getSun_info() != null) {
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
         * On success it marks the post liked and raises the count. An unparseable count counts as
         * 0, so it then shows 1.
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
         * On success it marks the post unliked and lowers the count. At zero or below, the stored
         * count becomes "0" and the label shows the placeholder text instead of a number, so "1"
         * turns into the placeholder.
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
