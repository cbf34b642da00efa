/*
 * Holds the views and listeners that EditManager wires together for one edit session. The setters
 * are package-private, so only code in this package installs the body editor, HTML view and
 * toolbar. The views stay null until they are set. The getters hand out the live lists rather than
 * copies, so a caller that changes them changes the shared state.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 編集関連のコンポーネント保持クラス。
 */
public class EditComponents {

	/**
	 * エントリ一覧
	 */
	private List entries = null;

	/**
	 * リスナー一覧
	 */
	private List listeners = null;

	/**
	 * メール編集用オブジェクト
	 */
	private BodyEdit bodyEdit = null;

	/**
	 * HTML入力用オブジェクト
	 */
	private HtmlWebView inputView = null;

	/**
	 * 文字数制限・署名選択用オブジェクト
	 */
	private LimitedEditText toolbar = null;

	/**
	 * The decoration palette's effects on the body.
	 */
	private final PaletteSettings paletteSettings = new PaletteSettings(this);

	/**
	 * Field initializers run before this body, including the PaletteSettings built with this, so
	 * both lists are still null while PaletteSettings is being constructed.
	 */
	public EditComponents() {
		entries = new ArrayList();
		listeners = new ArrayList();
	}

	void addListener(final EditListener listener) {
		listeners.add(listener);
	}

	public List getListeners() {
		return listeners;
	}

	public BodyEdit getBodyEdit() {
		return bodyEdit;
	}

	public HtmlWebView getInputView() {
		return inputView;
	}

	public LimitedEditText getToolbar() {
		return toolbar;
	}

	public PaletteSettings getPaletteSettings() {
		return paletteSettings;
	}

	public List getEntries() {
		return entries;
	}

	void setBodyEdit(final BodyEdit editor) {
		bodyEdit = editor;
	}

	void setInputView(final HtmlWebView web) {
		inputView = web;
	}

	void setToolbar(final LimitedEditText toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * List.remove(Object) matches by equals and drops only the first match; an absent entry leaves
	 * the list unchanged.
	 */
	public void removeEntry(final EditorEntry entry) {
		entries.remove(entry);
	}
}
