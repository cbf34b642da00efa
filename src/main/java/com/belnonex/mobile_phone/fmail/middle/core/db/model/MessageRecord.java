package com.belnonex.mobile_phone.fmail.middle.core.db.model;

import java.util.Date;

/**
 * One message as the mail databases hold it: the columns of the per-account message tables
 * (send/nosend/recv/dust messages, POP and IMAP) and of integrate_recv_messages.
 */
public class MessageRecord {

    /** message_id. */
    public long messageId = -1;

    /** account_id. */
    public long accountId = -1;

    /** message_type: 0 received, 1 sent, 2 not sent, 3 draft. */
    public int messageType = 0;

    /** from_address / from_address_view. */
    public Item from = null;

    /** to/cc/bcc addresses; Item.type tells which. */
    public Item[] recipients = null;

    /** replyto_address / replyto_address_view. */
    public Item[] replyTo = null;

    /** subject. */
    public SubjectData subject = null;


    /** body_disp_outline. */
    public String bodyOutline = "";

    /** recv_date / send_date / message_date. */
    public Date date = null;

    /** protection_state. */
    public boolean protectionState = false;

    /** read_state. */
    public boolean readState = false;

    /** replay_state. */
    public boolean replyState = false;

    /** forward_state. */
    public boolean forwardState = false;

    /** size. */
    public int size = 0;

    /** content_type. */
    public int contentType = 0;

    /** attached_file. */
    public boolean attachedFile = false;

    /** normal_attached_file. */
    public boolean normalAttachedFile = false;

    /** open_state. */
    public boolean openState = false;

    /** favorite. */
    public boolean favorite = false;

    /** folder_id. */
    public long folderId = -1;

    /** before_folder_id / move_before_folder_id. */
    public long beforeFolderId = -1;

    /** thread_level. */
    public int threadLevel = 0;

    /** messageid: the Message-ID header. */
    public String messageIdHeader = "";

    /** reference: the References header. */
    public String references = "";

    /** uid. */
    public String uid = "";

    /** get_state. */
    public int getState = 0;

    /** blank_uids. */
    public String blankUids = "";

    /** mark_flag_1. */
    public boolean markFlag1 = false;

    /** mark_flag_2. */
    public boolean markFlag2 = false;

    /** mark_flag_3. */
    public boolean markFlag3 = false;

    /** secret_state_1. */
    public int secretState1 = 0;

    /** secret_state_2. */
    public int secretState2 = 0;

    /** org_account_id. */
    public long orgAccountId = -1;

    /** org_folder_id. */
    public long orgFolderId = -1;

    /** org_message_id. */
    public long orgMessageId = -1;

    /** org_make_kind. */
    public int orgMakeKind = 0;

    /** new_arrived_flag. */
    public boolean newArrived = false;

    /** search_body. */
    public String searchBody = "";

    /** integrate_id. */
    public int integrateId = -1;

    /** 1 for a draft (message type 3). */
    public int draftFlag = 0;

    /** 1 for a carrier mail. */
    public int carrierMail = 0;

    /** 1 for a message of the send side. */
    public int messageTypeFlag = 0;

    /** Set when a reservation (timed sending) exists. */
    public boolean reserved = false;

    /** The reserved sending time. */
    public long reservedTime = -1;

    /** Set when a mail_detail row exists. */
    public boolean hasDetailRecord = false;

    /** Privacy flag from the blocked contacts. */
    public int privacyFlag = 0;

    /** Box type of the message. */
    public int boxType = 0;

    /** 1 when the message is sent. */
    public int sendFlag = 0;

    /** Flags. */
    public int flags = 0;

    /** Sync status; a new Sync starts at 0. */
    public int syncStatus = 0;

    /** State. */
    public int state = 0;

    /** Status. */
    public int status = 0;

}
