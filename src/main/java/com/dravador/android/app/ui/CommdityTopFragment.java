/*
 * Builds the upper part of a product detail screen: an image pager, name and price rows, shipping
 * and tax rows, promotion badges, a SKU picker dialog, buyer photos, comments, recommendation tabs
 * and a floating strip of recent user behaviour. The host calls setData with the product bean.
 * setData fills the static rows and starts two requests. getPriceData loads per-SKU price, stock
 * and promotion data. getElseData loads photos, comments and recommendations, and when it finishes
 * it schedules getUserBehavior. The selected SKU lives in checkGoodsBean and is shared by the
 * dialog callbacks, setCurrentCheckGoodsStyle, setChooseSkuText and the Black Friday lookups. Two
 * timer observers registered in initView drive the countdown label; onDestroy removes them and
 * clears the behaviour handler.
 */
package com.dravador.android.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.BlackFridayCommodityProduct;
import com.dravador.android.app.bean.CommentsPicBean;
import com.dravador.android.app.bean.CommodityActivityBean;
import com.dravador.android.app.bean.CommodityCommenBean;
import com.dravador.android.app.bean.CommodityCommenItemBean;
import com.dravador.android.app.bean.CommodityExtBean;
import com.dravador.android.app.bean.CommodityRecommendTabs;
import com.dravador.android.app.bean.CommodityShowBean;
import com.dravador.android.app.bean.CommodityShowPhoto;
import com.dravador.android.app.bean.ExtBean;
import com.dravador.android.app.bean.NewCommodityProductBean;
import com.dravador.android.app.bean.NewCommodityProductPriceBean;
import com.dravador.android.app.bean.NewDetailGoodsBean;
import com.dravador.android.app.bean.NewProductShareBean;
import com.dravador.android.app.bean.ProductDetailImg;
import com.dravador.android.app.bean.ProductImageBean;
import com.dravador.android.app.bean.RecommendBrandBean;
import com.dravador.android.app.bean.ReferDataBean;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.UserBehavior;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.skutag.OnTagClickListener;
import com.dravador.android.app.skutag.Tag;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.ui.stroll.ActivityProductBrand;
import com.dravador.android.app.ui.stroll.ActivitySunPic;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.utils.VUtils;
import com.dravador.android.app.utils.timer.TimerObservable;
import com.dravador.android.app.utils.timer.TimerObserver;
import com.dravador.android.app.view.CommodityChooseSkuDialog;
import com.dravador.android.app.view.CustScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Every cast of the host in this class is to CommodityActivity, so attaching the fragment to any
 * other activity would throw ClassCastException at the first cast.
 */
public class CommdityTopFragment extends BaseFragment {

    /**
     * Receives every vertical scroll offset from the scroll listener. It may stay null, in which
     * case offsets are simply not forwarded.
     */
    private OnscrollDistanceListener onscrollDistanceListener;
    /**
     * The SKU currently shown. getPriceData sets it to the SKU matching skuPrice.goods_id, or else
     * to the first SKU. Tapping a colour or size tag or dismissing the dialog replaces it. It
     * stays null until a price response with at least one SKU arrives.
     */
    private NewDetailGoodsBean checkGoodsBean;
    /**
     * Becomes true only at the very end of a successful price response, so addCart and buyRightNow
     * do nothing while the price data is still loading or if it never arrives.
     */
    private boolean canAddCarAndBuy;
    /**
     * Set from priceBean.is_onshelf: it is false only when that value equals 1. While it is true,
     * prices, activity badges and the Black Friday lookup are skipped and both purchase entry
     * points are blocked.
     */
    private boolean hasXiaJia;

    /**
     * Returns null until the price data has loaded with SKUs; callers must handle that case.
     */
    public NewDetailGoodsBean getCheckGoodsBean(){
        return checkGoodsBean;
    }

    /**
     * Null unless the price response carried a fenxiao_share object; it is parsed from the same
     * JSON passed to the host's setFenxiaoZhuanText.
     */
    public NewProductShareBean getFenxiaoShareBean() {
        return fenxiaoShareBean;
    }

    private NewProductShareBean fenxiaoShareBean;

    /**
     * Pixel offset beyond which the picture-detail button is shown; it is fixed once in initView.
     */
    public int getScrollDistance() {
        return scrollDistance;
    }

    public void setOnscrollDistanceListener(OnscrollDistanceListener onscrollDistanceListener) {
        this.onscrollDistanceListener = onscrollDistanceListener;
    }

    /**
     * Entries cycled through by UserBehaviorHandler; null until getUserBehavior succeeds with a
     * JSON array.
     */
    private ArrayList<UserBehavior> userBehaviors;
    private ReferDataBean referDataBean;

    /**
     * Inflates the layout without attaching it to container; the individual views are looked up
     * later in initView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_commdity_top, container, false);
    }

    private ViewPager topPicViewPager;
    private String product_id;
    private LinearLayout llVIewpagerIndcator;
    private LinearLayout llActivityContent;
    private TextView tvActivityEndTime;
    private TextView tvProductName;
    private TextView tvNowPrice;
    private TextView tvOldPrice;
    private TextView tvBrandName;
    private TextView tvShengPrice;
    private TextView tvCankaoPrice;
    private CustScrollView custScrollView;
    private RelativeLayout topImgLay;
    private LinearLayout ll_content;
    /**
     * Scroll range in pixels, 100dp, over which the top image shrinks from 1.5x back to 1x.
     */
    private int topScrollSize;
    /**
     * Pager pages. This list is kept in the same order as checkImages, and
     * setCurrentCheckGoodsStyle clears and rebuilds both lists together.
     */
    private ArrayList<ImageView> topImgs;
    /**
     * Image beans behind topImgs; tapping any pager page passes this whole list to the full-size
     * viewer.
     */
    private ArrayList<ProductDetailImg> checkImages;
    /**
     * All product images passed in through setData. It is never null after setData, because a
     * missing productImage is replaced by an empty list.
     */
    private ArrayList<ProductDetailImg> productDetailImgs;
    /**
     * Related-product list. It is parsed from the detail response, or fetched lazily by
     * getRecommendPro when the related tab is tapped and the list is empty.
     */
    private ArrayList<TwenSixProductBean> recommendProduct;
    /**
     * Brand recommendation list parsed from the detail response. It must be non-empty for the
     * recommendation section to be added at all.
     */
    private ArrayList<TwenSixProductBean> recommendBrandProduct;
    private int scrollDistance;
    private TextView tv_fahuo;
    private TextView tv_yunfei;
    private TextView tv_zhongliang;
    private TextView iv_guanshui_name;
    private ImageView iv_guanshui_arrow;
    private ImageView iv_yunfei_arrow;
    private RelativeLayout rl_shoppasdj;
    private LinearLayout ll_commodity_add_word;
    private LinearLayout ll_money_lay;
    private ImageView iv_xiajia;
    private LinearLayout ll_sheng_lay;
    private ImageView iv_sheng_lay_arrow;
    /**
     * Counts down to activityEndTime. It is unregistered when that time passes, or when a Black
     * Friday price is first shown.
     */
    private MTimerObserver mTimerObserver;
    private BlackTimerObserver blackTimerObserver;
    /**
     * Epoch millis parsed from the first activityShowList end_time; the value 0 means there is no
     * countdown.
     */
    private long activityEndTime;
    private ImageView ivGotoPicDetail;
    private CommodityChooseSkuDialog chooseSkuDialog;
    private RelativeLayout choose_sku_lay;
    private TextView choose_sku_text;
    private LinearLayout llActivityDescContent;
    private LinearLayout llExtContent;
    private ImageView tvNostockLay;
    private RelativeLayout rlFromCountryLay;
    private ImageView ivFromCountryPic;
    private TextView tvFromCountryName;
    private TextView tv_country_desc;
    private ImageView ivCountryAroow;
    /**
     * Records whether the savings row was visible after showMoneyStyle, so the Black Friday code
     * can restore that row when its own block is hidden again.
     */
    private boolean showShengLay;
    private TextView tv_gezibaozheng_title;
    private RelativeLayout tv_gezibaozheng_lay;
    private ImageView iv_gezibaozheng;
    private RelativeLayout llBlackFriday;
    private TextView tvBlackPrice;
    /**
     * Epoch millis of the Black Friday window. Both stay 0 until the first SKU price arrives, and
     * that zero check stops the dates from being parsed again.
     */
    private long blackStartTime;
    private long blackEndTime;
    /**
     * Reset in setData and set when priceBean.is_gift equals 1. A gift hides the SKU selection row
     * and skips the Black Friday lookup.
     */
    private boolean isGift;

    /**
     * Stores id and share_code under the keys that initView reads back. A fragment built without
     * these arguments would get null for both.
     */
    public static CommdityTopFragment newInstance(String id, String share_code) {
        CommdityTopFragment topFragment = new CommdityTopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productid", id);
        bundle.putString("share_code", share_code);
        topFragment.setArguments(bundle);
        return topFragment;
    }

    /**
     * Views of the floating recent-behaviour strip; inTran and outTran animate rlBehaverHistory,
     * and UserBehaviorHandler fills in the other three.
     */
    private ImageView ivBehaverIcon;//行为
    private TextView tvBehaverContent;//行为
    private RelativeLayout rlBehaverHistory;//行为
    private ImageView ivBehaverHeader;//行为
    /**
     * Reads the two arguments and binds every view by id. It then computes the pixel thresholds,
     * registers both timer observers with the shared TimerObservable and creates the SKU dialog.
     * onDestroy undoes the observer registrations.
     */
    @Override
    protected void initView() {
        product_id = getArguments().getString("productid");
        share_code = getArguments().getString("share_code");
        custScrollView = ((CustScrollView) findViewById(R.id.cust_scroll_view));
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        topImgLay = (RelativeLayout) findViewById(R.id.rl_top_img_lay);
        topPicViewPager = (ViewPager) findViewById(R.id.vp_netImavPic);
        tvNostockLay = (ImageView) findViewById(R.id.iv_product_empty_lay);
        llVIewpagerIndcator = (LinearLayout) findViewById(R.id.vp_netImavPic_pos);
        tvActivityEndTime = (TextView) findViewById(R.id.tv_commodity_activity);
        tvBrandName = (TextView) findViewById(R.id.tv_brand_t);
        tvProductName = (TextView) findViewById(R.id.tv_commodity_name);
        ll_commodity_add_word = (LinearLayout) findViewById(R.id.ll_commodity_add_word);
        tvNowPrice = (TextView) findViewById(R.id.tv_now_money);
        tvOldPrice = (TextView) findViewById(R.id.tv_old_money);
        ll_sheng_lay = (LinearLayout) findViewById(R.id.ll_sheng_lay);
        tvCankaoPrice = (TextView) findViewById(R.id.tv_china_pice);
        tvShengPrice = (TextView) findViewById(R.id.tv_sheng_money);
        iv_sheng_lay_arrow = (ImageView) findViewById(R.id.iv_sheng_lay_arrow);
        ll_money_lay = (LinearLayout) findViewById(R.id.ll_money_lay);
        iv_xiajia = (ImageView) findViewById(R.id.iv_xiajia);
        ivGotoPicDetail = (ImageView) findViewById(R.id.iv_goto_detail);
        tv_gezibaozheng_title = (TextView) findViewById(R.id.tv_gezibaozheng_title);
        tv_gezibaozheng_lay = (RelativeLayout) findViewById(R.id.tv_gezibaozheng_lay);
        ivCountryAroow = (ImageView) findViewById(R.id.iv_country_arrow);
        llBlackFriday = (RelativeLayout) findViewById(R.id.ll_black_friday);
        tvBlackPrice = (TextView) findViewById(R.id.tv_black_price);
        rlBehaverHistory = (RelativeLayout) findViewById(R.id.rl_user_history);
        ivBehaverHeader = (ImageView) findViewById(R.id.iv_header);
        ivBehaverIcon = (ImageView) findViewById(R.id.iv_right);
        tvBehaverContent = (TextView) findViewById(R.id.tv_name);
        choose_sku_lay = (RelativeLayout) findViewById(R.id.choose_sku_lay);
        choose_sku_text = (TextView) findViewById(R.id.choose_sku_text);
        rl_shoppasdj = (RelativeLayout) findViewById(R.id.rl_shoppasdj);
        llActivityContent = (LinearLayout) findViewById(R.id.ll_top_activity_ll);
        llActivityDescContent = (LinearLayout) findViewById(R.id.ll_activity_content);
        llExtContent = (LinearLayout) findViewById(R.id.ll_ext_content);
        rlFromCountryLay = (RelativeLayout) findViewById(R.id.rl_from_country);
        ivFromCountryPic = (ImageView) findViewById(R.id.iv_country_pic);
        tvFromCountryName = (TextView) findViewById(R.id.iv_country_name);
        tv_country_desc = (TextView) findViewById(R.id.tv_country_desc);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
        tv_zhongliang = (TextView) findViewById(R.id.tv_zhongliang);
        iv_guanshui_name = (TextView) findViewById(R.id.iv_guanshui_name);
        iv_guanshui_arrow = (ImageView) findViewById(R.id.iv_guanshui_arrow);
        iv_yunfei_arrow = (ImageView) findViewById(R.id.iv_yunfei_arrow);
        guanshuaiLine = findViewById(R.id.v_line);
        iv_gezibaozheng = (ImageView) findViewById(R.id.iv_gezibaozheng);
        iv_small_editing_pic = (ImageView) findViewById(R.id.iv_small_editing_pic);
        tv_small_editing_desc = (TextView) findViewById(R.id.tv_small_editing_desc);
        tv_small_editing_title = (TextView) findViewById(R.id.tv_small_editing_title);
        tv_small_editing_desc_lay = (RelativeLayout) findViewById(R.id.tv_small_editing_desc_lay);
        tv_small_editing_arrow = (ImageView) findViewById(R.id.tv_small_editing_arrow);
        topScrollSize = MeasureUtil.dip2px(100);
        // The threshold is the stored screen_h preference plus 20dp. For example, with screen_h
        // 1920 at a density where 20dp is 60px, it is 1980. The 400dp fallback applies only when
        // that sum is not positive.
        scrollDistance = SPManagement.getSPUtilInstance("bbgz").getInt("screen_h", 0) + MeasureUtil.dip2px(20);
        if (scrollDistance <= 0) {
            scrollDistance = MeasureUtil.dip2px(400);
        }
        // Both observers are registered with an empty key before any end time is known; each
        // update() first checks its own end field, so it stays idle until a time is set.
        mTimerObserver = new MTimerObserver();
        TimerObservable.getInstance().addObserver(mTimerObserver, "");
        blackTimerObserver = new BlackTimerObserver();
        TimerObservable.getInstance().addObserver(blackTimerObserver, "");
        // One dialog instance lives for the whole fragment; getPriceData fills it with SKU data
        // and attaches its listeners.
        chooseSkuDialog = new CommodityChooseSkuDialog(getActivity());
    }


    @Override
    protected void initData() {
        // inTran slides the behaviour strip from 45dp below its rest position to 45dp above it.
        // outTran continues from -45dp to -80dp. The handler plays them one after the other.
        inTran = ObjectAnimator.ofFloat(rlBehaverHistory, "translationY", MeasureUtil.dip2px(45), -MeasureUtil.dip2px(45));
        outTran = ObjectAnimator.ofFloat(rlBehaverHistory, "translationY", -MeasureUtil.dip2px(45), -MeasureUtil.dip2px(80));
    }

    private ImageView iv_small_editing_pic;
    private TextView tv_small_editing_desc;
    private TextView tv_small_editing_title;
    private RelativeLayout tv_small_editing_desc_lay;
    private View guanshuaiLine;

    /**
     * Wires the picture-detail button, the SKU row, the scroll listener and the pager indicator.
     * The sku row opens the same dialog that addCart and buyRightNow use, but with both flags
     * false.
     */
    @Override
    protected void setListener() {
        ivGotoPicDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommodityActivity) getActivity()).scrollToBottom();
            }
        });
        choose_sku_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags false, unlike addCart (true, false) and buyRightNow (true, true);
                // this path also skips their on-shelf and loaded checks.
                chooseSkuDialog.setFromADDandBUY(false, false);
                chooseSkuDialog.show();
            }
        });
        custScrollView.setScrollViewListener(new CustScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scale is 1.5 at y = 0 and falls linearly to 1.0 at y = topScrollSize. For
                // example, with topScrollSize 300, y = 150 gives 1 + (0.5 - 0.25) = 1.25. Beyond
                // that range the last scale set is kept.
                if (y <= topScrollSize) {
                    float xx = (1 + (0.5f - ((float) y / (float) topScrollSize) * 0.5f));
                    topImgLay.setScaleX(xx);
                    topImgLay.setScaleY(xx);
                }
                // When the previous offset is negative and the view reports no running animation,
                // the scroll is halted and scrollToBottomDelay(0) is requested.
                if (oldy <= -1) {
                    if (!custScrollView.isAnAnima()) {
                        custScrollView.stopScroll();
                        custScrollView.scrollToBottomDelay(0);
                    }
                }
                // The raw offset is forwarded on every change, including the ones handled above.
                if (onscrollDistanceListener != null) {
                    onscrollDistanceListener.onscrollDistanceListener(y);
                }
                // Only offsets strictly greater than scrollDistance show the button; an offset
                // equal to it hides the button.
                if (y > scrollDistance) {
                    ivGotoPicDetail.setVisibility(View.VISIBLE);
                } else {
                    ivGotoPicDetail.setVisibility(View.GONE);
                }
            }
        });
        topPicViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dots in step with the pager; the selected page index maps
                // directly to the dot child with the same index.
                setImageFlag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Delegates to scrollToBottomDelay with a 50 ms delay, the same call getPriceData makes once
     * the content is shown.
     */
    public void scrollToTop() {
        custScrollView.scrollToBottomDelay(50);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Opens the dialog in add-to-cart mode only when the product is on shelf, the price data has
     * loaded and the dialog says it can show. Otherwise the call does nothing and gives no
     * feedback.
     */
    public void addCart() {
        if (!hasXiaJia && canAddCarAndBuy && chooseSkuDialog.isCanShow()) {
            chooseSkuDialog.setFromADDandBUY(true, false);
            chooseSkuDialog.show();
        }
    }

    /**
     * Same three checks as addCart; the second flag is true only on this path.
     */
    public void buyRightNow() {
        if (!hasXiaJia && canAddCarAndBuy && chooseSkuDialog.isCanShow()) {
            chooseSkuDialog.setFromADDandBUY(true, true);
            chooseSkuDialog.show();
        }
    }

    /**
     * Product passed to setData. Later callbacks read this field rather than a captured copy, so
     * they see whichever product was set most recently.
     */
    private NewCommodityProductBean commodityProductBean;
    private String share_code;

    /**
     * Fills the views that depend only on the product bean, then starts the price and detail
     * requests. After-sales, ext lines and the editor note are drawn here; prices, SKUs, photos
     * and comments come from the two responses.
     */
    public void setData(final NewCommodityProductBean commodityProductBean, ReferDataBean referData) {
        // Cleared before any check, so the next price response decides the gift state afresh.
        isGift = false;
        this.commodityProductBean = commodityProductBean;
        this.referDataBean = referData;
        // Both fields are stored before this guard, so a call while detached or with null still
        // records the values but draws nothing and starts no request.
        if (getActivity() == null || commodityProductBean == null) {
            return;
        }
        // A null image list becomes an empty one, so later loops and size checks on
        // productDetailImgs never meet null.
        if (commodityProductBean.productImage == null) {
            productDetailImgs = new ArrayList<>();
        } else {
            productDetailImgs = commodityProductBean.productImage;
        }
        tvProductName.setText(commodityProductBean.name);
        tvBrandName.setText(commodityProductBean.brandName);
        if (commodityProductBean.after_sales_info != null) { //售后
            // The click action reads after_sales_info again on tap, and the title falls back to a
            // fixed string when after_sales_text is empty.
            GlideUtil.setHotBrandPic(getActivity(), iv_gezibaozheng, commodityProductBean.after_sales_info.after_sales_pic);
            tv_gezibaozheng_title.setText(commodityProductBean.after_sales_info.after_sales_text);
            tv_gezibaozheng_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), H5ShowActivity.class)
                            .putExtra("infoUrl", commodityProductBean.after_sales_info.after_sales_url)
                            .putExtra("title", TextUtils.isEmpty(commodityProductBean.after_sales_info.after_sales_text) ? "海外官网详情" : commodityProductBean.after_sales_info.after_sales_text));
                }
            });
        }
        // Adds one centred 14sp TextView per ext entry, appended to ll_commodity_add_word; tapping
        // a line hands its entry to ClickUtil.extClick.
        if (commodityProductBean.ext_info != null && commodityProductBean.ext_info.size() > 0) {
            ll_commodity_add_word.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (final ExtBean eb : commodityProductBean.ext_info) { //添加描述
                TextView textView = new TextView(getActivity());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(14f);
                // If Color.parseColor rejects the colour string, the error is logged and the
                // TextView keeps its default colour; an empty colour uses #999999.
                if (!TextUtils.isEmpty(eb.color)) {
                    String c = eb.color;
                    try {
                        textView.setTextColor(Color.parseColor(c));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    textView.setTextColor(Color.parseColor("#999999"));
                }
                textView.setText(eb.text);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ClickUtil.extClick(getActivity(), eb);
                    }
                });
                ll_commodity_add_word.addView(textView, lp);
            }
        }

        // The editor section is hidden when imitation is missing or has empty content; a name or
        // logo alone does not show it.
        if (commodityProductBean.imitation == null || TextUtils.isEmpty(commodityProductBean.imitation.content)) {
            tv_small_editing_desc_lay.setVisibility(View.GONE);
        } else { //小编推荐
            tv_small_editing_title.setText(commodityProductBean.imitation.name);
            tv_small_editing_desc.setText(commodityProductBean.imitation.content);
            GlideUtil.setPersonHead(getActivity(), iv_small_editing_pic, commodityProductBean.imitation.logo);
            // The line count is only known after layout, so it is read in a one-shot pre-draw
            // listener instead of straight after setText.
            tv_small_editing_desc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the block run once; without it, the
                    // setLines call below would trigger another pre-draw and run it again.
                    tv_small_editing_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int lineCount = tv_small_editing_desc.getLineCount(); // 这里才会真正显示出来
                    // Collapses to LINE_COUNT (3) lines after the full count was read. For
                    // example, a 7-line text shows 3 lines; a tap expands it to 7 and switches the
                    // arrow, and another tap collapses it again.
                    tv_small_editing_desc.setLines(LINE_COUNT);
                    if (lineCount > LINE_COUNT) {
                        tv_small_editing_desc_lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!small_editor_Closed) {
                                    tv_small_editing_desc.setMaxLines(LINE_COUNT);
                                    small_editor_Closed = true;
                                    tv_small_editing_arrow.setImageResource(R.mipmap.icon_arrow_new_bottom);
                                } else {
                                    tv_small_editing_desc.setMaxLines(lineCount);
                                    tv_small_editing_arrow.setImageResource(R.mipmap.icon_arrow_new_top);
                                    small_editor_Closed = false;
                                }
                            }
                        });
                    } else {
                        // Text of three lines or fewer gets no click action, and its arrow is
                        // hidden while still taking space.
                        tv_small_editing_arrow.setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
            });
        }
        // Both requests start together and may complete in either order. The price response fills
        // the price, SKU and badge areas, and the detail response appends sections to ll_content.
        getPriceData();
        getElseData(true);
    }

    /**
     * Hides the price and savings rows and lets the host switch to its own gift state; the null
     * check covers a fragment that is no longer attached.
     */
    private void showZengpin(){
        ll_money_lay.setVisibility(View.GONE);
        iv_xiajia.setVisibility(View.GONE);
        ll_sheng_lay.setVisibility(View.GONE);
        iv_sheng_lay_arrow.setVisibility(View.GONE);
        CommodityActivity commodityActivity=(CommodityActivity)getActivity();
        if(commodityActivity!=null){
            commodityActivity.showZengpin();
        }
    }
    /**
     * Hides the price rows, overlays the sold-off image on the top pager area and tells the host;
     * called from the price response when is_onshelf is not 1.
     */
    private void showXiajia() {
        ll_money_lay.setVisibility(View.GONE);
        iv_xiajia.setVisibility(View.VISIBLE);
        ll_sheng_lay.setVisibility(View.GONE);
        iv_sheng_lay_arrow.setVisibility(View.GONE);
        GlideUtil.setHotBrandPic(getActivity(), tvNostockLay, R.mipmap.icon_had_xiajia);
        tvNostockLay.setVisibility(View.VISIBLE);
        CommodityActivity commodityActivity=(CommodityActivity)getActivity();
        if(commodityActivity!=null){
            commodityActivity.showXiajia();
        }

    }

    /**
     * Built in initData and only started by UserBehaviorHandler.
     */
    private ObjectAnimator inTran;
    private ObjectAnimator outTran;

    /**
     * Loads price, stock, SKU, promotion and shipping data for product_id, then draws them. It
     * selects the initial SKU, wires the SKU dialog and finally enables the purchase entry points.
     * The loading indicator shown in onStart is dismissed in onFinish.
     */
    private void getPriceData() {
        NetRequest.getInstance().get(getActivity(), NI.Detail_ProIndex(product_id, ""), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Only a JSON object under data is handled. Any other shape leaves the view
                // unchanged and canAddCarAndBuy false.
                if (jsonObject.get("data").isJsonObject()) {
                    final NewCommodityProductPriceBean priceBean = gson.fromJson(jsonObject.get("data"), NewCommodityProductPriceBean.class);
                    // Stops early if the fragment has detached since the request started.
                    if (priceBean == null || getActivity() == null) {
                        return;
                    }
                    // Only the value 1 sets the gift flag; any other value keeps the false that
                    // setData put there.
                    if(1==priceBean.is_gift){
                        isGift=true;
                    }
                    // Any value other than 1 marks the product as off shelf and switches the
                    // layout immediately; the checks further down then skip prices, badges and the
                    // Black Friday lookup.
                    if (1 == priceBean.is_onshelf) {
                        hasXiaJia = false;
                    } else {
                        hasXiaJia = true;
                        showXiajia();
                    }
                    if (jsonObject.get("data").getAsJsonObject().has("fenxiao_share") && jsonObject.get("data").getAsJsonObject().get("fenxiao_share").isJsonObject()) {  //是否有分销信息
                        // Each field defaults to an empty string and keeps it when the key is
                        // missing or is not readable as a string; showFxShareTitle defaults to "0"
                        // instead.
                        String price = "";
                        String strOne = "";
                        String strTwo = "";
                        String strLink = "";
                        String fenxiao_text = "";
                        JsonObject fenxiao_share = jsonObject.get("data").getAsJsonObject().get("fenxiao_share").getAsJsonObject();
                        if (fenxiao_share.has("price")) {
                            try {
                                price = fenxiao_share.get("price").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fenxiao_share.has("title")) {
                            try {
                                strOne = fenxiao_share.get("title").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fenxiao_share.has("content")) {
                            try {
                                strTwo = fenxiao_share.get("content").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (fenxiao_share.has("helpLink")) {
                            try {
                                strLink = fenxiao_share.get("helpLink").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String shop_fx_title = "0";
                        if (fenxiao_share.has("showFxShareTitle")) {
                            try {
                                shop_fx_title = fenxiao_share.get("showFxShareTitle").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // fenxiao_text comes from the typed price bean, not from the fenxiao_share
                        // object, and stays empty when the bean's value is empty.
                        if (!TextUtils.isEmpty(priceBean.fenxiao_text)) {
                            fenxiao_text = priceBean.fenxiao_text;
                        }
                        if (getActivity() != null) {
                            ((CommodityActivity) getActivity()).setFenxiaoZhuanText(fenxiao_text, price, strOne, strTwo, strLink, shop_fx_title);
                        }
                        // The same JSON object is also parsed whole into fenxiaoShareBean for
                        // getFenxiaoShareBean.
                        fenxiaoShareBean = gson.fromJson(jsonObject.get("data").getAsJsonObject().get("fenxiao_share"), NewProductShareBean.class);
                    }

                    // The SKU preselected by the product bean wins when its goods_id matches a SKU
                    // id. If no SKU matches, or the bean has no goods_id, the first SKU is used.
                    if (priceBean.skuInfo != null && priceBean.skuInfo.size() > 0) {
                        NewDetailGoodsBean check = null;
                        if (commodityProductBean != null && commodityProductBean.skuPrice != null && !TextUtils.isEmpty(commodityProductBean.skuPrice.goods_id)) {
                            for (NewDetailGoodsBean newDetailGoodsBean : priceBean.skuInfo) {
                                if (commodityProductBean.skuPrice.goods_id.equals(newDetailGoodsBean.id)) {
                                    check = newDetailGoodsBean;
                                    break;
                                }
                            }
                        }
                        if (check == null) {
                            checkGoodsBean = priceBean.skuInfo.get(0);
                        } else {
                            checkGoodsBean = check;
                        }
                        //拿到所有的颜色和尺码
                        ArrayList<String> colorIds = new ArrayList<>();
                        ArrayList<String> sizeIds = new ArrayList<>();
                        // Builds parallel lists with one entry per SKU in skuInfo order,
                        // duplicates kept, so index i of each list belongs to skuInfo.get(i).
                        for (int i = 0; i < priceBean.skuInfo.size(); i++) {
                            NewDetailGoodsBean newDetailGoodsBean = priceBean.skuInfo.get(i);
                            colorIds.add(newDetailGoodsBean.color_id);
                            sizeIds.add(newDetailGoodsBean.size_id);
                        }
                        // The dialog gets the first product image's small URL as its thumbnail, or
                        // an empty string when there are no images, and the selected SKU's
                        // store_price as its starting price.
                        chooseSkuDialog.setData(productDetailImgs, priceBean.skuInfo, sizeIds, colorIds, checkGoodsBean, commodityProductBean, priceBean.totalBuy, checkGoodsBean.store_price, productDetailImgs.size() == 0 ? "" : productDetailImgs.get(0).smallImageUrl, priceBean.restrictions, priceBean.limit_text);
                        // A colour tap updates the dialog's choice, copies the resulting SKU into
                        // checkGoodsBean, redraws the top area for it and refreshes the dialog.
                        chooseSkuDialog.getColorTag().setOnTagClickListener(new OnTagClickListener() {
                            @Override
                            public void onTagClick(Tag tag, int position) {
                                chooseSkuDialog.setChooseColor(tag);
                                checkGoodsBean = chooseSkuDialog.getChooseSku();
                                setCurrentCheckGoodsStyle();
                                chooseSkuDialog.refreshData();
                                // no Black Friday data was loaded
                                if (TextUtils.isEmpty(b5_start_end) || TextUtils.isEmpty(blackUrl)) {
                                    return;
                                }
                                // Refetches the Black Friday price for the new SKU only while the
                                // window's end is still ahead. The URL is
                                // blackUrl/product_id-goods_id.json; for example, product 12 with
                                // SKU 34 gives blackUrl/12-34.json.
                                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                                DateTime end = DateTime.parse(b5_start_end, dateTimeFormatter);
                                long blackEndTime = end.getMillis();
                                if (blackEndTime - System.currentTimeMillis() > 0) {
                                    StringBuilder sb = new StringBuilder(blackUrl);
                                    sb.append("/").append(product_id).append("-").append(checkGoodsBean.id).append(".json");
                                    getBlackFridayGoodsPrice(sb.toString());
                                }
                            }
                        });
                        // Same steps as the colour handler, driven by the size tag.
                        chooseSkuDialog.getSizeTag().setOnTagClickListener(new OnTagClickListener() {
                            @Override
                            public void onTagClick(Tag tag, int position) {
                                chooseSkuDialog.setChooseSize(tag);
                                checkGoodsBean = chooseSkuDialog.getChooseSku();
                                setCurrentCheckGoodsStyle();
                                chooseSkuDialog.refreshData();
                                // no Black Friday data was loaded
                                if (TextUtils.isEmpty(b5_start_end) || TextUtils.isEmpty(blackUrl)) {
                                    return;
                                }
                                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                                DateTime end = DateTime.parse(b5_start_end, dateTimeFormatter);
                                long blackEndTime = end.getMillis();
                                if (blackEndTime - System.currentTimeMillis() > 0) {
                                    StringBuilder sb = new StringBuilder(blackUrl);
                                    sb.append("/").append(product_id).append("-").append(checkGoodsBean.id).append(".json");
                                    getBlackFridayGoodsPrice(sb.toString());
                                }
                            }
                        });
                        // Reads back the final choice when the dialog closes, so the selection row
                        // follows whatever was picked inside the dialog.
                        chooseSkuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                checkGoodsBean = chooseSkuDialog.getChooseSku();
                                if (checkGoodsBean != null) {
                                    setChooseSkuText(priceBean);
                                }
                            }
                        });
                        // Both callbacks act on the chosen SKU and count, close the dialog and
                        // return false.
                        chooseSkuDialog.setMySkuClickListener(new CommodityChooseSkuDialog.MySkuClickListener() {
                            @Override
                            public boolean onMySkuBuyNowClickListener(String goods_id, String rightNowBuyNum) {
                                buyRightNow(goods_id, rightNowBuyNum);
                                chooseSkuDialog.dismiss();
                                return false;
                            }

                            @Override
                            public boolean onMySkuddCarClickListener(String goods_id, String addToShoppingCarNum) {
                                addToShoppingCar(goods_id, addToShoppingCarNum);
                                chooseSkuDialog.dismiss();
                                return false;
                            }
                        });
                    }
                    // Left margin, 5dp, applied to each activity badge.
                    int margin = MeasureUtil.dip2px(5);
                    // Badges are added only for products on shelf, and each badge is appended to
                    // llActivityContent without clearing it first.
                    if (priceBean.activityData != null && priceBean.activityData.size() > 0 && !hasXiaJia) {
                        int smmalH = MeasureUtil.dip2px(15);
                        for (CommodityActivityBean cab : priceBean.activityData) {
                            ImageView imageView = new ImageView(getActivity());
                            // Width keeps the badge's aspect ratio at a 15dp height: weight 60 and
                            // height 30 give a ratio of 2, so a 45px height yields a 90px width.
                            float xx = cab.weight / (float) cab.height;
                            xx = xx * smmalH;
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) xx, smmalH);
                            lp.setMargins(margin, 0, 0, 0);
                            GlideUtil.setHotBrandPic(getActivity(), imageView, cab.url);
                            llActivityContent.addView(imageView, lp);
                        }
                    }
                    // One row per extShow entry. A tap opens a web page for type "link", or an
                    // event screen for type "event"; other types do nothing.
                    if (priceBean.extShow != null && priceBean.extShow.size() > 0) {
                        llExtContent.setVisibility(View.VISIBLE);
                        for (final CommodityExtBean cab : priceBean.extShow) {
                            View vv = View.inflate(getActivity(), R.layout.item_commodity_ext, null);
                            ImageView imageView = (ImageView) vv.findViewById(R.id.iv_activity_name);
                            TextView nname = (TextView) vv.findViewById(R.id.tv_activity_name);
                            nname.setText(cab.title);
                            GlideUtil.setHotBrandPic(getActivity(), imageView, cab.icon);
                            llExtContent.addView(vv);
                            vv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("link".equals(cab.type)) {
                                        startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "分销中心").putExtra("infoUrl", cab.link).putExtra("title", cab.title));
                                    } else if ("event".equals(cab.type)) {
                                        SingleEventActivity.start(getActivity(),"", cab.eid);
                                    }
                                }
                            });
                        }
                    }

                    if (priceBean.activityShowList != null && priceBean.activityShowList.size() > 0) { //activityShowList
                        // Starts at the current time, so an end_time that fails to parse gives an
                        // end already reached; MTimerObserver then hides the label and unregisters
                        // itself on its next tick.
                        DateTime dateTime=DateTime.now();
                        try {
                            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                             dateTime = DateTime.parse(priceBean.activityShowList.get(0).end_time, dateTimeFormatter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Only the first entry's end time drives the countdown, even when several
                        // activities are listed.
                        activityEndTime = dateTime.getMillis();
                        int hh = MeasureUtil.dip2px(20);
                        llActivityDescContent.setVisibility(View.VISIBLE);
                        for (final CommodityActivityBean cab : priceBean.activityShowList) { //添加描述
                            View vv = View.inflate(getActivity(), R.layout.item_commodity_activity, null);
                            ImageView imageView = (ImageView) vv.findViewById(R.id.iv_activity_name);
                            TextView nname = (TextView) vv.findViewById(R.id.tv_activity_name);
                            nname.setText(cab.adWords);
                            GlideUtil.setHotBrandPic(getActivity(), imageView, cab.url);
                            RelativeLayout.LayoutParams lllpp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            // Each icon is 20dp tall, with its width scaled by weight/height in
                            // the same way as the badges above.
                            float xx = (float) cab.weight / (float) cab.height;
                            xx = hh * xx;
                            lllpp.width = (int) xx;
                            lllpp.height = hh;
                            llActivityDescContent.addView(vv);
                            vv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each row opens PindanActivity for its own activity_id and
                                    // adWords.
                                    PindanActivity.actionStart(getActivity(), cab.activity_id, cab.adWords,true);
                                }
                            });
                        }
                    }
                    // A missing or non-numeric sellcountry_id becomes -1. That sends a product
                    // with is_oversea "1" to the last branch instead of the middle one.
                    int sellcountry_id;
                    try {
                        sellcountry_id = Integer.parseInt(commodityProductBean.sellcountry_id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sellcountry_id = -1;
                    }
                    // Three layouts are chosen here: is_oversea "2" uses style 2; "1" with a valid
                    // sellcountry_id uses style 3; anything else uses style 4 and hides the origin
                    // row. The style numbers have the same meaning in all three show helpers.
                    if ("2".equals(commodityProductBean.is_oversea)) {   //海外
                        showFreightD(priceBean, 2);
                        showMoneyStyle(priceBean, 2);
                        showGuanshuiStyle(2);
                        tvFromCountryName.setText(commodityProductBean.countryName);
                        GlideUtil.setNormalCirclePic(getActivity(), ivFromCountryPic, commodityProductBean.country_flag);
                        // The origin row is clickable only when refer data was passed to setData;
                        // otherwise its arrow is hidden.
                        if (referDataBean != null) {
                            tv_country_desc.setText(referDataBean.text);
                            rlFromCountryLay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), H5ShowActivity.class)
                                            .putExtra("infoUrl", referDataBean.url)
                                            .putExtra("title", TextUtils.isEmpty(referDataBean.host) ? "海外官网详情" : referDataBean.host));
                                }
                            });
                        } else {
                            ivCountryAroow.setVisibility(View.INVISIBLE);
                        }

                    } else if ("1".equals(commodityProductBean.is_oversea) && sellcountry_id >= 0) {  //国内跨境
                        tvFromCountryName.setText(commodityProductBean.countryName);
                        showFreightD(priceBean, 3);
                        showMoneyStyle(priceBean, 3);
                        showGuanshuiStyle(3);
                        ivCountryAroow.setVisibility(View.INVISIBLE);
                        GlideUtil.setNormalCirclePic(getActivity(), ivFromCountryPic, commodityProductBean.country_flag);
                    } else {
                        showMoneyStyle(priceBean, 4);
                        rlFromCountryLay.setVisibility(View.GONE);
                        showFreightD(priceBean, 4);
                        showGuanshuiStyle(4);
                    }
                    // The image pager and selection text are drawn for the chosen SKU only now,
                    // after the price and shipping rows.
                    setCurrentCheckGoodsStyle();
                    setChooseSkuText(priceBean);
                    topImgLay.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    // Content is made visible first, and the scroll is then requested with a 50 ms
                    // delay.
                    custScrollView.scrollToBottomDelay(50);
                    // From here on addCart and buyRightNow may open the dialog.
                    canAddCarAndBuy = true;
                    // The Black Friday lookup runs only for on-shelf, non-gift products with a
                    // selected SKU.
                    if (!hasXiaJia && checkGoodsBean != null && !isGift) { //获取黑色星期五金额
                        getBlackPriceIndex(product_id, checkGoodsBean.id);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Pairs with showLoading in onStart, and runs whether or not the response was
                // usable.
                dismissLoading();
            }
        });

    }

    /**
     * Goes straight to settlement for one SKU and count, passing share_code through.
     */
    private void buyRightNow(String goods_id, String rightNowBuyNum) {
        CommonUtils.startSettmentActivity("0", (BaseActivity) getActivity(), goods_id, rightNowBuyNum, "", share_code);
    }

    /**
     * Posts the SKU and count with share_code. On success it sets the global shoppingCarRefresh
     * flag, shows a toast and asks the host to reload its cart count. Failures show nothing.
     */
    private void addToShoppingCar(String skuId, String num) {
        NetRequest.getInstance().post(getActivity(), NI.Shoppinc_car_addCar(skuId, num, share_code), new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                BBGZApplication.shoppingCarRefresh = true;
                ToastAlone.show(null, "添加购物车成功");
                CommodityActivity newCommodityActivity = (CommodityActivity) getActivity();
                if (newCommodityActivity != null) {
                    newCommodityActivity.getShoppingCarNum();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shown only when there is more than one SKU, a SKU is selected and the product is not a gift.
     * For colour Red and size M the text is the fixed prefix followed by   "Red"   "M"; an empty
     * name is left out.
     */
    private void setChooseSkuText(NewCommodityProductPriceBean priceBean) {
        if (priceBean.skuInfo != null && priceBean.skuInfo.size() > 1 && checkGoodsBean != null && !isGift) {
            choose_sku_lay.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("已选");
            if (!TextUtils.isEmpty(checkGoodsBean.color_name)) {
                sb.append("   \"").append(checkGoodsBean.color_name).append("\"");
            }
            if (!TextUtils.isEmpty(checkGoodsBean.size_name)) {
                sb.append("   \"").append(checkGoodsBean.size_name).append("\"");
            }
            choose_sku_text.setText(sb.toString());
        }
    }

    /**
     * Style 4 hides the tax row and its divider. The other styles fill it from bonded_tax_info.
     */
    private void showGuanshuiStyle(int style) {
        if (4 == style) {
            //国内独乡
            iv_guanshui_name.setVisibility(View.GONE);
            iv_guanshui_arrow.setVisibility(View.GONE);
            guanshuaiLine.setVisibility(View.GONE);
        } else {
            //海外，跨境
            if (commodityProductBean.bonded_tax_info != null) {
                // Without bonded_tax_info the row keeps its layout text and gets no click action.
                iv_guanshui_name.setText(commodityProductBean.bonded_tax_info.text);
                iv_guanshui_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), H5ShowActivity.class)
                                .putExtra("title", "关税提醒")
                                .putExtra("infoUrl", commodityProductBean.bonded_tax_info.url));
                    }
                });
            }
        }
    }

    /**
     * Does nothing for off-shelf products or when priceInfo is missing, so showShengLay keeps its
     * earlier value in that case.
     */
    private void showMoneyStyle(final NewCommodityProductPriceBean priceBean, int style) {
        if (!hasXiaJia && priceBean.priceInfo != null) {
            if (2 == style) { //海外购
                tvNowPrice.setText(priceBean.priceInfo.store_price);
                tvOldPrice.setText(priceBean.priceInfo.current);
                // The savings row shows when either discount or home_market_price has text, and
                // hides only when both are empty.
                if (TextUtils.isEmpty(priceBean.priceInfo.discount) && TextUtils.isEmpty(priceBean.priceInfo.home_market_price)) {
                    ll_sheng_lay.setVisibility(View.GONE);
                    iv_sheng_lay_arrow.setVisibility(View.GONE);
                } else {
                    tvCankaoPrice.setText(priceBean.priceInfo.home_market_price);
                    tvShengPrice.setText(priceBean.priceInfo.discount);
                    ll_sheng_lay.setVisibility(View.VISIBLE);
                    iv_sheng_lay_arrow.setVisibility(View.VISIBLE);
                }
            } else if (3 == style) { //国内跨境
                tvNowPrice.setText(priceBean.priceInfo.store_price);
                // Style 3 hides the old price instead of filling it.
                tvOldPrice.setVisibility(View.GONE);
                if (TextUtils.isEmpty(priceBean.priceInfo.discount) && TextUtils.isEmpty(priceBean.priceInfo.home_market_price)) {
                    ll_sheng_lay.setVisibility(View.GONE);
                    iv_sheng_lay_arrow.setVisibility(View.GONE);
                } else {
                    tvCankaoPrice.setText(priceBean.priceInfo.home_market_price);
                    tvShengPrice.setText(priceBean.priceInfo.discount);
                    ll_sheng_lay.setVisibility(View.VISIBLE);
                    iv_sheng_lay_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                // Style 4 never shows the savings row, whatever discount data exists.
                ll_sheng_lay.setVisibility(View.GONE);
                iv_sheng_lay_arrow.setVisibility(View.GONE);
                tvNowPrice.setText(priceBean.priceInfo.store_price);
                tvOldPrice.setText(priceBean.priceInfo.current);
            }
            // Captured after the branch so the Black Friday code can restore exactly this state.
            showShengLay = ll_sheng_lay.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Fills fee and weight for every style. The third line depends on the style: style 4 builds a
     * free-shipping threshold sentence, and the others use shippingTeam. Only style 2 gets a
     * clickable explanation; the others hide the arrow.
     */
    private void showFreightD(final NewCommodityProductPriceBean priceBean, int type) {
        if (priceBean.shippingInfo != null) {
            tv_yunfei.setText(priceBean.shippingInfo.shippingFee);
            tv_zhongliang.setText(priceBean.shippingInfo.weight);
            if (4 == type) {
                if (priceBean.shippingInfo.shippingInfo != null) {
                    // For example, an orderTotalPrice of 99 is placed between the fixed prefix and
                    // suffix; with no nested shippingInfo the line is left unchanged.
                    tv_fahuo.setText("订单满" + priceBean.shippingInfo.shippingInfo.orderTotalPrice + "元免运费");
                }
            } else {
                tv_fahuo.setText(priceBean.shippingInfo.shippingTeam);
            }
            if (2 == type) {
                // The tap opens the freight_instructions page from preferences, with URL-encoded
                // country_name plus first_price, next_price, first_weight and next_weight as query
                // parameters. Nothing happens if that preference is empty or the nested rule is
                // missing.
                rl_shoppasdj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (priceBean.shippingInfo.shippingInfo != null && priceBean.shippingInfo.shippingInfo.rule != null) {
                            String freight_instructions = SPManagement.getSPUtilInstance("bbgz").getString("freight_instructions", "");
                            if (!TextUtils.isEmpty(freight_instructions)) {
                                StringBuilder sb = new StringBuilder(freight_instructions);
                                sb.append("?").append("country_name=").append(URLEncoder.encode(commodityProductBean.countryName)).
                                        append("&").append("first_price=").append(priceBean.shippingInfo.shippingInfo.rule.first_price).append("&").append("next_price=").append(priceBean.shippingInfo.shippingInfo.rule.next_price).
                                        append("&").append("first_weight=").append(priceBean.shippingInfo.shippingInfo.rule.first_weight).append("&").append("next_weight=").append(priceBean.shippingInfo.shippingInfo.rule.next_weight);
                                startActivity(new Intent(getActivity(), H5ShowActivity.class)
                                        .putExtra("title", "运费说明")
                                        .putExtra("infoUrl", sb.toString()));
                            }
                        }
                    }
                });
            } else {
                iv_yunfei_arrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    private ImageView tv_small_editing_arrow;
    /**
     * True means the editor note is collapsed, which is how it starts.
     */
    private boolean small_editor_Closed = true;
    /**
     * Number of editor-note lines shown while collapsed.
     */
    private final int LINE_COUNT = 3;

    /**
     * Loads buyer photos, comments and recommendations and appends each section to ll_content in
     * that order. The first call goes through the CDN URL, and on failure it calls itself once
     * more without the CDN.
     */
    private void getElseData(final boolean isUseCdn) {
        NetRequest.getInstance().getNoParam(getActivity(), NI.Detail_ProDetailT(isUseCdn, product_id), new RequestHandler(false) {  //CDN
            private boolean retried;
            @Override
            public void onFailure(String responseBody, Throwable error) {
                super.onFailure(responseBody, error);
                // Only the CDN attempt retries. The retry passes false, so at most two requests
                // are made.
                if (isUseCdn) {
                    retried = true;
                    getElseData(false);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // Each section is optional and is drawn only when its key holds a JSON object.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                    if (data.has("showInfo") && data.get("showInfo").isJsonObject()) {
                        final CommodityShowPhoto commodityCommenBean = gson.fromJson(data.get("showInfo"), CommodityShowPhoto.class);
                        if (commodityCommenBean != null) {
                            // The photo section appears only when showList has at least one entry;
                            // its header opens the full list with the reported total.
                            if (commodityCommenBean.showList != null && commodityCommenBean.showList.size() > 0) {
                                View show_photo = View.inflate(getActivity(), R.layout.commodity_show_photo_lay, null);
                                TextView tv = (TextView) show_photo.findViewById(R.id.tv_show_photo_title);
                                TextView num = (TextView) show_photo.findViewById(R.id.tv_show_photo_num);
                                num.setText(commodityCommenBean.total);
                                RelativeLayout outLay = (RelativeLayout) show_photo.findViewById(R.id.tv_show_photo_lay);
                                outLay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivitySunPic.actionStart(getActivity(), product_id, commodityCommenBean.total);
                                    }
                                });
                                tv.setText(commodityCommenBean.title);
                                ll_content.addView(show_photo);
                                // Each photo tile is (W_PX - 5 * ss) / 2 tall; for example, W_PX
                                // 1080 and ss 30 give (1080 - 150) / 2 = 465 pixels.
                                int ss = getResources().getDimensionPixelSize(R.dimen.commodity_margin_left_right);
                                final View vShowOne = show_photo.findViewById(R.id.one);
                                View vShowTwo = show_photo.findViewById(R.id.two);
                                int sizz = commodityCommenBean.showList.size();
                                if (sizz == 1) {
                                    final CommodityShowBean commodityShowBean = commodityCommenBean.showList.get(0);
                                    ImageView iv = (ImageView) vShowOne.findViewById(R.id.iv_show_photo);
                                    iv.getLayoutParams().height = (W_PX - ss * 5) / 2;
                                    GlideUtil.setHotBrandPic(getActivity(), iv, commodityShowBean.showImage);
                                    if (commodityShowBean.userInfo != null) {
                                        TextView name = (TextView) vShowOne.findViewById(R.id.tv_name);
                                        name.setText(commodityShowBean.userInfo.nick_name);
                                        TextView time = (TextView) vShowOne.findViewById(R.id.tv_time);
                                        String text = CommonUtils.formatingLongTime(commodityShowBean.create_time, "yyyy-MM-dd HH:mm");
                                        time.setText(text);
                                        ImageView he = (ImageView) vShowOne.findViewById(R.id.iv_pic);
                                        GlideUtil.setPersonHead(getActivity(), he, commodityShowBean.userInfo.avatar);
                                        he.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), PersionShowOrderActivity.class).putExtra("user_info_id", commodityShowBean.userInfo.uid));
                                            }
                                        });
                                    }
                                    vShowOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShowPhotoDetailActivityNew.actionStart(getActivity(), commodityShowBean.showId);
                                        }
                                    });
                                    // With a single entry the second tile keeps its space but is
                                    // invisible.
                                    vShowTwo.setVisibility(View.INVISIBLE);
                                } else {
                                    // With two or more entries only the first two are shown; both
                                    // tiles are filled in the same way.
                                    final CommodityShowBean commodityShowBean = commodityCommenBean.showList.get(0);
                                    ImageView iv = (ImageView) vShowOne.findViewById(R.id.iv_show_photo);
                                    iv.getLayoutParams().height = (W_PX - ss * 5) / 2;
                                    GlideUtil.setHotBrandPic(getActivity(), iv, commodityShowBean.showImage);
                                    if (commodityShowBean.userInfo != null) {
                                        TextView name = (TextView) vShowOne.findViewById(R.id.tv_name);
                                        name.setText(commodityShowBean.userInfo.nick_name);
                                        TextView time = (TextView) vShowOne.findViewById(R.id.tv_time);
                                        String text = CommonUtils.formatingLongTime(commodityShowBean.create_time, "yyyy-MM-dd HH:mm:ss");
                                        time.setText(text);
                                        ImageView he = (ImageView) vShowOne.findViewById(R.id.iv_pic);
                                        GlideUtil.setPersonHead(getActivity(), he, commodityShowBean.userInfo.avatar);
                                        he.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), PersionShowOrderActivity.class).putExtra("user_info_id", commodityShowBean.userInfo.uid));
                                            }
                                        });
                                    }
                                    vShowOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShowPhotoDetailActivityNew.actionStart(getActivity(), commodityShowBean.showId);
                                        }
                                    });
                                    final CommodityShowBean commodityShowBeanTwo = commodityCommenBean.showList.get(1);
                                    ImageView iv2 = (ImageView) vShowTwo.findViewById(R.id.iv_show_photo);
                                    iv2.getLayoutParams().height = (W_PX - ss * 5) / 2;
                                    GlideUtil.setHotBrandPic(getActivity(), iv2, commodityShowBeanTwo.showImage);
                                    if (commodityShowBeanTwo.userInfo != null) {
                                        TextView name = (TextView) vShowTwo.findViewById(R.id.tv_name);
                                        name.setText(commodityShowBeanTwo.userInfo.nick_name);
                                        TextView time = (TextView) vShowTwo.findViewById(R.id.tv_time);
                                        String text = CommonUtils.formatingLongTime(commodityShowBeanTwo.create_time, "yyyy-MM-dd HH:mm:ss");
                                        time.setText(text);
                                        ImageView he = (ImageView) vShowTwo.findViewById(R.id.iv_pic);
                                        GlideUtil.setPersonHead(getActivity(), he, commodityShowBeanTwo.userInfo.avatar);
                                        he.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), PersionShowOrderActivity.class).putExtra("user_info_id", commodityShowBeanTwo.userInfo.uid));
                                            }
                                        });
                                    }
                                    vShowTwo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShowPhotoDetailActivityNew.actionStart(getActivity(), commodityShowBeanTwo.showId);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    if (data.has("commentInfo") && data.get("commentInfo").isJsonObject()) {
                        // The comment section is added even when commentList is empty, in which
                        // case the placeholder text below fills it.
                        final CommodityCommenBean commodityCommenBean = gson.fromJson(data.get("commentInfo"), CommodityCommenBean.class);
                        if (commodityCommenBean != null) {
                            View vv = View.inflate(getActivity(), R.layout.item_commodity_talk_lay, null);
                            TextView title = (TextView) vv.findViewById(R.id.tv_talk_title);
                            RelativeLayout tal_Rl = (RelativeLayout) vv.findViewById(R.id.tv_talk_lay);
                            tal_Rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProductCommentsActivity.start(getActivity(), product_id, commodityCommenBean.total);
                                }
                            });
                            title.setText(commodityCommenBean.title);
                            TextView tv_talk_rate = (TextView) vv.findViewById(R.id.tv_talk_rate);
                            tv_talk_rate.setText(commodityCommenBean.titleDesc);
                            TextView tv_talk_num = (TextView) vv.findViewById(R.id.tv_talk_num);  //total
                            tv_talk_num.setText(commodityCommenBean.total);
                            LinearLayout ll_talk_lay = (LinearLayout) vv.findViewById(R.id.ll_talk_lay);
                            ll_content.addView(vv);
                            if (commodityCommenBean.commentList != null && commodityCommenBean.commentList.size() > 0) {
                                for (CommodityCommenItemBean commen : commodityCommenBean.commentList) {
                                    View talk_Item = View.inflate(getActivity(), R.layout.item_commodity_talk, null);
                                    ll_talk_lay.addView(talk_Item);
                                    ImageView ivHeader = (ImageView) talk_Item.findViewById(R.id.iv_header);
                                    View linview = talk_Item.findViewById(R.id.line_view);
                                    // Only the last comment hides its divider, so rows stay
                                    // visually separated.
                                    if (commodityCommenBean.commentList.indexOf(commen) != commodityCommenBean.commentList.size() - 1) {
                                        linview.setVisibility(View.VISIBLE);
                                    }
                                    if (commodityCommenBean.commentList.indexOf(commen) == commodityCommenBean.commentList.size() - 1) {
                                        linview.setVisibility(View.INVISIBLE);
                                    } else {
                                        linview.setVisibility(View.VISIBLE);
                                    }
                                    talk_Item.findViewById(R.id.em_view).setVisibility(View.GONE);
                                    GlideUtil.setPersonHead(getActivity(), ivHeader, commen.userHead);
                                    TextView tvName = (TextView) talk_Item.findViewById(R.id.tv_name);
                                    TextView tv_chima = (TextView) talk_Item.findViewById(R.id.tv_chima);
                                    // The colour and size line needs both strings; if either is
                                    // empty the line is hidden.
                                    if (commen.goodsInfo != null && !TextUtils.isEmpty(commen.goodsInfo.color_str) && !TextUtils.isEmpty(commen.goodsInfo.size_str)) {
                                        tv_chima.setVisibility(View.VISIBLE);
                                        tv_chima.setText("颜色：" + commen.goodsInfo.color_str + "/尺码：" + commen.goodsInfo.size_str);
                                    } else {
                                        tv_chima.setVisibility(View.GONE);
                                    }
                                    tvName.setText(commen.nickName);
                                    TextView tvTime = (TextView) talk_Item.findViewById(R.id.tv_time);
                                    if (!TextUtils.isEmpty(commen.addTimeStr)) {
                                        String text = CommonUtils.formatingLongTime(commen.addTimeStr, "yyyy-MM-dd HH:mm");
                                        tvTime.setText(text);
                                    }
                                    TextView tvComments = (TextView) talk_Item.findViewById(R.id.tv_comments);
                                    tvComments.setText(commen.content);
                                    RatingBar ratingBar = (RatingBar) talk_Item.findViewById(R.id.ratingBar);
                                    // A missing or non-numeric score is logged and shown as 0
                                    // stars.
                                    float score = 0;
                                    try {
                                        score = Float.parseFloat(commen.score);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    ratingBar.setRating(score);
                                    LinearLayout ll_comms_pic_lay = (LinearLayout) talk_Item.findViewById(R.id.ll_comms_pic_lay);
                                    if (commen.picInfo != null && commen.picInfo.size() > 0) {
                                        ll_comms_pic_lay.setVisibility(View.VISIBLE);
                                        // At most four pictures are shown, mapped by index to four
                                        // fixed ImageViews; extra pictures are ignored.
                                        int sssize = commen.picInfo.size();
                                        if (sssize > 4) {
                                            sssize = 4;
                                        }
                                        for (int i = 0; i < sssize; i++) {
                                            CommentsPicBean aPicInfo = commen.picInfo.get(i);
                                            switch (i) {
                                                case 0://one
                                                    ImageView one = (ImageView) talk_Item.findViewById(R.id.iv_one);
                                                    one.setVisibility(View.VISIBLE);
                                                    GlideUtil.setHotBrandPic(getActivity(), one, aPicInfo.picUrl);
                                                    break;
                                                case 1://two
                                                    ImageView two = (ImageView) talk_Item.findViewById(R.id.iv_two);
                                                    two.setVisibility(View.VISIBLE);
                                                    GlideUtil.setHotBrandPic(getActivity(), two, aPicInfo.picUrl);
                                                    break;
                                                case 2://three
                                                    ImageView three = (ImageView) talk_Item.findViewById(R.id.iv_three);
                                                    three.setVisibility(View.VISIBLE);
                                                    GlideUtil.setHotBrandPic(getActivity(), three, aPicInfo.picUrl);
                                                    break;
                                                case 3://four
                                                    ImageView thout = (ImageView) talk_Item.findViewById(R.id.iv_thour);
                                                    thout.setVisibility(View.VISIBLE);
                                                    GlideUtil.setHotBrandPic(getActivity(), thout, aPicInfo.picUrl);
                                                    break;
                                            }
                                        }
                                    } else {
                                        ll_comms_pic_lay.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The placeholder is 50dp tall with a 10dp left padding.
                                TextView noComments = new TextView(getActivity());
                                noComments.setTextSize(14f);
                                noComments.setGravity(Gravity.CENTER_VERTICAL);
                                noComments.setTextColor(getResources().getColor(R.color.black_9));
                                noComments.setPadding(MeasureUtil.dip2px(10), 0, 0, 0);
                                noComments.setText("还没有用户评价~");
                                ll_talk_lay.addView(noComments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MeasureUtil.dip2px(50)));
                            }
                        }
                    }
                    // Becomes true only when the brand list parses to at least one product; the
                    // whole recommendation section is added only in that case.
                    boolean showRecommend = false;
                    if (data.has("brandInfo") && data.get("brandInfo").isJsonObject()) {
                        final RecommendBrandBean brand_bean = gson.fromJson(data.get("brandInfo"), RecommendBrandBean.class);
                        if (brand_bean != null) {
                            if (data.has("tab") && data.get("tab").isJsonObject()) {
                                final CommodityRecommendTabs commodityRecommendTabs = gson.fromJson(data.get("tab"), CommodityRecommendTabs.class);
                                // Both tab labels must be non-empty, otherwise no recommendation
                                // section is built.
                                if (commodityRecommendTabs != null && !TextUtils.isEmpty(commodityRecommendTabs.brandRecommendation) && !TextUtils.isEmpty(commodityRecommendTabs.realtedRecommendation)) {
                                    final View vv = View.inflate(getActivity(), R.layout.commodity_recommend_lay, null);
                                    final TextView pinpai = (TextView) vv.findViewById(R.id.tv_pingpai);
                                    final TextView xiangg = (TextView) vv.findViewById(R.id.tv_xiangguan);
                                    final TextView seeAll = (TextView) vv.findViewById(R.id.tv_see_all);
                                    seeAll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityProductBrand.actionStart(getActivity(), brand_bean.logoUrl, brand_bean.content, brand_bean.id, brand_bean.name, product_id);
                                        }
                                    });
                                    pinpai.setVisibility(View.VISIBLE);
                                    pinpai.setText(commodityRecommendTabs.brandRecommendation);
                                    // The brand tab starts selected and is drawn immediately.
                                    if (data.has("recommendBrandProduct") && data.get("recommendBrandProduct").isJsonArray()) {
                                        Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                                        }.getType();
                                        pinpai.setSelected(true);
                                        recommendBrandProduct = gson.fromJson(data.get("recommendBrandProduct"), type);
                                        if (recommendBrandProduct != null && recommendBrandProduct.size() > 0) {
                                            showRecommend = true;
                                        }
                                        setBrandRecommend(recommendBrandProduct, (LinearLayout) vv.findViewById(R.id.ll_recommend_product));
                                    }
                                    xiangg.setVisibility(View.VISIBLE);
                                    xiangg.setText(commodityRecommendTabs.realtedRecommendation);
                                    // The related list is only parsed here; it is drawn when its
                                    // tab is tapped.
                                    if (data.has("recommendProduct") && data.get("recommendProduct").isJsonArray()) {
                                        Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                                        }.getType();
                                        recommendProduct = gson.fromJson(data.get("recommendProduct"), type);
                                    }
                                    // Switching back to the brand tab redraws from the stored list
                                    // and shows the see-all link again.
                                    pinpai.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            xiangg.setSelected(false);
                                            pinpai.setSelected(true);
                                            setBrandRecommend(recommendBrandProduct, (LinearLayout) vv.findViewById(R.id.ll_recommend_product));
                                            seeAll.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    xiangg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pinpai.setSelected(false);
                                            xiangg.setSelected(true);
                                            // The stored related list is reused when it is
                                            // non-empty; otherwise it is fetched, and the see-all
                                            // link is hidden on this tab.
                                            if (recommendProduct != null && recommendProduct.size() > 0) {
                                                setBrandRecommend(recommendProduct, (LinearLayout) vv.findViewById(R.id.ll_recommend_product));
                                            } else {
                                                getRecommendPro(xiangg, (LinearLayout) vv.findViewById(R.id.ll_recommend_product));
                                            }
                                            seeAll.setVisibility(View.GONE);
                                        }
                                    });
                                    if (showRecommend) {
                                        ll_content.addView(vv);
                                    }
                                }

                            }

                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                // The footer is added when the last request finishes. User behaviour is fetched
                // 1000 ms later.
                if (retried) {
                    return;
                }
                // Runs after success or failure alike. The Handler is bound to the calling
                // thread's looper, so getUserBehavior starts there one second later.
                View vv = View.inflate(getActivity(), R.layout.item_huadong_chak_detail, null);
                ll_content.addView(vv);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserBehavior();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Replaces the content of vvv with up to eight product tiles, or with a placeholder when the
     * list is null or empty. A null container makes it return without doing anything.
     */
    private void setBrandRecommend(ArrayList<TwenSixProductBean> recommendBrandProduct, LinearLayout vvv) {
        if (vvv == null) {
            return;
        }
        if (recommendBrandProduct != null && recommendBrandProduct.size() != 0) {
            vvv.removeAllViews();
            int size = recommendBrandProduct.size();
            // At most eight tiles are drawn, whatever the list length.
            if (size > 8) {
                size = 8;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MeasureUtil.dip2px(6), LinearLayout.LayoutParams.WRAP_CONTENT);
            int mar = getResources().getDimensionPixelSize(R.dimen.commodity_margin_left_right);
            int dv = getResources().getDimensionPixelSize(R.dimen.commodity_empty_deveder);
            // Tile width fits three tiles per screen width. For example, W_PX 1080, mar 30 and dv
            // 15 give (1080 - 60 - 45) / 3 = 325 pixels.
            int w = (int) ((W_PX - mar * 2f - dv * 3f) / 3f);
            LinearLayout.LayoutParams outLp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < size; i++) {
                View view = View.inflate(getActivity(), R.layout.commodity_recommend_product, null);
                vvv.addView(view, outLp);
                // A 6dp spacer goes between tiles but not after the last one.
                if (i != size - 1) {
                    View tv = new View(getActivity());
                    tv.setLayoutParams(lp);
                    vvv.addView(tv);
                }
                final TwenSixProductBean tspb = recommendBrandProduct.get(i);
                view.setVisibility(View.VISIBLE);
                ImageView iv = (ImageView) view.findViewById(R.id._iv_big_pic);
                RelativeLayout rlPicLay = (RelativeLayout) view.findViewById(R.id.rl_pic);
                GlideUtil.setHotBrandPic(getActivity(), iv, tspb.image_url_400);
                TextView nostock = (TextView) view.findViewById(R.id.iv_is_nostock);
                // The out-of-stock label shows only when is_nostock equals "1".
                nostock.setVisibility("1".equals(tspb.is_nostock) ? View.VISIBLE : View.GONE);
                TextView brand = (TextView) view.findViewById(R.id.tv_product_one);
                brand.setText(tspb.brand_name);
                TextView tvName = (TextView) view.findViewById(R.id.tv_product_two);
                // short_title is preferred; the full name is used when it is empty.
                String name = tspb.short_title;
                if (TextUtils.isEmpty(name)) {
                    name = tspb.name;
                }
                tvName.setText(name);
                TextView money = (TextView) view.findViewById(R.id.tv_product_three);
                money.setText("¥" + tspb.store_price);
                LinearLayout activityLay = (LinearLayout) view.findViewById(R.id.ll_activity_lay);
                ImageView activityOne = (ImageView) view.findViewById(R.id.iv_one);
                ImageView activityTwo = (ImageView) view.findViewById(R.id.iv_two);
                ImageView activityThree = (ImageView) view.findViewById(R.id.iv_three);
                VUtils.setListActivity(getActivity(), tspb.product_icon_new, activityLay, activityOne, activityTwo, activityThree);
                // The picture area is made square by setting its height to the tile width.
                rlPicLay.getLayoutParams().height = w;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), CommodityActivity.class).putExtra("product_id", tspb.product_id));
                    }
                });
            }
        } else {
            // The placeholder spans the width minus both margins and is 120dp tall.
            vvv.removeAllViews();
            TextView tv = new TextView(getActivity());
            int mar = getResources().getDimensionPixelSize(R.dimen.commodity_margin_left_right);
            int w = (int) (W_PX - mar * 2f);
            tv.setText("暂无推荐商品");
            tv.setTextSize(13f);
            tv.setTextColor(Color.parseColor("#999999"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, MeasureUtil.dip2px(120));
            tv.setGravity(Gravity.CENTER);
            vvv.addView(tv, lp);
        }
    }

    /**
     * Fetches related products by country, category and product, but does nothing before setData
     * has stored a product.
     */
    private void getRecommendPro(final TextView xiangg, final LinearLayout v) {
        if (commodityProductBean != null) {
            NetRequest.getInstance().get(getActivity(), NI.Search_Get_resultV26(commodityProductBean.country_id, commodityProductBean.category_id, product_id), new RequestHandler() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("data").isJsonObject()) {
                        ArrayList<TwenSixProductBean> searchR = null;
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        // The result is drawn only if the related tab is still selected when the
                        // response arrives, so a late response does not overwrite the brand list.
                        if (xiangg != null && xiangg.isSelected()) {
                            if (v != null) {
                                if (data.has("list") && data.get("list").isJsonArray()) {
                                    try {
                                        Type type = new TypeToken<ArrayList<TwenSixProductBean>>() {
                                        }.getType();
                                        searchR = gson.fromJson(data.getAsJsonObject().get("list"), type);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // A parse failure leaves searchR null; recommendProduct
                                    // becomes null and the placeholder is shown.
                                    recommendProduct = searchR;
                                    setBrandRecommend(recommendProduct, v);
                                }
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

    }

    /**
     * Black Friday window strings from the index file. They stay empty until getBlackPriceIndex
     * succeeds, and the tag handlers check exactly this.
     */
    String b5_start_time = "";
    String b5_start_end = "";
    /**
     * Base URL of the current price folder. It is set only when the index reports an end time
     * still ahead.
     */
    private String blackUrl;

    /**
     * Serves the prebuilt ImageViews in topImgs as pages; a new adapter is set each time the SKU
     * changes.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // At most ten pages, matching the ten-dot cap in initPoint.
            return topImgs.size() <= 10 ? topImgs.size() : 10;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page when it refreshes.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // topImgs may have been cleared since the page was created, so removal is skipped for
            // indices it no longer holds.
            if (topImgs.size() - 1 >= position) {
                container.removeView(topImgs.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is the list's ImageView itself. A tap opens the full-size viewer with
            // rawImageUrl taken from every entry in checkImages, not just the tapped one.
            ImageView niv = topImgs.get(position);
            if (niv != null) {
                niv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ArrayList<ProductImageBean> pics = new ArrayList<>();
                        for (ProductDetailImg commentsPicBean : checkImages) {
                            ProductImageBean productImageBean = new ProductImageBean();
                            productImageBean.rawImageUrl = commentsPicBean.rawImageUrl;
                            pics.add(productImageBean);
                        }
                        startActivity(new Intent(getActivity(), CommodityBigPicActivity.class).putParcelableArrayListExtra("images", pics));
                    }
                });
            }
            container.addView(niv);
            return niv;
        }

    }


    /**
     * Rebuilds one indicator dot per page, capped at ten; when there are no images the old dots
     * are left in place.
     */
    private void initPoint() {
        if (topImgs.size() > 0) {
            llVIewpagerIndcator.removeAllViews();
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are 8 raw pixels while the dot size is 8dp.
            lllp.setMargins(8, 0, 8, 0);
            lllp.width = MeasureUtil.dip2px(getActivity(), 8);
            lllp.height = MeasureUtil.dip2px(getActivity(), 8);
            lllp.gravity = Gravity.CENTER;
            int i = 10;
            if (topImgs.size() <= 10) {
                i = topImgs.size();
            }
            for (int j = 0; j < i; j++) {
                ImageView iv = new ImageView(getActivity());
                iv.setImageResource(R.drawable.indicator_selector);
                llVIewpagerIndcator.addView(iv, lllp);
            }
        }
    }

    /**
     * Marks only the dot whose index equals pos as selected; when there are no images nothing
     * changes.
     */
    private void setImageFlag(int pos) {
        if (topImgs.size() > 0) {
            for (int j = 0; j < llVIewpagerIndcator.getChildCount(); j++) {
                ImageView iv = (ImageView) llVIewpagerIndcator.getChildAt(j);
                if (pos == j) {
                    iv.setSelected(true);
                } else {
                    iv.setSelected(false);
                }
            }
        }
    }

    /**
     * Redraws the top area for checkGoodsBean: the sold-out overlay, gift state, name and price,
     * and then the image pager filtered by the SKU's colour. With no selected SKU it still
     * rebuilds the pager from colour id "0".
     */
    private void setCurrentCheckGoodsStyle() {
        String color_id = "0";
        if(checkGoodsBean!=null){
            long stock_num = 0;
            try {
                // A missing or non-numeric stock_num is logged and counts as 0, so the sold-out
                // overlay is shown.
                stock_num = Long.parseLong(checkGoodsBean.stock_num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            CommodityActivity activity = (CommodityActivity) getActivity();
            // Returning here while detached also skips the image rebuild below.
            if(activity==null){
                return;
            }
            if (stock_num <= 0) {
                GlideUtil.setHotBrandPic(activity, tvNostockLay, R.mipmap.icon_has_shouwan);
                tvNostockLay.setVisibility(View.VISIBLE);
                activity.showDaohuotixing(true);
            } else {
                tvNostockLay.setVisibility(View.GONE);
                if(isGift){
                    showZengpin();
                    activity.showZengpin();
                }else{
                    activity.showDaohuotixing(false);
                }
            }
            // The SKU's own goods_name replaces the product name only when is_showgoodsname is "1"
            // and that name is non-empty.
            if ("1".equals(commodityProductBean.is_showgoodsname) && !TextUtils.isEmpty(checkGoodsBean.goods_name)) {
                tvProductName.setText(checkGoodsBean.goods_name);
            } else {
                tvProductName.setText(commodityProductBean.name);
            }
            tvNowPrice.setText("¥" + checkGoodsBean.store_price);
            color_id = checkGoodsBean.color_id;
        }

        // Both lists are reused when they already exist, so the adapter and the viewer keep
        // reading the same list objects.
        if (checkImages != null && checkImages.size() > 0) {
            checkImages.clear();
        } else {
            checkImages = new ArrayList<>();
        }
        if (topImgs != null && topImgs.size() > 0) {
            for (ImageView view : topImgs) {
                // Bitmaps are cleared before the views are dropped.
                view.setImageBitmap(null);
            }
            topImgs.clear();
        } else {
            topImgs = new ArrayList<>();
        }
        if(getActivity()!=null ){
            // Only images whose color_id equals the SKU's colour are kept, in their original
            // order.
            for (ProductDetailImg productImageBean : productDetailImgs) {  //添加当前颜色的图片
                if (productImageBean != null && !TextUtils.isEmpty(productImageBean.color_id) && productImageBean.color_id.equals(color_id)) {
                    ImageView niv = new ImageView(getActivity());
                    GlideUtil.setHotBrandPic(getActivity(), niv, productImageBean.imageUrl);
                    topImgs.add(niv);
                    checkImages.add(productImageBean);
                }
            }
            // If no image matches the colour, every product image is used instead.
            if (topImgs.size() <= 0) {
                for (ProductDetailImg productImageBean : productDetailImgs) {
                    ImageView niv = new ImageView(getActivity());
                    GlideUtil.setHotBrandPic(getActivity(), niv, productImageBean.imageUrl);
                    checkImages.add(productImageBean);
                    topImgs.add(niv);
                }
            }
            initPoint();
            // A fresh adapter resets the pager to the first page, which is why dot 0 is selected
            // next.
            ViewPagerAdapter productBigPicAdapter = new ViewPagerAdapter();
            topPicViewPager.setAdapter(productBigPicAdapter);
            setImageFlag(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches recent behaviour entries for the product and starts the strip cycle by sending
     * message 1 when at least one entry arrives.
     */
    private void getUserBehavior() {
        NetRequest.getInstance().get(getActivity(), NI.getUserBehavior(product_id), new RequestHandler(false) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject.get("data").isJsonArray()) {
                    Type type = new TypeToken<ArrayList<UserBehavior>>() {
                    }.getType();
                    userBehaviors = gson.fromJson(jsonObject.get("data"), type);
                    // The handler is null after onDestroy, so a late response does not restart the
                    // cycle.
                    if (userBehaviors == null || userBehaviors.size() <= 0 || userBehaviorHandler == null) {
                        return;
                    }
                    userBehaviorHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Holds the fragment only weakly, so pending messages do not keep it alive.
     */
    private UserBehaviorHandler userBehaviorHandler=new UserBehaviorHandler(this);
    /**
     * Running counter for the behaviour strip; it is taken modulo the list size, so it may grow
     * without bound.
     */
    private int useBeahaviorPos;
    /**
     * Alternates two messages. Message 1 shows the next entry, slides the strip in and schedules
     * message 2 after 2300 ms; message 2 slides it out and schedules message 1 after 3000 ms. Each
     * entry therefore takes 5300 ms.
     */
    private static class UserBehaviorHandler extends Handler {
        private final WeakReference<CommdityTopFragment> mThis;

        private UserBehaviorHandler(CommdityTopFragment activity) {
            mThis = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is collected or detached are dropped, and no
            // follow-up is scheduled.
            if(mThis.get()==null || mThis.get().getActivity()==null){
                return;
            }
            if (1 == msg.what) {
                if (mThis.get().userBehaviors != null && mThis.get().userBehaviors.size() > 0) {
                    // Wraps around the list; with 3 entries and a counter of 4, pos is 4 % 3 = 1,
                    // the second entry.
                    int pos = mThis.get().useBeahaviorPos % mThis.get().userBehaviors.size();
                    UserBehavior us = mThis.get().userBehaviors.get(pos);
                    if (us != null) {
                        GlideUtil.setPersonHead(mThis.get().getActivity(), mThis.get().ivBehaverHeader, us.avatar);
                        GlideUtil.setHotBrandPic(mThis.get().getActivity(), mThis.get().ivBehaverIcon, us.icon);
                        mThis.get().tvBehaverContent.setText(us.content);
                        mThis.get().rlBehaverHistory.setVisibility(View.VISIBLE);
                        mThis.get().inTran.start();
                        sendEmptyMessageDelayed(2, 2300);
                        mThis.get().useBeahaviorPos++;
                    }
                }
            } else {
                // Any message other than 1 slides the strip out and queues the next entry.
                mThis.get().outTran.start();
                sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    /**
     * Removes both pending message types and nulls the handler, which also stops getUserBehavior
     * from restarting the cycle. It then unregisters both timer observers from the shared
     * TimerObservable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userBehaviorHandler != null) {
            userBehaviorHandler.removeMessages(1);
            userBehaviorHandler.removeMessages(2);
            userBehaviorHandler = null;
        }
        if (mTimerObserver != null) {
            TimerObservable.getInstance().deleteObserver(mTimerObserver);
        }
        if (blackTimerObserver != null) {
            TimerObservable.getInstance().deleteObserver(blackTimerObserver);
        }
    }

    /**
     * Shows the time left until activityEndTime on each tick. Once that time has passed it hides
     * the label and unregisters itself. It does nothing while activityEndTime is 0.
     */
    private class MTimerObserver implements TimerObserver {
        @Override
        public void update() {
            if (activityEndTime > 0) {
                long time = activityEndTime - System.currentTimeMillis();
                if (time > 0) {
                    tvActivityEndTime.setVisibility(View.VISIBLE);
                    String timeStr = CommonUtils.setShowTime(time);
                    tvActivityEndTime.setText("距离结束还剩" + timeStr);
                } else {
                    tvActivityEndTime.setVisibility(View.GONE);
                    TimerObservable.getInstance().deleteObserver(mTimerObserver);
                }
            }
        }
    }

    /**
     * Implemented by the host to receive every vertical scroll offset.
     */
    public interface OnscrollDistanceListener {
        void onscrollDistanceListener(int scrollDistance);
    }

    /*黑色星期五数据获取*/
    private void getBlackPriceIndex(final String product_id, final String goods_id) {
        // Reads the Black Friday index file: folder name, start and end strings. If the end is
        // still ahead, it stores the folder URL and requests the price for this product and SKU.
        // Failures and unusable content end silently.
        StringBuilder sb = new StringBuilder("http://sale.shop.example/product_price_info/index.json");
        // The current time in millis is appended as the query, so every request uses a different
        // URL.
        sb.append("?").append(System.currentTimeMillis());
        NetRequest.getInstance().get(getActivity(), sb.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody);
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    JsonObject jsonObject = null;
                    try {
                        jsonObject = new Gson().fromJson(data, JsonObject.class);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // All three keys must be present, and below all three values must be non-empty
                    // strings; otherwise the method returns with the Black Friday block hidden.
                    if (jsonObject == null || !jsonObject.has("current_folder") || !jsonObject.has("b5_start_time") || !jsonObject.has("b5_start_end")) {
                        return;
                    }
                    String current_folder;
                    try {
                        current_folder = jsonObject.get("current_folder").getAsString();
                        b5_start_time = jsonObject.get("b5_start_time").getAsString();
                        b5_start_end = jsonObject.get("b5_start_end").getAsString();
                        if (TextUtils.isEmpty(current_folder) || TextUtils.isEmpty(b5_start_time)) {
                            return;
                        }
                        if (TextUtils.isEmpty(b5_start_end)) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                        DateTime end = DateTime.parse(b5_start_end, dateTimeFormatter);
                        long blackEndTime = end.getMillis();
                        // A window that has already ended leaves blackUrl unset, so the tag
                        // handlers skip their refetch too.
                        if (blackEndTime - System.currentTimeMillis() > 0) {
                            StringBuilder sb = new StringBuilder("http://sale.shop.example/product_price_info/").append(current_folder);
                            blackUrl = sb.toString();
                            sb.append("/").append(product_id).append("-").append(goods_id).append(".json");
                            getBlackFridayGoodsPrice(sb.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also dismisses the loading indicator, although this request never shows it.
                dismissLoading();
            }
        });
    }

    /*黑色星期五商品金额获取*/
    private void getBlackFridayGoodsPrice(String url) {
        // Hides the Black Friday block and restores the savings row if showMoneyStyle had shown
        // it. A SKU without a Black Friday price therefore falls back to the normal layout.
        llBlackFriday.setVisibility(View.GONE);
        if (showShengLay) {
            ll_sheng_lay.setVisibility(View.VISIBLE);
            iv_sheng_lay_arrow.setVisibility(View.VISIBLE);
        }
        NetRequest.getInstance().get(getActivity(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody);
                    // An empty body or a missing b5_price leaves the Black Friday block hidden.
                    if (TextUtils.isEmpty(data)) {return;}
                    BlackFridayCommodityProduct blackFridayCommodityProduct = new Gson().fromJson(data, BlackFridayCommodityProduct.class);
                    if (blackFridayCommodityProduct == null || TextUtils.isEmpty(blackFridayCommodityProduct.b5_price)) {return;}
                    tvBlackPrice.setText("¥" + blackFridayCommodityProduct.b5_price);
                    // A Black Friday price replaces the savings row for as long as the block is
                    // visible.
                    llBlackFriday.setVisibility(View.VISIBLE);
                    ll_sheng_lay.setVisibility(View.GONE);
                    iv_sheng_lay_arrow.setVisibility(View.GONE);
                    // The window dates are parsed only the first time a price arrives. Afterwards,
                    // BlackTimerObserver owns the countdown label and the activity countdown is
                    // unregistered.
                    if (blackStartTime <= 0 && blackEndTime <= 0) {
                        try {
                            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                            // Parses the strings stored by getBlackPriceIndex with the same
                            // pattern; a parse failure leaves both times at 0, so
                            // BlackTimerObserver stays idle.
                            DateTime start = DateTime.parse(b5_start_time, dateTimeFormatter);
                            DateTime end = DateTime.parse(b5_start_end, dateTimeFormatter);
                            blackStartTime = start.getMillis();
                            blackEndTime = end.getMillis();
                            if(mTimerObserver!=null){ //这里设置黑色星期五的时间监听，关闭原来活动的时间监听
                                TimerObservable.getInstance().deleteObserver(mTimerObserver);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Drives the countdown label during the Black Friday window. Before the start it shows the
     * time until the start, and before the end the time until the end. Afterwards it hides the
     * label and the block, restores the savings row if it had been shown, and unregisters itself.
     * For example, when the start is 30 s ahead the label counts down those 30 s and then switches
     * to the end countdown.
     */
    private class BlackTimerObserver implements TimerObserver {
        @Override
        public void update() {
            if (blackEndTime > 0) {
                long start = blackStartTime - System.currentTimeMillis();
                long end = blackEndTime - System.currentTimeMillis();
                if (start > 0) {
                    tvActivityEndTime.setVisibility(View.VISIBLE);
                    String timeStr = CommonUtils.setShowTime(start);
                    tvActivityEndTime.setText("距离开始还剩" + timeStr);
                } else if (end > 0) {
                    tvActivityEndTime.setVisibility(View.VISIBLE);
                    String timeStr = CommonUtils.setShowTime(end);
                    tvActivityEndTime.setText("距离结束还剩" + timeStr);
                } else {
                    tvActivityEndTime.setVisibility(View.GONE);
                    TimerObservable.getInstance().deleteObserver(blackTimerObserver);
                    llBlackFriday.setVisibility(View.GONE);
                    if (showShengLay) {
                        ll_sheng_lay.setVisibility(View.VISIBLE);
                        iv_sheng_lay_arrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
