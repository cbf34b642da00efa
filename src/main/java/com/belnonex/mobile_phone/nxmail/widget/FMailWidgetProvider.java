package com.belnonex.mobile_phone.nxmail.widget;

import android.appwidget.AppWidgetProvider;

/**
 * Home-screen widget of the app. The app sends its update broadcasts (ACTION_UPDATE_WIDGET,
 * ACTION_UPDATE_SMS_WIDGET_DATA, ACTION_CLEAR_SMS_NEW_COUNT, ACTION_CHANGE_DEFAULT_FOLDER,
 * STATUS_CHANGE_UPDATE_WIDGET, PRIVACY_REFLECT_OFF, ...) to this class by name; the widget's
 * views are not part of the first commit, so it draws nothing.
 */
public class FMailWidgetProvider extends AppWidgetProvider {
}
