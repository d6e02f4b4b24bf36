package com.dravador.android.app.ui.guangchang;

import com.dravador.android.app.R;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetRequest;
import com.dravador.android.app.net.RequestHandler;
import com.dravador.android.app.ui.PagedListActivity;
import com.dravador.android.app.ui.showphoto.GlideUtil;
import com.dravador.android.app.utils.ImageShowUtil;

/**
 * All special (theme) tags of the square (a shortcut of the square), from NI.getSpecial, 12 a
 * page (data.list, entries as AllTagsActivity's), each as a wide picture with its name. A special
 * opens its special page.
 */
public class AllSpecialActivity extends PagedListActivity<AllTagsActivity.TagEntry> {

    @Override
    protected String titleText() {
        return "全部专题";
    }

    @Override
    protected void request(String page, RequestHandler handler) {
        NetRequest.getInstance().getNoParam(mActivity, NI.getSpecial(page), handler);
    }

    @Override
    protected Class<AllTagsActivity.TagEntry> itemClass() {
        return AllTagsActivity.TagEntry.class;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_screensb_special;
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        holder.ivPic.getLayoutParams().height = W_PX * 2 / 5;
    }

    @Override
    protected void bind(RowHolder holder, AllTagsActivity.TagEntry entry) {
        GlideUtil.setHotBrandPic(mActivity, holder.ivPic, ImageShowUtil.replace(entry.image_url));
        holder.tvName.setText(entry.tag_name);
    }

    @Override
    protected void onRowClick(AllTagsActivity.TagEntry entry) {
        SpecialDetailActivity.actionStart(mActivity, entry.id, entry.tag_name);
    }
}
