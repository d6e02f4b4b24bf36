/*
 * Hosts the five main tabs in one container. showTab adds each tab's fragment under its tag on
 * first use and afterwards only shows or hides it, so a tab keeps its state while the others are
 * in front. The static INDEX_SHOW_TAB_TAG is read once in initData and again in each onResume,
 * then cleared, which lets other screens choose the tab before coming back here. The tab icons and
 * a floating home-screen ad come from JSON saved in the "bbgz" preferences, and the back key needs
 * a second press to exit.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.IndexIconUrlBean;
import com.dravador.android.app.bean.IndexTabBean;
import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ClickUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.IndexTabView;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The main screen: five bottom tabs (home, categories, the show-photo square, cart, me) whose
 * fragments are added once and then switched by show / hide. Other screens pick the tab to open
 * through INDEX_SHOW_TAB_TAG before starting this (single task) activity.
 */
public class IndexActivity extends BaseActivity {

    /**
     * The tag of the tab to show on the next start / resume ("fr_tag_index" home, "showOrder" the
     * square). It is consumed once read.
     */
    public static String INDEX_SHOW_TAB_TAG = "";

    /**
     * Fragment tags for the tabs; the same strings name the fragments in the FragmentManager.
     */
    public static final String TAG_INDEX = "fr_tag_index";
    public static final String TAG_CATEGORY = "fr_tag_category";
    public static final String TAG_SHOW_ORDER = "showOrder";
    public static final String TAG_SHOPPING_CAR = "fr_tag_shopping_car";
    public static final String TAG_PERSONAL = "fr_tag_personal";

    /**
     * Kept in bottom-bar order, so positionOf turns a tag into its bar position, e.g.
     * TAG_SHOW_ORDER into 2.
     */
    private static final String[] TAGS = {TAG_INDEX, TAG_CATEGORY, TAG_SHOW_ORDER, TAG_SHOPPING_CAR, TAG_PERSONAL};
    /**
     * Request code for the sign-in started by a second tap on the square tab; a successful sign-in
     * then opens the photo screen.
     */
    private static final int TAKE_PHOTO_LOGIN_REQ_CODE = 1201;

    private IndexTabView indexTabView;
    private RelativeLayout rlFloatAd;
    private ImageView ivFloatAd;
    private ImageView ivFloatAdClose;

    /**
     * Tag of the tab on screen, which refreshFloatAd reads.
     */
    private String currentTag;
    private OverSeaAd floatAd;
    /**
     * Set once the ad is closed and never reset here, so the ad stays hidden for the rest of this
     * activity's life.
     */
    private boolean floatAdClosed;
    /**
     * Time in milliseconds of the last back press that only showed the exit hint.
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_index;
    }

    @Override
    protected void initView() {
        indexTabView = (IndexTabView) findViewById(R.id.index_tab_view);
        rlFloatAd = (RelativeLayout) findViewById(R.id.rl_index_float_ad);
        ivFloatAd = (ImageView) findViewById(R.id.iv_index_float_ad);
        ivFloatAdClose = (ImageView) findViewById(R.id.iv_index_float_ad_close);
    }

    @Override
    protected void initData() {
        // Both stored JSON values are optional; a missing or unreadable value leaves its bean
        // null.
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        IndexIconUrlBean iconUrlBean = null;
        String iconJson = sp.getString("config_index_tab_icon_url", "");
        if (!TextUtils.isEmpty(iconJson)) {
            try {
                iconUrlBean = new Gson().fromJson(iconJson, IndexIconUrlBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        indexTabView.setIndexIconUrlBean(iconUrlBean);

        String adJson = sp.getString("config_index_ad", "");
        if (!TextUtils.isEmpty(adJson)) {
            try {
                floatAd = new Gson().fromJson(adJson, OverSeaAd.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An ad without ad_pic_400 is dropped, so a non-null floatAd always has a picture being
        // loaded.
        if (floatAd != null && !TextUtils.isEmpty(floatAd.ad_pic_400)) {
            Glide.with(this).load(floatAd.ad_pic_400).into(ivFloatAd);
        } else {
            floatAd = null;
        }

        // The requested tag is consumed here so that onResume does not apply it again; e.g.
        // "showOrder" opens the square at bar position 2.
        String tag = TextUtils.isEmpty(INDEX_SHOW_TAB_TAG) ? TAG_INDEX : INDEX_SHOW_TAB_TAG;
        INDEX_SHOW_TAB_TAG = "";
        indexTabView.setData(createTabs(), positionOf(tag));
        showTab(tag);
    }

    private ArrayList<IndexTabBean> createTabs() {
        ArrayList<IndexTabBean> tabs = new ArrayList<>();
        tabs.add(createTab(R.string.index_tab_home, R.drawable.index_tab_home_normal, R.drawable.index_tab_home_press));
        tabs.add(createTab(R.string.index_tab_category, R.drawable.index_tab_category_normal, R.drawable.index_tab_category_press));
        tabs.add(createTab(R.string.index_tab_show_order, R.drawable.index_tab_show_order_normal, R.drawable.index_tab_show_order_press));
        tabs.add(createTab(R.string.index_tab_shopping_car, R.drawable.index_tab_shopping_car_normal, R.drawable.index_tab_shopping_car_press));
        tabs.add(createTab(R.string.index_tab_personal, R.drawable.index_tab_personal_normal, R.drawable.index_tab_personal_press));
        return tabs;
    }

    private IndexTabBean createTab(int textResID, int normal, int press) {
        IndexTabBean bean = new IndexTabBean();
        bean.textResID = textResID;
        bean.iconResIDNormal = normal;
        bean.iconResIDPress = press;
        return bean;
    }

    @Override
    protected void setListener() {
        indexTabView.setOnCheckedChangeListener(new IndexTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index, View view) {
                // The value compared is the tab's text resource id as set in createTabs, not its
                // position.
                if (index == R.string.index_tab_home) {
                    showTab(TAG_INDEX);
                } else if (index == R.string.index_tab_category) {
                    showTab(TAG_CATEGORY);
                } else if (index == R.string.index_tab_show_order) {
                    showTab(TAG_SHOW_ORDER);
                } else if (index == R.string.index_tab_shopping_car) {
                    showTab(TAG_SHOPPING_CAR);
                } else if (index == R.string.index_tab_personal) {
                    showTab(TAG_PERSONAL);
                }
            }
        });
        // A second tap on the selected square tab starts a new show photo.
        indexTabView.setOnClickShowListener(new IndexTabView.OnClickShowListener() {
            @Override
            public void onClickShow() {
                // A signed-out user is sent to sign in first, and onActivityResult opens the photo
                // screen if the sign-in succeeds.
                if (UserInfoManage.getInstance().isLogin()) {
                    startActivity(new Intent(mActivity, TestWebViewActivity.class));
                    overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), TAKE_PHOTO_LOGIN_REQ_CODE);
                }
            }
        });
        ivFloatAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatAd != null) {
                    ClickUtil.adClick(mActivity, floatAd);
                }
            }
        });
        ivFloatAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatAdClosed = true;
                rlFloatAd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when this single-task screen is started again.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen asked for a tab before bringing this one to the front.
        if (!TextUtils.isEmpty(INDEX_SHOW_TAB_TAG)) {
            String tag = INDEX_SHOW_TAB_TAG;
            INDEX_SHOW_TAB_TAG = "";
            // The bottom bar is moved to the same position so that the bar and the content stay in
            // step.
            indexTabView.refreshView(positionOf(tag));
            showTab(tag);
            // The square fragment's showFollowAfterPublish is called only when
            // BBGZApplication.Show_Photo_share is set.
            if (TAG_SHOW_ORDER.equals(tag) && BBGZApplication.Show_Photo_share != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SHOW_ORDER);
                // The instanceof test also covers the case where no fragment has this tag.
                if (fragment instanceof ShowOrderIndexFragment) {
                    ((ShowOrderIndexFragment) fragment).showFollowAfterPublish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the square tab's sign-in request leads here; a cancelled sign-in does nothing.
        if (requestCode == TAKE_PHOTO_LOGIN_REQ_CODE && resultCode == RESULT_OK) {
            startActivity(new Intent(mActivity, TestWebViewActivity.class));
        }
    }

    /**
     * Opens the home tab (the empty cart's "go shopping").
     */
    public void gotoIndex() {
        indexTabView.refreshView(positionOf(TAG_INDEX));
        showTab(TAG_INDEX);
    }

    private int positionOf(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return i;
            }
        }
        // An unknown or empty tag maps to 0, the home position.
        return 0;
    }

    /**
     * Shows the fragment of the tab, creating it on its first use, and hides the others.
     */
    private void showTab(String tag) {
        // Any tag not in TAGS falls back to home, so an unexpected INDEX_SHOW_TAB_TAG still shows
        // a tab.
        if (positionOf(tag) == 0) {
            tag = TAG_INDEX;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String t : TAGS) {
            Fragment f = fm.findFragmentByTag(t);
            // Only visible fragments other than the target are hidden, so reselecting the current
            // tab adds no hide step.
            if (f != null && !t.equals(tag) && !f.isHidden()) {
                ft.hide(f);
            }
        }
        Fragment target = fm.findFragmentByTag(tag);
        if (target == null) {
            target = createFragment(tag);
            ft.add(R.id.fl_index_content, target, tag);
        } else {
            ft.show(target);
        }
        // Unlike commit, commitAllowingStateLoss does not throw if the activity's state has
        // already been saved; the switch may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        currentTag = tag;
        // The ad's visibility follows the new tab at once.
        refreshFloatAd();
    }

    private Fragment createFragment(String tag) {
        if (TAG_CATEGORY.equals(tag)) {
            CategoryBrandFragment fragment = new CategoryBrandFragment();
            Bundle bundle = new Bundle();
            bundle.putString("isCategory", "1");
            bundle.putString("category_id", "");
            bundle.putString("next_category_id", "");
            bundle.putString("category_name", "分类搜索");
            fragment.setArguments(bundle);
            return fragment;
        } else if (TAG_SHOW_ORDER.equals(tag)) {
            return new ShowOrderIndexFragment();
        } else if (TAG_SHOPPING_CAR.equals(tag)) {
            return new ShoppingCarFragment();
        } else if (TAG_PERSONAL.equals(tag)) {
            return new PersonalCenterFragment();
        }
        // Home is a web page when "config_index_html" is stored and the native home otherwise; the
        // choice is made only when the home fragment is first created.
        String indexHtml = SPManagement.getSPUtilInstance("bbgz").getString("config_index_html", "");
        if (!TextUtils.isEmpty(indexHtml)) {
            return IndexGloableHtmlFragment.newInstance(indexHtml);
        }
        return new IndexFragment();
    }

    /**
     * The floating ad shows on the home tab only, until the user closes it.
     */
    private void refreshFloatAd() {
        if (floatAd != null && !floatAdClosed && TAG_INDEX.equals(currentTag)) {
            rlFloatAd.setVisibility(View.VISIBLE);
        } else {
            rlFloatAd.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the repeats sent while the back key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long now = System.currentTimeMillis();
            // Presses more than 2000 ms apart only show the hint; e.g. presses at 0 and 1500 ms
            // exit, while presses at 0 and 2500 ms show the hint twice.
            if (now - lastBackTime > 2000) {
                lastBackTime = now;
                ToastAlone.show(mActivity, "再按一次退出程序");
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
