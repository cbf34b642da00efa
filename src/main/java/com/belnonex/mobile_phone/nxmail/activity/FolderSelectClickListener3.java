package com.belnonex.mobile_phone.nxmail.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;


import java.util.ArrayList;
import android.app.AlertDialog;

class FolderSelectClickListener3 implements DialogInterface.OnClickListener {

    final FolderImportDialogListener owner;
    final ArrayList folders;
    
    FolderSelectClickListener3(FolderImportDialogListener folderimportdialoglistener, ArrayList arraylist) {
		owner = folderimportdialoglistener;
		folders = arraylist;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes folders, so the list must be in the same order as the dialog's items.
        owner.activity.selectedFolderId = ((FolderInfo)folders.get(which)).getId();
        // From API 30 with a mounted external SD card, the user first picks the storage, listed
        // internal then SD card. Otherwise the import goes straight to sdImportSelectFiles(0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && MailUtil.isExternalSdMounted(owner.activity)   ) {
            String reportValues[] = { owner.activity.getResources().getString(R.string.internal_storage_str),
                    owner.activity.getResources().getString(R.string.sdcard_storage_str)
            };
            AlertDialog.Builder fileSelectDialog = new AlertDialog.Builder(owner.activity, R.style.alertDialogstyle);
            fileSelectDialog.setTitle(R.string.select_backup_mail_dialog_title);
            fileSelectDialog.setItems(reportValues, new ImportFileClickListener(this));
            fileSelectDialog.show();
        }
        else {
            owner.activity.sdImportSelectFiles(0);

        }
    }
}
