/*
 * Stops group headers in the contacts folder editor's expandable list from reacting to taps.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {

    GroupClickBlocker(FolderEditorContactsActivity activity) {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {

        // Returning true consumes the click, so the list never expands or collapses a group in
        // response to the tap; the constructor ignores its activity argument.
        return true;
    }
}
