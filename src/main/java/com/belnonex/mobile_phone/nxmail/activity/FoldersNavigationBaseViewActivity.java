/*
 * Shared base for the folder grid and list screens, where each subclass supplies the adapter, the
 * list view, the content view id and its layout setup. onCreate builds the handler and popup
 * listener, onPostCreate takes the adapter and sets up the layout only when one is returned, and
 * onResume reloads the items and restarts the background unread count. The options menu opens SD
 * card backup. A copy gathers the checked mail folders of kinds 0 to 2 into CopyFolderTask. An
 * import passes through dialogs for folder type, target folder and, when shown, storage before
 * sdImportSelectFiles starts FolderCountThread. The static members are shared by every instance.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderGridBaseAdapter;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.FolderEditPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * フォルダ一覧画面(グリッド/リスト)の共通基底クラス
 */
public abstract class FoldersNavigationBaseViewActivity extends Activity {

	/** 編集ポップアップメニュー(全画面で1つ) */
	public static FolderEditPopupMenu folderEditPopupMenu;
	/** コピー中ダイアログ */
	public static ProgressDialog copyProgressDialog;
	/** 再読込の待ち合わせ */
	public static final Object reloadLock = new Object();
	public static final Object LOCK = new Object();
	public static final Object filterUpdateLock = new Object();
	public static Thread reloadThread;
	/**
	 * FoldersNavigationDeleteClickListener checks this thread: while it is alive, removing a
	 * folder waits behind a non-cancelable progress dialog instead of running at once.
	 */
	public static Thread contactsUpdateThread;

	/** 未読件数表示 */
	protected TextView folderTitle;
	/** デフォルトフォルダアイコン */
	protected ImageView defaultFolderIcon;
	protected GestureDetector gestureDetector;
	/** ポップアップメニューのクリック */
	View.OnClickListener popupCallback;
	Handler handler;
	/**
	 * uiHandler is the same FoldersNavigationHandler object as handler, assigned in onCreate.
	 */
	Handler uiHandler;
	View contentView;

	/** フォルダ追加ダイアログ */
	AlertDialog addFolderDialog;
	String[] addFolderItems;
	FolderGridBaseAdapter folderAdapter;

	/** 処理中ダイアログ */
	static ProgressDialog progressDialog;
	/**
	 * Instance progress dialog, reused both for the import count wait and for the filter-update
	 * wait.
	 */
	ProgressDialog dialog;
	Dialog waitDialog;

	/** SDカードからのインポート */
	String backupPath;
	AsyncTask importTask;
	FolderInfo currentFolder;
	FolderInfo lastFolder;
	/**
	 * sdImportSelectFiles stores the chosen import folder's id here, alongside currentFolder and
	 * currentAccount.
	 */
	long currentFolderState;
	long lastFolderState;
	AccountInfo currentAccount;
	AccountInfo lastAccount;
	/** SDカードへのコピー */
	List checkedFolders = new ArrayList();
	String copyTarget;
	/**
	 * Replaced by a fresh signal on every unread-count refresh, after the previous signal is
	 * cancelled.
	 */
	CancellationSignal cancellationSignal;
	AsyncTask unreadCountTask;
	/**
	 * Holds 0 or 1, set by ImportFolderTypeClickListener from the chosen dialog row.
	 */
	int folderType;
	/** インポート先の候補と選んだフォルダ */
	List importFolders = new ArrayList();
	/**
	 * Set by ImportTargetFolderClickListener; sdImportSelectFiles matches it against the ids in
	 * importFolders.
	 */
	long selectedFolderId;
	/** 削除待ちのフォルダ(フィルタ更新の終了後に削除する) */
	FolderItem2 selectedFolder;

	/**
	 * Created lazily on the first wakeLock() call and reused after that.
	 */
	private PowerManager.WakeLock wakeLock;

	protected abstract AbsListView getLayoutView();

	protected abstract FolderGridBaseAdapter getViewAdapter();

	protected abstract void initLayout();

	protected abstract int getContentViewId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are built here, before onPostCreate runs initLayout, so both already exist when
		// the subclass sets up its layout.
		this.handler = new FoldersNavigationHandler(this);
		this.uiHandler = this.handler;
		this.popupCallback = new FoldersNavigationBaseViewClickListener(this);
		this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		this.addFolderItems = getResources().getStringArray(R.array.add_folder_items);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.folderAdapter = getViewAdapter();
		if (this.folderAdapter == null) return;		// 起動できなかった場合
		this.contentView = findViewById(getContentViewId());
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one, which comes after onPostCreate has set
		// the adapter.
		updateUnreadMailCount();
	}

	/**
	 * 選択したフォルダのメール一覧を開く
	 * @param position フォルダ位置
	 */
	protected void goToMailListActivity(int position) {
		Intent intent = new Intent(this, MailListActivity.class);
		intent.putExtra("FOLDER_KIND", 0);
		intent.putExtra("folder_postion", position);
		startActivity(intent);
	}

	/**
	 * Exchangeアカウントのフォルダ行を、アカウントがある時だけ表示する
	 */
	protected void setExchangeNXMailFolderisShow(View folderLayout, AbsListView listView) {
		// GONE removes the row from the layout rather than leaving an empty gap.
		folderLayout.setVisibility(ExchangeUtility.exchangeAccountExists(this) ? View.VISIBLE : View.GONE);
	}

	/** 未読件数の表示更新: フォルダ一覧を読み直し、フォルダ毎の未読数を裏で数える */
	void updateUnreadMailCount() {
		// A null adapter means onPostCreate stopped early, so nothing is loaded.
		if (this.folderAdapter == null) return;
		this.folderAdapter.loadItems();
		this.folderAdapter.notifyDataSetChanged();
		// The previous count task is cancelled with interruption and its signal is cancelled, then
		// a new signal is made, so each refresh starts one fresh task from this method.
		if (this.unreadCountTask != null) this.unreadCountTask.cancel(true);
		if (this.cancellationSignal != null) this.cancellationSignal.cancel();
		this.cancellationSignal = new CancellationSignal();
		// The items are copied into an array and cast to Object[] so they pass as the varargs
		// array itself, one parameter per folder, rather than as a single element.
		this.unreadCountTask = new FoldersNavigationSortTask(this, getApplicationContext(), null)
				.execute((Object[]) this.folderAdapter.getItems().toArray(new FolderItem2[0]));
	}

	/** Exchangeフォルダの未読件数の表示更新 */
	void updateExchangeFolderUnreadCount() {
		setExchangeNXMailFolderisShow(findViewById(R.id.exchange_folder_lay), getLayoutView());
	}

	void hideContextMenu() {
		if (folderEditPopupMenu != null && folderEditPopupMenu.isShowing()) {
			folderEditPopupMenu.dismiss();
		}
	}

	void updateContextMenu() {
		if (this.folderAdapter != null) this.folderAdapter.notifyDataSetChanged();
	}

	/** 新規作成の種類(メール/Exchange)を選ぶ */
	void showMailWriteChooseDialog() {
		new AlertDialog.Builder(this, R.style.alertDialogstyle)
				.setItems(R.array.mail_write_choose_items, new FoldersNavigationComposeClickListener(this))
				.show();
	}

	/** 受信/送信/下書き(種別 0〜2)のフォルダ: バックアップのコピー元と取り込み先 */
	ArrayList loadMailFolders() {
		ArrayList folders = new ArrayList();
		List all = MailDataManager.getInstance().getFoldersForAccountWithFlag(this, new AccountInfo(), 0, 0, false);
		for (Object o : all) {
			int kind = ((FolderInfo) o).getKind();
			// Only kinds 0, 1 and 2 pass; for example, a folder of kind 3 is skipped.
			if (kind == 0 || kind == 1 || kind == 2) folders.add(o);
		}
		return folders;
	}

	/** インポート先フォルダを選ぶ(選んだ後 ImportTargetFolderClickListener が保存場所を選ばせる) */
	void showFolderSelectDialog() {
		// 取り込み先はアカウントのフォルダ(統合フォルダにはアカウントがない)
		this.importFolders = new ArrayList();
		for (Object account : MailDataManager.getInstance().getAccountListWithUnified(this)) {
			if (((AccountInfo) account).getId() == -1L) continue;
			for (Object o : MailDataManager.getInstance().getFoldersForAccount(this, (AccountInfo) account, 0, 0)) {
				int kind = ((FolderInfo) o).getKind();
				if (kind == 0 || kind == 1 || kind == 2) this.importFolders.add(o);
			}
		}
		String[] names = new String[this.importFolders.size()];
		// names follows importFolders index for index, which lets a clicked row map straight to
		// its folder.
		for (int i = 0; i < names.length; i++) names[i] = ((FolderInfo) this.importFolders.get(i)).getName();
		// The listener receives a copy, so a later call that reassigns importFolders cannot change
		// the list it indexes.
		new AlertDialog.Builder(this, R.style.alertDialogstyle)
				.setTitle(R.string.select_import_folder_title)
				.setItems(names, new ImportTargetFolderClickListener(new FolderImportDialogListener(this), new ArrayList(this.importFolders)))
				.show();
	}

	/**
	 * 選んだ保存場所(0: 内部ストレージのバックアップ先, 1: SDカード)のファイルを数えて、
	 * 選んだフォルダへの取り込みを始める
	 */
	void sdImportSelectFiles(int storage) {
		String path = storage == 1 ? MailUtil.getExternalSdCardPath(this) : this.backupPath;
		for (Object o : this.importFolders) {
			FolderInfo folder = (FolderInfo) o;
			// The loop does not break, so if two folders shared the id the last one would win;
			// with no match, the current fields keep their earlier values.
			if (folder.getId() == this.selectedFolderId) {
				this.currentAccount = MailDataManager.getInstance().getAccountInfoById(this, folder.getAccountId());
				this.currentFolder = folder;
				this.currentFolderState = folder.getId();
			}
		}
		// A null path, or a path that listFiles cannot read, leaves fileNames empty instead of
		// failing.
		File[] files = path == null ? null : new File(path).listFiles();
		List<String> fileNames = new ArrayList<String>();
		if (files != null) {
			// メールのファイル(.vmg, .eml)だけ: MailImportTask が取り込む名前と同じ
			for (File f : files) if (f.isFile() && (f.getName().endsWith(".vmg") || f.getName().endsWith(".eml"))) fileNames.add(f.getName());
		}
		// The non-cancelable dialog is shown before the count thread starts, so the user cannot
		// act while the files are counted.
		this.dialog = new ProgressDialog(this, R.style.alertDialogstyle);
		this.dialog.setMessage(getString(R.string.wait_copy_text));
		this.dialog.setCancelable(false);
		this.dialog.show();
		new FolderCountThread(this, path, fileNames.toArray(new String[0])).start();
	}

	/** メニュー: 新規作成(ComposeButtonListener)、SDカード(コピー/取り込み)、設定 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The compose entry gets its own click listener; only the SD card and settings items are
		// handled in onOptionsItemSelected.
		MailUtil.addCustomMenuItem(this, menu, 1, 1, R.string.maillist_menu_compose, 0, true).setOnClickListener(new ComposeButtonListener(this));
		menu.add(0, R.id.folder_menu_sdcard, 0, R.string.folder_menu_sdcard);
		menu.add(0, R.id.folder_menu_settings, 0, R.string.folder_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.folder_menu_sdcard) {
			new AlertDialog.Builder(this, R.style.alertDialogstyle)
					.setItems(R.array.sdcard_choice_items, new SdCardMenuClickListener(this))
					.show();
			return true;
		}
		if (item.getItemId() == R.id.folder_menu_settings) {
			startActivity(new Intent(this, MailSetActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** SDカードへコピーするフォルダを選ぶ */
	void sdCopy() {
		ArrayList folders = loadMailFolders();
		String[] names = new String[folders.size()];
		for (int i = 0; i < names.length; i++) names[i] = ((FolderInfo) folders.get(i)).getName();
		// checkedFolders is cleared before the dialog opens, so each copy starts from an empty
		// selection, and copyTarget is read from settings at this moment.
		this.checkedFolders.clear();
		this.copyTarget = SettingsStore.getBackupFileStoragePath();
		new AlertDialog.Builder(this, R.style.alertDialogstyle)
				.setTitle(R.string.select_copy_folder_title)
				.setMultiChoiceItems(names, null, new MultiChoiceListener(this, folders))
				.setPositiveButton(R.string.ok_action_button_caption, new SdCopyConfirmListener(this))
				.setNegativeButton(R.string.cancel_action_button_caption, new ForceShowingClickListener(this))
				.show();
	}

	/** SDカードのバックアップを取り込むか確かめる */
	void sdImport() {
		new AlertDialog.Builder(this, R.style.alertDialogstyle)
				.setMessage(R.string.import_backup_confirm)
				.setPositiveButton(R.string.ok_action_button_caption, new ImportBackupClickListener(this))
				.setNegativeButton(R.string.cancel_action_button_caption, null)
				.show();
	}

	/** SDカードのバックアップを取り込む: 取り込み先の種類を選ぶ */
	void importBackupMail() {
		new AlertDialog.Builder(this, R.style.alertDialogstyle)
				.setItems(R.array.folder_select_items, new ImportFolderTypeClickListener(this))
				.show();
	}

	/** 選んだフォルダをSDカードへコピーする */
	void startSdCopy(String target) {
		// checkedFolders must hold at least one folder, otherwise get(0) throws; the first
		// folder's id becomes the task's folder id.
		long folderId = ((FolderInfo) this.checkedFolders.get(0)).getId();
		int total = 0;
		for (Object o : this.checkedFolders) {
			// total adds MailDataManager's count for each checked folder's kind; for example,
			// counts of 10 and 5 give 15.
			total += MailDataManager.getInstance().getFolderCount(this, ((FolderInfo) o).getKind());
		}
		// The task receives a copy of the selection and updateUnreadMailCount as a callback.
		new CopyFolderTask(this, this, folderId, new ArrayList(this.checkedFolders), 0, target,
				total, this::updateUnreadMailCount).execute();
	}

	/**
	 * 選択ファイルの表示名
	 */
	String getSelectFileName(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		// With no cursor, or with an empty one, the last segment of the URI path is used as the
		// display name.
		if (cursor == null) return uri.getLastPathSegment();
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getLastPathSegment();
		} finally {
			cursor.close();
		}
	}

	void wakeLock() {
		if (this.wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nxmail:folders");
		}
		// Wake locks count references by default, so each acquire here needs its own release; no
		// timeout is given.
		this.wakeLock.acquire();
	}

	void wakeUnLock() {
		// Releasing a lock that is not held throws, so the isHeld check guards the call; one call
		// releases one acquire.
		if (this.wakeLock != null && this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
	}
}
