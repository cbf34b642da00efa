package com.belnonex.mobile_phone.mail.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.belnonex.mobile_phone.email.NotificationController;
import com.belnonex.mobile_phone.emailcommon.provider.EmailContent;
import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;
import com.belnonex.mobile_phone.mail.providers.TableProvider;
import com.belnonex.mobile_phone.nxmail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget shows the unread count of the Exchange mailboxes and follows its changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetProviderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EmailContent.init(app);
        java.lang.reflect.Field f = NotificationController.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void widgetShowsUnreadCountAndUpdatesOnBroadcast() {
        TableProvider provider =
                Robolectric.setupContentProvider(TableProvider.class, EmailContent.AUTHORITY);
        provider.addRow("mailbox", "_id", 1L, "displayName", "Inbox", "unreadCount", 2)
                .addRow("mailbox", "_id", 2L, "displayName", "Work", "unreadCount", 3);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        int id = widgets.createWidget(WidgetProvider.class, R.layout.exchange_widget);
        TextView count = widgets.getViewFor(id).findViewById(R.id.widget_unread_count);
        assertEquals("5", count.getText().toString());

        provider.rows("mailbox").get(0).put("unreadCount", 6);
        new WidgetProvider().onReceive(app,
                new Intent(PermissionCheckUtil.ACTION_EXCHANGE_APPWIDGET_UPDATE));
        count = widgets.getViewFor(id).findViewById(R.id.widget_unread_count);
        assertEquals("9", count.getText().toString());
    }
}
