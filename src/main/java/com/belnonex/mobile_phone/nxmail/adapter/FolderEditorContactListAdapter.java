/*
 * Binds a list of group beans, each holding child set beans, to an expandable list: groups show a
 * title row, and children show a name, a check icon chosen by kind, and either a divider or an end
 * marker. Child views are recycled through a ProgramViewHolder tag, and every bind attaches new
 * click and long-click listeners that keep this adapter and the current bean or positions.
 * showPopupMenu looks its bean up through selectedGroup and selectedChild, so both must point at
 * an existing child before it is called.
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

public class FolderEditorContactListAdapter extends BaseExpandableListAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to FolderEditorProgramGroupBean wherever they are read.
     */
    List groups = null;
    List dataList = null;
    /**
     * Group and child indexes that showPopupMenu uses to find its bean.
     */
    int selectedGroup;
    int selectedChild;
    boolean filterActive = false;
    Toast toast;

    /**
     * The adapter keeps the caller's list references and reads them on each call, so later changes
     * to those lists show in views built afterwards.
     */
    public FolderEditorContactListAdapter(Context context, List groups, List datas) {
        this.context = context;
        this.groups = groups;
        this.dataList = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((FolderEditorProgramGroupBean) groups.get(groupPosition)).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
            ViewGroup parent) {
        ProgramViewHolder viewHolder = null;
        // A holder is created once per inflated view and stored as its tag, so a recycled view
        // skips the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.foldereditor_contacts_item, null);
            viewHolder = new ProgramViewHolder(this);
            viewHolder.dateView = (TextView) view.findViewById(R.id.foldereditor_contacts_name);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.foldereditor_contacts_state);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.divider);
            viewHolder.badgeView = (ImageView) view.findViewById(R.id.end);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) view.getTag();
        }
        FolderEditorProgramSetBean bean = ((FolderEditorProgramGroupBean) groups
                .get(groupPosition)).getItems().get(childPosition);
        viewHolder.dateView.setText(bean.getName());

        // Kind 0 shows the unchecked icon and 1 the checked icon; any other value, such as 2 or
        // -1, shows the exclude icon.
        if (bean.getKind() == 0) {
            viewHolder.iconView.setBackgroundResource(R.drawable.btn_check_check_off);
        } else if (bean.getKind() == 1) {
            viewHolder.iconView.setBackgroundResource(R.drawable.btn_check_check_on);
        } else {
            viewHolder.iconView.setBackgroundResource(R.drawable.btn_check_exclude);
        }

        // Both branches set both views because a recycled row may still carry the other row's
        // visibility state.
        if(isLastChild ){
        	 viewHolder.container.setVisibility(View.GONE);
             viewHolder.badgeView.setVisibility(View.VISIBLE);
        }else{
        	 viewHolder.container.setVisibility(View.VISIBLE);
             viewHolder.badgeView.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled row acts on its current bean and
        // positions, not on the ones it was first built for.
        view.setOnClickListener(new ProgramSetClickListener(this, bean));
        view.setOnLongClickListener(new ProgramItemLongClickListener(this, groupPosition, childPosition));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty group list gives zero children for any group position.
        if (groups == null || groups.size() == 0) {
            return 0;
        }
        return ((FolderEditorProgramGroupBean) groups.get(groupPosition)).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ProgramViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.foldereditor_contacts_item_group, null);
            viewHolder = new ProgramViewHolder(this);
            viewHolder.titleView = (TextView) view.findViewById(R.id.contacts_group_name);
            viewHolder.summaryView = (TextView) view.findViewById(R.id.contacts_group_value);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) view.getTag();
        }
        // The summary text is hidden on every bind, whether the view is new or recycled.
        viewHolder.summaryView.setVisibility(View.GONE);
        if (groups == null || groups.size() == 0) {
            return null;
        }
        viewHolder.titleView.setText(((FolderEditorProgramGroupBean) groups.get(groupPosition))
                .getName());
        viewHolder.titleView.setTextColor(context.getResources()
                .getColor(R.color.fujitsu_secondary_text));
        return view;
    }

    // Shows the popup menu with the "delete filter condition" entry for the selected child
    static void showPopupMenu(FolderEditorContactListAdapter adapter, View view) {
        ListPopupMenu popupMenu = new ListPopupMenu(adapter.context,
                R.layout.foldereditor_popupmenu);
        FolderEditorProgramSetBean bean = ((FolderEditorProgramGroupBean) adapter.groups
                .get(adapter.selectedGroup)).getItems().get(adapter.selectedChild);
        // The menu has one entry, at index 0, with the delete-filter-condition text.
        popupMenu.addItem(adapter.context.getResources().getString(R.string.delete_filter_condition),
                R.layout.foldereditor_popupmenu_item, 0);
        popupMenu.setListener(new MenuDismissListener(adapter, null));
        popupMenu.setOnDismissListener(new ContactListMenuDismissListener(adapter));
        popupMenu.showAt(view);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when items move and cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

}
