package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * An extra editor part registered with EditComponents; it receives the editor's callback.
 */
interface EditorEntry {

	void setCallback(EditCallback callback);
}
