package app.core.util.common;

/**
 * File name helpers of the file manager.
 */
public class FileNameUtil {

    /**
     * The extension of a file name from its last dot on, dot included ("a.tar.gz" gives ".gz");
     * "" when there is no dot, null for null.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }
}
