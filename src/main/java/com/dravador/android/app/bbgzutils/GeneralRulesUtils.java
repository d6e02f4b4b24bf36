/*
 * Turns a tapped item into a screen launch. Each public entry returns at once on a null context, a
 * null bean or an empty type string, then switches on that string to start the matching activity
 * with the ids the bean carries. shortcutClick routes on event_type and sends sign-in and shake to
 * the login screen when no user info is held. The ModuleShowBeanNew overload of click routes on
 * ad_type and, when click_id is non-empty, first logs a Umeng event labelled with click_name and
 * the target ids. The ActivityBean overload routes the same ad_type values with no logging,
 * opening TopicDetailActivity rather than TopicDetailActivityNew for topics. Unknown type strings
 * reach default and nothing happens.
 */
package com.dravador.android.app.bbgzutils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.bean.stroll.ActivityBean;
import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.NewSearchResultActivity;
import com.dravador.android.app.ui.RexiaoActivity;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.WaveActivity;
import com.dravador.android.app.ui.XinpinActivity;
import com.dravador.android.app.ui.guangchang.AllBrandActivity;
import com.dravador.android.app.ui.guangchang.AllCategoryActivity;
import com.dravador.android.app.ui.guangchang.AllCountriesActivity;
import com.dravador.android.app.ui.guangchang.AllSpecialActivity;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.dravador.android.app.utils.ImmutableMap;
import com.umeng.analytics.MobclickAgent;

public class GeneralRulesUtils {

    /**
     * Routes the shortcut entries by event_type; these cases log no per-click event except the
     * fixed ones for the recommend and hot sale entries.
     */
    public static void shortcutClick(Context context, ModuleShowBeanNew bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.event_type)) {
            return;
        }
        switch (bean.event_type) {
            case "type_sign_in":
                // No stored user info is treated as logged out, so the login screen opens instead
                // of sign-in; the shake case below follows the same rule.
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
            case "type_goods":
                // The product is passed under the extra key "product_id"; the click overloads use
                // the same key for their product routes.
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;
            case "type_category":
                CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                break;
            case "type_recommend":
                // Logs a fixed event id with a fixed label before opening the screen, independent
                // of the bean's contents.
                MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品推荐点击更多"));
                context.startActivity(new Intent(context, XinpinActivity.class));
                break;
            case "type_hot_sale":
                MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "首页推荐页-快捷入口-热销"));
                context.startActivity(new Intent(context, RexiaoActivity.class));
                break;
            case "type_brand":
                context.startActivity(new Intent(context, RexiaoActivity.class));
                break;
            case "type_search":
                NewSearchResultActivity.actionStart(context, bean.search_keyword);
                break;
            case "type_event":
                typeEvents(context, bean.activity_id, bean.event_id);
                break;
            case "type_link":
                typeLink(context, bean.h5_name, bean.h5_link_android);
                break;
            case "type_raider":
                // An empty string is passed as the second argument; the ad_type routes below do
                // the same for raiders.
                GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                break;
            // These four shortcut types open list screens and pass no extras from the bean.
            case "type_brand_tags":
                context.startActivity(new Intent(context, AllBrandActivity.class));
                break;
            case "type_country":
                context.startActivity(new Intent(context, AllCountriesActivity.class));
                break;
            case "type_cate":
                context.startActivity(new Intent(context, AllCategoryActivity.class));
                break;
            case "type_tags":
                context.startActivity(new Intent(context, AllSpecialActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Logging is optional and precedes navigation: an empty or null click_id skips the Umeng call
     * but the screen still opens. The event label is click_name joined to a fixed text per type
     * and the item's ids, so a null click_name appears as the text "null".
     */
    public static void click(Context context, ModuleShowBeanNew bean, String click_id, String click_name) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.ad_type)) {
            return;
        }
        switch (bean.ad_type) {
            case "topic":
                if (!TextUtils.isEmpty(click_id)) {
                    // Example: click_name "home" and topic_id "12" give a label of "home", then
                    // the fixed topic text, then "12".
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击话题" + bean.topic_id));
                }
                TopicDetailActivityNew.actionStart(context, bean.topic_id);
                break;
            case "raider":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-头部轮播—点击好物" + bean.raider_id));
                }
                GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                break;
            case "goods":
            // Three ad_type values share one product route and one label shape.
            case "product":
            case "hot_goods":
                if (!TextUtils.isEmpty(click_id)) {
                    // product_id and ad_name are concatenated with no separator between them, so
                    // for example ids "5" and name "Bag" become "5Bag".
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击单品" + bean.product_id + bean.ad_name));
                }
                context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                break;

            case "brand":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击品牌" + bean.brand_id + bean.brand_name));
                }
                CommonGoodsOneScreeningListActivity.start(context, bean.brand_id, bean.brand_name);
                break;
            case "category":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击分类" + bean.category_id + bean.category_name));
                }
                CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                break;
            case "search":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击搜索" + bean.search_keyword));
                }
                NewSearchResultActivity.actionStart(context, bean.search_keyword);
                break;
            case "link":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击链接" + bean.h5_link_android));
                }
                typeLink(context, bean.h5_name, bean.h5_link_android);
                break;
            case "pic":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击晒图" + bean.show_id));
                }
                ShowPhotoDetailActivityNew.actionStart(context, bean.show_id);
                break;
            case "tag":
                if (!TextUtils.isEmpty(click_id)) {
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击标签" + bean.tag_id + bean.tag_name));
                }
                // object_type "2", "3" and "4" choose the brand, country and special detail
                // screens. Any other value, including null, falls to the generic tag screen, which
                // also gets cb_tag_id. Comparing with the literal first keeps a null object_type
                // from throwing.
                if ("2".equals(bean.object_type)) {
                    BrandDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("3".equals(bean.object_type)) {
                    CountryDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else if ("4".equals(bean.object_type)) {
                    SpecialDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                } else {
                    TagDetailActivity.actionStart(context, bean.tag_id, bean.cb_tag_id, bean.tag_name);
                }
                break;
            case "event":
                if (!TextUtils.isEmpty(click_id)) {
                    // The event label carries both the event id and the activity id plus the
                    // item's introduction text, joined by dashes.
                    MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", click_name + "-点击专场id=" + bean.event_id + "-" + "活动id=" + bean.activity_id + "-" + bean.ad_introduction));
                }
                // typeEvents takes the activity id before the event id, the reverse of the order
                // in the label above.
                typeEvents(context, bean.activity_id, bean.event_id);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the ModuleShowBeanNew routing through ActivityBean getters but takes no tracking
     * arguments, so nothing is logged.
     */
    public static void click(Context context, ActivityBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.getAd_type())) {
            return;
        }
        switch (bean.getAd_type()) {
            case "topic":
                TopicDetailActivity.actionStart(context, bean.getTopic_id());

                break;
            case "raider":
                GoodThingDetailActivity.actionStart(context, bean.getRaider_id(), "");
                break;
            case "goods":
            case "product":
            case "hot_goods":
                context.startActivity(new Intent(context, CommodityActivity.class)
                        .putExtra("product_id", bean.getProduct_id()));
                break;

            case "brand":
                CommonGoodsOneScreeningListActivity.start(context, bean.getBrand_id(), bean.getBrand_name());
                break;
            case "category":
                CommonGoodsTwoScreeningListActivity.start(context, bean.getCategory_id(), bean.getCategory_name());
                break;
            case "search":
                NewSearchResultActivity.actionStart(context, bean.getSearch_keyword());
                break;
            case "link":
                typeLink(context, bean.getH5_name(), bean.getH5_link_android());
                break;
            case "pic":
                ShowPhotoDetailActivityNew.actionStart(context, bean.getShow_id());
                break;
            // Same object_type rule as the other click overload: "2", "3" and "4" pick a specific
            // detail screen, and anything else uses the tag screen with the cb_tag_id.
            case "tag":
                if ("2".equals(bean.getObject_type())) {
                    BrandDetailActivity.actionStart(context, bean.getTag_id(), bean.getTag_name());
                } else if ("3".equals(bean.getObject_type())) {
                    CountryDetailActivity.actionStart(context, bean.getTag_id(), bean.getTag_name());
                } else if ("4".equals(bean.getObject_type())) {
                    SpecialDetailActivity.actionStart(context, bean.getTag_id(), bean.getTag_name());
                } else {
                    TagDetailActivity.actionStart(context, bean.getTag_id(), bean.getCb_tag_id(), bean.getTag_name());
                }
                break;
            case "event":
                typeEvents(context, bean.getActivity_id(), bean.getEvent_id());
                break;
            default:
                break;
        }
    }


    /**
     * Shared by both click overloads and shortcutClick so every event route opens
     * SingleEventActivity the same way.
     */
    public static void typeEvents(Context context, String activity_id, String event_id) {
        SingleEventActivity.start(context, activity_id, event_id);
    }

    /**
     * linkName is the page address and is sent under "infoUrl", with linkTitle under "title".
     * There is no null check here, so the caller must supply a non-null context; the public
     * entries guarantee that before calling.
     */
    public static void typeLink(Context context, String linkTitle, String linkName) {
        context.startActivity(new Intent(context, H5ShowActivity.class).putExtra("title", linkTitle).putExtra("infoUrl", linkName));
    }

}
