package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;

/**
 * Converts HTML into plain text: the character data outside head, title, style and script, with
 * a line break for br and at the end of each block element (p, div, li, tr, headings), and a
 * plain space for each no-break space.
 */
class SimpleConverter extends DefaultHandler {
    private final String html;
    private final StringBuilder text = new StringBuilder();
    /** Depth inside elements whose text is not shown. */
    private int hiddenDepth;

    /**
     * @param html the input HTML (null converts to "")
     * @param mode 0 for a mail's text/plain part, 2 for list and quote text; both convert alike
     */
    SimpleConverter(String html, int mode) {
        this.html = html;
    }

    String convert() {
        if (html == null) {
            return "";
        }
        Parser parser = new Parser();
        try {
            parser.setProperty(Parser.schemaProperty, SchemaHolder.schema);
            parser.setContentHandler(this);
            parser.parse(new InputSource(new StringReader(html)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        return text.toString().replace('\u00a0', ' ');
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (isHidden(localName)) {
            hiddenDepth++;
        } else if (localName.equalsIgnoreCase("br")) {
            text.append('\n');
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (isHidden(localName)) {
            hiddenDepth--;
        } else if (isBlock(localName) && text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (hiddenDepth == 0) {
            text.append(ch, start, length);
        }
    }

    private static boolean isHidden(String name) {
        return name.equalsIgnoreCase("head") || name.equalsIgnoreCase("title")
                || name.equalsIgnoreCase("style") || name.equalsIgnoreCase("script");
    }

    private static boolean isBlock(String name) {
        return name.equalsIgnoreCase("p") || name.equalsIgnoreCase("div") || name.equalsIgnoreCase("li")
                || name.equalsIgnoreCase("tr") || (name.length() == 2
                && Character.toLowerCase(name.charAt(0)) == 'h' && Character.isDigit(name.charAt(1)));
    }
}
