package com.belnonex.mobile_phone.nxmail.model;

import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;

/**
 * One cell of the folder home: a folder (type 0) or a filter (type 1). The number is the cell's
 * display order, which is what the grid sorts by and saves back.
 */
public class FolderItem2 {

    private final int type;
    private final long id;
    private long accountId = -1L;
    private int kind = -1;
    private int number;
    private final String name;
    private int unreadCount;
    private int iconIndex = -1;
    private final IconInfo iconInfo;
    private boolean selected;
    private boolean defaultFolder;
    private int markState;

    public FolderItem2(FolderInfo folder) {
        type = 0;
        id = folder.getId();
        accountId = folder.getAccountId();
        kind = folder.getKind();
        number = folder.getNumber();
        name = folder.getName();
        // The cell's badge is the local unread count, set by the count task (setUnreadCount);
        // the server's count (-1 when unknown) is not it.
        iconInfo = folder.getIconInfo();
    }

    public FolderItem2(FilterInfo filter) {
        type = 1;
        id = filter.getFilerId();
        number = filter.getFilerNumber();
        name = filter.getFilerName();
        iconIndex = filter.getColor();
        iconInfo = filter.getIconInfo();
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getKind() {
        return kind;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public IconInfo getIconInfo() {
        return iconInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        return defaultFolder;
    }

    public void setDefaultFolder(boolean defaultFolder) {
        this.defaultFolder = defaultFolder;
    }

    public void setMarkState(int markState) {
        this.markState = markState;
    }
}
