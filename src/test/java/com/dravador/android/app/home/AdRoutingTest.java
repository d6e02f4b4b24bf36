/*
 * Feeds one fixed set of ads through each of three ad routers and checks which activity each ad
 * starts and with which extras. An ad is built by setting public fields by name on a fresh bean
 * through reflection, so every bean class must have public fields with these names. After each
 * router call, expect takes the next started intent from the host's shadow, so a router must start
 * at most one activity per ad; an extra one would shift every later check. The final unknown-type
 * ad also checks that nothing is left in the queue.
 */
package com.dravador.android.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravador.android.app.bbgzutils.GeneralRulesUtils;
import com.dravador.android.app.bean.CategoryModuleBean;
import com.dravador.android.app.bean.LuoboBean;
import com.dravador.android.app.bean.stroll.ModuleShowBeanNew;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.H5ShowActivity;
import com.dravador.android.app.ui.NewSearchResultActivity;
import com.dravador.android.app.ui.SearchResultActivity;
import com.dravador.android.app.ui.SingleEventActivity;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;
import com.dravador.android.app.ui.guangchang.CountryDetailActivity;
import com.dravador.android.app.ui.guangchang.ShowPhotoDetailActivityNew;
import com.dravador.android.app.ui.guangchang.SpecialDetailActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivity;
import com.dravador.android.app.ui.guangchang.TopicDetailActivityNew;
import com.dravador.android.app.utils.DynamicIndexEventUtil;
import com.dravador.android.app.utils.ThirtyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/**
 * The ad routers of the home, pavilion and list screens: each ad type opens its screen with the ids the ad carries.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRoutingTest {

    /** An ad's fields, as key, value pairs, set on a bean of any of the routers' classes. */
    private static <T> T ad(T bean, String... kv) {
        // getField finds only public fields, so a name the bean lacks throws NoSuchFieldException,
        // which is turned into an assertion failure naming the cause.
        try {
            // Reads the arguments as key, value pairs: ("ad_type", "goods", "product_id", "1002")
            // sets two fields. An odd count runs past the end of the array.
            for (int i = 0; i < kv.length; i += 2) {
                bean.getClass().getField(kv[i]).set(bean, kv[i + 1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return bean;
    }

    private static void expect(Activity host, Class<?> screen, String... extras) {
        // getNextStartedActivity gives null when the router started nothing, which the assertion
        // reports with the screen's name.
        Intent i = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen.getSimpleName(), i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) {
            // The first element of each pair serves both as the message and as the extra's key.
            // String.valueOf makes a missing extra compare as "null" and lets non-String extras be
            // compared by their text.
            assertEquals(extras[k], extras[k + 1], String.valueOf(i.getExtras().get(extras[k])));
        }
    }

    /** Runs the same ads through one router; search and topic screens differ between routers. */
    private static void routeAll(Activity a, java.util.function.Supplier<Object> newBean, Consumer<Object> router,
                                 Class<?> searchScreen, Class<?> topicScreen) {
        // Tag ads branch on object_type: 2 goes to brand, 3 to country, 4 to special and 1 to the
        // generic tag screen.
        router.accept(ad(newBean.get(), "ad_type", "tag", "object_type", "2", "tag_id", "31", "tag_name", "樱田"));
        expect(a, BrandDetailActivity.class, "id", "31", "tag_name", "樱田");
        router.accept(ad(newBean.get(), "ad_type", "tag", "object_type", "3", "tag_id", "85", "tag_name", "日本"));
        expect(a, CountryDetailActivity.class, "id", "85");
        router.accept(ad(newBean.get(), "ad_type", "tag", "object_type", "4", "tag_id", "86", "tag_name", "母婴"));
        expect(a, SpecialDetailActivity.class, "id", "86");
        router.accept(ad(newBean.get(), "ad_type", "tag", "object_type", "1", "tag_id", "83", "cb_tag_id", "0", "tag_name", "面膜"));
        // The generic tag screen is checked under "tag_id" and "cb_tag_id" instead of the "id"
        // extra used by the other three tag screens.
        expect(a, TagDetailActivity.class, "tag_id", "83", "cb_tag_id", "0", "tag_name", "面膜");
        router.accept(ad(newBean.get(), "ad_type", "topic", "topic_id", "71"));
        expect(a, topicScreen, "topic_id", "71");
        router.accept(ad(newBean.get(), "ad_type", "pic", "show_id", "9001"));
        expect(a, ShowPhotoDetailActivityNew.class, "show_id", "9001");
        router.accept(ad(newBean.get(), "ad_type", "link", "h5_name", "活动", "h5_link_android", "http://3g.mall.example/h5/about"));
        expect(a, H5ShowActivity.class, "title", "活动", "infoUrl", "http://3g.mall.example/h5/about");
        router.accept(ad(newBean.get(), "ad_type", "event", "activity_id", "601", "event_id", "602"));
        expect(a, SingleEventActivity.class, "activity_id", "601", "event_id", "602");
        router.accept(ad(newBean.get(), "ad_type", "goods", "product_id", "1002"));
        expect(a, CommodityActivity.class, "product_id", "1002");
        router.accept(ad(newBean.get(), "ad_type", "search", "search_keyword", "面膜"));
        expect(a, searchScreen, "key_word", "面膜");
        router.accept(ad(newBean.get(), "ad_type", "category", "category_id", "2", "category_name", "美妆护肤"));
        expect(a, CommonGoodsTwoScreeningListActivity.class, "category_id", "2", "titleName", "美妆护肤");
        router.accept(ad(newBean.get(), "ad_type", "brand", "brand_id", "34", "brand_name", "雪岭"));
        expect(a, CommonGoodsOneScreeningListActivity.class, "brand_id", "34", "titleName", "雪岭");
        router.accept(ad(newBean.get(), "ad_type", "raider", "raider_id", "3001"));
        expect(a, GoodThingDetailActivity.class, "raider_id", "3001");
        // an ad of no known type opens nothing
        router.accept(ad(newBean.get(), "ad_type", "unknown"));
        // An empty queue here also shows that each earlier expect used up the only launch of its
        // ad.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void eachAdTypeOpensItsScreenWithTheAdsIds() {
        // One host serves all three routers; this works only because each routeAll leaves the
        // host's queue empty.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The LuoboBean router is expected to use the older search and topic screens, and the
        // other two routers the newer ones.
        routeAll(a, LuoboBean::new, b -> DynamicIndexEventUtil.click(a, (LuoboBean) b, "1001", "首页"),
                SearchResultActivity.class, TopicDetailActivity.class);
        routeAll(a, ModuleShowBeanNew::new, b -> GeneralRulesUtils.click(a, (ModuleShowBeanNew) b, "", "首页"),
                NewSearchResultActivity.class, TopicDetailActivityNew.class);
        routeAll(a, CategoryModuleBean.ShowBean::new, b -> ThirtyUtil.click_new(a, (CategoryModuleBean.ShowBean) b, "", ""),
                NewSearchResultActivity.class, TopicDetailActivityNew.class);
    }
}
