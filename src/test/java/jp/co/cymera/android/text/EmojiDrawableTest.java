/*
 * Checks emoji handling in strings and spans. EmojiDrawable.containsEmoji detects emoji codes in
 * plain strings. EmojiAssist adds and removes EmojiCharSpan over emoji code points, and adds
 * DecoEmojiSpan over placeholder characters marked with a decoEmoji Annotation. Results are
 * checked by span counts and by span start and end offsets in a SpannableString.
 */
package jp.co.cymera.android.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;

import jp.co.cymera.android.emoji.EmojiAssist;
import jp.co.cymera.android.text.style.DecoEmojiSpan;
import jp.co.cymera.android.text.style.EmojiCharSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiDrawableTest {

    /**
     * The code point is above U+FFFF, so in Java it is a surrogate pair of two chars, and the span
     * offsets below count both.
     */
    private static final String EMOJI = new String(Character.toChars(0xFE000));

    @Test
    public void bodyWithEmojiCodeIsDetected() {
        assertTrue(EmojiDrawable.containsEmoji("Hello " + EMOJI + " world"));
        // A supplementary character outside the emoji codes, and plain text, are not emoji.
        assertFalse(EmojiDrawable.containsEmoji("Hello " + new String(Character.toChars(0x1F600))));
        assertFalse(EmojiDrawable.containsEmoji("Hello"));
        // A null body gives false rather than an exception.
        assertFalse(EmojiDrawable.containsEmoji(null));
    }

    @Test
    public void emojiSpansCoverEachEmojiPair() {
        // The text "a", emoji, "b", emoji has length 6. The emoji pairs occupy offsets 1-2 and
        // 4-5.
        SpannableString text = new SpannableString("a" + EMOJI + "b" + EMOJI);
        EmojiAssist.getInstance().addEmojiSpans(text, 0, text.length());
        EmojiCharSpan[] spans = text.getSpans(0, text.length(), EmojiCharSpan.class);
        assertEquals(2, spans.length);
        // getSpans gives no promised order, so the two start offsets are sorted with min and max
        // before they are compared.
        int first = Math.min(text.getSpanStart(spans[0]), text.getSpanStart(spans[1]));
        int second = Math.max(text.getSpanStart(spans[0]), text.getSpanStart(spans[1]));
        assertEquals(1, first);
        assertEquals(4, second);
        // Removing over the whole range clears both spans.
        EmojiAssist.getInstance().removeEmojiSpans(text, 0, text.length(), true);
        assertEquals(0, text.getSpans(0, text.length(), EmojiCharSpan.class).length);
    }

    @Test
    public void decoEmojiPlaceholderGetsItsSpan() {
        SpannableString text = new SpannableString("a\u3013b");
        // The annotation covers just the one placeholder char at offset 1, and the span is
        // expected on exactly that range.
        text.setSpan(new Annotation("decoEmoji", "content://deco/1"), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        EmojiAssist.getInstance().addEmojiSpans(text, 0, text.length());
        DecoEmojiSpan[] spans = text.getSpans(0, text.length(), DecoEmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
    }
}
