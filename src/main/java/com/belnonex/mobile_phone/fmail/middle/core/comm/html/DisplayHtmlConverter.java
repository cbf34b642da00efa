/*
 * Rewrites an HTML mail body for display: convert() runs TagSoup over the constructor's string
 * with this object as SAX handler and rebuilds the markup as text. Known tags are rewritten by
 * name; with bit 0 of flags set, attributes are cut down to checked values and unknown tags are
 * dropped. Pieces go into a ParseState as two alternating lists: plain segments in tagStack, and
 * in-body text and inline formatting in pendingTags, which ListCleaner processes before convert()
 * interleaves both. An ElementDepthState counts open body, head, title, anchor, object and style
 * elements to route each piece.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import android.graphics.Color;
import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import common.util.text.builder.StringBuilderUtil;

class DisplayHtmlConverter
implements ContentHandler {
    private static final Pattern URL_PATTERN;
    /**
     * Caller's list, assigned by convert() before parsing; resolveUrl adds at most one HtmlLink to
     * it, and only while it is empty.
     */
    private ArrayList resourceList;
    /**
     * Maps each ResourceMapping.localPath to its fileName; a null mappings list leaves it null,
     * and then every cid: reference resolves to an empty attribute value.
     */
    private HashMap cidMap = null;
    /**
     * Only bit 0 is tested: when set, attributes are filtered per tag, and unknown start and end
     * tags, style tags and the text inside style are dropped.
     */
    private int flags;
    /**
     * Open-element counters read by appendTextState and characters; start handlers raise them and
     * end handlers lower them only while they are above 0.
     */
    private ElementDepthState parseState;
    /**
     * Holds the HTML text that convert() parses through a StringReader.
     */
    private String rootUrl;
    /**
     * Collects unescaped text found inside title and outside style; convert() copies it into the
     * caller's title.
     */
    private StringBuilder titleBuilder;
    private ParseState textBuffer;

    static {
        URL_PATTERN = Pattern.compile("^(?:[Hh][Tt][Tt][Pp][Ss]?://[!-}~&&[^<>]]{1,}|[Cc][Ii][Dd]:.{1,})");
        Pattern.compile("[Hh][Tt][Tt][Pp][Ss]?://");
    }

    /**
     * Later mappings with the same localPath replace earlier ones in cidMap, since HashMap.put
     * keeps the last value.
     */
    public DisplayHtmlConverter(String html, int flags, ArrayList mappings) {
        this.rootUrl = html;
        this.titleBuilder = new StringBuilder();
        this.textBuffer = new ParseState();
        this.flags = flags;
        if (mappings != null) {
            int size = mappings.size();
            this.cidMap = new HashMap(size);
            Iterator iterator = mappings.iterator();
            while (iterator.hasNext()) {
                ResourceMapping resourceMapping = (ResourceMapping)iterator.next();
                this.cidMap.put(resourceMapping.localPath, resourceMapping.fileName);
            }
        }
        this.parseState = new ElementDepthState(null);
    }

    /**
     * Adds text to the plain stream; a pending markup segment is first closed into pendingTags, so
     * the two kinds of segment alternate. Example: markup "Hi" then text "</body>" leaves
     * pendingTags ["Hi"] and textBuffer "</body>". Even empty text closes the open markup segment.
     */
    private static void appendText(ParseState parseState, String text) {
        if (parseState.markupBuffer.length() > 0) {
            parseState.pendingTags.add(parseState.markupBuffer.toString());
            parseState.markupBuffer.setLength(0);
        }
        parseState.textBuffer.append(text);
    }

    /**
     * Sends text to markupBuffer only inside body and outside title, anchor and object, after
     * closing the current textBuffer segment into tagStack; anywhere else it behaves exactly like
     * appendText.
     */
    private static void appendTextState(ParseState parseState, String text, ElementDepthState depths) {
        if (depths.bodyDepth > 0 && depths.titleDepth == 0 && depths.anchorDepth == 0 && depths.objectDepth == 0) {
            if (parseState.textBuffer.length() > 0) {
                parseState.tagStack.add(parseState.textBuffer.toString());
                parseState.textBuffer.setLength(0);
            }
            parseState.markupBuffer.append(text);
            return;
        }
        DisplayHtmlConverter.appendText(parseState, text);
    }

    /**
     * Writes "<name", then every attribute's qualified name and value only when bit 0 of flags is
     * clear, then ">"; with bit 0 set the tag keeps no attributes.
     */
    private static void appendOpenTag(ParseState parseState, String tagName, Attributes attributes, int flags) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilderUtil.appendAll(stringBuilder, "<", tagName);
        if ((flags & 1) == 0) {
            int count = attributes.getLength();
            int index = 0;
            while (index < count) {
                stringBuilder.append(StringBuilderUtil.create(" ").append(attributes.getQName(index)).append("=\"").append(attributes.getValue(index)).append("\"").toString());
                ++index;
            }
        }
        stringBuilder.append(">");
        DisplayHtmlConverter.appendText(parseState, stringBuilder.toString());
    }

    /**
     * Builds the same tag text as appendOpenTag but routes it through appendTextState, so b, i, u
     * and blink inside the body join the markup segments.
     */
    private static void appendOpenTagState(ParseState parseState, String tagName, ElementDepthState depths, Attributes attributes, int flags) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilderUtil.appendAll(stringBuilder, "<", tagName);
        if ((flags & 1) == 0) {
            int count = attributes.getLength();
            int index = 0;
            while (index < count) {
                stringBuilder.append(StringBuilderUtil.create(" ").append(attributes.getQName(index)).append("=\"").append(attributes.getValue(index)).append("\"").toString());
                ++index;
            }
        }
        stringBuilder.append(">");
        DisplayHtmlConverter.appendTextState(parseState, stringBuilder.toString(), depths);
    }

    private static void appendCloseTag(ParseState parseState, String tagName) {
        DisplayHtmlConverter.appendText(parseState, StringBuilderUtil.concat("</", tagName, ">"));
    }

    private static void appendCloseTagState(ParseState parseState, String tagName, ElementDepthState depths) {
        DisplayHtmlConverter.appendTextState(parseState, StringBuilderUtil.concat("</", tagName, ">"), depths);
    }

    /**
     * Replaces each double quote with &quot; so the value can sit inside the double-quoted
     * attributes built here.
     */
    private static String escapeQuote(String value) {
        return value.replace("\"", "&quot;");
    }

    /**
     * Ampersands are replaced first; otherwise the & of each &lt; and &gt; just added would be
     * escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escapeText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Returns a whole ' src="..."' attribute, or an empty string that removes src when the trimmed
     * value starts with neither http(s):// nor cid:. Example: " javascript:x" yields "". A match
     * beginning with C or c must be cid:, because an http match begins with H or h.
     */
    private static String resolveSrc(String value, HashMap cidMap, ArrayList resourceList) {
        String result;
        String trimmed = value.trim();
        Matcher matcher = URL_PATTERN.matcher(trimmed);
        if (matcher.find()) {
            result = trimmed.charAt(0) == 'C' || trimmed.charAt(0) == 'c' ? DisplayHtmlConverter.resolveCid("src", trimmed, cidMap) : DisplayHtmlConverter.resolveUrl("src", trimmed, resourceList, false);
        } else {
            result = "";
        }
        return result;
    }

    private static String resolveCid(String attributeName, String cidUrl, HashMap cidMap) {
        StringBuilder stringBuilder = new StringBuilder(StringBuilderUtil.concat(" ", attributeName, "=\""));
        if (cidMap != null) {
            String fileName = (String)cidMap.get(cidUrl.substring(4));
            if (fileName != null && MailUtils.isImageFileName(fileName)) {
                StringBuilderUtil.appendAll(stringBuilder, "file://", fileName);
            }
        }
        stringBuilder.append("\"");
        return stringBuilder.toString();
    }

    /**
     * With checkFile false every URL is accepted; with true only names MailUtils.isImageFileName
     * accepts, and others get an empty value. An HtmlLink is added only while the list is empty,
     * so only the first accepted URL is recorded, and its id is always 1.
     */
    private static String resolveUrl(String attributeName, String url, ArrayList resourceList, boolean checkFile) {
        boolean accepted;
        int linkId = resourceList.size() + 1;
        if (checkFile) {
            accepted = MailUtils.isImageFileName(url);
        } else {
            accepted = true;
        }
        String result = accepted ? StringBuilderUtil.concat(" ", attributeName, "=\"", DisplayHtmlConverter.escapeQuote(url), "\"") : StringBuilderUtil.concat(" ", attributeName, "=\"\"");
        if (accepted && resourceList.size() <= 0) {
            HtmlLink htmlLink = new HtmlLink();
            htmlLink.url = url;
            htmlLink.id = linkId;
            resourceList.add(htmlLink);
        }
        return result;
    }

    /**
     * Keeps defaultColor for an empty or unparsable string, else takes Color.parseColor's result,
     * then writes lower-case #rrggbb without alpha. Examples: "red" gives "#ff0000", "#80ff0000"
     * gives "#ff0000", and "zzz" is logged and gives the default.
     */
    private static String checkColor(String color, int defaultColor) {
        if (color.length() != 0) {
            try {
                defaultColor = Color.parseColor(color);
            }
            catch (IllegalArgumentException e) {
                Logger.error(StringBuilderUtil.create("HtmlConvert.checkColor()").append(e.toString()).toString());
            }
        }
        return String.format("#%02x%02x%02x", Color.red(defaultColor), Color.green(defaultColor), Color.blue(defaultColor));
    }

    /**
     * Nothing is reset between calls, so a second call on the same instance parses again on top of
     * the first call's buffers, counters and title text.
     */
    public String convert(ArrayList resourceList, StringBuilder title) {
        Parser tagSoupParser = new Parser();
        try {
            // Failures while setting the schema, reading or parsing are logged and rethrown as
            // RuntimeException, so convert() either returns the whole result or throws.
            tagSoupParser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema);
        }
        catch (SAXNotRecognizedException e) {
            Logger.error(StringBuilderUtil.create("HtmlConvert.htmlForRecv()").append(e.toString()).toString());
            throw new RuntimeException(e);
        }
        catch (SAXNotSupportedException e) {
            Logger.error(StringBuilderUtil.create("HtmlConvert.htmlForRecv()").append(e.toString()).toString());
            throw new RuntimeException(e);
        }
        tagSoupParser.setContentHandler(this);
        // Assigned before parse() runs, because the img and body handlers pass this list to
        // resolveUrl while parsing.
        this.resourceList = resourceList;
        try {
            tagSoupParser.parse(new InputSource(new StringReader(this.rootUrl)));
        }
        catch (IOException e) {
            Logger.error(StringBuilderUtil.create("HtmlConvert.convert()").append(e.toString()).toString());
            throw new RuntimeException(e);
        }
        catch (SAXException e) {
            Logger.error(StringBuilderUtil.create("HtmlConvert.convert()").append(e.toString()).toString());
            throw new RuntimeException(e);
        }
        // The caller's title is cleared and refilled only when one is given; the collected text
        // first passes through MailUtils.truncateBytes with 400 and "utf-16".
        if (title != null) {
            title.setLength(0);
            String titleText = this.titleBuilder.toString();
            try {
                titleText = MailUtils.truncateBytes(titleText, 400, "utf-16");
            }
            catch (UnsupportedEncodingException e) {
                Logger.error(StringBuilderUtil.create("HtmlConvert.getTitle()").append(e.toString()).toString());
                throw new RuntimeException(e);
            }
            title.append(titleText);
        }
        ParseState buffer = this.textBuffer;
        int convertFlags = this.flags;
        StringBuilder stringBuilder = new StringBuilder();
        // The last open segment in each buffer is not flushed during parsing, so both are closed
        // into their lists here.
        if (buffer.textBuffer.length() != 0) {
            buffer.tagStack.add(buffer.textBuffer.toString());
        }
        if (buffer.markupBuffer.length() != 0) {
            buffer.pendingTags.add(buffer.markupBuffer.toString());
        }
        // Only pendingTags, the in-body text and inline formatting, goes through ListCleaner;
        // tagStack segments are written as collected.
        new ListCleaner(buffer.pendingTags, convertFlags).clean();
        int tagCount = buffer.tagStack.size();
        int pendingCount = buffer.pendingTags.size();
        // Entries are joined as tagStack[i] then pendingTags[i], the order in which appendText and
        // appendTextState closed them. Example: tagStack [A, B] and pendingTags [x] give A x B.
        // The loop count is tagStack's size.
        int index = 0;
        while (index < tagCount) {
            stringBuilder.append((String)buffer.tagStack.get(index));
            if (index < pendingCount) {
                stringBuilder.append((String)buffer.pendingTags.get(index));
            }
            ++index;
        }
        return stringBuilder.toString();
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // With bit 0 set, text inside style never reaches the output. Outside style the text is
        // HTML-escaped; inside style, reachable only with bit 0 clear, it is written raw. Title
        // text outside style is written out and also collected unescaped into titleBuilder.
        if ((this.flags & 1) == 0 || this.parseState.styleDepth == 0) {
            String text = new String(chars, start, length);
            DisplayHtmlConverter.appendTextState(this.textBuffer, this.parseState.styleDepth == 0 ? DisplayHtmlConverter.escapeText(text) : text, this.parseState);
            if (this.parseState.styleDepth == 0 && this.parseState.titleDepth > 0) {
                this.titleBuilder.append(text);
                return;
            }
        }
    }

    @Override
    public void endDocument() {
    }

    /**
     * Dispatches on the name's length first, then on the case-insensitive name. meta, img and br
     * never get an end tag, and a, title, object, body and head are closed only while their
     * counter is above 0, so an unmatched end tag writes nothing.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags not handled below get a plain closing tag unless restricted mode (flag bit 0) is set
        boolean unknownTag = false;
        switch (localName.length()) {
            default: {
                unknownTag = true;
                break;
            }
            case 1: {
                if (localName.equalsIgnoreCase("a")) {
                    if (this.parseState.anchorDepth > 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                        this.parseState.anchorDepth--;
                    }
                    break;
                }
                if (localName.equalsIgnoreCase("b")) {
                    // b, i, u, font and blink end tags go through appendCloseTagState, routed by
                    // the current depths just as their start tags were.
                    DisplayHtmlConverter.appendCloseTagState(this.textBuffer, localName, this.parseState);
                    break;
                }
                if (localName.equalsIgnoreCase("i")) {
                    DisplayHtmlConverter.appendCloseTagState(this.textBuffer, localName, this.parseState);
                    break;
                }
                if (localName.equalsIgnoreCase("u")) {
                    DisplayHtmlConverter.appendCloseTagState(this.textBuffer, localName, this.parseState);
                    break;
                }
                unknownTag = true;
                break;
            }
            case 7: {
                if (localName.equalsIgnoreCase("marquee")) {
                    DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    break;
                }
                unknownTag = true;
                break;
            }
            case 6: {
                if (localName.equalsIgnoreCase("object")) {
                    if (this.parseState.objectDepth > 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                        --this.parseState.objectDepth;
                    }
                    break;
                }
                if (localName.equalsIgnoreCase("center")) {
                    ParseState buffer = this.textBuffer;
                    // With bit 0 set, startElement opened center as <DIV align="center">, so it is
                    // closed as </DIV> here.
                    if ((this.flags & 1) != 0) {
                        DisplayHtmlConverter.appendCloseTag(buffer, "DIV");
                        break;
                    }
                    DisplayHtmlConverter.appendCloseTag(buffer, localName);
                    break;
                }
                unknownTag = true;
                break;
            }
            case 5: {
                if (localName.equalsIgnoreCase("blink")) {
                    DisplayHtmlConverter.appendCloseTagState(this.textBuffer, localName, this.parseState);
                    break;
                }
                if (localName.equalsIgnoreCase("title")) {
                    if (this.parseState.titleDepth > 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                        --this.parseState.titleDepth;
                    }
                    break;
                }
                if (localName.equalsIgnoreCase("style")) {
                    // The end tag is written only when bit 0 is clear, as startElement writes
                    // <style> only then; styleDepth drops in either mode.
                    if ((this.flags & 1) == 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    }
                    if (this.parseState.styleDepth <= 0) break;
                    --this.parseState.styleDepth;
                    break;
                }
                unknownTag = true;
                break;
            }
            case 4: {
                if (localName.equalsIgnoreCase("font")) {
                    DisplayHtmlConverter.appendCloseTagState(this.textBuffer, localName, this.parseState);
                    break;
                }
                if (localName.equalsIgnoreCase("html")) {
                    DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    break;
                }
                if (localName.equalsIgnoreCase("body")) {
                    if (this.parseState.bodyDepth > 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                        --this.parseState.bodyDepth;
                    }
                    break;
                }
                if (localName.equalsIgnoreCase("head")) {
                    if (this.parseState.headDepth > 0) {
                        DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                        --this.parseState.headDepth;
                    }
                    break;
                }
                if (localName.equalsIgnoreCase("meta")) break;
                unknownTag = true;
                break;
            }
            case 3: {
                if (localName.equalsIgnoreCase("div")) {
                    DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    break;
                }
                if (localName.equalsIgnoreCase("img")) break;
                unknownTag = true;
                break;
            }
            case 2: {
                if (localName.equalsIgnoreCase("hr")) {
                    DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    break;
                }
                // Matches h1 to h7 by the second character; other two-letter names starting with
                // h, such as "hx", reach the unknown branch.
                if (Character.toLowerCase(localName.charAt(0)) == 'h' && localName.charAt(1) >= '1' && localName.charAt(1) <= '7') {
                    DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
                    break;
                }
                if (localName.equalsIgnoreCase("br")) break;
                unknownTag = true;
                break;
            }
        }
        // Unknown end tags are written only with bit 0 clear; with it set the element's tags
        // disappear, while characters still writes the text inside.
        if (unknownTag && (this.flags & 1) == 0) {
            DisplayHtmlConverter.appendCloseTag(this.textBuffer, localName);
        }
    }

    /**
     * Namespace, whitespace, processing-instruction, locator and entity events are ignored, so
     * none of them add anything to the output.
     */
    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
    }

    /**
     * Builds an opening tag for each known name; handled = false sends every other name to the
     * generic branch at the end. Every known branch appends something, even an empty string,
     * except style with bit 0 set.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        boolean handled = true;
        switch (localName.length()) {
            case 1: {
                if (localName.equalsIgnoreCase("a")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        // The loop ends only when the index returned by
                        // StringBuilderUtil.appendAttribute reaches the attribute count.
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                    } else {
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                        // With bit 0 set only href survives. Characters 0x00 to 0x20 are stripped
                        // and the result lower-cased before the scheme test, so " Java Script:x"
                        // is still rejected as javascript:. The written value is only trimmed and
                        // quote-escaped.
                        String href = attributes.getValue("", "href");
                        String scheme = href == null ? "" : href.replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.US);
                        if (href != null && !scheme.startsWith("javascript:") && !scheme.startsWith("vbscript:")) {
                            StringBuilderUtil.appendAll(stringBuilder, " href=\"", DisplayHtmlConverter.escapeQuote(href.trim()), "\"");
                        }
                        stringBuilder.append(">");
                    }
                    // Anchor tags go to the plain stream even inside body, and anchorDepth keeps
                    // the text within them there too.
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    ++this.parseState.anchorDepth;
                    break;
                }
                if (localName.equalsIgnoreCase("b")) {
                    DisplayHtmlConverter.appendOpenTagState(this.textBuffer, localName, this.parseState, attributes, this.flags);
                    break;
                }
                if (localName.equalsIgnoreCase("i")) {
                    DisplayHtmlConverter.appendOpenTagState(this.textBuffer, localName, this.parseState, attributes, this.flags);
                    break;
                }
                if (localName.equalsIgnoreCase("u")) {
                    DisplayHtmlConverter.appendOpenTagState(this.textBuffer, localName, this.parseState, attributes, this.flags);
                    break;
                }
                handled = false;
                break;
            }
            case 2: {
                if (localName.equalsIgnoreCase("br")) {
                    DisplayHtmlConverter.appendOpenTag(this.textBuffer, localName, attributes, this.flags);
                    break;
                }
                if (localName.equalsIgnoreCase("hr")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                    } else {
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                        // With bit 0 set hr keeps only color, normalized by checkColor with black
                        // as fallback; color="zzz" becomes "#000000".
                        String color = attributes.getValue("", "color");
                        if (color != null) {
                            color = color.trim().toLowerCase();
                            StringBuilderUtil.appendAll(stringBuilder, " color=\"", DisplayHtmlConverter.checkColor(color, Color.parseColor("#000000")), "\"");
                        }
                        stringBuilder.append(">");
                    }
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    break;
                }
                if (Character.toLowerCase(localName.charAt(0)) == 'h' && localName.charAt(1) >= '1' && localName.charAt(1) <= '7') {
                    DisplayHtmlConverter.appendOpenTag(this.textBuffer, localName, attributes, this.flags);
                    break;
                }
                handled = false;
                break;
            }
            case 3: {
                if (localName.equalsIgnoreCase("div")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                    } else {
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                        // Any align other than left, center or right becomes left; "Justify" is
                        // lowered to "justify" and written as "left". With no align attribute none
                        // is written.
                        String align = attributes.getValue("", "align");
                        if (align != null) {
                            align = align.trim().toLowerCase();
                            String alignValue = !align.equals("left") && !align.equals("center") && !align.equals("right") ? "left" : align;
                            StringBuilderUtil.appendAll(stringBuilder, " align=\"", alignValue, "\"");
                        }
                        stringBuilder.append(">");
                    }
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    break;
                }
                // Bit 0 clear copies every attribute but replaces src through resolveSrc, which
                // can remove it. Bit 0 set writes the tag only when src exists, with src as its
                // only attribute; without src an empty string is appended, which still closes any
                // open markup segment.
                if (localName.equalsIgnoreCase("img")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    HashMap cidMap = this.cidMap;
                    ArrayList resourceList = this.resourceList;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            String name = attributes.getQName(index);
                            if (name.equalsIgnoreCase("src")) {
                                stringBuilder.append(DisplayHtmlConverter.resolveSrc(attributes.getValue(index), cidMap, resourceList));
                            } else {
                                stringBuilder.append(StringBuilderUtil.create(" ", name, "=\"").append(attributes.getValue(index)).append("\"").toString());
                            }
                            ++index;
                        }
                        stringBuilder.append(">");
                    } else {
                        String src = attributes.getValue("", "src");
                        if (src != null) {
                            StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                            stringBuilder.append(DisplayHtmlConverter.resolveSrc(src, cidMap, resourceList));
                            stringBuilder.append(">");
                        }
                    }
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    break;
                }
                handled = false;
                break;
            }
            case 4: {
                if (localName.equalsIgnoreCase("font")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                    } else {
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                        // color is normalized as for hr, falling back to black.
                        String color = attributes.getValue("", "color");
                        if (color != null) {
                            color = color.trim().toLowerCase();
                            StringBuilderUtil.appendAll(stringBuilder, " color=\"", DisplayHtmlConverter.checkColor(color, Color.parseColor("#000000")), "\"");
                        }
                        String size = attributes.getValue("", "size");
                        if (size != null) {
                            size = size.trim().toLowerCase();
                            // Size mapping: a leading '+' gives 4, a leading '-' or "1" gives 2,
                            // "2" and "3" stay, and anything else gives 4. Examples: "5" becomes
                            // "4", "-1" becomes "2", "+2" becomes "4".
                            if (size.startsWith("+")) {
                                size = "4";
                            } else if (size.startsWith("-") || size.equalsIgnoreCase("1")) {
                                size = "2";
                            } else if (!size.equalsIgnoreCase("2") && !size.equalsIgnoreCase("3")) {
                                size = "4";
                            }
                            StringBuilderUtil.appendAll(stringBuilder, " size=\"", size, "\"");
                        }
                        stringBuilder.append(">");
                    }
                    // Unlike other tags with attributes, font goes through appendTextState, so
                    // inside body it joins the markup segments handed to ListCleaner.
                    DisplayHtmlConverter.appendTextState(buffer, stringBuilder.toString(), this.parseState);
                    break;
                }
                if (localName.equalsIgnoreCase("html")) {
                    DisplayHtmlConverter.appendOpenTag(this.textBuffer, localName, attributes, this.flags);
                    break;
                }
                if (localName.equalsIgnoreCase("body")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    int headDepth = this.parseState.headDepth;
                    HashMap cidMap = this.cidMap;
                    ArrayList resourceList = this.resourceList;
                    boolean headWritten = this.parseState.headWritten;
                    // Close any head elements still open before the body starts
                    while (headDepth > 0) {
                        DisplayHtmlConverter.appendText(buffer, "</head>");
                        --headDepth;
                    }
                    // When no head start tag came before body, a head with the same style block
                    // that startElement adds to a head tag is written, so the body's wb class
                    // always has its rule.
                    if (!headWritten) {
                        DisplayHtmlConverter.appendText(buffer, "<head>\n<STYLE TYPE=\"text/css\">\n.wb{word-break:break-all;}\n@-webkit-keyframes blink {\n  0% { opacity: 0 }\n  50% { opacity: 0 }\n  50.01% { opacity: 1 }  100% { opacity: 1 }\n}\nblink {\n  -webkit-animation: blink 0.7s infinite linear alternate;\n  -webkit-font-smoothing: antialiased;\n}\n</STYLE>\n</head>");
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        stringBuilder.append("<" + localName + " class=\"wb\"");
                        int count = attributes.getLength();
                        for (int index = 0; index < count; ++index) {
                            String name = attributes.getQName(index);
                            // bgcolor is also copied into an inline background-color style;
                            // background is filtered like img src, and an existing class is
                            // dropped because class="wb" is already written.
                            if (name.equalsIgnoreCase("bgcolor")) {
                                String bgcolor = attributes.getValue(index);
                                stringBuilder.append(StringBuilderUtil.concat(" bgcolor=\"", bgcolor, "\" style=\"background-color:", bgcolor, "\""));
                                continue;
                            }
                            if (name.equalsIgnoreCase("background")) {
                                String background = attributes.getValue(index).trim();
                                Matcher matcher = DisplayHtmlConverter.URL_PATTERN.matcher(background);
                                background = matcher.find() ? (background.charAt(0) == 'C' || background.charAt(0) == 'c' ? DisplayHtmlConverter.resolveCid("background", background, cidMap) : DisplayHtmlConverter.resolveUrl("background", background, resourceList, false)) : "";
                                stringBuilder.append(background);
                                continue;
                            }
                            if (name.equalsIgnoreCase("class")) continue;
                            stringBuilder.append(StringBuilderUtil.create(" ", name, "=\"").append(attributes.getValue(index)).append("\"").toString());
                        }
                        stringBuilder.append(">");
                    } else {
                        // Bit 0 set keeps only bgcolor, normalized with white as the fallback when
                        // it is absent or unparsable; bgcolor="blue" becomes "#0000ff".
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName, " class=\"wb\"");
                        String bgcolor = attributes.getValue("", "bgcolor");
                        String color = bgcolor;
                        if (bgcolor == null) {
                            color = "#ffffff";
                        }
                        color = color.trim().toLowerCase();
                        color = DisplayHtmlConverter.checkColor(color, Color.parseColor("#ffffff"));
                        stringBuilder.append(StringBuilderUtil.concat(" bgcolor=\"", color, "\" style=\"background-color:", color, "\""));
                        stringBuilder.append(">");
                    }
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    // Zeroing headDepth makes endElement skip any later </head>, since each head
                    // still open was closed above.
                    this.parseState.headDepth = 0;
                    ++this.parseState.bodyDepth;
                    break;
                }
                if (localName.equalsIgnoreCase("head")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                    if ((flags & 1) == 0) {
                        int count = attributes.getLength();
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                    }
                    // Each head start tag is followed by the style block, and headWritten stops
                    // body from injecting a second head.
                    stringBuilder.append(">" + "\n<STYLE TYPE=\"text/css\">\n.wb{word-break:break-all;}\n@-webkit-keyframes blink {\n  0% { opacity: 0 }\n  50% { opacity: 0 }\n  50.01% { opacity: 1 }  100% { opacity: 1 }\n}\nblink {\n  -webkit-animation: blink 0.7s infinite linear alternate;\n  -webkit-font-smoothing: antialiased;\n}\n</STYLE>\n");
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    ++this.parseState.headDepth;
                    this.parseState.headWritten = true;
                    break;
                }
                if (localName.equalsIgnoreCase("meta")) {
                    DisplayHtmlConverter.appendOpenTag(this.textBuffer, localName, attributes, this.flags);
                    break;
                }
                handled = false;
                break;
            }
            case 5: {
                if (localName.equalsIgnoreCase("blink")) {
                    DisplayHtmlConverter.appendOpenTagState(this.textBuffer, localName, this.parseState, attributes, this.flags);
                    break;
                }
                if (localName.equalsIgnoreCase("title")) {
                    // The title tag goes to the plain stream, and titleDepth makes characters also
                    // collect its text into titleBuilder.
                    DisplayHtmlConverter.appendOpenTag(this.textBuffer, localName, attributes, this.flags);
                    ++this.parseState.titleDepth;
                    break;
                }
                if (localName.equalsIgnoreCase("style")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                    // With bit 0 set the style tag is not written, yet styleDepth still counts it,
                    // so characters drops everything inside.
                    if ((flags & 1) == 0) {
                        int count = attributes.getLength();
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                        DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    }
                    ++this.parseState.styleDepth;
                    break;
                }
                handled = false;
                break;
            }
            case 6: {
                // data is handled in every mode but kept only as a cid: reference that resolves to
                // a mapped image file; anything else, including an unmapped cid:, is removed by
                // the data="" test. Other attributes are copied only with bit 0 clear.
                if (localName.equalsIgnoreCase("object")) {
                    ParseState buffer = this.textBuffer;
                    HashMap cidMap = this.cidMap;
                    StringBuilder stringBuilder = new StringBuilder();
                    int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                    int index = 0;
                    while (index < count) {
                        String name = attributes.getQName(index);
                        if (name.equalsIgnoreCase("data")) {
                            String data = attributes.getValue(index);
                            data = data.trim();
                            String resolved = "";
                            if (data.toLowerCase().startsWith("cid:")) {
                                resolved = DisplayHtmlConverter.resolveCid("data", data.trim(), cidMap);
                            }
                            if (resolved.indexOf("data=\"\"") >= 0) {
                                resolved = "";
                            }
                            stringBuilder.append(resolved);
                        } else if ((this.flags & 1) == 0) {
                            stringBuilder.append(StringBuilderUtil.create(" ", name, "=\"").append(attributes.getValue(index)).append("\"").toString());
                        }
                        ++index;
                    }
                    stringBuilder.append(">");
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    // objectDepth keeps text inside the object in the plain stream, out of the
                    // markup segments.
                    ++this.parseState.objectDepth;
                    break;
                }
                if (localName.equalsIgnoreCase("center")) {
                    ParseState buffer = this.textBuffer;
                    // With bit 0 set center is written as a centered DIV, and endElement closes it
                    // as </DIV>.
                    if ((this.flags & 1) != 0) {
                        DisplayHtmlConverter.appendText(buffer, "<DIV align=\"center\">");
                        break;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                    int index = 0;
                    while (index < count) {
                        index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                    }
                    stringBuilder.append(">");
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    break;
                }
                handled = false;
                break;
            }
            case 7: {
                if (localName.equalsIgnoreCase("marquee")) {
                    ParseState buffer = this.textBuffer;
                    int flags = this.flags;
                    StringBuilder stringBuilder = new StringBuilder();
                    if ((flags & 1) == 0) {
                        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
                        int index = 0;
                        while (index < count) {
                            index = StringBuilderUtil.appendAttribute(attributes, index, StringBuilderUtil.concat(" ", attributes.getQName(index), "=\""), "\"", stringBuilder, index, 1);
                        }
                        stringBuilder.append(">");
                    } else {
                        StringBuilderUtil.appendAll(stringBuilder, "<", localName);
                        // With bit 0 set, behavior is kept only when it is scroll or alternate;
                        // any other value, such as slide, is dropped.
                        String behavior = attributes.getValue("", "behavior");
                        if (behavior != null) {
                            behavior = behavior.trim().toLowerCase();
                            stringBuilder.append(behavior.equals("scroll") || behavior.equals("alternate") ? StringBuilderUtil.concat(" behavior=\"", behavior, "\"") : "");
                        }
                        stringBuilder.append(">");
                    }
                    DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
                    break;
                }
                handled = false;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        // Unknown start tags are dropped with bit 0 set; otherwise the tag is written to the plain
        // stream with every attribute as name="value".
        if (handled) return;
        if ((this.flags & 1) != 0) return;
        ParseState buffer = this.textBuffer;
        if ((this.flags & 1) != 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        int count = StringBuilderUtil.appendTagOpening("<", localName, stringBuilder, attributes);
        int index = 0;
        while (index < count) {
            stringBuilder.append(StringBuilderUtil.concat(" ", attributes.getQName(index), "=\"", attributes.getValue(index), "\""));
            ++index;
        }
        stringBuilder.append(">");
        DisplayHtmlConverter.appendText(buffer, stringBuilder.toString());
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }
}
