package com.belnonex.mobile_phone.fmail.middle.core.view;

import java.util.HashMap;

/**
 * Image cache shared by the image spans of one body: emoji images by emoji index and inline
 * images by file path, so equal images in one body are decoded once.
 */
public class ColorScheme {

	private final HashMap<Integer, EmojiGifLoader> iconImages = new HashMap<Integer, EmojiGifLoader>();

	private final HashMap<String, FileImageSource> textImages = new HashMap<String, FileImageSource>();

	public EmojiGifLoader getIconImage(final int index) {
		return iconImages.get(index);
	}

	public void putIconImage(final EmojiGifLoader image) {
		iconImages.put(image.getEmojiIndex(), image);
	}

	public FileImageSource getTextImage(final String path) {
		return textImages.get(path);
	}

	public void putTextImage(final FileImageSource image) {
		textImages.put(image.getPath(), image);
	}
}
