/*
 * Serves the mail service's operations to other processes through a Binder stub. Every method
 * first passes the calling process id to the service's callerResolver.enforceTrusted check, then
 * forwards its arguments to MailCoreFacade, MailFolderFacade, MailCore, MailBroker, SettingsStore
 * or SignatureDatabase and returns the result. Methods that start server-side work (receiving,
 * sending, syncing, downloads, server checks) return void and pass the shared callback adapter, so
 * their outcome arrives later through that adapter. A checked MailException, or in the MailBroker
 * paths any checked exception, becomes a new RemoteException with no message or cause. Preference
 * accessors map small integer keys to SettingsStore getters and setters and throw RemoteException
 * for any key without a case.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.Binder;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DisplayListConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DistributionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImageLinkInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCore;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageBodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SignatureInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ThreadTopMessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.SignatureDatabase;

/**
 * Customize mail Binder class
 */
class CarrierMailBinder extends CarrierMailServiceStub {

	/**
	 * Owning service. Every method reads its context for facade calls and its callerResolver for
	 * the trust check, so it must be non-null before any transaction arrives.
	 */
	final CarrierMailService service;
    /**
     * One adapter is shared by every asynchronous call made through this binder, so results from
     * different requests all come back through the same object. The field initializer runs before
     * the constructor body, so ServiceCallbackAdapter's constructor receives this binder while
     * service is still null.
     */
    final ServiceCallbackAdapter callback = new ServiceCallbackAdapter(this);

    /**
     * Only the service reference is stored here; the callback field is already built by the time
     * this body runs.
     */
    CarrierMailBinder(CarrierMailService service) {
        this.service = service;
    }


	/**
	 * Returns the id that MailCoreFacade.addAccount produces for the new account.
	 */
	@Override
	public long addAccountInfo(AccountInfo account) throws RemoteException {
		try {
			// Binder.getCallingPid reports the process that sent the current incoming transaction,
			// so it has to be read here on the binder thread, before any work is handed to another
			// thread.
			int uid = Binder.getCallingPid();
			// The check runs before the facade call, so anything it throws prevents the account
			// from being written.
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.addAccount(this.service.context, account);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the boolean result of MailFolderFacade.addDistribution for the given distribution
	 * object.
	 */
	@Override
	public boolean addDistributionInfo(DistributionInfo distribution)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.addDistribution(this.service.context, distribution);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Inserts the given folders under accountId and returns the long array that
	 * MailFolderFacade.insertFolders produces.
	 */
	@Override
	public long[] addFolderInfo(long accountId, FolderInfo[] folder)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.insertFolders(this.service.context, accountId, folder);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Creates a signature row directly through SignatureDatabase rather than through a facade and
	 * returns the new signature id, or -1 when no signature object is supplied.
	 */
	@Override
	public long addSignatureInfo(SignatureInfo signature) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			long signatureId;
			// A null signature never reaches the database; the caller simply receives -1L, which
			// no exception accompanies.
			if (signature == null) {
				signatureId = -1L;
			} else {
				// A new SignatureDatabase is constructed on each call, so no database handle is
				// kept between transactions by this binder.
				SignatureDatabase database = new SignatureDatabase();
				try {
					// Only the account id and body are taken from the SignatureInfo; any other
					// fields it carries are not written by this call.
					signatureId = database.createSignature(signature.getAccountId(), signature.getBody());
				} catch (DatabaseException databaseException) {
					// The DatabaseException is wrapped in a MailException so that the outer catch
					// below turns it into the same bare RemoteException as every other failure
					// here.
					throw new MailException(databaseException);
				}
			}
			return signatureId;
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Calls MailCoreFacade.cancelAll with the service context only.
	 */
	@Override
	public void cancelReceiveMessage(long accountId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.cancelAll(this.service.context);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * cancelSendMessage and cancelSettingProcesses both call MailCoreFacade.cancelAll2 with the
	 * service context only, so either one cancels whatever the other would.
	 */
	@Override
	public void cancelSendMessage(long accountId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.cancelAll2(this.service.context);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Same call as cancelSendMessage; see there.
	 */
	@Override
	public void cancelSettingProcesses() throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.cancelAll2(this.service.context);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Favorite changes go through MailCoreFacade.updateMessages with the favorite flag and a null
	 * final argument, returning its boolean.
	 */
	@Override
	public boolean changeFavoriteState(long accountId, long folderId,
			long[] uids, int folderKind, boolean favorite)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.updateMessages(this.service.context, accountId, folderId, uids, favorite, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Starts MailBroker.syncFolders2 for the account and message id; completion is reported
	 * through the shared callback, not by this method.
	 */
	@Override
	public void changeMessageStatusForServer(long accountId, long messageId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailBroker.getInstance(this.service.context).syncFolders2(accountId, messageId, this.callback);
		} catch (Exception exception) {
			// Runtime exceptions are rethrown as they are so their type survives; only checked
			// exceptions are converted into RemoteException.
			if (exception instanceof RuntimeException) {
				throw (RuntimeException) exception;
			}
			throw new RemoteException();
		}
	}

	/**
	 * changeOpenState and changeReadState make the identical call to
	 * MailCoreFacade.changeReadState with false and null as the last two arguments, so both return
	 * the same result for the same ids and read flag.
	 */
	@Override
	public boolean changeOpenState(long accountId, long folderId, long[] uids,
			int folderKind, boolean read) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.changeReadState(this.service.context, accountId, folderId, uids, read, false, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Protection is set through MailCoreFacade.setMessagesFlagged with the protect value for the
	 * listed uids.
	 */
	@Override
	public boolean changeProtectionState(long accountId, long folderId,
			long[] uids, int folderKind, boolean protect)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.setMessagesFlagged(this.service.context, accountId, folderId, uids, protect);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Same forwarding as changeOpenState; only the name of the fourth parameter differs.
	 */
	@Override
	public boolean changeReadState(long accountId, long folderId, long[] uids,
			int flag, boolean read) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.changeReadState(this.service.context, accountId, folderId, uids, read, false, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Hands the ServerInfo to MailCoreFacade.verifyServer together with the shared callback; the
	 * check result is delivered through that callback, since this method returns nothing.
	 */
	@Override
	public void checkSetting(ServerInfo server) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.verifyServer(this.service.context, server, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * The uid parameter is the caller's message or folder value and is forwarded to
	 * MailCoreFacade.syncFolder; the local uid2 holds the calling process id for the trust check.
	 */
	@Override
	public void deleteMessagesCompletely(long accountId, long uid)
			throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			// Same facade call as syncMailboxStatus, which passes an int folder id in this
			// position instead of a long.
			MailCoreFacade.syncFolder(this.service.context, accountId, uid, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns whether MailFolderFacade.existsFolderKind finds a folder of the given type for the
	 * account.
	 */
	@Override
	public boolean distributeMessage(long accountId, int type)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.existsFolderKind(this.service.context, accountId, type);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Exports the listed messages to path with the given flag via MailCoreFacade.exportMessages
	 * and returns its boolean.
	 */
	@Override
	public boolean exportMessage(IdInfo[] messages, int folderKind, String path,
			int flag) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.exportMessages(this.service.context, messages, path, flag);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Looks the account up by its name string via MailCoreFacade.getAccountInfoByName.
	 */
	@Override
	public AccountInfo getAccountInfo(String name) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getAccountInfoByName(this.service.context, name);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Looks the account up by numeric id via MailCoreFacade.getAccountInfoById.
	 */
	@Override
	public AccountInfo getAccountInfoById(long accountId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getAccountInfoById(this.service.context, accountId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the array from MailCoreFacade.getAllAccounts unchanged.
	 */
	@Override
	public AccountInfo[] getAccountInfoList() throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getAllAccounts(this.service.context);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Passes true as the third argument of getMessagesById, alongside the int account and folder
	 * ids, and returns the resulting message array.
	 */
	@Override
	public MessageInfo[] getChildMessageList(IdInfo info, int accountId, int folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessagesById(this.service.context, info, true, accountId, folderId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns MailFolderFacade.getFolderCount for the account.
	 */
	@Override
	public int getFolderCount(long accountId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.getFolderCount(this.service.context, accountId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * The second parameter uid identifies the folder passed to MailFolderFacade.getFolder; uid2 is
	 * the caller's process id.
	 */
	@Override
	public FolderInfo getFolderInfo(long accountId, long uid)
			throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			return MailFolderFacade.getFolder(this.service.context, accountId, uid);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the folders from MailFolderFacade.getFolders for the range startPos to endPos at the
	 * given access level.
	 */
	@Override
	public FolderInfo[] getFolderList(long accountId, int accessLevel,
			int startPos, int endPos) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.getFolders(this.service.context, accountId, accessLevel, startPos, endPos);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Resolves the name through MailCoreFacade.getFolderName using the account and folder ids.
	 */
	@Override
	public String getFolderName(long accountId, long folderId, int parentId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getFolderName(this.service.context, accountId, folderId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Pages the history through MailCoreFacade.getMailHistory with the type and the
	 * startPos/endPos range.
	 */
	@Override
	public MailHistoryInfo[] getHistoryList(long accountId, int type,
			int startPos, int endPos) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMailHistory(this.service.context, accountId, type, startPos, endPos);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the image links of one message for the range startPos to endPos and the given body
	 * type via MailCoreFacade.getImageLinks.
	 */
	@Override
	public ImageLinkInfo[] getImageLinkInfo(long accountId, long folderId,
			long uid, int startPos, int endPos, int bodyType)
			throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			return MailCoreFacade.getImageLinks(this.service.context, accountId, folderId, uid, startPos, endPos, bodyType);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * The count returned here comes from MailCoreFacade.getMessageFlag, called with the same
	 * account, folder, uid and body type that getImageLinkInfo uses.
	 */
	@Override
	public int getImageLinkInfoCount(long accountId, long folderId,
			long uid, int bodyType) throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			return MailCoreFacade.getMessageFlag(this.service.context, accountId, folderId, uid, bodyType);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the body that MailCoreFacade.getMessageBody builds from the IdInfo alone.
	 */
	@Override
	public MessageBodyInfo getMessageBody(IdInfo message, int bodyFlags)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessageBody(this.service.context, message);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the per-folder total from MailFolderFacade.getFolderMessageCount.
	 */
	@Override
	public int getMessageCount(long accountId, long folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.getFolderMessageCount(this.service.context, accountId, folderId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the MessageInfo that MailCoreFacade.getMessageInfo builds from the IdInfo alone.
	 */
	@Override
	public MessageInfo getMessageHeader(IdInfo message, int bodyFlags)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessageInfo(this.service.context, message);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Pages one folder's messages through MailCoreFacade.getMessages using startPos and endPos.
	 */
	@Override
	public MessageInfo[] getMessageList(long accountId, long folderId,
			int startPos, int endPos) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessages(this.service.context, accountId, folderId, startPos, endPos);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Maps key 1 to 7 onto global boolean settings, for example key 4 returns
	 * SettingsStore.getDefaultMailer() and key 0 or 8 throws RemoteException. Key numbers mirror
	 * setPreferenceBooleanValue, so a new setting needs the same case in both switches.
	 */
	@Override
	public boolean getPreferenceBooleanValue(int key) throws RemoteException {
		boolean result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		// There is no try block here, so a runtime exception from a SettingsStore getter reaches
		// the caller unchanged; only the default branch produces RemoteException.
		switch (key) {
		case 1:
			result = SettingsStore.getSimplePreview();
			break;
		case 2:
			result = SettingsStore.getDisplayingContactsName();
			break;
		case 3:
			result = SettingsStore.getUsingContactsNameForSending();
			break;
		case 4:
			result = SettingsStore.getDefaultMailer();
			break;
		case 5:
			result = SettingsStore.getAutomaticSavingOfMailDrafts();
			break;
		case 6:
			result = SettingsStore.getVisibleUnifiedAccount();
			break;
		case 7:
			result = SettingsStore.getVisibleAccountTab();
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Keys 1 to 17 select per-account boolean settings for accountId, for example key 6 returns
	 * getImapIdleSetting(accountId). The numbering matches setPreferenceBooleanValueByAccountId,
	 * and any other key throws RemoteException.
	 */
	@Override
	public boolean getPreferenceBooleanValueByAccountId(long accountId, int key)
			throws RemoteException {
		boolean result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getAutomaticReceiving(accountId);
			break;
		case 2:
			result = SettingsStore.getAutomaticActivation(accountId);
			break;
		case 3:
			result = SettingsStore.getAutomaticReceivingEnabledWhileRoaming(accountId);
			break;
		case 4:
			result = SettingsStore.getAutomaticSignatureAddition(accountId);
			break;
		case 5:
			result = SettingsStore.getRemovingServerMail(accountId);
			break;
		case 6:
			result = SettingsStore.getImapIdleSetting(accountId);
			break;
		case 7:
			result = SettingsStore.getReceiveDialogShowingWhileRoaming(accountId);
			break;
		case 8:
			result = SettingsStore.getSynchronizeWithDeleteTrashBox(accountId);
			break;
		case 9:
			result = SettingsStore.getServerMailDeleteForImap(accountId);
			break;
		case 10:
			result = SettingsStore.getDisplayingListWithMessageBodyEnabled(accountId);
			break;
		case 11:
			result = SettingsStore.getVisibleAttachedFileBackground(accountId);
			break;
		case 12:
			result = SettingsStore.getReceiveMailerSelectDialogShowing(accountId);
			break;
		case 13:
			result = SettingsStore.getIlluminationEnabled(accountId);
			break;
		case 14:
			result = SettingsStore.getDisplayingListWithHtmlMailPreview(accountId);
			break;
		case 15:
			result = SettingsStore.getHoldingImapMail(accountId);
			break;
		case 16:
			result = SettingsStore.getImapIdleRefresh(accountId);
			break;
		case 17:
			result = SettingsStore.getDisplayUnreadCount(accountId);
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Only key 1, the simple preview wait time, is defined for global integers; every other key
	 * throws RemoteException.
	 */
	@Override
	public int getPreferenceIntegerValue(int key) throws RemoteException {
		int result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getSimplePreviewWaitTime();
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Keys 1 to 29 select per-account integer settings, using the same numbering as
	 * setPreferenceIntegerValueByAccountId; any other key throws RemoteException.
	 */
	@Override
	public int getPreferenceIntegerValueByAccountId(long accountId, int key)
			throws RemoteException {
		int result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getDisplayListPriority(accountId);
			break;
		case 2:
			result = SettingsStore.getFontSize(accountId);
			break;
		case 3:
			result = SettingsStore.getQuotationAction(accountId);
			break;
		case 4:
			result = SettingsStore.getSendingCharacterCode(accountId);
			break;
		case 5:
			result = SettingsStore.getAccountOrder(accountId);
			break;
		case 6:
			result = SettingsStore.getAccountColor(accountId);
			break;
		case 7:
			result = SettingsStore.getDefaultSignature(accountId);
			break;
		case 8:
			result = SettingsStore.getAutomaticReceivingInterval(accountId);
			break;
		case 9:
			result = SettingsStore.getShowMailCountLimit(accountId);
			break;
		case 10:
			result = SettingsStore.getExpireDaysLeavingServerMail(accountId);
			break;
		case 11:
			result = SettingsStore.getMaxSizeReceiveBodyWithListForImap(accountId);
			break;
		case 12:
			result = SettingsStore.getDeleteModeForImap(accountId);
			break;
		case 13:
			result = SettingsStore.getDisplayListType(accountId);
			break;
		case 14:
			result = SettingsStore.getRingtoneDuration(accountId);
			break;
		case 15:
			result = SettingsStore.getVibrationMode(accountId);
			break;
		case 16:
			result = SettingsStore.getVibrateDuration(accountId);
			break;
		case 17:
			result = SettingsStore.getIlluminationColor(accountId);
			break;
		// Keys 18 to 25 read eight font color slots, the slot index being key minus 18, so key 18
		// gives slot 0 and key 21 gives getFontColor(accountId, 3).
		case 18:
			result = SettingsStore.getFontColor(accountId, 0);
			break;
		case 19:
			result = SettingsStore.getFontColor(accountId, 1);
			break;
		case 20:
			result = SettingsStore.getFontColor(accountId, 2);
			break;
		case 21:
			result = SettingsStore.getFontColor(accountId, 3);
			break;
		case 22:
			result = SettingsStore.getFontColor(accountId, 4);
			break;
		case 23:
			result = SettingsStore.getFontColor(accountId, 5);
			break;
		case 24:
			result = SettingsStore.getFontColor(accountId, 6);
			break;
		case 25:
			result = SettingsStore.getFontColor(accountId, 7);
			break;
		case 26:
			result = SettingsStore.getBackgroundColor(accountId);
			break;
		case 27:
			result = SettingsStore.getDisplayHtmlMailType(accountId);
			break;
		case 28:
			result = SettingsStore.getThreadDisplayMode(accountId);
			break;
		case 29:
			result = SettingsStore.getImapIdleRefreshTime(accountId);
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Keys 1 to 3 return the stored default, last selected and startup account ids; other keys
	 * throw RemoteException.
	 */
	@Override
	public long getPreferenceLongValue(int key) throws RemoteException {
		long result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getDefaultAccountId();
			break;
		case 2:
			result = SettingsStore.getLastSelectedAccount();
			break;
		case 3:
			result = SettingsStore.getStartupAccountId();
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Keys 1 to 5 return global string settings, with the same numbering as
	 * setPreferenceStringValue; other keys throw RemoteException.
	 */
	@Override
	public String getPreferenceStringValue(int key) throws RemoteException {
		String result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getVersion();
			break;
		case 2:
			result = SettingsStore.getFavoriteFolder();
			break;
		case 3:
			result = SettingsStore.getReceiveMailerPath();
			break;
		case 4:
			result = SettingsStore.getScreenMode();
			break;
		case 5:
			result = SettingsStore.getLastSimSerialNumber();
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Keys 1 to 8 return per-account strings such as storage paths and the ringtone uri; other
	 * keys throw RemoteException.
	 */
	@Override
	public String getPreferenceStringValueByAccountId(long accountId, int key)
			throws RemoteException {
		String result;
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			result = SettingsStore.getScreenTheme(accountId);
			break;
		case 2:
			result = SettingsStore.getReplyTo(accountId);
			break;
		case 3:
			result = SettingsStore.getQuotationMark(accountId);
			break;
		case 4:
			result = SettingsStore.getBackgroundImage(accountId);
			break;
		case 5:
			result = SettingsStore.getAttachedFileStoragePath(accountId);
			break;
		case 6:
			result = SettingsStore.getEmlFileStoragePath(accountId);
			break;
		case 7:
			result = SettingsStore.getMailBodyStoragePath(accountId);
			break;
		case 8:
			result = SettingsStore.getRingtoneUri(accountId);
			break;
		default:
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Unlike the keyed getters, the index is not checked against any switch here; it goes straight
	 * to SettingsStore.getCommonPhrase. The method declares no RemoteException, so only unchecked
	 * exceptions can leave it.
	 */
	@Override
	public String getPreferenceStringValueByIndex(int index) {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		return SettingsStore.getCommonPhrase(index);
	}

	/**
	 * Returns the string from MailCoreFacade.getSignatureNameByAccount for the account and folder
	 * ids.
	 */
	@Override
	public String getSignatureBody(long accountId, long folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getSignatureNameByAccount(this.service.context, accountId, folderId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the string from MailCoreFacade.getSignatureName for one signature id.
	 */
	@Override
	public String getSignatureBodyById(long signatureId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getSignatureName(this.service.context, signatureId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns every SignatureInfo that MailCoreFacade.getSignatureInfos finds for the account.
	 */
	@Override
	public SignatureInfo[] getSignatureInfoList(long accountId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getSignatureInfos(this.service.context, accountId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns thread top messages from startPos onward via MailCoreFacade.getThreadTopMessages,
	 * with threaded passed on as given.
	 */
	@Override
	public ThreadTopMessageInfo[] getTopMessageList(long accountId,
			int folderId, int startPos, boolean threaded)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getThreadTopMessages(this.service.context, accountId, folderId, startPos, threaded);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Pages messages through MailCoreFacade.getMessageList, a different facade method from the one
	 * getMessageList in this binder uses.
	 */
	@Override
	public MessageInfo[] getTrashBoxMessageList(long accountId, int folderId,
			int startPos, int endPos) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessageList(this.service.context, accountId, folderId, startPos, endPos);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Counts across accounts by folder kind via MailCoreFacade.getMessageCount; no account id is
	 * involved.
	 */
	@Override
	public int getUnifiedMessageCount(int folderKind, boolean type)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessageCount(this.service.context, folderKind, type);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Loads the cross-account list for a folder kind and range via MailCoreFacade.loadMessages,
	 * passing isLoadFlags on as given.
	 */
	@Override
	public MessageInfo[] getUnifiedMessageList(int folderKind, int startPos,
			int endPos, boolean isLoadFlags) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.loadMessages(this.service.context, folderKind, startPos, endPos, isLoadFlags);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Imports one file through MailCoreFacade.importEmlFile with the target account, the uid value
	 * and the charset code, returning its boolean.
	 */
	@Override
	public boolean importMessage(long accountId, long uid,
			String importFile, int charset) throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			return MailCoreFacade.importEmlFile(this.service.context, accountId, uid, importFile, charset);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Starts an attachment download with the shared callback; the data is not returned by this
	 * method and arrives, if at all, through the callback.
	 */
	@Override
	public void loadAttachment(long accountId, long folderId,
			long number, long formatId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.downloadAttachment(this.service.context, accountId, folderId, number, formatId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Starts a body download for one message with the shared callback; completion is reported
	 * asynchronously.
	 */
	@Override
	public void loadMessage(long accountId, long folderId, long messageId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.downloadMessageBody(this.service.context, accountId, folderId, messageId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Forwards the kind and offset to MailFolderFacade.adjustFolderCount and returns its boolean.
	 */
	@Override
	public boolean moveFolder(long accountId, long folderId, int kind, int offset)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.adjustFolderCount(this.service.context, accountId, folderId, kind, offset);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * The trailing uid parameter is passed to moveMessages right after the uids array, followed by
	 * null; uid2 holds the calling process id.
	 */
	@Override
	public boolean moveMessage(long accountId, long folderId, long[] uids,
			int flag, long uid) throws RemoteException {
		try {
			int uid2 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid2);
			return MailCoreFacade.moveMessages(this.service.context, accountId, folderId, uids, uid, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Hands a move for the account and folder to MailBroker with the shared callback; checked
	 * failures become RemoteException and runtime ones pass through as they are.
	 */
	@Override
	public void moveMessageForServer(long accountId, long folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailBroker.getInstance(this.service.context).moveMessage(accountId, folderId, this.callback);
		} catch (Exception exception) {
			if (exception instanceof RuntimeException) {
				throw (RuntimeException) exception;
			}
			throw new RemoteException();
		}
	}

	/**
	 * Moves the listed uids via MailCoreFacade.moveToTrash with a null final argument and returns
	 * its boolean.
	 */
	@Override
	public boolean moveToTrashBox(long accountId, long folderId, long[] uids)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.moveToTrash(this.service.context, accountId, folderId, uids, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * A fresh empty long array is passed as the id list to syncFolderMessages rather than null,
	 * together with the account id and the shared callback.
	 */
	@Override
	public void receiveAllMessage(long accountId, long folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncFolderMessages(this.service.context, accountId, new long[0], this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Syncs one folder's messages with the all flag and the shared callback; results arrive
	 * through the callback.
	 */
	@Override
	public void receiveMessage(long accountId, long folderId, boolean all)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncSingleFolderMessages(this.service.context, accountId, folderId, all, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Stores the callback under the caller-supplied key in the static callbacks collection of
	 * CarrierMailService, which is shared by every binder instance. Binder calls may arrive
	 * concurrently on binder threads, so that collection has to tolerate concurrent put and
	 * remove.
	 */
	@Override
	public void registerCallback(String key, ICarrierMailCallback callback) {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		CarrierMailService.callbacks.put(key, callback);
	}

	/**
	 * Deletes by account name via MailCoreFacade.deleteAccount and returns its boolean.
	 */
	@Override
	public boolean removeAccountInfo(String name) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.deleteAccount(this.service.context, name);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Removes one distribution from a folder via MailFolderFacade.removeDistributionFromFolder.
	 */
	@Override
	public boolean removeDistributionInfo(long accountId, long folderId,
			long distributionId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.removeDistributionFromFolder(this.service.context, accountId, folderId, distributionId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Deletes the listed folder ids through MailFolderFacade.deleteFolder in one call.
	 */
	@Override
	public boolean removeFolderInfo(long accountId, long[] folderIds)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.deleteFolder(this.service.context, accountId, folderIds);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * History removal goes through MailCoreFacade.performMessageAction with the uids and flag; no
	 * folder id is involved.
	 */
	@Override
	public boolean removeHistory(long accountId, long[] uids, int flag)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.performMessageAction(this.service.context, accountId, uids, flag);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Removes messages through MailCoreFacade.updateMessagesNotifyAll with a null final argument
	 * and returns its boolean.
	 */
	@Override
	public boolean removeMessage(long accountId, long folderId, long[] uids)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.updateMessagesNotifyAll(this.service.context, accountId, folderId, uids, null);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Calls MailBroker.updateMessageFlags with true as the last argument and the shared callback;
	 * the outcome arrives asynchronously.
	 */
	@Override
	public void removeMessageForServer(long accountId, long messageId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailBroker.getInstance(this.service.context).updateMessageFlags(accountId, messageId, this.callback, true);
		} catch (Exception exception) {
			if (exception instanceof RuntimeException) {
				throw (RuntimeException) exception;
			}
			throw new RemoteException();
		}
	}

	/**
	 * Removal goes through MailCoreFacade.removeSignature, while addSignatureInfo writes through
	 * SignatureDatabase directly.
	 */
	@Override
	public boolean removeSignatureInfo(long signatureId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.removeSignature(this.service.context, signatureId);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Every argument passes to MailCore.saveMessage in declared order, so the parameter names here
	 * follow position, not the callee's meaning; reordering parameters on one side requires the
	 * same change on the other. Returns the id the core produces.
	 */
	@Override
	public long saveMessage(long uid, long uid2, String attachedFiles,
			AddressInfo from, AddressInfo[] to, SubjectInfo subject,
			AttachedFileInfo[] cc, int importance, BodyInfo bcc,
			boolean priority, boolean flag) throws RemoteException {
		try {
			int uid3 = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid3);
			return MailCore.saveMessage(this.service.context, uid, uid2, attachedFiles, from, to, subject, cc, importance, bcc, priority, flag);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Filters one folder's messages by the condition array within the starPos to endPos range,
	 * passing flag on unchanged.
	 */
	@Override
	public MessageInfo[] searchMessageList(long accountId, long folderId,
			DisplayListConditionInfo[] conditions, int starPos, int endPos,
			int flag) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.getMessagesByCondition(this.service.context, accountId, folderId, conditions, starPos, endPos, flag);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Sending is handed to MailBroker.flagMessage with 0 as the final argument and the shared
	 * callback; the send result comes back through the callback.
	 */
	@Override
	public void sendMessage(long accountId, long folderId, long messageId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailBroker.getInstance(this.service.context).flagMessage(accountId, folderId, messageId, this.callback, 0);
		} catch (Exception exception) {
			if (exception instanceof RuntimeException) {
				throw (RuntimeException) exception;
			}
			throw new RemoteException();
		}
	}

	/**
	 * Writes one of seven global boolean settings chosen by key, numbered as in
	 * getPreferenceBooleanValue. An unknown key throws RemoteException after the trust check, and
	 * nothing is written.
	 */
	@Override
	public void setPreferenceBooleanValue(int key, boolean value)
			throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setSimplePreview(value);
			break;
		case 2:
			SettingsStore.setDisplayingContactsName(value);
			break;
		case 3:
			SettingsStore.setUsingContactsNameForSending(value);
			break;
		case 4:
			SettingsStore.setDefaultMailer(value);
			break;
		case 5:
			SettingsStore.setAutomaticSavingOfMailDrafts(value);
			break;
		case 6:
			SettingsStore.setVisibleUnifiedAccount(value);
			break;
		case 7:
			SettingsStore.setVisibleAccountTab(value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Writes per-account boolean settings for keys 1 to 17, matching
	 * getPreferenceBooleanValueByAccountId; any other key throws without writing.
	 */
	@Override
	public void setPreferenceBooleanValueByAccountId(long accountId, int key,
			boolean value) throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setAutomaticReceiving(accountId, value);
			break;
		case 2:
			SettingsStore.setAutomaticActivation(accountId, value);
			break;
		case 3:
			SettingsStore.setAutomaticReceivingEnabledWhileRoaming(accountId, value);
			break;
		case 4:
			SettingsStore.setAutomaticSignatureAddition(accountId, value);
			break;
		case 5:
			SettingsStore.setRemovingServerMail(accountId, value);
			break;
		case 6:
			SettingsStore.setImapIdleSetting(accountId, value);
			break;
		case 7:
			SettingsStore.setReceiveDialogShowingWhileRoaming(accountId, value);
			break;
		case 8:
			SettingsStore.setSynchronizeWithDeleteTrashBox(accountId, value);
			break;
		case 9:
			SettingsStore.setServerMailDeleteForImap(accountId, value);
			break;
		case 10:
			SettingsStore.setDisplayingListWithMessageBodyEnabled(accountId, value);
			break;
		case 11:
			SettingsStore.setVisibleAttachedFileBackground(accountId, value);
			break;
		case 12:
			SettingsStore.setReceiveMailerSelectDialogShowing(accountId, value);
			break;
		case 13:
			SettingsStore.setIlluminationEnabled(accountId, value);
			break;
		case 14:
			SettingsStore.setDisplayingListWithHtmlMailPreview(accountId, value);
			break;
		case 15:
			SettingsStore.setHoldingImapMail(accountId, value);
			break;
		case 16:
			SettingsStore.setImapIdleRefresh(accountId, value);
			break;
		case 17:
			SettingsStore.setDisplayUnreadCount(accountId, value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Only key 1, the simple preview wait time, can be set; any other key throws RemoteException.
	 */
	@Override
	public void setPreferenceIntegerValue(int key, int value)
			throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setSimplePreviewWaitTime(value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Writes per-account integer settings for keys 1 to 29 with the same numbering as the matching
	 * getter; other keys throw without writing.
	 */
	@Override
	public void setPreferenceIntegerValueByAccountId(long accountId, int key,
			int value) throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setDisplayListPriority(accountId, value);
			break;
		case 2:
			SettingsStore.setFontSize(accountId, value);
			break;
		case 3:
			SettingsStore.setQuotationAction(accountId, value);
			break;
		case 4:
			SettingsStore.setSendingCharacterCode(accountId, value);
			break;
		case 5:
			SettingsStore.setAccountOrder(accountId, value);
			break;
		case 6:
			SettingsStore.setAccountColor(accountId, value);
			break;
		case 7:
			SettingsStore.setDefaultSignature(accountId, value);
			break;
		case 8:
			SettingsStore.setAutomaticReceivingInterval(accountId, value);
			break;
		case 9:
			SettingsStore.setShowMailCountLimit(accountId, value);
			break;
		case 10:
			SettingsStore.setExpireDaysLeavingServerMail(accountId, value);
			break;
		case 11:
			SettingsStore.setMaxSizeReceiveBodyWithListForImap(accountId, value);
			break;
		case 12:
			SettingsStore.setDeleteModeForImap(accountId, value);
			break;
		case 13:
			SettingsStore.setDisplayListType(accountId, value);
			break;
		case 14:
			SettingsStore.setRingtoneDuration(accountId, value);
			break;
		case 15:
			SettingsStore.setVibrationMode(accountId, value);
			break;
		case 16:
			SettingsStore.setVibrateDuration(accountId, value);
			break;
		case 17:
			SettingsStore.setIlluminationColor(accountId, value);
			break;
		// As in the getter, key minus 18 gives the font color slot, so key 25 writes slot 7 and
		// key 18 writes slot 0.
		case 18:
			SettingsStore.setFontColor(accountId, 0, value);
			break;
		case 19:
			SettingsStore.setFontColor(accountId, 1, value);
			break;
		case 20:
			SettingsStore.setFontColor(accountId, 2, value);
			break;
		case 21:
			SettingsStore.setFontColor(accountId, 3, value);
			break;
		case 22:
			SettingsStore.setFontColor(accountId, 4, value);
			break;
		case 23:
			SettingsStore.setFontColor(accountId, 5, value);
			break;
		case 24:
			SettingsStore.setFontColor(accountId, 6, value);
			break;
		case 25:
			SettingsStore.setFontColor(accountId, 7, value);
			break;
		case 26:
			SettingsStore.setBackgroundColor(accountId, value);
			break;
		case 27:
			SettingsStore.setDisplayHtmlMailType(accountId, value);
			break;
		case 28:
			SettingsStore.setThreadDisplayMode(accountId, value);
			break;
		case 29:
			SettingsStore.setImapIdleRefreshTime(accountId, value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Keys 1 to 3 store the default, last selected and startup account ids; other keys throw
	 * RemoteException.
	 */
	@Override
	public void setPreferenceLongValue(int key, long value)
			throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setDefaultAccountId(value);
			break;
		case 2:
			SettingsStore.setLastSelectedAccount(value);
			break;
		case 3:
			SettingsStore.setStartupAccountId(value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Keys 1 to 5 store global strings, numbered as in getPreferenceStringValue; the value is
	 * passed on even when null.
	 */
	@Override
	public void setPreferenceStringValue(int key, String value)
			throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setVersion(value);
			break;
		case 2:
			SettingsStore.setFavoriteFolder(value);
			break;
		case 3:
			SettingsStore.setReceiveMailerPath(value);
			break;
		case 4:
			SettingsStore.setScreenMode(value);
			break;
		case 5:
			SettingsStore.setLastSimSerialNumber(value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * Keys 1 to 8 store per-account strings such as paths and the ringtone uri; other keys throw
	 * without writing.
	 */
	@Override
	public void setPreferenceStringValueByAccountId(long accountId, int key,
			String value) throws RemoteException {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		int uid2 = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid2);
		switch (key) {
		case 1:
			SettingsStore.setScreenTheme(accountId, value);
			break;
		case 2:
			SettingsStore.setReplyTo(accountId, value);
			break;
		case 3:
			SettingsStore.setQuotationMark(accountId, value);
			break;
		case 4:
			SettingsStore.setBackgroundImage(accountId, value);
			break;
		case 5:
			SettingsStore.setAttachedFileStoragePath(accountId, value);
			break;
		case 6:
			SettingsStore.setEmlFileStoragePath(accountId, value);
			break;
		case 7:
			SettingsStore.setMailBodyStoragePath(accountId, value);
			break;
		case 8:
			SettingsStore.setRingtoneUri(accountId, value);
			break;
		default:
			throw new RemoteException();
		}
	}

	/**
	 * The index is not range-checked here; SettingsStore.setCommonPhrase receives it as given.
	 */
	@Override
	public void setPreferenceStringValueByIndex(int index, String value) {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		SettingsStore.setCommonPhrase(index, value);
	}

	/**
	 * Declares no RemoteException; after the trust check it never fails on its own.
	 */
	@Override
	public long setupCarrierAccount() {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		this.service.context.getApplicationContext();
		// No carrier account is created here; callers always get -1.
		return -1L;
	}

	/**
	 * Same call as updateMailboxList: MailCoreFacade.syncAccountFolders with the shared callback,
	 * so both start the same account-wide folder sync.
	 */
	@Override
	public void syncAllMailboxStatus(long accountId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncAccountFolders(this.service.context, accountId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Registers the shared callback with MailFolderFacade.registerFolderListener for the account;
	 * folder changes are reported through it afterwards.
	 */
	@Override
	public void syncFolderInfo(long accountId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailFolderFacade.registerFolderListener(this.service.context, accountId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * The int folderId is widened to long for MailCoreFacade.syncFolder, the same call
	 * deleteMessagesCompletely makes.
	 */
	@Override
	public void syncMailboxStatus(long accountId, int folderId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncFolder(this.service.context, accountId, folderId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Removes whatever callback is stored under key in the service's static collection; a key that
	 * was never registered is passed to remove all the same.
	 */
	@Override
	public void unregisterCallback(String key) {
		int uid = Binder.getCallingPid();
		this.service.callerResolver.enforceTrusted(uid);
		CarrierMailService.callbacks.remove(key);
	}

	/**
	 * Returns the boolean from MailCoreFacade.updateAccount for the supplied account object.
	 */
	@Override
	public boolean updateAccountInfo(AccountInfo account) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.updateAccount(this.service.context, account);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Starts an account sync with the all flag and the shared callback; results arrive
	 * asynchronously.
	 */
	@Override
	public void updateAllMailbox(long accountId, boolean all)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncAccount(this.service.context, accountId, all, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Returns the boolean from MailFolderFacade.updateDistribution.
	 */
	@Override
	public boolean updateDistributionInfo(DistributionInfo distribution)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.updateDistribution(this.service.context, distribution);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Updates the listed folders for the account in one MailFolderFacade.updateFolders call.
	 */
	@Override
	public boolean updateFolderInfo(long accountId, FolderInfo[] folders)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailFolderFacade.updateFolders(this.service.context, accountId, folders);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Identical to syncAllMailboxStatus; see there.
	 */
	@Override
	public void updateMailboxList(long accountId) throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailCoreFacade.syncAccountFolders(this.service.context, accountId, this.callback);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

	/**
	 * Uses MailBroker.syncFolders, whereas changeMessageStatusForServer uses syncFolders2 with the
	 * same argument shape.
	 */
	@Override
	public void updateMessageForServer(long accountId, long messageId)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			MailBroker.getInstance(this.service.context).syncFolders(accountId, messageId, this.callback);
		} catch (Exception exception) {
			if (exception instanceof RuntimeException) {
				throw (RuntimeException) exception;
			}
			throw new RemoteException();
		}
	}

	/**
	 * Updates go through MailCoreFacade.saveSignature, unlike creation, which uses
	 * SignatureDatabase directly.
	 */
	@Override
	public boolean updateSignatureInfo(SignatureInfo signature)
			throws RemoteException {
		try {
			int uid = Binder.getCallingPid();
			this.service.callerResolver.enforceTrusted(uid);
			return MailCoreFacade.saveSignature(this.service.context, signature);
		} catch (MailException exception) {
			throw new RemoteException();
		}
	}

}
