package com.belnonex.mobile_phone.mail.ui;

import android.content.Context;

/**
 * An activity of the shared-mail screens, as the parts that only need its context see it.
 */
public interface RestrictedActivity {
    Context getActivityContext();
}
