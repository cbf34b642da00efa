/*
 * Holds a key, its reading and its tokens. Entries sort by key alone through String.compareTo, and
 * comparing with a non-entry throws ClassCastException.
 */
package app.parser.data;

class DictionaryEntry implements Comparable {
    String key = null;
    String reading = null;
    String[] tokens = null;

    DictionaryEntry(String key, String reading, String[] tokens, ConstructorMarker marker) {
        this.key = key;
        this.reading = reading;
        this.tokens = tokens;
    }

    @Override
    public int compareTo(Object de) {
        return key.compareTo(((DictionaryEntry) de).key);
    }
}
