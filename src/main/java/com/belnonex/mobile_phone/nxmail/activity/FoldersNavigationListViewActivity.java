/*
 * Shows the folder list as a list instead of a grid and offers the base class the list view and
 * adapter through getLayoutView and getViewAdapter. onCreate runs the same memory check and early
 * return as the grid screen, inflates folderlist_list and creates the FolderListAdapter.
 * initLayout, which needs that adapter, wires the account header, one footer view, the adapter,
 * drag and gesture handling and two click paths. Finally it gives the adapter a reference back to
 * the list.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderGridBaseAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.FolderListAdapter;

import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.FoldersNavigationListView;
import lib.ui.common.widget.ListFooterUtil;

/**
 * ListView一覧用 アクティビティ
 *
 */
public class FoldersNavigationListViewActivity extends FoldersNavigationBaseViewActivity {

	/**FoldersNavigationListView インスタンス*/
	private FoldersNavigationListView listView;
	/**リストアダプタ*/
	FolderListAdapter adapter;
	/**フォルダアカウントリスト部分*/
	private RelativeLayout exchangeFolderLayout;

	/**EmptyView*/
	private View emptyView;
	
	/**
	 * ListView取得処理
	 * @return AbsListView
	 */
	@Override
	protected AbsListView getLayoutView() {
		// Null until initLayout assigns listView.
		return this.listView;
	}
	
	/**
	 * アダプタ取得処理
	 * @return アダプタ
	 */
	@Override
	protected FolderGridBaseAdapter getViewAdapter() {
		return this.adapter;
	}
	
	/**
	 * レイアウト初期化処理
	 */
	@Override
	protected void initLayout() {
		// フォルダアカウントラベル
		exchangeFolderLayout = (RelativeLayout) findViewById(R.id.exchange_folder_lay);
		this.folderTitle = (TextView) findViewById(R.id.folder_unread_msg_count);
		// The account header itself takes the click and long-click listeners, both built with a
		// null second argument.
		exchangeFolderLayout.setOnLongClickListener(new FoldersListExchangeFolderLongClickListener(this, null));
		exchangeFolderLayout.setOnClickListener(new OpenMailListClickListener(this, null));
		this.defaultFolderIcon = (ImageView) findViewById(R.id.folder_default_flag);

		this.listView = (FoldersNavigationListView) findViewById(R.id.folders_nav_listview);
        
		this.listView.setGestureDetector(this.gestureDetector);
		// The null check means the footer is added only once, even if initLayout runs again.
		if (emptyView==null) {
			
			emptyView = ListFooterUtil.addFooterView(this, listView, null);
		}
		// The footer is added before setAdapter; ListView on Android releases before 4.4 accepts
		// footers only before the adapter is set.
		listView.setAdapter(adapter);
		this.listView.setOnDragListener(this.listView);
		this.listView.setHeaderView(this.exchangeFolderLayout);
		setExchangeNXMailFolderisShow(this.exchangeFolderLayout, this.listView);
		// popupCallback goes through the list's own setItemClickListener, separate from the
		// standard OnItemClickListener set next.
		this.listView.setItemClickListener(this.popupCallback);
		this.listView.setOnItemClickListener(new FoldersNavigationItemClickListener(this));
		this.adapter.setListView(this.listView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When checkMemoryError returns false, onCreate returns with no layout or adapter created.
		if (!LowMemoryControl.getInstance((Context) this).checkMemoryError(this, false)) return;

        LowMemoryControl.getInstance((Context) this).addActivity((Activity) this);

		// レイアウトセット
		setContentView(R.layout.folderlist_list);

		// アダプタ生成
		this.adapter = new FolderListAdapter(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		PermissionUtils.showBackupDialog(this);
	}

	/**
	 * このアクティビティをインテント経由で起動する為のメソッドです。
	 *
	 * @param context コンテキスト
	 * @return このアクティビティを起動するためのインテント
	 */
	public static Intent createIntent(Activity context) {
		// Takes an Activity, unlike the grid screen's createIntent, which takes any Context.
		return new Intent(context, FoldersNavigationListViewActivity.class);
	}

	@Override
	protected int getContentViewId(){
		return R.id.folders_nav_listview;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching the activity are never consumed here.
		return false;
	}
}
