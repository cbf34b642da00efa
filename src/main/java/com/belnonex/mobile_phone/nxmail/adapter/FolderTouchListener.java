/*
 * Handles touches on one mail list row and keeps the press state in fields of the owning
 * MailListAdapter. ACTION_DOWN starts a 100 ms ProgressTimerTask unless a press is already active,
 * and records the start point, a scale value and whether the list is scrolled to the top.
 * ACTION_UP either handles the click at once or posts a SendMessageRunnable after 50 ms;
 * ACTION_CANCEL measures how far the finger moved and schedules a TapTimerTask for small moves.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;

import java.util.Timer;
import java.util.TimerTask;

class FolderTouchListener implements View.OnTouchListener {
	final int position;
	final ListItemRef row;
	final MailListAdapter owner;
	TimerTask progressDialogTimerTask;
	/**
	 * One daemon timer serves every listener, so all their tasks run one at a time on its
	 * background thread, not on the UI thread.
	 */
	private static final Timer TIMER = new Timer(true);

	FolderTouchListener(MailListAdapter owner, ListItemRef row, int position) {
		this.owner = owner;
		this.row = row;
		this.position = position;

		progressDialogTimerTask = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MailCommonUtil.flagA = false;
			// longClicked keeps a second DOWN from restarting the press timer until UP or
			// CANCEL clears the flag.
			if (!owner.longClicked) {

				if (progressDialogTimerTask != null) {
					progressDialogTimerTask.cancel();
				}

				owner.moveCount = 1;
				owner.isScrolling = false;
				progressDialogTimerTask = new ProgressTimerTask(this);
				TIMER.schedule(progressDialogTimerTask, 100);
				owner.clickedPosition = position;
				owner.longClicked = true;
			}
			float y = event.getY();
			owner.touchStartX = event.getRawX();
			owner.touchStartY = event.getRawY();
			// y is raised to at least 70 before scaling: a y of 40 at position 2 gives 70 * 3 =
			// 210, and a y of 100 at position 9 gives 100 * 5 = 500.
			if (y < 70.0f) {
				y = 70.0f;
			}
			if (position < 4) {
				MailListAdapter.scale = y * (position + 1);
			} else {
				MailListAdapter.scale = y * 5;
			}

			if (PullRefreshListNowView.firstVisibleIndex == 0) {
				MailListAdapter.isFirstLoad = false;
			} else {
				MailListAdapter.isFirstLoad = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			owner.longClicked = false;
			if (progressDialogTimerTask != null) {
				progressDialogTimerTask.cancel();
			}

			if (!owner.isMultiSelect) {
				if (position < owner.items.size()) {
					// isScrolling is reset to false on every DOWN, so the click is handled
					// directly only if something sets it again during the press.
					if (owner.isScrolling) {
						MailListAdapter.handleItemClick(owner, position);
						((SmsInfo) owner.items.get(position)).getId();
					} else {
						owner.handler.postDelayed(new SendMessageRunnable(
								this), 50);
					}
				}
			} else {
				// In multi-select mode this touch only clears the flag; no click is handled.
				owner.isMultiSelect = false;
			}
			MailListActivity.instance.onListTouchUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			owner.longClicked = false;
			float rawX = event.getRawX();
			float rawY = event.getRawY();
			if (!owner.isMultiSelect) {
				if (position < owner.items.size()) {

					if (!MailListActivity.instance.isEditMode()
							|| !(Boolean) owner.checkedStates.get(position)) {
						rawX -= owner.touchStartX;
						rawY -= owner.touchStartY;
						// Small movement counts as a tap
						if (Math.abs(rawX) >= MailUtil.dpToPx(owner.context, 10)
								|| Math.abs(rawY) >= MailUtil.dpToPx(
										owner.context, 10)) {
							owner.moveCount = 0;
							((SmsInfo) owner.items.get(position)).getId();
						} else {
							TIMER.schedule(new TapTimerTask(this), 200);
						}
					} else {
						owner.moveCount = 0;
						((SmsInfo) owner.items.get(position)).getId();
					}
				}
				break;
			} else {
				owner.moveCount = 0;
				((SmsInfo) owner.items.get(position)).getId();
				owner.isMultiSelect = false;
				
			}

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
