package mail.mime.lib.core.field;

/**
 * One header field read by {@link mail.mime.lib.core.parser.HeaderParser}: its name and its
 * unfolded value, as written (encoded words are left encoded).
 */
public class MimeHeader {
    private final String name;
    private final String value;

    public MimeHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
