/*
 * Drives EmojiView inside a plain Robolectric activity: showing the panel, its paged grid and dot
 * indicator, inserting an emoji at the cursor, deleting with the last cell of a page, and trimming
 * the text returned by getInputText. Grid pages are reached by looking through the pager's
 * children for msg_face_gv after the main looper is idled, and cells are tapped by building them
 * from the grid's adapter.
 */
package com.dravador.android.app.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dravador.android.app.R;
import com.dravador.android.app.view.CustomIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiViewTest {

    /**
     * U+1F604 lies above U+FFFF, so in Java it is two UTF-16 chars; cursor positions after it must
     * add SMILE.length(), which is 2, not 1.
     */
    private static final String SMILE = new String(Character.toChars(0x1F604));

    private EmojiView emojiView;
    private ViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        emojiView = new EmojiView(activity);
        activity.setContentView(emojiView);
        pager = (ViewPager) emojiView.findViewById(R.id.image_content);
    }

    /** The cells of the page the pager shows: 23 emoji then the delete key. */
    private ListAdapter currentPage() {
        // Idling the main looper lets the pager run its queued layout, so that its page views
        // exist.
        shadowOf(getMainLooper()).idle();
        // Returns the adapter of the first pager child that contains a grid.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.msg_face_gv);
            if (grid != null) {
                return grid.getAdapter();
            }
        }
        throw new AssertionError("no emoji page");
    }

    private void tapCell(int position) {
        // A cell built with no view to recycle still gets its click listener, so performClick runs
        // the same action as a tap.
        currentPage().getView(position, null, pager).performClick();
    }

    @Test
    public void emojiButtonShowsThePagedGrid() {
        assertFalse(emojiView.isEmojiLayVisiable());
        emojiView.setEmojiLayVisiable(View.VISIBLE);
        assertTrue(emojiView.isEmojiLayVisiable());
        // 59 emoji in pages of 23: three pages, each with its dot
        assertEquals(3, pager.getAdapter().getCount());
        CustomIndicator indicator = (CustomIndicator) emojiView.findViewById(R.id.over_sea_top_point_content);
        assertEquals(3, indicator.getChildCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // 24 cells: the 23 emoji of the page plus the delete key.
        assertEquals(24, currentPage().getCount());
        pager.setCurrentItem(2);
        // The selected dot follows the page that the pager shows.
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }

    @Test
    public void emojiGoesInAtTheCursorAndDeleteRemovesTheCharacterBefore() {
        emojiView.setEmojiLayVisiable(View.VISIBLE);
        EmojiconEditText et = emojiView.getEt();
        et.setText("ab");
        // With the cursor between "a" and "b", the emoji goes in at index 1.
        et.setSelection(1);
        tapCell(0);
        assertEquals("a" + SMILE + "b", et.getText().toString());

        // 1 + 2 puts the cursor just after the emoji's two chars.
        et.setSelection(1 + SMILE.length());
        tapCell(23);
        // The first delete removes both chars of the emoji, leaving "ab" with the cursor at 1; the
        // second delete removes "a".
        assertEquals("ab", et.getText().toString());
        tapCell(23);
        assertEquals("b", et.getText().toString());
    }

    @Test
    public void inputTextIsTrimmed() {
        emojiView.getEt().setText("  hi " + SMILE + "  ");
        // Leading and trailing spaces are dropped, while the inner space and the emoji stay; text
        // that is only spaces becomes empty.
        assertEquals("hi " + SMILE, emojiView.getInputText());
        emojiView.getEt().setText("   ");
        assertEquals("", emojiView.getInputText());
    }
}
