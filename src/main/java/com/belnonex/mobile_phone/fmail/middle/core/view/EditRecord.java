package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * One change of the body for undo: its kind, where it starts, the text it replaced and the text it
 * put in.
 */
class EditRecord {
	int kind;
	int start;
	CharSequence oldText;
	CharSequence newText;
}
