package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.PagedListActivity;

import java.io.Serializable;

/**
 * All tags of one kind of the square (a shortcut of the square), from the subclass's request
 * (data.list, the whole list in one answer), in a three-column grid of picture and name. A tag
 * opens its page.
 */
public abstract class AllTagsActivity extends PagedListActivity<AllTagsActivity.TagEntry> {

    /**
     * An entry of the answer's data.list.
     */
    static class TagEntry implements Serializable {
        String id;
        String tag_name;
        String image_url;
    }

    protected AllTagsActivity() {
        super(TagEntry.class, "list", R.layout.item_screensb_grid, 3);
    }

    protected abstract UrlParamsBean listRequest();

    /** Opens the page of the tag. */
    protected abstract void open(String id, String name);

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().get(mActivity, listRequest(), handler);
    }

    @Override
    protected boolean paged() {
        return false;
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        squarePicture(holder);
    }

    @Override
    protected void bind(RowHolder holder, TagEntry entry) {
        showPicture(holder, entry.image_url, entry.tag_name);
    }

    @Override
    protected void onRowClick(TagEntry entry) {
        open(entry.id, entry.tag_name);
    }
}
