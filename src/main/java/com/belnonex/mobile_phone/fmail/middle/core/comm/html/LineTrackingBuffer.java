package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

/**
 * Wraps a {@link StringBuilder} and, when tracking is enabled, counts the
 * characters appended since the last newline.
 */
class LineTrackingBuffer {

    /** The line text buffer */
    private StringBuilder buffer = null;

    /** Characters appended since the last newline */
    private int column = 0;

    /** Control enabled / disabled functionality */
    private boolean trackColumns = true;

    /**
     * Creates a new buffer
     */
    public LineTrackingBuffer( boolean trackColumnsIn ) {
        buffer = new StringBuilder();
        trackColumns = trackColumnsIn;
    }

    /**
     * Wrapper for {@link StringBuilder#append(CharSequence)}
     */
    public void append( CharSequence val ) {

        if ( !trackColumns ) {
            buffer.append( val );
            return;
        }

        int length = val.length();
        if ( length <= 0 ) {
            return;
        }
        String stringVal = val.toString();
        if ( stringVal.contains( "\n" ) ) {
            int newline = stringVal.lastIndexOf( "\n" );
            column = 0;
            length -= ( newline + 1 );
        }
        buffer.append( val );
        column += length;
    }

    /**
     * Wrapper for {@link StringBuilder#toString()}
     */
    public String getText() {
        return buffer.toString();
    }

    /**
     * Wrapper for {@link StringBuilder#append(char)}
     */
    public void appendChar( char ch ) {
        append( String.valueOf( ch ) );
    }
}
