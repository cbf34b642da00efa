/*
 * Lists the received-mail history so the user can pick entries to add as folder conditions, then
 * merges the picks into contact and filter condition lists shared through the application object.
 * readMailHistory replaces mailHistoryList with beans built by createHistoryBean, and
 * setReceiveHistoryCondition rebuilds the selected receiveHistoryList from it by sort key. Both
 * methods take the ReceiveHistoryThread that restartLoadThread starts once READ_CONTACTS is
 * granted, and they return early when it stops running. Results and errors reach the UI thread as
 * handler messages. When privacy mode support is enabled, a blocking dialog defers loading until a
 * privacy-off broadcast arrives.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderEditorHistoryAdapter;
import com.belnonex.mobile_phone.nxmail.helper.ProgramSetMerger;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import lib.data.contact.provider.lookup.ContactLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import android.app.ProgressDialog;
import lib.ui.common.widget.ListFooterUtil;

public class FolderEditorReceiveHistoryActivity extends Activity {

	ListView historyListView;
	FolderEditorHistoryAdapter adapter;
	String logTag = "FolderEditorReceiveHistoryActivity";
	/**
	 * Full history as beans; readMailHistory clears and refills it in place, so the reference held
	 * by the adapter stays valid.
	 */
	List mailHistoryList = new ArrayList();
	/**
	 * Old history entries that vanished from the latest read but whose address is still a contact;
	 * filled only while privacy mode is on and cleared on every read.
	 */
	List contactMatchList = new ArrayList();
	/**
	 * Selected entries, created in onCreate and shared with the adapter;
	 * setReceiveHistoryCondition clears and rebuilds it, so it must not be replaced by a new list.
	 */
	List receiveHistoryList;
	/**
	 * Holds selected entries hidden by privacy mode so they can be re-selected once privacy mode
	 * is off.
	 */
	List addedHistoryList = new ArrayList();
	List contactList = null;
	private List reservedList = null;
	List filterList = null;

	/**
	 * Scratch map keyed by sort key, used only inside readMailHistory and cleared after each use.
	 */
	Map historyMap = new LinkedHashMap();
	FjAbMenuItemView doneMenuItem;
	private ActionBarMenuClickListener doneClickListener;

	private ReceiveHistoryThread loadThread = null;

	ProgressDialog privacyDialog = null;
	private BroadcastReceiver privacyReceiver = null;
	Toast toast = null;
	/**
	 * Set false in onDestroy; registerLoadThread checks it to decide whether a running thread is
	 * handed to the application.
	 */
	boolean isActive = true;
	boolean isLoading = false;

	View footerView = null;

	/**
	 * Receives the result codes posted by applySelectedHistory and readMailHistory and the delayed
	 * progress runnable.
	 */
	Handler handler = new FolderEditorReceiveHistoryHandler(this);

	// Merges the selected history entries into the contact and filter condition lists
	void applySelectedHistory() {
		try {
			// The merger returns null for a bean it will not add, and such a bean is skipped; kind
			// 0 results go to the contact list and kind 3 to the filter list, while any other kind
			// is dropped.
			ProgramSetMerger merger = new ProgramSetMerger();
			Iterator iterator = receiveHistoryList.iterator();
			while (iterator.hasNext()) {
				FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean) iterator.next();
				FolderEditorProgramSetBean merged = merger.merge(contactList, filterList, bean);
				if (merged == null) {
					continue;
				}
				if (merged.getKind() == 0) {
					contactList.add(merged);
					continue;
				}
				if (merged.getKind() == 3) {
					boolean found = false;
					// A filter that matches an existing condition only updates that entry's title,
					// so the same condition is never listed twice.
					for (FolderEditorProgramSetBean existing : (List<FolderEditorProgramSetBean>) filterList) {
						if (FolderEditorKeywordActivity.isSameCondition(merged, existing)) {
							existing.setTitle(merged.getTitle());
							found = true;
							break;
						}
					}
					if (!found) {
						filterList.add(merged);
					}
				}
			}
			// Reached only when the whole loop succeeds; entries merged before an exception stay
			// in the shared lists, but the flag is not set and what=4 is posted instead of 3.
			FolderEditorSetProgramActivity.conditionChanged = true;
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			return;
		}
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}

	void refreshHistoryList() {
		// Copies counts from the selected list onto the full list; indexOf relies on the bean's
		// equals. Unselected beans are reset to 0.
		for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) mailHistoryList) {
			int index = receiveHistoryList.indexOf(bean);
			if (index >= 0) {
				bean.setCount(((FolderEditorProgramSetBean) receiveHistoryList.get(index)).getCount());
				continue;
			}
			bean.setCount(0);
		}
		adapter.notifyDataSetChanged();
		// footerView being non-null marks that the footer is attached, so it is added at most once
		// while rows exist and removed when the list becomes empty.
		if (adapter.getCount() > 0) {
			if (footerView == null) {
				footerView = ListFooterUtil.addFooterView(this, historyListView, null);
			}
		} else if (footerView != null) {
			historyListView.removeFooterView(footerView);
			footerView = null;
		}
	}

	public void onBackPressed() {
		disableMenuAndFinish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MailUtil.applyActionBarTitleSize(FolderEditorReceiveHistoryActivity.this, getActionBar(), MailCommonUtil.isLandscape((Context) this));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without every required permission, the activity hands over to the permission screen and
		// finishes before any layout or list is set up.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(this.getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
			setContentView(R.layout.foldereditor_mail_history);
			// These three lists belong to the application object and are shared with other editor
			// screens; applySelectedHistory appends to the contact and filter lists, and
			// getTotalCount reads all three.
			reservedList = FujitsuMailApp.getInstance().getSecondaryList();
			contactList = FujitsuMailApp.getInstance().getPrimaryList();
			filterList = FujitsuMailApp.getInstance().getTertiaryList();
			historyListView = (ListView) findViewById(R.id.foldereditor_contacts_list);
			receiveHistoryList = new ArrayList();
			adapter = new FolderEditorHistoryAdapter(this, mailHistoryList, receiveHistoryList);
			if (this.footerView == null) {
				this.footerView = ListFooterUtil.addFooterView(this, historyListView, null);
			}
			historyListView.setAdapter(adapter);
			doneClickListener = new ActionBarMenuClickListener(this, null);
			// The receiver exists only when privacy support is enabled; onStart and onStop
			// register and unregister it under the same check.
			if (PrivacyModeHelper.enabled) {
				privacyReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						// Privacy turning off dismisses the blocking dialog and starts a load;
						// privacy turning on replaces any dialog with a new non-cancelable one.
						if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF".equals(intent.getAction())) {
							Log.v(logTag,intent.getAction());
							if ((privacyDialog != null) && (privacyDialog.isShowing())) {
								privacyDialog.dismiss();
								privacyDialog = null;
							}
							loadIfPermitted();
						} else if ("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON".equals(intent.getAction())) {
							Log.v("SampleApp",intent.getAction());
							if ((privacyDialog != null) && (privacyDialog.isShowing())) privacyDialog.dismiss();
							
							privacyDialog = null;
							privacyDialog = new ProgressDialog(FolderEditorReceiveHistoryActivity.this, R.style.alertDialogstyle);
							privacyDialog.setCancelable(false);
							privacyDialog.setCanceledOnTouchOutside(false);
							privacyDialog.setTitle(getString(R.string.dialog_title));
							privacyDialog.setMessage(getString(R.string.dialog_content));
							privacyDialog.show();
						}
					}
				};
			}
			isActive = true;
			ActionBar actionbar = getActionBar();
			MailUtil.setupActionBarTitle(FolderEditorReceiveHistoryActivity.this, actionbar);
			MailUtil.showBarTitle(actionbar, getString(R.string.folder_editor_mail_history_actionbar_title));
			MailUtil.setHomeClickListener(actionbar, new FolderEditorReceiveHistoryClickListener(this));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// doneClickListener is created in onCreate, which runs before the menu is built, so it is
		// set here already.
		doneMenuItem = MailUtil.addCustomMenuItem(FolderEditorReceiveHistoryActivity.this, menu, 1, 0, R.string.folder_editor_condition_add, R.drawable.ic_menu_done, true);
		doneMenuItem.setOnClickListener(doneClickListener);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		PermissionUtils.permissionRequestPending = false;
		if ((privacyDialog != null) && (privacyDialog.isShowing())) {
			privacyDialog.dismiss();
		}
		// Drops pending result messages and the delayed progress runnable so none of them runs
		// against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		isActive = false;
		super.onDestroy();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			disableMenuAndFinish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();

	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 3 is the request code used by loadIfPermitted()
		if (requestCode == 3 && grantResults.length > 0) {
			// Only one permission is requested, so only the first result is checked; a denial
			// opens the app settings dialog instead of loading.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				restartLoadThread();
			} else {
				PermissionUtils.showAppSettingsDialog(this, this);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	protected void onResume() {
		super.onResume();
		PermissionUtils.showBackupDialog(this);
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(this.getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
			if (PrivacyModeHelper.enabled) {
				// With privacy mode off and the smart-folder update setting equal to 1, no load
				// starts here; the receiver's privacy-off branch later dismisses this dialog and
				// calls loadIfPermitted.
				if ((PrivacySettings.isPrivacyModeOff(this)) && (SettingsStore.getSettingSmartFolderUpdate() == 1)) {
					Log.v(logTag, "MailHistoryDialog");
					if ((privacyDialog != null) && (privacyDialog.isShowing())) {
						privacyDialog.dismiss();
						privacyDialog = null;
					}
					privacyDialog = new ProgressDialog(FolderEditorReceiveHistoryActivity.this);
					privacyDialog.setCancelable(false);
					privacyDialog.setCanceledOnTouchOutside(false);
					privacyDialog.setTitle(getString(R.string.dialog_title));
					privacyDialog.setMessage(getString(R.string.dialog_content));
					privacyDialog.show();
					return;
				}
				loadIfPermitted();
			} else {
				loadIfPermitted();
			}
	}

	protected void onStart() {
		if (PrivacyModeHelper.enabled) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_OFF");
			filter.addAction("com.belnonex.mobile_phone.fmail.PRIVACY_REFLECT_ON");
			// Registered before super.onStart and unregistered in onStop, so broadcasts are
			// handled only while the activity is started.
			registerReceiver(privacyReceiver, filter);
		}
		super.onStart();
	}

	public void onStop() {
		super.onStop();
		if (PrivacyModeHelper.enabled) {
			if (privacyReceiver != null) {
				unregisterReceiver(privacyReceiver);
			}
			if ((privacyDialog != null) && (privacyDialog.isShowing())) {
				privacyDialog.dismiss();
				privacyDialog = null;
			}
		}
	}

	private void restartLoadThread() {
		// The old thread is stopped cooperatively and joined, so it no longer touches the shared
		// lists. Its loops check isRunning and return early.
		if ((this.loadThread != null) && (this.loadThread.isAlive())) {
			Log.v("Folder", "thread is close");
			this.loadThread.setRunning(false);
			try {
				// join blocks the UI thread until the old thread returns; an interrupt is
				// re-asserted on the current thread rather than swallowed.
				this.loadThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			this.loadThread = null;
		}
		// The progress runnable is posted 200 ms ahead, and a fresh thread always starts, even
		// when no old one was running.
		this.isLoading = false;
		this.handler.postDelayed(new ReadingProgressRunnable(this), 200L);
		this.loadThread = new ReceiveHistoryThread(this, true);
		this.loadThread.start();
	}

	final void loadIfPermitted() {
		// When requestPermission returns true the load starts at once; otherwise the result comes
		// back through onRequestPermissionsResult with the same code 3.
		if (PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS,
				3)) {
			restartLoadThread();
		}
	}

	// Rebuilds the selected list from the current history, keeping each entry's selection state
	void setReceiveHistoryCondition(ReceiveHistoryThread thread) {
		// Every loop below checks isRunning, so a thread stopped by restartLoadThread leaves
		// immediately; the lists may then be only partly rebuilt.
		if (!thread.isRunning()) {
			return;
		}
		HashMap selectedMap = new HashMap();
		if (PrivacyModeHelper.enabled) {
			if (!PrivacySettings.isPrivacyModeOff(this)) {
				// Keep selected entries that are hidden from the history while privacy mode is on
				HashMap historyKeys = new HashMap();
				HashMap matchKeys = new HashMap();
				for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) mailHistoryList) {
					if (!thread.isRunning()) {
						return;
					}
					historyKeys.put(bean.getSortKey(), bean);
				}
				for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) contactMatchList) {
					if (!thread.isRunning()) {
						return;
					}
					matchKeys.put(bean.getSortKey(), bean);
				}
				for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) receiveHistoryList) {
					if (!thread.isRunning()) {
						return;
					}
					// An entry is stashed only if it is selected, missing from the current
					// history, and still in contactMatchList.
					if (!historyKeys.containsKey(bean.getSortKey()) && matchKeys.containsKey(bean.getSortKey())) {
						addedHistoryList.add(bean);
					}
				}
				historyKeys.clear();
				matchKeys.clear();
			} else if (addedHistoryList.size() > 0) {
				// Once privacy mode is off, the stashed entries are seeded into the selection and
				// the stash is emptied.
				for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) addedHistoryList) {
					if (!thread.isRunning()) {
						return;
					}
					selectedMap.put(bean.getSortKey(), bean);
				}
				addedHistoryList.clear();
			}
		}
		// Current selections go in after the stash, so for a shared sort key the current bean's
		// count wins.
		for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) receiveHistoryList) {
			if (!thread.isRunning()) {
				return;
			}
			selectedMap.put(bean.getSortKey(), bean);
		}
		receiveHistoryList.clear();
		Log.v(logTag, "history:setReceiveHistoryCondition-----mMailHistoryList.size=" + mailHistoryList.size());
		// Example: selected keys {5, 9} and history keys {5, 7} give a selected list holding only
		// the history bean 5, carrying the count of the old selected bean 5.
		for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) mailHistoryList) {
			if (!thread.isRunning()) {
				return;
			}
			long key = bean.getSortKey();
			if (selectedMap.containsKey(key)) {
				bean.setCount(((FolderEditorProgramSetBean) selectedMap.get(Long.valueOf(key))).getCount());
				receiveHistoryList.add(bean);
			}
		}
	}
	
	public int getTotalCount() {
		int ret = 0;
		// All four lists must be non-null; the first three come from the application object in
		// onCreate.
		ret += reservedList.size();
		ret += contactList.size();
		ret += filterList.size();
		ret += receiveHistoryList.size();
		return ret;
	}

	void readMailHistory(ReceiveHistoryThread thread) {
		if (!thread.isRunning()) {
			return;
		}
		ArrayList historyList = new ArrayList();
		try {
			MailHistoryInfo[] infos = MailCoreFacade.getMailHistory(this, -1L, 0, 0, 0, false);
			// A null or empty result leaves historyList empty, which clears mailHistoryList below.
			if (infos != null && infos.length > 0) {
				Log.v(logTag, "history:getHistoryInfo-----mailReceiveHistoryInfos.size=" + infos.length);
				for (MailHistoryInfo info : infos) {
					FolderEditorProgramSetBean bean = createHistoryBean(info);
					if (bean != null) {
						historyList.add(bean);
					}
				}
			}
		} catch (MailException e) {
			Log.e("read history", getResources().getString(R.string.error_read_mail_history));
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
			e.printStackTrace();
			// On a read failure, what=5 is posted and processing continues with an empty list, so
			// the visible history is cleared instead of kept.
			historyList = new ArrayList();
		}
		Log.v(logTag, "history:readMailHistory-----isPrivacy2="
				+ (PrivacyModeHelper.enabled && !PrivacySettings.isPrivacyModeOff(this)));
		Log.v(logTag, "history:readMailHistory-----mailHistoryList.size=" + historyList.size());
		contactMatchList.clear();
		if (PrivacyModeHelper.enabled && !PrivacySettings.isPrivacyModeOff(this)) {
			// Remember old entries missing from the new history whose address is still a contact
			for (FolderEditorProgramSetBean bean : (ArrayList<FolderEditorProgramSetBean>) historyList) {
				if (!thread.isRunning()) {
					return;
				}
				historyMap.put(bean.getSortKey(), bean);
			}
			for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) mailHistoryList) {
				if (!thread.isRunning()) {
					return;
				}
				// The bean summary holds the raw address from createHistoryBean, which is what the
				// contact lookup receives.
				if (!historyMap.containsKey(bean.getSortKey()) && ContactLookup.hasContact(getContentResolver(), bean.getSummary())) {
					contactMatchList.add(bean);
				}
			}
			historyMap.clear();
		}
		// Replaced in place rather than reassigned, because the adapter keeps this same list
		// object.
		mailHistoryList.clear();
		mailHistoryList.addAll(historyList);
		Log.v(logTag, "readMailHistory-----mMailHistoryList.size=" + mailHistoryList.size());
	}

	final void disableMenuAndFinish() {
		this.doneMenuItem.setEnabled(false);
		finish();
	}

	/**
	 * The query gets the display text, the title gets the formatted date, the summary gets the raw
	 * address and the sort key gets the history id. For the display text, a contact name found by
	 * normalized address comes first, then the history display name, then the normalized address;
	 * an empty address leaves it as an empty string.
	 */
	public FolderEditorProgramSetBean createHistoryBean(MailHistoryInfo info) {
		String name = null;
		if (info == null) {
			return null;
		}
		FolderEditorProgramSetBean programsetBean=new FolderEditorProgramSetBean();
		String title = "";
		if ((info.getAddress() != null) && (!"".equals(info.getAddress()))) {
			String address = MailUtil.normalizeAddress(info.getAddress());
			if ((address != null) && (!"".equals(address)))
				name = ContactLookupCache.getContactNameByEmail(address);
			if (name == null) {
				name = info.getDisplayName();
			}
			if ((name == null) || (name.isEmpty()))
				title = MailUtil.normalizeAddress(info.getAddress());
			else {
				title = name;
			}
		}
		programsetBean.setQuery(title);
		programsetBean.setSortKey(info.getId());
		programsetBean.setSummary(info.getAddress());
		programsetBean.setTitle(MailHistoryActivity.formatDate(info.getDate()));
		return programsetBean;
	}

	public void registerLoadThread(ReceiveHistoryThread thread) {
		// Only after onDestroy has cleared isActive is the thread passed to the application
		// object; while the activity is alive, nothing is registered.
		if (!this.isActive)
			FujitsuMailApp.getInstance().registerHistoryThread(thread);
	}
}
