package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;

/**
 * All special (theme) tags of the square (a shortcut of the square), from NI.getSpecial, 12 a
 * page (data.list, entries as AllTagsActivity's), each as a wide picture with its name. A special
 * opens its special page.
 */
public class AllSpecialActivity extends PagedListActivity<AllTagsActivity.TagEntry> {

    public AllSpecialActivity() {
        super(AllTagsActivity.TagEntry.class, "list", R.layout.item_screensb_special, 1);
    }

    @Override
    protected String titleText() {
        return "全部专题";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().getNoParam(mActivity, NI.getSpecial(page), handler);
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        holder.ivPic.getLayoutParams().height = W_PX * 2 / 5;
    }

    @Override
    protected void bind(RowHolder holder, AllTagsActivity.TagEntry entry) {
        showPicture(holder, entry.image_url, entry.tag_name);
    }

    @Override
    protected void onRowClick(AllTagsActivity.TagEntry entry) {
        SpecialDetailActivity.actionStart(mActivity, entry.id, entry.tag_name);
    }
}
