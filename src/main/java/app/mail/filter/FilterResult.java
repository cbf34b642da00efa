package app.mail.filter;

/**
 * The trusted items learned for one folder; an item stays null when it is not trusted.
 */
class FilterResult {
    long folderId;
    long[] cids;
    long[] cgids;
    String from;
    String subject;
}
