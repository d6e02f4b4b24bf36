/*
 * Feeds a RecyclerView grid in which position 0 is a camera cell and positions 1 to n show the
 * photos of the directory at currentDirectoryIndex, so a photo's index is its position minus one.
 * The selection lives in selectedPhotos and is matched by path through Photo.equals, so it
 * survives a change of directory and can be seeded from bare paths. A tap on a check mark goes to
 * the OnItemCheckListener when one is set, and that listener then has to call toggleSelection and
 * refresh the grid; without a listener the adapter toggles and refreshes the cell itself. Cell
 * sides come from W_PX when it is set, otherwise from the parent's width.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's grid: a camera cell first, then the photos of the chosen directory. Each
 * photo cell has a check mark showing its place in the selection; the selection spans
 * directories and keeps the order in which photos were picked.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final Context context;
    private final List<PhotoDirectory> photoDirectories;
    private final int columnNumber;
    private final DisplayImageOptions options;
    /**
     * Kept in the order photos were picked; a photo's place in this list plus one is the number
     * shown on its check mark.
     */
    private final List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Not range-checked here; getCurrentPhotos resets an out-of-range value to 0 when it reads it.
     */
    private int currentDirectoryIndex = 0;
    private int W_PX;
    private OnItemCheckListener onItemCheckListener;
    private OnPhotoClickListener onPhotoClickListener;
    private View.OnClickListener onCameraClickListener;

    public PhotoGridAdapter(Context context, List<PhotoDirectory> photoDirectories, int columnNumber, DisplayImageOptions options) {
        this.context = context;
        this.photoDirectories = photoDirectories;
        this.columnNumber = columnNumber;
        this.options = options;
    }

    public void setW_PX(int w_PX) {
        W_PX = w_PX;
    }

    /**
     * Does not refresh the grid; the caller has to notify the adapter after switching directories.
     */
    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    /**
     * Starts the selection from these paths (photos chosen earlier), in their order.
     */
    public void setSelectedPhotoPaths(ArrayList<String> paths) {
        // Photos are built with id 0, which does not matter because matching uses only the path; a
        // path given twice is kept once, so [a, b, a] becomes [a, b].
        selectedPhotos.clear();
        if (paths != null) {
            for (String p : paths) {
                Photo photo = new Photo(0, p);
                if (!selectedPhotos.contains(photo)) {
                    selectedPhotos.add(photo);
                }
            }
        }
    }

    public List<Photo> getSelectedPhotos() {
        // Returns the adapter's own list rather than a copy, so changes the caller makes alter
        // what the grid shows.
        return selectedPhotos;
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * Adds the photo to the selection, or removes it when it is already there.
     */
    public void toggleSelection(Photo photo) {
        // Removing a photo moves every later photo one place forward, so their check numbers drop
        // by one the next time they are bound.
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }

    private List<Photo> getCurrentPhotos() {
        // With no directories yet the list is empty, and only the camera cell is shown.
        if (photoDirectories == null || photoDirectories.isEmpty()) {
            return new ArrayList<>();
        }
        if (currentDirectoryIndex < 0 || currentDirectoryIndex >= photoDirectories.size()) {
            // For example, index 5 with three directories falls back to the first directory.
            currentDirectoryIndex = 0;
        }
        return photoDirectories.get(currentDirectoryIndex).getPhotos();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // One extra position for the camera cell, so an empty directory still shows it.
        return getCurrentPhotos().size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (viewType == TYPE_CAMERA) {
            v = inflater.inflate(R.layout.item_screensb_photo_camera, parent, false);
        } else {
            v = inflater.inflate(R.layout.item_screensb_photo, parent, false);
        }
        // Square cells sharing the width between the columns.
        int side = W_PX > 0 ? W_PX / columnNumber : parent.getWidth() / columnNumber;
        // For example, W_PX of 1080 over 4 columns gives 270-pixel squares. When W_PX is unset and
        // the parent has not been laid out, side is 0 and the layout's own size is kept.
        // columnNumber must be above zero.
        if (side > 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = side;
            lp.height = side;
            v.setLayoutParams(lp);
        }
        return viewType == TYPE_CAMERA ? new CameraHolder(v) : new PhotoHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CameraHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
            return;
        }
        final PhotoHolder ph = (PhotoHolder) holder;
        // Subtracting one skips the camera cell at position 0.
        final Photo photo = getCurrentPhotos().get(position - 1);
        ImageLoader.getInstance().displayImage("file://" + photo.getPath(), ph.ivPhoto, options);
        // indexOf compares by path, so a photo seeded by setSelectedPhotoPaths matches this one;
        // -1 means the photo is not selected.
        int index = selectedPhotos.indexOf(photo);
        ph.tvCheck.setSelected(index >= 0);
        ph.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
        // Selected photos are dimmed to 60% opacity beside their number.
        ph.ivPhoto.setAlpha(index >= 0 ? 0.6f : 1f);
        ph.tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind time, because the cell may have
                // moved since it was bound.
                int pos = ph.getAdapterPosition();
                // Checked again at tap time, because the selection may have changed since this
                // cell was bound.
                boolean isCheck = selectedPhotos.contains(photo);
                if (onItemCheckListener != null) {
                    // The listener decides and toggles the photo itself.
                    onItemCheckListener.OnItemCheck(pos, photo, isCheck, selectedPhotos.size());
                } else {
                    toggleSelection(photo);
                    notifyItemChanged(pos);
                }
            }
        });
        ph.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    // The position counts the camera cell, so the listener must subtract one to
                    // index the current directory's photos.
                    onPhotoClickListener.onClick(v, ph.getAdapterPosition());
                }
            }
        });
    }

    private static class CameraHolder extends RecyclerView.ViewHolder {
        CameraHolder(View itemView) {
            super(itemView);
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvCheck;

        PhotoHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvCheck = (TextView) itemView.findViewById(R.id.tv_check);
        }
    }
}
