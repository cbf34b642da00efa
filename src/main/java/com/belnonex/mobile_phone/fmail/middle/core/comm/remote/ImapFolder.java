/*
 * Wraps one mailbox of an ImapStore. open() selects or examines it on a connection from the store
 * and keeps that connection until close() or release() returns it to the store's pool; commands
 * that need a selected mailbox run on it after checkOpen. STATUS, CREATE and DELETE use the
 * folder's own connection when it is live and otherwise borrow one from the store and pool it
 * again. Messages are addressed by UID, which is MimePart.getName(); fetch fills ImapMessage
 * objects from FETCH responses and turns BODYSTRUCTURE into a part tree whose leaves keep their
 * section for later fetching. On a CommException most operations call ioExceptionHandler, which
 * drops the connection and mode, and then rethrow.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.util.Pair;

import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapMessage;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ImapSearchQuery;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.ProgressNotifier;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapElement;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapList;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponse;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.Rfc822Output;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.Multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One mailbox of an ImapStore. Each open folder holds its own connection.
 */
public class ImapFolder {

    /**
     * Supplies connections, the path prefix and the context used when building appended messages.
     */
    protected final ImapStore store;
    /**
     * The name without the store's path prefix; quotedName adds it.
     */
    protected final String name;
    protected ImapConnection connection;
    /**
     * Null while not selected; isOpen needs it non-null.
     */
    protected OpenMode mode;
    /**
     * -1 until an EXISTS response is seen, and -1 again after close.
     */
    protected int messageCount = -1;
    protected long uidValidity = -1;
    protected long uidNext = -1;
    /**
     * Caches only a positive answer: set by a successful open, exists or STATUS, cleared by a
     * refused SELECT or by delete.
     */
    private boolean exists;
    private volatile boolean canceled;

    protected ImapFolder(ImapStore store, String name) {
        this.store = store;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String quotedName() {
        // The prefix is added unless it is empty, the name is INBOX in any case, or the name
        // already starts with it; with prefix "INBOX." the name "Work" becomes INBOX.Work before
        // encoding, escaping and quoting.
        String prefixed = name;
        String prefix = store.pathPrefix;
        if (prefix != null && prefix.length() > 0 && !"INBOX".equalsIgnoreCase(name)
                && !name.startsWith(prefix)) {
            prefixed = prefix + name;
        }
        return "\"" + ImapStore.encodeFolderName(prefixed).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public void open() throws CommException {
        open(OpenMode.READ_WRITE);
    }

    /**
     * SELECT (READ_WRITE) or EXAMINE (READ_ONLY). The mode the server grants is kept.
     */
    public synchronized void open(OpenMode mode) throws CommException {
        // Already open in this mode: a NOOP checks the session. If NOOP fails, ioExceptionHandler
        // drops the connection, rethrows I/O errors, and lets an ImapException fall through to a
        // fresh SELECT.
        if (isOpen() && this.mode == mode) {
            // 開いたまま: NOOPで接続を確かめる
            try {
                connection.executeSimpleCommand("NOOP");
                return;
            } catch (CommException e) {
                ioExceptionHandler(e);
            }
        }
        // With no connection one comes from the store; a kept connection whose transport closed is
        // opened again.
        if (connection == null) {
            connection = store.getConnection();
        } else if (!connection.isTransportOpen()) {
            connection.open();
        }
        try {
            List<ImapResponse> responses = connection.executeSimpleCommand(String.format("%s %s",
                    mode == OpenMode.READ_WRITE ? "SELECT" : "EXAMINE", quotedName()));
            // The requested mode is provisional; a [READ-ONLY] or [READ-WRITE] code on the tagged
            // reply overrides it, so a SELECT answered "OK [READ-ONLY]" leaves mode READ_ONLY.
            this.mode = mode;
            for (ImapResponse response : responses) {
                handleUntaggedResponse(response);
                if (response.isTagged()) {
                    ImapElement code = response.getResponseCode();
                    if (code.matches("READ-ONLY")) {
                        this.mode = OpenMode.READ_ONLY;
                    } else if (code.matches("READ-WRITE")) {
                        this.mode = OpenMode.READ_WRITE;
                    }
                }
            }
            exists = true;
        } catch (ImapException e) {
            // A NO or BAD marks the folder as missing, clears the mode and returns the connection
            // to the pool before rethrowing.
            exists = false;
            this.mode = null;
            store.poolConnection(connection);
            connection = null;
            throw e;
        } finally {
            // Responses are freed whether SELECT succeeded or not.
            destroyResponses();
        }
    }

    private void handleUntaggedResponse(ImapResponse response) {
        // Only responses for which neither isTagged nor isUntagged holds are read here.
        if (response.isTagged() || response.isUntagged()) {
            return;
        }
        if (response.matchesAt(1, "EXISTS")) {
            // A response like "* 23 EXISTS" sets messageCount to 23.
            messageCount = response.getAtom(0).getNumber();
        }
        ImapElement code = response.getResponseCode();
        if (code.matches("UIDVALIDITY")) {
            // The value is the second atom of the list at position 1, the response code's
            // argument.
            uidValidity = response.getList(1).getAtom(1).getLong();
        } else if (code.matches("UIDNEXT")) {
            uidNext = response.getList(1).getAtom(1).getLong();
        }
    }

    public boolean isOpen() {
        return connection != null && mode != null && connection.isTransportOpen();
    }

    public OpenMode getMode() {
        return mode;
    }

    public void close() {
        release();
    }

    /**
     * 閉じて接続をプールに戻す.
     *
     * @param expunge true: EXPUNGE first
     */
    public synchronized void close(boolean expunge) throws CommException {
        // EXPUNGE runs only on a folder open READ_WRITE; its failure is logged and the close goes
        // on.
        if (isOpen() && expunge && mode == OpenMode.READ_WRITE) {
            try {
                expunge();
            } catch (CommException e) {
                TransferUtils.logException(e);
            }
        }
        messageCount = -1;
        mode = null;
        // The connection goes back to the pool with its responses freed, so the folder no longer
        // has a session.
        if (connection != null) {
            connection.destroyResponses();
            store.poolConnection(connection);
            connection = null;
        }
    }

    /**
     * The folder's own session, or a pooled one for a folder that is not open.
     */
    private ImapConnection sessionConnection() throws CommException {
        // Uses the folder's own session while its transport is live, else borrows one from the
        // store.
        if (connection != null && connection.isTransportOpen()) {
            return connection;
        }
        return store.getConnection();
    }

    private void releaseSession(ImapConnection session) {
        session.destroyResponses();
        // Only a borrowed session is returned to the pool; the folder's own stays with it.
        if (session != connection) {
            store.poolConnection(session);
        }
    }

    public boolean exists() throws CommException {
        // Only true is cached, so a missing folder is asked about again on every call.
        if (exists) {
            return true;
        }
        ImapConnection session = sessionConnection();
        try {
            // STATUS succeeds only for a mailbox that exists, so a NO means false; I/O errors
            // still propagate.
            session.executeSimpleCommand(String.format("STATUS %s (UIDVALIDITY)", quotedName()));
            exists = true;
            return true;
        } catch (ImapException e) {
            return false;
        } finally {
            releaseSession(session);
        }
    }

    public boolean create() throws CommException {
        ImapConnection session = sessionConnection();
        try {
            // A NO from the server returns false instead of throwing.
            session.executeSimpleCommand(String.format("CREATE %s", quotedName()));
            return true;
        } catch (ImapException e) {
            return false;
        } finally {
            releaseSession(session);
        }
    }

    public void delete() throws CommException {
        if (isOpen()) {
            // Closing first, without expunge, pools the folder's connection, so DELETE then runs
            // on a borrowed session.
            close(false);
        }
        ImapConnection session = sessionConnection();
        try {
            session.executeSimpleCommand(String.format("DELETE %s", quotedName()));
            exists = false;
        } finally {
            releaseSession(session);
        }
    }

    private void checkOpen() throws CommException {
        if (!isOpen()) {
            throw new CommException(109, "Folder " + name + " is not open.");
        }
    }

    private void ioExceptionHandler(CommException e) throws CommException {
        // The connection is closed without LOGOUT and not pooled; an ImapException returns
        // normally, so callers that must fail rethrow it themselves.
        if (connection != null) {
            connection.close();
            connection = null;
        }
        mode = null;
        if (!(e instanceof ImapException)) {
            throw e;
        }
    }

    public int getMessageCount() {
        return messageCount;
    }

    private long statusValue(String item) throws CommException {
        ImapConnection session = sessionConnection();
        try {
            // The STATUS response's list at position 2 holds item and value pairs; "* STATUS x
            // (UIDNEXT 42)" gives 42, and no STATUS response gives -1.
            for (ImapResponse response : session.executeSimpleCommand(
                    String.format("STATUS %s (%s)", quotedName(), item))) {
                if (response.matchesAt(0, "STATUS")) {
                    return response.getList(2).getAtom(item).getLong();
                }
            }
            return -1;
        } finally {
            releaseSession(session);
        }
    }

    /**
     * 次に付くUID (STATUS UIDNEXT, so a copy into this folder shows at once).
     */
    public long getUidNext() throws CommException {
        // Asked anew on every call and never served from the cache.
        uidNext = statusValue("UIDNEXT");
        return uidNext;
    }

    public long getUidValidity() throws CommException {
        // The cached value from SELECT is used only while the folder is open.
        if (!isOpen() || uidValidity < 0) {
            uidValidity = statusValue("UIDVALIDITY");
        }
        return uidValidity;
    }

    public int getUnreadMessageCount() throws CommException {
        return (int) statusValue("UNSEEN");
    }

    /**
     * UID SEARCH の結果.
     */
    public String[] searchForUids(String criteria) throws CommException {
        checkOpen();
        try {
            ArrayList<String> uids = new ArrayList<String>();
            // UIDs are gathered as strings, in server order, from each SEARCH response.
            for (ImapResponse response : connection.executeSimpleCommand("UID SEARCH " + criteria)) {
                if (response.matchesAt(0, "SEARCH")) {
                    for (int i = 1; i < response.size(); i++) {
                        uids.add(response.getAtom(i).getString());
                    }
                }
            }
            return uids.toArray(new String[uids.size()]);
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    public SearchProfile createSearchProfile() {
        return new ImapSearchQuery(store);
    }

    /**
     * サーバ検索: every condition of the profile, the UIDs found by all of them together.
     */
    public MimePart[] searchMessages(SearchProfile profile, ProgressListener listener)
            throws CommException {
        ArrayList<SearchCondition> conditions = new ArrayList<SearchCondition>();
        // The profile fills the list, and each condition runs as its own UID SEARCH.
        profile.toSearchString(conditions);
        // The set is the union of every condition's results, in first-seen order, with duplicates
        // dropped.
        java.util.LinkedHashSet<String> uids = new java.util.LinkedHashSet<String>();
        for (SearchCondition condition : conditions) {
            for (String uid : searchForUids(condition.command)) {
                uids.add(uid);
            }
        }
        return getMessages(uids.toArray(new String[uids.size()]), listener);
    }

    /**
     * The messages at sequence numbers start to end (both included, 1 is the oldest).
     */
    public MimePart[] getMessages(int start, int end, ProgressListener listener) throws CommException {
        checkOpen();
        ArrayList<String> uids = new ArrayList<String>();
        try {
            for (ImapResponse response : connection.executeSimpleCommand(
                    String.format("FETCH %d:%d (UID)", start, end))) {
                if (response.matchesAt(1, "FETCH")) {
                    uids.add(response.getList(2).getAtom("UID").getString());
                }
            }
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
        return getMessages(uids.toArray(new String[uids.size()]), listener);
    }

    /**
     * The sequence number of the message with this UID; -1 when it is not on the server.
     */
    public int indexOf(String uid) throws CommException {
        checkOpen();
        try {
            for (ImapResponse response : connection.executeSimpleCommand("UID FETCH " + uid + " (UID)")) {
                if (response.matchesAt(1, "FETCH")
                        && uid.equals(response.getList(2).getAtom("UID").getString())) {
                    // The sequence number is the first atom of the FETCH response.
                    return Integer.parseInt(response.getAtom(0).getString());
                }
            }
            return -1;
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    /**
     * The number of messages flagged \Deleted.
     */
    public int getDeletedMessageCount() throws CommException {
        return searchForUids("DELETED").length;
    }

    public long getHighestUid() throws CommException {
        // 0 for an empty mailbox; UIDs are compared as numbers, not as strings.
        long highest = 0;
        for (String uid : searchForUids("ALL")) {
            highest = Math.max(highest, Long.parseLong(uid));
        }
        return highest;
    }

    /**
     * UIDとMessage-IDの組 (first: UID, second: Message-ID).
     */
    public ArrayList<Pair<String, String>> getUidList() throws CommException {
        checkOpen();
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        // When the last EXISTS reported 0 messages no FETCH is sent; at -1 (unknown) it is sent.
        if (messageCount == 0) {
            return list;
        }
        try {
            for (ImapResponse response : connection.executeSimpleCommand(
                    "UID FETCH 1:* (UID BODY.PEEK[HEADER.FIELDS (MESSAGE-ID)])")) {
                if (!response.matchesAt(1, "FETCH")) {
                    continue;
                }
                ImapList fetch = response.getList(2);
                String uid = fetch.getAtom("UID").getString();
                // The field as sent, for example "Message-ID: <a@b>" followed by CRLF, becomes
                // "<a@b>".
                String header = fetch.getAtom("BODY[HEADER.FIELDS (MESSAGE-ID)]").getString();
                list.add(new Pair<String, String>(uid, parseMessageId(header)));
            }
            return list;
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    private static String parseMessageId(String header) {
        if (header == null) {
            return null;
        }
        // Folded lines are joined and the field name up to the first colon is removed:
        // "Message-ID:" CRLF " <x@y>" gives "<x@y>". Null when the header is missing or has no
        // colon.
        String unfolded = header.replaceAll("\r?\n[ \t]+", " ").trim();
        int colon = unfolded.indexOf(':');
        return colon < 0 ? null : unfolded.substring(colon + 1).trim();
    }

    public List<ImapResponse> execute(String command) throws ImapException {
        // Needs an open connection; other CommExceptions become ImapException with the same code
        // and message and the original as cause.
        try {
            return connection.executeSimpleCommand(command);
        } catch (ImapException e) {
            throw e;
        } catch (CommException e) {
            ImapException ie = new ImapException(e.getErrorCode(), e.getMessage());
            ie.initCause(e);
            throw ie;
        }
    }

    public String sendCommand(String command) throws CommException {
        // These pass-throughs skip checkOpen and use the folder's connection directly.
        return connection.sendCommand(command, false);
    }

    public String sendCommand(String command, boolean sensitive) throws CommException {
        return connection.sendCommand(command, sensitive);
    }

    public void sendContinuation(String line) throws CommException {
        connection.sendContinuation(line);
    }

    public ImapResponse readResponse() throws CommException {
        return connection.readResponse();
    }

    /**
     * 受信済みレスポンスを解放する.
     */
    public void clearResponses() {
        destroyResponses();
    }

    private void destroyResponses() {
        if (connection != null) {
            connection.destroyResponses();
        }
    }

    /**
     * 読み込みタイムアウト(ms)と再試行回数.
     */
    public void setReadTimeout(int timeoutMillis, int retryCount) throws CommException {
        if (connection != null) {
            connection.setSoTimeout(timeoutMillis, retryCount);
        }
    }

    /**
     * IDLE中、終端に達した読み込みの再試行回数.
     */
    public void setIdleTimeout(int retryCount) throws CommException {
        if (connection != null) {
            connection.setReadFailedRetryCount(retryCount);
        }
    }

    /**
     * A read timed out: the stream's cancel state is cleared so the session can go on.
     */
    public void handleTimeout() {
        // Resets the transport's input stream only when one exists.
        if (connection != null && connection.transport != null
                && connection.transport.getInputStream() != null) {
            connection.transport.getInputStream().reset();
        }
    }

    public void release() {
        try {
            // Close without expunge; a failure is only logged.
            close(false);
        } catch (CommException e) {
            TransferUtils.logException(e);
        }
    }

    public void cancel() {
        canceled = true;
        // A local copy keeps a concurrent close from nulling the field between the check and the
        // call.
        ImapConnection c = connection;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void expunge() throws CommException {
        checkOpen();
        try {
            connection.executeSimpleCommand("EXPUNGE");
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    /**
     * UIDの列をカンマで繋ぐ.
     */
    static String joinUids(MimePart[] messages) {
        // UIDs 5, 7 and 9 give "5,7,9"; an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (MimePart message : messages) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(message.getName());
        }
        return sb.toString();
    }

    // ---- messages ----

    protected MimePart createMessage(String uid) {
        return new ImapMessage(uid, this);
    }

    /**
     * UIDのメッセージ(サーバにない場合はnull).
     */
    public MimePart getMessage(String uid) throws CommException {
        // Returns a message only when the search gives back this exact UID string.
        String[] found = searchForUids("UID " + uid);
        for (String f : found) {
            if (f.equals(uid)) {
                return createMessage(uid);
            }
        }
        return null;
    }

    /**
     * 指定UIDのメッセージ. Null uids: every message not deleted.
     */
    public MimePart[] getMessages(String[] uids, ProgressListener listener) throws CommException {
        // Null asks for every UNDELETED UID. No FETCH is sent: each object holds only its UID, and
        // the listener hears of each one as it is built.
        if (uids == null) {
            uids = searchForUids("UNDELETED");
        }
        MimePart[] messages = new MimePart[uids.length];
        for (int i = 0; i < uids.length; i++) {
            messages[i] = createMessage(uids[i]);
            if (listener != null) {
                listener.onMessageFetched(messages[i]);
            }
        }
        return messages;
    }

    /**
     * 指定UIDのうち、サーバにあるメッセージ.
     */
    public MimePart[] getMessagesByUid(String[] uids, ProgressListener listener) throws CommException {
        StringBuilder set = new StringBuilder();
        for (String uid : uids) {
            if (set.length() > 0) {
                set.append(',');
            }
            set.append(uid);
        }
        // UIDs that are not on the server are dropped by the search.
        return getMessages(searchForUids("UID " + set), listener);
    }

    /**
     * UIDが start より大きく end 以下のメッセージ. Null when there is none.
     */
    public MimePart[] getMessagesByRange(long start, long end, ProgressListener listener)
            throws CommException {
        if (end <= start) {
            return null;
        }
        ArrayList<String> uids = new ArrayList<String>();
        // start 10 and end 15 search "UID 11:15 UNDELETED".
        for (String uid : searchForUids(String.format("UID %d:%d UNDELETED", start + 1, end))) {
            // "n:*" also gives the last message when its UID is below n
            long value = Long.parseLong(uid);
            // The range is checked again so that only UIDs above start and up to end are kept.
            if (value > start && value <= end) {
                uids.add(uid);
            }
        }
        if (uids.isEmpty()) {
            return null;
        }
        return getMessages(uids.toArray(new String[uids.size()]), listener);
    }

    /**
     * FLAGS, ENVELOPE (size, date and header), BODY, STRUCTURE (the part tree) of the given
     * messages, and the content of the single parts the profile holds.
     */
    public void fetch(MimePart[] messages, FetchProfile profile, ProgressListener listener)
            throws CommException {
        checkOpen();
        if (messages == null || messages.length == 0) {
            return;
        }
        ArrayList<String> items = new ArrayList<String>();
        // UID is always requested so that each FETCH response can be matched to its message.
        items.add("UID");
        if (profile.contains(FetchItem.FLAGS)) {
            items.add("FLAGS");
        }
        if (profile.contains(FetchItem.ENVELOPE)) {
            items.add("INTERNALDATE");
            items.add("RFC822.SIZE");
            // The full body already holds the header, so BODY.PEEK[HEADER] is asked only when the
            // body is not; PEEK leaves \Seen unchanged.
            if (!profile.contains(FetchItem.BODY)) {
                items.add("BODY.PEEK[HEADER]");
            }
        }
        if (profile.contains(FetchItem.BODY)) {
            items.add("BODY.PEEK[]");
        }
        if (profile.contains(FetchItem.STRUCTURE)) {
            items.add("BODYSTRUCTURE");
        }
        // single parts, named by the section their structure gave them
        java.util.HashMap<String, MailPart> parts = new java.util.HashMap<String, MailPart>();
        for (Object item : profile) {
            String[] section = item instanceof MailPart
                    ? ((MailPart) item).getHeader("X-Android-Attachment-StoreData") : null;
            // Each section is requested once; a second part with the same section replaces the
            // first in the map and adds no item.
            if (section != null && parts.put(section[0], (MailPart) item) == null) {
                items.add("BODY.PEEK[" + section[0] + "]");
            }
        }
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            if (list.length() > 0) {
                list.append(' ');
            }
            list.append(item);
        }
        // Maps UID to message, so FETCH responses for other UIDs are skipped.
        java.util.HashMap<String, MimePart> byUid = new java.util.HashMap<String, MimePart>();
        for (MimePart message : messages) {
            byUid.put(message.getName(), message);
        }
        try {
            String tag = connection.sendCommand(
                    String.format("UID FETCH %s (%s)", joinUids(messages), list), false);
            ImapResponse response;
            do {
                // A new CopyProgress per response restarts the byte count for each message.
                response = connection.readResponse(listener == null ? null
                        : new CopyProgress(new ProgressNotifier(connection, listener)));
                // In a do-while, continue still tests the loop condition, so the tagged reply
                // skipped here also ends the loop.
                if (response.isTagged() || !response.matchesAt(1, "FETCH")) {
                    continue;
                }
                ImapList fetch = response.getList(2);
                MimePart message = byUid.get(fetch.getAtom("UID").getString());
                if (message == null) {
                    continue;
                }
                if (profile.contains(FetchItem.FLAGS)) {
                    // Each of the four flags is set from its presence in FLAGS, so a flag the
                    // server no longer reports is cleared locally.
                    ImapList flags = fetch.getList("FLAGS");
                    ((ImapMessage) message).setFlagLocal(MessageFlag.SEEN, flags.containsValue("\\Seen"));
                    ((ImapMessage) message).setFlagLocal(MessageFlag.ANSWERED, flags.containsValue("\\Answered"));
                    ((ImapMessage) message).setFlagLocal(MessageFlag.FLAGGED, flags.containsValue("\\Flagged"));
                    ((ImapMessage) message).setFlagLocal(MessageFlag.DELETED, flags.containsValue("\\Deleted"));
                }
                if (profile.contains(FetchItem.ENVELOPE)) {
                    ((ImapMessage) message).setSize(fetch.getAtom("RFC822.SIZE").getNumber());
                }
                // BODY[] is parsed when the body was asked for, else BODY[HEADER] when the
                // envelope was; an empty value is skipped.
                ImapElement content = profile.contains(FetchItem.BODY) ? fetch.getAtom("BODY[]")
                        : profile.contains(FetchItem.ENVELOPE) ? fetch.getAtom("BODY[HEADER]") : null;
                if (content != null && !content.isEmpty()) {
                    try {
                        ((ImapMessage) message).parse(content.getAsStream());
                    } catch (IOException e) {
                        // A parse failure becomes code 108, which the catch below passes to
                        // ioExceptionHandler, dropping the connection.
                        throw new CommException(108, e.toString(), e);
                    }
                }
                if (profile.contains(FetchItem.STRUCTURE) && fetch.getList("BODYSTRUCTURE").size() > 0) {
                    parseStructure(fetch.getList("BODYSTRUCTURE"), message, "TEXT");
                }
                for (java.util.Map.Entry<String, MailPart> part : parts.entrySet()) {
                    // Each requested section is decoded with the part's Content-Transfer-Encoding,
                    // which parseStructure set earlier.
                    ImapElement data = fetch.getAtom("BODY[" + part.getKey() + "]");
                    String[] encoding = part.getValue().getHeader("Content-Transfer-Encoding");
                    try {
                        part.getValue().setBody(MimeUtility.decodeBody(data.getAsStream(),
                                encoding == null ? null : encoding[0], null));
                    } catch (IOException e) {
                        throw new CommException(108, e.toString(), e);
                    }
                }
                if (listener != null) {
                    listener.onMessageFetched(message);
                }
                // Freed here so that the responses of a large batch do not pile up.
                response.destroy();
            } while (!tag.equals(response.getTag()));
            // The final tagged reply must be OK, or the whole fetch fails.
            if (!response.isOk()) {
                throw new ImapException(response.toString());
            }
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    /**
     * The part tree of a BODYSTRUCTURE: each leaf gets its content header fields and its section
     * ("TEXT" for a message of one part, else "1", "1.2", ...) as X-Android-Attachment-StoreData,
     * and no body until that section is fetched.
     */
    private static void parseStructure(ImapList structure, MailPart part, String section)
            throws CommException {
        // A multipart lists its children first, then the subtype atom at count and the parameters
        // at count + 1; the top level's children get "1", "2", and deeper ones "1.1", "1.2".
        // ((text ...)(image ...) "MIXED" (...)) gives multipart/mixed with sections 1 and 2.
        if (structure.getElement(0).isList()) {
            int count = 0;
            while (structure.getElement(count).isList()) {
                count++;
            }
            Multipart multipart = new Multipart("multipart/"
                    + structure.getAtom(count).getString().toLowerCase() + parameters(structure.getList(count + 1)));
            for (int i = 0; i < count; i++) {
                BodyPart child = new BodyPart();
                parseStructure(structure.getList(i), child, "TEXT".equals(section)
                        ? String.valueOf(i + 1) : section + "." + (i + 1));
                multipart.addPart(child);
            }
            part.setHeader("Content-Type", multipart.getContentType());
            part.setBody(multipart);
            return;
        }
        // The fields follow RFC 3501's body structure: 0 and 1 type and subtype, 2 parameters, 3
        // id, 5 encoding.
        String mimeType = (structure.getAtom(0).getString() + "/" + structure.getAtom(1).getString()).toLowerCase();
        part.setHeader("Content-Type", mimeType + parameters(structure.getList(2)));
        if (!structure.getAtom(3).matches("NIL")) {
            part.setHeader("Content-ID", structure.getAtom(3).getString());
        }
        part.setHeader("Content-Transfer-Encoding", structure.getAtom(5).getString());
        // the disposition follows the line count of text, and envelope, body and lines of a message
        ImapList disposition = structure.getList(mimeType.startsWith("text/") ? 9
                : "message/rfc822".equals(mimeType) ? 11 : 8);
        // An empty disposition list adds no header.
        if (disposition.size() > 0) {
            part.setHeader("Content-Disposition", disposition.getAtom(0).getString().toLowerCase()
                    + parameters(disposition.getList(1)));
        }
        // fetch() reads this header back to ask for the section's content.
        part.setHeader("X-Android-Attachment-StoreData", section);
    }

    /** "; name=\"value\"" for each pair of a parameter list. */
    private static String parameters(ImapList list) {
        StringBuilder text = new StringBuilder();
        // Pairs are taken two at a time, and an odd last element is ignored: ("CHARSET" "UTF-8")
        // gives "; charset=\"UTF-8\"".
        for (int i = 0; i + 1 < list.size(); i += 2) {
            text.append("; ").append(list.getAtom(i).getString().toLowerCase()).append("=\"")
                    .append(list.getAtom(i + 1).getString()).append('"');
        }
        return text.toString();
    }

    /**
     * 他フォルダへコピーする (UID COPY).
     */
    public void copyMessages(MimePart[] messages, ImapFolder folder) throws CommException {
        checkOpen();
        try {
            // The target folder need not be open; only its quoted name is used.
            connection.executeSimpleCommand(String.format("UID COPY %s %s", joinUids(messages),
                    folder.quotedName()));
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    private static String flagNames(MessageFlag[] flags) {
        StringBuilder sb = new StringBuilder();
        for (MessageFlag flag : flags) {
            String imapFlag;
            switch (flag) {
                case SEEN:
                    imapFlag = "\\Seen";
                    break;
                case ANSWERED:
                    imapFlag = "\\Answered";
                    break;
                case FLAGGED:
                    imapFlag = "\\Flagged";
                    break;
                default:
                    // Any flag other than SEEN, ANSWERED or FLAGGED is sent as \Deleted.
                    imapFlag = "\\Deleted";
                    break;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(imapFlag);
        }
        return sb.toString();
    }

    /**
     * フラグを立てる/下ろす (UID STORE +FLAGS/-FLAGS).
     */
    public void setFlags(MimePart[] messages, MessageFlag[] flags, boolean value) throws CommException {
        checkOpen();
        // Empty messages or flags send nothing.
        if (messages.length == 0 || flags.length == 0) {
            return;
        }
        try {
            // SILENT stops the server from sending back the new flags. true with SEEN and FLAGGED
            // on UIDs 3 and 4 gives "UID STORE 3,4 +FLAGS.SILENT (\Seen \Flagged)".
            connection.executeSimpleCommand(String.format("UID STORE %s %sFLAGS.SILENT (%s)",
                    joinUids(messages), value ? "+" : "-", flagNames(flags)));
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    /**
     * 複数の変更をまとめて送る.
     */
    public void setFlags(FlagChange[] changes) throws CommException {
        for (FlagChange change : changes) {
            // Each change becomes its own STORE command on this folder.
            setFlags(new MimePart[] {change.message}, change.flags, change.value);
        }
    }

    /**
     * メッセージを追加する (APPEND). The server's new UID (APPENDUID, or a search by Message-ID)
     * is set on each message record.
     */
    public boolean appendMessages(CallbackHolder[] messages, ProgressListener listener)
            throws CommException {
        checkOpen();
        try {
            for (CallbackHolder holder : messages) {
                // The whole message is built in memory first, because the literal announces its
                // byte count before any data is sent.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    Rfc822Output.write(store.context, holder.callback, out, true, holder.listener, 0);
                } catch (IOException e) {
                    throw new CommException(204, e.toString(), e);
                }
                byte[] data = out.toByteArray();
                // The copy is stored with \Seen; the server must answer with a continuation before
                // the literal.
                String tag = connection.sendCommand(String.format("APPEND %s (\\Seen) {%d}",
                        quotedName(), data.length), false);
                ImapResponse response = connection.readResponse();
                if (!response.isUntagged()) {
                    throw new ImapException(response.toString());
                }
                // The literal bytes carry no line end, so the empty continuation ends the command.
                connection.sendLiteral(data);
                connection.sendContinuation("");
                if (listener != null) {
                    // Progress is reported once per message, with its full size, after the bytes
                    // are written.
                    listener.onProgress(data.length);
                }
                do {
                    response = connection.readResponse();
                } while (!tag.equals(response.getTag()));
                if (!response.isOk()) {
                    throw new ImapException(response.toString());
                }
                String uid = null;
                if (response.getResponseCode().matches("APPENDUID")) {
                    // With an [APPENDUID validity uid] code the UID is the third atom of that
                    // list; otherwise a Message-ID search is tried and its last result is taken.
                    uid = response.getList(1).getAtom(2).getString();
                } else if (holder.callback.messageIdHeader != null) {
                    String[] found = searchForUids(String.format("HEADER MESSAGE-ID \"%s\"",
                            holder.callback.messageIdHeader));
                    if (found.length > 0) {
                        uid = found[found.length - 1];
                    }
                }
                if (uid != null) {
                    holder.callback.uid = uid;
                }
                // Responses are freed after each message, not only at the end of the batch.
                destroyResponses();
            }
            // Always true on return; every failure throws instead.
            return true;
        } catch (CommException e) {
            ioExceptionHandler(e);
            throw e;
        } finally {
            destroyResponses();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImapFolder) {
            // Equal only for the same name on the same store instance; hashCode uses the name
            // alone, which agrees with this.
            return ((ImapFolder) o).name.equals(name) && ((ImapFolder) o).store == store;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
