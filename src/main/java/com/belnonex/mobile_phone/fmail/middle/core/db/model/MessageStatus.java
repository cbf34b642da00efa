package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The status columns of one message that status updates write: read, reply, forward, protection,
 * open and favorite states, the mark flags and the secret states.
 */
public class MessageStatus {

    /** message_id. */
    public long messageId = -1;

    /** uid on the server (IMAP). */
    public String uid = "";

    /** read_state; -1 leaves it unchanged. */
    public int readState = -1;

    /** replay_state; -1 leaves it unchanged. */
    public int replyState = -1;

    /** forward_state; -1 leaves it unchanged. */
    public int forwardState = -1;

    /** protection_state; -1 leaves it unchanged. */
    public int protectionState = -1;

    /** open_state; -1 leaves it unchanged. */
    public int openState = -1;

    /** favorite; -1 leaves it unchanged. */
    public int favorite = -1;

    /** mark_flag_1; -1 leaves it unchanged. */
    public int markFlag1 = -1;

    /** mark_flag_2; -1 leaves it unchanged. */
    public int markFlag2 = -1;

    /** mark_flag_3; -1 leaves it unchanged. */
    public int markFlag3 = -1;

    /** secret_state_1; -1 leaves it unchanged. */
    public int secretState1 = -1;

    /** secret_state_2; -1 leaves it unchanged. */
    public int secretState2 = -1;

    /** Clears new_arrived_flag when true. */
    public boolean clearNewArrived = false;

}
