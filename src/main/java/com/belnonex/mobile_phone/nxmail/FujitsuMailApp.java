/*
 * Process-wide Application that sets up the mail app and holds shared in-memory caches. onCreate
 * first looks up its own process. In the Exchange process it only initializes EmailContent and
 * starts a NetworkStatusMonitor. In the main process it registers factories, initializes the mail
 * core, channels, listeners, services and broadcasts, then checks notification channels for each
 * account and may enable IDLE for the last account. Folder group beans and the row-id map are
 * filled by loadFolders, copied by rebuildGroupBeans and emptied by clearCaches. Screens read
 * these through the getters, which mostly return the live objects.
 */
package com.belnonex.mobile_phone.nxmail;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belnonex.mobile_phone.email.activity.setup.EmailPreferenceActivity;
import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.charset.NetworkStatusCallbackMonitor;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TemplateUtility;
import com.belnonex.mobile_phone.mail.browse.InlineAttachmentViewIntentBuilderCreatorHolder;
import com.belnonex.mobile_phone.mail.preferences.PreferenceMigratorHolder;
import com.belnonex.mobile_phone.mail.ui.settings.PublicPreferenceActivity;
import com.belnonex.mobile_phone.mail.utils.ContactCache;
import com.belnonex.mobile_phone.mail.utils.LogTag;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.service.ConnectivityService;
import com.belnonex.mobile_phone.nxmail.service.PhoneCallStateListener;
import com.belnonex.mobile_phone.nxmail.util.DeviceModelChecks;
import com.belnonex.mobile_phone.nxmail.util.LowMemoryControl;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NetworkStatusMonitor;
import com.belnonex.mobile_phone.nxmail.util.MailNotificationUtils;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Application class of the mail app.
 */
public class FujitsuMailApp extends CoreDebugCallBackApplication {
    /**
     * Assigned only on the main-process path of onCreate. It is null before that point, and in the
     * Exchange process, which returns before reaching the assignment.
     */
    private static FujitsuMailApp instance;
    /**
     * Holds strings of the form "mailboxId-emailId": mailbox 12 and email 345 give "12-345". Only
     * the reference is volatile, and getActiveKeys hands out a copy.
     */
    private volatile HashSet activeKeys = new HashSet();
    private List primaryList = new ArrayList();
    private List secondaryList = new ArrayList();
    private List tertiaryList = new ArrayList();
    /**
     * Maps each folder set's row id to its set bean, with insertion order kept. loadFolders and
     * rebuildGroupBeans replace the whole map, so a reference taken earlier from getSetsById does
     * not see later loads.
     */
    private Map setsById = new LinkedHashMap();
    private List groupBeans = new ArrayList();
    private ArrayList sidebarItems = new ArrayList();
    private ArrayList inboxItems = new ArrayList();
    private ArrayList outboxItems = new ArrayList();
    /**
     * Filled from the mail core in onCreate and then copied into accountList.
     */
    private AccountInfo[] accountInfos = null;
    private List accountList = new ArrayList();
    /**
     * A receive-history load whose screen has gone; kept so it can finish after the screen.
     */
    private CancellationToken historyThread;
    /**
     * Static and public, so any code can replace it. Nothing in this class writes it.
     */
    public static HashMap sharedMap;
    /**
     * Created only in the Exchange process branch of onCreate. onTerminate stops it only when
     * networkMonitor is also non-null.
     */
    public static NetworkStatusMonitor syncManager;

    /**
     * Returns null until onCreate has run the main-process path.
     */
    public static synchronized FujitsuMailApp getInstance() {
        return instance;
    }

    /**
     * Adding the same mailbox and email pair twice leaves one entry, because activeKeys is a set.
     */
    public void addActiveKey(long mailboxId, long emailId)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(mailboxId);
        builder.append("-");
        builder.append(emailId);

        activeKeys.add(builder.toString());
    }

    /**
     * The key is rebuilt with the same format, so removal only matches a pair added with identical
     * ids.
     */
    public void removeActiveKey(long mailboxId, long emailId)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(mailboxId);
        builder.append("-");
        builder.append(emailId);

        activeKeys.remove(builder.toString());
    }

    /**
     * Returns the live list, not a copy. clearCaches empties this same object.
     */
    public List getPrimaryList()
    {
        return primaryList;
    }

    public Map getSetsById()
    {
        return setsById;
    }

    /**
     * Replaces groupBeans with fresh group and set beans that copy name, row id, entries and kind.
     * It skips null groups, groups with null or empty items, and null sets. Example: groups [A
     * with 2 sets, B with none] give [A' with 2 sets] and two map entries. If groupBeans is null
     * or empty, it is returned unchanged.
     */
    public List rebuildGroupBeans()
    {
        List groups = groupBeans;
        List newGroups = new ArrayList();
        // Reset before the emptiness check, so an empty or null groupBeans still leaves setsById
        // empty.
        setsById = new LinkedHashMap();

        if (groups != null && groups.size() > 0)
        {
            for (Iterator iter = groups.iterator(); iter.hasNext();)
            {
                FolderEditorProgramGroupBean group = (FolderEditorProgramGroupBean) iter.next();
                // Groups dropped here do not appear in the rebuilt list.
                if(group == null || group.getItems() == null || group.getItems().size() <= 0)
                {
                    continue;
                }
                
                FolderEditorProgramGroupBean groupBean = new FolderEditorProgramGroupBean();
                groupBean.setName(group.getName());
                ArrayList sets = new ArrayList();
                FolderEditorProgramSetBean set;

                for (Iterator iter2 = group.getItems().iterator(); iter2.hasNext();) {
                    FolderEditorProgramSetBean srcSet = (FolderEditorProgramSetBean) iter2.next();

                    if(srcSet == null)
                    {
                        continue;
                    }
                    set = new FolderEditorProgramSetBean();
                    set.setRowId(srcSet.getRowId());
                    set.setName(srcSet.getName());
                    // The same entries value is handed over, so the copy may share it with the
                    // source set.
                    set.setEntries(srcSet.getEntries());
                    set.setKind(srcSet.getKind());
                    sets.add(set);
                    // Keyed by row id. A duplicate row id keeps both sets in the group list, but
                    // only the later one in the map.
                    setsById.put(srcSet.getRowId(), set);
                }
                groupBean.setItems(sets);
                newGroups.add(groupBean);
            }

            // A new list is assigned, so callers holding the previous groupBeans list keep the old
            // contents.
            List newGroupBeans = new ArrayList();
            groupBeans = newGroupBeans;
            groupBeans.addAll(newGroups);
        }

        return groupBeans;
    }

    public List getSecondaryList()
    {
        return secondaryList;
    }

    public List getTertiaryList()
    {
        return tertiaryList;
    }

    public ArrayList getOutboxItems()
    {
        return outboxItems;
    }

    public ArrayList getSidebarItems()
    {
        return sidebarItems;
    }
    
    public ArrayList getInboxItems()
    {
        return inboxItems;
    }    
    
    public HashSet getActiveKeys()
    {
        // Shallow copy, so the caller can iterate while other threads add or remove keys.
        return activeKeys != null ? (HashSet) activeKeys.clone() : null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Enables privacy mode only on devices in model group three.
        if (DeviceModelChecks.isModelGroupThree) {
            PrivacyModeHelper.enabled = true;
        } else {
            PrivacyModeHelper.enabled = false;
        }

        // Finds this process's entry by pid and compares its name with the exchange_process_name
        // string. If the process list is null or no entry matches, the main-process path runs.
        int mPID = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == mPID) {
                    String exProcessName = getResources().getString(R.string.exchange_process_name);
                    if (exProcessName.equals(process.processName)) {
                        // Running in the Exchange process
                        LogTag.setLogTag("Exchange");
                        EmailContent.init(this);
                        try {
                            // If the provider throws IllegalArgumentException, the monitor start
                            // below is also skipped, because both are in the same try.
                            getContentResolver().call(EmailContent.CONTENT_URI, "fix_parent_keys", "", null);
                            syncManager = new NetworkStatusMonitor(getApplicationContext());
                            if (syncManager != null)
                            {
                                syncManager.start();
                            }
                        }  catch(IllegalArgumentException e) {
                            // Ignored
                        }
                        // Returning here skips all main-process setup, including the assignment of
                        // instance.
                        return;
                    }
                }
            }
        }
        LogTag.setLogTag("FujitsuMailApp");

        // Registers the app's factories so shared mail code that reads these holders gets the
        // migrator, the null attachment builder and EmailPreferenceActivity.
        PreferenceMigratorHolder.setPreferenceMigratorCreator(new AppPreferenceMigratorCreator(FujitsuMailApp.this));
        InlineAttachmentViewIntentBuilderCreatorHolder.setInlineAttachmentViewIntentCreator(new AttachmentIntentBuilderCreator(FujitsuMailApp.this));
        PublicPreferenceActivity.sPreferenceActivityClass = EmailPreferenceActivity.class;

        // ContactCache is initialized only when an Exchange account exists, but onTerminate
        // deinitializes it unconditionally.
        if (ExchangeUtility.exchangeAccountExists(this)) {
            ContactCache.init(getApplicationContext());
        }

        EmailContent.init(getApplicationContext());

        MailNotificationUtils.createDefaultChannel(this);

        //Core initialize
        InitializeResult initrslt = new InitializeResult();
        // initialize fills initrslt. A false flag sends a database-availability check to a new
        // thread.
        MailCoreFacade.initialize(getApplicationContext(), initrslt);
        // Sets the reply-to mail option on when MailUtil reports extra filters, and off otherwise.
        boolean haveExtraFilter = MailUtil.hasExtraFilters();
        if(haveExtraFilter) {
            SettingsStore.initSeeReplyToMail(true);
        } else {
    	    SettingsStore.initSeeReplyToMail(false);
        }
        if (!initrslt.getFlag()){
            CoreInitTask coreInitTask = new CoreInitTask(this);
            new Thread(coreInitTask).start();
        }

        // Assigned only after core initialization, so getInstance stays null during the steps
        // above.
        instance = this;
        LowMemoryControl.getInstance(getApplicationContext()).registerStorageReceiver();

        final TelephonyManager telMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers a listener for call-state changes for the life of the process.
        telMngr.listen(new PhoneCallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        
        // ExchangeInitTask runs Logger.init(app) on a new thread, while Logger.init is also called
        // below on this thread with the application context.
        new Thread(new ExchangeInitTask(this)).start();
        
        // Sends the app-start action twice: once implicitly, and once explicitly to the
        // ReservationReceiver component.
        sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.ACTION_APP_START"));
        
        Intent intent = new Intent("com.belnonex.mobile_phone.fmail.ACTION_APP_START");
        intent.setClassName("com.belnonex.mobile_phone.nxmail", "com.belnonex.mobile_phone.nxmail.reservesend.ReservationReceiver");
        sendBroadcast(intent);
        Logger.init(getApplicationContext());
        
        Intent connectiviyIntent = new Intent();
        connectiviyIntent.setClass(getApplicationContext(), ConnectivityService.class);
        // Starts ConnectivityService through the application context.
        getApplicationContext().startService(connectiviyIntent);

        // Stored in a static of the base class so onTerminate can stop it.
        CoreDebugCallBackApplication.networkMonitor = new NetworkStatusCallbackMonitor(getApplicationContext());
        CoreDebugCallBackApplication.networkMonitor.start();

       // Resets the template database from the bundled template.xml, passing 1 as the second
       // argument.
       TemplateUtility.resetDatabase(getApplicationContext(), 1, "ex/template/template.xml");

        try {
            // On MailException the stack trace is printed and onCreate ends, skipping channel
            // checks and the IDLE step.
            accountInfos = MailCoreFacade.getAccountList(this, 0);
        } catch (MailException e) {
            e.printStackTrace();
            return;
        }
        if (null != accountInfos) {
            accountList = new ArrayList<AccountInfo>(Arrays.asList(accountInfos));
        }
        // With no accounts, the per-account channels and IDLE handling are skipped.
        if (null == accountList || accountList.size() <= 0) {
            return;
        }
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        int size = accountList.size();
        for (int i = 0; i < size; i++) {
            long id = ((AccountInfo) accountList.get(i)).getId();
            // Looks up a channel whose id is the account id, an underscore and the address, for
            // example "3_" followed by the address for account 3. A channel is created only when
            // none is found.
            if (nm.getNotificationChannel(id + "_" + ((AccountInfo) accountList.get(i)).getAddress()) == null) {
                MailNotificationUtils.createAccountChannel(this, id, true);
            }
        }
        MailNotificationUtils.createDefaultChannel(this);
        // Only the last account in the list is checked for push and IDLE.
        AccountInfo item = (AccountInfo) accountList.get(accountList.size() - 1);
        if (null == item) {
            return;
        }
        boolean isIdleEnable = item.getIncomingServer().useIdle();
        boolean isPushType = false;
        // An automatic receiving interval of -5 is treated as push.
        if (SettingsStore.getAutomaticReceivingInterval(item.getId()) == -5) {
            isPushType = true;
        }

        // For a push account whose incoming server does not use IDLE, IdleEnableTask is started on
        // a new thread.
        if (isPushType && !isIdleEnable) {
            new Thread(new IdleEnableTask(this, item)).start();
        }
    }

    @Override
    public void onTerminate() {
        // Called unconditionally, even when onCreate did not initialize ContactCache.
        ContactCache.deinit(getApplicationContext());
        super.onTerminate();
        // syncManager is stopped only inside this check, so it stays running when networkMonitor
        // is null.
        if(CoreDebugCallBackApplication.networkMonitor != null)
        {
            CoreDebugCallBackApplication.networkMonitor.stop();
            if (syncManager != null)
            {
                syncManager.stop();
            }
        }
    }

    /**
     * Reloads folder groups through MailDataManager and rebuilds groupBeans and setsById. A null
     * token never cancels. A token that stops running causes a return at the next check, leaving
     * partial state: cancelling after the first group leaves one group and its sets. Each loaded
     * group and its items must be non-null.
     */
    public void loadFolders(CancellationToken token)
    {
        // Cleared before loading, so a cancelled or failed load leaves setsById empty.
        setsById = new LinkedHashMap();

        MailDataManager dataManager = MailDataManager.getInstance();
        List groups = dataManager.loadFolderGroups(this, token);

        // Cancellation caught here keeps the old groupBeans alongside the new empty setsById.
        if(!(token == null || token.isRunning()))
        {
            return;
        }
        groupBeans = new ArrayList();

        if(!(token == null || token.isRunning()))
        {
            return;
        }
        
        // A null result leaves groupBeans as an empty list.
        if(groups == null)
        {
            return;
        }

        for (Iterator iter = groups.iterator(); iter.hasNext();) {
            FolderEditorProgramGroupBean group = (FolderEditorProgramGroupBean) iter.next();

            if(!(token == null || token.isRunning()))
            {
                return;
            }
            
            groupBeans.add(group);

            for (Iterator iter2 = group.getItems().iterator(); iter2.hasNext();) {
                FolderEditorProgramSetBean set = (FolderEditorProgramSetBean) iter2.next();

                if(!(token == null || token.isRunning()))
                {
                    return;
                }
                setsById.put(set.getRowId(), set);
            }
        }
    }

    /**
     * Replaces any token stored earlier. Only the reference is kept, and nothing here cancels it.
     */
    public void registerHistoryThread(CancellationToken thread) {
        historyThread = thread;
    }

    /**
     * Empties the lists and map in place, so references held elsewhere see them empty. The
     * sidebar, inbox and outbox items and activeKeys are left untouched.
     */
    public void clearCaches() {
        primaryList.clear();
        secondaryList.clear();
        tertiaryList.clear();

        if (setsById != null) {
            setsById.clear();
        }

        if (groupBeans != null) {
            groupBeans.clear();
        }
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setInboxItems(ArrayList inboxItems)
    {
        this.inboxItems = inboxItems;
    }

    public void setSidebarItems(ArrayList sidebarItems)
    {
        this.sidebarItems = sidebarItems;
    }

    public void setOutboxItems(ArrayList outboxItems)
    {
        this.outboxItems = outboxItems;
    }
}
