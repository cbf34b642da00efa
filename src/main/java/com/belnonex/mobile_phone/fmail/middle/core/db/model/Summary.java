package com.belnonex.mobile_phone.fmail.middle.core.db.model;

/**
 * The Class Summary.
 */
public class Summary {

    /** The label. */
    public String label = "";

    /** The start time. */
    public long startTime;

    /** The end time. */
    public long endTime;

    /** The elapsed. */
    public long elapsed;

    /**
     * bytes and the time fields have no initializer. They start at 0, not the -1 used elsewhere
     * here.
     */
    public long bytes;

    /** The account id of a server search result. */
    public long accountId = -1;

    /** The message id in server_search_messages. */
    public long messageId = -1;

    /** The id of the stored message with the same uid. */
    public long referenceId = -1;

    /** The folder id. */
    public long folderId = -1;

    /** The uid on the server. */
    public String uid = "";

}
