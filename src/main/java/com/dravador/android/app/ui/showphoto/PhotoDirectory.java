package com.dravador.android.app.ui.showphoto;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (media store bucket) of photos, newest first. The first photo is its cover.
 */
public class PhotoDirectory {
    private String id;
    private String name;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }

    /**
     * Path of the newest photo, or null for an empty folder.
     */
    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }
}
