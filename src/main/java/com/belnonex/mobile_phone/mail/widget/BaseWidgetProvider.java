package com.belnonex.mobile_phone.mail.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belnonex.mobile_phone.email.NotificationController;
import com.belnonex.mobile_phone.email.utility.ExchangeUtility;
import com.belnonex.mobile_phone.email2.ui.MailActivityEmail;
import com.belnonex.mobile_phone.emailcommon.utility.PermissionCheckUtil;
import com.belnonex.mobile_phone.nxmail.R;

/**
 * Home-screen widget of the shared mail: shows the unread count and opens the mail screen when
 * tapped. It is redrawn on each system update and on the app's APPWIDGET_UPDATE broadcast.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PermissionCheckUtil.ACTION_EXCHANGE_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
            onUpdate(context, manager, ids);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            migrateLegacyWidgetInformation(context, appWidgetId);
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Moves what an older widget kept about itself into the current form; called before each
     * widget is drawn.
     */
    protected abstract void migrateLegacyWidgetInformation(Context context, int appWidgetId);

    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        NotificationController.getInstance(context);
        int unread = ExchangeUtility.getUnreadMessageCount(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exchange_widget);
        views.setTextViewText(R.id.widget_unread_count, String.valueOf(unread));
        PendingIntent open = PendingIntent.getActivity(context, appWidgetId,
                MailActivityEmail.actionViewMailListIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_unread_count, open);
        manager.updateAppWidget(appWidgetId, views);
    }
}
