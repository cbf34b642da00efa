package common.util.text.builder;

import android.util.Log;

import org.xml.sax.Attributes;

/**
 * String joining: builders started with parts, parts appended to a builder, joined strings
 * (log messages, SQL, HTML, keys and paths are built with it).
 */
public class StringBuilderUtil {

    /** A new builder holding the parts in order. */
    public static StringBuilder create(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** A new StringBuffer holding the parts in order. */
    public static StringBuffer newBuffer(Object... parts) {
        StringBuffer sb = new StringBuffer();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /** The parts joined into one string. */
    public static String concat(Object... parts) {
        return create(parts).toString();
    }

    /** Appends the parts to the builder and returns its whole text. */
    public static String appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Appends the parts to the buffer and returns its whole text. */
    public static String appendAll(StringBuffer sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Appends the number to the builder and returns its whole text. */
    public static String appendLong(long value, StringBuilder sb) {
        return sb.append(value).toString();
    }

    /** Appends the value to the builder and writes the text to the debug log under the tag. */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    /**
     * Appends the opening of a tag (prefix and name) to the builder and returns the number of
     * attributes the tag has.
     */
    public static int appendTagOpening(String prefix, String name, StringBuilder sb, Attributes attributes) {
        sb.append(prefix).append(name);
        return attributes.getLength();
    }

    /**
     * Appends the attribute at index as prefix, value and suffix to the builder and returns
     * next plus step (the index of the attribute to write next).
     */
    public static int appendAttribute(Attributes attributes, int index, String prefix, String suffix,
                                      StringBuilder sb, int next, int step) {
        sb.append(prefix).append(attributes.getValue(index)).append(suffix);
        return next + step;
    }

    /** The index-th part of the text split at the separator, or null when there is none. */
    public static String splitPart(String text, String separator, int index) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(java.util.regex.Pattern.quote(separator), -1);
        return index < parts.length ? parts[index] : null;
    }
}
