/*
 * Lists the stored mail accounts and lets the user reorder or delete them through a long-press
 * context menu, with a list footer that starts adding an account. onCreate builds the views only
 * when the required permissions are held; otherwise it opens the permission screen and finishes.
 * onResume repeats that check and, once READ_PHONE_STATE is granted, reloads the accounts from
 * MailCoreFacade into a new adapter. onCreateContextMenu records the pressed row, and
 * onContextItemSelected then acts on that row: a move swaps two adapter entries and saves the
 * whole reordered array, while a delete first checks the lock and asks for confirmation. A static
 * reference is set in onCreate and cleared in onDestroy.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.AccountItemHolder;
import com.belnonex.mobile_phone.nxmail.adapter.AccountListAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.app.AlertDialog;
import lib.ui.common.widget.ListFooterUtil;

public class AccountSetAccountListActivity extends BaseActivity {
	// 账户信息
	private AccountInfo[] mdata = null;
	// item
	ListView listView;
	// 邮箱适配器
	AccountListAdapter adapter;
	// 空的footer
	View footerView;
	// 空的view
	View emptyView;
	// 选中项
	int position = -1;

	private static AccountSetAccountListActivity mInstance = null;
	/**
	 * Backing list for the adapter. On each reload it is replaced by a copy of mdata wrapped in an
	 * ArrayList, because Arrays.asList gives a fixed-size view.
	 */
	private List mlist = new ArrayList();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the action bar title size whenever the orientation changes.
		boolean isLandscape = MailCommonUtil.isLandscape(this);
		MailUtil.applyActionBarTitleSize(this, getActionBar(), isLandscape);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 1, 2 and 3 match the entries added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 1:
			// 选中项上移
			// 不是第一项时
			if (this.position > 0) {
				// 与上一项交换位置
				if (this.position > 0) {
					// Swapping with the row above moves the selection up. For example, position 2
					// swaps entries 1 and 2.
					adapter.swapAccounts(this.position - 1, this.position);
				}

				try {
					// The full array is saved so the stored order follows the list. If saving
					// fails, only a toast appears and the on-screen swap remains.
					MailCoreFacade.saveAccounts(adapter.toAccountArray());
				} catch (MailException ex) {
					MailUtil.showShortToastRes(this.getApplicationContext(),
							R.string.database_toast_show);
					ex.printStackTrace();
				}
			} else {
				MailUtil.showShortToastRes(this.getApplicationContext(),
						R.string.up_toast_show);
			}
			break;
		case 2:
			// 选中项下移
			// 不是最后一项时
			if (this.position < adapter.getCount() - 1) {
				// 与下一项交换位置
				if (this.position < adapter.getCount() - 1) {
					// For example, with three rows and position 0, entries 1 and 0 swap. The last
					// row (position 2) fails the bound above and gets the down toast instead.
					adapter.swapAccounts(this.position + 1, this.position);
				}
				try {
					MailCoreFacade
							.saveAccounts(adapter.toAccountArray());
				} catch (MailException ex) {
					MailUtil.showShortToastRes(this.getApplicationContext(),
							R.string.database_toast_show);
					ex.printStackTrace();
				}
			} else {
				MailUtil.showShortToastRes(this.getApplicationContext(),
						R.string.down_toast_show);
			}
			break;
		case 3:// 选中项删除
			// 删除的邮箱信息
			final AccountInfo info = (AccountInfo) this.listView
					.getItemAtPosition(this.position);
			// Any exception here, including one from the lock check, ends in the deletion-failed
			// toast.
			try {
				// 判断该账号是否被锁定
				if (MailCoreFacade.isAccountLocked(
						this.getApplicationContext(), info.getId())) {
					// 账户正在使用中，暂不允许删除。
					MailUtil.showShortToastRes(this.getApplicationContext(),
							R.string.delete_account_error_message);
				} else {
					// 账户删除确认
					AlertDialog.Builder adb = new AlertDialog.Builder(
							this, R.style.alertDialogstyle);
					adb.setTitle(R.string.account_set_del_ok);
					// The confirmation text is the format string with the account name filled in.
					adb.setMessage(String.format(getResources().getString(
							R.string.account_set_del_msg), info.getName()));
					adb.setNegativeButton(
							R.string.cancel_action_button_caption, null);
					// Nothing is deleted unless this button is pressed. Cancel has a null listener
					// and only closes the dialog.
					adb.setPositiveButton(
							R.string.ok_action_button_caption,
							new DeleteAccountListener(this, info, this));
					adb.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				MailUtil.showShortToastRes(this.getApplicationContext(),
						R.string.mailsetting_account_menu_dialog_deletefailed);
			}
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The row and add-account listeners finish this screen through getInstance().
		mInstance = this;

		// When permissions are missing, view setup is skipped entirely, so listView and footerView
		// stay null.
		if (!PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions)) {
			startActivity(new Intent(this.getApplicationContext(),
					PermissionSettingActivity.class));
			finish();
		} else {
			setContentView(R.layout.accountset_account_list_view);
			footerView = View.inflate(this,
					R.layout.accountset_account_list_view_foot, null);
			listView = (ListView) this.findViewById(R.id.accountset_listView);
			// The add-account footer is attached here, before onResume sets any adapter.
			listView.addFooterView(footerView);
			if (emptyView == null) {
				// A second footer from ListFooterUtil is created only once; onResume removes it
				// when there are no accounts.
				emptyView = ListFooterUtil.addFooterView(this, listView,
						null);
			}
			// 添加邮箱点击事件
			footerView.setOnClickListener(new AccountAddClickListener(this));
			// 设置标题
			ActionBar actionBar = this.getActionBar();
			MailUtil.setupActionBarTitle(this, actionBar);
			MailUtil.showBarTitle(
					actionBar, this.getString(R.string.account_set_title));
			MailUtil.setHomeClickListener(
					actionBar,
					new AccountSetCloseListener(this));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 获取列表选中项
		this.position = ((AccountItemHolder) v.getTag()).position;
		// 列表选中项对应的邮箱信息
		AccountInfo info = (AccountInfo) this.listView
				.getItemAtPosition(position);
		// 添加菜单项
		menu.add(0, 1, 0, R.string.account_set_up);
		menu.add(0, 2, 0, R.string.account_set_down);
		menu.add(0, 3, 0, R.string.account_set_del);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// If the permission is granted, onResume runs again to load the accounts. Otherwise the
		// pending flag is set, which stops onResume from reloading or asking again, and the
		// settings dialog is shown.
		if (PermissionUtils.checkGrantResults(requestCode, grantResults)) {
			onResume();
		} else {
			PermissionUtils.permissionRequestPending = true;
			PermissionUtils.showAppSettingsDialog(this, this);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PermissionUtils.showBackupDialog(this);
		if (!PermissionUtils.hasPermissions(this,
				PermissionUtils.requiredPermissions)) {
			startActivity(new Intent(this.getApplicationContext(),
					PermissionSettingActivity.class));
			finish();
		} else {
			// While a permission request is pending, the list is neither reloaded nor is the
			// permission requested again.
			if (!PermissionUtils.permissionRequestPending) {
				// Accounts are loaded only when this call, with request code 1, returns true.
				if (PermissionUtils.requestPermission(this,
						Manifest.permission.READ_PHONE_STATE,
						1)) {
					try {
						mdata = MailCoreFacade.getAccountList(this,
								1);
					} catch (MailException ex) {
						ex.printStackTrace();
						MailUtil.showShortToastRes(this.getApplicationContext(),
								R.string.database_toast_show);
						// A failed load returns before a new adapter is made, so the previously
						// set adapter stays.
						return;
					}
					if (this.mdata != null) {
						this.mlist = new ArrayList(
								Arrays.asList(this.mdata));
					}

					adapter = new AccountListAdapter(this,
							this.mlist);
					listView.setAdapter(adapter);

					// When there are no accounts, the extra footer is removed and nulled, so later
					// resumes skip the removal.
					if (adapter.getCount() == 0 && emptyView != null) {
						listView.removeFooterView(emptyView);
						emptyView = null;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points to this object, so a newer instance's
		// reference is kept.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returns the stored reference; if it is null, a new object is built with new and stored.
	 */
	public static AccountSetAccountListActivity getInstance() {
		if (mInstance == null) {
			mInstance = new AccountSetAccountListActivity();
		}
		return mInstance;
	}
}
