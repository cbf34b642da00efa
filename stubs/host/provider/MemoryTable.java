/*
 * Backs the provider classes with a list of ContentValues rows. Each selection is parsed anew for
 * every row with the CONDITION regular expression, and matching rows are copied column by column
 * into a MatrixCursor.
 */
package host.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of the host provider stand-ins, kept in memory (the host's native SQLite is not available
 * on every machine the tests run on). Selections are conditions joined by AND, each
 * "col = value", "col != value", "col IN (v1, v2)" or "col LIKE value [ESCAPE 'c']" (% and _
 * wildcards), a value being ?, a number or a quoted text; a parenthesised group of conditions
 * joined by OR counts as one condition. The sort order is one column with an optional DESC.
 */
class MemoryTable {
    private static final Pattern CONDITION = Pattern.compile(
            "\\(*\\s*(\\w+)\\s*(=|!=|<>|IN|LIKE)\\s*(\\(([^)]*)\\)|'[^']*'|\\?|-?\\d+)"
            + "(?:\\s+ESCAPE\\s+'([^']*)')?\\s*\\)*",
            Pattern.CASE_INSENSITIVE);
    final String[] columns;
    final List<ContentValues> rows = new ArrayList<ContentValues>();
    private long nextId = 1;

    MemoryTable(String... columns) {
        this.columns = columns;
    }

    long insert(ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        // Any _id in the values is replaced by the next counter value, and a counter value is
        // never reused after a delete. SQLite keeps an explicit _id given to it.
        row.put("_id", id);
        rows.add(row);
        return id;
    }

    List<ContentValues> select(String selection, String[] args) {
        List<ContentValues> out = new ArrayList<ContentValues>();
        for (ContentValues row : rows) {
            if (matches(row, selection, args)) {
                out.add(row);
            }
        }
        return out;
    }

    Cursor query(List<ContentValues> found, String[] projection, String sortOrder) {
        if (sortOrder != null && sortOrder.trim().length() > 0) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String col = parts[0];
            Comparator<ContentValues> c = (a, b) -> compare(a.get(col), b.get(col));
            found.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
        }
        String[] cols = projection != null ? projection : columns;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (ContentValues row : found) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                values[i] = row.get(cols[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    int update(ContentValues values, String selection, String[] args) {
        List<ContentValues> found = select(selection, args);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    int delete(String selection, String[] args) {
        int count = 0;
        for (Iterator<ContentValues> i = rows.iterator(); i.hasNext();) {
            if (matches(i.next(), selection, args)) {
                i.remove();
                count++;
            }
        }
        return count;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null || selection.trim().length() == 0) {
            return true;
        }
        int[] arg = {0};
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            boolean ok = false;
            // Every alternative is read, so the ? arguments are taken in order.
            for (String alternative : part.split("(?i)\\s+OR\\s+")) {
                ok |= matchesCondition(row, alternative, args, arg);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesCondition(ContentValues row, String condition, String[] args, int[] arg) {
        Matcher m = CONDITION.matcher(condition.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("selection not handled by the stand-in: " + condition);
        }
        Object value = row.get(m.group(1));
        String have = value == null ? null : value.toString();
        String op = m.group(2).toUpperCase();
        if (op.equals("IN")) {
            boolean ok = false;
            for (String v : m.group(4).split(",")) {
                String want = unquote(v.trim());
                if (want.equals("?")) {
                    want = args[arg[0]++];
                }
                ok |= want.equals(have);
            }
            return ok;
        }
        String want = unquote(m.group(3));
        if (m.group(3).equals("?")) {
            want = args[arg[0]++];
        }
        if (op.equals("LIKE")) {
            return have != null && like(have, want, m.group(5));
        }
        // For != and <>, a row whose column is null counts as a match. In SQLite a comparison with
        // NULL is never true, so such a row would be left out.
        return want.equals(have) == op.equals("=");
    }

    /** SQLite's LIKE: % any run, _ one character, case-insensitive; escape makes the next one literal. */
    private static boolean like(String text, String pattern, String escape) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && escape.length() == 1 && c == escape.charAt(0) && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }

    private static String unquote(String v) {
        return v.startsWith("'") ? v.substring(1, v.length() - 1) : v;
    }
}
