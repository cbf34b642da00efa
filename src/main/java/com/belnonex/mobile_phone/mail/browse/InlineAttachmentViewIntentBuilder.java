package com.belnonex.mobile_phone.mail.browse;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the intent that views an inline attachment of a message (null when there is none).
 */
public interface InlineAttachmentViewIntentBuilder {
    Intent createInlineAttachmentViewIntent(Context context, String attachmentUri,
            ConversationMessage message);
}
