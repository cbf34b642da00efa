/*
 * Lets the user pick contact-group sets as conditions for a mail folder and saves the picked sets.
 * onCreate and onResume check permissions first, and once READ_CONTACTS is granted, startLoading
 * starts a ContactGroupThread. loadGroups and syncSelection take that thread, stop early when its
 * running flag is cleared, and refill the groups and selectedSets lists in place, the same lists
 * the expandable adapter shows. The ok menu item's listener leads toward startSaving, and saveSets
 * reports its outcome to the handler as message 5 or 6. The set lists come from the FujitsuMailApp
 * singleton, and mode, read from the launching intent, picks titles and whether caches are
 * cleared.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderEditorExpandableAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactGroupLoader;
import com.belnonex.mobile_phone.nxmail.data.ConditionWriter;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import android.app.ProgressDialog;

public class FolderEditorContactGroupActivity extends Activity {
    /**
     * Built over the groups and selectedSets list objects themselves, so those lists must be
     * changed in place (clear/add) and followed by notifyDataSetChanged, never replaced.
     */
    FolderEditorExpandableAdapter adapter;
    /**
     * Holds FolderEditorProgramGroupBean entries, each exposing its FolderEditorProgramSetBean
     * items; refilled by loadGroups.
     */
    List groups = new ArrayList();
    ExpandableListView contactGroupList;
    /**
     * Taken from the app's secondary list; written out together with selectedSets by saveSets and
     * counted in getTotalCount.
     */
    List pendingSets = null; // FolderEditorProgramSetBean[]
    private List storedSets = null; // FolderEditorProgramSetBean[]
    private List extraSets = null;
    List selectedSets; // FolderEditorProgramSetBean[]
    /**
     * Selected sets whose row ids were not among the loaded groups while privacy mode was on;
     * syncSelection moves them back into the selection once privacy mode is off.
     */
    List unmatchedSets = new ArrayList(); // FolderEditorProgramSetBean[]
    FjAbMenuItemView okMenuItem;
    private FolderEditorContactGroupSaveClickListener saveClickListener;

    /**
     * At most one loader is kept: startLoading stops and joins any live one before starting
     * another.
     */
    private ContactGroupThread loadThread = null;
    ProgressDialog progressDialog = null;
    /**
     * Receives what 5 after a successful saveSets and what 6 after a failed one; onDestroy drops
     * all pending messages and callbacks.
     */
    Handler handler = new FolderEditorHandler(this);
    boolean reloading = false;

    Toast toast = null;
    boolean saved;
    boolean saveRequested;

    /**
     * Stays -1 until onCreate reads the intent extra, which defaults to 1 when absent; mode 1
     * clears the app caches and uses the new-folder title and the ok label.
     */
    int mode = -1;

    /**
     * Shows a non-dismissable-style progress dialog first, then hands the actual work to a
     * ContactGroupSendThread; the dialog is dismissed in onDestroy if still showing.
     */
    static void startSaving(FolderEditorContactGroupActivity activity) {
        activity.progressDialog = MailUtil.showProgressDialog(activity, activity.getString(R.string.folder_edit_saving),
                activity.getString(R.string.folder_edit_saving_wait), true);
        new ContactGroupSendThread(activity).start();
    }

    /**
     * needsReload is set only when write returns normally, and any exception ends with message 6
     * and an early return, so exactly one of messages 5 and 6 is sent per call.
     */
    static void saveSets(FolderEditorContactGroupActivity activity) {
        try {
            new ConditionWriter().write(activity.pendingSets, activity.selectedSets, 1);
            FolderEditorSetProgramActivity.needsReload = true;
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 6;
            activity.handler.sendMessage(message);
            return;
        }
        Message message = new Message();
        message.what = 5;
        activity.handler.sendMessage(message);
    }

    /**
     * For every set shown in the groups, copies the count of the matching entry in selectedSets
     * (matched with indexOf, so by equals), or 0 when it is not selected, then redraws the list.
     */
    static void refreshSelection(FolderEditorContactGroupActivity activity) {
        Iterator iterator = activity.groups.iterator();
        while (iterator.hasNext()) {
            for (FolderEditorProgramSetBean bean : ((FolderEditorProgramGroupBean) iterator.next())
                    .getItems()) {
                int index = activity.selectedSets.indexOf(bean);
                if (index < 0) {
                    bean.setCount(0);
                    continue;
                }
                bean.setCount(((FolderEditorProgramSetBean) activity.selectedSets.get(index)).getCount());
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Routed through disableAndFinish so the ok item can no longer be tapped while the
        // activity closes.
        disableAndFinish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLand = MailCommonUtil.isLandscape(this);
        MailUtil.applyActionBarTitleSize(this, getActionBar(), isLand);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView; without the permissions the activity opens the permission
        // settings screen and finishes, leaving views, lists and the adapter unset.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent i = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(i);
            this.finish();
            return;
        }

        setContentView(R.layout.foldereditor_contacts_group);

        contactGroupList = (ExpandableListView) this.findViewById(R.id.foldereditor_contacts_list);

        Intent intent = this.getIntent();
        mode = intent.getIntExtra("come_from_which_mode", 1);
        
        // Only mode 1 clears the app caches, before the three lists below are read from the same
        // singleton.
        if (mode == 1){
        	FujitsuMailApp.getInstance().clearCaches();
        }

        pendingSets = FujitsuMailApp.getInstance().getSecondaryList();
        storedSets = FujitsuMailApp.getInstance().getPrimaryList();
        extraSets = FujitsuMailApp.getInstance().getTertiaryList();

        // Starts empty; syncSelection fills it with beans taken from the loaded groups.
        selectedSets = new ArrayList();

        adapter = new FolderEditorExpandableAdapter(this, groups, selectedSets, mode);

        contactGroupList.setAdapter(adapter);

        contactGroupList.setOnGroupClickListener(new ExpandableGroupClickListener(this));

        saveClickListener = new FolderEditorContactGroupSaveClickListener(this, null);

        {
            ActionBar ab = getActionBar();
            MailUtil.setupActionBarTitle(this, ab);
            if (mode == 1){
            	MailUtil.showBarTitle(ab, getString(R.string.folder_editor_new_folder_title));
            }else{
            	MailUtil.showBarTitle(ab, getString(R.string.folder_editor_contacts_group_actionbar_title));
            }
            MailUtil.setHomeClickListener(ab,  new FolderEditorContactGroupClickListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The title follows mode: mode 1 shows the ok label, any other mode the add-condition
        // label.
        this.okMenuItem = MailUtil.addCustomMenuItem(this, menu,

                // item id, order
                1, 0,

                // title
                mode == 1 ? R.string.folder_editor_ok : R.string.folder_editor_condition_add,

                // icon
                R.drawable.ic_menu_done,

                // if icon
                true);
        this.okMenuItem.setOnClickListener(saveClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        // Resets the shared pending-request flag so a later screen can ask for permissions again.
        PermissionUtils.permissionRequestPending = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        // Only flags the loader to stop; unlike startLoading it does not join, so the thread may
        // still finish its current check.
        if (loadThread != null) {
            loadThread.setRunning(false);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The back key is handled here as well as in onBackPressed; after disableAndFinish it
        // still falls through to super, while the menu key is consumed by returning true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                disableAndFinish();
                break;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 3 matches the READ_CONTACTS request made in onResume; an empty result array, as
            // when the request is interrupted, does nothing.
            case 3: {
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoading();
                } else {
                    PermissionUtils.showAppSettingsDialog(this,this);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        PermissionUtils.showBackupDialog(this);
        // Checked on every resume, since permissions can be revoked while the activity is in the
        // background; super.onResume is still called before returning.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            Intent i = new Intent(getApplicationContext(), PermissionSettingActivity.class);
            startActivity(i);
            this.finish();
            super.onResume();
            return;
        }

        // When requestPermission returns true loading starts now; otherwise loading waits for
        // onRequestPermissionsResult with code 3.
        if (PermissionUtils.requestPermission(this,
                android.Manifest.permission.READ_CONTACTS, 3)) {
            startLoading();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Keeps the selection of the sets that still exist in the loaded groups;
    // in privacy mode the sets missing from the groups are kept aside and restored later.
    static void syncSelection(FolderEditorContactGroupActivity activity, ContactGroupThread thread) {
        // Every loop below checks the running flag and returns at once when it is cleared, so a
        // stopped loader stops changing the shared lists.
        if (thread.isRunning()) {
            // Maps row id to the bean whose count should be carried over into the rebuilt
            // selection.
            HashMap map = new HashMap();
            if (PrivacyModeHelper.enabled) {
                if (!PrivacySettings.isPrivacyModeOff(activity)) {
                    // Privacy mode on: selected sets whose row id is not shown are parked in
                    // unmatchedSets. Example: selected ids 7 and 9, groups show only 7, so 9 is
                    // parked and the selection becomes the group's bean 7.
                    HashMap shownSets = new HashMap();
                    Iterator iterator = activity.groups.iterator();
                    while (iterator.hasNext()) {
                        for (FolderEditorProgramSetBean bean : ((FolderEditorProgramGroupBean) iterator.next())
                                .getItems()) {
                            if (!thread.isRunning()) {
                                return;
                            }
                            shownSets.put(bean.getRowId(), bean);
                        }
                    }
                    for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) activity.selectedSets) {
                        if (!thread.isRunning()) {
                            return;
                        }
                        if (!shownSets.containsKey(bean.getRowId())) {
                            activity.unmatchedSets.add(bean);
                        }
                    }
                    shownSets.clear();
                } else if (activity.unmatchedSets.size() > 0) {
                    for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) activity.unmatchedSets) {
                        if (!thread.isRunning()) {
                            return;
                        }
                        map.put(bean.getRowId(), bean);
                    }
                    activity.unmatchedSets.clear();
                }
            }
            for (FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>) activity.selectedSets) {
                if (!thread.isRunning()) {
                    return;
                }
                map.put(bean.getRowId(), bean);
            }
            // The selection is rebuilt from the group beans themselves, so later count changes
            // through the adapter land on the shown objects.
            activity.selectedSets.clear();
            Iterator iterator = activity.groups.iterator();
            while (iterator.hasNext()) {
                for (FolderEditorProgramSetBean bean : ((FolderEditorProgramGroupBean) iterator.next())
                        .getItems()) {
                    if (!thread.isRunning()) {
                        return;
                    }
                    long id = bean.getRowId();
                    if (map.containsKey(id)) {
                        // The key is boxed to Long to match the Long keys that put stored from
                        // getRowId.
                        bean.setCount(((FolderEditorProgramSetBean) map.get(Long.valueOf(id))).getCount());
                        activity.selectedSets.add(bean);
                    }
                }
            }
        }
    }

    private void startLoading() {
        // The old thread is told to stop and joined, so it no longer touches the shared lists.
        if (loadThread != null && loadThread.isAlive()) {
            Log.v("Folder", "thread is close");
            loadThread.setRunning(false);
            try {
                loadThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            loadThread = null;
        }
        // A fresh load clears the reloading flag; the progress dialog runnable is posted 200 ms
        // later through the handler, so onDestroy's removeCallbacksAndMessages also cancels it.
        this.reloading = false;
        this.handler.postDelayed(new ProgressDialogRunnable(this), 200);
        this.loadThread = new ContactGroupThread(this, true);
        this.loadThread.start();
    }

    static void updateListVisibility(FolderEditorContactGroupActivity activity) {
        // With at least one group the list is shown and every group expanded; with none it is
        // hidden with GONE so it takes no space.
        if (activity.groups.size() > 0) {
            activity.contactGroupList.setVisibility(View.VISIBLE);
            for (int i = 0; i < activity.groups.size(); i++) {
                activity.contactGroupList.expandGroup(i);
            }
        } else {
            activity.contactGroupList.setVisibility(View.GONE);
        }
    }

    public int getTotalCount() {
        // Sums all four set lists; each must be non-null, so it is only usable after onCreate has
        // read them.
        return storedSets.size() + extraSets.size() + selectedSets.size() + this.pendingSets.size();
    }

    static void loadGroups(FolderEditorContactGroupActivity activity, ContactGroupThread thread) {
        if (thread.isRunning()) {
            // The loader result is copied into the existing groups list rather than assigned,
            // keeping the adapter's reference valid.
            List list = ContactGroupLoader.getInstance().loadGroups(activity);
            activity.groups.clear();
            activity.groups.addAll(list);
        }
    }

    final void disableAndFinish() {
        // Disabling the item first stops a save from starting while the activity is finishing.
        this.okMenuItem.setEnabled(false);
        this.finish();
    }
}
