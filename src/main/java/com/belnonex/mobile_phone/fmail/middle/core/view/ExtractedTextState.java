/*
 * Mutable per-editor scratch state for extracted-text and selection tracking, with package-visible
 * fields for direct access.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * 全文取得用状態オブジェクト
 */
class ExtractedTextState {

	/**
	 * 要求状態
	 */
	ExtractedTextRequest request;
	/**
	 * 監視フラグ
	 */
	boolean monitoring;
	/**
	 * 前回選択開始位置
	 */
	int lastSelectionStart;
	/**
	 * 前回選択終了位置
	 */
	int lastSelectionEnd;
	/**
	 * 選択中フラグ
	 */
	boolean selecting;
	/**
	 * 変換終了位置
	 */
	int composingEnd = 0;
	/**
	 * 選択位置
	 */
	int selectionStart;
	/**
	 * 変換中フラグ
	 */
	boolean composing = false;
	/**
	 * 作業用Rectangle
	 */
	Rect bounds = new Rect();
	/**
	 * Float scratch rectangle kept alongside bounds.
	 */
	RectF boundsF = new RectF();
	/**
	 * Two-element float scratch array.
	 */
	float[] point = new float[2];
	/**
	 * 全文取得用オブジェクト
	 */
	final ExtractedText extractedText = new ExtractedText();

	/**
	 * Takes the editor but keeps nothing from it; every field keeps its initializer.
	 */
	ExtractedTextState(final BodyEdit editor) {
	}

}
