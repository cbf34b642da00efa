package com.belnonex.mobile_phone.nxmail.activity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageAccessor;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MiddleException;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import android.text.TextUtils;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.PopupMenuAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.index.SearchIndexer;
import com.belnonex.mobile_phone.nxmail.model.RecipientEntry;
import com.belnonex.mobile_phone.nxmail.l.SearchResultListener;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import app.common.util.text.StoragePaths;
import common.util.text.builder.LogMessageBuilder;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback {
    public static int activeRequest = -1;
    private static final String dataDirectory = Environment.getDataDirectory().toString();

    int popupX;
    int popupY;
    ArrayList attachList = new ArrayList<>();
    boolean activityNotFound;
    LinearLayout contentLayout;
    LinearLayout bccLayout2;
    private LinearLayout attachmentLayout;
    private ListView attachListView;
    ListView contactsListView;
    ListView ccListView;
    TextView labelView;
    PopupMenuAdapter contactsAdapter;
    ToAddressManager toRecipients;
    ToAddressManager ccRecipients;
    ToAddressManager bccRecipients;
    PopupWindow optionsPopup;
    RecipientList recipientList;
    boolean dragActive;
    private boolean dropAboveLine;
    public boolean actionDone;
    private boolean ccBccShown;
    boolean popupShowing;
    int activePointer;
    int cursorPosition;
    int scrollOffset;
    private int actionBarHeight;
    int activeGroupType;
    private int lastCursorPos;
    int accountIndex;
    private StringBuffer bodyBuffer;
    private long draftId;
    long accountId;
    long mailboxId;
    float dragOffsetY;
    private float touchStartY;
    private float touchDownY;
    float dragStartX;
    float dragStartY;
    private float dropLineY;
    float contactsRowHeight;
    float headerHeight;
    private float dragWidth;
    private float dragHeight;
    private float focusY;
    private float mHeaderY;
    private float ccHeight;
    private float dragOffset;
    String displayAddress;
    private String imageFilePath;
    MailSizeTracker addressAdapter;
    private MenuItem attachMenuItem;
    BodyEdit bodyEdit;
    DisplayMetrics displayMetrics;
    MailWriterScrollView scrollView;
    List attachNames;
    List attachMimeTypes;
    List attachUris;
    List attachFilePaths;
    List attachSizes;
    List attachDisplayNames;
    List addressList;
    List attachmentItems;
    List attachBitmaps;
    private HashMap addressNameMap;
    private List mTempRecipients;
    private b.b.a.c.c.b_2 discardDialog;
    private HashMap bitmapCache;
    String attachmentName;
    View focusedView;
    boolean autoNumbering;
    public Handler uiHandler;
    private SearchResultListener intelligentSearchListener;
    private StringBuffer logBuffer;

    /**
     * Handles the release of a dragged address. It always returns false, so the event is never
     * reported as consumed. When accountIndex is 0, only the shared touch state is reset and the
     * drop is ignored.
     */
    private boolean onDragTouchUp(MotionEvent motionEvent) {
        if (motionEvent != null) {
            saveLayoutSizes();
            this.touchStartY = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
        }
        computeBottomOffset();
        // Static, so the reset is seen by every instance; -1 means no request is pending.
        activeRequest = -1;
        if (this.bodyEdit != null) {
            this.bodyEdit.setLongClickable(true);
        }
        this.activePointer = -1;
        Log.d("onTouchEvent", "ACTION_UP");
        int i = this.accountIndex;
        if (i != 0) {
            // Centres the floating copy horizontally on the touch point and lifts it 1.5 drag
            // heights above it. For example, with dragWidth 200 and touchStartY 500, x = 400.
            this.bccLayout2.setX(this.touchStartY - (this.dragWidth / 2.0f));
            this.bccLayout2.setY((this.touchDownY - ((this.dragHeight * 3.0f) / 2.0f)) + this.cursorPosition);
            this.dragActive = false;
            this.scrollView.touchReleased = true;
            // 0 is View.VISIBLE. A drop is only handled while the floating copy is still showing,
            // and each accepted drop hides it again with 8 (View.GONE).
            if (this.bccLayout2.getVisibility() == 0) {
                // While the extra address fields are hidden, every drop goes to field 0, wherever
                // it lands.
                if (!this.ccBccShown) {
                    handleAddressAction("add", displayAddress, 0, i);
                    startSend2();
                    this.bccLayout2.setVisibility(8);
                } else if (this.dropAboveLine) {
                    float f = this.mHeaderY;
                    float f2 = this.headerHeight;
                    float f3 = this.contactsRowHeight;
                    float f4 = this.dragHeight;
                    float f5 = (f + f2) + f3 + this.scrollOffset;
                    // Y of the line between the drop bands. With mHeaderY 100, headerHeight 50,
                    // contactsRowHeight 40, scrollOffset 0, dragHeight 80, dragOffsetY 10,
                    // cursorPosition 0 and actionBarHeight 56, it is 100+50+40+0+20-10+0+56 = 256.
                    this.dropLineY = ((f5 + (f4 / 4.0f)) - this.dragOffsetY) + this.cursorPosition + this.actionBarHeight;
                    // The bands are [dropLineY - dragOffset, dropLineY] for field 0, [dropLineY,
                    // dropLineY + focusY] for field 1, and (dropLineY + focusY, dropLineY + focusY
                    // + ccHeight] for field 2. In this branch a drop outside all three bands adds
                    // nothing.
                    if (this.touchDownY >= this.dropLineY - this.dragOffset && this.touchDownY <= this.dropLineY) {
                        handleAddressAction("add", this.displayAddress, 0, i);
                        startSend2();
                        this.bccLayout2.setVisibility(8);
                    }
                    if (this.touchDownY >= this.dropLineY && this.touchDownY <= this.dropLineY + this.focusY) {
                        handleAddressAction("add", this.displayAddress, 1, i);
                        startSend2();
                        this.bccLayout2.setVisibility(8);
                    }
                    float f6 = this.touchDownY;
                    float f7 = this.dropLineY;
                    float f8 = this.focusY;
                    if (f6 > f7 + f8 && f6 <= f7 + f8 + this.ccHeight) {
                        handleAddressAction("add", this.displayAddress, 2, i);
                        startSend2();
                        this.bccLayout2.setVisibility(8);
                    }
                } else {
                    float f9 = this.mHeaderY;
                    float f10 = this.headerHeight;
                    float f11 = this.contactsRowHeight;
                    float f12 = this.dragHeight;
                    float f13 = (f9 + f10) + f11 + this.scrollOffset;
                    // Same line formula as the branch above; only the handling of drops outside
                    // the bands differs.
                    this.dropLineY = ((f13 + (f12 / 4.0f)) - this.dragOffsetY) + this.cursorPosition + this.actionBarHeight;
                    float f14 = this.touchDownY;
                    float f15 = this.dropLineY;
                    float f16 = this.dragOffset;
                    float f17 = this.focusY;
                    // Dropped outside the address fields: return the address to the field it came from
                    if (f14 < f15 - f16 || f14 > f15 + f17 + this.ccHeight) {
                        int i2 = this.activeGroupType;
                        if (i2 == 0) {
                            handleAddressAction("add", this.displayAddress, 0, i);
                            startSend2();
                            this.bccLayout2.setVisibility(8);
                        } else if (i2 == 1) {
                            handleAddressAction("add", this.displayAddress, 1, i);
                            startSend2();
                            this.bccLayout2.setVisibility(8);
                        } else if (i2 == 2) {
                            handleAddressAction("add", this.displayAddress, 2, i);
                            startSend2();
                            this.bccLayout2.setVisibility(8);
                        }
                    }
                    float f18 = this.touchDownY;
                    float f19 = this.dropLineY;
                    float f20 = this.dragOffset;
                    // actionDone is set only when the address lands in a field other than
                    // activeGroupType, the one it was dragged from.
                    if (f18 >= f19 - f20 && f18 <= f19) {
                        handleAddressAction("add", this.displayAddress, 0, i);
                        startSend2();
                        if (this.activeGroupType != 0) {
                            this.actionDone = true;
                        }
                        this.bccLayout2.setVisibility(8);
                    }
                    float f21 = this.touchDownY;
                    float f22 = this.dropLineY;
                    float f23 = this.focusY;
                    // The negated range test means the else branch below is the field 1 band,
                    // [dropLineY, dropLineY + focusY].
                    if (f21 < f22 || f21 > f22 + f23) {
                        float f24 = this.touchDownY;
                        float f25 = this.dropLineY;
                        float f26 = this.focusY;
                        if (f24 > f25 + f26) {
                            float f27 = this.ccHeight;
                            if (f24 <= f25 + f26 + f27) {
                                handleAddressAction("add", this.displayAddress, 2, i);
                                startSend2();
                                if (this.activeGroupType != 2) {
                                    this.actionDone = true;
                                }
                                this.bccLayout2.setVisibility(8);
                            }
                        }
                    } else {
                        handleAddressAction("add", this.displayAddress, 1, i);
                        startSend2();
                        if (this.activeGroupType != 1) {
                            this.actionDone = true;
                        }
                        this.bccLayout2.setVisibility(8);
                    }
                }
            }
            // Clears the origin field so the next drag starts without one.
            this.activeGroupType = -1;
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation back to the system.
            setRequestedOrientation(-1);
        }
        return false;
    }

    /**
     * Acts as a toggle: if the flag says a popup is showing, this call only clears the flag and
     * opens nothing.
     */
    static void showRecipientPopup(MailWriterActivity activity, int recipientType, int viewHash, ViewGroup group) {
        if (activity.popupShowing) {
            activity.popupShowing = false;
        } else {
            View view = activity.getLayoutInflater().inflate(R.layout.mailwriter_contacts_list, null);
            int index = activity.recipientList.findIndexByType(recipientType, viewHash);
            View childAt = group.getChildAt(index);
            int width = group.getWidth();
            (activity.optionsPopup = new PopupWindow(view, width, -2)).setAnimationStyle(R.style.Animations_DropDownDown);
            activity.optionsPopup.setTouchable(true);
            // Not focusable, so the popup does not take input focus from the window behind it.
            activity.optionsPopup.setFocusable(false);
            // PopupWindow needs a background drawable for outside touches to dismiss it, which
            // setOutsideTouchable relies on.
            activity.optionsPopup.setBackgroundDrawable(new BitmapDrawable());
            activity.optionsPopup.setOutsideTouchable(true);
            activity.optionsPopup.update();
            activity.optionsPopup.setOnDismissListener(new RecipientPopupDismissListener(activity, childAt));
            activity.optionsPopup.setTouchInterceptor(new RecipientPopupTouchInterceptor(activity));
            // The row is marked selected and its name view disabled before showing; the dismiss
            // listener receives the same row.
            childAt.setSelected(true);
            childAt.findViewById(R.id.mail_to_displayname).setEnabled(false);
            activity.popupShowing = true;
            String deleteLabel = activity.getResources().getString(R.string.mailaddress_delete);
            RecipientEntry entry = activity.recipientList.getRecipient(recipientType, viewHash);
            if (entry != null) {
                if (recipientType == 0) {
                    activity.toRecipients.setSelectedEntry(entry);
                } else if (recipientType == 1) {
                    activity.ccRecipients.setSelectedEntry(entry);
                } else if (recipientType == 2) {
                    activity.bccRecipients.setSelectedEntry(entry);
                }
                int entryType = entry.getEntryType();
                int selectedIndex = entry.getSelectedIndex();
                String displayText = entry.getDisplayText();
                int count;
                // Entry type 1 gets adapter mode 1 with the entry's address list, and type 0 gets
                // mode 2 without one. Any other type gives count 0.
                if (entryType != 0) {
                    if (entryType != 1) {
                        count = 0;
                    } else {
                        ArrayList addresses = entry.getAddressList();
                        PopupWindow popup = activity.optionsPopup;
                        Handler handler = activity.uiHandler;
                        RecipientList recipients = activity.recipientList;
                        activity.contactsAdapter = new PopupMenuAdapter(activity, 1, popup, index, group, addresses, handler,
                                displayText, selectedIndex, recipientType, viewHash, deleteLabel, recipients);
                        (activity.ccListView = (ListView) view.findViewById(R.id.mailwriter_contacts_listview))
                                .setAdapter(activity.contactsAdapter);
                        count = activity.contactsAdapter.getCount();
                        activity.ccListView.setDividerHeight(1);
                    }
                } else {
                    activity.contactsListView = (ListView) view.findViewById(R.id.mailwriter_contacts_listview);
                    PopupWindow popup = activity.optionsPopup;
                    Handler handler = activity.uiHandler;
                    RecipientList recipients = activity.recipientList;
                    PopupMenuAdapter adapter = activity.contactsAdapter = new PopupMenuAdapter(activity, 2, popup, index, group,
                            handler, displayText, selectedIndex, recipientType, viewHash, deleteLabel, recipients);
                    activity.contactsListView.setAdapter(adapter);
                    count = activity.contactsAdapter.getCount();
                    activity.contactsListView.setDividerHeight(1);
                }
                View nameView = childAt.findViewById(R.id.mail_to_displayname);
                // With count 0 no position is computed, so popupX and popupY keep the values from
                // the previous popup.
                if (count != 0) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService("window");
                    int[] location = new int[2];
                    nameView.getLocationInWindow(location);
                    int left = location[0];
                    int topY = location[1];
                    int x = location[0];
                    int right = nameView.getWidth() + x;
                    int y = location[1];
                    int bottom = nameView.getHeight() + y;
                    Rect rect = new Rect(left, topY, right, bottom);
                    view.measure(-2, -2);
                    // The height is estimated at 60 dp per row plus 17 dp. For example, 3 rows
                    // give 197 dp before conversion to pixels.
                    int popupHeight = MailUtil.dpToPx(activity, count * 60 + 17);
                    int rectWidth = rect.width();
                    windowManager.getDefaultDisplay().getWidth();
                    int height = windowManager.getDefaultDisplay().getHeight();
                    // This equals rect.left, so the popup's left edge lines up with the name view.
                    activity.popupX = rect.centerX() - rectWidth / 2;
                    int top = rect.top;
                    int fitsBelow = popupHeight < height - rect.bottom ? 1 : 0;
                    int margin = MailUtil.dpToPx(activity, 4);
                    // Show below the name when there is room, else above it
                    if (fitsBelow != 0) {
                        activity.popupY = rect.bottom - margin;
                    } else if (popupHeight + margin > top) {
                        activity.popupY = rect.bottom - margin;
                    } else {
                        // Above: for example, top 900, popupHeight 400 and margin 8 give popupY
                        // 508.
                        activity.popupY = rect.top + margin - popupHeight;
                    }
                }
                // Gravity 0 means x and y are taken as window coordinates.
                activity.optionsPopup.showAtLocation(childAt.findViewById(R.id.mail_to_displayname), 0,
                        activity.popupX, activity.popupY);
            }
        }
    }

    // Stores the flag in the app-wide map under the key "first:second"
    private void saveIndexFlag(long accountId, long folderId, boolean isNeedIndex) {
        // The shared map is created lazily on first use.
        if (FujitsuMailApp.sharedMap == null) {
            FujitsuMailApp.sharedMap = new HashMap<>();
        }
        String key = String.valueOf(accountId) + ":" + String.valueOf(folderId);
        if (FujitsuMailApp.sharedMap.containsKey(key)) {
            FujitsuMailApp.sharedMap.remove(key);
        }
        // The flag is stored as the integer 1 or 0, not as a Boolean.
        FujitsuMailApp.sharedMap.put(key, isNeedIndex ? 1 : 0);
    }

    /**
     * Failures are only logged: a missing message gives a warning and a MiddleException prints a
     * stack trace. Nothing is rethrown.
     */
    static void addIndexForSearchEngine(MailWriterActivity activity, long accountId, long folderId, long messageId) {
        IdInfo idInfo = new IdInfo(accountId, folderId, messageId);
        try {
            MessageInfo messageInfo = MessageAccessor.getMessageInfo(activity, idInfo);
            if (messageInfo != null) {
                SearchIndexer.requestIndex(messageInfo.getIntegrateIndex(), 1);
            } else {
                Log.w("addIndexForSearchEngine", "messageInfo is null");
            }
        } catch (MiddleException e) {
            e.printStackTrace();
        }
    }

    /**
     * activityNotFound is cleared before each launch and set only when no activity can handle the
     * intent.
     */
    public void pickAnyFile() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        // Any MIME type is accepted; the OPENABLE category limits results to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");
        try {
            activityNotFound = false;
            startActivityForResult(intent, 9);//9为选择附件
        } catch (ActivityNotFoundException e) {
            activityNotFound = true;
            MailUtil.showShortToastRes(getApplicationContext(), R.string.toast_err_msg_start_activity);//提示 Start activity Faile
        }

    }

    /**
     * Request code 3 adds the picked image as an attachment and 4 inserts it into the body. Any
     * other type string launches nothing.
     */
    public void pickMedia(String type) {//"addAttachment"  "addBodyMessage"
        Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            if ("addAttachment".equals(type)) {
                activityNotFound = false;
                startActivityForResult(intent, 3);
                return;
            }
            if ("addBodyMessage".equals(type)) {
                activityNotFound = false;
                startActivityForResult(intent, 4);
            }
        } catch (ActivityNotFoundException e) {
            activityNotFound = true;
            MailCommonUtil.showToast((Context) this, getString(R.string.gallery_not_installed));
        }
    }

    /**
     * 0 starts the camera. 1 opens the file picker, but only when
     * PermissionUtils.requestPermission returns true; 6 is the request code passed with the
     * permission request.
     */
    public void addAttachment(int i) {
        if (i == 0) {
            // The target directory differs from API 30 onward.
            File file = Build.VERSION.SDK_INT >= 30
                    ? new File(StoragePaths.appendPath(new StringBuilder(), "/Pictures/nxmail/attachPicture/"))
                    : new File(StoragePaths.appendPath(new StringBuilder(), "/mail/NX!Mail/"));
            if (!file.exists()) {
                file.mkdirs();
            }
            Date date = new Date(System.currentTimeMillis());
            // Gives a name of IMG_ followed by the date and time to the second, so two shots
            // within one second would collide without the suffix loop.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String str = file + "/" + simpleDateFormat.format(date);
            // On a collision the first free suffix is used. If X.jpg and X-1.jpg exist, the file
            // becomes X-2.jpg.
            if (new File(LogMessageBuilder.concat(str, ".jpg")).exists()) {
                int i2 = 1;
                while (true) {
                    if (i2 >= Integer.MAX_VALUE) {
                        break;
                    } else if (!new File(str + "-" + i2 + ".jpg").exists()) {
                        str = str + "-" + i2;
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            // The path is kept so the result for request code 5 can find the captured file.
            this.imageFilePath = LogMessageBuilder.concat(str, ".jpg");
            Intent intent = new Intent();
            // Another app must receive a content URI from the FileProvider; a plain file URI
            // cannot be passed to it.
            Uri uriForFile = FileProvider.getUriForFile(this, "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(this.imageFilePath));
            // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION, so the camera
            // app can write to the URI.
            intent.addFlags(3);
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            // "output" is MediaStore.EXTRA_OUTPUT. The full-size image goes to this file instead
            // of coming back as a small bitmap.
            intent.putExtra("output", uriForFile);
            try {
                activityNotFound = false;
                startActivityForResult(intent, 5);
            } catch (ActivityNotFoundException e) {
                activityNotFound = true;
                MailCommonUtil.showToast((Context) this, getString(R.string.camera_not_installed));
            }
        } else if (i == 1 && PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 6)) {
            pickAnyFile();
        }
    }

    /**
     * Returns true, and shows a message, when the file plus what is already attached reaches
     * 26214400 bytes (25 × 1024 × 1024). For example, 20 MiB attached plus a 5 MiB file is exactly
     * the limit and is rejected.
     */
    private boolean isOverMaxSize(File file) {
        long totalSize = this.addressAdapter.getTotalSize();
        if (file.length() + totalSize < 26214400L) {
            return false;
        }
        Log.d("isOverMaxFileSize", "is totalsize over");
        MailUtil.showShortToastRes(getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
        return true;
    }


    /**
     * A null URI is rejected. Schemes other than "file", such as content URIs, are always accepted
     * here.
     */
    private boolean isInvalidUri(Uri uri) {
        if (uri == null) {
            return true;
        }
        if (!"file".equals(uri.getScheme())) {
            return false;
        }
        try {
            // The canonical path resolves ".." and symbolic links before the prefix check against
            // the device data directory.
            if (new File(uri.getPath()).getCanonicalPath().startsWith(dataDirectory)) {
                return true;
            }
            return false;
        } catch (IOException | SecurityException unused) {
        }
        // If the path cannot be resolved, the URI is treated as invalid.
        return true;
    }


    /**
     * Type 0 builds a thumbnail from the file itself. Types 1, 2, 3 and 99 return a stock icon
     * decoded once and cached under the type number. Any other type, or a null thumbnail, falls
     * back to the icon cached under 0.
     */
    public Bitmap loadThumbnail(String str, int i) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        switch (i) {
            case 0:
                bitmap = ContactHelper.getInstance(this).createThumbnail(str);
                break;
            case 1:
                Bitmap bitmap2 = (Bitmap) bitmapCache.get(1);
                if (bitmap2 == null) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.attached_media, options);
                    bitmapCache.put(1, decodeResource);
                    bitmap = decodeResource;
                    break;
                } else {
                    bitmap = bitmap2;
                    break;
                }
            case 2:
                Bitmap bitmap3 = (Bitmap) bitmapCache.get(2);
                if (bitmap3 == null) {
                    Bitmap decodeResource2 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_doc, options);
                    bitmapCache.put(2, decodeResource2);
                    bitmap = decodeResource2;
                    break;
                } else {
                    bitmap = bitmap3;
                    break;
                }
            case 3:
                Bitmap bitmap4 = (Bitmap) bitmapCache.get(3);
                if (bitmap4 == null) {
                    Bitmap decodeResource3 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_contact, options);
                    bitmapCache.put(3, decodeResource3);
                    bitmap = decodeResource3;
                    break;
                } else {
                    bitmap = bitmap4;
                    break;
                }
            default:
                bitmap = null;
                break;
        }
        // 99 is handled after the switch because the default case has just set the bitmap to null.
        if (i == 99) {
            Bitmap bitmap5 = (Bitmap) bitmapCache.get(99);
            if (bitmap5 == null) {
                Bitmap decodeResource4 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_other, options);
                bitmapCache.put(99, decodeResource4);
                bitmap = decodeResource4;
            } else {
                bitmap = bitmap5;
            }
        }
        if (bitmap == null) {
            Bitmap bitmap6 = (Bitmap) bitmapCache.get(0);
            if (bitmap6 == null) {
                Bitmap decodeResource5 = BitmapFactory.decodeResource(getResources(), R.drawable.attached_photo, options);
                bitmapCache.put(0, decodeResource5);
                return decodeResource5;
            }
            return bitmap6;
        }
        return bitmap;
    }


    /**
     * Appends one value to each parallel list, so index n in every list belongs to the same
     * attachment; removals must keep them aligned. The display name comes from contentUri, while
     * size, name and directory come from filePath.
     */
    public void addAttachmentFile(String contentUri, String filePath) {
        ContactHelper ch = ContactHelper.getInstance(this);
        int fileType = ch.getFileType(filePath);
        Bitmap thumb = loadThumbnail(filePath, fileType);//获取缩略图
        // 添加资源标识数据
        this.attachFilePaths.add(filePath);
        if (fileType == 0) {
            // For pictures the file path goes into attachMimeTypes and the marker "ispic" into
            // attachNames; other files get "" and "notpic".
            this.attachMimeTypes.add(filePath);
            this.attachNames.add("ispic");
        } else {
            this.attachMimeTypes.add("");
            this.attachNames.add("notpic");
        }
        File file = new File(contentUri);
        File files = new File(filePath);
        this.attachBitmaps.add(thumb);
        this.attachDisplayNames.add(file.getName());
        this.addressList.add((int) files.length());
        this.attachSizes.add(files.getName());
        // Stored as the parent directory with a trailing separator.
        this.attachUris.add(files.getParent() + File.separator);
        this.attachmentItems.add(new AttachmentItem(file.getName(), files.getName(), files.getAbsoluteFile().toString(), (int) files.length()));
    }


    /**
     * Recycles every non-null bitmap not yet recycled, then empties the list.
     */
    private void recycleBitmaps(ArrayList bitmaps) {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap b : (ArrayList<Bitmap>) bitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        bitmaps.clear();
    }

    /**
     * Returns false when there is no name map, no entry for the view, or an empty address. Returns
     * true when the address is not in mTempRecipients, leaving the view untouched. Otherwise the
     * view text is rewritten and the entry may be replaced at the same index.
     */
    private boolean restoreRecipient(int recipientType, TextView textView) {
        HashMap hashMap = this.addressNameMap;
        if (hashMap == null) {
            return false;
        }
        RecipientEntry recipient = this.recipientList.getRecipient(recipientType, textView.hashCode());
        if (recipient == null) {
            return false;
        }
        if (TextUtils.isEmpty(recipient.getAddress())) {
            return false;
        }
        if (!this.mTempRecipients.contains(recipient.getAddress())) {
            return true;
        }
        String name = (String) this.addressNameMap.get(recipient.getAddress());
        String address = recipient.getAddress();
        // An empty name falls back to the address itself as the display text.
        String displayName = TextUtils.isEmpty(name) ? recipient.getAddress() : name;
        if (displayName != null) {
            textView.setText(displayName);
            int findIndexByType = this.recipientList.findIndexByType(recipientType, textView.hashCode());
            RecipientEntry recipientEntry = new RecipientEntry();
            recipientEntry.setViewHash(textView.hashCode());
            recipientEntry.setRecipientType(recipientType);
            if (!TextUtils.isEmpty(name)) {
                // Looks for the address among those found for the name; its position becomes the
                // selected index.
                ArrayList queryEmailAddresses = ContactHelper.getInstance(this).queryEmailAddresses(displayName);
                int i = 0;
                while (true) {
                    if (i >= queryEmailAddresses.size()) {
                        i = -1;
                        break;
                    } else if (address.equals(queryEmailAddresses.get(i))) {
                        break;
                    } else {
                        i++;
                    }
                }
                // If the address is not among them, the old entry is kept even though the view
                // text has already changed.
                if (i != -1) {
                    this.recipientList.removeRecipient(recipientType, findIndexByType);
                    recipientEntry.setSelectedIndex(i);
                    recipientEntry.setName(displayName);
                    recipientEntry.setAddressList(queryEmailAddresses);
                    recipientEntry.setEntryType(1);
                    this.recipientList.addRecipient(recipientType, findIndexByType, recipientEntry);
                }
                return true;
            }
            // Without a name, the entry is rebuilt with the address as both name and display text.
            this.recipientList.removeRecipient(recipientType, findIndexByType);
            recipientEntry.setName(displayName);
            recipientEntry.setDisplayText(displayName);
            recipientEntry.setEntryType(1);
            this.recipientList.addRecipient(recipientType, findIndexByType, recipientEntry);
        }
        return true;
    }

    public void setIntelligentSearchListener(SearchResultListener intelligentSearchListener2) {
        this.intelligentSearchListener = intelligentSearchListener2;
    }

    /**
     * Does nothing without a listener. Otherwise it passes the current contents of bodyBuffer and
     * logBuffer as strings.
     */
    public void notifyIntelligentSearch(HashMap bodies) {
        if (this.intelligentSearchListener != null) {
            Log.v("MailWriterActivity", "setIntelligentSearch:");
            this.intelligentSearchListener.setIntelligentSearchResult(bodies, this.bodyBuffer.toString(), this.logBuffer.toString());
        }
    }

}
