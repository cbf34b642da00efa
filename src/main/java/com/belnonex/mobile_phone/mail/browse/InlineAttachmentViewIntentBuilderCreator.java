package com.belnonex.mobile_phone.mail.browse;

import com.belnonex.mobile_phone.mail.providers.Account;

/**
 * Makes the inline-attachment intent builder for a message of an account.
 */
public interface InlineAttachmentViewIntentBuilderCreator {
    InlineAttachmentViewIntentBuilder createInlineAttachmentViewIntentBuilder(Account account,
            long messageId);
}
