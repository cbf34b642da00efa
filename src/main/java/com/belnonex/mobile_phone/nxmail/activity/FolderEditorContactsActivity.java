/*
 * Lets the user choose contacts as folder conditions, using a grouped contact list and a side
 * index of 13 separator characters. onResume checks permissions and asks for READ_CONTACTS, then
 * restartLoader starts a FolderEditorContactsThread and posts a reading-dialog runnable. Results
 * come back as handler messages: 2 redraws the groups, flags the index and copies kinds onto the
 * contact beans. loadConditions and mergeConditions fill groupBeans, idConditionMap and
 * contactsCondition in place, so the adapters keep the same list objects. Saving runs on a worker
 * thread, writes keywordConditions and contactsCondition, and posts 4 (finish) or 5 (error).
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderEditorContactListAdapter;
import com.belnonex.mobile_phone.nxmail.data.ConditionWriter;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.model.SeparatorFlag;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.app.ProgressDialog;

/**
 * As the Handler's callback, the activity turns message codes into UI changes on the main thread:
 * 0 and 1 show or hide the list, 2 means loading is done, 3 means reload failed, 4 means saved and
 * 5 means saving failed.
 */
public class FolderEditorContactsActivity extends Activity implements Handler.Callback {

    List groupBeans;
    Handler handler;
    /**
     * One flag per character built in onCreate, in the same order as the index list. A flag is set
     * when some group name starts with its character.
     */
    SeparatorFlag[] indexGroups;
    LayoutInflater inflater;
    FjAbMenuItemView saveMenuItem;
    private BaseAdapter indexAdapter;
    private ListView indexList;
    private FolderEditorContactListAdapter groupAdapter;
    private LinearLayout contactListLayout = null;
    private SaveClickListener saveListener;
    
    /**
     * Beans that had no match in idConditionMap while privacy mode was not off. They are held here
     * until a later merge runs with privacy mode off.
     */
    List pendingContacts = new ArrayList();
    /**
     * The same list object is handed to groupAdapter, so it is only cleared and refilled, never
     * reassigned.
     */
    List contactsCondition = null;
    List keywordConditions = null;
    private List subjectConditions = null;
    private List toConditions = null;
    private FolderEditorContactsThread loadThread = null;
    boolean isActive = true;
    ProgressDialog loadingDialog = null;
    Toast toast = null;
    /**
     * Filled by loadConditions from the app's sets-by-id map. mergeConditions looks up beans here
     * by row id.
     */
    Map idConditionMap = new LinkedHashMap();
    boolean dataLoaded = false;
    /**
     * Row id to bean, rebuilt on each mergeConditions run.
     */
    Map conditionMap = new HashMap();
    /**
     * Parallel to extraCounts: the name at index i is paired with the kind at the same index in
     * mergeConditions.
     */
    List extraNames = new ArrayList();
    List extraCounts = new ArrayList();
    ExpandableListView expandableListView;
    /**
     * The starting value of 100 is above every index position (0..12), so the first flagged index
     * on the first load replaces it. For example, if the first match is at position 2, then 100 >
     * 2 and scrollPosition becomes 2.
     */
    int scrollPosition = 100;
    private boolean initialLoad = true;
	
	/**
	 * Only one loader thread runs at a time. Any live one is stopped and joined before the new one
	 * starts, and dataLoaded is reset so code that checks it knows the data is stale.
	 */
	private void restartLoader()
    {
        if(loadThread != null && loadThread.isAlive())
        {
            Log.v("Folder", "thread is close");
            // Clearing its running flag makes mergeConditions stop at its next check, and the old
            // thread is joined so it no longer touches the shared lists.
            loadThread.setRunning(false);
            try
            {
                loadThread.join();
            } catch(InterruptedException e)
            {
                // Puts the interrupt flag back so callers higher up can still see it.
                Thread.currentThread().interrupt();
            }
            loadThread = null;
        }
        dataLoaded = false;
        // The runnable is posted to the main-thread handler and runs 200 ms later.
        handler.postDelayed(new ShowReadingDialogRunnable(this), 200L);
        loadThread = new FolderEditorContactsThread(this, true);
        loadThread.start();
    }

    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 4:
            finish();
            break;

        case 5:
            // The save item was disabled when save was tapped. It is enabled again here so the
            // user can retry.
            MailCommonUtil.openLink((Context) this, getResources().getString(R.string.add_folder_condition_failed));
            saveMenuItem.setEnabled(true);
            break;

        case 3:
            MailCommonUtil.openLink((Context) this, getResources().getString(R.string.folder_edit_reload_failed));
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            break;

        case 0:
            contactListLayout.setVisibility(View.VISIBLE);
            break;

        case 1:
            contactListLayout.setVisibility(View.GONE);
            break;

        case 2:
            // Load finished: show the list only when there are groups, and expand every group.
            if(groupBeans.size() > 0)
            {
                expandableListView.setVisibility(View.VISIBLE);
                contactListLayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < groupBeans.size(); i++)
                    expandableListView.expandGroup(i);

            } else
            {
                expandableListView.setVisibility(View.GONE);
                contactListLayout.setVisibility(View.GONE);
            }
            // Flag each index letter that has at least one group starting with it
            boolean  flag;
            for(int indexPlusCount = 0; indexPlusCount < indexGroups.length; indexPlusCount++)
            {
                SeparatorFlag group = indexGroups[indexPlusCount];
                flag  = false;
                for(int counterInnerGroup = 0; counterInnerGroup < groupBeans.size();counterInnerGroup++)
                {
                    FolderEditorProgramGroupBean progGroup = (FolderEditorProgramGroupBean)groupBeans.get(counterInnerGroup);
                    // The first character of each group name is compared with each separator, so
                    // group names must not be empty.
                    Character sep = progGroup.getName().charAt(0);
                    if(group.getSeparator().equals(sep))
                    {
                        flag = true;
                        group.setFlagged(true);
                        // Only the first load moves scrollPosition, and only toward a lower index.
                        if(initialLoad && scrollPosition > indexPlusCount)
                            scrollPosition = indexPlusCount;
                        break;
                    }
                }

                if(!flag)
                    group.setFlagged(false);
            }

            initialLoad = false;
            // A new index adapter is made after each load so the list redraws with the updated
            // flags.
            indexAdapter = new FolderEditorContactsAdapter(this);
            indexList.setAdapter(indexAdapter);
            contactListLayout.setOnTouchListener(new TouchBlockListener(this));
            for(Iterator iterator = groupBeans.iterator(); iterator.hasNext();)
            {
                FolderEditorProgramGroupBean contactGroup = (FolderEditorProgramGroupBean)iterator.next();
                List sets = contactGroup.getItems();
                FolderEditorProgramSetBean set;
                int i;
                // The loop's update clause runs after each body. It sets the set bean's kind to
                // the kind of the equal entry in contactsCondition, or to 0 when indexOf returns
                // -1.
                for(Iterator iterator1 = sets.iterator(); iterator1.hasNext(); set.setKind(i == -1 ? 0 : ((FolderEditorProgramSetBean)contactsCondition.get(i)).getKind()))
                {
                    set = (FolderEditorProgramSetBean)iterator1.next();
                    i = contactsCondition.indexOf(set);
                }

            }

            groupAdapter.notifyDataSetChanged();
            dataLoaded = true;
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            break;
        }
        // Returning false lets the Handler go on to its own handleMessage as well.
        return false;
    }

    public void onBackPressed()
    {
        exitActivity();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        boolean landscape = MailCommonUtil.isLandscape((Context) this);
        android.app.ActionBar actionBar = getActionBar();
        MailUtil.applyActionBarTitleSize(this, actionBar, landscape);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // Without the required permissions, the settings screen opens and this activity ends
        // before any view is built.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions))
        {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.foldereditor_contacts);
        subjectConditions = FujitsuMailApp.getInstance().getSecondaryList();
        keywordConditions = FujitsuMailApp.getInstance().getPrimaryList();
        toConditions = FujitsuMailApp.getInstance().getTertiaryList();
        groupBeans = new ArrayList();
        expandableListView = (ExpandableListView)findViewById(R.id.foldereditor_contacts_list);
        indexList = (ListView)findViewById(R.id.indexlist);
        contactListLayout = (LinearLayout)findViewById(R.id.contact_list_ayout);
        contactsCondition = new ArrayList();
        // The adapter reads the same groupBeans and contactsCondition lists that the loader
        // refills.
        groupAdapter = new FolderEditorContactListAdapter(this, groupBeans, contactsCondition);
        expandableListView.setAdapter(groupAdapter);
        expandableListView.setOnGroupClickListener(new GroupClickBlocker(this));
        // The order fixes each separator's index position, which the flags, scrollPosition and
        // jumpToIndex all rely on.
        Character characters[] = {
            Character.valueOf('\u3042'), Character.valueOf('\u304B'), Character.valueOf('\u3055'), Character.valueOf('\u305F'), Character.valueOf('\u306A'), Character.valueOf('\u306F'), Character.valueOf('\u307E'), Character.valueOf('\u3084'), Character.valueOf('\u3089'), Character.valueOf('\u308F'), 
            Character.valueOf('A'), Character.valueOf('1'), Character.valueOf('?')
        };
        indexGroups = new SeparatorFlag[characters.length];
        for(int i = 0; i < characters.length; i++)
        {
            SeparatorFlag flag = new SeparatorFlag();
            flag.setSeparator(characters[i]);
            flag.setFlagged(false);
            indexGroups[i] = flag;
        }

        // Bound to this activity's callback, so messages sent from worker threads are handled in
        // handleMessage.
        handler = new Handler(this);
        inflater = LayoutInflater.from(this);
        isActive = true;
        saveListener = new SaveClickListener();
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.folder_editor_contacts_actionbar_title));
        MailUtil.setHomeClickListener(actionBar, new FolderEditorContactsCloseListener(this));
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // saveMenuItem exists only after this runs. exitActivity and the code-5 case both use it.
        saveMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.folder_editor_condition_add, R.drawable.ic_menu_done, true);
        saveMenuItem.setOnClickListener(saveListener);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        PermissionUtils.permissionRequestPending = false;
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        // Asks the loader to stop at its next running check. It is not joined here.
        if(loadThread != null)
            loadThread.setRunning(false);
        // When this is false, loadConditions takes its reload branch.
        isActive = false;
        super.onDestroy();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        // The hardware menu key is consumed and opens nothing.
        case KeyEvent.KEYCODE_MENU:
            return true;

        case KeyEvent.KEYCODE_BACK:
            exitActivity();
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        // Request code 3 matches the READ_CONTACTS request made in onResume. An empty result array
        // is ignored.
        if (requestCode == 3 && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                restartLoader();
            else
                PermissionUtils.showAppSettingsDialog(this, this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume()
    {
        PermissionUtils.showBackupDialog(this);

        if(!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions))
        {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            super.onResume();
            return;
        }

        // When requestPermission returns true, loading starts now. Otherwise loading waits for
        // onRequestPermissionsResult with code 3.
        if(PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS, 3))
            restartLoader();
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Disables save before finishing so a tap during the close cannot start a save.
     */
    final void exitActivity()
    {
        saveMenuItem.setEnabled(false);
        finish();
    }

    /**
     * Finds the first group whose name equals the tapped view's text, ignoring case, records the
     * index position and selects that group. With no match, nothing changes.
     */
    static void jumpToIndex(FolderEditorContactsActivity activity, TextView view, int index)
    {
        String text = view.getText().toString();
        List groups = activity.groupBeans;
        for(int i = 0; i < groups.size(); i++)
        {
            if(text.equalsIgnoreCase(((FolderEditorProgramGroupBean)groups.get(i)).getName()))
            {
                activity.scrollPosition = index;
                activity.expandableListView.setSelectedGroup(i);
                break;
            }
        }
    }

    /**
     * Runs on the worker thread from SaveClickListener. It only posts a message, and handleMessage
     * does the UI work: 4 finishes, 5 shows an error.
     */
    static void saveConditions(FolderEditorContactsActivity activity)
    {
        try
        {
            new ConditionWriter().write(activity.keywordConditions, activity.contactsCondition, 0);
            FolderEditorSetProgramActivity.conditionChanged = true;
        } catch(Exception e)
        {
            e.printStackTrace();
            Message message = new Message();
            message.what = 5;
            activity.handler.sendMessage(message);
            return;
        }
        Message message = new Message();
        message.what = 4;
        activity.handler.sendMessage(message);
    }

    /**
     * Sum of the four condition lists.
     */
    public int totalCount()
    {
        return contactsCondition.size() + subjectConditions.size() + toConditions.size() + keywordConditions.size();
    }


	/**
	 * Replaces the contents of groupBeans and idConditionMap rather than the objects, so adapters
	 * that hold them see the new data. When the activity is no longer active, the app reloads
	 * folders through the thread first.
	 */
	public void loadConditions(FolderEditorContactsThread thread) {
		if(!isActive)
		{
			FujitsuMailApp.getInstance().loadFolders(thread);
		}
		groupBeans.clear();
		groupBeans.addAll(FujitsuMailApp.getInstance().rebuildGroupBeans());
		idConditionMap.clear();
		idConditionMap.putAll(FujitsuMailApp.getInstance().getSetsById());		
	}

    /**
     * For example, with beans A (id 7), B (id 7) and C (id 9), B's entries are appended to A,
     * giving {7: A, 9: C}. If id 7 is in idConditionMap, the known bean takes A's kind and joins
     * the result. Then C either goes to pendingContacts or is dropped.
     */
    static void mergeConditions(FolderEditorContactsActivity activity, FolderEditorContactsThread thread)
    {
        // Entries from earlier runs are dropped, so only this run's beans take part in the merge.
        activity.conditionMap.clear();
        // Beans sharing an id are merged into the first one
        for(FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>)activity.contactsCondition)
        {
            // Returning here leaves contactsCondition untouched, since it is cleared only after
            // both loops.
            if(!thread.isRunning())
                return;
            long id = bean.getRowId();
            FolderEditorProgramSetBean existing = (FolderEditorProgramSetBean)activity.conditionMap.get(id);
            if(existing != null && existing != bean)
            {
                existing.getEntries().addAll(bean.getEntries());
                continue;
            }
            activity.conditionMap.put(bean.getRowId(), bean);
        }
        // Extra entries are keyed by non-positive ids
        for(int i = 0; i < activity.extraNames.size(); i++)
        {
            if(!thread.isRunning())
                return;
            FolderEditorProgramSetBean bean = new FolderEditorProgramSetBean();
            bean.getEntries().add((String) activity.extraNames.get(i));
            bean.setKind(((Integer)activity.extraCounts.get(i)).intValue());
            activity.conditionMap.put((long)-i, bean);
        }
        Map conditions = activity.conditionMap;
        Map idConditions = activity.idConditionMap;
        // Being a HashMap, the order of the rebuilt contactsCondition follows hash order of ids,
        // not the original order.
        HashMap matched = new HashMap();
        for(Long key : (Set<Long>)conditions.keySet())
        {
            long id = key;
            FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean)conditions.get(id);
            if(idConditions.containsKey(id))
            {
                FolderEditorProgramSetBean known = (FolderEditorProgramSetBean)idConditions.get(id);
                known.setKind(bean.getKind());
                matched.put(id, known);
                continue;
            }
            // Keep conditions hidden by privacy mode so they can be restored later
            if(PrivacyModeHelper.enabled && !PrivacySettings.isPrivacyModeOff(activity))
                activity.pendingContacts.add(bean);
        }
        // Cleared only after every bean it held has been merged into conditionMap.
        activity.contactsCondition.clear();
        // When privacy mode is off, held-back beans that now have a known id are put back with
        // their kind, before the matched beans. The pending list is then emptied.
        if(PrivacyModeHelper.enabled && PrivacySettings.isPrivacyModeOff(activity))
        {
            List pending = activity.pendingContacts;
            if(pending != null)
            {
                for(FolderEditorProgramSetBean bean : (List<FolderEditorProgramSetBean>)pending)
                {
                    if(bean != null && idConditions.containsKey(bean.getRowId()))
                    {
                        FolderEditorProgramSetBean known = (FolderEditorProgramSetBean)idConditions.get(bean.getRowId());
                        known.setKind(bean.getKind());
                        activity.contactsCondition.add(known);
                    }
                }
                activity.pendingContacts.clear();
            }
        }
        for(Long key : (Set<Long>)matched.keySet())
        {
            long id = key;
            activity.contactsCondition.add(matched.get(Long.valueOf(id)));
        }
        Log.v("Folder", "mContactsCondition size is :" + activity.contactsCondition.size());
    }

    /** OK: saves the checked contacts as conditions off the main thread; the handler gets 4 or 5. */
    private class SaveClickListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            saveMenuItem.setEnabled(false);
            // Saving runs off the main thread, and saveConditions reports back only through the
            // handler.
            new Thread() {
                public void run()
                {
                    saveConditions(FolderEditorContactsActivity.this);
                }
            }.start();
        }
    }
}
