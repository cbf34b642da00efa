/*
 * Turns raw touches on one mail list row into handler messages for MailListAdapter2. A press arms
 * a 100 ms long-press task. A release cancels that task and either hands the row to onItemClick in
 * the deleting state or posts ItemSelectRunnable. A cancel with little movement schedules a single
 * tap. State is shared through the adapter's fields: selectAllPending is set on press and cleared
 * on release or cancel, and every event is passed on.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.PullRefreshListNowView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MailListTouchListener主要用于处理邮件列表中的单击、长按等事件
 * 
 * 
 */

class MailListTouchListener implements View.OnTouchListener {
	final MailListItemHolder itemHolder;// 绑定的itemHolder
	final MailListAdapter2 mailListAdapter;// 引用adapter
	final int position;// 当前项ListView中的位置
	TimerTask longPressTimerTask;// 长按计时器
	/**
	 * One timer thread, created as a daemon, runs the tasks of every row listener.
	 */
	private static final Timer TIMER = new Timer(true);

	MailListTouchListener(MailListAdapter2 mailListAdapter, MailListItemHolder itemHolder, int position) {
		this.mailListAdapter = mailListAdapter;
		this.itemHolder = itemHolder;
		this.position = position;
		this.longPressTimerTask = null;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		float x = 0;
		float y = 0;

		this.mailListAdapter.touchEvent = motionEvent;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MailCommonUtil.flagA = false;

			// selectAllPending stops a second press from re-arming the timer until a release or
			// cancel clears it.
			if (!mailListAdapter.selectAllPending) {
				if (longPressTimerTask != null) {
					longPressTimerTask.cancel();
				}
				//启动长按进程
				mailListAdapter.clickCount = 1;
				mailListAdapter.isDeleting = false;
				TimerTask tTask = new LongPressTimerTask(this);
				longPressTimerTask = tTask;
				TIMER.schedule(tTask, 100L);
				mailListAdapter.currentItemView = itemHolder.itemView;
				mailListAdapter.lastClickPosition = position;
				mailListAdapter.selectAllPending = true;
			}
			// Raw screen coordinates are kept so the cancel branch can measure how far the finger
			// moved.
			mailListAdapter.downX = motionEvent.getRawX();
			mailListAdapter.downY = motionEvent.getRawY();

			float bottom = motionEvent.getY();
			// Touch heights below 70 are raised to 70, and the scale grows with the row, capped at
			// five rows. A touch at y 30 on row 2 gives 70 × 3 = 210, and one at y 100 on row 9
			// gives 100 × 5 = 500.
			if (bottom < 70) {
				bottom = 70;
			}			
			
			if(position < 4){
				MailListAdapter2.sTextScale = bottom * (position+1);
			}else{
				MailListAdapter2.sTextScale = bottom * 5;
			}
			  
			// sEnabled is true only while the list shows its first row at the top.
			if(PullRefreshListNowView.firstVisibleIndex == 0){
				MailListAdapter2.sEnabled = true;
			}else{
				MailListAdapter2.sEnabled = false;
			}

			break;
		case MotionEvent.ACTION_UP:
			mailListAdapter.selectAllPending = false;
			if (longPressTimerTask != null) {
				longPressTimerTask.cancel();
			}

			// While editing, a release only ends editing and redraws the list instead of
			// selecting.
			if (!mailListAdapter.isEditing) {
				// Positions past the end of messages are ignored.
				if (position < mailListAdapter.messages.size()) {
					if (mailListAdapter.isDeleting) {
						mailListAdapter.onItemClick(position);
						mailListAdapter.currentItemView = itemHolder.itemView;
						if (mailListAdapter.currentKind != 2 && mailListAdapter.currentKind != 1 && mailListAdapter.currentKind != 12 && mailListAdapter.currentKind == 4) {
			                mailListAdapter.messages.get(position).getDeleteBeforeFolderId();
			            }
						
					} else {
						Handler handler = mailListAdapter.handler;
						Runnable runnable = new ItemSelectRunnable(this);
						handler.postDelayed(runnable, 50L);
					}
				}
			} else {
				mailListAdapter.isEditing = false;
				mailListAdapter.notifyDataSetChanged();
			}

			// Runs on every release, so MailListActivity.instance must be set whenever rows can be
			// touched.
			MailListActivity.instance.onListTouchUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			mailListAdapter.selectAllPending = false;
			x = motionEvent.getRawX();
			y = motionEvent.getRawY();

			if (!mailListAdapter.isEditing) {
				if (position < mailListAdapter.messages.size()) {
					//勾选单击
					if (MailListActivity.instance.isSelectMode() && (Boolean) mailListAdapter.checkStates.get(position)) {
						mailListAdapter.clickCount = 0;
						if (mailListAdapter.currentKind != 2 && mailListAdapter.currentKind != 1 && mailListAdapter.currentKind != 12 && mailListAdapter.currentKind == 4) {
			                mailListAdapter.messages.get(position).getDeleteBeforeFolderId();
			            }
					} else if ((Math.abs(x - mailListAdapter.downX) < MailUtil.dpToPx(mailListAdapter.context, 10))
							&& (Math.abs(y - mailListAdapter.downY) < MailUtil.dpToPx(mailListAdapter.context, 8))) {
						TimerTask tTask = new SingleTapTimerTask(this);
						TIMER.schedule(tTask, 100L);
					} else {
						mailListAdapter.clickCount = 0;
						if (mailListAdapter.currentKind != 2 && mailListAdapter.currentKind != 1 && mailListAdapter.currentKind != 12 && mailListAdapter.currentKind == 4) {
			                mailListAdapter.messages.get(position).getDeleteBeforeFolderId();
			            }
					}
				}
			} else {
				mailListAdapter.clickCount = 0;
				mailListAdapter.isEditing = false;
				if (mailListAdapter.currentKind != 2 && mailListAdapter.currentKind != 1 && mailListAdapter.currentKind != 12 && mailListAdapter.currentKind == 4) {
		                mailListAdapter.messages.get(position).getDeleteBeforeFolderId();
		        }
			}
			break;
		}

		return false;
	}

}
