/*
 * Shows a category's detail screen: a header item, a tab row that switches between a list of photo
 * posts and a list of products, and a two-column staggered grid of results that loads more pages
 * as the user scrolls. getData loads the category header, and convertData seeds showBean with a
 * top item and a label item. The first tab's type then picks getSunData or getProductData. Both
 * loaders share currentPage, totalPage, canLoadMore, isLoadMore, sortId, labelId and
 * listRequestSeq. Tab switches, filter or sort taps and retry all reset paging to page 1 and call
 * a loader with isClean true, so convertData clears the old results first. The tab row exists
 * twice, as a sticky copy in label_layout and as a copy inside the adapter's label item, and
 * setLabel keeps both copies in step.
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

/**
 * 分类详情页
 */
public class CategoryDetailActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private BBGZRecyclerView recyclerView;
    /**
     * Views of the sticky tab row inside label_layout. The adapter keeps fields with the same
     * names for the copy inside its label item, and most tab, sort and arrow updates write to both
     * copies.
     */
    private TextView tv_sun;
    private TextView tv_sort;
    private TextView tv_product;
    private LinearLayout sun_layut;
    private TextView tv_sort_icon;
    private LinearLayout sort_layout;
    private LinearLayout product_layut;
    private LinearLayout label_layout;
    private View view_sun;
    private View view_line;
    private View view_product;
    /**
     * Category id read from the launching Intent. It is sent with the header request and with
     * every list request.
     */
    private String id;
    private String tag_name;
    /**
     * Tab type of the list now shown: "1" loads photo posts through getSunData and "2" loads
     * products through getProductData. getData sets it from the first tab, and the tab clicks set
     * it from the tab they select.
     */
    private String type;
    /**
     * Name of the last sort option picked in the popup. setLabel shows this name instead of the
     * tab's first sort name while isSelectedSort is true.
     */
    private String sortSelectedName;
    private EmptyView nonetView;
    /**
     * Tabs taken from the header. Code reads index 0 as the photo tab and index 1 as the product
     * tab, so the list needs at least two entries before setLabelData, setLabel or either tab
     * click runs.
     */
    private ArrayList<TagLabelBean> tagLabelBean = new ArrayList<>();//标签页
    /**
     * Header parsed by getData. It stays null until a reply parses, and convertData reads its
     * fields, so a clean list load needs it set first.
     */
    private TagBeanNew tagBean;
    private CategoryDetailAdapter adapter;
    /**
     * Backing list of the adapter once convertData has run. Index 0 holds the top item, index 1
     * the label item, and loaded page items follow in the order they arrive.
     */
    private ArrayList<TagDetailBean> showBean = new ArrayList<>();
    /**
     * isSun and isProduct pick the tab that the filter, sort and list code act on. A tab click
     * sets one and clears the other. At start isSun is true and isProduct is false.
     */
    private boolean isSun = true;
    /**
     * One-shot flag. While it is true, the next addCategoryLabel builds the sort popup with
     * isClean true and resets the sort to its first option. That call clears the flag, and each
     * tab click sets it again.
     */
    private boolean isTrigger = true;
    /**
     * canLoadMore is true only after a page reports that more remain, or after a load-more request
     * got no list answer. isLoadMore marks the current request as paging.
     */
    private boolean canLoadMore = false;
    private boolean isLoadMore = false;
    /**
     * Lets the empty-product toast appear only once per product tab click. The first clean product
     * reply with no items clears it.
     */
    private boolean isFirst = true;
    /**
     * Sort id and filter id sent with each list request. An empty labelId means no filter chip is
     * selected.
     */
    private String sortId="0";
    private String labelId="";
    /**
     * currentPage is the page to ask for next. After a page loads it becomes that page plus one
     * while more pages remain. Example: a reply of page 2 with total 5 sets currentPage to 3 and
     * canLoadMore to true.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Raised by every list request that resets the list, so replies to earlier requests are
     * ignored.
     */
    private int listRequestSeq = 0;
    /**
     * Sort dropdown. initPopView builds a new one each time it runs with a non-empty option list,
     * so it stays null until such a list has been seen.
     */
    private PopupWindow popupWindow;
    /**
     * Two-column vertical staggered layout, created once in initData and read back in the scroll
     * listener.
     */
    private MyStaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * The photo spacing is used for the photo tab and this one for the product tab. addDecoration
     * swaps between them.
     */
    private OverseaSpaceItemDecoration overseaSpaceItemDecoration;
    private ShowPhotoSpaceItemDecoration showPhotoSpaceItemDecoration;
    /**
     * True once the user has picked a sort option since the last tab click. setLabel then shows
     * sortSelectedName.
     */
    private boolean isSelectedSort;
    private boolean isProduct;
    /**
     * Like-button pulse built by initAni. One set is shared by all cards, and startLove points it
     * at the icon that was tapped.
     */
    private AnimatorSet loveAnimatorSet;
    /**
     * Dimming overlay faded in and out by the two alpha animators below. Their listeners switch
     * its visibility at the start of the fade-in and at the end of the fade-out.
     */
    private View transparentView;
    private ObjectAnimator showObjectAnimator;
    private ObjectAnimator dissMissObjectAnimator;
    /**
     * Footer item added last to the adapter. The list loaders switch it between loading, no-more
     * and hidden.
     */
    private ListFooterView footerView;

    @Override
    public int getContentViewId() {
        return R.layout.country_detail_activity_layout;
    }

    /**
     * Binds both the screen views and the sticky tab row, and reads id and tag_name from the
     * Intent that actionStart fills. It also builds the spacing decorations and the overlay
     * animators. tag_name is the title only until getData sets the name from the server.
     */
    @Override
    protected void initView() {
        titleLayout = (TitleLayout) fViewById(R.id.title);
        nonetView = (EmptyView) fViewById(R.id.nonet_work_view);
        label_layout = (LinearLayout) fViewById(R.id.label_layout);
        view_sun = label_layout.findViewById(R.id.view_sun);
        view_line = label_layout.findViewById(R.id.view_line);
        view_product = label_layout.findViewById(R.id.view_product);
        recyclerView = (BBGZRecyclerView) fViewById(R.id.country_detail_recyclerView);
        tv_sun = (TextView) label_layout.findViewById(R.id.tv_sun);
        tv_sort = (TextView) label_layout.findViewById(R.id.tv_sort);
        tv_product = (TextView) label_layout.findViewById(R.id.tv_product);
        sun_layut = (LinearLayout) label_layout.findViewById(R.id.sun_layut);
        tv_sort_icon = (TextView) label_layout.findViewById(R.id.tv_sort_icon);
        sort_layout = (LinearLayout) label_layout.findViewById(R.id.sort_layout);
        product_layut = (LinearLayout) label_layout.findViewById(R.id.product_layut);
        id = getIntent().getStringExtra("id");
        tag_name = getIntent().getStringExtra("tag_name");
        titleLayout.setTitleName(tag_name);
        // Both decorations use 10 dp spacing. Only the photo one is attached at first, which
        // matches the starting isSun value.
        overseaSpaceItemDecoration = new OverseaSpaceItemDecoration(MeasureUtil.dip2px(10), -1);
        showPhotoSpaceItemDecoration = new ShowPhotoSpaceItemDecoration(MeasureUtil.dip2px(10));
        recyclerView.addItemDecoration(showPhotoSpaceItemDecoration);
        transparentView = new View(mActivity);
        transparentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        transparentView.setBackgroundResource(R.color.l_3_black3);
        transparentView.setVisibility(View.VISIBLE);
        // The overlay fades between alpha 0 and 0.8, over 200 ms in each direction.
        showObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0f, 0.8f).setDuration(200);
        dissMissObjectAnimator = ObjectAnimator.ofFloat(transparentView, "alpha", 0.8f, 0f).setDuration(200);
        initAni();
    }

    /**
     * Creates the adapter with no data and a footer, then loads the header only when the device is
     * online. Offline it shows the retry view instead.
     */
    @Override
    protected void initData() {
        adapter = new CategoryDetailAdapter(this, null);
        // Keeps an existing manager rather than replacing it.
        if (staggeredGridLayoutManager == null) {
            staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        footerView = new ListFooterView(this);
        // The footer is the adapter's last item, and the load-more test in the scroll listener
        // depends on that.
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        if (!NetWorkUtil.isOnline()) {
            setNoNetWorkViewShow(true);
        } else {
            getData();
        }
    }

    /**
     * Removes both spacing decorations before adding the chosen one, so exactly one stays
     * attached. Passing null leaves no spacing at all.
     */
    private void addDecoration(RecyclerView.ItemDecoration tagDecorationLove) {
        recyclerView.removeItemDecoration(overseaSpaceItemDecoration);
        recyclerView.removeItemDecoration(showPhotoSpaceItemDecoration);
        if (tagDecorationLove != null) {
            recyclerView.addItemDecoration(tagDecorationLove);
        }
    }

    /**
     * Starts this screen. id and tag_name are the two extras that initView reads.
     */
    public static void actionStart(Context mContext, String id, String tag_name) {
        Intent intent = new Intent(mContext, CategoryDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tag_name", tag_name);
        mContext.startActivity(intent);
    }

    /**
     * Loads the category header. On success convertData rebuilds showBean with the top and label
     * items, and position 1 (the label item) is passed to both decorations. type is then taken
     * from the first tab, and the matching loader starts with isClean false, so page items are
     * appended after the two header items.
     */
    private void getData() {
        NetRequest.getInstance().get(mActivity, NI.getCountryDetail(id,"cat"), new RequestHandler(false) {
            @Override
            public void onStart() {
                showLoading();

            }

            @Override
            public void onSuccess(String response) {
                tagBean = ParseUtils.INSTANCE.getTagDetailBean(response);
                if(tagBean!=null){
                    convertData();
                    titleLayout.setTitleName(tagBean.getName());
                    showPhotoSpaceItemDecoration.setItemPos(1);
                    overseaSpaceItemDecoration.setPos(1);
                    // A missing or empty tab list leaves type at its earlier value, which is null
                    // on the first load.
                    if (tagBean.getTab_name() != null && tagBean.getTab_name().size() > 0) {
                        type = tagBean.getTab_name().get(0).getType();
                    }
                }
                // If the header did not parse or had no tabs, no branch matches and no list is
                // requested.
                if ("1".equals(type)) {
                    getSunData(false);
                } else if ("2".equals(type)) {
                    getProductData(false);
                }
            }

            // Runs after success or failure. setNoNetWorkViewShow shows retry when offline;
            // otherwise it hides the empty view if a header exists, or shows the default empty
            // view.
            @Override
            public void onFinish() {
                setNoNetWorkViewShow(!NetWorkUtil.isOnline());
                dismissLoading();
            }
        });
    }

    @Override
    protected void setListener() {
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
                // Casts to MyStaggeredGridLayoutManager, so the RecyclerView must keep the manager
                // set in initData.
                MyStaggeredGridLayoutManager layoutManager = ((MyStaggeredGridLayoutManager) recyclerView.getLayoutManager());
                int pos = 0;
                // With two columns each call returns one position per column. The first column's
                // first visible position controls the sticky row: it shows once that position is 1
                // or more, which means the top item at 0 has scrolled out of the first slot.
                int[] pos2 = layoutManager.findFirstVisibleItemPositions(null);
                if (pos2 != null && pos2.length > 0) {
                    pos = pos2[0];
                }
                if (pos >= 1) {
                    label_layout.setVisibility(View.VISIBLE);
                } else {
                    label_layout.setVisibility(View.GONE);
                }

                //加载更多
                int lastPos = 0;
                // Uses the last column's last visible position. Example: with 22 adapter items
                // (two header items, 19 results and the footer), it must reach 21 for the test
                // below to pass.
                int[] pos3 = layoutManager.findLastVisibleItemPositions(null);
                if (pos3 != null && pos3.length > 0) {
                    lastPos = pos3[pos3.length - 1];
                }
                // Load more fires when the last visible position is the footer, which is the final
                // adapter item. canLoadMore is cleared before the request so later scroll events
                // cannot ask for the same page twice. It only becomes true after a list page has
                // loaded or a load-more request failed, and by then type has been set.
                if (lastPos == recyclerView.getAdapter().getItemCount() - 1 && canLoadMore) {
                    isLoadMore = true;
                    canLoadMore = false;
                    if (type.equals("1")) {
                        getSunData(false);
                    } else if (type.equals("2")) {
                        getProductData(false);
                    }
                }
                // Asks the staggered layout to recompute which column each item belongs to, on
                // every scroll event.
                if (staggeredGridLayoutManager != null) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }

            }
        });

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Three states. When show is true it displays the no-network view with a retry action.
     * Otherwise it hides the view and shows the list if a header has loaded, or shows the default
     * empty view if none has.
     */
    private void setNoNetWorkViewShow(boolean show) {
        if (show) {
            nonetView.setVisibility(View.VISIBLE);
            nonetView.setDefaultNoNetWorkView("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts again from page 1 with paging turned off, then reloads the
                    // header, which starts a list load again.
                    currentPage = totalPage = 1;
                    canLoadMore = false;
                    getData();
                }
            });
        } else if (tagBean != null) {
            nonetView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            nonetView.setDefaultView();
            nonetView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the like pulse. scaleX and scaleY grow from 1 to 2 together over 200 ms, then two
     * more animators shrink them from 2 back to 1 over 200 ms, so one pulse lasts 400 ms. No
     * target is set here; startLove sets it before each start.
     */
    private void initAni() {
        loveAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setDuration(200);
        scaleY.setFloatValues(1f, 2f);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1f, 2f);

        scaleX.setDuration(200);//持续时间

        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY.setPropertyName("scaleY");
        objectAnimatorY.setFloatValues(2f, 1f);
        objectAnimatorY.setDuration(200);
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        objectAnimatorX.setPropertyName("scaleX");
        objectAnimatorX.setFloatValues(2f, 1f);
        objectAnimatorX.setDuration(200);//持续时间

        loveAnimatorSet.play(objectAnimatorY).with(objectAnimatorX).after(scaleY).after(scaleX);


    }

    /**
     * Writes the tab names into both tab rows. The sort text starts as the first sort option of
     * the tab at index 1. This needs two tabs, and the second tab needs at least one sort option,
     * otherwise get throws.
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
     * Brings both tab rows in line with isSun and isProduct. The active tab's layout is disabled,
     * so tapping it again fires no click, and only its underline shows. The sort text shows the
     * picked name, or else the active tab's first sort option. If neither flag is set, only the
     * listeners are attached.
     */
    private void setLabel() {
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

        // Listeners are attached again on every call because convert calls setLabel after each
        // bind of the label item, and the adapter's view fields may then point to new views.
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
     * Opens the sort popup below the given row's divider, turns both arrows up and fades the
     * overlay in. If the popup does not exist or is already showing, only setLabel runs.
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
     * true fades the overlay in and false fades it out. The listeners in setListener handle its
     * visibility.
     */
    private void setBgAni(boolean b) {
        if (b) {
            showObjectAnimator.start();
        } else {
            dissMissObjectAnimator.start();
        }
    }

    /**
     * Switches to the product tab. It resets the paging, sort and filter state, then redraws the
     * chips with isClean true, which unselects the chip chosen earlier on that tab. Because
     * isTrigger is true, the sort also goes back to its first option. isSun and isProduct must
     * change before setLabel and addCategoryLabel, since both read them. It relies on the label
     * item having been bound, which sets adapter.category_label.
     */
    private void productLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = false;
        isProduct=true;
        isSelectedSort = false;
        totalPage = 1;
        currentPage = 1;
        canLoadMore = false;
        setLabel();
        adapter.addCategoryLabel(adapter.category_label, tagLabelBean, true);
        labelId = "";
        // labelId is cleared after the chips are redrawn and before the request, so the new list
        // starts with no filter.
        type = tagLabelBean.get(1).getType();
        addDecoration(overseaSpaceItemDecoration);
        getProductData(true);
    }

    /**
     * Switches to the photo tab. It has the same steps and order as productLayutOnClickListener,
     * but uses the tab at index 0, the photo spacing and getSunData.
     */
    private void sunLayutOnClickListener() {
        isFirst = true;
        isTrigger = true;
        isSun = true;
        isProduct=false;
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
     * Binds four row kinds from TagDetailBean.getType(): "1" top header, "2" tab and filter row,
     * "3" photo post and "4" product. The top and label rows span both columns. It also keeps the
     * views of the last bound label row, plus the chosen chip and sort positions for each tab.
     */
    class CategoryDetailAdapter extends BaseQuickAdapter<TagDetailBean> {
        private final int LABEL_INFO = 0;
        private final int TOP_INFO = 1;
        private final int PRODUCT_INFO = 2;
        private final int SUN_INFO = 3;
        TextView tv_sun;
        TextView tv_sort;
        TextView tv_product;
        LinearLayout sun_layut;
        TextView tv_sort_icon;
        LinearLayout sort_layout;
        LinearLayout product_layut;
        View view_sun;
        View view_line;

        View view_product;
        LinearLayout category_label;
        /**
         * Index of the last tapped filter chip for each tab, or -1 before any tap. A new pick uses
         * it to unselect the old chip.
         */
        int positionLabelSun = -1;
        int positionLabelProduct = -1;

        /**
         * Index of the selected sort option for each tab. It stays -1 until the popup is first
         * built with isClean for that tab.
         */
        int positionSortSun = -1;
        int positionSortProduct = -1;


        public CategoryDetailAdapter(Context mContext, List<TagDetailBean> data) {
            super(mContext, R.layout.show_photo_detail_correlation_item, data);
        }

        /**
         * Keeps the given list by reference, so later changes to showBean appear after any notify
         * call.
         */
        public void setData(ArrayList<TagDetailBean> showBean) {
            this.mData = showBean;
            notifyDataSetChanged();
        }

        /**
         * A label row captures its views first and only then calls setLabel, which attaches
         * listeners to the views it just captured.
         */
        @Override
        protected void convert(BaseViewHolder helper, TagDetailBean item) {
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
                default:
                    break;
            }
        }


        /**
         * Fills a product card, and does nothing when product_info is null. The picture box height
         * is W_PX minus 10 dp, halved. Example: W_PX 1080 with 10 dp equal to 30 px gives (1080 -
         * 30) / 2 = 525. Tapping the card opens CommodityActivity with the product id.
         */
        private void converProduct(BaseViewHolder helper, TagDetailBean item) {
            if (item.getProduct_info() != null) {
                final ProductBean pro = item.getProduct_info();
                VUtils.setListActivity2(mContext, pro.getProduct_icon_new(), (LinearLayout) helper.getView(R.id.ll_activity_lay),
                        (ImageView) helper.getView(R.id.iv_one), (ImageView) helper.getView(R.id.iv_two), (ImageView) helper.getView(R.id.iv_three));

                LinearLayout.LayoutParams rlBookingLayoutParams =
                        (LinearLayout.LayoutParams) helper.getView(R.id.rl_pic).getLayoutParams();
                if (rlBookingLayoutParams != null) {
                    rlBookingLayoutParams.height = (W_PX - MeasureUtil.dip2px(10)) / 2;
                }

                GlideUtil.setHotBrandPic(mActivity, ((ImageView) helper.getView(R.id._iv_big_pic)), pro.getImage_url_400());
                helper.setText(R.id.tv_product_one, pro.getBrand_name());
                helper.setText(R.id.tv_product_two, pro.getName());


                helper.setText(R.id.tv_product_three, "￥" + pro.getStore_price());
                // The out-of-stock mark shows only when is_nostock is "1".
                helper.setVisible(R.id.iv_is_nostock, "1".equals(pro.getIs_nostock()));
                String url1 = ImageShowUtil.replace(pro.getCountry_flag());
                helper.setImageUrl(R.id._iv_avat, url1);

                helper.setText(R.id.tv_name, pro.getCountry_name());
                helper.setText(R.id.tv_zan, pro.getRefer_text_url());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, CommodityActivity.class)
                                .putExtra("product_id", pro.getProduct_id()));
                    }
                });
            }

        }


        /**
         * Fills a photo post card. The image width is W_PX minus 10 dp, halved, and the height
         * keeps the server's aspect ratio. Example: width 525 with an 600 x 800 image gives 525 *
         * 800 / 600 = 700. A missing size, an unparseable size or a zero side falls back to a
         * square.
         */
        private void converSun(final BaseViewHolder helper, final TagDetailBean item) {
            if (item != null && item.getSun_info() != null) {
                final ImageView im_sun = (ImageView) helper.getView(R.id.im_sun);
                final ImageView im_persion_head = (ImageView) helper.getView(R.id.im_persion_head);
                final ImageView iv_zan_icon = (ImageView) helper.getView(R.id.iv_zan_icon);
                TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);
                final TextView tv_zan = (TextView) helper.getView(R.id.tv_zan);
                RelativeLayout zan_layout = (RelativeLayout) helper.getView(R.id.zan_layout);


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
                if (width != 0 && height != 0) {
                    layoutParams.height = layoutParams.width * height / width;
                } else {
                    layoutParams.height = layoutParams.width;
                }
                if (item.getSun_info().getImage_url_info() != null) {
                    GlideUtil.setHotBrandPic(mContext, im_sun, item.getSun_info().getImage_url_info().getImage_url());
                }

                // The badge image shows only when an icon URL is present.
                helper.setVisible(R.id.im_selection, !TextUtils.isEmpty(item.getSun_info().getIcon_url()));
                GlideUtil.setHotBrandPic(mContext, ((ImageView) helper.getView(R.id.im_selection)), item.getSun_info().getIcon_url());

                GlideUtil.initBuilder(Glide.with(mContext).load(ImageShowUtil.replace(item.getSun_info().getUser_info().avatar)), 100).into(im_persion_head);
                // The content is URL-decoded before display. If decoding throws, the text stays
                // empty.
                String s1 = "";
                if (!TextUtils.isEmpty(item.getSun_info().getContent())) {
                    try {
                        s1 = URLDecoder.decode(item.getSun_info().getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                iv_zan_icon.setSelected("1".equals(item.getSun_info().getIs_zan()));
                tv_content.setText(s1);
                tv_nick_name.setText(item.getSun_info().getUser_info().nick_name);
                tv_zan.setText(item.getSun_info().getZan_num());

                // Liking needs a logged-in user. Without one, the login screen opens for a result
                // with request code 22.
                zan_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                        if (userInfo == null) {
                            startActivityForResult(new Intent(mActivity, LoginActivity.class), 22);
                        } else {
                            startLove(iv_zan_icon, tv_zan, item);
                        }
                    }
                });

                // Tapping the avatar opens that user's post list. Tapping anywhere else on the
                // card opens the post detail.
                im_persion_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, PersionShowOrderActivity.class).putExtra("user_info_id", item.getSun_info().getUser_info().uid));
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPhotoDetailActivityNew.actionStart(mActivity, item.getSun_info().getId());
                    }
                });

            }
        }

        /**
         * Sets the banner height to 220/750 of W_PX using integer division. Example: 750 gives
         * 220, and 1080 gives 316. The description block is made visible only when there is text.
         */
        private void converTop(BaseViewHolder helper, TagDetailBean item) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.category_pic).getLayoutParams();
            layoutParams.height = W_PX * 220 / 750;
            GlideUtil.initBuilder(Glide.with(mActivity).load(item.getTagDetailTopBean().getTag_image()), 100).into((ImageView) helper.getView(R.id.category_pic));
            if (!TextUtils.isEmpty(item.getTagDetailTopBean().getTag_desc())) {
                helper.getView(R.id.tv_content_layout).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_tag_content)).setText(item.getTagDetailTopBean().getTag_desc());
            }
        }

        /**
         * Captures the bound row's views into the adapter fields that the activity uses. It then
         * rebuilds the filter chips without clearing any selection and writes the tab names.
         * Nothing happens if the item has no tab list.
         */
        private void convertLabel(BaseViewHolder helper, TagDetailBean item) {
            if (item != null && item.getTagLabelBean() != null) {
                // The label row's tabs replace the activity's list, which all other code
                // reads at indexes 0 and 1.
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

        /**
         * 分类
         */
        @SuppressLint("NewApi")
        private void addCategoryLabel(LinearLayout category_label, ArrayList<TagLabelBean> tagLabelBean, boolean isClean) {
            // Rebuilds the active tab's filter chips from scratch. With isClean, the chip at the
            // tab's remembered position is unselected first. The sort popup is built next, and
            // only the first call after isTrigger was set resets the sort. Each chip stores the
            // tab list and its own index as tags, and a shared click listener reads them back.
            // With no chips the row is hidden.
            category_label.removeAllViews();
            ArrayList<TagLabelSortBean> cat_id = null;
            ArrayList<TagLabelSortBean> sort = null;
            if (isSun) {
                cat_id = tagLabelBean.get(0).getCat_id();
                sort = tagLabelBean.get(0).getSort();
                if (cat_id != null && cat_id.size() > 0 && isClean) {
                    if (positionLabelSun != -1) {
                        cat_id.get(positionLabelSun).setSelected(false);
                    }

                }
            } else if (isProduct) {
                cat_id = tagLabelBean.get(1).getCat_id();
                sort = tagLabelBean.get(1).getSort();
                if (cat_id != null && cat_id.size() > 0 && isClean) {
                    if (positionLabelProduct != -1) {
                        cat_id.get(positionLabelProduct).setSelected(false);
                    }


                }
            }

            // Clearing isTrigger before the build means later redraws on the same tab keep the
            // user's sort choice.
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
                    // The untagged slot holds the tab list and the keyed slot holds the index.
                    // They are separate tags, so setting one does not replace the other.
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
                    // Toggles the tapped chip. Example: with chip 0 on, tapping chip 2 selects 2,
                    // unselects 0 and sets labelId to chip 2's id. Tapping chip 2 again unselects
                    // it and clears labelId. The tapped index is remembered either way.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                                if (positionLabelSun == -1 || positionLabelSun == pos) {

                                } else {
                                    if (tagLabelBean.get(0).getCat_id().get(positionLabelSun).isSelected()) {
                                        tagLabelBean.get(0).getCat_id().get(positionLabelSun).setSelected(false);
                                    }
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

                                if (positionLabelProduct == -1 || positionLabelProduct == pos) {

                                } else {
                                    if (tagLabelBean.get(1).getCat_id().get(positionLabelProduct).isSelected()) {
                                        tagLabelBean.get(1).getCat_id().get(positionLabelProduct).setSelected(false);
                                    }
                                }
                                positionLabelProduct = pos;
                            }
                            // A filter change restarts paging. The clean request raises
                            // listRequestSeq, so pages from older requests that arrive late are
                            // dropped.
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
         * Builds a new vertical option list and a new popup that is full W_PX wide, focusable and
         * closes on an outside touch. With isClean the tab's first option becomes selected, sortId
         * becomes its id, and the option chosen before is unselected. It does nothing when sort is
         * null or empty, which leaves any earlier popup in place.
         */
        private void initPopView(ArrayList<TagLabelSortBean> sort, boolean isClean) {
            if (sort != null && sort.size() > 0) {
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.VERTICAL);
                if (isSun) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        if (positionSortSun == -1) {

                        } else {
                            if (positionSortSun != 0) {
                                sort.get(positionSortSun).setSelected(false);
                            }
                        }
                        sortId = sort.get(0).getId();
                        positionSortSun = 0;
                    }

                } else if (isProduct) {
                    if (sort != null && sort.size() > 0 && isClean) {
                        sort.get(0).setSelected(true);
                        if (positionSortProduct == -1) {

                        } else {
                            if (positionSortProduct != 0) {
                                sort.get(positionSortProduct).setSelected(false);
                            }
                        }
                        sortId = sort.get(0).getId();
                        positionSortProduct = 0;
                    }

                }
                for (int i = 0; i < sort.size(); i++) {
                    View v = LayoutInflater.from(mActivity).inflate(R.layout.tag_detail_filter_item,
                            null);
                    TextView tvLevel2 = (TextView) v.findViewById(R.id.tvLevel2);
                    tvLevel2.setText(sort.get(i).getName());
                    // Selected options are drawn black on white. Other options keep the look of
                    // the item layout.
                    if (sort.get(i).isSelected()) {
                        tvLevel2.setTextColor(getResources().getColor(R.color.black));
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    v.setTag(sort);
                    v.setTag(R.id.key_tag_integer, i);
                    // Picking an option records its name and id, marks it selected, unselects the
                    // previous one and closes the popup. It then rebuilds the popup so the
                    // highlights match, and reloads page 1 clean.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<TagLabelSortBean> sort = (ArrayList<TagLabelSortBean>) view.getTag();
                            int pos = (int) view.getTag(R.id.key_tag_integer);
                            tv_sort.setText(sort.get(pos).getName());
                            adapter.tv_sort.setText(sort.get(pos).getName());
                            sortSelectedName = sort.get(pos).getName();
                            isSelectedSort = true;
                            if (isSun) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                if (positionSortSun == -1 || positionSortSun == pos) {

                                } else {
                                    if (sort.get(positionSortSun).isSelected()) {
                                        sort.get(positionSortSun).setSelected(false);
                                    }
                                }
                                positionSortSun = pos;
                            } else if (isProduct) {
                                sort.get(pos).setSelected(true);
                                sortId = sort.get(pos).getId();
                                if (positionSortProduct == -1 || positionSortProduct == pos) {

                                } else {
                                    if (sort.get(positionSortProduct).isSelected()) {
                                        sort.get(positionSortProduct).setSelected(false);
                                    }
                                }
                                positionSortProduct = pos;
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            // Rebuilt with isClean false so the new choice is kept rather than
                            // reset to the first option.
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

                popupWindow = new PopupWindow(ll, W_PX, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
                popupWindow.setOutsideTouchable(true);
                // Closing the popup by any route turns both arrows back down.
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
         * Draws the follow button from tb's is_focus, where "0" gives the unselected button with
         * the follow action and any other value gives the selected button with the cancel action.
         * isClick marks a call made after a follow change: the count drops by one when the new
         * state is "0" and rises by one otherwise. Example: count "12" becomes 13 after following.
         * An unparseable count counts as 0.
         */
        private void initPayListener(final TagDetailTopBean tb, final TextView payAttention, final TextView fans_num, boolean isClick) {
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
                tb.setCount_focus("" + num);
                fans_num.setText(num + "关注");
                payAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                tb.setCount_focus("" + num);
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
         * Maps the item's type string to a view type. Unknown strings give -1, which
         * onCreateDefViewHolder passes to the base class and convert leaves unbound.
         */
        @Override
        protected int getDefItemViewType(int position) {
            TagDetailBean b = mData.get(position);
            int i = -1;
            switch (b.getType()) {
                case "1":
                    i = TOP_INFO;
                    break;
                case "2":
                    i = LABEL_INFO;
                    break;
                case "3":
                    i = SUN_INFO;
                    break;
                case "4":
                    i = PRODUCT_INFO;
                    break;
                default:
                    break;
            }
            return i;
        }

        /**
         * Makes the row span both columns, but only when its layout params come from a staggered
         * grid.
         */
        private void setRecyclerViewSingleItem(BaseViewHolder helper) {
            if (helper.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams attributesLP = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
                attributesLP.setFullSpan(true);
            }
        }

        /**
         * The top and label rows get their own layouts at MATCH_PARENT width, and products get
         * their own layout. Photo posts and unknown types use the base adapter's default layout
         * given in the constructor.
         */
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            switch (viewType) {
                case LABEL_INFO:
                    viewHolder = new ContentViewHolder(getItemView(R.layout.country_detail_label_layout, parent));
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case TOP_INFO:
                    viewHolder = new ContentViewHolder(getItemView(R.layout.category_detail_top_item, parent));
                    RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case PRODUCT_INFO:
                    viewHolder = new ContentViewHolder(getItemView(R.layout.product_item_layout, parent));
                    break;
                case SUN_INFO:
                    viewHolder = super.onCreateDefViewHolder(parent, viewType);

                    break;
                default:
                    viewHolder = super.onCreateDefViewHolder(parent, viewType);
                    break;
            }
            return viewHolder;
        }

        /**
         * Logs an analytics event and asks the server to follow this tag. On success it sets
         * is_focus to "1" and redraws with isClick true, which raises the shown count by one.
         * Failures change nothing.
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
         * Logs an analytics event and asks the server to unfollow this tag. On success it sets
         * is_focus to "0" and redraws with isClick true, which lowers the shown count by one.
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
         * Taps are ignored while the shared pulse is still running, which is 400 ms after a tap.
         * Otherwise it pulses the tapped icon and sends an unlike when is_zan is "1", or a like in
         * any other case.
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
         * On success marks the post liked and adds one to the count. An unparseable count is
         * treated as 0, so it then shows 1.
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
         * On success removes one from the count. At zero or below, the stored count becomes "0"
         * and the fixed label text shows in place of a number. Example: "5" becomes 4, while "1"
         * becomes 0 and shows the label.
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


    /**
     * Requests one page of photo posts for the current sortId, labelId and currentPage. isClean
     * true starts a new request generation. isClean false reuses the current one, so a load-more
     * is dropped if a reset happened meanwhile. A non-empty reply updates paging, rebuilds the
     * header items when clean, and appends the results. An empty reply still rebuilds when clean,
     * and shows a toast.
     */
    private void getSunData(final boolean isClean) {
        // Example: seq 4 is current, and a filter tap makes it 5, so replies stamped 4 return
        // early in onSuccess.
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailSunList(id, sortId, labelId, "" + currentPage,"cat"), new RequestHandler(false) {
            // Set as soon as any reply arrives, even one that is ignored. onFinish uses it to spot
            // a load-more that got no answer.
            private boolean loaded;

            @Override
            public void onStart() {
                // A load-more shows the footer spinner, and any other load shows the full-screen
                // loading view.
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
                TagDetailSunListBean sunList = ParseUtils.INSTANCE.getTagDetailSunListBean(response);
                ArrayList<TagDetailBean> showBeanTemp = new ArrayList<>();
                if (sunList != null && sunList.getList() != null && sunList.getList().size() > 0) {
                    for (int i = 0; i < sunList.getList().size(); i++) {
                        TagDetailBean tagBean = new TagDetailBean();
                        tagBean.setSun_info(sunList.getList().get(i));
                        tagBean.setType("3");
                        showBeanTemp.add(tagBean);
                    }
                    // If either page number does not parse, the earlier values stay.
                    try {
                        currentPage = Integer.parseInt(sunList.getPage());
                        totalPage = Integer.parseInt(sunList.getTotal_page());
                    } catch (Exception e) {

                    }
                    // Example: a reply of page 5 with total 5 ends paging and shows the no-more
                    // footer.
                    if (currentPage < totalPage) {
                        currentPage++;
                        canLoadMore = true;
                    } else {
                        footerView.showNoMoreStyle();
                        canLoadMore = false;
                    }
                    // A clean load first resets showBean to the two header items, so the results
                    // replace the old list instead of adding to it. This needs tagBean to be set.
                    if (isClean) {
                        convertData();
                    }
                    showBean.addAll(showBeanTemp);
                } else {
                    if (isClean) {
                        convertData();
                    }
                    ToastAlone.show(CategoryDetailActivity.this, "暂无相关晒图");
                }
                adapter.notifyDataSetChanged();
            }

            // For a load-more it clears isLoadMore. If no reply came and no reset happened, it
            // turns paging back on so the next scroll retries the same page. The footer hides
            // while more may follow or while on page 1, and otherwise shows no-more.
            @Override
            public void onFinish() {
                if (isLoadMore) {
                    isLoadMore = false;
                    if (!loaded && seq == listRequestSeq) {
                        canLoadMore = true;
                    }
                    if (canLoadMore || currentPage <= 1) {
                        footerView.dissMiss();
                    } else {
                        footerView.showNoMoreStyle();
                    }
                } else {
                    dismissLoading();
                }

            }
        });
    }

    /**
     * Same flow as getSunData, but for products, which are stored as type "4" items. An empty
     * clean reply shows its toast only once per product tab click, through isFirst. An empty
     * load-more reply changes nothing but the notify.
     */
    private void getProductData(final boolean isClean) {
        final int seq = isClean ? ++listRequestSeq : listRequestSeq;
        NetRequest.getInstance().get(mActivity, NI.getCountryDetailProductList(id, sortId, labelId, "" + currentPage,"cat"), new RequestHandler(false) {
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
                        // Only the first empty clean reply after a product tab click hides the
                        // footer and shows the toast. Later empty replies stay silent until the
                        // next click.
                        if (isFirst) {
                            isFirst = false;
                            footerView.dissMiss();
                            ToastAlone.show(CategoryDetailActivity.this, "暂无相关商品");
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
                    if (canLoadMore || currentPage <= 1) {
                        footerView.dissMiss();
                    } else {
                        footerView.showNoMoreStyle();
                    }
                } else {
                    dismissLoading();
                }

            }
        });
    }

    /**
     * Resets showBean to two items: the top item, built from tagBean's header fields, and the
     * label item, which holds its tabs. It then hands the list to the adapter, which redraws.
     * tagBean must be set before this is called.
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

        TagDetailBean tag2 = new TagDetailBean();
        tag2.setType("2");
        tag2.setTagLabelBean(tagBean.getTab_name());
        showBean.add(tag1);
        showBean.add(tag2);
        // setData keeps showBean itself, so later appends by the loaders reach the adapter without
        // another setData call.
        adapter.setData(showBean);
    }

}
