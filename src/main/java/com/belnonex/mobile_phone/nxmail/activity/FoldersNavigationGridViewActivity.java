/*
 * Shows the folder list as a grid and keeps the grid and its adapter for the base class, which
 * reaches them through getLayoutView and getViewAdapter. onCreate runs the base setup and the
 * LowMemoryControl check, inflates folderlist_grid and creates the FolderGridAdapter. It then
 * sends an account-less user to AccountAddActivity and registers numbered app resources with
 * Ncore. initLayout needs that adapter: it finds the header and grid views, attaches the base
 * class's gestureDetector and popupCallback, and links grid and adapter both ways.
 * onColumnCountChanged hides the grid and defers the real column change to a posted
 * FoldersNavigationGridViewColumnsRunnable.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.engine.Ncore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderGridAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.FolderGridBaseAdapter;

import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.FoldersNavigationGridView;

/**
 * フォルダリスト一覧画面
 */
public class FoldersNavigationGridViewActivity extends FoldersNavigationBaseViewActivity {

	/**FoldersNavigationGridView インスタンス*/
	FoldersNavigationGridView gridView;
	/**FoldersNavigationGridView アダプタ*/
	FolderGridAdapter adapter;
	/**フォルダアカウントリスト部分*/
	private LinearLayout exchangeFolderLayout;
	
	WindowManager windowManager;
	
	/**
	 * Looked up in initLayout; exchangeAccountFolder below gets the click and long-click listeners
	 * instead.
	 */
	RelativeLayout folderCircleLayout;
	RelativeLayout exchangeAccountFolder;
	
	/**
	 * GridView取得処理
	 * @return AbsListView
	 */
	@Override
	protected AbsListView getLayoutView() {
		// Null until initLayout assigns gridView, so callers must not use it earlier.
		return this.gridView;
	}
	
	/**
	 * GridAdapter取得処理
	 * @return アダプタ
	 */
	@Override
	protected FolderGridBaseAdapter getViewAdapter() {
		// Null until onCreate creates the adapter.
		return this.adapter;
	}

	/**
	 * レイアウト初期化処理
	 */
	@Override
	protected void initLayout() {
		// フォルダアカウントラベル
		exchangeFolderLayout = (LinearLayout) findViewById(R.id.exchange_folder_lay);
		exchangeAccountFolder = (RelativeLayout) findViewById(R.id.exchange_account_folder);
		folderCircleLayout = (RelativeLayout) findViewById(R.id.floder_circle_layout);

		this.folderTitle = (TextView) findViewById(R.id.folder_unread_msg_count);
		this.defaultFolderIcon = (ImageView) findViewById(R.id.folder_default_flag);
		// Long click and click on the account header both use listeners built with a null second
		// argument.
		exchangeAccountFolder.setOnLongClickListener(new FolderLongClickListener(this, null));
		exchangeAccountFolder.setOnClickListener(new MailListButtonListener(this, null));

		// フォルダ一覧
		this.gridView = (FoldersNavigationGridView) findViewById(R.id.folders_nav_gridview);
		
		// gestureDetector and popupCallback come from the base class and must already exist when
		// initLayout runs.
		this.gridView.setGestureDetector(this.gestureDetector);		// ジェスチャー制御
		this.gridView.setOnFolderClickListener(this.popupCallback);	// ListItemクリックイベント設定.
		// Relies on onCreate having created the adapter first; otherwise the grid is given a null
		// adapter.
		this.gridView.setAdapter(this.adapter);
		// The grid handles its own drag events.
		this.gridView.setOnDragListener(this.gridView);
		// The header is registered before setExchangeNXMailFolderisShow, which receives both the
		// header and the grid.
		this.gridView.setHeaderLayout(this.exchangeFolderLayout);
		setExchangeNXMailFolderisShow(this.exchangeFolderLayout, gridView);

        gridView.setOnItemClickListener(new FoldersGridItemClickListener(this));
		// Gives the adapter a back-reference, so grid and adapter now point at each other.
		this.adapter.setGridView(this.gridView);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 起動時処理
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When checkMemoryError returns false, onCreate stops here: no layout, no adapter, and no
		// LowMemoryControl registration.
		if (!LowMemoryControl.getInstance((Context) this).checkMemoryError(this, false)) return;

        // Registers this activity with the LowMemoryControl singleton.
        LowMemoryControl.getInstance((Context) this).addActivity((Activity) this);

		// レイアウトセット
		setContentView(R.layout.folderlist_grid);

		// アダプタ生成
		this.windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		this.adapter = new FolderGridAdapter(this);

		long defaultAccountId = SettingsStore.getDefaultAccountId();
		boolean exchangeAccountExists = ExchangeUtility.exchangeAccountExists(this);
		Log.v("FoldersNavigationBaseViewActivity", "defaultAccountId=" + defaultAccountId);
		// With no default account (id -1) and no exchange account, AccountAddActivity opens and
		// this one finishes; finish() does not leave onCreate, so the Ncore registrations below
		// still run.
		if (defaultAccountId == -1L && !exchangeAccountExists) {
			Intent i = new Intent(FoldersNavigationGridViewActivity.this, AccountAddActivity.class);
			startActivity(i);
			finish();
		}

		// Each call binds a fixed integer slot to one of this app's drawable, string, layout or id
		// resources; the telop drawable is bound to two slots.
		Ncore.setResource(0,				R.drawable.line_end);                    /*** 改行アイコン(ボタン用). **/
		Ncore.setResource(1,				R.drawable.sentence_end);                /*** 文末修飾アイコン(ボタン用). **/
		Ncore.setResource(2,				R.drawable.swing_start);                 /*** 装飾開始(ボタン用). **/
		Ncore.setResource(4,				R.drawable.swing_end);                   /*** 装飾終了(ボタン用). **/
		Ncore.setResource(5,				R.drawable.telop);                       /*** テロップ(ボタン用). **/
		Ncore.setResource(7,				R.drawable.telop);                       /*** テロップ. **/
		Ncore.setResource(8,				R.string.make_core_text_insert_menu_string); /*** テキスト挿入. **/
		Ncore.setResource(9,				R.string.make_core_present_location_insert_menu_string); /*** 現在位置挿入. **/
		Ncore.setResource(10,				R.string.make_core_signature_insert_menu_string); /*** 署名挿入. **/
		Ncore.setResource(11,				R.string.make_core_temperate_menu_string);
		Ncore.setResource(12,				R.string.make_core_remove_all_decorations_menu_string); /*** 飾りの全削除. **/
		Ncore.setResource(13,				R.string.make_core_fixed_phrase_menu_string);
		Ncore.setResource(14,				R.layout.recipient_dropdown_item); /*** [AutoCompleteTextView:ドロップダウンのリソース]. **/
		Ncore.setResource(15,				R.id.name_text); 	/*** [AutoCompleteTextView:ドロップダウンの名前部分のIdリソース]. **/
		Ncore.setResource(16,				R.id.address_text);/*** [AutoCompleteTextView:ドロップダウンのアドレス部分のIdリソース]. **/
		Ncore.setResource(20,				R.string.make_core_selection_start_menu_string);	/*** [選択開始]. **/
		Ncore.setResource(21,				R.string.make_core_selection_release_menu_string);	/*** [選択終了]. **/
		Ncore.setResource(22,				R.string.make_core_decome_emoji_menu_string);
		Ncore.setResource(25,				R.string.make_core_user_information_insert_menu_string);	/*** ユーザー情報の挿入. **/
		Ncore.setResource(26,                R.string.make_core_undo_menu_string);
        Ncore.setResource(27,                R.string.make_core_redo_menu_string);
        Ncore.setResource(28,				R.drawable.attached_error);

		int orientation = this.getResources().getConfiguration().orientation;

	}

	
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
	    	 // Returning false means touches that reach the activity are not consumed here;
	    	 // gestures go through the grid's own detector.
	    	 return false;
	 }

	@Override
	protected void onResume(){
		super.onResume();

		// Runs on every resume, not only the first.
		PermissionUtils.showBackupDialog(this);
	}

	/**
	 * このアクティビティをインテント経由で起動する為のメソッドです。
	 *
	 * @param context コンテキスト
	 * @return このアクティビティを起動するためのインテント
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, FoldersNavigationGridViewActivity.class);
	}


	/**
	 * GridViewの列数を変更する
	 * @param columns 列数
	 * @param internal アダプタの件数と比較する件数
	 */
	public synchronized void onColumnCountChanged(int columns, int internal) {
		// All three must hold. Example: grid at 3 columns, columns 4, internal 10, adapter count
		// 12 starts the change; columns 3, columns 0, or internal 12 does nothing. The method is
		// synchronized on the activity.
		if (		(columns != gridView.getNumColumns())//現在列数と同じになった場合は処理なし
				&&	(columns != 0)
				&&	(internal != getViewAdapter().getCount())//アダプタの件数と同じ場合は処理なし
		){
			// INVISIBLE hides the grid but keeps its layout space.
			this.gridView.setVisibility(android.view.View.INVISIBLE);
			Handler handler = new Handler();
			// A zero delay still defers the runnable to a later pass of the calling thread's
			// message loop, after this method has returned.
			handler.postDelayed(new FoldersNavigationGridViewColumnsRunnable(this, columns), 0);
		}
	}
	
	@Override
	protected int getContentViewId(){
		// Id of the grid view; the list activity returns its list view id instead.
		return R.id.folders_nav_gridview;
	}
	
}
