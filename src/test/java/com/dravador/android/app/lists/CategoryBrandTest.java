/*
 * Tests CategoryBrandActivity, the category and brand index, on a tall screen so that the groups
 * and brands are laid out. The category test waits for five tabs and their groups, taps a group to
 * start the two-filter category list with its category_id, and then switches tabs. The brand test
 * opens the brand pane, taps a brand to start the one-filter brand list with its brand_id, and
 * then opens the all-brands dialog and taps a brand there. Views are located and tapped by their
 * text through the SearchTest helpers.
 */
package com.dravador.android.app.lists;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.search.SearchTest.nextStarted;
import static com.dravador.android.app.search.SearchTest.tap;
import static com.dravador.android.app.search.SearchTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CategoryBrandActivity;
import com.dravador.android.app.ui.CommonGoodsOneScreeningListActivity;
import com.dravador.android.app.ui.CommonGoodsTwoScreeningListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The category and brand index: category tabs and groups, the brand pane and the all-brands dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CategoryBrandTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    private Activity start() {
        // setup() takes the activity through resume, so the first requests have been made when the
        // test starts polling.
        return Robolectric.buildActivity(CategoryBrandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryBrandActivity.class)).setup().get();
    }

    @Test
    public void categoryTabsAndGroupsOpenCategoryLists() {
        Activity a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // The tabs come from the server, so the test polls until all five exist.
        waitUntil("tabs", () -> tabs.getTabCount() == 5);
        assertEquals("母婴用品", tabs.getTabAt(0).getText().toString());
        View groups = a.findViewById(R.id.elt_category_lay);
        // Polls until a view showing 纸尿裤 exists inside the group list.
        waitUntil("groups", () -> withText(groups, "纸尿裤") != null);
        assertTrue(texts(groups).contains("奶粉"));
        tap(groups, "纸尿裤");
        // The tap must start CommonGoodsTwoScreeningListActivity, and 12 is the id the group
        // passes for 纸尿裤.
        Intent list = nextStarted(CommonGoodsTwoScreeningListActivity.class);
        assertEquals("12", list.getStringExtra("category_id"));

        // The same group view is reused, so the second tab's groups (面膜) must replace the first
        // tab's.
        tabs.getTabAt(1).select();
        waitUntil("beauty groups", () -> withText(groups, "面膜") != null);
    }

    @Test
    public void brandPaneAndAllBrandsDialogOpenBrandLists() {
        Activity a = start();
        // tv_brand switches the screen to the brand pane, which loads its own data.
        a.findViewById(R.id.tv_brand).performClick();
        View pane = a.findViewById(R.id.elt_brand_lay);
        waitUntil("brands", () -> withText(pane, "森乳") != null);
        assertTrue(texts(pane).contains("推荐品牌"));
        assertTrue(texts(pane).contains("母婴用品"));
        // The brand pane's tabs also carry category names such as 美妆护肤.
        assertTrue(texts(a.findViewById(R.id.brand_tabLayout)).contains("美妆护肤"));
        tap(pane, "森乳");
        Intent brand = nextStarted(CommonGoodsOneScreeningListActivity.class);
        assertEquals("32", brand.getStringExtra("brand_id"));

        // This view opens the all-brands dialog and must be visible before it is clicked.
        View more = a.findViewById(R.id.sadasd);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        // The dialog groups brands by country with a count, e.g. 日本 with 2个品牌, and lists 蓝湾 among
        // them.
        assertTrue(texts(sheet).containsAll(java.util.List.of("日本", "2个品牌", "蓝湾")));
        tap(sheet, "蓝湾");
        assertEquals("35", nextStarted(CommonGoodsOneScreeningListActivity.class).getStringExtra("brand_id"));
    }
}
