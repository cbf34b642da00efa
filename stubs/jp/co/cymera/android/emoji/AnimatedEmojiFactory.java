package jp.co.cymera.android.emoji;

/**
 * Stand-in for the deco-emoji manager's native libraries (libemojifactory_type2, libemojibitmap_type2,
 * libemojijni_type2, libemojidata_type2), which can't be had. It knows the emoji codes (the
 * carrier emoji of the supplementary private use area, U+FE000 to U+FEEA0) and one size class,
 * and has no emoji pictures: getEmojiData gives none.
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

    /** GIF or JPEG data of an emoji at a size index; none here. */
    public byte[] getEmojiData(int code, int sizeIndex)
    {
        return null;
    }
}
