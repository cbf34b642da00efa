/*
 * Toggles the selection of a tapped mail history row, then refreshes the activity's decide button
 * and redraws the list. The adapter is taken directly when it is a MailHistoryAdapter or unwrapped
 * from a HeaderViewListAdapter. The tapped row's checkbox state decides whether its
 * MailHistoryInfo is added to or removed from the adapter's selected items.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;

import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.nxmail.R;

class HistoryItemClickListener
    implements android.widget.AdapterView.OnItemClickListener {

    final MailHistoryActivity activity;

    HistoryItemClickListener(MailHistoryActivity mailhistoryactivity)
    {
        super();
        activity = mailhistoryactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        MailHistoryAdapter mailhistoryadapter;
// The labelled blocks act as a lookup: breaking out of found carries on with an adapter, while
// falling out of notFound returns without doing anything.
found:
        {
notFound:
            {
                mailhistoryadapter = null;
                if(adapterview.getAdapter() instanceof MailHistoryAdapter)
                {
                    mailhistoryadapter = (MailHistoryAdapter)adapterview.getAdapter();
                    break found;
                }
                if(!(adapterview.getAdapter() instanceof HeaderViewListAdapter))
                    break notFound;
                HeaderViewListAdapter headerviewlistadapter = (HeaderViewListAdapter)adapterview.getAdapter();
                if(headerviewlistadapter != null)
                {
                    mailhistoryadapter = (MailHistoryAdapter)headerviewlistadapter.getWrappedAdapter();
                    break found;
                }
            }
            return;
        }
        if(mailhistoryadapter != null){
            // Taps at positions past the item list, and adapters with no item list or no selection
            // list, are ignored.
            if(mailhistoryadapter.getItems() == null || mailhistoryadapter.getItems().size() <= position)
                return;
            if(mailhistoryadapter.getSelectedItems() == null)
                return;
            // The checkbox is read before anything changes, so an unchecked box means this tap
            // selects the item and a checked box means it deselects it.
            boolean flag = ((CheckBox)view.findViewById(R.id.mailhistory_listview_checkbox)).isChecked();
            MailHistoryInfo mailhistoryinfo = (MailHistoryInfo)mailhistoryadapter.getItems().get(position);
            if(!flag)
                mailhistoryadapter.getSelectedItems().add(mailhistoryinfo);
            else
                mailhistoryadapter.getSelectedItems().remove(mailhistoryinfo);
            // The decide button is refreshed from the new selection, and notifyDataSetChanged
            // redraws the rows so their checkboxes show it.
            activity.updateDecideButton();
            mailhistoryadapter.notifyDataSetChanged();
            return;
        }
    }
}
