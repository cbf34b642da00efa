/*
 * Gesture listener that toggles a web view between zoomed in and out on each double tap.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

class MailWriterZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Tracks only this listener's own toggles, not zoom changed by other means.
	 */
	private boolean zoomedIn = false;
	private WebView webView = null;
	
	public MailWriterZoomGestureListener(MailWriterActivity mailWriterActivity, WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if(zoomedIn == false){
			webView.zoomIn();
			zoomedIn = true;
		}else{
			webView.zoomOut();
			zoomedIn = false;
		}
		return true;
	}
	
	/**
	 * Returning true marks flings and confirmed single taps as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e){
		return true;
	}
}
