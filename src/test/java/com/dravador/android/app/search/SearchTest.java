/*
 * Drives the keyword search screen and its results screen under Robolectric at a 360dp by 1400dp
 * configuration. A typical test builds SingleSearchActivity, types or submits a word, and takes
 * the intent it started from the application's started-activity queue with nextStarted. It then
 * builds NewSearchResultActivity from that intent with results and compares the product names its
 * grid adapter holds. History is checked through the bbgz preferences, and tap clicks rows by
 * their visible text. The helpers keep no state of their own; they share only that queue, which
 * nextStarted drains.
 */
package com.dravador.android.app.search;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.GoodThingDetailActivity;
import com.dravador.android.app.ui.NewSearchResultActivity;
import com.dravador.android.app.ui.SingleSearchActivity;
import com.elrono.android.sdk.utils.SPManagement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    // ---- helpers -----------------------------------------------------------------------------

    public static Intent nextStarted(Class<?> cls) {
        // Pops started intents off the application's queue, throwing away any for other
        // activities, until one names cls; skipped intents are gone for later calls. Returns null
        // once the queue runs dry, so a caller reading an extra from the result fails with
        // NullPointerException if cls was never started.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !i.getComponent().getClassName().equals(cls.getName())) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its listeners are attached before a test touches them.
     */
    static Activity searchScreen() {
        return Robolectric.buildActivity(SingleSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleSearchActivity.class)).setup().get();
    }

    /**
     * Sets the word and fires IME_ACTION_SEARCH on the field, as the keyboard's search key would;
     * an empty word is passed through unchanged, which is how the last search test reaches the
     * hint's default word.
     */
    static void submit(Activity search, String word) {
        EditText et = search.findViewById(R.id.et_search_content);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static Activity results(Intent intent) {
        Activity a = Robolectric.buildActivity(NewSearchResultActivity.class, intent).setup().get();
        // Returns only once the grid has at least one item or the empty-state view is visible, so
        // callers can read names at once whether the search hit or not.
        waitUntil("results", () -> ((GridView) a.findViewById(R.id.lv_search_result)).getAdapter().getCount() > 0
                || a.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The product names the result list holds, in order. */
    public static List<String> names(Activity a) {
        // Reads the adapter rather than the laid-out children, so rows not yet drawn still count;
        // each item must be a Gson JsonObject with a name field, or the cast or getAsString
        // throws.
        GridView grid = a.findViewById(R.id.lv_search_result);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((JsonObject) grid.getAdapter().getItem(i)).get("name").getAsString());
        }
        return out;
    }

    public static View withText(View root, String text) {
        // Depth-first search for the first TextView, EditText or Button included, whose characters
        // equal text, spans ignored by contentEquals; a view that is not VISIBLE cuts off its
        // whole subtree, and null means no match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest parent that takes taps. */
    public static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // If no level has a listener, the climb ends at the topmost view, whose click starts
        // nothing. The main looper is then idled so work posted by the click, such as starting an
        // activity, has run before the caller checks.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Whole keyword path in one call: a new search screen, a submitted word, then the results
     * screen built from the intent that search started.
     */
    static Activity resultsOf(String word) {
        Activity search = searchScreen();
        submit(search, word);
        return results(nextStarted(NewSearchResultActivity.class));
    }

    // ---- search ------------------------------------------------------------------------------

    @Test
    public void typedKeywordShowsSuggestionsThenMatchingGoodsAndJoinsHistory() {
        Activity search = searchScreen();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("面膜");
        // Typing alone, without submitting, fills the suggestion list; the second wait asks for a
        // row showing the product name, not just a non-empty adapter, because items can be counted
        // before their rows are bound.
        RecyclerView suggestions = search.findViewById(R.id.rv_search_key);
        waitUntil("suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() > 0);
        waitUntil("suggestion rows", () -> withText(suggestions, "雪岭 补水面膜 10片装") != null);

        submit(search, "面膜");
        Intent next = nextStarted(NewSearchResultActivity.class);
        assertEquals("面膜", next.getStringExtra("key_word"));
        assertTrue(search.isFinishing());
        Activity results = results(next);
        assertEquals(List.of("雪岭 补水面膜 10片装"), names(results));
        waitUntil("row shown", () -> texts(results.getWindow().getDecorView()).contains("雪岭 补水面膜 10片装"));

        // One search from empty storage must leave a one-element JSON array under seach_data in
        // the bbgz preferences.
        assertEquals("[\"面膜\"]", SPManagement.getSPUtilInstance("bbgz").getString("seach_data", ""));
    }

    @Test
    public void goodThingScopeFindsArticlesByWordAndOpensOne() {
        Activity search = searchScreen();
        // Tapping the status row opens the scope popup, and its good-thing entry switches the
        // search to articles; the popup is reached through SearchResultTest.field on the
        // activity's searchPop field.
        search.findViewById(R.id.rl_searchstatus).performClick();
        ((PopupWindow) SearchResultTest.field(search, "searchPop")).getContentView().findViewById(R.id.rl_good_thing).performClick();
        submit(search, "面膜");
        Activity results = results(nextStarted(NewSearchResultActivity.class));
        GridView grid = results.findViewById(R.id.lv_search_result);
        waitUntil("article shown", () -> texts(grid).contains("夏天的补水面膜"));
        assertFalse(texts(grid).contains("新手妈妈囤货清单"));
        // performItemClick with the first laid-out child at position 0 stands for a row tap; the
        // detail screen must get raider_id 42.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("42", nextStarted(GoodThingDetailActivity.class).getStringExtra("raider_id"));
    }

    @Test
    public void historyShowsNewestTenAndClearsOnlyAfterConfirm() {
        SPManagement.SPUtil sp = SPManagement.getSPUtilInstance("bbgz");
        List<String> words = new ArrayList<>();
        // Seeds twelve words, 词1 first and 词12 last, then searches 词3 again: the stored array must
        // now end with 词3.
        for (int i = 1; i <= 12; i++) {
            words.add("词" + i);
        }
        sp.putString("seach_data", new com.google.gson.Gson().toJson(words));
        submit(searchScreen(), "词3");
        assertTrue(sp.getString("seach_data", "").endsWith("\"词3\"]"));

        // A new screen reads the history afresh and shows the newest ten: 词3, the latest search,
        // ahead of 词12, with 词4 still listed while 词2 and 词1 drop out.
        Activity search = searchScreen();
        View content = search.findViewById(R.id.ll_content);
        List<String> shown = texts(content);
        assertTrue(shown.containsAll(List.of("词3", "词12", "词4")));
        assertFalse(shown.contains("词2"));
        assertFalse(shown.contains("词1"));
        assertTrue(shown.indexOf("词3") < shown.indexOf("词12"));

        // Tapping delete alone must leave the history stored; only the dialog's OK empties the
        // preference and the shown list.
        content.findViewById(R.id.iv_delete).performClick();
        assertFalse(sp.getString("seach_data", "").isEmpty());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_views_ok).performClick();
        assertEquals("", sp.getString("seach_data", ""));
        assertFalse(texts(content).contains("词12"));
    }

    @Test
    public void hotWordsSuggestionsAndEmptySubmitRunTheirActions() {
        Activity search = searchScreen();
        View content = search.findViewById(R.id.ll_content);
        waitUntil("hot words", () -> withText(content, "森乳奶粉") != null);
        // Hot words carry their own action: one opens CommodityActivity with product_id 1002,
        // while 纸尿裤 runs a keyword search. Both taps use the same screen, which stays live after
        // the first start.
        tap(content, "森乳奶粉");
        assertEquals("1002", nextStarted(CommodityActivity.class).getStringExtra("product_id"));
        tap(content, "纸尿裤");
        assertEquals("纸尿裤", nextStarted(NewSearchResultActivity.class).getStringExtra("key_word"));

        Activity typed = searchScreen();
        ((EditText) typed.findViewById(R.id.et_search_content)).setText("雪岭");
        RecyclerView suggestions = typed.findViewById(R.id.rv_search_key);
        waitUntil("suggestion rows", () -> withText(suggestions, "雪岭 气垫BB霜") != null);
        // The exact-text match picks the brand row that reads just 雪岭, not the product rows that
        // begin with it; that row searches by brand_id 34, and the results hold the brand's two
        // products in this order.
        tap(suggestions, "雪岭");
        Intent brand = nextStarted(NewSearchResultActivity.class);
        assertEquals("34", brand.getStringExtra("brand_id"));
        assertEquals(List.of("雪岭 补水面膜 10片装", "雪岭 气垫BB霜"), names(results(brand)));

        Activity typed2 = searchScreen();
        ((EditText) typed2.findViewById(R.id.et_search_content)).setText("气垫");
        RecyclerView s2 = typed2.findViewById(R.id.rv_search_key);
        waitUntil("product suggestion", () -> withText(s2, "雪岭 气垫BB霜") != null);
        tap(s2, "雪岭 气垫BB霜");
        assertEquals("1005", nextStarted(CommodityActivity.class).getStringExtra("product_id"));

        Activity empty = searchScreen();
        // The hint is filled in after the screen starts, so the test waits for it; submitting an
        // empty field then searches the hint's word 婴儿奶粉, which matches one product.
        waitUntil("default word", () -> "婴儿奶粉".contentEquals(((EditText) empty.findViewById(R.id.et_search_content)).getHint()));
        submit(empty, "");
        Intent byDefault = nextStarted(NewSearchResultActivity.class);
        assertEquals("婴儿奶粉", byDefault.getStringExtra("key_word"));
        assertEquals(List.of("森乳 婴儿配方奶粉 800g"), names(results(byDefault)));
    }

    // ---- results -------------------------------------------------------------------------------

    @Test
    public void resultsSortByPriceSalesAndNewest() {
        Activity a = resultsOf("森乳");
        List<String> stored = names(a);
        assertEquals(5, stored.size());
        // Each wait checks one name because the reordered list arrives after the click; the fixed
        // assertions run only after that.
        a.findViewById(R.id.tv_search_sort_price).performClick();
        waitUntil("price up", () -> names(a).get(0).equals("森乳 宝宝磨牙饼干"));
        assertEquals(List.of("森乳 宝宝磨牙饼干", "森乳 儿童牙膏 70g", "森乳 儿童高钙饼干", "森乳 婴儿米粉 225g",
                "森乳 婴儿配方奶粉 800g"), names(a));
        // A second tap on the price header reverses the order, so the cheapest item moves from
        // index 0 to index 4 of the five.
        a.findViewById(R.id.tv_search_sort_price).performClick();
        waitUntil("price down", () -> names(a).get(0).equals("森乳 婴儿配方奶粉 800g"));
        assertEquals("森乳 宝宝磨牙饼干", names(a).get(4));
        a.findViewById(R.id.tv_search_sort_sale).performClick();
        waitUntil("by sales", () -> names(a).get(1).equals("森乳 儿童高钙饼干"));
        assertEquals("森乳 婴儿配方奶粉 800g", names(a).get(0));
        a.findViewById(R.id.tv_search_sort_new).performClick();
        waitUntil("newest", () -> names(a).get(0).equals("森乳 宝宝磨牙饼干"));
        assertEquals("森乳 婴儿米粉 225g", names(a).get(1));
    }

    @Test
    public void filterPanelNarrowsByBrandCategoryCountryAndPriceThenResets() {
        Activity a = resultsOf("奶粉");
        // 奶粉 matches two products; the right-hand title text opens the filter panel, whose
        // sections load into its RecyclerView.
        assertEquals(2, names(a).size());
        View panel = a.findViewById(R.id.ll_search_filter);
        RecyclerView rv = a.findViewById(R.id.rv_search_filter);
        a.findViewById(R.id.title_layout_right_text).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitUntil("filter sections", () -> withText(rv, "澳大利亚") != null);
        // Picking a country and confirming must narrow the two results to one and hide the panel.
        tap(rv, "澳大利亚");
        a.findViewById(R.id.tv_search_filter_confirm).performClick();
        waitUntil("by country", () -> names(a).size() == 1);
        assertEquals("海岸牧场 全脂成人奶粉 1kg", names(a).get(0));
        assertEquals(View.GONE, panel.getVisibility());

        Activity b = resultsOf("婴儿");
        assertEquals(7, names(b).size());
        RecyclerView rvb = b.findViewById(R.id.rv_search_filter);
        b.findViewById(R.id.title_layout_right_text).performClick();
        waitUntil("filter sections", () -> withText(rvb, "森乳") != null);
        tap(rvb, "森乳");
        b.findViewById(R.id.tv_search_filter_confirm).performClick();
        waitUntil("by brand", () -> names(b).size() == 2);
        assertEquals(List.of("森乳 婴儿配方奶粉 800g", "森乳 婴儿米粉 225g"), names(b));

        b.findViewById(R.id.title_layout_right_text).performClick();
        b.findViewById(R.id.tv_search_filter_reset).performClick();
        // Idling the main looper after reset lets work it posts run before the next tap reads the
        // section rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(rvb, "纸尿裤");
        b.findViewById(R.id.tv_search_filter_confirm).performClick();
        waitUntil("by category", () -> names(b).size() == 3);
        assertTrue(names(b).contains("樱田 婴儿湿巾 80抽"));

        b.findViewById(R.id.title_layout_right_text).performClick();
        b.findViewById(R.id.tv_search_filter_reset).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) rvb.findViewById(R.id.et_min_price)).setText("30");
        ((EditText) rvb.findViewById(R.id.et_max_price)).setText("60");
        // The price bounds are EditTexts inside the filter list's rows, hence found through rvb;
        // 30 to 60 leaves two of the seven.
        b.findViewById(R.id.tv_search_filter_confirm).performClick();
        waitUntil("by price", () -> names(b).size() == 2);
        assertTrue(names(b).containsAll(List.of("樱田 婴儿洗衣液 1L", "森乳 婴儿米粉 225g")));

        b.findViewById(R.id.title_layout_right_text).performClick();
        b.findViewById(R.id.tv_search_filter_reset).performClick();
        b.findViewById(R.id.tv_search_filter_confirm).performClick();
        waitUntil("all again", () -> names(b).size() == 7);
    }

    @Test
    public void nextPageLoadsAtTheEndAndListTogglesToGrid() {
        Activity a = resultsOf("日本");
        GridView grid = a.findViewById(R.id.lv_search_result);
        // The first page holds ten items; selecting the last one reaches the end and must load
        // exactly one more, and the HashSet check proves page two repeats none of page one.
        assertEquals(10, grid.getAdapter().getCount());
        grid.setSelection(9);
        waitUntil("page 2", () -> grid.getAdapter().getCount() == 11);
        assertEquals(11, new java.util.HashSet<>(names(a)).size());

        TextView toggle = a.findViewById(R.id.tv_search_switch_list);
        // The list starts at one column; the toggle makes it two and relabels itself 列表 while
        // keeping all eleven items, and a second tap returns to one column.
        assertEquals(1, grid.getNumColumns());
        toggle.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, grid.getNumColumns());
        assertEquals("列表", toggle.getText().toString());
        assertEquals(11, grid.getAdapter().getCount());
        toggle.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, grid.getNumColumns());
    }
}
