/*
 * Re-serialises HTML by running it through a SAX XMLReader, a TagSoup Parser, with this object as
 * content handler. Each start tag, end tag and text run is appended to one StringBuilder, which
 * parseHtml returns. Attribute values and text are escaped again as they are written, img tags
 * keep only src, and an IOException, SAXException or RuntimeException during parsing yields an
 * empty string. After a successful run the builder is kept, so a second parseHtml call on the same
 * instance appends to the earlier output.
 */
package com.belnonex.mobile_phone.nxmail.view;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.common.util.log.Logger;
import org.ccil.cowan.tagsoup.Parser;

/**
 * HTMLの独自解析を行うクラス<br>
 */

class HtmlContentParser implements ContentHandler {

	/**
	 * 書き込み対象のビルダ。
	 */
	private StringBuilder builder;

	/**
	 * 読み込み元のHTMLテキスト。
	 */
	private String html;

	/**
	 * HTMLパーサ。
	 */
	private XMLReader reader;

	/**
	 * The TagSoup Parser is stored as a plain XMLReader; parseHtml installs this object as its
	 * content handler on each run.
	 */
	HtmlContentParser(String html, Parser reader) {
		this.html = html;
		this.builder = new StringBuilder();
		this.reader = reader;

		// プレースホルダ管理部品初期化
		placeholder = null;
	}

	String parseHtml() {
		reader.setContentHandler(this);
		try {
			// parse drives the callbacks below synchronously, so builder holds the full output
			// once it returns.
			reader.parse(new InputSource(new StringReader(html)));
		} catch (IOException e1) {
			Logger.error("load networkImage IOException");
			// Partial output is dropped and an empty string is returned; only the log line records
			// the failure.
			builder = new StringBuilder();
			return builder.toString();
		} catch (SAXException e) {
			Logger.error("load networkImage SAXException");
			builder = new StringBuilder();
			return builder.toString();
		} catch (RuntimeException e) {
			Logger.error("load networkImage RuntimeException");
			builder = new StringBuilder();
			return builder.toString();
		}
		return builder.toString();
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startPrefixMapping(String prefix, String url) {
	}

	@Override
	public void endPrefixMapping(String prefix) {
	}

	@Override
	public void startElement(String namespaceURI, String tagName, String name,
			Attributes atts) {
		// tagName is the SAX local name; the qualified name in name is not used anywhere.
		if (tagName.equalsIgnoreCase("img")) {
			String src = atts.getValue("", "src");
			String linkId = atts.getValue("", "linkid");
			// An img with a linkid attribute ends the whole parse. parseInt throws
			// NumberFormatException for non-numeric text, and otherwise throw null raises
			// NullPointerException. parseHtml catches either one as a RuntimeException and returns
			// an empty string.
			if (linkId != null) {
				Integer.parseInt(linkId);
				// プレースホルダが未設定のため例外となる
				throw null;
			}
			if (src != null) {
				builder.append("<img src=\"").append(escapeAttribute(src)).append("\">");
			}
			
		} else {
			builder.append("<").append(tagName);
			for (int index = 0, length = atts.getLength(); index < length; ++index) {
				builder.append(" ").append(atts.getLocalName(index)).append(
						"=\"").append(escapeAttribute(atts.getValue(index))).append("\"");
			}
			builder.append(">");
		}
	}

	/**
	 * 属性値をHTML属性として出力できる形に変換する。
	 */
	private static String escapeAttribute(String value) {
		// Example: a"b<c becomes a&quot;b&lt;c. Apostrophes become &#39; here but are left as they
		// are in text content.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '\"') {
				sb.append("&quot;");
			} else if (c == '\'') {
				sb.append("&#39;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void endElement(String namespaceURI, String tagName, String name) {
		// Runs for every element, img included, so an img comes out as <img src="..."></img>, and
		// an img without src leaves only </img>.
		builder.append("</").append(tagName).append(">");
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Escapes the slice ch[start, start + length) with the escapeAttribute rules, except that
		// apostrophes stay and U+00A0 becomes &nbsp;. SAX may split one text run over several
		// calls, and each piece is appended in order.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; ++i) {
			char c = ch[i + start];
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '\"') {
				sb.append("&quot;");
			} else if (c == '\u00a0') {
				sb.append("&nbsp;");
			} else {
				sb.append(c);
			}
		}
		builder.append(sb);
	}

	/**
	 * Ignorable whitespace is dropped from the output.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public void skippedEntity(String name) {
	}

	/**
	 * プレースホルダ管理部品
	 */
	private PlaceholderHolder placeholder = null;

}
