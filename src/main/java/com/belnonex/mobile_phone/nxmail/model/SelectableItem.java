/*
 * Plain mutable bean with no logic: each field is read and written only through its getter and
 * setter, and nothing is checked on the way in.
 */
package com.belnonex.mobile_phone.nxmail.model;

/**
 * One template in the export/delete list: its id, name, size, thumbnail and whether it is
 * selected.
 */
public class SelectableItem {

    private long id;
    private String name;
    private long size;
    /**
     * Null until set.
     */
    private String thumbnailPath;
    /**
     * Starts false, so a new item is unselected until setSelected(true) is called.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
