/*
 * Gathers the account, folder, message, SMS, filter and contact operations the screens need behind
 * one lazily created instance. Most calls go to the static MailCoreFacade and MailFolderFacade
 * methods, or to the two helper objects this class creates once. Most methods catch the facade's
 * MailException, log it and return a neutral value instead: null, 0, false or an empty list.
 * Callers therefore see a failure only as an empty or negative result. Account id -1L is a unified
 * account built here in memory from a preference and SettingsStore. In the listing and counting
 * methods that check privacy mode, the facade gets true only when PrivacyModeHelper.enabled is set
 * and PrivacySettings reports privacy off with contacts on.
 */
package com.belnonex.mobile_phone.nxmail.avatar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.ContactsContract;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FlagHolder;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfoLite;
import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SearchHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.nxmail.FujitsuMailApp;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.contacts.CancellationToken;
import com.belnonex.mobile_phone.nxmail.contacts.ConfigHolder;
import com.belnonex.mobile_phone.nxmail.contacts.MailInfoLoader;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramGroupBean;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.NotificationCommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Apart from the two helpers made in the constructor, it keeps no state between calls, so the
 * single shared instance can serve every caller.
 */
public class MailDataManager {
    /**
     * Set once by getInstance and never cleared or replaced anywhere in this class.
     */
    private static MailDataManager instance;
    /**
     * Used for folder and account lists, message pages and message state changes. Note the crossed
     * names: getAccountPage calls its getFolderList, and getFolderList calls its getAccountList.
     */
    private MailInfoLoader mailQueryService = null;
    /**
     * Used for the unsent list, thread messages and the index character in loadFolderGroups.
     * saveFilter builds its own ConfigHolder instead of using this one.
     */
    private ConfigHolder filterService = null;
    private MailDataManager(){
        mailQueryService = new MailInfoLoader();
        filterService = new ConfigHolder();
    }
    /**
     * The method is synchronized so two threads that arrive together cannot both see null and
     * build two instances.
     */
    public static synchronized MailDataManager getInstance() {
        if (instance == null) {
            instance = new MailDataManager();
        }
        return instance;
    }
    /**
     * Pages through the loader's getFolderList with the caller's offset and limit. Nothing is
     * caught here, so whatever the loader throws reaches the caller.
     */
    public List getAccountPage(Context context, int offset, int limit) {
        return mailQueryService.getFolderList(context, offset, limit);
    }
    /**
     * For -1L it builds the unified account in memory from the saved unified name and the
     * total_account string, with no facade call. For any other id it asks the facade, and the
     * result stays null if that throws.
     */
    public AccountInfo getAccountInfoOrTotal(Context context,long accountId){
        AccountInfo mAccountInfo=null;
        if(accountId==-1L){
            mAccountInfo= new AccountInfo(-1L, getUnifiedAccountName(context), context.getString(R.string.total_account), "", false, null, null);
        }else{
            try {
                mAccountInfo = MailCoreFacade.getAccountInfoById(context,accountId);
            }catch(MailException me) {
                me.printStackTrace();
            }
        }
        return mAccountInfo;
    }
    /**
     * The same lookup as getAccountInfoOrTotal without the unified case, so -1L goes to the facade
     * like any other id. The result is null on failure.
     */
    public AccountInfo getAccountInfoById(Context context, long id) {
        AccountInfo accountInfo = null;
        try {
            accountInfo = MailCoreFacade.getAccountInfoById(context, id);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  get account info by account id");
            me.printStackTrace();
        }
        return accountInfo;
    }
    public int getSmsCount(Context context) {
        return SmsContactResolver.getSmsCount(context);
    }
    /**
     * Reads key_unified_name from the private kind_account preferences. When that key was never
     * written, the total_account string is the fallback.
     */
    public String getUnifiedAccountName(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("kind_account",Context.MODE_PRIVATE);
        String name = mPrefs.getString("key_unified_name", context.getString(R.string.total_account));
       return name;
    }
    public int getSmsUnreadCount(Context context) {
        return SmsContactResolver.getSmsUnreadCount(context);
    }
    /**
     * Copies the facade's accounts for argument 1, then inserts the unified entry when
     * SettingsStore says it is visible. The stored index must lie within 0..size or ArrayList.add
     * throws IndexOutOfBoundsException. Example: accounts A and B with index 0 give [unified, A,
     * B]; with index 2 they give [A, B, unified]. If the facade fails, the list holds only the
     * unified entry, or nothing.
     */
    public ArrayList getAccountListWithUnified(Context context) {
        ArrayList accountArrayList = new ArrayList();
        AccountInfo[] accountInfoArray = null;
        try{
            accountInfoArray=MailCoreFacade.getAccountList(context, 1);
        }catch(MailException me){
            me.printStackTrace();
        }
        if (accountInfoArray != null) {
            for (AccountInfo account : accountInfoArray) {
                accountArrayList.add(account);
            }
        }
        if(SettingsStore.getVisibleUnifiedAccount()){
            AccountInfo unifiedAccount = new AccountInfo(-1L, getUnifiedAccountName(context), context.getString(R.string.total_account), "", false, null, null);
            accountArrayList.add(SettingsStore.getUnifiedAccountIndex(), unifiedAccount);
        }
        return accountArrayList;
    }
    /**
     * Lists one page of messages for the account, folder type and sort order. The privacy flag is
     * true only in the privacy-off, contacts-on case.
     */
    public List getMessageList(Context context,long accountId,boolean isNextPage,boolean isOrder,int limit,int folderType,SortInfo sortInfo) {
        MessageInfo[] messageInfos = null;
        ArrayList list = new ArrayList();
        try {
            if (PrivacyModeHelper.enabled) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    messageInfos = MailCoreFacade.listMessages(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, true);
                } else {
                    messageInfos = MailCoreFacade.listMessages(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, false);
                }
            } else {
                messageInfos = MailCoreFacade.listMessages(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, false);
            }
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  message  info list");
            me.printStackTrace();
        }
        // A null or empty array gives the fresh empty list. A non-empty one is copied into a
        // modifiable ArrayList, so callers may add or remove entries.
        return messageInfos != null && messageInfos.length > 0 ? new ArrayList(Arrays.asList(messageInfos)) : list;
    }
    /**
     * Only a positive id reaches the facade. A zero or negative id returns null at once, as does a
     * failed lookup.
     */
    public FilterInfo getFilterInfo(Context context, long id) {
        if (id > 0) {
            try {
                return MailCoreFacade.getFilterInfo(context, id);
            } catch (MailException me) {
                me.printStackTrace();
            }
        }
        return null;
    }
    public FolderInfo getFolderInfo(Context context, long accountId, long id) {
        FolderInfo folderInfo = null;
        try {
            folderInfo = MailFolderFacade.getFolder(context, accountId, id);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  get folder info");
            me.printStackTrace();
        }
        return folderInfo;
    }
    /**
     * Unlike getFilterInfo, it passes any id to the facade, including zero or negative ones, and
     * returns null only when the facade throws.
     */
    public FilterInfo getFilterInfoById(Context context, long filterId) {
        FilterInfo filterInfo = null;
        try {
            filterInfo = MailCoreFacade.getFilterInfo(context, filterId);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  filter  info by filter id");
            me.printStackTrace();
        }
        return filterInfo;
    }
    /**
     * A defaultFolderId of 4 is never counted and reads as 0. Any other id goes to countMailItems,
     * and a MailException also leaves 0.
     */
    public int getFolderUnreadCount(Context context,int defaultFolderId) {
        int count = 0;
        if (defaultFolderId != 4) {
            try {
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        count = MailFolderFacade.countMailItems(context, defaultFolderId, true);
                    } else {
                        count = MailFolderFacade.countMailItems(context, defaultFolderId, false);
                    }
                } else {
                    count = MailFolderFacade.countMailItems(context, defaultFolderId, false);
                }
            } catch (MailException me) {
                Log.e("FujitsuMail", "Fail to  get foler unread count");
                me.printStackTrace();
            }
        }
        return count;
    }
    /**
     * Unlike getFolderUnreadCount, it uses countMailItemsAt, skips no folder id and catches
     * nothing, so anything the facade throws reaches the caller.
     */
    public int getFolderCount(Context context, int folderId){
        if (PrivacyModeHelper.enabled) {
            if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                return MailFolderFacade.countMailItemsAt(context, folderId, true);
            }
            return MailFolderFacade.countMailItemsAt(context, folderId, false);
        }
        return MailFolderFacade.countMailItemsAt(context, folderId, false);
    }
    /**
     * Sets the all-messages flag on the IMAP folders of every account.
     * @param context
     * @param index 1 keeps the flag on the first folder only, any other value sets it on all folders
     */
    public void updateAllMessagesFlags(Context context,int index) {
        try {
            AccountInfo accountInfoArray[] = MailCoreFacade.getAllAccounts(context);
            // A null or empty account array skips all work without an error.
            if (accountInfoArray != null && accountInfoArray.length>0) {
                for (AccountInfo accountInfo : accountInfoArray) {
                    if(accountInfo!=null){
                        long accountId = accountInfo.getId();
                        // Only accounts whose incoming server protocol is 1 are touched. Other
                        // accounts keep their folder flags as stored.
                        if (accountInfo.getIncomingServer().getProtocol() == 1) {
                            // Only the folders returned by this one getFolders call, with
                            // arguments 7, 1 and 4, are changed. Any folders it does not return
                            // keep their flags.
                            FolderInfo[] folderInfos = MailFolderFacade.getFolders(context, accountId, 7, 1, 4);
                            if (folderInfos != null && folderInfos.length > 0) {
                                // The counter advances only on non-null entries, so the first
                                // non-null folder gets true and every later one gets false.
                                // Example: [null, F1, F2] with index 1 ends as F1 true and F2
                                // false. With index 2 both become true.
                                if (index == 1) {
                                    int i = 0;
                                    for (FolderInfo folderinfo : folderInfos) {
                                        if(folderinfo!=null){
                                            if (i == 0) {
                                                folderinfo.setAllMessagesFlag(true);
                                            }else {
                                                folderinfo.setAllMessagesFlag(false);
                                            }
                                            i++;
                                        }
                                    }
                                } else {
                                    for (FolderInfo folderinfo : folderInfos) {
                                        if(folderinfo!=null){
                                            folderinfo.setAllMessagesFlag(true);
                                        }
                                    }
                                }
                            }
                            // This call sits outside the emptiness check, so it also runs with a
                            // null or empty folder array.
                            MailFolderFacade.updateFolders(context, accountId, folderInfos);
                        }
                    }
                }
            }
        } catch (MailException me) {
            // The catch is outside the loop, so a MailException for one account ends the pass, and
            // the remaining accounts are not updated.
            me.printStackTrace();
        }
    }
    /**
     * The result is whatever getAllFilters returns, copied into a modifiable list. It is empty
     * when there are no filters or the facade fails.
     */
    public List getFilterList(Context context, int pageNum, int pageSize){
        FilterInfo[] filterInfos = null;
        ArrayList list = new ArrayList();
        try {
            filterInfos = MailCoreFacade.getAllFilters(context);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  filter info");
            me.printStackTrace();
        }
        return filterInfos != null && filterInfos.length > 0 ? new ArrayList(Arrays.asList(filterInfos)) : list;
    }
    public ArrayList getGoogleAccountAddresses(Context context){
        Context appContext = context.getApplicationContext();
        ArrayList<String>addressesArrayList =new ArrayList<String>();
        Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
        for(Account account : accounts){
            addressesArrayList.add(account.name);
        }
        appContext =appContext.getApplicationContext();
        ArrayList<AccountInfo> accountArrayList = new ArrayList<AccountInfo>();
        AccountInfo[] accountInfoArray = null;
            try {
                accountInfoArray = MailCoreFacade.getAccountList(appContext, 1);
            } catch (MailException me) {
                me.printStackTrace();
            }
            if (accountInfoArray != null) {
                for (AccountInfo account : accountInfoArray) {
                    accountArrayList.add(account);
                }
            }
            // The unified entry goes into the comparison list as well, so its address is also
            // checked against the device names.
            if (SettingsStore.getVisibleUnifiedAccount()) {
                AccountInfo unifiedAccount = new AccountInfo(-1L, getUnifiedAccountName(appContext), appContext.getString(R.string.total_account), "", false, null, null);
                accountArrayList.add(SettingsStore.getUnifiedAccountIndex(),unifiedAccount);
            }
        for (AccountInfo account : accountArrayList) {
            String accountName =  account.getAddress();
            // The match is an exact, case-sensitive comparison of whole strings. App accounts
            // whose address does not end in gmail.com never remove anything.
            if(accountName.endsWith("gmail.com")){
                addressesArrayList.remove(accountName);
            }
        }
        return addressesArrayList;
    }
    /**
     * true only means setMessageInfos3 returned without throwing. Any exception, checked or
     * unchecked, is logged and turned into false.
     */
    public boolean moveToTrash(Context context,MessageInfoLite [] messageInfoList,FlagHolder flagHolder){
        boolean isMoved;
        try {
            MailCoreFacade.setMessageInfos3(context, messageInfoList, flagHolder);
            isMoved = true;
        } catch (Exception e) {
            Log.e("FujitsuMail", "Fail to  move to trash box");
            e.printStackTrace();
            isMoved = false;
        }
        return isMoved;
    }
    /**
     * Passes -1L as the account argument together with size and sms_id. A null array gives an
     * empty list; an empty array gives an empty modifiable copy.
     */
    public List getSmsList(Context context,int size,int sms_id){
        ArrayList list = new ArrayList();
        SmsInfo[] smsInfos = SmsContactResolver.getSmsList(context, -1L, size, sms_id);
        return smsInfos != null ? new ArrayList(Arrays.asList(smsInfos)) : list;
    }
    /**
     * Folder id 2 is also filtered in place by removeSendingMails. That page can come back shorter
     * than limit, and the loader's list must support remove.
     */
    public List getMessagePage(Context context,int folderId,int offset,int limit) {
        List<MessageInfo> infos = mailQueryService.getMessageList(context, folderId, offset, limit);
        if(folderId == 2){
            removeSendingMails(infos);
        }
        return infos;
    }
    /**
     * The two id arrays are parallel: account i pairs with message i. Different lengths return
     * null without calling the facade. Otherwise the result is never null. It is an empty
     * ArrayList on failure or no hits, or else a fixed-size Arrays.asList view that rejects add
     * and remove.
     */
    public List getMessageListByIds(Context context,int limit,int todoFromHour,int fromDayOfMonth,long[] idsAccount,long[] idsMessage) {
        List list = null;
        if (idsAccount.length == idsMessage.length) {
            list = new ArrayList();
            try {
                MessageInfo[] infos = MailCoreFacade.loadMessages(context, limit, todoFromHour, fromDayOfMonth,
                        idsAccount, idsMessage,
                        PrivacyModeHelper.enabled && PrivacySettings.isPrivacyOffAndContactsOn(context));
                if (infos != null && infos.length > 0) {
                    list = Arrays.asList(infos);
                }
            } catch (MailException me) {
                Log.e("FujitsuMail", "Fail to  message  info list");
                me.printStackTrace();
            }
        }
        return list;
    }
    /**
     * The long id is narrowed with an int cast, so only ids inside int range keep their value.
     * Example: 4294967301L (2^32 + 5) arrives as 5. A MailException gives false.
     */
    public boolean clearFilterNewArrivedFlag(Context context,long filterId){
        boolean isCleared;
        try {
            isCleared = MailCoreFacade.clearNewArrivedFlag(context, (int) filterId);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  clear Filter New Arrived Flag");
            me.printStackTrace();
            isCleared = false;
        }
        return isCleared;
    }
    public List getUnsentMailList(Context context){
        return filterService.getUnsentMailList(context);
    }
    /**
     * Folder id 15 is counted by loading its whole list through the loader, with offset 1 and
     * limit Integer.MAX_VALUE, and taking the size. The privacy flag plays no part in that case.
     * Every other id is counted with countMailItemsAt and the computed flag. On any exception the
     * count stays 0.
     */
    public int getMessageCount(Context context,int defaultFolderId) {
        int count = 0;
        try {
            if (PrivacyModeHelper.enabled) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    count = defaultFolderId == 15
                            ? mailQueryService.getMessageList(context, defaultFolderId, 1, Integer.MAX_VALUE).size()
                            : MailFolderFacade.countMailItemsAt(context, defaultFolderId, true);
                } else {
                    count = defaultFolderId == 15
                            ? mailQueryService.getMessageList(context, defaultFolderId, 1, Integer.MAX_VALUE).size()
                            : MailFolderFacade.countMailItemsAt(context, defaultFolderId, false);
                }
            } else {
                count = defaultFolderId == 15
                        ? mailQueryService.getMessageList(context, defaultFolderId, 1, Integer.MAX_VALUE).size()
                        : MailFolderFacade.countMailItemsAt(context, defaultFolderId, false);
            }
        } catch (Exception me) {
            // The facade rethrows its MailException without declaring it.
            me.printStackTrace();
        }
        return count;
    }
    /**
     * A null or empty remindTimes array skips the facade and returns an empty list. The other
     * three ints are passed on unchanged.
     */
    public List getMessagesByAccountIds(Context context,int inint,int histroySize,int todoFromHour,long[] remindTimes){
        MessageInfo[] infos = null;
        ArrayList list = new ArrayList();
        if (remindTimes != null && remindTimes.length > 0) {
            try {
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        infos = MailCoreFacade.loadMessages(context, inint, histroySize, todoFromHour, remindTimes, true);
                    } else {
                        infos = MailCoreFacade.loadMessages(context, inint, histroySize, todoFromHour, remindTimes, false);
                    }
                } else {
                    infos = MailCoreFacade.loadMessages(context, inint, histroySize, todoFromHour, remindTimes, false);
                }
            } catch (MailException me) {
                Log.e("FujitsuMail", "Fail to  message  info by account id");
                me.printStackTrace();
            }
            // An empty or null result from the facade leaves the fresh empty list, so the caller
            // never receives null.
            if (infos != null && infos.length > 0) {
                list = new ArrayList(Arrays.asList(infos));
            }
        }
        return list;
    }
    /**
     * Gets the count by fetching the matching messages with searchMessages, with a fixed 1 as its
     * fourth argument, and taking the array length. The number therefore reflects the page and
     * limit given. A failure or no match reads as 0.
     */
    public int getUnreadMessageCount(Context context,long accountId,boolean isNextPage,boolean isOrder,int limit,int folderType,SortInfo sortInfo) {
        MessageInfo[] infos = null;
        try {
            if (PrivacyModeHelper.enabled) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    infos = MailCoreFacade.searchMessages(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, true);
                } else {
                    infos = MailCoreFacade.searchMessages(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, false);
                }
            } else {
                infos = MailCoreFacade.searchMessages(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, false);
            }
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  get foler unread count");
            me.printStackTrace();
        }
        return infos != null && infos.length > 0 ? infos.length : 0;
    }
    /**
     * Works the same as getUnreadMessageCount but goes through getMessagesWithSignal, so the
     * caller can cancel the query through the CancellationSignal. Only a MailException is turned
     * into 0 here.
     */
    public int getUnreadMessageCountCancellable(Context context,long accountId,boolean isNextPage,boolean isOrder,int limit,int folderType,SortInfo sortInfo,CancellationSignal signal) {
        MessageInfo[] infos = null;
        try {
            if (PrivacyModeHelper.enabled) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    infos = MailCoreFacade.getMessagesWithSignal(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, true, signal);
                } else {
                    infos = MailCoreFacade.getMessagesWithSignal(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, false, signal);
                }
            } else {
                infos = MailCoreFacade.getMessagesWithSignal(context, accountId, isNextPage, 1, isOrder, limit, folderType, sortInfo, false, signal);
            }
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to get folder unread count");
            me.printStackTrace();
        }
        return infos != null && infos.length > 0 ? infos.length : 0;
    }
    /**
     * folderIds must not be null, since its length is read before any check. An empty array
     * returns an empty list without a query.
     */
    public List getMessageListInFolders(Context context,long accountId,boolean isNextPage,boolean isOrder,int limit,int folderType,SortInfo sortInfo,long[] folderIds) {
        MessageInfo[] infos = null;
        ArrayList list = new ArrayList();
        if (folderIds.length > 0) {
            try {
                if (PrivacyModeHelper.enabled) {
                    if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                        infos = MailCoreFacade.searchMessagesInFolders(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, folderIds, true);
                    } else {
                        infos = MailCoreFacade.searchMessagesInFolders(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, folderIds, false);
                    }
                } else {
                    infos = MailCoreFacade.searchMessagesInFolders(context, accountId, isNextPage, isOrder, limit, folderType, sortInfo, folderIds, false);
                }
            } catch (MailException me) {
                Log.e("FujitsuMail", "Fail to  message  info list");
                me.printStackTrace();
            }
            if (infos != null && infos.length > 0) {
                list = new ArrayList(Arrays.asList(infos));
            }
        } else {
            list = new ArrayList();
        }
        return list;
    }
    /**
     * Returns the saved search history page for the account and folder type, copied into a
     * modifiable list. It is empty on failure or when nothing is stored.
     */
    public List getSearchHistoryList(Context context,long accountId,boolean isNextPage,int limit,int folderType){
        SearchHistoryInfo[] histories = null;
        ArrayList list = new ArrayList();
        try {
            histories = MailCoreFacade.getSearchHistory(context, accountId, isNextPage, limit, folderType);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  get search history list");
            me.printStackTrace();
        }
        return histories != null && histories.length > 0 ? new ArrayList(Arrays.asList(histories)) : list;
    }
    /**
     * Drops attachments with a null or empty file name before copying. Example: [a.pdf, unnamed,
     * b.txt] gives [a.pdf, b.txt]. If none remain, or the facade throws, the result is an empty
     * list, never null.
     */
    public ArrayList getAttachments(Context context,long msgAccountId,long msgFolderId, long msgId,int part) {
        AttachedFileInfo[] attachedFileArray = null;
        ArrayList array = new ArrayList();
        try {
            attachedFileArray = MailCoreFacade.getAttachedFiles(context, msgAccountId, msgFolderId, msgId, part);
            if(attachedFileArray!=null && attachedFileArray.length>0){
                // filterNamedAttachments returns null when every entry is unnamed. The length
                // check below handles that.
                attachedFileArray = filterNamedAttachments(attachedFileArray);
            }
        }catch(MailException me) {
            me.printStackTrace();
        }
        if(attachedFileArray!=null && attachedFileArray.length>0){
            for (int i = 0; i < attachedFileArray.length; i++) {
                array.add(attachedFileArray[i]);
            }
        }
        return array;
    }
    /**
     * The listener goes to the facade unchanged. Any exception, checked or unchecked, is logged
     * and turned into false.
     */
    public boolean changeReadState(Context context,long accountId,long folderId,long[] messageIds,boolean status,boolean isbackground,MailBrokerListener listener) {
        boolean isChanged;
        try {
            isChanged = MailCoreFacade.changeReadState(context, accountId, folderId, messageIds, status, true, listener);
        } catch (Exception e) {
            Log.e("FujitsuMail", "Fail to change read state");
            e.printStackTrace();
            isChanged = false;
        }
        return isChanged;
    }
    /**
     * Sets the flagged state through setMessagesFlagged. Any exception becomes false.
     */
    public boolean changeProtectState(Context context,long accountId,long folderId,long[] messageIds,int items,boolean status,MailBrokerListener brokerListener) {
        boolean isChanged;
        try {
            isChanged = MailCoreFacade.setMessagesFlagged(context, accountId, folderId, messageIds, status);
        } catch (Exception e) {
            Log.e("FujitsuMail", "Fail to  change protect state");
            e.printStackTrace();
            isChanged = false;
        }
        return isChanged;
    }
    /**
     * true means only that setMessageInfos returned without throwing. Any exception gives false.
     */
    public boolean deleteMessages(Context context,MessageInfoLite[] infos,FlagHolder flag) {
        try{
            MailCoreFacade.setMessageInfos(context, infos, flag);
            return true;
        }catch(Exception e){
            Log.e("FujitsuMail", "Fail to  delete message");
            e.printStackTrace();
        }
        return false;
    }
    /**
     * No catch here, so whatever changeMessageState throws reaches the caller.
     */
    public boolean updateMessageFlags(Context context,long accountId,long folderId,long[] messageIds,MessageStatus messageStatus) {
        return mailQueryService.changeMessageState(context, accountId, folderId, messageIds, messageStatus);
    }
    /**
     * Rebuilds a stored filter's condition lists from the new inputs and writes them back. It
     * returns 0 when filterId is 0, when the filter cannot be loaded, when all four inputs are
     * null or empty, or when the update fails or throws. It returns 2 when the rebuilt lists hold
     * too many beans, and 1 when updateFilters reports success.
     */
    public int saveFilter(Context context, long filterId, long[] consultInfo,long[] idsSelected, String consultPerson, String titleConsult){
        if(filterId==0L){
            return 0;
        }
        FilterInfo filterInfo = null;
        try {
            // The filter is looked up with -1L in the account position. A MailException leaves
            // null, and the method then returns 0 below.
            filterInfo = MailCoreFacade.getFilter(context, -1L,filterId);
        }catch(MailException me) {
            Log.e("FujitsuMail", "Fail to  get filter info bu id");
            me.printStackTrace();
        }
        if(filterInfo==null){
            return 0;
        }
        // True only when all four inputs are null or empty. One non-empty input is enough to go
        // on. Example: only consultPerson "x" still rebuilds the filter.
        boolean judgenull = (consultInfo==null||(consultInfo!=null&&consultInfo.length==0))
                &&(idsSelected==null||(idsSelected!=null&&idsSelected.length==0))
                &&(consultPerson==null||(consultPerson!=null&&consultPerson.length()==0))
                &&(titleConsult==null||(titleConsult!=null&&titleConsult.length()==0));
        if(judgenull){
            return 0;
        }
        // Four buckets: kind-3 address beans and contact beans; kind-16 beans and the selected
        // ids; string and flag beans plus the person and title beans; and kind-18 sort-key beans.
        // buildFilterInfos receives them in that order, so the order of the adds further down must
        // stay as it is.
        ArrayList<FolderEditorProgramSetBean>mResultArray = new ArrayList<FolderEditorProgramSetBean>();
        ArrayList<FolderEditorProgramSetBean>mResultArray1 = new ArrayList<FolderEditorProgramSetBean>();
        ArrayList<FolderEditorProgramSetBean>mResultArray2 = new ArrayList<FolderEditorProgramSetBean>();
        ArrayList<FolderEditorProgramSetBean>mResultArray3 = new ArrayList<FolderEditorProgramSetBean>();
        // Folder ids are kept as decimal strings so that contains can compare them with the
        // condition strings from kind-3 conditions. Only those condition ids are de-duplicated.
        ArrayList inbox=new ArrayList();
        ArrayList idsAccount=null;
        if(consultInfo!=null && consultInfo.length>0){
            for (int i = 0; i < consultInfo.length; i++) {
                inbox.add(String.valueOf(consultInfo[i]));
            }
        }
        if(idsSelected!=null &&  idsSelected.length>0){
            idsAccount =new ArrayList();
            for (int i = 0; i < idsSelected.length; i++) {
                idsAccount.add(String.valueOf(idsSelected[i]));
            }
        }
        // The condition array must not be null, since the loop reads it directly.
        FilterConditionInfo[] filterConditionInfoArray = filterInfo.getFilterConditionInfo();
        for (FilterConditionInfo conditionInfo : filterConditionInfoArray) {
            int filterKind = conditionInfo.getFilterKind();
            // Only logic kind 1 maps to true; every other value maps to false.
            boolean logicBool = conditionInfo.getLogicKind()==1;
            switch(filterKind){
                case 1:
                    // A kind-1 condition is kept unless its first string equals titleConsult, so
                    // the same text is not added twice next to the title bean built below. The
                    // condition string array must have at least one element.
                    if(!conditionInfo.getConditionString()[0].equals(titleConsult)){
                        mResultArray2.addAll(MailUtil.buildConditionBeans(conditionInfo, logicBool));
                    }
                    break;
                // With a null condition string, or a first string that parses to 0, the addresses
                // become one bean with row id 0 and a count of 1 or 2 taken from the logic kind.
                // Any other number is queued as a folder id for loadContactBeans, and no bean is
                // made. Example: "42" adds "42" to inbox. Text that is not a number throws
                // NumberFormatException out of the method.
                case 3: {
                    FolderEditorProgramSetBean bean=new FolderEditorProgramSetBean();
                    if(conditionInfo.getConditionString()!=null){
                        String atmlk=conditionInfo.getConditionString()[0];
                        long folderId = Long.parseLong(atmlk);
                        if(folderId==0){
                            bean.setRowId(0L);
                            bean.setEntries(new ArrayList(Arrays.asList(conditionInfo.getConditionAddress())));
                        }else{
                            if(!inbox.contains(atmlk)){
                                inbox.add(atmlk);
                            }
                            // Inside the switch, continue moves the for loop to the next
                            // condition, skipping the bean add below.
                            continue;
                        }
                    }else{
                        bean.setRowId(0L);
                        bean.setEntries(new ArrayList(Arrays.asList(conditionInfo.getConditionAddress())));
                    }
                    int in1 = logicBool ? 1 :2;
                    bean.setCount(in1);
                    mResultArray.add(bean);
                    break;
                }
                case 5:
                    // A kind-5 condition is dropped when its first string equals consultPerson,
                    // because the person bean added later replaces it.
                    if(!conditionInfo.getConditionString()[0].equals(consultPerson)){
                        mResultArray2.addAll(MailUtil.buildConditionBeansFlagB2(conditionInfo, logicBool));
                    }
                    break;
                case 10:
                    mResultArray2.addAll(MailUtil.buildConditionBeansFlagA2(conditionInfo, logicBool));
                    break;
                case 16:
                    // A kind-16 condition is kept unless its first list string is among the
                    // selected ids. With no selected ids, every such condition is kept.
                    if(idsAccount==null||(idsAccount!=null&&!idsAccount.contains(conditionInfo.getConditionStringList()[0]))){
                        mResultArray1.addAll(MailUtil.buildConditionBeansLong(conditionInfo, logicBool));
                    }
                    break;
                // Each string of a kind-18 condition becomes its own bean, with the parsed long as
                // sort key. Example: ["7", "9"] gives two beans with keys 7 and 9, both carrying
                // the same selected flag.
                case 18: {
                    String[] conditionString = conditionInfo.getConditionString();
                    for (int i = 0; i < conditionString.length; i++) {
                        FolderEditorProgramSetBean bean = new FolderEditorProgramSetBean();
                        bean.setSortKey(Long.parseLong(conditionString[i]));
                        bean.setSelected(logicBool);
                        mResultArray3.add(bean);
                    }
                    break;
                }
                case 19:
                    mResultArray2.addAll(MailUtil.buildConditionBeansFlagB(conditionInfo, logicBool));
                    break;
                case 20:
                    mResultArray2.addAll(MailUtil.buildConditionBeansFlagA(conditionInfo, logicBool));
                    break;
                case 22:
                    mResultArray2.addAll(MailUtil.buildConditionBeansFlagAB2(conditionInfo, logicBool));
                    break;
                case 23:
                    mResultArray2.addAll(MailUtil.buildConditionBeansFlagAB(conditionInfo, logicBool));
                    break;
                default:break;
            }
        }
        long[] folderIds=null;
        // Turns the queued folder ids back into longs in insertion order. Every entry was checked
        // as numeric when it was added from a condition or built from a long.
        if(inbox.size()>0){
            folderIds=new long[inbox.size()];
            for (int i = 0; i < folderIds.length; i++) {
                folderIds[i] =Long.parseLong((String)inbox.get(i));
            }
        }
        if(folderIds!=null && folderIds.length>0){
            mResultArray.addAll(MailUtil.loadContactBeans(context,folderIds));
        }
        // Any non-null consultPerson adds one locked, selected bean labelled with it to the string
        // bucket.
        if(consultPerson!=null){
            FolderEditorProgramSetBean bean=new FolderEditorProgramSetBean();
            bean.setLocked(true);
            bean.setLabel(consultPerson);
            bean.setSelected(true);
            mResultArray2.add(bean);
        }
        // Each selected id becomes its own bean with that id as updatedAt and a count of 1.
        if(idsSelected!=null && idsSelected.length>0){
            for (int i = 0; i < idsSelected.length; i++) {
                FolderEditorProgramSetBean bean= new FolderEditorProgramSetBean();
                bean.setUpdatedAt(idsSelected[i]);
                bean.setCount(1);
                mResultArray1.add(bean);
            }
        }
        // Any non-null titleConsult adds one enabled, selected bean labelled with it.
        if(titleConsult!=null){
            FolderEditorProgramSetBean bean= new FolderEditorProgramSetBean();
            bean.setEnabled(true);
            bean.setLabel(titleConsult);
            bean.setSelected(true);
            mResultArray2.add(bean);
        }
        ConfigHolder configHolder = new ConfigHolder();
        ArrayList<ArrayList<FolderEditorProgramSetBean>> filterArrayList = new ArrayList<ArrayList<FolderEditorProgramSetBean>>();
        filterArrayList.add(mResultArray);
        filterArrayList.add(mResultArray1);
        filterArrayList.add(mResultArray2);
        filterArrayList.add(mResultArray3);
        // The filter array is built before the size check, so it is made even when the method then
        // returns 2.
        FilterInfo[] filterInfoArray = configHolder.buildFilterInfos(context,filterInfo,filterArrayList);
        // The limit counts only the first three buckets; kind-18 sort-key beans are not counted.
        // Example: 10, 12 and 9 beans add up to 31, so the method returns 2 and stores nothing.
        int a = mResultArray.size();
        int b = mResultArray1.size();
        int c= mResultArray2.size();
        // too many conditions for one filter
        if(a+b+c>30){
            return 2;
        }
        try{
            // Any exception from the update is logged and falls through to return 0.
            return MailCoreFacade.updateFilters(context, filterInfoArray) ? 1 : 0;
        }catch(Exception e){
            Log.e("FujitsuMail", "Fail to  update filter info");
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns null, not an empty array, for a null or empty input or when every entry lacks a
     * name. Otherwise it returns the named entries in their original order.
     */
    private AttachedFileInfo[] filterNamedAttachments(AttachedFileInfo[] orig) {
        if(orig==null || orig.length<=0){
            return null;
        }
        ArrayList<AttachedFileInfo> fileInfos = new ArrayList<AttachedFileInfo>();
        for (int k = 0; k < orig.length; k++) {
            if(orig[k].getFileName()==null || "".equals(orig[k].getFileName())){
                continue;
            }else{
                fileInfos.add(orig[k]);
            }
        }
        if(fileInfos.size()<=0){
            return null;
        }else{
            AttachedFileInfo[] infos = new AttachedFileInfo[fileInfos.size()];
            for (int i = 0; i < fileInfos.size(); i++) {
                infos[i] = fileInfos.get(i);
            }
            return infos;
        }

    }
    /**
     * The same facade call as clearFilterNewArrivedFlag but with an int id, so no narrowing
     * happens. A MailException gives false.
     */
    public boolean clearNewArrivedFlag(Context context,int filderId){
        boolean isCleared;
        try {
            isCleared = MailCoreFacade.clearNewArrivedFlag(context, filderId);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  clear New Arrived Flag");
            me.printStackTrace();
            isCleared = false;
        }
        return isCleared;
    }
    /**
     * Records the mails that have arrived new so far as notified, under the given notification
     * id, so that the end of a receive notifies only the mails that arrived in it (after a
     * restart the record is empty). The new mails are read as the receive end reads them.
     */
    public void loadNotifiedMails(Context context, int notificationId) {
        // Loads with 1, the last notification id from NotificationCommonUtils, a null array and
        // true.
        try {
            MessageInfo[] infos = MailCoreFacade.loadMessages(context, 1,
                    NotificationCommonUtils.lastNotificationId, null, true);
            if (infos != null) {
                for (MessageInfo info : infos) {
                    // Each loaded message's integrate index is mapped to notificationId. A later
                    // call writes over the entry for the same index, so the newest notification id
                    // wins.
                    NotificationCommonUtils.notificationTimes.put(info.getIntegrateIndex(), notificationId);
                }
            }
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to load notified mails");
        }
    }
    /**
     * Takes the messages out of the trash, one by one, reporting each to the holder; the holder's
     * flag stops the batch. A MailException (-12: the restore limit is reached) reaches the caller.
     */
    public void setDeleteOrRestoreMessageInfos(Context context, MessageInfoLite[] infos, FlagHolder holder)
            throws MailException {
        MailCoreFacade.setMessageInfos2(context, infos, holder);
    }
    public boolean deleteSmsMessages(Context context,SmsInfo[] smsInfos){
        return SmsContactResolver.deleteSmsMessages(context, smsInfos);
    }
    public List getThreadMessages(Context context, Thread thread) {
        return filterService.getThreadMessages(context, thread);
    }

    /**
     * Returns null for a null item or when the icon info or its file name is missing. A name
     * containing / or : is read as a file path through the ContentResolver and scaled to 24dp
     * square. Any other name is looked up as a drawable in this package.
     */
    public Bitmap getAccountIcon(AccountInfo item, Context context, int row) {
        Bitmap accountIconIconfo = null;
        if (item != null) {
            // Takes the text after the last @. With no @, lastIndexOf gives -1, and adding one
            // makes it 0, so the whole address is used. The address must not be null, since this
            // runs before the icon checks.
            String addressDomain = item.getAddress().toString().substring(item.getAddress().toString().lastIndexOf("@")+1);
            if(item.getIconInfo()==null || item.getIconInfo().getFileName()==null){
                return null;
            }
            if(item.getIconInfo().getFileName().contains("/") || item.getIconInfo().getFileName().contains(":")){
                File newIcon = new File(item.getIconInfo().getFileName());
                Uri grantUri = Uri.fromFile(newIcon);
                ContentResolver cr = context.getContentResolver();
                InputStream in = null;
                try {
                    in = cr.openInputStream(grantUri);
                    // Decodes the stream and scales it to 24dp on both sides, converting dp to
                    // pixels for this context.
                    Bitmap grantBitmap = BitmapFactory.decodeStream(in);
                    accountIconIconfo = MailCommonUtil.scaleBitmap(
                            grantBitmap, MailUtil.dpToPx(context, 24),
                            MailUtil.dpToPx(context, 24));
                } catch (FileNotFoundException e) {
                    StringBuffer sb = new StringBuffer();
                    if (addressDomain.equals("gmail.com")) {// Gmail
                        sb.append(R.drawable.account_ic_on_gmail_01);
                        accountIconIconfo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.account_ic_on_gmail_01);
                    } else if (addressDomain.equals("yahoo.co.jp")) {// Yahoo!
                        sb.append(R.drawable.account_ic_on_yahoo_01);
                        accountIconIconfo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.account_ic_on_yahoo_01);
                    } else if (addressDomain.equals("hotmail.co.jp")) {// Hotmail
                        sb.append(R.drawable.account_ic_on_hotmail_01);
                        accountIconIconfo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.account_ic_on_hotmail_01);
                    } else if (addressDomain.equals("nifty.com")) {// Nifty
                        sb.append(R.drawable.account_ic_on_nifty);
                        accountIconIconfo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.account_ic_on_nifty);
                    } else {// Other
                        sb.append(R.drawable.account_ic_on_other_01);
                        accountIconIconfo = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.account_ic_on_other_01);
                    }
                    IconInfo accountIcon =  item.getIconInfo();
                    // The chosen resource id is saved as decimal text in the account's icon file
                    // name through updateAccount. That text has no / or :, so later calls take the
                    // resource-name branch instead of the file one.
                    accountIcon.setFileName(sb.toString());
                    item.setIconInfo(accountIcon);
                    try {
                        MailCoreFacade.updateAccount(context,item);
                    }catch(MailException me) {
                        me.printStackTrace();
                    }
                } finally {
                    // The stream is closed in finally, so it is released whether decoding succeeds
                    // or the file is missing.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                Resources res = context.getResources();
                // getIdentifier returns 0 when no drawable has this name.
                int resId = res.getIdentifier(item.getIconInfo().getFileName(), "drawable", context.getPackageName());
                accountIconIconfo = BitmapFactory.decodeResource(context.getResources(), resId);
                // Only rows above 36 scale the resource bitmap to 24dp; lower rows use it at its
                // decoded size.
                if(row>36){
                    accountIconIconfo = MailCommonUtil.scaleBitmap(accountIconIconfo, MailUtil.dpToPx(context, 24), MailUtil.dpToPx(context, 24));
                }
            }
      }
        return accountIconIconfo;
    }
    /**
     * True only for a vibration mode from 1 to 6 inclusive. Zero, negative values and anything
     * above 6 return false.
     */
    public boolean isValidMailType(long mailId){
        long[][] vibrateArray = MailConstants.vibrationPatterns;
        int  actNum = SettingsStore.getVibrationMode(mailId);
        if(actNum>0 && actNum<=6){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same as getFoldersForAccountWithFlag with enable set to true.
     */
    public ArrayList getFoldersForAccount(Context context, AccountInfo accountInfo, int pageNum,
            int pageSize) {
        return getFoldersForAccountWithFlag(context, accountInfo, pageNum, pageSize, true);
    }

    /**
     * For a real account, asks getFolders with 7 for that account. For the unified -1L account,
     * pages through all folders with getFolderPage and passes enable. pageNum is zero-based here
     * and shifted by one for the facade, so 0 requests page 1. accountInfo must not be null. A
     * failure gives an empty list.
     */
    public ArrayList getFoldersForAccountWithFlag(Context context, AccountInfo accountInfo, int pageNum, int pageSize, boolean enable) {
        ArrayList list = new ArrayList();
        FolderInfo folderAccountInfoArray[] = null;
        if(accountInfo.getId()!=-1L){
            try{
                folderAccountInfoArray = MailFolderFacade.getFolders(context, accountInfo.getId(), 7, pageNum+1, pageSize);
            }catch(MailException e){
                e.printStackTrace();
            }
            if(folderAccountInfoArray!=null){
                for (int index = 0; index < folderAccountInfoArray.length; index++) {
                    list.add(folderAccountInfoArray[index]);
                }
            }
        }else{
            try{
                folderAccountInfoArray = MailFolderFacade.getFolderPage(context, pageNum+1, pageSize, enable);
            }catch(MailException mex){
                mex.printStackTrace();
            }
            if(folderAccountInfoArray!=null){
                for (int index = 0; index < folderAccountInfoArray.length; index++) {
                    list.add(folderAccountInfoArray[index]);
                }
            }
        }
        return list;
    }

    @SuppressWarnings("rawtypes")
    public boolean updateFolders(Context context, long accountId, ArrayList folders) {
        boolean isUpdateSuccess = false;
        // A null or empty list counts as success and writes nothing. Every element must be a
        // FolderInfo, or the cast throws ClassCastException.
        int n = folders == null ? 0 : folders.size();
        if (n < 1) {
            isUpdateSuccess = true;
        }else{
            FolderInfo[] folderInfos = new FolderInfo[n];
            for (int i = 0; i < n; i++) {
                folderInfos[i] = (FolderInfo) folders.get(i);
            }
            try {
                isUpdateSuccess = MailFolderFacade.updateFolders(context, accountId, folderInfos);
            } catch (MailException me) {
                me.printStackTrace();
            }
        }
        return isUpdateSuccess;
    }

    /**
     * Compares the name of each com.google device account with userName exactly and
     * case-sensitively. A null userName never matches, so the result is false.
     */
    public boolean hasGoogleAccount(Context context, String userName) {
        Context appContext = context.getApplicationContext();
        Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
        for (Account account : accounts) {
            if (account.name.equals(userName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Edits inputList in place, dropping each MessageInfo whose key is in the set from the
     * application object's getActiveKeys. It also removes each matched key from that set, so one
     * key removes at most one message.
     */
    public void removeSendingMails(List inputList){
        if(inputList==null || inputList.size()==0){
            return;
        }
        HashSet sendingSet = FujitsuMailApp.getInstance().getActiveKeys();
        if(sendingSet==null || sendingSet.size()==0){
            return;
        }
        for (int k = 0; k < inputList.size(); k++) {
            // Every element must be a MessageInfo. The key joins account id and message id with a
            // dash; account 3 and message 17 give "3-17".
            String idString = ((MessageInfo)inputList.get(k)).getAccountId()+"-"+((MessageInfo)inputList.get(k)).getId();
            if(sendingSet.contains(idString)){
                Log.i("FMailWidgetProvider","removeSendingMailFromList>>>>>"+idString);
                // k-- steps back so that the element shifted into this slot is checked on the next
                // pass.
                inputList.remove(k--);
                sendingSet.remove(idString);
                // Once every key has matched, the rest of the list needs no scan.
                if(sendingSet.size()==0){
                    break;
                }
            }
        }
    }
    /**
     * Runs a search across accounts for the condition, page index, type and sort. A null array or
     * a failure gives an empty list; otherwise the result is a modifiable copy.
     */
    public List getUnifiedSearchResults(Context context,SearchConditionInfo info,int index,int type,SortInfo value) {
        MessageInfo[] infos = null;
        ArrayList list = new ArrayList();
        try {
            if (PrivacyModeHelper.enabled) {
                if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                    infos = MailCoreFacade.searchMessages(context, info, index, type, value, true);
                } else {
                    infos = MailCoreFacade.searchMessages(context, info, index, type, value, false);
                }
            } else {
                infos = MailCoreFacade.searchMessages(context, info, index, type, value, false);
            }
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  get unified seach condition list");
            me.printStackTrace();
        }
        return infos != null ? new ArrayList(Arrays.asList(infos)) : list;
    }
    /**
     * Returns the ids the facade assigns to the saved history entries, or null when it throws.
     */
    public long[] addSearchHistory(Context context,SearchHistoryInfo[] histories){
        long[] ids = null;
        try {
            ids = MailCoreFacade.searchHistory(context, histories);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  add search history");
            me.printStackTrace();
        }
        return ids;
    }
    /**
     * Rebuilds the condition list of filterInfo and stores it; with no mails or strings to add or
     * take out it stores nothing and returns false. Conditions of kind 31 are dropped
     * in every branch that walks the list. In the stored array the OR conditions come first and
     * the AND conditions follow.
     */
    public boolean updateFilterConditions(Context context,List result, List searchArray, FilterInfo filterInfo, boolean isSender, int mode){
        ArrayList orConditions = new ArrayList();
        ArrayList andConditions = new ArrayList();
        // Copies the condition array into a list, but the condition objects are shared, so
        // setConditionString below changes them in place. In the kind-18 branches, result grows
        // through addAll, and the caller sees that.
        ArrayList conditions = new ArrayList(Arrays.asList(filterInfo.getFilterConditionInfo()));
        boolean isUpdated = false;
        if (isSender) {
            // Example: AND kind-18 [a, b], OR kind-18 [c] and result [b] give AND [a] and a new OR
            // kind-18 [b, c]. The old OR kind-18 condition is not kept; its strings live on in the
            // new one. An AND kind-18 condition whose strings all appear in result disappears.
            if (mode == 0) {
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < conditions.size(); i++) {
                        FilterConditionInfo condition = (FilterConditionInfo) conditions.get(i);
                        if (condition.getFilterKind() == 18) {
                            String[] conditionString = condition.getConditionString();
                            if (conditionString != null && conditionString.length > 0) {
                                ArrayList remaining = new ArrayList(Arrays.asList(conditionString));
                                for (int k = 0; k < result.size(); k++) {
                                    remaining.remove(result.get(k));
                                }
                                if (remaining.size() > 0) {
                                    if (condition.getLogicKind() == 0) {
                                        condition.setConditionString((String[]) remaining.toArray(new String[0]));
                                        andConditions.add(condition);
                                    } else {
                                        result.addAll(remaining);
                                    }
                                }
                            }
                        } else if (condition.getFilterKind() != 31) {
                            if (condition.getLogicKind() == 0) {
                                andConditions.add(condition);
                            } else {
                                orConditions.add(condition);
                            }
                        }
                    }
                    // The new kind-18 condition differs from the one in the non-sender path only
                    // in its sixth argument: 1 here, 0 there.
                    orConditions.add(new FilterConditionInfo(18, null, (String[]) result.toArray(new String[0]), null, 1, 1, -1));
                }
            } else if (mode == 1) {
                // searchArray must not be null in mode 1. Even an empty searchArray adds a kind-5
                // condition at the front of the OR list.
                orConditions.add(FilterConditionInfo.newFilterStringConditionInfo(5, (String[]) searchArray.toArray(new String[0]), 1));
                for (int i = 0; i < conditions.size(); i++) {
                    FilterConditionInfo condition = (FilterConditionInfo) conditions.get(i);
                    if (condition.getFilterKind() != 31) {
                        if (condition.getLogicKind() == 0) {
                            andConditions.add(condition);
                        } else {
                            String[] conditionString = condition.getConditionString();
                            // skip the condition that equals the single new search string
                            if (conditionString == null || conditionString.length != 1 || searchArray.size() != 1
                                    || searchArray.get(0) == null || !((String) searchArray.get(0)).equals(conditionString[0])) {
                                orConditions.add(condition);
                            }
                        }
                    }
                }
            }
        } else if (result != null && result.size() > 0) {
            // This mirrors mode 0 with the roles swapped. OR kind-18 conditions lose the strings
            // in result, and AND kind-18 strings are moved into result. Example: OR [a, b], AND
            // [c] and result [b] give OR [a] and a new AND kind-18 [b, c].
            for (int i = 0; i < conditions.size(); i++) {
                FilterConditionInfo condition = (FilterConditionInfo) conditions.get(i);
                if (condition.getFilterKind() == 18) {
                    String[] conditionString = condition.getConditionString();
                    if (conditionString != null && conditionString.length > 0) {
                        ArrayList remaining = new ArrayList(Arrays.asList(conditionString));
                        for (int k = 0; k < result.size(); k++) {
                            remaining.remove(result.get(k));
                        }
                        if (remaining.size() > 0) {
                            if (condition.getLogicKind() == 1) {
                                condition.setConditionString((String[]) remaining.toArray(new String[0]));
                                orConditions.add(condition);
                            } else {
                                result.addAll(remaining);
                            }
                        }
                    }
                } else if (condition.getFilterKind() != 31) {
                    if (condition.getLogicKind() == 0) {
                        andConditions.add(condition);
                    } else {
                        orConditions.add(condition);
                    }
                }
            }
            andConditions.add(new FilterConditionInfo(18, null, (String[]) result.toArray(new String[0]), null, 1, 0, -1));
        }
        // When no branch above ran (an unknown mode, or an empty or null result in mode 0 or in
        // the non-sender path), both lists are empty: there is nothing to add or take out, and the
        // filter is left as stored.
        if (orConditions.isEmpty() && andConditions.isEmpty()) {
            return false;
        }
        orConditions.addAll(andConditions);
        filterInfo.setFilterConditionInfo((FilterConditionInfo[]) orConditions.toArray(new FilterConditionInfo[0]));
        FilterInfo[] filterInfos = {filterInfo};
        try {
            // Any exception from the update is logged, and the method returns false.
            isUpdated = MailCoreFacade.updateFilters(context, filterInfos);
        } catch (Exception e) {
            Log.e("FujitsuMail", "Fail to  update filter info");
            e.printStackTrace();
        }
        return isUpdated;
    }
    public List getSendingMailList(Context context) {
        // The keys ("accountId-messageId") of the mails being sent, as removeSendingMails reads them.
        HashSet sendingSet = FujitsuMailApp.getInstance().getActiveKeys();
        // A new list is returned, so callers cannot change the key set through it. Its order
        // follows HashSet iteration, not the order in which sending started.
        return sendingSet == null ? new ArrayList() : new ArrayList(sendingSet);
    }

    /**
     * Returns the loader's getAccountList result under this name. No error handling here.
     */
    public List getFolderList(Context context) {
        return mailQueryService.getAccountList(context);
    }
    /**
     * Cancels through the facade's cancelAll. A MailException is only logged.
     */
    public void cancelReceiveMessage(Context context,long id) {
        try {
            MailCoreFacade.cancelAll(context);
        } catch (MailException me) {
            Log.e("FujitsuMail", "Fail to  canccel receive message");
            me.printStackTrace();
        }
    }

    /**
     * The account vibrates on new mail when a positive vibration duration is set for it.
     */
    public boolean isVibrateEnabled(long accountId) {
        return SettingsStore.getVibrateDuration(accountId) > 0;
    }

    /**
     * The contacts that have a mail address as contact beans (id, display name, addresses),
     * grouped under the index headings of the contacts screen (あ か さ … わ, A, 1, ?), in that
     * order. A token that stops running ends the load and returns what has been built so far.
     */
    public List loadFolderGroups(Context context, CancellationToken token) {
        ArrayList groups = new ArrayList();
        ArrayList contactIds = new ArrayList();
        // Reads only the contact id of every data row with the email MIME type. A contact with
        // several addresses yields several rows.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.CONTACT_ID }, ContactsContract.Data.MIMETYPE + " = ?",
                new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
        // A null cursor, for example when the provider cannot be queried, gives an empty list.
        if (cursor == null) {
            return groups;
        }
        try {
            // Each contact id is kept once, in the order it is first seen. contains on an
            // ArrayList scans the whole list for each row.
            while (cursor.moveToNext()) {
                Long contactId = Long.valueOf(cursor.getLong(0));
                if (!contactIds.contains(contactId)) {
                    contactIds.add(contactId);
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading throws.
            cursor.close();
        }
        long[] ids = new long[contactIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Long) contactIds.get(i)).longValue();
        }
        List<FolderEditorProgramSetBean> sets = MailUtil.loadContactBeans(context, ids);
        String headings = "\u3042\u304B\u3055\u305F\u306A\u306F\u307E\u3084\u3089\u308FA1?";
        // A null result from loadContactBeans ends the loop at once and returns an empty list.
        for (int i = 0; sets != null && i < headings.length(); i++) {
            // The token is checked once per heading, not per bean. A null token never stops the
            // load.
            if (token != null && !token.isRunning()) {
                break;
            }
            ArrayList items = new ArrayList();
            for (FolderEditorProgramSetBean set : sets) {
                // A bean joins the heading whose character equals filterService.indexOf of its
                // name. A bean whose character matches no heading goes into no group. Each heading
                // scans every bean.
                if (filterService.indexOf(set.getName()) == headings.charAt(i)) {
                    items.add(set);
                }
            }
            // Headings with no beans are left out, so the groups list can be shorter than the
            // heading string.
            if (items.size() > 0) {
                FolderEditorProgramGroupBean group = new FolderEditorProgramGroupBean();
                group.setName(String.valueOf(headings.charAt(i)));
                group.setItems(items);
                groups.add(group);
            }
        }
        return groups;
    }

}
