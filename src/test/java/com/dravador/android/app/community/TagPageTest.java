package com.dravador.android.app.community;

import static com.dravador.android.app.ShopTestSupport.login;
import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.guangchang.BrandDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A brand tag's page: header, then its posts. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void brandPageShowsHeaderAndPosts() {
        login("13800000001", "lin123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("id", "81").putExtra("tag_name", "樱田");
        BrandDetailActivity page = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.country_detail_recyclerView);
        // tag 81 is on zhou's post 9002
        waitUntil("posts", () -> ShowDetailTest.allTexts(list).contains("周一一"));
        List<String> shown = ShowDetailTest.allTexts(list);
        assertTrue(shown.toString(), shown.contains("樱田"));
    }
}
