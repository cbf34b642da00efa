/*
 * Builds and refreshes the mail detail page for one message: the header with sender, recipient
 * rows, date, subject, mark and protection icons, the HTML body in an HtmlWebView, and the
 * attachment grid. createView inflates a page, binds its widgets into a DetailViewHolder and lets
 * initView fill them. The methods that take a View find widgets by id in that view instead. The
 * no-argument variants first rebind the holder to the activity's current page through
 * initViewHolder. Body and attachment downloads go through MailCoreFacade with a
 * DetailCommunicationListener, whose callbacks post UI work, dismiss the shared progress dialog,
 * reset the body-loading flag and can chain into forward or re-edit. The progress dialog slot and
 * the mIsGettingBody flag are static, so every factory instance shares them and they outlive the
 * instance that set them.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MessageBodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;
import com.belnonex.mobile_phone.nxmail.adapter.AttachmentAdapter;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.ZoomPopup;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.l.BodyViewListener;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.MailDetailGridView;
import com.belnonex.mobile_phone.nxmail.view.MailDetailScrollView;
import com.belnonex.mobile_phone.nxmail.view.PopupMenuWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.comm.FetchResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.SyncOptions;
import com.belnonex.mobile_phone.nxmail.contacts.MailActionHelper;
import android.view.KeyEvent;
import com.belnonex.mobile_phone.fmail.middle.core.view.MessageBodyListener;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import android.webkit.JavascriptInterface;

/**
 * Keeps the state of the page being built (message, holder, dialogs, attachment adapters and mark
 * flags) and the listeners that outside code registers for created body views. Many members read
 * mMessageInfo and mViewHolder without checking them, so createView, initViewHolder or
 * updateFromAddress has to run before them.
 */
public class MailDetailViewFactory {
    /**
     * Tag for this class's own Log calls; the nested classes log with the same text written out as
     * a literal instead.
     */
    private static final String TAG = "MailDetailViewFactory";
    private static final String POPUP = "popupmenu";
    private static final String INITACCESSORY = "initAccessory";
    private static final String MSG = "message";
    private static final String ATTACH = "load attach success";
    /**
     * NO_MARK to THREE_MARK are matched against SettingsStore.getMarkCount() in initMark; any
     * other count reaches the default branch and leaves mark visibility as the layout set it.
     */
    private static final int NO_MARK = 0;
    private static final int ONE_MARK = 1;
    private static final int TWO_MARK = 2;
    private static final int THREE_MARK = 3;
    /**
     * Requested size of the own-account icon from MailDataManager; initAddressLayout also adds
     * this value unchanged, without dpToPx, to the width estimate of the own entry.
     */
    private static final int S_MYACCOUNT_ICON_SIZE = 36;

    /**
     * Context used for inflation, strings, dialogs and every MailCoreFacade call.
     */
    Context mContext;
    /**
     * Most recent alert. checkNet, both failure dialogs and the attachment failure callback
     * overwrite it; closeDialog and createView dismiss and clear it.
     */
    AlertDialog mAlertDialog;
    /**
     * Page index given to createView; releaseBitmap() keeps the adapters whose keys lie within one
     * of it.
     */
    private int mPosition;
    /**
     * Widgets of the page in use. createView and initViewHolder destroy the previous holder and
     * build a new one, so references taken from an older holder become null.
     */
    DetailViewHolder mViewHolder;
    /**
     * Built by initView for the current message and handed to every body and attachment download;
     * it stays null until initView has run once.
     */
    DetailCommunicationListener mCommunicationListener;
    WindowManager mWindowManager;

    /**
     * Message
     */
    MessageInfo mMessageInfo = null;

    /**
     * Receives the delayed ShowAttachRunnable from initView and the success message that the
     * attachment callback sends after each downloaded attachment.
     */
    MailHandler mMailHandler = new MailHandler(MailDetailViewFactory.this);
    /**
     * Reset to 0 by createView, recounted by loadAllAttach before downloads start, and lowered by
     * one in the attachment callback for each success.
     */
    int unLoadAttachCount = 0; // number of attachments not downloaded yet

    MailDetailActivity mActivity;
    /**
     * Adapter for the attachment grid of the page last passed to initaccessory; it is also stored
     * in mAdapterMap under that view's hash code.
     */
    private AttachmentAdapter mAccessoryAdapter = null;
    /**
     * Set from outside before a body download; when true, a successful body load forwards the
     * message or first loads all attachments. createView resets it, as it does isLoadForReEdit.
     */
    boolean isLoadForForward = false;
    /**
     * These mark and protection flags start true and change only through their setters; this class
     * reads them back only through the matching getters.
     */
    boolean isMarkSet = true;
    boolean isMark1Set = true;
    boolean isMark2Set = true;
    boolean isMark3Set = true;
    boolean protectSet = true;
    /**
     * Changed only through setMarkChangeState; the two-argument form applies it only when the
     * folder id matches the activity's folder.
     */
    private boolean mIsMarkChange = false;
    /**
     * Normalized addresses that getDisplay shows as the bare address instead of a contact or
     * display name; null means none are masked. initView reloads it for each page.
     */
    private List mSecretListArray = null;
    boolean isLoadForReEdit = false;

    private int htmlWidth = 0;
    /**
     * Bound to the thread that built the factory; JavaScriptInterface posts its scale change
     * through it.
     */
    Handler mHandler = new Handler();
    /**
     * Result of the last contact lookup, rebuilt on every getContactName call; createView and
     * updateFromAddress clear it.
     */
    private HashMap mMailAddressHash = null;
    /**
     * Item ids passed to PopupMenuWindow.addItem. showPopupMenu adds the items in the order copy,
     * phone, create, new mail, so the ids 0, 2, 1, 3 differ from the item positions for the middle
     * two.
     */
    protected static final int POPUP_MUNE_COPY = 0;
    protected static final int POPUP_MUNE_NEW = 1;
    protected static final int POPUP_MUNE_PHONE = 2;
    protected static final int POPUP_MUNE_NEW_MAIL = 3;
    /**
     * Registered BodyViewListener objects, kept free of duplicates by addCreatedBodyViewListener
     * and told by fireCreatedBodyView about each body view rebuilt after a download.
     */
    private List mListener = new ArrayList();
    /**
     * Attachment adapters keyed by the page view's hashCode, boxed to Integer; releaseBitmap(int)
     * looks them up with the same key, and releaseBitmap() casts every key back to Integer.
     */
    private Map mAdapterMap;
    long mFilterId;

    /**
     * Shared by all factories. Content, attachment, canceling and network-image dialogs all live
     * in this one slot, so showing one replaces the reference to the previous one.
     */
    static DetailProgressDialog mProgressDialog;
    /**
     * Set by loadContentView before a body download and cleared by the body callback on success or
     * failure. While it is true a second body download is refused, and a newly built factory
     * reopens the loading dialog.
     */
    static boolean mIsGettingBody;

    /**
     * MailDetailViewFactory construction.
     * 
     * @param context Context object
     */
    public MailDetailViewFactory(Context context, MailDetailActivity activity) {
        mContext = context;
        mActivity = activity;
        mAdapterMap = new HashMap();
        mWindowManager = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE));
        // A dialog left in the static slot by an earlier factory is dropped here without being
        // dismissed; if a body load is still pending, a new loading dialog is opened on this
        // factory's context so progress stays visible.
        if (mProgressDialog != null) {
            mProgressDialog = null;
            if (mIsGettingBody) {
                showLoadContentDialog();
            }
        }
    }

    /**
     * set the show model
     */
    private void changeShowModel() {
        // Toggles the header of mViewHolder between expanded and compact form according to
        // mIsDetail, which this method reads but does not change. The expanded form first rebuilds
        // the recipient rows through initAddress, which decides which To, Cc and Bcc sections
        // become visible.
        if (mViewHolder.mIsDetail) {
            // change to detail
            initAddress();
            mViewHolder.mExpanderHint.setText(mContext.getResources().getString(
                    R.string.show_simple));
            mViewHolder.mTitleLinearLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams tempParams =
                    (LinearLayout.LayoutParams)mViewHolder.mTimeLinearLayout.getLayoutParams();
            // The time row shrinks to three quarters in expanded form and grows by four thirds in
            // compact form. With integer math a height of 80 goes to 60 and back to 80, while 81
            // also goes to 60 and so returns as 80.
            tempParams.height = tempParams.height * 3 / 4;
            mViewHolder.mTimeLinearLayout.setLayoutParams(tempParams);
        } else {
            // change to simple
            mViewHolder.mToAccountsLinearLayout.setVisibility(View.GONE);
            mViewHolder.mCcAccountsLinearLayout.setVisibility(View.GONE);
            mViewHolder.mBccAccountsLinearLayout.setVisibility(View.GONE);
            mViewHolder.mExpanderHint.setText(mContext.getResources().getString(
                    R.string.show_detail));
            mViewHolder.mTitleLinearLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams tempParams =
                    (LinearLayout.LayoutParams)mViewHolder.mTimeLinearLayout.getLayoutParams();
            tempParams.height = tempParams.height * 4 / 3;
            mViewHolder.mTimeLinearLayout.setLayoutParams(tempParams);
        }
    }

    /**
     * check the network state
     * 
     * @return a flag used for determining whether the network is open or not
     */
    final boolean checkNet() {
        // Returns false after showing an alert when MailUtil.getNetworkState reports 1 or 2, with
        // a message string picked per state; every other state returns true and shows nothing.
        int networkState = MailUtil.getNetworkState(mContext);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(mContext.getString(R.string.dlg_title_communication_error));
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok), new CheckNetOkListener(this));
        // Both failing branches store the alert in mAlertDialog, so closeDialog or createView can
        // dismiss it later.
        if (networkState == 1) {
            alertDialogBuilder.setMessage(mContext
                    .getString(R.string.failed_communication_airplane));
            mAlertDialog = alertDialogBuilder.create();
            if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
            return false;
        } else if (networkState == 2) {
            alertDialogBuilder.setMessage(mContext
                    .getString(R.string.failed_communication_outside_range));
            mAlertDialog = alertDialogBuilder.create();
            if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * check whether the attachment storage has room for the given file.
     * 
     * @param attachFileInfo the attached file
     * @return boolean
     */
    final boolean checkSdcardSize(AttachedFileInfo attachFileInfo) {
        // Compares the free space of the account's attachment storage path with the size of the
        // given attachment's stored file. Returns false early when MailUtil.canCopyToPath refuses
        // the path or external storage is not mounted.
        String sdcardPath =
                SettingsStore.getAttachedFileStoragePath(mMessageInfo.getAccountId());
        if (!MailUtil.canCopyToPath(sdcardPath, false, mContext)) {
            return false;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File file = new File(sdcardPath);
        // The folder is created when missing so that StatFs reads an existing path.
        if (!file.exists()) {
            file.mkdir();
        }
        // check the size of the target sdcard is big enough to write with the
        // size
        // of the resource file.
        StatFs stat = new StatFs(sdcardPath);
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getFreeBlocks();
        // Free bytes are free blocks times block size: 1,000 free blocks of 4,096 bytes give
        // 4,096,000, so a 5,000,000-byte file returns false and an equal size returns true.
        // File.length() is 0 for a file that does not exist, which gives true.
        long sdcardSize = blockCount * blockSize;
        StringBuffer filePath = new StringBuffer();
        filePath.append(attachFileInfo.getFilePath()).append(
                attachFileInfo.getFileName());
        file = new File(filePath.toString());

        return file.length() > sdcardSize ? false : true;

    }

    /**
     * create the body view
     * 
     * @return HtmlWebView
     */
    private HtmlWebView createBodyView() {
        // Builds the body view into mViewHolder from the body already stored for mMessageInfo,
        // without downloading anything. Returns null when the stored body info or its text is
        // missing or the body lookup throws MailException.
        mViewHolder.mLoadContentButton.setVisibility(View.GONE);
        HtmlWebView htmlView = null;
        // get BodyLayout
        IdInfo messageId =
                new IdInfo(mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                        mMessageInfo.getId());
        String body = null;
        try {
            mMessageInfo.getMessageState();
            MessageBodyInfo messageBodyInfo =
                    MailCoreFacade.getMessageBody(mContext, messageId);
            if (messageBodyInfo != null) {
                BodyInfo bodyInfo = messageBodyInfo.getBodyInfo();
                if (bodyInfo != null) {
                    body = bodyInfo.getBody();
                    AttachedFileInfo[] attachinfo = null;
                    if (body != null) {
                        htmlView = new HtmlWebView(mContext);
                        // The default scale, times 100 and truncated, only feeds a log line.
                        int defaultScale = (int)(htmlView.getScale() * 100);
                        Log.v(TAG, "defaultScale111=" + defaultScale);
                        WebSettings settings = htmlView.getSettings();
                        htmlView.setHtml2(body);
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        htmlView.setListener(new DetailViewListener(MailDetailViewFactory.this));
                        settings.setDisplayZoomControls(false);
                        // Overview mode is on here, so the page opens zoomed out to its full
                        // width.
                        settings.setLoadWithOverviewMode(true);
                        htmlView.setVerticalScrollBarEnabled(false);

                        try {
                            attachinfo =
                                    MailCoreFacade.getAttachedFiles(mContext,
                                            mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                                            mMessageInfo.getId(), mMessageInfo.getMessageState());
                        } catch (MailException e) {
                            Log.v(TAG, "Get Attached File Exception");
                            e.printStackTrace();
                        }
                        // Without attachments the attachment section is hidden; in both branches
                        // the web view fills the width and wraps its height.
                        if (attachinfo == null || attachinfo.length == 0) {
                            mViewHolder.mContentLinearLayout.addView(htmlView,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            mViewHolder.mAttachedFileLinearLayout.setVisibility(View.GONE);
                        } else {
                            body.length();
                            mViewHolder.mContentLinearLayout.addView(htmlView,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        // is normal
                        Log.v(TAG, "isHTMLNormalDisplay111=" + MailUtil.hasExtraFilters());
                        // MailUtil.hasExtraFilters() picks normal layout with zoom, otherwise
                        // single-column layout without zoom; createBodyView(View, MessageInfo)
                        // makes the same choice.
                        if (MailUtil.hasExtraFilters()) {
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                            htmlView.setZoomEnabled(true);
                        } else {
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            htmlView.setZoomEnabled(false);
                        }
                        htmlView.setFocusable(false);

                        // The scroll view takes over the web view, and the value returned is
                        // whatever the scroll view reports as its web view afterwards.
                        mViewHolder.mMailDetailScrollView.setWebView2(mContext, htmlView);
                        return mViewHolder.mMailDetailScrollView.getWebView();
                    }
                }
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * create the body view for the detail
     * 
     * @return HtmlWebView
     */
    final HtmlWebView createBodyViewfordetail() {
        // Rebuilds the body for the activity's current page and message rather than mViewHolder;
        // the body download callback calls it after a successful load. Unlike the other two
        // builders, zoom is always enabled and no layout algorithm is chosen. Returns null when no
        // body text is stored or the lookup throws.
        View currentview = mActivity.getCurrentView();
        MessageInfo currentMessageInfo = mActivity.getCurrentMessageInfo();
        LinearLayout mLinear = null;
        HtmlWebView htmlView = null;
        // get BodyLayout
        currentview.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.GONE);
        IdInfo messageId =
                new IdInfo(currentMessageInfo.getAccountId(), currentMessageInfo.getFolderId(),
                        currentMessageInfo.getId());
        String body = null;
        try {
            currentMessageInfo.getMessageState();
            MessageBodyInfo messageBodyInfo =
                    MailCoreFacade.getMessageBody(mContext, messageId);
            if (messageBodyInfo != null) {
                BodyInfo bodyInfo = messageBodyInfo.getBodyInfo();
                if (bodyInfo != null) {
                    body = bodyInfo.getBody();
                    if (body != null) {
                        htmlView = new HtmlWebView(mContext);
                        int defaultScale = (int)(htmlView.getScale() * 100);
                        Log.v(TAG, "defaultScale333=" + defaultScale);
                        htmlView.setHtml2(body);
                        htmlView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        htmlView.setListener(new DetailViewListener(MailDetailViewFactory.this));
                        // is normal
                        Log.v(TAG, "isHTMLNormalDisplay333");
                        htmlView.setZoomEnabled(true);
                        htmlView.getSettings().setDisplayZoomControls(false);
                        htmlView.getSettings().setLoadWithOverviewMode(true);
                        htmlView.setVerticalScrollBarEnabled(false);
                        htmlView.setFocusable(false);
                        mLinear =
                                (LinearLayout)currentview.findViewById(R.id.maildetail_web_ll);
                        // The new web view is appended to the container, which keeps any children
                        // it already holds.
                        mLinear.addView(htmlView);

                        ((MailDetailScrollView)currentview.findViewById(R.id.maildetail_SV))
                                .setWebView2(mContext, htmlView);
                        return ((MailDetailScrollView)currentview
                                .findViewById(R.id.maildetail_SV)).getWebView();
                    }
                }
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * create a item view
     * 
     * @param displayStr the display string
     * @param address the AddressInfo
     * @param currentMailAddress the current mail address
     * @param companyIcon
     * @return View the view created
     */
    private View createItemView(String displayStr, AddressInfo address, String currentMailAddress,
            Bitmap companyIcon) {
        // Inflates one address chip that shows displayStr; a click goes to ItemClickListener with
        // the account address, the entry, the chip and its text view.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout =
                (LinearLayout)inflater.inflate(R.layout.address_item,
                        null);
        TextView itemView = (TextView)layout.findViewById(R.id.maildetail_from_name_TV);
        itemView.setText(displayStr);
        String normalizeAddress =
                MailUtil.normalizeAddress(address.getRealAddress());

        // Only a chip whose normalized address equals the account address gets the icon. Its
        // bounds start at the text view's left and top, which are 0 on a freshly inflated view, so
        // the icon keeps its natural pixel size.
        if (currentMailAddress.equals(normalizeAddress)) {
            BitmapDrawable bmpDraw = new BitmapDrawable(companyIcon);
            bmpDraw.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft()
                    + companyIcon.getWidth(), itemView.getTop() + companyIcon.getHeight());
            itemView.setCompoundDrawables(bmpDraw, null, null, null);

        }
        layout.setBackgroundResource(R.drawable.btn_from_bg_xml);
        layout.setOnClickListener(new ItemClickListener(MailDetailViewFactory.this,
                currentMailAddress, address, layout, itemView));
        return layout;
    }

    /**
     * destroy the ViewHolder
     */
    private void destroyViewHolder() {
        // Drops the holder's widget references before a new holder replaces it.
        // mMailDetailScrollView must still be set on entry, because its zoom popup is read and
        // dismissed here.
        mViewHolder.mTimeTextView = null;
        mViewHolder.mExpanderImageView = null;
        mViewHolder.mExpanderShowLinearLayout = null;
        mViewHolder.mAttachedFileCountTextView = null;
        mViewHolder.mTitleTextView = null;
        mViewHolder.mMark1ImageView = null;
        mViewHolder.mMark2ImageView = null;
        mViewHolder.mMark3ImageView = null;
        mViewHolder.mProtectionImageView = null;
        mViewHolder.mAttachedImageView = null;
        mViewHolder.mExpanderHint = null;
        mViewHolder.mExpanderButton = null;
        mViewHolder.mToAddressViewGroup = null;
        mViewHolder.mCcAddressViewGroup = null;
        mViewHolder.mBccAddressViewGroup = null;
        mViewHolder.mAccessoryFileGridView = null;
        mViewHolder.mAllDownButton = null;
        mViewHolder.mLoadContentButton = null;
        mViewHolder.mFromLinearLayout = null;
        mViewHolder.mToAccountsLinearLayout = null;
        mViewHolder.mCcAccountsLinearLayout = null;
        mViewHolder.mBccAccountsLinearLayout = null;
        mViewHolder.mTitleLinearLayout = null;
        mViewHolder.mTimeLinearLayout = null;
        mViewHolder.mContentLinearLayout = null;
        // The popup is dismissed before the scroll view reference is cleared, since afterwards
        // nothing here could reach it.
        ZoomPopup mZooms =
                mViewHolder.mMailDetailScrollView.getZoomController();
        if (mZooms != null) {
            mZooms.dismissPopup();
        }
        mViewHolder.mMailDetailScrollView = null;
        mViewHolder = null;
    }

    /**
     * notify the listeners that a body view has been created
     * 
     * @param htmlView the created HtmlWebView
     */
    final void fireCreatedBodyView(HtmlWebView htmlView) {
        // Calls each registered listener in registration order with the given view, which is null
        // when createBodyViewfordetail could not build a body.
        Iterator iter = mListener.iterator();
        while (iter.hasNext()) {
            BodyViewListener elem = (BodyViewListener)iter.next();
            elem.createdBodyView(htmlView);
        }
    }

    /**
     * get the BCC address
     * 
     * @return List the online BCCAddress
     */
    private List getBccAddress() {
        // Collects the entries of mMessageInfo whose kind is 3, in array order; returns an empty
        // list, never null, when the message has no address array.
        AddressInfo[] addresses = mMessageInfo.getAddressArray();
        List bccAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 3) {
                    bccAddress.add(addresses[i]);
                }
            }
        }
        return bccAddress;
    }

    /**
     * get the CC address
     * 
     * @return List the online CCAddress
     */
    private List getCcAddress() {
        // Same scan as getBccAddress for kind 2; an absent address array gives an empty list.
        AddressInfo[] addresses = mMessageInfo.getAddressArray();
        List ccAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 2) {
                    ccAddress.add(addresses[i]);
                }
            }
        }
        return ccAddress;
    }

    /**
     * get contact's name
     * 
     * @param address the address used for lookup the contact's name
     * @param messageInfo MessageInfo to get the current contact's name
     * @return String the contact's name
     */
    private String getContactName(String address, MessageInfo messageInfo) {
        // Looks up the contact name for one normalized address. Every address of the message plus
        // the sender is normalized and queried in one MailUtil.lookupContactNames call, and the
        // entry for the given address is returned, or null. A null message falls back to the
        // activity's current one.
        if (messageInfo == null) {
            messageInfo = mActivity.getCurrentMessageInfo();
        }
        AddressInfo[] mail_Addresses = messageInfo.getAddressArray();
        List mail_AdressList = new java.util.ArrayList();
        if (mail_Addresses != null) {
            for (int i = 0; i < mail_Addresses.length; i++) {
                String item =
                        MailUtil.normalizeAddress(mail_Addresses[i]
                                .getRealAddress());
                mail_AdressList.add(item);
            }
        }
        AddressInfo fromAddr = messageInfo.getFromAddress();
        if (fromAddr != null) {
            mail_AdressList.add(MailUtil.normalizeAddress(fromAddr
                    .getRealAddress()));
        }
        // The lookup is repeated on every call, so each getDisplay call for a message with 5
        // recipients and a sender queries all 6 addresses again.
        mMailAddressHash =
                MailUtil.lookupContactNames(mContext, mail_AdressList);
        if (mMailAddressHash != null) {
            String contactName = (String)mMailAddressHash.get(address);
            return contactName;
        }
        return null;
    }

    /**
     * get the Display
     * 
     * @param curItemAddress the current AddressInfo
     * @param messageInfo MessageInfo to get the display
     * @return String the current Display
     */
    private String getDisplay(AddressInfo curItemAddress, MessageInfo messageInfo) {
        // Chooses the header text for one address: the bare address when it is in the secret list,
        // else the contact name, else the display name from the message, else the normalized
        // address. A null address gives "". With no contact entry and the display name Support,
        // the result is Support.
        String display = "";
        if (curItemAddress != null) {
            String addressDisplay = curItemAddress.getDisplayName();
            String rawAddress =
                    MailUtil.normalizeAddress(curItemAddress.getRealAddress());
            // The secret check runs before the contact lookup, so a masked address is shown bare
            // even when a contact name exists for it.
            if (mSecretListArray != null
                    && mSecretListArray.contains(rawAddress)) {
                return rawAddress;
            }
            String contactName = null;
            contactName = getContactName(rawAddress, messageInfo);
            if (contactName != null && !"".equals(contactName)) {

                display = contactName;
            } else if (addressDisplay != null && !"".equals(addressDisplay)) {
                display = addressDisplay;
            } else {
                display = MailUtil.normalizeAddress(rawAddress);
            }
        }
        return display;
    }

    /**
     * get the login name
     * 
     * @param addInfo AddressInfo to get the LoginName
     * @return String the LoginName
     */
    final String getLoginName(AddressInfo addInfo) {
        // Same order as getDisplay minus the secret-list check, and an empty string instead of the
        // address when neither name exists; the lookup always uses the activity's current message.
        String loginName = "";
        if (addInfo != null) {
            String addressDisplay = addInfo.getDisplayName();
            String rawAddress =
                    MailUtil.normalizeAddress(addInfo.getRealAddress());
            String contactName = null;
            contactName = getContactName(rawAddress, null);
            if (contactName != null && !"".equals(contactName)) {
                loginName = contactName;
            } else if (addressDisplay != null && !"".equals(addressDisplay)) {
                loginName = addressDisplay;
            } else {
                loginName = "";
            }
        }
        return loginName;
    }

    /**
     * To get special string width
     * 
     * @param text the input string
     * @param size the character size
     * @return the width of the text in pixels
     */
    private int getStringWidth(String text, float size) {
        // Estimates the pixel width of text at the given size by summing per-character widths,
        // each rounded up: widths 6.2, 6.2 and 3.5 give 7 + 7 + 4 = 18 rather than 15.9. Null or
        // empty text gives 0.
        int width = 0;
        Paint p = new Paint();
        p.setTextSize(size);
        if (text != null && text.length() > 0) {
            int len = text.length();
            float widths[] = new float[len];
            p.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                width += (int)Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * get the To address
     * 
     * @return List the To address
     */
    private List getToAddress() {
        // Same scan as getBccAddress for kind 0, against mMessageInfo.
        AddressInfo[] addresses = mMessageInfo.getAddressArray();
        List toAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 0) {
                    toAddress.add(addresses[i]);
                }
            }
        }
        return toAddress;
    }

    /**
     * initAddressLayout address view.
     * 
     * @param ll linear layout
     * @param address address list
     * @param accountId account id
     * @param messageInfo
     */
    private void initAddressLayout(LinearLayout ll, List address, long accountId,
            MessageInfo messageInfo) {
        // Lays out the address chips of one section as row LinearLayouts inside the given layout,
        // wrapping by estimated width. The available width is the screen width minus 100 dp, and
        // every chip is charged a fixed 52 dp on top of its text width. A null layout returns at
        // once, and a failed account lookup leaves the layout emptied.
        if (ll != null) {
            ll.removeAllViews();
        } else {
            return;
        }
        int width = mActivity.getWindowManager()
                .getDefaultDisplay().getWidth(); // the screen width.
        width = width - MailUtil.dpToPx(mContext, 100);// minus the space assigned.
        AccountInfo accountInfo = null;// the AccountInfo to get info.
        try {
            accountInfo = MailCoreFacade.getAccountInfoById(mContext, accountId);
        } catch (MailException e) {
            Log.i(TAG, "get AccountInfo Exception");
            e.printStackTrace();
        }
        // Reached after removeAllViews, so this section shows no chips at all.
        if (accountInfo == null) {
            Log.e(TAG, "accountInfo is null. Error occured in initAddressLayout().");
            return;
        }
        // A missing icon info gets a domain-based icon name on this AccountInfo object before
        // getAccountIcon is asked for the icon.
        if (accountInfo.getIconInfo() == null) {
            IconInfo iconInfo = new IconInfo("", MailUtil.getEmailDomainIconName(
                    accountInfo.getAddress(), mContext));
            accountInfo.setIconInfo(iconInfo);
        }
        String currentMailAddress = accountInfo.getAddress();
        int left = MailUtil.dpToPx(mContext, 52);
        int rowWidth = 0;// the rowwidth used
        int columnLeft = width;// the rows remainder space
        int rowCount = 0;// used for layout
        int previousIndex = 0;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // This chip is inflated only to read the text size the real chips use, so the width
        // estimates match their font size.
        LinearLayout fromAddView =
                (LinearLayout)inflater.inflate(R.layout.address_item,
                        null);
        TextView itemView = (TextView)fromAddView.findViewById(R.id.maildetail_from_name_TV);
        float textSize = itemView.getTextSize();
        Bitmap companyIcon = null;
        // the child view's layout.
        for (int i = 0; i < address.size(); i++) {
            // Each item's cost is added to rowWidth; while the total stays strictly below width,
            // the item joins the pending row. Once the total reaches width, the pending items from
            // previousIndex to i - 1 become a row and item i starts the next one. For width 600
            // and costs 250, 250 and 200, the first two form a row and the third is placed by the
            // final flush.
            String curMailAddress = MailUtil.normalizeAddress(
                    ((AddressInfo)address.get(i)).getRealAddress());
            String displayStr = "";
            int curItemLeft = left;
            // The own entry is measured by the account address plus the icon size, because it is
            // shown as that address with the icon rather than a looked-up name.
            if (curMailAddress.equals(currentMailAddress)) {
                int iconWidth = S_MYACCOUNT_ICON_SIZE;
                curItemLeft = iconWidth + left + getStringWidth(currentMailAddress, textSize);
            } else {
                displayStr = getDisplay((AddressInfo)address.get(i), messageInfo);
                curItemLeft = getStringWidth(displayStr, textSize) + curItemLeft;
            }
            rowWidth = curItemLeft + rowWidth;
            if (rowWidth < width) {
                rowCount++;
                // columnLeft always equals width minus the pending row's width.
                columnLeft -= curItemLeft;
                continue;
            }
            if (curItemLeft < columnLeft) {
                if (rowCount > 0) {
                    LinearLayout rowLinearLayout = new LinearLayout(mContext);
                    for (int r = previousIndex; r < i; r++) {
                        View item = null;
                        String toMailAddress = MailUtil.normalizeAddress(
                                ((AddressInfo)address.get(r)).getRealAddress());
                        String toDisplayStr = "";

                        if (toMailAddress.equals(currentMailAddress)) {
                            // The own chip gets the account icon at S_MYACCOUNT_ICON_SIZE and
                            // shows the normalized address instead of a name.
                            companyIcon =
                                    MailDataManager.getInstance().getAccountIcon(accountInfo,
                                            mContext, S_MYACCOUNT_ICON_SIZE);
                            toDisplayStr = toMailAddress;
                        } else {
                            toDisplayStr = getDisplay((AddressInfo)address.get(r), messageInfo);
                        }
                        item = createItemView(toDisplayStr, ((AddressInfo)address.get(r)),
                                currentMailAddress, companyIcon);
                        rowLinearLayout.addView(item);
                    }

                    ll.addView(rowLinearLayout);
                }
                // the current item is not placed in any row
                previousIndex = i + 1;
                companyIcon = null;
                rowCount = 0;
                rowWidth = 0;
                columnLeft = width;
            } else if (curItemLeft >= columnLeft) {
                if (rowCount > 0) {
                    LinearLayout rowLinearLayout = new LinearLayout(mContext);
                    for (int r = previousIndex; r < i; r++) {
                        View item = null;
                        String toMailAddress = MailUtil.normalizeAddress(
                                ((AddressInfo)address.get(r)).getRealAddress());
                        String toDisplayStr = "";

                        if (toMailAddress.equals(currentMailAddress)) {
                            companyIcon =
                                    MailDataManager.getInstance().getAccountIcon(accountInfo,
                                            mContext, S_MYACCOUNT_ICON_SIZE);
                            toDisplayStr = toMailAddress;
                        } else {
                            toDisplayStr = getDisplay((AddressInfo)address.get(r), messageInfo);
                        }
                        item = createItemView(toDisplayStr, ((AddressInfo)address.get(r)),
                                currentMailAddress, companyIcon);
                        rowLinearLayout.addView(item);
                    }
                    ll.addView(rowLinearLayout);
                }
                // the current item starts a new row
                previousIndex = i;
                companyIcon = null;
                // Item i is not placed yet; it opens the new pending row with its own cost as the
                // row width.
                rowCount = 1;
                rowWidth = curItemLeft;
                columnLeft = width - curItemLeft;
            }
        }
        // Items still pending after the loop form the last row; here companyIcon is cleared for
        // other entries, and createItemView draws it only for the own address anyway.
        if (rowCount > 0) {
            LinearLayout rowLinearLayout = new LinearLayout(mContext);
            for (int r = previousIndex; r < address.size(); r++) {
                View item = null;
                String toMailAddress = MailUtil.normalizeAddress(
                        ((AddressInfo)address.get(r)).getRealAddress());
                String toDisplayStr = "";

                if (toMailAddress.equals(currentMailAddress)) {
                    companyIcon =
                            MailDataManager.getInstance().getAccountIcon(accountInfo,
                                    mContext, S_MYACCOUNT_ICON_SIZE);
                    toDisplayStr = toMailAddress;
                } else {
                    toDisplayStr = getDisplay((AddressInfo)address.get(r), messageInfo);
                    companyIcon = null;
                }
                item =
                        createItemView(toDisplayStr, ((AddressInfo)address.get(r)),
                                currentMailAddress, companyIcon);
                rowLinearLayout.addView(item);
            }
            ll.addView(rowLinearLayout);
        }
    }

    /**
     * Adds one sender chip to mViewHolder.mFromLinearLayout. Without a non-empty sender address
     * the container is disabled instead, and a failed account lookup returns with nothing added.
     */
    private void initFromAddress() {
        if (mMessageInfo.getFromAddress() != null
                && mMessageInfo.getFromAddress().getRealAddress() != null
                && !"".equals(mMessageInfo.getFromAddress()
                        .getRealAddress())) {
            AccountInfo accountInfo = null;
            try {
                accountInfo =
                        MailCoreFacade.getAccountInfoById(mContext,
                                mMessageInfo.getAccountId());
            } catch (MailException e) {
                Log.i(TAG, "get AccountInfo Exception");
                e.printStackTrace();
            }
            if (accountInfo == null) {
                Log.e(TAG, "accountInfo is null. Error occured in initFromAddress().");
                return;
            }
            if (accountInfo.getIconInfo() == null) {
                IconInfo iconInfo = new IconInfo("", MailUtil.getEmailDomainIconName(
                        accountInfo.getAddress(), mContext));
                accountInfo.setIconInfo(iconInfo);
            }
            String currentMailAddress = accountInfo.getAddress();
            String fromMailAddress =
                    mMessageInfo.getFromAddress().getRealAddress();
            String normalizeFromAddress =
                    MailUtil.normalizeAddress(fromMailAddress);
            View fromAddView =
                    View.inflate(mContext, R.layout.address_item,
                            null);
            TextView itemView = (TextView)fromAddView.findViewById(R.id.maildetail_from_name_TV);
            Bitmap companyIcon = null;
            // A sender equal to the account address shows the account icon and the address; any
            // other sender shows getDisplay's text and the chip takes the id maildetail_from_LL.
            if (normalizeFromAddress.equals(currentMailAddress)) {
                companyIcon =
                        MailDataManager.getInstance().getAccountIcon(accountInfo,
                                mContext, S_MYACCOUNT_ICON_SIZE);
                BitmapDrawable bmpDraw = new BitmapDrawable(companyIcon);
                bmpDraw.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft()
                        + companyIcon.getWidth(), itemView.getTop() + companyIcon.getHeight());
                itemView.setCompoundDrawables(bmpDraw, null, null, null);
                itemView.setText(MailUtil.normalizeAddress(fromMailAddress));
            } else {
                fromAddView.setId(R.id.maildetail_from_LL);
                itemView.setText(getDisplay(mMessageInfo.getFromAddress(), mMessageInfo));
            }
            fromAddView.setBackgroundResource(R.drawable.btn_from_bg_xml);
            // The click listener receives the account address, the normalized sender address, the
            // message and the text view.
            fromAddView
                    .setOnClickListener(new FromClickListener(MailDetailViewFactory.this,
                            currentMailAddress, normalizeFromAddress, fromAddView,
                            mMessageInfo, itemView));
            mViewHolder.mFromLinearLayout.addView(fromAddView);
            mViewHolder.mFromLinearLayout.setFocusable(true);
        } else {
            mViewHolder.mFromLinearLayout.setEnabled(false);
        }
    }


    /**
     * initialize the mark
     */
    private void initMark() {
        // Shows as many mark icons as SettingsStore.getMarkCount() allows, then picks each icon
        // from the on or off table by the message's flag; mark 1 set with icon id 2 uses
        // detailActionOnMarks[2]. Images are set even on hidden marks.
        int mark_counts = SettingsStore.getMarkCount();
        switch (mark_counts) {
            case NO_MARK:
                mViewHolder.mMark1ImageView.setVisibility(View.GONE);
                mViewHolder.mMark2ImageView.setVisibility(View.GONE);
                mViewHolder.mMark3ImageView.setVisibility(View.GONE);
                break;
            case ONE_MARK:
                mViewHolder.mMark1ImageView.setVisibility(View.VISIBLE);
                mViewHolder.mMark2ImageView.setVisibility(View.GONE);
                mViewHolder.mMark3ImageView.setVisibility(View.GONE);
                break;
            case TWO_MARK:
                mViewHolder.mMark1ImageView.setVisibility(View.VISIBLE);
                mViewHolder.mMark2ImageView.setVisibility(View.VISIBLE);
                mViewHolder.mMark3ImageView.setVisibility(View.GONE);
                break;
            case THREE_MARK:
                mViewHolder.mMark1ImageView.setVisibility(View.VISIBLE);
                mViewHolder.mMark2ImageView.setVisibility(View.VISIBLE);
                mViewHolder.mMark3ImageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (mMessageInfo.getMarkFlag1()) {
            mViewHolder.mMark1ImageView
                    .setImageResource(MailConstants.detailActionOnMarks[(int)SettingsStore
                            .getMark1IconId()]);
        } else {
            mViewHolder.mMark1ImageView
                    .setImageResource(MailConstants.detailActionOffMarks[(int)SettingsStore
                            .getMark1IconId()]);
        }
        if (mMessageInfo.getMarkFlag2()) {
            mViewHolder.mMark2ImageView
                    .setImageResource(MailConstants.detailActionOnMarks[(int)SettingsStore
                            .getMark2IconId()]);
        } else {
            mViewHolder.mMark2ImageView
                    .setImageResource(MailConstants.detailActionOffMarks[(int)SettingsStore
                            .getMark2IconId()]);
        }
        if (mMessageInfo.getMarkFlag3()) {
            mViewHolder.mMark3ImageView
                    .setImageResource(MailConstants.detailActionOnMarks[(int)SettingsStore
                            .getMark3IconId()]);
        } else {
            mViewHolder.mMark3ImageView
                    .setImageResource(MailConstants.detailActionOffMarks[(int)SettingsStore
                            .getMark3IconId()]);
        }
    }

    /**
     * initialize the view
     */
    private void initView() {
        // Fills mViewHolder from mMessageInfo; createView calls it after binding every widget. The
        // expander icon shows only when the message has at least two addresses.
        if (mMessageInfo.getAddressArray() == null
                || mMessageInfo.getAddressArray().length <= 1) {
            mViewHolder.mExpanderImageView.setVisibility(View.GONE);
        } else {
            mViewHolder.mExpanderImageView.setVisibility(View.VISIBLE);
        }
        mViewHolder.mTimeTextView.setText(MailUtil.formatDateTime(mMessageInfo
                .getDate()));
        // the title textview
        mViewHolder.mTitleTextView.setText(mMessageInfo.getSubjectInfo()
                .getTitle());
        mViewHolder.mTitleTextView
                .setOnLongClickListener(new TitleLongClickListener(MailDetailViewFactory.this));
        if (mMessageInfo.isProtection()) {
            mViewHolder.mProtectionImageView
                    .setImageResource(R.drawable.detail_action_on_protect);
        } else {
            mViewHolder.mProtectionImageView
                    .setImageResource(R.drawable.detail_action_off_protect);
        }
        // the communication listener
        mCommunicationListener = new DetailCommunicationListener(MailDetailViewFactory.this,
                mMessageInfo, mViewHolder);
        // from and folderId come from the activity and decide further down whether marks are
        // shown.
        int from = mActivity.getFrom();
        long folderId = mActivity.getFolderId();
        // The secret list is dropped and reloaded only when
        // PrivacySettings.isPrivacyOffAndContactsOn is true; otherwise it stays null and no
        // address is masked on this page.
        if (mSecretListArray != null) {
            mSecretListArray.clear();
            mSecretListArray = null;
        }
        if (PrivacySettings.isPrivacyOffAndContactsOn(mContext)) {
            mSecretListArray = PrivacyModeHelper.getSecretEmails(mContext);
        }
        // The secret list has to be loaded before these two calls, since both reach getDisplay.
        initFromAddress();
        initAddress();
        // For from 1 with folder 4, 1 or 12 all mark icons are hidden, and the protection icon is
        // hidden only for folder 4; every other case goes through initMark.
        if (from == 1
                && (folderId == 4L
                        || folderId == 1L
                        || folderId == 12L)) {
            if (folderId == 4L) {
                mViewHolder.mProtectionImageView.setVisibility(View.GONE);
            } else {
                mViewHolder.mProtectionImageView.setVisibility(View.VISIBLE);
            }
            mViewHolder.mMark1ImageView.setVisibility(View.GONE);
            mViewHolder.mMark2ImageView.setVisibility(View.GONE);
            mViewHolder.mMark3ImageView.setVisibility(View.GONE);
        } else {
            initMark();
        }

        AttachedFileInfo[] groupAttachs = null;
        try {
            groupAttachs =
                    MailCoreFacade.getAttachedFiles(
                            mContext.getApplicationContext(),
                            mMessageInfo.getAccountId(), mMessageInfo.getFolderId(),
                            mMessageInfo.getId(), mMessageInfo.getMessageState());
        } catch (MailException e) {
            Log.v(TAG, "Get Attached File Exception");
            e.printStackTrace();
        }

        // Only attachments without a content id count; when any remain, the attachment area is
        // filled 600 ms later through mMailHandler.
        groupAttachs = removeInlineAttachedFile(groupAttachs);
        if ((groupAttachs != null) && (groupAttachs.length != 0)) {
            mMailHandler.postDelayed(new ShowAttachRunnable(MailDetailViewFactory.this), 600);
        }
    }

    /**
     * release the all the bitmap in CacheMap.
     */
    private void releaseBitmap() {
        // Frees the attachment adapters whose key is not within one of mPosition. With mPosition
        // 5, keys 4, 5 and 6 are kept, and every other adapter has its bitmaps recycled and its
        // entry removed.
        if (mAdapterMap == null) {
            return;
        }
        Set keySet = mAdapterMap.keySet();
        if (keySet == null) {
            return;
        }
        // Keys are copied to an array first, because removing map entries while iterating the live
        // key set would throw ConcurrentModificationException.
        Integer[] keyArray = (Integer[])keySet.toArray(new Integer[] {
        });
        for (int i = 0; i < keyArray.length; i++) {
            if (keyArray[i] != mPosition && keyArray[i] != mPosition - 1
                    && keyArray[i] != mPosition + 1) {
                AttachmentAdapter adapter =
                        (AttachmentAdapter)mAdapterMap.get(keyArray[i]);
                if (adapter != null) {
                    List onceLoadedBitmap = adapter.getLoadedBitmaps();
                    if (onceLoadedBitmap != null) {
                        for (int j = 0; j < onceLoadedBitmap.size(); j++) {
                            Bitmap b = (Bitmap)onceLoadedBitmap.get(j);
                            if (b != null && !b.isRecycled()) {
                                b.recycle();
                            }
                        }
                        onceLoadedBitmap.clear();
                    }
                    mAdapterMap.remove(keyArray[i]);
                }
            }
        }
    }

    /**
     * remove the inline attached file
     * 
     * @param attachs all AttachedFileInfo
     * @return AttachedFileInfo[] the AttachedFileInfo removed from inline
     */
    private AttachedFileInfo[] removeInlineAttachedFile(AttachedFileInfo[] attachs) {
        // Keeps only attachments with an empty content id, in order. Returns null, never an empty
        // array, when the input is null or empty or every entry has a content id; for 3 entries of
        // which one has a content id, a 2-element array comes back.
        if (attachs == null || attachs.length <= 0) {
            return null;
        }
        List attachList = new ArrayList();
        for (int i = 0; i < attachs.length; i++) {
            if (TextUtils.isEmpty(attachs[i].getContentId())) {
                attachList.add(attachs[i]);
            }
        }
        if (attachList.size() > 0) {
            AttachedFileInfo[] realAttachs =
                    new AttachedFileInfo[attachList.size()];
            for (int i = 0; i < attachList.size(); i++) {
                realAttachs[i] = (AttachedFileInfo)attachList.get(i);
            }
            return realAttachs;
        }
        return null;
    }

    /**
     * show the dialog used while canceling to get content or attached.
     */
    final void showCancelingLoadContentDialog() {
        // Shows a type 4 spinner while a cancel is in progress. It is not cancelable and has no
        // button, so Back does nothing and it stays until code dismisses the static slot. An
        // earlier dialog in the slot is replaced without being cancelled.
        mProgressDialog = null;
        mProgressDialog = new DetailProgressDialog(MailDetailViewFactory.this, mContext);
        mProgressDialog.setType(4);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(mContext
                .getString(R.string.maildetail_getting_content));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mContext
                .getString(R.string.dlg_msg_canceling_load));
        mProgressDialog.show();
    }

    /**
     * Show load attach failed dialog.
     */
    final void showLoadAttachFailedDialog() {
        // Shows the generic attachment failure alert; OK runs LoadAttachOkListener. The dialog is
        // kept in mAlertDialog so closeDialog can dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(mContext
                .getString(R.string.load_attach_alert));
        alertDialogBuilder.setMessage(mContext
                .getString(R.string.load_attach_error));
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok),
                new LoadAttachOkListener(MailDetailViewFactory.this));
        mAlertDialog = alertDialogBuilder.create();
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    /**
     * show the load content dialog.
     */
    private void showLoadContentDialog() {
        // Opens the body loading spinner in the static slot, cancelling any earlier one. Type 1
        // makes Back do nothing and the dialog is not cancelable, so only its Cancel button or a
        // dismissal by the callback ends it.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        mProgressDialog = new DetailProgressDialog(MailDetailViewFactory.this, mContext);
        mProgressDialog.setType(1);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(mContext
                .getString(R.string.maildetail_getting_content));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mContext
                .getString(R.string.maildetail_loading));
        mProgressDialog.setButton(mContext.getString(R.string.cancel),
                new LoadContentCancelListener(MailDetailViewFactory.this));
        mProgressDialog.show();
    }

    /**
     * Show load content fail dialog.
     * 
     * @param holder DetailViewHolder
     * @param alertMessageId error code
     */
    final void showLoadContentFailedDialog(
            DetailViewHolder holder, int alertMessageId) {
        // Shows the body failure alert. Codes 123 and 128 pick their own message strings; every
        // other code, including the -1 the callback passes when there is no error info, uses the
        // generic load_content_error text.
        String alertMessage =
                mContext.getString(R.string.load_content_error);
        switch (alertMessageId) {
            case 123:
                alertMessage =
                        mContext.getString(R.string.msg_already_recieving_for_load_message);
                break;
            case 128:
                alertMessage =
                        mContext.getString(R.string.msg_already_sending_for_load_message);
                break;
            default:
                break;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.alertDialogstyle);
        alertDialogBuilder.setTitle(mContext
                .getString(R.string.maildetail_getting_content_error));
        alertDialogBuilder.setMessage(alertMessage);
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.ok),
                new LoadContentOkListener(MailDetailViewFactory.this));
        mAlertDialog = alertDialogBuilder.create();
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }


    /**
     * show PopupMenu
     * 
     * @param v current View
     * @param addressInfo AddressInfo
     * @param text current TextView
     * @param isAddressClick whether being clicked
     */
    final void showPopupMenu(View v, AddressInfo addressInfo, TextView text,
            boolean isAddressClick) {
        // Opens the address popup anchored at v with the normalized address as its title. The item
        // listener gets the AddressInfo, the dismiss listener gets v and isAddressClick, and the
        // activity keeps the popup through setPopupMenu.
        int viewid;
        if (isAddressClick) {
            viewid = v.getId();
        } else {
            viewid = v.getId();
        }
        String address =
                MailUtil.normalizeAddress(addressInfo.getRealAddress());
        PopupMenuWindow pop = new PopupMenuWindow(mContext, R.layout.popupmenu);
        pop.setAnimStyleIndex(6);// direction animation
        pop.setTitle(address);
        pop.addItem(mContext.getResources().getString(R.string.popumenu_copy_Str), R.layout.popupmenu_item, POPUP_MUNE_COPY, false);
        pop.addItem(mContext.getResources().getString(R.string.popumenu_phone_Str), R.layout.popupmenu_item, POPUP_MUNE_PHONE, false);
        pop.addItem(mContext.getResources().getString(R.string.popumenu_create_Str), R.layout.popupmenu_item, POPUP_MUNE_NEW, false);
        pop.addItem(mContext.getResources().getString(R.string.mail_detail_new_mail), R.layout.popupmenu_item, POPUP_MUNE_NEW_MAIL, true);
        pop.setItemListener(new MyOnActionItemClickListener(MailDetailViewFactory.this,
                addressInfo));
        pop.setOnDismissListener(new PopupDismissListener(MailDetailViewFactory.this, isAddressClick, v));
        pop.showAt(v);
        mActivity.setPopupMenu(pop);
    }

    /**
     * show TitlePopupMenu
     * 
     * @param text current TextView
     * @param title the title of TextView
     */
    final void showTitlePopupMenu(TextView text, String title) {
        // Opens a popup with a single copy item for the subject; the listener gets the title
        // string rather than an address, and the address icon is hidden.
        PopupMenuWindow pop = new PopupMenuWindow(mContext, R.layout.popupmenu);
        pop.setAnimStyleIndex(6);// direction animation

        pop.setAddressIconVisible(false);
        pop.addItem(mContext.getResources().getString(R.string.popumenu_copy_title_Str), R.layout.popupmenu_item, POPUP_MUNE_COPY, true);
        pop.setItemListener(new MyOnActionItemClickListener(MailDetailViewFactory.this, title));
        pop.showAt(text);
        mActivity.setPopupMenu(pop);
    }

    /**
     * add a BodyViewListener.
     * 
     * @param listener BodyViewListener
     */
    public void addCreatedBodyViewListener(BodyViewListener listener) {
        // Registration is skipped when an equal listener is already present, so each listener is
        // notified once per rebuilt body view.
        if (!mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    /**
     * close the current dialog
     */
    public void closeDialog() {
        // The alert is dismissed and cleared, but a showing progress dialog is only dismissed and
        // stays in the static slot, where the next factory's constructor drops it.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Method used for create the view for the page
     * 
     * @param messageInfo the MessageInfo
     * @param position the current position
     * @return current MessageInfo view
     */
    public View createView(MessageInfo messageInfo, int position) {
        // Builds a new detail page for messageInfo at position. The forward and re-edit flags and
        // the pending attachment count are reset, a fresh holder is bound to a newly inflated
        // maildetail_item layout, and initView fills it.
        isLoadForForward = false;
        isLoadForReEdit = false;
        // An earlier alert is dismissed only when mActivity.isDialogFirstShowed() is false;
        // otherwise it stays open across the page change.
        if (mAlertDialog != null && !mActivity.isDialogFirstShowed()
                && (mAlertDialog != null)) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mMessageInfo = null;
        mMailAddressHash = null;
        mPosition = position;
        mMessageInfo = messageInfo;
        // initialize how many attachments are not downloaded.
        unLoadAttachCount = 0;
        // Destroying the old holder first dismisses its zoom popup before its scroll view is
        // forgotten.
        if (mViewHolder == null) {
            mViewHolder = new DetailViewHolder(MailDetailViewFactory.this);
        } else {
            destroyViewHolder();
            mViewHolder = new DetailViewHolder(MailDetailViewFactory.this);
        }
        // The page is inflated without a parent; the caller attaches the returned view.
        View view = View.inflate(mContext, R.layout.maildetail_item, null);
        mViewHolder.mMailDetailScrollView =
                (MailDetailScrollView)view.findViewById(R.id.maildetail_SV);
        mViewHolder.mMailDetailScrollView.setGestureDetector(mActivity.getGestureDetector());

        mViewHolder.mTimeTextView = (TextView)view.findViewById(R.id.maildetail_info_time_TV);
        mViewHolder.mAttachedFileLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_accessory_LL);
        mViewHolder.mAttachedFileCountTextView =
                (TextView)view.findViewById(R.id.accessory_count_TV);
        mViewHolder.mTitleTextView = (TextView)view.findViewById(R.id.maildetail_name_TV);
        mViewHolder.mFromLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_from_LL);
        mViewHolder.mMark1ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark1);
        mViewHolder.mMark2ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark2);
        mViewHolder.mMark3ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark3);
        mViewHolder.mProtectionImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_protect);
        mViewHolder.mCcAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_cc);
        mViewHolder.mToAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_to);
        mViewHolder.mTitleLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_name);
        mViewHolder.mTimeLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_time);
        mViewHolder.mAttachedImageView =
                (ImageView)view.findViewById(R.id.maildetail_attached_file_IV);
        // The attachment icon is INVISIBLE rather than GONE, so it keeps its space until
        // initaccessory shows it.
        mViewHolder.mAttachedImageView.setVisibility(View.INVISIBLE);
        mViewHolder.mExpanderImageView =
                (ImageView)view.findViewById(R.id.maildetail_info_expander_IV);
        mViewHolder.mExpanderShowLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_expander_show_LL);
        mViewHolder.mExpanderButton =
                (ImageView)view.findViewById(R.id.maildetail_info_expander_Btn);
        mViewHolder.mExpanderHint =
                (TextView)view.findViewById(R.id.maildetail_info_expander_TV);
        mViewHolder.mToAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_to_GV);
        mViewHolder.mCcAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_cc_GV);
        mViewHolder.mAccessoryFileGridView =
                (MailDetailGridView)view.findViewById(R.id.maildetail_accessory_GV);
        // The attachment grid is made non-focusable, as are the web views built later.
        mViewHolder.mAccessoryFileGridView.setFocusable(false);
        mViewHolder.mContentLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_web_ll);
        mViewHolder.mBccAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_bcc_GV);
        mViewHolder.mBccAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_bcc);
        mViewHolder.mAllDownButton =
                (TextView)view.findViewById(R.id.maildetail_accessory_alldown_Btn);
        // Load all and Load content start hidden; initaccessory and showAcquireBtn decide later
        // whether they appear.
        mViewHolder.mAllDownButton.setVisibility(View.GONE);
        mViewHolder.mLoadContentButton =
            (TextView)view.findViewById(R.id.maildetail_load_content_Btn);
        mViewHolder.mLoadContentButton.setVisibility(View.GONE);

        // One listener serves all three marks and the protection icon, bound to this page's
        // message.
        MailDetailListener listener = new MailDetailListener(MailDetailViewFactory.this,
                mMessageInfo);
        mViewHolder.mMark1ImageView.setOnClickListener(listener);
        mViewHolder.mMark2ImageView.setOnClickListener(listener);
        mViewHolder.mMark3ImageView.setOnClickListener(listener);
        mViewHolder.mProtectionImageView.setOnClickListener(listener);

        // initView runs last because it reads every holder field assigned above.
        initView();
        return view;
    }

    /**
     * get Current AdapterMap
     * 
     * @return Map
     */
    public Map getAdapterMap() {
        return mAdapterMap;
    }

    /**
     * get the attach adapter
     * 
     * @return AttachmentAdapter the current attached adapter
     */
    public AttachmentAdapter getAttachAdapter() {
        return mAccessoryAdapter;
    }

    /**
     * init Address.
     */
    public void initAddress() {
        // Fills the To, Cc and Bcc sections of mViewHolder for mMessageInfo. With no addresses the
        // expander button is disabled and nothing else changes; each section is built only in
        // expanded mode and when it has entries, and is hidden otherwise.
        if (mMessageInfo.getAddressArray() == null
                || mMessageInfo.getAddressArray().length == 0) {
            mViewHolder.mExpanderButton.setEnabled(false);
            return;
        }

        long accountId = mMessageInfo.getAccountId();
        // getToAddress rescans the address array on each call, so a visible section scans it
        // twice.
        if (mViewHolder.mIsDetail && getToAddress().size() > 0) {
            initAddressLayout(mViewHolder.mToAddressViewGroup, getToAddress(),
                    accountId, mMessageInfo);

            mViewHolder.mToAccountsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mToAccountsLinearLayout.setVisibility(View.GONE);
        }
        if (mViewHolder.mIsDetail && getCcAddress().size() > 0) {
            initAddressLayout(mViewHolder.mCcAddressViewGroup, getCcAddress(),
                    accountId, mMessageInfo);

            mViewHolder.mCcAccountsLinearLayout.setVisibility(View.VISIBLE);
            mViewHolder.mCcAddressViewGroup.requestLayout();
        } else {
            mViewHolder.mCcAccountsLinearLayout.setVisibility(View.GONE);
        }
        if (mViewHolder.mIsDetail && getBccAddress().size() > 0) {
            List BccAddress = getBccAddress();
            initAddressLayout(mViewHolder.mBccAddressViewGroup, BccAddress, accountId,
                    mMessageInfo);
            mViewHolder.mBccAccountsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mBccAccountsLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init all down listener.
     * 
     * @param view the current view to be initialized.
     * @param messageInfo MessageInfo
     * @param position the current position for the view
     */
    public void initAllDown(View view, MessageInfo messageInfo, int position) {
        // Wires the Load all button of the given page to mAllDownListener for that message and
        // position.
        mAllDownListener listener = new mAllDownListener(MailDetailViewFactory.this, view,
                messageInfo, position);
        view.findViewById(R.id.maildetail_accessory_alldown_Btn).setOnClickListener(listener);
    }

    /**
     * init load content listener.
     * 
     * @param view the current view to be initialized.
     * @param messageInfo MessageInfo
     */
    public void initLoadContent(View view, MessageInfo messageInfo) {
        // Wires the Load content button of the given page to mLoadContentListener for that
        // message.
        mLoadContentListener listener =
                new mLoadContentListener(MailDetailViewFactory.this, view, messageInfo);
        view.findViewById(R.id.maildetail_load_content_Btn).setOnClickListener(listener);
    }

    /**
     * init on long click listener
     * 
     * @param view the current view to be initialized.
     * @param addressList the AddressInfo list
     * @param maxRows the max row count
     * @param messageInfo MessageInfo
     */
    public void initOnLongClickListener(View view, ArrayList addressList,
            int maxRows, MessageInfo messageInfo) {
        // The subject view of the given page gets DetailTitleLongClickListener bound to
        // messageInfo.
        view.findViewById(R.id.maildetail_name_TV)
                .setOnLongClickListener(
                        new DetailTitleLongClickListener(MailDetailViewFactory.this, messageInfo));
    }

    /**
     * init open or close listener
     * 
     * @param view the current view to be initialized.
     * @param addressList the AddressInfo list
     * @param maxRows the max row count
     * @param messageInfo MessageInfo
     */
    public void initTouchListener(View view, ArrayList addressList,
            int maxRows, MessageInfo messageInfo) {
        // The expander area of the given page gets MailDetailTouchListener with the address list
        // and row limit.
        MailDetailTouchListener listener = new MailDetailTouchListener(MailDetailViewFactory.this,
                view, addressList, maxRows, messageInfo);
        view.findViewById(R.id.maildetail_info_expander_show_LL).setOnTouchListener(listener);
    }

    /**
     * initialize the ViewHolder
     */
    public void initViewHolder() {
        // Rebinds mViewHolder to the widgets of the activity's current page so the holder-based
        // methods act on that page. It sets no listeners or text, and the new holder starts with
        // mIsDetail false. When the activity has no current view, the activity is finished and
        // nothing is bound.
        View view = mActivity.getCurrentView();
        
        if (view == null) {
            mActivity.finish();
            return;
        }
        if (mViewHolder == null) {
            mViewHolder = new DetailViewHolder(MailDetailViewFactory.this);
        } else {
            destroyViewHolder();
            mViewHolder = new DetailViewHolder(MailDetailViewFactory.this);
        }

        mViewHolder.mMailDetailScrollView =
                (MailDetailScrollView)view.findViewById(R.id.maildetail_SV);
        mViewHolder.mMailDetailScrollView.setGestureDetector(mActivity.getGestureDetector());
        mViewHolder.mTimeTextView =
                (TextView)view.findViewById(R.id.maildetail_info_time_TV);
        mViewHolder.mAttachedFileCountTextView =
                (TextView)view.findViewById(R.id.accessory_count_TV);
        mViewHolder.mTitleTextView = (TextView)view.findViewById(R.id.maildetail_name_TV);
        mViewHolder.mAttachedFileCountTextView =
                (TextView)view.findViewById(R.id.accessory_count_TV);
        mViewHolder.mFromLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_from_LL);
        mViewHolder.mMark1ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark1);
        mViewHolder.mMark2ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark2);
        mViewHolder.mMark3ImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_mark3);
        mViewHolder.mProtectionImageView =
                (ImageView)view.findViewById(R.id.maildetail_from_protect);
        mViewHolder.mCcAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_cc);
        mViewHolder.mToAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_to);
        mViewHolder.mTitleLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_name);
        mViewHolder.mTimeLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_time);
        mViewHolder.mAttachedImageView =
                (ImageView)view.findViewById(R.id.maildetail_attached_file_IV);
        mViewHolder.mExpanderImageView =
                (ImageView)view.findViewById(R.id.maildetail_info_expander_IV);
        mViewHolder.mExpanderShowLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_expander_show_LL);
        mViewHolder.mExpanderButton =
                (ImageView)view.findViewById(R.id.maildetail_info_expander_Btn);
        mViewHolder.mExpanderHint =
                (TextView)view.findViewById(R.id.maildetail_info_expander_TV);
        mViewHolder.mToAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_to_GV);
        mViewHolder.mCcAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_cc_GV);
        mViewHolder.mAccessoryFileGridView =
                (MailDetailGridView)view.findViewById(R.id.maildetail_accessory_GV);
        mViewHolder.mContentLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_web_ll);
        mViewHolder.mBccAddressViewGroup =
                (LinearLayout)view.findViewById(R.id.maildetail_info_bcc_GV);
        mViewHolder.mBccAccountsLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_info_bcc);
        mViewHolder.mAllDownButton =
                (TextView)view.findViewById(R.id.maildetail_accessory_alldown_Btn);
        mViewHolder.mLoadContentButton =
                (TextView)view.findViewById(R.id.maildetail_load_content_Btn);
        mViewHolder.mAttachedFileLinearLayout =
                (LinearLayout)view.findViewById(R.id.maildetail_accessory_LL);
    }

    /**
     * initialize the attach information.
     * 
     * @param view the current View
     * @param messageInfo MessageInfo
     * @param position the position to be initialized.
     */
    public void initaccessory(View view, MessageInfo messageInfo, int position) {
        // Fills the attachment grid of the given page: attachment info is loaded, inline entries
        // dropped, an adapter built and stored in mAdapterMap under the view's hash code, and the
        // count label and Load all button set. A null view or message returns at once.
        if (view == null || messageInfo == null) {
            return;
        }
        // get the information of attach files associated with the message.
        AttachedFileInfo[] groupAttachs = null;
        try {

            groupAttachs =
                    MailCoreFacade.getAttachedFiles(mContext, messageInfo.getAccountId(),
                            messageInfo.getFolderId(), messageInfo.getId(),
                            messageInfo.getMessageState());
        } catch (MailException e) {
            Log.v(TAG, "Get Attached File Exception");
            e.printStackTrace();
        }
        // With no attachments at all the method returns without touching the icon; only the
        // inline-only case below hides it.
        if (groupAttachs == null || groupAttachs.length == 0) {
            return;
        }
        groupAttachs = removeInlineAttachedFile(groupAttachs);
        if ((groupAttachs == null) || (groupAttachs.length == 0)) {
            view.findViewById(R.id.maildetail_attached_file_IV).setVisibility(View.GONE);
            return;
        }
        // Bitmaps stored under this view's key are recycled and the previous adapter's cache
        // released before the new adapter takes its place.
        if (mAccessoryAdapter != null) {
            releaseBitmap(view.hashCode());
            mAccessoryAdapter.releaseCache();
            mAccessoryAdapter = null;
        }
        // Counts attachments without a file name. For 3 attachments of which 2 have no file name,
        // the label reads 2 followed by the attached_file string and Load all is shown; a count of
        // 1 shows only the label, and 0 hides both.
        int hasattachcount = 0;

        mAccessoryAdapter =
                new AttachmentAdapter(mContext, groupAttachs, messageInfo);
        mAdapterMap.put(view.hashCode(), mAccessoryAdapter);
        ((MailDetailGridView)view.findViewById(R.id.maildetail_accessory_GV))
                .setAdapter(mAccessoryAdapter);
        view.findViewById(R.id.maildetail_attached_file_IV).setVisibility(View.VISIBLE);
        // count the attachments that are not downloaded yet
        for (int i = 0; i < groupAttachs.length; i++) {
            if (groupAttachs[i].getFileName() == null
                    || "".equals(groupAttachs[i].getFileName())) {
                hasattachcount++;
            }
        }
        StringBuffer countOfAttachments = new StringBuffer();
        countOfAttachments.append(String.valueOf(hasattachcount)).append(
                mContext.getString(R.string.attached_file));
        ((TextView)view.findViewById(R.id.accessory_count_TV))
                .setText(countOfAttachments.toString());
        if (hasattachcount > 1) {
            view.findViewById(R.id.maildetail_accessory_alldown_Btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.accessory_count_TV).setVisibility(View.VISIBLE);
        } else if (hasattachcount == 1) {
            view.findViewById(R.id.maildetail_accessory_alldown_Btn).setVisibility(View.GONE);
            view.findViewById(R.id.accessory_count_TV).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.maildetail_accessory_alldown_Btn).setVisibility(View.GONE);
            view.findViewById(R.id.accessory_count_TV).setVisibility(View.GONE);
        }
        ((MailDetailGridView)view.findViewById(R.id.maildetail_accessory_GV))
                .setOnItemClickListener(new AttachItemClickListenerForDetail(MailDetailViewFactory.this,
                        messageInfo, view));
    }

    /**
     * initialize the accessory of Current
     */
    public void initaccessoryCurrent() {
        // Runs initaccessory for the activity's current page; a type 2 DetailProgressDialog calls
        // it after Back cancels the downloads.
        View view = mActivity.getCurrentView();
        MessageInfo messageInfo = mActivity.getCurrentMessageInfo();
        int position = mActivity.getCurrentPosition();
        initaccessory(view, messageInfo, position);
    }


    /**
     * method used for AttachMentLoading complete
     * 
     * @return boolean
     */
    public boolean isLoadAttachComplete() {
        // Reports true when the attachment count label of the current page is GONE, which
        // initaccessory sets when no attachment lacks a file name.
        View view = mActivity.getCurrentView();
        return view.findViewById(R.id.accessory_count_TV).getVisibility() == View.GONE ? true
                : false;
    }

    /**
     * method used for LoadContent complete
     * 
     * @return boolean
     */
    public boolean isLoadContentComplete() {
        // True when the Load content button of the current page is GONE.
        View view = mActivity.getCurrentView();
        return view.findViewById(R.id.maildetail_load_content_Btn)
                .getVisibility() == View.GONE ? true : false;
    }

    /**
     * method used to get mark1 state
     * 
     * @return boolean
     */
    public boolean isMark1Set() {
        return isMark1Set;
    }

    /**
     * method used to get mark2 state
     * 
     * @return boolean
     */
    public boolean isMark2Set() {
        return isMark2Set;
    }

    /**
     * method used to get mark3 state
     * 
     * @return boolean
     */
    public boolean isMark3Set() {
        return isMark3Set;
    }

    /**
     * method used to get mark change state
     * 
     * @return boolean
     */
    public boolean isMarkChange() {
        return mIsMarkChange;
    }

    /**
     * method used to get mark state
     * 
     * @return boolean
     */
    public boolean isMarkSet() {
        return isMarkSet;
    }

    /**
     * method used to get protect state
     * 
     * @return boolean
     */
    public boolean isProtectSet() {
        return protectSet;
    }

    /**
     * Load all the attachments which have not been loaded.
     */
    public void loadAllAttach() {
        // Rebinds the holder to the current page, then starts loadAllAttach with the activity's
        // current view, message and getPosition().
        initViewHolder();
        View view = mActivity.getCurrentView();
        MessageInfo messageInfo = mActivity.getCurrentMessageInfo();
        int position = mActivity.getPosition();
        loadAllAttach(view, messageInfo, position);

    }

    /**
     * load content view
     */
    public void loadContentView() {
        // Rebinds the holder, then loads the body of the activity's current message into its
        // current view.
        initViewHolder();
        View view = mActivity.getCurrentView();
        MessageInfo messageInfo = mActivity.getCurrentMessageInfo();
        loadContentView(view, messageInfo);
    }

    /**
     * get the body content of the MessageInfo for printing
     * 
     * @param messageInfo the MessageInfo to be printed
     * @return String the content of current MessageInfo
     */
    public String printcontent(MessageInfo messageInfo) {
        // Returns the stored body text for printing, or null when none is stored or the lookup
        // throws; it starts no download.
        String body = null;
        IdInfo messageId =
                new IdInfo(messageInfo.getAccountId(), messageInfo.getFolderId(),
                        messageInfo.getId());
        try {
            messageInfo.getMessageState();
            MessageBodyInfo info =
                    MailCoreFacade.getMessageBody(mContext, messageId);
            if (info != null && info.getBodyInfo() != null) {
                body = info.getBodyInfo().getBody();
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * remove the CreatedBodyViewListener from the list
     * 
     * @param listener assigned BodyViewListener
     */
    public void removeCreatedBodyViewListener(BodyViewListener listener) {
        if (mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    /**
     * set the grid column count of Accessory file.
     * 
     * @param count the gridcolumncount
     */
    public void setAccessoryFileGridCount(int count) {
        // Applies to the current page, because initViewHolder rebinds the holder first.
        initViewHolder();
        mViewHolder.mAccessoryFileGridView.setNumColumns(count);
    }

    /**
     * set the filter id
     * 
     * @param filterId filter id
     */
    public void setFilterId(long filterId) {
        mFilterId = filterId;
    }

    /**
     * set current load state
     * 
     * @param isLoad boolean used for determining whether to load
     */
    public void setIsLoadForForward(boolean isLoad) {
        isLoadForForward = isLoad;
    }

    /**
     * this function used to set the current status
     * 
     * @param load isLoadForReEdit
     */
    public void setIsLoadForReEdit(boolean load) {
        isLoadForReEdit = load;
    }

    /**
     * to set the flag of mark 1
     * 
     * @param isSet the flag of mark 1
     */
    public void setMark1Set(boolean isSet) {
        isMark1Set = isSet;
    }

    /**
     * to set the flag of mark 2
     * 
     * @param isSet the flag of mark 2
     */
    public void setMark2Set(boolean isSet) {
        isMark2Set = isSet;
    }

    /**
     * initialize whether the mark3 is set.
     * 
     * @param isSet indicates whether mark3 set
     */
    public void setMark3Set(boolean isSet) {
        isMark3Set = isSet;
    }

    /**
     * set MarkChange State
     * 
     * @param isSet boolean
     */
    public void setMarkChangeState(boolean isSet) {
        if (mIsMarkChange != isSet) {
            mIsMarkChange = isSet;
        }
    }

    /**
     * set the mark changed state
     * 
     * @param isSet the flag of mark
     */
    public void setMarkChanged(boolean isSet) {
        isMarkSet = isSet;
    }

    /**
     * set protect set state
     * 
     * @param isSet the flag of protect
     */
    public void setProtectSet(boolean isSet) {
        protectSet = isSet;
    }

    /**
     * set the secret list
     * 
     * @param secretList the contact's secretlist
     */
    public void setSecretList(List secretList) {
        // The old list object is emptied before being replaced, so a caller still holding it sees
        // it empty; secretList itself is kept as given.
        if (mSecretListArray != null) {
            mSecretListArray.clear();
            mSecretListArray = null;
        }
        mSecretListArray = secretList;
    }

    /**
     * showAcquireBtn in the mail detail view.
     * 
     * @param view the current view
     */
    public void showAcquireBtn(View view) {
        // Shows the Load content button only when the given page has one.
        if (view.findViewById(R.id.maildetail_load_content_Btn) != null) {
            view.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * update the From Address
     */
    public void updateFromAddress() {
        // The holder is rebound and its sender container emptied before mMessageInfo is switched
        // to the current message, because initFromAddress reads both.
        mMailAddressHash = null;
        initViewHolder();
        mViewHolder.mFromLinearLayout.removeAllViews();
        mMessageInfo = mActivity.getCurrentMessageInfo();
        initFromAddress();
    }

    /**
     * set the markChange state
     * 
     * @param folderId used for determing which folder to set
     * @param isChanged a flag to indicate whether to set
     */
    final void setMarkChangeState(long folderId, boolean isChanged) {
        // Applies the change only when folderId equals the activity's folder id.
        if (mActivity.getFolderId() == folderId) {
            setMarkChangeState(isChanged);
        }
    }


    /**
     * used for LoadAllAttach.
     * 
     * @param view current view
     * @param messageInfo MessageInfo
     * @param position the begin position
     */
    public void loadAllAttach(View view, MessageInfo messageInfo, int position) {
        // Downloads every non-inline attachment of messageInfo that has no file name yet, behind a
        // type 2 progress dialog. Without network it returns after checkNet's alert.
        if (!checkNet()) {
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        // Type 2 makes Back cancel the mail core work and rebuild the grid; because the dialog
        // stays cancelable, Back also cancels it and runs LoadAttachCancelListener, while the
        // Cancel button runs LoadAttachCancelButtonListener.
        mProgressDialog = new DetailProgressDialog(MailDetailViewFactory.this, mContext);
        mProgressDialog.setType(2);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(mContext
                .getString(R.string.maildetail_getting_attach));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mContext
                .getString(R.string.maildetail_loading));
        mProgressDialog.setButton(mContext
                .getString(R.string.cancel),
                new LoadAttachCancelButtonListener(MailDetailViewFactory.this,
                        messageInfo, view, position));
        mProgressDialog.setOnCancelListener(new LoadAttachCancelListener(MailDetailViewFactory.this));
        try {
            // get the information of attach files associated with the
            // message.
            AttachedFileInfo[] infos =
                    MailCoreFacade.getAttachedFiles(mContext, messageInfo.getAccountId(),
                            messageInfo.getFolderId(), messageInfo.getId(),
                            messageInfo.getMessageState());
            // When there are no attachments, or only inline ones, the method returns before the
            // dialog is shown.
            if (infos == null) {
                return;
            }
            infos = removeInlineAttachedFile(infos);
            if (infos == null) {
                return;
            }

            // For 4 non-inline attachments of which 1 already has a file name, the count is 3 and
            // 3 downloads are requested; each success callback lowers it by one.
            unLoadAttachCount = 0;
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getFileName() == null
                        || "".equals(infos[i].getFileName())) {
                    unLoadAttachCount++;
                }
            }
            // The dialog is shown only once the list is known to be non-empty.
            mProgressDialog.show();
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getFileName() != null
                        && !"".equals(infos[i].getFileName())) {
                    continue;
                }
                MailCoreFacade.downloadAttachment(mContext, messageInfo.getAccountId(),
                        messageInfo.getFolderId(), messageInfo.getId(),
                        infos[i].getId(), mCommunicationListener);
            }
        } catch (MailException e) {
            Log.v(TAG, "Get Attached File Exception");
            e.printStackTrace();
            // The failure alert appears only when the progress dialog was already showing, so an
            // exception from the first attachment lookup is only logged.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                showLoadAttachFailedDialog();
            }
        }
    }

    /**
     * load the content of current view
     * 
     * @param view current view
     * @param messageInfo MessageInfo
     */
    public void loadContentView(View view, MessageInfo messageInfo) {
        // Shows the body of messageInfo in the given page, downloading it first when needed. Get
        // states 1 and 2 render the stored body at once; otherwise the network is checked, the
        // static lock taken and the download started behind the loading dialog.
        if (messageInfo.getGetState() == 1
                || messageInfo.getGetState() == 2) {
            createBodyView(view, messageInfo);
            return;
        }

        // Without network the Load content button is shown again so the load can be retried.
        if (!checkNet()) {
            view.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.VISIBLE);
            return;
        }

        // The lock is static, so a body download pending from any factory blocks this one until
        // the body callback releases it.
        if (mIsGettingBody) {
            return;
        }

        mIsGettingBody = true; // lock content loading

        // The dialog is placed in the static slot before the download call, so the callback finds
        // it there to dismiss.
        showLoadContentDialog();
        try {
            MailCoreFacade.downloadMessageBody(mContext, messageInfo.getAccountId(),
                    messageInfo.getFolderId(), messageInfo.getId(),
                    mCommunicationListener);
        } catch (MailException e) {
            Log.w(TAG, "loadMessageForView error", e);
        }

    }

    /**
     * stop loading the body; nothing is done here
     */
    final void stopLoadBody() {
    }

    /**
     * get the Bcc address
     * 
     * @param messageInfo
     * @return List the bccaddress
     */
    private List getBccAddress(MessageInfo messageInfo) {
        // Same as getBccAddress(), but scans the given message instead of mMessageInfo.
        AddressInfo[] addresses = messageInfo.getAddressArray();
        List bccAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 3) {
                    bccAddress.add(addresses[i]);
                }
            }
        }
        return bccAddress;
    }

    /**
     * get the CC address
     * 
     * @param messageInfo
     * @return List the ccaddressInfo
     */
    private List getCcAddress(MessageInfo messageInfo) {
        // Same as getCcAddress(), but scans the given message.
        AddressInfo[] addresses = messageInfo.getAddressArray();
        List ccAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 2) {
                    ccAddress.add(addresses[i]);
                }
            }
        }
        return ccAddress;
    }

    /**
     * get the To address
     * 
     * @param messageInfo
     * @return List the To address
     */
    private List getToAddress(MessageInfo messageInfo) {
        // Same as getToAddress(), but scans the given message.
        AddressInfo[] addresses = messageInfo.getAddressArray();
        List toAddress = new java.util.ArrayList();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].getKind() == 0) {
                    toAddress.add(addresses[i]);
                }
            }
        }
        return toAddress;
    }

    /**
     * release the bitmap by the position
     * 
     * @param position the position to release
     */
    public void releaseBitmap(int position) {
        // Recycles every bitmap the adapter under position has loaded and that is not yet
        // recycled, empties that list and removes the entry; a key mapped to null is left in
        // place.
        if (mAdapterMap == null) {
            return;
        }
        if (mAdapterMap.containsKey(position)) {
            AttachmentAdapter adapter =
                    (AttachmentAdapter)mAdapterMap.get(position);
            if (adapter != null) {
                List onceLoadedBitmap = adapter.getLoadedBitmaps();
                if (onceLoadedBitmap != null) {
                    for (int j = 0; j < onceLoadedBitmap.size(); j++) {
                        Bitmap b = (Bitmap)onceLoadedBitmap.get(j);
                        if (b != null && !b.isRecycled()) {
                            b.recycle();
                        }
                    }
                    onceLoadedBitmap.clear();
                }
                mAdapterMap.remove(position);
            }
        }
    }



    /**
     * initialize address.
     * 
     * @param view current view
     * @param isDetail boolean
     * @param messageInfo MessageInfo
     */
    public void initAddress(View view, boolean isDetail, MessageInfo messageInfo) {
        // View-based form of initAddress: fills the To, Cc and Bcc sections found in view for
        // messageInfo. Unlike initAddress(), an empty address array returns without disabling the
        // expander.
        if (messageInfo.getAddressArray() == null
                || messageInfo.getAddressArray().length == 0) {
            return;
        }
        long accountId = messageInfo.getAccountId();
        if (isDetail && getToAddress(messageInfo).size() > 0) {
            initAddressLayout((LinearLayout)view.findViewById(R.id.maildetail_info_to_GV),
                    getToAddress(messageInfo), accountId, messageInfo);
            view.findViewById(R.id.maildetail_info_to).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.maildetail_info_to).setVisibility(View.GONE);
        }
        if (isDetail && getCcAddress(messageInfo).size() > 0) {
            initAddressLayout((LinearLayout)view.findViewById(R.id.maildetail_info_cc_GV),
                    getCcAddress(messageInfo), accountId, messageInfo);

            view.findViewById(R.id.maildetail_info_cc).setVisibility(View.VISIBLE);
            view.findViewById(R.id.maildetail_info_cc_GV).requestLayout();
        } else {
            view.findViewById(R.id.maildetail_info_cc).setVisibility(View.GONE);
        }
        if (isDetail && getBccAddress(messageInfo).size() > 0) {
            List BccAddress = getBccAddress(messageInfo);
            initAddressLayout((LinearLayout)view.findViewById(R.id.maildetail_info_bcc_GV),
                    BccAddress, accountId, messageInfo);
            view.findViewById(R.id.maildetail_info_bcc).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.maildetail_info_bcc).setVisibility(View.GONE);
        }

    }

    /**
     * change the show model.
     * 
     * @param view current view
     * @param isDetail boolean
     * @param messageInfo MessageInfo
     */
    public void changeShowModel(View view, boolean isDetail, MessageInfo messageInfo) {
        // Switches the given page between expanded and compact header. The hint keeps its size
        // variant: show_detail_small becomes show_simple_small and back, while any other text
        // becomes show_simple or show_detail. Expanded mode rebuilds the recipient rows through
        // initAddress first.
        if (isDetail) {
            // change to detail
            initAddress(view, isDetail, messageInfo);
            if (((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                    .getText().equals(
                            mContext.getResources().getString(
                                    R.string.show_detail_small))) {
                ((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                        .setText(mContext.getResources().getString(
                                R.string.show_simple_small));
            } else {
                ((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                        .setText(mContext.getResources().getString(
                                R.string.show_simple));
            }
            view.findViewById(R.id.maildetail_info_name).setVisibility(View.VISIBLE);
        } else {
            // change to simple
            view.findViewById(R.id.maildetail_info_to).setVisibility(View.GONE);
            view.findViewById(R.id.maildetail_info_cc).setVisibility(View.GONE);
            view.findViewById(R.id.maildetail_info_bcc).setVisibility(View.GONE);
            if (((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                    .getText().equals(
                            mContext.getResources().getString(
                                    R.string.show_simple_small))) {
                ((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                        .setText(mContext.getResources().getString(
                                R.string.show_detail_small));
            } else {
                ((TextView)view.findViewById(R.id.maildetail_info_expander_TV))
                        .setText(mContext.getResources().getString(
                                R.string.show_detail));
            }

            view.findViewById(R.id.maildetail_info_name).setVisibility(View.GONE);
        }

    }

    /**
     * create the body view
     * 
     * @param view the current view to be create
     * @param messageInfo the current MessageInfo
     * @return HtmlWebView
     */
    private HtmlWebView createBodyView(View view, MessageInfo messageInfo) {
        // Builds the body view inside the given page from the stored body; loadContentView calls
        // it when the body is already available. Returns null when no body text is stored or the
        // lookup throws MailException.
        view.findViewById(R.id.maildetail_load_content_Btn).setVisibility(View.GONE);
        HtmlWebView htmlView = null;
        IdInfo messageId =
                new IdInfo(messageInfo.getAccountId(), messageInfo.getFolderId(),
                        messageInfo.getId());
        String body = null;
        try {
            messageInfo.getMessageState();
            MessageBodyInfo messageBodyInfo =
                    MailCoreFacade.getMessageBody(mContext, messageId);
            if (messageBodyInfo != null) {
                BodyInfo bodyInfo = messageBodyInfo.getBodyInfo();

                if (bodyInfo != null) {
                    body = bodyInfo.getBody();
                    if (body != null) {
                        htmlView = new HtmlWebView(mContext);
                        int defaultScale = (int)(htmlView.getScale() * 100);
                        Log.v(TAG, "defaultScale222=" + defaultScale);

                        WebSettings settings = htmlView.getSettings();
                        // High render priority is requested only in this builder.
                        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                        // The body is the sender's HTML, so its script stays off.
                        settings.setJavaScriptEnabled(false);
                        // The bridge is registered under the name HTMLOUT before the HTML is set.
                        htmlView.addJavascriptInterface(new JavaScriptInterface(MailDetailViewFactory.this, htmlView),
                                "HTMLOUT");
                        // BodyWebViewClient receives the same web view for both of its view
                        // arguments.
                        htmlView.setWebViewClient(new BodyWebViewClient(MailDetailViewFactory.this,
                                htmlView, htmlView));
                        htmlView.setHtml2(body);
                        htmlView.setTag(0);
                        // The generic motion listener gets the page view rather than the web view.
                        htmlView.setOnGenericMotionListener(new GenericMotionListener(MailDetailViewFactory.this, view));
                        LinearLayout mLinear =
                                (LinearLayout)view.findViewById(R.id.maildetail_web_ll);
                        // The web view is attached before the cache, listener, overview and layout
                        // settings below are applied.
                        mLinear.addView(htmlView);

                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        htmlView.setListener(new DetailViewListener(MailDetailViewFactory.this));
                        settings.setDisplayZoomControls(false);
                        // Overview mode is off here, unlike the other two builders; the initial
                        // scale is instead set when the page reports its width to
                        // JavaScriptInterface.getContentWidth.
                        settings.setLoadWithOverviewMode(false);
                        htmlView.setVerticalScrollBarEnabled(false);
                        // is normal
                        Log.v(TAG, "isHTMLNormalDisplay222=" + MailUtil.hasExtraFilters());
                        if (MailUtil.hasExtraFilters()) {
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                            htmlView.setZoomEnabled(true);
                        } else {
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            htmlView.setZoomEnabled(false);
                        }
                        htmlView.setFocusable(false);

                        ((MailDetailScrollView)view.findViewById(R.id.maildetail_SV))
                                .setWebView2(mContext, htmlView);
                        return ((MailDetailScrollView)view.findViewById(R.id.maildetail_SV))
                                .getWebView();
                    }
                }
            }
        } catch (MailException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives mail broker callbacks for the detail screen and posts the view and dialog work through
     * mHandler. The messageinfo and viewholder constructor arguments are not kept.
     */
    static class DetailCommunicationListener implements MailBrokerListener
    {
        /**
         * Factory whose static dialog, flags, counters and current page the callbacks update.
         */
        final MailDetailViewFactory mFactory;
        /**
         * Non-null while a load-attachment failure alert is open; it stops a second alert from
         * stacking and is cleared when the alert is closed.
         */
        AlertDialog.Builder mBuilder;
        private Handler mHandler;

        public DetailCommunicationListener(MailDetailViewFactory factory, MessageInfo messageinfo,  DetailViewHolder viewholder) {
            mFactory = factory;
            mBuilder = null;
            // The Handler binds to the Looper of the constructing thread, so posted Runnables touch
            // views only if this listener is built on the UI thread.
            mHandler = new Handler();
        }

        @Override
        public void checkRoamingCallback(SyncOptions syncoptions, long lastSyncTime) {
            // The posted Runnable is empty, so a roaming check produces no visible change here.
            mHandler.post(new Runnable() {

                public void run() {
                }
            });
        }

        /**
         * Operations other than 5 and 6, and statuses other than 5 and -1, do nothing beyond the
         * error log.
         */
        @Override
        public void mailBrokerCallback(int operation, final int status, final FetchResult result) {

        	// A null result is dropped for every operation and status, so no flag is reset and no
        	// progress dialog is dismissed on that path.
        	if(result == null)
        	{
        		return ;
        	}
            // Error details are logged for every operation and status before branching.
            if (null != result.errorInfo) {
                Log.i("MailDetailViewFactory", "-DetailCommunicationListener-mailBrokerCallback- mErrorDetail.errorMessage="
                 + result.errorInfo.getErrorMessage());
                Log.i("MailDetailViewFactory", "-DetailCommunicationListener-mailBrokerCallback- mErrorDetail.errorCode=" + result.errorInfo.getErrorCode());
            }

            // 5: loading the body, 6: loading an attachment
            if (operation == 5) {
                // Body results go through mHandler because views are touched; status and result are
                // final so the Runnable can capture them.
                mHandler.post(new Runnable() {

                    public void run() {
                        // 5: success, -1: failure
                        if (status == 5) {
                            Log.i("MailDetailViewFactory", "load success");
                            // Clearing the flag first lets a new body load start, whatever happens
                            // below.
                            MailDetailViewFactory.mIsGettingBody = false;

                            // Only a showing dialog is dismissed and released; a hidden one keeps its
                            // reference.
                            if (null != MailDetailViewFactory.mProgressDialog) {
                                if (MailDetailViewFactory.mProgressDialog.isShowing()) {
                                    MailDetailViewFactory.mProgressDialog.dismiss();
                                    MailDetailViewFactory.mProgressDialog = null;
                                }
                            }
                            mFactory.mActivity.setInlineObjectMenuForLoadContent();
                            LinearLayout body = (LinearLayout) mFactory.mActivity.getCurrentView()
                                 .findViewById(R.id.maildetail_web_ll);

                            // The body view is rebuilt only when the current layout holds the web
                            // container.
                            if (null != body) {
                                // The rebuilt view, null when no body text was stored, is passed
                                // to every registered BodyViewListener.
                                HtmlWebView mHtmlDetailView = mFactory.createBodyViewfordetail();
                                mFactory.fireCreatedBodyView(mHtmlDetailView);
                            }

                             // A pending forward or re-edit starts at once with the current message
                             // when the attachment count view is GONE; otherwise all attachments are
                             // loaded first.
                             if(mFactory.isLoadForForward) {  
                                 TextView accessoryCountTemp = (TextView) mFactory.mActivity.getCurrentView().findViewById(R.id.accessory_count_TV);

                                 if(accessoryCountTemp.getVisibility()==View.GONE){

                                     // A new MailActionHelper is made for each action, and it gets
                                     // the activity's current message rather than the message this
                                     // listener was built for.
                                     MailActionHelper  mMailActionHelper = new MailActionHelper ();
                                     MessageInfo mInfo = mFactory.mActivity.getCurrentMessageInfo();
                                     mMailActionHelper.forward(mFactory.mActivity, mInfo);


                                }else {
                                     // loadAllAttach rebinds the holder to the current page and
                                     // downloads the missing attachments; isLoadForForward is not
                                     // cleared here.
                                     mFactory.loadAllAttach();
                                }

                            }
                             // Both flags are checked independently, so with both set the forward
                             // and re-edit paths both run.
                             if(mFactory.isLoadForReEdit) {
                                 TextView accessoryCountTemp = (TextView) mFactory.mActivity.getCurrentView().findViewById(R.id.accessory_count_TV);
                                 if(accessoryCountTemp.getVisibility()==View.GONE){

                                     MailActionHelper  mMailActionHelper = new MailActionHelper ();
                                     MessageInfo mInfo = mFactory.mActivity.getCurrentMessageInfo();
                                     mMailActionHelper.reEdit(mFactory.mActivity, mInfo);


                                 }else {
                                     mFactory.loadAllAttach();
                                 }
                            }

                        } else if (status == -1) {
                            if (null != result.errorInfo) {
                                Log.e("MailDetailViewFactory", "the ErrorCode = " + result.errorInfo.getErrorCode());
                            }
                            MailDetailViewFactory.mIsGettingBody = false;

                            // Defaults for unknown errors are to show the failure dialog and dismiss
                            // progress. The code stays -1 when errorInfo is absent and is passed to
                            // the failure dialog as is.
                            boolean isNormalError = false;
                            boolean isDismissProgress = true;
                            int mErrorCode = -1;

                            if (result.errorInfo != null) {
                                mErrorCode = result.errorInfo.getErrorCode();

                                switch (mErrorCode) {
                                    // 501 makes the Load content button visible again (0 is
                                    // View.VISIBLE) and shows no failure dialog.
                                    case 501:
                                        isNormalError = true;
                                        if (null != mFactory.mActivity.getCurrentView().findViewById(
                                         R.id.maildetail_load_content_Btn)) 
                                        {
                                            mFactory.mActivity.getCurrentView().findViewById(
                                             R.id.maildetail_load_content_Btn).setVisibility(View.VISIBLE);

                                        }
                                        break;

                                    // 502 shows no failure dialog and leaves the progress dialog open.
                                    case 502:
                                        isNormalError = true;
                                        isDismissProgress = false;
                                        break;

                                    default:
                                        isNormalError = false;
                                        break;
                                }
                            } else {
                                isNormalError = false;
                            }

                            if (null != MailDetailViewFactory.mProgressDialog) {
                                if (MailDetailViewFactory.mProgressDialog.isShowing() && isDismissProgress) {
                                    MailDetailViewFactory.mProgressDialog.dismiss();
                                    MailDetailViewFactory.mProgressDialog = null;
                                }
                            }
                            if (!isNormalError) {
                                // The holder argument is null; only the code decides the message
                                // text.
                                mFactory.showLoadContentFailedDialog(null, mErrorCode);
                            }
                        }
                    }
                });
            } else if (operation == 6) {

                // Attachment success is not posted. The count decrement and the message send run on
                // the callback thread, and mMailHandler gets a bundle whose "message" key holds "load
                // attach success".
                if (status == 5) {

                    Log.i("MailDetailViewFactory", "Load Attachment success");

                    mFactory.unLoadAttachCount--;

                    Message msg = new Message(); // 创建一个Message
                    Bundle b = new Bundle();
                    b.putString("message", "load attach success");
                    msg.setData(b);
                    mFactory.mMailHandler.sendMessage(msg);

                } else if (status == -1) {
                    if (null != result.errorInfo) {
                        Log.e("MailDetailViewFactory", "the loadAttach ErrorCode = " + result.errorInfo.getErrorCode());
                    }

                    mHandler.post(new Runnable() {

                        public void run() {


                            // Only one failure alert at a time. A failure arriving while mBuilder is
                            // set is dropped and leaves the progress dialog untouched.
                            if (null == mBuilder) {
                                int mErrorCode = 0;
                                String mMessage = "";
                                boolean isNormalError = false;
                                // Unlike body loading, only 502 keeps the progress dialog open; 501
                                // and 502 show no alert.
                                boolean isDismissProgress = false;
                                mMessage = mFactory.mContext.getString(R.string.load_attach_error);
                                if (result.errorInfo != null) {
                                    mErrorCode = result.errorInfo.getErrorCode();

                                    switch (mErrorCode) {
                                        // 124 and 129 keep the alert but replace its text, because
                                        // another receive or send is already running.
                                        case 124:
                                            isDismissProgress = true;
                                            mMessage = mFactory.mContext
                                             .getString(R.string.msg_already_recieving_for_load_attachment);
                                            break;

                                        case 129:
                                            isDismissProgress = true;
                                            mMessage = mFactory.mContext
                                             .getString(R.string.msg_already_sending_for_load_attachment);
                                            break;

                                        // 501 shows no alert, so the Load all button and the
                                        // attachment grid are re-enabled here instead of in the OK
                                        // handler.
                                        case 501:
                                            isNormalError = true;
                                            isDismissProgress = true;

                                            if (null != mFactory.mActivity.getCurrentView().findViewById(
                                                    R.id.maildetail_accessory_alldown_Btn)) {
                                                mFactory.mActivity.getCurrentView().findViewById(
                                                        R.id.maildetail_accessory_alldown_Btn)
                                                        .setEnabled(true);
                                            }
                                            if (null != mFactory.mActivity.getCurrentView().findViewById(
                                                    R.id.maildetail_accessory_GV)) {
                                                mFactory.mActivity.getCurrentView().findViewById(
                                                        R.id.maildetail_accessory_GV)
                                                        .setEnabled(true);
                                            }

                                            break;
                                        case 502:
                                            isNormalError = true;
                                            break;
                                        default:
                                            isDismissProgress = true;
                                            break;
                                    }
                                } else {
                                    isDismissProgress = true;

                                }

                                // if dialog is present, cancel and dismiss it
                                if (null != MailDetailViewFactory.mProgressDialog) {
                                    if (MailDetailViewFactory.mProgressDialog.isShowing() && isDismissProgress) {
                                        MailDetailViewFactory.mProgressDialog.dismiss();
                                        MailDetailViewFactory.mProgressDialog = null;
                                    }
                                }
                                if (!isNormalError) {
                                    mBuilder = new AlertDialog.Builder(mFactory.mContext,
                                     R.style.alertDialogstyle);
                                    mBuilder.setTitle(mFactory.mContext.getString(R.string.load_attach_alert));
                                    mBuilder.setMessage(mMessage);
                                    mBuilder.setPositiveButton(mFactory.mContext.getString(R.string.ok),
                                     new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Clearing mBuilder lets the next failure show its own
                                            // alert.
                                            mBuilder = null;
                                            // if load fails, restore the original GUI from before
                                            // pressing 'Load all'
                                            if (null != mFactory.mActivity.getCurrentView().findViewById(
                                             R.id.maildetail_accessory_alldown_Btn)) {
                                                mFactory.mActivity.getCurrentView().findViewById(
                                                 R.id.maildetail_accessory_alldown_Btn).setEnabled(
                                                 true);
                                            }
                                            if (null != mFactory.mActivity.getCurrentView().findViewById(
                                             R.id.maildetail_accessory_GV)) {
                                                mFactory.mActivity.getCurrentView().findViewById(
                                                 R.id.maildetail_accessory_GV).setEnabled(true);
                                            }
                                        }
                                    });
                                    // The dialog is stored on the factory even when the show below is
                                    // skipped.
                                    mFactory.mAlertDialog = mBuilder.create();
                                    // Any dismissal clears mBuilder, not only the OK button, so a
                                    // later failure can open its own alert.
                                    mFactory.mAlertDialog.setOnDismissListener(
                                     new DialogInterface.OnDismissListener() {
                                        public void onDismiss(DialogInterface dialog) {
                                            mBuilder = null;
                                        }
                                    });
                                    if (mFactory.mContext != null) {
                                        mFactory.mAlertDialog.show();
                                    }
                                }
                            }

                        }
                    });
                }
            }

        }
    }

    /**
     * A progress dialog whose Back key depends on mType. 1 swallows Back, 2 cancels all mail core work
     * and resets attachment state, and 3 stops the body load. Any other value falls through to the
     * default handling.
     */
    static class DetailProgressDialog extends ProgressDialog
    {
        /**
         * Factory whose message, context and attachment grid the Back key acts on.
         */
        final MailDetailViewFactory mFactory;

        public DetailProgressDialog(MailDetailViewFactory factory, Context context) {
            // Uses the same alertDialogstyle theme as the alerts.
            super(context, R.style.alertDialogstyle);
            mFactory = factory;
            // Type 0 gives default Back handling until setType is called.
            mType = 0;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // For types 2 and 3, the key still goes on to super
            // after the extra work.
            if(keyCode == KeyEvent.KEYCODE_BACK) { 
                if(mType == 1) 
                    return true;
                if(mType == 2) {
                    try {
                        mFactory.mMessageInfo.getAccountId();
                        MailCoreFacade.cancelAll(mFactory.mContext);
                    } catch(MailException mailexception) {
                        Log.d("MailDetailViewFactory", "loadAttach cancelReceiveMessage");
                        mailexception.printStackTrace();
                    }
                    // The grid is rebuilt from the stored attachment info even when cancelAll
                    // throws.
                    mFactory.initaccessoryCurrent();
                } else
                if(mType == 3)
                    mFactory.stopLoadBody();
            }
            return super.onKeyDown(keyCode, event);
        }

        /**
         * Types set in this file: 1 by showLoadContentDialog, 2 by loadAllAttach, 3 by
         * onStartLoadingNetworkImg and 4 by showCancelingLoadContentDialog.
         */
        public void setType(int type) {
            mType = type;
        }

        private int mType;



    }

    /**
     * View references for one detail screen. Only mFactory is set at construction and it never
     * changes. Every other field starts as null, and mIsDetail starts false. Nothing here fills them,
     * so each must be assigned before use or checked for null.
     */
    static class DetailViewHolder
    {


        /**
         * These assignments match Java defaults. They spell out the starting state and change nothing.
         */
        DetailViewHolder(MailDetailViewFactory factory) {
            mFactory = factory;
            mIsDetail = false;
            mTimeTextView = null;
            mAttachedFileLinearLayout = null;
            mAttachedFileCountTextView = null;
            mTitleTextView = null;
            mFromLinearLayout = null;
            mExpanderShowLinearLayout = null;
            mExpanderHint = null;
            mExpanderButton = null;
            mMark1ImageView = null;
            mMark2ImageView = null;
            mMark3ImageView = null;
            mExpanderImageView = null;
            mProtectionImageView = null;
            mAttachedImageView = null;
            mToAccountsLinearLayout = null;
            mCcAccountsLinearLayout = null;
            mBccAccountsLinearLayout = null;
            mTitleLinearLayout = null;
            mTimeLinearLayout = null;
            mContentLinearLayout = null;
            mToAddressViewGroup = null;
            mCcAddressViewGroup = null;
            mBccAddressViewGroup = null;
            mAccessoryFileGridView = null;
            mAllDownButton = null;
            mLoadContentButton = null;
            mMailDetailScrollView = null;

        }

        final MailDetailViewFactory mFactory;
        /**
         * Read by changeShowModel() and initAddress() to choose the expanded header.
         */
        public boolean mIsDetail;
        public TextView mTimeTextView;
        /**
         * createBodyView() hides this section when the message has no attachments.
         */
        public LinearLayout mAttachedFileLinearLayout;
        public TextView mAttachedFileCountTextView;
        public TextView mTitleTextView;
        public LinearLayout mFromLinearLayout;
        public LinearLayout mExpanderShowLinearLayout;
        public ImageView mMark1ImageView;
        public ImageView mMark2ImageView;
        public ImageView mMark3ImageView;
        public ImageView mExpanderImageView;
        public ImageView mProtectionImageView;
        public ImageView mAttachedImageView;
        public ImageView mExpanderButton;
        public TextView mExpanderHint;
        public LinearLayout mToAccountsLinearLayout;
        public LinearLayout mCcAccountsLinearLayout;
        public LinearLayout mBccAccountsLinearLayout;
        public LinearLayout mTitleLinearLayout;
        public LinearLayout mTimeLinearLayout;
        /**
         * Container the holder-based body builder adds its web view to.
         */
        public LinearLayout mContentLinearLayout;
        public LinearLayout mToAddressViewGroup;
        public LinearLayout mCcAddressViewGroup;
        public LinearLayout mBccAddressViewGroup;
        public MailDetailGridView mAccessoryFileGridView;
        public TextView mAllDownButton;
        public TextView mLoadContentButton;
        /**
         * Its zoom popup is dismissed when the holder is destroyed.
         */
        public MailDetailScrollView mMailDetailScrollView;




    }

    /**
     * Reacts to body rendering events. It shows a cancellable progress dialog while network images
     * load and sends tapped http, https, mailto and tel links to the matching menus.
     */
    static class DetailViewListener implements MessageBodyListener
    {
        final MailDetailViewFactory mFactory;


        DetailViewListener(MailDetailViewFactory factory) {
            mFactory = factory;
        }

        @Override
        public void onFinishCreatingDetail(boolean flag) {
            // Only logs the flag.
            Log.i("MailDetailViewFactory", "onFinishCreatingDetail isFinish = " + flag);
        }

        @Override
        public void onFinishLoadingNetworkImg(boolean flag) {
            // Whatever dialog sits in the shared static slot is dismissed, not only the one opened in
            // onStartLoadingNetworkImg.
            if (null != MailDetailViewFactory.mProgressDialog) {
                MailDetailViewFactory.mProgressDialog.dismiss();
                MailDetailViewFactory.mProgressDialog = null;
            }
        }

        @Override
        public void onHttpTagClicked(String url) {
            // Plain http links open the same URL menu as https links.
            MailCommonUtil.showUrlMenu(mFactory.mActivity, url);
        }

        @Override
        public void onHttpsTagClicked(String url) {
            MailCommonUtil.showUrlMenu(mFactory.mActivity, url);
        }

        @Override
        public void onMailToTagClicked(String mailTo) {
            MailCommonUtil.showMailAddressMenu(mFactory.mActivity, mailTo);
        }


        /**
         * Creation-start and preview callbacks have empty bodies.
         */
        public void onStartCreatingDetail() {

        }


        public void onStartCreatingPreview() {
        }


        public void onStartLoadingNetworkImg() {
            // The static slot holds a single dialog, so any earlier one is cancelled and replaced.
            if (null != MailDetailViewFactory.mProgressDialog) {
                MailDetailViewFactory.mProgressDialog.cancel();
                MailDetailViewFactory.mProgressDialog = null;
            }
            MailDetailViewFactory.mProgressDialog = new DetailProgressDialog(mFactory, mFactory.mContext);
            // Type 3 makes the Back key stop the body load as well.
            MailDetailViewFactory.mProgressDialog.setType(3);
            MailDetailViewFactory.mProgressDialog.setTitle(mFactory.mContext.getString(R.string.waitanimview_text));
            MailDetailViewFactory.mProgressDialog.setMessage(mFactory.mContext.getString(R.string.dlg_msg_wait));
            MailDetailViewFactory.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            MailDetailViewFactory.mProgressDialog.setButton(mFactory.mContext.getString(R.string.cancel_action_button_caption),
             new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    mFactory.stopLoadBody();
                }
            });
            // The Cancel button and cancelling the dialog both end in stopLoadBody.
            MailDetailViewFactory.mProgressDialog.setCancelable(true);
            MailDetailViewFactory.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    mFactory.stopLoadBody();
                }
            });
            MailDetailViewFactory.mProgressDialog.show();
        }

        @Override
        public void onTelTagClicked(String telNumber) {
            MailCommonUtil.showPhoneMenu(mFactory.mActivity, telNumber);
        }

        @Override
        public void onFinishCreatingPreview(boolean flag) {

        }

    }

    /**
     * Exposed to page script so the page can report its content width and the view can fit it to the
     * screen. The body view keeps JavaScript off, so no script reaches it there.
     */
    static class JavaScriptInterface
    {
         final MailDetailViewFactory mFactory;
         /**
          * Web view whose initial scale the page's reported width sets.
          */
         HtmlWebView mBodyView;

        public JavaScriptInterface(MailDetailViewFactory factory, HtmlWebView webView) {
            mFactory = factory;
            mBodyView = webView;
        }

        @JavascriptInterface
        public void getContentWidth(String width) {
             // A null width is ignored.
             if(width != null) { 
            	 // Text that is not a number throws NumberFormatException inside the script call.
            	 final int htmlWidth = Integer.parseInt(width);
            	 // Methods marked @JavascriptInterface are called on a WebView background thread,
            	 // so the scale change is posted to mFactory.mHandler instead of being applied
            	 // here.
            	 mFactory.mHandler.post(
                    new Runnable()
                    {

                        public void run()
                        {

                             // The scale is a percentage, truncated. For example, a 720 px screen with
                             // a 960 px page gives 75. A width of 0 gives float infinity, which casts
                             // to Integer.MAX_VALUE.
                             int scaler = (int)(((float) mFactory.mWindowManager.getDefaultDisplay().getWidth()/htmlWidth)*100);

                                // setInitialScale takes a percentage, so the value computed above
                                // is applied unchanged to the stored web view.
                                mBodyView.setInitialScale(scaler);
                       }       
                    }
                    );   
            }
        }

    }
}
