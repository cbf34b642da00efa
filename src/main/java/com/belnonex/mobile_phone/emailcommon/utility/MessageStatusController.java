package com.belnonex.mobile_phone.emailcommon.utility;

/**
 * Holds global status values of mail operations.<br>
 */
public class MessageStatusController {

    /** Tag name */
    private static final String TAG = "MessagingErrorUtil";

    /** Email application start variable */
    private static boolean mEmailApplicationStart = false;

    /** Load attachment status variable */
    public static int mLoadAttachmentStatus = 0;

    /** Pop/Imap status variable */
    public static int mEmailPopImapStatus = 0;

    /** Send Message status variable */
    public static int mSendMessageStatus = 0;

    /** Sync Mailbox status variable */
    public static int mSyncMailboxStatus = 0;

    /**
     * get mEmailApplicationStart<br>
     */
    public static synchronized boolean getEmailApplicationStart() {
        // Reads under the class lock, so a value written through setEmailApplicationStart on
        // another thread is seen here.
        return mEmailApplicationStart;
    }

    /**
     * set loadAttachmentStatus Status<br>
     */
    public static synchronized void loadAttachmentStatus(int state) {
        // Stored as given with no range check. The field is public, so it can also be read
        // directly, outside the lock.
        mLoadAttachmentStatus = state;
    }

    /**
     * set SendMessage Status<br>
     */
    public static synchronized void sendMessageStatus(int state) {
        mSendMessageStatus = state;
    }

    /**
     * set PopImap Status<br>
     */
    public static synchronized void sendPopImapStatus(int state) {
        mEmailPopImapStatus = state;
    }

    /**
     * set mEmailApplicationStart<br>
     */
    public static synchronized void setEmailApplicationStart(boolean set) {
        // Shares the class lock with the getter, so a read after this call returns the new value.
        mEmailApplicationStart = set;
    }

    /**
     * set SyncMailbox Status<br>
     */
    public static synchronized void syncMailboxStatus(int state) {
        mSyncMailboxStatus = state;
    }
}
