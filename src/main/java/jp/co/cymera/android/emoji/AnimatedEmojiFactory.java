package jp.co.cymera.android.emoji;

/**
 * Native-backed; EmojiDrawable calls createInstance only after all of its native libraries have
 * loaded.
 */
public final class AnimatedEmojiFactory
{
    public static native AnimatedEmojiFactory createInstance(String path);
}
