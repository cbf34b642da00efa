/*
 * Dispatches clicks in the keyword folder editor by view id. The action bar item tagged 1 saves
 * the keyword conditions. The search term row opens a search dialog bound to the activity's
 * keyword list and adapter, limited to 30 conditions.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.widget.Toast;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.view.FolderSearchDialog;

class FolderEditorKeywordClickListener implements View.OnClickListener {

  final FolderEditorKeywordActivity activity;

  FolderEditorKeywordClickListener(FolderEditorKeywordActivity activity) {
    this.activity = activity;
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.actionbar_menu_item) {
      // The tag carries the menu item's action; an untagged item or any tag other than 1 is
      // ignored.
      Integer num = (Integer) view.getTag();
      if (num == null) {
        return;
      }
      if (num.intValue() == 1) {
        // Save is disabled before saving and re-enabled only on the empty path, where a toast
        // reports that no condition is selected.
        this.activity.saveMenuItem.setEnabled(false);
        if (this.activity.newKeywords != null && this.activity.newKeywords.size() > 0) {
          FolderEditorKeywordActivity.saveConditions(this.activity);
          return;
        } else {
          // The toast is created once and reused on later empty saves.
          if (this.activity.toast == null) {
            this.activity.toast = Toast.makeText(this.activity, R.string.folder_editor_select_none_codition_toast, Toast.LENGTH_LONG);
          }
          this.activity.toast.show();
          this.activity.saveMenuItem.setEnabled(true);
          return;
        }
      }
      return;
    }
    if (id == R.id.folderedit_search_term_lay) {
        // The static flag is set even when the limit below blocks the dialog.
        FolderEditorSetProgramActivity.pictureChanged = true;
        // At 30 or more conditions only a warning toast appears; at 29 the dialog still opens for
        // one more.
        if (this.activity.totalCount() >= 30) {
        if (this.activity.warningToast == null) {
          this.activity.warningToast = Toast.makeText(this.activity, this.activity.getResources().getString(R.string.folder_edit_condition_max), Toast.LENGTH_SHORT);
        }
        this.activity.warningToast.show();
        return;
      }
      this.activity.itemView = new FolderSearchDialog(this.activity, this.activity.newKeywords, this.activity.keywordAdapter);
      this.activity.itemView.show();
    }
  }
}
