/*
 * Learns from each filed mail and proposes folder rules once enough rows agree. Message 1 extracts
 * the ipadic dictionary from assets if it is absent, resolves the sender to raw contact ids and
 * their group ids, and splits the subject into morphemes. It then purges stale rows and inserts
 * one row into mails; unless arg1 is nonzero, it posts message 2 with the same request to
 * owner.filterHandler. Message 2 reads all rows for that folder and type and keeps only the
 * contacts, groups, sender or subject phrase that agree across them. It nulls the rest in the
 * table and posts any surviving FilterResult to owner.resultHandler.
 */
package app.mail.filter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import text.analysis.morph.TokenItem;
import text.analysis.morph.Tokenizer;

/**
 * All work runs synchronously inside handleMessage on the looper given to the constructor, so one
 * message finishes its contacts and database work before the next message starts.
 */
class MailFilterHandler extends Handler {
    /**
     * Supplies the shared state read and written here: context, dictPath, the lazily built
     * tokenizer, dbHolder, statistics, and the two handlers that receive follow-up messages.
     */
    final MailFilterEngine owner;

    MailFilterHandler(MailFilterEngine owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 1 and 2 match no case and are ignored.
        switch (msg.what) {
            case 1: {
                // msg.obj must be a FilterRequest; anything else fails with ClassCastException on
                // this looper.
                FilterRequest req = (FilterRequest) msg.obj;
                boolean isChildThread;
                // A nonzero arg1 marks a request that only records the mail; the analysis message
                // at the end of this case is then not posted.
                isChildThread = msg.arg1 != 0;

                // 辞書がなければアセットから展開する
                File fileDir = owner.context.getFilesDir();
                File dbFile = new File(fileDir, "ipadic");
                // dictPath is refreshed on every request because the tokenizer below is built from
                // it.
                owner.dictPath = dbFile.getAbsolutePath();
                // Extraction happens only when the path is missing. The archive is unpacked into
                // the files directory itself, not into dbFile.
                if (!dbFile.exists()) {
                    InputStream zipedDbInputStream = null;
                    try {
                        AssetManager am = owner.context.getAssets();
                        zipedDbInputStream = am.open("ipadic.zip");
                        MailFilterEngine.unzip(zipedDbInputStream, fileDir.getAbsolutePath());
                    } catch (IOException e) {
                        // An unreadable asset aborts the whole message with an unchecked
                        // exception, before any contact lookup or database write.
                        throw new RuntimeException(e);
                    }
                }

                // 返信用変数の準備
                int type = req.type;
                // type, folderId and from are copied for the row inserted below. from is stored as
                // given, so the frm column holds the raw address or number.
                long folderId = req.folderId;
                String from = req.from;
                // 連絡先情報の取得
                ContentResolver cr = owner.context.getContentResolver();
                // 対象連絡先
                Cursor cur;
                // Type 1 matches email data rows, and any other type matches phone rows. req.from
                // is bound as a parameter and must equal the stored value exactly.
                if (req.type == 1) {
                    cur = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                            ContactsContract.Data.MIMETYPE + "=" + DatabaseUtils.sqlEscapeString(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) + " AND " + ContactsContract.CommonDataKinds.Email.DATA + "=?",
                            new String[]{req.from},
                            null);
                } else {
                    cur = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                            ContactsContract.Data.MIMETYPE + "=" + DatabaseUtils.sqlEscapeString(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) + " AND " + ContactsContract.CommonDataKinds.Phone.DATA + "=?",
                            new String[]{req.from},
                            null);
                }
                int count0 = cur.getCount();
                // Holds one boxed raw contact id per matching data row, so a contact that holds
                // the same address twice appears twice.
                List cidsList = new ArrayList();
                for (int i = 0; i < count0; i++) {
                    cur.moveToNext();
                    long v = cur.getLong(0);
                    cidsList.add(v);
                }
                cur.close();
                // 対象連絡先の所属グループ
                List cgidsList = new ArrayList();
                // Runs one group-membership query per raw contact id and appends group row ids in
                // order; a group shared by two contacts is added twice.
                for (int i = 0; i < count0; i++) {
                    long cid = (Long) cidsList.get(i);
                    cur = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                            ContactsContract.Data.MIMETYPE + "=" + DatabaseUtils.sqlEscapeString(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE) + " AND " + ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID + "=?",
                            new String[]{Long.toString(cid)},
                            null);
                    {
                        int count1 = cur.getCount();
                        for (int row = 0; row < count1; row++) {
                            cur.moveToNext();
                            long cgid = cur.getLong(0);
                            cgidsList.add(cgid);
                        }
                    }
                    cur.close();
                }
                // 件名の解析
                String[] words = null;
                String rawSubject = "";
                // The SUBJECT label lets a second tokenizer failure leave with no words while
                // rawSubject stays empty, so the mail is still recorded.
                SUBJECT:
                if (req.subject == null) {
                    // A null subject is learned as zero words and an empty raw subject. Message 2
                    // later reads this back as one empty part.
                    words = new String[0];
                } else {
                    // The tokenizer is built once and kept on owner. Message 2 clears it, so the
                    // next learn request rebuilds it from dictPath.
                    if (owner.tokenizer == null) {
                        try {
                            // 解析器の構築
                            owner.tokenizer = new Tokenizer(owner.dictPath);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            // GCして再挑戦
                            System.gc();

                            try {
                                // 再挑戦
                                owner.tokenizer = new Tokenizer(owner.dictPath);
                            } catch (FileNotFoundException e2) {
                                throw new RuntimeException(e2);
                            } catch (IOException e2) {
                                // When the retry also fails, the error is only logged and the
                                // subject is treated as having no words.
                                Log.e("filterMailLearning", e2.getMessage());
                                words = new String[0];
                                break SUBJECT;
                            }
                        }
                    }

                    {
                        // 余計なスペースは削る
                        String inputStr = req.subject.trim();
                        // Re:とFw:を捨てる
                        if (inputStr.length() > 3 && (inputStr.startsWith("Re") || inputStr.startsWith("Fw"))) {
                            // Drops a two-letter reply or forward prefix followed by a non-letter,
                            // matching case exactly. "Re: Lunch" becomes "Lunch", while "Report"
                            // and "Fwd: x" stay whole because a letter follows, and "RE: x" stays
                            // whole because the case differs.
                            char c = inputStr.charAt(2);
                            if (!Character.isLetter(c)) {
                                inputStr = inputStr.substring(3, inputStr.length());
                                inputStr = inputStr.trim();
                            }
                        }
                        // Collects morpheme surfaces in order. Any text the tokenizer skipped
                        // between two consecutive tokens is added as a block of its own.
                        List blockList = new ArrayList();
                        TokenItem lastToken = null;
                        List tokenList = (List) owner.tokenizer.tokenize(inputStr);
                        int count = tokenList.size();
                        for (int i = 0; i < count; i++) {
                            TokenItem token = (TokenItem) tokenList.get(i);
                            String s = token.surface;

                            // タブは捨てる
                            if ("\t".equals(s)) {
                                // A tab token is dropped but still becomes lastToken, so its span
                                // is not re-added as a gap before the next token.
                                lastToken = token;
                                continue;
                            }

                            // 形態素の間に文字があれば追加
                            if (lastToken != null) {
                                int index0 = lastToken.position;
                                int index1 = index0 + lastToken.surface.length();
                                int index2 = token.position;
                                // position is used as a character offset into inputStr. A token
                                // "Hello" at 0 ends at 5, and a next token at 6 adds the gap
                                // substring(5, 6), a single space.
                                if (index1 != index2) {
                                    blockList.add(inputStr.substring(index1, index2));
                                }
                            }

                            // 形態素を追加
                            blockList.add(s);
                            lastToken = token;
                        }
                        words = (String[]) blockList.toArray(new String[0]);
                    }
                    // The raw subject keeps its original form, including whitespace and any reply
                    // prefix removed above.
                    rawSubject = req.subject;
                }
                // 一括処理：30日以上昔のデータ、および解析できないデータを削除
                MailDbHolder helper = owner.dbHolder;
                {
                    // Thirty days in milliseconds is 2,592,000,000, which is beyond int range, so
                    // the long suffixes keep the product from overflowing.
                    long timeThreshold = System.currentTimeMillis() - 1000L * 60L * 60L * 24L * 30L;
                    // データベースを開く
                    SQLiteDatabase db;
                    db = helper.helper.getWritableDatabase();
                    {
                        String where = "created<" + timeThreshold;
                        // The cutoff compares against created only, so a mail learned 31 days ago
                        // is removed even when its folder still has fresh rows.
                        db.delete("mails", where, null);

                        where = "frm IS NULL AND cids IS NULL AND cgids IS NULL AND sbjct IS NULL AND sbjctrw IS NULL";
                        // Rows whose five learned columns were all nulled by message 2's clearing
                        // step carry no information and are removed here.
                        db.delete("mails", where, null);

                        // Vacuum runs on every learn request and compacts the file after the
                        // deletions.
                        db.execSQL("vacuum");
                    }
                    // Each block opens and closes its own writable database instead of holding one
                    // across the method.
                    db.close();
                    db = null;
                }
                // データの学習
                {
                    long timeNow = System.currentTimeMillis();
                    // データベースを開く
                    SQLiteDatabase db;
                    StringBuilder records = new StringBuilder();
                    // 上乗せ
                    {
                        ContentValues values = new ContentValues();
                        {
                            values.put("typ", type);
                            values.put("fldrId", folderId);
                            values.put("frm", from);
                            {
                                int i = 0;
                                for (int count = cidsList.size(); i < count; i++) {
                                    // Ids are comma-joined, so [12, 40] gives "12,40". An empty
                                    // list stores "" rather than NULL, and message 2 reads that
                                    // back as an empty list that still counts as a row with ids.
                                    if (i != 0) records.append(',');
                                    records.append(cidsList.get(i));
                                }
                            }
                            values.put("cids", records.toString());
                            // The shared builder is emptied between columns so values do not run
                            // together.
                            records.setLength(0);
                            {
                                int i = 0;
                                for (int count = cgidsList.size(); i < count; i++) {
                                    if (i != 0) records.append(',');
                                    records.append(cgidsList.get(i));
                                }
                            }
                            values.put("cgids", records.toString());
                            records.setLength(0);
                            {
                                int i = 0;
                                for (int count = words.length; i < count; i++) {
                                    // Subject blocks are tab-joined to match the tab split that
                                    // message 2 uses to rebuild subjectParts.
                                    if (i != 0) records.append('\t');
                                    records.append(words[i]);
                                }
                            }
                            values.put("sbjct", records.toString());
                            records.setLength(0);
                            values.put("sbjctrw", rawSubject);
                            // created is the timestamp that the 30-day purge above compares
                            // against.
                            values.put("created", timeNow);
                        }
                        {
                            db = helper.helper.getWritableDatabase();

                            db.insert("mails", null, values);
                        }
                        {
                            db.close();
                            db = null;
                        }
                    }
                }

                // Analysis follows every learn request except those with nonzero arg1; the request
                // object is passed on unchanged.
                if (!isChildThread) {
                    // 学習結果からの振り分けを依頼する
                    owner.filterHandler.sendMessage(owner.filterHandler.obtainMessage(2, req));
                }

                break;
            }
            // Message 2 gives the callback nothing unless at least one field passes its
            // consistency test.
            case 2: {
                // 学習データ収集
                FilterRequest req2 = (FilterRequest) msg.obj;
                // Analysis covers only rows that share the request's folder id and type, which are
                // the same keys the clearing updates below use.
                long folderId = req2.folderId;
                int type = req2.type;

                // ガベコレ
                owner.tokenizer = null;
                // Clearing owner.tokenizer just above and then requesting a collection lets the
                // dictionary data be freed during analysis. Message 1 rebuilds it on the next
                // learn.
                System.gc();

                // データ収集
                LearningStatistics statistics = owner.statistics;
                // Step1. 直近のデータを集める
                TOP:
                {
                    // データベースを開く
                    SQLiteDatabase db = statistics.dbHolder.helper.getReadableDatabase();

                    // Reads every column of the matching rows through statistics.dbHolder, the
                    // same holder the clearing updates at the end of this case use.
                    Cursor cur = db.query("mails", null, "fldrId=? AND typ=?", new String[]{String.valueOf(folderId), String.valueOf(type)}, null, null, null);
                    // Three rows is the minimum evidence used throughout. With fewer, the cursor
                    // and database are closed and nothing is cleared or sent.
                    int recordCount = cur.isClosed() ? 0 : cur.getCount();
                    boolean isEnough = recordCount >= 3;
                    if (!isEnough) {
                        cur.close();
                        db.close();
                        cur = null;
                        db = null;

                        break TOP;
                    }

                    // 一括リード
                    List subjectPartList = new ArrayList();
                    List subjectRawList = new ArrayList();
                    List cidsList = new ArrayList();
                    List cgidsList = new ArrayList();
                    String from = null;
                    // isSameSender starts true, so a folder whose rows all name one sender
                    // qualifies.
                    boolean isSameSender = true;
                    int cidsCount = 0, cgidsCount = 0, fromCount = 0;
                    // Reads one row per pass. The cursor starts before the first row, so with
                    // three rows, passes one to three move to rows 0 to 2. Pass four sees isLast,
                    // closes the cursor and database, and ends the loop.
                    for (; ; ) {
                        MailRecord data;
                        // 一件読込
                        if (cur.isClosed()) {
                            data = null;
                        } else if (cur.getCount() == 0 || cur.isLast()) {
                            cur.close();
                            db.close();
                            cur = null;
                            db = null;

                            data = null;
                        } else {
                            cur.moveToNext();
                            data = new MailRecord();
                            // 列の値をメンバーに設定
                            int index;
                            // Each column is read only when the cursor reports it; otherwise the
                            // field keeps its default.
                            index = cur.getColumnIndex("typ");
                            if (index >= 0) data.type = cur.getInt(index);
                            index = cur.getColumnIndex("fldrId");
                            if (index >= 0) data.folderId = cur.getLong(index);
                            index = cur.getColumnIndex("frm");
                            if (index >= 0) data.from = cur.getString(index);
                            // 数値のcsvの復元 cids
                            {
                                index = cur.getColumnIndex("cids");
                                if (index >= 0) {
                                    // A NULL column leaves the list null and uncounted. "" yields
                                    // an empty list, because split gives one empty string, which
                                    // is skipped. A non-numeric piece throws
                                    // NumberFormatException.
                                    String csv = cur.getString(index);
                                    List c = null;
                                    if (csv != null) {
                                        String[] nums = csv.split(",");
                                        int i = 0;
                                        int count3 = nums.length;
                                        c = new ArrayList();
                                        for (; i < count3; i++) {
                                            String num = nums[i];
                                            if (num.length() == 0) {
                                                continue;
                                            }
                                            c.add(Long.parseLong(num));
                                        }
                                    }
                                    data.cids = c;
                                }
                            }
                            // 数値のcsvの復元 cgids
                            {
                                index = cur.getColumnIndex("cgids");
                                if (index >= 0) {
                                    String csv = cur.getString(index);
                                    List c = null;
                                    if (csv != null) {
                                        String[] nums = csv.split(",");
                                        int i = 0;
                                        int count3 = nums.length;
                                        c = new ArrayList();
                                        for (; i < count3; i++) {
                                            String num = nums[i];
                                            if (num.length() == 0) {
                                                continue;
                                            }
                                            c.add(Long.parseLong(num));
                                        }
                                    }
                                    data.cgids = c;
                                }
                            }
                            // 件名の復元 sbjct
                            {
                                index = cur.getColumnIndex("sbjct");
                                if (index >= 0) {
                                    String csv = cur.getString(index);
                                    String[] tokens = null;
                                    if (csv != null) {
                                        // Splitting on tabs turns "" into a single empty part and
                                        // drops trailing empty parts, so text that ends in a tab
                                        // loses that last piece.
                                        tokens = csv.split("\\t");
                                    }
                                    data.subjectParts = tokens;
                                }
                            }
                            index = cur.getColumnIndex("sbjctrw");
                            if (index >= 0) data.subjectRaw = cur.getString(index);
                        }

                        // 統計を集める
                        if (data == null) {
                            break;
                        }
                        {
                            if (data.cids != null) {
                                cidsCount++;
                                // Keeps only the ids shared by the rows seen. The first counted
                                // row's ids are added instead of intersected.
                                if (cidsCount == 1) {
                                    cidsList.addAll(data.cids);
                                } else {
                                    cidsList.retainAll(data.cids);
                                }
                            }
                            // Group ids are intersected the same way: rows holding [5, 7], [7] and
                            // [7, 9] leave [7] with cgidsCount 3.
                            if (data.cgids != null) {
                                cgidsCount++;
                                if (cgidsCount == 1) {
                                    cgidsList.addAll(data.cgids);
                                } else {
                                    cgidsList.retainAll(data.cgids);
                                }
                            }
                            // 最初の送り主を保持し、異なる送り主があれば記録する
                            if (data.from != null) {
                                // fromCount counts rows with any sender, and one differing sender
                                // keeps isSameSender false for the rest of this analysis.
                                fromCount++;
                                if (from != null) {
                                    boolean b = from.equals(data.from);
                                    if (!b) {
                                        isSameSender = false;
                                    }
                                } else {
                                    from = data.from;
                                }
                            }
                            if (data.subjectParts != null) {
                                // Only rows with subject parts are added, so recIndex below
                                // indexes this list, not cursor rows.
                                subjectPartList.add(data.subjectParts);
                                subjectRawList.add(data.subjectRaw);
                            }
                        }
                    }

                    // 返信用変数の準備
                    FilterResult res;

                    // 分析してみる
                    {
                        // Every field of a new FilterResult starts null, and null is what later
                        // decides which columns get cleared.
                        res = new FilterResult();

                        // 連絡先ID、連絡先グループID、送り主の順に信頼できるものを採用する
                        {
                            // At most one identity field is set. Contact ids are used when at
                            // least three rows had ids and the intersection is non-empty;
                            // otherwise group ids under the same test; otherwise the sender, when
                            // at least three rows named it and all agree. For example, four rows
                            // with an empty contact intersection and groups [7] in three rows give
                            // res.cgids = {7}, leaving cids and from null.
                            int size = cidsList.size();
                            if (cidsCount < 3 || size <= 0) {
                                size = cgidsList.size();
                                if (cgidsCount < 3 || size <= 0) {
                                    if (fromCount >= 3 && isSameSender) {
                                        res.from = from;
                                    }
                                } else {
                                    long[] array = new long[size];
                                    for (int idx = 0; idx < size; idx++) {
                                        array[idx] = (long) (Long) cgidsList.get(idx);
                                    }
                                    res.cgids = array;
                                }
                            } else {
                                long[] array = new long[size];
                                for (int idx = 0; idx < size; idx++) {
                                    array[idx] = (long) (Long) cidsList.get(idx);
                                }
                                res.cids = array;
                            }
                        }
                        // 件名の見積もり
                        if (subjectPartList.size() >= 3) {
                            // A subject is estimated only when at least three rows stored subject
                            // parts.
                            int size = subjectPartList.size();
                            // Maps each distinct part text to its TokenStats. Its positions map
                            // each subject index to the part indices where that text occurs in
                            // that subject.
                            Map candMap = new HashMap();
                            {
                                for (int recIndex = 0; recIndex < size; recIndex++) {
                                    String[] parts = (String[]) subjectPartList.get(recIndex);
                                    int pi = 0;
                                    for (int count = parts.length; pi < count; pi++) {
                                        String part = parts[pi];

                                        // 候補を得る
                                        TokenStats stats = (TokenStats) candMap.get(part);
                                        if (stats == null) {
                                            // A part text seen for the first time gets its
                                            // TokenStats, built with the subject count size.
                                            stats = new TokenStats(statistics, size, part);
                                            candMap.put(part, stats);
                                        }
                                        // 出現の統計
                                        List posList = (List) stats.positions.get(recIndex);
                                        if (posList == null) {
                                            posList = new ArrayList();
                                            stats.positions.put(recIndex, posList);
                                        }
                                        // Positions are part indices, not character offsets, so
                                        // neighbouring parts differ by exactly 1.
                                        posList.add(pi);
                                    }
                                }
                            }
                            // 最良点を求める
                            int bestScore = 0;
                            List bestStats = new ArrayList();
                            for (TokenStats stats : (Collection<TokenStats>) candMap.values()) {
                                int score = 0;
                                // A token held by fewer subjects than documentCount scores 0 and
                                // is never kept.
                                if (stats.positions.size() < stats.documentCount) {
                                    score = 0;
                                } else {
                                    // 全件で同じ位置に出現すれば100点、そうでなければ50点
                                    boolean isAlliance = false;
                                    // The search stops at the first occurrence whose part index
                                    // also appears in every other subject. "会議" at index 0 in all
                                    // three subjects scores 100; at indices 0, 2 and 0 it scores
                                    // 50.
                                    SOCRE1:
                                    for (int recIndex = 0; recIndex < stats.documentCount; recIndex++) {
                                        List myIndeces = (List) stats.positions.get(recIndex);
                                        for (int pi = 0, count = myIndeces.size(); pi < count; pi++) {

                                            isAlliance = true;
                                            for (int ci = 0; ci < stats.documentCount; ci++) {
                                                if (ci == recIndex) {
                                                    continue;
                                                }

                                                List yourIndeces = (List) stats.positions.get(ci);
                                                if (!yourIndeces.contains(myIndeces.get(pi))) {
                                                    isAlliance = false;
                                                    break;
                                                }
                                            }
                                            if (isAlliance) break SOCRE1;
                                        }
                                    }
                                    score += isAlliance ? 100 : 50;
                                }
                                // All tokens tied at the highest score are kept. Because 0 is
                                // never kept, bestStats holds the 100-point tokens if any exist,
                                // otherwise the 50-point ones.
                                if (score > bestScore) {
                                    bestStats.clear();
                                    bestStats.add(stats);
                                    bestScore = score;
                                } else if (score > 0 && score == bestScore) {
                                    bestStats.add(stats);
                                }
                            }
                            // 最良点の単語を件名ごとに位置順に並べる
                            {
                                List bestCands = new ArrayList();
                                // Builds, for each subject, the best tokens' occurrences sorted by
                                // part index through insertion. Two matches in one subject never
                                // share an index, so the order is strict. For example, parts ["[",
                                // "定例", "]", "会議"] with best tokens 定例 and 会議 give (定例,1), (会議,3).
                                for (int recIndex = 0; recIndex < size; recIndex++) {
                                    TokenCandidateList bestCandList = new TokenCandidateList(statistics);
                                    for (int i = 0, count = bestStats.size(); i < count; i++) {
                                        TokenStats stats = (TokenStats) bestStats.get(i);
                                        List posList = (List) stats.positions.get(recIndex);
                                        for (int pi = 0, count2 = posList.size(); pi < count2; pi++) {
                                            TokenMatch cand = new TokenMatch(statistics, stats.token, (int) (Integer) posList.get(pi));

                                            // 位置の昇順で候補へ追加
                                            boolean added = false;
                                            int ci = 0;
                                            for (int count3 = bestCandList.matches.size(); ci < count3; ci++) {
                                                TokenMatch target = (TokenMatch) bestCandList.matches.get(ci);

                                                // Strict less-than inserts the new match before the
                                                // first later one; a match beyond every stored one
                                                // is appended by the fallback below.
                                                if (cand.position < target.position) {
                                                    bestCandList.matches.add(ci, cand);
                                                    added = true;
                                                    break;
                                                }
                                            }
                                            if (!added) {
                                                bestCandList.matches.add(cand);
                                            }
                                        }
                                    }
                                    bestCands.add(bestCandList);
                                }
                                FIXED:
                                {
                                    // The first subject's list drives assembly; the other subjects
                                    // are used only to confirm each adjacent pair.
                                    TokenCandidateList bestCandList;
                                    {
                                        // 最初の件名の候補を使う
                                        if (bestCands.size() == 0) {
                                            bestCandList = null;
                                        } else {
                                            bestCandList = (TokenCandidateList) bestCands.get(0);
                                        }

                                        if (bestCandList == null) break FIXED;
                                    }

                                    TokenMatch bestToken = null;
                                    if (bestCandList.matches.size() == 0) {
                                        bestToken = null;
                                    } else {
                                        bestToken = (TokenMatch) bestCandList.matches.get(0);
                                    }
                                    // When the first subject holds no best-token occurrence, the
                                    // subject result stays null.
                                    if (bestToken == null) break FIXED;
                                    {
                                        // 件名を組み立てる
                                        StringBuilder sb = new StringBuilder();
                                        // 先頭
                                        sb.append(bestToken.token);
                                        // 探す
                                        for (; ; ) {
                                            // Each pass looks in the first subject for the match
                                            // equal to bestToken. It takes that match's successor
                                            // only when the successor's part index is exactly one
                                            // greater; otherwise assembly ends.
                                            TokenMatch nextToken = null;
                                            // 次を探す
                                            {
                                                boolean searched = false;
                                                // i advances before the checks, so after a match
                                                // equal to bestToken it already points at the
                                                // successor, and a match at the end of the list has
                                                // none.
                                                for (int i = 0, count = bestCandList.matches.size(); i < count; ) {
                                                    TokenMatch match = (TokenMatch) bestCandList.matches.get(i);
                                                    i++;
                                                    if (!bestToken.equals(match)) {
                                                        continue;
                                                    }
                                                    if (i >= count) {
                                                        continue;
                                                    }

                                                    TokenMatch match2 = (TokenMatch) bestCandList.matches.get(i);
                                                    searched = match2.position - bestToken.position == 1;
                                                    if (!searched) {
                                                        continue;
                                                    }

                                                    nextToken = match2;
                                                    break;
                                                }
                                                // 次が見つからなければ終了
                                                if (!searched) {
                                                    break;
                                                }
                                            }
                                            // 他の件名にも同じ並びがあるか確かめる
                                            boolean merged = true;
                                            MERGE:
                                            {
                                                // Every other subject must also hold bestToken's
                                                // text immediately followed, in its own list, by
                                                // nextToken's text at the next part index.
                                                for (int ri = 1, rsize = bestCands.size(); ri < rsize; ri++) {
                                                    TokenCandidateList otherCandList = (TokenCandidateList) bestCands.get(ri);
                                                    // merged is reset for each subject, so one failing
                                                    // subject ends the check at once through break
                                                    // MERGE.
                                                    merged = false;
                                                    {
                                                        for (int count = otherCandList.matches.size(), i = 0; i < count; ) {
                                                            TokenMatch match = (TokenMatch) otherCandList.matches.get(i);
                                                            i++;
                                                            if (!bestToken.token.equals(match.token)) {
                                                                continue;
                                                            }
                                                            if (i >= count) {
                                                                continue;
                                                            }

                                                            TokenMatch match2 = (TokenMatch) otherCandList.matches.get(i);
                                                            if (!match2.token.equals(nextToken.token)) {
                                                                continue;
                                                            }
                                                            if (match2.position - match.position != 1) {
                                                                continue;
                                                            }

                                                            merged = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!merged) {
                                                        break MERGE;
                                                    }
                                                }
                                            }

                                            // A pair that some subject rejects is not appended,
                                            // yet bestToken still advances to nextToken, so later
                                            // adjacent tokens can still join the phrase. For
                                            // example, first-subject matches (定例,0), ( ,1), (会議,2)
                                            // confirmed everywhere build "定例 会議".
                                            if (merged) {
                                                sb.append(nextToken.token);
                                            }

                                            // 次へ
                                            bestToken = nextToken;
                                        }
                                        // 返却
                                        {
                                            String sbjct = sb.toString().trim();
                                            // Results shorter than 3 characters become null.
                                            // Length is checked after trimming, so "  a" becomes
                                            // null.
                                            if (sbjct.length() >= 3) {
                                                sbjct = sbjct.trim();
                                            } else {
                                                sbjct = null;
                                            }
                                            res.subject = sbjct;
                                        }
                                    }
                                }
                            }
                        }

                        // 信頼できない項目は削除
                        {
                            // Each result field left null has its column nulled in every row of
                            // this folder and type. Those values stop counting toward future
                            // analyses and must be relearned from three new rows. A row left
                            // entirely null is purged by the next learn request.
                            if (res.from == null) {
                                // 一括クリア
                                ContentValues values = new ContentValues();
                                values.putNull("frm");
                                // A fresh writable handle is opened for each update because the
                                // read database was closed when the read loop ended.
                                db = statistics.dbHolder.helper.getWritableDatabase();
                                db.update("mails", values, "fldrId=? AND typ=?", new String[]{String.valueOf(folderId), String.valueOf(type)});
                                db.close();
                            }
                            if (res.cids == null) {
                                // 一括クリア
                                ContentValues values = new ContentValues();
                                values.putNull("cids");
                                db = statistics.dbHolder.helper.getWritableDatabase();
                                db.update("mails", values, "fldrId=? AND typ=?", new String[]{String.valueOf(folderId), String.valueOf(type)});
                                db.close();
                            }

                            if (res.cgids == null) {
                                // 一括クリア
                                ContentValues values = new ContentValues();
                                values.putNull("cgids");
                                db = statistics.dbHolder.helper.getWritableDatabase();
                                db.update("mails", values, "fldrId=? AND typ=?", new String[]{String.valueOf(folderId), String.valueOf(type)});
                                db.close();
                            }

                            if (res.subject == null) {
                                // 一括クリア
                                ContentValues values = new ContentValues();
                                values.putNull("sbjct");
                                values.putNull("sbjctrw");
                                db = statistics.dbHolder.helper.getWritableDatabase();
                                db.update("mails", values, "fldrId=? AND typ=?", new String[]{String.valueOf(folderId), String.valueOf(type)});
                                db.close();
                            }
                        }

                        // 不要なら返却しない
                        if (res.from == null && res.cids == null && res.cgids == null && res.subject == null) {
                            // When no field survived, no message is sent; otherwise the folder id
                            // is attached so the receiver knows which folder the fields describe.
                            res = null;
                        } else {
                            res.folderId = folderId;
                        }
                    }

                    // The result travels as message 1, in msg.obj, to the owner's resultHandler.
                    if (res != null) {
                        // 依頼元へ伝える
                        owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage(1, res));
                    }
                }

                break;
            }
        }
    }
}
