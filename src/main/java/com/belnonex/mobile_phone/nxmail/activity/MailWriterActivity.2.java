package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnonex.mobile_phone.email.provider.Utilities;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AttachmentInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditComponents;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentGridAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.TaskLauncher;
import base.ui.app.common.dialog.AlertDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Mail composer screen. Results from pickers, the camera, the contact book and account
 * authentication all return through onActivityResult, keyed by request code. Each handler updates
 * the recipient lists, attachments or body and sets actionDone so later code knows the draft
 * changed.
 */
public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback {
    ImageView accountIcon;
    ToAddressManager toRecipients;
    ToAddressManager ccRecipients;
    ToAddressManager bccRecipients2;
    RecipientList recipientList;
    LinearLayout addressLayout2;
    RelativeLayout addressRowLayout;
    float contactsRowHeight;
    float itemY;
    float dpScale;
    private ImageButton attachButton;
    AttachedFileInfo[] attachedFiles;
    int attachmentCount;
    List addressList;
    ArrayList attachList = new ArrayList<>();
    public boolean actionDone;
    private boolean draftSaved;
    boolean finishRequested;
    private String imageFilePath;
    private int actionBarHeight;
    public Handler uiHandler;
    AsyncTask fileLoadTask;
    boolean activityNotFound;
    EditComponents bodyEditorFactory;
    BodyEdit bodyEdit;
    boolean isSending2;
    private Bundle savedState;
    private boolean fromShareMode;
    private boolean fromSpecial;
    private AlertDialog alertDialog;
    private HashMap bitmapCache;
    ProgressDialog confirmDialog;
    long infoId;
    InputMethodManager inputMethodManager;
    long accountId3;
    int mailAddressType;
    boolean autoSendDone;
    boolean isSignatureEnabled;
    boolean authInProgress;
    int pendingIndex;
    ArrayList attachmentUris;
    MailSizeTracker addressAdapter;
    AttachmentGridAdapter attachmentAdapter;

    /**
     * Static, so it outlives any one writer instance. finish() closes it and clears it so no
     * finished activity stays referenced.
     */
    static MailWriterOperateFileActivity operateFileActivity = null;

    /**
     * Closes the file-operation screen, releases the edit session and may open the folder grid.
     * Under a low-memory error it returns before super.finish(), so this activity stays open.
     */
    @Override
    public void finish() {
        Log.v("MailWriterActivity", "finish");
        if (operateFileActivity != null) {
            operateFileActivity.finish();
            operateFileActivity = null;
        }
        // The edit session is released only for a requested finish. draftSaved becomes true only
        // if releaseEdit did not throw.
        if (this.finishRequested) {
            try {
                MailCore.closeEditor();
                this.draftSaved = true;
            } catch (MailException e) {
                e.printStackTrace();
            }
        }
        // When the writer was opened from a share or a special entry, there is no mail screen
        // underneath it. The folder grid is started so the user does not fall out of the app.
        if ((this.finishRequested || this.isSignatureEnabled) && (this.fromShareMode || this.fromSpecial)) {
            startActivity(FoldersNavigationGridViewActivity.createIntent(this));
        }
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean retry = false;
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the authentication round trip and is handled in the last branch. Every other
        // code first clears autoSendDone and sets activityNotFound. A result code of -1 is
        // Activity.RESULT_OK.
        if (requestCode != 1002) {
            this.autoSendDone = false;
            this.activityNotFound = true;
            // Gallery attachment. The loader is given a fresh one-element URI list, and
            // attachmentCount is reset so counting restarts for this batch.
            if (requestCode == 3 && resultCode == -1) {
                if (data != null) {
                    Uri uri = data.getData();
                    this.attachmentCount = 0;
                    this.attachmentUris = new ArrayList(1);
                    this.attachmentUris.add(uri);
                    refreshAttachments();
                    processAttachment();
                    Log.d("REQUEST_CODE_CALL_GALLERY", "true");
                    this.actionDone = true;
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.add_picture_failed);
                }
            }
            // Inline picture in the body. picPath stays null when the provider has no "_data" row,
            // and null is still passed to insertImage. Any exception, or a missing intent, raises
            // the retry flag, which only shows the failure toast.
            if (requestCode == 4 && resultCode == -1) {
                if (data != null) {
                    try {
                        Uri uri2 = data.getData();
                        Cursor cursor = getContentResolver().query(uri2, new String[]{"_data"}, null, null, null);
                        String picPath = null;
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    picPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } finally {
                                cursor.close();
                            }
                        }
                        // Flags are set only when a body editor exists. Without one the pick is
                        // silently dropped.
                        if (this.bodyEditorFactory.getBodyEdit() != null) {
                            this.bodyEditorFactory.getBodyEdit().insertImage(picPath);
                            Log.d("REQUEST_CODE_ADDPIC_GALLERY", "true");
                            this.actionDone = true;
                            this.autoSendDone = false;
                            this.activityNotFound = true;
                        }
                    } catch (Exception e2) {
                        retry = true;
                    }
                } else {
                    retry = true;
                }
                if (retry) {
                    MailUtil.showLongToastRes(getApplicationContext(), R.string.dlg_msg_failed_insert_inline_attached_file);
                }
            }
            // Camera capture. imageFilePath must have been set before the camera was launched. The
            // scan registers the new JPEG so other apps can see it.
            if (requestCode == 5 && resultCode == -1) {
                addAttachmentFile(this.imageFilePath);
                MediaScannerConnection.scanFile(this, new String[]{this.imageFilePath}, new String[]{"image/jpeg"}, null);
            }
            // Contact pick. All non-empty e-mail addresses of the chosen contact are collected by
            // contact id.
            if (requestCode == 6 && resultCode == -1) {
                ArrayList list = new ArrayList();
                ContentResolver cr = getContentResolver();
                String displayName = null;
                Cursor cursor = cr.query(data.getData(), new String[]{"display_name", "_id"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            Cursor emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"contact_id", "data1"}, "contact_id = ? ", new String[]{id}, null);
                            if (emailCursor != null) {
                                try {
                                    while (emailCursor.moveToNext()) {
                                        String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                                        if (email.length() != 0) {
                                            list.add(email);
                                        }
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                } finally {
                                    emailCursor.close();
                                }
                            }
                        }
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // Order matters here. An empty result is reported before the limit check. The
                // limit allows at most 100 recipients in total, so with 100 already present even
                // one more is refused. More than one address opens a chooser instead of adding
                // directly.
                if (list.size() == 0) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.no_address_from_addressbook);
                } else if (this.recipientList.getRecipientCount() + 1 > 100) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.mailaddress_over);
                } else if (list.size() > 1) {
                    hideKeyboard();
                    AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.alertDialogstyle);
                    builder.setTitle(R.string.mail_writer_address_select_dialog_title);
                    builder.setOnDismissListener(new MailWriterDismissListener(this));
                    builder.setItems((CharSequence[]) list.toArray(new String[list.size()]), new AddressChoiceClickListener(this, displayName, list));
                    this.alertDialog = builder.create();
                    this.alertDialog.show();
                } else {
                    // mailAddressType selects the field: 0 to, 1 cc, 2 bcc. Any other value adds
                    // nothing, yet the success toast is still shown.
                    switch (this.mailAddressType) {
                        case 0:
                            this.toRecipients.addRecipientList(displayName, list, 0);
                            break;
                        case 1:
                            this.ccRecipients.addRecipientList(displayName, list, 0);
                            break;
                        case 2:
                            this.bccRecipients2.addRecipientList(displayName, list, 0);
                            break;
                    }
                    updateRecipientButtons();
                    this.actionDone = true;
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.one_address);
                }
            }

            // Multiple selection from the address picker. The name and address arrays are read as
            // parallel, index for index. The limit is all-or-nothing: with 98 recipients, a batch
            // of 3 gives 101 and none of them is added.
            if (requestCode == 8 && resultCode == -1) {
                Bundle bundle = data.getExtras();
                String[] personNameArr = bundle.getStringArray("person_name");
                String[] personAddressArr = bundle.getStringArray("person_address");
                if (this.recipientList.getRecipientCount() + personNameArr.length <= 100) {
                    for (int i = 0; i < personNameArr.length; i++) {
                        String name = personNameArr[i];
                        String address = personAddressArr[i];
                        switch (this.mailAddressType) {
                            case 0:
                                this.toRecipients.addMatchedRecipient(name, address);
                                break;
                            case 1:
                                this.ccRecipients.addMatchedRecipient(name, address);
                                break;
                            case 2:
                                this.bccRecipients2.addMatchedRecipient(name, address);
                                break;
                        }
                        updateRecipientButtons();
                        this.actionDone = true;
                    }
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.one_address);
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.mailaddress_over);
                }
            }
            // Template e-mail import. The URI path is handed over with the current account and
            // body editor.
            if (requestCode == 7 && resultCode == -1) {
                if (data != null) {
                    ContactHelper.getInstance(this).importEmlFromAssets(data.getData().getPath(), this.accountId3, this.bodyEdit);
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.insert_template_failed);
                }
            }
            // File attachment. Downloads documents are streamed by display name. Other URIs are
            // first resolved to a filesystem path where possible.
            if (requestCode == 9 && resultCode == -1) {
                if (data != null) {
                    Uri uri3 = data.getData();
                    if (isInvalidUri(uri3)) {
                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                    } else {
                        String path = null;
                        InputStream input = null;

                        // Metadata is read first so the size limit can be checked before any
                        // loading starts. Query failures leave the name null, which ends in the
                        // failure toast.
                        if (Utilities.isDownloadsDocument(uri3)) {
                            String fileName = null;
                            String fileType = null;
                            long fileSize = 0;
                            Cursor metaCursor = null;

                            ContentResolver cr = getContentResolver();
                            try {
                                metaCursor = cr.query(uri3, null, null, null, null);
                                if (metaCursor != null) {
                                    if (metaCursor.getCount() > 0) {
                                        if (metaCursor.moveToFirst()) {
                                            fileName = metaCursor.getString(metaCursor.getColumnIndex("_display_name"));
                                            fileSize = metaCursor.getLong(metaCursor.getColumnIndex("_size"));
                                            fileType = metaCursor.getString(metaCursor.getColumnIndex("mime_type"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (metaCursor != null) {
                                    try {
                                        metaCursor.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            fileName = encodeFileName(fileName, fileType);
                            try {
                                input = getContentResolver().openInputStream(uri3);
                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                            }

                            if (input != null && !TextUtils.isEmpty(fileName)) {
                                if (DocumentsContract.isDocumentUri(this, uri3) && !isTotalSizeOverLimit(fileSize)) {
                                    refreshAttachments();
                                    // The stream is read off the UI thread by the launcher, which
                                    // reports back through uiHandler.
                                    this.fileLoadTask = new TaskLauncher().start(fileName, input, uiHandler);
                                } else {
                                    MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                }
                            } else {
                                MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                            }
                        } else {
                            // A null content uri means the path is already known and no "_data" query is needed
                            Uri realUri = null;
                            String selection = null;
                            String[] selectionArgs = null;

                            // Path resolution. realUri plus selection names a "_data" lookup still
                            // to run. path set directly skips that lookup.
                            if ("file".equalsIgnoreCase(uri3.getScheme())) {
                                path = uri3.getPath();
                            } else if ("com.android.providers.media.documents".equals(uri3.getAuthority())) {
                                // Media document ids have the form "type:id". For example,
                                // "image:42" queries the images table with _id=42. Unknown types
                                // query the document URI itself with the same selection.
                                String[] documentIdArr = DocumentsContract.getDocumentId(uri3).split(":");
                                String type = documentIdArr[0];
                                if ("image".equals(type)) {
                                    realUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(type)) {
                                    realUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(type)) {
                                    realUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                } else {
                                    realUri = uri3;
                                }
                                selection = "_id=?";
                                selectionArgs = new String[]{documentIdArr[1]};
                            } else if ("com.android.providers.downloads.documents".equals(uri3.getAuthority())) {
                                // A numeric id maps to the public downloads table. A "raw:" id
                                // already carries the path after its first colon, so
                                // "raw:/storage/x.pdf" gives "/storage/x.pdf". Any other id is
                                // queried as given.
                                String id2 = DocumentsContract.getDocumentId(uri3);
                                try {
                                    realUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id2).longValue());
                                } catch (NumberFormatException e3) {
                                    if (id2.contains("raw:/")) {
                                        path = id2.substring(id2.indexOf(":") + 1);
                                    } else {
                                        realUri = uri3;
                                    }
                                }
                            } else if ("com.android.externalstorage.documents".equals(uri3.getAuthority())) {
                                // Ids look like "primary:DCIM/a.jpg". "primary" maps to the main
                                // external storage directory and any other volume to the SD card
                                // path, each with "/DCIM/a.jpg" appended.
                                String[] split = DocumentsContract.getDocumentId(uri3).split(":");
                                if ("primary".equalsIgnoreCase(split[0])) {
                                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                                } else {
                                    path = MailUtil.getExternalSdCardPath(this) + "/" + split[1];
                                }
                            } else {
                                // Other providers are handed to the attachment loader directly
                                this.attachmentCount = 0;
                                this.attachmentUris = new ArrayList(1);
                                this.attachmentUris.add(uri3);
                                refreshAttachments();
                                processAttachment();
                                path = "DriveFile";
                            }
                            if (realUri != null) {
                                Cursor cursor2 = getContentResolver().query(realUri, new String[]{"_data"}, selection, selectionArgs, null);
                                // No row, or no cursor, leaves path null. On API 30+ that switches
                                // to the stream-by-name branch.
                                if (cursor2 == null || !cursor2.moveToFirst()) {
                                    if (cursor2 != null) {
                                        cursor2.close();
                                    }
                                    path = null;
                                } else {
                                    path = cursor2.getString(cursor2.getColumnIndexOrThrow("_data"));
                                }
                            }
                            // Below API 30 the resolved path is attached directly. From API 30 on,
                            // scoped storage applies and the file is streamed through the content
                            // resolver.
                            if (Build.VERSION.SDK_INT < 30) {
                                addAttachmentFile(path);
                            } else if (TextUtils.isEmpty(path) || !path.equals("DriveFile")) {
                                if (TextUtils.isEmpty(path)) {
                                    String addFileName = null;
                                    long fileSize2 = 0;
                                    try (Cursor metaCursor2 = getContentResolver().query(uri3, null, null, null, null)) {
                                        if (metaCursor2 != null && metaCursor2.getCount() > 0 && metaCursor2.moveToFirst()) {
                                            String displayName2 = metaCursor2.getString(metaCursor2.getColumnIndex("_display_name"));
                                            fileSize2 = metaCursor2.getLong(metaCursor2.getColumnIndex("_size"));
                                            addFileName = encodeFileName(displayName2, metaCursor2.getString(metaCursor2.getColumnIndex("mime_type")));
                                        }
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                        addFileName = null;
                                    }

                                    if (!TextUtils.isEmpty(addFileName)) {
                                        try {
                                            input = getContentResolver().openInputStream(uri3);
                                        } catch (FileNotFoundException e22) {
                                            e22.printStackTrace();
                                        }
                                        // The stream is loaded only if it opened, the URI is a
                                        // document URI and the total size stays within the limit.
                                        if (input == null || !DocumentsContract.isDocumentUri(this, uri3) || isTotalSizeOverLimit(fileSize2)) {
                                            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                        } else {
                                            refreshAttachments();
                                            this.fileLoadTask = new TaskLauncher().start(addFileName, input, uiHandler);
                                        }
                                    } else {
                                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                    }
                                } else {
                                    // The path is used only to check existence and size. The data
                                    // itself is still read from the URI stream.
                                    File file = new File(path);
                                    if (!file.exists() || !file.isFile() || isOverMaxSize(file)) {
                                        MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                    } else {
                                        try {
                                            input = getContentResolver().openInputStream(uri3);
                                        } catch (FileNotFoundException e222) {
                                            e222.printStackTrace();
                                        }
                                        if (input != null) {
                                            refreshAttachments();
                                            this.fileLoadTask = new TaskLauncher().start(path, input, uiHandler);
                                        } else {
                                            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                                        }
                                    }
                                }
                            }
                        }
                        // Set even when the attachment failed with a toast above, as long as the
                        // intent carried a URI.
                        this.actionDone = true;
                        this.activityNotFound = true;
                    }
                } else {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
                }
            }
            // Attachment removal from the file view. The index key depends on the returned type:
            // picture entries use pictureposition and others use picid. The grid and the size
            // tracker are refreshed afterwards either way.
            if (requestCode == 10 && resultCode == -1) {
                if (data != null) {
                    Bundle bundle2 = data.getExtras();
                    if ("ispic".equals(bundle2.getString(getString(R.string.filetype)))) {
                        removeAttachment(bundle2.getInt(getString(R.string.pictureposition)));
                        this.attachmentAdapter.notifyDataSetChanged();
                        this.addressAdapter.updateAttachSize(this.addressList);
                    } else {
                        removeAttachment(bundle2.getInt(getString(R.string.picid)));
                        this.attachmentAdapter.notifyDataSetChanged();
                        this.addressAdapter.updateAttachSize(this.addressList);
                    }
                    Log.d("refreshForFileGridView", "true");
                    this.actionDone = true;
                    this.autoSendDone = false;
                    this.activityNotFound = true;
                } else {
                    Log.d("refreshForFileGridView", "refresh for file view failed");
                }
            }
            if (requestCode == 11 && resultCode == -1) {
                this.activityNotFound = true;
                // A missing extra gives -1, and a null template result skips the insert.
                AttachmentInfo aInfo = TemplateUtility.getTemplate(this, data.getLongExtra("TemplateSelected", -1L));
                if (aInfo != null) {
                    this.bodyEdit.prepareInsert(300);
                    boolean inserted = false;
                    String account = aInfo.getMimeType();
                    long accountId = this.accountId3;
                    EditComponents ec = MailCore.getEditComponents();
                    // Text is inserted only when the whole chain exists: edit components, body
                    // editor, folder state, detail contact and address. Only then does the draft
                    // count as changed.
                    if (ec != null) {
                        BodyEdit be = ec.getBodyEdit();
                        if (be != null) {
                            MailBroker broker = MailBroker.getInstance(this);
                            FolderState folder = broker.getFolderState(account, accountId);
                            if (folder != null) {
                                Contact contact = folder.detail;
                                if (contact != null) {
                                    String address = contact.address;
                                    if (address != null) {
                                        be.insertText(address, null, 0, null);
                                        inserted = true;
                                    }
                                }
                            }
                        }
                    }
                    if (inserted) {
                        this.actionDone = true;
                        this.autoSendDone = false;
                    }
                }
            }
        } else {
            // Authentication result. The in-progress flag is cleared whatever the outcome. OK
            // without data and any code other than OK or cancel (0) show the error. Cancel is
            // silent. onAuthenticationFinished always runs.
            this.authInProgress = false;
            if (resultCode == -1) {
                if (data == null) {
                    MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
                } else {
                    Log.i("MailWriterActivity", "Application Authentication OK");
                }
            } else if (resultCode != 0) {
                MailUtil.showShortToastRes(getApplicationContext(), R.string.google_account_authentication_error);
            }
            onAuthenticationFinished();
        }
    }
}
