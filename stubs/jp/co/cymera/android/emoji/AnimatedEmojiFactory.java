package jp.co.cymera.android.emoji;

/**
 * Stand-in for the deco-emoji manager's native libraries (libemojifactory_type2, libemojibitmap_type2,
 * libemojijni_type2, libemojidata_type2), which can't be had. It knows the emoji codes (the
 * carrier emoji of the supplementary private use area, U+FE000 to U+FEEA0) and one size class,
 * and has no emoji pictures: every emoji is drawn as the same one-colour placeholder GIF.
 */
public final class AnimatedEmojiFactory
{
    private static final int FIRST_EMOJI = 0xFE000;

    private static final int LAST_EMOJI = 0xFEEA0;

    public static AnimatedEmojiFactory createInstance(String path)
    {
        return new AnimatedEmojiFactory();
    }

    /** Emoji code points, ascending. */
    public int[] getEmojiCodes()
    {
        int[] codes = new int[LAST_EMOJI - FIRST_EMOJI + 1];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = FIRST_EMOJI + i;
        }
        return codes;
    }

    /** Rows of [largest text size, size index], ascending. */
    public int[][] getSizeTable()
    {
        return new int[][] { { 65535, 0 } };
    }

    /** A 1 x 1 orange GIF. */
    private static final byte[] PLACEHOLDER = {
        'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
        (byte) 0xFF, (byte) 0x99, 0x33, 0, 0, 0,
        0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
        2, 2, 0x44, 1, 0, 0x3B
    };

    /** GIF or JPEG data of an emoji at a size index: the placeholder here. */
    public byte[] getEmojiData(int code, int sizeIndex)
    {
        return PLACEHOLDER.clone();
    }
}
