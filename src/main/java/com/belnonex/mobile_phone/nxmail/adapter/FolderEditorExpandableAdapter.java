/*
 * Backs the expandable list of the contact-group folder editor: groups of condition beans whose
 * count drives a three-state check image. Clicks and long clicks on a child go to listeners built
 * per bind, and the long-press path reaches showDeletePopup. The package-visible fields form state
 * shared with those listeners: groupPosition and childPosition select the child that the popup
 * acts on. selectedBeans collects the beans they mark, and maxToast holds the one limit toast.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.ListPopupMenu;

import java.util.List;

public class FolderEditorExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Index of the child the condition popup acts on, read together with groupPosition by
     * showDeletePopup and FolderConditionToggleListener.
     */
    int childPosition;
    Context context;
    private LayoutInflater inflater;
    int initialMode = -1;
    List<FolderEditorProgramGroupBean> groups = null;
    /**
     * The caller's list, kept as is; listeners append beans to it, so the caller sees the
     * selection.
     */
    List<FolderEditorProgramSetBean> selectedBeans = null;
    boolean dirty = false;
    int groupPosition = 0;
    Toast maxToast = null;

    public FolderEditorExpandableAdapter(Context context, List<FolderEditorProgramGroupBean> items, List<FolderEditorProgramSetBean> selItems, int initialMode) {
        this.context = context;
        this.groups = items;
        this.selectedBeans = selItems;
        this.inflater = LayoutInflater.from(context);
        this.initialMode = initialMode;
    }

    public boolean hasStableIds() {
        return false;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getItems().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions; hasStableIds returns false, so they are not treated as
        // stable across data changes.
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FolderEditorItemHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.foldereditor_contacts_item, null);
            holder = new FolderEditorItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.foldereditor_contacts_name);
            holder.stateView = (ImageView) convertView.findViewById(R.id.foldereditor_contacts_state);
            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.divider);
            holder.endView = (ImageView) convertView.findViewById(R.id.end);
            convertView.setTag(holder);
        } else {
            holder = (FolderEditorItemHolder) convertView.getTag();
        }
        FolderEditorProgramSetBean bean = this.groups.get(groupPosition).getItems().get(childPosition);
        holder.nameView.setText(bean.getPath());
        // Count 0 draws the empty box and 1 the check; any other value, 2 in the listeners, draws
        // the exclude mark.
        if (bean.getCount() == 0) {
            holder.stateView.setBackgroundResource(R.drawable.btn_check_check_off);
        } else if (bean.getCount() == 1) {
            holder.stateView.setBackgroundResource(R.drawable.btn_check_check_on);
        } else {
            holder.stateView.setBackgroundResource(R.drawable.btn_check_exclude);
        }
        // The last child of a group shows the end image instead of the divider; both are set every
        // time, since a recycled row may have been last before.
        if (isLastChild) {
            holder.dividerLayout.setVisibility(View.GONE);
            holder.endView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLayout.setVisibility(View.VISIBLE);
            holder.endView.setVisibility(View.GONE);
        }
        // Listeners are rebuilt per bind, so a recycled row acts on the bean it now shows.
        convertView.setOnClickListener(new ConditionItemClickListener(this, bean));
        convertView.setOnLongClickListener(new ConditionItemLongClickListener(this, bean, groupPosition, childPosition));
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        List<FolderEditorProgramGroupBean> list = this.groups;
        // A null or empty group list yields 0 children instead of an index error.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return this.groups.get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FolderEditorItemHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.foldereditor_contacts_item_group, null);
            holder = new FolderEditorItemHolder();
            holder.groupNameView = (TextView) convertView.findViewById(R.id.contacts_group_name);
            holder.groupValueView = (TextView) convertView.findViewById(R.id.contacts_group_value);
            convertView.setTag(holder);
        } else {
            holder = (FolderEditorItemHolder) convertView.getTag();
        }
        List<FolderEditorProgramGroupBean> list = this.groups;
        // With no groups the recycled row is not bound, and null is returned.
        if (list == null || list.size() == 0) {
            return null;
        }
        // The group's name goes into the value view and its description into the name view.
        holder.groupValueView.setText(this.groups.get(groupPosition).getName());
        holder.groupValueView.setVisibility(View.VISIBLE);
        holder.groupNameView.setText(this.groups.get(groupPosition).getDescription());
        return convertView;
    }

    // Shows the delete popup for the selected condition unless it is already excluded
    static void showDeletePopup(FolderEditorExpandableAdapter adapter, View view) {
        // Conditions already at count 2 get no popup; for a count 0 or 1 child, the popup's single
        // item sets it to 2 through FolderConditionToggleListener.
        if (adapter.groups.get(adapter.groupPosition).getItems().get(adapter.childPosition).getCount() != 2) {
            ListPopupMenu popupMenu = new ListPopupMenu(adapter.context, R.layout.foldereditor_popupmenu);
            popupMenu.addItem(adapter.context.getResources().getString(R.string.delete_filter_condition), R.layout.foldereditor_popupmenu_item, 0);
            popupMenu.setOnDismissListener(new ConditionPopupListener(adapter));
            popupMenu.setListener(new FolderConditionToggleListener(adapter, null));
            popupMenu.showAt(view);
        }
    }

    /**
     * All children are selectable, so the click listeners set in getChildView can fire.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
