/*
 * Lists four kinds of folder condition and, when one is tapped, opens the editor screen for that
 * kind and closes itself. onCreate first checks the required permissions; if any are missing it
 * opens PermissionSettingActivity and finishes. Otherwise it shows the list with a footer and sets
 * up the action bar. onResume repeats the permission check, then reloads folders on every resume
 * except the first one after creation, using the firstResume flag that onCreate sets.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import lib.ui.common.widget.ListFooterUtil;

public class FolderEditorChooseConditionKindActivity extends ListActivity {
	private boolean firstResume = true;
	/**
	 * Static, so all instances share it; each onCreate rebuilds it from string resources, and its
	 * order must match the positions handled in onListItemClick.
	 */
	private static String[] conditionKindTitles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	conditionKindTitles = new String[]{
    			getString(R.string.folder_editor_contacts_actionbar_title)
    			, getString(R.string.folder_editor_contacts_group_actionbar_title)
    			, getString(R.string.folder_editor_mail_history_actionbar_title)
    			, getString(R.string.folder_editor_keyword_actionbar_title)};
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.folder_editor_choose_condition_kind);
        // The footer is added before the adapter is set, which older ListView versions require.
        ListFooterUtil.addFooterView(this, (ListView) findViewById(android.R.id.list), null);
        setListAdapter(new ConditionKindAdapter(this
        		, conditionKindTitles
        		, this));
        // Makes the first onResume after creation skip the folder reload, since the screen was
        // just built.
        firstResume = true;
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.popumenu_create_Str));
        MailUtil.setHomeClickListener(actionBar, new FolderEditorCloseListener(this));
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        firstResume = false;
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = null;
        // Positions 0 to 3 follow the title order. The footer row sits at position 4, so tapping
        // it reaches default and returns without opening anything.
        switch (position) {
	        case 0:
    			intent = new Intent(this, FolderEditorContactsActivity.class);
	            break;
	        case 1:
	        {
    			intent = new Intent(this, FolderEditorContactGroupActivity.class);
    			intent.putExtra("come_from_which_mode", 2);
	            break;
	        }
	        case 2:
	        	intent = new Intent(this, FolderEditorReceiveHistoryActivity.class);
	            break;
	        case 3:
	        	intent = new Intent(this, FolderEditorKeywordActivity.class);
	            break;
	        default:
	        	return;
        }
        startActivity(intent);
        // Finishes so that going back from the chosen editor does not return to this chooser.
        finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
        PermissionUtils.showBackupDialog(this);
        if(!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)){
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
		// Only runs on later resumes, such as coming back from another screen. The null token
		// passed below means no cancellation is requested.
		if (!firstResume) {
			FujitsuMailApp.getInstance().loadFolders((CancellationToken) null);
        }
		firstResume = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation only the action bar title size is recomputed for the new orientation.
        boolean bLand = MailCommonUtil.isLandscape(this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), bLand);
    }
}
