/*
 * Image holder for one emoji. Its bitmap is decoded from the bytes that EmojiAssist returns for
 * its index at size 24.0, not from a stream or a GIF decoder, and the constructor sets a single
 * frame.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnonex.mobile_phone.fmail.middle.core.view.graphics.java.GifImageDecoder;

import java.io.InputStream;

/**
 * 絵文字画像クラス
 */
public class EmojiGifLoader extends ImageHolder {

    /**
     * 絵文字インデックス
     */
    private int emojiIndex = 0;

    public EmojiGifLoader(final int index, final int width, final int height)
            throws ImageDecodeException {
        super(width, height);
        emojiIndex = index;
        imageType = 4;

        // The options are prepared, creating them if the superclass left them null, before
        // decodeBounds() is called.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
         }

        // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        decodeBounds();
        frameCount = 1;
    }

	@Override
	protected Bitmap decodeBitmap(BitmapFactory.Options options) {
		final int index = this.emojiIndex;
		final byte[] data = jp.co.cymera.android.emoji.EmojiAssist.getInstance().getEmojiData(index, 24.0F);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@Override
	protected GifImageDecoder createGifDecoder() {
		// No GIF decoder or input stream is supplied; the image comes from decodeBitmap.
		return null;
	}

	@Override
	protected InputStream openStream() {
		return null;
	}

    /**
     * 絵文字インデックスを取得する。
     */
	public int getEmojiIndex() {
		return emojiIndex;
	}
}
