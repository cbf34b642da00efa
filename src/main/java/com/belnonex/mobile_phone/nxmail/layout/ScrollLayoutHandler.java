/*
 * Applies loader results on the handler's thread. A what=2 message rebuilds the adapter for a
 * screen position: the SMS list adapter for account type 0 with state 16, and the mail page
 * adapter otherwise, where new arrivals may trigger widget, count and notification updates. Both
 * paths clear the selection state and refill the check flags with one false per item. A what=3
 * message sets the action bar title only if its position is still the current screen.
 */
package com.belnonex.mobile_phone.nxmail.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.privacy.NewMailCountNotifier;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import common.util.text.builder.StringBuilderUtil;

class ScrollLayoutHandler extends Handler {
	final ScrollLayout layout;
	/**
	 * Timer(true) runs its thread as a daemon, so pending status refreshes do not keep the process
	 * alive.
	 */
	private static final Timer TIMER = new Timer(true);

	ScrollLayoutHandler(ScrollLayout scrollLayout) {
		this.layout = scrollLayout;
	}

	@Override
	public void handleMessage(Message message) {
		boolean hasNew;
		switch(message.what) {
		case 2:
			int position = message.arg1;
			Log.d("Acme_mCurren", "mCurrentScreen2=" + position);
			// This matches MessageInfoLoader's SMS branch, so obj here holds the SMS list or null.
			if (((FilterQuery)layout.items.get(position)).getType() == 0 && ((FilterQuery)layout.items.get(position)).getState() == 16) {
				layout.mailListAdapter = ScrollLayout.createMailListAdapter(
					layout, position);
				layout.tapPending = false;
				// A null obj, meaning empty or failed, becomes an empty list, so the size() calls
				// below never see null.
				List messages = message.obj instanceof List ? (List) message.obj : new ArrayList();
				layout.mailListAdapter.items = messages;
				MailListActivity.instance.updateSelectionCounts(layout.mailListAdapter.items.size());
				// Calling removeAll with the list itself empties it.
				layout.mailListAdapter.checkedStates.removeAll(layout.mailListAdapter.checkedStates);
				layout.mailListAdapter.selectedItems.clear();
				layout.mailListAdapter.getHiddenItems().clear();
				MailCommonUtil.excludedList.removeAll(MailCommonUtil.excludedList);
				// One false flag is added per item, e.g. 3 SMS give [false, false, false], which
				// keeps checkedStates aligned by index with items.
				int i = 0;
				int length = layout.mailListAdapter.items.size();
				while (i < length) {
					layout.mailListAdapter.checkedStates.add(Boolean.valueOf(false));
					i++;
				}
				layout.mailListAdapter.notifyDataSetChanged();
				if (layout.button != null) {
					layout.button.setVisibility(View.GONE);
				}
				// The panel is open here, so passing !isOpen() closes it.
				if (layout.panel != null && layout.panel.isOpen()) {
					layout.panel.setState(PanelState.READY);
					layout.panel.setOpen(!layout.panel.isOpen(), false);
				}
				MailConstants.isSyncing = false;
			} else {
				layout.mailPageAdapter = ScrollLayout.createMailPageAdapter(
					layout, position);
				List messages;
				if (((FilterQuery)layout.items.get(position)).getType() == 0) {
					int state = ((FilterQuery)layout.items.get(position)).getState();
					// Type-0 states 2, 4 and 16 clear tapPending, and every other state sets it,
					// e.g. state 0 sets it to true.
					if (!(state == 2 || state == 4 || state == 16)) {
						layout.tapPending = true;
					} else {
						layout.tapPending = false;
					}
					messages = message.obj instanceof List ? (List) message.obj : new ArrayList();
					layout.mailPageAdapter.messages = messages;
					// The new-arrived flag is cleared only when notificationsEnabled is false. The
					// flag is cleared by state here and by filter id in the other branch.
					hasNew = MailListActivity.hasNewArrivals(layout.mailPageAdapter.messages);
					if (hasNew && !NotificationCommonUtils.notificationsEnabled) {
						MailDataManager.getInstance().clearNewArrivedFlag(layout.context, state);
					}
					// Only type-0 state 0 leaves isSyncing set after a load.
					if (state == 0) {
						MailConstants.isSyncing = true;
					} else {
						MailConstants.isSyncing = false;
					}
				} else {
					layout.tapPending = true;
					messages = message.obj instanceof List ? (List) message.obj : new ArrayList();
					layout.mailPageAdapter.messages = messages;
					hasNew = MailListActivity.hasNewArrivals(layout.mailPageAdapter.messages);
					if (hasNew && !NotificationCommonUtils.notificationsEnabled) {
						MailDataManager.getInstance().clearFilterNewArrivedFlag(layout.context, ((FilterQuery)layout.items.get(position)).getId());
					}
					MailConstants.isSyncing = false;
				}
				StringBuilderUtil.appendAndLog(new StringBuilder().append("hasNewArriveMsg=").append(hasNew).append(";isAfterReceived="), NotificationCommonUtils.notificationsEnabled, "ScrollLayout");
				// The same condition as the flag clearing above: the widget, the new-mail count, a
				// delayed status refresh and the arrival notification all react together.
				if (hasNew && !NotificationCommonUtils.notificationsEnabled) {
					Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_UPDATE_WIDGET");
					intent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
					layout.context.sendBroadcast(intent);
					NewMailCountNotifier.refreshNewMailCount(layout.context);
					// One Timer is shared by all arrivals, and each task runs once 1000 ms later on
					// the timer's own thread, not on this handler's thread.
					TIMER.schedule(new StatusRefreshTask(this), 1000L);
					MailListActivity.showArrivalNotification(layout.mailPageAdapter.messages);
				}
				MailListActivity.instance.updateSelectionCounts(layout.mailPageAdapter.messages.size());
				layout.mailPageAdapter.checkStates.removeAll(layout.mailPageAdapter.checkStates);
				layout.mailPageAdapter.selectedMessages.clear();
				layout.mailPageAdapter.getHiddenMessages().clear();
				MailCommonUtil.messageList.removeAll(MailCommonUtil.messageList);
				MailCommonUtil.filterList.removeAll(MailCommonUtil.filterList);
				MailCommonUtil.folderList.removeAll(MailCommonUtil.folderList);
				// The selection is restored after the shared lists are cleared, so it takes
				// MailListActivity's current choice.
				layout.mailPageAdapter.setSelection(MailListActivity.instance.getSelection());
				int i = 0;
				int length = layout.mailPageAdapter.messages.size();
				while (i < length) {
					layout.mailPageAdapter.checkStates.add(Boolean.valueOf(false));
					i++;
				}
				layout.mailPageAdapter.notifyDataSetChanged();
				if (layout.button != null) {
					layout.button.setVisibility(View.VISIBLE);
				}
			}
			// Both adapter paths end here by resetting the pending index and the list view.
			MailListActivity.instance.setPendingIndex(0);
			if (layout.listView != null) {
				layout.listView.resetState();
			}
			break;
		case 3:
			position = message.arg1;
			// A summary for a screen the user has already left is dropped, and a non-String obj
			// gives an empty title.
			if (position == layout.currentScreen && layout.actionBar != null) {
				String title = "";
				if (message.obj instanceof String) {
					title = (String) message.obj;
				}
				MailUtil.showBarTitle(layout.actionBar, title);
			}
			break;
		}
		super.handleMessage(message);
	}
}
