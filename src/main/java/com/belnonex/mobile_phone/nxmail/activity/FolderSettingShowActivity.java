/*
 * Shows the folder list of one account, taken from the "AccountId" intent extra (-1 when absent),
 * through FolderShowAdapter. The footer is added before the adapter is set, and it is removed on
 * resume when the list is empty. The setting button, the list item clicks and the action bar home
 * button are handled by listener classes that receive this activity. Both onCreate and onResume
 * send the user to the permission screen and finish when any required permission is missing.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderShowAdapter;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import lib.ui.common.widget.ListFooterUtil;

public class FolderSettingShowActivity extends Activity{

	/* ListView content */
	FolderShowAdapter adapter;

	/* UI features */
	private Button settingButton;
	private ListView listView;
	private View footerView;

	Long accountId = Long.valueOf(-1L);

	/**
	 * finish is called before the default back handling, which would also finish the activity.
	 */
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MailUtil.applyActionBarTitleSize(FolderSettingShowActivity.this, getActionBar(), MailCommonUtil.isLandscape((Context) this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The permission check comes before setContentView, so a finished activity never builds
		// its views.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(this.getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
			setContentView(R.layout.setting_show_folder);
			/* get ui features */
			settingButton = (Button) findViewById(R.id.folder_setting_button);
			listView = (ListView) findViewById(R.id.folder_setting_list_listView);
			// Added before setAdapter, which older ListView versions require for footers.
			footerView = ListFooterUtil.addFooterView(this, listView, null);
			accountId = Long.valueOf(getIntent().getLongExtra("AccountId", -1L));
			// The adapter is built with the application context and the account id, and that id is
			// the only value it takes from the intent.
			adapter = new FolderShowAdapter(getApplicationContext(), accountId);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new FolderSettingItemClickListener(this));
			settingButton.setOnClickListener(new FolderSelectClickListener(this));

			ActionBar actionbar = getActionBar();
			MailUtil.setupActionBarTitle(FolderSettingShowActivity.this, actionbar);
			MailUtil.showBarTitle(actionbar, getString(R.string.setting_show_title));
			MailUtil.setHomeClickListener(actionbar, new FolderSettingFinishListener(this));
	}

	

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		PermissionUtils.showBackupDialog(this);
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(this.getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
		
			// Checked on every resume, but the footer is never added back once removed, even if
			// rows appear later.
			if (adapter.getCount() == 0) {
				listView.removeFooterView(footerView);
			}
		
	}

	protected void onStart() {
		super.onStart();

	}
}
