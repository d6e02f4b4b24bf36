/*
 * Lets the user preview a bitmap under a fixed set of GPU image filters and then save the result.
 * The bitmap comes from the fragment arguments under the key "bitmap". initDatas fills three
 * parallel lists with filters, labels and thumbnail URIs. showFilter then sets the image and
 * builds one thumbnail row per filter. Tapping a thumbnail moves the check mark, may nudge the
 * strip sideways and applies that filter. Saving and going back both report through the registered
 * listener, with the saved Uri or with null.
 */
package com.dravador.android.app.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.view.TitleLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class ImageFilterFragment extends BaseFragment {

    private GPUImageView mGPUImageView;
    private LinearLayout linearLayout;
    private TextView next;
    private HorizontalScrollView horizontalScrollView;
    private TitleLayout title;
    private MyFilters myFilter;
    private Bitmap bitmap;

    /**
     * Result callback: onSuccess receives the saved image Uri after a save, or null when the back
     * control is tapped, so a null argument marks the back path.
     */
    interface FilterImageSavedListerer{
        public void onSuccess(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ac_image_filter,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDatas must run before showFilter, because showFilter reads myFilter; if the "bitmap"
        // key is absent, null is what reaches showFilter.
        initDatas();
        bitmap = getArguments().getParcelable("bitmap");
        showFilter(bitmap);
    }


    @Override
    protected void initView() {
        mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        linearLayout = (LinearLayout) findViewById(R.id.ll_show_outlay);
        next = (TextView) findViewById(R.id.tv_save_filter_image);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsl_show_outlay);
        title = (TitleLayout) findViewById(R.id.title);

        // The cast requires the GPUImageView's parent to be a RelativeLayout; assigning W_PX to
        // the height makes the preview as tall as W_PX.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGPUImageView.getLayoutParams();
        lp.height = W_PX;
        mGPUImageView.setLayoutParams(lp);

        title.setTitleName("选择滤镜");
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reuses the save callback with null; with no listener set, the tap does
                // nothing.
                if(mFilterImageSavedListerer!=null){
                    mFilterImageSavedListerer.onSuccess(null);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified only from inside the library's save callback, with the
                // Uri that callback supplies.
                mGPUImageView.saveToPictures("bbgz", "mj_aia.png", new GPUImageView.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        if(mFilterImageSavedListerer!=null){
                            mFilterImageSavedListerer.onSuccess(uri);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stays null until setFilterImageSavedListerer is called, which is why both click handlers
     * check it before use.
     */
    private FilterImageSavedListerer mFilterImageSavedListerer;

    public void setFilterImageSavedListerer(FilterImageSavedListerer filterImageSavedListerer){
        mFilterImageSavedListerer = filterImageSavedListerer;
    }

    private void initDatas() {
        myFilter = new MyFilters();

        // Each filter adds one entry to fis, names and pics together, so index i describes the
        // same filter in all three lists; showFilter reads names and pics by the index of fis, so
        // a shorter list would fail that lookup. This first, plain GPUImageFilter entry matches
        // the initial checkPos of 0.
        myFilter.fis.add(new GPUImageFilter());
        myFilter.names.add("原图");
        myFilter.pics.add("drawable://2130838398");
        //LOMO
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // The vignette is centred at (0.5, 0.5) in normalised coordinates, uses a 0.15 grey
        // colour, and fades in between 0.3 and 0.75.
        myFilter.fis.add(new GPUImageVignetteFilter(centerPoint, new float[]{0.15f, 0.15f, 0.15f}, 0.3f, 0.75f));
        myFilter.names.add("LOMO");
        myFilter.pics.add("drawable://2130838397");

        myFilter.fis.add(new GPUImageMonochromeFilter());
        myFilter.names.add("复古");
        myFilter.pics.add("drawable://2130838391");

        myFilter.fis.add(new GPUImageGammaFilter());
        myFilter.names.add("淡雅");
        myFilter.pics.add("drawable://2130838394");
        //浓郁
        myFilter.fis.add(new GPUImageSaturationFilter());
        myFilter.names.add("浓郁");
        myFilter.pics.add("drawable://2130838390");

        myFilter.fis.add(new GPUImageGrayscaleFilter());
        myFilter.names.add("单色");
        myFilter.pics.add("drawable://2130838395");

        myFilter.fis.add(new GPUImageContrastFilter());
        myFilter.names.add("锐化");
        myFilter.pics.add("drawable://2130838392");

        // Unlike the earlier gamma entry, this one sets gamma explicitly to 2.0, so the two list
        // entries differ.
        GPUImageGammaFilter gf = new GPUImageGammaFilter();
        gf.setGamma(2.0f);
        myFilter.fis.add(gf);
        myFilter.names.add("夜色");
        myFilter.pics.add("drawable://2130838393");

        myFilter.fis.add(new GPUImageRGBFilter());
        myFilter.names.add("粉色");
        myFilter.pics.add("drawable://2130838396");

    }

    private class MyFilters {
        /**
         * Index of the selected filter; it also indexes the selected thumbnail in linearLayout,
         * because both are filled in the same order.
         */
        private int checkPos = 0;
        private ArrayList<GPUImageFilter> fis = new ArrayList<>();
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> pics = new ArrayList<>();
    }

    private void showFilter(Bitmap selectedImage) {
        mGPUImageView.setImage(selectedImage);
        for (int i = 0; i < myFilter.fis.size(); i++) {
            // Copied into a final local so each anonymous listener captures its own index rather
            // than the loop variable.
            final int position = i;
            View showView = View.inflate(getActivity(), R.layout.image_filter_item_lay, null);
            TextView name = (TextView) showView.findViewById(R.id.item_name);
            ImageView picView = (ImageView) showView.findViewById(R.id.item_pic);
            ImageView picCheckView = (ImageView) showView.findViewById(R.id.item_pic_check);
            // Only the entry at checkPos is made visible here; the others keep the visibility set
            // in the item layout.
            if (i == myFilter.checkPos) {
                picCheckView.setVisibility(View.VISIBLE);
            }
            // Rows are added in loop order, so child i of linearLayout belongs to filter i.
            linearLayout.addView(showView);

            name.setText(myFilter.names.get(i));
            ImageLoader.getInstance().displayImage(myFilter.pics.get(i), picView);

            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the old mark, then updates checkPos, then shows the new mark; swapping
                    // the first two steps would hide the newly chosen mark instead.
                    linearLayout.getChildAt(myFilter.checkPos).findViewById(R.id.item_pic_check).setVisibility(View.INVISIBLE);
                    myFilter.checkPos = position;
                    linearLayout.getChildAt(myFilter.checkPos).findViewById(R.id.item_pic_check).setVisibility(View.VISIBLE);

                    //瞬间判断是否超出范围，超出就移动
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The strip scrolls by dip2px(100) when the tapped thumbnail's x position is
                    // at or past W_PX minus dip2px(130), or at or before dip2px(110). For example,
                    // with W_PX at 1080 and dip2px tripling its input: a tap at x=700 (≥ 690)
                    // scrolls right by 300, a tap at x=200 (≤ 330) scrolls left by 300, and a tap
                    // at x=500 does not scroll.
                    float wScreen = W_PX - MeasureUtil.dip2px(getActivity(), 130.0f);
                    float hScreen = MeasureUtil.dip2px(getActivity(), 110.0f);
                    int scrollAmount = MeasureUtil.dip2px(getActivity(), 100.0f);
                    if (location[0] >= wScreen) {
                        horizontalScrollView.smoothScrollBy(scrollAmount, horizontalScrollView.getScrollY());
                    } else if (location[0] <= hScreen) {
                        horizontalScrollView.smoothScrollBy(-scrollAmount, horizontalScrollView.getScrollY());
                    }
                    // The filter is applied after the selection and scroll updates, using the same
                    // index as the tapped thumbnail.
                    mGPUImageView.setFilter(myFilter.fis.get(position));
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Recycles the argument bitmap and drops the thumbnail rows. Clearing the strip keeps
        // child indices matching filter indices if showFilter builds it again, and initDatas
        // resets checkPos to 0 by creating a new MyFilters.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        super.onDetach();
    }

}
