/*
 * Presents a POP3 mailbox as the single INBOX folder over its Pop3Store's session. open issues
 * STAT for the message count, and the first message lookup after each open runs UIDL once to map
 * each UID to its message number. Every later command (LIST, TOP, RETR, DELE) addresses a message
 * by that number. Pop3Message objects are cached per UID, so repeated lookups return the same
 * object. Both maps are cleared on each open, because message numbers hold only within one
 * session.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessageFlag;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The INBOX of a POP3 server. Messages are known by UIDL; deletions take effect at QUIT.
 */
public class Pop3Folder extends ImapFolder {

    final Pop3Store store;
    /**
     * This flag is only half of isOpen: the store's connection must also be up, so a dropped
     * connection leaves the folder closed and the next open reconnects, runs STAT again and
     * reloads.
     */
    private boolean opened;
    // UID -> message number
    private final LinkedHashMap<String, Integer> uidToNumber = new LinkedHashMap<String, Integer>();
    /**
     * Cache of message objects by UID, with the same lifetime as uidToNumber; open empties both.
     */
    private final HashMap<String, Pop3Message> messages = new HashMap<String, Pop3Message>();

    Pop3Folder(Pop3Store store, String name) {
        super(store, name);
        this.store = store;
    }

    @Override
    public synchronized void open(OpenMode mode) throws CommException {
        if (isOpen()) {
            return;
        }
        if (!"INBOX".equalsIgnoreCase(name)) {
            throw new CommException(109, "Folder does not exist");
        }
        store.open();
        // The STAT reply is "+OK count size", so "+OK 3 1200" gives parts[1] = "3" as the message
        // count.
        String stat = store.executeSimpleCommand("STAT", null);
        // +OK count size
        String[] parts = stat.split(" ");
        messageCount = Integer.parseInt(parts[1]);
        uidToNumber.clear();
        messages.clear();
        // The mode is always READ_WRITE, whatever mode the caller asked for.
        this.mode = OpenMode.READ_WRITE;
        opened = true;
    }

    @Override
    public boolean isOpen() {
        return opened && store.transport != null && store.transport.isOpen();
    }

    /**
     * QUIT: the server then removes the messages marked with DELE.
     */
    @Override
    public synchronized void close(boolean expunge) {
        // QUIT is sent only over a live connection. A failure means the server is already gone and
        // is ignored, and closeConnections runs either way.
        if (store.transport != null && store.transport.isOpen()) {
            try {
                store.executeSimpleCommand("QUIT", null);
            } catch (CommException e) {
                // 切断済み
            }
        }
        store.closeConnections();
        opened = false;
        mode = null;
        // -1 marks the count as unknown until the next STAT.
        messageCount = -1;
    }

    @Override
    public boolean exists() {
        return "INBOX".equalsIgnoreCase(name);
    }

    @Override
    public void expunge() {
        // DELE marks take effect at QUIT
    }

    private void checkOpenPop3() throws CommException {
        if (!isOpen()) {
            throw new CommException(109, "Folder " + name + " is not open.");
        }
    }

    private void loadUids() throws CommException {
        // UIDL runs at most once per open: it is skipped when the map is already filled or when
        // STAT reported no messages.
        if (!uidToNumber.isEmpty() || messageCount == 0) {
            return;
        }
        store.executeSimpleCommand("UIDL", null);
        String line;
        while ((line = store.readMultiLine()) != null) {
            // Each UIDL line is "number uid", so "2 abc" maps "abc" to 2. The LinkedHashMap keeps
            // the server's listing order.
            String[] parts = line.split(" ");
            uidToNumber.put(parts[1], Integer.valueOf(parts[0]));
        }
    }

    private Pop3Message messageFor(String uid) {
        Pop3Message message = messages.get(uid);
        if (message == null) {
            message = new Pop3Message(store, uid, this);
            messages.put(uid, message);
        }
        return message;
    }

    @Override
    public MimePart getMessage(String uid) throws CommException {
        checkOpenPop3();
        loadUids();
        // A UID the server did not list gives null rather than a message.
        return uidToNumber.containsKey(uid) ? messageFor(uid) : null;
    }

    /**
     * Null uids: every message on the server, oldest first.
     */
    @Override
    public MimePart[] getMessages(String[] uids, ProgressListener listener) throws CommException {
        checkOpenPop3();
        loadUids();
        if (uids == null) {
            uids = uidToNumber.keySet().toArray(new String[uidToNumber.size()]);
        }
        ArrayList<MimePart> found = new ArrayList<MimePart>();
        for (String uid : uids) {
            // Requested UIDs the server does not list are skipped, so the result can be shorter
            // than uids and the listener hears only of messages that were found.
            if (uidToNumber.containsKey(uid)) {
                MimePart message = messageFor(uid);
                found.add(message);
                if (listener != null) {
                    listener.onMessageFetched(message);
                }
            }
        }
        return found.toArray(new MimePart[found.size()]);
    }

    @Override
    public MimePart[] getMessagesByUid(String[] uids, ProgressListener listener) throws CommException {
        return getMessages(uids, listener);
    }

    /**
     * ENVELOPE: size (LIST) and header (TOP n 0); BODY: the whole message (RETR).
     */
    @Override
    public void fetch(MimePart[] parts, FetchProfile profile, ProgressListener listener)
            throws CommException {
        checkOpenPop3();
        loadUids();
        for (MimePart part : parts) {
            // A part's name is its UID. The cast below needs parts made by this folder, and parts
            // the server no longer lists are skipped without a listener call.
            Integer number = uidToNumber.get(part.getName());
            if (number == null) {
                continue;
            }
            Pop3Message message = (Pop3Message) part;
            if (profile.contains(FetchItem.ENVELOPE)) {
                String list = store.executeSimpleCommand("LIST " + number, null);
                // LIST n answers "+OK n size", so the third token is the size in octets.
                message.setSize(Integer.parseInt(list.split(" ")[2]));
            }
            String command = null;
            // BODY takes precedence: RETR fetches the whole message, so the header-only TOP n 0 is
            // sent only when ENVELOPE is requested without BODY.
            if (profile.contains(FetchItem.BODY)) {
                command = "RETR " + number;
            } else if (profile.contains(FetchItem.ENVELOPE)) {
                command = "TOP " + number + " 0";
            }
            if (command != null) {
                store.executeSimpleCommand(command, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                String line;
                while ((line = store.readMultiLine()) != null) {
                    // ISO-8859-1 turns each char into exactly one byte, so line.length() is the
                    // byte count. Each line is then ended with CRLF to rebuild the message text
                    // for parsing.
                    out.write(line.getBytes(StandardCharsets.ISO_8859_1), 0, line.length());
                    out.write('\r');
                    out.write('\n');
                }
                CopyProgress progress = listener == null ? null
                        : new CopyProgress(new TransportProgressNotifier(this, listener));
                try {
                    message.parse(new ByteArrayInputStream(out.toByteArray()), progress);
                } catch (IOException e) {
                    // Parse failures are reported as CommException with code 108.
                    throw new CommException(108, e.toString(), e);
                }
            }
            if (listener != null) {
                listener.onMessageFetched(message);
            }
        }
    }

    /**
     * Only DELETED goes to the server (DELE); other flags stay local.
     */
    @Override
    public void setFlags(MimePart[] parts, MessageFlag[] flags, boolean value) throws CommException {
        checkOpenPop3();
        loadUids();
        boolean delete = false;
        for (MessageFlag flag : flags) {
            delete |= flag == MessageFlag.DELETED;
        }
        // Clearing DELETED, or setting any flags without it, sends nothing; only setting DELETED
        // maps to a server command.
        if (!delete || !value) {
            return;
        }
        for (MimePart part : parts) {
            Integer number = uidToNumber.get(part.getName());
            if (number != null) {
                // DELE only marks the message; the server removes it when close sends QUIT.
                store.executeSimpleCommand("DELE " + number, null);
            }
        }
    }
}
