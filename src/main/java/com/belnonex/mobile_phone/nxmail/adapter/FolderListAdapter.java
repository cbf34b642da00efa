/*
 * Supplies the rows of a folder navigation list: one row per entry in items, plus a trailing
 * add-folder row. Icon ids come from two places: MailConstants arrays indexed by row position, and
 * four static maps shared by every instance, which initCount rewrites per position from that row's
 * mark. getView inflates or recycles a row and binds a FolderItem2 through bindItem. It then sets
 * the row's opacity from the attached FoldersNavigationListView's selection and dragged position,
 * so setListView must be called before any opacity handling happens.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.j.FolderListPath;
import com.belnonex.mobile_phone.nxmail.j.FolderPath;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.view.FoldersNavigationListView;

import design.ui.theme.widget.ListRowBackgroundBinder;
import design.ui.theme.widget.item.ListRowTypes;

import java.util.HashMap;
import java.util.Map;

public class FolderListAdapter extends FolderGridBaseAdapter {

    /**
     * These maps are keyed by folder kind below, and by row position once initCount runs.
     * Since they are static, changes show in every adapter.
     */
    public static Map folderIcons = new HashMap();
    public static Map tabIcons = new HashMap();
    public static Map tabOpenIcons = new HashMap();
    public static Map openIcons = new HashMap();

    // Icons keyed by folder kind
    static {
        // Kinds 3, 5, 6, 7 and 13 get no icon here. Kind 14 reuses the inbox drawable, and kind 17
        // is the create-folder icon that matches the add-folder row built in getView.
        folderIcons.put(0, R.drawable.folder_list_ic_inbox);
        folderIcons.put(1, R.drawable.folder_list_ic_outbox);
        folderIcons.put(2, R.drawable.folder_list_ic_draft_box);
        folderIcons.put(4, R.drawable.folder_list_ic_trash);
        
        folderIcons.put(15, R.drawable.folder_list_ic_unread);

        folderIcons.put(11, R.drawable.folder_list_ic_protected_inbox);
        folderIcons.put(12, R.drawable.folder_list_ic_protected_outbox);

        folderIcons.put(14, R.drawable.folder_list_ic_inbox);

        folderIcons.put(8, R.drawable.folder_list_ic_mark_01);
        folderIcons.put(9, R.drawable.folder_list_ic_mark_02);
        folderIcons.put(10, R.drawable.folder_list_ic_mark_03);
        folderIcons.put(16, R.drawable.folder_list_ic_sms);
        folderIcons.put(17, R.drawable.folder_list_ic_create_folder);

        // The open, tab and tab-open maps cover only kinds 8 to 12 and 15, so other kinds have no
        // entry in them until initCount writes a position key.
        openIcons.put(15, R.drawable.folder_list_ic_unread_open);
        openIcons.put(11, R.drawable.folder_list_ic_protected_inbox_open);
        openIcons.put(12, R.drawable.folder_list_ic_protected_outbox_open);
        openIcons.put(8, R.drawable.folder_list_ic_mark_01_open);
        openIcons.put(9, R.drawable.folder_list_ic_mark_02_open);
        openIcons.put(10, R.drawable.folder_list_ic_mark_03_open);

        tabIcons.put(15, R.drawable.folder_list_ic_unread_tab);
        tabIcons.put(11, R.drawable.folder_list_ic_protected_inbox_tab);
        tabIcons.put(12, R.drawable.folder_list_ic_protected_outbox_tab);

        tabIcons.put(8, R.drawable.folder_list_ic_mark_01_tab);
        tabIcons.put(9, R.drawable.folder_list_ic_mark_02_tab);
        tabIcons.put(10, R.drawable.folder_list_ic_mark_03_tab);

        tabOpenIcons.put(15, R.drawable.folder_list_ic_unread_tab_open);
        tabOpenIcons.put(11, R.drawable.folder_list_ic_protected_inbox_tab_open);
        tabOpenIcons.put(12, R.drawable.folder_list_ic_protected_outbox_tab_open);
        tabOpenIcons.put(8, R.drawable.folder_list_ic_mark_01_tab_open);
        tabOpenIcons.put(9, R.drawable.folder_list_ic_mark_02_tab_open);
        tabOpenIcons.put(10, R.drawable.folder_list_ic_mark_03_tab_open);

    }

    /**
     * Stays null until setListView is called; while it is null, getView leaves every row's opacity
     * as it is.
     */
    FoldersNavigationListView listView;

    public FolderListAdapter(Context context) {
        super(context);
    }

    public void setListView(FoldersNavigationListView navigationListView) {
        this.listView = navigationListView;
    }

    @Override
    public int getIconResource(int position, int openDrawerFlag) {
        int icon = 0;
        // Any positive flag picks the open-drawer array, and zero or a negative flag picks the
        // closed one. The position indexes the array directly, so a position at or past its length
        // throws ArrayIndexOutOfBoundsException.
        if (openDrawerFlag > 0) {
            icon = MailConstants.folderListIconsOpen[position];
        } else {
            icon = MailConstants.folderListIcons[position];
        }
        return icon;
    }

    @Override
    public int getSelectedIconResource(int position, int openDrawerFlag) {
        int tabIcon = 0;
        // Same flag rule as getIconResource, but it reads the tab icon arrays.
        if (openDrawerFlag > 0) {
            tabIcon = MailConstants.folderListTabIconsOpen[position];
        } else {
            tabIcon = MailConstants.folderListTabIcons[position];
        }
        return tabIcon;
    }

    @Override
    public void initCount(int position) {
        // The mark index from getMarkIconId picks the same entry in each of the four MailConstants
        // mark arrays, so all four maps get matching icons for this position. Positions and folder
        // kinds share one Integer key space: for example, initCount(0) replaces the inbox icon
        // that the static block put under key 0.
        int markIndex = getMarkIconId(position);

        folderIcons.put(position, MailConstants.folderListMarks[markIndex]);
        tabIcons.put(position, MailConstants.folderListMarksTab[markIndex]);
        openIcons.put(position, MailConstants.folderListMarksOpen[markIndex]);
        tabOpenIcons.put(position, MailConstants.folderListMarksTabOpen[markIndex]);
    }

    @Override
    protected Map[] createIconMaps() {
        // The array holds the shared static maps themselves, so a write through any element
        // changes the icons seen by every FolderListAdapter.
        return new Map[] {
                folderIcons, tabIcons, tabOpenIcons, openIcons
        };
    }

    @Override
    public int getBadgeIconResource(int accountUnreadCount) {
        // Example: a count of 1 gives the single-message badge, 5 gives the multiple-messages
        // badge, and 0 or any negative count gives -1.
        if (accountUnreadCount == 1) {
            return R.drawable.folder_list_ic_unread_message;
        } else if (accountUnreadCount > 1) {
            return R.drawable.folder_list_ic_unread_messages;
        }
        return -1;
    }

    @Override
    public int getSpecialCount() {
        // Returns the folder_list_ic_no_labeled drawable id, not a count.
        return R.drawable.folder_list_ic_no_labeled;
    }

    @Override
    public int getCount() {
        // The extra row is the add-folder entry, which getView builds at position items.size().
        return getListSize() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions 0 to markCount - 1 are folders and markCount itself is the add-folder row; any
        // larger position gets no view.
        int markCount = items.size();
        if (position > markCount) {
            return null;
        }

        View root = convertView;
        ItemViewHolder holder = null;

        // The first use of a row inflates the layout and caches its child views in an
        // ItemViewHolder stored as the view tag; a recycled convertView reuses that holder instead
        // of searching again. The holder fields map to differently named ids: titleView holds the
        // unread count and subtitleView holds the folder name.
        if (root == null) {
            root = inflater.inflate(R.layout.folderlist_list_item, parent, false);
            holder = new ItemViewHolder();
            holder.iconView = (ImageView) root.findViewById(R.id.folder_tab);
            holder.arrowView = (ImageView) root.findViewById(R.id.folder_unread_msg_flag);
            holder.moreView = (ImageView) root.findViewById(R.id.folder_icon);
            holder.markView = (ImageView) root.findViewById(R.id.folder_default_flag);
            holder.titleView = (TextView) root.findViewById(R.id.folder_unread_msg_count);
            holder.subtitleView = (TextView) root.findViewById(R.id.folder_name);
            holder.bottomBar = (LinearLayout) root.findViewById(R.id.list_divider);
            root.setTag(holder);
        } else {
            holder = (ItemViewHolder) root.getTag();
        }

        // Only the row at getCount() - 1 hides its divider. Every other row sets it visible again,
        // because a recycled view may still carry GONE from an earlier use as the last row.
        if (position == this.getCount() - 1) {
            holder.bottomBar.setVisibility(View.GONE);
        } else {
            holder.bottomBar.setVisibility(View.VISIBLE);
        }

        FolderItem2 item;
        // The row after the last folder is the "add folder" entry
        if (position == markCount) {
            // The synthetic folder takes its name from a string resource and passes 17, the same
            // key the static block maps to the create-folder icon. It is rebuilt on every call
            // rather than cached.
            FolderInfo folder = new FolderInfo(-1, -1, context
                    .getString(R.string.folder_kind_add_folder_name), null,
                    17, -1);

            item = new FolderItem2(folder);
        } else {
            item = getItem(position);
        }

        // The item is stored on the holder before bindItem(holder), which receives nothing else.
        holder.item = item;
        bindItem(holder);

        // While the list view is selected, every row except the one whose item number equals the
        // dragged position is reset to full opacity, so the dragged row keeps whatever alpha it
        // has. When the list view is not selected, all rows are reset, and with no list view
        // nothing changes. Example: with dragged position 3, the row whose item number is 3 is
        // left untouched.
        if (listView != null && item != null && listView.isSelected()) {
            if (item.getNumber() != listView.getDraggedPosition()) {
                setItemAlpha(root, 1.0f);
            }
        } else if (listView != null && !listView.isSelected()) {
            setItemAlpha(root, 1.0f);
        }
        ListRowBackgroundBinder.bindItem(position, root, ListRowTypes.TYPE_ENTRY);
        return root;
    }

    /**
     * Looks each child up by id on every call instead of using the holder. A null root or a
     * missing child is skipped, so layouts without some of these views still work.
     */
    public void setItemAlpha(View root, float alpha) {
        if (root != null) {
            ImageView iconView = (ImageView) root.findViewById(R.id.folder_tab);
            if (iconView != null)
                iconView.setAlpha(alpha);

            ImageView badgeView = (ImageView) root.findViewById(R.id.folder_unread_msg_flag);
            if (badgeView != null)
                badgeView.setAlpha(alpha);

            ImageView moreView = (ImageView) root.findViewById(R.id.folder_icon);
            if (moreView != null)
                moreView.setAlpha(alpha);

            ImageView markView = (ImageView) root.findViewById(R.id.folder_default_flag);
            if (markView != null)
                markView.setAlpha(alpha);

            TextView unreadTextView = (TextView) root.findViewById(R.id.folder_unread_msg_count);
            if (unreadTextView != null)
                unreadTextView.setAlpha(alpha);

            TextView titleView = (TextView) root.findViewById(R.id.folder_name);
            if (titleView != null)
                titleView.setAlpha(alpha);
        }
    }

    /**
     * When no currentPath is set, each call returns a new FolderListPath that is not stored.
     */
    @Override
    FolderPath createFolderPath() {
        if (currentPath == null)
            return new FolderListPath();
        return currentPath;
    }

}
