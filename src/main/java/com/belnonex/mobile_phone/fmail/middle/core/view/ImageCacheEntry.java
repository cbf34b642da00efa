package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * 画像ファイルのコピー先を保持するエントリ
 */
class ImageCacheEntry {
    /**
     * キー
     */
    String key = null;
    /**
     * ファイルのフルパス
     */
    private String value = null;

    /**
     * コンストラクタ
     *
     * @param processor 呼び出し元
     * @param _key keyをセット
     * @param _val valueをセット
     * @param i 未使用
     */
    ImageCacheEntry(SpanTextProcessor processor, String _key, String _val, PlaceholderHolder i) {
        // The processor and the last argument are not stored. Only the key and the copied path are
        // kept.
        key = _key;
        value = _val;
    }
    public String getValue() {
        return value;
    }
}
