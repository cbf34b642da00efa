package design.ui.theme.widget.item;

/**
 * Kinds of list rows the theme styles.
 */
public class ListRowTypes {
    /** A plain entry row. */
    public static final int TYPE_ENTRY = 0;
}
