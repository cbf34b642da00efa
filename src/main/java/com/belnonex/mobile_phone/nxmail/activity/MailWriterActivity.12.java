package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Paging;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationService;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;
import java.util.ArrayList;
import lib.mail.alarm.util.AlarmScheduler;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback {
    private static final String[] EMPTY_ARGS = { "" };

    ArrayList attachList = new ArrayList();
    MailWriterDetailViewFactory detailViewFactory;

    GridView attachmentGrid;
    ToAddressManager toRecipients;
    ToAddressManager ccRecipients;
    ToAddressManager bccRecipients;

    boolean autoSendDone = false;
    ArrayList attachmentUris;

    public boolean actionDone = false;

     int mailAddressType;

    private ImageButton attachButton;

     int attachmentCount;

     private long draftId;

    long accountId2;
    long infoId;

    float dragOffsetY;

    LinearLayout addressRowLayout;

    RelativeLayout writerLayout;

     int composeMode;

	private float touchStartY = 0;

     InputMethodManager inputMethodManager;

    // Marks the referenced message as replied (modes 1 and 2) or forwarded (mode 3)
    private void sendMail(final int type, final MailBrokerListener listener,final long refID,final long toMailAddressID) {
        long[] targetIDs = {};
        if (type == 0) {
            MessageStatus status = new MessageStatus();
            switch (composeMode) {
                case 1:
                case 2:
                    status.b = 1;
                    MailCoreFacade.setMessageStatus(this, refID, accountId2, targetIDs, status);
                    break;
                case 3:
                    status.c = 1;
                    MailCoreFacade.setMessageStatus(this, refID, accountId2, targetIDs, status);
                    break;
            }
        } else if (type == 1) {
            Paging updateMap = new Paging();
            switch (composeMode) {
                case 1:
                case 2:
                    updateMap.b = 1;
                    MailCoreFacade.setMessageStatusAsync(this, refID, accountId2, targetIDs, updateMap, listener);
                    break;
                case 3:
                    updateMap.c = 1;
                    MailCoreFacade.setMessageStatusAsync(this, refID, accountId2, targetIDs, updateMap, listener);
                    break;
            }
        }
    }

    // Collects the streams shared through a SEND or SEND_MULTIPLE intent as attachments
    private void handleSendIntent(Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
            attachmentUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        } else {
            if (!"android.intent.action.SEND".equals(action)) {
                return;
            }
            Uri stream = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (stream != null) {
                attachmentUris = new ArrayList<>(1);
                attachmentUris.add(stream);
            }
        }
        ArrayList list = attachmentUris;
        if (list != null && list.size() >= 1) {
            loadAttachments();
            updateAttachmentView();
        }
    }

    // Adds the addresses to the to, cc or bcc field selected by mailAddressType
    private void addRecipients(String address, ArrayList list, int index) {
        switch (mailAddressType) {
            case 0:
                toRecipients.addAddresses(address, list, index);
                break;
            case 1:
                ccRecipients.addAddresses(address, list, index);
                break;
            case 2:
                bccRecipients.addAddresses(address, list, index);
                break;
        }
        refreshViews();
        actionDone = true;
    }

    public static long scheduleAutoSend(ContentResolver resolver, long accountIdToSend, long msgIdToSend, long reservedTime) {
        long id = -1;
        boolean autoSendAlarmExists = false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(MailDetailColumns.MAIL_DETAIL_URI,
                    EMPTY_ARGS, "mail_account_id=? AND mail_id=?",
                    new String[] { String.valueOf(accountIdToSend),
                            String.valueOf(msgIdToSend) }, null);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        autoSendAlarmExists = true;
                    } else {
                        Log.w("MailWriterActivity", "during update alarm");
                    }
                } else {
                    Log.w("MailWriterActivity", "during update alarm count = " + cursor.getCount());
                }
            }
        } catch (Exception e) {
            Log.w("MailWriterActivity", "during cancel alarm ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        if (!autoSendAlarmExists) {
            values.put("mail_id", msgIdToSend);
            values.put("mail_account_id", accountIdToSend);
        }
        values.put("retry_time", 0);
        values.put("type", -2);
        values.put("reserved_time", reservedTime);
        Uri insertUri = null;
        if (!autoSendAlarmExists) {
            insertUri = resolver.insert(MailDetailColumns.MAIL_DETAIL_URI, values);
            if (insertUri != null) {
                id = ReservationService.parseIdFromUri(insertUri);
            } else {
                Log.w("MailWriterActivity", "during set auto send uri is null ");
            }
        } else {
            int result = -1;
            result = resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values, "", new String[] { String.valueOf(id) });
            if (result < 0) {
                Log.w("MailWriterActivity", "during set auto resend result < 0 ");
                id = -1;
            }
        }
        return id;
    }

    // Reserves the mail to be sent ten minutes from now and closes the writer
    private void setAutoSend(long accountIdToSend, long msgIdToSend) {
        long reservedTime = System.currentTimeMillis() + 600000L;
        long id = scheduleAutoSend(getContentResolver(), accountIdToSend, msgIdToSend, reservedTime);
        if (id > -1L) {
            AlarmScheduler.scheduleAlarm(this, id, reservedTime);
            Intent intent = new Intent("");
            intent.setClassName("",
                    "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
            sendBroadcast(intent);
            autoSendDone = true;
            finish();
        } else {
            showError(-5);
        }
    }

    private boolean isOverLimit(String value) {
        return calcCount(value) - 40 > 0;
    }

    private String getPathFromUri(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        Log.d("MailWriterActivity", "uri path " + path);
        return path;
    }

    @Override
    public void onLowMemoryWarnDialogClick() {

    }

    @Override
    public void onLowMemoryErrDialogClick() {

    }

    @Override
    public void finishedCapture(boolean bCaptureSuccessful){

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){

    }
}
