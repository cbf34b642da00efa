/*
 * Confirms a selection on the template file import screen. In folder mode it returns the directory
 * being shown. Otherwise it gathers every flagged file in the list and returns them, or shows a
 * toast when none is flagged.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.util.ArrayList;

class TemplateFileImportClickListener implements View.OnClickListener {

  final TemplateFileImportActivity activity;

  TemplateFileImportClickListener(TemplateFileImportActivity activity) {
    this.activity = activity;
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    // Mode 1 chooses a folder: the directory now shown is returned.
    if (this.activity.selectionMode == 1) {
      TemplateFileImportActivity.returnFiles(this.activity, new File[]{this.activity.getCurrentPathEntry().getFile()});
      return;
    }
    ArrayList<File> importingFiles = new ArrayList<>();
    // Adapter items that are not FileState are skipped.
    for (int i = 0; i < this.activity.fileListView.getAdapter().getCount(); i++) {
      Object object = this.activity.fileListView.getAdapter().getItem(i);
      if (object instanceof FileState) {
        FileState state = (FileState) object;
        // For example, with 10 rows of which 3 have the flag set, those 3 files are returned in
        // list order.
        if (state.isFlag()) {
          importingFiles.add(state.getFile());
        }
      }
    }
    // With nothing flagged, nothing is returned and only the toast appears.
    if (importingFiles.size() == 0) {
      MailUtil.showLongToastRes(this.activity.getApplicationContext(), R.string.multiselect_title);
    } else {
      this.activity.returnImportedPaths(importingFiles);
    }
  }
}
