package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

/**
 * Drag handler that pulls the composer's bottom bar drawer open or closed by changing allLayout's
 * top padding. Padding 0 shows the drawer fully; padding near minus the bar's height has it nearly
 * tucked away.
 */
class MailWriterDrawerTouchListener implements android.view.View.OnTouchListener {

	private float startY;
	private float lastY;
	private int drawerHeight;
	/**
	 * Set once a move passes the dead zone. It is returned from onTouch, so the rest of the
	 * gesture is consumed after a drag starts.
	 */
	private boolean moved;
	/**
	 * True once this gesture has made the bar visible, which allows the first downward pull past
	 * the bar's height.
	 */
	private boolean shown;
	/**
	 * A third of the address row's height, rounded up; for a height of 100 it is (100 + 2) / 3 =
	 * 34.
	 */
	private int dragThreshold;
	final MailWriterActivity composer;

	MailWriterDrawerTouchListener(MailWriterActivity composer) {
		super();
		this.composer = composer;
		startY = 0;
		lastY = 0;
		drawerHeight = 0;
		moved = false;
		shown = false;
		dragThreshold = 0;
	}

	public boolean onTouch(View v, MotionEvent event) {
		float cY;
		int actionType;

		cY = event.getY();
		actionType = event.getAction();
		// Checked on every event; without storage permission, move events leave the layout
		// unchanged.
		int permissionCheckRet = composer.
				getApplicationContext().
				checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		switch (actionType) {
		case MotionEvent.ACTION_DOWN:
			if (composer.isFirstLaunch && permissionCheckRet==PackageManager.PERMISSION_GRANTED) {
				// The reply view is built on the first touch, and only when storage permission is
				// already granted.
				composer.initReplyView();
			}
			startY = cY;
			lastY = cY;
			moved = false;
			shown = false;
			dragThreshold = (composer.addressRowLayout.getHeight()+2) / 3;
			break;
		case MotionEvent.ACTION_MOVE:
			if (permissionCheckRet==PackageManager.PERMISSION_GRANTED) {
				int dy = (int) (cY - startY);
				int step;
				// Movement within 10 pixels of the touch-down point is ignored. Past it, step is
				// the change since the last processed move.
				if (dy > 10 || dy < -10) {
					step = (int) (cY - lastY);
					lastY = cY;
				} else {
					return moved;
				}
				if (composer.bottomBar.getVisibility() == View.GONE) {
					if (composer.isFirstLaunch) {
						Message m = new Message();
						m.what = 22;
						// First-time only: message 22 is sent 800 ms later, and isFirstLaunch is
						// cleared so it is not sent again.
						composer.uiHandler.sendMessageDelayed(m,
								800);
						composer.isFirstLaunch = false;
					}
					composer.bottomBar.setVisibility(View.VISIBLE);
					// The bar starts half shown: for an address row of 100, the top padding
					// becomes -(101 / 2) = -50.
					drawerHeight = (composer.addressRowLayout.getHeight()
							+ 1) / 2;
					composer.allLayout.setPadding(0, -drawerHeight, 0, 0);
					shown = true;
				}

				// Overwrites the half value with the bar's own height, which is the limit used
				// below.
				drawerHeight = composer.bottomBar.getHeight();
				int totalDy = composer.allLayout.getPaddingTop() + step;
				// A drag past padding 0 is clamped there, and the tab shows the close icon.
				if (totalDy >= 0) {
					composer.allLayout.setPadding(0, 0, 0, 0);// padding-top=0
					composer.detailButton
							.setBackgroundResource(R.drawable.composer_reply_tab_close);
					composer.attachmentIndex = 2;
				} else {
					// Pulling further up than the bar's height normally collapses the drawer. For
					// a bar of 120 and padding -50, a step of -80 gives totalDy -130, and 120 -
					// 130 < 0.
					if (drawerHeight + totalDy < 0) {
						// The exception is a gesture that opened the bar itself and is moving down
						// overall, which keeps following the finger.
						if (shown && dy > 0) {
							if (totalDy >= 0) {
								composer.allLayout.setPadding(0, 0, 0, 0);
								composer.detailButton
										.setBackgroundResource(R.drawable.composer_reply_tab_close);
							} else {
								composer.allLayout.setPadding(0, totalDy, 0, 0);
							}
							composer.attachmentIndex = 2;
						} else {
							composer.bottomBar.setVisibility(View.GONE);
							composer.allLayout.setPadding(0, 0, 0, 0);
							composer.detailButton
									.setBackgroundResource(R.drawable.composer_reply_tab);
							composer.attachmentIndex = 1;
						}
					} else {
						// Within range, the padding simply follows the finger.
						composer.allLayout.setPadding(0, totalDy, 0, 0);
						composer.attachmentIndex = 2;
					}
				}
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Settling after a drag happens only when this call returns true.
			boolean res =PermissionUtils.
					requestPermission(composer, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5);
			if (moved && res) {
				composer.detailViewFactory.setLoadMailWriterDetailView(true);
				Message m = new Message();
				m.what = 24;
				composer.uiHandler.sendMessage(m);
				final int totalDy = composer.allLayout.getPaddingTop();
				if (totalDy != 0) {
					if (composer.bottomBar.getVisibility() == View.VISIBLE) {
						// If the finger ended moving up after the last processed move, the drawer
						// snaps open: both views slide from y minus dragThreshold back to their
						// place, and the padding is reset to 0.
						if (cY - lastY < 0) {
							int y = (int) composer.addressRowLayout.getY();
							int totalDy2 = y - dragThreshold;
							
							int duration = MailWriterActivity.calculateScrollDuration(composer, totalDy2);
							TranslateAnimation rAnim = new TranslateAnimation(
									0, 0,
									y - dragThreshold,
									0);
							rAnim.setDuration(duration);
							TranslateAnimation bAnim = new TranslateAnimation(
									0, 0,
									y - dragThreshold,
									0);
							bAnim.setDuration(duration);
							bAnim.setAnimationListener(new MailWriterReplyTabAnimationListener(
									composer, true));
							composer.addressRowLayout.startAnimation(rAnim);
							composer.bottomBar.startAnimation(bAnim);
							composer.allLayout.setPadding(0, 0, 0, 0);
							composer.attachmentIndex = 2;
						} else {
							if (composer.bottomBar.getVisibility() == View.VISIBLE) {
								int height = composer.bottomBar.getHeight();
								// Otherwise the drawer snaps shut. For a bar of 120 and padding
								// -50, the address row slides from 70 to 0 while the bar slides 70
								// up and is hidden.
								int totalDy2 = height + totalDy;
								int duration = MailWriterActivity.calculateScrollDuration(composer, totalDy2);
								TranslateAnimation rAnim = new TranslateAnimation(
										0, 0, totalDy2, 0);
								rAnim.setDuration(duration);
								TranslateAnimation bAnim = new TranslateAnimation(
										0, 0, 0, -height - totalDy);
								bAnim.setDuration(duration);
								bAnim.setAnimationListener(new MailWriterReplyTabAnimationListener(
										composer, false));
								composer.addressRowLayout.startAnimation(rAnim);
								composer.bottomBar.startAnimation(bAnim);
								composer.bottomBar.setVisibility(View.GONE);
								composer.allLayout.setPadding(0, 0, 0, 0);
								composer.attachmentIndex = 1;
							}
						}
					}
				}
			}
			// moved is not cleared here; the next ACTION_DOWN resets it.
			startY = 0;
			break;
		}
		return moved;
	}
}
