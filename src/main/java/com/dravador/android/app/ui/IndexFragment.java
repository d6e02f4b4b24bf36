/*
 * Builds a shopping home screen: a list whose two header views hold a rotating banner and a block
 * of entry buttons, country tiles, category tiles and up to two ads, with hot products as the list
 * rows below them. initData attaches the headers, shows a cached copy of the last index response
 * when no country data is loaded, then requests fresh data; pull-to-refresh and the no-network
 * view repeat that request. Each response is cached, parsed by showTopData into the shared list
 * fields, and pushed to the views by refreshUI, which does nothing while the fragment is stopped.
 * A handler message with code 111 re-fires every five seconds to drive the banner while the
 * fragment is visible, and scrolling fades in the title bar and toggles a back-to-top button.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.V2ListAdapter;
import com.dravador.android.app.bean.CategoryBean;
import com.dravador.android.app.bean.CommonListBean;
import com.dravador.android.app.bean.CountryBean;
import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.bean.ProductBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ACache;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.ScrollEndListView;
import com.dravador.android.app.view.ScrollTopButton;
import com.dravador.android.app.view.TopLunboView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeLayoutLove;
    private ScrollEndListView lvDiscovery;
    private NoNetWorkView noNetWorkView;
    private TopLunboView topView;

    // 列表头部：入口、国家、分类和广告
    private View someViews;
    private SimpleDraweeView adsOne;
    private SimpleDraweeView adsTwo;
    private View lineOne;
    private View lineTwo;
    private TextView tvSearchContent;
    private CountryClick countryClick;
    private CategoryClick categoryClick;
    private AdsClick adClick;
    /**
     * Rows handed to the adapter; showTopData clears this list and refills it from hot_goods on
     * each parse, so rows do not pile up across refreshes.
     */
    private ArrayList<CommonListBean> bottomList = new ArrayList<>();
    // 顶部Banner轮播
    private ArrayList<OverSeaAd> topList = new ArrayList<>();
    // 中间上的广告
    private ArrayList<OverSeaAd> adData = new ArrayList<>();
    private ImageButton iBtnSort;
    private ImageButton iBtnKefu;
    private TextView vSingleSearchBg;
    private RelativeLayout titleLay;

    // 热品
    private ArrayList<ProductBean> hotProduct = new ArrayList<>();
    // 国家数据
    private ArrayList<CountryBean> countryData = new ArrayList<>();
    // 分类数据
    private ArrayList<CategoryBean> categoryData = new ArrayList<>();

    private V2ListAdapter adapter;
    /**
     * Used by refreshUI, onHiddenChanged and the handler itself with message 111 only; the first
     * two remove any pending 111 before scheduling one, so at most one banner timer is queued at a
     * time.
     */
    private Handler pageHandler = new MyHandler(this);

    /**
     * Holds the fragment through a WeakReference so a pending delayed message does not keep a
     * discarded fragment reachable; once the fragment is gone the message is dropped and the loop
     * ends.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IndexFragment> mActivity;

        private MyHandler(IndexFragment act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                // While the fragment is hidden no new message is queued, which stops the loop;
                // onHiddenChanged restarts it when the fragment is shown again.
                if (!mActivity.get().isHiden) {
                    // Calls setCurrentItem with the banner's current index, then queues the next
                    // tick 5000 ms later, so a single message keeps the cycle going.
                    mActivity.get().topView.setCurrentItem(mActivity.get().topView.getCurrentItem());
                    sendEmptyMessageDelayed(111, 5000);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_discovery, container, false);
    }

    /**
     * Creates the list header views in code instead of finding them in the fragment layout;
     * initData later attaches topView and someViews to the list, so it depends on this method
     * having run first.
     */
    @Override
    protected void initView() {
        swipeLayoutLove = (SwipeRefreshLayout) findViewById(R.id.swipeLayoutLove);
        lvDiscovery = (ScrollEndListView) findViewById(R.id.lvDiscovery);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);
        titleLay = (RelativeLayout) findViewById(R.id.title_lay);
        swipeLayoutLove.setColorSchemeResources(R.color.refresh_1, R.color.refresh_2, R.color.refresh_3,
                R.color.refresh_4);
        // Scroll distance in pixels over which the title bar fades in; onScroll divides by it.
        titleHeight = getResources().getDimensionPixelSize(R.dimen.top_title_scroll_height);
        topView = new TopLunboView(getActivity());
        countryClick = new CountryClick();
        categoryClick = new CategoryClick();
        adClick = new AdsClick();
        someViews = View.inflate(getActivity(), R.layout.oversea_recommonation_lay, null);
        LinearLayout waving = (LinearLayout) someViews.findViewById(R.id.ll_oversea_waving);
        waving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three entry buttons sends a user with no stored user info to
                // LoginActivity instead of the target screen.
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), WaveActivity.class));
                }
            }
        });
        // 签到
        LinearLayout signIn = (LinearLayout) someViews.findViewById(R.id.ll_oversea_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                }
            }
        });
        // 提醒转运
        LinearLayout freight = (LinearLayout) someViews.findViewById(R.id.ll_oversea_freight);
        freight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The freight-reminder entry opens the order screen with the isLogistics extra
                    // set to true.
                    startActivity(new Intent(getActivity(), OrderActivity.class).putExtra("isLogistics", true));
                }
            }
        });
        // 中间广告开始
        adsOne = (SimpleDraweeView) someViews.findViewById(R.id.sdv_oversea_big_pic_ad_one);
        adsTwo = (SimpleDraweeView) someViews.findViewById(R.id.sdv_oversea_big_pic_ad_two);
        lineOne = someViews.findViewById(R.id.v_oversea_big_pic_ad_one_line);
        lineTwo = someViews.findViewById(R.id.v_oversea_big_pic_ad_two_line);
        // 设置广告宽高比
        adsOne.setAspectRatio(4.0851064f);
        adsTwo.setAspectRatio(4.0851064f);
        // 设置广告默认图片
        GenericDraweeHierarchy hierarchy = adsOne.getHierarchy();
        // The placeholder image shows in each slot until its ad picture has loaded.
        hierarchy.setPlaceholderImage(R.drawable.icon_default_n);
        hierarchy = adsTwo.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.icon_default_n);

        // These views come from the fragment's own layout through getView, unlike the header views
        // above, so the fragment view must already exist here.
        tvSearchContent = (TextView) getView().findViewById(R.id.tvSearchContent);
        vSingleSearchBg = (TextView) getView().findViewById(R.id.tvSearchContent);
        iBtnSort = (ImageButton) getView().findViewById(R.id.iBtnSort);
        iBtnKefu = (ImageButton) getView().findViewById(R.id.iBtnKefu);
        scrollTopButton = (ScrollTopButton) getView().findViewById(R.id.scrollTopButton);

    }

    /**
     * 分类数据设置
     */
    public void setOnlineCategory(ArrayList<CategoryBean> categorys) {
        // Rebuilds the category grid: the first row holds two cells W_PX/2 tall, each later row up
        // to three cells W_PX/3 tall, with equal weights across the width. Rows are num = nums/3 +
        // 1 and the last row holds count = (nums-2)%3 cells, or 3 when that is zero; 8 categories
        // give rows of 2, 3 and 3 at indexes 0-1, 2-4 and 5-7, and 6 give rows of 2, 3 and 1.
        int une = W_PX / 3;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, une);
        lp2.weight = 1;
        int duo = W_PX / 2;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, duo);
        lp1.weight = 1;
        int nums = categorys.size();
        LinearLayout category = (LinearLayout) someViews.findViewById(R.id.ic_oversea_category_out);
        // Old rows are removed first so a repeated refresh replaces the grid instead of stacking a
        // second copy below it.
        category.removeAllViews();
        int num = nums / 3 + 1;
        int count = (nums - 2) % 3;
        for (int i = 0; i < num; i++) {
            LinearLayout llone = new LinearLayout(getActivity());
            llone.setOrientation(LinearLayout.HORIZONTAL);
            int t;
            if (i == 0) {
                t = 2;
            } else {
                if (i == (num - 1) && count != 0) {
                    t = count;
                } else {
                    t = 3;
                }
            }
            for (int n = 0; n < t; n++) {
                int pos;
                if (i == 0) {
                    pos = n;
                } else {
                    // Rows after the first start one index early because the first row holds only
                    // two cells: row 1 starts at index 2, row 2 at index 5.
                    pos = i * 3 + n - 1;
                }
                CategoryBean cb = categorys.get(pos);
                View countryBaoshui = LayoutInflater.from(getActivity()).inflate(R.layout.oversea_category_simal_item_lay, llone, false);
                // 设置比例
                if (i == 0) {
                    countryBaoshui.setLayoutParams(lp1);
                } else {
                    countryBaoshui.setLayoutParams(lp2);
                }
                SimpleDraweeView sdvPic = (SimpleDraweeView) countryBaoshui.findViewById(R.id.sdv_oversea_country_pic);
                ImageShowUtil.setSimpleDraweeViewUri(sdvPic, cb.nav_link);
                // The bean is stored as the tag so the one shared CategoryClick listener can tell
                // which category was tapped.
                countryBaoshui.setTag(cb);
                // 添加点击监听
                countryBaoshui.setOnClickListener(categoryClick);
                llone.addView(countryBaoshui);
                // A thin vertical divider follows each cell whose column index is not 2, so a full
                // row has none after its third cell, while both cells of the first row get one.
                if (n != 2) {
                    View v = new View(getActivity());
                    v.setBackgroundResource(R.color.l_3_line_color);
                    v.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.line_width_height), ViewGroup.LayoutParams.MATCH_PARENT));
                    llone.addView(v);
                }
            }
            category.addView(llone);
            View v = new View(getActivity());
            v.setBackgroundResource(R.color.l_3_line_color);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity()
                    .getResources().getDimensionPixelSize(R.dimen.line_width_height)));
            // Horizontal dividers go only between rows, never after the last one.
            if (i != (num - 1)) {
                category.addView(v);
            }
        }
    }

    /**
     * 设置国家数据
     */
    private void setOnlineCountryData(ArrayList<CountryBean> countryDatas) {
        // Rebuilds the country grid in rows of three equal-weight cells, each W_PX/3 tall. num =
        // (nums+2)/3 is the row count rounded up and count = nums%3 the cells in a short last row;
        // 7 countries give 3 rows holding 3, 3 and 1 cells at indexes 0-2, 3-5 and 6.
        int nums = countryDatas.size();
        LinearLayout countrys = (LinearLayout) someViews.findViewById(R.id.sdv_oversea_countrys);
        countrys.removeAllViews();
        int une = W_PX / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, une);
        lp.weight = 1;
        int num = (nums + 2) / 3;
        int count = nums % 3;
        for (int i = 0; i < num; i++) {
            LinearLayout llone = new LinearLayout(getActivity());
            llone.setOrientation(LinearLayout.HORIZONTAL);
            int t;
            if (i == (num - 1) && count != 0) {
                t = count;
            } else {
                t = 3;
            }

            for (int n = 0; n < t; n++) {
                int pos = i * 3 + n;
                CountryBean country = countryDatas.get(pos);
                View countryBaoshui = LayoutInflater.from(getActivity()).inflate(R.layout.oversea_country_item, llone, false);
                countryBaoshui.setLayoutParams(lp);
                llone.addView(countryBaoshui);
                // The tag carries the bean so CountryClick can read the country's type, id and
                // name.
                countryBaoshui.setTag(country);
                countryBaoshui.setOnClickListener(countryClick);
                SimpleDraweeView sdvPic = (SimpleDraweeView) countryBaoshui.findViewById(R.id.sdv_oversea_country_pic);
                ImageShowUtil.setSimpleDraweeViewUri(sdvPic, country.counrty_pick_v2);
                // Same divider rule as the category grid: none after the third cell of a row.
                if (n != 2) {
                    View v = new View(getActivity());
                    v.setBackgroundResource(R.color.l_3_line_color);
                    v.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources()
                            .getDimensionPixelSize(R.dimen.line_width_height), ViewGroup.LayoutParams.MATCH_PARENT));
                    llone.addView(v);
                }
            }
            countrys.addView(llone);
            View v = new View(getActivity());
            v.setBackgroundResource(R.color.l_3_line_color);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity()
                    .getResources().getDimensionPixelSize(R.dimen.line_width_height)));
            if (i != (num - 1)) {
                countrys.addView(v);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search hint is reread from the bbgz preferences on every resume, falling back to a
        // fixed text when no default keyword is stored.
        tvSearchContent.setText(SPManagement.getSPUtilInstance("bbgz").getString("config_default_keyword", "搜索商品"));
        // isStoped is cleared here and set in onStop; refreshUI and the request's onFinish both
        // check it before touching the views.
        isStoped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStoped = true;
    }

    @Override
    protected void initData() {
        // Headers are added before setAdapter, and they take list positions 0 and 1, which the
        // back-to-top test in onScroll relies on.
        lvDiscovery.addHeaderView(topView);
        lvDiscovery.addHeaderView(someViews);
        adapter = new V2ListAdapter(getActivity());
        lvDiscovery.setAdapter(adapter);
        // 先显示缓存数据，再请求网络
        if (countryData == null || countryData.size() == 0) {
            String localData = ACache.get(getActivity()).getAsString(INDEX_CACHE_KEY);
            if (!TextUtils.isEmpty(localData)) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(localData, JsonObject.class);
                    showTopData(jsonObject);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // The network request runs whether or not cached data was shown, and its result replaces
        // the cached content.
        getTopDate();
    }

    @Override
    protected void setListener() {
        vSingleSearchBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SingleSearchActivity.class));
            }
        });
        iBtnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryBrandActivity.start(getActivity());
            }
        });
        iBtnKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StartKefuChatActivity.class));
            }
        });
        swipeLayoutLove.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads everything; the spinner is turned off in the request's
                // onFinish.
                getTopDate();
            }
        });

        noNetWorkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the no-network view retries only when the device reports a connection.
                if (NetWorkUtil.isOnline()) {
                    getTopDate();
                }
            }
        });

        /** 返回顶部 **/
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvDiscovery.setSelection(0);
            }
        });
        lvDiscovery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The alpha grows linearly with scroll up to colorTransparent over titleHeight
                // pixels: with titleHeight 200 and y 50 it is 50/200*230 = 57.5, cast to 57. Past
                // titleHeight it is pinned at 230, and the background is only set again when it
                // was not already there.
                int y = getScrollY();
                if (y <= titleHeight) {
                    float r = ((float) y / titleHeight) * colorTransparent;
                    listviewScrollY = (int) r;
                    titleLay.setBackgroundColor(Color.argb(listviewScrollY, 255, 68, 132));
                } else {
                    if (listviewScrollY != colorTransparent) {
                        listviewScrollY = colorTransparent;
                        titleLay.setBackgroundColor(Color.argb(listviewScrollY, 255, 68, 132));
                    }
                }
                //是否滑动一屏
                if (firstVisibleItem > 1) {
                    scrollTopButton.show();
                } else {
                    scrollTopButton.hide();
                }
            }
        });
    }

    private int titleHeight;
    /**
     * Largest alpha, on the 0-255 scale, that the title bar background reaches.
     */
    private int colorTransparent = 230;
    /**
     * Alpha last applied to the title bar, kept so the pinned case can skip redundant updates.
     */
    private int listviewScrollY = 0;
    private ScrollTopButton scrollTopButton;

    /**
     * Estimates how far the list has scrolled as the first visible child's offset above the top
     * plus its position times its height, which treats each earlier row as that child's height;
     * position 2, height 300 and top -40 give 40 + 600 = 640. Returns 0 while the list has no
     * children.
     */
    public int getScrollY() {
        int i = 0;
        View c = lvDiscovery.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = lvDiscovery.getFirstVisiblePosition();
            int top = c.getTop();
            i = -top + firstVisiblePosition * c.getHeight();
        }
        return i;
    }

    /**
     * isHiden is read by MyHandler to stop the banner loop; isStoped gates refreshUI and the
     * no-network view.
     */
    private boolean isHiden = false;
    private boolean isStoped = false;

    /**
     * Pushes the parsed fields into the views; while stopped nothing is drawn and the data stays
     * in the fields until the next call.
     */
    private void refreshUI() {
        if (!isStoped) {
            topView.setData(topList);
            adapter.setDatas(bottomList);
            // Any pending banner tick is removed before an immediate one is sent, so repeated
            // refreshes do not start parallel timers; with one banner or none, no rotation runs.
            if (pageHandler.hasMessages(111)) {
                pageHandler.removeMessages(111);
            }
            if (topList.size() > 1) {
                pageHandler.sendEmptyMessage(111);
            }
            if (countryData != null && countryData.size() > 0) {
                // 删除多余的
                try {
                    int size = countryData.size();
                    // Only the last country is checked, and it is dropped when its counrty_type is
                    // "2"; this changes countryData itself, not a copy.
                    if ("2".equals(countryData.get(size - 1).counrty_type)) {
                        countryData.remove(size - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setOnlineCountryData(countryData);
            }
            if (categoryData != null && categoryData.size() > 0) {
                try {
                    // Categories are sorted by rank parsed as an integer, ascending, and a pair
                    // counts as equal when the left rank is empty; a failure during the sort is
                    // caught and logged and the grid is still built.
                    Collections.sort(categoryData, new Comparator<CategoryBean>() {
                        @Override
                        public int compare(CategoryBean lhs, CategoryBean rhs) {
                            int i;
                            if (TextUtils.isEmpty(lhs.rank)) {
                                i = 0;
                            } else {
                                int l = Integer.parseInt(lhs.rank);
                                int r = Integer.parseInt(rhs.rank);
                                i = l - r;
                            }
                            return i;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setOnlineCategory(categoryData);
            }
            if (adData != null && adData.size() > 0) {
                // With one ad, its ad_pos_name picks the slot: quanqiu_bottom fills the first,
                // temai_bottom the second, and the other slot and its line are hidden; any other
                // name leaves the slots as they were.
                if (adData.size() == 1) {
                    OverSeaAd osa = adData.get(0);
                    if ("quanqiu_bottom".equals(osa.ad_pos_name)) {
                        ImageShowUtil.setSimpleDraweeViewUri(adsOne, osa.ad_pic);
                        // Tags hold indexes into adData, which AdsClick uses to find the ad for
                        // the tapped slot.
                        adsOne.setTag(0);
                        adsOne.setOnClickListener(adClick);
                        adsOne.setVisibility(View.VISIBLE);
                        adsTwo.setVisibility(View.GONE);
                        lineTwo.setVisibility(View.GONE);
                        lineOne.setVisibility(View.VISIBLE);
                    } else if ("temai_bottom".equals(osa.ad_pos_name)) {
                        ImageShowUtil.setSimpleDraweeViewUri(adsTwo, osa.ad_pic);
                        adsOne.setVisibility(View.GONE);
                        adsTwo.setVisibility(View.VISIBLE);
                        adsTwo.setTag(0);
                        adsTwo.setOnClickListener(adClick);
                        lineOne.setVisibility(View.GONE);
                        lineTwo.setVisibility(View.VISIBLE);
                    }
                } else if (adData.size() >= 2) {
                    OverSeaAd osaOne = adData.get(0);
                    OverSeaAd osaTwo = adData.get(1);
                    adsOne.setVisibility(View.VISIBLE);
                    adsTwo.setVisibility(View.VISIBLE);
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.VISIBLE);
                    if ("quanqiu_bottom".equals(osaOne.ad_pos_name)) {
                        ImageShowUtil.setSimpleDraweeViewUri(adsOne, osaOne.ad_pic);
                        ImageShowUtil.setSimpleDraweeViewUri(adsTwo, osaTwo.ad_pic);
                        adsOne.setTag(0);
                        adsTwo.setTag(1);
                    } else {
                        adsOne.setTag(1);
                        adsTwo.setTag(0);
                        ImageShowUtil.setSimpleDraweeViewUri(adsOne, osaTwo.ad_pic);
                        ImageShowUtil.setSimpleDraweeViewUri(adsTwo, osaOne.ad_pic);
                    }
                    adsOne.setOnClickListener(adClick);
                    adsTwo.setOnClickListener(adClick);
                }
            } else {
                // With no ads, both slots and both divider lines are hidden.
                adsOne.setVisibility(View.GONE);
                adsTwo.setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the slot's Integer tag as an index into the current adData and opens that ad through
     * ClickUtil; an index past the end, such as tag 1 after adData shrank to one item, is ignored.
     */
    private class AdsClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            if ((adData.size() - 1) >= tag) {
                OverSeaAd ov = adData.get(tag);
                ClickUtil.adClick(getActivity(), ov);
            }
        }
    }

    /**
     * A country of type "0" opens the category and brand screen; any other type opens the result
     * screen with the country's id and name as extras.
     */
    class CountryClick implements View.OnClickListener {
        public CountryClick() {
        }

        @Override
        public void onClick(View v) {
            CountryBean cb = (CountryBean) v.getTag();
            if (cb != null) {
                // 品牌列表
                if ("0".equals(cb.counrty_type)) {
                    CategoryBrandActivity.start(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), OverSeaResultActivity.class).putExtra("oversea_type", cb.counrty_id).putExtra("oversea_title", cb.counrty_name));
                }
            }
        }

    }

    /**
     * Opens the goods list for the tapped category, passing its id, its nav_name as the title and
     * a fixed position_id of "2".
     */
    class CategoryClick implements View.OnClickListener {
        public CategoryClick() {
        }

        @Override
        public void onClick(View v) {
            CategoryBean tag = (CategoryBean) v.getTag();
            if (tag != null) {
                startActivity(new Intent(getActivity(), CommonGoodsTwoScreeningListActivity.class)
                        .putExtra("category_id", tag.category_id).putExtra("titleName", tag.nav_name).putExtra("position_id", "2"));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 隐藏时停止轮播，显示时重新开始轮播
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // A pending tick is cleared on every change, hidden or shown; on show the loop restarts
        // after 5000 ms only when there is more than one banner, and isHiden is updated last for
        // MyHandler to read.
        if (pageHandler.hasMessages(111)) {
            pageHandler.removeMessages(111);
        }
        if (!hidden) {
            if (topList.size() > 1) {
                pageHandler.sendEmptyMessageDelayed(111, 5000);
            }
        }
        isHiden = hidden;
    }


    /**
     * Key under which the raw index response is cached; getTopDate writes it and initData reads
     * it.
     */
    private static final String INDEX_CACHE_KEY = "index_cache_key";

    /**
     * Parses an index response whose data member is a JSON object; any other data value is ignored
     * and the views keep what they show. Each section is parsed in its own try, so one bad section
     * empties only its own list while the rest still load, and refreshUI runs once at the end.
     */
    private void showTopData(JsonObject jsonObject) {
        if (jsonObject.get("data").isJsonObject()) {
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            Gson gson = new Gson();
            Type topAdType = new TypeToken<ArrayList<OverSeaAd>>() {
            }.getType();
            Type recommend = new TypeToken<ArrayList<ProductBean>>() {
            }.getType();
            Type countrys = new TypeToken<ArrayList<CountryBean>>() {
            }.getType();
            Type category = new TypeToken<ArrayList<CategoryBean>>() {
            }.getType();
            try {
                // The length tests apply to the section's JSON text, so short values such as [] (2
                // characters) clear the list instead of being parsed; country_info and nav_info
                // must also be arrays.
                if (data.has("country_info") && data.get("country_info").toString().length() > 10 && data.get("country_info").isJsonArray()) {
                    countryData = gson.fromJson(data.get("country_info"), countrys);
                } else {
                    countryData.clear();
                }
            } catch (Exception e) {
                countryData.clear();
                e.printStackTrace();
            }
            try {
                if (data.has("nav_info") && data.get("nav_info").toString().length() > 10 && data.get("nav_info").isJsonArray()) {
                    categoryData = gson.fromJson(data.get("nav_info"), category);
                } else {
                    categoryData.clear();
                }
            } catch (Exception e) {
                categoryData.clear();
                e.printStackTrace();
            }
            try {
                if (data.has("ad_list") && data.get("ad_list").toString().length() > 10) {
                    // Gson returns a new list that replaces topList instead of filling the old
                    // one; the banner receives it in refreshUI.
                    topList = gson.fromJson(data.get("ad_list"), topAdType);
                } else {
                    topList.clear();
                }
            } catch (Exception e) {
                topList.clear();
                e.printStackTrace();
            }
            try {
                // The ad section needs more than 20 characters of JSON text, a higher bar than the
                // 10 used for the other sections.
                if (data.has("ad_icon_list") && data.get("ad_icon_list").toString().length() > 20) {
                    adData = gson.fromJson(data.get("ad_icon_list"), topAdType);
                } else {
                    adData.clear();
                }
            } catch (Exception e) {
                adData.clear();
                e.printStackTrace();
            }
            // 热品
            try {
                hotProduct = gson.fromJson(data.get("hot_goods"), recommend);
                bottomList.clear();
                int size = hotProduct.size();
                // Walks hot_goods backwards and inserts each row at index 0, so bottomList ends in
                // the response's order: A, B, C are added as C, then B before it, then A before
                // both.
                for (int i = size - 1; i >= 0; i--) {
                    ProductBean productBean = hotProduct.get(i);
                    // Each product is copied field by field into the row type the adapter shows.
                    CommonListBean cob = new CommonListBean();
                    cob.imageurl = productBean.image_url_250;
                    cob.currency_market_price = productBean.currency_market_price;
                    cob.currency_symbol = productBean.currency_symbol;
                    cob.isOverSea = productBean.is_oversea;
                    cob.market_price = productBean.market_price;
                    cob.activity_price = productBean.activity_price;
                    cob.name = productBean.name;
                    cob.product_id = productBean.product_id;
                    cob.store_price = productBean.store_price;
                    cob.is_nostock = productBean.is_nostock;
                    cob.refer_icon = productBean.refer_icon;//角标
                    cob.activity_icon = productBean.activity_icon;//角标
                    cob.sellcountry_info = productBean.sellcountry_info;
                    cob.is_new = productBean.is_new;
                    cob.is_new_icon = productBean.is_new_icon;
                    cob.refer_text_url = productBean.refer_text_url;
                    bottomList.add(0, cob);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshUI();
        }
    }

    /**
     * Requests the index data only while the fragment is attached to an activity.
     */
    private void getTopDate() {
        if (getActivity() != null) {
            NetRequest.getInstance().get(NI.Activity_Get_Index_info(), new RequestHandler() {

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    // The raw response is cached before parsing, with a lifetime argument of
                    // 604800 (the seconds in a week), so initData can show it on the next start.
                    ACache.get(getActivity()).put(INDEX_CACHE_KEY, response, 60 * 60 * 24 * 7);
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    showTopData(jsonObject);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure: the refresh spinner and loading view are
                    // always dismissed, and the no-network view follows the current connection
                    // state unless the fragment is stopped.
                    if (swipeLayoutLove.isRefreshing()) {
                        swipeLayoutLove.setRefreshing(false);
                    }
                    dismissLoading();
                    if (!isStoped) {
                        if (!NetWorkUtil.isOnline()) {
                            noNetWorkView.setVisibility(View.VISIBLE);
                        } else {
                            noNetWorkView.setVisibility(View.GONE);
                        }
                    }
                }

            }, false);
        }
    }

}
