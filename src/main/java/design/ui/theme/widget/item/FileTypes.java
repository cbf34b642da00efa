package design.ui.theme.widget.item;

/**
 * Kinds of list rows the theme styles.
 */
public class FileTypes {
    /** A plain entry row. */
    public static final int TYPE_ENTRY = 0;
}
