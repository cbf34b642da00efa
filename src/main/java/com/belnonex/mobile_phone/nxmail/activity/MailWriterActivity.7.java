package com.belnonex.mobile_phone.nxmail.activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentGridAdapter;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.TaskLauncher;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import base.ui.app.common.dialog.AlertDialogBuilder;
import android.app.AlertDialog;


public class MailWriterActivity extends Activity implements View.OnClickListener,
        LowMemoryCallback, TemplateCallback, Runnable {

    RecipientList recipientList;

    MessageInfo messageInfo;

    ViewGroup toContainer, ccContainer, bccContainer;

    BodyEdit bodyEdit;

    EditText subjectEdit;

    LinearLayout addressLayout2;

    LinearLayout attachmentLayout;

    private LinearLayout bccLayout;

    private LinearLayout addressPanelLL;

    private boolean ccBccShown;

    private boolean ccBccEnabled;

    private int actionBarHeight;

    private boolean isAddressPending;

    boolean isRecipientLimitPending;

    LinearLayout ccLayout;

    ArrayList attachmentUris;

    List attachFilePaths, attachDisplayNames;

    List attachBitmaps;

    private HashMap bitmapCache;

    ToAddressManager ccRecipients, bccRecipients2;

    List attachUris, attachSizes, addressList;

    GridView attachmentGrid;

    private TextView moreText;

    private ImageView expanderImage;

    int pendingIndex;

    AttachmentGridAdapter attachmentAdapter;

    private long draftId;

    AlertDialog confirmDialog;

    private AlertDialog alertDialog;

    AlertDialog progressDialog2;

    MailSizeTracker addressAdapter;

    boolean fileAttaching;

    public static int sendState = 0;

    long infoId;

    boolean isSearching;

    private IdInfo idInfo;

    String attachmentName;

    private Bundle savedState;

    int attachmentCount;

    static AlertDialog progressDialog;

    public Handler uiHandler;

    RevealView revealView;

    InputMethodManager inputMethodManager;

    String defaultName;

    Runnable autoSaveRunnable;

    long accountId3;

    RelativeLayout addressRowLayout;

    RelativeLayout addressContainer;

    MailWriterDetailViewFactory detailViewFactory;

    float dragStartX;

    AsyncTask fileLoadTask;

    PopupWindow dropDownPopup, optionsPopup;

    FjAbMenuItemView sendMenuItem;

    boolean isSending2;

    ArrayList addressItems = new ArrayList<>();

    AttachedFileInfo[] attachedFileInfos;

    // Adds the sender row; secret addresses are shown as the bare address.
    final void addSenderItem() {
        List secretEmails = null;

        View merge = View.inflate(this, R.layout.address_item, null);
        TextView textView = (TextView) merge.findViewById(R.id.maildetail_from_name_TV);

        new com.belnonex.mobile_phone.nxmail.util.ContactNameResolver(this).findDisplayName(defaultName);

        if (messageInfo == null) {
            loadMailInfo();
        }

        AddressInfo addressInfo = messageInfo.getFromAddress();
        String name;
        if (addressInfo != null) {
            name = addressInfo.getDisplayName();
            String email = com.belnonex.mobile_phone.nxmail.util.MailUtil.normalizeAddress(addressInfo.getRealAddress());

            if (com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                secretEmails = com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper.getSecretEmails(this);
            }

            // An address on the secret list is shown bare, even if it has a contact name.
            if (secretEmails != null && secretEmails.contains(email)) {
                name = email;
            } else {
                // The contact name comes first, then the header's display name, then the
                // normalized address.
                String s = new com.belnonex.mobile_phone.nxmail.util.ContactNameResolver(this).findDisplayName(email);
                if (s != null && !"".equals(s)) {
                    name = s;
                } else if (name == null || "".equals(name)) {
                    name = com.belnonex.mobile_phone.nxmail.util.MailUtil.normalizeAddress(email);
                }
            }
        } else {
            // With no sender address, the row shows defaultName.
            name = "";
        }

        if ("".equals(name)) {
            textView.setText(defaultName);
        } else {
            textView.setText(name);
        }

        // The padding is in pixels, not density-independent units.
        merge.setPadding(8, 0, 0, 0);
        addressLayout2.addView(merge);
    }

    private void startSend2() {
        // The flag is set before the buttons and size tracker are refreshed, so both see the new
        // state.
        isRecipientLimitPending = true;
        updateRecipientButtons();
        addressAdapter.updateToSize(recipientList.getAddresses());
    }

    // Turns any text still typed in the address inputs into recipients.
    private void commitPendingAddresses() {
        AutoCompleteTextView toInput = (AutoCompleteTextView) toContainer.findViewById(R.id.mail_to_autoAddress_last);
        if (toInput.getText() != null && !toInput.getText().equals("")) {
            // Sending the done action makes each input turn its pending text into a recipient
            // before the lists are read.
            toInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }

        // CC and BCC inputs are looked up only when their recipient managers exist.
        if (ccRecipients != null) {
            AutoCompleteTextView ccInput = (AutoCompleteTextView) ccContainer.findViewById(R.id.mail_to_autoAddress_last);
            if (ccInput.getText() != null && !ccInput.getText().equals("")) {
                ccInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }

        if (bccRecipients2 != null) {
            AutoCompleteTextView bccInput = (AutoCompleteTextView) bccContainer.findViewById(R.id.mail_to_autoAddress_last);
            if (bccInput.getText() != null && !bccInput.getText().equals("")) {
                bccInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    private boolean validateMail() {
        // The checks run in this order and stop at the first failure, each with its own error
        // dialog. Body, subject, recipients and attachment names must all pass for the account's
        // charset.
        Log.v("MailWriterActivity", "checkMail");
        // At least one "to" recipient is required. CC and BCC alone are not enough.
        if (recipientList.getCount(0) == 0) {
            showErrorDialog(R.string.mailwriter_onlyone_error_title,
                    R.string.mailwriter_onlyone_error_message);
            return false;
        }

        if (!recipientList.allAddressesValid()) {
            showErrorDialog(R.string.title1, R.string.address_incorrect_info);
            return false;
        }

        int charsetCode = com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils.getCharsetCode(accountId3);

        if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed(bodyEdit.getPlainText(), charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed(subjectEdit.getText().toString(), charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        if (!recipientList.allRecipientsMatch(charsetCode)) {
            showErrorDialog(R.string.title1, R.string.cm_str_mail_composer_dialog_convert_msg);
            return false;
        }

        boolean attachmentsMatch = true;
        // An empty or null name list passes. The loop stops at the first name that fails.
        if (attachDisplayNames != null && attachDisplayNames.size() > 0) {
            for (int i = 0; i < attachDisplayNames.size(); i++) {
                if (!com.belnonex.mobile_phone.nxmail.util.MailUtil.isAddressAllowed((String) attachDisplayNames.get(i), charsetCode)) {
                    attachmentsMatch = false;
                    break;
                }
            }
        }

        if (!attachmentsMatch) {
            showErrorDialog(R.string.title1, R.string.cm_str_attached_file_dialog_convert_msg);
            return false;
        }

        return true;
    }

    // Dismisses the first visible popup or dialog; returns whether one was shown.
    final boolean dismissPopups() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Closing the send progress dialog also puts sendState back to 0.
            sendState = 0;
            return true;
        }

        if (dropDownPopup != null && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
            addressContainer.setSelected(false);
            return true;
        }

        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            return true;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return true;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            return true;
        }

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            return true;
        }

        return false;
    }

    private void dismissAlertDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The field is static and outlives this activity, so it is cleared even when the dialog
        // was not showing.
        progressDialog = null;
    }

    final void openPreview() {
        isAddressPending = true;
        Intent intent = new Intent(MailWriterActivity.this, MailWriterPreviewActivity.class);
        String body = bodyEdit.getPlainText();
        Bundle bundle = new Bundle();
        // The preview receives only the plain-text body, under the key "bodypreview".
        bundle.putString("bodypreview", body);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Loads the next shared attachment, either from a content provider or from a file.
    final void processAttachment() {
        Uri uri;
        if (attachmentUris == null) {
            resetState();
            return;
        }

        // attachmentCount is the index of the next URI to load. Once it reaches the list size, the
        // batch is over and state is reset.
        if (attachmentUris.size() > attachmentCount) {
            uri = (Uri) attachmentUris.get(attachmentCount);
        } else {
            resetState();
            return;
        }

        ContentResolver cr = getContentResolver();
        String scheme = uri.getScheme();
        InputStream stream = null;

        if ("content".equals(scheme)) {
            fileAttaching = true;
            String[] columns = new String[] { OpenableColumns.DISPLAY_NAME };

            Cursor cursor = null;
            Cursor c2 = null;
            String displayName = null;
            String filePath = null;

            try {
                cursor = cr.query(uri, columns, null, null, null);

                // With no metadata row, the URI path becomes the name and the open stream is
                // handed to the UI thread as message 104.
                if (cursor == null || cursor.getCount() <= 0) {
                    attachmentName = uri.getPath();
                    isSearching = false;
                    stream = getContentResolver().openInputStream(uri);
                    if (isSearching && stream != null) {
                        stream.close();
                    }
                    if (stream != null) {
                        Message msg = new Message();
                        msg.what = 104;
                        msg.obj = stream;
                        uiHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(MailWriterActivity.this,
                                MailWriterActivity.this
                                        .getString(R.string.get_filepath_failed),
                                Toast.LENGTH_SHORT).show();
                        this.resetState();
                    }
                } else {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    displayName = cursor.getString(index);
                    if (displayName == null || "".equals(displayName.trim())) {
                        // Fall back to the media title when no display name is given.
                        String[] columns2 = new String[] { MediaStore.MediaColumns.TITLE };
                        Log.d("MailWriterActivity", "doProcess() => columns2: MediaColumns.TITLE");
                        try {
                            c2 = cr.query(uri, columns2, null, null, null);
                            if (c2 != null && c2.getCount() > 0) {
                                c2.moveToFirst();
                                int titleIndex = c2
                                        .getColumnIndex(MediaStore.MediaColumns.TITLE);
                                Log.d("MailWriterActivity",
                                        "doProcess() => columnIndex: MediaColumns.TITLE Index= "
                                        + titleIndex);
                                // A null title throws here and is caught, so displayName keeps its
                                // blank or null value and the vCard rule below decides.
                                displayName = c2.getString(titleIndex).trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (c2 != null) {
                                c2.close();
                            }
                        }
                    }

                    String[] columns3 = new String[] { MediaStore.Files.FileColumns.MIME_TYPE };
                    String mimeType = null;
                    c2 = null;
                    try {
                        c2 = cr.query(uri, columns3, null, null, null);
                        if (c2 != null && c2.getCount() > 0) {
                            c2.moveToFirst();
                            int mimeIndex = c2
                                    .getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                            // A null MIME type makes trim throw, and a missing column makes
                            // getString throw. Both are caught, and mimeType stays null.
                            mimeType = c2.getString(mimeIndex).trim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c2 != null) {
                            c2.close();
                        }
                    }

                    if (displayName != null && !"".equals(displayName.trim())) {
                        filePath = encodeFileName(displayName, mimeType);
                    } else {
                        // Only contact vCard URIs can be named without a display name.
                        String scheme2 = ContactsContract.Contacts.CONTENT_VCARD_URI
                                .toString();
                        String uriString = uri.toString();
                        // The URI must be exactly the vCard base URI plus one last segment. For
                        // example, ".../as_vcard/key" is named "key.vcf".
                        String prefix = uriString.substring(0,
                                uriString.lastIndexOf("/"));
                        if (!scheme2.equals(prefix)) {
                            throw new Exception("can not get filename");
                        }
                        filePath = uri.getLastPathSegment() + ".vcf";
                    }

                    if (filePath == null || "".equals(filePath)) {
                        throw new Exception("can not get filename");
                    }

                    attachmentName = filePath;
                    isSearching = false;
                    new AttachmentStreamLoader(this, uri).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MailWriterActivity.this,
                        MailWriterActivity.this
                                .getString(R.string.get_filepath_failed),
                        Toast.LENGTH_SHORT).show();
                this.resetState();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(scheme)) {
            String path = uri.getPath();
            fileAttaching = true;
            File file = new File(path);

            // A file is attached only if it exists, is a regular file, lies outside the app's own
            // data directory and is not over the size limit. Anything else shows the failure toast
            // and resets.
            if (isInvalidUri(uri) || !file.exists() || !file.isFile()
                    || isInAppDataDir(file) || this.isOverMaxSize(file)) {
                Toast.makeText(this,
                        getString(R.string.get_filepath_failed), Toast.LENGTH_SHORT)
                        .show();
                this.resetState();
            } else {
                fileLoadTask = new TaskLauncher().start(path, uiHandler);
            }
        }
    }

    // Tells whether a file resolves to a location inside this app's private data directory.
    private boolean isInAppDataDir(File file) {
        try {
            // Canonical paths resolve links and ".." segments, so a file that only reaches the
            // data directory through a link still matches.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator check keeps a sibling directory whose name merely starts with the data
            // directory's name from matching.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside, so the caller rejects the file.
            return true;
        }
    }

    // Expands or collapses the CC/BCC rows and the extra "to" recipients.
    final void toggleHeader() {
        if (ccBccShown) {
            expanderImage.setImageResource(R.drawable.expander_open);
            moreText.setText(R.string.mailwriter_showmore_open);

            if (ccRecipients != null && bccRecipients2 != null) {
                bccLayout.setVisibility(View.GONE);
                ccLayout.setVisibility(View.GONE);
            }

            int childCount = toContainer.getChildCount();

            // Collapsing leaves the first five children and the last child visible. It changes
            // nothing when there are six or fewer. With nine children, indices 5 to 7 are hidden.
            if (childCount > 6) {
                for (int i = 5; i < childCount - 1; i++) {
                    View child = toContainer.getChildAt(i);
                    child.setVisibility(View.GONE);
                }
            }

            ccBccShown = false;
        } else {
            // The CC and BCC rows open only when they are enabled and both recipient managers
            // exist. Collapsing hides them whenever both exist.
            if (ccBccEnabled && ccRecipients != null && bccRecipients2 != null) {
                ccLayout.setVisibility(View.VISIBLE);
                bccLayout.setVisibility(View.VISIBLE);
            }

            expanderImage.setImageResource(R.drawable.expander_close);
            moreText.setText(R.string.mailwriter_showmore_close);

            // Expanding shows only as many leading children as there are "to" addresses. Children
            // hidden by collapsing sit inside that range.
            int toCount = recipientList.getCount(0);
            for (int i = 0; i < toCount; i++) {
                View item = toContainer.getChildAt(i);
                item.setVisibility(View.VISIBLE);
            }

            ccBccShown = true;
        }
    }

    public void postDelayedRefresh() {
        // The refresh runs 100 ms later on the UI handler.
        uiHandler.postDelayed(new MailWriterFinishRunnable(this), 100L);
    }

    // Drops attachments whose files no longer exist and rebuilds the grid.
    public void refreshAttachments2() {
        int size = attachFilePaths.size();
        // The paths are copied to an array first because the list shrinks while the loop runs.
        String[] paths = new String[size];
        attachFilePaths.toArray(paths);
        // The counter starts at -1 so the first missing file is removed at its own index, and each
        // later one at its index minus the entries already removed. Paths [a, b, c, d] with b and
        // d gone remove index 1, then index 3 - 1 = 2. This holds only if each removeAttachment
        // call shifts later entries down by one.
        int removed = -1;
        for (int i = 0; i < size; i++) {
            String path = paths[i];
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                removed++;
                removeAttachment(i - removed);
            }
        }
        attachmentAdapter = new AttachmentGridAdapter(this, attachBitmaps,
                attachDisplayNames, attachUris, attachSizes);
        attachmentGrid.setAdapter(attachmentAdapter);
        addressAdapter.updateAttachSize(addressList);
    }

    public void showAddressSourceDialog() {
        hideKeyboard();
        // The picker listener gets the chosen position, so the order of this array decides which
        // source each row opens.
        final String[] array = { MailWriterActivity.this.getString(R.string.phone_contacts_address),
                MailWriterActivity.this.getString(R.string.sendmail_history),
                MailWriterActivity.this.getString(R.string.receivemail_history) };

        AlertDialogBuilder builder = new AlertDialogBuilder(MailWriterActivity.this,
                R.style.alertDialogstyle);
        builder.setTitle(MailWriterActivity.this.getString(R.string.simplesetting_dialog_title));
        builder.setItems(array, new MailAddressPickerClickListener(MailWriterActivity.this));
        Dialog alertDialog2 = builder.create();
        alertDialog2.show();
        alertDialog2.setOnDismissListener(new MailWriterDismissListener2(MailWriterActivity.this));
    }

    public void refreshDetailView() {
        // The factory is built once and reused on later refreshes.
        if (detailViewFactory == null) {
            detailViewFactory = new MailWriterDetailViewFactory(MailWriterActivity.this,
                    uiHandler, revealView, idInfo);
        }
        if (!detailViewFactory.getmHtmlToBody().isEmpty()) {
            // The pending auto-save is removed before posting, so repeated calls leave only one
            // run queued.
            uiHandler.removeCallbacks(autoSaveRunnable);
            uiHandler.post(autoSaveRunnable);
        }
    }

}
