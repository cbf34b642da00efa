package com.belnonex.mobile_phone.mail.widget;

import android.content.Context;

/**
 * Widget provider whose legacy-migration hook does nothing, so only the base class's behaviour
 * applies.
 */
public class WidgetProvider extends BaseWidgetProvider {

    @Override
    protected void migrateLegacyWidgetInformation(Context context, int appWidgetId) {
        // No legacy widget information is migrated.
    }
}
