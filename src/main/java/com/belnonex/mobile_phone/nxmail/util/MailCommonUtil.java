/*
 * Static helpers and process-wide state shared by the mail screens. Public static fields hold
 * lists, counters and flags that other classes read and write directly. The privacy-policy dialog
 * and the SD-card file-move warning are each stored in static fields together with the context
 * that built them. A later show call from the same context reuses the stored dialog, a show call
 * from another context replaces it, and the dismiss methods act only for the owning context. The
 * remaining methods size views from the display width, format dates and text, count and filter
 * message lists, find filter entries, and start a sync of every account except one.
 */
package com.belnonex.mobile_phone.nxmail.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.ActionCallback;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.R;


import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class MailCommonUtil {
   static {
      new ArrayList();
      new ArrayList();
   }

   public static List accountList = new ArrayList();
   public static List messageList = new ArrayList();
   public static int listIndex = 0;
   /** List position the mail detail screen returns to. */
   public static int selectedPosition;
   public static List folderList = new ArrayList();
   public static List filterList = new ArrayList();
   public static List excludedList = new ArrayList();
   public static int mailCount = 0;
   public static boolean sdcardChecked;
   public static int sdcardMoveState;
   public static int sdcardRetryCount = 0;
   public static int unreadCount = 0;
   public static int syncCount = 0;
   public static boolean syncEnabled = true;
   public static int maxItems = 100;
   public static boolean secretMode = false;
   public static int secretKeyIndex = 0;
   public static int secretAccount = 0;
   public static boolean needsRefresh = false;
   public static boolean needsReload = false;
   /** Set when a finger leaves the mail list (up), cleared when one touches a row (down). */
   public static boolean flagA;
   /** Set while the mail list pages are dragged or flung to another page, cleared on down. */
   public static boolean flagB;
   /** Measured height of the mail list's footer, stored when the list view is built. */
   public static int selectionCount;
   public static HashMap cache = new HashMap();
   public static AlertDialog privacyDialog = null;
   public static Context privacyContext = null;
   /**
    * Shared callback passed to every sync started by applyAccountFilter; it is created once with
    * the class, so all of those syncs report through the same object.
    */
   public static ForwardingCallback accountCallback = new ForwardingCallback();
   /**
    * The SD-card file-move warning; only one is stored per process, and sdcardContext records
    * which context built it so dismissDialogs can tell whether the caller owns it.
    */
   private static AlertDialog sdcardWarningDialog = null;
   static AlertDialog sdcardInfoDialog = null;
   static AlertDialog sdcardErrorDialog = null;
   static AlertDialog sdcardMoveDialog = null;
   private static Context sdcardContext = null;
   /**
    * Set once the warning has been shown. Nothing in this class clears it, so after the first
    * showing every later checkSdcardFileMove call in the process runs the callback straight away.
    */
   private static boolean sdcardMoveShown = false;
   static FileMoveTask listener;
   static ProgressDialog sdcardDialog;
   static PowerManager.WakeLock wakeLock;

   /**
    * Acts only when the caller is the context that built the dialog and the dialog is on screen.
    * Otherwise the dialog and its context stay stored, and the next showPrivacyPolicy call
    * compares against them.
    */
   public static void dismissPrivacyPolicy(Context context) {
      if(privacyContext != null && context == privacyContext && privacyDialog != null && privacyDialog.isShowing()) {
         privacyDialog.dismiss();
         privacyDialog = null;
         privacyContext = null;
      }

   }

   /**
    * Shows the single privacy-policy dialog, building it on first use. The callback reaches only
    * the positive button's listener, so when a stored dialog is reused, the callback passed in
    * this call is not used and the one from the building call stays attached.
    */
   public static void showPrivacyPolicy(Context context, ActionCallback callback) {
      // A dialog built on another context is dismissed and dropped, so it is rebuilt below on the
      // caller's context.
      if(privacyContext != null && context != privacyContext) {
         if(privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
         }

         privacyDialog = null;
      }

      if(privacyDialog != null) {
         if(!privacyDialog.isShowing()) {
            privacyDialog.show();
         }

      } else {
         int resId = R.raw.privacy_policy_msg;
         privacyContext = context;
         View dialogView = View.inflate(context, R.layout.privacy_policy_dialog_view, null);
         TextView textView = (TextView)dialogView.findViewById(R.id.text);
         Locale locale = context.getResources().getConfiguration().locale;
         // A Japanese UI language selects the Japanese text; any other language keeps the default
         // resource.
         if(locale.getLanguage().toLowerCase().equals(Locale.JAPANESE.getLanguage())) {
            resId = R.raw.privacy_policy_msg_ja;
         }

         // Passing true keeps the raw file's line breaks in the dialog text.
         textView.setText(readRawText(context.getResources(), resId, true));
         AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
         builder.setTitle(R.string.policy_confirm_dialog_title);
         builder.setView(dialogView);
         // Not cancelable, so the back key and outside touches don't close it by themselves; only
         // the buttons and the key listener respond.
         builder.setCancelable(false);
         builder.setPositiveButton(R.string.policy_confirm_dialog_positive_btn, new ConfirmOkClickListener(context, callback));
         builder.setNegativeButton(R.string.policy_confirm_dialog_negative_btn, new KillProcessClickListener());
         builder.setOnKeyListener(new BackKeyRepeatListener());
         privacyDialog = builder.create();
         privacyDialog.show();
      }
   }

   public static boolean isLandscape(Context context) {
      return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
   }

   /**
    * Syncs every account except the one whose address equals emailAddr. A failed account lookup,
    * or an empty account list, leaves it doing nothing.
    */
   public static void applyAccountFilter(Context context, String emailAddr) {
      AccountInfo[] accounts = null;

      try {
         accounts = MailCoreFacade.getAllAccounts(context);
      } catch (MailException e) {
         e.printStackTrace();
      }

      if(accounts != null && accounts.length != 0) {
         ArrayList accountList = new ArrayList(Arrays.asList(accounts));
         Collections.sort(accountList, new AccountOrderComparator());
         if(accountList.size() <= 0) {
            return;
         }

         boolean isValid = false;
         long[] accountIds = new long[accountList.size()];
         int excludedAccountCount = 0;
         int validAccountCount = 0;

         int idx;
         // Matching accounts are only counted, while the ids of the others are packed from index 0
         // in sorted order. Example: sorted ids 1, 2, 3 where account 2 has the address give
         // accountIds {1, 3, 0} and excludedAccountCount 1.
         for(idx = 0; idx < accountList.size(); ++idx) {
            if(accountList.get(idx) != null) {
               if(((AccountInfo)accountList.get(idx)).getAddress().equals(emailAddr)) {
                  isValid = true;
                  ++excludedAccountCount;
               } else {
                  accountIds[validAccountCount] = ((AccountInfo)accountList.get(idx)).getId();
                  ++validAccountCount;
               }
            }
         }

         if(!isValid) {
            Log.v("MailCommonUtil", "return because has no matched account");
            return;
         }

         // Length is the account count minus the matches, so the example above copies {1, 3}.
         int[] filteredAccountIds = new int[accountList.size() - excludedAccountCount];

         for(idx = 0; idx < filteredAccountIds.length; ++idx) {
            filteredAccountIds[idx] = (int)accountIds[idx];
         }

         // Secret mode stops here, before any message flag is changed or any sync is started.
         if(secretMode) {
            return;
         }

         // All message flags are updated with 1 before the sync is requested.
         MailDataManager.getInstance().updateAllMessagesFlags(context, 1);

         try {
            MailCoreFacade.syncMessagesByIds(context, filteredAccountIds, true, accountCallback);
         } catch (MailException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Example for a display 1080 pixels wide: landscape gives 1080*35/60 = 630 pixels and portrait
    * 1080*12/40 = 324. The multiplication comes first, so integer division truncates only once. A
    * null field is ignored.
    */
   public static void setEditTextWidth(Context context, EditText textView, boolean isLandscape) {
      if(textView != null) {
         DisplayMetrics metrics = getDisplayMetrics(context);
         int layoutWidth = metrics.widthPixels;
         // Only the width is overridden after this.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         if(isLandscape) {
            params.width = layoutWidth * 35 / 60;
         } else {
            params.width = layoutWidth * 12 / 40;
         }

         textView.setLayoutParams(params);
      }
   }

   public static DisplayMetrics getDisplayMetrics(Context context) {
      WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      return metrics;
   }

   /**
    * Example for a display 1080 pixels wide: the label gets 1080 and each button 1080*5/16 = 337.
    * The OK button gets a margin of 1080/64 = 16 on each side, the cancel button a left margin of
    * 8, and the sub-OK button a right margin of 42. None of the views may be null.
    */
   public static void layoutButtonRow(Context context, TextView textView, Button cancelButton, Button okButton, Button subOkButton) {
      DisplayMetrics metrics = getDisplayMetrics(context);
      int layoutWidth = metrics.widthPixels;
      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      labelParams.width = layoutWidth;
      textView.setLayoutParams(labelParams);
      LinearLayout.LayoutParams scrollButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      scrollButtonParams.width = layoutWidth * 5 / 16;
      scrollButtonParams.leftMargin = scrollButtonParams.rightMargin = layoutWidth / 64;
      okButton.setLayoutParams(scrollButtonParams);
      LinearLayout.LayoutParams CancelButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      CancelButtonParams.width = layoutWidth * 5 / 16;
      CancelButtonParams.leftMargin = layoutWidth * 1 / 128;
      cancelButton.setLayoutParams(CancelButtonParams);
      LinearLayout.LayoutParams subOkButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      subOkButtonParams.width = layoutWidth * 5 / 16;
      subOkButtonParams.rightMargin = layoutWidth * 5 / 128;
      subOkButton.setLayoutParams(subOkButtonParams);
   }

   /**
    * Synchronized so the key index and the mode flag change together. Disabling always resets the
    * index to 0; secretCount is stored only when enabling.
    */
   public static synchronized void setSecretMode(boolean enabled, int secretCount) {
      if(enabled) {
         secretKeyIndex = secretCount;
      } else {
         secretKeyIndex = 0;
      }

      secretMode = enabled;
   }

   /**
    * Offers to move downloaded files out of the app's Download folder on the removable SD card, or
    * else runs actionCallback right away. The callback runs at once in these cases: below Android
    * R, with no external SD card mounted, after the warning has been shown in this process, when
    * the folder is empty or can't be listed, when it holds no regular file, or when SettingsStore
    * reports the move as done. When the warning is shown, the callback goes to its button
    * listeners instead.
    */
   public static void checkSdcardFileMove(final Context context, final ActionCallback actionCallback) {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !MailUtil.isExternalSdMounted(context) || sdcardMoveShown) {
         if(actionCallback != null) {
            actionCallback.perform();
         }

      } else {
         boolean isEmpty = true;
         String sdcardFolderPath = MailUtil.getExternalSdCardPath(context) + "/Android/data/com.belnonex.mobile_phone.nxmail/Download";
         File sdcardFileDirectory = new File(sdcardFolderPath);
         if(!sdcardFileDirectory.exists()) {
            context.getExternalFilesDir((String)null);
         }

         // list() returns null for a missing or unreadable directory. That case and an empty
         // listing both end here with the callback.
         if(sdcardFileDirectory.list() == null || sdcardFileDirectory.list().length <= 0) {
            if(actionCallback != null) {
               actionCallback.perform();
            }

            return;
         }

         // Subdirectories don't count: the folder is treated as empty unless at least one entry is
         // a regular file.
         File[] insertedSdcardFiles = sdcardFileDirectory.listFiles();
         if(insertedSdcardFiles != null) {
            for(File file : insertedSdcardFiles) {
               if(file.isFile()) {
                  isEmpty = false;
                  break;
               }
            }
         }

         if(!isEmpty && !SettingsStore.getSdcardFileMoved(false)) {
            // While the progress, info, error or move dialog is showing, no warning is shown and
            // the callback is not run either.
            if(sdcardDialog == null || !sdcardDialog.isShowing()) {
               if(sdcardInfoDialog == null || !sdcardInfoDialog.isShowing()) {
                  if(sdcardErrorDialog == null || !sdcardErrorDialog.isShowing()) {
                     if(sdcardMoveDialog == null || !sdcardMoveDialog.isShowing()) {
                        // A warning built on another context is dismissed and dropped, so it is
                        // rebuilt on the caller's context.
                        if(sdcardContext != null && context != sdcardContext) {
                           if(sdcardWarningDialog != null && sdcardWarningDialog.isShowing()) {
                              sdcardWarningDialog.dismiss();
                           }

                           sdcardWarningDialog = null;
                        }

                        // A stored warning for the same context is shown again only if it is
                        // hidden, and the shown flag is set only when it actually reappears.
                        if(sdcardWarningDialog != null) {
                           if(!sdcardWarningDialog.isShowing()) {
                              sdcardWarningDialog.show();
                              sdcardMoveShown = true;
                           }

                        } else {
                           sdcardContext = context;
                           View dialogView = LayoutInflater.from(context).inflate(R.layout.re_dialog, null);
                           TextView reTextView = (TextView)dialogView.findViewById(R.id.re_textview);
                           final CheckBox reCheckBox = (CheckBox)dialogView.findViewById(R.id.re_checkbox);
                           reTextView.setText(R.string.sdcard_file_move);
                           reCheckBox.setText(R.string.sdcard_file_move_checkbox);
                           AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
                           builder.setTitle(R.string.sdcard_file_move_title);
                           builder.setView(dialogView);
                           builder.setNegativeButton(R.string.sdcard_file_move_button2, new RememberChoiceListener(reCheckBox, actionCallback));
                           builder.setPositiveButton(R.string.sdcard_file_move_button1, new DownloadConfirmListener(context, sdcardFolderPath, actionCallback));
                           sdcardWarningDialog = builder.create();
                           sdcardWarningDialog.show();
                           sdcardMoveShown = true;
                        }
                     }
                  }
               }
            }
         } else if(actionCallback != null) {
            actionCallback.perform();
         }

      }
   }

   /**
    * Compares the deprecated Date fields in the default time zone. Today's date gives "HH:mm",
    * another day in the current year gives "MM/dd", any other year gives "yy/MM/dd", and null
    * gives an empty string. Example: a timestamp from today at 09:05 yields "09:05".
    */
   public static String formatDate(Date date) {
      String dt = "";
      if(date != null) {
         final Date currentdate = new Date();
         if(date.getYear() == currentdate.getYear()) {
            if(date.getMonth() == currentdate.getMonth() && date.getDate() == currentdate.getDate()) {
               dt = (new SimpleDateFormat("HH:mm")).format(date);
            } else {
               dt = (new SimpleDateFormat("MM/dd")).format(date);
            }
         } else {
            dt = (new SimpleDateFormat("yy/MM/dd")).format(date);
         }
      }

      return dt;
   }

   /**
    * Acts only for the context that built the SD-card warning. The progress and warning dialogs
    * are closed if showing, while the info, error and move dialogs are left alone.
    */
   public static void dismissDialogs(Context context) {
      if(sdcardContext != null && context == sdcardContext) {
         if(sdcardDialog != null && sdcardDialog.isShowing()) {
            sdcardDialog.dismiss();
            sdcardDialog = null;
         }

         if(sdcardWarningDialog != null && sdcardWarningDialog.isShowing()) {
            sdcardWarningDialog.dismiss();
            sdcardWarningDialog = null;
         }

         // Cleared even when neither dialog was showing, so the next warning is built afresh on
         // whatever context asks for it.
         sdcardContext = null;
      }

   }

   public static void showUrlMenu(final Activity activity, final String url) {
      final String[] items = new String[]{activity.getString(R.string.dlg_msg_connect_to_browser), activity.getString(R.string.dlg_msg_copy_url)};
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
      builder.setTitle(activity.getString(R.string.dlg_msg_operation_selector));
      builder.setItems(items, new UrlMenuListener(url, activity));
      builder.create().show();
   }

   /**
    * The dial entry is added only on voice-capable devices, so the positions shift. With voice the
    * items are dial, save and copy at 0 to 2; without voice, save is 0 and copy is 1.
    */
   public static void showPhoneMenu(final Activity activity, final String url) {
      ArrayList selectItems = new ArrayList();
      if(!isVoiceUnavailable(activity)) {
         selectItems.add(activity.getString(R.string.dlg_msg_viewer_linkmenu_call_dial));
      }

      selectItems.add(activity.getString(R.string.dlg_msg_save_address));
      selectItems.add(activity.getString(R.string.dlg_msg_copy_phone_number));
      String[] items = (String[])selectItems.toArray(new String[0]);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
      builder.setTitle(activity.getString(R.string.dlg_msg_operation_selector));
      builder.setItems(items, new PhoneNumberDialogListener(activity, url));
      builder.create().show();
   }

   public static void showMailAddressMenu(final Activity activity, final String url) {
      final String[] items = new String[]{activity.getString(R.string.dlg_msg_viewer_linkmenu_make_mail), activity.getString(R.string.dlg_msg_save_address), activity.getString(R.string.dlg_msg_copy_address)};
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
      builder.setTitle(activity.getString(R.string.dlg_msg_operation_selector));
      builder.setItems(items, new MailAddressMenuListener(url, activity));
      builder.create().show();
   }

   public static void showMsgCheckDialog(Activity activity) {
      String okText = activity.getString(R.string.new_mail_arrive_popup_dialog_ok_btn);
      String msgType = activity.getString(R.string.maillist_check_showmsg);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
      builder.setTitle(okText);
      builder.setMessage(msgType);
      builder.setNegativeButton(R.string.ok, new MailListCancelListener());
      AlertDialog dlg = builder.create();
      // Outside touches don't close this dialog; key events go to BackKeyListener.
      dlg.setCanceledOnTouchOutside(false);
      dlg.setOnKeyListener(new BackKeyListener());
      dlg.show();
   }

   public static void showSmsCheckDialog(Activity activity) {
      String okText = activity.getString(R.string.new_mail_arrive_popup_dialog_ok_btn);
      String msgType = activity.getString(R.string.maillist_check_showsms);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialogstyle);
      builder.setTitle(okText);
      builder.setMessage(msgType);
      builder.setNegativeButton(R.string.ok, new MailListDismissListener());
      builder.create().show();
   }

   /**
    * Reads the framework boolean config_voice_capable. Its id is looked up in the system resources
    * and read through the activity's resources, which also resolve framework ids. Returns true
    * when the device can't place voice calls.
    */
   private static boolean isVoiceUnavailable(Activity activity) {
      Resources r = activity.getResources();
      int resource = Resources.getSystem().getIdentifier("config_voice_capable", "bool", "android");
      return !activity.getResources().getBoolean(resource);
   }

   static boolean isVoiceCallUnavailable(Activity activity) {
      return isVoiceUnavailable(activity);
   }

   public static void showNotInstalledDialog(Context context, String message) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
      AlertDialog dialog = builder.create();
      dialog.setTitle(context.getString(R.string.not_installed_title));
      dialog.setMessage(message);
      // The two-argument setButton is the deprecated form and sets the positive button.
      dialog.setButton(context.getString(R.string.ok_action_button_caption), new DismissClickListener());
      dialog.show();
   }

   /**
    * Scales to exactly dstWidth by dstHeight, so the aspect ratio changes when the two factors
    * differ. Example: 200x100 scaled to 100x100 uses x factor 0.5 and y factor 1.0. Filtering is
    * on, and the source bitmap is not recycled here.
    */
   public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
      int viewWidth = bitmap.getWidth();
      int viewHeight = bitmap.getHeight();
      Matrix matrix = new Matrix();
      float scaleWidth = (float)dstWidth / (float)viewWidth;
      float scaleHeight = (float)dstHeight / (float)viewHeight;
      matrix.postScale(scaleWidth, scaleHeight);
      Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, viewWidth, viewHeight, matrix, true);
      return dstBitmap;
   }

   public static void openLink(Context context, String URL) {
      MailUtil.showShortToast(context.getApplicationContext(), URL);
   }

   /**
    * Removes only the first message whose integrate index equals removeCount. The break ends the
    * loop right after the removal, before the shifted elements are looked at. Elements must be
    * MessageInfo.
    */
   public static void removeByIntegrateIndex(List messages, int removeCount) {
      if(messages != null && messages.size() > 0) {
         for(int i = 0; i < messages.size(); ++i) {
            if(((MessageInfo)messages.get(i)).getIntegrateIndex() == removeCount) {
               messages.remove(i);
               break;
            }
         }
      }

   }

   public static String[] splitWords(String totalWords) {
      String spaceCharacter = " ";
      // replaceAll takes a regex, but the ideographic space has no special meaning in one, so it
      // is matched literally.
      String modWords = totalWords.replaceAll(String.valueOf('\u3000'), spaceCharacter);
      String[] splitWords = modWords.split(spaceCharacter);
      int validWordCount = 0;
      int splitWordCount = splitWords.length;

      int moveCount;
      for(moveCount = 0; moveCount < splitWordCount; ++moveCount) {
         if(splitWords[moveCount] != null && !splitWords[moveCount].isEmpty()) {
            ++validWordCount;
         }
      }

      if(validWordCount <= 0) {
         return null;
      } else {
         String[] validWords = new String[validWordCount];
         moveCount = 0;

         for(int i = 0; i < splitWordCount; ++i) {
            if(splitWords[i] != null && !splitWords[i].isEmpty()) {
               validWords[moveCount] = splitWords[i];
               ++moveCount;
            }
         }

         return validWords;
      }
   }

   /**
    * Cuts text until its length in bytes, in the platform default charset, is at most maxLength -
    * 3, then appends "...". Example: "abcdefgh" with maxLength 6 trims to "abc" and returns
    * "abc...". Null gives an empty string.
    */
   public static String ellipsize(String text, int maxLength) {
      String result = "";

      try {
         if(text != null) {
            // Text of at most 3 bytes is returned unchanged, with no ellipsis.
            if(text.getBytes().length <= 3) {
               return text;
            }

            // Drops one char at a time from the end. A multi-byte char removes all its bytes at
            // once, so the result can fall a byte or two under the limit.
            while(text.getBytes().length > maxLength - 3) {
               text = text.substring(0, text.length() - 1);
            }

            result = (new StringBuffer()).append(text).append("...").toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Returns how many of allCount messages are not in the selection; the result is never negative.
    * A null or empty selection returns allCount unchanged. From folderList only the length is
    * read; from messageList both length and values are used.
    */
   public static int countUnselectedMessages(Context context, List selectedCheckState, long[] folderList, long[] messageList, int allCount) {
      if(selectedCheckState != null && selectedCheckState.size() > 0) {
         int unselectedCount = 0;
         int totalCount = selectedCheckState.size();
         // With privacy mode on and isPrivacyOffAndContactsOn true, messages with either secret
         // state non-zero are left out. Example: 3 selected messages with one secret give
         // totalCount 2, and with allCount 10 the result is 8.
         boolean secretExcluded = PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(context);
         if(secretExcluded) {
            totalCount = 0;

            for(int i = 0; i < selectedCheckState.size(); ++i) {
               MessageInfo message = (MessageInfo)selectedCheckState.get(i);
               if(message.getSecretState1() == 0 && message.getSecretState2() == 0) {
                  ++totalCount;
               }
            }
         }

         // With no folder ids, whether or not message ids are given, the result is allCount minus
         // totalCount.
         if(folderList.length <= 0 && messageList.length <= 0) {
            if(allCount > totalCount) {
               unselectedCount = allCount - totalCount;
            }
         } else if(folderList.length == 0 && messageList.length > 0) {
            if(allCount > totalCount) {
               unselectedCount = allCount - totalCount;
            }
         } else if(messageList.length > 0) {
            // Reached only when both arrays are non-empty. messageList is then treated as a set of
            // account ids, and only selected messages in those accounts count. With folder ids but
            // no message ids, no branch runs and the result is 0.
            ArrayList accountIds = new ArrayList();
            int filteredMessageCount = 0;

            for(int i = 0; i < messageList.length; ++i) {
               accountIds.add(Long.valueOf(messageList[i]));
            }

            for(int i = 0; i < selectedCheckState.size(); ++i) {
               MessageInfo selected = (MessageInfo)selectedCheckState.get(i);
               // The same secret filter as above, so both counts leave out the same messages.
               if(secretExcluded && (selected.getSecretState1() != 0 || selected.getSecretState2() != 0)) {
                  continue;
               }

               if(accountIds.contains(selected.getAccountId())) {
                  ++filteredMessageCount;
               }
            }

            if(allCount > filteredMessageCount) {
               unselectedCount = allCount - filteredMessageCount;
            }
         }

         return unselectedCount;
      } else {
         return allCount;
      }
   }

   /**
    * Copies the message status into a new Paging (a MessageStatus); the paging fields keep their
    * defaults.
    */
   public static Paging toPaging(MessageStatus status) {
      Paging paging = new Paging();
      paging.messageId = status.messageId;
      paging.uid = status.uid;
      paging.readState = status.readState;
      paging.replyState = status.replyState;
      paging.forwardState = status.forwardState;
      paging.protectionState = status.protectionState;
      paging.openState = status.openState;
      paging.favorite = status.favorite;
      paging.markFlag1 = status.markFlag1;
      paging.markFlag2 = status.markFlag2;
      paging.markFlag3 = status.markFlag3;
      paging.secretState1 = status.secretState1;
      paging.secretState2 = status.secretState2;
      paging.clearNewArrived = status.clearNewArrived;
      return paging;
   }

   /**
    * Reads a raw resource line by line in the platform default charset. An empty line adds one
    * "\n"; any other line is followed by "\n" when newLine is true, or by a space otherwise.
    * Example: lines "a", "", "b" with newLine false give "a \nb ".
    */
   public static String readRawText(Resources resource, int resourceId, boolean newLine) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(resource.openRawResource(resourceId)));
      StringBuilder builder = new StringBuilder();

      String line;
      try {
         while((line = reader.readLine()) != null) {
            if(TextUtils.isEmpty(line)) {
               builder.append("\n");
            } else {
               builder.append(line);
               if(newLine) {
                  builder.append("\n");
               } else {
                  builder.append(" ");
               }
            }
         }

         String text = builder.toString();
         return text;
      } catch (IOException e) {
         // A read error makes the method return an empty string. The reader is closed after
         // reading either way, and a failure to close is ignored.
         line = "";
      } finally {
         try {
            reader.close();
         } catch (IOException e) {
            ;
         }

      }

      return line;
   }

   /**
    * item has the form "type:value" with integer parts. Type 0 matches a filter's state; any other
    * type matches its id. Example: "0:2" finds the first type-0 filter with state 2, and "1:15"
    * the first type-1 filter with id 15. Malformed text throws from the split indexing or
    * parseInt.
    */
   public static int indexOfEntry(List list, String item) {
      if(item != null && list != null) {
         String[] itemKey = item.split(":");
         int targetFilter = Integer.parseInt(itemKey[0]);
         int targetValue = Integer.parseInt(itemKey[1]);

         for(int i = 0; i < list.size(); ++i) {
            FilterQuery filter = (FilterQuery)list.get(i);
            if(filter.getType() == targetFilter) {
               if(targetFilter == 0) {
                  if(filter.getState() == targetValue) {
                     return i;
                  }
               } else if(filter.getId() == targetValue) {
                  return i;
               }
            }
         }
      }

      // Not found, or a null argument, yields 0, which is the same as a match at the first
      // position.
      return 0;
   }

   /**
    * The same lookup as the type-0 case of indexOfEntry; it also returns 0 when nothing matches.
    */
   public static int indexOfItemByKey(List list, int key) {
      for(int i = 0; i < list.size(); ++i) {
         FilterQuery filter = (FilterQuery)list.get(i);
         if(filter.getType() == 0 && filter.getState() == key) {
            return i;
         }
      }

      return 0;
   }

   /**
    * excluded holds integrate indexes as strings. Returns a new list without those messages, the
    * same list object when excluded is null or empty, or a new empty list when list is null or
    * empty. Example: excluded {"3"} drops each message whose integrate index is 3.
    */
   public static List filterExcluded(List list, List excluded) {
      ArrayList temp = new ArrayList();
      if(list != null && list.size() > 0) {
         if(excluded != null && excluded.size() > 0) {
            for(int i = 0; i < list.size(); ++i) {
               // The index is turned into a string so that contains, which uses equals, can match
               // the string entries.
               if(!excluded.contains(String.valueOf(((MessageInfo)list.get(i)).getIntegrateIndex()))) {
                  temp.add(list.get(i));
               }
            }

            return temp;
         } else {
            return list;
         }
      } else {
         return temp;
      }
   }

   public static int getWindowY(View v) {
      int[] location = new int[2];
      v.getLocationInWindow(location);
      return location[1];
   }

   /**
    * Releases only a held lock, so repeated calls, or a call while no lock is stored, do nothing.
    */
   static void releaseWakeLock() {
      if(wakeLock != null && wakeLock.isHeld()) {
         wakeLock.release();
      }
   }

   /**
    * Acquires with no timeout and only when the lock is not already held, so it stays held until
    * releaseWakeLock.
    */
   static void acquireWakeLock() {
      if(wakeLock != null && !wakeLock.isHeld()) {
         wakeLock.acquire();
      }
   }

   // Deletes the plain files in the directory whose names are in the list.
   static void deleteListedFiles(File directory, ArrayList fileNames) {
      // listFiles gives null when directory isn't a readable directory, and then nothing is
      // deleted. A failed delete is not reported.
      File[] files = directory.listFiles();
      if(files != null) {
         for(File file : files) {
            if(file.isFile() && !fileNames.isEmpty() && fileNames.contains(file.getName())) {
               file.delete();
            }
         }
      }
   }
}
