/*
 * Keeps mail filters that point at an address-book contact in step with that contact's current
 * email addresses. The service registers a content observer on the contacts' email data each time
 * it is started and unregisters it on destroy. readContactAll groups email rows by contact id, and
 * updateFilterInfo uses those groups to rewrite the contact conditions of each filter with an id
 * above 1. Each such filter is then stored back, and the HAS_UPDATE preference is set to false.
 */
package com.belnonex.mobile_phone.nxmail.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.model.IndexedItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * アドレス帳の変更を監視して、Filterに登録されてある表示設定の状態を変更します。
 */
public class MailDistributionObserver extends Service {

	/**
	 * Key of a boolean in the OBSERVER_PREFERENCE_NAME preferences; updateFilterInfo writes false
	 * here after each successful filter update.
	 */
	public static final String HAS_UPDATE = "hasUpdateContacts";
	public static final String OBSERVER_PREFERENCE_NAME= "StatusManagementPref";
	/**
	 * One observer per service instance; unregistering needs this same instance. Its Handler is
	 * bound to the thread that constructs the service.
	 */
	private final ContentObserver observer = new ContactsChangeObserver(this, new Handler());

	@Override
	public void onCreate() {
		Log.d("MailDistributionObserver", "onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service is used only by being started.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("MailDistributionObserver", "onDestroy");
		getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MailDistributionObserver", "onStartCommand");
		try {
			// Unregistering first keeps repeated start commands from registering the same observer
			// twice. Passing false leaves out changes reported only for descendant URIs.
			getContentResolver().unregisterContentObserver(observer);
			getContentResolver().registerContentObserver(
					Email.CONTENT_URI,
					false, observer);
		} catch (Exception e) {
			// A failed registration is only printed; the service still reports START_STICKY.
			e.printStackTrace();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and so registers the observer again.
		return START_STICKY;
	}

    /***
     * 連絡先の最新リストを取得
     *
     * @return 連絡先一覧
     */
	public static List<IndexedItems> readContactAll(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
		// Rows come back ordered by the contacts' primary sort key; the loop below merges only
		// consecutive rows with the same contact id.
		Cursor cursor = contentResolver.query(
				Email.CONTENT_URI,
				new String[] { Email.CONTACT_ID, Email.DATA }, //from
				null, //selection
				null, //selectioArgs
                Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");  //sortOrder
		// The loop treats an index of -1 as a group that has not been added to the results yet.
		IndexedItems item = new IndexedItems();
		List<IndexedItems> results = new ArrayList<>();

		int id;
		if (cursor != null) {
			// mList is the live list of the current group, so strings added to it later show up in
			// the group already placed in results.
			List<String> mList = item.getItems();
			int indexColumn = cursor.getColumnIndex(Email.CONTACT_ID);
			int dataColumn = cursor.getColumnIndex(Email.DATA);
			while (cursor.moveToNext()) {
				id = cursor.getInt(indexColumn);

                long tmpIndex = item.getIndex();
                // Trace with rows (7,a),(7,b),(9,c): the first row adds the fresh group with index
                // 7; the second row only appends b; the third row starts a new group, adds it, and
                // gives it index 9. Result: [7:[a,b], 9:[c]].
                if (tmpIndex != -1 && id != tmpIndex) {
                    item = new IndexedItems();
                    mList = item.getItems();
                }
                if (tmpIndex == -1 || id != tmpIndex) {
                    results.add(item);
                }
                item.setIndex(id);
                mList.add(cursor.getString(dataColumn));
			}
			// With a null cursor the list stays empty.
			cursor.close();
		}
		return results;
	}

    /**
     * メール受信時のメインフィルタリングを書き替え
     *
     * @param context コンテキスト
     */
	public static void updateFilterInfo(Context context) {
		// Contacts are read once and shared by every filter below.
		List<IndexedItems> newlyContacts = readContactAll(context);
		java.util.List<String> currentContacts = new ArrayList<>();
		List<String> convertedFilterAddress = new ArrayList<>();
		FilterInfo[] filterInfos = null;

		try {
			// If reading fails, filterInfos stays null, no filter is touched and the preference
			// flag is left as it was.
			filterInfos = MailCoreFacade.getAllFilters(context);
		} catch (MailException e) {
			Log.e("NovaMail", "Fail to get filter info");
			e.printStackTrace();
		}

		if(filterInfos != null) {
		    for (FilterInfo filterInfo : filterInfos) {

                // デフォルトフィルターだった場合は、処理をスキップ
                if (filterInfo.getFilerId() > 1) {

                    FilterConditionInfo[] filterCondition = filterInfo.getFilterConditionInfo();
                    // The mutable copy collects added and removed conditions while the loop walks
                    // the original array.
                    List<FilterConditionInfo> filterWork = new ArrayList<>(Arrays.asList(filterCondition));

                    for (FilterConditionInfo filterInfo2 : filterCondition) {

                        int condition = filterInfo2.getFilterKind();

                        // アドレス帳判定を行う。
                        if (condition == 3) {
                            // Cleared for each condition so one contact's addresses never carry
                            // into the next condition.
                            convertedFilterAddress.clear();

                            // 判定要素がnulに以外は
                            if (filterInfo2.getConditionString() != null) {
                                // The first condition string is read as the contact id with
                                // Integer.parseInt, so it has to be a decimal integer.
                                int filterAddressBookID = Integer.parseInt(filterInfo2.getConditionString()[0]);
                                String[] filterAddress = filterInfo2.getConditionAddress();

                                // グループ（連絡先)のindexと一致していたらアドレス一覧を取得
                                for (IndexedItems newlyContact1 : newlyContacts) {
                                    // Only the first group with this id is used; a contact split
                                    // into several groups contributes just its first run of rows.
                                    if (newlyContact1.getIndex() == filterAddressBookID) {
                                        convertedFilterAddress.addAll(newlyContact1.getItems());
                                        break;
                                    }
                                }

                                // 上記で該当アドレスなし場合は.nullフィルタとして登録
                                // それ以外は、アドレス帳変更を行う。
                                if (convertedFilterAddress.isEmpty()) {
                                    Log.d("NovaMail", "null Filter Contact");
                                    // When the contact has no email rows left, each stored address
                                    // becomes its own condition, and the contact condition is
                                    // removed. For example, addresses [x, y] give two new
                                    // conditions and drop one.
                                    FilterConditionInfo[] nullAdressConditions = new FilterConditionInfo[filterAddress.length];
                                    // 設定しているアドレスを nullフィルタとして設定。アドレス帳判定は削除
                                    for (int i = 0; i < filterAddress.length; i++) {

                                        String[] condArray = {filterAddress[i]};
                                        nullAdressConditions[i] = (new FilterConditionInfo(5, null, condArray, 0, 1));
                                        filterWork.add(nullAdressConditions[i]);
                                    }
                                    filterWork.remove(filterInfo2);
                                    // Reassigning the array does not change the running for-each,
                                    // which keeps walking the original conditions; filterWork
                                    // carries every earlier change forward.
                                    filterCondition = filterWork.toArray(new FilterConditionInfo[0]);
                                } else {
                                    // 連絡先のアドレスで条件を置き換える
                                    currentContacts = convertedFilterAddress;
                                    // The condition is edited in place; toArray takes a copy, so
                                    // the next clear of convertedFilterAddress does not empty it.
                                    filterInfo2.setConditionAddress(currentContacts.toArray(new String[0]));
                                }
                            }
                        }
                    }

                    // Every filter above id 1 is written back, even when none of its conditions
                    // changed.
                    filterInfo.setFilterConditionInfo(filterCondition);

                    FilterInfo[] updateFilter = new FilterInfo[1];
                    updateFilter[0] = filterInfo;
                    // 対象の設定更新を行う。
                    try {
                        // Each filter is stored with its own one-element array, so a failure
                        // affects only that filter, and a later success still sets the flag.
                        MailCoreFacade.updateFilters(context, updateFilter);
                        SharedPreferences pref_observer = context.getSharedPreferences(MailDistributionObserver.OBSERVER_PREFERENCE_NAME,
                                MailDistributionObserver.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref_observer.edit();
                        editor.putBoolean(HAS_UPDATE,false);
                        // commit writes the flag synchronously before the next filter is handled.
                        editor.commit();
                    } catch (Exception e) {
                        Log.e("NovaMail", "Fail to update filter infos");
                        e.printStackTrace();
                    }
                }
            }
		}
	}

}
