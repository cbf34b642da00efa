/*
 * List adapter for the mail history screen that shows at most 30 entries from a shared item list,
 * with a checkbox ticked for each entry also in the selected list. getView takes each row's name
 * from the contact cache when the activity's setting is on, then from the entry's display name,
 * then from its address. updateItems swaps in a new item list and rebuilds the selection from the
 * new list's objects whose ids were selected before.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import common.android.contact.provider.block.BlockedContactChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MailHistoryAdapter extends BaseAdapter {
    final MailHistoryActivity activity;
    private ArrayList items = null;
    private ArrayList selectedItems = null;
    /**
     * matchedItems and itemsById are scratch state for updateItems; itemsById is emptied at the
     * end of each call.
     */
    private ArrayList matchedItems = null;
    private Map itemsById = null;

    public MailHistoryAdapter(final MailHistoryActivity activity, final ArrayList items, final ArrayList selectedItems) {
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
        this.matchedItems = new ArrayList();
        this.itemsById = new HashMap();
    }

    /**
     * Capped at 30: with 45 items, only positions 0 to 29 are shown.
     */
    public int getCount() {
        if (this.items.size() >= 30) {
            return 30;
        }
        return this.items.size();
    }

    /**
     * Returns the position itself, not the MailHistoryInfo; the entry is items.get(position).
     */
    public Object getItem(final int position) {
        return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(int n, final View view, final ViewGroup viewGroup) {
        String s = null;
        View inflate;
        if (view == null) {
            inflate = LayoutInflater.from(this.activity).inflate(R.layout.mail_history_listview, null);
        }
        else {
            inflate = view;
        }
        ((TextView)inflate.findViewById(R.id.mailhistory_listview_datetime)).setText(MailHistoryActivity.formatDate(((MailHistoryInfo) this.items.get(n)).getDate()));
        final LinearLayout linearLayout = (LinearLayout)inflate.findViewById(R.id.list_divider);
        // The divider is hidden (GONE) on the last shown row. With the cap, that is position
        // 29 whenever there are 30 or more items.
        if (n == this.getCount() - 1) {
            linearLayout.setVisibility(View.GONE);
        }
        else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        final TextView textView = (TextView)inflate.findViewById(R.id.mailhistory_listview_mail);
        final MailHistoryInfo mailHistoryInfo = (MailHistoryInfo)this.items.get(n);
        // The contact lookup runs only when the setting is on and both the raw and the normalized
        // address are non-empty; otherwise s stays null.
        if (this.activity.settingEnabled && mailHistoryInfo != null && !"".equals(mailHistoryInfo.getAddress())) {
            final String normalizeAddress = MailUtil.normalizeAddress(mailHistoryInfo.getAddress());
            if (!"".equals(normalizeAddress)) {
                s = ContactLookupCache.getContactNameByEmail(normalizeAddress);
            }
        }
        String displayName = s;
        // Only a null lookup falls back to the display name, and a null or empty name then falls
        // back to the normalized address.
        if (s == null) {
            displayName = mailHistoryInfo.getDisplayName();
        }
        if (displayName == null || displayName.isEmpty()) {
            displayName = MailUtil.normalizeAddress(mailHistoryInfo.getAddress());
        }
        textView.setText(displayName);
        ((TextView)inflate.findViewById(R.id.mailhistory_listview_address)).setText(MailUtil.normalizeAddress(mailHistoryInfo.getAddress()));
        final CheckBox checkBox = (CheckBox)inflate.findViewById(R.id.mailhistory_listview_checkbox);
        // The checkbox follows membership in selectedItems, tested with the entries' equals.
        if (this.selectedItems.contains(this.items.get(n))) {
            checkBox.setChecked(true);
        }
        else {
            checkBox.setChecked(false);
        }
        return inflate;
    }

    /**
     * A null list leaves the adapter unchanged. The new entries are copied into the list object
     * this adapter already holds.
     */
    public void updateItems(final ArrayList list) {
        if (list == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(list);

        if (this.selectedItems == null) {
            return;
        }
        // Indexes the old selection by id. With privacy off and contacts on, entries whose address
        // is blocked are also collected into matchedItems.
        for (MailHistoryInfo mailHistoryInfo : (ArrayList<MailHistoryInfo>) this.selectedItems) {
            this.itemsById.put(mailHistoryInfo.getId(), mailHistoryInfo);
            if (PrivacySettings.isPrivacyOffAndContactsOn(this.activity) && BlockedContactChecker.isBlocked(this.activity.getContentResolver(), mailHistoryInfo.getAddress())) {
                if (this.matchedItems != null) {
                    this.matchedItems.add(mailHistoryInfo);
                }
            }
        }
        // The selection is rebuilt from scratch: each id selected before picks the object with the
        // same id from the new items, and ids no longer present drop out. Example: old selection
        // ids 4 and 7 with new items 4, 5 and 6 leaves only the new id-4 entry selected.
        this.selectedItems.clear();
        // matchedItems are added back into the index, and later cleared, only when
        // isPrivacyOffAndContactsOn returns false at this point.
        if (!PrivacySettings.isPrivacyOffAndContactsOn(this.activity) && this.matchedItems != null && this.matchedItems.size() > 0) {
            for (MailHistoryInfo mailHistoryInfo2 : (ArrayList<MailHistoryInfo>) this.matchedItems) {
                this.itemsById.put(mailHistoryInfo2.getId(), mailHistoryInfo2);
            }
        }
        for (MailHistoryInfo mailHistoryInfo3 : (ArrayList<MailHistoryInfo>) this.items) {
            if (this.itemsById.containsKey(mailHistoryInfo3.getId())) {
                this.selectedItems.add(mailHistoryInfo3);
            }
        }
        if (!PrivacySettings.isPrivacyOffAndContactsOn(this.activity) && this.matchedItems != null && this.matchedItems.size() > 0) {
            this.matchedItems.clear();
        }
        // Emptied so the next call starts from an empty index.
        this.itemsById.clear();
    }


    public ArrayList getItems() {
        return this.items;
    }

    public ArrayList getSelectedItems() {
        return this.selectedItems;
    }
}
