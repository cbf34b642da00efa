/*
 * One mails row decoded in memory: id lists parsed from comma text and the subject split on tabs.
 */
package app.mail.filter;

import java.io.Serializable;
import java.util.List;

class MailRecord implements Serializable {
    String from;
    int type;
    List cids;
    List cgids;
    String[] subjectParts;
    String subjectRaw;
    long folderId;
}
