/*
 * Returning true from onGroupClick reports every group click as consumed, so the expandable list
 * does not expand or collapse a group when it is tapped.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.ExpandableListView;

class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener
{
    ExpandableGroupClickListener(FolderEditorContactGroupActivity activity)
    {
    }

  @Override
  public boolean onGroupClick (ExpandableListView parent, View v, int groupPosition, long id)
  {
    return true;
  }
}
