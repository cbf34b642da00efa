package com.belnonex.mobile_phone.fmail.middle.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Spanned;

import com.belnonex.mobile_phone.fmail.middle.core.view.html.SpannedHtmlText;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AbsoluteSizeSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.AlignedSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.ForegroundColorSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BodyEditTest {

    private BodyEdit edit;

    @Before
    public void setUp() throws Exception {
        // The editor reserves mail storage first: the host reports free space on the data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        edit = new BodyEdit(RuntimeEnvironment.getApplication(), null);
        EditManager manager = new EditManager(1, false, 0);
        manager.attachEditor(edit);
    }

    @Test
    public void htmlBodyRoundTripsThroughSpans() {
        String html = "<font color=\"#ff0000\" size=\"5\">Red</font> plain<br><div align=\"center\">mid</div>";
        edit.setContent(edit.buildContent(html, null, -1, null), true);

        Spanned text = edit.getText();
        assertEquals("Red\u00a0plain\nmid", text.toString());
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(0xFFFF0000, colors[0].getColor());
        assertEquals(3, text.getSpanEnd(colors[0]));
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(1, sizes[0].getFlags());
        AlignedSpan[] aligns = text.getSpans(0, text.length(), AlignedSpan.class);
        assertEquals(1, aligns.length);
        assertEquals(10, text.getSpanStart(aligns[0]));

        // Written back and read again, the body keeps its text and spans.
        String saved = edit.getHtmlText();
        edit.setContent(edit.buildContent(saved, null, -1, null), true);
        assertEquals(saved, edit.getHtmlText());
        assertEquals("Red\u00a0plain\nmid", edit.getText().toString());
    }

    @Test
    public void decorationOfSelectionAndBackgroundAreWrittenAsHtml() {
        edit.setContent(edit.buildContent("<body bgcolor=\"#ffff00\">abcdef</body>", null, -1, null), true);
        assertEquals(0xFFFFFF00, edit.getBackgroundColor());
        edit.setSelection(2, 4);
        edit.setFontColor(0xFF0000FF);
        edit.setFontSize(edit.getTextSize() * 1.25f);
        String html = edit.getHtmlText();
        assertEquals("<body bgcolor=\"#ffff00\">ab<font color=\"#0000ff\" size=\"5\">cd</font>ef</body>", html);

        edit.setContent(edit.buildContent(html, null, -1, null), true);
        assertEquals(html, edit.getHtmlText());
    }

    @Test
    public void recolouredAndResizedTextIsWrittenWithItsNewColourAndSize() {
        edit.insertText("abcdef");
        edit.setSelection(1, 5);
        edit.setFontColor(0xFF0000FF);
        edit.setFontSize(edit.getTextSize() * 1.25f);
        edit.setSelection(2, 4);
        edit.setFontColor(0xFFFF0000);
        edit.setFontSize(edit.getTextSize() * 0.75f);
        assertEquals("a<font color=\"#0000ff\" size=\"5\">b</font><font color=\"#ff0000\" size=\"2\">cd</font>"
                + "<font color=\"#0000ff\" size=\"5\">e</font>f", edit.getBodyText());
    }

    @Test
    public void quotedHtmlWithAnEmptyFontSizeKeepsItsColour() {
        edit.setContent(edit.buildContent("<font size=\"\" color=\"#ff0000\">Red</font>", null, -1, null), true);
        assertEquals("<font color=\"#ff0000\">Red</font>", edit.getHtmlText());
    }

    @Test
    public void carrierEmojiIsDroppedFromEditedBodyButOtherCharactersStay() {
        String emoji = new String(Character.toChars(0xFE000));
        String kanji = new String(Character.toChars(0x20B9F));
        edit.setContent(edit.buildContent("a" + emoji + "b" + kanji, null, -1, null), true);
        assertEquals("ab" + kanji, edit.getText().toString());
    }

    @Test
    public void replyQuotesOriginalAndSignatureFollowsOrder() {
        Spanned below = edit.buildContent("first<br>second", "> ", 1, "sig");
        assertEquals("> first\n> second\nsig", below.toString());
        Spanned above = edit.buildContent("first", "> ", 0, "sig");
        assertEquals("sig\n> first", above.toString());
    }

    @Test
    public void signatureIsReplacedNotAdded() {
        edit.setContent(edit.buildContent("body", null, 1, "old sign"), true);
        edit.setSignature("new sign");
        assertEquals("body\nnew\u00a0sign", edit.getText().toString());
        assertTrue(edit.getHtmlText().endsWith("<br>new&nbsp;sign"));
    }

    @Test
    public void undecoratedBodyIsSavedAsPlainTextAndDecoratedAsHtml() {
        edit.insertText("a<b");
        assertFalse(edit.isHtmlMode());
        assertEquals("a<b", edit.getBodyText());
        edit.setSelection(0, 1);
        edit.setFontColor(0xFF00FF00);
        assertTrue(edit.isHtmlMode());
        assertEquals("<font color=\"#00ff00\">a</font>&lt;b", edit.getBodyText());
    }

    @Test
    public void initialBodyAndSignatureAreNoEditButTypingIs() {
        edit.setContent(edit.buildContent("body", null, 1, "sig"), true);
        edit.applyInitialState();
        edit.setSignature("other");
        assertFalse(edit.isEdited());
        edit.insertText("x");
        assertTrue(edit.isEdited());
        edit.getEditorState().reset();
        assertFalse(edit.isEdited());
    }

    @Test
    public void textAppendedWithoutInheritanceStaysOutsideAnInclusiveSpan() {
        SpannedHtmlText text = new SpannedHtmlText("Red");
        ForegroundColorSpan red = new ForegroundColorSpan(0xFFFF0000);
        text.setSpan(red, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.appendText(" plain", false);
        assertEquals(3, text.getSpanEnd(red));
    }
}
