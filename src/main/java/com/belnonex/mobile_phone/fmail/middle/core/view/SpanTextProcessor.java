/*
 * Keeps styled mail text for copy and paste through the system clipboard as a process-wide
 * singleton. init must run first: it creates the instance, fetches the clipboard service and
 * primes state with getText. setText checks storage limits through config, copies each image file
 * into the clipboard directory and repoints the image spans at those copies. It then flattens the
 * text to plain characters for the clipboard and remembers that flat copy. getText returns the
 * kept styled text while the clipboard still matches the flat copy; otherwise it clears the
 * clipboard temp files and rebuilds spans from the clipboard string by converting emoji.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.common.util.log.Logger;
import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;
import com.belnonex.mobile_phone.fmail.middle.core.view.html.SpannedHtmlText;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.IconSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.LineSpan;
import com.belnonex.mobile_phone.fmail.middle.core.view.text.style.TextImageSpan;

import jp.co.cymera.android.text.EmojiDrawable;

/**
 * Spannableテキスト処理を行うクラス<br/>
 * クリップボード経由でSpannableテキストの記録と復帰を行う。
 */
class SpanTextProcessor {
    /**
     * Singleton instance.
     */
    private static SpanTextProcessor instance;
    ClipboardManager clipboard = null;
    /**
     * Styled text from the last successful setText, with image spans pointing at clipboard copies;
     * getText returns it while the clipboard is unchanged.
     */
    Spannable spannableText = null;
    /**
     * Flattened copy written to the clipboard; getText compares the clipboard string with it to
     * detect a change made elsewhere.
     */
    Spannable lastText = null;
    /**
     * While null, setText always returns false and convertEmoji returns its input unconverted.
     */
    EditManager config = null;

    /**
     * 初期化する
     *
     * @param context コンテキスト
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SpanTextProcessor();
        }
        if (instance.clipboard == null) {
            instance.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        // On the first init lastText is still null, so this call clears leftover clipboard files.
        instance.getText();
    }
    /**
     * クリップボード用の一時ファイルを削除する
     */
    private void clearTempFiles() {
        // Deletes every file in the clipboard directory and unregisters each one from
        // TempFileList; a missing directory makes listFiles return null, and nothing happens.
        String clipboardDirPath = FileStorage.getClipboardDirectory();
        File dir = new File(clipboardDirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.exists()) {
                f.delete();
            }
            TempFileList.removePath(f.toString());
        }
    }

    public static SpanTextProcessor getInstance() {
        return instance;
    }

    /**
     * クリップボードのテキストを取得する
     *
     * @return Spannable
     */
    public Spannable getText() {
        CharSequence clipText = clipboard.getText();
        // Nothing has been set yet: stale copies are cleared and the clipboard text is wrapped,
        // and convertEmoji turns a null text into an empty string.
        if (lastText == null) {
            /* 絵文字を変換する */
            clearTempFiles();
            return new SpannableString(
                convertEmoji(
                    clipText));
        }
        // A null clipboard text counts as unchanged here, so the kept styled text is returned.
        if (clipText != null && !clipText.toString().contentEquals(lastText)) {
            clearTempFiles();
            /* 絵文字を変換する */
            return new SpannableString(
                convertEmoji(
                    clipText));
        }
        // Unchanged clipboard: the kept styled text, with its spans and image copies intact, is
        // returned instead of a rebuilt one.
        return spannableText;       
    }

    /**
     * Spannableテキストを保持し、クリップボードにテキストを設定する
     *
     * @param spannable Spannable
     * @return 成功の場合は「true」、失敗の場合は「false」を返す
     */
    public boolean setText(Spannable spannable) {
        boolean canWrite = false;
        int Len = 0;
        // Writing is refused unless config supplies a limiter that accepts the estimated size.
        if (config != null) {
            TextLengthLimiter limiter = config.getStorage();
            TextImageSpan[] maskSpans = spannable.getSpans(0, spannable.length(), TextImageSpan.class);
            int len = maskSpans.length;
            if (len > 0) {
                ArrayList keys = new ArrayList();
                for (int i = 0; i < len; i++) {
                    boolean contains = false;
                    for (int j = 0, size = keys.size(); j < size; j++) {
                        if(((String)keys.get(j)).equals(maskSpans[i].getKey())) {
                            contains = true;
                            break;
                        }
                    }
                    if(!contains) {
                        keys.add(maskSpans[i].getKey());
                    }
                    // Each image span adds its file size, estimated with available(), even when
                    // several spans share one key; an unreadable file adds 0 and is only logged.
                    String path = maskSpans[i].getKey();
                    int englishLen = 0;
                    try {
                        FileInputStream inStream = new FileInputStream(path);
                        englishLen = inStream.available();
                        inStream.close();
                    } catch(IOException e) {
                        Logger.error(e.toString());
                    }
                    Len = Len + englishLen;
                }
                int mixTotleLen = keys.size();
                // 画像数の判定結果は書き込み可否に使用しない
                limiter.isAllowedMultipleSpanImageTotleNumberRegistration(mixTotleLen);
            }
            // The size estimate is two bytes per character plus the image bytes: 10 characters
            // with one 300-byte image give 20 + 300 = 320.
            int allLen = (spannable.length() * 2) + Len;
            if (!limiter.isAllowedTotleStorageRegistration(allLen)) {
                canWrite = false;
            } else {
                canWrite = true;
            }
        }
        if (!canWrite) {
            return false;
        }
        /* 画像ファイルをクリップボード用にコピーする */
        clearTempFiles();
        // The caller's spannable object is kept and edited in place by the loop below, so the
        // caller also sees the repointed spans.
        this.spannableText = spannable;
        ArrayList imageCaches = new ArrayList();
        Spannable sText = this.spannableText;
        TextImageSpan[] imageSpanList = sText.getSpans(0, sText.length(), TextImageSpan.class);
        for (TextImageSpan imageSpan : imageSpanList) {
            ImageCacheEntry cacheEntry = null;
            String key = imageSpan.getKey();
            boolean flag = false;
            String clipCacheFilePath = null;
            // imageCaches maps a source key to its clipboard copy, so an image used by several
            // spans is copied once and later spans reuse that path.
            for (int j = 0, size = imageCaches.size(); j < size; j++) {
                cacheEntry = (ImageCacheEntry)imageCaches.get(j);
                if (key.equals(cacheEntry.key)) {
                    clipCacheFilePath = cacheEntry.getValue();
                    flag = true;
                    break;
                }

            }
            if (clipCacheFilePath == null) {
                clipCacheFilePath = FileStorage.getClipboardFilePath(key);
                // When the copy fails, flag stays false and the span keeps pointing at the
                // original file.
                flag = FileStorage.copyFile(clipCacheFilePath, key);
                if (flag) {
                    TempFileList.addPath(clipCacheFilePath);
                    imageCaches.add(new ImageCacheEntry(this, key, clipCacheFilePath, null));
                }
            }
            if (flag) {
                int start = this.spannableText.getSpanStart(imageSpan);
                int end = this.spannableText.getSpanEnd(imageSpan);
                int flags = this.spannableText.getSpanFlags(imageSpan); 
                String label = imageSpan.getTag();
                TextImageSpan temp = null;
                // The replacement span keeps the text, key and lock state but reads the copy; if
                // the copy cannot be decoded, the span's characters are deleted from the kept text
                // instead.
                try {
                    temp = new TextImageSpan(imageSpan.getText(),
                                             imageSpan.getKey(), clipCacheFilePath,
                                             0, 0, null, imageSpan.isLocked());
                } catch (ImageDecodeException e) {
                    ((Editable)this.spannableText).replace(start, end, "");
                    continue;
                }
                // The new span is set at the same range with the same flags and label, so only the
                // file path changes.
                this.spannableText.removeSpan(imageSpan);
                temp.setLabel(label);
                this.spannableText.setSpan(temp, start, end, flags);                
            }
        }

        /* スパンをテキストに変換または削除する */
        Spannable data = (Spannable)sText.subSequence(0, sText.length());
        // The casts below require this subsequence to be Editable, and a SpannedHtmlText whenever
        // it holds IconSpans.
        Object[] spans = data.getSpans(0, data.length(), Object.class);
        int index = 0;
        // Spans are listed once, but each position is read just before its edit, so text shifted
        // by earlier deletions is accounted for.
        for (Object span : spans) {
            /* TextImageSpanとLineSpanを削除する */
            if (span instanceof TextImageSpan || span instanceof LineSpan) {
                index = data.getSpanStart(span);
                ((Editable)data).replace(index, data.getSpanEnd(span), "");
                continue;
            }
            if (span instanceof IconSpan) {
                index = data.getSpanStart(span);
                // A non-zero icon id is a code point and is restored as its characters, two for a
                // supplementary one; zero means no valid icon, so the text is dropped.
                int iconId = ((IconSpan) span).getIconId();
                if (iconId != 0) {
                    // 元の絵文字コードを復元して文字列を作成して置換処理実施
                    String qq = String.valueOf(Character.toChars(iconId));
                    ((SpannedHtmlText) data).replaceText(index, data.getSpanEnd(span), qq);
                } else {
                    // 無効なアイコンの場合は文字列を削除
                    ((Editable)data).replace(index, data.getSpanEnd(span), "");
                }
            }
        }

        /* 次回の比較用に保持する */
        this.lastText = data;
        /* クリップボードにセットする */
        String text = data.toString();
        // Only plain characters reach the system clipboard; the styling stays in spannableText for
        // getText to return.
        clipboard.setText(text);
        return true;
    }

    /**
     * <p>テキスト内の絵文字をIconSpanに変換する。</p>
     *
     * @param cs  変換対象のテキスト
     * @return 変換したテキスト
     */
    private CharSequence convertEmoji(CharSequence cs) {

        // Converts surrogate-pair emoji into IconSpans over one replacement character, or deletes
        // them. It walks the original string while numTemp follows the matching position in the
        // edited copy.
        if (null == config) {
            // Config未設定
            return null != cs ? cs : "";
        }
        if (null == cs) {
            return "";
        }

        String text = cs.toString();
        int length = text.length();
        int numTemp = 0;
        CharSequence newString = cs;
        // 絵文字(Unicode)IconSpan生成判定
        boolean enableDecoEmoji = config.isDecoEmojiAllowed();

        int index = 0;
        while (index < length) {
            char ch = text.charAt(index);
            // A high surrogate at the very end, with no low surrogate after it, ends the scan and
            // leaves the rest as it is.
            if (!Character.isHighSurrogate(ch)) {
                // サロゲートペア文字以外はスキップ
                index++;
                numTemp++;
                continue;
            }
            // サロゲートペアの場合（この時点でサロゲートペアのハイ文字が確定）
            if (index + 2 > length) {
                // ロー文字が無い不正な文字なので終了する
                break;
            }
            // サロゲートペア文字を取得
            String surrogatepair = text.substring(index, index + 2);
            int emojiInt = surrogatepair.codePointAt(0);
            // 絵文字判定
            boolean isEmoji;
            if (enableDecoEmoji) {
                isEmoji = EmojiDrawable.containsEmoji(surrogatepair);
            } else {
                isEmoji = CarrierCharset.canReserveMailStorage(emojiInt);
            }
            if (isEmoji) {
                if (!(newString instanceof SpannedHtmlText)) {
                    newString = new SpannedHtmlText(newString);
                }

                BodyEdit editor;
                IconSpan iconSpan = null;
                boolean createEmoji = false;
                // An IconSpan is built only for read-only text with deco emoji allowed; in every
                // other case, or when decoding fails, a detected emoji is deleted.
                if (null != config && config.isReadOnly() && enableDecoEmoji) {
                    editor = config.getComponents().getBodyEdit();
                    int maxWidth = editor.getWidth() - editor.getCompoundPaddingLeft() - editor.getCompoundPaddingRight();
                    int maxHeight = editor.getHeight();
                    ColorScheme style = editor.getSpanStyle();
                    try {
                        iconSpan = new IconSpan(emojiInt, maxWidth, maxHeight,
                                style, true);
                        createEmoji = true;
                    } catch (ImageDecodeException e) {
                        Logger.error(new StringBuffer(e.getMessage()).append(" : ")
                                .append(String.valueOf(emojiInt)).toString());
                    }
                }

                if (createEmoji) {
                    // 対象文字を REPLACEMENT_CHAR に置き換えてIconSpanを付加
                    SpannedHtmlText spannedHtmlText = (SpannedHtmlText)newString;
                    // The span covers just the replacement character: for "a" + emoji + "b" the
                    // result is three characters, with the icon at index 1.
                    spannedHtmlText.replaceText(numTemp, numTemp + 2, TextConstants.REPLACEMENT_CHAR);
                    spannedHtmlText.attachSpan(false, iconSpan, numTemp, numTemp + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // 対象文字を削除
                    ((SpannedHtmlText)newString).replaceText(numTemp, numTemp + 2, "");
                    // サロゲートペア文字を２文字分削ったので文字カウントを戻す
                    numTemp--;
                }
            }
            // ロー文字分を進める
            index++;
            index++;
            // numTemp moves by 1 for a converted emoji (two characters became one), by 0 for a
            // deleted one (after the earlier decrement) and by 2 for an unconverted pair, which
            // keeps it aligned with the edited text.
            numTemp++;
            if (!isEmoji) {
                // 変換しなかったサロゲートペアは２文字分進める
                numTemp++;
            }
        }
        return newString;
    }

}
