package app.mail.filter;

/**
 * One mail handed to the learning engine: type 1 is a mail address sender, others a phone number.
 */
class FilterRequest {
    final int type;
    final long messageId;
    final String from;
    final String subject;
    final long folderId;

    FilterRequest(int type, long messageId, String from, String subject, long folderId) {
        this.type = type;
        this.messageId = messageId;
        this.from = from;
        this.subject = subject;
        this.folderId = folderId;
    }
}
