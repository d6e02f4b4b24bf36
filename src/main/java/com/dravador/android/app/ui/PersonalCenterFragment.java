/*
 * Drives a shopping app's personal-center screen, switching between a logged-in and a logged-out
 * state and sending most taps to other activities. initView binds the views, sets up the
 * pull-to-refresh header and reads shop labels from the online configuration. initData needs the
 * sPUtil and views that initView sets, so initView must run first. onResume and the refresh
 * handler load user info into mUserInfo and redraw it through show(). The click listeners read
 * mUserInfo and the login state when tapped, not when attached. onHiddenChanged asks the server
 * for a recommended-shop offer at most once per stored day-of-year mismatch.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.InventKaidianBean;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.bean.UserShopInfoBean;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.user.UserInfoCallback;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.ImageShowUtil;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.MeasureUtil;
import com.elrono.android.sdk.utils.SPManagement;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class PersonalCenterFragment extends BaseFragment {
    /**
     * Latest user info from UserInfoManage; null before onResume or when the manager has none.
     * Listeners test it at click time, so a logged-in user whose info has not loaded yet is sent
     * to the login page.
     */
    private UserInfo mUserInfo;
    private PtrFrameLayout ptrFrameLayout;
    private ScrollView mScrollView;
    //title
    private ImageView ivTitleLeftSetting; //左边设置
    private ImageView ivTitleRightMsg; //右边消息
    private ImageView ivTopActivity; //顶部活动
    //个人信息区域
    private ImageView ivKefu;
    private TextView tvMsgNum; //消息数量
    private RelativeLayout rlPersonMsgLay; //已登录区域
    private ImageView ivPersonMsgBg;
    private ImageView ivPersonPic;
    private TextView tvPersionName;
    private TextView tvPersonSignature;
    private RelativeLayout rl_getrecommend_lay;
    private TextView tvFocusNum;    //关注数量
    private TextView tvfansNum;     //粉丝数量
    private RelativeLayout rlNologinLay;//未登录区域
    private TextView tvRegister;    //注册
    private ImageView ivArrow;

    private RelativeLayout rl_fenxiaoNum;//分销收益的布局
    private RelativeLayout rl_hongbaoNum;//红包收益的布局
    private TextView tv_daiyan, tv_daiyan_ny;
    private TextView tv_Share;
    private TextView tv_fenxiaoNum;
    private TextView tv_hongbaoNum;
    private TextView tv_fenxiao;
    private TextView tv_hongbao;
    private ImageView iv_daiyan, iv_Share;


    private RelativeLayout rlMyOrder;
    private RelativeLayout rlWaitPay;               //待付款
    private RelativeLayout rlWaitSend;              //待发货
    private RelativeLayout rlWaitRec;               //待收货
    private RelativeLayout rlWaitCom;               //待评价
    private TextView tvWaitPayNum;
    private TextView tvWaitSendNum;
    private TextView tvWaitRecNum;
    private TextView tvWaitComNum;
    //资产区域
    private RelativeLayout rlVoucherNum;
    private RelativeLayout rlIntegral;
    private TextView voucherNum;
    private TextView tvIntegral;

    //我的服务
    private RelativeLayout rlPersonMyLove;
    private RelativeLayout rlPersonAddress;
    private RelativeLayout rlPersonIdCard;
    //我要拼团
    private RelativeLayout rlPinTuan;
    private TextView tvPinTuan;

    //客服区域
    private RelativeLayout kefuLay;
    /**
     * Preferences handle for the "bbgz" store, created in initView and recreated in
     * onHiddenChanged if still null; it holds the top banner fields and the last recommend-shop
     * day.
     */
    private SPManagement.SPUtil sPUtil;

    private RelativeLayout loveGoodThingLay;

    // 钱包
    private RelativeLayout grid_wallet;
    private RelativeLayout rlLiCai;

    /**
     * Shop labels parsed from the "user_shop_info" online parameter, not from the user; stays null
     * when the parameter is empty or is not valid JSON, and is used only by showConfigShop.
     */
    private UserShopInfoBean userShopInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false lets the layout take its parent's layout
        // params while the fragment framework does the attaching.
        return inflater.inflate(R.layout.fr_person, container, false);
    }

    @Override
    protected void initView() {
        OnlineConfigAgent.getInstance().updateOnlineConfig(getActivity());
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.swipeLayout);
        ivTitleLeftSetting = (ImageView) findViewById(R.id.ivSetting);
        ivTitleRightMsg = (ImageView) findViewById(R.id.iv_message_lay);
        ivTopActivity = (ImageView) findViewById(R.id.ivActivity);
        ivKefu = (ImageView) findViewById(R.id.iv_kefu);
        tvMsgNum = (TextView) findViewById(R.id.ivMessageNum);
        mScrollView = (ScrollView) findViewById(R.id.person_true_content);
        rl_getrecommend_lay = (RelativeLayout) findViewById(R.id.rl_getrecommend_lay);
        rlPersonMsgLay = (RelativeLayout) findViewById(R.id.rlPerson);
        rlNologinLay = (RelativeLayout) findViewById(R.id.rlLoginArea);
        ivPersonMsgBg = (ImageView) findViewById(R.id.imavTopPic);
        ivPersonPic = (ImageView) findViewById(R.id.imavPersonMother);
        tvPersionName = (TextView) findViewById(R.id.tvPersonMotherName);
        tvPersonSignature = (TextView) findViewById(R.id.tvPersonSignature);
        tvFocusNum = (TextView) findViewById(R.id.tvFocus);
        tvfansNum = (TextView) findViewById(R.id.tvFans);
        tvRegister = (TextView) findViewById(R.id.person_tv_register);
        ivArrow = (ImageView) findViewById(R.id.iv_right_icon);

        tv_daiyan = (TextView) findViewById(R.id.tv_daiyan);
        iv_daiyan = (ImageView) findViewById(R.id.iv_daiyan);

        tv_Share = (TextView) findViewById(R.id.tv_share);
        iv_Share = (ImageView) findViewById(R.id.iv_share);

        tv_daiyan_ny = (TextView) findViewById(R.id.tv_daiyan_ny);

        //分销，红包
        tv_hongbaoNum = (TextView) findViewById(R.id.tv_hongbaoNum);
        tv_fenxiaoNum = (TextView) findViewById(R.id.tv_fenxiaoNum);
        tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        tv_fenxiao = (TextView) findViewById(R.id.tv_fenxiao);
        rl_hongbaoNum = (RelativeLayout) findViewById(R.id.rl_hongbaoNum);
        rl_fenxiaoNum = (RelativeLayout) findViewById(R.id.rl_fenxiaoNum);
        //订单模块-----------------------------------------------------------------------------------------------------------------------------------
        rlMyOrder = (RelativeLayout) findViewById(R.id.rl_person_myOrder);

        //-----------------------------------------------------------------------------------------------------------------------------------
        voucherNum = (TextView) findViewById(R.id.tv_voucherNum);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        rlVoucherNum = (RelativeLayout) findViewById(R.id.rl_voucherNum);
        rlIntegral = (RelativeLayout) findViewById(R.id.rl_integral);

        //我的服务
        rlPersonMyLove = (RelativeLayout) findViewById(R.id.rl_person_myLove);
        rlPersonAddress = (RelativeLayout) findViewById(R.id.rl_person_Address);
        rlPersonIdCard = (RelativeLayout) findViewById(R.id.rl_person_idCard);
        //订单状态
        tvWaitPayNum = (TextView) findViewById(R.id.tvWaitPayNum);
        tvWaitSendNum = (TextView) findViewById(R.id.tvWaitSendNum);
        tvWaitRecNum = (TextView) findViewById(R.id.tvWaitRecNum);
        tvWaitComNum = (TextView) findViewById(R.id.tvWaitComNum);

        rlWaitPay = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        rlWaitSend = (RelativeLayout) findViewById(R.id.rl_wait_send);
        rlWaitRec = (RelativeLayout) findViewById(R.id.rl_wait_rec);
        rlWaitCom = (RelativeLayout) findViewById(R.id.rl_wait_com);
        //理财
        rlLiCai = (RelativeLayout) findViewById(R.id.rl_person_licai);
        //拼团
        rlPinTuan = (RelativeLayout) findViewById(R.id.rl_person_pintuan);
        tvPinTuan = (TextView) findViewById(R.id.tv_person_pintuan);

        kefuLay = (RelativeLayout) findViewById(R.id.rl_person_kefu);
        loveGoodThingLay = (RelativeLayout) findViewById(R.id.rl_person_love_good_thing);

        grid_wallet = (RelativeLayout) findViewById(R.id.grid_wallet);

        // The Material header is both the refresh header view and a UI handler of ptrFrameLayout,
        // so it gets pull-progress callbacks and animates with the gesture; both scheme colors are
        // the same resource, giving a single-color spinner.
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.refresh_1), getResources().getColor(R.color.refresh_1)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // Adds 15 dp above and 10 dp below the spinner, converted to pixels for the current
        // density.
        header.setPadding(0, MeasureUtil.dip2px(15), 0, MeasureUtil.dip2px(10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The spinner stays at least 1000 ms even if the refresh finishes sooner, then takes 500
        // ms to close.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(500);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        Glide.with(this).load(R.drawable.pic_top_bg).into(ivPersonMsgBg);
        sPUtil = SPManagement.getSPUtilInstance("bbgz");
        // Integer math scales the banner height to 100/750 of W_PX, e.g. 1080 gives 1080 * 100 /
        // 750 = 144 px; the layout params object is changed in place before the first layout pass.
        int activity_width = W_PX * 100 / 750;
        ivTopActivity.getLayoutParams().height = activity_width;
        // The configuration JSON is read right after asking for an update, so this sees whatever
        // values the agent already holds at that moment.
        String userShopInfo = CommonUtils.getOnlineParam(OnlineConfigAgent.getInstance().getConfigParamsJson(getActivity()), "user_shop_info");
        if (!TextUtils.isEmpty(userShopInfo)) {
            try {
                // Malformed JSON is caught and printed; userShopInfoBean then stays null and
                // showConfigShop leaves the layout's default texts.
                userShopInfoBean = new Gson().fromJson(userShopInfo, UserShopInfoBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        showConfigShop();
    }


    /**
     * Fills the share, red-packet, distribution and endorsement labels and icons from the config
     * bean; it runs at startup and again from showNoLogin, so after logout these labels return to
     * the config values. The null-activity check stops Glide from being given a detached context.
     */
    private void showConfigShop() {
        if (getActivity() == null) {
            return;
        }
        if (userShopInfoBean != null) {
            tv_hongbao.setText(userShopInfoBean.coupon_title);
            tv_fenxiao.setText(userShopInfoBean.distribution_title);
            GlideUtil.setHotBrandPic(getActivity(), iv_daiyan, userShopInfoBean.icon);
            tv_daiyan.setText(userShopInfoBean.title);
            tv_daiyan_ny.setText(userShopInfoBean.title_desc);
            GlideUtil.setHotBrandPic(getActivity(), iv_Share, userShopInfoBean.share_icon);
            tv_Share.setText(userShopInfoBean.share_title);
        }
    }


    @Override
    protected void initData() {
        OnlineConfigAgent onlineConfigAgent = OnlineConfigAgent.getInstance();
        boolean bbgz_wallet_switch = CommonUtils.getOnlineParamBoolean(onlineConfigAgent.getConfigParamsJson(getActivity()), "bgwallet");
        if (bbgz_wallet_switch) {
            grid_wallet.setVisibility(View.GONE);
        } else {
            grid_wallet.setVisibility(View.GONE);
        }

        //顶部各种活动
        final String personal_center_act_link = sPUtil.getString("correct_price_link", "");
        final String personal_center_pic = sPUtil.getString("correct_price_pic", "");
        final String personal_center_title = sPUtil.getString("correct_price_title", "");
        if (!TextUtils.isEmpty(personal_center_act_link)) {
            ivTopActivity.setVisibility(View.VISIBLE);
            // The picture URL is passed through ImageShowUtil.replace before loading, and the
            // Glide builder is wrapped by GlideUtil.initBuilder.
            GlideUtil.initBuilder(Glide.with(getActivity()).load(ImageShowUtil.replace(personal_center_pic)), 100).into(ivTopActivity);
            ivTopActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click under event "1001" before the login check, so logged-out taps
                    // are counted too; logged-in users get the banner link in H5ShowActivity
                    // titled with the stored title.
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页-点击顶部广告位A"));
                    if (UserInfoManage.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", personal_center_title).putExtra("infoUrl", personal_center_act_link));
                    } else {
                        startLoginPage();
                    }
                }
            });
        } else {
            ivTopActivity.setVisibility(View.GONE);
        }
        onlineConfigAgent.getConfigParamsJson(getActivity());
    }

    @Override
    protected void setListener() {
        // Share-to-earn entry: it opens the share link only when the user is logged in and
        // mUserInfo carries a shop bean, otherwise the login page. show() later replaces this
        // listener with one that uses a fixed title.
        findViewById(R.id.rl_share_zhuanqian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                    startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", mUserInfo.userShopInfoBean.share_title).putExtra("infoUrl", mUserInfo.userShopInfoBean.share_info_link).putExtra("title_show", false));
                } else {
                    startLoginPage();
                }
            }
        });
        // Distribution-earnings tile, titled with the bean's distribution_title; show() replaces
        // it with a listener using the fixed title "分销中心" and the same link, so which title
        // appears depends on whether show() has run.
        findViewById(R.id.rl_fenxiaoNum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                    startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", mUserInfo.userShopInfoBean.distribution_title).putExtra("infoUrl", mUserInfo.userShopInfoBean.distribution_money_link).putExtra("title_show", false));
                } else {
                    startLoginPage();
                }
            }
        });
        // The red-packet balance page always uses a fixed title and the user's coupon_money_link;
        // it is not replaced by show().
        rl_hongbaoNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                    startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "红包余额").putExtra("infoUrl", mUserInfo.userShopInfoBean.coupon_money_link).putExtra("title_show", false));
                } else {
                    startLoginPage();
                }
            }
        });


        // Pull-to-refresh is allowed only when mScrollView itself can no longer scroll up. The
        // given content view is ignored in favor of that field.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When logged out the refresh is closed at once, since no request would call
                // refreshComplete and the spinner would otherwise stay open.
                if (!UserInfoManage.getInstance().isLogin()) {
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                // Refetches user info and closes the spinner before redrawing, so it closes even
                // when the result is null; a null result keeps the old mUserInfo out of use by
                // setting it to null and shows an error toast instead of redrawing.
                UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                    @Override
                    public void success(UserInfo userInfo) {
                        ptrFrameLayout.refreshComplete();
                        mUserInfo = userInfo;
                        if (mUserInfo != null) {
                            show();
                        } else {
                            ToastAlone.show(null, "很抱歉！\n网络请求出现错误");
                        }
                    }
                });
            }
        });

        //最下面，分销
        findViewById(R.id.rl_person_fenxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                    startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "分销中心").putExtra("infoUrl", mUserInfo.userShopInfoBean.shop_link).putExtra("title_show", false));
                } else {
                    startLoginPage();
                }
            }
        });
        //跳转回话界面
        ivKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), StartKefuChatActivity.class));
            }
        });
        //顶部消息
        ivTitleRightMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击消息"));
                if (UserInfoManage.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), PersonMessageCentreActivity.class));
                } else {
                    startLoginPage();
                }
            }
        });
        // One listener serves both counters: is_attention is true only when the tapped view is the
        // follow count, so the fans count opens the same screen with false. No login check is done
        // here.
        View.OnClickListener followsAndFans = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AttentionAndFansActivity.class).putExtra("is_attention", v == tvFocusNum));
            }
        };
        tvFocusNum.setOnClickListener(followsAndFans);
        tvfansNum.setOnClickListener(followsAndFans);
        //查看全部订单
        rlMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击查看全部订单"));
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                } else {
                    startLoginPage();
                }
            }
        });
        //待付款
        rlWaitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击待付款"));
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("myorder_status", "1");
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        rlWaitSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击待发货"));
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("myorder_status", "2");
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        rlWaitRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击待收货"));
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("myorder_status", "3");
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        rlWaitCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击待评价"));
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("myorder_status", "4");
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        //顶部设置
        ivTitleLeftSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击设置"));
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        //个人信息
        rlPersonMsgLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—已登录—点击个人信息区域"));
                startActivity(new Intent(getActivity(), PersionShowOrderActivity.class));
            }
        });
        rlVoucherNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击代金券"));
                    Intent intent = new Intent(getActivity(), VoucherActivity.class);
                    // from_type true is passed to VoucherActivity to mark entry from this screen.
                    intent.putExtra("from_type", true);
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        // The points tile opens UserRedPackageActivity, not a points-specific screen.
        rlIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击宝豆"));
                    Intent intent = new Intent(getActivity(), UserRedPackageActivity.class);
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });

        //我的服务
        rlPersonMyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击我的心愿单"));
                    Intent intent = new Intent(getActivity(), MyLoveActivity.class);
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        rlPersonAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击收货地址"));
                    // is_return false is passed to the address manager; the ID-card entry below
                    // passes the same flag.
                    Intent intent = new Intent(getActivity(), AddressManagerActivity.class).putExtra("is_return", false);
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        rlPersonIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击身份证信息"));
                    Intent intent = new Intent(getActivity(), IdCardManagerActivity.class).putExtra("is_return", false);
                    startActivity(intent);
                } else {
                    startLoginPage();
                }
            }
        });
        //客服
        kefuLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击客服"));
                startActivity(new Intent(getActivity(), kefuActivity.class));
            }
        });

        loveGoodThingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—点击喜欢的好物"));
                    MyLoveGoodThingsActivity.actionStart(getActivity());
                } else {
                    startLoginPage();
                }

            }
        });

        //未登录
        rlNologinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplication(), "1001", ImmutableMap.of("click_num", "个人中心页—未登录—点击登录按钮"));
                startLoginPage();
            }
        });

        // Registration opens with no login check and uses the application context as the Intent's
        // package context.
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity().getApplication(), RegisterActivity.class));
            }
        });

        // Wallet tile: when logged in it fetches signed wallet data before navigating instead of
        // opening a page directly.
        grid_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManage.getInstance().isLogin()) {
                    getLianJinData();
                } else {
                    startLoginPage();
                }
            }
        });
    }

    //获取联金数据
    private void getLianJinData() {
        NetRequest.getInstance().post(getActivity(), NI.getInfoForBg(CommonUtils.PicRandwom()), new RequestHandler() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                JsonObject object = new Gson().fromJson(response, JsonObject.class);
                if (1 == object.get("code").getAsInt() && object.get("data").isJsonObject()) {
                    Gson gson = new Gson();
                    JsonObject data = object.get("data").getAsJsonObject();
                    // MSG and SIGN are read as strings through Gson from the data object and
                    // passed unchanged to UndueActivity as extras of the same names.
                    String MSG = gson.fromJson(data.get("MSG"), String.class);
                    String SIGN = gson.fromJson(data.get("SIGN"), String.class);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("MSG", MSG);
                    map.put("SIGN", SIGN);
                    Intent intent = new Intent(getActivity(), UndueActivity.class);
                    intent.putExtra("MSG", MSG);
                    intent.putExtra("SIGN", SIGN);
                    startActivity(intent);
                    // Zero enter and exit animations make the switch to UndueActivity instant.
                    getActivity().overridePendingTransition(0, 0);
                }

            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });

    }

    /**
     * Draws the stored user info at once so the screen is not blank, then refetches in the
     * background and redraws when the callback arrives. If the stored info is null, show() falls
     * back to the logged-out layout until the refetch succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoManage.getInstance().isLogin()) {
            mUserInfo = UserInfoManage.getInstance().getUserInfo();
            show();
            // Unlike the pull-to-refresh path, a null result here is not toasted; show() then
            // draws the logged-out layout.
            UserInfoManage.getInstance().cacheUserInfo(new UserInfoCallback() {
                @Override
                public void success(UserInfo userInfo) {
                    mUserInfo = userInfo;
                    show();
                }
            });
        } else {
            showNoLogin();
        }
    }


    /**
     * Entry point for every redraw. A null mUserInfo means the logged-out layout. With user info
     * but no shop bean, both earnings amounts become "0.00" while the other shop labels keep their
     * earlier text.
     */
    private void show() {
        if (mUserInfo != null) {
            showUserInfo();//显示用户配置信息
            if (mUserInfo.userShopInfoBean != null) {
                // 钱包，红包
                GlideUtil.setHotBrandPic(getActivity(), iv_Share, mUserInfo.userShopInfoBean.share_icon);
                tv_Share.setText(mUserInfo.userShopInfoBean.share_title);
                tv_Share.setText(mUserInfo.userShopInfoBean.share_title);
                tv_hongbaoNum.setText(mUserInfo.userShopInfoBean.coupon_money);
                tv_hongbao.setText(mUserInfo.userShopInfoBean.coupon_title);
                // Replaces the listener set in setListener so the distribution tile now opens with
                // the fixed title "分销中心"; since listeners are replaced, not added, repeated calls
                // leave just one.
                rl_fenxiaoNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                            startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "分销中心").putExtra("infoUrl", mUserInfo.userShopInfoBean.distribution_money_link).putExtra("title_show", false));
                        } else {
                            startLoginPage();
                        }
                    }
                });
                // The bottom distribution entry becomes visible only here, when a shop bean
                // exists; nothing in this class hides it again after logout.
                findViewById(R.id.rl_person_fenxiao).setVisibility(View.VISIBLE);
                tv_fenxiaoNum.setText(mUserInfo.userShopInfoBean.distribution_money);
                tv_fenxiao.setText(mUserInfo.userShopInfoBean.distribution_title);
                tv_daiyan.setText(mUserInfo.userShopInfoBean.title);
                GlideUtil.setHotBrandPic(getActivity(), iv_daiyan, mUserInfo.userShopInfoBean.icon);

                findViewById(R.id.rl_person_fenxiao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                            startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "分销中心").putExtra("infoUrl", mUserInfo.userShopInfoBean.shop_link).putExtra("title_show", false));
                        } else {
                            startLoginPage();
                        }
                    }
                });
                // Replaces the share-to-earn listener; the link is still share_info_link but the
                // title is now fixed.
                findViewById(R.id.rl_share_zhuanqian).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManage.getInstance().isLogin() && mUserInfo != null && mUserInfo.userShopInfoBean != null) {
                            startActivity(new Intent(getActivity(), H5ShowActivity.class).putExtra("title", "分销中心").putExtra("infoUrl", mUserInfo.userShopInfoBean.share_info_link).putExtra("title_show", false));
                        } else {
                            startLoginPage();
                        }
                    }
                });

                tv_daiyan_ny.setText(mUserInfo.userShopInfoBean.title_desc);
            } else {
                tv_hongbaoNum.setText("0.00");
                tv_fenxiaoNum.setText("0.00");
            }
        } else {
            showNoLogin();
        }
    }

    //未登录
    private void showNoLogin() {
        rlPersonMsgLay.setVisibility(View.INVISIBLE);
        rlNologinLay.setVisibility(View.VISIBLE);
        ivArrow.setVisibility(View.INVISIBLE);
        voucherNum.setText("0");
        tvIntegral.setText("0");
        tv_hongbaoNum.setText("0.00");
        tv_fenxiaoNum.setText("0.00");

        tvWaitPayNum.setVisibility(View.INVISIBLE);
        tvWaitSendNum.setVisibility(View.INVISIBLE);
        tvWaitRecNum.setVisibility(View.INVISIBLE);
        tvWaitComNum.setVisibility(View.INVISIBLE);

        tvMsgNum.setVisibility(View.INVISIBLE);
        showConfigShop();
    }


    /**
     * Requires mUserInfo to be non-null, since it is dereferenced without a check; show() only
     * calls it after testing that.
     */
    private void showUserInfo() {
        rlPersonMsgLay.setVisibility(View.VISIBLE);
        rlNologinLay.setVisibility(View.INVISIBLE);
        ivArrow.setVisibility(View.VISIBLE);
        GlideUtil.setPersonHead(getActivity(), ivPersonPic, mUserInfo.avatar);
        tvPersonSignature.setText(mUserInfo.personal_signature);
        // The numbers are joined directly with the unit text, e.g. count_focus 12 gives "12关注".
        tvFocusNum.setText(mUserInfo.count_focus + "关注");
        tvfansNum.setText(mUserInfo.count_fans + "粉丝");
        String strName;
        // A nickname longer than 20 chars is cut to its first 20, e.g. 25 chars shows chars 0 to
        // 19; an empty or null nickname shows a prompt to set one.
        if (!TextUtils.isEmpty(mUserInfo.nick_name)) {
            strName = mUserInfo.nick_name;
            if (strName.length() > 20) {
                strName = strName.substring(0, 20);
            }
        } else {
            strName = "请完善昵称";
        }
        tvPersionName.setText(strName);
        // Points and voucher counts show 0 only through these fallbacks. With a null counter, the
        // voucher text keeps whatever was set last, such as "0" from showNoLogin.
        if (mUserInfo.integral != null) {
            tvIntegral.setText(String.valueOf(mUserInfo.integral.available_balance));
        } else {
            tvIntegral.setText("0");
        }
        if (mUserInfo.counter != null) {
            voucherNum.setText(String.valueOf(mUserInfo.counter.unused_total));
            // Each badge follows the same rule: a count of 0 or less is hidden, 1 to 99 is shown
            // as the number, and 100 or more shows "99+", e.g. 150 gives "99+".
            int wpay = mUserInfo.counter.order_no_pay_total;
            if (wpay > 0) {
                tvWaitPayNum.setVisibility(View.VISIBLE);
                if (wpay < 100) {
                    tvWaitPayNum.setText(String.valueOf(wpay));
                } else {
                    tvWaitPayNum.setText("99+");
                }
            } else {
                tvWaitPayNum.setVisibility(View.INVISIBLE);
            }
            int wsend = mUserInfo.counter.order_wait_send_total;
            if (wsend > 0) {
                tvWaitSendNum.setVisibility(View.VISIBLE);
                if (wsend < 100) {
                    tvWaitSendNum.setText(String.valueOf(wsend));
                } else {
                    tvWaitSendNum.setText("99+");
                }
            } else {
                tvWaitSendNum.setVisibility(View.INVISIBLE);
            }
            int wrec = mUserInfo.counter.order_sended_total;
            if (wrec > 0) {
                tvWaitRecNum.setVisibility(View.VISIBLE);
                if (wrec < 100) {
                    tvWaitRecNum.setText(String.valueOf(wrec));
                } else {
                    tvWaitRecNum.setText("99+");
                }
            } else {
                tvWaitRecNum.setVisibility(View.INVISIBLE);
            }
            int wcom = mUserInfo.counter.order_no_comment_total;
            if (wcom > 0) {
                tvWaitComNum.setVisibility(View.VISIBLE);
                if (wcom < 100) {
                    tvWaitComNum.setText(String.valueOf(wcom));
                } else {
                    tvWaitComNum.setText("99+");
                }
            } else {
                tvWaitComNum.setVisibility(View.INVISIBLE);
            }
        } else {
            tvWaitComNum.setVisibility(View.INVISIBLE);
            tvWaitSendNum.setVisibility(View.INVISIBLE);
            tvWaitPayNum.setVisibility(View.INVISIBLE);
            tvWaitRecNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every login redirect logs a "person_center_click" event first; getActivity() must be
     * non-null here, since it is called without a check.
     */
    private void startLoginPage() {
        MobclickAgent.onEvent(getActivity().getApplication(), "person_center_click", ImmutableMap.of("user_module_click_num", "登录"));
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs only when the fragment is shown again, not on first creation. The stored day defaults
     * to 0, which no day-of-year value (1 to 366) equals, so without a stored value the request
     * always fires.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (sPUtil == null) {
                sPUtil = SPManagement.getSPUtilInstance("bbgz");
            }
            DateTime dateTime = DateTime.now();
            // The value is the day of the year despite the variable's name. E.g. today 45 and
            // stored 44 gives |1| > 0 and a request; stored 45 gives none.
            int dayOfWeek = dateTime.getDayOfYear();
            int last_kaidian_time = sPUtil.getInt("kaidian_last_time", 0);
            boolean b = (Math.abs(dayOfWeek - last_kaidian_time)) > 0;
            if (b) {
                getRecommenShop();
            }
        }
    }

    /**
     * Fetches a recommended-shop offer and, if one is returned, opens RecommendHongbaoActivity
     * over this screen with a fade-in. The start and finish callbacks do nothing, so no loading
     * indicator is shown.
     */
    private void getRecommenShop() {
        NetRequest.getInstance().get(getActivity(), NI.My_GetRecommenShop(), new RequestHandler(false) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                try {
                    // Any parse or mapping error is caught and printed, so a bad reply never
                    // reaches the user.
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                        InventKaidianBean inventKaidianBean = gson.fromJson(jsonObject.get("data"), InventKaidianBean.class);
                        // The offer opens only while rl_getrecommend_lay has no children; the bean
                        // travels as an intent extra.
                        if (null != inventKaidianBean && rl_getrecommend_lay.getChildCount() < 1) {
                            Intent intent = new Intent(getActivity(), RecommendHongbaoActivity.class);
                            intent.putExtra("inventKaidianBean", inventKaidianBean);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.show_recommend_fad_in, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
