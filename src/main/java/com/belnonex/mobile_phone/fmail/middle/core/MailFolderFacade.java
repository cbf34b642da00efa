/*
 * Static entry points for folder, sort-rule and message-count operations on mail accounts; most
 * validate arguments through MailCoreFacade checks, call a storage class and wrap
 * DatabaseException into MailException. getFolder, getFolders, getFolderCount, updateFolders and
 * getFolderMessageCount branch on MailCoreFacade.getAccountType: type 0 goes to FolderDao, type 1
 * to FolderLookup, and -1 or any other type yields null, 0, false or -1 depending on the method.
 * Sort-rule methods work through a SortRuleStore built on the context. getFolderPage fills the
 * static default-filter cache, and several methods route Throwables through rethrow so checked
 * exceptions escape unwrapped.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnonex.mobile_phone.fmail.middle.CoreDebugCallBackApplication;
import com.belnonex.mobile_phone.fmail.middle.MessageCodes;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.SortRuleStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Distribution;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;

import java.util.ArrayList;
import common.util.text.builder.StringBuilderUtil;

public final class MailFolderFacade
{

    /**
     * Id of the cached default filter; stays -1 until getFolderPage first gets a non-null filter
     * for id 1.
     */
    static long defaultFilterId = -1L;
    /**
     * Cached FilterInfo for filter id 1, shared by all callers in this process and set only by
     * getFolderPage.
     */
    static FilterInfo defaultFilter;
    /**
     * Shared body of the three countMailItems variants: countAllMailItems passes account 0 with
     * range 3, countMailItems range 1 and countMailItemsAt range 0, and notSecret goes to
     * MailStore.countMessages unchanged.
     */
    private static int countMailItemsInRange(Context context, int accountId, int range, boolean notSecret)
    {
        try
        {
            try
            {
                int countMessages = MailStore.countMessages(accountId, range, notSecret);
                return countMessages;
            }
            catch(DatabaseException exception)
            {
                throw new MailException(exception);
            }
        }
        catch(Throwable ex)
        {
            // Any Throwable, including the MailException just built, leaves through rethrow as it
            // is rather than being wrapped again.
            throw rethrow(ex);
        }
    }

    /**
     * Adds one sort rule for the distribution's account and folder, refusing once that folder
     * already holds 20 rules; returns false either at the limit or when addSortRules reports -1.
     */
    public static boolean addDistribution(Context context, DistributionInfo distInfo)
        throws MailException
    {
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkNotNull(distInfo, "distInfo is null.");
        SortRuleStore sortRuleStore = new SortRuleStore(context);
        int folderSortRuleCount;
        try
        {
            folderSortRuleCount = sortRuleStore.getFolderSortRuleCount(distInfo.getAccountId(), distInfo.getFolderId());
        }
        catch(DatabaseException exception)
        {
            throw new MailException(exception);
        }
        
        // Example: a folder with 20 rules returns false here without writing; one with 19 goes on
        // to insert and reaches 20.
        if(folderSortRuleCount >= 20)
            return false;
        try
        {
            // addSortRules takes an array, so the single rule is wrapped in a one-element array.
            Distribution distribution[] = new Distribution[1];
            distribution[0] = new Distribution(distInfo);
            boolean flag;
            if(sortRuleStore.addSortRules(distribution) == -1L)
                flag = false;
            else
                flag = true;
            return flag;
        }
        catch(DatabaseException databaseexception1)
        {
            throw new MailException(databaseexception1);
        }
        
    }

    public static int countAllMailItems(Context context, boolean notSecret) throws MailException
    {
        return countMailItemsInRange(context, 0, 3, notSecret);
    }

    public static int countMailItems(Context context, int accountId, boolean notsecret) throws MailException
    {
        return countMailItemsInRange(context, accountId, 1, notsecret);
    }

    /**
     * Declares no checked exception, yet a database failure still surfaces as MailException
     * through rethrow in countMailItemsInRange.
     */
    public static int countMailItemsAt(Context context, int accountId, boolean notSecret)
    {
        return countMailItemsInRange(context, accountId, 0, notSecret);
    }

    /**
     * Counts rows in integrate_recv_messages with new_arrived_flag=1, optionally narrowed to one
     * account and to rows whose two secret states are both 0; returns 0 whenever the query fails
     * or yields no row.
     */
    public static int countNewArrivedMessages(Context context, long accountId, boolean notSecret)
        throws MailException
    {
        SQLiteDatabase sqlitedatabase;
        StringBuffer stringbuffer;
        Cursor cursor;
        cursor = null;

        try
        {
            try
            {
                sqlitedatabase = MailDatabase.getCommonDatabase().getReadableDatabase();
                stringbuffer = new StringBuffer();
                // An accountId of -1 adds no account filter; any other value, 0 included, is
                // appended as account_id. Example: accountId 5 with notSecret true builds ...
                // new_arrived_flag=1 AND account_id = 5 AND (secret_state_1=0 AND
                // secret_state_2=0).
                byte byte0 = (byte)(-1==accountId?0:1);
                if( byte0 != 0)
                stringbuffer.append("SELECT COUNT(*) FROM  integrate_recv_messages WHERE new_arrived_flag=1 AND account_id = "+accountId);
                else
                stringbuffer.append("SELECT COUNT(*) FROM  integrate_recv_messages WHERE new_arrived_flag=1");
                if( notSecret )
                stringbuffer.append(" AND (secret_state_1=0 AND secret_state_2=0)");
                // Runs on the shared readable database from MailDatabase.getCommonDatabase(); the
                // DatabaseException wrapping any failure is caught by the outer handler and
                // discarded.
                Cursor cursor1 = sqlitedatabase.rawQuery(stringbuffer.toString(), null);
                cursor = cursor1;
            }
            catch(Exception e)
            {
                throw new DatabaseException(e);
            }
        }
        catch(Throwable e)
        {
            // a failed query leaves the cursor null, so the count is 0
        }

        try
        {
            // Reads the single COUNT(*) column from the first row; a null cursor, an empty result
            // or a failed move all return 0.
            if( cursor == null || cursor.getCount() <= 0 || !cursor.moveToNext())
            return 0;
            else
            {
                int i = cursor.getInt(0);
                return i;
            }
        }
        finally
        {
            // Closes the cursor on every return path, including the early return of 0.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Looks up one folder, reading from FolderDao for account type 0 and FolderLookup for type 1,
     * then converts it with MailCoreFacade.convertFolderInfo; returns null for an unknown account
     * (-1), a missing folder or any other account type.
     */
    public static FolderInfo getFolder(Context context, long accountId, long folderId) throws MailException {
        try {
            int ret = 0;
            Folder info = null;

            MailCoreFacade.checkNotNull(context, "context is null.");
            MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
            MailCoreFacade.checkNonNegativeId(folderId, "folderId is invalid.");

            ret = MailCoreFacade.getAccountType(context, accountId);
            if (ret == -1) {
                return null;
            }

            if (ret == 0) {
                try {
                    info = FolderDao.getFolderInfo(accountId, folderId);
                } catch (DatabaseException e) {
                    throw new MailException(e);
                }
            } else if (ret == 1) {
                try {
                    info = FolderLookup.getFolderInfo(accountId, folderId);
                } catch(DatabaseException e) {
                    throw new MailException(e);
                }
            } else {
                // For any other account type the built string is not kept, so info stays null and
                // the method returns null below.
                StringBuilderUtil.concat(" protocol : ", ret);
            }

            if (info == null) {
                return null;   
            }

            return MailCoreFacade.convertFolderInfo(info);
        } catch (Throwable ex) {
            // Validation failures and MailExceptions from the branches above leave through rethrow
            // as thrown.
            throw rethrow(ex);
        }
    }

    /**
     * Returns one page of the folders from MailStore, where start is 1-based and limit 0 with a
     * positive start means 500; start below 1 or a negative limit returns null.
     */
    public static FolderInfo[] getFolderPage(Context context, int start, int limit, boolean allFolders) throws MailException {
        Folder folder[] =null;
        MailCoreFacade.checkNotNull(context,"context is null.");
        if( start>0 && limit==0 )
	    limit = 500;
        else
	    if( start<1 || limit<1 )
	      return null;
        // allFolders picks MailStore.getAllFolders over getFolders; no account id is involved in
        // either call.
        try {
            if (allFolders) {
                folder = MailStore.getAllFolders();
            } else {
                folder = MailStore.getFolders();
            }
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        if (folder == null) {
            return null;
        }
        // A start past the end returns null, but start 1 on an empty list passes and yields an
        // empty array because available is 0.
        if (1 < start && folder.length < start) {
            return null;
        }
        int length = folder.length;
        int offset = start - 1;
        // Clamps limit to the folders left after offset. Example: 12 folders, start 5, limit 10
        // gives offset 4 and available 8, so entries 4 through 11 are returned.
        int available = length - offset;
        if (available < limit) {
            limit = available;
        }
        FolderInfo[] resultInfo = new FolderInfo[limit];
        int j = 0;
        // A single null entry in the page discards the whole page and returns null.
        for (int i = 0; i < limit; i++) {
            if (folder[i + offset] == null) {
                return null;
            }
            resultInfo[i] = MailCoreFacade.convertFolderInfo(folder[i + offset]);
        }
        // Folder kinds 8, 9 and 10 take their display names from SettingsStore's mark1, mark2 and
        // mark3 names, overriding the name convertFolderInfo produced.
        for (; j < limit; j++) {
            if (resultInfo[j].getKind() == 8) {
                resultInfo[j].setName(SettingsStore.getMark1Name());
            } else if (resultInfo[j].getKind() == 9) {
                resultInfo[j].setName(SettingsStore.getMark2Name());
            } else if (resultInfo[j].getKind() == 10) {
                resultInfo[j].setName(SettingsStore.getMark3Name());
            }
        }
        // Looks up filter id 1 only while the cache is empty; a null result leaves it empty, so
        // the next call tries again.
        if (defaultFilter == null) {
            FilterInfo filter = MailCoreFacade.getFilterInfo(context, 1L);
            if (filter != null) {
                defaultFilter = filter;
                defaultFilterId = filter.getFilerId();
            }
        }
        return resultInfo;
    }

    /**
     * Returns up to limit folders of one kind for an account from position start, where kind 7
     * requests every folder; limit 0 with a positive start means 50, while start below 1 or a
     * negative limit returns null.
     */
    public static FolderInfo[] getFolders(Context context, long accountId, int kind, int start, int limit) throws MailException{
        FolderInfo[] resultInfo = null;
        Folder[] folders = null;
    
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        MailCoreFacade.checkNotNull(context, "context is null.");
    
        if (start > 0 && limit == 0) {
            limit = 50;
        } else if (start < 1 || limit < 1) {
    	    return null;
        }
    
        // Account type -1 returns null at once; any type other than 0 or 1 leaves folders unset,
        // so it also ends with null.
        int protocol = MailCoreFacade.getAccountType(context, accountId);
        if (protocol == -1) {
    	return null;
        }
    
        if (protocol == 0) {
    	try {
    	    if (kind == 7) {
    		folders = FolderDao.getAllFolders(accountId, start, limit);
    	    } else {
    		folders = FolderDao.getFolderListByKind(accountId, kind, start, limit);
    	    }
    	} catch (DatabaseException e) {
    	    throw new MailException(e);
    	}
        } else if (protocol == 1) {
    	try {
    	    if (kind == 7) {
    		folders = FolderLookup.getAllFolders(accountId, start, limit);
    	    } else {
    		folders = FolderLookup.getFolderListByKind(accountId, kind, start, limit);
    	    }
    	} catch (DatabaseException e) {
    	    throw new MailException(e);
    	}
        }
    
        if (folders == null) {
    	return null;
        }
    
        resultInfo = new FolderInfo[folders.length];
    
        // Converts each Folder in order; any null element makes the whole result null.
        for (int i=0; i<folders.length; i++) {
            if (folders[i] == null) {
    	    return null;
            }
            resultInfo[i] = MailCoreFacade.convertFolderInfo(folders[i]);
        }

        return resultInfo;
    }

    /**
     * Returns the folder count from FolderDao for account type 0 or FolderLookup for type 1, and 0
     * for an unknown account or any other type.
     */
    public static int getFolderCount(Context context, long accountId) throws MailException {
        int count = 0;
        int protocol = 0;

        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        MailCoreFacade.checkNotNull(context, "context is null.");

        protocol = MailCoreFacade.getAccountType(context, accountId);
        if (protocol == -1) {
            return 0;
        }

        if (protocol == 0) {
            try {
                count = FolderDao.getAllFolderCount(accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else if (protocol == 1) {
            try {
                count = FolderLookup.getAllFolderCount(accountId);
            } catch (DatabaseException e) {
                throw new MailException(e);
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", protocol);
        }
        return count;
    }

    /**
     * Inserts new folders through FolderDao and returns what FolderDao.insertFolders returns,
     * after checking that existing plus new folders stay within 50.
     */
    public static long[] insertFolders(Context context, long accountId, FolderInfo folder[]) throws MailException
    {
        try
        {
            MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
            MailCoreFacade.checkNotNull(context, "context is null.");
            MailCoreFacade.checkArrayNotNull(folder, "folder is null.");
            int folderCount = folder.length;
            folderCount += getFolderCount(context, accountId);
            // Example: 48 existing folders plus 3 new gives 51, so MailException -7 is thrown and
            // nothing is inserted; 47 plus 3 gives exactly 50 and proceeds. getFolderCount reports
            // 0 for an unknown account type, so then only the new array counts.
            if (folderCount > 50)
                throw new MailException(-7);
            long[] resultInfo = null;

            try
            {
                // Every element is converted before the insert call, so a null element raises
                // MailException -1 with nothing written.
                Folder folders[] = new Folder[folder.length];
                for(int j = 0; j < folder.length; j++)
                {
                    if(folder[j] == null)
                        throw new MailException(-1);
                    folders[j] = new Folder(folder[j]);
                }

                resultInfo = FolderDao.insertFolders(accountId, folders);
                return resultInfo;
            }
            catch(DatabaseException databaseexception1)
            {
                throw new MailException(databaseexception1);
            }
        }
        catch(Throwable ex)
        {
            // Validation errors and MailExceptions -7 and -1 reach the caller unchanged through
            // rethrow.
            throw rethrow(ex);
        }
    }

    /**
     * Passes the sort rule built from distInfo to SortRuleStore.setSortRules and returns its
     * boolean; unlike addDistribution, no 20-rule limit is checked.
     */
    public static boolean updateDistribution(Context context, DistributionInfo distInfo)
        throws MailException
    {
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkNotNull(distInfo, "distInfo is null.");
        SortRuleStore sortRuleStore = new SortRuleStore(context);
        try
        {
            Distribution distribution[] = new Distribution[1];
            distribution[0] = new Distribution(distInfo);
    
            boolean flag = sortRuleStore.setSortRules(distribution);
            return flag;
        }
        catch(DatabaseException databaseexception)
        {
            throw new MailException(databaseexception);
        }
        
    }

    /**
     * Changes the folder's number field by number, clamps it into 1..folder count and writes it
     * back with FolderDao.updateFolderNumber; returns false if FolderDao has no such folder.
     */
    public static boolean adjustFolderCount(Context context, long accountId, long folderId, int action, int number) throws MailException
    {
        boolean updateFolderNumber = false;

        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        MailCoreFacade.checkNonNegativeId(folderId, "folderId is invalid.");
        MailCoreFacade.checkNotNull(context, "context is null.");

        try {
            // The folder is always read from FolderDao whatever the account type, while
            // getFolderCount below does branch on type.
            Folder info = FolderDao.getFolderInfo(accountId, folderId);
            if (info == null) {
                return false;
            }
    
            int newnumber = -1;
            // Action 0 subtracts and 1 adds; any other action leaves -1, which the clamp below
            // turns into 1.
            if (action == 0) {
                newnumber = info.number - number;
            } else if (action == 1) {
                newnumber = info.number + number;
            }
            // Example: number 3, action 0, amount 5 gives -2, raised to 1; with 10 folders, 9 plus
            // 4 gives 13, lowered to 10. If the account has 0 folders, the second clamp leaves 0.
            if (newnumber <= 0) {
                newnumber = 1;
            }
    
            int count = getFolderCount(context, accountId);
            if (newnumber > count) {
                newnumber = count;
            }
    
            updateFolderNumber = FolderDao.updateFolderNumber(accountId, folderId, newnumber);
    
        } catch (DatabaseException e) {
            throw new MailException(e);
        }
        return updateFolderNumber;
    }

    /**
     * Deletes each folder id through FolderDao and returns true only if the array is non-empty and
     * every deletion succeeded.
     */
    public static boolean deleteFolder(Context context, long accountId, long folderIds[]) throws MailException
    {
        boolean deletefolder=false;
        try{
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkNotNull(folderIds, "folderId is null.");
        
        deletefolder = folderIds.length > 0;
        // The non-short-circuit &= still calls deleteFolder for every id after a failure. Example:
        // ids {4, 7, 9} where 7 fails attempts all three and returns false.
        for (int i = 0; i < folderIds.length; i++) {
            deletefolder &= FolderDao.deleteFolder(context,accountId,folderIds[i]);
        }
        return deletefolder;
        }
        catch(DatabaseException databaseexception)
        {
            throw new MailException(databaseexception);
        }
    }

    /**
     * Writes folder data for an account: type 0 converts the given FolderInfo array and hands it
     * to FolderDao.updateFolders, while type 1 merges the infos into the stored folders and writes
     * the full list back through FolderLookup; unknown or other types return false.
     */
    public static boolean updateFolders(Context context, long accountId, FolderInfo folder[]) throws MailException
    {

        boolean resultInfo = false;

        Folder[] folders = null;
        Folder[] foldersDB = null;
        int i = 0;
        int j = 0;
        int accountType = 0; 

        CoreDebugCallBackApplication.logCode(MessageCodes.FolderFacade_updateFolderInfo);
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkArrayNotNull(folder, "folderInfo is null.");
        accountType = MailCoreFacade.getAccountType(context, accountId);
        if (accountType == -1) {
            return false;
        }

        if (accountType == 0) {
            try {
                folders = new Folder[folder.length];
                for (i = 0; i < folder.length; i++) {
                    // A null element returns false before FolderDao is called, so no folder is
                    // updated.
                    if (folder[i] == null) {
                        return false;
                    }

                    folders[i] = new Folder(folder[i]);
                }
                resultInfo = FolderDao.updateFolders(accountId, folders);
            } catch(DatabaseException ex1) {
                throw new MailException(ex1);
            }
        } else if (accountType == 1) {
            try {
                folders = new Folder[folder.length];
                // Loads every stored folder by asking for start 0 and a limit equal to the current
                // count.
                foldersDB = FolderLookup.getAllFolders(accountId, 0, FolderLookup.getAllFolderCount(accountId));
                for (i = 0; i < folder.length; i++) {
                    // A null element returns false before updateFolderInfo runs, so merges already
                    // made to the loaded copies are not written.
                    if (folder[i] == null) {
                        return false;
                    }
    
                    // Matches by id and applies the info to the stored copy; infos whose id is not
                    // stored are ignored, and stored folders with no matching info are written
                    // back as loaded.
                    for (j = 0; j < foldersDB.length; j++) {
                        if (folder[i].id == foldersDB[j].id) {
                            foldersDB[j].applyFolderInfo(folder[i]);
                            break;
                        }
                    }
                }
                resultInfo = FolderLookup.updateFolderInfo(accountId, foldersDB);
            } catch(DatabaseException ex2) {
                throw new MailException(ex2);
            }
        } else {
            StringBuilderUtil.concat(" protocol : ", accountType);
        }

        return resultInfo;        
    }
    
    /**
     * Passes columnName and value for one message to a new FolderDao's updateSingleMessage and
     * returns its result; secretState goes through the non-negative id check and messageId through
     * the account id check before the call.
     */
    public static boolean updateMessageFlag(Context context, long accountId, long messageId, int secretState, String columnName, int value) throws MailException
    {
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkNonNegativeId(secretState, "folderId is invalid.");
        MailCoreFacade.checkAccountId(messageId, "messageId is invalid.");
        FolderDao folderDao = new FolderDao();
        try
        {
            boolean flag = folderDao.updateSingleMessage(accountId, messageId, secretState, columnName, value);
            return flag;
        }
        catch(DatabaseException databaseexception)
        {
            throw new MailException(databaseexception);
        }
        
    }

    /**
     * Hands the list to MailStore.setFolderNumbers and returns 0 on success; a database failure
     * throws MailException instead of returning a code.
     */
    public static int storeFolders(Context context, ArrayList secretType) throws MailException{

        MailCoreFacade.checkNotNull(context, "context is null.");
        try {
            MailStore.setFolderNumbers(secretType);
    
        } catch(DatabaseException ex1) {
            throw new MailException(ex1);
        }
        return 0;
    }

    public static void registerFolderListener(Context context, long accountId, MailBrokerListener listener) throws MailException
    {
        MailCoreFacade.checkNotNull(context, "context is null.");
        MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
        // The listener is registered on the MailBroker instance obtained for this context, under
        // the given account id.
        MailBroker.getInstance(context).registerListener(accountId, listener);
    }

    
    /**
     * Returns whatever SortRuleStore.distributeMessage reports for the account and folder kind;
     * the context is only checked and used to build the store.
     */
    public static boolean existsFolderKind(Context mContext, long accountId, int folderKind)
        throws MailException {
    	  boolean result = false;
    	
    	  MailCoreFacade.checkNotNull(mContext, "context is null.");
    	  MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
    	
    	  SortRuleStore sortRuleStore = new SortRuleStore(mContext);
    	
    	  try {
    	    result = sortRuleStore.distributeMessage(accountId, folderKind);
    	  } catch (DatabaseException ex1) {
    	    throw new MailException(ex1);
    	  }
    	
    	  return result;
    	}
    
    	/**
    	 * Returns the message count of one folder from FolderDao for account type 0 or
    	 * FolderLookup.countMessages for type 1, and -1 for an unknown account or any other type;
    	 * unlike the other methods it makes no argument checks.
    	 */
    	public static int getFolderMessageCount(Context mContext, long accountId, long folderId) throws MailException {
    	  int number = -1;
    	
    	  try {
    	    int accountType = MailCoreFacade.getAccountType(mContext, accountId);
    	
    	    if (accountType == -1) {
    	      return number;
    	    }
    	
    	    if (accountType == 0) {
    	      try {
    		number = FolderDao.getMessageCount(accountId, folderId);
    	      } catch (DatabaseException ex1) {
    		throw new MailException(ex1);
    	      }
    	    } else if (accountType == 1) {
    	      try {
    		number = FolderLookup.countMessages(accountId, folderId);
    	      } catch (DatabaseException ex2) {
    		throw new MailException(ex2);
    	      }
    	    }
    	
    	  } catch (Throwable ex) {
    	    throw rethrow(ex);
    	  }
    	
    	  return number;
    	}
    
    	/**
    	 * Deletes one sort rule by id from the given folder through SortRuleStore.deleteSortRules,
    	 * wrapping the id in a one-element array, and returns its result.
    	 */
    	public static boolean removeDistributionFromFolder(Context context,
    		long accountId, long folderId, long distributionId)
    		throws MailException {
    	  boolean result = false;
    	
    	  MailCoreFacade.checkAccountId(accountId, "accountId is invalid.");
    	  MailCoreFacade.checkNonNegativeId(folderId, "folderId is invalid.");
    	  MailCoreFacade.checkNotNull(distributionId, "distInfoId is null.");
    	
    	  SortRuleStore sortRuleStore = new SortRuleStore(context);
    	
    	  try {
    	    result = sortRuleStore.deleteSortRules(accountId, folderId, new long[] { distributionId });
    	  } catch (DatabaseException ex1) {
    	    throw new MailException(ex1);
    	  }
    	
    	  return result;
    }

    // Rethrows a checked exception from a method that does not declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(ex) so the compiler
        // sees that path end.
        throw (T) thrown;
    }

}
