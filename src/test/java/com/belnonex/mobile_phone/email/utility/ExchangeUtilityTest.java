/*
 * Checks ExchangeUtility.exchangeAccountExists against whatever answers the email authority: false
 * on an empty account table, true once one row is added, and false when no provider is registered
 * at all. setUp initializes EmailContent with the test's application before either check.
 */
package com.belnonex.mobile_phone.email.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.mail.providers.TableProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app asks the Exchange provider whether any Exchange account exists before its Exchange branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeUtilityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EmailContent.init(app);
    }

    @Test
    public void answersFromTheProvidersAccountTable() {
        // The provider starts with no rows, so the first check sees an empty account table.
        TableProvider provider =
                Robolectric.setupContentProvider(TableProvider.class, EmailContent.AUTHORITY);
        assertFalse(ExchangeUtility.exchangeAccountExists(app));

        // A row with only an id and an address is enough for the answer to turn true.
        provider.addRow("account", "_id", 1L, "emailAddress", "user@example.org");
        assertTrue(ExchangeUtility.exchangeAccountExists(app));
    }

    @Test
    public void withoutTheExchangeProviderThereIsNoAccount() {
        // No provider is set up in this test, so the query has nothing to reach and the method
        // must answer false rather than throw.
        assertFalse(ExchangeUtility.exchangeAccountExists(app));
    }
}
