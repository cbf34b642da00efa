package app.mail.filter;

/**
 * FilterResultHandler calls onResult with -1L and all other arguments null when a message carries
 * no result.
 */
public interface LearningCallback {
    /**
     * 学習情報から適切なフォルダIDを算出する
     *
     * @param folderId -1L：該当なし
     *                 正の数：該当フォルダのID
     * @param cids     連絡先IDの配列
     * @param cgids    連絡先グループIDの配列
     * @param from     送り主
     * @param subject  メールの題名
     */
    void onResult(long folderId, long[] cids, long[] cgids, String from, String subject);
}
