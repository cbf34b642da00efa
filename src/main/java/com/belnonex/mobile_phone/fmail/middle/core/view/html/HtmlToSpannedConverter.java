/*
 * Turns one or more HTML strings into a single styled SpannedHtmlText by acting as the SAX content
 * handler for a tag-soup parser. convert() parses each chunk in turn; characters() adds text with
 * whitespace collapsing and surrogate-pair handling, while startElement() and endElement() open
 * and close font, heading, blink, div, marquee, hr and img markup. Open styles wait on stacks and
 * become spans when their element closes, and finished block spans wait on closedSpans until a
 * body end tag applies their layout. Colour, size or blink spans that touch end to end are merged
 * by keeping a record of the last one written. Cancellation in the attachment manager stops
 * parsing and yields empty text.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.html;

import app.common.util.log.Logger;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachedFileException;
import com.belnonex.mobile_phone.fmail.middle.core.view.AttachmentItem;
import com.belnonex.mobile_phone.fmail.middle.core.view.CachedAttachment;
import com.belnonex.mobile_phone.fmail.middle.core.view.ColorScheme;
import com.belnonex.mobile_phone.fmail.middle.core.view.EditManager;
import com.belnonex.mobile_phone.fmail.middle.core.view.ImageDecodeException;
import com.belnonex.mobile_phone.fmail.middle.core.view.ContentException;
import com.belnonex.mobile_phone.fmail.middle.core.view.TextConstants;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AbsoluteSizeSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.BlinkSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.IconSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.LineSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.TextImageSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

import jp.co.cymera.android.text.EmojiDrawable;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlToSpannedConverter implements ContentHandler {
  /**
   * Lower-case colour names mapped to 24-bit RGB values with no alpha byte; parseColor looks here
   * before trying numeric parsing.
   */
  private static HashMap COLOR_NAMES;
  private XMLReader xmlReader;
  private SpannedHtmlText output;
  private String[] htmlChunks;
  private float textSize;
  private int viewWidth;
  private int viewHeight;
  /**
   * Resolves inline images and reports cancellation and read-only mode.
   */
  private EditManager attachments;
  private ColorScheme displayContext;
  /**
   * Output length when the current chunk began; a body start tag deletes everything emitted after
   * it, so text before body in that chunk is dropped.
   */
  private int bodyStart = 0;
  /**
   * Open font and heading styles as StyleSpec entries; the top entry is the one currently styling
   * new text.
   */
  private Stack fontStack = null;
  private Stack marqueeStack = null;
  /**
   * Marquee and div spans attached when their element closed; a body end tag pops each one,
   * removes it and applies its layout to the range it covered.
   */
  private Stack closedSpans = null;
  /**
   * Open div records, popped in reverse order by div end tags.
   */
  private Stack blockStack = null;
  /**
   * Last colour span written by applySpans, so a following segment of the same colour that starts
   * where it ended extends it instead of adding a new span.
   */
  private ColorSpec lastForeground = null;
  private SizeSpec lastAbsoluteSize = null;
  /**
   * Last blink span written, kept so that an adjacent blink run can stretch it.
   */
  private BlinkSpec blinkRun = null;
  /**
   * Nesting depth of open blink tags; only the outermost pair sets blinkStart and attaches a span.
   */
  private int blinkDepth = 0;
  private int blinkStart = -1;
  /**
   * Set when a div or marquee end tag appended a newline and cleared by later br, font, hr, blink
   * or heading end tags; at body end it causes one trailing newline to be removed.
   */
  private boolean pendingNewline = false;
  /**
   * High surrogate awaiting its low half, or '\000' for none; it is a field so that a pair split
   * between two characters() calls is still joined.
   */
  private char pendingHighSurrogate = '\000';
  /**
   * Chooses how surrogate pairs are judged in characters(): by EmojiDrawable when true, by
   * CarrierCharset otherwise; icons are drawn only when it is true.
   */
  private boolean emojiEnabled;

  static {
    HashMap map = new HashMap();
    map.put("aqua", 0xFFFF);
    map.put("black", 0);
    map.put("blue", 0xFF);
    map.put("fuchsia", 0xFF00FF);
    map.put("green", 32768);
    map.put("grey", 8421504);
    map.put("lime", 65280);
    map.put("maroon", 8388608);
    map.put("navy", 128);
    map.put("olive", 8421376);
    map.put("purple", 8388736);
    map.put("red", 16711680);
    map.put("silver", 12632256);
    map.put("teal", 32896);
    map.put("white", 16777215);
    map.put("yellow", 16776960);
    COLOR_NAMES = map;
  }
  /**
   * Stores the view sizes used for images, icons and rules, and the attachment manager used for
   * inline images and cancellation checks; emoji handling starts disabled.
   */
  public HtmlToSpannedConverter(String[] htmlChunks, float textSize, int viewWidth, int viewHeight, EditManager attachments, ColorScheme displayContext, Parser xmlReader) {
    this.emojiEnabled = false;
    this.htmlChunks = htmlChunks;
    this.output = new SpannedHtmlText("");
    this.xmlReader = xmlReader;
    this.fontStack = new Stack();
    this.marqueeStack = new Stack();
    this.closedSpans = new Stack();
    this.blockStack = new Stack();
    this.textSize = textSize;
    this.output.setTextSize(textSize);
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.attachments = attachments;
    this.displayContext = displayContext;
  }

  /**
   * Adds a newline so a block starts on its own line, but not at the very start of output and not
   * after an existing newline; "ab" becomes "ab\n" while "" and "ab\n" are left alone.
   */
  private void ensureNewline(SpannedHtmlText output) {
    int len = output.length();
    if (1 > len || '\n' != output.charAt(len - 1)) {
      if (0 != len)
        output.appendText(TextConstants.NEWLINE, false);
    }
  }

  /**
   * Parses every chunk into the same output, so stacks and merge records carry over from one chunk
   * to the next. Any IOException or SAXException, including the one thrown on cancellation,
   * discards all text and returns a new empty output with the original text size.
   */
  public SpannedHtmlText convert() {
    this.xmlReader.setContentHandler(this);
    int len = this.htmlChunks.length;
    for (int i = 0; i < len; ++i) {
      // Recorded before each parse so the body start tag of this chunk clears only what this chunk
      // added.
      this.bodyStart = this.output.length();
      try {
        this.xmlReader.parse(new InputSource(new StringReader(this
            .htmlChunks[i])));
      } catch (IOException e) {
        Logger.error("HtmlToSpannedConverter.convert() IOException");
        this.output = new SpannedHtmlText("");
        this.output.setTextSize(this.textSize);
        return this.output;
      } catch (SAXException e) {
        this.output = new SpannedHtmlText("");
        this.output.setTextSize(this.textSize);
        return this.output;
      }
    }
    // After parsing, colour, size and blink spans are attached again over the same range with flag
    // value 34 instead of the 33 used while building; other span types keep their flags.
    Object[] spans = this.output.getSpans(0, this.output.length(),
        Object.class);
    for (int i = 0; i < spans.length; ++i) {
      if ((spans[i] instanceof AbsoluteSizeSpan)
          || (spans[i] instanceof BlinkSpan)
          || (spans[i] instanceof ForegroundColorSpan)) {
        int start = this.output.getSpanStart(spans[i]);
        int end = this.output.getSpanEnd(spans[i]);
        this.output.attachSpan(false, spans[i], start, end, 34);
      }
    }
    // Lets every cached inline attachment settle the pending counts that img tags raised with
    // addPending.
    int count = this.attachments.getAttachmentCount();
    for (int i = 0; i < count; ++i) {
      AttachmentItem item = this.attachments.getAttachment(i);
      if (item instanceof CachedAttachment) {
        ((CachedAttachment) item).syncCounts();
      }
    }
    return this.output;
  }

  public void endDocument() {
  }

  public void setDocumentLocator(Locator locator) {
  }

  public void ignorableWhitespace(char[] str, int position, int length) {
  }

  public void endPrefixMapping(String prefix) {
  }

  public void skippedEntity(String e) {
  }

  public void processingInstruction(String target, String data) {
  }

  public void startDocument() {
  }

  public void startPrefixMapping(String prefix, String uri) {
  }

  public void characters(char[] str, int position, int length)
      throws SAXException {
    // Cancellation is checked on every text callback so a long message stops mid-parse.
    if (this.attachments.isCancelled())
      throw new SAXException();
    // Collects this callback's text, appended to output in one step at the end unless an emoji
    // icon takes over.
    StringBuilder stringText = new StringBuilder();
    for (int i = 0; i < length; ++i) {
      char c = str[(position + i)];
      // Spaces collapse: a space becomes one non-breaking '\240' only when the character before
      // it, taken from this buffer or else from the end of output, is not a space, newline or
      // '\240'. For "a   b" the result is "a\240b"; a space at the very start of output or after a
      // newline is dropped, since empty output counts as ending in '\n'.
      if (' ' == c) {
        char previous;
        if (0 == stringText.length()) {
          int outputLength = this.output.length();
          if (0 == outputLength)
            previous = '\n';
          else
            previous = this.output.charAt(outputLength - 1);
        } else {
          previous = stringText.charAt(stringText.length() - 1);
        }
        if ((' ' != previous) && ('\n' != previous) && ('\240' != previous))
          stringText.append('\240');
      } else if (Character.isHighSurrogate(c)) {
        // The continue skips the reset at the bottom of the loop, so the high half survives to the
        // next character or the next call.
        this.pendingHighSurrogate = c;
        continue;
      } else if (Character.isLowSurrogate(c)) {
        // A low surrogate with no stored high half is dropped.
        if ('\000' != this.pendingHighSurrogate) {
          int character = Character.toCodePoint(this.pendingHighSurrogate, c);
          // A reserved pair is not copied as plain characters: it either becomes an icon or adds
          // nothing to the text, while an unreserved pair is appended as its two chars.
          boolean reservation = true;
          if (this.emojiEnabled) {
            char[] emoji = { this.pendingHighSurrogate, c };
            String pairText = new String(emoji);
            reservation = EmojiDrawable.containsEmoji(pairText);
          } else {
            reservation = CarrierCharset.canReserveMailStorage(character);
          }
          if (reservation) {
            // Icons are built only for read-only views with emoji enabled; a failed decode is
            // logged and the pair is dropped.
            if ((this.attachments.isReadOnly()) && (this.emojiEnabled)) {
              IconSpan iconSpan = null;
              boolean b = false;
              try {
                iconSpan = new IconSpan(character, this.viewWidth,
                    this.viewHeight, this.displayContext, true);
                b = true;
              } catch (ImageDecodeException e) {
                Logger.error(new StringBuffer(e.getMessage()).append(" : ")
                    .append(String.valueOf(character)).toString());
              }
              if (b) {
                // The text gathered so far moves into a separate styled buffer with the icon
                // placeholder after it, because a StringBuilder cannot carry the span.
                SpannedHtmlText stringSpanned = new SpannedHtmlText(stringText
                    .toString());
                stringSpanned.setTextSize(this.textSize);

                int start = stringSpanned.length();
                stringSpanned
                    .appendPlaceholder(TextConstants.REPLACEMENT_CHAR);
                stringSpanned.attachSpan(false, iconSpan, start, start + 1, 33);

                this.pendingHighSurrogate = '\000';

                SpannedHtmlText text = this.output;

                // Steps past the low surrogate just used; index and count then cover the rest of
                // this callback's characters.
                i++;
                int index = position + i;
                int count = length - i;

                int appendChar = 0;

                // The rest of this chunk goes into the emoji text, which then ends the call
                if (count != 0) {
                  // Same rules as the outer loop, except that spaces look only at stringSpanned,
                  // which always ends in at least the placeholder so charAt stays in range, and
                  // pairs are judged by EmojiDrawable alone.
                  for (int k = 0; k < count; ++k) {
                    char ch = str[(index + k)];
                    if (' ' == ch) {
                      int tempLength = stringSpanned.length();
                      char temp = stringSpanned.charAt(tempLength - 1);
                      if ((' ' != temp) && ('\n' != temp) && ('\240' != temp))
                        stringSpanned.appendChar('\240');
                    } else if (8203 == ch) {
                      this.pendingHighSurrogate = '\000';
                    } else if (Character.isHighSurrogate(ch)) {
                      this.pendingHighSurrogate = ch;
                      continue;
                    } else if (Character.isLowSurrogate(ch)) {
                      if ('\000' != this.pendingHighSurrogate) {
                        char[] emoji = { this.pendingHighSurrogate, ch };

                        String pairText = new String(emoji);

                        // A pair known to EmojiDrawable becomes another icon placeholder, dropped
                        // if its image fails to decode; any other pair is kept as text.
                        boolean isLoadNative = EmojiDrawable.containsEmoji(pairText);
                        if (isLoadNative) {
                          int character2 = pairText.codePointAt(0);

                          IconSpan iconSpan2 = null;
                          boolean b2 = false;
                          try {
                            iconSpan2 = new IconSpan(character2, this.viewWidth,
                                this.viewHeight, this.displayContext, true);
                            b2 = true;
                          } catch (ImageDecodeException e) {
                            Logger.error(new StringBuffer(e.getMessage())
                                .append(" : ").append(String.valueOf(character2))
                                .toString());
                          }
                          if (b2) {
                            appendChar = stringSpanned.length();
                            stringSpanned
                                .appendPlaceholder(TextConstants.REPLACEMENT_CHAR);
                            stringSpanned.attachSpan(false, iconSpan2,
                                appendChar, appendChar + 1, 33);
                          }
                        } else {
                          stringSpanned.appendChar(this.pendingHighSurrogate);
                          stringSpanned.appendChar(ch);
                        }
                      }
                    } else if ('\n' == ch) {
                      this.pendingHighSurrogate = '\000';
                    } else {
                      stringSpanned.appendChar(ch);
                    }
                    this.pendingHighSurrogate = '\000';
                  }
                }
                // Returning right after means the outer loop and its final append never run for
                // this callback.
                text.appendText(stringSpanned, false);

                return;
              }
            }
          } else {
            stringText.append(this.pendingHighSurrogate);
            stringText.append(c);
          }
        }
      } else if ('\n' == c) {
        this.pendingHighSurrogate = '\000';
      } else if (8203 == c) {
        this.pendingHighSurrogate = '\000';
      } else {
        stringText.append(c);
      }

      // Any character other than a high surrogate discards a waiting high half.
      this.pendingHighSurrogate = '\000';
    }
    this.output.appendText(stringText, false);
  }

  public void endElement(String name, String local, String typeName)
      throws SAXException {
    if (this.attachments.isCancelled())
      throw new SAXException();
    if (local.equalsIgnoreCase("div")) {
      SpannedHtmlText output = this.output;
      int len;
      LineSpec span;
      // A div end with no open div is logged and skipped, though the newline below is still added.
      if (this.blockStack.empty()) {
        Logger.error("HtmlToSpannedConverter.endDiv() Stack empty");
      } else {
        len = output.length();
        // The popped record's index field is its start offset. An IndexedPlacement is always kept,
        // an IndexedLine only when its slot is not -1; an empty range gets flag 17, others 33, and
        // the span is queued on closedSpans for body end.
        span = (LineSpec) this.blockStack.pop();
        int where = span.index;
        if ((span instanceof IndexedPlacement)) {
          if (where <= len) {
            if (where == len)
              output.attachSpan(false, span, where, len, 17);
            else
              output.attachSpan(false, span, where, len, 33);
            this.closedSpans.push(span);
          }
        } else if ((-1 != ((IndexedLine) span).slot) && (where <= len)) {
          if (where == len)
            output.attachSpan(false, span, where, len, 17);
          else
            output.attachSpan(false, span, where, len, 33);
          this.closedSpans.push(span);
        }
      }
      // Every div end adds a newline and marks it as removable at body end.
      this.output.appendText(TextConstants.NEWLINE, false);
      this.pendingNewline = true;
    } else if (local.equalsIgnoreCase("br")) {
      // br adds its newline directly rather than through ensureNewline, so repeated br tags give
      // blank lines.
      this.pendingNewline = false;
      SpannedHtmlText output = this.output;
      int len = output.length();
      output.appendText(TextConstants.NEWLINE, false);
    } else if (local.equalsIgnoreCase("font")) {
      this.pendingNewline = false;
      endFont(this.output);
    } else if (local.equalsIgnoreCase("hr"))
      this.pendingNewline = false;
    else if (local.equalsIgnoreCase("blink")) {
      this.pendingNewline = false;
      SpannedHtmlText output = this.output;
      // Inner blink ends only lower the depth. At the outermost one, text added since blinkStart
      // gets a blink span; if the previous run ended exactly at blinkStart that span is stretched,
      // so runs over 0..3 and 3..7 become one span over 0..7. An empty run adds nothing.
      if (1 < this.blinkDepth)
        this.blinkDepth -= 1;
      else {
        int len = output.length();
        if (this.blinkStart < len) {
          if ((null != this.blinkRun)
              && (this.blinkRun.end == this.blinkStart)) {
            output.attachSpan(false, this.blinkRun.span, this.blinkRun.start,
                len, 33);
            this.blinkRun.end = len;
          } else {
            BlinkSpan span = new BlinkSpan();
            output.attachSpan(false, span, this.blinkStart, len, 33);
            this.blinkRun = new BlinkSpec(this, span, this.blinkStart, len);
          }
        }
        this.blinkStart = -1;
        this.blinkDepth = 0;
      }
    } else if (local.equalsIgnoreCase("marquee")) {
      SpannedHtmlText output = this.output;
      int len;
      RangeSpec span;
      // Same pattern as div: the popped RangeSpec is attached from its end field to the current
      // length, flag 17 when empty and 33 otherwise, then queued for body end and followed by a
      // newline.
      if (this.marqueeStack.empty()) {
        Logger.error("HtmlToSpannedConverter.endMarquee() Stack empty");
      } else {
        len = output.length();
        span = (RangeSpec) this.marqueeStack.pop();
        if (span.end <= len) {
          if (span.end == len)
            output.attachSpan(false, span, span.end, len, 17);
          else
            output.attachSpan(false, span, span.end, len, 33);
          this.closedSpans.push(span);
        }
      }
      this.output.appendText(TextConstants.NEWLINE, false);
      this.pendingNewline = true;
    } else if ((2 == local.length())
        && ('h' == Character.toLowerCase(local.charAt(0)))
        && ('1' <= local.charAt(1)) && ('6' >= local.charAt(1))) {
      this.pendingNewline = false;
      endFont(this.output);
    } else if (local.equalsIgnoreCase("body")) {
      // Turns every queued block span into layout on its own range: the span is looked up,
      // removed, and its start and end passed on. A RangeSpec whose start field is 0 and an
      // IndexedPlacement with mode 0 go to applyForward, other values to applyBackward; an
      // IndexedLine passes its slot to applyAlignment. Spans whose range is no longer found (-1)
      // are skipped.
      SpannedHtmlText output = this.output;
      int index = 0;
      while (!this.closedSpans.empty()) {
        Object span = this.closedSpans.pop();
        index = output.indexOfSpan(span);
        int start = output.startOfIndex(index);
        int end = output.endOfIndex(index);
        output.removeSpan(span);
        if ((-1 == start) || (-1 == end))
          continue;
        if ((span instanceof RangeSpec))
          if (((RangeSpec) span).start == 0)
            output.applyForward(start, end);
          else
            output.applyBackward(start, end);
        else if ((span instanceof IndexedPlacement)) {
          if (((IndexedPlacement) span).mode == 0)
            output.applyForward(start, end);
          else
            output.applyBackward(start, end);
        } else
          output.applyAlignment(((IndexedLine) span).slot, start, end);
      }
      // Removes the one newline left by a final div or marquee so the text does not end with an
      // empty line.
      if (this.pendingNewline) {
        int len = output.length();
        if ((0 < len) && ('\n' == output.charAt(len - 1)))
          output.deleteRange(len - 1, len);
        this.pendingNewline = false;
      }
    }
  }

  public void startElement(String name, String local, String typeName,
      Attributes attributes) throws SAXException {
    // Start tags are matched case-insensitively; br does nothing here because its newline is added
    // on the end tag.
    if (this.attachments.isCancelled())
      throw new SAXException();

    if (local.equalsIgnoreCase("div")) {
      // A div always begins on a fresh line and records the current length as its start. Two id
      // values mark scrolling blocks and push an IndexedPlacement with mode 1 or 0 without reading
      // align.
      ensureNewline(this.output);

      int len = this.output.length();
      int left = -1;
      String divType = attributes.getValue("", "id");
      if (null != divType) {
        if (divType.equals("marquee_alternate_backwards")) {
          IndexedPlacement placement = new IndexedPlacement(this, 1, len);
          this.blockStack.push(placement);
          return;
        }
        if (divType.equals("marquee_scroll_backwards")) {
          IndexedPlacement placement = new IndexedPlacement(this, 0, len);
          this.blockStack.push(placement);
          return;
        }
      }
      String alignment = attributes.getValue("", "align");
      // left stays -1 when align is missing or not left, center or right, which give 0, 1 and 2.
      if (null != alignment)
        if (alignment.equals("left"))
          left = 0;
        else if (alignment.equals("center"))
          left = 1;
        else if (alignment.equals("right"))
          left = 2;
      IndexedLine blk = new IndexedLine(this, left, len);
      this.blockStack.push(blk);
    } else if (local.equalsIgnoreCase("img")) {
      SpannedHtmlText output = this.output;
      String pictureName = attributes.getValue("", "src");
      String referenceName = attributes.getValue("", "linkid");
      // Only images with a src and no linkid attribute are shown.
      if ((null != pictureName) && (null == referenceName)) {
        String str = pictureName;
        if ((7 < str.length()) && (str.substring(0, 7).equalsIgnoreCase("file://"))) {
          str = str.substring(7);
        }
        int len = output.length();
        String path = null;
        int count = this.attachments.getAttachmentCount();
        AttachmentItem inline = null;
        String label = null;
        // First looks for a cached attachment whose cached path equals the src; a match raises its
        // pending count and supplies its path and label.
        for (int i = 0; i < count; ++i) {
          AttachmentItem item = this.attachments.getAttachment(i);
          if ((!(item instanceof CachedAttachment))
              || (!str.equals(((CachedAttachment) item).getCachedPath())))
            continue;
          path = item.getPath();
          label = item.getLabel();
          inline = item;
          ((CachedAttachment) inline).addPending();
          break;
        }
        // Otherwise the attachment manager resolves the file; any of the three exceptions is
        // logged and the image is left out. An attachment found this way is cast to
        // CachedAttachment before addPending.
        if (null == path) {
          try {
            path = this.attachments.resolveFile(str, false);
            inline = this.attachments.findAttachment(str);
            if (null != inline) {
              label = inline.getLabel();
              ((CachedAttachment) inline).addPending();
            }
          } catch (AttachedFileException e) {
            Logger.error("HtmlToSpannedConverter.startImg() AttachedFileException");
            return;
          } catch (IOException e) {
            Logger.error("HtmlToSpannedConverter.startImg() IOException");
            return;
          } catch (ContentException e) {
            Logger.error("HtmlToSpannedConverter.startImg() MailStorageException");
            return;
          }
        }
        try {
          TextImageSpan image = new TextImageSpan(label, path, str,
              this.viewWidth, this.viewHeight, this.displayContext, false);

          // The image occupies one replacement character with the span over it; on a decode
          // failure nothing is appended and the attachment named by src is removed.
          output.appendText(TextConstants.REPLACEMENT_CHAR, false);
          output.attachSpan(false, image, len, output.length(), 33);
        } catch (ImageDecodeException e) {
          Logger.error(new StringBuffer(e.getMessage()).append(" : ").append(
              path).toString());
          try {
            this.attachments.removeAttachment(str);
          } catch (ContentException e1) {
            Logger.error("Fail to removeInlineAttachedFile");
          }
        }
      }
    } else if (!local.equalsIgnoreCase("br")) {
      if (local.equalsIgnoreCase("font")) {
        SpannedHtmlText output = this.output;
        String color = attributes.getValue("", "color");
        float size = -1.0F;
        int align = 0;
        String sizes = attributes.getValue("", "size");
        // Only the first character of size counts: 1 or 2 gives 0.75 of the base size with align
        // 2, 3 the base size with align 0, 4 to 7 1.25 times with align 1. With base 16, size="5"
        // yields 20. Any other value leaves size -1, letting the font inherit its parent's size.
        if ((null != sizes) && (0 < sizes.length())) {
          switch (sizes.charAt(0)) {
          case '1':
          case '2':
            size = this.textSize * 0.75F;
            align = 2;
            break;
          case '3':
            size = this.textSize * 1.0F;
            align = 0;
            break;
          case '4':
          case '5':
          case '6':
          case '7':
            size = this.textSize * 1.25F;
            align = 1;
          }
        }
        // A missing or unparseable colour passes -1, meaning inherit.
        startFont(output, null != color ? parseColor(color) : -1, align, size);
      } else if (local.equalsIgnoreCase("hr")) {
        // A rule sits on its own line: one placeholder character carrying a LineSpan as wide as
        // the view, then a newline.
        ensureNewline(this.output);

        SpannedHtmlText output = this.output;
        int len = output.length();
        int colorNum = -1;
        String str = attributes.getValue("", "color");
        if (null != str)
          colorNum = parseColor(str);
        output.appendText(TextConstants.REPLACEMENT_CHAR, false);
        LineSpan line = new LineSpan(this.viewWidth);
        // Colour values carry no alpha, so 0xFF000000 is ORed in to make them opaque.
        if (-1 != colorNum)
          line.setColor(0xFF000000 | colorNum);
        output.attachSpan(false, line, len, output.length(), 33);
        output.appendText(TextConstants.NEWLINE, false);
      } else if (local.equalsIgnoreCase("blink")) {
        SpannedHtmlText output = this.output;
        // Only the outermost blink start records where blinking text begins.
        if (0 == this.blinkDepth)
          this.blinkStart = output.length();
        this.blinkDepth += 1;
      } else if (local.equalsIgnoreCase("marquee")) {
        ensureNewline(this.output);

        SpannedHtmlText output = this.output;
        String behavior = attributes.getValue("", "behavior");
        int len = output.length();
        int direction = 0;
        // Only behavior="alternate" gives direction 1; anything else, or none, gives 0.
        if ((null != behavior) && (behavior.equals("alternate")))
          direction = 1;
        RangeSpec range = new RangeSpec(this, direction, len);
        this.marqueeStack.push(range);
      } else if ((2 == local.length())
          && ('h' == Character.toLowerCase(local.charAt(0)))
          && ('1' <= local.charAt(1)) && ('6' >= local.charAt(1))) {
        SpannedHtmlText output = this.output;
        float size = -1.0F;
        int align = 0;
        // h1 to h3 give 1.25 times the base size with align 1, h4 the base size with align 0, h5
        // and h6 0.75 times with align 2; with base 16, h2 yields 20. Headings set no colour, so
        // they take the parent's.
        switch (local.charAt(1)) {
        case '1':
        case '2':
        case '3':
          size = this.textSize * 1.25F;
          align = 1;
          break;
        case '4':
          size = this.textSize * 1.0F;
          align = 0;
          break;
        case '5':
        case '6':
          size = this.textSize * 0.75F;
          align = 2;
        }

        startFont(output, -1, align, size);
      } else if (local.equalsIgnoreCase("body")) {
        SpannedHtmlText output = this.output;
        String colorAttr = attributes.getValue("", "bgcolor");
        // Deletes text emitted before body in this chunk, leaving only body content.
        output.deleteRange(this.bodyStart, output.length());
        if (null != colorAttr) {
          int backgroundColor = parseColor(colorAttr);
          if (-1 != backgroundColor)
            output.setBackgroundColor(0xFF000000 | backgroundColor);
        }
      }
    }

  }

  /**
   * Closes the innermost font or heading: its own segment, from its flags field to the current
   * length, is written with its index colour, weight size and left alignment. The parent's flags
   * then moves to the current length, so the parent resumes styling only the text after the child.
   */
  private void endFont(SpannedHtmlText output) {
    if (this.fontStack.empty()) {
      Logger.error("HtmlToSpannedConverter.endFont() Stack empty");
      return;
    }
    int len = output.length();
    StyleSpec styles = (StyleSpec) this.fontStack.pop();
    applySpans(output, styles, styles.index, styles.weight,
        styles.left, len);
    if (!this.fontStack.empty())
      ((StyleSpec) this.fontStack.peek()).flags = len;
  }

  /**
   * Opening a nested style first writes the parent's segment up to here, so styles become
   * non-overlapping runs. The child inherits the parent's colour when it has none, and its size
   * and alignment when its own size is unset and the parent's is positive. For red "ab", then size
   * 5 "cd", then "ef", colour runs 0..2, 2..4 and 4..6 merge into one red span over 0..6, with a
   * size span only over 2..4.
   */
  private void startFont(SpannedHtmlText output, int foreground, int align,
      float size) {
    int len = output.length();
    StyleSpec previous = null;
    int left = 0;
    int ltr = -1;
    float weight = -1.0F;
    if (!this.fontStack.empty()) {
      previous = (StyleSpec) this.fontStack.peek();
      ltr = previous.index;
      weight = previous.weight;
      left = previous.left;
  
      if ((size < 0.0F) && (weight > 0.0F)) {
        size = weight;
        align = left;
      }

      if ((-1 == foreground) && (-1 != ltr))
        foreground = ltr;
      applySpans(output, previous, ltr, weight, left, len);
    }

    StyleSpec styles = new StyleSpec(this, foreground, size,
        align, len);
    this.fontStack.push(styles);
  }

  private void applySpans(SpannedHtmlText output, StyleSpec styles,
      int color, float size, int align, int end) {
    // An empty or reversed range writes nothing; a colour of -1 or a size not above zero writes no
    // span of that kind.
    int start = styles.flags;
    if (start >= end) return;
    if (-1 != color) {
      ForegroundColorSpan fc = null;
      int fs = start;
      // Reuse applies when the previous colour span ends exactly at this segment with the same
      // colour; attaching that object again from its old start to end extends it.
      if ((null != this.lastForeground) && (this.lastForeground.end == fs)
          && (this.lastForeground.color == color)) {
        fc = this.lastForeground.colorSpan;
        fs = this.lastForeground.start;
      } else
        fc = new ForegroundColorSpan(0xFF000000 | color);
      output.attachSpan(false, fc, fs, end, 33);
      this.lastForeground = new ColorSpec(this, fc, color, fs,
          end);
    }
    if (0.0F < size) {
      AbsoluteSizeSpan sz = null;
      int start2 = start;
      // Size spans merge the same way but compare size only, so an equal-sized neighbour with
      // another alignment keeps the first span's alignment.
      if ((null != this.lastAbsoluteSize) && (this.lastAbsoluteSize.end == start2)  && (this.lastAbsoluteSize.size == size)) {
        sz = this.lastAbsoluteSize.sizeSpan;
        start2 = this.lastAbsoluteSize.start;
      } else
        sz = new AbsoluteSizeSpan(size, align);
      output.attachSpan(false, sz, start2, end, 33);
      this.lastAbsoluteSize = new SizeSpec(this, sz, size, start2,
          end);
    }
  }

  /**
   * Names are matched case-insensitively against the table; anything else goes to Integer.decode,
   * which accepts forms such as "#FF0000", "0xFF0000" or decimal, all giving 16711680. Unparseable
   * strings return -1, which callers treat as no colour.
   */
  private static int parseColor(String colorString) {
    Integer colorInt = (Integer) COLOR_NAMES.get(colorString.toLowerCase());
    if (null != colorInt)
      return colorInt.intValue();
    int c = -1;
    try {
      c = Integer.decode(colorString);
    } catch (NumberFormatException e) {
      c = -1;
    }

    return c;
  }
}
