/*
 * Holds one program set's settings (names, ids, two string lists, counts, times and several
 * booleans) and moves them through a Parcel. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, which is not the declaration order. Reading works only while both
 * sides match exactly, so any field that is added or moved must change in both places. Each
 * boolean travels as its own one-element boolean array. Getters return the live lists, and setters
 * store the lists they are given.
 */
package com.belnonex.mobile_phone.nxmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FolderEditorProgramSetBean implements Parcelable {

    public static final Parcelable.Creator<FolderEditorProgramSetBean> CREATOR = new FolderSetCreator();

    private String name = "";

    /**
     * Starts at -1, as order does, while visible and selected are the only booleans that start
     * true.
     */
    private long rowId = -1;

    private List<String> entries = new ArrayList<String>();

    private int kind = 0;

    private long updatedAt = 0;

    private String path = "";

    private int count = 0;

    private boolean enabled = false;

    private boolean hidden = false;

    private boolean locked = false;

    private String label = "";

    private boolean visible = true;

    /**
     * Has a getter but no setter, so callers change tags by editing the list that getTags returns.
     */
    private List<String> tags = new ArrayList<String>();

    private long lastSync = 0;

    private boolean selected = true;

    private int order = -1;

    private long sortKey = 0;

    private String query = "";

    private String summary = "";

    private String title = "";

    private int flags = 0;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<String> getEntries() {
        return entries;
    }

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public long getSortKey() {
        return sortKey;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(rowId);
        dest.writeStringList(entries);
        dest.writeInt(kind);
        dest.writeLong(updatedAt);
        dest.writeString(path);
        dest.writeInt(count);
        // writeBooleanArray stores the array length with the values, so the reader reads an array
        // back rather than a single value.
        dest.writeBooleanArray(new boolean[]{
                enabled
        });
        dest.writeBooleanArray(new boolean[]{
                hidden
        });
        dest.writeBooleanArray(new boolean[]{
                locked
        });
        dest.writeString(label);
        dest.writeBooleanArray(new boolean[]{
                visible
        });
        dest.writeStringList(tags);
        dest.writeLong(lastSync);
        dest.writeBooleanArray(new boolean[]{
                selected
        });
        dest.writeLong(sortKey);
        dest.writeString(query);
        dest.writeString(title);
        // this.flags is the field; the bare name flags here would be the parameter that carries
        // the Parcel write flags.
        dest.writeInt(this.flags);
        dest.writeString(summary);
        dest.writeInt(order);
    }

    FolderEditorProgramSetBean(Parcel in) {
        name = in.readString();
        rowId = in.readLong();
        // readStringList fills the entries list made by the field initializer, so that list is
        // empty when the constructor starts.
        in.readStringList(entries);
        kind = in.readInt();
        updatedAt = in.readLong();
        path = in.readString();
        count = in.readInt();
        // One scratch array of length 1, matching the written arrays, serves all five booleans.
        // Each read overwrites slot 0, so its value is copied to a field before the next read.
        boolean[] bs = new boolean[1];
        in.readBooleanArray(bs);
        enabled = bs[0];
        in.readBooleanArray(bs);
        hidden = bs[0];
        in.readBooleanArray(bs);
        locked = bs[0];
        label = in.readString();
        in.readBooleanArray(bs);
        visible = bs[0];
        in.readStringList(tags);
        lastSync = in.readLong();
        in.readBooleanArray(bs);
        selected = bs[0];
        sortKey = in.readLong();
        query = in.readString();
        title = in.readString();
        flags = in.readInt();
        summary = in.readString();
        order = in.readInt();
    }

    /**
     * Leaves every field at its initializer default, for building a bean in code rather than from
     * a Parcel.
     */
    public FolderEditorProgramSetBean() {
        super();
    }
}
