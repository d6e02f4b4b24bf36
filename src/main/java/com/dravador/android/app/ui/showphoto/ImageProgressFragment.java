package com.dravador.android.app.ui.showphoto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.fashion.AuxiliaryAddon;
import com.dravador.android.app.ui.showphoto.Util.EffectService;
import com.dravador.android.app.ui.showphoto.Util.GPUImageFilterTools;
import com.dravador.android.app.ui.showphoto.bean.ShowPhotoBean;
import com.dravador.android.app.ui.showphoto.touch.Addon;
import com.dravador.android.app.ui.showphoto.touch.EffectUtil;
import com.dravador.android.app.ui.showphoto.touch.FilterEffect;
import com.dravador.android.app.ui.showphoto.touch.LabelView;
import com.dravador.android.app.ui.showphoto.touch.MyHighlightView;
import com.dravador.android.app.ui.showphoto.touch.MyImageViewDrawableOverlay;
import com.dravador.android.app.ui.showphoto.touch.StickerDrawable;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.utils.ImageShowUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One page of the photo editor: the photo (ShowPhotoBean.picUrl) as a square of the screen width,
 * with the labels and stickers placed on it and the filter chosen for it. A label is placed where
 * the photo was last tapped on the label tab (the middle at first), a sticker in the middle at a
 * third of the width; tapping either offers to remove it. Choices are written back through
 * NewEditPhotoActivity (filter position, labels, stickers); each sticker's drawable and rectangle
 * are kept in getHighlightViewMap() for drawing it into the saved picture.
 */
public class ImageProgressFragment extends BaseFragment {
    private static final String ARG_INDEX = "index";
    private static final String ARG_BEAN = "showPhotoBean";

    private ShowPhotoBean showPhotoBean;
    private RelativeLayout rlContent;
    private ImageView ivPhoto;
    private MyImageViewDrawableOverlay drawableOverlay;
    private final HashMap<AuxiliaryAddon, MyHighlightView> highlightViewMap = new HashMap<>();
    private Bitmap originalBitmap;
    private String shownUrl;
    private int shownFilter = -1;
    private int nextX = -1;
    private int nextY = -1;

    public static ImageProgressFragment newInstance(int index, ShowPhotoBean showPhotoBean) {
        ImageProgressFragment fragment = new ImageProgressFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putSerializable(ARG_BEAN, showPhotoBean);
        fragment.setArguments(args);
        // The very bean of the editor's list, so that both see the same choices.
        fragment.showPhotoBean = showPhotoBean;
        return fragment;
    }

    public ShowPhotoBean getShowPhotoBean() {
        return showPhotoBean;
    }

    public MyImageViewDrawableOverlay getDrawableOverlay() {
        return drawableOverlay;
    }

    /**
     * The stickers placed on this photo, each with the drawable and rectangle to save it with.
     */
    public HashMap<AuxiliaryAddon, MyHighlightView> getHighlightViewMap() {
        return highlightViewMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showPhotoBean == null && getArguments() != null) {
            showPhotoBean = (ShowPhotoBean) getArguments().getSerializable(ARG_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_screensb_image_progress, container, false);
    }

    @Override
    protected void initView() {
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        // The overlay view is the photo's ImageView.
        ivPhoto = (ImageView) findViewById(R.id.drawable_overlay);
        drawableOverlay = (MyImageViewDrawableOverlay) findViewById(R.id.drawable_overlay);
        // A new view has no photo yet, so onResume loads it again.
        shownUrl = null;
        ViewGroup.LayoutParams lp = rlContent.getLayoutParams();
        lp.width = W_PX;
        lp.height = W_PX;
        rlContent.setLayoutParams(lp);
    }

    @Override
    protected void initData() {
        if (showPhotoBean != null && showPhotoBean.tagItem != null) {
            for (TagItem tagItem : showPhotoBean.tagItem) {
                addLabelView(tagItem);
            }
        }
        highlightViewMap.clear();
        if (showPhotoBean != null && showPhotoBean.addon != null) {
            for (Addon addon : showPhotoBean.addon) {
                loadSticker(addon);
            }
        }
    }

    @Override
    protected void setListener() {
        ivPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NewEditPhotoActivity host = (NewEditPhotoActivity) getActivity();
                if (event.getAction() == MotionEvent.ACTION_UP && host != null && host.islableCanShow()) {
                    nextX = (int) event.getX();
                    nextY = (int) event.getY();
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the photo the first time and again after it was cropped (picUrl changed).
        if (showPhotoBean != null && showPhotoBean.picUrl != null && !showPhotoBean.picUrl.equals(shownUrl)) {
            loadPhoto();
        }
    }

    private void loadPhoto() {
        final String url = showPhotoBean.picUrl;
        Glide.with(this).load(new File(url)).asBitmap().into(new SimpleTarget<Bitmap>(W_PX, W_PX) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                originalBitmap = resource;
                shownUrl = url;
                shownFilter = -1;
                showFilter(showPhotoBean.gpuFilterPos);
            }
        });
    }

    /**
     * Applies filter x of EffectService's list (0 is the original) and records it.
     */
    public void setImageFilter(int x) {
        if (showPhotoBean == null) {
            return;
        }
        ((NewEditPhotoActivity) getActivity()).setCurrentShowPhotoBeanP(showPhotoBean.picUrl, x);
        showFilter(x);
    }

    private void showFilter(final int x) {
        if (originalBitmap == null || x == shownFilter) {
            return;
        }
        List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
        if (x <= 0 || x >= filters.size()) {
            ivPhoto.setImageBitmap(originalBitmap);
            shownFilter = 0;
            return;
        }
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(getActivity(), filters.get(x).getType());
        GPUImage.getBitmapForFilter(originalBitmap, filter, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap item) {
                if (isAdded() && item != null) {
                    ivPhoto.setImageBitmap(item);
                    shownFilter = x;
                }
            }
        });
    }

    /**
     * Places the sticker in the middle of the photo, a third of the width wide, and keeps it with
     * the photo (the bean's addon list).
     */
    public void setTietu(final Addon addon) {
        if (showPhotoBean == null || addon == null) {
            return;
        }
        ArrayList<Addon> addons = showPhotoBean.addon == null ? new ArrayList<Addon>() : showPhotoBean.addon;
        addons.add(addon);
        ((NewEditPhotoActivity) getActivity()).setCurrentShowPhotoBeanP(showPhotoBean.picUrl, addons);
        loadSticker(addon);
    }

    /** Loads a sticker's picture and puts it on the photo once it has arrived. */
    private void loadSticker(final Addon addon) {
        Glide.with(this).load(ImageShowUtil.replace(addon.image_url)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!isAdded() || resource.getWidth() <= 0) {
                    return;
                }
                addStickerView(addon, resource);
            }
        });
    }

    private void addStickerView(final Addon addon, Bitmap bitmap) {
        int w = W_PX / 3;
        int h = w * bitmap.getHeight() / bitmap.getWidth();
        // Each further sticker sits a little lower and to the right, so none hides another.
        int shift = highlightViewMap.size() * w / 6;
        float left = (W_PX - w) / 2f + shift;
        float top = (W_PX - h) / 2f + shift;
        final RectF rect = new RectF(left, top, left + w, top + h);
        final AuxiliaryAddon key = new AuxiliaryAddon();
        highlightViewMap.put(key, new MyHighlightView(new StickerDrawable(bitmap), rect, 0f));

        final ImageView sticker = new ImageView(getActivity());
        sticker.setScaleType(ImageView.ScaleType.FIT_XY);
        sticker.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = (int) left;
        lp.topMargin = (int) top;
        rlContent.addView(sticker, lp);
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("确认删除贴纸?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rlContent.removeView(sticker);
                                highlightViewMap.remove(key);
                                if (showPhotoBean.addon != null) {
                                    showPhotoBean.addon.remove(addon);
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Places a new label at the last tapped point (the middle if none) and records it.
     */
    public void setLab(TagItem tagItem) {
        if (showPhotoBean == null || tagItem == null) {
            return;
        }
        int x = nextX >= 0 ? nextX : W_PX / 2;
        int y = nextY >= 0 ? nextY : W_PX / 2;
        tagItem.x = x;
        tagItem.y = y;
        // A label on the right half of the photo points to the left, so it stays on the photo.
        tagItem.left = x > W_PX / 2;
        ArrayList<TagItem> tags = showPhotoBean.tagItem == null ? new ArrayList<TagItem>() : showPhotoBean.tagItem;
        tags.add(tagItem);
        ((NewEditPhotoActivity) getActivity()).setCurrentShowPhotoBeanTag(showPhotoBean.picUrl, tags);
        addLabelView(tagItem);
        nextX = -1;
        nextY = -1;
    }

    private void addLabelView(final TagItem tagItem) {
        final LabelView label = new LabelView(getActivity());
        label.init(tagItem);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("确认删除标签?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rlContent.removeView(label);
                                if (showPhotoBean.tagItem != null) {
                                    showPhotoBean.tagItem.remove(tagItem);
                                }
                            }
                        })
                        .show();
            }
        });
        EffectUtil.addLabel(rlContent, label, (int) tagItem.x, (int) tagItem.y);
        label.wave();
    }
}
