/*
 * Delayed runnable that, when it runs, calls the controller's onDragEnded, which hides the cursor
 * handle and cancels any queued run.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * 一定時間後にカーソルハンドルを消去する。
 */
class CursorHideTask implements Runnable {

	final InsertionCursor controller;

	CursorHideTask(final InsertionCursor controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.onDragEnded();
	}
}
