/*
 * Feeds an expandable list of folder filter conditions. Groups come from two bean lists joined end
 * to end, and each group's items are its condition rows. A child row is filled by comparing its
 * group's name with three localized menu titles read once at construction: contacts rows show a
 * name, group rows a path, and keyword rows a label plus flag markers. Group headers take one of
 * three styles, chosen by finding the contain and exclude titles in two more string lists. Each
 * child's delete button gets a new FolderConditionDeleteListener, which reads the context field to
 * build its dialog.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.util.List;

public class FolderEditorConditionAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Also read by FolderConditionDeleteListener to build its confirmation dialog.
     */
    Context context;
    /**
     * Kept from the constructor; nothing in this class posts to it.
     */
    Handler handler;
    /**
     * Groups from the first list; positions 0 to size-1 map straight onto it.
     */
    List contactGroups = null;
    /**
     * Groups from the second list, placed after the first list's groups.
     */
    List secondaryGroups = null;
    /**
     * Searched for the contain title to find which group position gets the contain header style.
     */
    List containList;
    /**
     * Searched for the exclude title; the index found is compared with a group position minus
     * containList.size().
     */
    List excludeList;
    private String logTag = "folder_editor";
    /**
     * Localized titles and menu names, loaded in the constructor; the menu names are matched
     * against group names to decide how a child row is filled.
     */
    private String containTitle = "";
    private String excludeTitle = "";
    private String contactsMenu = "";
    private String groupMenu = "";
    private String keywordMenu = "";

    public FolderEditorConditionAdapter(Context context, List setBeanList1, List containList, List setBeanList2, List excludeList, Handler handler) {
        this.context = context;
        this.contactGroups = setBeanList1;
        this.containList = containList;
        this.secondaryGroups = setBeanList2;
        this.excludeList = excludeList;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.containTitle = this.context.getString(R.string.folder_editor_condition_contain_title);
        this.excludeTitle = this.context.getString(R.string.folder_editor_condition_exclude_title);
        this.contactsMenu = this.context.getResources().getString(R.string.maileditor_editor_contacts_menu);
        this.groupMenu = this.context.getResources().getString(R.string.maileditor_editor_group_menu);
        this.keywordMenu = this.context.getResources().getString(R.string.maileditor_editor_keyword_menu);
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if childPosition is beyond the group's item list; getChildView makes its own
        // range check instead of calling this.
        return getGroupBean(groupPosition).getItems().get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View convertViewCopy = convertView;
        FolderGridItemHolder holder;
        // On a fresh view, every child widget is looked up once and cached in the holder stored as
        // the view tag.
        if (convertViewCopy == null) {
            holder = new FolderGridItemHolder();
            convertViewCopy = this.inflater.inflate(R.layout.foldereditor_programe_child_item, (ViewGroup) null);
            holder.rowLayout = (LinearLayout) convertViewCopy.findViewById(R.id.foldereditor_flag_lay);
            holder.subtitleText = (TextView) convertViewCopy.findViewById(R.id.ti);
            holder.dateText = (TextView) convertViewCopy.findViewById(R.id.ben);
            holder.sizeText = (TextView) convertViewCopy.findViewById(R.id.wan);
            holder.countText = (TextView) convertViewCopy.findViewById(R.id.foldereditor_term_txt);
            holder.rightIcon = (ImageView) convertViewCopy.findViewById(R.id.child_divider);
            holder.actionButton = (ImageButton) convertViewCopy.findViewById(R.id.groupterm_delete);
            holder.statusText = (TextView) convertViewCopy.findViewById(R.id.mark1);
            holder.detailText = (TextView) convertViewCopy.findViewById(R.id.mark2);
            TextView layout_margin = (TextView) convertViewCopy.findViewById(R.id.layout_margin);
            convertViewCopy.setTag(holder);
        } else {
            holder = (FolderGridItemHolder) convertViewCopy.getTag();
        }
        FolderEditorProgramGroupBean groupBean = getGroupBean(groupPosition);
        List setBeanList = groupBean.getItems();
        // A new listener is set on every bind, so a recycled button always targets the positions
        // of the row it now shows.
        holder.actionButton.setOnClickListener(new FolderConditionDeleteListener(this, holder, setBeanList, childPosition, groupPosition));
        String title = groupBean.getName();
        // For a position beyond the group's list, the sizes are logged and the view is returned
        // without rebinding.
        if (childPosition >= setBeanList.size()) {
            Log.e("Folder", "Error setBeanList.size is : " + setBeanList.size() + ": childPosition is " + childPosition);
            return convertViewCopy;
        }
        FolderEditorProgramSetBean setBean = (FolderEditorProgramSetBean) setBeanList.get(childPosition);
        // A group name that matches none of the three menu titles leaves the row's visibility and
        // text as they were.
        if (title.equals(this.contactsMenu)) {
            holder.rowLayout.setVisibility(View.GONE);
            holder.countText.setText(setBean.getName());
        } else if (title.equals(this.groupMenu)) {
            holder.rowLayout.setVisibility(View.GONE);
            holder.countText.setText(setBean.getPath());
        } else if (title.equals(this.keywordMenu)) {
            holder.rowLayout.setVisibility(View.VISIBLE);
            boolean isEnabled = setBean.isEnabled();
            boolean isHidden = setBean.isHidden();
            boolean isLocked = setBean.isLocked();
            // Each of the three flags shows or hides its own marker.
            holder.subtitleText.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            holder.dateText.setVisibility(isHidden ? View.VISIBLE : View.GONE);
            holder.sizeText.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            // statusText appears only when enabled is combined with hidden or locked, and
            // detailText only when hidden and locked are both set. For example, enabled and locked
            // alone show subtitleText, sizeText and statusText.
            if (isEnabled && (isHidden || isLocked)) {
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            if (isHidden && isLocked) {
                holder.detailText.setVisibility(View.VISIBLE);
            } else {
                holder.detailText.setVisibility(View.GONE);
            }
            holder.countText.setText(setBean.getLabel());
        }
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width fills the row and height wraps the divider; the margins below are the only
        // difference between the two cases.
        LinearLayout.LayoutParams childImageParamsListPadding = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.bottomMargin = 0;
        // The last child's divider is inset 5dp on the left and the others 16dp; the right inset
        // is 5dp for both.
        if (childPosition == setBeanList.size() - 1) {
            childImageParamsListPadding.leftMargin = MailUtil.dpToPx(this.context, 5);
            childImageParamsListPadding.rightMargin = MailUtil.dpToPx(this.context, 5);
            holder.rightIcon.setBackgroundResource(R.drawable.fjb_list_divider_material);
            holder.rightIcon.setLayoutParams(childImageParamsListPadding);
        } else {
            childImageParamsListPadding.leftMargin = MailUtil.dpToPx(this.context, 16);
            childImageParamsListPadding.rightMargin = MailUtil.dpToPx(this.context, 5);
            holder.rightIcon.setBackgroundResource(R.drawable.fjb_list_divider_material);
            holder.rightIcon.setLayoutParams(childImageParamsListPadding);
        }
        return convertViewCopy;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        // A null group bean or a null item list counts as zero children.
        if (getGroupBean(groupPosition) == null || getGroupBean(groupPosition).getItems() == null) {
            return 0;
        }
        return getGroupBean(groupPosition).getItems().size();
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        // Group positions cover both lists in order; for example, sizes 2 and 3 give positions 0
        // to 4.
        return this.contactGroups.size() + this.secondaryGroups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Logs whether the framework supplied a view to recycle.
        String str = this.logTag;
        StringBuilder append = new StringBuilder().append("convertView==null?");
        boolean z = true;
        if (convertView != null) {
            z = false;
        }
        Log.d(str, append.append(z).toString());
        // holder stays null for a new view and for a recycled view without a tag; in both cases
        // the views are looked up and cached below.
        FolderGridItemHolder holder = null;
        View convertViewCopy = convertView;
        if (convertView == null) {
            convertViewCopy = this.inflater.inflate(R.layout.foldereditor_programe_group_item, (ViewGroup) null);
        } else {
            holder = (FolderGridItemHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new FolderGridItemHolder();
            holder.titleText = (TextView) convertViewCopy.findViewById(R.id.editor_group_name);
            holder.leftIcon = (ImageView) convertViewCopy.findViewById(R.id.group_divider);
            convertViewCopy.setTag(holder);
        }
        // Gravity, divider colour, text colour and background are reset first, because a recycled
        // header may carry another header's style.
        holder.titleText.setGravity(Gravity.NO_GRAVITY);
        holder.leftIcon.setBackgroundColor(Color.TRANSPARENT);
        // Used to turn 48dp into pixels, rounded to the nearest whole number; for example, density
        // 1.33 gives 63.84 + 0.5, truncated to 64.
        float scale = this.context.getResources().getDisplayMetrics().density;
        holder.titleText.setTextColor(this.context.getResources().getColor(R.color.fujitsu_primary_text));
        holder.titleText.setBackgroundResource(0);
        // The contain header is the group whose position equals the contain title's index in
        // containList; if the title is missing, indexOf gives -1 and no position matches.
        if (this.containList.indexOf(this.containTitle) == groupPosition) {
            holder.titleText.setBackgroundColor(this.context.getResources().getColor(R.color.fujitsu_light_silver));
            holder.titleText.setPadding(MailUtil.dpToPx(this.context, 16), holder.titleText.getPaddingTop(), holder.titleText.getPaddingRight(), holder.titleText.getPaddingBottom());
            holder.titleText.setGravity(Gravity.CENTER_VERTICAL);
            holder.titleText.setHeight((int) ((48.0f * scale) + 0.5f));
            holder.titleText.setText(getGroupBean(groupPosition).getName());
            holder.leftIcon.setVisibility(View.GONE);
            convertViewCopy.setBackgroundResource(0);
        } else if (this.excludeList.indexOf(this.excludeTitle) != -1 && this.excludeList.indexOf(this.excludeTitle) == groupPosition - this.containList.size()) {
            holder.titleText.setGravity(Gravity.CENTER_VERTICAL);
            holder.titleText.setBackgroundColor(this.context.getResources().getColor(R.color.fujitsu_light_silver));
            holder.titleText.setPadding(MailUtil.dpToPx(this.context, 16), holder.titleText.getPaddingTop(), holder.titleText.getPaddingLeft(), holder.titleText.getPaddingBottom());
            holder.titleText.setHeight((int) ((48.0f * scale) + 0.5f));
            holder.titleText.setText(getGroupBean(groupPosition).getName());
            holder.leftIcon.setVisibility(View.GONE);
            convertViewCopy.setBackgroundResource(0);
        } else {
            // Ordinary groups get the section title text appearance and the default list item
            // background.
            holder.titleText.setPadding(MailUtil.dpToPx(this.context, 16), holder.titleText.getPaddingTop(), holder.titleText.getPaddingLeft(), holder.titleText.getPaddingBottom());
            holder.titleText.setHeight((int) ((48.0f * scale) + 0.5f));
            holder.titleText.setGravity(Gravity.CENTER_VERTICAL);
            holder.titleText.setText(getGroupBean(groupPosition).getName());
            holder.leftIcon.setVisibility(View.GONE);
            holder.titleText.setTextAppearance(this.context, R.style.SectionTitle);
            convertViewCopy.setBackgroundResource(R.drawable.fjb_list_item_default);
        }
        // Set after all three branches, so every header ends with the secondary text colour,
        // overriding the primary colour set earlier and any colour from the text appearance.
        holder.titleText.setTextColor(this.context.getResources().getColor(R.color.fujitsu_secondary_text));
        return convertViewCopy;
    }

    // Groups from the first list come first, followed by those from the second list
    private FolderEditorProgramGroupBean getGroupBean(int groupPosition) {
        // For example, with 2 groups in the first list, position 3 maps to index 1 of the second
        // list; a position past both lists throws from get.
        if (groupPosition < this.contactGroups.size()) {
            return (FolderEditorProgramGroupBean) this.contactGroups.get(groupPosition);
        }
        return (FolderEditorProgramGroupBean) this.secondaryGroups.get(groupPosition - this.contactGroups.size());
    }

    @Override // android.widget.BaseExpandableListAdapter, android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow items when the lists change.
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
