package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * The text limiter an EditManager uses: subject and file-name limits with the limiter's own rules.
 */
class MemoryStorage extends TextLengthLimiter {
}
