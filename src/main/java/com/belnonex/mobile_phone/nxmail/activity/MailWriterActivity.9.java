package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderQuery;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreException;
import com.belnonex.mobile_phone.fmail.middle.core.MailSyncRequest;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.view.IconBitmapCache;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.MailSizeTracker;
import com.belnonex.mobile_phone.nxmail.contacts.RecipientList;
import com.belnonex.mobile_phone.nxmail.contacts.ToAddressManager;
import com.belnonex.mobile_phone.nxmail.reservesend.ReservationStore;
import com.belnonex.mobile_phone.nxmail.util.ContactNameResolver;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryCallback;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.TaskLauncher;
import com.belnonex.mobile_phone.nxmail.viewfactory.MailWriterDetailViewFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import base.ui.app.common.dialog.AlertDialogBuilder;
import android.app.ProgressDialog;
import lib.mail.alarm.util.AlarmScheduler;

public class MailWriterActivity extends Activity implements View.OnClickListener, Runnable, LowMemoryCallback, TemplateCallback{
    static MailWriterOperateFileActivity operateFileActivity;
    static ProgressDialog progressDialog;
    public static int sendState = 0;
	private DatePickerDialog datePickerDialog;
	TimePickerDialog timePickerDialog;
	AsyncTask fileLoadTask;
	int attachmentCount;
	AlarmManager alarmManager;
    ContentResolver contentResolver;
	ArrayList attachList = new ArrayList<>();
    MailWriterDetailViewFactory detailViewFactory;
	LinearLayout contentLayout;
	LinearLayout headerLayout;
	LinearLayout footerLayout;
    FjAbMenuItemView sendMenuItem;
	RelativeLayout addressContainer;
    private ListView attachListView;
    FjAbMenuItemView saveMenuItem;
	private LinearLayout attachmentsContainer;
    private ImageButton attachButton;
	TextView currentInput;
	ToAddressManager toRecipients;
	ToAddressManager ccRecipients;
	ToAddressManager bccRecipients2;
	RecipientList recipientList;
    public boolean actionDone;
    public boolean isForward;
    boolean isConfirmed;
    boolean autoSendDone;
    private boolean ccBccShown;
    private boolean ccBccEnabled;
    boolean isEditingExisting;
    boolean isRecipientLimitPending;
    int composeMode;
	private int actionBarHeight;
	int pendingIndex;
	private long draftId;
    long folderId;
    long infoId;
    long accountId;
    long originalAccountId;
    float dpScale;
    int mScreenHeight;
    long draftAccountId;
    boolean forceSimpleMode;
    String defaultName;
	MailSizeTracker addressAdapter;
	private MenuItem attachMenuItem;
    DisplayMetrics displayMetrics;
    InputMethodManager inputMethodManager;
	List attachNames;
	List attachMimeTypes;
	List attachUris;
	List attachFilePaths;
	List attachSizes;
	List attachDisplayNames;
	List pendingToEntries;
	List bccRecipients;
	List bccAddressList;
	List addressList;
	List attachBitmaps;
    private HashMap bitmapCache;
    boolean isSending;
    public Handler uiHandler;

    // Scroll duration scaled to the screen height, kept between 150 and 600 ms
    static int calculateScrollDuration(MailWriterActivity activity, int distance)
    {
        activity.displayMetrics = MailCommonUtil.getDisplayMetrics((Context) activity);
        activity.mScreenHeight = activity.displayMetrics.heightPixels;
        int duration = Math.abs(distance) * 3000 / activity.mScreenHeight;
        if (duration <= 150) {
            duration = 150;
        }
        return duration >= 600 ? 600 : duration;
    }

    static void requestFolderSync(MailWriterActivity activity)
    {
        if ((activity.isEditingExisting || activity.forceSimpleMode) && (activity.composeMode != 4 || activity.isConfirmed)) {
            FolderSyncCallback callback = new FolderSyncCallback(activity);
            long[] messageIds = {};
            long syncAccountId = activity.accountId;
            if (activity.forceSimpleMode && !activity.isEditingExisting) {
                syncAccountId = activity.draftAccountId;
            } else if (activity.isForward) {
                syncAccountId = activity.originalAccountId;
            }
            long syncFolderId = -1L;
            try {
                FolderInfo[] infos = FolderQuery.getFolders(activity.getApplicationContext(), syncAccountId, 2, 1, 0);
                if (infos != null) {
                    syncFolderId = infos[0].getId();
                }
            } catch (MailCoreException e) {
                e.printStackTrace();
            }
            try {
                MailSyncRequest.execute(activity, syncAccountId, syncFolderId, messageIds, callback);
            } catch (MailCoreException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void showSendProgress()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
        View view = getCurrentFocus();
        if (view != null && view.getWindowToken() != null)
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        progressDialog = new ProgressDialog(this, R.style.alertDialogstyle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.mailwriter_sendmail));
        progressDialog.setMessage(getString(R.string.dlg_msg_check_before_send));
        progressDialog.setProgressStyle(0);
        progressDialog.setCancelable(true);
        if (isFinishing())
        {
            return;
        } else
        {
            progressDialog.show();
            sendState = 1;
            return;
        }
    }
    
    public void postRefresh()
    {
        uiHandler.postDelayed(new SendProgressDialogRunnable(this), 100L);
    }

    private void showDatePickerDialog(long tempTime)
    {
        if(tempTime == -1L) {
        	tempTime = draftId;
        }
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    	calendar.setTimeInMillis(tempTime == -1L ? System.currentTimeMillis() + 60000L : tempTime);
        DateSetListener datesetlistener = new DateSetListener(this, calendar);
        datePickerDialog = new DatePickerDialog(this, R.style.AlertDialogWithButtonStyle, datesetlistener, calendar.get(1), calendar.get(2), calendar.get(5));
        datePickerDialog.show();
    }
    
    private String trimToSjisLength(String s)
    {
        int i = getSjisByteLength(s);
        String s1 = s;
        if(i - 40 > 0)
        {
            int j = (i - 40) / 2 + (i - 40) % 2;
            s1 = trimToSjisLength(s.substring(0, s.length() - j));
        }
        return s1;
    }

    static void setSendState(MailWriterActivity activity, int state)
    {
        sendState = state;
    }
    
    private void showReservationResultDialog(int fResult)
    {
        boolean flg = ((PowerManager)getSystemService("power")).isIgnoringBatteryOptimizations(getPackageName());
        int iResultId = R.string.dlg_title_confirm;
        int iMessageId;
        switch(fResult)
        {
            case -8:
                iMessageId = R.string.auto_resend_msg_over_limit;
                break;
            case -7:
            	iMessageId = R.string.auto_send_canceled;
            	break;
            case -6:
            	iMessageId = R.string.reserve_send_canceled;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -5:
            	iMessageId = R.string.auto_send_msg_save_failed;
            	break;
            case -4:
            	iMessageId = R.string.auto_send_msg_over_limit;
            	break;
            case -3:
            	iMessageId = R.string.reservation_msg_over_limit;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -2:
            	iMessageId = R.string.reservation_msg_save_failed;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case -1:
            	iMessageId = R.string.reservation_time_passed;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            case 1:
            	iMessageId = !flg ? R.string.reservation_alarm_setted_when_optimized : R.string.reservation_alarm_set;
            	sendState = 5;
            	iResultId = R.string.reservation_set_dialog_title;
            	break;
            default:
            	return;
        }
        AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(this, R.style.alertDialogstyle);
        alertdialogbuilder.setTitle(iResultId);
        alertdialogbuilder.setMessage(iMessageId);
        DialogInterface.OnClickListener onclicklistener;
        ExitDialogListener exitdialoglistener;
        DialogInterface.OnCancelListener cancellistener;
        if(fResult > 0)
        {
            autoSendDone = true;
            if(fResult == 1 && !flg) {
            	onclicklistener = new BatteryOptimizationDialogListener(this);
            	exitdialoglistener = new ExitDialogListener(this);
            }
            else {
            	onclicklistener = new ExitOnConfirmListener(this);
            	exitdialoglistener = null;
            }
            cancellistener = new WriterCancelListener2(this);
        }
        else
        {
            onclicklistener = new WriterOkClickListener(this);
            cancellistener = new MailWriterCancelListener3(this);
            exitdialoglistener = null;
        }
        if((fResult == 1) && !flg)
        {
            alertdialogbuilder.setPositiveButton(R.string.button_optimize_yes, onclicklistener);
            alertdialogbuilder.setNegativeButton(R.string.button_optimize_no, exitdialoglistener);
        }
        else {
        	alertdialogbuilder.setPositiveButton(R.string.ok_action_button_caption, onclicklistener);
        }
        alertdialogbuilder.setOnCancelListener(cancellistener);
        alertdialogbuilder.show();
    }
    
    private int getSjisByteLength(String s)
    {
        boolean unsupported = false;
        int i = 0;
        try
        {
            i = s.getBytes("SJIS").length;
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
        	unsupported = true;
        }
        if(unsupported) {
            return s.getBytes().length;
        }
        else {
        	return i;
        }
    }
    
    public void updateRecipientButtons()
    {
        int i = recipientList.getRecipientCount();
        if(i > 0 && saveMenuItem!=null && sendMenuItem!=null)
        {
        	saveMenuItem.setEnabled(true);
        	sendMenuItem.setEnabled(true);        	
        }
        if(i >= 6)
        {
        	ccBccEnabled = true;
            if(ccRecipients != null && bccRecipients2 != null && attachMenuItem != null)
            {
            	attachMenuItem.setVisible(false);
            }
            attachmentsContainer.setVisibility(0);
        } else {
        	attachmentsContainer.setVisibility(8);
        }
        if(i < 6 && ccBccEnabled && !ccBccShown){
        	toggleHeader();
        } else if(i >= 6 && ccBccEnabled && !ccBccShown && isRecipientLimitPending) {
        	isRecipientLimitPending = false;
        } else if(i >= 6 && ccBccEnabled && !ccBccShown) {
        	toggleHeader();
        }
        
    }
    
    private boolean isTotalSizeOverLimit(long l)
    {
    	 boolean flag;
    	if(addressAdapter.getTotalSize() + l >= 26214400L){
            flag = true;
            Log.d("isOverMaxFileSize", "is totalsize over");
            MailUtil.showLongToastRes(getApplicationContext(), R.string.dlg_msg_mail_max_size_over);
    	}
        else {
            flag = false;
        }
        return flag;
    }

    public void addAttachmentFile(String fileName) {
        if (TextUtils.isEmpty(fileName) || !fileName.equals("DriveFile")) {
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                if (file.exists() && file.isFile() && !isOverMaxSize(file)) {
                    refreshAttachments();
                    this.fileLoadTask = new TaskLauncher().start(fileName, this.uiHandler);
                }
                return;
            }
            MailUtil.showShortToastRes(getApplicationContext(), R.string.get_filepath_failed);
        }
    }
    
    public void removeAttachment(int index)
    {
        Bitmap bitmap = (Bitmap)attachBitmaps.get(index);
        if(bitmap != null && !bitmap.isRecycled())
        {
            if(!bitmapCache.containsValue(bitmap))
            	bitmap.recycle();
        }
        Log.d("removeAttachParamenter", "true");
        actionDone = true;
        attachFilePaths.remove(index);
        attachMimeTypes.remove(index);
        attachBitmaps.remove(index);
        attachNames.remove(index);
        attachSizes.remove(index);
        attachDisplayNames.remove(index);
        attachUris.remove(index);
        addressList.remove(index);
    }
    
    public static void setOperateFileActivity(MailWriterOperateFileActivity mailwriteroperatefileactivity)
    {
        operateFileActivity = mailwriteroperatefileactivity;
    }

    static void showTimePickerDialog(MailWriterActivity activity, Calendar calendar)
    {
        TimeSetListener timesetlistener = new TimeSetListener(activity);
        activity.timePickerDialog = new TimePickerDialog(activity, R.style.AlertDialogWithButtonStyle, timesetlistener, calendar.get(11), calendar.get(12), false);
        activity.timePickerDialog.show();
    }
    
    final void postSendTask(long fDelayTime, long fMessageId, boolean fDraft)
    {
    	if(AlarmScheduler.isOverLimit(this, true))
        {
    		uiHandler.post(new MailWriterRetryRunnable(this, fDraft));
        } else {
        	uiHandler.postDelayed(new AutoSendDialogRunnable(this, fDraft, fMessageId, fDelayTime), 100L);        	
        }
    }
    
    private String encodeFileName(String fileName, String target) {
        if (fileName != null && !"".equals(fileName)) {
            if (target != null && !"".equals(target)) {
                String head = "";
                String lower = fileName.toLowerCase(Locale.getDefault());
                if (lower.endsWith(".bmp") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".png")) {
                    head = "";
                } else {
                    int attachmentType = IconBitmapCache.getInstance().getFileType(target);
                    if (attachmentType == 1) {
                        head = "";
                    } else if (attachmentType == 2) {
                        head = "";
                    } else if (attachmentType == 0) {
                        head = "";
                    } else if (attachmentType == 3) {
                        head = "";
                    }
                }
                return fileName + head;
            }
            return fileName;
        }
        return null;
    }

    static int setReservation(MailWriterActivity activity, long timeToSet)
    {
        Uri uri = null;
        long currentTimeMillis = System.currentTimeMillis();
        Log.d("MailWriterActivity", "now = " + currentTimeMillis + " timeToSet = " + timeToSet);
        int result = -1;
        Integer defaultValue = -1;
        if (currentTimeMillis < timeToSet) {
            // Spread the alarm by up to 40 seconds
            long triggerTime = timeToSet + new Random().nextInt(40) * 1000;
            long messageId = activity.saveDraftMessage(false);
            if (activity.accountId != -1L && messageId != -1L) {
                activity.contentResolver = activity.getContentResolver();
                Cursor cursor = activity.contentResolver.query(ReservationStore.CONTENT_URI, new String[]{""},
                        "mail_account_id=? AND mail_id=?",
                        new String[]{String.valueOf(activity.accountId), String.valueOf(messageId)}, null);
                long reservationId = -1L;
                if (cursor != null) {
                    try {
                        if (cursor.getCount() == 1) {
                            if (cursor.moveToFirst()) {
                                reservationId = cursor.getLong(0);
                            } else {
                                Log.w("MailWriterActivity", "during update alarm");
                            }
                        } else {
                            Log.w("MailWriterActivity", "during update alarm count = " + cursor.getCount());
                        }
                    } catch (Exception e) {
                        Log.w("MailWriterActivity", "during cancel alarm ", e);
                    } finally {
                        cursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                if (reservationId == -1L) {
                    values.put("mail_id", Long.valueOf(messageId));
                    values.put("mail_account_id", Long.valueOf(activity.accountId));
                }
                values.put("reserved_time", Long.valueOf(triggerTime));
                values.put("type", defaultValue);
                values.put("retry_time", defaultValue);
                values.put("error_code", Integer.valueOf(0));
                if (reservationId == -1L) {
                    uri = activity.contentResolver.insert(ReservationStore.CONTENT_URI, values);
                    if (uri == null) {
                        Log.w("MailWriterActivity", "during set reserve send uri is null ");
                    }
                } else {
                    if (activity.contentResolver.update(ReservationStore.CONTENT_URI, values, "",
                            new String[]{String.valueOf(reservationId)}) < 0) {
                        Log.w("MailWriterActivity", "during set auto resend result < 0 ");
                    }
                    uri = ContentUris.withAppendedId(ReservationStore.CONTENT_URI, reservationId);
                }
            } else {
                Log.w("MailWriterActivity", "during move current msg to reserved , mAccountId = " + activity.accountId
                        + " and messageId = " + messageId);
            }
            if (uri == null) {
                result = -2;
            } else {
                Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_RESERVATION");
                intent.setData(uri);
                intent.setClassName("",
                        "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
                PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, intent, 0);
                activity.alarmManager = (AlarmManager) activity.getSystemService("alarm");
                activity.alarmManager.set(0, triggerTime, broadcast);
                result = 1;
            }
        }
        return result;
    }
    
    private void addAddresses(ViewGroup container, Boolean isLogin, ToAddressManager addressManager, String[] seperatedAddress){
		if(seperatedAddress != null){
	    	ContactNameResolver resolve = new ContactNameResolver(this);
	    	if(composeMode == 4 || forceSimpleMode || isLogin){
	    		for(int i = 0; i < seperatedAddress.length; i++){
					if(addAddress(seperatedAddress[i], addressManager) == false){
						break;
					}
				}	    		
	    	} else {
	    		HashSet<String> addrSet = new HashSet<String>();
	    		for(int i = 0 ; i < seperatedAddress.length; i++){
					if(seperatedAddress[i].equals(currentInput.getText()))
						continue;
					if(addressManager != toRecipients){
						addrSet.add(seperatedAddress[i]);
					} else if( addressManager == toRecipients && seperatedAddress[i].equals(defaultName)){
						continue;
					} else {
						addrSet.add(seperatedAddress[i]);
					}
		    	}

	    		for(String address : addrSet){
	    			if (addAddress(address.toString(), addressManager) == false) {
						break;
					}
	    		}
	    	}
		}
	}

    //false:addlimits full, true:continue input
	private boolean addAddress(String seperatedAddress, ToAddressManager addressManager){
		boolean isOk = true;	
		int size = recipientList.getRecipientCount();
		int maxsize = 100;
		int insize = 1;
		
		if(size + insize <= maxsize) {
			addressManager.addRecipient(seperatedAddress);
	        View view = findViewById(R.id.linearLayout_focus);
	        if (view != null) {
				view.requestFocus();
	        }
		} else{
			isOk = false;
			MailUtil.showLongToastRes(getApplicationContext(), R.string.mailaddress_over);
		}
		
		return isOk;
	}
    
    public void handleAddressUpdate(Message msg) {
        String obj = (String) msg.obj;
        int index = msg.arg1;
        switch (msg.arg2) {
            case 0:
                this.pendingToEntries.set(index, obj);
                break;
            case 1:
                this.bccRecipients.set(index, obj);
                break;
            case 2:
                this.bccAddressList.set(index, obj);
                break;
        }
    }
    
    public String[] encodeAddresses(String[] mailAddress){
    	if(mailAddress == null || mailAddress.length <= 0){
    		return mailAddress;
    	}

    	int size = mailAddress.length;
    	String[] encodeAddresses = new String[size];
    	for (int i = 0; i < size; i++) {
    		encodeAddresses[i] = MailUtil.encodeAddress(mailAddress[i]);
    	}
    	
    	return encodeAddresses;
    }
}
