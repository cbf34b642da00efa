/*
 * Adapts a list of FolderEditorProgramSetBean entries into rows that show the entry's label, a
 * check or exclude flag and up to three status labels with two marks. getView reuses row views
 * through a MailSummaryHolder tag. It also attaches fresh click and long-click listeners that
 * carry the row position. showPopupMenu builds the per-item menu and hands selection and dismissal
 * to listeners that hold this adapter.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.view.FolderSearchDialog;
import com.belnonex.mobile_phone.nxmail.view.ListPopupMenu;

import java.util.List;

/**
 * This adapter is an adapter class for editing folder.
 *
 */
public class FolderEditorAdapter extends BaseAdapter {

    /**
     * The list is kept as given, not copied, and every element must be a
     * FolderEditorProgramSetBean because getView casts to it.
     */
    public FolderEditorAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MailSummaryHolder holder;
        // A new row looks up its views once and stores them in its tag; a recycled row takes them
        // back from the tag, so every row view must come from this method.
        if (convertView == null) {
            view = inflater.inflate(R.layout.foldereditor_other_items, null);
            holder = new MailSummaryHolder();
            holder.tiView = (TextView)view.findViewById(R.id.ti);
            holder.benView = (TextView)view.findViewById(R.id.ben);
            holder.wanView = (TextView)view.findViewById(R.id.wan);
            holder.flagView = (ImageView)view.findViewById(R.id.foldereditor_flag_states);
            holder.termView = (TextView)view.findViewById(R.id.foldereditor_term_txt);
            holder.mark1View = (TextView)view.findViewById(R.id.mark1);
            holder.mark2View = (TextView)view.findViewById(R.id.mark2);
            // Assign view
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MailSummaryHolder)view.getTag();
        }
        FolderEditorProgramSetBean entry = (FolderEditorProgramSetBean)items.get(position);

        // The ti, ben and wan labels follow the entry's enabled, hidden and locked flags.
        boolean showTi = entry.isEnabled();
        boolean showBen = entry.isHidden();
        boolean showWan = entry.isLocked();
        holder.tiView.setVisibility(showTi ? View.VISIBLE : View.GONE);
        holder.benView.setVisibility(showBen ? View.VISIBLE : View.GONE);
        holder.wanView.setVisibility(showWan ? View.VISIBLE : View.GONE);
        // mark1 shows only with ti and at least one other label, mark2 only with both ben and wan.
        // Enabled and locked gives ti, mark1 and wan; all three flags show every view; hidden and
        // locked alone give ben, mark2 and wan.
        if (showTi && (showBen || showWan)) {
            holder.mark1View.setVisibility(View.VISIBLE);
        } else {
            holder.mark1View.setVisibility(View.GONE);
        }
        if (showBen && showWan) {
            holder.mark2View.setVisibility(View.VISIBLE);
        } else {
            holder.mark2View.setVisibility(View.GONE);
        }
        // Visible entries get the checked box, all others the exclude box.
        if (entry.isVisible()) {
            holder.flagView.setBackgroundResource(R.drawable.btn_check_check_on);
        } else {
            holder.flagView.setBackgroundResource(R.drawable.btn_check_exclude);
        }
        holder.termView.setText(entry.getLabel());

        // New listeners are set on each bind because a recycled view may now stand for a different
        // position.
        view.setOnClickListener(new FolderEditorItemClickListener(this, position));
        view.setOnLongClickListener(new FolderEditorLongClickListener(this, position));
        view.setBackgroundResource(R.drawable.fjb_list_item_default);
        return view;
    }

    // Shows the item menu; the filter condition entry is only added when requested
    static void showPopupMenu(FolderEditorAdapter adapter, View anchor, boolean showConditionDelete) {
        // Ids 0 and 1 tell the two entries apart in FolderEditorItemMenuListener; the term-delete
        // entry with id 1 is always added, the condition entry only on request.
        ListPopupMenu menu = new ListPopupMenu(adapter.context, R.layout.foldereditor_popupmenu);
        if (showConditionDelete) {
            menu.addItem(adapter.context.getResources().getString(R.string.delete_filter_condition),
                    R.layout.foldereditor_popupmenu_item, 0);
            menu.addLayout(R.layout.foldereditor_popupmenu_item_divider);
        }
        menu.addItem(adapter.context.getResources().getString(R.string.maileditor_term_delete),
                R.layout.foldereditor_popupmenu_item, 1);
        menu.setListener(new FolderEditorItemMenuListener(adapter));
        menu.setOnDismissListener(new KeywordMenuDismissListener(adapter));
        menu.showAt(anchor);
    }

    /**
     * Used to inflate rows and to supply the popup menu's strings and layouts.
     */
    Context context;

    int pendingIndex;

    List items = null;

    FolderSearchDialog editorView = null;

    boolean showDeleteItem = false;

    private LayoutInflater inflater;
}
