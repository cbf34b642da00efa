/*
 * Lists templates with checkboxes so the user can pick some for export or, when the intent's
 * action_type flag is true, for deletion. onCreate sends the user to the permission screen if
 * permissions are missing. Otherwise it reads the title and mode from the intent and starts a
 * background load of the list. The select-all menu item, list clicks and OK button act through the
 * static helpers. toggleSelectAll flips every selectable item and keeps a footer only while the
 * list has rows. returnSelectedIds sends the chosen ids back as the activity result under a key
 * that depends on the mode.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.TemplateExportAdapter;
import com.belnonex.mobile_phone.nxmail.model.SelectableItem;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;

import lib.ui.common.widget.ListFooterUtil;

public class TemplateFileExportAndDeleteActivity extends Activity {
	
	/**
	 * Holds the title text from the choose_files extra, shown in the action bar; it is null when
	 * the extra is absent.
	 */
	private String chosenFiles = "";
	
	boolean allSelected = false;
	
	ListView listView = null;
	
	private Button okButton = null;
		
	FjAbMenuItemView selectAllItem = null; 

	/**
	 * Chooses both the OK button caption and the result extra key used by returnSelectedIds.
	 */
	boolean deleteMode = false;
	
	/**
	 * Set while a footer added by toggleSelectAll is attached; the null check there keeps it from
	 * being added twice.
	 */
	View footerView = null;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig1) {
	    super.onConfigurationChanged(newConfig1);
	    boolean isLand = MailCommonUtil.isLandscape((Context) this);
		ActionBar actionBar = getActionBar();	
		MailUtil.applyActionBarTitleSize(this, actionBar, isLand);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Checking required permission.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
			// The return keeps the rest of setup from running on an activity that is already
			// finishing.
			return;
		}

		setContentView(R.layout.template_file_export_and_delete);
		
		Intent intent = getIntent();
		chosenFiles = intent.getStringExtra("choose_files");
		
		ActionBar actionBar = this.getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar, chosenFiles);
		MailUtil.setHomeClickListener(actionBar, new ExportDeleteCloseClickListener(this));
		
		deleteMode = intent.getBooleanExtra("action_type", false);	
		
		listView = (ListView)findViewById(R.id.listview_files_template_export);
		okButton = (Button)findViewById(R.id.button_ok_template_export);
		if (deleteMode)
			okButton.setText(getString(R.string.delete));
		
		TemplateFileLoadTask loadTask = new TemplateFileLoadTask(this, this, R.string.folder_edit_reading_wait, false);
		loadTask.start();
		
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new TemplateItemClickListener(this));
		
		okButton.setOnClickListener(new TemplateExportClickListener(this));
		
	}
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.template_file_menu, menu);
        
		selectAllItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.actionbar_menu_selectall, R.drawable.ic_menu_all_select, true);
		selectAllItem.setOnClickListener(new ExportDeleteClickListener(this));
    
		menu.findItem(R.id.select_tosd_item).setVisible(false);
		menu.findItem(R.id.select_tostorage_item).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
		
		PermissionUtils.showBackupDialog(this);
		
		// Checking required permission.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			// Checked again on every resume because permissions can be withdrawn while the
			// activity is stopped; nothing follows, so no return is needed.
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	static void toggleSelectAll(TemplateFileExportAndDeleteActivity activity)
	{
		if (activity.listView.getAdapter() == null) return;
		
		// Computed before any change: if even one selectable item is unchecked, every item gets
		// checked; otherwise all are cleared. With three items of which two are checked,
		// allSelected becomes true and all three end up checked. With all three checked, all three
		// are cleared.
		activity.allSelected = !activity.areAllItemsChecked();
		
		for(int i = 0; i < activity.listView.getAdapter().getCount(); i++){
			Object o = activity.listView.getAdapter().getItem(i);

			if (o instanceof SelectableItem){
				((SelectableItem)o).setSelected(activity.allSelected);
			}
		}
		
		if (activity.allSelected)
			activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_disselectall));
		else
			activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
		
		// The list adapter may be wrapped when header or footer views are attached
		TemplateExportAdapter adapter = null;
		if (activity.listView.getAdapter() instanceof TemplateExportAdapter) {
			adapter = (TemplateExportAdapter)activity.listView.getAdapter();
		} else if (activity.listView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)activity.listView.getAdapter();
			adapter = (TemplateExportAdapter)headerAdapter.getWrappedAdapter();
		}
		
		// The footer is added only when the list has rows and removed when it empties, so an empty
		// list shows no footer.
		if (adapter != null) {
			if (adapter.getCount() > 0) {
				if (activity.footerView == null)
					activity.footerView = ListFooterUtil.addFooterView(activity, activity.listView, null);
			} else if (activity.footerView != null) {
				activity.listView.removeFooterView(activity.footerView);
				activity.footerView = null;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Every element of list must be a SelectableItem, or the cast throws. The ids keep the list's
	 * order, and the activity finishes with RESULT_OK.
	 */
	static void returnSelectedIds(TemplateFileExportAndDeleteActivity activity, ArrayList list)
	{
		long[] ids = new long[list.size()];
		for(int i = 0; i < list.size(); i++) {
			ids[i] = ((SelectableItem)list.get(i)).getId();
		}
		
		String key = activity.deleteMode ? "delete_template_id" : "export_template_id";
		Intent resultData = new Intent();
		resultData.putExtra(key, ids);
		activity.setResult(RESULT_OK, resultData);
		activity.finish();
	}
	

	/**
	 * Items that are not SelectableItem, such as footer rows, are skipped. An adapter with no
	 * selectable items therefore counts as all checked and returns true; only a null adapter gives
	 * false.
	 */
	final boolean areAllItemsChecked()
	{
		if (listView.getAdapter() == null) return false;
		
		for(int i = 0; i < listView.getAdapter().getCount(); i++){
			Object o = listView.getAdapter().getItem(i);

			if (o instanceof SelectableItem && !((SelectableItem)o).isSelected()){
				return false;
			}
		}

		return true;
	}
	
}
