/*
 * Exercises HtmlConvert in both directions: received HTML rendered for display, HTML reduced to
 * plain text, plain text raised to HTML, and composed HTML rewritten for sending. The display and
 * sending tests check substrings of the output rather than whole documents, while the plain-text
 * cases compare exact strings. ResourceMapping pairs a content id with a saved file for display,
 * and a device file with a content id for sending, so the two tests fill localPath and fileName in
 * opposite roles.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlConvertTest {

    @Test
    public void receivedHtmlMailBecomesDisplayHtmlWithItsLinksAndInlineImage() {
        String html = "<html><head><title>Notice</title></head><body bgcolor=\"#ffffee\">"
                + "<p>See http://example.com/a?b=1 now</p><img src=\"cid:logo@x\"></body></html>";
        ArrayList<ResourceMapping> mappings = new ArrayList<ResourceMapping>();
        ResourceMapping logo = new ResourceMapping();
        logo.localPath = "logo@x";
        logo.fileName = "/data/att/logo.png";
        mappings.add(logo);
        ArrayList links = new ArrayList();
        StringBuilder title = new StringBuilder();

        // The title buffer is filled from the head's title element, as the first assertion shows.
        String display = HtmlConvert.convertWithBuilder(html, 0, links, title, mappings);

        assertEquals("Notice", title.toString());
        // Body text links become anchors; the inline image points at the saved attachment.
        assertTrue(display, display.contains("<a href=\"http://example.com/a?b=1\">http://example.com/a?b=1</a>"));
        assertTrue(display, display.contains("src=\"file:///data/att/logo.png\""));
        assertTrue(display, display.contains("class=\"wb\""));
        assertTrue(display, display.contains(".wb{word-break:break-all;}"));
    }

    @Test
    public void escapedBracketsInReceivedHtmlStayText() {
        String html = "<html><body><p>Reply to &lt;hanako@example.com&gt; if 1 &lt; 2 &amp; more</p></body></html>";

        String display = HtmlConvert.convertWithLinks(html, 0, new ArrayList(), null);

        // The escaped entities must come through unchanged; unescaping them would turn the
        // bracketed address into a tag.
        assertTrue(display, display.contains("Reply to &lt;hanako@example.com&gt; if 1 &lt; 2 &amp; more"));
    }

    @Test
    public void htmlBecomesPlainTextAndTextBecomesHtml() {
        String text = HtmlConvert.convertSimple(
                "<html><head><style>p{color:red}</style></head><body><p>Hello&amp;bye</p>line1<br>line2</body></html>");
        assertEquals("Hello&bye\nline1\nline2", text);

        StringBuilder plain = new StringBuilder();
        // The third argument receives the plain form of the same input, so one call yields both
        // the escaped HTML with anchors and the raw text.
        String html = HtmlConvert.convertAppend("a<b> & c\nsee https://example.org/x", 0, plain);
        assertEquals("a&lt;b&gt; &amp; c<br>see <a href=\"https://example.org/x\">https://example.org/x</a>", html);
        assertEquals("a<b> & c\nsee https://example.org/x", plain.toString());
        // Quoted text (mode 2) keeps addresses as text.
        assertFalse(HtmlConvert.convertWithMode("https://example.org/x", 2).contains("<a "));
    }

    @Test
    public void composedHtmlIsRewrittenForSendingWithMappedSources() {
        ArrayList<ResourceMapping> mappings = new ArrayList<ResourceMapping>();
        ResourceMapping image = new ResourceMapping();
        image.localPath = "/sdcard/pic.jpg";
        image.fileName = "pic@cid";
        mappings.add(image);
        String out = HtmlConvert.convertWithMappings(
                "<html><body><style>x{}</style><img src=\"file:///sdcard/pic.jpg\" linkid=\"3\">T</body></html>", mappings);
        assertTrue(out, out.contains("pic@cid"));
        assertFalse(out, out.contains("linkid"));
        assertFalse(out, out.contains("x{}"));
    }
}
