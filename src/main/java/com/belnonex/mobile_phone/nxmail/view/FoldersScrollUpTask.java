/*
 * While scrollingUp is set, smoothly scrolls the list up by at most 40 pixels toward the top edge
 * of the view from findViewByPosition(0), stopping at the top padding. It clears the flag once
 * that edge is reached, and reposts the list's scrollUpTask every 20 ms while dragStarted holds.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

class FoldersScrollUpTask implements Runnable {
	final FoldersNavigationListView listView;

	FoldersScrollUpTask(FoldersNavigationListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		if (listView.scrollingUp) {
			int scrollByY = -40;
			View firstView = listView.findViewByPosition(0);
			if (firstView != null){
				Rect hitRect = new Rect();
				firstView.getHitRect(hitRect);
				if( hitRect.top >= listView.getPaddingTop() ){
					listView.scrollingUp = false;
					return;
				}
				int delta = hitRect.top - listView.getPaddingTop();
				// Example: top -25 with zero top padding gives delta -25, and -40 <= -25, so the
				// step shrinks to -25.
				if( scrollByY <= delta ){
					scrollByY = delta;
				}
			}
			listView.smoothScrollBy(scrollByY, scrollByY / 4);

			if (listView.dragStarted) {
				final Handler handler = listView.getHandler();
				if (handler != null) {
					handler.postDelayed(listView.scrollUpTask, 20);
				}
			}
		}
	}
};
