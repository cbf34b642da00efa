/*
 * Turns the bytes of an IMAP server stream into ImapResponse objects, one CRLF-ended response per
 * readResponse call. parseResponse reads the tag or the '*' or '+' marker. parseElement then looks
 * at the next byte to choose a list, quoted string, literal or atom, and recurses through
 * parseList for nested parentheses and brackets. All reading goes through peek and readByte on one
 * PeekableInputStream, which turn end of stream into IOException, and the helpers share one
 * StringBuilder that each clears before use. Parsed responses build up in a list until
 * destroyResponses releases them.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response;

import com.belnonex.mobile_phone.fmail.middle.core.comm.FixedLengthInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.PeekableInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Reads IMAP responses from the server stream into ImapResponse objects. Every response read is
 * kept until destroyResponses() is called.
 */
public class ImapResponseParser {

    // 解析中のレスポンスを読み込むまでのタイムアウト(ms)
    private static final long LITERAL_TIMEOUT = 1800000L;

    private final PeekableInputStream in;
    /**
     * Holds every response that readResponse returned; destroyResponses destroys them and empties
     * the list, so a response is not usable after that call.
     */
    private final ArrayList<ImapResponse> responses = new ArrayList<ImapResponse>();
    /**
     * Scratch space shared by readUntil, parseAtom and parseQuoted; each clears it first and
     * returns a toString copy before any other helper runs, so one parser serves one reader at a
     * time.
     */
    private final StringBuilder buffer = new StringBuilder();

    public ImapResponseParser(InputStream in) {
        // Wrapped so the parser can look at the next byte with peek before deciding what to read,
        // without consuming it.
        this.in = new PeekableInputStream(in);
    }

    /**
     * 読み込んだすべてのレスポンスを解放する.
     */
    public void destroyResponses() {
        for (ImapResponse response : responses) {
            response.destroy();
        }
        responses.clear();
    }

    public ImapResponse readResponse() throws IOException {
        return readResponse(null);
    }

    /**
     * 1レスポンスを読み込む. An untagged BYE throws ByeException.
     *
     * @param progress リテラル読み込みの進捗通知先(null可)
     */
    public ImapResponse readResponse(CopyProgress progress) throws IOException {
        Timer timer = null;
        // The timer exists only when the caller supplied progress; LITERAL_TIMEOUT of 1,800,000 ms
        // is 30 minutes, after which a TimeoutTask built with this parser and the progress runs.
        if (progress != null) {
            timer = new Timer();
            timer.schedule(new TimeoutTask(this, progress), LITERAL_TIMEOUT);
        }
        ImapResponse response = null;
        try {
            response = parseResponse(progress);
            // A BYE is destroyed at once and never enters responses, so destroyResponses never
            // sees it.
            if (response.isUntagged() == false && response.isTagged() == false
                    && response.matchesAt(0, "BYE")) {
                response.destroy();
                response = null;
                throw new ByeException();
            }
            // Only a response that parsed fully is added.
            responses.add(response);
            return response;
        } catch (RuntimeException e) {
            if (response != null) {
                response.destroy();
            }
            throw new IOException("Unable to parse response: " + e.toString(), e);
        } finally {
            // Cancelled in every outcome, so the timeout task cannot fire after this read has
            // returned or thrown.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    private int readByte() throws IOException {
        int ch = in.read();
        // End of stream becomes an exception here and in peek, so no parsing loop tests for -1;
        // every loop ends either on its delimiter or by throwing.
        if (ch == -1) {
            throw new IOException("End of stream reached");
        }
        return ch;
    }

    private int peek() throws IOException {
        int ch = in.peek();
        if (ch == -1) {
            throw new IOException("End of stream reached");
        }
        return ch;
    }

    private void expect(char expected) throws IOException {
        int ch = readByte();
        if (ch != expected) {
            throw new IOException(String.format("Expected %04x (%c) but got %04x (%c)",
                    (int) expected, expected, ch, (char) ch));
        }
    }

    /**
     * Reads up to (not including) the given character, which is left in the stream.
     */
    private String readUntil(char end) throws IOException {
        buffer.setLength(0);
        int ch;
        // Stops before the delimiter and throws if the stream ends first; a delimiter as the very
        // next byte gives an empty string.
        while ((ch = peek()) != end) {
            buffer.append((char) readByte());
        }
        return buffer.toString();
    }

    /**
     * Reads the rest of the line and consumes its CRLF.
     */
    private String readUntilEol() throws IOException {
        String text = readUntil('\r');
        // Consumes the '\r' that readUntil left in place.
        readByte();
        expect('\n');
        return text;
    }

    private ImapResponse parseResponse(CopyProgress progress) throws IOException {
        ImapResponse response;
        int ch = peek();
        // A continuation line starts with '+'; the one space after it is optional, and the rest of
        // the line becomes a single text element of a response built with true.
        if (ch == '+') {
            // 継続要求
            readByte();
            if (peek() == ' ') {
                readByte();
            }
            response = new ImapResponse(null, true);
            response.addElement(new ImapElement(readUntilEol()));
            return response;
        }
        if (ch == '*') {
            readByte();
            expect(' ');
            response = new ImapResponse(null, false);
        } else {
            // A tagged line such as 'a1 OK ...' gives tag 'a1'; the following readByte drops the
            // space that readUntil stopped at.
            String tag = readUntil(' ');
            readByte();
            response = new ImapResponse(tag, false);
        }

        Element first = parseElement(progress);
        response.addElement(first);
        // Worked case: 'a1 OK [READ-WRITE] SELECT completed' gives the atom OK, a list holding
        // READ-WRITE from parseList with ']' as end, and the text 'SELECT completed'. With no
        // space after the status word, the rest of the line is skipped.
        if (response.isStatus()) {
            // Status responses: an optional [response code] and then human-readable text
            if (peek() == ' ') {
                readByte();
                if (peek() == '[') {
                    readByte();
                    ImapList code = new ImapList();
                    parseList(code, ']', progress);
                    response.addElement(code);
                    if (peek() == ' ') {
                        readByte();
                    }
                }
                String text = readUntilEol();
                // An empty text adds no element, so a status response may end with its code list.
                if (text.length() > 0) {
                    response.addElement(new ImapElement(text));
                }
            } else {
                readUntilEol();
            }
            return response;
        }

        // Other responses are split on spaces until CRLF, so '* 3 EXISTS' yields the elements 3
        // and EXISTS.
        while (true) {
            ch = peek();
            if (ch == '\r') {
                readByte();
                expect('\n');
                break;
            }
            if (ch == ' ') {
                readByte();
                continue;
            }
            response.addElement(parseElement(progress));
        }
        return response;
    }

    private Element parseElement(CopyProgress progress) throws IOException {
        int ch = peek();
        // The next byte picks the element kind and is consumed before the body is parsed; any
        // other byte starts an atom.
        switch (ch) {
            case '(':
                readByte();
                ImapList list = new ImapList();
                parseList(list, ')', progress);
                return list;
            case '[':
                readByte();
                ImapList bracket = new ImapList();
                parseList(bracket, ']', progress);
                return bracket;
            case '"':
                readByte();
                return new ImapElement(parseQuoted());
            case '{':
                // A literal header '{5}' followed by CRLF gives size 5, and the element reads
                // through a FixedLengthInputStream limited to that many bytes of the same stream.
                readByte();
                int size = Integer.parseInt(readUntil('}'));
                readByte();
                expect('\r');
                expect('\n');
                return new MemoryLiteral(new FixedLengthInputStream(in, size), progress);
            default:
                return new ImapElement(parseAtom());
        }
    }

    /**
     * Serves both '(' and '[' lists, and nested ones through parseElement; the opening byte is
     * already consumed, and the end byte is consumed before returning.
     */
    private void parseList(ImapList list, char end, CopyProgress progress) throws IOException {
        while (true) {
            int ch = peek();
            if (ch == end) {
                readByte();
                return;
            }
            if (ch == ' ') {
                readByte();
                continue;
            }
            // A list may not run into the line end, so a missing closer fails here instead of
            // taking in the next line.
            if (ch == '\r') {
                throw new IOException("Unterminated list");
            }
            list.addElement(parseElement(progress));
        }
    }

    private String parseAtom() throws IOException {
        buffer.setLength(0);
        while (true) {
            int ch = peek();
            // A ']' ends the atom only if no '[' has been taken into it, so in '[READ-WRITE]' the
            // atom READ-WRITE stops at ']' and leaves it for parseList to consume.
            if (ch == ' ' || ch == ')' || ch == '(' || ch == '\r' || ch == '"'
                    || (ch == ']' && buffer.indexOf("[") < 0)) {
                // An empty atom means an unexpected delimiter, for example a stray ')' at the top
                // level of a response.
                if (buffer.length() == 0) {
                    throw new IOException(String.format("Expected atom but got %04x (%c)", ch, (char) ch));
                }
                return buffer.toString();
            }
            // BODY[HEADER.FIELDS (...)] keeps its section as part of the atom
            if (ch == '[') {
                // Everything up to and including the next ']' is appended regardless of spaces or
                // parentheses, so BODY[HEADER.FIELDS (FROM TO)] stays one atom.
                buffer.append((char) readByte());
                while (peek() != ']') {
                    buffer.append((char) readByte());
                }
                buffer.append((char) readByte());
                continue;
            }
            buffer.append((char) readByte());
        }
    }

    private String parseQuoted() throws IOException {
        buffer.setLength(0);
        while (true) {
            // Each byte becomes one char in the range 0 to 255; a backslash makes the following
            // byte literal, so an escaped quote stays in the text instead of ending it.
            int ch = readByte();
            if (ch == '"') {
                return buffer.toString();
            }
            if (ch == '\\') {
                ch = readByte();
            }
            buffer.append((char) ch);
        }
    }
}
