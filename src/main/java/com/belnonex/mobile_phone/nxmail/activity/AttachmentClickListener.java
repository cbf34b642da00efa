/*
 * Reacts to a tap on an attachment row of the mail writer. An entry marked "ispic" opens
 * MailWriterOperateFileActivity with every attachment whose attachMimeTypes entry is non-empty, so
 * the user can page through them. Any other entry gets a dialog offering open or delete, handled
 * by ItemChoiceDialogListener with the tapped position. The lists attachNames, attachMimeTypes,
 * attachFilePaths and attachDisplayNames are all read by the same index.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belnonex.mobile_phone.nxmail.R;

import java.util.ArrayList;

import android.app.AlertDialog;

/**
 * 點選"附加中檔案"，處理的動作: 圖片檔"開啟"的處理與非圖片檔"開啟"/"刪除"後續處理的選擇
 */
class AttachmentClickListener implements AdapterView.OnItemClickListener {
  final MailWriterActivity activity;

  AttachmentClickListener(MailWriterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent,
      View view, int position, long id) {
    activity.activityNotFound = false;

    String filetpye = (String) activity.attachNames.get(position);
    Intent intent = new Intent();

    Bundle bundle = new Bundle();
    if ("ispic".equals(filetpye)) {
      // Only one preview screen is kept: a preview still open from an earlier tap is finished and
      // the static reference cleared before a new one starts.
      if (MailWriterActivity.operateFileActivity != null) {
        MailWriterActivity.operateFileActivity.finish();
        MailWriterActivity.operateFileActivity = null;
      }
      int size = activity.attachMimeTypes.size();
      //將附加中圖片檔的位置放入陣列
      ArrayList<Integer> picposition = new ArrayList<>();
      ArrayList<String> picAttach = new ArrayList<>();
      ArrayList<String> picattachName = new ArrayList<>();
      int count = 0;
      int picindex = 0;
      // Collects each attachment with a non-empty attachMimeTypes entry into three parallel lists:
      // its original index, its entry and its display name. picindex ends as the slot of the last
      // such entry at or before the tapped position whose entry equals its file path. Example:
      // entries 1 and 3 are non-empty, the tap is at 3, and entry 3 equals its path, giving
      // picposition [1, 3] and picindex 1.
      for (int i = 0; i < size; i++) {
        String mimetpye = (String) activity.attachMimeTypes.get(i);
        String localPath = (String) activity.attachFilePaths.get(i);
        if (!"".equals(mimetpye)) {
          picAttach.add(mimetpye);
          picposition.add(i);
          picattachName.add((String) activity.attachDisplayNames.get(i));
          if (mimetpye.equals(localPath) && i <= position) {
            picindex = count;
          }
          count++;
        }
      }
      //将显示附加名称放入分享activity
      bundle.putStringArray(activity.getString(R.string.attach_file_dispayname),
          picattachName.toArray(new String[0]));
      //將圖片添付在陣列中的位置放入分享activity
      bundle.putIntegerArrayList(activity.getString(R.string.pictureposition), picposition);
      //將選取的圖片放入一個陣列中
      bundle.putStringArray(activity.getString(R.string.previewpicture),
          picAttach.toArray(new String[0]));
      //將使用者點選的圖片在陣列中的位置index放入，方便做向左向右翻頁
      bundle.putInt(activity.getString(R.string.picid), picindex);
      bundle.putString(activity.getString(R.string.filetype), filetpye);
      intent.putExtras(bundle);
      intent.setClass(activity, MailWriterOperateFileActivity.class);
      // Request code 10 identifies this preview when its result comes back to the activity's
      // onActivityResult.
      activity.startActivityForResult(intent, 10);
    } else {
      final String[] items = new String[2];
      items[0] = activity.getString(R.string.open_attach);
      items[1] = activity.getString(R.string.delete);
      AlertDialog.Builder dialog = new AlertDialog.Builder(activity,
          R.style.alertDialogstyle);
      dialog.setTitle((CharSequence) activity
          .attachDisplayNames.get(position));
      // The tapped position goes to the choice listener, so open or delete acts on the same
      // attachment.
      dialog.setItems(items,
          new ItemChoiceDialogListener(this, position));
      dialog.create().show();
    }
  }
}
