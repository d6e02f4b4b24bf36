/*
 * Shows a help menu in which each tapped entry records an analytics event and opens H5ShowActivity
 * with a fixed title and a URL read from shared preferences. initView must run before initData and
 * onClick, because both use the fields it assigns. The back button in the title bar closes the
 * screen.
 */
package com.dravador.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ImmutableMap;
import com.dravador.android.app.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.SPManagement;

public class HelpActivity extends BaseActivity {

    /**
     * Preference store opened in initView under the "bbgz" name; onClick reads every page URL from
     * it.
     */
    private SPManagement.SPUtil sPUtil;
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.ac_help;
    }

    @Override
    protected void initView() {
        // Both fields must be set before initData or any click runs, since those paths dereference
        // them without null checks.
        sPUtil = SPManagement.getSPUtilInstance("bbgz");
        titleLayout = (TitleLayout) findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        // Going back only finishes this activity, returning to whichever screen started it.
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: log event "1005" with a module_click_num label, look
        // up a URL with an empty-string default, then open the info page. Ids not listed fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.vVoucherRulesBg: //我们的优势
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "点击我们的优势"));
                // If the key was never stored, the page still opens, with an empty URL.
                String advantage = sPUtil.getString("config_advantage", "");
                startInfoPage("我们的优势", advantage);
                break;
            case R.id.vQuestionsBg: //常见问题
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "点击常见问题"));
                String question = sPUtil.getString("config_question", "");
                startInfoPage("常见问题", question);
                break;
            case R.id.vLADBg: // 物流配送
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "点击物流配送"));
                String logistics = sPUtil.getString("config_logistics", "");
                startInfoPage("物流配送", logistics);
                break;
            case R.id.vRefundBg: // 退款方式
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "退款方式"));
                String refund = sPUtil.getString("config_refund", "");
                startInfoPage("退款方式", refund);
                break;
            case R.id.vReturnPolicyBg: //退换货政策
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "点击退换货政策"));
                String returns = sPUtil.getString("config_return", "");
                startInfoPage("退换货政策", returns);
                break;
            case R.id.vPrivacyPolicyBg: //隐私政策
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "隐私政策"));
                String privacy = sPUtil.getString("config_privacy", "");
                startInfoPage("隐私政策", privacy);
                break;
            case R.id.vTariffBg:
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "清关及关税说明"));
                // Unlike the earlier entries, this key has no config_ prefix.
                String tariff = sPUtil.getString("tariff_desc", "");
                startInfoPage("清关及关税说明", tariff);
                break;
            case R.id.geziquan_rule:
                MobclickAgent.onEvent(mActivity, "1005", ImmutableMap.of("module_click_num", "格子圈社区规范"));
                String geziquan_rule = sPUtil.getString("show_image_rule", "");
                startInfoPage("甜甜圈社区规范", geziquan_rule);
                break;
        }
    }

    /**
     * The extra keys "title" and "infoUrl" must match the names H5ShowActivity reads, so renaming
     * one needs the same change there.
     */
    private void startInfoPage(String tile, String url) {
        startActivity(new Intent(mActivity, H5ShowActivity.class)
                .putExtra("title", tile)
                .putExtra("infoUrl", url)
        );
    }
}
