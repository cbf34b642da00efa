/*
 * Writes an AccountInfo with an incoming and an outgoing ServerInfo into a Parcel and reads it
 * back through AccountInfo.CREATOR. It checks that the address, the default and carrier flags, the
 * order number, the incoming port, prefix and idle flag, the outgoing server id and the icon id
 * all read back as written.
 */
package com.belnonex.mobile_phone.fmail.middle.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Accounts cross the bound service's IPC as parcels: what is written must read back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountInfoParcelTest {

    @Test
    public void accountWithServersSurvivesTheParcel() {
        ServerInfo in = new ServerInfo(7L, "127.0.0.1", "3143", "user", "secret");
        // The prefix and idle flag are set through setters, so the check shows the parcel carries
        // them as well as the constructor's values.
        in.setPrefix("INBOX.");
        in.setUseIdle(true);
        ServerInfo out = new ServerInfo(8L, "127.0.0.1", "3025", "user", "secret");
        AccountInfo account = new AccountInfo(3L, "home", "Home", "user@example.org", true, in, out);
        account.setCarrierAccount(true);
        account.setOrderNumber(2);

        Parcel parcel = Parcel.obtain();
        account.writeToParcel(parcel, 0);
        // Rewinds to the start; reading from the write position would read nothing that was
        // written.
        parcel.setDataPosition(0);
        AccountInfo copy = (AccountInfo) AccountInfo.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy has been read.
        parcel.recycle();

        assertEquals("user@example.org", copy.getAddress());
        assertTrue(copy.isDefaultAccount());
        assertTrue(copy.isCarrierAccount());
        assertEquals(2, copy.getOrderNumber());
        assertEquals("3143", copy.getIncomingServer().getPortNumber());
        assertEquals("INBOX.", copy.getIncomingServer().getPrefix());
        assertTrue(copy.getIncomingServer().useIdle());
        // Id 8 belongs to the outgoing server, so a swapped pair of servers would fail here.
        assertEquals(8L, copy.getOutgoingServer().getServerId());
        // No icon id is ever set here, so -1 must come back as well.
        assertEquals(-1L, copy.getAccountIconId());
    }
}
