/*
 * Lets the user pick up to nine photos from device folders, or take one with the camera, and hands
 * the chosen file paths on. Folder data arrives asynchronously into one list that the grid adapter
 * and the folder popup both read, so refilling it in place and notifying both adapters updates the
 * grid and the popup together. Selection lives in the grid adapter, and the check listener here
 * enforces the limit. The confirm button and the camera result end the same way: with check_photo
 * set, the paths go back as the activity result; otherwise they start NewEditPhotoActivity, and
 * the host activity finishes either way.
 */
package com.dravador.android.app.ui.showphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravador.android.app.BaseFragment;
import com.dravador.android.app.R;
import com.dravador.android.app.utils.ToastAlone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends BaseFragment {
    /**
     * Extra key under which the selected paths are put in every outgoing intent, for confirmed
     * picks and for camera shots.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private TextView confirm;
    private RecyclerView photos;
    private ImageView back;
    private PhotoGridAdapter photoGridAdapter;
    private PopupDirectoryListAdapter listAdapter;
    /**
     * Shared by reference with both adapters, so it must be changed in place and never reassigned.
     */
    private List<PhotoDirectory> directories;
    private ImageCaptureManager captureManager;
    private ListPopupWindow listPopupWindow;
    private TextView chooseTFiles;
    private ShowPhotoParamsBean showPhotoParamsBean;
    /**
     * Chooses the exit route: true returns the paths as a result to the caller, false opens
     * NewEditPhotoActivity.
     */
    private boolean check_photo;
    /**
     * Paths passed in by the caller to start as already selected; may be null.
     */
    private ArrayList<String> _editPaths;
    /**
     * File the camera was told to write to; onActivityResult reads it, and it is kept across
     * recreation.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and adapters are built here, before any view exists, so the folder callback
        // always has adapters to notify.
        super.onCreate(savedInstanceState);

        directories = new ArrayList<>();
        photoGridAdapter = new PhotoGridAdapter(getActivity(), directories,3,listViewOptions);
        photoGridAdapter.setW_PX(W_PX);
        listAdapter = new PopupDirectoryListAdapter(getActivity(), directories);

        Bundle mediaStoreArgs = new Bundle();

        MediaStoreHelper.getPhotoDirs(getActivity(), mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<PhotoDirectory> dirs) {
                        // Clearing before addAll keeps the same list object the adapters hold, and
                        // a repeated callback replaces the contents instead of appending to them.
                        directories.clear();

                        directories.addAll(dirs);
                        photoGridAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * The argument keys written here must match the ones initView reads back; editPaths may be
     * null to start with nothing selected.
     */
    public static PhotoPickerFragment newInstance(boolean check_photo, ShowPhotoParamsBean showPhotoParamsBean, ArrayList<String> editPaths){
        Bundle mArg = new Bundle();
        mArg.putBoolean("check_photo", check_photo);
        mArg.putParcelable("OrderShowPhotoBean", showPhotoParamsBean);
        mArg.putStringArrayList("editPaths", editPaths);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(mArg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_webview, container, false);
    }

    @Override
    protected void initView() {
        // Arguments are read here rather than in onCreate; each value is null or false if the
        // fragment was not built through newInstance.
        check_photo = getArguments().getBoolean("check_photo");
        showPhotoParamsBean = getArguments().getParcelable("OrderShowPhotoBean");
        _editPaths = getArguments().getStringArrayList("editPaths");
        confirm = (TextView) findViewById(R.id.tv_confirm_Back);
        photos = (RecyclerView) findViewById(R.id.rv_photos);
        back = (ImageView) findViewById(R.id.imavBack);
        chooseTFiles = (TextView) findViewById(R.id.choose_photo_files);

        // Pre-selects the passed paths and sets the counter, e.g. three paths give a count of 3
        // out of 9.
        if (_editPaths != null){
            photoGridAdapter.setSelectedPhotoPaths(_editPaths);
            confirm.setText("继续(" + _editPaths.size() + "/9)");
        }

        // A vertical staggered grid with three columns; the gap strategy lets items shift between
        // columns to fill gaps.
        photos.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        ((StaggeredGridLayoutManager)photos.getLayoutManager()).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photos.setAdapter(photoGridAdapter);
        photos.setItemAnimator(new DefaultItemAnimator());

        captureManager = new ImageCaptureManager(getActivity());

        listPopupWindow = new ListPopupWindow(getActivity());

        listPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the same W_PX width the grid adapter was given, and the popup opens under the
        // folder label.
        listPopupWindow.setWidth(W_PX);
        listPopupWindow.setAnchorView(chooseTFiles);
        listPopupWindow.setAdapter(listAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.BOTTOM);
        listPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listPopupWindow.dismiss();

                // The popup position indexes the same shared list the popup adapter shows, so it
                // names the folder the user tapped.
                PhotoDirectory directory = directories.get(position);

                chooseTFiles.setText(directory.getName());

                // The grid then shows the photos of the chosen folder.
                photoGridAdapter.setCurrentDirectoryIndex(position);
                photoGridAdapter.notifyDataSetChanged();
            }
        });

        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setCompoundDrawables uses the drawable's own bounds, so they are set first.
                // Dismissal from any cause turns the label arrow back down.
                Drawable nav_up = getResources().getDrawable(R.drawable.icon_arrow_down);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                chooseTFiles.setCompoundDrawables(null, null, nav_up, null);

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        chooseTFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label toggles the popup; it is not shown while the activity is
                // finishing.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else if (!getActivity().isFinishing()) {
                    listPopupWindow.show();

                    Drawable nav_up = getResources().getDrawable(R.drawable.icon_arrow_up);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    chooseTFiles.setCompoundDrawables(null, null, nav_up, null);
                    chooseTFiles.setCompoundDrawables(null, null, nav_up, null);
                }
            }
        });

        photoGridAdapter.setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public boolean OnItemCheck(int position, Photo path, boolean isCheck, int selectedItemCount) {
                // Returns true only when the tap is refused; otherwise the photo's selection is
                // toggled and false is returned.
                boolean b = false;
                List<Photo> ps = photoGridAdapter.getSelectedPhotos();
                // Only a photo not yet selected can be refused. Deselecting always goes through,
                // so at 9 selected, tapping a selected photo drops the count to 8.
                if (!ps.contains(path)) {
                    int _selectedItemCount = photoGridAdapter.getSelectedPhotoPaths().size();
                    // Either branch refuses once 9 or more paths are selected, and the selection
                    // and counter stay as they were.
                    if (_editPaths != null && _selectedItemCount >= 9) {
                        b = true;
                        ToastAlone.show(null, "最多选中9张张图片");
                        return b;
                    } else if (_selectedItemCount >= 9){
                        b = true;
                        ToastAlone.show(null, "最多选中9张张图片");
                        return b;
                    }
                }
                photoGridAdapter.toggleSelection(path);
                photoGridAdapter.notifyItemChanged(position);
                confirm.setText("继续(" + photoGridAdapter.getSelectedPhotoPaths().size() + "/9)");

                return b;
            }
        });

        photoGridAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position) {
            }
        });

        photoGridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The target file is created before the camera starts; if that fails, a toast
                    // is shown and no camera is launched.
                    String path = getOutputMediaFilePath();
                    Intent intent = new Intent(getActivity(), MyCamera.class);
                    intent.putExtra("path", path);
                    // Request code 1 is the code onActivityResult checks to spot this camera
                    // result.
                    startActivityForResult(intent, 1);
                    mCurrentPhotoPath = path;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastAlone.show(null, "无法创建图片文件");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sizes above 9 and an empty selection each stop here with a toast, and nothing is
                // sent.
                ArrayList<String> selectedPhotos = getPhotoGridAdapter().getSelectedPhotoPaths();

                int size = selectedPhotos.size();
                if (size > 9) {
                    ToastAlone.show(null, "最多选中9张图片");
                } else if (size == 0) {
                    ToastAlone.show(null, "请选择一张图片");
                } else {
                    if (check_photo) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                        intent.putExtra("OrderShowPhotoBean", showPhotoParamsBean);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NewEditPhotoActivity.class);
                        intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPhotos);
                        intent.putExtra("OrderShowPhotoBean", showPhotoParamsBean);
                        getActivity().startActivity(intent);
                    }
                    // The activity finishes on both routes, after either the result is set or the
                    // next activity is started.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts only if it is the camera request, came back OK and a target path is
        // known; any other result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                // A camera shot is sent on alone as a one-item list, and any grid selection is
                // left out.
                ArrayList<String> selectedPhotos = new ArrayList<String>();
                selectedPhotos.add(mCurrentPhotoPath);
                if (check_photo) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(PhotoPickerFragment.KEY_SELECTED_PHOTOS, selectedPhotos);
                    intent.putExtra("OrderShowPhotoBean", showPhotoParamsBean);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewEditPhotoActivity.class);
                    intent.putStringArrayListExtra(PhotoPickerFragment.KEY_SELECTED_PHOTOS, selectedPhotos);
                    intent.putExtra("OrderShowPhotoBean", showPhotoParamsBean);
                    getActivity().startActivity(intent);
                }
                getActivity().finish();
            }
        }
    }

    public TextView getConfirm() {
        return confirm;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The capture manager's state is saved so it survives the fragment being recreated while
        // the camera is in front. The remembered photo path is saved alongside it.
        captureManager.onSaveInstanceState(outState);
        outState.putString("picker_current_photo_path", mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        captureManager.onRestoreInstanceState(savedInstanceState);
        // mCurrentPhotoPath is taken from the restored capture manager, or else from the saved
        // state, so a result that arrives after recreation can still find the file.
        mCurrentPhotoPath = captureManager.getCurrentPhotoPath();
        if (savedInstanceState != null && TextUtils.isEmpty(mCurrentPhotoPath)) {
            mCurrentPhotoPath = savedInstanceState.getString("picker_current_photo_path");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * File.createTempFile creates an empty file named from the prefix, a generated number and
     * ".jpg", e.g. JPEG_<millis>_<number>.jpg in the public Pictures folder.
     */
    private String getOutputMediaFilePath() throws IOException {

        // Create an image file name
        String timeStamp = "JPEG_" + System.currentTimeMillis() + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // An IOException is thrown when the Pictures folder is absent and cannot be made; the
        // camera click handler catches it.
        if (!storageDir.exists()) {
            if (!storageDir.mkdir()) {
                throw new IOException();
            }
        }
        File image = File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image.getAbsolutePath();
    }
}
