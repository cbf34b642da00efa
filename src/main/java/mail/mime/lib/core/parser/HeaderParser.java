/*
 * Reads header fields lazily from a mime4j token stream fed by the input stream. Each lookup first
 * searches the fields already read, then moves the stream forward until it meets the name or the
 * end of the header. Fields passed over on the way are kept in seen, so a later lookup for an
 * earlier field still finds it, although the stream cannot go back. The body is never read.
 */
package mail.mime.lib.core.parser;

import mail.mime.lib.core.field.MimeHeader;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.stream.EntityState;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.stream.MimeTokenStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the header block of a message from a stream (mime4j's token stream), stopping at its end.
 */
public class HeaderParser {
    private final MimeTokenStream tokens;
    /**
     * Every field the stream has yielded so far, in stream order; this list is the only way back
     * to them.
     */
    private final List<Field> seen = new ArrayList<>();

    public HeaderParser(InputStream in) {
        tokens = new MimeTokenStream(MimeConfig.PERMISSIVE);
        tokens.parse(in);
    }

    /**
     * The first field of the given name (case ignored), or null when the header has none.
     */
    public MimeHeader getHeader(String name) throws IOException {
        for (Field field : seen) {
            if (field.getName().equalsIgnoreCase(name)) {
                return new MimeHeader(field.getName(), MimeUtil.unfold(field.getBody()).trim());
            }
        }
        try {
            // The loop stops at the end of the header, or of the stream when there is no blank
            // line; in both cases the name is not present and null is returned.
            for (EntityState state = tokens.getState(); state != EntityState.T_END_HEADER
                    && state != EntityState.T_END_OF_STREAM; state = tokens.next()) {
                if (state == EntityState.T_FIELD) {
                    Field field = tokens.getField();
                    seen.add(field);
                    if (field.getName().equalsIgnoreCase(name)) {
                        return new MimeHeader(field.getName(), MimeUtil.unfold(field.getBody()).trim());
                    }
                }
            }
        } catch (MimeException e) {
            // The MimeException is wrapped so that callers deal with a single IOException type.
            throw new IOException(e);
        }
        return null;
    }
}
