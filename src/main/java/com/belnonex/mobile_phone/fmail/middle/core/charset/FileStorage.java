/*
 * Builds file paths under basePath for attachments and clipboard files, creating the directories
 * on the way, and copies streams into files. Attachment names are "Attach_" plus a nanoTime-based
 * number, probed against the date directory until unused. writeStreamToFile closes both streams
 * and makes the file owner-readable whether the copy succeeds or fails.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import common.util.text.builder.StringBuilderUtil;

public final class FileStorage {
    /**
     * Set by AppContext.init; until then it is null and StringBuffer.append writes "null" at the
     * start of every path built here.
     */
    static String basePath;

    /**
     * When false, createDateDirectory limits the date directory to owner-only read, write and
     * execute.
     */
    static boolean skipPermissions;

    public static String getAttachmentFilePath(String fileName) {
        return new StringBuffer().append(createDateDirectory(-1L)).append(File.separator).append(createUniqueFileName(fileName, -1L)).toString();
    }

    /**
     * The unique name is checked against the date directory, which createUniqueFileName creates,
     * rather than against the clipboard directory.
     */
    public static String getClipboardFilePath(String fileName) {
        return new StringBuffer().append(ensureClipboardDirectory(-1L)).append(File.separator).append(createUniqueFileName(fileName, -1L)).toString();
    }

    public static String getClipboardDirectory() {
        return ensureClipboardDirectory(-1L);
    }

    /**
     * The directory name comes from formatting the current date with the given pattern; mkdirs
     * creates any missing parents, and its result is not checked.
     */
    public static String createDateDirectory(long l) {
        String dateFormat = new SimpleDateFormat("").format(new Date());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(basePath);
        stringBuffer.append(File.separator);
        stringBuffer.append(dateFormat);
        File file = new File(stringBuffer.toString() + File.separator);
        file.mkdirs();
        // setReadable, setWritable and setExecutable with ownerOnly true; they run only if the
        // directory exists, and their results are ignored.
        if (!skipPermissions && file.exists()) {
            file.setReadable(true, true);
            file.setWritable(true, true);
            file.setExecutable(true, true);
        }
        return stringBuffer.toString();
    }

    private static String ensureClipboardDirectory(long l) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(basePath);
        stringBuffer.append(File.separator);
        stringBuffer.append("clipboard");
        new File(stringBuffer.toString() + File.separator).mkdirs();
        return stringBuffer.toString();
    }

    /**
     * A null fileName throws at lastIndexOf.
     */
    public static String createUniqueFileName(String fileName, long l) {
        String extension;
        int lastIndexOf = fileName.lastIndexOf(".");
        // A dot at index 0 or as the last character gives no extension. For example "Report.PDF"
        // gives "pdf", while ".cfg" and "notes." give "".
        if (lastIndexOf <= 0 || lastIndexOf >= fileName.length() - 1) {
            extension = "";
        } else {
            extension = fileName.substring(lastIndexOf + 1).toLowerCase();
        }
        long attempt = 0;
        StringBuilder sb = new StringBuilder();
        // try up to 100 time-based names until one does not exist yet
        while (attempt < 100) {
            sb.setLength(0);
            sb.append("Attach_" + Long.toString(System.nanoTime() + attempt));
            // An empty fileName gets no suffix; any other name has its extension, possibly empty,
            // appended through StringBuilderUtil.appendAll.
            if (!fileName.isEmpty()) {
                StringBuilderUtil.appendAll(sb, "", extension);
            }
            if (!new File(createDateDirectory(l), sb.toString()).exists()) {
                break;
            }
            attempt++;
        }
        return sb.toString();
    }

    /**
     * A missing source returns false; otherwise the opened stream is handed on, and
     * writeStreamToFile closes it.
     */
    public static boolean copyFile(String destPath, String sourcePath) {
        try {
            return writeStreamToFile(destPath, new BufferedInputStream(new FileInputStream(sourcePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A path containing "/" is opened as given. A bare name goes through openFileOutput into the
     * app-private files directory with MODE_PRIVATE, which replaces any old content. A null
     * AppContext.context then throws a NullPointerException, which the Throwable handler passes on
     * after closing the input.
     */
    public static boolean writeStreamToFile(String path, InputStream inputStream) {
        FileOutputStream outputStream = null;
        File file;
        try {
            Context context = AppContext.context;
            if (path.indexOf("/") >= 0) {
                outputStream = new FileOutputStream(path);
            } else {
                outputStream = context.openFileOutput(path, Context.MODE_PRIVATE);
            }
            // Copies in 1024-byte chunks until read returns -1; a partly written file stays on
            // disk if a write fails.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e3) {
            // On an I/O error both streams are closed, an existing file is made owner-readable,
            // and false is returned.
            e3.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            file = new File(path);
            if (file.exists()) {
                file.setReadable(true, true);
            }
            return false;
        } catch (Throwable th) {
            // Any other throwable gets the same cleanup and is then rethrown.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            File file2 = new File(path);
            if (file2.exists()) {
                file2.setReadable(true, true);
            }
            throw th;
        }
        // Success path: both streams are closed and the file is made owner-readable before
        // returning true.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            inputStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        file = new File(path);
        if (file.exists()) {
            file.setReadable(true, true);
        }
        return true;
    }
}
