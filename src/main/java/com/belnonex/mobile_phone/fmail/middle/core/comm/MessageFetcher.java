/*
 * Downloads the messages that a stored record with state 3 lists in its blankUids, from one IMAP
 * folder into the local store through MessageBuilder. loadHeaders opens the remote folder
 * read-write and reads the record. It marks each listed part against the local UID sets: bit 1 of
 * status for synced parts, bit 2 for synced parts also in the stale set, and bit 4 for parts past
 * limit. fetchMessages fetches flags, envelope and structure, and saves bit-4 runs in batches. It
 * stores oversized messages with a separate attachment load and fetches other bodies through
 * MessageBodyFetchCallback, returning the saved ids in a SyncResult. cleanup closes the remote
 * folder that loadHeaders opened and releases reserved storage.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.SyncResult;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.ImapUidDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MessageRecord;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;

class MessageFetcher
{
  final MessagingController controller;
  /**
   * Null until loadHeaders opens the remote folder; cleanup checks it before closing.
   */
  protected ImapFolder remoteStore;
  protected MessageStore localDb;
  protected final ImapStore connection;
  protected final Account account;
  protected final Folder message;
  /**
   * Id of the stored record whose blankUids name the messages to download.
   */
  protected final long uid;
  protected ImapUidDatabase syncCache;
  protected final MessageBuilder downloader;
  /**
   * Maximum number of parts queued for body download in loadHeaders; 0 or less means no limit.
   */
  protected int limit;
  protected MessagingListener listener;

  MessageFetcher(MessagingController controller, ImapStore connection, Account account, Folder message, long uid, int limit, MessagingListener listener)
  {
    this.controller = controller;
    remoteStore = null;
    localDb = new MessageStore(controller.context);
    syncCache = new ImapUidDatabase();
    downloader = new MessageBuilder(controller);
    this.connection = connection;
    this.account = account;
    this.message = message;
    this.uid = uid;
    this.limit = limit;
    this.listener = listener;
  }
  
  protected SyncResult loadHeaders() throws CommException, DatabaseException
  {
    // Returned when nothing is processed: no remote messages, no record in state 3, or a blank UID
    // list.
    SyncResult emptyResult = new SyncResult(null, -1L, -1L, -1, false);
    HashSet syncedUids = getSyncedUids();
    HashSet staleUids = getStaleUids();
    // The assignment keeps the opened folder in remoteStore for fetchMessages and cleanup.
    int count = (remoteStore = controller.openRemoteFolder(connection, account, message, OpenMode.READ_WRITE)).getMessageCount();
    MessageRecord record = findFolder();
    ArrayList<MessageEntry> entries = new ArrayList<>();
    MimePart[] targets;
    if (count > 0)
    {
      ArrayList<MimePart> toFetch = new ArrayList<>();
      if (record != null)
      {
        String[] uidList = record.blankUids.split(" ");
        // A blank first element means the list is empty, and nothing is fetched.
        if (uidList != null && uidList.length > 0 && !TextUtils.isEmpty(uidList[0]))
        {
          MimePart[] parts = remoteStore.getMessages(uidList, null);
          if (parts != null)
          {
            int index = parts.length;
            // Parts are walked from last to first, so the limit keeps the later ones: with limit 2
            // and five new parts, indexes 4 and 3 go to toFetch while 2, 1 and 0 get bit 4.
            // Entries are stored in this reversed order too.
            while (--index >= 0)
            {
              MimePart part = parts[index];
              String partUid = part.getName();
              MessageEntry entry = new MessageEntry(downloader);
              entries.add(entry);
              entry.uid = partUid;
              entry.folderResult = part;
              // Synced and not stale gives bit 1, and the part is skipped without counting toward
              // the limit. Synced but stale gives bit 2, and the part is still fetched like a new
              // one.
              if (syncedUids.contains(partUid))
              {
                if (!staleUids.contains(partUid))
                {
                  entry.status |= 1;
                  continue;
                }
                entry.status |= 2;
              }
              int maxCount = limit;
              if (maxCount > 0 && maxCount <= toFetch.size())
              {
                entry.status |= 4;
                continue;
              }
              toFetch.add(part);
            }
          }
        }
      }
      targets = toFetch.toArray(new MimePart[toFetch.size()]);
    }
    else
    {
      targets = null;
    }
    // entries can be non-empty only when count > 0, so targets is never null when fetchMessages
    // runs.
    return entries.size() > 0 ? fetchMessages(targets, entries, true, false, false) : emptyResult;
  }
  
  protected void cleanup()
  {
    try
    {
      // keeps the CommException handler below valid for the compiler
      if (false)
      {
        throw (CommException) null;
      }
      // endOperation and close run only when loadHeaders has opened the folder; reserved storage
      // is released either way.
      if (null != remoteStore)
      {
        controller.endOperation();
        remoteStore.close(false);
      }
      if (null != downloader) {
        downloader.releaseReservedMailStorage();
      }
    }
    catch (CommException commException)
    {
      // A CommException from closing is logged and not rethrown.
      Logger.error(String.valueOf(commException), commException);
    }
  }
  
  protected MessageRecord findFolder() throws DatabaseException
  {
    try
    {
      // A missing record raises CommException 302, rethrown unchanged by sneakyThrow. A record in
      // any state other than 3 yields null, which loadHeaders treats as nothing to fetch.
      MessageRecord record = localDb.getMessageDetailInfo(account.id, message.id, uid);
      if (null == record) {
        throw new CommException(302);
      }
      return record.state != 3 ? null : record;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  protected HashSet getSyncedUids()
  {
    HashSet uidSet = syncCache.getUids(account.id, message.id);
    // Null from the cache becomes an empty set, so the contains checks in loadHeaders need no null
    // test.
    return uidSet == null ? new HashSet() : uidSet;
  }
  
  protected HashSet getStaleUids()
  {
    HashSet uidSet = syncCache.getDeletedUids(account.id, message.id);
    return uidSet == null ? new HashSet() : uidSet;
  }
  
  /**
   * flushPending decides whether a trailing run of bit-4 entries is saved. prepend puts each saved
   * id at the front, reversing the returned order. updateOnly is passed through to every
   * MessageBuilder copy.
   */
  protected SyncResult fetchMessages(MimePart[] parts, ArrayList<MessageEntry> entries, boolean flushPending, boolean updateOnly, boolean prepend)
  {
    try
    {
      MessagingController.checkCanceled();
      // total counts only the parts chosen for download, not bit-1 or bit-4 entries, and is the
      // progress denominator.
      int total = parts.length;
      // A negative maximum turns off the oversized-message path below.
      int maxSize = SettingsStore.getMaxSizeReceiveBodyWithListForImap(account.id);
      ArrayList<Long> savedIds = new ArrayList<>();
      ArrayList<Boolean> headerOnlyFlags = new ArrayList<>();
      // Never changed, so every batch save is recorded as header-only.
      Boolean headerOnly = true;
      long[] uids = new long[1];
      ArrayList<MessageEntry> pending = new ArrayList<>();
      if (parts.length > 0)
      {
        FetchProfile profile = new FetchProfile();
        profile.add(FetchItem.FLAGS);
        profile.add(FetchItem.ENVELOPE);
        profile.add(FetchItem.STRUCTURE);
        // One fetch gets the metadata for all targets before any body is downloaded.
        remoteStore.fetch(parts, profile, null);
      }
      int done = 0;
      boolean hadError = false;
      String lastUid = null;
      for (MessageEntry entry : entries)
      {
        if ((entry.status & 4) != 0)
        {
          pending.add(entry);
          continue;
        }
        // A run of bit-4 entries is saved as one batch when the next other entry is reached, with
        // lastUid still holding the entry before the run. For example, entries A, B(4), C(4), D
        // save B and C together with lastUid A. A run at the very start gets a null lastUid.
        if (pending.size() > 0)
        {
          uids[0] = downloader.copyBatchForImap(localDb, syncCache, pending, account, message, lastUid, updateOnly);
          // -1 means nothing was saved, so neither progress nor an id is recorded.
          if (uids[0] != -1L)
          {
            listener.onOperation22Progress(account.id, message.id, message.kind, uids[0], done, total, 0, 1);
            if (prepend)
            {
              savedIds.add(0, Long.valueOf(uids[0]));
              headerOnlyFlags.add(0, headerOnly);
            }
            else
            {
              savedIds.add(Long.valueOf(uids[0]));
              headerOnlyFlags.add(headerOnly);
            }
          }
          pending.clear();
        }
        lastUid = entry.uid;
        // Bit-1 entries still update lastUid but are neither downloaded nor counted in done.
        if ((entry.status & 1) != 0) {
          continue;
        }
        MimePart part = entry.folderResult;
        int size = part.getSize();
        listener.onOperation22Progress(account.id, message.id, message.kind, -1L, done, total, 0, size);
        // Checked before each download; 408 makes AllAccountSyncMailboxTask stop every account.
        if (!localDb.canReceiveMessage(account.id, message.kind, 1, false)) {
          throw new CommException(408);
        }
        // With maxSize 100000, a 250000-byte part whose getBody is non-null is stored by
        // copyForImap and its content loaded by AttachmentLoadTask instead of a BODY fetch.
        if (part.getBody() != null && maxSize >= 0 && size > maxSize)
        {
          int partSize = part.getSize();
          if (!downloader.reserveMailStorage(partSize)) {
            throw new CommException(406);
          }
          uids[0] = downloader.copyForImap(localDb, syncCache, entry, account, message, 0, updateOnly, null);
          try
          {
            FolderSnapshot stored = localDb.getMessageDetailInfo(account.id, message.id, uids[0]);
            new AttachmentLoadTask(controller, connection, account, message, stored, false, remoteStore).load();
          }
          catch (Exception loadException)
          {
            Logger.error("MessagingController.loadMessageForView()", loadException);
            controller.handleError(loadException);
            // A failed attachment load is reported through onOperation5Failed but does not stop
            // the loop, and the saved id is still returned.
            if (controller.mode == 2) {
              controller.progressState = 5;
            }
            controller.listeners.onOperation5Failed(account.id, message.id, uids[0], loadException, controller.getErrorType());
          }
          listener.onOperation22Progress(account.id, message.id, message.kind, uids[0], done, total, size, size);
          done++;
          if (prepend)
          {
            savedIds.add(0, Long.valueOf(uids[0]));
            headerOnlyFlags.add(0, Boolean.valueOf(false));
          }
          else
          {
            savedIds.add(Long.valueOf(uids[0]));
            headerOnlyFlags.add(Boolean.valueOf(false));
          }
          continue;
        }
        FetchProfile bodyProfile = new FetchProfile();
        bodyProfile.add(FetchItem.BODY);
        MailPart[] textParts = new MailPart[1];
        ArrayList attachments = new ArrayList<>();
        // Splits the structure into the text part (textParts[0]) and the attachment list passed to
        // the callback.
        MimeUtility.collectParts(part, textParts, attachments);
        // Storage is reserved for the full size before download, and a refusal (406) ends the
        // whole fetch.
        if (!downloader.reserveMailStorage(size)) {
          throw new CommException(406);
        }
        try
        {
          // keeps the CommException handler below valid for the compiler
          if (false)
          {
            throw (CommException) null;
          }
          // The callback receives the shared uids array, and uids[0] is read right after the fetch
          // as the id of the saved message.
          remoteStore.fetch(new MimePart[] { part }, bodyProfile, new MessageBodyFetchCallback(this, uids, entry, updateOnly, attachments, done, total, size));
          if (prepend)
          {
            savedIds.add(0, Long.valueOf(uids[0]));
            headerOnlyFlags.add(0, Boolean.valueOf(false));
          }
          else
          {
            savedIds.add(Long.valueOf(uids[0]));
            headerOnlyFlags.add(false);
          }
          listener.onOperation22Progress(account.id, message.id, message.kind, uids[0], done, total, size, size);
          done++;
        }
        catch (CommException fetchException)
        {
          // Retryable errors skip only this message and set hadError; any other error aborts the
          // fetch.
          if (!controller.shouldRetry(fetchException))
          {
            Logger.error(String.valueOf(fetchException), fetchException);
            throw fetchException;
          }
          Logger.error("continue...");
          hadError = true;
        }
        finally
        {
          ((BodyParser) part).close();
        }
      }
      int index = 0;
      // Without flushPending, a trailing run of bit-4 entries is left unsaved.
      if (flushPending && pending.size() > 0)
      {
        long savedId = downloader.copyBatchForImap(localDb, syncCache, pending, account, message, lastUid, updateOnly);
        if (savedId != -1L)
        {
          listener.onOperation22Progress(account.id, message.id, message.kind, savedId, done, total, 1, 1);
          if (prepend)
          {
            savedIds.add(0, Long.valueOf(savedId));
            headerOnlyFlags.add(0, headerOnly);
          }
          else
          {
            savedIds.add(Long.valueOf(savedId));
            headerOnlyFlags.add(headerOnly);
          }
        }
      }
      long[] ids = new long[savedIds.size()];
      boolean[] flags = new boolean[headerOnlyFlags.size()];
      for (; index < savedIds.size(); index++)
      {
        ids[index] = savedIds.get(index);
        flags[index] = headerOnlyFlags.get(index);
      }
      long accountId = account.id;
      long folderId = message.id;
      int folderKind = message.kind;
      // hadError is true when at least one retryable fetch failure was skipped.
      return new SyncResult(ids, accountId, folderId, folderKind, hadError);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked, so the original throwable is thrown as it is. The RuntimeException
    // return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
