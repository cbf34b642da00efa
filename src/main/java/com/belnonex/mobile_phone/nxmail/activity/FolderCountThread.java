/*
 * Runs off the UI thread to total the entries in a folder's files, then posts the total to
 * StartFolderTaskRunnable on the UI thread. Before that it compares the multi-window state with
 * the shared MailCommonUtil.sdcardChecked flag, and it may stop early instead of starting the
 * task.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import com.belnonex.mobile_phone.fmail.middle.core.charset.EmlConverter;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

/**
 * 文件读取线程
 *
 */
class FolderCountThread extends Thread {

  final FoldersNavigationBaseViewActivity activity;

  FolderCountThread(FoldersNavigationBaseViewActivity activity, String fullPath, String[] names) {
    this.activity = activity;
    this.path = fullPath;
    this.fileNames = names;
  }

  @Override
  public void run() {

    // The base path gets one trailing slash, and each file name is appended to it.
    String filefullPath = new StringBuilder(path).append("/").toString();

    int count = 0;
    // A file whose checkFirstLine result is 0 adds its countSections value; any other file counts
    // as one. Example: of three files, only the first returns 0 and it has 4 sections, so the
    // total is 4 + 1 + 1 = 6.
    for (int i = 0; i < fileNames.length; i++) {
      if (EmlConverter
          .checkFirstLine(new StringBuilder(filefullPath).append(fileNames[i]).toString()) == 0) {
        count = count
            + EmlConverter.countSections(new StringBuilder(filefullPath)
                .append(fileNames[i]).toString());
      } else {
        count = count + 1;
      }
    }
    // 分割画面状態が変化し、ダイアログがない場合は状態を更新して終了する。
    // ダイアログが表示中の場合は閉じる

    if (MailCommonUtil.sdcardChecked != activity.isInMultiWindowMode() &&
        activity.dialog == null) {
      // When the mode has changed and no dialog exists, the new mode is recorded and no task
      // starts.
      MailCommonUtil.sdcardChecked = activity.isInMultiWindowMode();
      return;
    } else {
      if (activity.dialog != null && activity.dialog.isShowing()) {
        try {
          // Dismiss failures are caught and printed; after a successful dismiss the field is
          // nulled, so later checks see no dialog.
          activity.dialog.dismiss();
          activity.dialog = null;
        } catch (Exception newErr) {
          newErr.printStackTrace();
        }
      }
    }
    // UIのメインスレッド内で表示する必要があるので、ハンドラでタスクを開始する。

    activity.contentView.post(new StartFolderTaskRunnable(this,activity, count));

  }

  final String path;
  final String[] fileNames;

}
