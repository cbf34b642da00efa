/*
 * Builds the message for an unchecked Throwable raised on bad lexer input: the constructor reports
 * line, column, the offending character (or end of input) and the text read before it. Both texts
 * pass through escape, so control and non-ASCII characters print as escape sequences. Because it
 * extends Error, catch blocks for Exception do not catch it.
 */
package app.lexer.error;

public class LexicalError extends Error {

    protected static final String escape(String str) {
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case 0:
                    break;
                case 8:
                    retval.append("\\b");
                    break;
                case 9:
                    retval.append("\\t");
                    break;
                case 10:
                    retval.append("\\n");
                    break;
                case 12:
                    retval.append("\\f");
                    break;
                case 13:
                    retval.append("\\r");
                    break;
                case '\"':
                    retval.append("\\\"");
                    break;
                case '\'':
                    retval.append("\\\'");
                    break;
                case '\\':
                    retval.append("\\\\");
                    break;
                default:
                    char ch;
                    if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                        // Prefixing four zeros and keeping the last four digits fixes the width:
                        // 0xe9 gives "0000e9", then "00e9".
                        String s = "0000" + Integer.toString(ch, 16);
                        retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                    } else {
                        retval.append(ch);
                    }
                    break;
            }
        }
        return retval.toString();
    }

    public LexicalError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int errorCode) {
        super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> " : "\"" + escape(String.valueOf(curChar)) + "\"" + " (" + (int) curChar
                + "), ")
                + "after : \"" + escape(errorAfter) + "\"");
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
