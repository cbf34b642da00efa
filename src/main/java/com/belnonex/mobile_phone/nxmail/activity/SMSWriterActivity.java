/*
 * Provides the SMS composing screen, opened for a new message, for a message with a preset body,
 * or as a reply that can show the original text above the editor. onCreate reads its settings from
 * the saved state or the launch intent, picks the layout, wires the recipient field and phonebook
 * button, then calls initializeEditParts2 to add the MailCore body editor to the layout that is
 * already set. The recipients list is the state shared by every path: a contact pick,
 * setRecipient, or the typed text checked in sendSms. sendSms strips each number, trims the body
 * to the single-message limit from calculateSmsLength, hands both to SmsSender and finishes. Many
 * helper listeners receive the activity and work on its package-private fields, which is why most
 * fields are not private.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ContactSuggestAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.FolderMenuOwner;
import com.belnonex.mobile_phone.nxmail.adapter.ProfileInfoAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactPhoneLookup;
import com.belnonex.mobile_phone.nxmail.contacts.ContactsUtil;
import com.belnonex.mobile_phone.nxmail.contacts.SignatureManager;
import com.belnonex.mobile_phone.nxmail.layout.ResizeLayout;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.sms.SmsReceiver;
import com.belnonex.mobile_phone.nxmail.sms.SmsSender;
import com.belnonex.mobile_phone.nxmail.l.SearchResultListener;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MacroType;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.RevealView;
import common.android.contact.provider.block.BlockedContactChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.AlertDialog;

/**
 * Acts as the click listener for the send menu view, the phonebook button and the recipient text
 * view, and as the LowMemoryCallback that LowMemoryControl calls to show its dialogs.
 */
public class SMSWriterActivity extends Activity implements View.OnClickListener, LowMemoryCallback {
    /** Touch request in progress on the body (111), -1 while none. */
    static int touchState = -1;
    /**
     * Set by updateWordCount, which hides it while more than 10 characters remain.
     */
    private TextView wordCountView;
    /**
     * Numbers found for the chosen contact's display name; null when the recipient was entered as
     * a bare number, and selectedIndex points into it.
     */
    ArrayList matchedNumbers = null;
    private ActionBar actionBar = null;
    /**
     * Options-menu send item, shown only in landscape on a device with a hardware menu key, where
     * the action bar is hidden.
     */
    MenuItem sendMenuItem = null;
    boolean isLoading = false;
    /**
     * Set after a contact pick or a restore so that the back key asks for confirmation through
     * showCancelDialog instead of finishing at once.
     */
    boolean hasContactPicked = false;
    TextView phoneTextView = null;
    /**
     * onCreate hides layoutNo1 and shows layoutNo2; setRecipient swaps the two once a recipient is
     * set.
     */
    LinearLayout layoutNo1 = null;
    LinearLayout layoutNo2 = null;
    AutoCompleteTextView phoneAutoComplete = null;
    private ContactSuggestAdapter numberAdapter = null;
    Button detailButton = null;
    /**
     * The "body" extra, loaded into the editor for mailType 1 and written back in
     * onSaveInstanceState.
     */
    String bodyText = null;
    /**
     * Text the user had typed, read from the "newBody" key after the activity is recreated and
     * loaded into the editor in place of the body extra.
     */
    private String newBodyText = null;
    // True when restored from a saved instance state.
    private boolean hasSavedState = false;
    /**
     * Created by showRevealView around loadRunnable.
     */
    Thread loaderThread = null;
    /**
     * Plain text that showRevealView escapes into HTML; it must be set before showRevealView runs,
     * because that method calls replaceAll on it.
     */
    String rawBodyText = null;
    /** The sms account id. */
    private long accountId = -1L;
    RevealView revealView = null;
    /**
     * 0 is a new message, 1 prefills the editor from bodyText and omits the hint, 2 is a reply
     * that may use the detail layout; 0 and 1 share the plain smswriter layout.
     */
    private int mailType = 0;
    /**
     * The saved-state Bundle when recreated, otherwise the launch intent's extras; both use the
     * same keys.
     */
    private Bundle intentExtras = null;
    /**
     * Adapter of the number popup: type 3 when the typed text is a phone number with no contact
     * match, type 1 with the contact's number list otherwise.
     */
    private FolderMenuOwner popupAdapter = null;
    private ListView contactsListView = null;
    private ListView suggestionsListView = null;
    /** Body EditText View Layout. */
    private LinearLayout editLayout = null;
    /**
     * Editor component owned by MailCore, fetched after MailCore.newMail and added into
     * editLayout.
     */
    BodyEdit bodyEdit = null;
    /**
     * Numbers to send to; every add in this class comes right after a clear, so here it holds at
     * most one number.
     */
    List recipients = new ArrayList<>();
    private MenuItem insertMenuItem = null;
    /**
     * Records a menu key press that came before insertMenuItem existed, so that
     * onPrepareOptionsMenu can decide that item's visibility.
     */
    private boolean pendingMenuKey = false;
    /**
     * Index into matchedNumbers of the number in use; onSaveInstanceState saves the entry at this
     * index.
     */
    int selectedIndex = 0;
    /**
     * The "phoneNumber" extra; for a reply or a restored screen a non-null value starts
     * SmsWriterLoadRunnable on a background thread.
     */
    String phoneNumber = null;
    /**
     * searchText and searchKeyword are passed as strings to the listener in
     * showIntelligentSearchResult.
     */
    private StringBuffer searchKeyword = new StringBuffer();
    private StringBuffer searchText = new StringBuffer();
    /**
     * These four layouts exist only in smswriter_maildetail and stay null otherwise;
     * onConfigurationChanged touches them only when useMailDetailLayout is set.
     */
    LinearLayout upsideLayout = null;
    ResizeLayout downsideLayout = null;
    LinearLayout webLayout = null;
    LinearLayout parentLayout = null;
    /**
     * onConfigurationChanged shows upsideLayout again only when this is 2.
     */
    int detailState = 0;
    private SearchResultListener intelligentSearchListener = null;
    private AlertDialog alertDialog = null;
    /**
     * Holds the automatic signature addition setting for accountId; when true,
     * initializeEditParts2 turns the signature off while MailCore.newMail runs and back on
     * afterwards.
     */
    private boolean isSecureMode = false;
    private SignatureManager signatureManager = null;
    /**
     * Set when the "from" extra is 5; the back key then opens the folder grid before finishing.
     */
    boolean openedFromFolders = false;
    /**
     * Read from SettingsStore.getSeeReplyToMail in reply mode; true selects the layout that shows
     * the original message.
     */
    private boolean useMailDetailLayout = false;
    /**
     * The "from" extra, saved again in onSaveInstanceState so a recreated screen keeps its launch
     * source.
     */
    private int launchSource = -1;
    private AlertDialog addressDialog = null;
    /**
     * Number popup opened by clicking phoneTextView; the back key, a configuration change and
     * onDestroy each dismiss it if showing.
     */
    PopupWindow popupWindow = null;
    /**
     * Reset to null in each onResume.
     */
    Toast toast = null;
    FjAbMenuItemView sendMenuView = null;
    /**
     * Passed to RevealView and to the FolderMenuOwner popup adapters.
     */
    public Handler uiHandler = new SmsWriterHandler(this);
    /**
     * Receives the message with what = 1 that onCreateOptionsMenu posts 3.5 seconds after the menu
     * is built.
     */
    private Handler delayHandler = new SmsWriterDelayHandler(this);
    /**
     * Set only in reply mode; it makes initializeEditParts2 request focus for the body editor.
     */
    boolean isInitialized = false;
    /**
     * Attached to detailButton in the reply detail layout.
     */
    View.OnTouchListener detailTouchListener = new SmsReplyPanelTouchListener(this);
    Runnable loadRunnable = new SmsWriterIdleRunnable(this);

    /**
     * Creates the view showing the original message and puts it into the detail layout.
     */
    static void showRevealView(SMSWriterActivity activity) {
        (activity.revealView = new RevealView(activity, activity.uiHandler)).onResume();
        activity.revealView.setZoomEnable(true);
        activity.revealView.getSettings().setBuiltInZoomControls(false);
        // The container wraps the reveal view and fills its parent.
        LinearLayout container = new SMSWriterRevealLayout(activity, activity, activity.revealView);
        container.addView(activity.revealView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // revealView was just assigned, so this test turns on webLayout, which exists only in the
        // reply detail layout; without it the container is never attached and only a log entry is
        // written.
        if (activity.revealView != null && activity.webLayout != null) {
            activity.webLayout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            Log.v("BodyView", "get");
        }
        // escape the plain text body before showing it as html
        String escapedBody = activity.rawBodyText.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll("\\n", "<br/>");
        // The escaping above replaces "&" before "<", so the "&lt;" it produces is not escaped a
        // second time. For example, "a<b & c" becomes "a&lt;b &amp; c". Newlines become <br/>, and
        // the word-break style lets long unbroken text such as numbers or URLs wrap.
        activity.revealView.setHtml(new StringBuffer().append("<html><body> <div style='word-break:break-all'>")
                .append(escapedBody).append("</div></body></html>").toString());
        // Keeps the thread in loaderThread so that onDestroy can reach it.
        activity.loaderThread = new Thread(activity.loadRunnable);
    }

    /**
     * show the soft keypad .
     */
    static void showKeyboard(SMSWriterActivity activity) {
        // Shows the keyboard only when a focused view with a window token exists and the activity
        // is in multi-window mode; in every other case nothing happens.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null && view.getWindowToken() != null && activity.isInMultiWindowMode()) {
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Handles the contact chosen through the phonebook button: reads the contact's name and phone
     * rows, then either asks which number to use or sets the recipient directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 matches the PICK intent started from the phonebook button.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // Set as soon as a pick returns OK, even if no usable number is found, so the back key
            // asks before leaving.
            hasContactPicked = true;
            String contactName = null;
            String number = null;
            if (data != null) {
                Uri contactData = data.getData();
                // Reads the display name and _id of the picked contact; only the first row is
                // used.
                Cursor c = getContentResolver().query(contactData,
                        new String[] {
                                "display_name", "_id"
                        }, null, null, null);
                try {
                    if (c != null) {
                        if (c.moveToFirst()) {
                            contactName = c.getString(c
                                    .getColumnIndex("display_name"));
                            String id = c.getString(c.getColumnIndex("_id"));
                            // Phone data rows for that contact id, where data1 holds the number.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    new String[] {
                                            "contact_id", "data1"
                                    }, "contact_id = ?",
                                    new String[] {
                                        id
                                    }, null);
                            try {
                                if (phones != null) {
                                    if (phones.moveToFirst()) {
                                        // Each row clears recipients and adds its number, so after
                                        // the loop both recipients and number hold the last row; a
                                        // contact with numbers A then B ends with recipients [B].
                                        do {
                                            number = phones.getString(phones
                                                    .getColumnIndex("data1"));
                                            recipients.clear();
                                            recipients.add(number);
                                        } while (phones.moveToNext());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (phones != null) {
                                    phones.close();
                                }
                            }
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            // A name, a number and a filled recipients list are all required; otherwise only the
            // no-number toast is shown.
            if (contactName != null && number != null
                    && !"".equals(contactName) && !"".equals(number)
                    && recipients.size() != 0) {
                // Looks the numbers up again by display name to decide whether to offer a choice.
                matchedNumbers = ContactPhoneLookup
                        .getInstance(this)
                        .findPhoneNumbers(contactName);
                selectedIndex = 0;
                // With two or more numbers a list dialog lets the user choose, and
                // ItemChoiceClickListener gets the name and list; with one or none the last phone
                // row is used as is.
                if (matchedNumbers != null && matchedNumbers.size() > 1) {
                    final List tempNumbers = matchedNumbers;
                    final String tempName = contactName;
                    hideKeyboard();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,
                            R.style.alertDialogstyle);
                    builder.setTitle(
                            R.string.mail_writer_address_select_dialog_title);
                    builder.setOnDismissListener(new SmsWriterNumberSelectDismissListener(this));
                    // The String array is created with the list's size and then cast to
                    // CharSequence[]; this works because String implements CharSequence and Java
                    // arrays are covariant.
                    CharSequence items[] = (CharSequence[]) tempNumbers
                            .toArray(new String[tempNumbers.size()]);
                    builder.setItems(items, new ItemChoiceClickListener(this,
                                    tempName, tempNumbers));
                    addressDialog = builder.create();
                    addressDialog.show();
                } else {
                    setRecipient(contactName, number);
                }
            } else {
                MailUtil.showShortToastRes(getApplicationContext(), R.string.no_number_tosend);
            }
        }
    }

    /**
     * An open number popup takes the back key first; a picked or restored recipient then needs
     * confirmation; otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (hasContactPicked) {
            showCancelDialog();
        } else {
            // Launched from the folder grid (from = 5), so that screen is started again before
            // this one finishes.
            if (openedFromFolders) {
                startActivity(FoldersNavigationGridViewActivity
                        .createIntent(this));
            }
            finish();
        }
    }

    /**
     * Handles the send menu view, the phonebook button and the recipient text view, which opens
     * the number popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_menu_item:
                // The custom menu view carries its type as a tag; only type 1 sends, and other
                // values or a missing tag do nothing.
                Integer type = (Integer) v.getTag();
                if (type != null) {
                    switch (type.intValue()) {
                        case 1:
                            sendSms();
                            break;
                    }
                }
                break;

            case R.id.mSmsWriter_PhoneBook:
                // Opens the system contact picker; request code 6 is the one onActivityResult
                // checks.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_PICK);
                i.setData(ContactsContract.Contacts.CONTENT_URI);
                try {
                    startActivityForResult(i, 6);
                } catch (ActivityNotFoundException e) {
                    // Raised when no app can handle the pick intent.
                    MailCommonUtil.showNotInstalledDialog(this, getString(R.string.phonebook_not_installed));
                }
                break;
            case R.id.sms_tv:
                String txt = phoneTextView.getText().toString();
                // create a popupwindow
                View views = getLayoutInflater().inflate(R.layout.mailwriter_contacts_list,
                        null);
                if (phoneTextView != null)
                {
                    // The popup is as wide as phoneTextView and as tall as its list.
                    popupWindow = new PopupWindow(
                            views, phoneTextView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow
                            .setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.setTouchable(true);
                    // The popup does not take focus, while outside touches, through the background
                    // drawable below, close it.
                    popupWindow.setFocusable(false);
                    /*
                     * it close popup window on clicking outside its view
                     */
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.update();
                    popupWindow
                            .setOnDismissListener(new SmsNumberPopupDismissListener(this));
                    final ContactPhoneLookup contacts = ContactPhoneLookup
                            .getInstance(this);
                    // A valid typed phone number with no contact match gets adapter type 3, which
                    // receives no number list.
                    boolean isPhone = contacts.isValidPhoneNumber(txt);
                    if (matchedNumbers == null && isPhone == true) {
                        suggestionsListView = (ListView) views
                                .findViewById(R.id.mailwriter_contacts_listview);
                        popupAdapter = new FolderMenuOwner(this,
                                3, popupWindow,
                                uiHandler);
                        suggestionsListView.setAdapter(popupAdapter);
                        suggestionsListView.setDividerHeight(1);
                    } else {
                        // Text that is not a valid number and has no contact match leaves the
                        // popup built but never shown.
                        if (matchedNumbers == null) {
                            break;
                        }
                        contactsListView = (ListView) views
                                .findViewById(R.id.mailwriter_contacts_listview);
                        // Type 1 gets the contact's numbers and the current selectedIndex.
                        popupAdapter = new FolderMenuOwner(
                                this,
                                1, popupWindow,
                                matchedNumbers, uiHandler, selectedIndex);
                        contactsListView.setAdapter(popupAdapter);
                        contactsListView.setDividerHeight(1);
                    }
                    // Drops the popup just below phoneTextView, raised by 6 pixels.
                    popupWindow
                            .showAsDropDown(phoneTextView, 0, -6);
                    // phoneTextView stays selected and disabled while the popup is open; the
                    // dismiss paths in this class call setSelected(false).
                    phoneTextView.setSelected(true);
                    phoneTextView.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Repeats the action bar and send item rule of onPrepareOptionsMenu for the new orientation
     * and closes popups whose anchors have moved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a low-memory error onCreate returned early and the views are missing, so nothing
        // is adjusted.
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        // The action bar is hidden only in landscape with a hardware menu key; for example,
        // portrait with a menu key still shows it, and send then lives in the action bar instead
        // of the options menu.
        if (!MailCommonUtil.isLandscape(this) || !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.show();
            if (sendMenuItem != null) {
                sendMenuItem.setVisible(false);
            }
            // An options menu left open while the insert item is hidden is closed.
            if (insertMenuItem != null && !insertMenuItem.isVisible()) {
                closeOptionsMenu();
            }
            // In the reply detail layout the toggle button follows the action bar, and the upper
            // pane comes back only when detailState is 2.
            if (mailType == 2 && useMailDetailLayout) {
                detailButton.setVisibility(View.VISIBLE);
                if (detailState == 2) {
                    upsideLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            actionBar.hide();
            if (sendMenuItem != null) {
                sendMenuItem.setVisible(true);
            }
            if (mailType == 2 && useMailDetailLayout) {
                detailButton.setVisibility(View.GONE);
                upsideLayout.setVisibility(View.GONE);
            }
        }

        // A popup owned by the reveal view is dismissed as well.
        if (revealView != null) {
            PopupWindow pWindow = revealView.getmPopupWindow();
            if (pWindow != null && pWindow.isShowing()) {
                pWindow.dismiss();
            }
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            phoneTextView.setSelected(false);
        }
    }

    /**
     * Reads settings from the saved state or the launch intent, chooses the layout by mailType,
     * wires the recipient and editor views, and starts number loading when permissions are already
     * granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LowMemoryControl lowMemoryCtrl = LowMemoryControl.getInstance(this);
        // On a memory error the method returns before setContentView, leaving all views null;
        // onConfigurationChanged and onDestroy check isLowMemoryError for this case.
        if (!lowMemoryCtrl.checkMemoryError(this, false)) {
            return;
        }

        Bundle data = getIntent().getExtras();
        int fromType = -1;
        if (data != null) {
            fromType = data.getInt("from", -1);
        }
        // The flags are compared for equality, so only an intent whose flags are exactly
        // FLAG_ACTIVITY_NEW_TASK, or a launch from source 5, resets the low-memory state.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK
                || fromType == 5) {
            lowMemoryCtrl.resetState();
        }
        // Set listener.
        lowMemoryCtrl.setListener(this);
        lowMemoryCtrl.checkMemoryWarn(this);

        // Initialize data.
        if (savedInstanceState != null) {
            // A restored screen counts as edited, so the back key asks before discarding it.
            hasContactPicked = true;
            hasSavedState = true;
            // onSaveInstanceState writes mailType, body, newBody, phoneNumber and from, the keys
            // read below.
            intentExtras = savedInstanceState;
        } else {
            intentExtras = getIntent().getExtras();
        }
        if (intentExtras != null) {
            mailType = intentExtras.getInt("mailType");
            bodyText = intentExtras.getString("body");
            // The default argument keeps the field's current value when the key is missing.
            newBodyText = intentExtras.getString("newBody", newBodyText);
            phoneNumber = intentExtras.getString("phoneNumber", phoneNumber);
            launchSource = intentExtras.getInt("from", -1);
            if (launchSource == 5) {
                openedFromFolders = true;
            }
        }
        if (mailType == 0 || mailType == 1)
        {
            // The keyboard stays hidden at start even though the recipient field takes focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(R.layout.smswriter);
            phoneAutoComplete = (AutoCompleteTextView) findViewById(R.id.sms_actv);
            phoneAutoComplete.requestFocus();
        } else if (mailType == 2) // reply
        {
            // The user setting decides whether a reply shows the original message above the
            // editor.
            useMailDetailLayout = SettingsStore.getSeeReplyToMail();
            boolean isLandscape = MailCommonUtil.isLandscape(this);
            if (useMailDetailLayout) {
                setContentView(R.layout.smswriter_maildetail);
                webLayout = (LinearLayout) findViewById(R.id.smsdetail_web_ll);
                upsideLayout = (LinearLayout) findViewById(R.id.smswriter_upside);
                downsideLayout = (ResizeLayout) findViewById(R.id.smswriter_downside);
                detailButton = (Button) findViewById(R.id.smswriter_detaitl_btn);
                // Toggles between the panes of the detail layout.
                DetailToggleClickListener clickListener = new DetailToggleClickListener(this, null);
                detailButton.setOnClickListener(clickListener);
                parentLayout = (LinearLayout) findViewById(R.id.sms_parent);
                detailButton.setOnTouchListener(detailTouchListener);
                // The upper pane animates out while the lower pane animates in.
                Animation exits = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
                Animation enters = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
                upsideLayout.setAnimation(exits);
                downsideLayout.setAnimation(enters);
                // Reports size changes of the lower pane to LayoutSizeListener.
                downsideLayout.setBoundsListener(new LayoutSizeListener(this));
                // HtmlLinkifyTask runs on its own thread, started before the rest of setup.
                Thread htmlThread = new Thread(new HtmlLinkifyTask(this));
                htmlThread.start();
                // Same rule as onConfigurationChanged: the toggle is hidden in landscape with a
                // hardware menu key.
                if (isLandscape && ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    detailButton.setVisibility(View.GONE);
                } else {
                    detailButton.setVisibility(View.VISIBLE);
                }
            } else {
                setContentView(R.layout.smswriter);
            }
            // Set only for replies, so initializeEditParts2 focuses the body editor only in reply
            // mode.
            isInitialized = true;
        }

        //Setup ActionBar
        actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.setHomeClickListener(actionBar, new SmsWriterCloseListener(this));
        if (mailType == 0)
        {
            MailUtil.showBarTitle(actionBar, getString(R.string.SMS_new_title));
        }
        else if (mailType == 2 || mailType == 1)
        {
            MailUtil.showBarTitle(actionBar, getString(R.string.SMS_title));
        }
        // Looked up again because both layouts contain sms_actv, and in reply mode it was not
        // found above.
        phoneAutoComplete = (AutoCompleteTextView) findViewById(R.id.sms_actv);
        // The adapter is created once and reused for the lifetime of the activity.
        if (numberAdapter == null) {
            numberAdapter =
                    new ContactSuggestAdapter(this, phoneAutoComplete, true);
        }
        phoneAutoComplete.setAdapter(numberAdapter);
        final DisplayMetrics screen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screen);
        // The suggestion dropdown spans the full screen width in pixels.
        int screenWidth = screen.widthPixels;
        phoneAutoComplete.setDropDownWidth(screenWidth);
        phoneAutoComplete.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneAutoComplete.setDropDownVerticalOffset(2);
        phoneAutoComplete.setDropDownBackgroundResource(R.drawable.dropdown_panel);
        ImageButton addButton = (ImageButton) findViewById(R.id.mSmsWriter_PhoneBook);
        addButton.setOnClickListener(this);
        phoneTextView = (TextView) findViewById(R.id.sms_tv);
        phoneTextView.setOnClickListener(this);
        layoutNo1 = (LinearLayout) findViewById(R.id.layout_no1);
        layoutNo1.setVisibility(View.GONE);
        layoutNo2 = (LinearLayout) findViewById(R.id.layout_no2);
        layoutNo2.setVisibility(View.VISIBLE);

        //Show Account Information
        if (PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions, 2)) {
            // Runs only when requestPermissions returns true; the same steps are repeated in
            // onRequestPermissionsResult for request code 2 once the user grants them.
            TextView accountNumberTextView = (TextView) findViewById(R.id.smswriter_account_tv);
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            accountNumberTextView.setText(tm.getLine1Number());

            // Recipient numbers are loaded in the background only for replies or restored screens
            // that carry a phoneNumber.
            if (mailType == 2 || hasSavedState) {
                if (phoneNumber != null) {
                    Thread thread = new Thread(new SmsWriterLoadRunnable(this));
                    thread.start();
                }
            }
        }
        phoneAutoComplete.setOnTouchListener(new SMSWriterNumberTouchListener(this));
        phoneAutoComplete.setOnItemClickListener(new ContactSearchItemClickListener(this));
        phoneAutoComplete.addTextChangedListener(new SmsWriterNumberTextWatcher(this));
        phoneAutoComplete.setOnEditorActionListener(new SmsRecipientEditorActionListener(this));
        phoneAutoComplete.setOnFocusChangeListener(new SmsRecipientFocusListener(this));

        // The parent ResizeLayout is optional, so the listener is attached only when the layout
        // has one.
        ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.parent);
        if (resizeLayout != null) {
            resizeLayout.setBoundsListener(new SmsWriterLayoutListener(this));
        }
        wordCountView = (TextView) findViewById(R.id.sms_num);
        // 0xa0 is 160, the 7-bit single-message limit; because 160 is more than 10, the counter
        // starts hidden.
        updateWordCount(0xa0);
        // Must be read before initializeEditParts2, which uses it for the signature setting and
        // MailCore.newMail.
        accountId = SettingsStore.getDefaultAccountId();
        // If the editor cannot be built the screen finishes at once, and the key listener below is
        // never attached.
        try {
            initializeEditParts2();
        }
        catch (MailException e) {
            Log.e("SMSWriterActivity", "initializeEditParts() failed");
            e.printStackTrace();
            finish();
            return;
        }
        // Attached only after initializeEditParts2 has set bodyEdit.
        bodyEdit.setOnKeyListener(new SmsKeyListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.smswriter_menu_xml, menu);
        // Adds the custom send view to the action bar, starting disabled; this activity handles
        // its clicks.
        sendMenuView = MailUtil.addCustomMenuItem(this, menu,
                1, 0, R.string.actionbar_menu_mailsend,
                R.drawable.ic_menu_send, true);
        sendMenuView.setOnClickListener(this);
        sendMenuView.setEnabled(false);
        // Posts what = 1 to delayHandler with a 3500 ms delay.
        Message msg = new Message();
        msg.what = 1;
        delayHandler.sendMessageDelayed(msg, 3500L);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the reveal view, dialogs and listener first, then, unless a low-memory error is
     * set, closes the MailCore editor and dismisses the dialogs and popup that remain.
     */
    @Override
    protected void onDestroy() {
        if (revealView != null) {
            revealView.destroy();
        }
        MailCommonUtil.dismissPrivacyPolicy(this);
        MailCommonUtil.dismissDialogs(this);
        // Clear listener.
        LowMemoryControl.getInstance(this).clearListener();
        super.onDestroy();
        // After a low-memory error the editor was never opened, so the rest of the cleanup is
        // skipped.
        if (LowMemoryControl.getInstance(this).isLowMemoryError()) {
            return;
        }
        try {
            // Pairs with MailCore.newMail in initializeEditParts2; a failure is only printed.
            MailCore.closeEditor();
        }
        catch (MailException e) {
            e.printStackTrace();
        }
        if (loaderThread != null) {
            loaderThread.isAlive();
        }
        // The profile-insert dialog is dismissed if still open.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            phoneTextView.setSelected(false);
        }
    }

    /**
     * Left and right D-pad keys are consumed. The menu key shows the insert item only while the
     * body editor is focused and editable; in portrait with other focus it is consumed, in
     * landscape it hides the item.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (insertMenuItem != null) {
                    if (bodyEdit != null && bodyEdit.hasFocus() && !bodyEdit.isReadOnly()) {
                        insertMenuItem.setVisible(true);
                    }
                    else if (!MailCommonUtil.isLandscape(this)) {
                        return true;
                    }
                    else {
                        insertMenuItem.setVisible(false);
                    }
                }
                else {
                    // The menu does not exist yet, so onPrepareOptionsMenu applies the rule when
                    // it builds it.
                    pendingMenuKey = true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemoryErr() {
        // Called by LowMemoryControl; shows its error dialog.
        LowMemoryControl.getInstance(this).showLowMemoryErrDialog(this);
    }

    @Override
    public void onLowMemoryErrDialogClick() {
        // Do nothing.
    }

    @Override
    public void onLowMemoryWarn() {
        // Called by LowMemoryControl; shows its warning dialog.
        LowMemoryControl.getInstance(this).showLowMemoryWarnDialog(this);
    }

    @Override
    public void onLowMemoryWarnDialogClick() {
        // Do nothing.
    }

    /**
     * The send item sends; the insert item opens the profile dialog only while the body editor has
     * focus.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.smswriter_menu_sendmail:
                sendSms();
                break;
            case R.id.smswriter_menu_user_information_insert:
                if (bodyEdit != null && bodyEdit.hasFocus()) {
                    showUserInfoInsertDialog();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the reveal view before the activity pauses.
        if (revealView != null) {
            revealView.onPause();
        }
        super.onPause();
    }

    /**
     * Shows send in the options menu only in landscape with a hardware menu key, and sets the
     * insert item from the focus state when a menu key press was recorded early.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        sendMenuItem = menu.findItem(R.id.smswriter_menu_sendmail);
        if (!MailCommonUtil.isLandscape(this)
                || !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.show();
            sendMenuItem.setVisible(false);
        }
        else {
            actionBar.hide();
            sendMenuItem.setVisible(true);
        }
        insertMenuItem = menu.findItem(R.id.smswriter_menu_user_information_insert);
        // The insert item is shown and the flag kept while the editor is focused and editable;
        // otherwise the item is hidden and the flag cleared.
        if (pendingMenuKey) {
            if (bodyEdit != null && bodyEdit.hasFocus() && !bodyEdit.isReadOnly()) {
                insertMenuItem.setVisible(true);
            }
            else {
                insertMenuItem.setVisible(false);
                pendingMenuKey = false;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Request code 2 comes from onCreate; on grant it fills in the device's own number and starts
     * the same background load onCreate would have started, and on denial it offers the app
     * settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            boolean isRequiredPermissionAllowed = PermissionUtils.hasPermissions(
                    this, PermissionUtils.requiredPermissions);
            if (isRequiredPermissionAllowed) {
                TextView accountNumberTextView = (TextView) findViewById(R.id.smswriter_account_tv);
                if (PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
                    TelephonyManager tm = (TelephonyManager) this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    accountNumberTextView.setText(tm.getLine1Number());

                    if (mailType == 2 || hasSavedState) {
                        if (phoneNumber != null) {
                            Thread thread = new Thread(new SmsWriterLoadRunnable(this));
                            thread.start();
                        }
                    }
                }
            } else {
                PermissionUtils.showAppSettingsDialog(this, this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Resumes the reveal view before super.onResume.
        if (revealView != null) {
            revealView.onResume();
        }
        toast = null;
        Log.v("FujitsuMail", "onResume");
        super.onResume();

        LowMemoryControl lowMemoryCtrl = LowMemoryControl.getInstance(this);
        // Passing true marks this as a resume check; on failure the rest of onResume is skipped.
        if (!lowMemoryCtrl.checkMemoryError(this, true)) {
            return;
        }
        PermissionUtils.showBackupDialog(this);

        // In privacy mode the first recipient's display is refreshed, because blocking or contact
        // details may have changed while the screen was away.
        if (PrivacyModeHelper.enabled) {
            // A blocked first recipient is shown as its bare number, and its contact match is
            // dropped.
            if (PrivacySettings.isPrivacyOffAndContactsOn(this)) {
                if (recipients != null && recipients.size() != 0
                        && BlockedContactChecker.isBlocked(getContentResolver(), (String) recipients.get(0))) {
                    phoneTextView.setText((String) recipients.get(0));
                    matchedNumbers = null;
                    selectedIndex = 0;
                }
            } else {
                // Otherwise the first recipient's name is resolved; with a name the numbers are
                // looked up again, and without one the bare number is shown.
                if (recipients != null && recipients.size() != 0) {
                    String name = SmsContactResolver.resolveName(this, (String) recipients.get(0));
                    if (name != null && !"".equals(name)) {
                        phoneTextView.setText(name);
                        matchedNumbers = ContactPhoneLookup
                                .getInstance(this)
                                .findPhoneNumbers(name);
                        if (matchedNumbers != null) {
                            // Compares each looked-up number, after stripNonDigits, with the first
                            // recipient; the last equal entry sets selectedIndex, and with no
                            // match the old index stays.
                            for (int i = 0; i < matchedNumbers.size(); i++) {
                                String number = ContactPhoneLookup
                                        .getInstance(this)
                                        .stripNonDigits(
                                                (String) matchedNumbers.get(i));
                                if (number.equals(recipients.get(0))) {
                                    selectedIndex = i;
                                }
                            }
                        }
                    } else {
                        phoneTextView.setText((String) recipients.get(0));
                        matchedNumbers = null;
                    }
                }
            }
        }

        // Shows the privacy policy when required; otherwise runs the SD card file move check.
        if (SettingsStore.getPrivacyPolicy()) {
            MailCommonUtil.showPrivacyPolicy(this, null);
        } else {
            MailCommonUtil.checkSdcardFileMove(this, null);
        }
    }

    /**
     * Writes the keys that onCreate reads back from the saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mailType", mailType);
        outState.putString("body", bodyText);
        // The typed body is saved only when non-empty; onCreate then keeps newBodyText null.
        if (bodyEdit != null && bodyEdit.getText().length() != 0) {
            outState.putString("newBody", bodyEdit.getText().toString());
        }
        // A contact-based recipient saves the chosen number from matchedNumbers, while a typed one
        // saves the text shown in phoneTextView.
        if (matchedNumbers != null) {
            outState.putString("phoneNumber", (String) matchedNumbers.get(selectedIndex));
        } else {
            if (phoneTextView != null && phoneTextView.getText().length() != 0) {
                outState.putString("phoneNumber", phoneTextView.getText().toString());
            }
        }
        outState.putInt("from", launchSource);
    }

    /**
     * to initialize the edit body's view .
     */
    private void initializeEditParts2() throws MailException {
        // Opens a new mail through MailCore, takes its body editor, styles it, adds it to
        // editLayout and fills it from the restored or preset text; it must run after
        // setContentView.
        isSecureMode = SettingsStore.getAutomaticSignatureAddition(accountId);
        signatureManager = new SignatureManager(this, -1L);
        // The signature is turned off while MailCore.newMail builds the mail and turned back on
        // afterwards.
        if (isSecureMode) {
            signatureManager.setSignatureEnabled(false);
        }
        SmsWriterViewCallback cbHolder = new SmsWriterViewCallback(this, null);
        // SmsWriterViewCallback receives MailCore's callbacks for the new mail.
        MailCore.newMail(this, accountId, false, cbHolder);
        if (isSecureMode) {
            signatureManager.setSignatureEnabled(true);
        }
        // The layout set by onCreate must contain this container, because the editor is added to
        // it below.
        editLayout = (LinearLayout) findViewById(R.id.smswriter_layout_et);

        // Valid only after MailCore.newMail has created the edit components.
        bodyEdit = MailCore.getEditComponents().getBodyEdit();
        bodyEdit.setBackgroundDrawable(null);
        bodyEdit.setBackgroundColor(getResources().getColor(R.color.fujitsu_light));
        // 0x1e0 is 480 pixels of minimum height.
        bodyEdit.setMinHeight(0x1e0);
        SpannableString editHint = new SpannableString(getResources().getString(
                R.string.mailwriter_initmessage));
        bodyEdit.setTextSize(getResources().getDimension(R.dimen.mailwriter_bodyedit_font_size));
        bodyEdit.setTextColor(getResources().getColor(R.color.fujitsu_secondary_text));
        // A preset body (mailType 1) shows no hint.
        if (mailType != 1) {
            bodyEdit.setHint(editHint);
        }
        bodyEdit.refreshText();

        editLayout.addView(bodyEdit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only replies take focus into the editor here.
        if (isInitialized) {
            bodyEdit.requestFocus();
        }
        SmsWriterTextWatcher textWatcher = new SmsWriterTextWatcher(this);
        bodyEdit.addTextChangedListener(textWatcher);
        bodyEdit.setOnCreateContextMenuListener(new ContextMenuItemRemover(this));
        bodyEdit.setOnTouchListener(new SMSWriterTouchListener(this));
        // Restored text takes precedence: with a saved state the mailType 1 body is not reloaded,
        // since newBodyText already holds the user's edits.
        if (hasSavedState) {
            if (newBodyText != null) {
                SpannableString spannableText = new SpannableString(newBodyText);
                // Links web URLs, email addresses, phone numbers and map addresses.
                Linkify.addLinks(spannableText, Linkify.ALL);
                // Html.toHtml turns the link spans into anchors; the result is wrapped in the same
                // word-break div used by showRevealView.
                String editText = Html.toHtml(spannableText);
                String htmlHead = "<body> <div style='word-break:break-all'>";
                String htmlFoot = "</div></body>";
                String body = htmlHead + editText + htmlFoot;
                bodyEdit.loadHtml(body, null, 0, null);
            }
        } else if (mailType == 1) {
            // For a preset body the same linkify-and-wrap steps apply to bodyText.
            SpannableString spannableText = new SpannableString(bodyText);
            Linkify.addLinks(spannableText, Linkify.ALL);
            String editText = Html.toHtml(spannableText);
            String htmlHead = "<body> <div style='word-break:break-all'>";
            String htmlFoot = "</div></body>";
            String body = htmlHead + editText + htmlFoot;
            bodyEdit.loadHtml(body, null, 0, null);
        }
    }

    /** Creates and sends the Sms. */
    private void sendSms() {
        if (bodyEdit.getText().length() == 0) {
            hideKeyboard();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
            alertDialog.setTitle(getString(R.string.dlg_title_attention));
            alertDialog.setMessage(getString(R.string.no_body));
            alertDialog.setOnDismissListener(new SmsWriterDismissListener(this));
            alertDialog.setPositiveButton(getString(R.string.ok),
                    new SmsWriterNoOpListener(this));
            alertDialog.create();
            alertDialog.show();

        } else {
            // No recipient chosen yet: take it from the typed text.
            if (recipients.size() == 0) {
                // The lookup by name is done before the text is checked for being empty.
                String str = phoneAutoComplete.getText().toString();
                List recipientList = ContactPhoneLookup.getInstance(this)
                        .findPhoneNumbers(str);
                // A valid number is used as typed; otherwise the first contact match for the text;
                // otherwise non-empty text raises an error dialog and empty text a no-number
                // dialog.
                if (str != null && !str.equals("") && ContactPhoneLookup.getInstance(this).isValidPhoneNumber(str)) {
                    recipients.clear();
                    recipients.add(str);
                } else if (str != null && !str.equals("")
                        && recipientList != null && recipientList.size() > 0) {
                    recipients.clear();
                    recipients.add(recipientList.get(0));
                } else if (str != null && !str.equals("")) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            this, R.style.alertDialogstyle);
                    alertDialog.setTitle(getString(R.string.dlg_title_attention));
                    alertDialog.setMessage(getString(R.string.error_phonenumber));
                    alertDialog.setPositiveButton(getString(R.string.ok),
                            new SmsWriterDialogListener(this));
                    alertDialog.create();
                    alertDialog.show();

                } else {
                    // With nothing typed, the no-number dialog's OK button uses
                    // SmsWriterCloseClickListener.
                    hideKeyboard();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            this, R.style.alertDialogstyle);
                    alertDialog.setTitle(getString(R.string.dlg_title_attention));
                    alertDialog.setMessage(getString(R.string.no_phonenumber));
                    alertDialog.setOnDismissListener(new SmsWriterNoNumberDismissListener(this));
                    alertDialog.setPositiveButton(getString(R.string.ok),
                            new SmsWriterCloseClickListener(this));
                    alertDialog.create();
                    alertDialog.show();

                }
            }
            // Skipped whenever the branches above left recipients empty, so an error dialog is the
            // only result.
            if (recipients.size() != 0) {
                int toNumberSize = recipients.size();
                String[] addressArray = new String[toNumberSize];
                // Each recipient is passed through stripNonDigits before sending.
                for (int i = 0; i < recipients.size(); i++) {
                    String phoneNumber = ContactPhoneLookup.getInstance(this)
                            .stripNonDigits((String) recipients.get(i));
                    addressArray[i] = phoneNumber;
                }
                // Only the first address is checked for being non-empty.
                if (toNumberSize > 0 && addressArray[0] != null
                        && !addressArray[0].equals("")) {

                    // Broadcasts an explicit intent to SmsReceiver before sending.
                    Intent intent = new Intent(this, SmsReceiver.class);
                    sendBroadcast(intent);
                    // A body longer than one message is cut rather than split; for example, 200
                    // 7-bit characters against a limit of 160 are trimmed.
                    if (bodyEdit.getText().length() > calculateSmsLength(bodyEdit.getText())) {
                        bodyEdit.trimToLimit();
                    }
                    // The three values passed are the stripped addresses, the body text and -1L.
                    SmsInfo info = new SmsInfo(addressArray, bodyEdit.getText()
                            .toString(), -1L);
                    SmsSender sender = new SmsSender(this, info);
                    sender.send();
                    // The screen closes right after send returns.
                    finish();

                } else {

                    // Raised when the first stripped address is null or empty.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            this, R.style.alertDialogstyle);
                    alertDialog.setTitle(getString(R.string.dlg_title_attention));
                    alertDialog.setMessage(getString(R.string.error_phonenumber));
                    alertDialog.setPositiveButton(getString(R.string.ok),
                            new NoOpSmsClickListener(this));
                    alertDialog.create();
                    alertDialog.show();

                }
            }
        }
    }

    /**
     * hide the soft keypad .
     */
    private void hideKeyboard() {

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // Uses the same condition as showKeyboard: a focused view with a window token, in
        // multi-window mode.
        if (view != null && view.getWindowToken() != null && this.isInMultiWindowMode()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void showCancelDialog() {
        // OK closes the screen through SmsWriterCloseClickListener, while Cancel does nothing.
        hideKeyboard();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alertDialogstyle);
        alertDialog.setMessage(R.string.cancle_message);
        alertDialog.setTitle(R.string.cancellation_btn);
        alertDialog.setPositiveButton(
                getString(R.string.ok),
                new SmsWriterCloseClickListener(this));
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new SmsWriterNoOpListener(this));
        alertDialog.setOnDismissListener(new SmsWriterCancelDialogDismissListener(this));
        alertDialog.create();
        alertDialog.show();
    }

    final void setRecipient(String displayName, String phoneNo) {
        // Shows the selected-recipient layout in place of the entry layout.
        layoutNo1.setVisibility(View.VISIBLE);
        layoutNo2.setVisibility(View.GONE);
        // Without a name the number is shown and matchedNumbers is left as it was; with a name the
        // name is shown and its numbers are looked up.
        if (displayName == null) {
            phoneTextView.setText(phoneNo);
        } else {
            phoneTextView.setText(displayName);
            matchedNumbers = ContactPhoneLookup.getInstance(this)
                    .findPhoneNumbers(displayName);
        }
        // The recipients list is replaced, so it holds only phoneNo.
        recipients.clear();
        recipients.add(phoneNo);
    }

    final void updateWordCount(int count) {
        // Text is the first resource string, the count, then the second string.
        wordCountView
                .setText((new StringBuilder())
                        .append(getString(R.string.sms_words_number1))
                        .append(count)
                        .append(getString(R.string.sms_words_number2)).toString());
        // The counter appears only when 10 or fewer characters remain; for example, 160 hides it
        // and 8 shows it.
        if (count > 10) {
            wordCountView.setVisibility(View.GONE);
        } else {
            wordCountView.setVisibility(View.VISIBLE);
        }
    }

    static boolean isWithinSmsLimit(SMSWriterActivity activity, CharSequence sequence) {
        // The limit is worked out again on each call because the encoding can change as text is
        // typed, and the editor's maximum length follows it.
        int limit = activity.calculateSmsLength(sequence);
        activity.bodyEdit.setMaxTextLength(limit);
        // For example, 150 7-bit characters give 160 - 150 = 10, so true; one character that is
        // not 7-bit gives a limit of 70, and 151 - 70 is 81 over, so false.
        return limit - sequence.length() >= 0;
    }

    static int getRemainingSmsLength(SMSWriterActivity activity, CharSequence sequence) {
        // Same as isWithinSmsLimit, but returns the remaining count, which is negative when the
        // text is too long.
        int limit = activity.calculateSmsLength(sequence);
        activity.bodyEdit.setMaxTextLength(limit);
        return limit - sequence.length();
    }

    /**
     * Returns the number of characters that fit into one sms: always 70 for
     * SBM, otherwise 160 for 7-bit text and 70 for other text.
     *
     * @return length of a sms
     */
    int calculateSmsLength(CharSequence sequence) {
        if (MailConstants.carrierType == MacroType.SBM_MACRO) {
            return 70;
        }
        // SmsMessage.calculateLength returns four values, and index 3 is the code unit size. With
        // ENCODING_7BIT, text that fits the 7-bit alphabet gets 160
        // characters and everything else gets 70. The limit is for a single message; longer text
        // is trimmed in sendSms rather than split.
        int[] val = SmsMessage.calculateLength(sequence, false);
        if (val[3] == SmsMessage.ENCODING_7BIT) {
            return 160;
        }
        return 70;

    }

    final void showUserInfoInsertDialog() {
        // An empty profile list shows a toast instead of a dialog.
        List userInfoList = ContactsUtil.getProfileEntries(this);
        if (userInfoList.size() != 0) {
            ProfileInfoAdapter adapter =
                    new ProfileInfoAdapter(this, userInfoList);
            // A previous profile dialog is closed before the new one replaces it in alertDialog.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            hideKeyboard();
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.alertDialogstyle);
            builder.setTitle(R.string.make_core_user_information_insert_menu_string);
            // A null item listener means item taps do not close the dialog; the adapter handles
            // the selection.
            builder.setAdapter(adapter, null);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new SmsSendConfirmListener(this, adapter));
            builder.setNegativeButton(R.string.cancel, new SmsWriterEmptyClickListener(this));
            alertDialog = builder.create();
            alertDialog.show();
            // getButton returns the button only after show, so this call comes after show; the
            // adapter receives the disabled button so it can enable it.
            Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn.setEnabled(false);
            adapter.setButton(btn);
            // The dismiss listener is attached after the dialog is already showing.
            alertDialog.setOnDismissListener(new SmsWriterDismissListener(this));
            alertDialog.setOnShowListener(new SMSWriterShowListener(this));
        } else {
            MailUtil.showShortToastRes(getApplicationContext(), R.string.user_information_is_nothing);
        }
    }

    public void setIntelligentSearchListener(SearchResultListener listener) {
        intelligentSearchListener = listener;
    }

    public void showIntelligentSearchResult(HashMap s) {
        // Results are forwarded only when a listener has been set.
        if (intelligentSearchListener != null) {
            intelligentSearchListener.setIntelligentSearchResult(s,
                    searchText.toString(), searchKeyword.toString());
        }
    }

    /**
     * Marks the dialog as still showing so that a button click does not close it.
     */
    static void keepDialogShowing(SMSWriterActivity activity, DialogInterface dialog) {
        try {
            // Reads the private field mShowing declared on the dialog class's superclass and sets
            // it to true through reflection.
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, true);
        } catch (Exception e) {
            // Any reflection failure, such as the field not existing, is only printed, and the
            // dialog closes as usual.
            e.printStackTrace();
        }
    }

    /**
     * Returns an animation duration for the given distance, kept between 150 and 600.
     */
    static int getAnimationDuration(SMSWriterActivity activity, int distance) {
        int heightPixels = MailCommonUtil.getDisplayMetrics(activity).heightPixels;
        // Duration scales with the share of screen height covered; for a 1920-pixel screen,
        // distance 480 gives 750 and is capped at 600, -200 gives 312, and 96 gives 150.
        int duration = Math.abs(distance) * 3000 / heightPixels;
        // Very short moves are raised to at least 150.
        if (duration <= 150) {
            duration = 150;
        }
        return duration >= 600 ? 600 : duration;
    }

}
