/*
 * Edits keyword conditions. New entries live in newKeywords, shown by a FolderEditorAdapter above
 * a clickable footer. The footer and the save item share one FolderEditorKeywordClickListener. The
 * primary, secondary and tertiary condition lists come from the app singleton in onCreate.
 * saveConditions merges newKeywords into the tertiary list, updating the title of any matching
 * condition or appending the bean, then posts 3 on success or 4 on error to the handler.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fjbrightjar.widget.FjAbMenuItemView;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.FolderEditorAdapter;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.FolderSearchDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.app.ProgressDialog;
import lib.ui.common.widget.ListFooterUtil;

public class FolderEditorKeywordActivity extends Activity {

    FolderEditorAdapter keywordAdapter;
    /**
     * Backing list of keywordAdapter, created in the constructor so it exists before onCreate.
     */
    List newKeywords;
    FjAbMenuItemView saveMenuItem;
    boolean modified;
    private FolderEditorKeywordClickListener footerClickListener;
    ListView list;
    FolderSearchDialog itemView;
    private List keywordConditions;
    private List subjectConditions;
    List toConditions;
    ProgressDialog progressDialog;
    Toast toast;
    Toast warningToast;
    Handler handler;

    public FolderEditorKeywordActivity() {
        keywordConditions = null;
        subjectConditions = null;
        toConditions = null;
        progressDialog = null;
        warningToast = null;
        // Created at construction time, so the handler exists before any save can post to it.
        handler = new FolderEditorKeywordHandler(this);
        newKeywords = new ArrayList();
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

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions))
        {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.foldereditor_others);
        subjectConditions = FujitsuMailApp.getInstance().getSecondaryList();
        keywordConditions = FujitsuMailApp.getInstance().getPrimaryList();
        toConditions = FujitsuMailApp.getInstance().getTertiaryList();
        // The same listener serves the footer row and, in onCreateOptionsMenu, the save item.
        footerClickListener = new FolderEditorKeywordClickListener(this);
        list = (ListView)findViewById(R.id.foldereditor_search_list);
        View footerView = LayoutInflater.from(this).inflate(R.layout.foldereditor_others_footer, null);
        footerView.setOnClickListener(footerClickListener);
        // Both footers are added before setAdapter, because older Android versions reject
        // addFooterView after an adapter is set.
        list.addFooterView(footerView);
        footerView.setBackgroundResource(R.drawable.fjb_list_item_default);
        keywordAdapter = new FolderEditorAdapter(this, newKeywords);
        ListFooterUtil.addFooterView(this, list, null);
        list.setAdapter(keywordAdapter);
        ActionBar actionBar = getActionBar();
        MailUtil.setupActionBarTitle(this, actionBar);
        MailUtil.showBarTitle(actionBar, getString(R.string.folder_editor_keyword_actionbar_title));
        MailUtil.setHomeClickListener(actionBar, new KeywordClickListener(this));
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        saveMenuItem = MailUtil.addCustomMenuItem(this, menu, 1, 0, R.string.folder_editor_condition_add, R.drawable.ic_menu_done, true);
        saveMenuItem.setOnClickListener(footerClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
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

    protected void onResume()
    {
        super.onResume();

        PermissionUtils.showBackupDialog(this);

        if(!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions))
        {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        // Redraws the list from newKeywords each time the activity resumes with permissions in
        // place.
        keywordAdapter.notifyDataSetChanged();
    }

    protected void onStart()
    {
        super.onStart();
    }

    /**
     * For each new keyword, scans toConditions for the first match by isSameCondition. If one is
     * found, its title is copied; otherwise the bean is appended. An exception partway through
     * keeps the changes already made and posts 4.
     */
    static void saveConditions(FolderEditorKeywordActivity activity)
    {
        try
        {
            // Update matching existing conditions, append the rest
            for(Iterator iterator = activity.newKeywords.iterator(); iterator.hasNext();)
            {
                FolderEditorProgramSetBean bean = (FolderEditorProgramSetBean)iterator.next();
                boolean found = false;
                for(Iterator iterator1 = activity.toConditions.iterator(); iterator1.hasNext();)
                {
                    FolderEditorProgramSetBean existing = (FolderEditorProgramSetBean)iterator1.next();
                    if(isSameCondition(bean, existing))
                    {
                        // Only the title is copied, since the compared fields already match.
                        existing.setTitle(bean.getTitle());
                        found = true;
                        break;
                    }
                }
                if(!found)
                    activity.toConditions.add(bean);
            }
            // Set before the success message is posted.
            FolderEditorSetProgramActivity.conditionChanged = true;
        } catch(Exception e)
        {
            e.printStackTrace();
            Message message = new Message();
            // Here 4 means failure and 3 means success, unlike the contacts screen, where 4 means
            // saved and 5 means failed.
            message.what = 4;
            activity.handler.sendMessage(message);
            return;
        }
        Message message = new Message();
        message.what = 3;
        activity.handler.sendMessage(message);
    }

    /**
     * Counts newKeywords as well as the three shared lists.
     */
    public int totalCount()
    {
        return keywordConditions.size() + subjectConditions.size() + newKeywords.size() + toConditions.size();
    }

    /**
     * Two beans match when label (by equals), locked, enabled and hidden all agree; the title is
     * ignored. For example, label "x" unlocked, enabled and shown matches the same settings under
     * any title. first's label must not be null.
     */
    public static boolean isSameCondition(FolderEditorProgramSetBean first, FolderEditorProgramSetBean second)
    {
        if(!first.getLabel().equals(second.getLabel()))
            return false;
        if(first.isLocked() != second.isLocked())
            return false;
        if(first.isEnabled() != second.isEnabled())
            return false;
        return first.isHidden() == second.isHidden();
    }

    /**
     * Disables save before finishing so no save can start while closing.
     */
    final void exitActivity()
    {
        saveMenuItem.setEnabled(false);
        finish();
    }
}
