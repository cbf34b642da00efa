/*
 * Preference screen for choosing how folders are displayed. onCreate loads the preference XML,
 * caches the two summary texts and builds the item list for the selection dialog. updateSummary
 * shows the current mode from SettingsStore: 0 for tile view, anything else for list view.
 * Clicking the folder preference shows dialog 0, which onCreateDialog builds from folderItems; the
 * chosen row goes to MailFolderSetDialogListener. Permissions are checked on create and again on
 * each resume.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.SimpleAdapter;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import android.app.AlertDialog;
import lib.ui.common.widget.ListFooterUtil;

public class MailFolderSetShowPreferenceActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener {
    /**
     * Rows for the selection dialog, each a map with "icon" and "title" keys that the
     * SimpleAdapter binds. onCreate fills it in tile, list order, so row 0 is tile view and row 1
     * is list view.
     */
    private List folderItems;
    private Preference showFolderPreference;
    private String tileViewSummary;
    private String listViewSummary;

    public MailFolderSetShowPreferenceActivity() {
        folderItems = new ArrayList();
        showFolderPreference = null;
        tileViewSummary = null;
        listViewSummary = null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        boolean isLandscape = MailCommonUtil.isLandscape((Context) this);
        ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, isLandscape);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the required permissions, the permission screen opens and nothing else is set
        // up.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.fjb_preference_list_content);
        ListFooterUtil.addFooterView(this, getListView(), null);
        addPreferencesFromResource(R.xml.mail_folder_set_show);
        MailUtil.clearPreferenceListPadding(this);
        tileViewSummary = getString(R.string.mail_folder_set_folder_Str1);
        listViewSummary = getString(R.string.mail_folder_set_folder_Str2);
        showFolderPreference = findPreference(getString(R.string.mail_folder_set_show_folder_Str));
        // updateSummary dereferences showFolderPreference and uses both summary strings, so it
        // must run after they are set; it also registers this class as the click listener.
        updateSummary();
        addFolderItem(R.drawable.ic_menu_tile_view, tileViewSummary);
        addFolderItem(R.drawable.ic_menu_list_view, listViewSummary);

        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.acount_actionbar_change_title));
        MailUtil.setHomeClickListener(actionBar, new ActivityFinishClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is built; any other id returns null. As a managed dialog, showDialog creates
        // it once and reuses it afterwards.
        if (id != 0) {
            return null;
        }
        SimpleAdapter simpleadapter = new SimpleAdapter(this, folderItems,
                R.layout.mail_set_folder_layout_item, new String[] {"icon", "title"}, new int[] {
                        R.id.mail_set_folder_layout_icon, R.id.mail_set_folder_layout_title
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogstyleWithoutDivider);        
        builder.setTitle(com.belnonex.mobile_phone.nxmail.R.string.set_folder_show_dialog_title);
        builder.setAdapter(simpleadapter, new MailFolderSetDialogListener(this));
        return builder.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false lets the default preference click handling run as well.
        if (preference.getKey().equals(getString(R.string.mail_folder_set_show_folder_Str))) {
            showDialog(0);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent intent = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hashtable rejects null values, so a null title would throw here.
     */
    private void addFolderItem(int iconResId, String title) {
        Hashtable hashtable = new Hashtable();
        hashtable.put("icon", Integer.valueOf(iconResId));
        hashtable.put("title", title);
        folderItems.add(hashtable);
    }

    /**
     * Reads the mode afresh on each call, so calling it again after the setting changes refreshes
     * the summary; showFolderPreference must be non-null first.
     */
    final void updateSummary() {
        if (SettingsStore.getFolderLayoutMode() == 0) {
            showFolderPreference.setSummary(tileViewSummary);
        } else {
            showFolderPreference.setSummary(listViewSummary);
        }
        showFolderPreference.setOnPreferenceClickListener(this);
    }
}
