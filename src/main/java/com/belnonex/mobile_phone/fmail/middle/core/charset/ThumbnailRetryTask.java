/*
 * Re-runs TemplateUtility.showPreview for the capture's context and row, using whatever
 * TemplateUtility.src holds at that moment.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

class ThumbnailRetryTask implements Runnable {
	final ThumbnailCapture owner;

	ThumbnailRetryTask(ThumbnailCapture capture) {
		owner = capture;
	}

	@Override
	public void run() {
		TemplateUtility.showPreview(owner.context, TemplateUtility.src,
				owner.rowId);
	}
}
