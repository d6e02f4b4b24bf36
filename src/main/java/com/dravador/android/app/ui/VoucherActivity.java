/*
 * Shows the user's vouchers in a tabbed, swipeable pager, in one of two modes chosen by the
 * from_type intent extra. In personal-center mode, the default, it builds unused, used and overdue
 * VoucherFragment pages and shows an activation button. In order mode it instead shows can-use and
 * cannot-use pages built from voucher lists passed in the intent, plus an optional coupon message.
 * onCreate reads the extras, initView and initData bind the views and set their visibility, and
 * onResume either sends the user to login or calls setData to build the pages. The fragments and
 * titles lists are shared with MyPageAdapter, which serves pages and tab labels by index.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.Voucher;
import com.dravador.android.app.bean.VoucherCounter;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.view.CustomListEmptyView;
import com.dravador.android.app.view.NoNetWorkView;
import com.dravador.android.app.view.PagerSlidingTabStrip;
import com.dravador.android.app.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VoucherActivity extends BaseActivity {
    private NoNetWorkView noNetWorkView;
    /*title*/
    private TitleLayout titleLayout;
    private Button btnActivating;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private CustomListEmptyView emptyView;
    private MyPageAdapter myPageAdapter;
    private ArrayList<VoucherFragment> fragments;
    private ArrayList<String> titles;
    /*标识是否是个人中心*/
    private boolean FROM_PERSON_CENTER = true;
    /**
     * unUVoucher holds unused vouchers in personal-center mode but cannot-use vouchers in order
     * mode. canUsedVoucher is set only in order mode; udVoucher and gqVoucher only in
     * personal-center mode.
     */
    private VoucherFragment canUsedVoucher, unUVoucher, udVoucher, gqVoucher;
    private String voucherId;
    private ArrayList<Voucher> canUseVouchers;
    private ArrayList<Voucher> noCanUseVoucher;
    private String couponMsg;//在订单内提示过期优惠券
    //优惠券失败提示
    private TextView tvCouponMsg;
    private View vLineCouponMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. A missing from_type extra falls back to
        // personal-center mode, and then the order-mode fields stay null.
        FROM_PERSON_CENTER = getIntent().getBooleanExtra("from_type", true);
        if (!FROM_PERSON_CENTER) {
            voucherId = getIntent().getStringExtra("voucherId");
            canUseVouchers = getIntent().getParcelableArrayListExtra("vouchers");
            noCanUseVoucher = getIntent().getParcelableArrayListExtra("vouchers_no");
            couponMsg = getIntent().getStringExtra("coupon_msg");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_voucher;
    }

    @Override
    protected void initView() {
        noNetWorkView = (NoNetWorkView) fViewById(R.id.nonet_work_views);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        btnActivating = (Button) findViewById(R.id.btnActivating);
        emptyView = (CustomListEmptyView) findViewById(R.id.voucher_empty_view);
        tvCouponMsg = (TextView) fViewById(R.id.tvCouponMsg);
        vLineCouponMsg = fViewById(R.id.vLineCouponMsg);
        viewPager = (ViewPager) fViewById(R.id.viewPagerEvent);
        tabs = (PagerSlidingTabStrip) fViewById(R.id.tabs);
        tabs.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Activation is offered only from the personal center. The coupon message row appears only
        // in order mode with a non-empty message; otherwise both the text and its divider line are
        // hidden.
        btnActivating.setVisibility(FROM_PERSON_CENTER ? View.VISIBLE : View.GONE);
        if (!FROM_PERSON_CENTER && !TextUtils.isEmpty(couponMsg)) {
            tvCouponMsg.setVisibility(View.VISIBLE);
            vLineCouponMsg.setVisibility(View.VISIBLE);
            tvCouponMsg.setText(couponMsg);
        } else {
            tvCouponMsg.setVisibility(View.GONE);
            vLineCouponMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the tab titles with labels that carry counts, then redraws the strip. For example,
     * unused 2, used 5 and overdue 0 give 可使用(2), 已使用(5), 已过期(0). A null counter leaves the titles
     * as they are.
     */
    public void setTabsNames(VoucherCounter voucherCounter) {
        if (voucherCounter != null) {
            titles.clear();
            titles.add("可使用(" + voucherCounter.unused + ")");
            titles.add("已使用(" + voucherCounter.used + ")");
            titles.add("已过期(" + voucherCounter.overdue + ")");
            tabs.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the pages on each call: new fragments, a new adapter bound to the pager, and the
     * tab strip reattached so it reads the current titles.
     */
    private void setData() {
        if (FROM_PERSON_CENTER) {
            /*未使用的优惠券*/
            unUVoucher = new VoucherFragment();
            fragments.clear();
            Bundle unUBundle = new Bundle();
            unUBundle.putString("dataType", "unused");
            unUBundle.putBoolean("isFromPersion", FROM_PERSON_CENTER);
            unUVoucher.setArguments(unUBundle);
            titles.add("可使用");
            /*已经使用的优惠券*/
            udVoucher = new VoucherFragment();
            Bundle uBundle = new Bundle();
            uBundle.putString("dataType", "used");
            uBundle.putBoolean("isFromPersion", FROM_PERSON_CENTER);
            udVoucher.setArguments(uBundle);
            titles.add("已使用");
            /*已经过期的优惠券*/
            gqVoucher = new VoucherFragment();
            Bundle gqBundle = new Bundle();
            gqBundle.putString("dataType", "overdue");
            gqBundle.putBoolean("isFromPersion", FROM_PERSON_CENTER);
            gqVoucher.setArguments(gqBundle);
            titles.add("已过期");
            fragments.add(unUVoucher);
            fragments.add(udVoucher);
            fragments.add(gqVoucher);
            // Setting the limit to the page count keeps every page created while the user swipes,
            // so three pages give a limit of 3.
            viewPager.setOffscreenPageLimit(fragments.size());//限制加载的页面个数
            myPageAdapter = new MyPageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(myPageAdapter);
            tabs.setViewPager(viewPager);
        } else {
            /*订单可使用的优惠券*/
            canUsedVoucher = new VoucherFragment();
            fragments.clear();
            Bundle unUBundle = new Bundle();
            unUBundle.putString("dataType", "order_can_Used");
            unUBundle.putBoolean("isFromPersion", FROM_PERSON_CENTER);
            unUBundle.putString("voucherId", voucherId);
            // Order-mode fragments receive their voucher list and the selected voucherId through
            // their arguments, rather than just a data type as in personal-center mode.
            unUBundle.putParcelableArrayList("can_use_Vouchers", canUseVouchers);
            canUsedVoucher.setArguments(unUBundle);
            // A null list and an empty list both give a zero count; for example, three can-use
            // vouchers give 可使用(3).
            if (canUseVouchers == null || canUseVouchers.size() == 0) {
                titles.add("可使用(0)");
            } else {
                titles.add("可使用(" + canUseVouchers.size() + ")");
            }
            /*订单不可使用的优惠券*/
            unUVoucher = new VoucherFragment();
            Bundle uBundle = new Bundle();
            uBundle.putString("dataType", "order_cannot_Used");
            uBundle.putBoolean("isFromPersion", FROM_PERSON_CENTER);
            uBundle.putParcelableArrayList("cannot_use_Vouchers", noCanUseVoucher);
            unUVoucher.setArguments(uBundle);
            if (noCanUseVoucher == null || noCanUseVoucher.size() == 0) {
                titles.add("不可使用(0)");
            } else {
                titles.add("不可使用(" + noCanUseVoucher.size() + ")");
            }
            fragments.add(canUsedVoucher);
            fragments.add(unUVoucher);
            viewPager.setOffscreenPageLimit(fragments.size());//限制加载的页面个数
            myPageAdapter = new MyPageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(myPageAdapter);
            tabs.setViewPager(viewPager);
        }
    }

    /**
     * Set once login has been requested, so that the next resume without a user closes the screen
     * instead of opening login again.
     */
    private boolean isFirstLogin = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume checks the session. With no user on the first pass, it opens LoginActivity;
        // if there is still no user on return, it finishes. When a user is present, it rebuilds
        // the pages through setData.
        if (UserInfoManage.getInstance().getUserInfo() == null) {
            if (isFirstLogin) {
                finish();
            } else {
                startActivity(new Intent(mActivity, LoginActivity.class));
                isFirstLogin = true;
            }
        } else {
            setData();
        }
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnActivating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the add-click analytics event before opening the activation screen.
                MobclickAgent.onEvent(mActivity,"1014", ImmutableMap.of("click_num","点击添加"));
                startActivity(new Intent(mActivity, ActivationVoucherActivity.class));
            }
        });
    }

    /**
     * This declared click handler is left empty; all click handling is wired in setListener.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves pages and labels straight from the activity's fragments and titles lists. A tab's
     * label is therefore the title at the same index as its fragment, and the page count follows
     * the fragments list.
     */
    class MyPageAdapter extends FragmentStatePagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
