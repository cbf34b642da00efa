package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One row of the file list: a file or folder name, its type icon (null for pictures, which show
 * the thumbnail ThumbnailLoader makes instead) and whether it is selected.
 */
public class FileItem {

    private final String name;
    private final Drawable icon;
    private final boolean folder;
    private Bitmap thumbnail;
    private boolean selected;

    public FileItem(String name, Drawable icon, boolean folder) {
        this.name = name;
        this.icon = icon;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isFolder() {
        return folder;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
