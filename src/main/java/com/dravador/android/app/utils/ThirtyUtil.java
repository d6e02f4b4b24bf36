/*
 * Static helpers that turn ad and module beans into screen navigation, analytics events and
 * flattened strings, with no shared state between calls. The two click_new overloads dispatch on
 * ad_type to open a matching activity, first logging a MobclickAgent event when a click id is
 * given. checkCanClick reports whether an ad_type is one of the values those overloads handle.
 * moreAction shows or hides a module's "more" view and wires its click to moreClick, which
 * dispatches on event_type and routes a few entries to login when UserInfoManage has no user info.
 * getADDataTag, getOverseaShowPhotoStr and getProductTag each flatten a bean list into one string.
 */
package com.dravador.android.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dravador.android.app.bean.CategoryModuleBean;
import com.dravador.android.app.bean.TwenSixProductBean;
import com.dravador.android.app.bean.fashion.AdBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.NewSearchResultActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.ui.OverSeaResultActivity;
import com.dravador.android.app.ui.RexiaoActivity;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.WaveActivity;
import com.dravador.android.app.ui.XinpinActivity;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.ui.showphoto.HotUserActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.umeng.analytics.MobclickAgent;
import com.elrono.android.sdk.utils.StringUtil;

import java.util.ArrayList;

public class ThirtyUtil {
    /**
     * Concatenates thirteen text fields of every ad, plus a rewritten image address when present,
     * into one string with no separators, so lists with equal fields in equal order give equal
     * strings; a null or empty list gives "".
     */
    public static String getADDataTag(ArrayList<CategoryModuleBean.ShowBean> ad) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ad != null && ad.size() > 0) {
            for (CategoryModuleBean.ShowBean showBean : ad) {
                stringBuilder = appendStr(stringBuilder, showBean.event_type);
                stringBuilder = appendStr(stringBuilder, showBean.activity_id);
                stringBuilder = appendStr(stringBuilder, showBean.event_id);
                // The image goes through ImageShowUtil.replace and StringUtil.appendStr only when
                // non-empty, so an ad without ad_pic_400 adds nothing for that field.
                if (!TextUtils.isEmpty(showBean.ad_pic_400)) {
                    stringBuilder = StringUtil.appendStr(stringBuilder, ImageShowUtil.replace(showBean.ad_pic_400));
                }
                stringBuilder = appendStr(stringBuilder, showBean.h5_link_android);
                stringBuilder = appendStr(stringBuilder, showBean.search_keyword);
                stringBuilder = appendStr(stringBuilder, showBean.category_id);
                stringBuilder = appendStr(stringBuilder, showBean.category_name);
                stringBuilder = appendStr(stringBuilder, showBean.brand_id);
                stringBuilder = appendStr(stringBuilder, showBean.brand_name);
                stringBuilder = appendStr(stringBuilder, showBean.categoryId);
                stringBuilder = appendStr(stringBuilder, showBean.ad_name);
                stringBuilder = appendStr(stringBuilder, showBean.ad_area);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the builder it appended to, so callers reassign the result; that reassignment
     * matters only when a null builder was passed in.
     */
    public static StringBuilder appendStr(StringBuilder stringBuilder, String data) {
        // A null builder is replaced by a fresh one rather than failing, so the caller must keep
        // the returned value.
        if (stringBuilder == null) stringBuilder = new StringBuilder();
        // Null or empty data leaves the content unchanged; for example, a builder holding "ab"
        // stays "ab" for null and becomes "abc" for "c".
        return TextUtils.isEmpty(data) ? stringBuilder.append("") : stringBuilder.append(data);
    }

    /**
     * Opens the screen that matches bean.ad_type; an ad_type not listed below does nothing, and a
     * null ad_type makes the string switch throw a NullPointerException. The values handled here
     * must stay in step with checkCanClick.
     */
    public static void click_new(final Context context, final CategoryModuleBean.ShowBean bean, String click_id, String word) {
        // A null context or bean returns before anything is logged or started.
        if (context == null || bean == null) return;
        switch (bean.ad_type) {
            case "product":
                // Every branch logs its click only when click_id is non-empty, and the "click_num"
                // value is built as word, then a fixed label, then the bean's identifying fields,
                // concatenated without separators.
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击单品" + bean.product_id + bean.ad_name));
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;
            case "search":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击搜索" + bean.search_keyword));

                NewSearchResultActivity.actionStart(context, bean.search_keyword);
                break;
            case "category":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击分类" + bean.category_id+bean.category_name));
                CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                break;
            case "brand":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击品牌" + bean.brand_id+bean.brand_name));
                CommonGoodsOneScreeningListActivity.start(context, bean.brand_id, bean.brand_name);
                break;
            case "tag":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击标签" + bean.tag_id+bean.tag_name));
                // object_type picks the detail screen: "2" brand, "3" country, "4" special; any
                // other value, including null, opens the generic tag screen, which alone also gets
                // cb_tag_id.
                if ("2".equals(bean.object_type)) {
                    BrandDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("3".equals(bean.object_type)) {
                    CountryDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("4".equals(bean.object_type)) {
                    SpecialDetailActivity.actionStart(context, bean.tag_id,bean.tag_name);
                } else {
                    TagDetailActivity.actionStart(context, bean.tag_id, bean.cb_tag_id, bean.tag_name);
                }
                break;
            case "pic":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击晒图" + bean.show_id));
                ShowPhotoDetailActivityNew.actionStart(context, bean.show_id);
                break;
            case "link":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击链接" + bean.h5_link_android));
                typeLink(context, bean.h5_name, bean.h5_link_android);
                break;
            case "event":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击专场id=" + bean.event_id + "-活动id=" + bean.activity_id + "-" + bean.ad_introduction));
                typeEvents(context, bean.activity_id, bean.event_id);
                break;
            case "topic":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击话题" + bean.topic_id));
                TopicDetailActivityNew.actionStart(context, bean.topic_id);
                break;

            // hot_goods and goods share one branch and behave exactly like "product": they log the
            // same label and open CommodityActivity with the product_id extra.
            case "hot_goods":
            case "goods":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击单品" + bean.product_id + bean.ad_name));
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;
            case "raider":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-头部轮播—点击好物" + bean.raider_id));
                // The second argument is always passed as an empty string from this entry point.
                GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                break;
        }
    }

    /**
     * Same dispatch as the ShowBean overload, reading the same field names from an AdBean; the one
     * difference is in the "search" branch below.
     */
    public static void click_new(final Context context, final AdBean bean, String click_id, String word) {
        if (context == null || bean == null) return;
        switch (bean.ad_type) {
            case "product":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击单品" + bean.product_id + bean.ad_name));
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;
            case "search":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击搜索" + bean.search_keyword));
                // Unlike the ShowBean overload, an empty keyword still logs the click but starts
                // no search screen.
                if (!TextUtils.isEmpty(bean.search_keyword)) {
                    NewSearchResultActivity.actionStart(context, bean.search_keyword);
                }
                break;
            case "category":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击分类" + bean.category_id+bean.category_name));
                CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                break;
            case "brand":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击品牌" + bean.brand_id+bean.brand_name));
                CommonGoodsOneScreeningListActivity.start(context, bean.brand_id, bean.brand_name);
                break;
            case "tag":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击标签" + bean.tag_id+bean.tag_name));
                if ("2".equals(bean.object_type)) {
                    BrandDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("3".equals(bean.object_type)) {
                    CountryDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("4".equals(bean.object_type)) {
                    SpecialDetailActivity.actionStart(context, bean.tag_id,bean.tag_name);
                } else {
                    TagDetailActivity.actionStart(context, bean.tag_id, bean.cb_tag_id, bean.tag_name);
                }
                break;
            case "pic":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击晒图" + bean.show_id));
                ShowPhotoDetailActivityNew.actionStart(context, bean.show_id);
                break;
            case "link":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击链接" + bean.h5_link_android));
                typeLink(context, bean.h5_name, bean.h5_link_android);
                break;
            case "event":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击专场id=" + bean.event_id + "-活动id=" + bean.activity_id + "-" + bean.ad_introduction));
                typeEvents(context, bean.activity_id, bean.event_id);
                break;
            case "topic":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击话题" + bean.topic_id));
                TopicDetailActivityNew.actionStart(context, bean.topic_id);
                break;

            case "hot_goods":
            case "goods":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-点击单品" + bean.product_id + bean.ad_name));
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;
            case "raider":
                if (!TextUtils.isEmpty(click_id))
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", word + "-头部轮播—点击好物" + bean.raider_id));
                GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                break;
        }
    }

    /**
     * Returns true for exactly the twelve ad_type values that click_new handles and false for any
     * other, so callers can use it to decide whether an ad should react to taps.
     */
    public static boolean checkCanClick(Context context, CategoryModuleBean.ShowBean bean) {
        // Null context or bean counts as not clickable; a non-null bean with a null ad_type still
        // throws in the switch below.
        if (context == null || bean == null) return false;
        // Starts false, so any ad_type missing from the cases falls through to false.
        boolean b = false;
        switch (bean.ad_type) {
            case "topic":
                b = true;
                break;
            case "pic":
                b = true;
                break;
            case "link":
                b = true;
                break;
            case "event":
                b = true;
                break;
            case "hot_goods":
                b = true;
                break;
            case "product":
                b = true;
                break;
            case "goods":
                b = true;
                break;
            case "search":
                b = true;
                break;
            case "category":
                b = true;
                break;
            case "brand":
                b = true;
                break;
            case "raider":
                b = true;
                break;
            case "tag":
                b = true;
                break;
        }
        return b;
    }

    /**
     * Shared launch step for event ads and "type_events" more-entries; it passes both ids to
     * SingleEventActivity.start unchanged.
     */
    public static void typeEvents(Context context, String activity_id, String event_id) {
        SingleEventActivity.start(context, activity_id, event_id);
    }

    /**
     * Opens H5ShowActivity with the name under "title" and the address under "infoUrl"; context is
     * used without a null check, so callers must pass a non-null one.
     */
    public static void typeLink(Context context, String h5_name, String h5_link_android) {
        context.startActivity(new Intent(context, H5ShowActivity.class).putExtra("title", h5_name).putExtra("infoUrl", h5_link_android));

    }

    /**
     * Sets visibility on the module's "more" view and attaches its click handler; moduleBean must
     * be non-null because its field is read first.
     */
    public static void moreAction(CategoryModuleBean moduleBean, View more_rl_goods, final Context context) {
        final CategoryModuleBean.ModuleMoreBean more = moduleBean.more;

        // When either the more bean or the view is missing, the view's visibility and listener are
        // left as they were.
        if (more != null && more_rl_goods != null) {
            // is_show is compared ignoring case, so "TRUE" or "True" also show the view; null or
            // any other text hides it.
            if ("true".equalsIgnoreCase(more.is_show)) {
                more_rl_goods.setVisibility(View.VISIBLE);
                // a tag-detail module without a valid tag has nothing to open
                if ("event_tag_detail".equals(moduleBean.module_type) && ("0".equals(more.tag_id) || TextUtils.isEmpty(more.tag_id))) {
                    more_rl_goods.setVisibility(View.GONE);
                } else {
                    // The listener captures this more bean, so a later tap acts on the bean bound
                    // now, not on one set on the module afterwards.
                    more_rl_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moreClick(context, more);
                        }
                    });
                }
            } else {
                more_rl_goods.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the action for a module's "more" entry, chosen by event_type; unknown values do
     * nothing.
     */
    public static void moreClick(Context context, CategoryModuleBean.ModuleMoreBean more) {
        // An empty or null event_type returns early, which also keeps the string switch from
        // throwing on null.
        if (context == null || more == null || TextUtils.isEmpty(more.event_type))
            return;
        switch (more.event_type) {
            case "type_events":
                typeEvents(context, more.activity_id, more.event_id);
                break;
            case "type_link":
                typeLink(context, more.h5_name, more.h5_link_android);
                break;
            case "type_country":
                typeCountry(context, more.country_id, more.country_name);
                break;
            case "type_sign_in":
                // Sign-in, shake and logistics entries send users without stored user info to
                // LoginActivity instead of the requested screen; nothing reopens the requested
                // screen here after login.
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, SignInActivity.class));
                }
                break;
            case "type_shake":
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, WaveActivity.class));
                }
                break;
            case "type_logistics"://物流
                if (UserInfoManage.getInstance().getUserInfo() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // The isLogistics extra is set to true so OrderActivity is asked to open in
                    // its logistics mode.
                    context.startActivity(new Intent(context, OrderActivity.class).putExtra("isLogistics", true));
                }
                break;
            case "type_goods":
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", more.product_id));
                break;
            case "type_big_category":
                // Builds the intent by hand with category_id, titleName from nav_name and a fixed
                // position_id of "2", whereas the "category" case below uses the start helper with
                // category_name.
                context.startActivity(new Intent(context, CommonGoodsTwoScreeningListActivity.class)
                        .putExtra("category_id", more.category_id)
                        .putExtra("titleName", more.nav_name)
                        .putExtra("position_id","2"));
                break;
            case "category":
                CommonGoodsTwoScreeningListActivity.start(context, more.category_id, more.category_name);
                break;
            case "type_recommend":
                // These analytics calls use fixed event ids and labels instead of a
                // caller-supplied click id, and they run on every tap.
                MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品推荐点击更多"));
                context.startActivity(new Intent(context, XinpinActivity.class));
                break;
            case "event_hot_user":
                MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品全球达人点击更多"));
                context.startActivity(new Intent(context, HotUserActivity.class));
                break;
            case "event_tag_detail":
                // Uses the same object_type mapping as the "tag" ad branches, except that the
                // generic tag screen gets "0" in place of a cb_tag_id.
                MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "国家页-最热晒图点击更多"));
                if ("2".equals(more.object_type)) {
                    BrandDetailActivity.actionStart(context,
                            more.tag_id,
                            more.tag_name);
                } else if ("3".equals(more.object_type)) {
                    CountryDetailActivity.actionStart(context,
                            more.tag_id,
                            more.tag_name);
                } else if ("4".equals(more.object_type)) {
                    SpecialDetailActivity.actionStart(context, more.tag_id,more.tag_name);
                } else {
                    TagDetailActivity.actionStart(context,
                            more.tag_id,
                            "0",
                            more.tag_name);
                }
                break;
            case "hot_sale":
                MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "首页推荐页-快捷入口-热销"));
                context.startActivity(new Intent(context, RexiaoActivity.class));
                break;

        }
    }

    /**
     * Opens OverSeaResultActivity with the country id under "oversea_type" and the name under
     * "oversea_title".
     */
    private static void typeCountry(Context context, String country_id, String counrty_name) {
        context.startActivity(new Intent(context, OverSeaResultActivity.class).putExtra("oversea_type", country_id).putExtra("oversea_title", counrty_name));
    }

    /**
     * Concatenates content, show id, rewritten image, like count and user id of every photo entry
     * into one string; a null or empty list returns "" before any builder is made.
     */
    public static String getOverseaShowPhotoStr(ArrayList<CategoryModuleBean.ShowBean> list) {
        if (list == null || list.size() <= 0) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (CategoryModuleBean.ShowBean showBean : list) {
            stringBuilder = StringUtil.appendStr(stringBuilder, showBean.content);
            stringBuilder = StringUtil.appendStr(stringBuilder, showBean.show_id);
            // The image is rewritten and appended only when present, so an entry without
            // show_image adds nothing for that field.
            if (!TextUtils.isEmpty(showBean.show_image)) {
                stringBuilder = StringUtil.appendStr(stringBuilder, ImageShowUtil.replace(showBean.show_image));
            }
            stringBuilder = StringUtil.appendStr(stringBuilder, showBean.zan_num);
            // The uid is read only when user_info is set, which keeps entries without user data
            // from failing.
            if (showBean.user_info != null) {
                stringBuilder = StringUtil.appendStr(stringBuilder, showBean.user_info.uid);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Concatenates id, rewritten image, both prices, short title, brand and stock flag of every
     * product into one string; a null or empty list gives "".
     */
    public static String getProductTag(ArrayList<TwenSixProductBean> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (TwenSixProductBean productBean : list) {
                stringBuilder = appendStr(stringBuilder, productBean.product_id);
                // Only a non-empty image_url_400 is rewritten by ImageShowUtil.replace and
                // appended, so products without an image add nothing here.
                if (!TextUtils.isEmpty(productBean.image_url_400)) {
                    stringBuilder = StringUtil.appendStr(stringBuilder, ImageShowUtil.replace(productBean.image_url_400));
                }
                stringBuilder = appendStr(stringBuilder, productBean.store_price);
                stringBuilder = appendStr(stringBuilder, productBean.activity_price);
                stringBuilder = appendStr(stringBuilder, productBean.short_title);
                stringBuilder = appendStr(stringBuilder, productBean.brand_name);
                // is_nostock is appended as text like the other fields, so a change in stock state
                // changes the resulting string.
                stringBuilder = appendStr(stringBuilder, productBean.is_nostock);
            }
        }
        return stringBuilder.toString();
    }
}
