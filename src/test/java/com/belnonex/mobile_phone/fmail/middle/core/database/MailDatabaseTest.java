/*
 * A single test walks the core's storage layer in order on a Robolectric application. AppContext
 * and MailDatabase are initialised first; then an account with receive and send servers is created
 * and read back. A folder, a signature, two inbox messages and a filter are then stored under that
 * account's id and the folder's id. Each step uses ids returned by earlier ones, so the steps
 * cannot be reordered or split without also creating the account and folder.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import static org.junit.Assert.*;

import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailDatabaseTest {

    @Test
    public void accountWithServersAndFolders() throws Exception {
        // AppContext is set before initialize, and the later static DAO calls take no context
        // argument.
        AppContext.init(RuntimeEnvironment.getApplication());
        assertTrue(MailDatabase.initialize(RuntimeEnvironment.getApplication()));
        Account a = new Account();
        a.name = "acc"; a.displayName = "Me"; a.address = "me@example.com"; a.icon = new Icon();
        a.receiveServer = new Server(); a.receiveServer.protocol = 0; a.receiveServer.serverName = "127.0.0.1";
        // Credentials are stored encrypted; the password read back is decrypted before it is
        // compared with the plain text.
        a.receiveServer.portNumber = "3110"; a.receiveServer.userName = CodecUtils.encryptString("me");
        a.receiveServer.password = CodecUtils.encryptString("pw");
        a.sendServer = new Server(); a.sendServer.protocol = 2; a.sendServer.serverName = "127.0.0.1";
        a.sendServer.portNumber = "3025"; a.sendServer.userName = CodecUtils.encryptString("me"); a.sendServer.password = CodecUtils.encryptString("pw");
        // A positive row id signals success, and this id keys every later insert.
        long id = AccountDatabase.createAccount("acc", a);
        assertTrue(id > 0);
        Account back = AccountDatabase.getAccountInfoById(id);
        assertEquals("me@example.com", back.address);
        assertEquals("3110", back.receiveServer.portNumber);
        assertEquals("pw", CodecUtils.decryptString(back.receiveServer.password));
        Folder f = new Folder(); f.name = "INBOX"; f.kind = 0; f.icon = new Icon();
        long[] fids = FolderDao.insertFolders(id, new Folder[] {f});
        assertNotNull(fids);
        Folder[] all = FolderDao.getAllFolders(id, 1, 10);
        assertEquals(1, all.length);
        assertEquals("INBOX", all[0].name);

        SignatureDatabase sdb = new SignatureDatabase();
        long sid = sdb.createSignature(id, "-- sig");
        assertTrue(sid > 0);
        assertEquals("-- sig", sdb.getSignatures(id)[0].body);
    
        // a received message stored for the folder comes back in its list
        FolderState m = new FolderState();
        // Links the message to the stored folder row, whose id was filled in by getAllFolders.
        m.folder = all[0];
        m.date = new java.util.Date(1000L);
        m.subject = new SubjectData(); m.subject.text = "Hello";
        // In Item, extra carries the address and value the display name, as the later check of
        // from.extra shows.
        m.from = new Item(); m.from.type = 1; m.from.extra = "you@example.com"; m.from.value = "You";
        Item to = new Item(); to.type = 0; to.extra = "me@example.com"; to.value = "Me";
        m.recipients = new Item[] {to};
        m.replyTo = new Item[0];
        m.detail = new Contact(); m.detail.name = "body text"; m.detail.address = "body text";

        // references is an empty string, not null.
        m.uid = "uid-1"; m.messageIdHeader = "<1@x>"; m.references = "";
        MailItem att = new MailItem(); att.printName = "a.txt"; att.fileName = "a.txt"; att.filePath = "/tmp/"; att.size = 3;
        // attachedFile is set alongside children, which holds the attachment records.
        m.attachedFile = true; m.children = new MailItem[] {att};
        PopMessageStore store = new PopMessageStore(RuntimeEnvironment.getApplication());
        long[] mids = store.setInboxMessages(id, new FolderState[] {m});
        assertNotNull(mids);
        MessageRecord[] list = store.getInboxMessages(id, all[0].id, 1, 10);
        assertEquals(1, list.length);
        assertEquals("Hello", list[0].subject.text);
        assertEquals("you@example.com", list[0].from.extra);
        // The facade's count reads the same store, so it sees this single message.
        assertEquals(1, com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade.getFolderMessageCount(
                RuntimeEnvironment.getApplication(), id, all[0].id));
        // its attachment comes back where sending (Rfc822Output) and the composer read it
        assertEquals("a.txt", store.getMessageDetailInfo(id, all[0].id, mids[0]).children[0].printName);

        // a long body, kept in a file, comes back with its line breaks
        FolderState big = new FolderState();
        big.folder = all[0]; big.date = new java.util.Date(2000L);
        big.subject = new SubjectData(); big.subject.text = "Long";
        big.from = m.from; big.recipients = m.recipients; big.replyTo = new Item[0];
        // 20000 repetitions of an 18-character string give 360000 characters, long enough to be
        // kept in a file as the comment above says.
        big.detail = new Contact(); big.detail.name = "line one\nline two\n".repeat(20000);
        // kind holds the body's length, and address gets only the first line.
        big.detail.kind = big.detail.name.length(); big.detail.address = "line one";
        big.uid = "uid-2"; big.messageIdHeader = "<2@x>"; big.references = "";
        long[] bigIds = store.setInboxMessages(id, new FolderState[] {big});
        // Comparing the full string checks that every line break survives the round trip through
        // the file.
        assertEquals(big.detail.name, store.getMessageDetailInfo(id, all[0].id, bigIds[0]).detail.name);

        // a filter with a condition is saved and read back
        FilterDatabase fdb = new FilterDatabase(RuntimeEnvironment.getApplication());
        Filter fl = new Filter(); fl.filterName = "Boss"; fl.icon = new Icon(); fl.icon.name = "i"; fl.icon.fileName = "p";
        // The condition is built with its owning filter and is also listed in fl.conditions.
        FilterCondition c = new FilterCondition(fl); c.filterKind = 1; c.conditionAddresses = new String[] {"boss@example.com"}; c.logicKind = 0;
        fl.conditions = new FilterCondition[] {c};
        long[] flIds = fdb.createFilter(id, new Filter[] {fl});
        assertNotNull(flIds);
        Filter[] fls = fdb.getFilterInfoArray(id);
        assertEquals("Boss", fls[0].filterName);
        // Conditions are read separately, keyed by the filterId from getFilterInfoArray rather
        // than taken from the Filter returned.
        FilterCondition[] cs = FilterDatabase.getFilterConditionInfo(fls[0].filterId);
        assertEquals("boss@example.com", cs[0].conditionAddresses[0]);
    }
}
