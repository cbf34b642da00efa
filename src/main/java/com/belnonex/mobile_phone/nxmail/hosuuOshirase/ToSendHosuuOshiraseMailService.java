/*
 * Runs a stepped fallback for a mail: save it as a message, reserve an automatic resend ten
 * minutes out, schedule an alarm for it, then either report a bad network or broadcast to
 * ReservationReceiver. Each start intent is queued as a message to SendStepsHandler on a
 * background HandlerThread; handleIntent copies the intent's MailDataInfo into the subject, body
 * and ccList fields and enters handleState at the stored state. handleState stores the next state
 * and the id each step produced in HosuuOshiraseStore before calling the next step, so a flow cut
 * off by a restart can resume where it stopped. A completed flow ends at state 5, which no case
 * handles.
 */
package com.belnonex.mobile_phone.nxmail.hosuuOshirase;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.SpannedString;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import android.text.Html;
import com.belnonex.mobile_phone.nxmail.model.MailModel;
import com.belnonex.mobile_phone.nxmail.reservesend.MailDetailColumns;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationService;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.NetworkUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import lib.mail.alarm.util.AlarmScheduler;

public class ToSendHosuuOshiraseMailService extends Service {
    /**
     * Used both as step numbers in handleState and as ids passed to
     * NotificationCommonUtils.updateNotificationId.
     */
    public static final int NOTIFY_TYPE_NETWORK_BAD = 1;
    public static final int AUTO_SEND_OVER_LIMIT = 2;
    public static final int AUTO_SEND_MAILBOX_FULL = 3;
    public static final int SET_TO_AUTO_SEND_FAILED = 4;
    /**
     * Looper of the background thread started in onCreate; step messages are handled there one at
     * a time, off the main thread.
     */
    private volatile Looper looper;
    private volatile SendStepsHandler handler;
    /**
     * ccList, subject and body are set by handleIntent and read by getAddressInfos and buildMail
     * during the same step run; ccList stays null until an intent with mail data arrives.
     */
    List ccList = null;
    String subject = "";
    String body = "";
    /**
     * Only the row id is fetched when looking for an existing reservation.
     */
    private static final String[] PROJECTION = { "_id" };

    /**
     * Takes the mail data out of the intent and continues from the stored state.
     */
    static void handleIntent(ToSendHosuuOshiraseMailService service, Intent intent) {
        // An intent without the mail data extra changes no field and runs no step.
        MailDataInfo mailData = (MailDataInfo) intent
                .getParcelableExtra("com.belnonex.mobile_phone.hosuuOshirase.mailData");
        if (mailData != null) {
            service.subject = mailData.getTitle();
            service.body = mailData.getBody();
            service.ccList = service.conversionInputAddressList(mailData.getAddresses());
            // -1: no flow in progress (the store's unset value, and what each run leaves), so a new
            // flow starts at its first step; any other state resumes a flow a restart cut off.
            int state = HosuuOshiraseStore.getMailState(service.getApplicationContext());
            service.handleState(state == -1 ? NOTIFY_TYPE_NETWORK_BAD : state);
        }
    }

    /**
     * insert or update reservation data for auto resend
     * 
     * @param resolver
     *            ContentResolver
     * @param accountId
     *            long
     * @param mailId
     *            long
     * @param reservedTime
     *            long
     * @return long reservation id of the data which is inserted or updated
     */
    public static long setAutoResendData(ContentResolver resolver, long accountId, long mailId,
            long reservedTime) {
        // result stays -1 unless an insert returns a uri or an update goes through; handleState
        // treats -1 as failure and stops the flow.
        long result = -1;
        long reserveId = -1;
        Cursor c = null;
        try {
            // if reservation data already exists return it's id else return (-1)
            c = resolver.query(MailDetailColumns.MAIL_DETAIL_URI, PROJECTION,
                    "mail_account_id=? AND mail_id=?",
                    new String[] { String.valueOf(accountId), String.valueOf(mailId) }, null);
            // Only exactly one matching row counts as an existing reservation; zero or several
            // rows leave reserveId at -1, so a new row is inserted.
            if (c != null) {
                if (c.getCount() == 1) {
                    if (c.moveToFirst()) {
                        reserveId = c.getLong(0);
                    } else {
                        Log.w("ToSendMailService", "setAutoResendData cusor error");
                    }
                } else {
                    Log.w("ToSendMailService", "during update alarm count = " + c.getCount());
                }
            }
        } catch (Exception e) {
            Log.w("ToSendMailService", "during query", e);
            reserveId = -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // set value using for insert or update
        ContentValues values = new ContentValues();
        // Account and mail ids are written only for a new row; an existing row keeps its own and
        // just has retry_time, type and reserved_time overwritten.
        if (reserveId == -1) {
            values.put("mail_id", mailId);
            values.put("mail_account_id", accountId);
        }
        values.put("retry_time", 0);
        values.put("type", -2);
        values.put("reserved_time", reservedTime);

        try {
            if (reserveId == -1) {
                Uri uri = resolver.insert(MailDetailColumns.MAIL_DETAIL_URI, values);
                if (uri != null) {
                    // The new reservation id is whatever ReservationService.parseIdFromUri reads
                    // from the returned uri.
                    result = ReservationService.parseIdFromUri(uri);
                } else {
                    result = reserveId;
                    Log.w("ToSendMailService", "during set auto send uri is null ");
                }
            } else {
                int ret = resolver.update(MailDetailColumns.MAIL_DETAIL_URI, values,
                        "_id=?", new String[] { String.valueOf(reserveId) });
                if (ret < 0) {
                    Log.w("ToSendMailService", "during set auto resend result < 0 ");
                } else {
                    result = reserveId;
                }
            }
        } catch (Exception e) {
            Log.w("ToSendMailService", "during insert or update autosend data ", e);
            // On an exception the existing id is returned, or -1 when there was none.
            result = reserveId;
        }
        return result;
    }
    /**
     * Converts input string to email address that contain angle bracket
     * 
     * @param address the address
     * @return the converted email address
     */
    public String conversionInputAddress(String address) {
        String result = address;
        // Remove extra information of a mail address
        if (address.contains(MailConstants.tagOpen)
                && MailConstants.tagClose.equals(address.substring(address.length() - 1))) {
            int begin = address.lastIndexOf(MailConstants.tagOpen) + 1;
            int end = address.length() - 1;
            result = address.substring(begin, end);
        }
        return result;
    }

    /**
     * Converts input string list to email address list that contain angle bracket
     * 
     * @param list the address list
     * @return the List<String>
     */
    public List conversionInputAddressList(List list) {
        // A null list gives an empty list; otherwise each entry is cast to String and converted,
        // keeping the order.
        List result = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                result.add(conversionInputAddress((String)list.get(i)));
            }
        }
        return result;
    }

    /**
     * The given address comes first with type 0 and each ccList entry follows with type 3, so the
     * array has ccList.size() + 1 entries.
     */
    public AddressInfo[] getAddressInfos(String email) {
        final List infos = new ArrayList();

        // the given address first
        infos.add(new AddressInfo(0, email, "", ""));

        // then each entered address
        Iterator cc = ccList.iterator();

        while (cc.hasNext()) {
            infos.add(new AddressInfo(3, (String)cc.next(), "", ""));
        }

        return (AddressInfo[])infos.toArray(new AddressInfo[] {});
    }

    @Override
    public void onCreate() {
         // The handler is bound to this thread's looper here; Android calls onCreate before
         // onStartCommand, so handler is set before any intent is queued.
         HandlerThread t = new HandlerThread("ToSendMailService",
         Process.THREAD_PRIORITY_BACKGROUND);
         t.start();
         looper = t.getLooper();
         handler = new SendStepsHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread, and messages still queued are dropped.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ToSendMailService", "onStartCommond and action = " + intent.getAction());
        // The intent and its start id travel in one message, so each step run happens on the
        // background thread rather than on the main thread.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // START_REDELIVER_INTENT makes the system deliver this intent again if the process is
        // killed, so the mail data comes back and handleIntent resumes from the stored state.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each case checks its input, stores the next state and the id it produced, then calls the
     * next case directly, so a full run goes 1, 2, 3, 4, 5 in one call chain. A failed check
     * passes a notification id and stops, leaving the stored state unchanged.
     */
    private void handleState(int state) {
        Context context = getApplicationContext();
        switch (state) {
            case NOTIFY_TYPE_NETWORK_BAD: {
                boolean flg = true;
                // When AlarmScheduler.isOverLimit reports true the flow stops here with
                // notification id 2, before anything is saved.
                if (AlarmScheduler.isOverLimit(this, true)) {
                    flg = false;
                    NotificationCommonUtils.updateNotificationId(getApplicationContext(), 2);
                }
                if (flg) {
                    long acountId = SettingsStore.getDefaultAccountId();
                    long subId = -1l;
                    try {
                        MailModel mailDraft = buildMail(acountId);
                        if (mailDraft != null) {
                            // The returned id becomes the stored mail id; if building the mail
                            // fails or saveMessage throws, subId stays -1 and step 2 stops with
                            // notification id 4.
                            subId = MailCore.saveMessage(getApplicationContext(), acountId, -1L, "",
                                    mailDraft.getFrom(), mailDraft.getRecipients(),
                                    mailDraft.getSubject(), null, 0, mailDraft.getBody(),
                                    mailDraft.getOptions(), false);
                        }
                    } catch (MailException e) {
                        Log.e("ToSendMailService", "during save current mail", e);
                    }
                    // State and mail id are stored before moving on, so a restart resumes at step
                    // 2 with the saved mail instead of saving it again.
                    HosuuOshiraseStore.setMailState(context, AUTO_SEND_OVER_LIMIT);
                    HosuuOshiraseStore.setMailId(context, subId);
                    handleState(AUTO_SEND_OVER_LIMIT);
                }
                break;
            }
            case AUTO_SEND_OVER_LIMIT: {
                boolean flg = true;
                long mailId = HosuuOshiraseStore.getMailId(context);
                if (mailId <= -1) {
                    flg = false;
                    NotificationCommonUtils.updateNotificationId(getApplicationContext(),
                            SET_TO_AUTO_SEND_FAILED);
                }
                if (flg) {
                    long acountId = SettingsStore.getDefaultAccountId();
                    // The resend is reserved for ten minutes from now (600000 ms).
                    long time = System.currentTimeMillis()
                            + 600000L;
                    long subId = setAutoResendData(getContentResolver(), acountId, mailId, time);
                    HosuuOshiraseStore.setMailState(context, AUTO_SEND_MAILBOX_FULL);
                    HosuuOshiraseStore.setReserveId(context, subId);
                    handleState(AUTO_SEND_MAILBOX_FULL);
                }
                break;
            }
            case AUTO_SEND_MAILBOX_FULL: {
                boolean flg = true;
                long reserveId = HosuuOshiraseStore.getReserveId(context);
                // setAutoResendData returns -1 on failure, which stops the flow here with
                // notification id 4.
                if (reserveId <= -1) {
                    flg = false;
                    NotificationCommonUtils.updateNotificationId(getApplicationContext(),
                            SET_TO_AUTO_SEND_FAILED);
                }
                if (flg) {
                    // The alarm time is computed afresh, so it can run slightly later than the
                    // reserved time stored in step 2.
                    long time = System.currentTimeMillis()
                            + 600000L;
                    AlarmScheduler.scheduleAlarm(this, reserveId, time);
                    HosuuOshiraseStore.setMailState(context, SET_TO_AUTO_SEND_FAILED);
                    handleState(SET_TO_AUTO_SEND_FAILED);
                }
                break;
            }
            case SET_TO_AUTO_SEND_FAILED: {
                long reserveId = HosuuOshiraseStore.getReserveId(context);
                // Without a stored reservation id this step sends nothing and only moves on to
                // state 5.
                if (reserveId > -1) {

                    // No network passes notification id 1; otherwise an explicit broadcast goes to
                    // ReservationReceiver in this package.
                    if(!NetworkUtil.isNetworkAvailable(this)) {
                        NotificationCommonUtils.updateNotificationId(getApplicationContext(),NOTIFY_TYPE_NETWORK_BAD);
                    }else {
                        Intent it = new Intent("com.belnonex.mobile_phone.nxmail.FUJITSU_CHECK_NETWORK_FOR_SEND_MAIL");
                        it.setClassName("com.belnonex.mobile_phone.nxmail",
                                "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                        sendBroadcast(it);
                    }
                }
                // State 5 matches no case, so the call chain ends; it is stored so that a
                // redelivered intent also does nothing until the boot receiver resets the state to
                // -1.
                HosuuOshiraseStore.setMailState(context, 5);
                handleState(5);
                break;
            }


            default:
                break;
        }

    }

    /**
     * Builds the draft from the given account: the sender is the account address with its display
     * name, the recipients come from getAddressInfos with that address first, and the body is
     * HTML. Returns null when the account lookup throws.
     */
    private MailModel buildMail(long acountId) {
        AccountInfo account;
        try {
            account = MailCoreFacade.getAccountInfoById(getApplicationContext(), acountId);
        } catch (MailException e2) {
            e2.printStackTrace();
            return null;
        }

        MailModel draft = new MailModel();
        AddressInfo from = new AddressInfo(1, account.getAddress(),
                account.getDisplayName(), "");
        AddressInfo[] recipients = this.getAddressInfos(account.getAddress());
        if (recipients == null) {
            return null;
        }

        SubjectInfo sub = new SubjectInfo(subject);
        SpannedString spanned = new SpannedString(body);
        // The plain body is wrapped in a SpannedString so Html.toHtml can convert it, putting each
        // line in its own paragraph.
        String html = Html.toHtml(spanned, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        BodyInfo bodyInfo = new BodyInfo(html); 
        draft.setFrom(from);
        draft.setRecipients(recipients);
        draft.setSubject(sub);
        draft.setBody(bodyInfo);
        draft.setAttachments((AttachedFileInfo[])null);
        return draft;
    }
}
