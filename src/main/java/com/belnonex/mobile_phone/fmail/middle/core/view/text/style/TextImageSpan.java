/*
 * Shows an image for a piece of text while keeping the text, key, tag, lock flag and a label. The
 * image is looked up by key in the ColorScheme text-image cache. On a miss it is built as a
 * FileImageSource and registered there.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view.text.style;

import com.belnonex.mobile_phone.fmail.middle.core.view.ColorScheme;
import com.belnonex.mobile_phone.fmail.middle.core.view.ImageDecodeException;
import com.belnonex.mobile_phone.fmail.middle.core.view.FileImageSource;

/**
 * テキスト中の一部のイメージ化された文字を管理するSpan。
 * テキストの内容を保持し、グリフを読み込んで表示するクラス。
 */
public class TextImageSpan extends DrawableSpan implements StyleMarker {

    private String text = null;

    private String key = null;

    private String tag = null;

    private boolean locked = false;

    private String label = null;

    public TextImageSpan(String text, String key, String tag, int maxWidth, int baseline,
            ColorScheme cache, boolean locked) throws ImageDecodeException {
        super(maxWidth, baseline, cache);

        // A null text is stored as an empty string, so getText never returns null.
        this.text = text == null ? "" : text;
        this.key = key;
        this.tag = tag;
        this.locked = locked;
        this.label = "";
        // The image is bound from the key, not from the text. With no cache, no image is bound.
        if (cache != null) {
            this.bindText(key);
        }
    }

    /**
     * 画像にテキストをbindする。
     * キャッシュに画像が無い場合は新しく作成して登録する。
     */
    public void bindText(String text) throws ImageDecodeException {

        // Without a cache nothing changes, not even the key.
        if (spanCache == null) {
            return;
        }

        // The lookup uses the argument. On a miss, an image is built from the argument
        // and registered. In either case the argument becomes the new key.
        image = spanCache.getTextImage(text);
        if (image == null) {
            image = new FileImageSource(text, maxWidth, baseline);
            spanCache.putTextImage((FileImageSource)image);
        }
        key = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public boolean isLocked() {
        return locked;
    }

}
