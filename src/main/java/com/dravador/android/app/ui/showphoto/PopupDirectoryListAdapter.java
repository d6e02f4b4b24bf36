/*
 * Builds the rows of a folder list from the PhotoDirectory list it was given: a cover image loaded
 * from the folder's cover path, the folder name and its photo count followed by a unit character.
 * Rows are recycled through convertView, and every field is set again on each call.
 */
package com.dravador.android.app.ui.showphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.android.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the picker's folder popup: the folder's newest picture, its name and its photo count.
 */
public class PopupDirectoryListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoDirectory> directories;

    public PopupDirectoryListAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old view, so every field below has to be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screensb_directory, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_dir_cover);
        TextView name = (TextView) convertView.findViewById(R.id.tv_dir_name);
        TextView count = (TextView) convertView.findViewById(R.id.tv_dir_count);
        PhotoDirectory directory = getItem(position);
        String coverPath = directory.getCoverPath();
        if (coverPath != null) {
            ImageLoader.getInstance().displayImage("file://" + coverPath, cover);
        } else {
            // Cleared so that an empty folder's row does not keep the picture of the folder this
            // view showed before.
            cover.setImageDrawable(null);
        }
        name.setText(directory.getName());
        // For example, a folder of 12 photos shows 12 followed by the unit character.
        count.setText(directory.getPhotos().size() + "张");
        return convertView;
    }
}
