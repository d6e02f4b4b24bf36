/*
 * Shows one product's detail page: it takes the product id from the "product_id" extra or, failing
 * that, from a deep-link data string, and passes it to a top fragment and a bottom fragment held
 * inside a DragLayout. The detail JSON is fetched through NetRequest, first with the CDN flag and
 * once more without it on failure. parseData stores the beans, records a browsing-history row and
 * hands the data to the top fragment, while the bottom fragment is filled only when the user drags
 * to the next page. Public methods such as setFenxiaoZhuanText, showDaohuotixing, showXiajia and
 * showZengpin let other code change the share button and the two bottom buttons, and the static
 * isNeedRefresh flag makes onResume re-read only the like state.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.NewCommodityProductBean;
import com.dravador.android.app.bean.NewDetailGoodsBean;
import com.dravador.android.app.bean.NewProductShareBean;
import com.dravador.android.app.bean.ProductShareBean;
import com.dravador.android.app.bean.ReferDataBean;
import com.dravador.android.app.bean.db.ProductHistory;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.NetWorkUtil;
import com.dravador.android.app.utils.ShareUtils;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.DragLayout;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.ShareDialog;
import com.dravador.android.app.view.ShareReturnMoneyDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

/**
 * 新商品详情页
 */
public class CommodityActivity extends BaseActivity {

    /**
     * Upper part of the page; it supplies the scroll threshold, the return-money share bean and
     * the selected goods, and it performs add-to-cart and buy-now.
     */
    private CommdityTopFragment commdityTopFragment; //商品详情页显示顶部布局
    private CommditybottomFragment commditybottomFragment;//商品详情页显示底部布局页面
    private TextView tvShoppingCarNum; //购物车数量
    /**
     * Static, so it is shared by every instance of this page; when it is true, the next onResume
     * re-fetches the like state once and then clears it.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Used in every request this page makes and as the key of the browsing-history row.
     */
    private String product_id;
    private DragLayout draglayout;
    private ImageView ivBackTop;
    /**
     * Read from the "shop_code" extra and passed only to the top fragment.
     */
    private String share_code;

    private LinearLayout rl_right_share_lay; //右侧分享按钮
    private TextView tv_fenxiaozhuan;
    private ImageView ivRightShare;

    /**
     * 分享样式
     */
    private ShareDialog shareDialog;
    /**
     * Filled from the "productShare" object in parseData; while it is null the plain share dialog
     * is never shown.
     */
    private NewProductShareBean productShareBean;

    private ShareReturnMoneyDialog shareReturnMoneyDialog;
    /**
     * A non-empty value makes the share button open the return-money dialog instead of the plain
     * share dialog.
     */
    private String fenxiao_text; //分销文字
    private String price;
    private String strOne, strTwo, strLink, shop_fx_title; //分享参数
    private NewCommodityProductBean newCommodityProductBean; //商品详情页

    @Override
    public int getContentViewId() {
        return R.layout.ac_commodity_nnew;
    }

    private ImageView ivKefu; //在线客服
    private ImageView ivLove; //是否收藏的标志
    private TextView tvAddCart, tvBuyRightNow; //右下角的两个按钮
    private ImageView ivLeftBack; //返回上一页
    private NoNetWorkView noNetWorkView;
    private RelativeLayout rlShoppingCArLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so product_id and share_code are already set
        // if the base class builds the views during its own onCreate.
        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        share_code = intent.getStringExtra("shop_code");
        if (TextUtils.isEmpty(product_id)) {
            String d = intent.getDataString();
            if (!TextUtils.isEmpty(d)) {
                product_id = d.replace("bbgz://bbgz_product.com/?product_id=", "");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        noNetWorkView = (NoNetWorkView) findViewById(R.id.nonet_work_views);
        rlShoppingCArLay = (RelativeLayout) findViewById(R.id.rl_shopping_lay);
        ivKefu = (ImageView) findViewById(R.id.imavKefuChat);
        ivLove = (ImageView) findViewById(R.id.iv_love);
        ivLeftBack = (ImageView) findViewById(R.id.imavBack);
        ivRightShare = (ImageView) findViewById(R.id.imavShare);
        tv_fenxiaozhuan = (TextView) findViewById(R.id.tv_fenxiaozhuan);
        rl_right_share_lay = (LinearLayout) findViewById(R.id.rl_right_share_lay);
        ivBackTop = (ImageView) findViewById(R.id.iv_back_top);
        tvShoppingCarNum = (TextView) findViewById(R.id.ivMessageNum);
        tvAddCart = (TextView) findViewById(R.id.tv_add_cart);
        tvBuyRightNow = (TextView) findViewById(R.id.tv_buy_right_now);
        //添加fragment
        commdityTopFragment = (CommdityTopFragment) getSupportFragmentManager().findFragmentById(R.id.first);
        commditybottomFragment = (CommditybottomFragment) getSupportFragmentManager().findFragmentById(R.id.second);
        if (commdityTopFragment == null || commditybottomFragment == null) {
            commdityTopFragment = CommdityTopFragment.newInstance(product_id, share_code);
            commditybottomFragment = CommditybottomFragment.newInstance(product_id);

            getSupportFragmentManager().beginTransaction().replace(R.id.first, commdityTopFragment)
                    .replace(R.id.second, commditybottomFragment).commit();
        }

        draglayout = (DragLayout) findViewById(R.id.draglayout);
        shareDialog = new ShareDialog(mActivity);
        shareReturnMoneyDialog = new ShareReturnMoneyDialog(mActivity);
        //获取滚动距离
        commdityTopFragment.setOnscrollDistanceListener(new CommdityTopFragment.OnscrollDistanceListener() {
            @Override
            public void onscrollDistanceListener(int y) {
                int xx = commdityTopFragment.getScrollDistance();
                if (xx > 0 && y > xx) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else {
                    ivBackTop.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // The first load uses the CDN variant of the detail URL; requestDetailData falls back to
        // the direct URL by itself.
        requestDetailData(true);
    }

    @Override
    protected void setListener() {
        //回到顶部
        ivBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(); //滚动到顶部
            }
        });
        //跳转到购物车
        rlShoppingCArLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SingleShoppingCarActivity.class));
            }
        });

        //喜欢按钮
        ivLove.setOnClickListener(loveListener);
        //在线客服
        ivKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens only after the detail has loaded; the image extra is the
                // first product image URL, or an empty string when there are no images.
                if (newCommodityProductBean != null) {
                    startActivity(new Intent(mActivity, StartKefuRoutedChatActivity.class).putExtra("name", newCommodityProductBean.name).putExtra("id", product_id)
                            .putExtra("imageurl", newCommodityProductBean.productImage == null || newCommodityProductBean.productImage.isEmpty() ? "" : newCommodityProductBean.productImage.get(0).imageUrl));
                }
            }
        });

        //加入购物车
        tvAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commdityTopFragment != null) {
                    commdityTopFragment.addCart();
                }
            }
        });
        //立即购买
        tvBuyRightNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy-now checks login here, while add-to-cart leaves any such check to the
                // fragment.
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    if (commdityTopFragment != null) {
                        commdityTopFragment.buyRightNow();
                    }
                }
            }
        });
        //返回
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享按钮
        rl_right_share_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return-money dialog needs both a non-empty fenxiao_text and a share bean
                // from the fragment. Otherwise the plain dialog opens only if productShareBean has
                // loaded, and if neither holds the tap does nothing.
                if (!TextUtils.isEmpty(fenxiao_text) && commdityTopFragment != null && commdityTopFragment.getFenxiaoShareBean() != null) {
                    shareReturnMoneyDialog.show();
                } else {
                    if (productShareBean != null) {
                        shareDialog.show();
                    }
                }
            }
        });
        //选择分享渠道后分享
        shareDialog.setmShareListener(new ShareDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // Copies the camelCase fields of the parsed bean into the snake_case
                // ProductShareBean that ShareUtils.dataShare takes; the Weibo picture is also
                // passed as the last argument.
                if (productShareBean != null) {
                    ProductShareBean psb = new ProductShareBean();
                    psb.copy_text = productShareBean.copyText;
                    psb.share_text_wb = productShareBean.shareTextWb;
                    psb.share_pic_wb = productShareBean.sharePicWb;
                    psb.share_url_qq = productShareBean.shareUrlQq;
                    psb.share_title_qq = productShareBean.shareTitleQq;
                    psb.share_pic_qq = productShareBean.sharePicQq;
                    psb.share_text_qq = productShareBean.shareTextQq;
                    psb.share_title_wx = productShareBean.shareTitleWx;
                    psb.share_text_wx = productShareBean.shareTextWx;
                    psb.share_url_wx = productShareBean.shareUrlWx;
                    psb.share_pic_wx = productShareBean.sharePicWx;
                    psb.share_title_wx = productShareBean.shareTitleWx;
                    psb.share_text_wx = productShareBean.shareTextWx;
                    psb.share_url_wx = productShareBean.shareUrlWx;
                    psb.share_pic_wx = productShareBean.sharePicWx;
                    psb.share_pic_qq = productShareBean.sharePicQq;
                    psb.share_title_qq = productShareBean.shareTitleQq;
                    psb.share_text_qq = productShareBean.shareTextQq;
                    psb.share_url_qq = productShareBean.shareUrlQq;
                    ShareUtils.dataShare(mActivity, share, psb, psb.share_pic_wb);
                }
            }
        });

        //赚钱分销的点击按钮
        shareReturnMoneyDialog.setmShareListener(new ShareReturnMoneyDialog.ShareListener() {
            @Override
            public void selectShare(ShareDialog.Share share) {
                // The conditions are checked again when a channel is picked, because the
                // fragment's share bean is read at that moment rather than when the dialog opened.
                if (!TextUtils.isEmpty(fenxiao_text) && commdityTopFragment != null && commdityTopFragment.getFenxiaoShareBean() != null) {
                    ProductShareBean psb = new ProductShareBean();
                    NewProductShareBean npsb = commdityTopFragment.getFenxiaoShareBean();
                    psb.copy_text = npsb.copyText;
                    psb.share_text_wb = npsb.shareTextWb;
                    psb.share_pic_wb = npsb.sharePicWb;
                    psb.share_url_qq = npsb.shareUrlQq;
                    psb.share_title_qq = npsb.shareTitleQq;
                    psb.share_pic_qq = npsb.sharePicQq;
                    psb.share_text_qq = npsb.shareTextQq;
                    psb.share_title_wx = npsb.shareTitleWx;
                    psb.share_text_wx = npsb.shareTextWx;
                    psb.share_url_wx = npsb.shareUrlWx;
                    psb.share_pic_wx = npsb.sharePicWx;
                    psb.share_title_wx = npsb.shareTitleWx;
                    psb.share_text_wx = npsb.shareTextWx;
                    psb.share_url_wx = npsb.shareUrlWx;
                    psb.share_pic_wx = npsb.sharePicWx;
                    psb.share_pic_qq = npsb.sharePicQq;
                    psb.share_title_qq = npsb.shareTitleQq;
                    psb.share_text_qq = npsb.shareTextQq;
                    psb.share_url_qq = npsb.shareUrlQq;
                    ShareUtils.dataShare(mActivity, share, psb, psb.share_pic_wb);
                }
            }
        });
    }

    //点击喜欢的点击事件
    private boolean loveCanClick = true;
    private View.OnClickListener loveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is sent before the login check, so every tap is counted,
            // including taps by logged-out users.
            MobclickAgent.onEvent(mActivity, "1117", ImmutableMap.of("click_num", "商品详情页-点击喜欢"));
            //登录
            if (UserInfoManage.getInstance().getUserInfo() == null) {
                startActivity(new Intent(mActivity, LoginActivity.class));
                return;
            }
            // Liking needs the loaded detail; a tap before parseData has run does nothing.
            if (newCommodityProductBean == null) {
                return;
            }
            if (loveCanClick) { //点击喜欢
                addLove(product_id);
            }
        }
    };

    /**
     * 跳转到底部
     */
    public void scrollToBottom() {
        // The next-page listener is set only when parseData accepted the detail, so before that
        // both scroll methods do nothing.
        if (null != draglayout && draglayout.getNextPageListener() != null) {
            draglayout.scrollToBottom();

        }
    }

    /**
     * 跳转到顶部
     */
    public void scrollToTop() {
        if (draglayout.getNextPageListener() != null) {
            draglayout.scrollToTop();
            // The fragment's own scroll position is reset as well, so the page returns fully to
            // the top and not just to the first page.
            commdityTopFragment.scrollToTop();

        }
    }

    /**
     * 获取赚钱strTwo，strLink，shop_fx_title，strOne
     */
    public void setFenxiaoZhuanText(String fenx_t, String price, String strOne, String strTwo, String strLink, String shop_fx_title) {
        // Stores the share parameters and then shows the amount beside the share icon. fenx_t must
        // not be null, since startsWith is called on it.
        fenxiao_text = fenx_t;
        this.price = price;
        this.strOne = strOne;
        this.strTwo = strTwo;
        this.strLink = strLink;
        this.shop_fx_title = shop_fx_title;
        String s = fenxiao_text;
        // A leading "赚￥" is stripped for display, so "赚￥12.5" shows "12.5". Text without that
        // prefix is shown as it is, and empty text leaves the label and icon unchanged.
        if (!fenxiao_text.startsWith("赚￥")) {
        } else {
            s = fenxiao_text.replace("赚￥", "");
        }
        if (!TextUtils.isEmpty(s)) {
            tv_fenxiaozhuan.setVisibility(View.VISIBLE);
            tv_fenxiaozhuan.setText(s);
            ivRightShare.setImageResource(R.mipmap.icon_share_zhuan);
        }
        // The dialog receives the amount and texts whether or not the label was shown.
        shareReturnMoneyDialog.setMoney(price, strOne, strTwo, strLink, shop_fx_title);
    }

    @Override
    public void onClick(View view) {

    }

    private void requestDetailData(final boolean isUseCdn) {
        // When offline, the no-network view is shown and no request is sent.
        if (!NetWorkUtil.isOnline()) {
            setNoNetWorkViewShow(true);
        } else {
            setNoNetWorkViewShow(false);
            NetRequest.getInstance().getNoParam(mActivity, NI.Detail_ProDetail(isUseCdn, product_id), new RequestHandler(false) {
                @Override
                public void onFailure(String responseBody, Throwable error) {
                    super.onFailure(responseBody, error);
                    // A CDN failure triggers exactly one direct request, and a direct failure
                    // stops there, so a load makes at most two requests.
                    if (isUseCdn) {
                        requestDetailData(false);
                    }
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onSuccess(String response) {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // Only a "data" value that is a JSON object is parsed; any other shape leaves
                    // the page as it was.
                    if (jsonObject.get("data").isJsonObject()) {
                        parseData(jsonObject);
                    }
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        }
    }

    private void parseData(JsonObject jsonObject) {
        Gson gson = new Gson();
        // The same element is parsed twice: once into the bean, and once as a JsonObject so the
        // optional sub-objects can be type-checked before they are read.
        newCommodityProductBean = gson.fromJson(jsonObject.get("data"), NewCommodityProductBean.class);
        JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
        ReferDataBean referDataBean = null;
        // referData stays null unless it is an object; the top fragment receives it either way.
        if (data.has("referData") && data.get("referData").isJsonObject()) {
            referDataBean = gson.fromJson(data.get("referData"), ReferDataBean.class);
        }
        if (data.has("productShare") && data.get("productShare").isJsonObject()) {
            productShareBean = gson.fromJson(data.get("productShare"), NewProductShareBean.class);
        }
        // The draggable body and the bottom page are enabled only when both introduce and
        // answerQuestions are non-empty. Otherwise no next-page listener is set and the scroll
        // methods stay inactive.
        if (newCommodityProductBean != null && !TextUtils.isEmpty(newCommodityProductBean.introduce) && !TextUtils.isEmpty(newCommodityProductBean.answerQuestions)) {
            ivLove.setSelected("true".equalsIgnoreCase(newCommodityProductBean.isLike));
            if (newCommodityProductBean.productImage != null && newCommodityProductBean.productImage.size() > 0) {
                //保存到数据库
                new Delete().from(ProductHistory.class).where("product_id=?", product_id).execute();
                ProductHistory productHistory = new ProductHistory(product_id, newCommodityProductBean.productImage.get(0).imageUrl);
                productHistory.save();
            }
            draglayout.setVisibility(View.VISIBLE);
            final String ss = newCommodityProductBean.introduce;
            // The bottom fragment is filled lazily, on the first drag to the next page, from the
            // values captured here.
            DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {

                @Override
                public void onDragNext() {
                    commditybottomFragment.init(ss, newCommodityProductBean.productParams,
                            newCommodityProductBean.answerQuestions);
                }

            };
            draglayout.setNextPageListener(nextIntf);
        }
        // The top fragment is given the data even when the body checks above failed.
        commdityTopFragment.setData(newCommodityProductBean, referDataBean);
    }

    private void setNoNetWorkViewShow(boolean show) {
        // Visibility is changed only when it differs from the requested state.
        if (show && noNetWorkView.getVisibility() == View.GONE) {
            noNetWorkView.setVisibility(View.VISIBLE);
        } else if (!show && noNetWorkView.getVisibility() == View.VISIBLE) {
            noNetWorkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge is refreshed on every resume, so changes made on other pages show when
        // the user returns.
        getShoppingCarNum();
        if (isNeedRefresh == true) {
            refreshLove(true);
            isNeedRefresh = false;
        }
    }

    private void refreshLove(final boolean isUseCdn) {
        // Nothing to refresh if the first load never succeeded.
        if (newCommodityProductBean == null) {
            return;
        }
        NetRequest.getInstance().getNoParam(mActivity, NI.Detail_ProDetail(isUseCdn, product_id), new RequestHandler(false) {
            @Override
            public void onFailure(String responseBody, Throwable error) {
                super.onFailure(responseBody, error);
                if (isUseCdn) {
                    refreshLove(false);
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Only isLike is read here; the rest of the detail on screen is not replaced.
                if (jsonObject.get("data").isJsonObject()) {
                    JsonObject data = new Gson().fromJson(jsonObject.get("data"), JsonObject.class);
                    if (data.has("isLike")) {
                        String isLike = data.get("isLike").getAsString();
                        // Any value other than exactly "false" marks the item liked, so "False"
                        // counts as liked here, while parseData selects the icon only for "true"
                        // in any case.
                        if (!isLike.equals("false")) {
                            ivLove.setSelected(true);
                        } else {
                            ivLove.setSelected(false);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any requests still pending for this activity are cancelled, so their callbacks do not
        // act on a destroyed page.
        NetRequest.getInstance().cancelRequests(mActivity);
    }

    private void addLove(String product_id) {

        // Sends the product id with the argument "1"; the result is not read from the server.
        NetRequest.getInstance().post(mActivity, NI.My_Love_Add_love(product_id, "1"), new RequestHandler() {
            @Override
            public void onStart() {
                loveCanClick = false;
            }

            @Override
            public void onSuccess(String response) {
                // A successful response flips the local selection, so each success toggles the
                // icon whatever the server's state is.
                ivLove.setSelected(!ivLove.isSelected());
            }

            @Override
            public void onFinish() {
                loveCanClick = true;
            }
        });
    }

    /**
     * 获取购物车数量
     */
    public void getShoppingCarNum() {
        // Reads data.total from the response. A count over 99 shows "99+", for example 150 gives
        // "99+" and 7 gives "7", and zero or less hides the badge with INVISIBLE, which keeps its
        // space.
        NetRequest.getInstance().post(mActivity, NI.Cart_Count_cart(), new RequestHandler(false) {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {

                try {
                    int shoppingCarN = new Gson().fromJson(response, JsonObject.class).get("data").getAsJsonObject().get("total").getAsInt();
                    if (shoppingCarN > 0) { //有东西
                        if (shoppingCarN > 99) {
                            tvShoppingCarNum.setText("99+"); //购物车数量
                        } else {
                            tvShoppingCarNum.setText(shoppingCarN + "");
                        }
                        tvShoppingCarNum.setVisibility(View.VISIBLE);
                    } else { //没有数量清空
                        tvShoppingCarNum.setVisibility(View.INVISIBLE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 到货提醒
     */
    public void showDaohuotixing(boolean showDaohuoTixing) {
        // Out-of-stock mode: buy-now is disabled and greyed, and add-to-cart becomes an
        // arrival-reminder button.
        if (showDaohuoTixing) {
            tvBuyRightNow.setEnabled(false);
            tvBuyRightNow.setBackgroundColor(getResources().getColor(R.color.black_e));
            tvBuyRightNow.setTextColor(getResources().getColor(R.color.black_9));
            tvAddCart.setText("到货提醒");
            tvAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodid = "";
                    //获取goodid
                    if(commdityTopFragment != null){
                        NewDetailGoodsBean newDetailGoodsBean = commdityTopFragment.getCheckGoodsBean();
                        if(!TextUtils.isEmpty(newDetailGoodsBean.id) && !"-1".equals(newDetailGoodsBean.id)){
                            goodid = newDetailGoodsBean.id;
                        }
                    }
                    addNotify(goodid);
                }
            });
        } else {
            // Restores buy-now and installs the add-to-cart listener again, because the reminder
            // branch replaced it.
            tvBuyRightNow.setBackgroundColor(getResources().getColor(R.color.white));
            tvBuyRightNow.setTextColor(getResources().getColor(R.color.black_3));
            tvBuyRightNow.setEnabled(true);
            tvAddCart.setText("加入购物车");
            tvAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commdityTopFragment != null) {
                        commdityTopFragment.addCart();
                    }
                }
            });
        }
    }

    /**
     * 下架
     */
    public void showXiajia() {
        // Off-shelf mode: buy-now is disabled, and add-to-cart stays clickable but only shows a
        // toast.
        tvBuyRightNow.setEnabled(false);
        tvBuyRightNow.setBackgroundColor(getResources().getColor(R.color.black_e));
        tvBuyRightNow.setTextColor(getResources().getColor(R.color.black_9));
        tvAddCart.setBackgroundColor(getResources().getColor(R.color.black_9));
        tvAddCart.setText("加入购物车");
        tvAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastAlone.show(null, "商品已下架");
            }
        });
    }

    /**
     * 非卖品
     */
    public void showZengpin() {
        // Non-sale mode works the same way as off-shelf, with its own label and toast.
        tvBuyRightNow.setEnabled(false);
        tvBuyRightNow.setBackgroundColor(getResources().getColor(R.color.black_e));
        tvBuyRightNow.setTextColor(getResources().getColor(R.color.black_9));
        tvAddCart.setBackgroundColor(getResources().getColor(R.color.black_9));
        tvAddCart.setText("非卖品");
        tvAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastAlone.show(null, "非卖品");
            }
        });
    }

    /**
     * 提交到货提醒请求
     */
    private void addNotify(String goodid) {
        // Sends the product id and the goods id, which may be empty; when the reply has a msg
        // field, that text is shown as a toast.
        NetRequest.getInstance().get(mActivity, NI.M_Product_Stock_notic(product_id, goodid), new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                if(jsonObject.has("msg")){
                    ToastAlone.show(null, jsonObject.get("msg").getAsString());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
