/*
 * Turns a tapped item into analytics plus navigation: each public entry point reads a type string
 * on a bean and starts the matching screen. The two click overloads first log an event through
 * MobclickAgent, with a click_num value built from the caller's name and the bean's fields, and
 * then route. click_new routes with the same table but logs nothing. moreClick and shortcutClick
 * switch on event_type rather than ad_type and add login-gated destinations. Routes end in the
 * shared helpers typeLink, typeEvents, clickGoods and typeCountry, or in a direct activity start,
 * and the class keeps no state between calls.
 */
package com.dravador.android.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravador.android.app.bean.LuoboBean;
import com.dravador.android.app.bean.OverSeaAd;
import com.dravador.android.app.bean.index.ModuleShowBean;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.OrderActivity;
import com.dravador.android.app.ui.OverSeaResultActivity;
import com.dravador.android.app.ui.RexiaoActivity;
import com.dravador.android.app.ui.SearchResultActivity;
import com.dravador.android.app.ui.SignInActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.WaveActivity;
import com.dravador.android.app.ui.XinpinActivity;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.ui.showphoto.HotUserActivity;
import com.dravador.android.app.user.impl.UserInfoManage;
import com.umeng.analytics.MobclickAgent;

/**
 * Description： 首页动态数据的事件统一处理
 */

public class DynamicIndexEventUtil {
    /**
     * Routes a LuoboBean by its ad_type. Each recognised case logs one event under click_id, whose
     * click_num value is name, then a fixed label, then the item's fields. For example, name
     * "home" and topic_id "7" give "home", the topic label and "7". A null field is concatenated
     * as the text "null". An ad_type that matches no case logs nothing and opens nothing. Unlike
     * the ModuleShowBean overload, click_id is not checked for emptiness, so the event is sent
     * under whatever id was passed.
     */
    public static void click(Context mActivity, LuoboBean luoboBean, String click_id, String name) {
        // A null context, a null bean, or a null or empty ad_type makes the call a silent no-op.
        // The check also keeps null out of the String switch below, which would otherwise throw
        // NullPointerException.
        if (mActivity != null && luoboBean != null && !TextUtils.isEmpty(luoboBean.ad_type)) {
            switch (luoboBean.ad_type) {
                case "tag":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击标签" + luoboBean.tag_id + luoboBean.tag_name));

                    // object_type picks the tag screen: "2" opens BrandDetailActivity, "3"
                    // CountryDetailActivity and "4" SpecialDetailActivity. Any other value,
                    // including null, falls through to TagDetailActivity. The constant sits on the
                    // left of equals, so a null object_type does not throw.
                    if ("2".equals(luoboBean.object_type)) {
                        BrandDetailActivity.actionStart(mActivity, luoboBean.tag_id, luoboBean.tag_name);
                    } else if ("3".equals(luoboBean.object_type)) {
                        CountryDetailActivity.actionStart(mActivity, luoboBean.tag_id, luoboBean.tag_name);
                    } else if ("4".equals(luoboBean.object_type)) {
                        SpecialDetailActivity.actionStart(mActivity, luoboBean.tag_id, luoboBean.tag_name);
                    } else {
                        // Only this fallback passes cb_tag_id as well as tag_id and tag_name.
                        TagDetailActivity.actionStart(mActivity, luoboBean.tag_id, luoboBean.cb_tag_id, luoboBean.tag_name);
                    }
                    break;
                case "topic":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击话题" + luoboBean.topic_id));
                    TopicDetailActivity.actionStart(mActivity, luoboBean.topic_id);
                    break;
                case "pic":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击晒图" + luoboBean.show_id));
                    ShowPhotoDetailActivityNew.actionStart(mActivity, luoboBean.show_id);
                    break;
                case "link":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击链接" + luoboBean.h5_link_android));
                    // typeLink starts H5ShowActivity with h5_name as the "title" extra and
                    // h5_link_android as the "infoUrl" extra.
                    typeLink(mActivity, luoboBean.h5_name, luoboBean.h5_link_android);
                    break;
                case "event":
                    // The label records both event_id and activity_id, the two values that
                    // typeEvents forwards.
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击专场event_id=" + luoboBean.event_id + "-activity_id=" + luoboBean.activity_id + "-" + luoboBean.ad_introduction));
                    typeEvents(mActivity, luoboBean.activity_id, luoboBean.event_id);
                    break;
                // Three ad_type values share one route, and each opens the product screen through
                // clickGoods with product_id.
                case "goods":
                case "product":
                case "hot_goods":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击单品" + luoboBean.product_id + luoboBean.ad_introduction));
                    clickGoods(mActivity, luoboBean.product_id);
                    break;
                case "search":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击搜索" + luoboBean.search_keyword));
                    SearchResultActivity.start(mActivity, luoboBean.search_keyword);
                    break;
                case "category":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击分类" + luoboBean.category_id + luoboBean.category_name));
                    CommonGoodsTwoScreeningListActivity.start(mActivity, luoboBean.category_id, luoboBean.category_name);
                    break;
                case "brand":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击品牌" + luoboBean.brand_id + luoboBean.brand_name));
                    CommonGoodsOneScreeningListActivity.start(mActivity, luoboBean.brand_id, luoboBean.brand_name);
                    break;
                case "raider":
                    MobclickAgent.onEvent(mActivity, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击好物" + luoboBean.raider_id));
                    // The second argument is an empty string in every raider route of this class.
                    GoodThingDetailActivity.actionStart(mActivity, luoboBean.raider_id, "");
                    break;
            }
        }
    }


    /**
     * Routes a ModuleShowBean with the same table as the LuoboBean overload, with two differences.
     * First, the event is sent only when click_id is non-empty, so callers can pass null or "" to
     * navigate without logging. Second, the labels are shorter fixed strings, except in the raider
     * case, which reuses the LuoboBean overload's label. Navigation happens whether or not
     * anything was logged.
     */
    public static void click(Context context, ModuleShowBean bean, String click_id, String name) {
        if (context != null && bean != null && !TextUtils.isEmpty(bean.ad_type)) {
            switch (bean.ad_type) {
                case "tag":
                    // TextUtils.isEmpty treats null and "" alike, so either one skips the event.
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击标签" + bean.tag_id + bean.tag_name));
                    }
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
                case "topic":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击话题" + bean.topic_id));
                    }
                    TopicDetailActivity.actionStart(context, bean.topic_id);
                    break;
                case "pic":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击晒图" + bean.show_id));
                    }
                    ShowPhotoDetailActivityNew.actionStart(context, bean.show_id);
                    break;
                case "link":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击链接" + bean.h5_link_android));
                    }
                    typeLink(context, bean.h5_name, bean.h5_link_android);
                    break;
                case "event":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击专场id=" + bean.event_id + "-活动id=" + bean.activity_id + "-" + bean.ad_introduction));
                    }
                    typeEvents(context, bean.activity_id, bean.event_id);
                    break;
                case "goods":
                case "product":
                case "hot_goods":
                    if (!TextUtils.isEmpty(click_id)) {
                        // The product label appends ad_name here, where the LuoboBean overload
                        // appends ad_introduction.
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击单品" + bean.product_id + bean.ad_name));
                    }
                    clickGoods(context, bean.product_id);
                    break;
                case "search":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击搜索" + bean.search_keyword));
                    }
                    SearchResultActivity.start(context, bean.search_keyword);
                    break;
                case "category":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击分类" + bean.category_id + bean.category_name));
                    }
                    CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                    break;
                case "brand":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-点击品牌" + bean.brand_id + bean.brand_name));
                    }
                    CommonGoodsOneScreeningListActivity.start(context, bean.brand_id, bean.brand_name);
                    break;
                case "raider":
                    if (!TextUtils.isEmpty(click_id)) {
                        MobclickAgent.onEvent(context, click_id, ImmutableMap.of("click_num", name + "-头部轮播—点击好物" + bean.raider_id));
                    }
                    GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                    break;
            }
        }
    }

    /**
     * Routes a ModuleShowBean from the guangchang package with the same ad_type table as click,
     * but never logs analytics.
     */
    public static void click_new(Context context, com.dravador.android.app.ui.guangchang.ModuleShowBean bean) {
        if (context != null && bean != null) {
            // ad_type is not checked here, so the caller must ensure it is non-null, because a
            // switch on a null String throws NullPointerException. An empty or unknown value
            // matches no case and does nothing.
            switch (bean.ad_type) {
                case "tag":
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
                case "topic":
                    TopicDetailActivity.actionStart(context, bean.topic_id);
                    break;
                case "pic":
                    ShowPhotoDetailActivityNew.actionStart(context, bean.show_id);
                    break;
                case "link":
                    typeLink(context, bean.h5_name, bean.h5_link_android);
                    break;
                case "event":
                    typeEvents(context, bean.activity_id, bean.event_id);
                    break;
                case "goods":
                case "product":
                case "hot_goods":
                    clickGoods(context, bean.product_id);
                    break;
                case "search":
                    SearchResultActivity.start(context, bean.search_keyword);
                    break;
                case "category":
                    CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                    break;
                case "brand":
                    CommonGoodsOneScreeningListActivity.start(context, bean.brand_id, bean.brand_name);
                    break;
                case "raider":
                    GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                    break;
            }
        }
    }

    /**
     * Opens OverSeaResultActivity, passing the country id under "oversea_type" and the name under
     * "oversea_title". It is reached only from moreClick's type_country case.
     */
    private static void typeCountry(Context context, String country_id, String counrty_name) {
        context.startActivity(new Intent(context, OverSeaResultActivity.class)
                .putExtra("oversea_type", country_id)
                .putExtra("oversea_title", counrty_name));
    }

    /**
     * Opens an event page from an activity id and an event id. Every event route in this class
     * goes through it, except adClick, which calls SingleEventActivity.start directly.
     */
    public static void typeEvents(Context context, String activityID, String eventId) {
        SingleEventActivity.start(context, activityID, eventId);
    }

    /**
     * Neither title nor url is checked, so a null url is stored as a null "infoUrl" extra.
     */
    public static void typeLink(Context context, String title, String url) {
        context.startActivity(new Intent(context, H5ShowActivity.class)
                .putExtra("title", title)
                .putExtra("infoUrl", url));
    }

    /**
     * Routes an OverSeaAd by ad_type. It builds the link and product intents inline, with the same
     * extra keys that typeLink and clickGoods use. It takes ad_name rather than h5_name as the
     * title and has no "product" case. ad and ad.ad_type must be non-null, or the method throws
     * before any case runs.
     */
    private static void adClick(Context ctx, OverSeaAd ad) {
        switch (ad.ad_type) {
            case "event":
                SingleEventActivity.start(ctx, ad.activity_id, ad.event_id);
                break;
            case "link":
                ctx.startActivity(new Intent(ctx, H5ShowActivity.class)
                        .putExtra("title", ad.ad_name)
                        .putExtra("infoUrl", ad.ad_link_android));
                break;
            // Both keys start CommodityActivity with the same "product_id" extra that clickGoods
            // sets.
            case "goods":
            case "hot_goods":
                ctx.startActivity(new Intent(ctx, CommodityActivity.class)
                        .putExtra("product_id", ad.product_id));
                break;
            case "search":
                SearchResultActivity.start(ctx, ad.search_keyword);
                break;
            case "category":
                CommonGoodsTwoScreeningListActivity.start(ctx, ad.category_id, ad.category_name);
                break;
            case "brand":
                CommonGoodsOneScreeningListActivity.start(ctx, ad.brand_id, ad.brand_name);
                break;
        }
    }

    /**
     * Opens the product screen. The id travels only as the "product_id" extra and is not
     * validated, so a null or empty id is passed on as given.
     */
    public static void clickGoods(Context ctx, String product_id) {
        ctx.startActivity(new Intent(ctx, CommodityActivity.class)
                .putExtra("product_id", product_id));
    }

    /**
     * Dispatches a ModuleShowBean by event_type rather than ad_type. Four cases log an event under
     * a fixed id and label before navigating, and the rest navigate without logging. An event_type
     * that matches no case does nothing.
     */
    public static void moreClick(Context context, ModuleShowBean bean) {
        // A null or empty event_type returns early, which also keeps null out of the switch.
        if (context != null && bean != null && !TextUtils.isEmpty(bean.event_type)) {
            switch (bean.event_type) {
                case "type_events":
                    typeEvents(context, bean.activity_id, bean.event_id);
                    break;

                case "type_link":
                    typeLink(context, bean.h5_name, bean.h5_link_android);
                    break;

                case "type_country":
                    typeCountry(context, bean.country_id, bean.country_name);
                    break;
                case "type_sign_in":
                    // Login gate: when UserInfoManage has no user info, LoginActivity opens
                    // instead of the requested screen, and this code does not open the requested
                    // screen afterwards. The same check guards type_shake and type_logistics.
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
                        context.startActivity(new Intent(context, WaveActivity.class));  //摇一摇
                    }
                    break;
                case "type_logistics":
                    if (UserInfoManage.getInstance().getUserInfo() == null) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        context.startActivity(new Intent(context, OrderActivity.class)
                                .putExtra("isLogistics", true));
                    }
                    break;
                case "type_goods":
                    // Builds the same intent that clickGoods builds.
                    context.startActivity(new Intent(context, CommodityActivity.class).putExtra("product_id", bean.product_id));
                    break;

                // Unlike the "category" case below, this builds the intent by hand. It passes
                // nav_name instead of category_name as the "titleName" extra and adds position_id
                // "2".
                case "type_big_category":    //大分类
                    context.startActivity(new Intent(context, CommonGoodsTwoScreeningListActivity.class)
                            .putExtra("category_id", bean.category_id).putExtra("titleName", bean.nav_name).putExtra("position_id", "2"));
                    break;
                case "category"://分类
                    CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                    break;
                case "type_recommend": //新品推荐
                    // The analytics id and label are fixed and ignore the caller. event_hot_user
                    // reuses id "1068" with a different label.
                    MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品推荐点击更多"));
                    context.startActivity(new Intent(context, XinpinActivity.class));
                    break;
                case "event_hot_user":
                    MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品全球达人点击更多"));
                    context.startActivity(new Intent(context, HotUserActivity.class));
                    break;
                // Logs under "1076", as hot_sale does, then uses the same object_type branching as
                // the tag routes in click.
                case "event_tag_detail":
                    MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "国家页-最热晒图点击更多"));
                    if ("2".equals(bean.object_type)) {
                        BrandDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                    } else if ("3".equals(bean.object_type)) {
                        CountryDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                    } else if ("4".equals(bean.object_type)) {
                        SpecialDetailActivity.actionStart(context, bean.tag_id, bean.tag_name);
                    } else {
                        // This fallback passes "0" and "" instead of the bean's cb_tag_id and
                        // tag_name.
                        TagDetailActivity.actionStart(context, bean.tag_id, "0", "");
                    }
                    break;
                case "hot_sale":
                    MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "首页推荐页-快捷入口-热销"));
                    context.startActivity(new Intent(context, RexiaoActivity.class));
                    break;
            }
        }
    }

    /**
     * Dispatches quick-entry items by event_type, with keys that only partly match moreClick's.
     * This method expects "type_event" and "type_category", where moreClick expects "type_events"
     * and "category". A bean whose event_type is "type_event" therefore routes here but does
     * nothing in moreClick. An unknown value does nothing.
     */
    public static void shortcutClick(Context context, ModuleShowBean bean) {
        if (context != null && bean != null && !TextUtils.isEmpty(bean.event_type)) {
            switch (bean.event_type) {
                // Same route as moreClick's type_events, through typeEvents.
                case "type_event":
                    typeEvents(context, bean.activity_id, bean.event_id);
                    break;
                case "type_link":
                    typeLink(context, bean.h5_name, bean.h5_link_android);
                    break;
                case "type_sign_in":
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
                        context.startActivity(new Intent(context, WaveActivity.class));  //摇一摇
                    }
                    break;
                case "type_goods":
                    context.startActivity(new Intent(context, CommodityActivity.class)
                            .putExtra("product_id", bean.product_id));
                    break;
                case "type_category":
                    CommonGoodsTwoScreeningListActivity.start(context, bean.category_id, bean.category_name);
                    break;
                // Opens XinpinActivity through its start method with "new" and "", whereas
                // moreClick starts it with a bare intent.
                case "type_recommend": //新品推荐
                    MobclickAgent.onEvent(context, "1068", ImmutableMap.of("click_num", "首页推荐页-新品推荐点击更多"));
                    XinpinActivity.start(context, "new", "");
                    break;
                case "type_hot_sale":  //热销
                    MobclickAgent.onEvent(context, "1076", ImmutableMap.of("click_num", "首页推荐页-快捷入口-热销"));
                    context.startActivity(new Intent(context, RexiaoActivity.class));
                    break;
                // Opens RexiaoActivity, the same screen as type_hot_sale, but logs no analytics
                // event.
                case "type_brand":  //品牌
                    context.startActivity(new Intent(context, RexiaoActivity.class));
                    break;
                case "type_search":  //搜索
                    SearchResultActivity.start(context, bean.search_keyword);
                    break;
                case "type_raider":  //好物
                    // raider_id is passed as given, with the same empty second argument as the
                    // other raider routes.
                    GoodThingDetailActivity.actionStart(context, bean.raider_id, "");
                    break;
            }
        }
    }

}
