/*
 * Checks the product page's like button, restock reminder, share sheet and customer service entry.
 * The like and reminder tests log in and verify their results through server(). The logged-out
 * like test expects the login screen and an unselected icon. The share and service tests need no
 * login and check the clipboard, the toasts and the started intent.
 */
package com.dravador.android.app.product;

import static com.dravador.android.app.ShopTestSupport.waitUntil;
import static com.dravador.android.app.product.CartBuyTest.server;
import static com.dravador.android.app.product.CartBuyTest.tapTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.dravador.android.app.ShopTestSupport;
import com.dravador.android.app.ui.CommodityActivity;
import com.dravador.android.app.ui.LoginActivity;
import com.dravador.android.app.ui.StartKefuRoutedChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeShareNoticeTest {

    @Before
    public void setUp() {
        ShopTestSupport.freshServer();
    }

    @Test
    public void likeThenUnlike() throws Exception {
        ShopTestSupport.login("13800000001", "lin123456");
        CommodityActivity a = CommodityTest.open("1002");
        // The like icon's selection changes only after the server answers, so each state is waited
        // for.
        a.findViewById(R.id.iv_love).performClick();
        waitUntil("liked", () -> a.findViewById(R.id.iv_love).isSelected());
        a.findViewById(R.id.iv_love).performClick();
        waitUntil("unliked", () -> !a.findViewById(R.id.iv_love).isSelected());
        // the server holds no like now: one more like from outside is a new one
        assertTrue(server("my/love/add_love?origin_id=1002&origin=1").contains("\"is_like\":\"1\""));
    }

    @Test
    public void likeLoggedOutOpensLogin() {
        CommodityActivity a = CommodityTest.open("1002");
        a.findViewById(R.id.iv_love).performClick();
        // Logged out, the tap starts login and leaves the icon unselected.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.findViewById(R.id.iv_love).isSelected());
    }

    @Test
    public void restockReminderForASoldOutSku() throws Exception {
        ShopTestSupport.login("13800000003", "chen123456");
        CommodityActivity a = CommodityTest.open("1001");
        // The chosen-SKU row opens the dialog straight away, so the latest dialog is taken without
        // skuDialog's retry loop.
        a.findViewById(R.id.choose_sku_lay).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        tapTag(d, R.id.commodity_sku_colors, "XL码");
        d.dismiss();
        // After the dismiss, idling the main looper lets the page apply the sold-out SKU to its
        // buttons.
        shadowOf(a.getMainLooper()).idle();
        TextView add = (TextView) a.findViewById(R.id.tv_add_cart);
        assertEquals("到货提醒", add.getText().toString());
        // For the sold-out SKU, buy now is disabled and the add button turns into the reminder.
        assertFalse(a.findViewById(R.id.tv_buy_right_now).isEnabled());
        add.performClick();
        waitUntil("notice set", () -> "到货后将第一时间通知您".equals(ShadowToast.getTextOfLatestToast()));
        // Goods 20012 is the XL SKU chosen above, and a second request for the reminder answers
        // that it is already set.
        assertTrue(server("v24/m_product/stock_notic?product_id=1001&goods_id=20012").contains("已设置到货提醒"));
    }

    @Test
    public void shareWithoutTheOtherAppsAndCopy() {
        CommodityActivity a = CommodityTest.open("1001");
        a.findViewById(R.id.rl_right_share_lay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // the product page sends no SMS, so the sheet offers none
        assertFalse(sheet.findViewById(R.id.share_sms).isShown());
        // The messaging app is not installed in the test environment, so this share only shows a
        // toast.
        sheet.findViewById(R.id.share_weixin).performClick();
        assertEquals("很抱歉！您未安装微信程序，请安装后再次进行分享", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_right_share_lay).performClick();
        // The copy button is tapped on the sheet object taken from the first opening.
        sheet.findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text begins with the name, the price and the product page link, separated by
        // spaces.
        assertTrue(clip.getText().toString(), clip.getText().toString().startsWith("樱田 婴儿纸尿裤 ¥99.00 http://www.shop.example/product/1001.html"));
        assertEquals("分享信息已经复制至剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceGetsTheProduct() {
        CommodityActivity a = CommodityTest.open("1001");
        a.findViewById(R.id.imavKefuChat).performClick();
        // The chat screen receives the product's name, id and image url as extras.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(StartKefuRoutedChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("樱田 婴儿纸尿裤", chat.getStringExtra("name"));
        assertEquals("1001", chat.getStringExtra("id"));
        assertTrue(chat.getStringExtra("imageurl").startsWith("http://ma2.shop.example/img/p_1001"));
    }
}
