package com.belnonex.mobile_phone.nxmail.viewfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belnonex.mobile_phone.nxmail.activity.MailDetailActivity;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.InitializeResult;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.nxmail.view.RevealView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The reading screen's page of a stored mail, built by the factory: header, body and attachment list.
 * Held: MailDetailActivity does not start under the host yet (onResume reads mViewList before it is
 * built), so the factory's page cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailViewFactoryTest {
    private static final String EML = "From: Hanako <hanako@127.0.0.1>\r\n"
            + "To: Taro <taro@127.0.0.1>\r\n"
            + "Subject: Meeting notes\r\n"
            + "Date: Tue, 15 Dec 2026 10:00:00 +0900\r\n"
            + "Message-ID: <detail-view-1@127.0.0.1>\r\n"
            + "MIME-Version: 1.0\r\n"
            + "Content-Type: multipart/mixed; boundary=\"b1\"\r\n"
            + "\r\n"
            + "--b1\r\n"
            + "Content-Type: text/html; charset=UTF-8\r\n"
            + "\r\n"
            + "<html><body><p>Agenda for <b>Friday</b></p></body></html>\r\n"
            + "--b1\r\n"
            + "Content-Type: text/plain; name=\"notes.txt\"\r\n"
            + "Content-Disposition: attachment; filename=\"notes.txt\"\r\n"
            + "\r\n"
            + "first line\r\n"
            + "--b1--\r\n";

    private static ServerInfo imap(ServerInfo server) {
        Parcel parcel = Parcel.obtain();
        server.writeToParcel(parcel, 0);
        parcel.setDataPosition(8);
        parcel.writeInt(ServerInfo.PROTOCOL_TYPE_IMAP);
        parcel.setDataPosition(0);
        ServerInfo result = (ServerInfo) ServerInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    private static MessageInfo storedMail(Application app) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        assertTrue(MailCoreFacade.initialize(app, new InitializeResult()));
        long accountId = MailCoreFacade.addAccount(app, new AccountInfo("wd" + System.nanoTime(), "Taro",
                "taro@127.0.0.1", true, imap(new ServerInfo(0, "127.0.0.1", "3143", "taro", "pw")),
                new ServerInfo(0, "127.0.0.1", "3025", "taro", "pw")));
        FolderInfo inbox = MailFolderFacade.getFolders(app, accountId, FolderInfo.FOLDER_KIND_RECEIVE, 1, 1)[0];
        File eml = new File(app.getFilesDir(), "detail-view.eml");
        try (FileOutputStream out = new FileOutputStream(eml)) {
            out.write(EML.getBytes(StandardCharsets.US_ASCII));
        }
        assertTrue(MailCoreFacade.importEmlFile(app, accountId, inbox.getId(), eml.getPath(), 0));
        return MailCoreFacade.getMessages(app, accountId, inbox.getId(), 1, 10)[0];
    }

    @Test
    public void storedMailPageShowsHeaderBodyAndAttachments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        MessageInfo mail = storedMail(app);
        Intent intent = new Intent(app, MailDetailActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("folderId", mail.getFolderId());
        intent.putExtra("accountId", mail.getAccountId());
        intent.putExtra("accountIds", new long[] {mail.getAccountId()});
        intent.putExtra("position", 0);
        MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("Meeting notes") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Hanako") >= 0);
        assertTrue(texts.toString(), texts.indexOf("notes.txt") >= 0);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
