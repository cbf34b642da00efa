package com.belnonex.mobile_phone.fmail.middle.core.util.ex.template;

/**
 * Told when the thumbnail of a template being imported or saved has been captured.
 */
public interface TemplateCallback {

	/**
	 * @param result true when the thumbnail was captured, false when capturing failed
	 */
	void finishedCapture(boolean result);
}
