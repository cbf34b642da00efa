package com.belnonex.mobile_phone.fmail.middle.core.comm;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;

import org.apache.james.mime4j.util.MimeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the communication layer: text sizes and truncation, the Japanese character
 * adjustments made before sending, file and MIME type names, ids and the application context.
 */
public class MailUtils {
    private static final Pattern HALF_WIDTH_KANA = Pattern.compile("[\\uFF61-\\uFF9F]+");
    /** Symbols Windows writes that Shift_JIS has only in their JIS form. */
    private static final String WINDOWS_SYMBOLS = "\uFF5E\uFF0D\u2225\uFFE0\uFFE1\uFFE2";
    private static final String JIS_SYMBOLS = "\u301C\u2212\u2016\u00A2\u00A3\u00AC";
    private static final Pattern FILE_NAME_SPECIALS = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]");

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Where decoded bodies are kept while a message is handled. */
    public static File getTempDirectory() {
        return appContext == null ? null : appContext.getCacheDir();
    }

    /** The sending character code of the account: 0 Shift_JIS, 1 UTF-8, 2 ISO-2022-JP. */
    public static int getCharsetCode(long accountId) {
        return SettingsStore.getSendingCharacterCode(accountId);
    }

    /**
     * The longest start of the text whose encoding in the charset takes at most maxBytes (a
     * UTF-16 byte order mark not counted); a surrogate pair is never split.
     */
    public static String truncateBytes(String text, int maxBytes, String charsetName)
            throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        if (!Charset.isSupported(charsetName)) {
            throw new UnsupportedEncodingException(charsetName);
        }
        Charset charset = Charset.forName(charsetName);
        if (charset.name().startsWith("UTF-16")) {
            charset = StandardCharsets.UTF_16BE;
        }
        int bytes = 0;
        int index = 0;
        while (index < text.length()) {
            int next = text.offsetByCodePoints(index, 1);
            bytes += text.substring(index, next).getBytes(charset).length;
            // The pieces of a stateful charset such as ISO-2022-JP each carry their own escape
            // sequences, so a start whose sum goes over the limit is measured whole.
            if (bytes > maxBytes && text.substring(0, next).getBytes(charset).length > maxBytes) {
                break;
            }
            index = next;
        }
        return text.substring(0, index);
    }

    /** Bytes of the part of the address before '@' in the charset. */
    public static int getLocalPartLength(String address, String charsetName)
            throws UnsupportedEncodingException {
        int at = address.indexOf('@');
        return (at < 0 ? address : address.substring(0, at)).getBytes(charsetName).length;
    }

    /** Size a body of the given length takes in base64 with CRLF every 76 characters. */
    public static int estimateEncodedSize(int length) {
        int encoded = (length + 2) / 3 * 4;
        return encoded + encoded / 76 * 2;
    }

    /** Whether there is storage left for more mail. */
    public static boolean hasEnoughStorage(Context context) {
        return CarrierCharset.hasFreeStorageSpace();
    }

    /** The error code of a CommException, else the given code. */
    public static int resolveErrorCode(Exception exception, int errorCode) {
        if (exception instanceof CommException && ((CommException) exception).getErrorCode() != 0) {
            return ((CommException) exception).getErrorCode();
        }
        return errorCode;
    }

    public static int identity(int value) {
        return value;
    }

    /** Text of a server literal, one char per byte. */
    public static String decodeBytes(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.ISO_8859_1);
    }

    /**
     * Half-width katakana in their full-width form, which ISO-2022-JP can carry (a following
     * voiced mark joins its kana).
     */
    public static String toFullWidthKana(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = HALF_WIDTH_KANA.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    Normalizer.normalize(matcher.group(), Normalizer.Form.NFKC)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The full-width symbols Windows writes (wave dash, minus, double bar, cent, pound, not) in
     * the form Shift_JIS can encode.
     */
    public static String toFullWidthSymbols(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
            int index = WINDOWS_SYMBOLS.indexOf(sb.charAt(i));
            if (index >= 0) {
                sb.setCharAt(i, JIS_SYMBOLS.charAt(index));
            }
        }
        return sb.toString();
    }

    /** A display name in quotes, with quotes and backslashes escaped. */
    public static String quote(String name) {
        return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The MIME type of a file name, application/octet-stream when the extension is unknown. */
    public static String getMimeType(String fileName) {
        String type = null;
        if (fileName != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName.replace(' ', '_'));
            if (TextUtils.isEmpty(extension) && fileName.lastIndexOf('.') >= 0) {
                extension = fileName.substring(fileName.lastIndexOf('.') + 1);
            }
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    public static String getExtensionFromMimeType2(String mimeType) {
        return mimeType == null ? null
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase());
    }

    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("image/");
    }

    public static boolean isImageFileName(String fileName) {
        return isImageMimeType(getMimeType(fileName));
    }

    /** The name with the characters file systems refuse as '_', cut to 255 bytes. */
    public static String sanitizeFileName(String name, String charsetName)
            throws UnsupportedEncodingException {
        return truncateBytes(FILE_NAME_SPECIALS.matcher(name).replaceAll("_"), 255, charsetName);
    }

    /** The part of an address after '@'. */
    public static String extractDomain(String address) {
        String addr = extractAddress(address);
        int at = addr.lastIndexOf('@');
        return at < 0 ? "" : addr.substring(at + 1);
    }

    /** The address inside angle brackets, else the trimmed text. */
    public static String extractAddress(String address) {
        String addr = address.trim();
        int start = addr.lastIndexOf('<');
        int end = addr.lastIndexOf('>');
        if (start >= 0 && end > start) {
            addr = addr.substring(start + 1, end).trim();
        }
        return addr;
    }

    /** Whether the account's stored mail keeps its raw body text: POP always, IMAP by setting. */
    public static boolean isAccountSyncable(Account account) {
        return account.receiveServer == null || account.receiveServer.protocol == 0
                || SettingsStore.getHoldingImapMail(account.id);
    }

    /** Whether the account has an address; then display names keep their full length. */
    public static boolean isValidAccount(Account account) {
        return account != null && !TextUtils.isEmpty(account.address);
    }

    /** Whether a mail account is set up: a default account has been stored. */
    public static boolean isAccountConfigured(Context context) {
        return SettingsStore.getDefaultAccountId() != -1;
    }

    /** A new file path for the raw copy of a received message, or null. */
    public static String createEmlFile(long accountId) {
        String directory = FileStorage.createDateDirectory(accountId);
        if (TextUtils.isEmpty(directory)) {
            return null;
        }
        return directory + File.separator + FileStorage.createUniqueFileName("mail.eml", accountId);
    }

    /** A new Message-ID under the domain of the account's own address. */
    public static String createMessageIdHeader(Context context, long accountId) {
        String domain = extractDomain(SettingsStore.getMyAddress(accountId));
        return MimeUtil.createUniqueMessageId(TextUtils.isEmpty(domain) ? "localhost" : domain);
    }

    /** A new Message-ID for a stored message. */
    public static String createMessageId(Context context, long messageId) {
        return MimeUtil.createUniqueMessageId(context.getPackageName());
    }
}
