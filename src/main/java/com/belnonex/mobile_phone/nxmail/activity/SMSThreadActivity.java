/*
 * Shows one SMS thread as a chat list. onCreate loads the thread's messages using the "threadId"
 * extra, reverses their order, and turns each message into a ListItem for a ChatAdapter, with a
 * contact photo, a formatted date and a layout chosen by message type and the chat-photo setting.
 * A header view with a close action takes the place of the action bar, which onStart hides. The
 * "phoneNumber" extra is used only in onResume, which closes the screen when privacy mode is on
 * and that number is blocked.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.ChatAdapter;
import com.belnonex.mobile_phone.nxmail.model.ListItem;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import common.android.contact.provider.block.BlockedContactChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SMSThreadActivity extends Activity {

	/**
	 * Thread whose messages are shown; the same id is also stored in every list item.
	 */
	private long threadId;
	private LinearLayout converastional = null;
	private List smsList = null;
	private ListView list = null;
	private ArrayList adapterItems = null;
	private String phoneNumber;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.conversational);

		Bundle bundle = getIntent().getExtras();
		threadId = bundle.getLong("threadId");
		Log.i("SMSThreadActivity", "mSMSThread = " + threadId);

		phoneNumber = bundle.getString("phoneNumber");

		smsList = new ArrayList();
		converastional = (LinearLayout) findViewById(R.id.converastional);
		SmsInfo[] smsInfoList = SmsContactResolver.getSmsList(this, threadId, 1, 100);

		// Copies the array back to front, so the last element of smsInfoList comes first in
		// smsList.
		for (int i = smsInfoList.length - 1; i >= 0; i--) {
			smsList.add(smsInfoList[i]);
		}

		View title = View.inflate(this, R.layout.conversational_title, null);
		TextView convertitle = (TextView) title.findViewById(R.id.conversational_title_name);
		convertitle.setText("");
		TextView convertitletxt = (TextView) title.findViewById(R.id.conversational_title_txt);
		convertitletxt.setGravity(Gravity.CENTER);
		convertitletxt.setOnClickListener(new ThreadCloseClickListener(SMSThreadActivity.this));
		converastional.addView(title);

		View info = View.inflate(this, R.layout.conversational_info, null);
		list = (ListView) info.findViewById(R.id.list);

		adapterItems = new ArrayList();
		for (int i = 0; i < smsList.size(); i++) {

			SmsInfo smsInfo = (SmsInfo) smsList.get(i);
			ListItem item = new ListItem();
			item.setName(smsInfo.getName());
			item.setMessage(smsInfo.getMessage());
			// The detail screen (MessageClickListener) reads the SMS of this thread by position.
			item.setMessageId(threadId);

			Bitmap bitmap;
			// This local phoneNumber is the message's own number and shadows the field read from
			// the extras.
			String phoneNumber = smsInfo.getPhoneNumber();
			bitmap = null;
			ContentResolver resolver = getContentResolver();
			// Looks up the contact whose phone data equals the number. Only the first match is
			// used, and a photo is decoded only when that contact's photo id is above 0; otherwise
			// the item keeps a null photo.
			String[] projections = { "photo_id", "contact_id", "data1" };
			String selections = "data1" + " = ?";
			String[] selectionArgs = { String.valueOf(phoneNumber) };
			Cursor phones = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projections, selections, selectionArgs, null);
			if (phones != null) {
				if (phones.moveToFirst()) {
					Long photo_id = phones.getLong(0);
					Long contact_id = phones.getLong(1);
					if (photo_id > 0) {
						bitmap = BitmapFactory
								.decodeStream(ContactsContract.Contacts
										.openContactPhotoInputStream(
												resolver,
												ContentUris
														.withAppendedId(
																ContactsContract.Contacts.CONTENT_URI,
																contact_id)));
					}
				}
				phones.close();
			}

			item.setPhoto(bitmap);
			Date smtDate = new Date(smsInfo.getTime());
			String smartDate = MailUtil.formatMailListDate(smtDate);
			item.setDate(smartDate);
			// With chat photos on, each side gets its own layout and photo. Types other than 1 and
			// 2 add no item, so those messages never show.
			if (SettingsStore.getChartPhotoShow()) {
				if (smsInfo.getType() == 1) {
					item.setLayoutId(R.layout.list_say_he_item);
					// A type 1 message with null or empty content shows the sender's number
					// instead.
					if (smsInfo.getContent() != null
							&& !smsInfo.getContent().equals("")) {
						item.setContent(smsInfo.getContent());
					} else {
						item.setPhoneNumber(smsInfo.getPhoneNumber());
					}
					adapterItems.add(item);
				} else if (smsInfo.getType() == 2) {
					item.setLayoutId(R.layout.list_say_me_item);
					// Own messages show a fixed string and the device owner's profile photo, which
					// replaces the bitmap found by number above.
					item.setContent(getString(R.string.conversational_my));
					Bitmap bitmap1 = null;
					ContentResolver cr = getContentResolver();
					String[] pp = { "photo_id", ContactsContract.Contacts._ID };
					Cursor cs = cr.query(ContactsContract.Profile.CONTENT_URI, pp, null, null, null);
					if (cs != null) {
						if (cs.moveToFirst()) {

							Long photo_id = cs.getLong(0);
							Long contact_id = cs.getLong(1);
							if (photo_id > 0) {
								InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(
										cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contact_id));
								bitmap1 = BitmapFactory.decodeStream(photoStream);
								if (photoStream != null) {
									try {
										photoStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						cs.close();
					}

					item.setPhoto(bitmap1);
					adapterItems.add(item);
				}
			} else {
				// Without photos both sides share list_say_item, and the mine flag tells the
				// adapter which side a row belongs to.
				if (smsInfo.getType() == 1) {
					if (smsInfo.getContent() != null
							&& !smsInfo.getContent().equals("")) {
						item.setContent(smsInfo.getContent());
					} else {
						item.setPhoneNumber(smsInfo.getPhoneNumber());
					}
					item.setMine(false);
					item.setLayoutId(R.layout.list_say_item);
					adapterItems.add(item);
				} else if (smsInfo.getType() == 2) {
					item.setContent(getString(R.string.conversational_my));
					item.setMine(true);
					item.setLayoutId(R.layout.list_say_item);
					adapterItems.add(item);
				}
			}
		}

		if(adapterItems != null) {
			ChatAdapter adapter = new ChatAdapter(adapterItems,this);
			list.setAdapter(adapter);
		}

		// Scrolls to the last row, which holds the first element returned by getSmsList because of
		// the reversal.
		list.setSelection(list.getAdapter().getCount() -1);
		converastional.addView(info);
    }

    @Override
    protected void onStart() {
        super.onStart();
		ActionBar actionBar = getActionBar();
		actionBar.hide();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The check uses the thread's number from the extras, not the numbers of single messages;
		// a blocked number closes the screen on every resume.
		if (PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(this)) {
			ContentResolver resolver = this.getContentResolver();
			boolean blocked = BlockedContactChecker.isBlocked(resolver, phoneNumber);
			if (blocked) { this.finish(); }
		}
	}
}
