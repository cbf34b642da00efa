package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * One row of the attached_files tables: the attachment of a stored message.
 */
public class AttachmentRecord {

    /** file_id. */
    public long fileId = -1;

    /** message_id. */
    public long messageId = -1;

    /** message_type. */
    public int messageType = 0;

    /** print_name: the name shown to the user. */
    public String printName = "";

    /** file_name. */
    public String fileName = "";

    /** file_path. */
    public String filePath = "";

    /** size. */
    public int size = 0;

    /** decode_size. */
    public int decodeSize = 0;

    /** content_id. */
    public String contentId = "";

    /** get_state. */
    public int getState = 0;

    /** multi_part (IMAP attachment tables). */
    public String extraInfo = "";

}
