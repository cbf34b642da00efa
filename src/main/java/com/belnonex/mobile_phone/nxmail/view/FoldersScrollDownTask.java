/*
 * While scrollingDown is set, smoothly scrolls the list down by at most 40 pixels toward the
 * bottom edge of the view from findViewByPosition(-1). It clears the flag once that edge is inside
 * the list, and reposts the list's scrollDownTask every 20 ms while dragStarted holds.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

class FoldersScrollDownTask implements Runnable {
	final FoldersNavigationListView listView;

	FoldersScrollDownTask(FoldersNavigationListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		if (listView.scrollingDown) {
			int scrollByY = 40;
			View lastView = listView.findViewByPosition(-1);
			if (lastView != null){
				Rect hitRect = new Rect();
				lastView.getHitRect(hitRect);
				if( hitRect.bottom <= listView.getHeight() ){
					listView.scrollingDown = false;
					return;
				}
				int delta = hitRect.bottom - listView.getHeight();
				// Example: bottom 1030 in a 1000-pixel-high list gives delta 30, so the step
				// shrinks from 40 to 30.
				if( scrollByY >= delta ){
					scrollByY = delta;
				}
			}
			listView.smoothScrollBy(scrollByY, scrollByY / 4);

			if (listView.dragStarted) {
				final Handler handler = listView.getHandler();
				if (handler != null) {
					handler.postDelayed(listView.scrollDownTask, 20);
				}
			}
		}
	}
};
