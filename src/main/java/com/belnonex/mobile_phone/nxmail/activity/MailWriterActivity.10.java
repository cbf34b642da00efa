package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditComponents;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AccountsGridAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.model.MailDetailModel;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.ContactNameResolver;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;
import com.belnonex.mobile_phone.nxmail.view.PalettePopupMenu;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import common.android.contact.provider.block.BlockedContactChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import base.ui.app.common.dialog.AlertDialogBuilder;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback{

    /**
     * Indicates whether the mail has been sent.
     */
    public static int sendState = 0;
    ArrayList attachList = new ArrayList<>();
    boolean activityNotFound;
    MailWriterDetailViewFactory detailViewFactory;
    LinearLayout ccRowLayout;
    RelativeLayout toRowLayout;
    LinearLayout dragLayout;
    private LinearLayout toGridLayout;
    private LinearLayout ccGridLayout;
    private LinearLayout headerLayout;
    private ImageView expanderImage2;
    private TextView expanderText;
    private ImageView multiRecipientIcon;
    TextView defaultNameView;
    TextView addressView;
    private GridView toGrid;
    private GridView ccGrid;
    ViewGroup toContainer;
    ViewGroup ccContainer;
    ViewGroup bccContainer;
    ToAddressManager  toRecipients;
    ToAddressManager  ccRecipients;
    ToAddressManager  bccRecipients2;
    PalettePopupMenu dropdownMenu;
    PopupWindow dropDownPopup;
    RecipientList recipientList;

    /**
     * Indicates whether dragging a contact field is active.
     */
    boolean dragActive;
    int activeGroupType;

    /**
     * Indicates whether the intent was actually read and the display was set up with the intent data.
     */
    public boolean intentRead;
    int switchedMode;
    int titleBarHeight;
    int layoutOffsetY;
    int activeGroupIndex;
    int accountIndex;
    private int recipientIndex;
    int draggedItemId;
    private long draftId;
    long accountId;
    long messageId;
    long defaultAccountId;
    float scrollOffsetY;
    float itemWidth;
    float itemHeight;

    /**
     *  Item position in x.
     */
    float itemX;

    /**
     * Item position in y.
     */
    float itemY;
    float headerMarginV;
    float headerHeight;
    float layoutOffsetX;
    boolean forceTemplateMode;
    String dragLabel;
    String defaultName;
    String intentSubject;
    String intentBodyText;

    /**
     * The 3 lists of addresses which are used as incoming data for the views.
     */
    private String[] toAddresses;
    private String[] ccAddresses;
    private String[] bccAddresses;
    BodyEdit bodyEdit;
    EditComponents editComponents;
    DisplayMetrics displayMetrics;
    MailWriterScrollView scrollView;
    InputMethodManager inputMethodManager;

    /**
     * The subject edit field.
     */
    EditText subjectEdit;
    AttachedFileInfo [] attachedFiles;
    MessageInfo messageInfo;
    private HashMap recipientCache;
    View contentView;
    boolean layoutReady;
    Handler menuHandler;
    public Handler asyncHandler;

    /**
     * Starts to read data from a provided intent.
     * @param intent
     */
    private void readIntentData(Intent intent) {
        String action = intent.getAction();
        // Any other action leaves the fields untouched, and intentRead stays false.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) ||
                Intent.ACTION_SEND_MULTIPLE.equals(action) ||
                Intent.ACTION_SENDTO.equals(action)) {
            // Without an account the account setup is opened instead.
            if(defaultAccountId == -1L){
                Intent intent1 = new Intent();
		    	intent1.setClass(this, AccountAddActivity.class);
		    	startActivity(intent1);
		        this.finish();
            }else{
            	Log.i("getIntentData", "from mailTO:");
                String subject = intent.getStringExtra("android.intent.extra.SUBJECT");
                this.intentSubject = subject;
                if(subject != null){
                    this.subjectEdit.setText(subject);
                }
                String bodyText = intent.getStringExtra("android.intent.extra.TEXT");
                this.intentBodyText = bodyText;
                if (bodyText != null) {
                    this.bodyEdit.setBodyText((CharSequence) bodyText);
                }
                new ContactNameResolver(this);

                String mEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL);
                if (mEmails != null) {
                    int mMailtoLen = mEmails.length;
                    boolean more = true;
                    // Adding stops at the first to address for which addAddress returns false. The
                    // cc and bcc loops ignore the result and always try every entry.
                    for (int i = 0; more && i < mMailtoLen; i++) {
                        more = addAddress(mEmails[i], toRecipients);
                    }
                }
                String mcEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_CC);
                if (mcEmails != null) {
                    for (String s : mcEmails) {
                        addAddress(s, ccRecipients);
                    }
                }
                String mbEmails[] = intent.getStringArrayExtra(android.content.Intent.EXTRA_BCC);
                if (mbEmails != null) {
                    for (String s : mbEmails) {
                        addAddress(s, bccRecipients2);
                    }
                }

                Uri mailtoURIs = intent.getData();
                if (mailtoURIs != null && ("mailto".equals(mailtoURIs.getScheme()))) {
                    String mailto = mailtoURIs.toString();
                    int index = mailto.indexOf("?");
                    new ContactNameResolver(this);
                    try {
                        // Skips the leading "mailto:"
                        String addressPart;
                        if (index == -1) {
                            addressPart = URLDecoder.decode(mailto.substring(7), "UTF-8");
                        } else {
                            addressPart = URLDecoder.decode(mailto.substring(7, index), "UTF-8");
                        }
                        // For a URI like "mailto:?to=x" the address part is empty, so only the
                        // query parameters add recipients.
                        if (!addressPart.isEmpty()) {
                            mEmails = addressPart.split(",");
                            int mMailtoLen = mEmails.length;
                            boolean more = true;
                            for (int i = 0; more && i < mMailtoLen; i++) {
                                more = addAddress(mEmails[i], toRecipients);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e("initializeFromMailTo", e.getMessage() + " while decoding '" + mailto + "'");
                    }
                    // A "mailto:" URI is opaque, and getQueryParameters fails on opaque URIs.
                    // Prefixing a hierarchical scheme lets the query part after "?" be read as cc,
                    // to, bcc and subject parameters.
                    Uri params = Uri.parse("foo://" + mailto);

                    List<String> ccValues = params.getQueryParameters("cc");
                    if (ccValues != null && ccValues.size() > 0) {
                        int valuesSize = ccValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmailArray[] = ccValues.get(i).split(",");
                            for (String mEmail : mEmailArray) {
                                addAddress(mEmail, ccRecipients);
                            }
                        }
                    }
                    List<String> toValues = params.getQueryParameters("to");
                    if (toValues != null && toValues.size() > 0) {
                        int valuesSize = toValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmails2[] = toValues.get(i).split(",");
                            for (String mEmail : mEmails2) {
                                addAddress(mEmail, toRecipients);
                            }
                        }
                    }
                    List<String> bccValues = params.getQueryParameters("bcc");
                    if (bccValues != null && bccValues.size() > 0) {
                        int valuesSize = bccValues.size();
                        for (int i = 0; i < valuesSize; i++) {
                            String mEmails3[] = bccValues.get(i).split(",");
                            for (String mEmail : mEmails3) {
                                addAddress(mEmail, bccRecipients2);
                            }
                        }
                    }
                    List<String> subjectValues = params.getQueryParameters("subject");
                    // Only the first subject parameter is used. It overwrites a subject taken from
                    // EXTRA_SUBJECT.
                    if (subjectValues.size() > 0) {
                        subjectEdit.setText(subjectValues.get(0));
                    }
                }

                intentRead = true;
                refreshProgressBar2();
            }
        }
    }

    private boolean isAccountReady(long accountId) {
        // Returns false only when both limit checks, 1 and 2, report the folder as limited.
        if(!MailCoreFacade.checkLimitFolder(getApplicationContext(), accountId, 1)) {
            return true;
        }
        return !MailCoreFacade.checkLimitFolder(getApplicationContext(), accountId, 2);
    }

    /**
     * Filters out non inlined attachments
     *
     * @param incomingAttachments
     *            The attachment array that is filtered.
     * @return The filtered attachments, or null if none remain.
     */
    private AttachedFileInfo[] filterAttachments(
            AttachedFileInfo[] incomingAttachments) {
        // Keeps only attachments with an empty content ID. Null input, empty input, or input where
        // every entry has a content ID all return null rather than an empty array.
        if (incomingAttachments != null && incomingAttachments.length > 0) {
            ArrayList attachmentList = new ArrayList<>();
            for (int i = 0; i < incomingAttachments.length; i++) {
                if (TextUtils.isEmpty(incomingAttachments[i]
                        .getContentId())) {
                    attachmentList.add(incomingAttachments[i]);
                }
            }
            if (attachmentList.size() > 0) {
                AttachedFileInfo[] outgoingAttachments = new AttachedFileInfo[attachmentList
                        .size()];
                for (int i = 0; i < attachmentList.size(); i++) {
                    outgoingAttachments[i] = (AttachedFileInfo) attachmentList
                            .get(i);
                }
                return outgoingAttachments;
            }
        }
        return null;
    }

    /**
     * Marks the dialog as still showing so that it is not dismissed by a button click.
     */
    static void keepDialogShowing(MailWriterActivity activity, DialogInterface dialog) {
        try {
            // Reaches the "mShowing" field of the dialog's superclass by reflection. If the field
            // is missing or not accessible, the exception is printed and the dialog behaves as
            // usual.
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the detail recipient lists.
     *
     * @param showDetails true shows the to and cc grids, false hides them.
     */
    private void showRecipientLists(Boolean showDetails){
    	MailDetailModel mailDetailModel = new MailDetailModel();
    	mailDetailModel.setMessage(messageInfo);
    	List toEmailInfos = mailDetailModel.getToInfos();
    	List ccEmailInfos = mailDetailModel.getCcInfos();
    	if(showDetails){
            if(toEmailInfos.size() != 0){
                AccountsGridAdapter toGridAdapter = new AccountsGridAdapter(this, toEmailInfos, this.accountId);
                toGrid.setAdapter(toGridAdapter);
                this.toGridLayout.setVisibility(View.VISIBLE);
            }
            if(ccEmailInfos.size() != 0){
                AccountsGridAdapter imageAdapter = new AccountsGridAdapter(this, ccEmailInfos, this.accountId);
                ccGrid.setAdapter(imageAdapter);
                this.ccGridLayout.setVisibility(View.VISIBLE);
            }
            // toAddresses and ccAddresses must be non-null here. The icon shows for two or more
            // addresses in total, for example one to and one cc.
            if (toAddresses.length + ccAddresses.length > 1) {
                this.multiRecipientIcon.setVisibility(View.VISIBLE);
            } else {
                this.multiRecipientIcon.setVisibility(View.GONE);
            }
            expanderText.setText(getResources().getString(R.string.show_simple));
            this.expanderImage2.setImageResource(R.drawable.expander_close);
    	}else{
    		if (toAddresses.length + ccAddresses.length > 1) {
            	this.multiRecipientIcon.setVisibility(View.VISIBLE);
    		} else {
    			this.multiRecipientIcon.setVisibility(View.GONE);
    		}
    		this.toGridLayout.setVisibility(View.GONE);
			this.ccGridLayout.setVisibility(View.GONE);
    		expanderText.setText(getResources().getString(R.string.show_detail));
            this.expanderImage2.setImageResource(R.drawable.expander_open);
    	}
    }

    /**
     * Sets the address fields for the draft.
     * @param fillAll if false only the to field is filled with contacts, if true cc and bcc are filled in, too.
     */
    public void refreshAddressFields(boolean fillAll){
        int mode = switchedMode;
        // Template mode overrides the switched mode. Mode 3 and any unlisted mode fill no fields.
        if (forceTemplateMode) {
            mode = 4;
        }
        switch(mode){
            case 0:{
                // Only mode 0 guards against a missing or empty to list. Modes 2 and 4 pass
                // toAddresses unchecked.
                if((toAddresses!= null) &&(toAddresses.length > 0))
                    addAddresses(toContainer, true, toRecipients, toAddresses);
                break;
            }
            case 1:{
                new MailWriterLoadTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                break;
            }
            case 2:{
                new MailWriterLoadTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                addAddresses(toContainer, false,  toRecipients, toAddresses);
                if(fillAll){
                    addAddresses(ccContainer, false,  ccRecipients, ccAddresses);
                }
                break;
            }
            case 4:{
                // The default name is only shown when it is non-empty. Otherwise the view keeps
                // its previous text.
                if(defaultName != null && (!defaultName.isEmpty()))
                    this.defaultNameView.setText(defaultName);
                addAddresses(toContainer, false,  toRecipients, toAddresses);
                if(fillAll){
                    addAddresses(ccContainer, false,  ccRecipients, ccAddresses);
                    addAddresses(bccContainer, false,  bccRecipients2, bccAddresses);
                }
                break;
            }
        }
    }

    /**
     * Opens the given file with a matching viewer, or shows an alert if no viewer exists.
     */
    static void openAttachment(MailWriterActivity activity, String path, Activity host) {
        // For a path without an extension, this is empty and the MIME type lookup below yields
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.getDefault());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent("android.intent.action.VIEW");
        // Flags 1 | 2 grant the viewer read and write access to the content URI.
        intent.addFlags(3);
        // The authority string must match the FileProvider declared for the app, otherwise
        // getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(activity,
                "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(path)), mimeType);
        // 65536 is MATCH_DEFAULT_ONLY, so only activities that accept default-category intents are
        // counted.
        if (host.getPackageManager().queryIntentActivities(intent, 65536).size() == 0) {
            activity.activityNotFound = true;
            // Without a "/" in the path, lastIndexOf returns -1 and the whole path is used as the
            // title.
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            AlertDialogBuilder builder = new AlertDialogBuilder(host, R.style.alertDialogstyle);
            builder.setTitle(fileName);
            builder.setMessage(host.getApplicationContext().getString(R.string.attached_file_alert));
            builder.setPositiveButton(host.getApplicationContext().getString(R.string.ok),
                    new AttachmentAlertClickListener(activity));
            builder.create().show();
        } else {
            host.startActivity(intent);
        }
    }

    static boolean hideKeyboardFrom(MailWriterActivity activity, CheckBox box) {
        // Returns false without trying when no input method is active. Flag 2 is HIDE_NOT_ALWAYS.
        return activity.inputMethodManager.isActive()
                ? activity.inputMethodManager.hideSoftInputFromWindow(box.getWindowToken(), 2) : false;
    }

    static void showPaletteMenu(MailWriterActivity activity, CheckBox box, String[] labels, int[] icons,
            int paletteType, int menuType) {
        activity.dropdownMenu = new PalettePopupMenu(activity, activity, menuType, activity.bodyEdit,
                activity.menuHandler, true, -1);
        // icons must have at least as many entries as labels. The separator check below also reads
        // icons[index + 1].
        for (int index = 0; index < labels.length; index++) {
            // Palette 3 leaves out "save as template" while the body cannot be saved as one.
            if (paletteType == 3) {
                BodyEdit bodyEdit = activity.bodyEdit;
                if (!(bodyEdit != null && bodyEdit.canSaveAsTemplate())
                        && icons[index] == R.drawable.ic_pallet_save_as_template) {
                    continue;
                }
            }
            // The original array index is passed even when an earlier entry was skipped.
            activity.dropdownMenu.addItem(labels[index], icons[index], index, 1);
            // A separator follows each item except the last. It is also left out when the next
            // item is the hidden template entry, so a hidden last entry leaves no trailing
            // separator.
            if (index != labels.length - 1) {
                if (paletteType == 3) {
                    BodyEdit bodyEdit = activity.bodyEdit;
                    if (!(bodyEdit != null && bodyEdit.canSaveAsTemplate())
                            && icons[index + 1] == R.drawable.ic_pallet_save_as_template) {
                        continue;
                    }
                }
                // separator
                activity.dropdownMenu.addItem(null, 0, 0, 0);
            }
        }
        activity.dropdownMenu.setOnDismissListener(new PaletteDismissListener(activity, box));
        activity.dropdownMenu.setOnItemClickListener(new PaletteItemClickListener(activity, paletteType, box));
        activity.dropdownMenu.show(box);
        box.setBackgroundResource(R.drawable.pallet_dropdown_bg_selected);
    }

    static void showPaletteSettingDialog(MailWriterActivity activity, int setting, boolean enabled, String title) {
        String[] items = {activity.getString(R.string.set_for_paleet),
                activity.getString(R.string.cancel_for_paleet)};
        AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.alertDialogstyle);
        builder.setTitle(title);
        builder.setItems(items, new PaletteSettingClickListener(activity, setting, enabled));
        builder.create().show();
    }

    static void onPaletteSettingSelected(MailWriterActivity activity, int setting, int choice, boolean enabled) {
        // 0 and 1 match the order of the items in showPaletteSettingDialog. Any other choice is
        // ignored.
        if (choice == 0) {
            activity.applyPaletteSetting(setting, true, enabled);
        } else if (choice == 1) {
            activity.applyPaletteSetting(setting, false, enabled);
        }
    }

    private void applyPaletteSetting(int setting, boolean set, boolean enabled) {
        switch (setting) {
            case 0:
                // "Set" always enables the palette. "Cancel" only disables it when it is currently
                // enabled. Setting values other than 0 to 2 change nothing.
                if (set) {
                    editComponents.getPaletteSettings().setFirstEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setFirstEnabled(false);
                }
                break;
            case 1:
                if (set) {
                    editComponents.getPaletteSettings().setSecondEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setSecondEnabled(false);
                }
                break;
            case 2:
                if (set) {
                    editComponents.getPaletteSettings().setThirdEnabled(true);
                } else if (enabled) {
                    editComponents.getPaletteSettings().setThirdEnabled(false);
                }
                break;
        }
    }

    private void showErrorDialog(int message, int title) {
        dismissAlertDialog();
        hideKeyboard();
        // Resets the sent flag so the mail no longer counts as sent while the error is shown.
        sendState = 0;
        final AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.alertDialogstyle);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setOnDismissListener(new MailWriterDismissListener4(this));
        builder.setPositiveButton(getString(R.string.ok), new MailWriterConfirmClickListener(this));
        builder.setOnCancelListener(new MailWriterCancelListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Lifts a recipient out of its container and shows it as a draggable view at the same place.
     */
    static void startRecipientDrag(MailWriterActivity activity, ViewGroup group, int type, int itemId) {
        ((AutoCompleteTextView) activity.toContainer.findViewById(R.id.mail_to_autoAddress_last))
                .clearFocus();
        // The cc and bcc fields are only touched when their managers exist. The to container is
        // expected to be present in every case.
        if (activity.ccRecipients != null) {
            ((AutoCompleteTextView) activity.ccContainer.findViewById(R.id.mail_to_autoAddress_last))
                    .clearFocus();
        }
        if (activity.bccRecipients2 != null) {
            ((AutoCompleteTextView) activity.bccContainer.findViewById(R.id.mail_to_autoAddress_last))
                    .clearFocus();
        }
        // The cc row sits below the to row, and the bcc row below both. The heights of the rows
        // above become the vertical offset of the dragged item.
        int rowOffset;
        if (group == activity.toContainer) {
            activity.activeGroupType = 0;
            activity.activeGroupIndex = 0;
            rowOffset = 0;
        } else if (group == activity.ccContainer) {
            rowOffset = activity.toRowLayout.getHeight();
            activity.activeGroupIndex = 1;
            activity.activeGroupType = 1;
        } else if (group == activity.bccContainer) {
            rowOffset = activity.ccRowLayout.getHeight() + activity.toRowLayout.getHeight();
            activity.activeGroupIndex = 2;
            activity.activeGroupType = 2;
        } else {
            rowOffset = 0;
        }
        activity.dragActive = true;
        // The index, address and display name are all looked up before the recipient is deleted
        // below, because the lookup fails once the entry is gone.
        int childIndex = activity.recipientList.findIndexByType(type, itemId);
        activity.draggedItemId = itemId;
        String address = activity.recipientList.getRecipient(type, itemId).getAddress();
        // While privacy settings are on, a blocked contact is shown by its raw address instead of
        // its display name.
        if (PrivacySettings.isEnabled(activity)
                && BlockedContactChecker.isBlocked(activity.getContentResolver(), address)) {
            activity.dragLabel = address;
        } else {
            activity.dragLabel = activity.recipientList.getRecipient(type, itemId).getDisplayName();
        }
        activity.addressView.setText(activity.dragLabel);
        ((Vibrator) activity.getApplication().getSystemService("vibrator"))
                .vibrate(VibrationEffect.createWaveform(new long[]{100L, 10L, 100L, 200L}, -1));
        activity.scrollView.setEnabled(false);
        activity.dragLayout.setFocusable(true);
        activity.scrollView.setFocusable(false);
        activity.scrollView.scrollable = false;
        // The multiplication and division are done in int before the result becomes a float. For
        // example, a width of 101 gives 606 / 5 = 121, not 121.2. The height below works the same
        // way with 5/4.
        float dragWidth = group.getWidth() * 6 / 5;
        // The child has to be fetched before handleAddressAction removes it from the group. Its
        // position and size are read afterwards from the detached view, which keeps its last
        // layout values.
        View childAt = group.getChildAt(childIndex);
        float dragHeight = childAt.getHeight() * 5 / 4;
        activity.handleAddressAction("delete", activity.dragLabel, type, itemId);
        activity.dragLayout.setMinimumWidth((int) dragWidth);
        activity.itemX = childAt.getX();
        activity.itemY = childAt.getY();
        activity.itemWidth = childAt.getWidth();
        activity.itemHeight = childAt.getHeight();
        activity.updateLayoutOffsets();
        float left = activity.itemX + activity.layoutOffsetX;
        // This centres the drag layout on the item, then shifts it 16 px to the right. For
        // example, itemX 40, layoutOffsetX 0, itemWidth 200 and dragWidth 240 give 100 + 40 - 120
        // + 16 = 36.
        float dragX = activity.itemWidth / 2.0F + left - dragWidth / 2.0F + 16.0F;
        float top = activity.itemY + activity.layoutOffsetY + activity.headerHeight + activity.headerMarginV;
        // This centres the layout vertically on the item. It subtracts the current scroll
        // position, adds the row offset, and lifts the result by 6 px.
        float dragY = activity.itemHeight / 2.0F + top - dragHeight / 2.0F - activity.scrollOffsetY + rowOffset - 6.0F;
        // The title bar height must be computed before it is added to the y position two lines
        // below.
        activity.computeTitleBarHeight();
        activity.dragLayout.setX(dragX);
        activity.dragLayout.setY(dragY + activity.titleBarHeight);
        activity.dragLayout.setVisibility(View.VISIBLE);
        activity.dragLayout.requestFocus();

        // Locks the screen to its current orientation while dragging.
        int orientation = activity.getResources().getConfiguration().orientation;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        // At rotation 1 or 3 the display is turned a quarter turn, so the configured orientation
        // is flipped back to the device's natural one (1 = portrait, 2 = landscape). After this
        // step, orientation holds the natural orientation, not the current one.
        if (rotation == 1 || rotation == 3) {
            orientation = orientation == 2 ? 1 : 2;
        } else if (rotation != 0 && rotation != 2) {
            orientation = 2;
        }
        // The entries are the standard Android screen orientation constants: portrait, landscape,
        // reverse portrait and reverse landscape. Adding the rotation picks the variant that
        // matches the current rotation. For example, a portrait-first device at rotation 1 gives
        // index 1 (landscape), and at rotation 2 gives index 2 (reverse portrait).
        int[] orientations = {1, 0, 9, 8};
        // On a device whose natural orientation is landscape, every index moves one step. For
        // example, rotation 0 maps to index 1, which is landscape.
        int shift = orientation != 2 ? 0 : 1;
        activity.setRequestedOrientation(orientations[(defaultDisplay.getRotation() + shift) % 4]);
    }

    /**
     * Removes a recipient ("delete") or puts the last removed one back ("add").
     */
    private void handleAddressAction(String key, String address, int type, int itemId){

        if ("delete".equals(key)){
            // The removed position is stored per type before removal. A later "add" puts the
            // recipient back at the same place through getMappedValue. The mapping is written even
            // when the index is -1.
            int index = this.recipientIndex = recipientList.findIndexByType(type, itemId);
            recipientList.setMapping(index, type);
            int removeIndex = this.recipientIndex;
            if(removeIndex == -1)
                return;
            // The list entry and the container view share one index, so the view order in each
            // container has to match the recipient list order.
            recipientList.removeRecipient(type, removeIndex);
            switch(type){
                case 0:{
                    toContainer.removeViewAt(this.recipientIndex);
                    break;
                }
                case 1: {
                    ccContainer.removeViewAt(this.recipientIndex);
                    break;
                }
                case 2:{
                    bccContainer.removeViewAt(this.recipientIndex);
                    break;
                }
            }
        }
        else if("add".equals(key)) {
            RecipientEntry recipient = recipientList.getLastRemoved();
            if(recipient == null)
                return;
            String name = recipient.getDisplayName();
            if (!"".endsWith(name) && name == null) {
                address = name;
            }
            // Restores the last removed recipient at the position that "delete" stored for this
            // type.
            int mappedIndex = recipientList.getMappedValue(type);
            this.recipientIndex = mappedIndex;
            switch(type){
                case 0:{
                    recipientList.addRecipient(0, mappedIndex, recipient);
                    recipient.setViewHashCode(toRecipients.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
                case 1:{
                    recipientList.addRecipient(1, mappedIndex, recipient);
                    // The cc and bcc managers are created on first use, with the same list and
                    // cache as the other fields.
                    if(ccRecipients == null)
                        ccRecipients = new ToAddressManager(ccContainer, this, this.asyncHandler, recipientList, 1, recipientCache);
                    recipient.setViewHashCode(ccRecipients.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
                case 2:{
                    recipientList.addRecipient(2, mappedIndex, recipient);
                    if(bccRecipients2 == null)
                        bccRecipients2 = new ToAddressManager(bccContainer, this, this.asyncHandler, recipientList, 2, recipientCache);
                    recipient.setViewHashCode(bccRecipients2.addRecipientView(0, address, this.recipientIndex).hashCode());
                    break;
                }
            }
        }
    }

}
