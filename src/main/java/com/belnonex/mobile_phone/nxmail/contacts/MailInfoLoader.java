/*
 * Loads folders, filters, messages and accounts from the mail core facades for display, and
 * changes message status. Each loader catches MailException, logs it and falls back to an empty
 * result instead of throwing. getFolderList merges the visible folders and filters into one sorted
 * list and then localizes their labels. changeMessageState picks a synchronous or an asynchronous
 * path from the account's incoming protocol. Apart from the callback used for asynchronous status
 * changes, no state is shared between calls.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailBrokerListener;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageStatus;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.model.FilterQuery;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MailInfoLoader {
    /**
     * The one callback instance is handed to every asynchronous status change.
     */
    private MailBrokerListener listener = new EmptyMailCallback(this);

    /**
     * Returns folders as type 0 items and filters as type 1 items, all FilterQuery, in one list
     * sorted by MailItemComparator. folderId and Count only pass through to the folder page query.
     * If one of the two lookups fails, only that half of the list is missing.
     */
    public List getFolderList(Context context, int folderId, int Count) {
        FolderInfo[] folder = null;
        List<FilterQuery> mailFolder = new ArrayList<FilterQuery>();
        try {
            folder = MailFolderFacade.getFolderPage(context, folderId, Count, false);
        } catch (MailException e) {
            Log.e("ExampleApp", "Fail to  folder  info");
            e.printStackTrace();
        }
        if (folder != null && folder.length > 0) {

            // The mark count gates the three mark folders: kind 8 needs at least 1, kind 9 at
            // least 2 and kind 10 at least 3. With a count of 2, kinds 8 and 9 are kept when their
            // display setting is on, and kind 10 is dropped.
            int count = SettingsStore.getMarkCount();
            for (int i = 0; i < folder.length; i++) {

                // A continue inside this switch moves on to the next folder, so that folder is
                // never added. A break falls through to the add below.
                switch (folder[i].getKind()) {
                    case 8 :
                        if (!SettingsStore.getMark1FolderDisplay() || count <= 0) {
                            continue;
                        }
                        break;
                    case 9 :
                        if (!SettingsStore.getMark2FolderDisplay() || count <= 1) {
                            continue;
                        }
                        break;
                    case 10 :
                        if (!SettingsStore.getMark3FolderDisplay() || count <= 2) {
                            continue;
                        }
                        break;
                    // Kinds 11 and 12 share one display setting.
                    case 11:
                    case 12:
                        if (!SettingsStore.getProtectedFolderDisplay()) {
                            continue;
                        }
                        break;
                    // Kinds 5 and 16 are always left out.
                    case 5:
                        continue;
                    case 16:
                         continue;
                    default :
                        break;
                }
                mailFolder.add(new FilterQuery(0,folder[i].getNumber(),folder[i].getName(),folder[i].getKind(),folder[i].getServerUnreadMessageCount()));
            }
        }
        FilterInfo[] filter = null;
        try {
            filter = MailCoreFacade.getAllFilters(context);
        } catch (MailException e) {
            Log.e("ExampleApp", "Fail to  filter info");
            e.printStackTrace();
        }
        if (filter != null && filter.length > 0) {
            for (int i = 0; i < filter.length; i++) {

                // Filter id 1 is listed only when its display setting is on.
                if(filter[i].getFilerId()==1&&!SettingsStore.getUnloginFolderDisplay()){
                    continue;
                }
                mailFolder.add(new FilterQuery(1,filter[i].getFilerNumber(),filter[i].getFilerId(),filter[i].getFilerName(),filter[i].getFilterConditionInfo()));
            }
        }
        Collections.sort(mailFolder, new MailItemComparator(this));
        Resources res = context.getResources();
        for (int i = 0; i < mailFolder.size(); i++) {
            FilterQuery info = mailFolder.get(i);
            // Folder items get a localized label chosen by state. States not matched below, and
            // filters other than id 1, are left as built.
            if (info.getType()==0) {
                 switch (info.getState()) {
                     case 0:
                           info.setLabel(res.getString(R.string.folderlist_inbox));
                         break;
                     case 15:
                          info.setLabel(res.getString(R.string.folderlist_unread));
							break;
                     case 1:
                          info.setLabel(res.getString(R.string.folderlist_outbox));
                         break;
                     case 2:
                          info.setLabel(res.getString(R.string.folderlist_draftbox));
                         break;
                     case 4:
                          info.setLabel(res.getString(R.string.folderlist_dustbin));
                         break;
                     case 11:
                           info.setLabel(res.getString(R.string.folderlist_protected_receive));
                         break;
                     case 12:
                          info.setLabel(res.getString(R.string.folderlist_protected_send));
                         break;
                 }
             }else {
                  // Filter id 1 is the unclassified filter
                  if(info.getId()==1L){
                      info.setKeyword (res.getString(R.string.folderlist_unclassified));
                  }
             }
        }
        return mailFolder;
    }

    /**
     * Returns one page of messages as a new mutable list, or an empty list when loading fails or
     * finds nothing. The last flag passed to loadMessages is true only when privacy mode is
     * enabled and the privacy setting reports privacy off with contacts on.
     */
    public List getMessageList(Context context, int infoNano, int offset, int limit) {
        MessageInfo[] messageInfo = null;
        List<MessageInfo> messageList = new ArrayList<MessageInfo>();
        try {
            if (PrivacyModeHelper.enabled){
              if (PrivacySettings.isPrivacyOffAndContactsOn(context)) {
                messageInfo = MailCoreFacade.loadMessages(context, infoNano, offset, limit, true);
              } else {
                messageInfo = MailCoreFacade.loadMessages(context, infoNano, offset, limit, false);
              }
            } else {
              messageInfo = MailCoreFacade.loadMessages(context, infoNano, offset, limit, false);
            }
        } catch (MailException e) {
            Log.e("ExampleApp", "Fail to  message  info list");
            e.printStackTrace();
        }
        if (messageInfo != null && messageInfo.length > 0) {
            messageList = new ArrayList<MessageInfo>(Arrays.asList(messageInfo));
        }
        return messageList;
    }

    /**
     * Accounts are sorted by AccountOrderComparator. If the lookup fails, the empty list is sorted
     * and returned.
     */
    public List getAccountList(Context context) {
        AccountInfo[] account = null;
        List<AccountInfo> accountList = new ArrayList<AccountInfo>();
        try {
            account = MailCoreFacade.getAllAccounts(context);
        } catch (MailException e) {
            Log.e("ExampleApp", "Fail to  get account info list");
            e.printStackTrace();
        }
        if (account != null && account.length > 0) {
            accountList = new ArrayList<AccountInfo>(Arrays.asList(account));
        }
        Collections.sort(accountList, new AccountOrderComparator(this));
        return accountList;
    }

    /**
     * Returns whether the status change was carried out or queued.
     */
    public boolean changeMessageState(Context context, long accountId, long folderId,
            long[] messageId, MessageStatus type) {
        AccountInfo accountInfo = null;
        try {
            accountInfo = MailCoreFacade.getAccountInfoById(context, accountId);
        } catch (MailException e) {
            Log.e("ExampleApp", "Fail to  get account info by account id");
            e.printStackTrace();
        }
        ServerInfo serverInfo = null;
        // The protocol stays 0 when the account or its incoming server cannot be found, so such
        // accounts take the synchronous path.
        int protocolType = 0;
        if (accountInfo != null) {
            serverInfo = accountInfo.getIncomingServer();
            if (serverInfo != null) {
                protocolType = serverInfo.getProtocol();
            }
        }
        boolean isChanged = false;
        try {
            // Protocol 0 returns the facade's own result. Protocol 1 returns true as soon as the
            // request is queued, before the server answers. Any other protocol changes nothing and
            // returns false.
            if (protocolType == 0) {
                boolean result = MailCoreFacade.setMessageStatus(context, accountId, folderId, messageId,
                        type);
                if (result) {
                    isChanged = true;
                }
            } else if (protocolType == 1) {
                MailCoreFacade.setMessageStatusAsync(context, accountId, folderId, messageId,
                        MailCommonUtil.toPaging(type), listener);
                isChanged = true;
            }
        } catch (Exception e) {
            Log.e("ExampleApp", "Fail to  change message state");
            e.printStackTrace();
        }
        return isChanged;
    }
}
