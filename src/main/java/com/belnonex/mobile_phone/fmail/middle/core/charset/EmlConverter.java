/*
 * Converts mail message files between a plain line form and a vCard/vEnvelope-wrapped form, and
 * pulls single blank-line-delimited blocks out of them. Whole-file charsets come from
 * detectCharset and detectUriCharset, which scan for the first of three charset names; the readers
 * and writers then reuse that name. countSections and countSectionsFromUri count blank lines, and
 * extractSection copies one block to a temp file using the charset from detectSectionCharset.
 * convertToVcard wraps a message between the header lines that writeVcardHeader also writes and
 * the footer that writeVenvFooter also writes. splitMessageHeader and splitMessage cut a byte
 * stream at a separator; the former records read and folder markers in static fields that
 * getReadStatus reads and resetState restores.
 */
package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.common.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.common.util.text.StoragePaths;
import common.util.text.builder.StringBuilderUtil;

public class EmlConverter {
    /**
     * Folder code from the last folder marker parsed by splitMessageHeader: 0 for INBOX, 1 for
     * SENTBOX, 2 for OUTBOX. Static, so it is shared by every caller in the process and is not
     * synchronized.
     */
    private static int par = 0;
    /**
     * Read flag set by splitMessageHeader and returned by getReadStatus: 0 after an UNREAD marker,
     * and 1 after READ, at start and after resetState.
     */
    private static int NOT_READED = 1;

    /**
     * Scans the file line by line in the platform default charset and returns the first text
     * matching one of the three charset names, in the case it has in the file. The match can come
     * from any line, header or body. Falls back to US-ASCII when nothing matches or the file can't
     * be read.
     */
    private static String detectCharset(String filepath) {
        FileInputStream readStream = null;
        BufferedReader reader = null;
        String charset = null;

        try {
            readStream = new FileInputStream(filepath);
            reader = new BufferedReader(new InputStreamReader(readStream));

            String line;
            // Example: the line "Content-Type: text/plain; charset=UTF-8" yields "UTF-8". Java
            // charset lookup ignores case, so that value works as a reader charset name.
            Pattern p = Pattern.compile("Shift_JIS|utf-8|ISO-2022-JP", Pattern.CASE_INSENSITIVE);

            while((line = reader.readLine()) != null) {
                Matcher match = p.matcher(line);
                if(match.find()) {
                    charset = match.group();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // A missing or unreadable file also ends up here, so callers get US-ASCII and fail later
        // when they open the file themselves.
        if(charset == null) {
            charset = "US-ASCII";
        }

        return charset;
    }

    /**
     * Writes the envelope header, every line of the message and the footer into vcfFilePath,
     * overwriting it. Returns 0 on success, -1 on an I/O error, -2 when folderType is not 0, 1 or
     * 2, and -3 on a NullPointerException; in each failure case the output file is deleted.
     */
    public static int convertToVcard(long date, String emlFilePath, String vcfFilePath, int folderType, boolean readStatus) {
        FileInputStream readStream = null;
        FileOutputStream writeStream = null;
        BufferedReader reader = null;
        boolean completed = false;

        try {
            // Both files are opened before anything is written, so a missing input returns -1 at
            // once; the output file is created or truncated here.
            readStream = new FileInputStream(emlFilePath);
            writeStream = new FileOutputStream(vcfFilePath);
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("VERSION:1.1\r\n").getBytes("US-ASCII"));
            if(readStatus) {
                writeStream.write(new String("").getBytes("US-ASCII"));
            } else {
                // The unread status line goes in only when readStatus is false.
                writeStream.write(new String("X-IRMC-STATUS:UNREAD\r\n").getBytes("US-ASCII"));
            }

            writeStream.write(new String("").getBytes("US-ASCII"));
            // Same header sequence as writeVcardHeader; keep the two in step when changing either.
            if(folderType == 0) {
                writeStream.write(new String("").getBytes("US-ASCII"));
            } else if(folderType == 1) {
                writeStream.write(new String("").getBytes("US-ASCII"));
            } else {
                if(folderType != 2) {
                    // By the time this throws, the version and status lines are already in the
                    // file. The finally block deletes it because completed is still false, and the
                    // caller gets -2.
                    throw new IllegalArgumentException();
                }

                writeStream.write(new String("").getBytes("US-ASCII"));
            }

            writeStream.write(new String("BEGIN:VCARD\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("VERSION:2.1\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("END:VCARD\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("BEGIN:VENV\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("BEGIN:VCARD\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("VERSION:2.1\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("END:VCARD\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("BEGIN:VENV\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.flush();
            // detectCharset opens its own stream, so the file is read once to find the charset and
            // again here through readStream, which is still at its start.
            String charset = detectCharset(emlFilePath);
            reader = new BufferedReader(new InputStreamReader(readStream, charset));
            String contentLine = null;
            Pattern kwp = Pattern.compile("");

            // readLine drops each LF or CRLF ending and every line is rewritten with CRLF, so a
            // message with LF-only lines comes out with CRLF lines, encoded in the charset it was
            // read in.
            while((contentLine = reader.readLine()) != null) {
                Matcher contentCharset = kwp.matcher(contentLine);
                if(contentCharset.find()) {
                    contentLine = "" + contentLine;
                }

                writeStream.write((contentLine + "\r\n").getBytes(charset));
                writeStream.flush();
            }

            // Closes the two VENV blocks opened above; same sequence as writeVenvFooter.
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.write(new String("END:VENV\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("END:VENV\r\n").getBytes("US-ASCII"));
            writeStream.write(new String("").getBytes("US-ASCII"));
            writeStream.flush();
            // Set only after the footer is flushed, so any exception before this point leaves the
            // output file to be deleted.
            completed = true;
        } catch (IOException e) {
            System.out.println(e);
            // Returning here still runs the finally block, which closes the streams and removes
            // the incomplete file.
            return -1;
        } catch (IllegalArgumentException e) {
            System.out.println(e);
            return -2;
        } catch (NullPointerException e) {
            System.out.println(e);
            return -3;
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                ;
            }

            try {
                if(writeStream != null) {
                    writeStream.close();
                }
            } catch (IOException e) {
                ;
            }

            // A partially written output file is removed
            if(!completed) {
                File file = new File(vcfFilePath);
                if(file.exists()) {
                    file.delete();
                }
            }

        }

        return 0;
    }

    /**
     * Counts the empty lines of the file, read in its detected charset, as section separators;
     * returns -1 if opening or reading fails. Example: lines "a", "", "b", "" give 2, and a file
     * with no empty line gives 0.
     */
    public static int countSections(String filePath) {
        FileInputStream readStream = null;
        BufferedReader reader = null;
        int sectionCount = 0;

        try {
            String charset = detectCharset(filePath);
            readStream = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(readStream, charset));

            String line;
            while((line = reader.readLine()) != null) {
                if(line.equals("")) {
                    ++sectionCount;
                }
            }

            return sectionCount;
        } catch (Exception e) {
            Logger.error("convertEmlFormat : " + e);
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return -1;
    }

    /**
     * Finds the charset of the header block just before the block that extractSection copies for
     * the same sectionIndex. Returns the matched name, or US-ASCII when that block ends without a
     * Content-Type line. Returns an empty string when a Content-Type line has no charset on it or
     * on the lines after it, or when reading fails.
     */
    private static String detectSectionCharset(String emlFilePath, int sectionIndex) {
        FileInputStream readStream = null;
        BufferedReader reader = null;
        String charset = null;

        try {
            readStream = new FileInputStream(emlFilePath);
            reader = new BufferedReader(new InputStreamReader(readStream));
            int sectionCount = 0;
            Pattern p = Pattern.compile("Shift_JIS|utf-8|ISO-2022-JP", Pattern.CASE_INSENSITIVE);
            // Matches only lines that begin with "Content-Type:" in exactly that case; the
            // trailing parts of the pattern can match nothing.
            Pattern ctp = Pattern.compile("^Content-Type: *;*");

            String contentTixLine;
            // Same skip loop as extractSection: it stops right after the line that brings the
            // blank-line count to sectionIndex - 1. Example: for sectionIndex 3 and lines H1, "",
            // B1, "", H2, it stops after the second blank line, so the next loop starts at H2.
            while((contentTixLine = reader.readLine()) != null) {
                if(contentTixLine.equals("")) {
                    ++sectionCount;
                }

                // For sectionIndex 1 the target count is 0, so the loop stops after the first line
                // unless that line is blank.
                if(sectionCount == sectionIndex - 1) {
                    break;
                }
            }

            while((contentTixLine = reader.readLine()) != null) {
                Matcher match1 = ctp.matcher(contentTixLine);
                if(!match1.find()) {
                    // A blank line ends the header block; with no Content-Type line seen, the
                    // section is treated as US-ASCII.
                    if(contentTixLine.equals("")) {
                        return "US-ASCII";
                    }
                    continue;
                }

                Matcher match = p.matcher(contentTixLine);
                if(match.find()) {
                    return match.group();
                }
                // A Content-Type line was found with no charset on it, so control passes to the
                // continuation scan below.
                break;
            }

            // The charset may follow on the continuation lines of the header
            while((contentTixLine = reader.readLine()) != null) {
                Matcher match2 = p.matcher(contentTixLine);
                if(match2.find()) {
                    charset = match2.group();
                    break;
                }

                // The header block ends at the next blank line, so a charset named further down in
                // the body is not picked up.
                if(contentTixLine.equals("")) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return charset != null?charset:"";
    }

    /**
     * Same counting as countSections for content reached through a ContentResolver. The URI is
     * opened twice, once by detectUriCharset and once here, and -1 is returned on any failure.
     */
    public static int countSectionsFromUri(Context context, Uri uri) {
        InputStream readStream = null;
        BufferedReader reader = null;
        int sectionCount = 0;

        try {
            String charset = detectUriCharset(context, uri);
            readStream = context.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(readStream, charset));

            String line;
            while((line = reader.readLine()) != null) {
                if(line.equals("")) {
                    ++sectionCount;
                }
            }

            return sectionCount;
        } catch (Exception e) {
            Logger.error("convertEmlFormat : " + e);
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return -1;
    }

    /**
     * Copies one blank-line-delimited block into a new temp file and returns its path; the caller
     * owns that file. Returns null if the block has no closing blank line or anything fails.
     * Example: with lines H1, "", B1, "", H2, "", B2, "" and sectionIndex 3, the skip stops after
     * the second blank line and H2 is passed over. The third blank line then opens the temp file,
     * B2 is written, and the fourth blank line closes it.
     */
    public static String extractSection(String emlFilePath, int sectionIndex) {
        FileInputStream readStream = null;
        FileOutputStream writeStream = null;
        BufferedReader reader = null;
        boolean write = false;
        boolean failed = false;
        String tempFilePath = null;
        String resultPath = null;

        try {
            // The charset from the preceding header block is used both to decode the input and to
            // encode the output.
            String charset = detectSectionCharset(emlFilePath, sectionIndex);
            readStream = new FileInputStream(emlFilePath);
            reader = new BufferedReader(new InputStreamReader(readStream, charset));
            Pattern kwp = Pattern.compile("");
            int sectionCount = 0;

            String contentLine;
            while((contentLine = reader.readLine()) != null) {
                if(contentLine.equals("")) {
                    ++sectionCount;
                }

                if(sectionCount == sectionIndex - 1) {
                    break;
                }
            }

            while((contentLine = reader.readLine()) != null) {
                // The first blank line after the skip opens the temp file; lines before it belong
                // to the header and are not written.
                if(contentLine.equals("") && !write) {
                    // If createTempFilePath finds no free name it returns null, the
                    // FileOutputStream constructor then throws, and the catch below makes the
                    // method return null.
                    tempFilePath = createTempFilePath();
                    writeStream = new FileOutputStream(tempFilePath);
                    write = true;
                } else if(contentLine.equals("")) {
                    if(write) {
                        resultPath = tempFilePath;
                        break;
                    }
                } else if(write) {
                    Matcher match = kwp.matcher(contentLine);
                    // Lines that match kwp lose their first character before being written, and
                    // every written line ends in CRLF.
                    if(match.find()) {
                        contentLine = contentLine.substring(1, contentLine.length()) + "\r\n";
                    } else {
                        contentLine = contentLine + "\r\n";
                    }

                    writeStream.write(contentLine.getBytes(charset));
                    writeStream.flush();
                }
            }

            // resultPath is still null here when the input ended before a closing blank line; the
            // finally block then deletes the partial temp file.
            return resultPath;
        } catch (Exception e) {
            failed = true;
            Logger.error("convertEmlFormat : " + e);
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(writeStream != null) {
                    writeStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The temp file survives only when a complete block was written and its path is being
            // returned.
            if((failed || resultPath == null) && tempFilePath != null) {
                File file = new File(tempFilePath);
                if(file.exists()) {
                    file.delete();
                }
            }

        }

        return null;
    }

    /**
     * Restores the defaults of par and NOT_READED. splitMessageHeader changes them only when it
     * finds a marker, so without a reset the values from an earlier message carry over.
     */
    public static void resetState() {
        par = 0;
        NOT_READED = 1;
    }

    /**
     * Reads the first line of the file as SJIS. Returns 1 if the line has text, 0 if it is empty,
     * and 2 if the file is empty, missing or unreadable.
     */
    public static int checkFirstLine(String emlFilePath) {
        FileInputStream readStream = null;
        BufferedReader reader = null;
        int result = 2;

        try {
            readStream = new FileInputStream(emlFilePath);
            reader = new BufferedReader(new InputStreamReader(readStream, "SJIS"));
            String firstLine = reader.readLine();
            if(firstLine == null) {
                // Thrown only to reach the catch below, so an empty file keeps the result 2.
                throw new NullPointerException();
            }

            result = !firstLine.equals("")?1:0;
        } catch (IOException e) {
            ;
        } catch (IndexOutOfBoundsException e) {
            ;
        } catch (NullPointerException e) {
            ;
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                System.out.println(e);
            }

        }

        return result;
    }

    /**
     * Splits a message header from the rest at the first of two separators, then records the read
     * and folder markers found in the header. On entry msgHeadOs holds bytes already read from
     * source, at most 1024 of them. On return it holds the bytes after the separator that were
     * already buffered; the header itself is used only to set NOT_READED and par.
     */
    public static void splitMessageHeader(BufferedInputStream source, ByteArrayOutputStream msgHeadOs) throws IOException {
        byte[] sp1 = "".getBytes("US-ASCII");
        byte[] sp2 = "".getBytes("US-ASCII");
        byte[] spRead = "".getBytes("US-ASCII");
        byte[] spFolder = "".getBytes("US-ASCII");
        byte[] temp = new byte[1024];
        byte[] headerBuf = msgHeadOs.toByteArray();
        // Seeds the 1024-byte working buffer with the bytes the caller already read; more than
        // 1024 would make arraycopy throw.
        System.arraycopy(headerBuf, 0, temp, 0, msgHeadOs.size());
        int len1 = msgHeadOs.size();
        msgHeadOs.reset();
        ByteArrayOutputStream msgHead = new ByteArrayOutputStream();

        while(true) {
            byte[] filled = Arrays.copyOf(temp, len1);
            int i = indexOfBytes(filled, sp1);
            // A match must start after offset 0, so a separator at the very start of the buffer is
            // not taken as the split point. Here the separator stays at the end of the header.
            if(i > 0) {
                msgHead.write(temp, 0, sp1.length + i);
                // Bytes after the separator that were already buffered go back to the caller;
                // anything not yet read stays in source.
                msgHeadOs.write(temp, sp1.length + i, len1 - (i + sp1.length));
                break;
            }

            i = indexOfBytes(filled, sp2);
            if(i > 0) {
                msgHead.write(temp, 0, sp2.length + i);
                msgHeadOs.write(temp, sp2.length + i, len1 - (i + sp2.length));
                break;
            }

            // With no separator found yet, all but the last k buffered bytes (k being the length
            // of sp1) go to the header, and those k move to the front so that a separator split
            // across two reads can still be found. Example: with len1 1024, 1024 - k bytes are
            // written, len1 becomes k, and the next read can add up to 1024 - k more.
            if(sp1.length < len1) {
                i = sp1.length;
                msgHead.write(temp, 0, len1 - i);
                System.arraycopy(temp, len1 - sp1.length, temp, 0, sp1.length);
                len1 = i;
            }

            // At end of stream read returns -1 and the loop ends without a split, leaving
            // msgHeadOs empty.
            i = source.read(temp, len1, 1024 - len1);
            if(i <= 0) {
                break;
            }

            len1 += i;
        }

        temp = msgHead.toByteArray();
        // The status value is taken from the six bytes right after the marker, which must lie
        // inside the header or arraycopy throws. UNREAD is checked first and gives 0, a value
        // starting with READ gives 1, and anything else leaves NOT_READED unchanged.
        int i = indexOfBytes(temp, spRead);
        if(i >= 0) {
            byte[] tmp = new byte[6];
            System.arraycopy(temp, i + spRead.length, tmp, 0, 6);
            int found = indexOfBytes(tmp, "UNREAD".getBytes("US-ASCII"));
            if(found == 0) {
                NOT_READED = 0;
            } else {
                found = indexOfBytes(tmp, "READ".getBytes("US-ASCII"));
                if(found == 0) {
                    NOT_READED = 1;
                }
            }
        }

        // Seven bytes is the length of SENTBOX, the longest folder name checked. INBOX gives 0,
        // SENTBOX 1 and OUTBOX 2; any other value leaves par unchanged.
        i = indexOfBytes(temp, spFolder);
        if(i >= 0) {
            byte[] folderTmp = new byte[7];
            System.arraycopy(temp, i + spFolder.length, folderTmp, 0, 7);
            int found = indexOfBytes(folderTmp, "INBOX".getBytes("US-ASCII"));
            if(found == 0) {
                par = 0;
            } else {
                found = indexOfBytes(folderTmp, "SENTBOX".getBytes("US-ASCII"));
                if(found == 0) {
                    par = 1;
                } else {
                    found = indexOfBytes(folderTmp, "OUTBOX".getBytes("US-ASCII"));
                    if(found == 0) {
                        par = 2;
                    }
                }
            }
        }

    }

    /**
     * Naive search that returns the first index where pattern occurs in source. Returns -1 if
     * there is no match, if either array is null or empty, or if pattern is longer. Example:
     * source {1,2,3,2,3} with pattern {2,3} returns 1.
     */
    private static int indexOfBytes(byte[] source, byte[] pattern) {
        if(source !=null && pattern!=null && source.length!=0 && pattern.length!=0 && source.length>=pattern.length) {
            for(int i = 0; i < source.length - pattern.length + 1; ++i) {
                // The inner loop runs while bytes match and returns as soon as the last pattern
                // byte has matched.
                for(int j = 0; j < pattern.length && source[i + j] == pattern[j]; ++j) {
                    if(j == pattern.length - 1) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Stream form of checkFirstLine, with the same 1, 0 or 2 result. The reader is not closed, so
     * source stays open, but buffering may have consumed more than the first line from it.
     */
    public static int probeFirstLine(InputStream source) {
        int result = 2;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(source, "SJIS"));
            String firstLine = reader.readLine();
            if(firstLine == null) {
                throw new NullPointerException();
            }

            result = !firstLine.equals("")?1:0;
        } catch (IOException e) {
            ;
        } catch (IndexOutOfBoundsException e) {
            ;
        } catch (NullPointerException e) {
            ;
        }

        return result;
    }

    /**
     * Creates folderPath if needed and returns the first path, built from the current time, an
     * index from 0 to 99998 and postfix, that names no existing file. Returns null if every
     * candidate exists.
     */
    public static String createUniqueFileName(String folderPath, String postfix) {
        File folder = new File(folderPath);
        folder.mkdirs();
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        String dateAsString = (new SimpleDateFormat("")).format(date);

        for(int i = 0; (long)i < 99999L; ++i) {
            String fileName = StringBuilderUtil.create(dateAsString, "_").append(String.format("", new Object[]{Integer.valueOf(i)})).append(".").append(postfix).toString();

            File file;
            try {
                file = new File(folderPath, fileName);
            } catch (Exception e) {
                return null;
            }

            if(!file.exists()) {
                if(!folderPath.endsWith("/")) {
                    folderPath = StringBuilderUtil.concat(folderPath, "");
                }

                return StringBuilderUtil.concat(folderPath, fileName);
            }
        }

        return null;
    }

    /**
     * Finds the first line starting with the key chosen by entryType and maps the rest of that
     * line. UNREAD and INBOX give 0, READ and SENTBOX give 1, OUTBOX gives 2, no such line gives
     * 0, and any other value gives -1. A missing file returns -1, other read errors propagate as
     * IOException, and the file is read in the platform default charset.
     */
    public static int readEntryStatus(String entryFilePath, int entryType) throws IOException {
        int status = -1;
        String word = null;
        String value = null;
        FileReader fileReader = null;
        BufferedReader br = null;

        try {
            fileReader = new FileReader(entryFilePath);
            br = new BufferedReader(fileReader);
            if(entryType == 0) {
                word = "";
            } else if(entryType == 1) {
                word = "";
            } else {
                word = "";
            }

            String line;
            while((line = br.readLine()) != null) {
                // indexOf(word) == 0 means the line starts with word; value is the text after it.
                if(line.indexOf(word) == 0) {
                    value = line.substring(word.length(), line.length());
                    break;
                }
            }

            if(value != null) {
                if(!value.equals("UNREAD")) {
                    if(value.equals("READ")) {
                        status = 1;
                    } else if(!value.equals("INBOX")) {
                        if(value.equals("SENTBOX")) {
                            status = 1;
                        } else if(value.equals("OUTBOX")) {
                            status = 2;
                        }
                    } else {
                        status = 0;
                    }
                } else {
                    status = 0;
                }
            } else {
                status = 0;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return status;
    }

    /**
     * 1 unless the last read marker parsed by splitMessageHeader was UNREAD, in which case 0.
     */
    public static int getReadStatus() {
        return NOT_READED;
    }

    /**
     * Same scan as detectCharset, but over content opened through the ContentResolver, with the
     * same US-ASCII fallback.
     */
    private static String detectUriCharset(Context context, Uri uri) {
        InputStream readStream = null;
        BufferedReader reader = null;
        String charset = null;

        try {
            readStream = context.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(readStream));

            String line;
            Pattern p = Pattern.compile("Shift_JIS|utf-8|ISO-2022-JP", Pattern.CASE_INSENSITIVE);

            while((line = reader.readLine()) != null) {
                Matcher match = p.matcher(line);
                if(match.find()) {
                    charset = match.group();
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if(readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if(charset == null) {
            charset = "US-ASCII";
        }

        return charset;
    }

    /**
     * Writes the same header lines as convertToVcard into a stream the caller owns and keeps open,
     * opening two VENV blocks that writeVenvFooter closes; the message lines go between the two
     * calls. An IOException is rethrown unchecked. A folderType other than 0, 1 or 2 throws
     * IllegalArgumentException after the earlier lines are already written.
     */
    public static void writeVcardHeader(OutputStream outStream, int folderType, boolean isRead) {
        try {
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("VERSION:1.1\r\n").getBytes("US-ASCII"));
            if(isRead) {
                outStream.write(new String("").getBytes("US-ASCII"));
            } else {
                outStream.write(new String("X-IRMC-STATUS:UNREAD\r\n").getBytes("US-ASCII"));
            }

            outStream.write(new String("").getBytes("US-ASCII"));
            if(folderType == 0) {
                outStream.write(new String("").getBytes("US-ASCII"));
            } else if(folderType == 1) {
                outStream.write(new String("").getBytes("US-ASCII"));
            } else {
                if(folderType != 2) {
                    throw new IllegalArgumentException();
                }
                outStream.write(new String("").getBytes("US-ASCII"));
            }

            outStream.write(new String("BEGIN:VCARD\r\n").getBytes("US-ASCII"));
            outStream.write(new String("VERSION:2.1\r\n").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("END:VCARD\r\n").getBytes("US-ASCII"));
            outStream.write(new String("BEGIN:VENV\r\n").getBytes("US-ASCII"));
            outStream.write(new String("BEGIN:VCARD\r\n").getBytes("US-ASCII"));
            outStream.write(new String("VERSION:2.1\r\n").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("END:VCARD\r\n").getBytes("US-ASCII"));
            outStream.write(new String("BEGIN:VENV\r\n").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.flush();
        } catch (IOException e) {
            // The throw keyword only satisfies the compiler; sneakyThrow throws e itself,
            // unchanged.
            throw sneakyThrow(e);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Closes the two VENV blocks opened by writeVcardHeader and flushes, leaving the stream open;
     * an IOException is rethrown unchecked.
     */
    public static void writeVenvFooter(OutputStream outStream) {
        try {
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.write(new String("END:VENV\r\n").getBytes("US-ASCII"));
            outStream.write(new String("END:VENV\r\n").getBytes("US-ASCII"));
            outStream.write(new String("").getBytes("US-ASCII"));
            outStream.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Returns the path of the first nonexistent numbered name, trying indexes 0 to 999 in the tmp
     * folder under the app data directory, and creates that folder if needed. Returns null if all
     * 1000 names exist. A name is reserved only once the caller creates the file.
     */
    private static String createTempFilePath() {
        int MAX_FILE_COUNT = 1000;
        String dirPath = StoragePaths.getDataDirPath(AppContext.context) + "/tmp/";
        if(TextUtils.isEmpty(dirPath)) {
            return null;
        } else {
            File dir = new File(dirPath);
            dir.mkdirs();

            for(int i = 0; i < MAX_FILE_COUNT; ++i) {
                String fileName = StringBuilderUtil.create("").append(Integer.toString(i)).append("").toString();

                File file;
                try {
                    file = new File(dirPath, fileName);
                } catch (Exception e) {
                    return null;
                }

                if(!file.exists()) {
                    if(!dirPath.endsWith("/")) {
                        dirPath = StringBuilderUtil.concat(dirPath, "");
                    }

                    return StringBuilderUtil.concat(dirPath, fileName);
                }
            }

            return null;
        }
    }

    /**
     * Works like splitMessageHeader, but returns the header bytes without the separator and parses
     * no markers. On entry msgHeadOs holds at most 1024 already-read bytes, and on return it holds
     * the buffered bytes after the separator. If the stream ends first, the header read so far is
     * returned and msgHeadOs is empty.
     */
    public static byte[] splitMessage(BufferedInputStream source, ByteArrayOutputStream msgHeadOs) throws IOException {
        byte[] sp1 = "".getBytes("US-ASCII");
        byte[] sp2 = "".getBytes("US-ASCII");
        byte[] temp = new byte[1024];
        byte[] headerBuf = msgHeadOs.toByteArray();
        System.arraycopy(headerBuf, 0, temp, 0, msgHeadOs.size());
        int len1 = msgHeadOs.size();
        msgHeadOs.reset();
        ByteArrayOutputStream msgHead = new ByteArrayOutputStream();

        while(true) {
            byte[] filled = Arrays.copyOf(temp, len1);
            int i = indexOfBytes(filled, sp1);
            // Only the bytes before the separator form the header here; the separator is dropped
            // from both outputs.
            if(i > 0) {
                msgHead.write(temp, 0, i);
                msgHeadOs.write(temp, sp1.length + i, len1 - (i + sp1.length));
                return msgHead.toByteArray();
            }

            i = indexOfBytes(filled, sp2);
            if(i > 0) {
                msgHead.write(temp, 0, i);
                msgHeadOs.write(temp, sp2.length + i, len1 - (i + sp2.length));
                return msgHead.toByteArray();
            }

            if(sp1.length < len1) {
                i = sp1.length;
                msgHead.write(temp, 0, len1 - i);
                System.arraycopy(temp, len1 - sp1.length, temp, 0, sp1.length);
                len1 = i;
            }

            i = source.read(temp, len1, 1024 - len1);
            if(i <= 0) {
                return msgHead.toByteArray();
            }

            len1 += i;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is required
        // there. Erasure makes the cast a no-op, so the original checked exception is thrown and
        // the method never returns normally.
        throw (T) thrown;
    }
}
