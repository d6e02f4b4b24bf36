package com.dravador.android.app.ui.guangchang;

import android.view.ViewGroup;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.net.UrlParamsBean;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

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
    protected Class<TagEntry> itemClass() {
        return TagEntry.class;
    }

    @Override
    protected int columns() {
        return 3;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_screensb_grid;
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        ViewGroup.LayoutParams lp = holder.ivPic.getLayoutParams();
        lp.width = W_PX / 3;
        lp.height = W_PX / 3;
    }

    @Override
    protected void bind(RowHolder holder, TagEntry entry) {
        GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(entry.image_url));
        holder.tvName.setText(entry.tag_name);
    }

    @Override
    protected void onRowClick(TagEntry entry) {
        open(entry.id, entry.tag_name);
    }
}
