/*
 * Fills a paged grid with tags; PagedListActivity supplies the page number, parses each answer's
 * data.list into HotTag rows and calls back here to fetch, draw and open them. The title comes
 * from the "module_name" extra.
 */
package com.dravador.android.app.ui.showphoto;

import android.text.TextUtils;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.guangchang.TagDetailActivity;

import java.io.Serializable;

/**
 * All hot tags of the square ("module_name" is the title), from NI.Get_Tag_List, 21 a page, in a
 * three-column grid. A tag opens its tag page.
 */
public class HotTagActivity extends PagedListActivity<HotTagActivity.HotTag> {

    /**
     * A tag of the answer's data.list.
     */
    static class HotTag implements Serializable {
        /**
         * Sent with cb_tag_id and tag_name to the tag page on tap.
         */
        String tag_id;
        String cb_tag_id;
        String tag_name;
        String tag_image;
    }

    public HotTagActivity() {
        // Rows are HotTag parsed from the "list" key, drawn with item_screensb_grid, three to a
        // row.
        super(HotTag.class, "list", R.layout.item_screensb_grid, 3);
    }

    @Override
    protected String titleText() {
        String module_name = getIntent().getStringExtra("module_name");
        // Falls back to a fixed title when the extra is missing or empty.
        return TextUtils.isEmpty(module_name) ? "热门标签" : module_name;
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        // Asks for 21 tags a page, which fills exactly 7 rows of three.
        NetRequest.getInstance().get(mActivity, NI.Get_Tag_List(page, "21"), handler);
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        // Squares the picture once when the cell is made, not on each bind.
        squarePicture(holder);
    }

    @Override
    protected void bind(RowHolder holder, HotTag tag) {
        // Shows the tag's picture with its name.
        showPicture(holder, tag.tag_image, tag.tag_name);
    }

    @Override
    protected void onRowClick(HotTag tag) {
        TagDetailActivity.actionStart(mActivity, tag.tag_id, tag.cb_tag_id, tag.tag_name);
    }
}
