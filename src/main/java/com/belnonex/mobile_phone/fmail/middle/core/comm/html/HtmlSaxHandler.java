/*
 * Re-serializes HTML: convert runs a TagSoup Parser over the input string with this object as the
 * SAX content handler, and each callback appends markup to one LineTrackingBuffer, whose text is
 * returned. Handler state carries context between callbacks. marqueeStack pairs each div start
 * with its end, headDepth counts open head elements so a body start can close them, and styleDepth
 * suppresses text inside style elements. urlMap, built once in the constructor, is consulted when
 * img src and object data attributes are written. The whole parse happens inside convert, so every
 * callback writes into the same buffer in document order.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import app.common.util.log.Logger;
import common.util.text.builder.StringBuilderUtil;

/**
 * SAX handler that parses HTML with a {@link Parser} and writes the
 * tags back out, rewriting marquee divisions, mapped image and object
 * sources, head and body tags, and dropping style element content.
 */
class HtmlSaxHandler implements ContentHandler {

    /** The output buffer */
    private LineTrackingBuffer output;

    /** Marquee stack - used to ensure start &amp; end match when dealing with
     * divisions passed through */
    private ArrayList<Boolean> marqueeStack = new ArrayList<Boolean>();

    /** The input src-&gt;file mapping */
    private HashMap<String, String> urlMap = null;

    /** count for in  &lt;style&gt; element (&gt;0 means in style element) */
    private int styleDepth;

    /** count for in  &lt;head&gt; element (&gt;0 means in head element) */
    private int headDepth;

    /** input html */
    private String html;


    //------------------------- Constructors -------------------------

    /**
     * Creates an instance from an input document as HTML text
     * @param htmlParam the input HTML
     * @param mappingParams the local file mappings, may be null
     */
    public HtmlSaxHandler( String htmlParam, ArrayList<ResourceMapping> mappingParams ) {
        // A null input is accepted here, as initHandler does; the string is only read when convert
        // parses it.
        html = htmlParam;
        // Column tracking is switched on; every callback below writes through this buffer.
        output = new LineTrackingBuffer( true );

        // With null mappings urlMap stays null, and rewriteAttr then writes every src and data
        // value unchanged.
        if ( mappingParams != null ) {
            // Key the mappings by file URI
            urlMap = new HashMap<String, String>( mappingParams.size() );
            for ( ResourceMapping i : mappingParams ) {
                String url = StringBuilderUtil.create("file://").append( i.localPath ).toString();
                urlMap.put( url, i.fileName );
            }
        }
        // Initial states
        styleDepth = 0;
        // Both depths start at zero, meaning outside any head or style element.
        headDepth = 0;
    }


    //------------------------- Public -------------------------

    /**
     * Performs HTML conversion
     * @return the output html
     */
    public String convert() {
        // A new parser is made for each call; only the schema object is shared through
        // SchemaHolder.
        Parser parser = new Parser();
        // Set the HTML schema
        try {
            // The shared schema must be set before parse; failure is logged and rethrown
            // unchecked, so convert declares no checked exceptions.
            parser.setProperty( "http://www.ccil.org/~cowan/tagsoup/properties/schema", SchemaHolder.schema );
        } catch ( SAXNotRecognizedException e ) {
            Logger.error( StringBuilderUtil.create("HtmlConvert.htmlForSend()").append( e.toString() ).toString() );
            throw new RuntimeException( e );
        } catch ( SAXNotSupportedException e ) {
            Logger.error( StringBuilderUtil.create("HtmlConvert.htmlForSend()").append( e.toString() ).toString() );
            throw new RuntimeException( e );
        }

        // Registering this object routes the parser's startElement, characters and endElement
        // callbacks to the methods below.
        parser.setContentHandler( this );

        try {
            // The whole string is parsed here; StringReader throws NullPointerException for a null
            // string.
            parser.parse( new InputSource( new StringReader( html ) ) );

        } catch ( IOException e ) {
            Logger.error( StringBuilderUtil.create("HtmlConvert.convert()").append( e.toString() ).toString() );
            throw new RuntimeException( e );
        } catch ( SAXException e ) {
            Logger.error( StringBuilderUtil.create("HtmlConvert.convert()").append( e.toString() ).toString() );
            throw new RuntimeException( e );
        }
        // Returns everything the callbacks appended during the parse.
        return output.getText();
    }


    //------------------------- Private - for HTML tag type processing -------------------------

    @Override
    public void startElement( String namespaceURI, String lName, String qName, Attributes atts ) {
        // Tags are first grouped by name length, so each case compares only against names of that
        // length; unhandled lengths are written through appendStartTag.
        switch ( lName.length() ) {
        case 3:
            if ( lName.equalsIgnoreCase( "div" ) ) {
                // Marquee divisions are turned back into marquee elements
                String alterness = atts.getValue( "", "" );
                StringBuilder buff = new StringBuilder();
                // Every branch pushes exactly one entry, false for a plain div and true for a
                // marquee, so endElement can pop one entry per div end.
                if ( alterness == null ) {
                    appendStartTag( output, lName, atts );
                    marqueeStack.add( false );
                } else if ( alterness.equals( "marquee_alternate_backwards" ) ) {
                    // For example the value marquee_alternate_backwards yields behavior
                    // "alternate" with direction "left"; the div's own attributes are not written
                    // in the marquee cases.
                    output.append( buff.append( "<marquee behavior=\"alternate\" direction=\"left\">" ).toString() );
                    marqueeStack.add( true );
                } else if ( alterness.equals( "marquee_alternate_forwards" ) ) {
                    output.append( buff.append( "<marquee behavior=\"alternate\" direction=\"right\">" ).toString() );
                    marqueeStack.add( true );
                } else if ( alterness.equals( "marquee_scroll_backwards" ) ) {
                    output.append( buff.append( "<marquee behavior=\"scroll\" direction=\"left\">" ).toString() );
                    marqueeStack.add( true );
                } else if ( alterness.equals( "marquee_scroll_forwards" ) ) {
                    output.append( buff.append( "<marquee behavior=\"scroll\" direction=\"right\">" ).toString() );
                    marqueeStack.add( true );
                } else {
                    // Alteration not known: passed through as a plain division
                    appendStartTag( output, lName, atts );
                    marqueeStack.add( false );
                }
            } else if ( lName.equalsIgnoreCase( "img" ) ) {
                // Rewrite src through the mapping and drop linkid
                StringBuilder buff = StringBuilderUtil.create("<img");
                // Every attribute except linkid is copied; src goes through rewriteAttr and the
                // rest are written as name="value".
                int count = atts.getLength();
                for ( int i = 0; i < count; ++i ) {
                    if ( atts.getQName( i ).equalsIgnoreCase( "src" ) ) {
                        // The name is matched case-insensitively but always written as lowercase
                        // "src".
                        buff.append( rewriteAttr( "src", atts.getValue( i ), urlMap ) );
                    } else if ( !atts.getQName( i ).equalsIgnoreCase( "linkid" ) ) {
                        // Values are HTML-encoded so quotes or ampersands in them cannot end the
                        // attribute early.
                        buff.append( StringBuilderUtil.create(" ").append( atts.getQName( i ) ).append( "=\"" ).append( TextUtils.htmlEncode( atts.getValue( i ) ) ).append( "\"" ).toString() );
                    }
                }
                buff.append( ">" );
                output.append( buff.toString() );
            } else {
                appendStartTag( output, lName, atts );
            }
            break;

        case 4:
            if ( lName.equalsIgnoreCase( "body" ) ) {
                StringBuilder buff = new StringBuilder();
                // It has met the start of the body, so if we're in the header we'll need to exit it
                int remainingToClose = headDepth;
                while ( remainingToClose > 0 ) {
                    buff.append( "</head>" );
                    --remainingToClose;
                }
                buff.append( "<body" );
                int count = atts.getLength();
                for ( int i = 0; i < count; ++i ) {
                    // The class attribute is dropped from body; all others are copied.
                    if ( !atts.getQName( i ).equalsIgnoreCase( "class" ) ) {
                        buff.append( StringBuilderUtil.create(" ").append( atts.getQName( i ) ).append( "=\"" ).append( TextUtils.htmlEncode( atts.getValue( i ) ) ).append( "\"" ).toString() );
                    }
                }
                buff.append( ">" );
                output.append( buff.toString() );
                // Now we're not in a header anymore
                headDepth = 0;
            } else if ( lName.equalsIgnoreCase( "head" ) ) {
                // Insert head tag and adjust depth
                appendStartTag( output, lName, atts );
                // Counts this head so the matching end tag, or a later body start, can close it.
                headDepth += 1;
            } else {
                appendStartTag( output, lName, atts );
            }
            break;

        case 5:
            // Text inside style elements is dropped
            if ( lName.equalsIgnoreCase( "style" ) ) {
                // The style start tag is not written, and the depth counts nesting so text stays
                // suppressed until the matching end.
                styleDepth += 1;
            } else {
                appendStartTag( output, lName, atts );
            }
            break;

        case 6:
            if ( lName.equalsIgnoreCase( "object" ) ) {
                // Rewrite data through the mapping
                StringBuilder buff = StringBuilderUtil.create("<object");
                int count = atts.getLength();
                for ( int i = 0; i < count; ++i ) {
                    // Unlike img, all other object attributes, linkid included, are copied
                    // unchanged.
                    if ( atts.getQName( i ).equalsIgnoreCase( "data" ) ) {
                        buff.append( rewriteAttr( "data", atts.getValue( i ), urlMap ) );
                    } else {
                        buff.append( StringBuilderUtil.create(" ").append( atts.getQName( i ) ).append( "=\"" ).append( TextUtils.htmlEncode( atts.getValue( i ) ) ).append( "\"" ).toString() );
                    }
                }
                buff.append( ">" );
                output.append( buff.toString() );
            } else {
                appendStartTag( output, lName, atts );
            }
            break;

        default:
            // Tags of other name lengths are written through with their attributes.
            appendStartTag( output, lName, atts );
            break;
        }

    }

    @Override
    public void characters( char[] ch, int start, int length ) {
        // Text is written only outside style elements, encoded so characters such as < stay text
        // rather than markup.
        if ( styleDepth == 0 ) {
            // Copies only the slice ch[start, start+length) that the parser reports.
            output.append( TextUtils.htmlEncode( new StringBuilder().append( ch, start, length ).toString() ) );
        }
    }

    @Override
    public void endElement( String uri, String lName, String name ) {
        switch ( lName.length() ) {
        case 2:
            if ( !lName.equalsIgnoreCase( "" ) ) {
                appendTag( output, lName );
            }
            break;
        case 3:
            if ( lName.equalsIgnoreCase( "div" ) ) {
                // Match end of marquee with begin
                String type = "";
                // The size check keeps get off an empty list; a true top entry means the div
                // opened as a marquee, so the closing name becomes "marquee".
                if ( marqueeStack.size() - 1 >= 0 && marqueeStack.get( marqueeStack.size() - 1 ) ) {
                    type = "marquee";
                }
                // Popping once per div end keeps the stack aligned with the pushes in
                // startElement.
                marqueeStack.remove( marqueeStack.size() - 1 );
                appendTag( output, type );
            } else if ( !lName.equalsIgnoreCase( "img" ) ) {
                appendTag( output, lName );
            }
            break;

        case 4:
            if ( lName.equalsIgnoreCase( "head" ) ) {
                // A head end is written only while headDepth is positive, so heads already closed
                // at body start are not closed twice.
                if ( headDepth > 0 ) {
                    appendTag( output, lName );
                    headDepth -= 1;
                }
            } else {
                appendTag( output, lName );
            }
            break;

        case 5:
            if ( lName.equalsIgnoreCase( "style" ) ) {
                // Leaving a style element
                if ( styleDepth > 0 ) {
                    styleDepth -= 1;
                }
            } else {
                appendTag( output, lName );
            }
            break;

        default:
            appendTag( output, lName );
            break;
        }

    }

    /**
     * Writes the opening through StringBuilderUtil.appendTagOpening, and the count it returns
     * limits how many attributes the loop copies, each value HTML-encoded.
     */
    private static void appendStartTag( LineTrackingBuffer out, String lName, Attributes atts ) {
        StringBuilder buff = new StringBuilder();
        int count = StringBuilderUtil.appendTagOpening("", lName, buff, atts);
        for ( int i = 0; i < count; ++i ) {
            buff.append( StringBuilderUtil.create(" ").append( atts.getQName( i ) ).append( "=\"" ).append( TextUtils.htmlEncode( atts.getValue( i ) ) ).append( "\"" ).toString() );
        }
        buff.append( ">" );
        out.append( buff.toString() );
    }

    /**
     * Appends the given name followed by ">"; an empty name, as used for plain divs, yields just
     * ">".
     */
    private static void appendTag( LineTrackingBuffer out, String lName ) {
        String tagName = "";
        tagName += lName;
        String tag = "" + tagName + ">";
        out.append( "" + tag );
    }

    /**
     * Helper for output of mapped {@code src} and {@code data} attributes
     */
    private static String rewriteAttr( String name, String value, HashMap<String, String> map ) {
        // A null or empty value returns the empty string, so no attribute is written for it.
        String rval = "";
        if ( !TextUtils.isEmpty( value ) ) {
            String val;
            if ( map != null ) {
                String replace = map.get( value );
                if ( replace != null ) {
                    val = StringBuilderUtil.concat("", name, "", TextUtils.htmlEncode( replace ), "");
                } else {
                    val = StringBuilderUtil.concat("", name, "", TextUtils.htmlEncode( value ), "");
                }
            } else {
                val = StringBuilderUtil.concat("", name, "", TextUtils.htmlEncode( value ), "");
            }
            rval += val;
        }
        return rval;
    }

    /**
     * The remaining ContentHandler callbacks do nothing, so document boundaries, prefix mappings,
     * processing instructions and skipped entities add no output.
     */
    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping( String p1, String p2 ) {
    }

    @Override
    public void endPrefixMapping( String prefix ) {
    }

    /**
     * Whitespace the parser reports as ignorable is dropped rather than copied to the output.
     */
    @Override
    public void ignorableWhitespace( char[] ch, int start, int length ) {
    }

    @Override
    public void processingInstruction( String target, String data ) {
    }

    @Override
    public void skippedEntity( String name ) {
    }

    @Override
    public void setDocumentLocator( Locator locator ) {
    }

}
