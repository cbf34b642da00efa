/*
 * Builds one AlertDialog in the constructor with subject, body and recipient check boxes and a
 * search-word field, then reopens that same dialog, cleared by show or filled from an entry of the
 * caller's items list by showItem. The click, key and dismiss listeners are constructed with this
 * object and can reach its package-visible fields. selectedIndex is -1 for a new condition and the
 * list index when an entry is shown. checkInput and addCondition turn the entered values into a
 * FolderEditorProgramSetBean appended to items, storing the three checks in its enabled, hidden
 * and locked properties.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderEditorAdapter;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.lang.reflect.Field;
import java.util.List;
import android.app.AlertDialog;


/**
 * 検索ダイアログ用ビュー
 * 
 * 
 */
public class FolderSearchDialog {

	/**
	 * コンテキスト
	 */
	Context context;

	/**
	 * フォルダエディタ用アダプタ
	 */
	FolderEditorAdapter callback;

	/**
	 * 件名検索チェックボックス
	 */
	CheckBox titleCheck;

	/**
	 * 本文検索チェックボックス
	 */
	CheckBox textCheck;

	/**
	 * 宛先検索チェックボックス
	 */
	CheckBox toCheck;

	/**
	 * 検索文字エディットボックス
	 */
	EditText searchEdit;

	/**
	 * フォルダ設定リスト
	 */
	List items;

	/**
	 * 選択リストインデックス
	 */
	int selectedIndex = -1;

	/**
	 * 選択中ビーンズ
	 */
	FolderEditorProgramSetBean currentBean;

	/**
	 * ダイアログ
	 */
	private AlertDialog dialog;

	/**
	 * ダイアログ表示フラグ
	 */
	boolean showing = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param items
	 * @param callback
	 */
	public FolderSearchDialog(Context context, List items,
			FolderEditorAdapter callback) {
		this.context = context;
		this.items = items;

		// コンポーネント取得
		this.callback = callback;

		// ダイアログボタンコンポーネントセットアップ
		View view = View.inflate(context, R.layout.foldereditor_others_popdialog, null);
		titleCheck = (CheckBox) view.findViewById(R.id.search_check_title);
		textCheck = (CheckBox) view.findViewById(R.id.search_check_text);
		toCheck = (CheckBox) view.findViewById(R.id.search_check_to);
		searchEdit = (EditText) view.findViewById(R.id.search_check_edit);

		// ダイアログを構築する
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialogstyle);
		builder.setView(view);
		builder.setTitle(context.getResources().getString(R.string.maileditor_editor_search_title));
		// OK・キャンセル共通のボタンリスナー
		EditorClickListener clickListener = new EditorClickListener(this);
		// One listener serves both buttons and can tell them apart by the button id passed to its
		// onClick.
		builder.setPositiveButton(context.getResources().getString(R.string.folder_edit_other_dialog_ok_button), clickListener);
		builder.setNegativeButton(context.getResources().getString(R.string.folder_edit_other_dialog_cancel_button), clickListener);
		dialog = builder.create();
		// Outside touches are ignored, so the dialog is closed only through its buttons or keys.
		dialog.setCanceledOnTouchOutside(false);

		// キー操作リスナー設定
		dialog.setOnKeyListener(new EditorKeyListener(this));
		// ダイアログクローズ通知設定
		dialog.setOnDismissListener(new EditorDismissListener(this));

	}

	/**
	 * ダイアログを表示する
	 */
	public void show() {

		// 多重表示防止
		if (!showing) {

			// チェックボックス初期化
			selectedIndex = -1;
			// The same dialog and views are reused on every opening, so the previous values must
			// be reset here or they would still show.
			titleCheck.setChecked(false);
			textCheck.setChecked(false);
			toCheck.setChecked(false);

			// 表示テキスト初期化
			searchEdit.requestFocus();
			searchEdit.setText("");

			// ダイアログを表示する
			dialog.show();

			// 表示中フラグをセットする
			showing = true;
		}
	}

	/**
	 * ダイアログを表示しセレクトされたアイテムを表示する
	 */
	public void showItem(int index) {

		// 多重表示防止
		if (!showing) {

			// items.get throws for an index outside the list, leaving selectedIndex already set
			// but the dialog unopened.
			selectedIndex = index;
			FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean) items.get(index);

			// チェックボックス初期化
			titleCheck.setChecked(bean.isEnabled());
			// The bean's enabled, hidden and locked properties carry the subject, body and
			// recipient checks, matching the order used by addCondition.
			textCheck.setChecked(bean.isHidden());
			toCheck.setChecked(bean.isLocked());

			// 表示テキスト初期化
			searchEdit.requestFocus();
			searchEdit.setText(bean.getLabel());

			// ダイアログを表示する
			dialog.show();

			// 表示中フラグをセットする
			showing = true;
		}
	}

	/**
	 * 検索条件をリストに追加する
	 */
	void addCondition(boolean titleChecked, boolean textChecked,
			boolean toChecked, String word) {
		// Every call appends a new bean, even for a condition equal to one already in items;
		// currentBean keeps only the last one added.
		currentBean = new FolderEditorProgramSetBean();
		currentBean.setEnabled(titleChecked);
		currentBean.setHidden(textChecked);
		currentBean.setLocked(toChecked);
		currentBean.setLabel(word);
		items.add(currentBean);
	}

	/**
	 * 入力内容をチェックする
	 * 
	 * @return 入力が正しければtrue
	 */
	boolean checkInput(boolean titleChecked, boolean textChecked,
			boolean toChecked, String word) {
		boolean result = false;
		// Valid input needs at least one check and a word that is not blank after trimming.
		// Example: the word "  " trims to "" and shows the second toast. word must not be null,
		// because trim is called on it.
		if (!titleChecked && !textChecked && !toChecked) {
			// 検索条件が一つも選択されていない
			MailUtil.showShortToast(context, context.getResources().getString(
					R.string.folder_edit_select_one_condition_at_least));
		} else if (word.trim().equals("")) {
			// 検索文字が入力されていない
			MailUtil.showShortToast(context, context.getResources().getString(
					R.string.folder_edit_input_search_text));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * ダイアログの表示状態フラグをリフレクションで書き換える
	 */
	void setDialogShowing(DialogInterface dialogInterface, boolean value) {
		try {
			// Looks up mShowing on the dialog's direct superclass by reflection. If the lookup or
			// the write fails, the stack trace is only printed, and both that field and showing
			// stay unchanged.
			Field field = dialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialogInterface, value);
			// Only when true is written is this object's own showing flag cleared, which lets show
			// or showItem open the dialog again.
			if (value) {
				showing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
