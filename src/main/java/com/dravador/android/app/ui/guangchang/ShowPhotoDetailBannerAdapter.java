/*
 * Pages a photo post's pictures in a ViewPager, one full-size RelativeLayout per picture, with
 * each named tag of that picture overlaid as a clickable, waving LabelView. setData replaces the
 * list and empties the height map. instantiateItem builds a page and starts an asynchronous Glide
 * bitmap load. When the bitmap arrives, the picture's height scaled to W_PX is stored under the
 * page index, keyed as a string. Tag positions are scaled from thousandths of W_PX on both axes, a
 * tap opens TagDetailActivity, and destroyItem removes the page view, which is also the page's key
 * object.
 */
package com.dravador.android.app.ui.guangchang;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravador.android.app.ui.showphoto.touch.EffectUtil;
import com.dravador.android.app.ui.showphoto.touch.LabelView;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.utils.ImageShowUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

/**
 * The pictures of a photo post's detail page, one page each, full width, with the post's tags
 * laid on them (positions in thousandths of the width; a tag opens its tag page). Once a picture
 * has loaded, its height at full width is kept in getmPictureSizes() under its page index, so
 * the pager can follow each picture's height while swiping.
 */
public class ShowPhotoDetailBannerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Width in pixels that every picture's stored height is scaled to, and the base for both tag
     * coordinates.
     */
    private final int W_PX;
    private ArrayList<ImageInfo> data = new ArrayList<>();
    /**
     * Keyed by String.valueOf(position) and filled only as bitmaps arrive, so a page whose picture
     * has not loaded yet has no entry; getmPictureSizes hands out this same map.
     */
    private final SimpleArrayMap<String, PictureSize> mPictureSizes = new SimpleArrayMap<>();

    public ShowPhotoDetailBannerAdapter(Context context, int W_PX) {
        this.context = context;
        this.W_PX = W_PX;
    }

    public void setData(ArrayList<ImageInfo> data) {
        // A null list becomes an empty one, so getCount returns 0 and instantiateItem never sees
        // null.
        this.data = data == null ? new ArrayList<ImageInfo>() : data;
        // Keys are page indices, so without this clear the old post's height for index 0 would be
        // read for the new post's first picture.
        mPictureSizes.clear();
        notifyDataSetChanged();
    }

    public SimpleArrayMap<String, PictureSize> getmPictureSizes() {
        return mPictureSizes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageInfo info = data.get(position);
        RelativeLayout content = new RelativeLayout(context);
        final ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(iv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load is asynchronous; the callback both shows the bitmap and records the page's
        // height, so the height entry appears only after the picture is ready.
        Glide.with(context).load(ImageShowUtil.replace(info.image_url)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv.setImageBitmap(resource);
                // Guards the division below against a zero-width bitmap; such a bitmap is shown
                // but leaves no height entry.
                if (resource.getWidth() > 0) {
                    // A 600x800 picture on a 1080 wide screen is 1080x1440.
                    int h = W_PX * resource.getHeight() / resource.getWidth();
                    // position is the final parameter captured by the callback, so the height
                    // lands under the index of the page that started the load.
                    mPictureSizes.put(String.valueOf(position), new PictureSize(W_PX, h));
                }
            }
        });
        // Tags are optional, and an entry with an empty name gets no label at all.
        if (info.tag_info != null) {
            for (final TagInfo tag_info : info.tag_info) {
                if (TextUtils.isEmpty(tag_info.tag_name)) {
                    continue;
                }
                LabelView label = new LabelView(context);
                TagItem tagItem = new TagItem();
                tagItem.name = tag_info.tag_name;
                tagItem.id = tag_info.tag_id;
                // left is true only when is_left is exactly "0"; null or any other value draws the
                // label on the other side.
                tagItem.left = "0".equals(tag_info.is_left);
                label.init(tagItem);
                // 80 px is the fallback when parsing fails; x is parsed first, so if only y_axis
                // is bad, x keeps its scaled value and y stays 80.
                float x = 80f;
                float y = 80f;
                try {
                    // Example: x_axis "500" on W_PX 1080 gives 500 * 1080 / 1000 = 540.
                    x = Float.parseFloat(tag_info.x_axis) * W_PX / 1000f;
                    // y is scaled by the width too, not the picture height: y_axis "250" with W_PX
                    // 1080 gives 270.
                    y = Float.parseFloat(tag_info.y_axis) * W_PX / 1000f;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagDetailActivity.actionStart(context, tag_info.tag_id, tag_info.cb_tag_id, tag_info.tag_name);
                    }
                });
                // The int casts drop fractions, so 540.9 places the label at 540.
                EffectUtil.addLabel(content, label, (int) x, (int) y);
                label.wave();
            }
        }
        // The page must be in the container before it is returned as its own key.
        container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
