package app.common.util.text;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage paths: the app's data and log directories and paths under the external storage root.
 */
public class StoragePaths {

    /** Appends the external storage root and the suffix to the builder. */
    public static String appendPath(StringBuilder sb, String suffix) {
        return sb.append(Environment.getExternalStorageDirectory().getPath()).append(suffix).toString();
    }

    /** The app's data directory (parent of files/, databases/, shared_prefs/). */
    public static String getDataDirPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /** The app's log directory, where temporary HTML views are written. */
    public static String getLogDirectory(Context context) {
        return new File(context.getFilesDir(), "Log").getPath();
    }
}
