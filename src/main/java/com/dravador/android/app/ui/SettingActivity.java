/*
 * Runs the settings screen: it binds its views, hides or shows rows from an online config flag and
 * the current login state, and wires every row's click to analytics events and follow-up screens.
 * The base-class overrides split the work: getContentViewId supplies the layout, initView binds
 * views and restores the reminder choice, initData fills in cache size and phone binding, and
 * setListener attaches handlers. Shared state lives in spUtil (the is_remind choice) and in the
 * "bbgz" preferences (the_third_part_login, the_bind_mobile, config_about). Cache size is the
 * recursive total of the internal and external cache directories, and clearing deletes files there
 * and then recomputes the label.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BBGZApplication;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.UserInfo;
import com.dravador.android.app.event.UserLoginAndExitEvent;
import com.dravador.android.app.test.interface_.InterfaceTestActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.CommonUtils;
import com.dravador.android.app.utils.GuideUtils;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.LineView;
import com.dravador.android.app.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.elrono.android.sdk.utils.AppUtil;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.SPManagement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 类描述：设置页面
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "** SettingActivity ** ";
    private TitleLayout titleLayout;
    private TextView tvGetTime;
    private TextView tvAboutUs;
    private TextView tvHelpCenter;
    private TextView tvScore;
    private TextView clearCahce;
    private RelativeLayout rlUpdtePwd;
    private RelativeLayout rlBindPhone;
    private TextView tvUpdatePwd;
    private View vUpdatePwd, vBindPhone;
    private TextView tvBind;
    private TextView recommendApks;
    /**
     * Picks the unit by the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024) ≈
     * 1.06, so digitGroups is 1 and 1536/1024 formats as "1.5 KB". 500 gives group 0, which is
     * "500 B". Sizes of zero or less return a bare "0" before log10 is reached.
     */
    public static String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_setting;
    }

    /**
     * Shows the combined size of both cache directories; set in initData and again after each
     * clear.
     */
    private TextView tvCache;
    /**
     * The two reminder images act as a radio pair. Exactly one shows the selected drawable, chosen
     * from the stored is_remind flag.
     */
    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.title);
        tvGetTime = (TextView) findViewById(R.id.tvGetTime);
        tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
        tvHelpCenter = (TextView) findViewById(R.id.tvHelpCenter);
        tvScore = (TextView) findViewById(R.id.tvScore);
        clearCahce = (TextView) findViewById(R.id.setting_clean_cache);
        dialog = new DeleteAddressDialog(mActivity);
        tvCache = (TextView) findViewById(R.id.tvCache);
        recommendApks = (TextView) findViewById(R.id.tv_recommend_apk);
        LineView recommendAppLine = (LineView) findViewById(R.id.recommendAppLine);
        btnExitAccount = (Button) findViewById(R.id.btnExitAccount);
        tvUpdatePwd = (TextView) findViewById(R.id.tvUpdatePwd);
        rlUpdtePwd = (RelativeLayout) findViewById(R.id.rl_setting_updatepwd);
        rlBindPhone = (RelativeLayout) findViewById(R.id.rl_setting_bindPhone);
        vUpdatePwd = findViewById(R.id.vUpdatePwd);
        vBindPhone = findViewById(R.id.vBindPhone);
        tvBind = fViewById(R.id.tvBind);
        ivIcon = fViewById(R.id.iv_icon);
        everyone = fViewById(R.id.everyone);
        onlyone = fViewById(R.id.onlyone);
        everyone_layout = fViewById(R.id.everyone_layout);
        onlyone_layout = fViewById(R.id.onlyone_layout);
        // Holds is_remind despite its name. The default false means a fresh install shows the
        // onlyone option as selected.
        boolean isFirst =  spUtil.getBoolean("is_remind",false);
        if (isFirst) {
            everyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_check_select));
            onlyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_car_item_check_bg));
        } else {
            everyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_car_item_check_bg));
            onlyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_check_select));
        }
        // A missing or empty online value is treated as "0", so the recommended-apps entry and its
        // divider stay hidden unless the config sends some other value.
        String isShow = CommonUtils.getOnlineParam(OnlineConfigAgent.getInstance().getConfigParamsJson(mActivity), "is_show_app_recommend");
        if(TextUtils.isEmpty(isShow)){
            isShow = "0";
        }
        if("0".equals(isShow)){
            recommendApks.setVisibility(View.GONE);
            recommendAppLine.setVisibility(View.GONE);
        }else{
            recommendApks.setVisibility(View.VISIBLE);
            recommendAppLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Size is computed synchronously by walking both cache trees when the data is first shown.
        tvCache.setText(getCacheSize());
        UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
        showMobile(userInfo);
    }
    /**
     * Adjusts the logout, password and bind-phone rows. With no user, all three are hidden. With a
     * user whose verify_phone is empty, nothing is changed. A locally stored bound number takes
     * precedence over userInfo.mobile when masking.
     */
    private void showMobile(UserInfo userInfo){
        boolean the_third_part_login = com.elrono.android.sdk.utils.SPManagement.getSPUtilInstance("bbgz").getBoolean("the_third_part_login",false);
        String mobile = com.elrono.android.sdk.utils.SPManagement.getSPUtilInstance("bbgz").getString("the_bind_mobile", "");
        if (userInfo == null) {
            btnExitAccount.setVisibility(View.INVISIBLE);
            rlBindPhone.setVisibility(View.GONE);
            vBindPhone.setVisibility(View.GONE);
            rlUpdtePwd.setVisibility(View.GONE);
            vUpdatePwd.setVisibility(View.GONE);
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.verify_phone)) {
            // Third-party logins without a verified phone ("0") have no password to change, so
            // that row is removed.
            if (the_third_part_login && userInfo.verify_phone.equals("0")) {
                vUpdatePwd.setVisibility(View.GONE);
                rlUpdtePwd.setVisibility(View.GONE);
            }
            if (userInfo.verify_phone.equals("1") && !TextUtils.isEmpty(mobile)) {
                // Masks the middle digits and needs at least 11 characters. For example,
                // "13812345678" keeps indices 0–2 and 7–10 and shows "138****5678". The row is
                // then disabled so a bound number cannot be rebound here.
                String s = mobile.substring(0, 3);
                String m = mobile.substring(7, 11);
                tvBind.setText(s + "****" + m);
                rlBindPhone.setEnabled(false);
                ivIcon.setVisibility(View.INVISIBLE);
            } else if (userInfo.verify_phone.equals("1") && !TextUtils.isEmpty(userInfo.mobile)){
                String s = userInfo.mobile.substring(0, 3);
                String m = userInfo.mobile.substring(7, 11);
                tvBind.setText(s + "****" + m);
                rlBindPhone.setEnabled(false);
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                // The unbound case re-enables the row and shows the arrow icon. The setting guide
                // is added while the fc_setting flag reads true, and that key is passed to
                // GuideUtils.
                ivIcon.setVisibility(View.VISIBLE);
                tvBind.setText("未绑定");
                rlBindPhone.setEnabled(true);
                boolean show = spUtil.getBoolean("fc_setting",true);
                if(show){
                    GuideUtils.addGuid(mActivity, spUtil, R.mipmap.bg_guide_setting, "fc_setting");
                }
            }
        }
    }

    @Override
    protected void setListener() {
        recommendApks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, RecommendApksActivity.class));
            }
        });
        // Loading is shown and dismissed around a synchronous delete on the UI thread. deleteCache
        // also refreshes tvCache before the toast.
        clearCahce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002", ImmutableMap.of("click_num","点击清除图片缓存"));
                showLoading();
                deleteCache();
                dismissLoading();
                ToastAlone.show(mApplication, "已经清理");
            }
        });
        tvScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","点击评价打分"));
                score();
            }
        });
        // Long press shows the channel meta-data and version code. Returning true consumes the
        // press, so the rating click does not also fire.
        tvScore.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String channelName = AppUtil.getMetaData(mActivity, "");
                int versionCode = AppUtil.getAppVersionCode(mActivity);
                ToastAlone.show(mActivity, "渠道："+channelName+"\n版本号："+versionCode);
                return true;
            }
        });

        tvHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","点击帮助中心"));
                startActivity(new Intent(mActivity,HelpActivity.class));
            }
        });
        // Opens the interface test screen only when isShowErrorInfo is false. Returning false
        // leaves the long press unconsumed, so the normal help click can still run on release.
        tvHelpCenter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!BBGZApplication.isShowErrorInfo) {
                    startActivity(new Intent(mActivity, InterfaceTestActivity.class));
                }
                return false;
            }
        });
        tvGetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","点击防打扰设置"));
                // 打开选择时间页面
                startActivity(new Intent(mActivity,SelectPushTimeActivity.class));
            }
        });
        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","点击关于我们"));
                // The about page URL comes from preferences and falls back to "" when nothing is
                // stored; H5ShowActivity receives it as infoUrl.
                String aboutUrl = SPManagement.getSPUtilInstance("bbgz").getString("config_about", "");
                startActivity(new Intent(mActivity,H5ShowActivity.class).putExtra("title","关于我们").putExtra("infoUrl",aboutUrl));
            }
        });
        tvAboutUs.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!BBGZApplication.isShowErrorInfo) {
                    startActivity(new Intent(mActivity,ChangeInterfaceActivity.class));
                }
                return false;
            }
        });
        // Logout clears the user, raises the shopping-car and index refresh flags, and broadcasts
        // a login=false event so subscribers can update.
        btnExitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","点击退出登录"));
                UserInfoManage.getInstance().exitLoginUser();
                UserLoginAndExitEvent ulae = new UserLoginAndExitEvent();
                BBGZApplication.shoppingCarRefresh = true;
                BBGZApplication.INDEX_ZHUYANG_LOGIN = true;
                ulae.setLogin(false);
                EventBus.getDefault().post(ulae);
                ToastAlone.show(mApplication, "账号退出");
                // Clears the stored bound number because showMobile prefers it over
                // userInfo.mobile. Leaving it would show the old mask after the next login.
                com.elrono.android.sdk.utils.SPManagement.getSPUtilInstance("bbgz").putString("the_bind_mobile","");
                finish();
            }
        });
        tvGetTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!BBGZApplication.isShowErrorInfo){
                }
                return false;
            }
        });
        // The user is re-read at click time. A phone-verified user with a mobile goes to the
        // phone-based reset with that number; everyone else gets the plain password form.
        tvUpdatePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","设置页-点击修改密码"));
                UserInfo userInfo = UserInfoManage.getInstance().getUserInfo();
                if (userInfo!= null && "1".equals(userInfo.verify_phone) &&!TextUtils.isEmpty(userInfo.mobile)){
                    PhoneUpdatePwdActivity.actionStart(mActivity,userInfo.mobile);
                } else {
                    startActivity(new Intent(mActivity,UpdatePwdActivity.class));
                }

            }
        });
        rlBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity,"1002",ImmutableMap.of("click_num","设置页-点击绑定手机"));
                // Passes isSet=true and finishes this page, so it is removed from the back stack
                // once binding starts.
                startActivity(new Intent(mActivity,BoundPhoneActivity.class).putExtra("isSet", true));
                finish();
            }
        });
        // Persists is_remind=true and swaps the two check images to match initView's logic.
        everyone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUtil.putBoolean("is_remind",true);
                everyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_check_select));
                onlyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_car_item_check_bg));
            }
        });
        onlyone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides clearing is_remind, this also writes is_first=false, which the everyone
                // option never touches.
                spUtil.putBoolean("is_remind",false);
                spUtil.putBoolean("is_first",false);
                everyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_car_item_check_bg));
                onlyone.setImageDrawable(getResources().getDrawable(R.drawable.shopping_check_select));
            }
        });
    }


    private Button btnExitAccount;

    @Override
    public void onClick(View view) {

    }
    //打分
    public void score(){
        try {
            String mAddress = "market://details?id=" + getPackageName();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(mAddress));
            startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize() {
        long fileLength = 0L;
        File f = getCacheDir();
        if (f != null) {
            fileLength = getFileLength(f);
        }
        f = getExternalCacheDir();
        if (f != null) {
            fileLength += getFileLength(f);
        }
        return readableFileSize(fileLength);
    }

    /**
     * Recurses depth-first. Regular files add their length, and directories add only the total of
     * their contents. A directory whose listFiles returns null, such as an unreadable one, counts
     * as 0.
     */
    private long getFileLength(File f) {
        long fileLength = 0L;
        if(f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs == null) {
                return fileLength;
            }
            for (File ff : fs) {
                fileLength += getFileLength(ff);
            }
        }else{
            return f.length();
        }
        return fileLength;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the returned intent at error level only when one was delivered, then defers to the
        // base handling.
        if(data != null) {
            LogUtil.e(data.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears both cache trees first, then recomputes the label, so any files that failed to delete
     * still appear in the new size.
     */
    private void deleteCache(){
        File f = getCacheDir();
        if (f != null) {
            deleteCacheFile(f);
        }
        f = getExternalCacheDir();
        if (f != null) {
            deleteCacheFile(f);
        }
        tvCache.setText(getCacheSize());
    }

    /**
     * 递归删除缓存文件
     */
    private void deleteCacheFile(File f){
        if(f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs == null) {
                return;
            }
            for (File ff : fs) {
                deleteCacheFile(ff);
            }
        }else{
            f.delete();
        }
    }
    /**
     * ivIcon is the bind row's arrow, hidden once a number is bound. everyone and onlyone are the
     * reminder images, toggled together.
     */
    private ImageView ivIcon, everyone, onlyone;
    private RelativeLayout everyone_layout, onlyone_layout;
    private DeleteAddressDialog dialog;
}
