package com.belnonex.mobile_phone.fmail.middle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belnonex.mobile_phone.fmail.middle.core.CommunicationResultInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.AppContext;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CallerVerifier;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.database.MailDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Icon;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A client's callback stub is found locally and gets the events the service sends through a proxy;
 * the bound service's calls reach the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierMailCallbackStubTest {

    @Test
    public void stubReceivesTheEventsTheProxySends() {
        List<String> seen = new ArrayList<>();
        CarrierMailCallbackStub stub = new CarrierMailCallbackStub() {
            public void mailBrokerCallback(int action, int operation, CommunicationResultInfo result) {
                seen.add(action + "/" + operation + "/" + (result != null));
            }

            public IBinder asBinder() {
                return this;
            }
        };
        assertSame(stub, CarrierMailCallbackStub.asInterface(stub));
        new CarrierMailCallbackProxy(stub).mailBrokerCallback(3, 4,
                new CommunicationResultInfo(1, 2, 3, 4, 0, 0, 0, 0L, "", "", 5));
        assertEquals(List.of("3/4/true"), seen);
    }

    /** A client marks a stored mail of a POP account as favorite: the favorite flag is stored, the read state kept. */
    @Test
    public void changeFavoriteStateStoresTheFavoriteFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        assertTrue(MailDatabase.initialize(context));
        Account a = new Account();
        a.name = "fav" + System.nanoTime(); a.displayName = "Me"; a.address = "me@example.com"; a.icon = new Icon();
        a.receiveServer = new Server(); a.receiveServer.protocol = 0; a.receiveServer.serverName = "127.0.0.1";
        a.receiveServer.portNumber = "3110"; a.receiveServer.userName = CodecUtils.encryptString("me");
        a.receiveServer.password = CodecUtils.encryptString("pw");
        a.sendServer = new Server(); a.sendServer.protocol = 2; a.sendServer.serverName = "127.0.0.1";
        a.sendServer.portNumber = "3025"; a.sendServer.userName = CodecUtils.encryptString("me");
        a.sendServer.password = CodecUtils.encryptString("pw");
        long accountId = AccountDatabase.createAccount(a.name, a);
        Folder inbox = new Folder(); inbox.name = "INBOX"; inbox.kind = 0; inbox.icon = new Icon();
        inbox.id = FolderDao.insertFolders(accountId, new Folder[] {inbox})[0];
        FolderState m = new FolderState();
        m.folder = inbox; m.date = new java.util.Date(1000L);
        m.subject = new SubjectData(); m.subject.text = "Question";
        m.from = new Item(); m.from.type = 1; m.from.extra = "you@example.com"; m.from.value = "You";
        m.recipients = new Item[0]; m.replyTo = new Item[0];
        m.detail = new Contact(); m.detail.name = "body"; m.detail.address = "body";
        m.uid = "uid-1"; m.messageIdHeader = "<1@example.com>"; m.references = "";
        long messageId = new PopMessageStore(context).setInboxMessages(accountId, new FolderState[] {m})[0];
        IdInfo id = new IdInfo(accountId, inbox.id, messageId);
        boolean read = MailCoreFacade.getMessageInfo(context, id).isRead();

        CarrierMailService service = Robolectric.buildService(CarrierMailService.class).create().get();
        // The caller check stands in for a client the service trusts.
        service.callerResolver = new CallerVerifier(context) {
            public void enforceTrusted(int pid) {
            }
        };
        ICarrierMailService binder = (ICarrierMailService) service.onBind(new Intent(ICarrierMailService.class.getName()));
        assertTrue(binder.changeFavoriteState(accountId, inbox.id, new long[] {messageId}, 0, true));

        MessageInfo stored = MailCoreFacade.getMessageInfo(context, id);
        assertTrue(stored.isFavorite());
        assertEquals(read, stored.isRead());
    }
}
