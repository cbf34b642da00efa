package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DecodingInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;

import mail.core.mime.charset.CharsetConfig;
import mail.core.mime.charset.CharsetUtil;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MIME helpers of the mail core: header encoding and decoding (RFC 2047), header parameters,
 * body decoding and the split of a message into its text part and its attachments.
 */
public class MimeUtility {

	/**
	 * Encodes the text as encoded words of the charset when it is not plain ASCII, and folds it.
	 * usedCharacters is the length already on the line.
	 */
	public static String encodeAndFold(String text, int usedCharacters, Charset charset) {
		String encoded = text;
		if (EncoderUtil.hasToBeEncoded(text, usedCharacters)) {
			encoded = EncoderUtil.encodeEncodedWord(text, EncoderUtil.Usage.TEXT_TOKEN, usedCharacters,
					charset, EncoderUtil.Encoding.B);
		}
		return fold(encoded, usedCharacters);
	}

	/**
	 * Folds a header value at whitespace so no line passes 76 characters.
	 */
	public static String fold(String value, int usedCharacters) {
		return MimeUtil.fold(value, usedCharacters);
	}

	/**
	 * Unfolds and decodes a header value. Raw 8-bit text (kept as one char per byte) is read in
	 * the charset of the config; encoded words are decoded in the charset they name. For a
	 * carrier's mail (carrier 1 to 3) the Japanese charsets are read in their Windows variants,
	 * which hold the carriers' extra characters.
	 */
	public static String decodeHeaderValue(String value, CharsetConfig config, int carrier) {
		if (value == null) {
			return null;
		}
		String text = MimeUtil.unfold(value);
		String javaName = config == null ? null : config.getJavaName();
		if (javaName != null && isRaw8bit(text)) {
			try {
				text = new String(text.getBytes("ISO-8859-1"), carrierCharset(javaName, carrier));
			} catch (UnsupportedEncodingException e) {
				// unknown charset: the text stays as it came
			}
		}
		Map<Charset, Charset> variants = new HashMap<Charset, Charset>();
		if (carrier > 0) {
			variants.put(CharsetUtil.SHIFT_JIS, Charset.forName(carrierCharset("Shift_JIS", carrier)));
			variants.put(CharsetUtil.ISO_2022_JP, Charset.forName(carrierCharset("ISO-2022-JP", carrier)));
		}
		return DecoderUtil.decodeEncodedWords(text, DecodeMonitor.SILENT, null, variants);
	}

	/**
	 * A parameter of a header value such as "text/plain; charset=UTF-8", without quotes; with a
	 * null name, the value before the first ';'. Null when the parameter is missing.
	 */
	public static String getHeaderParameter(String header, String name) {
		if (header == null) {
			return null;
		}
		String[] parts = MimeUtil.unfold(header).split(";");
		if (name == null) {
			return parts[0].trim();
		}
		String lowerName = name.toLowerCase();
		for (String part : parts) {
			String trimmed = part.trim();
			int equals = trimmed.indexOf('=');
			if (equals > 0 && trimmed.substring(0, equals).trim().toLowerCase().equals(lowerName)) {
				String value = trimmed.substring(equals + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	/**
	 * Decodes a body in the given transfer encoding into a temporary file.
	 */
	public static DataSource decodeBody(InputStream in, String encoding, CopyProgress progress)
			throws IOException {
		InputStream decoded = in;
		if ("quoted-printable".equalsIgnoreCase(encoding)) {
			decoded = new QuotedPrintableInputStream(in, DecodeMonitor.SILENT);
		} else if ("base64".equalsIgnoreCase(encoding)) {
			decoded = new DecodingInputStream(in, 8192);
		}
		TempFileBody body = new TempFileBody();
		OutputStream out = body.openOutputStream();
		try {
			TransferUtils.copyStream(decoded, out, progress, false);
		} finally {
			out.close();
		}
		return body;
	}

	/**
	 * Splits a part tree: the first text/plain or text/html part that is not an attachment goes
	 * to textPart[0] (in a multipart/alternative the HTML one), every other leaf to attachments.
	 */
	public static void collectParts(MailPart part, MailPart[] textPart, ArrayList attachments)
			throws CommException {
		DataSource body = part.getBody();
		if (body instanceof Multipart) {
			Multipart multipart = (Multipart) body;
			boolean alternative = "alternative".equals(multipart.getSubType());
			for (int i = 0; i < multipart.getPartCount(); i++) {
				MailPart child = multipart.getPart(i);
				if (alternative && textPart[0] != null && isText(child) && !isAttachment(child)) {
					if (child.isMimeType("text/html") && !textPart[0].isMimeType("text/html")) {
						textPart[0] = child;
					}
					continue;
				}
				collectParts(child, textPart, attachments);
			}
		} else if (textPart[0] == null && isText(part) && !isAttachment(part)) {
			textPart[0] = part;
		} else {
			attachments.add(part);
		}
	}

	/**
	 * Appends the text of a part, read in the charset of its settings (else the one it declares).
	 */
	public static void appendText(MailPart part, StringBuilder text, int carrier)
			throws CommException, IOException {
		DataSource body = part.getBody();
		if (body == null) {
			return;
		}
		String javaName = part.getCharset() == null ? null : part.getCharset().getJavaName();
		if (javaName == null) {
			javaName = CharsetUtil.toCharsetName(getHeaderParameter(part.getContentType(), "charset"));
		}
		if (javaName == null) {
			javaName = "US-ASCII";
		}
		InputStream in = body.getInputStream();
		try {
			Reader reader = new InputStreamReader(in, carrierCharset(javaName, carrier));
			char[] buffer = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				text.append(buffer, 0, count);
			}
		} finally {
			in.close();
		}
	}

	/** The value without its surrounding angle brackets, as Content-ID writes it. */
	static String stripAngleBrackets(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		if (trimmed.startsWith("<") && trimmed.endsWith(">")) {
			return trimmed.substring(1, trimmed.length() - 1);
		}
		return trimmed;
	}

	private static boolean isText(MailPart part) throws CommException {
		return part.isMimeType("text/plain") || part.isMimeType("text/html");
	}

	private static boolean isAttachment(MailPart part) throws CommException {
		String disposition = part.getDisposition();
		return disposition != null && "attachment".equalsIgnoreCase(getHeaderParameter(disposition, null));
	}

	private static boolean isRaw8bit(String text) {
		boolean found = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c > 0xff) {
				return false;
			}
			if (c >= 0x80) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * The Java charset a carrier's Japanese mail is read in: Shift_JIS as windows-31j and
	 * ISO-2022-JP as x-windows-iso2022jp where the platform has them; any other as named.
	 */
	private static String carrierCharset(String javaName, int carrier) {
		if (carrier <= 0) {
			return javaName;
		}
		String variant = null;
		if ("Shift_JIS".equalsIgnoreCase(javaName) || "SJIS".equalsIgnoreCase(javaName)) {
			variant = "windows-31j";
		} else if ("ISO-2022-JP".equalsIgnoreCase(javaName)) {
			variant = "x-windows-iso2022jp";
		}
		return variant != null && Charset.isSupported(variant) ? variant : javaName;
	}
}
