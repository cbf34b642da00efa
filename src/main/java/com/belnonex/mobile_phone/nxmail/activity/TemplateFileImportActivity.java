/*
 * Lets the user browse folders, starting from a root taken from the intent or the backup
 * directory, and pick files whose paths become the activity result. loadDirectory reads each
 * directory on a background task that reports through a ResultCallback. listDirectory filters and
 * sorts the entries. The entry on display is kept as the tag of the path history layout and read
 * through getCurrentPathEntry. The select-all item, OK button and list clicks act through the
 * static helpers. returnImportedPaths finishes with the chosen paths under import_template_path.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FileImportAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ResultCallback;
import com.belnonex.mobile_phone.nxmail.filewrap.FileHolder;
import com.belnonex.mobile_phone.nxmail.model.FileState;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.FileComparator;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NavigationHistory;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import lib.ui.common.widget.ListFooterUtil;

public class TemplateFileImportActivity extends Activity {

	File rootDir = null;
	
	/**
	 * From the selection_mode extra: 0 and 2 set different titles in onCreate, and 1 hides the
	 * select-all item in onPrepareOptionsMenu.
	 */
	int selectionMode = 0;
	/**
	 * Upper limit from the max-file-count extra, 1024 when absent; showMaxFileCountFooter puts it
	 * in the footer text.
	 */
	int maxFileCount = 0;
	
	boolean multiSelection = false;
	String regexFilter = null;
	boolean showHiddenFiles = false;
	
	private int titleResId = 0;
	
	NavigationHistory folderNavigator = null;
	
	boolean allSelected = false;
	
	LinearLayout pathHistoryLayout = null;
	ListView fileListView = null;
	private Button okButton = null;
		
	FjAbMenuItemView selectAllItem = null; 

	HorizontalScrollView pathScrollView = null;
	
	/**
	 * While true, Back closes the screen at once instead of moving to the parent folder.
	 */
	boolean finishOnBack = true;
	
	/**
	 * Separate from the max-count footer, which is kept in the list view's tag; this one belongs
	 * to toggleSelectAll.
	 */
	View footerView = null;

	File currentDir = null;
	
	
	static void toggleSelectAll(TemplateFileImportActivity activity)
	{
		if (activity.fileListView.getAdapter() == null) return;
		
		// Only regular files take part: areAllItemsChecked does not count directories, and they
		// are not changed here. With two files, one checked, plus a folder, both files become
		// checked and the folder stays as it was.
		activity.allSelected = !activity.areAllItemsChecked();
		
		for(int i = 0; i < activity.fileListView.getAdapter().getCount(); i++){
			Object o = activity.fileListView.getAdapter().getItem(i);

			if (o instanceof FileState){
				FileState fstate = (FileState)o;
				if (fstate.getFile().isFile())
					fstate.setFlag(activity.allSelected);
			}
		}
		
		if (activity.allSelected)
			activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_disselectall));
		else
			activity.selectAllItem.setLabel(activity.getText(R.string.actionbar_menu_selectall));
		
		ListView listView = activity.fileListView;
		if (listView.getAdapter() == null) return;
		
		// The list adapter may be wrapped when header or footer views are attached
		FileImportAdapter adapter = null;
		if (listView.getAdapter() instanceof FileImportAdapter) {
			adapter = (FileImportAdapter)activity.fileListView.getAdapter();
		} else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (FileImportAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
		}
		
		if (adapter != null) {
			// The footer is added while the list has rows and dropped when it is empty; the null
			// check keeps it from being added twice.
			if (adapter.getCount() > 0) {
				if (activity.footerView == null)
					activity.footerView = ListFooterUtil.addFooterView(activity, listView, null);
			} else if (activity.footerView != null) {
				listView.removeFooterView(activity.footerView);
				activity.footerView = null;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		if (finishOnBack) {
			finish();
			return;
		}
				
		FileHolder currentFileEntry = getCurrentPathEntry();
		File currentDir = currentFileEntry.getFile();
		if (currentDir == null || currentDir.getPath() == null)
			return;
				
		// With at most one child view in the path history bar, Back closes the screen instead of
		// climbing.
		if (pathHistoryLayout.getChildCount() <= 1) {
			finish();
			return;
		}
		
		File parentDir = currentDir.getParentFile();
		// Stops one level below the file system root. From /storage the parent is /, whose
		// getParent is null, so Back does nothing. From /storage/emulated it loads /storage.
		if (parentDir.getParent() == null)
			return;
		
		// The callback receives the entry being left, not the parent being loaded.
		loadDirectory(parentDir, new ImportCallback(this, currentFileEntry));
	}
	
	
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
			return;
		}

		setContentView(R.layout.template_file_import);
		
	    float screenDensity = getResources().getDisplayMetrics().density;
		
		Intent intent = getIntent();
		// Read as a string resource id and resolved with getString for the action bar title.
		titleResId = intent.getIntExtra("choose_files", 0);
		
		ActionBar actionBar = this.getActionBar();
		MailUtil.setupActionBarTitle(this, actionBar);
		MailUtil.showBarTitle(actionBar, getString(titleResId));
		MailUtil.setHomeClickListener(actionBar, new TemplateImportCloseListener(this));
		
		selectionMode = intent.getIntExtra("selection_mode", 0);
		maxFileCount = intent.getIntExtra("max-file-count", 1024);
		
		String rootPath = intent.getStringExtra("rootpath");
		// Defaults to MailConstants.backupDirectory, and the directory is created if missing before the
		// first listing.
		if (rootPath == null)
			rootPath = MailConstants.backupDirectory;
		rootDir = new File(rootPath);
		if (!rootDir.exists())
			rootDir.mkdirs();
		currentDir = rootDir;
		
		multiSelection = intent.getBooleanExtra("multi_selection", false);
	    
		regexFilter = intent.getStringExtra("regex_filename_filter");
	    
		showHiddenFiles = intent.getBooleanExtra("display_hidden_files", false);
	    
	    fileListView = (ListView)findViewById(R.id.listview_files_templete_import);
	
	    fileListView.setDividerHeight(0);
	    
		okButton = (Button)findViewById(R.id.button_ok_templete_import);
		
		pathHistoryLayout = (LinearLayout)findViewById(R.id.path_history_layout_templete_import);
		pathScrollView = (HorizontalScrollView)findViewById(R.id.template_file_hscrollview);
		
		
		folderNavigator = new NavigationHistory(0);
		folderNavigator.setListener(new FilePathNavigationCallback(this));

		switch(selectionMode) {
		case 0:
			setTitle(R.string.title_choose_files);
			break;
		case 2:
			setTitle(R.string.title_choose_files_and_directories);
			break;
		}
		
		fileListView.setFooterDividersEnabled(true);

		fileListView.setOnItemClickListener(new TemplateFileImportItemClickListener(this));
		okButton.setOnClickListener(new TemplateFileImportClickListener(this));
		
		// Started last, after the list and button listeners are in place.
		loadDirectory(rootDir, new TemplateImportCallback(this));

	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.template_file_menu, menu);
        
		selectAllItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.actionbar_menu_selectall, R.drawable.ic_menu_all_select, true);
		selectAllItem.setOnClickListener(new TemplateImportClickListener(this));
    
        return super.onCreateOptionsMenu(menu);
    }
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Captured before the switch so the callback gets the directory shown before the storage
        // change.
        FileHolder currentDir = getCurrentPathEntry();
        TemplateImportStorageSwitchCallback callback = new TemplateImportStorageSwitchCallback(this, currentDir);

		switch(item.getItemId()) {
		case R.id.select_tosd_item:
			// Without a mounted SD card only a long toast is shown, and the current directory
			// stays.
			if (MailUtil.isExternalSdMounted(this))
				loadDirectory(new File(MailUtil.getExternalSdCardPath(this) + File.separator), callback);
			else
				MailUtil.showLongToastRes(getApplicationContext(), R.string.sd_not_mounted);
			break;
		case R.id.select_tostorage_item:
			loadDirectory(Environment.getExternalStorageDirectory(), callback);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (selectionMode == 1) {
			selectAllItem.setVisibility(View.GONE);
		}
		
		FileHolder currentDir = getCurrentPathEntry();
		// Falls back to rootDir while no path entry is set in the layout tag.
		File currentFile = currentDir == null ? rootDir : currentDir.getFile();
		// On external storage only the SD switch can show, and only for the owner user; elsewhere
		// only the storage switch shows. From Android R onward both are hidden.
		if (MailUtil.isOnExternalStorage(currentFile.getPath())) {
			menu.findItem(R.id.select_tostorage_item).setVisible(false);
			if (MailUtil.isOwnerUser(this)) {
				menu.findItem(R.id.select_tosd_item).setVisible(true);
			} else {
				menu.findItem(R.id.select_tosd_item).setVisible(false);
			}
		} else {
			menu.findItem(R.id.select_tostorage_item).setVisible(true);
			menu.findItem(R.id.select_tosd_item).setVisible(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			menu.findItem(R.id.select_tostorage_item).setVisible(false);
			menu.findItem(R.id.select_tosd_item).setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
		
		PermissionUtils.showBackupDialog(this);
		
		// Checking required permission.
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
			Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	/**
	 * Returns whatever FileHolder was stored as the tag of pathHistoryLayout, or null if none has
	 * been set yet.
	 */
	final FileHolder getCurrentPathEntry()
	{
		return (FileHolder)pathHistoryLayout.getTag();
	}
	

	/**
	 * Only regular files are checked; directories and non-FileState rows are ignored. A list with
	 * no files returns true, and a null adapter returns false.
	 */
	final boolean areAllItemsChecked()
	{
		if (fileListView.getAdapter() == null) return false;
		
		for(int i = 0; i < fileListView.getAdapter().getCount(); i++){
			Object o = fileListView.getAdapter().getItem(i);

			if (o instanceof FileState){
				FileState fstate = (FileState)o;
				if (fstate.getFile().isFile()) {
					if (!fstate.isFlag())
						return false;
				}
			}
		}

		return true;
	}
	
	
	/**
	 * Returns at once; the listing runs on a FileImportTask, which is given this activity, the
	 * reading-wait string id, a new FileHolder for dir and the callback.
	 */
	final void loadDirectory(File dir, ResultCallback callback)
	{
		FileHolder fileEntry = new FileHolder(dir);
		FileImportTask loadTask = new FileImportTask(this, this, R.string.folder_edit_reading_wait, false, fileEntry, callback);
		loadTask.start();
	}
	
	
	static void showMaxFileCountFooter(TemplateFileImportActivity activity, boolean show)
	{
		// The footer is inflated and added once, then kept in the list view's tag and reused, so
		// repeated calls only update its text.
		if (show) {
			// The footer view is kept in the list view's tag
			View footer;
			if (activity.fileListView.getTag() instanceof View) {
				footer = (View)activity.fileListView.getTag();
			} else {
				footer = activity.getLayoutInflater().inflate(R.layout.listview_files_footer, null);
				activity.fileListView.setTag(footer);
				activity.fileListView.addFooterView(footer);
			}
			footer.setEnabled(false);
			
			TextView msgView = (TextView)footer.findViewById(R.id.text_view_msg_hasmorefiles);
			msgView.setText(String.format(activity.getString(R.string.pmsg_max_file_count_allowed),
					Integer.valueOf(activity.maxFileCount)));
		} else {
			ListView listView = activity.fileListView;
			// Removes whatever the tag holds and clears it, so the next show inflates a new
			// footer.
			listView.removeFooterView((View)listView.getTag());
			activity.fileListView.setTag(null);
		}
	}
	
	
	static File[] listDirectory(TemplateFileImportActivity activity, File dir, ResultCallback callback)
	{
		File[] files = null;
		
		// The filter may set this flag to "true"; it is passed on to the callback
		StringBuffer flag = new StringBuffer(Boolean.toString(false));
		try {
			// listFiles returns null when dir is not a readable directory; sorting is then
			// skipped, but the callback still runs.
			File[] listed = dir.listFiles(new FileChooserFilter(activity, flag));
			if (listed != null)
				Arrays.sort(listed, new FileComparator());
			
			// The callback runs before this method returns, with success true only if the filter
			// wrote "true" into the flag; the second argument is always null.
			if (callback != null)
				callback.onResult(Boolean.toString(true).equals(flag.toString()), null);
			
			files = listed;
		} catch (Exception e) {
			// Listing errors leave the result null
		}
		return files;
	}
	
	
	static void returnFiles(TemplateFileImportActivity activity, File[] files)
	{
		ArrayList<File> fileList = new ArrayList<File>();
		// files must be non-null; each one is copied into the list in array order.
		for (File file : files) {
			fileList.add(file);
		}
		activity.returnImportedPaths(fileList);
	}

	
	final void returnImportedPaths(ArrayList<File> importedFiles)
	{
		ArrayList<String> filePaths = new ArrayList<String>();
		
		for(int i = 0; i < importedFiles.size(); i++) {
			File file = importedFiles.get(i);
			String path = file.getPath();
			
			filePaths.add(path);
		}
		
		Intent resultData = new Intent();
		// Paths keep the order of importedFiles and come from File.getPath, so each keeps the
		// relative or absolute form its File was built with.
		resultData.putStringArrayListExtra("import_template_path", filePaths);
		setResult(RESULT_OK, resultData);
		finish();
	}
}
