package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;

import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;

import java.io.File;

/**
 * パス表示の項目押下時、対応する親ディレクトリへ移動する
 * After clicking an entry of the displayed path, navigates to the
 * matching parent directory of the current file.
 * @hide
 */
class AttachmentClickListener2 implements View.OnClickListener {
    final FilePathNavigationCallback callback;

    AttachmentClickListener2(FilePathNavigationCallback filepathnavigationcallback)
    {
        super();
        callback = filepathnavigationcallback;
    }

    public void onClick(View view)
    {
        FileHolder holder = callback.activity.getCurrentPathEntry();
        File file = holder.getFile();
        if (file.getParent() != null){
            // index is the clicked entry's row in allLayout, or -1 when it has no parent. One
            // parent is climbed per row after it. Example: 5 rows, row 1 clicked, climbs 3 levels.
            int index = view.getParent() != null ? callback.activity.pathHistoryLayout.indexOfChild((View) view.getParent()) : -1;
            int parents = callback.activity.pathHistoryLayout.getChildCount() - index - 1;
            for(int i = 0; i < parents; i++) {
            	file = file.getParentFile();
            }
            callback.activity.loadDirectory(file, new TemplateImportPathNavigateCallback(this, holder));
        }
    }
}
