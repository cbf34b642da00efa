package com.belnonex.mobile_phone.mail.browse;

/**
 * A message of a conversation, as the inline-attachment intent builders receive it.
 */
public class ConversationMessage {
}
