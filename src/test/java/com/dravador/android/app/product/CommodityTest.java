/*
 * Opens the product page under Robolectric and checks what it shows: the name, the price, the
 * seeded texts, the bottom web page, the browsing-history row, the freight row and a deep link.
 * open(Intent) builds the activity and waits until the price, the name and the add button's text
 * have loaded. open(String) wraps a product id in an intent, and the other product tests open
 * pages through it.
 */
package com.dravador.android.app.product;

import static com.dravador.android.app.ShopTestSupport.texts;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.bean.db.ProductHistory;
import com.dravador.android.app.ui.CommodityActivity;
import com.elrono.android.sdk.utils.SPManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommodityTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    static CommodityActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, and the wait below covers
        // the page's network answers.
        CommodityActivity a = Robolectric.buildActivity(CommodityActivity.class, intent).setup().get();
        // The page counts as ready when the price starts with the currency sign, the name is not
        // empty and the add button has text; the SKU tests rely on all three before they tap.
        waitUntil("product name and SKU price", () -> {
            TextView price = (TextView) a.findViewById(R.id.tv_now_money);
            TextView name = (TextView) a.findViewById(R.id.tv_commodity_name);
            return price != null && price.getText().toString().startsWith("¥") && name.length() > 0
                    && ((TextView) a.findViewById(R.id.tv_add_cart)).getText().length() > 0;
        });
        return a;
    }

    static CommodityActivity open(String productId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class).putExtra("product_id", productId));
    }

    @Test
    public void openShowsDetailBottomPageAndJoinsHistory() {
        CommodityActivity a = open("1001");
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("樱田 婴儿纸尿裤"));
        assertTrue(shown.toString(), shown.contains("¥99.00"));
        assertTrue(shown.toString(), shown.contains("保税仓发货"));
        assertTrue(shown.toString(), shown.contains("满199减20"));
        // The chosen-SKU line shows the default SKU's values quoted and separated by three spaces.
        assertTrue(shown.toString(), shown.contains("已选   \"L码\"   \"54片\""));

        a.scrollToBottom();
        WebView web = (WebView) a.findViewById(R.id.wv_commodity_bottom);
        // The bottom page is read from the data last loaded into the web view with a base URL,
        // after scrollToBottom.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("3D立体透气"));

        // Opening the page stores a ProductHistory row for the product id, and the database query
        // reads it back.
        ProductHistory h = new Select().from(ProductHistory.class).where("product_id=?", "1001").executeSingle();
        assertNotNull(h);
        assertTrue(h.image_url.startsWith("http://ma2.shop.example/img/p_1001"));
    }

    @Test
    public void aProductWithoutSeedTextsHasItsOwnBottomPageAndJoinsHistory() {
        CommodityActivity a = open("1005");
        a.scrollToBottom();
        WebView web = (WebView) a.findViewById(R.id.wv_commodity_bottom);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("雪岭 气垫BB霜：韩国雪岭出品，海外直邮"));
        // The params tab loads the parameters text into the same web view, replacing the
        // description.
        a.findViewById(R.id.tv_commodity_bottom_params).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("21号 15g 0.1kg / 23号 15g 0.1kg"));
        assertNotNull(new Select().from(ProductHistory.class).where("product_id=?", "1005").executeSingle());
    }

    @Test
    public void theFreightRowOfAnOverseasProductWithoutARuleOpensNothing() {
        // A freight instructions link is stored first, so a tap that starts nothing comes from
        // this product having no rule, not from a missing link.
        SPManagement.getSPUtilInstance("bbgz").putString("freight_instructions", "http://3g.mall.example/h5/freight");
        CommodityActivity a = open("1003");
        a.findViewById(R.id.rl_shoppasdj).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensTheProduct() {
        // The product id comes from the deep link's query instead of an extra, and open waits for
        // the page the same way.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bbgz://bbgz_product.com/?product_id=1002"));
        CommodityActivity a = open(link);
        assertEquals("森乳 婴儿配方奶粉 800g", ((TextView) a.findViewById(R.id.tv_commodity_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.draglayout).getVisibility());
    }
}
