/*
 * Hosts a pager of per-picture editing pages and lets the user add tags, stickers and filters and
 * crop each picture, then renders every picture into a new bitmap and hands the results to
 * UploadPhotoActivity. The picture paths arrive in the launching intent and become ShowPhotoBean
 * entries in photos, each paired by index with an ImageProgressFragment in fragments. The bottom
 * RadioGroup switches between the tag panel, the sticker list, the filter strip and a crop screen;
 * the filter strip and sticker list act on the fragment at the pager's current item. Tapping next
 * starts one asynchronous save per picture, and MySaveSuccess counts the callbacks until all pages
 * have reported before moving on. The picture-picker round trip from addPics reconciles photos and
 * fragments with the returned path list, keeping edits for paths that are still selected.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.adapter.BaseFragmentVpAdapter;
import com.dravador.android.app.bean.fashion.AuxiliaryAddon;
import com.dravador.android.app.ui.TestWebViewActivity;
import com.dravador.android.app.ui.showphoto.Util.EffectService;
import com.dravador.android.app.ui.showphoto.Util.GPUImageFilterTools;
import com.dravador.android.app.ui.showphoto.Util.ImageUtils;
import com.dravador.android.app.ui.showphoto.bean.SaveImageBean;
import com.dravador.android.app.ui.showphoto.bean.ShowPhotoBean;
import com.dravador.android.app.ui.showphoto.touch.Addon;
import com.dravador.android.app.ui.showphoto.touch.FilterEffect;
import com.dravador.android.app.ui.showphoto.touch.ImageViewTouch;
import com.dravador.android.app.ui.showphoto.touch.MyHighlightView;
import com.dravador.android.app.ui.showphoto.touch.MyImageViewDrawableOverlay;
import com.dravador.android.app.ui.showphoto.touch.StickerDrawable;
import com.dravador.android.app.ui.showphoto.touch.TagItem;
import com.dravador.android.app.utils.FileUtil;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrono.android.sdk.utils.LogUtil;
import com.elrono.android.sdk.utils.MeasureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Editing screen whose state lives in photos and fragments, which other code keeps aligned by
 * index; tag, filter and sticker edits are written back into the beans through the public
 * setCurrentShowPhotoBean methods.
 */
public class NewEditPhotoActivity extends BaseActivity {

    private ImageView ivCancle;
    private TextView tvNextStep;
    private TextView tv_top_middle_num;
    private ViewPager viewPager;
    private RadioButton rbLable;
    private RadioButton rbTiezhi;
    private RadioButton rbLvjing;
    private RadioButton rbCut;
    private RecyclerView bottomRv;
    private RelativeLayout rlAddLableLay;
    private HorizontalScrollView hsvLvjing;
    private LinearLayout llLvjing;
    private TextView tvNotyOne;
    private TextView tvNotyTwo;
    private ImageView ivLableBrand;
    private ImageView ivLableCountry;
    private ImageView ivBrandOther;

    /**
     * Request codes for startActivityForResult; all three tag screens share REQ_BRAND_CODE because
     * they return the same lable_name and lable_id extras.
     */
    private final int REQ_CROP_CODE = 1088;
    private final int REQ_BRAND_CODE = 109;
    private final int REQ_CHECK_PHOTO_CODE = 180;
    /**
     * Zero-based index of the page shown in the title, updated by setCurrentTopPos.
     */
    private int currentPos;
    private TietuAdapter tietuAdapter;
    /**
     * Collects per-picture save results; created at the end of initView, before any save can
     * start.
     */
    private MySaveSuccess mySaveSuccess;

    @Override public int getContentViewId() {
        return R.layout.ac_new_edit_photo;
    }

    /**
     * Binds the views, sizes the pager and builds photos from the SELECTED_PHOTOS path list, so
     * the launching intent must carry that extra or the loop fails on a null list.
     */
    @Override protected void initView() {
        ivCancle = (ImageView) fViewById(R.id.imavBack);

        tvNextStep = (TextView) fViewById(R.id.tv_next);
        tv_top_middle_num = (TextView) fViewById(R.id.tv_top_middle_num);
        viewPager = (ViewPager) fViewById(R.id.vp_centre_pic);

        rbLable = (RadioButton) fViewById(R.id.rb_lable);
        rbTiezhi = (RadioButton) fViewById(R.id.rb_tiezhi);
        rbLvjing = (RadioButton) fViewById(R.id.rb_lvjing);
        rbCut = (RadioButton) fViewById(R.id.rb_cut);

        bottomRv = (RecyclerView) fViewById(R.id.rv_bottom_content);
        rlAddLableLay = (RelativeLayout) fViewById(R.id.rl_add_lable_lay);
        hsvLvjing = (HorizontalScrollView) fViewById(R.id.hsv_lvjing);
        llLvjing = (LinearLayout) fViewById(R.id.ll_lvjing);
        tvNotyOne = (TextView) fViewById(R.id.tv_nn);
        tvNotyTwo = (TextView) fViewById(R.id.tv_two);

        ivLableBrand = (ImageView) fViewById(R.id.iv_add_lable_brand);
        ivLableCountry = (ImageView) fViewById(R.id.iv_add_lable_country);
        ivBrandOther = (ImageView) fViewById(R.id.iv_add_lable_other);
        dialog = new DeleteAddressDialog(mActivity);
        dialog.setContent("确认删除标签?");
        LinearLayoutManager lm = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        bottomRv.setLayoutManager(lm);
        tietuAdapter = new TietuAdapter(mActivity);

        // Sets the pager height to W_PX, the same value the save code uses as its output edge
        // length.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = W_PX;
        viewPager.setLayoutParams(params);
        // Keeps one page on each side of the current one alive in the adapter.
        viewPager.setOffscreenPageLimit(1);
        photos = new ArrayList<>();
        // Read here and handed on unchanged to UploadPhotoActivity once every picture is saved.
        showPhotoParamsBean = getIntent().getParcelableExtra("OrderShowPhotoBean");
        photourls = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        // One ShowPhotoBean per path, in the order given, so photos index i matches the path list
        // index i.
        for (String s : photourls) {
            ShowPhotoBean showPhotoBean = new ShowPhotoBean();
            showPhotoBean.picUrl = s;
            photos.add(showPhotoBean);
        }

        // 删除之前的状态,重新提交
        FileUtil.deleteFile(getApplicationContext(), "upload_save_status.json");
        //删除之前生成的
        new RemoveCacheTask(getCacheDir().getPath()).execute();

        // Measures the tag panel once after layout to decide how many hint lines fit.
        rlAddLableLay.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // Removed first so the check runs only on the first draw pass.
                rlAddLableLay.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = rlAddLableLay.getHeight();
                // A panel taller than 141dp shows both hint lines, one taller than 121dp but not
                // 141dp shows only the first, and a shorter one shows neither.
                if (height > MeasureUtil.dip2px(141)) {
                    tvNotyOne.setVisibility(View.VISIBLE);
                    tvNotyTwo.setVisibility(View.VISIBLE);
                } else if (height > MeasureUtil.dip2px(121)) {
                    tvNotyOne.setVisibility(View.VISIBLE);
                }
                // Returning false cancels this one draw pass so the visibility changes are applied
                // before anything is shown.
                return false;
            }
        });
        mySaveSuccess = new MySaveSuccess();
    }

    /**
     * Does not call super, so the back key opens the picture picker through addPics instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        addPics();
    }

    /**
     * Collects each fragment's current bean in pager order; an entry may be null when a fragment
     * has no bean.
     */
    private ArrayList<ShowPhotoBean> getDatas() {
        ArrayList<ShowPhotoBean> showPhotoBeans = new ArrayList<ShowPhotoBean>();
        if (fragments != null) {
            for (ImageProgressFragment ipf : fragments) {
                showPhotoBeans.add(ipf.getShowPhotoBean());
            }
        }
        return showPhotoBeans;
    }

    /**
     * Starts the editor at page index for the given pictures; the index is read back in initData
     * and onNewIntent.
     */
    public static void actionStart(Context context, int index, ArrayList<ShowPhotoBean> datas) {

        Intent intent = new Intent(context, NewEditPhotoActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("datas", datas);
        // the editor builds its pages from the pictures' paths
        ArrayList<String> paths = new ArrayList<>();
        for (ShowPhotoBean data : datas) {
            paths.add(data.picUrl);
        }
        // initView reads this path list to build the pages.
        intent.putExtra("SELECTED_PHOTOS", paths);
        context.startActivity(intent);
    }

    /**
     * initViewPager must run before setCurrentItem and the filter calls, which all look up
     * fragments by the current item.
     */
    @Override protected void initData() {
        int index = getIntent().getIntExtra("index", 0);
        initViewPager();
        viewPager.setCurrentItem(index, false);
        setCurrentTopPos(viewPager.getCurrentItem());
        initTietu();
        initLvjing();
        // Highlights the first filter and, if the current picture uses another filter, applies
        // filter 0 to it.
        checkLvjing(0);
    }

    /**
     * Icons for the filter strip, looked up by the filter's position in EffectService's local
     * list.
     */
    private int[] lvjings = {
            R.mipmap.icon_lvjing_default, R.mipmap.icon_lvjing_fugu, R.mipmap.icon_lvjing_gaoleng,
            R.mipmap.icon_lvjing_huaijiu, R.mipmap.icon_lvjing_jiaopiao, R.mipmap.icon_lvjing_qingxin,
            R.mipmap.icon_lvjing_rixi, R.mipmap.icon_lvjing_wennuan
    };

    /**
     * Builds one strip item per local filter; the list must have no more entries than lvjings,
     * since item i takes lvjings[i] as its icon.
     */
    private void initLvjing() {
        List<FilterEffect> datas = EffectService.getInst().getLocalFilters();
        llLvjing.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final FilterEffect d = datas.get(i);
            View v = View.inflate(mActivity, R.layout.item_bottom_filter, null);
            ImageView filteredImg = (ImageView) v.findViewById(R.id.small_filter);
            TextView filterName = (TextView) v.findViewById(R.id.filter_name);
            filteredImg.setImageResource(lvjings[i]);
            filterName.setText(d.getTitle());
            // Copied into a final local so each click listener keeps its own position.
            final int x = i;
            filteredImg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    checkLvjing(x);
                }
            });
            llLvjing.addView(v);
        }
    }

    /**
     * Pages of the pager, one per entry in photos; savePictures and MySaveSuccess rely on both
     * lists having the same size.
     */
    private List<ImageProgressFragment> fragments = new ArrayList<>();
    private ArrayList<ShowPhotoBean> photos;
    private ArrayList<String> photourls;
    private ShowPhotoParamsBean showPhotoParamsBean;

    /**
     * Creates a fragment per picture, passing its index and bean, and hands the list to
     * BaseFragmentVpAdapter.
     */
    private void initViewPager() {
        for (int i = 0; i < photos.size(); i++) {
            ShowPhotoBean spb = photos.get(i);
            ImageProgressFragment ipm = ImageProgressFragment.newInstance(i, spb);
            fragments.add(ipm);
        }
        viewPager.setAdapter(new BaseFragmentVpAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Title shows a one-based position over the page count, so pos 0 with three pages reads (1/3).
     */
    private void setCurrentTopPos(int pos) {
        currentPos = pos;
        tv_top_middle_num.setText("编辑图片(" + (currentPos + 1) + "/" + fragments.size() + ")");
    }

    @Override protected void setListener() {

        // Runs the save flow only when no save is running and the pictures carry at least one tag
        // in total.
        tvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!canNext) {
                    return;
                }
                if (!checkCanNex()) {
                    ToastAlone.show(null, "至少添加一个标签");
                    return;
                }

                // Resets the callback counter and result map before savePictures starts the
                // per-picture saves; canNext stays false until MySaveSuccess sees every page
                // report.
                count = 0;
                canNext = false;
                saveImageBeens = new HashMap<>();
                savePictures();
            }
        });
        // Each tag button is blocked once the current picture already has five tags.
        ivLableBrand.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (lableNumLimit()) {
                    return;
                }
                AddBrandLableActivity.actionStartForResult(mActivity, REQ_BRAND_CODE);
            }
        });
        ivLableCountry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (lableNumLimit()) {
                    return;
                }
                // The country and other tag screens reuse REQ_BRAND_CODE, so onActivityResult
                // treats their results exactly like brand tags.
                AddCountryLableActivity.actionStartForResult(mActivity, REQ_BRAND_CODE);
            }
        });
        ivBrandOther.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (lableNumLimit()) {
                    return;
                }

                AddNormalLableActivity.actionStartForResult(mActivity, REQ_BRAND_CODE);
            }
        });
        ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                addPics();
            }
        });

        // Shows the panel that matches the checked tab; every tab except the tag tab also clears
        // lableCanShow.
        RadioGroup rgLay = (RadioGroup) findViewById(R.id.ll_bottom_lay_rg);
        rgLay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbLable.getId()) {
                    //标签

                    rlAddLableLay.setVisibility(View.VISIBLE);
                    bottomRv.setVisibility(View.INVISIBLE);
                    hsvLvjing.setVisibility(View.INVISIBLE);
                } else if (checkedId == rbTiezhi.getId()) {
                    lableCanShow = false;
                    bottomRv.setAdapter(tietuAdapter);
                    bottomRv.setVisibility(View.VISIBLE);
                    hsvLvjing.setVisibility(View.INVISIBLE);
                    rlAddLableLay.setVisibility(View.GONE);
                } else if (checkedId == rbLvjing.getId()) {
                    //滤镜

                    bottomRv.setVisibility(View.INVISIBLE);
                    hsvLvjing.setVisibility(View.VISIBLE);
                    rlAddLableLay.setVisibility(View.GONE);
                    lableCanShow = false;
                } else if (checkedId == rbCut.getId()) {
                    lableCanShow = false;
                    bottomRv.setVisibility(View.INVISIBLE);
                    hsvLvjing.setVisibility(View.INVISIBLE);
                    rlAddLableLay.setVisibility(View.GONE);
                    //裁剪

                    if (getCurrentShowPhotoBean() == null) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, CutPhotoActivity.class);
                    intent.putExtra("path", getCurrentShowPhotoBean().picUrl);

                    startActivityForResult(intent, REQ_CROP_CODE);
                    // Checking rbLable fires this listener again and takes the tag branch, making
                    // the tag panel visible.
                    rbLable.setChecked(true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the filter highlight to the new page's stored filter position without
            // re-applying the filter; a page with no bean shows position 0.
            @Override public void onPageSelected(int position) {

                setCurrentTopPos(position);
                ImageProgressFragment imageProgressFragment = fragments.get(viewPager.getCurrentItem());
                int i = 0;
                if (imageProgressFragment.getShowPhotoBean() == null) {
                    i = 0;
                } else {
                    i = imageProgressFragment.getShowPhotoBean().gpuFilterPos;
                }
                checkLvjingPos(i);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        // Adding a sticker always targets the page currently shown.
        tietuAdapter.setOnItemClickListener(new TietuAdapter.OnItemClickListener() {
            @Override public void onItemClick(Addon ad) {
                ImageProgressFragment imageProgressFragment = fragments.get(viewPager.getCurrentItem());
                imageProgressFragment.setTietu(ad);
            }
        });
    }


    /**
     * Marks item pos in the filter strip with black text and a visible outline and clears the
     * rest; a pos outside the strip leaves nothing marked.
     */
    private void checkLvjingPos(int pos) {
        //滤镜 && 选中第几位
        int count = llLvjing.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = llLvjing.getChildAt(i);
            if (i == pos) {
                ((TextView) v.findViewById(R.id.filter_name)).setTextColor(getResources().getColor(R.color.black));
                v.findViewById(R.id.out_line).setVisibility(View.VISIBLE);
            } else {
                ((TextView) v.findViewById(R.id.filter_name)).setTextColor(getResources().getColor(R.color.black919192));
                v.findViewById(R.id.out_line).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Highlights filter x, then applies it to the current page unless that page has no bean,
     * already uses x, or x is beyond the strip's item count.
     */
    private void checkLvjing(int x) {
        checkLvjingPos(x);
        ImageProgressFragment imageProgressFragment = fragments.get(viewPager.getCurrentItem());
        if (imageProgressFragment.getShowPhotoBean() == null) {
            return;
        }

        //设置滤镜


        int pos;

        int count = llLvjing.getChildCount();
        pos = imageProgressFragment.getShowPhotoBean().gpuFilterPos;
        if (pos == x || x >= count) {
            return;
        }

        imageProgressFragment.setImageFilter(x);
    }

    @Override public void onClick(View view) {
    }

    /**
     * Read by other code through islableCanShow; set false whenever a non-tag tab is chosen.
     */
    private boolean lableCanShow = true;

    public boolean islableCanShow() {
        return lableCanShow;
    }

    /**
     * Returns true and shows a notice when the current picture already has five or more tags; a
     * page index beyond fragments is treated as under the limit.
     */
    private boolean lableNumLimit() {
        if (fragments.size() > viewPager.getCurrentItem()) {
            ImageProgressFragment ipf = fragments.get(viewPager.getCurrentItem());
            if (ipf.getShowPhotoBean() != null && ipf.getShowPhotoBean().tagItem != null
                    && ipf.getShowPhotoBean().tagItem.size() >= 5) {
                //提示语
                ToastAlone.show(null, "每张图标签最多添加5个");
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the picture picker in TestWebViewActivity with the current paths so the user can
     * change the selection; the result comes back as REQ_CHECK_PHOTO_CODE.
     */
    private void addPics() {
        Intent intent = new Intent(mActivity, TestWebViewActivity.class);
        intent.putExtra("check_photo", true);
        intent.putExtra("editPaths", photourls);
        intent.putExtra("isFromEdit", true);
        startActivityForResult(intent, REQ_CHECK_PHOTO_CODE);
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    /**
     * Cleared when a save run starts and set again by MySaveSuccess once every page has reported,
     * so repeated taps on next cannot start overlapping runs.
     */
    private boolean canNext = true;

    /**
     * Sums tag counts over all pictures; true when at least one tag exists anywhere, and false for
     * an empty or null photos list.
     */
    private boolean checkCanNex() {
        int i = 0;
        if (photos != null) {
            for (ShowPhotoBean showPhotoBean : photos) {
                if (showPhotoBean.tagItem != null) {
                    i += showPhotoBean.tagItem.size();
                }
            }
        }
        return i != 0;
    }

    /**
     * Any result other than RESULT_OK is ignored for all three request codes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A tag is added to the current page only when a name came back; the id is optional and
        // left unset when empty.
        if (requestCode == REQ_BRAND_CODE) {
            String text = data.getStringExtra("lable_name");
            String id = data.getStringExtra("lable_id");
            if (!TextUtils.isEmpty(text)) {
                TagItem tagItem = new TagItem();
                tagItem.name = text;
                if (!TextUtils.isEmpty(id)) {
                    tagItem.id = id;
                }
                ImageProgressFragment imageProgressFragment = fragments.get(viewPager.getCurrentItem());
                imageProgressFragment.setLab(tagItem);
            }
        } else if (requestCode == REQ_CHECK_PHOTO_CODE) {
            // Rebuilds photos and fragments from the returned selection, keeping the edited bean
            // and page for paths still present and adding fresh ones for new paths.
            if (data != null) {
                // The returned list also becomes the path list sent to the picker next time.
                photourls = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<ShowPhotoBean> showPhotoBeens = getDatas();

                if (showPhotoBeens != null && showPhotoBeens.size() >= 1) {

                    // Paths that already have a bean, in the order the picker returned them; with
                    // old pages a, b, c and returned b, d this holds b.
                    ArrayList<String> matchedUrls = new ArrayList<>();
                    for (String s : photourls) {
                        for (ShowPhotoBean show : showPhotoBeens) {
                            if (show == null) {
                                continue;
                            }
                            if (s.equals(show.picUrl)) {
                                matchedUrls.add(s);
                                break;
                            }
                        }
                    }

                    // Paths with no existing bean; for the example above this holds d.
                    ArrayList<String> newUrls = new ArrayList<>();
                    for (String s : photourls) {
                        if (!matchedUrls.contains(s)) {
                            newUrls.add(s);
                        }
                    }

                    // The existing beans for the kept paths, taking the first bean whose picUrl
                    // matches.
                    ArrayList<ShowPhotoBean> matchedBeans = new ArrayList<>();
                    for (String url : matchedUrls) {
                        for (ShowPhotoBean show : showPhotoBeens) {
                            if (url.equals(show.picUrl)) {
                                matchedBeans.add(show);
                                break;
                            }
                        }
                    }

                    //matchedBeans 代表原来有的  newUrls 代表新照片
                    photos.clear();
                    photos.addAll(matchedBeans);

                    // Drops every page whose bean is null or not kept, so pages a and c in the
                    // example are removed while b keeps its fragment and edits.
                    ArrayList<ImageProgressFragment> unmatchedFragments = new ArrayList<>();
                    for (ImageProgressFragment pi : fragments) {
                        if (pi.getShowPhotoBean() != null && matchedBeans.contains(pi.getShowPhotoBean())) {
                            continue;
                        }
                        unmatchedFragments.add(pi);
                    }
                    fragments.removeAll(unmatchedFragments);

                    // Appends a new bean and a new page for each new path, keeping photos and
                    // fragments the same length.
                    for (String s : newUrls) {
                        ShowPhotoBean showPhotoBean = new ShowPhotoBean();
                        showPhotoBean.picUrl = s;
                        photos.add(showPhotoBean);
                        fragments.add(ImageProgressFragment.newInstance(fragments.size() - 1, showPhotoBean));
                    }
                    // The title keeps the old currentPos, so the page count updates but the
                    // position is refreshed only on the next page change.
                    tv_top_middle_num.setText("编辑图片(" + (currentPos + 1) + "/" + fragments.size() + ")");
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQ_CROP_CODE) {
            // The crop screen returns the cropped file's path, which replaces the current bean's
            // picUrl before the pager is refreshed.
            String result_path = data.getStringExtra("result_path");
            if (TextUtils.isEmpty(result_path) || getCurrentShowPhotoBean() == null) {
                return;
            }
            getCurrentShowPhotoBean().picUrl = result_path;
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns the bean of the page at the pager's current item, or null when that index is past
     * fragments or the page has no bean.
     */
    private ShowPhotoBean getCurrentShowPhotoBean() {
        if (fragments.size() > viewPager.getCurrentItem()) {
            ImageProgressFragment ipf = fragments.get(viewPager.getCurrentItem());
            if (ipf.getShowPhotoBean() != null) {
                return ipf.getShowPhotoBean();
            }
        }
        return null;
    }

    /**
     * Loads the sticker list from sticker.json in the app's files directory; a missing file, or
     * JSON without an object data holding an array sticker_list, leaves the sticker adapter
     * unchanged.
     */
    private void initTietu() {
        try {
            File file = new File(getFilesDir(), "sticker.json");

            if (!file.exists()) {
                return;
            }
            InputStream is = new FileInputStream(file);
            Reader reader = new InputStreamReader(is);
            Gson gson;
            try {
                gson = new Gson();
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
                // Expected shape is an object with a data object that holds the sticker_list
                // array.
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    gson = new Gson();
                    JsonObject data = gson.fromJson(jsonObject.get("data"), JsonObject.class);
                    if (data.has("sticker_list") && data.get("sticker_list").isJsonArray()) {
                        // Each StickerBean becomes an Addon built from its image url, background
                        // image and name.
                        Type type = new TypeToken<ArrayList<StickerBean>>() {
                        }.getType();
                        ArrayList<StickerBean> stickers = gson.fromJson(data.get("sticker_list"), type);

                        ArrayList<Addon> images = new ArrayList<>();

                        for (StickerBean sb : stickers) {
                            Addon addon = new Addon(sb.image_url, sb.background_image, sb.image_name);
                            images.add(addon);
                        }

                        tietuAdapter.setData(images);
                        tietuAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JsonSyntaxException | JsonIOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // 内存不足时不加载贴纸
            } finally {
                // The reader is closed whether parsing succeeded, failed on bad JSON or ran out of
                // memory.
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved results keyed by page position, filled by MySaveSuccess and read back in position
     * order.
     */
    private Map<Integer, SaveImageBean> saveImageBeens;
    private DeleteAddressDialog dialog;

    /**
     * Starts one asynchronous save per picture, pairing photos[i] with fragments[i] so each save
     * uses the overlays drawn on that picture's page.
     */
    private void savePictures() {
        showLoading();
        for (int i = 0; i < photos.size(); i++) {
            ImageProgressFragment fragment = fragments.get(i);
            ShowPhotoBean showPhotoBean = photos.get(i);
            saveImage(showPhotoBean, i, fragment.getDrawableOverlay(), fragment.getHighlightViewMap());
        }
    }

    /**
     * Loads the picture, scales its long edge to W_PX keeping the aspect ratio, applies the stored
     * filter when one is set, and passes the result to genImage.
     */
    private void saveImage(final ShowPhotoBean showPhotoBean, final int pos,
            final MyImageViewDrawableOverlay myImageViewDrawableOverlay,
            final HashMap<AuxiliaryAddon, MyHighlightView> drawableOverlay) {
        // Glide is asked for a bitmap sized for a 500 by 500 target, so the decoded bitmap is
        // smaller than the original file.
        Glide.with(mActivity).load(new File(showPhotoBean.picUrl)).asBitmap().into(new SimpleTarget<Bitmap>(500, 500) {
            @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                float m_H;
                float m_W;
                // For a 500x250 bitmap with W_PX of 1000, rate is 2, so m_W is 1000 and m_H is
                // 500; a portrait bitmap scales its height to W_PX the same way.
                if (w > h) {
                    m_W = W_PX;
                    float rate = ((float) w) / h;
                    m_H = W_PX / rate;
                } else {
                    m_H = W_PX;
                    float rate = ((float) h) / w;
                    m_W = W_PX / rate;
                }

                // Position 0 is skipped here, so the first local filter is never run through
                // GPUImage and the bitmap is saved as loaded.
                if (showPhotoBean.gpuFilterPos > 0) {
                    FilterEffect fe = EffectService.getInst().getLocalFilters().get(showPhotoBean.gpuFilterPos);
                    GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, fe.getType());
                    final int finalM_W = (int) m_W;
                    final int finalM_H = (int) m_H;
                    // The filtered bitmap reaches genImage through the listener with the sizes
                    // computed from the unfiltered one.
                    GPUImage.getBitmapForFilter(resource, filter, new GPUImage.ResponseListener<Bitmap>() {
                        @Override public void response(Bitmap item) {
                            genImage(item, pos, finalM_W, finalM_H, showPhotoBean, myImageViewDrawableOverlay,
                                    drawableOverlay);
                        }
                    });
                } else {
                    genImage(resource, pos, (int) m_W, (int) m_H, showPhotoBean, myImageViewDrawableOverlay,
                            drawableOverlay);
                }
            }

            // A failed load still reports to MySaveSuccess with a null result so the counter can
            // reach the page total.
            @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                mySaveSuccess.onSuccess(pos, null);
            }
        });
    }

    /**
     * Number of save callbacks received in the current run, failures included; compared with the
     * page count in MySaveSuccess.
     */
    private int count = 0;

    /**
     * Hands the bitmap to a ProductionPicture task, which draws and writes it off the main thread.
     */
    private void genImage(Bitmap item, int pos, int finalM_W, int finalM_H, ShowPhotoBean showPhotoBean,
            MyImageViewDrawableOverlay myImageViewDrawableOverlay,
            HashMap<AuxiliaryAddon, MyHighlightView> drawableOverlay) {
        new ProductionPicture(pos, finalM_W, finalM_H, showPhotoBean, myImageViewDrawableOverlay, drawableOverlay).
                execute(item);
    }

    /**
     * Draws one picture onto a white canvas of the output size, paints its sticker overlays on
     * top, writes the file, and reports the path and final size to MySaveSuccess.
     */
    private class ProductionPicture extends AsyncTask<Bitmap, Bitmap, String> {
        private int m_W;
        private int pos;
        private int m_H;
        private ShowPhotoBean showPhotoBean;
        private MyImageViewDrawableOverlay myImageViewDrawableOverlay;
        private HashMap<AuxiliaryAddon, MyHighlightView> drawableOverlay;

        public ProductionPicture(int pos, int m_W, int m_H, ShowPhotoBean showPhotoBean,
                MyImageViewDrawableOverlay myImageViewDrawableOverlay,
                HashMap<AuxiliaryAddon, MyHighlightView> drawableOverlay) {
            this.m_W = m_W;
            this.pos = pos;
            this.m_H = m_H;
            this.drawableOverlay = drawableOverlay;
            this.myImageViewDrawableOverlay = myImageViewDrawableOverlay;
            this.showPhotoBean = showPhotoBean;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Output is W_PX on the long edge; when the picture is more elongated than 1.2 to 1, the
         * short edge becomes W_PX / 1.2 and the center of the source is cropped to that ratio.
         */
        @Override protected String doInBackground(Bitmap... item) {
            int w = item[0].getWidth();
            int h = item[0].getHeight();
            int targetW;

            int targetH;
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            // m_W and m_H here are the scaled sizes from saveImage, used only for their ratio.
            if (m_W > m_H) {
                targetW = W_PX;

                float rate = ((float) m_W) / m_H;

                // For a 500x250 source with rate 2 and W_PX 1000, targetH is 833 and the source
                // window runs from x = 100 to 400, a 300 by 250 region that is 1.2 times as wide
                // as it is tall.
                if (rate >= 1.2F) {
                    targetH = (int) (W_PX / 1.2F);

                    // w / 2 is integer division, so an odd width loses half a pixel before the
                    // offset is subtracted.
                    left = (w / 2 - (float) h * 1.2f / 2f);
                    top = 0;

                    right = w / 2 + (float) h * 1.2f / 2f;
                    bottom = h;
                } else {
                    targetH = (int) (W_PX / rate);
                }
            } else {
                // Portrait branch mirrors the landscape one, cropping a vertical window of height
                // w * 1.2 centered on the source.
                targetH = W_PX;

                float rate = ((float) m_H) / m_W;
                // A square picture also lands here with rate 1, giving a W_PX by W_PX output.
                if (rate >= 1.2f) {
                    targetW = (int) (W_PX / 1.2f);

                    left = 0;

                    top = h / 2 - (float) w * 1.2f / 2f;
                    right = w;

                    bottom = h / 2 + (float) w * 1.2f / 2;
                } else {
                    targetW = (int) (W_PX / rate);
                }
            }

            Rect src = null;
            LogUtil.e("majia", "xxx=" + targetW + "-----------yyy=" + targetH);
            // Ratios are rounded to two decimals so truncated sizes still compare equal to 1.2;
            // 1000 by 833 gives 1.2004, which rounds to 1.2.
            float ratioW = ((float) Math.round((((float) targetW / targetH) * 100))) / 100;
            float ratioH = ((float) Math.round((((float) targetH / targetW) * 100))) / 100;

            RectF dst;
            Bitmap newBitmap;
            // A ratio under 1.2 draws the whole source into the scaled rectangle, while a 1.2
            // ratio draws the cropped window into the full output.
            if (ratioW != 1.2F && ratioH != 1.2F) {
                newBitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.RGB_565);
                dst = new RectF(0, 0, m_W, m_H);
            } else {

                newBitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.RGB_565);
                dst = new RectF(0, 0, targetW, targetH);
                if ((int) right > 0 && (int) bottom > 0) {
                    src = new Rect((int) left, (int) top, (int) right, (int) bottom);
                }
            }

            // The stored sizes become the output sizes, which onPostExecute reports to the upload
            // step.
            m_H = targetH;
            m_W = targetW;
            Canvas cv = new Canvas(newBitmap);
            // White fill covers any part of the canvas the source does not reach.
            cv.drawColor(Color.WHITE);
            try {
                cv.drawBitmap(item[0], src, dst, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stickers are painted only when the page has a bean and at least one overlay entry.
            if (showPhotoBean == null || drawableOverlay == null || drawableOverlay.size() <= 0) {

            } else {
                for (Iterator iterator = drawableOverlay.keySet().iterator(); iterator.hasNext(); ) {
                    AuxiliaryAddon auxiliaryAddon = (AuxiliaryAddon) iterator.next();
                    MyHighlightView myHighlightView = drawableOverlay.get(auxiliaryAddon);
                    applyOnSave(cv, myImageViewDrawableOverlay, myHighlightView);
                }
            }

            // The rendered bitmap goes to the bbgzcrop path under the cache directory; an
            // exception yields an empty string, which onPostExecute treats as a failed save.
            String s;
            try {
                s = ImageUtils.saveToFile(mActivity.getCacheDir().getPath() + "/bbgzcrop", true, newBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                s = "";
            }

            return s;
        }

        /**
         * Builds the result from the saved path, output size and the picture's tag list, leaving
         * it null when saving failed, and reports it either way so the counter advances.
         */
        @Override protected void onPostExecute(String s) {
            super.onPostExecute(s);
            SaveImageBean saveImageBean = null;
            if (!TextUtils.isEmpty(s)) {
                saveImageBean = new SaveImageBean();
                saveImageBean.path = s;
                saveImageBean.width = m_W;
                saveImageBean.height = m_H;
                saveImageBean.tagItems = new ArrayList<>();
                saveImageBean.tagItems = showPhotoBean.tagItem;
            }
            // Every task reports exactly once, which MySaveSuccess relies on to detect the end of
            // the run.
            mySaveSuccess.onSuccess(pos, saveImageBean);
        }
    }

    /**
     * Removes the bbgzcrop output path under the cache directory on a background thread before a
     * new editing session writes to it.
     */
    private class RemoveCacheTask extends AsyncTask<Void, Void, Void> {
        String path;

        public RemoveCacheTask(String path) {
            this.path = path;
        }

        @Override protected Void doInBackground(Void... params) {
            File file = new File(path + "/bbgzcrop");
            file.delete();
            return null;
        }
    }

    /**
     * Gathers per-picture results; when the number of reports reaches the page count it re-enables
     * next, hides the loading view and opens UploadPhotoActivity.
     */
    private class MySaveSuccess {
        public void onSuccess(int pos, SaveImageBean saveImageBean) {
            if (saveImageBean != null) {
                saveImageBeens.put(pos, saveImageBean);
            }
            // Counted for failures too, so a run with one failed picture out of three still
            // finishes after three reports.
            count++;
            if (count == fragments.size()) {
                canNext = true;
                dismissLoading();
                // Results are collected in page order and failed positions are skipped, so three
                // pages with page 1 failing give the results of pages 0 and 2.
                ArrayList<SaveImageBean> saveImageBeen = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (saveImageBeens.containsKey(i)) {
                        saveImageBeen.add(saveImageBeens.get(i));
                    }
                }
                UploadPhotoActivity.actionStart(mActivity, saveImageBeen, saveImageBeen, showPhotoParamsBean);
            }
        }
    }

    private final float RATE_IMAGE = 1.2f;

    /**
     * Paints one overlay onto the output canvas; only overlays whose content is a StickerDrawable
     * are drawn, and others are ignored.
     */
    private void applyOnSave(Canvas mCanvas, ImageViewTouch processImage, MyHighlightView view) {
        // A null view or non-sticker content leaves the canvas untouched.
        if (view == null || !(view.getContent() instanceof StickerDrawable)) {
            return;
        }

        StickerDrawable stickerDrawable = (StickerDrawable) view.getContent();
        RectF cropRect = view.getCropRectF();
        Rect rect = new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
        Matrix rotateMatrix = view.getCropRotationMatrix();
        Matrix matrix = new Matrix(processImage.getImageMatrix());

        if (!matrix.invert(matrix)) {
        }

        // The canvas state is saved so the overlay's rotation applies only to this sticker and is
        // undone by restoreToCount.
        int saveCount = mCanvas.save(mCanvas.MATRIX_SAVE_FLAG);

        mCanvas.concat(rotateMatrix);
        // Drop shadow is turned off so it is not painted into the saved file.
        stickerDrawable.setDropShadow(false);
        view.getContent().setBounds(rect);
        view.getContent().draw(mCanvas);
        mCanvas.restoreToCount(saveCount);
    }

    /**
     * Stores a filter position on the first photo whose picUrl equals url; no match leaves photos
     * unchanged and a null url throws NullPointerException.
     */
    public void setCurrentShowPhotoBeanP(String url, int gpufilterPos) {
        for (ShowPhotoBean showPhotoBean : photos) {
            if (url.equals(showPhotoBean.picUrl)) {
                showPhotoBean.gpuFilterPos = gpufilterPos;
                break;
            }
        }
    }

    /**
     * Stores the sticker list on the first photo whose picUrl equals url, replacing any earlier
     * list.
     */
    public void setCurrentShowPhotoBeanP(String url, ArrayList<Addon> addons) {
        for (ShowPhotoBean showPhotoBean : photos) {
            if (url.equals(showPhotoBean.picUrl)) {
                showPhotoBean.addon = addons;
                break;
            }
        }
    }

    /**
     * Stores the tag list on the first photo whose picUrl equals url; checkCanNex and
     * lableNumLimit read these lists.
     */
    public void setCurrentShowPhotoBeanTag(String url, ArrayList<TagItem> tagItems) {
        for (ShowPhotoBean showPhotoBean : photos) {
            if (url.equals(showPhotoBean.picUrl)) {
                showPhotoBean.tagItem = tagItems;
                break;
            }
        }
    }

    /**
     * Lets other code refresh every page after changing the data behind them.
     */
    public void notifyDatasetChange() {
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Reopening the activity moves to the requested page only when that index exists in the
     * adapter, otherwise the current page stays.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = intent.getIntExtra("index", 0);
        if (viewPager.getAdapter().getCount() > index) {
            viewPager.setCurrentItem(index);
        }
    }
}
