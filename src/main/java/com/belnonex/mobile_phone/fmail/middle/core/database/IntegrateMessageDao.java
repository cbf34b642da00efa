/*
 * Reads and updates the unified mail tables in the common SQLite database:
 * integrate_recv_messages, integrate_nosend_messages, integrate_dust_messages and the tables
 * MailStore.getIntegrateTableName picks. Each SQL string is built by hand from a numeric category
 * kind, optional account and message id lists, and a privacy flag that drops rows whose
 * secret_state columns are nonzero. List methods add WHERE, ORDER BY and LIMIT clauses, turning a
 * 1-based position into OFFSET position-1, and pass the string to queryIntegrateMessageInfos,
 * which maps each row into an Extra. Count methods go through countUnifiedMessages, which always
 * requires all_messages_flag = 1, and getFrontMessageCount and getFrontMessageIndex find a
 * message's place in a list. getTopMessageList builds MailRef thread entries, and
 * clearFolderNewArrivedFlag is the only method that writes, clearing new_arrived_flag inside an
 * immediate transaction; the class holds no fields, so each call opens its own cursors.
 */
package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactLookupCache;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailRef;

import app.common.util.log.Logger;

import java.util.Date;

/**
 * <PRE>
 * DB操作 -  統合メッセージ情報関連
 * </PRE>
 */
public class IntegrateMessageDao {

    /**
     * 統合メールの受信メールボックス一覧取得
     * <PRE>
     * 統合メールの受信メールボックスを指定したソート、件数で取得します。
     * また、プライバシーモードの場合は、非プライバシーメールのみを出力します。
     * </PRE>
     * @param position   取得開始位置
     * @param size       取得件数
     * @param sortInfo   並び替え情報
     * @param privacyMode プライバシーモード
     * @return 統合メール一覧
     * @throws DatabaseException DB例外
     */
    public Extra[] queryRecvMessages(int position, int size,
            SortCondition sortInfo, boolean privacyMode) throws DatabaseException {

        // Builds one query over integrate_recv_messages with an explicit column list instead of
        // SELECT *. The list includes integrate_id, new_arrived_flag and the mark and secret
        // columns that the mapper reads. ret stays null for an empty result, because the mapper
        // returns null rather than a zero-length array.
        Extra[] ret = null;
        try {
            StringBuffer sql = new StringBuffer();
            // message information from common DB
            sql.append("SELECT ");
            sql.append("   message_id,protocol,message_type,from_address,to_address,");
            sql.append("   cc_address,bcc_address,replyto_address,from_address_view,");
            sql.append("   to_address_view,cc_address_view,bcc_address_view,");
            sql.append("   replyto_address_view,subject,body_disp_outline,message_date,size,");
            sql.append("   protection_state,read_state,replay_state,forward_state,");
            sql.append("   attached_file,open_state,uid,favorite,account_id,");
            sql.append("   messageid,reference,");
            // new_arrived_flag is selected so that kind 6 mapping can fill Extra.newArrived.
            // search_body is not in the list, so searchBody is never set for this list.
            sql.append("   content_type,folder_id,get_state,all_messages_flag,before_folder_id,integrate_id,new_arrived_flag");
            sql.append("  ,mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2 ");
            sql.append("  FROM integrate_recv_messages");
            // The trailing space lets the privacy clause below start directly with AND.
            sql.append(" WHERE all_messages_flag=1" + " ");

            // In the case of privacy mode
            if (privacyMode) {
                // In the case of privacy mode, the privacy mail is not in an object.
                sql.append("AND (secret_state_1=0 AND secret_state_2=0)");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            // buildOrderByClause returns null when no sort applies, and the list then falls back
            // to newest first. sortInfo is dereferenced only inside this branch.
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
                // 受信日時以外で並び替える場合、受信日時を第二キーとする
                if (sortInfo.sortKind != 0) {
                    // With a primary sort key other than kind 0, rows that tie on that key are
                    // kept newest first, so two equal keys appear in descending message_date
                    // order.
                    sql.append(", message_date DESC");
                }
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // position is 1-based: position 1 with size 20 gives LIMIT 20 OFFSET 0, and position
            // 21 gives OFFSET 20. Kind 6 makes the mapper read message_type from each row and take
            // the sender from the from_address columns.
            ret = queryIntegrateMessageInfos(sql.toString(), 6);
        }
        catch (SQLException e) {
            // A DatabaseException raised by the mapper is not caught here and reaches the caller
            // unchanged.
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * DBから未送信のメッセージ情報配列を取り出す。
     * <PRE>
     * 統合未送信テーブルから一覧を取り出す。
     * </PRE>
     * @param position   取得開始位置
     * @param size       取得件数
     * @param sortInfo   並び替え情報
     * @param accountIds 未送信のアカウントID配列
     * @param messageIds 未送信メッセージID配列
     * @param privacyMode プライバシーモード (true は プライバシーモードである)
     * @return メッセージ情報配列
     * @throws DatabaseException DB例外
     */
    public Extra[] queryNosendMessages(int position, int size,
            SortCondition sortInfo, long[] accountIds, long[] messageIds,
            boolean privacyMode) throws DatabaseException {

        // Lists rows of integrate_nosend_messages with the same paging and sorting scheme as the
        // other list methods, returning null when nothing matches.
        Extra[] ret = null;
        StringBuffer sql;

        try {
            sql = new StringBuffer();
            // 統合メールの未送信メールを指定したソート、件数で取得する
            sql.append("SELECT * ");
            sql.append(" FROM integrate_nosend_messages");
            // secret_state_1=0 is required in every mode, and privacy mode adds secret_state_2=0
            // on top.
            sql.append(" WHERE secret_state_1=0");
            if (privacyMode) {
                sql.append(" AND secret_state_2=0");
            }

            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                // When both id arrays are given they are paired by index, so differing lengths
                // make the call return null before any database access.
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // A null or empty accountIds adds no account filter. With messageIds, each clause
            // matches one exact message: accountIds {3,5} and messageIds {10,11} give ( account_id
            // = 3 AND message_id = 10 ) OR ( account_id = 5 AND message_id = 11 ). Without
            // messageIds, every message of those accounts matches. messageIds alone, with
            // accountIds null, is ignored.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                // The closing parenthesis keeps the OR chain from binding to the earlier AND
                // conditions.
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            } else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 2 makes the mapper set messageType to 2 without reading message_type. The
            // sender comes from the accounts row for account_id, the bcc columns are read and
            // mail_detail is consulted. If any row's account is missing from accounts, the whole
            // result becomes null.
            ret = queryIntegrateMessageInfos(sql.toString(), 2);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * DBから種別0と4のメッセージ情報配列を取り出す。
     * <PRE>
     * 統合受信テーブルから message_type が 0 または 4 のメッセージ情報配列を取り出す。
     * </PRE>
     * 
     * @param position 開始位置
     * @param size 取得件数
     * @param sortInfo 並び替え情報
     * @param accountIds アカウントID
     * @param messageIds メッセージID
     * @param privacyMode プライバシーモード
     * @return Extra[]
     * @throws DatabaseException DB例外
     */
    public Extra[] queryRecvTypeZeroAndFour(int position, int size,
            SortCondition sortInfo, long[] accountIds, long[] messageIds, boolean privacyMode)
            throws DatabaseException {

        // Selects receive-type rows (message_type 0 or 4) that have all_messages_flag set to 1.
        // Privacy mode drops rows where either secret_state is nonzero.
        Extra[] ret = null;
        StringBuffer sql;

        try {
            sql = new StringBuffer();
            // 統合メールの受信メールボックスを指定したソート、件数で取得する
            sql.append("SELECT * ");
            sql.append(" FROM integrate_recv_messages");
            // 種別0と4だけを取り出す
            sql.append(" WHERE ( message_type=").append(0).append(
                    " OR message_type=").append(4).append(" ) ");

            if (privacyMode) {
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0)");
            }

            sql.append(" AND all_messages_flag = 1 ");
            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                // Same pairing rule as the other list methods: mismatched array lengths return
                // null without a query.
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // The OR chain is wrapped in parentheses so it stays one condition next to the type,
            // privacy and flag filters.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            } else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 0 reads message_type for each row, so returned entries keep their 0 or 4 value
            // and messageTypeFlag stays 0 for both.
            ret = queryIntegrateMessageInfos(sql.toString(), 0);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * DBから送信ボックスのメッセージ情報配列を取り出す。
     * <PRE>
     * 統合受信テーブルから送信BOXのメッセージ情報を取り出す。
     * </PRE>
     * 
     * @param position         開始位置
     * @param size             取得件数
     * @param sortInfo         並び替え情報
     * @param accountIds       アカウントID
     * @param messageIds       メッセージID
     * @param privacyMode      プライバシーモード判定
     * @return Extra[]
     * @throws DatabaseException DB例外
     */
    public Extra[] querySendMessages(int position, int size,
            SortCondition sortInfo, long[] accountIds, long[] messageIds,
            boolean privacyMode) throws DatabaseException {

        // Send-box rows live in integrate_recv_messages with message_type=1. secret_state_1=0 is
        // always required, and privacy mode adds secret_state_2=0.
        Extra[] ret = null;
        StringBuffer sql;

        try {
            sql = new StringBuffer();
            // 統合メールの送信メールボックスを指定したソート、件数で取得する
            sql.append("SELECT * ");
            sql.append(" FROM integrate_recv_messages");
            // 送信BOXだけを取り出す
            sql.append(" WHERE message_type=").append(1).append(" AND secret_state_1=0");
            if (privacyMode) {
                sql.append(" AND secret_state_2=0");
            }
            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // The account and id filter works as in queryNosendMessages: pairs when messageIds is
            // given, bare account ids otherwise.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 1 makes the mapper fix messageType at 1 without reading message_type. It
            // resolves the sender from the accounts table and reads the bcc columns and the
            // mail_detail reservation data.
            ret = queryIntegrateMessageInfos(sql.toString(), 1);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * DBから受信メールボックスのメッセージ件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 受信メールボックスメール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedReceiveMessageListCount(boolean privacyMode) throws DatabaseException {

        // When the common database is unavailable, countUnifiedMessages returns -1 rather than
        // throwing, so this method can return -1 as well as a count.
        int iRet = 0;
        try {
            // With privacy on this yields SELECT COUNT(integrate_id) FROM <kind 0 table> WHERE
            // all_messages_flag = 1 AND (secret_state_1 =0 AND secret_state_2 = 0) AND
            // (message_type=0 OR message_type=4 ).
            iRet = countUnifiedMessages(0, " (message_type=0 OR message_type=4 ) ", privacyMode);
        }
        catch (SQLException e) {
            throw new DatabaseException("getUnifiedReceiveMessageListCount : SQLException : "
                    + e, e);
        }
        return iRet;
    }

    /**
     * DBから全メールのメッセージ件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 全メール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedAllMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Kind 6 makes countUnifiedMessages use integrate_recv_messages directly. The
            // all_messages_flag=1 condition here repeats the one the helper always adds, so it
            // narrows nothing further.
            iRet = countUnifiedMessages(6, "all_messages_flag=1", privacyMode);
        }
        catch (SQLException e) {
            throw new DatabaseException("getUnifiedReceiveMessageListCount : SQLException : "
                    + e, e);
        }
        return iRet;
    }

    /**
     * DBから送信メールボックスメール件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 送信メールボックスメール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedSendMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Kind 1 picks its table from MailStore.getIntegrateTableName, and the helper still
            // requires all_messages_flag = 1 on top of message_type=1.
            iRet = countUnifiedMessages(1, "message_type=1", privacyMode);
        }
        catch (SQLException e) {
            throw new DatabaseException("getUnifiedSendMessageListCount : SQLException : " + e,
                    e);
        }
        return iRet;
    }

    /**
     * DBから未読の受信メールボックスメール件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 未読の受信メールボックスメール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedUnReadMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Unread means read_state = 0 among receive types 0 and 4. The count uses kind 0's
            // table.
            iRet = countUnifiedMessages(0,
                    " ( message_type=0 or message_type=4) and read_state = 0 and all_messages_flag = 1 ",
                    privacyMode);
        }
        catch (SQLException e) {
            throw new DatabaseException(
                    "getUnifiedUnReadMessageListCount : SQLException : " + e, e);
        }
        return iRet;
    }

    /**
     * DBからゴミ箱内のメッセージ情報配列を取り出す。
     * <PRE>
     * 統合ゴミ箱テーブルからメッセージ情報配列を取り出す。
     * </PRE>
     * 
     * @param position 開始位置
     * @param size 取得件数
     * @param sortInfo 並び替え情報
     * @param accountIds アカウントID
     * @param messageIds メッセージID
     * @param privacyMode プライバシーモードか否か （true は プライバシーモードである）
     * @return Extra[]
     * @throws DatabaseException DB例外
     */
    public Extra[] queryDustMessages(int position, int size, SortCondition sortInfo,
            long[] accountIds, long[] messageIds, boolean privacyMode) throws DatabaseException {

        // Lists rows of integrate_dust_messages. Privacy mode drops rows where either secret_state
        // is nonzero, and account or id filters narrow the result further.
        Extra[] ret = null;
        StringBuffer sql;

        try {
            sql = new StringBuffer();
            // 統合メールのゴミ箱一覧を取得する
            sql.append("SELECT * ");
            sql.append(" FROM integrate_dust_messages");
            // WHERE 1=1 gives the optional clauses a fixed WHERE to join with AND, so the query is
            // valid even when no privacy or account filter applies.
            sql.append(" WHERE 1=1");

            // In the case of privacy mode
            if (privacyMode) {
                // In the case of privacy mode, the privacy mail is not in an object.
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0)");
            }

            // When the account was specified, account conditions are generated.
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // The account filter follows the same pairing scheme as the other list methods; an
            // empty accountIds leaves the whole trash table in scope.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }

                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 4 is mapped as receive-side and is the only kind whose before_folder_id is
            // copied into beforeFolderId; every other kind gets -1.
            ret = queryIntegrateMessageInfos(sql.toString(), 4);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * 統合メールの未送信メール件数を取得する
     * @param privacyMode プライバシーモードか否か （true は プライバシーモードである）
     * @return 統合メールの未送信メール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedNotSendMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // An empty subQuery adds no condition, so this counts every row of kind 2's table with
            // all_messages_flag = 1, minus secret rows in privacy mode.
            iRet = countUnifiedMessages(2, "",  privacyMode);
        } catch (SQLException e) {
            throw new DatabaseException("getUnifiedNotSendMessageListCount : SQLException : " + e, e);
        }

        return iRet;
    }

    /**
     * DBから送信側の暗号化メール件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 統合メールの暗号化メール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedSendProtectedMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Counts send-side rows with protection_state = 1 in kind 1's table, combined with the
            // helper's own all_messages_flag and privacy filters.
            iRet = countUnifiedMessages(1,
                    " message_type=1 and protection_state = 1 and all_messages_flag = 1 ",
                    privacyMode);
        } catch (SQLException e) {
            throw new DatabaseException("getUnifiedProtectedMessageListCount : SQLException : " + e, e);
        }

        return iRet;
    }

    /**
     * アカウントに該当する送信BOXのセキュリティメールを取得する
     * @param accountId アカウントID
     * @param position 開始位置
     * @param size 取得件数
     * @param sortInfo 並び替え
     * @param accountIds アカウント
     * @param messageIds メッセージ
     * @param privacyMode プライバシーモードか否か trueの場合プライバシーモード
     * @return セキュリティメールの一覧
     * @throws DatabaseException DB例外
     */
    public static Extra[] queryProtectedRecvMessages(long accountId,
            int position, int size, SortCondition sortInfo, long[] accountIds,
            long[] messageIds, boolean privacyMode) throws DatabaseException {

        // Selects send-box rows (message_type=1) that have protection_state = 1. An accountId of
        // -1 means all accounts; any other value adds one account_id condition.
        Extra[] ret = null;
        // アカウント
        StringBuffer account = new StringBuffer();
        StringBuffer sql;

        try {
            // アカウント条件の設定する
            if (accountId != -1) {
                // アカウントを設定する
                account.append(" AND account_id = ");
                // The single-account condition is appended after the privacy clause and is ANDed
                // with the id-list filter below, so a row must satisfy both: accountId 3 with
                // accountIds {5} matches nothing.
                account.append(accountId);
            }

            // 統合メールのアカウントに該当するセキュリティメール取得する
            sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM integrate_recv_messages");
            // セキュリティメール
            sql.append(" WHERE protection_state = 1 ");
            // 送信BOX
            sql.append(" AND message_type=").append(1).append(" AND secret_state_1=0");
            // プライバシーモード
            if (privacyMode) {
                // In privacy mode secret_state_2 is checked as well.
                sql.append(" AND secret_state_2=0");
            }
            // アカウント条件
            sql.append(account.toString());

            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 1 maps rows as send-side, so each row costs three extra queries: the accounts
            // row, the reserved_time lookup and the detail record check.
            ret = queryIntegrateMessageInfos(sql.toString(), 1);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }

        return ret;
    }

    /**
     * DBから受信側の暗号化メール件数を取得する。
     * @param privacyMode プライバシーモード
     * @return 統合メールの暗号化メール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedProtectedMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Receive-side counterpart of getUnifiedSendProtectedMessageListCount, counting types
            // 0 and 4 with protection_state = 1 in kind 0's table.
            iRet = countUnifiedMessages(0,
                    "( message_type=0 or message_type=4 )  and protection_state = 1 and all_messages_flag = 1 ",
                    privacyMode);
        } catch (SQLException e) {
            throw new DatabaseException("getUnifiedProtectedMessageListCount : SQLException : " + e, e);
        }

        return iRet;
    }

    /**
     * 統合メールのゴミ箱メール件数を取得する
     * @param privacyMode プライバシーモード
     * @return ゴミ箱メール件数
     * @throws DatabaseException DB例外
     */
    public int getUnifiedDustMessageListCount(boolean privacyMode) throws DatabaseException {

        int iRet = 0;
        try {
            // Kind 4 maps to the trash table. An empty subQuery leaves only the helper's own
            // all_messages_flag and privacy filters.
            iRet = countUnifiedMessages(4, "", privacyMode);
        } catch (SQLException e) {
            throw new DatabaseException("getUnifiedDustMessageListCount : SQLException : " + e, e);
        }

        return iRet;
    }

    /**
     * スレッドごとの先頭メッセージと件数を取得する
     * @param messageCategoryKind 種別
     * @param position 開始位置
     * @param size 取得件数
     * @param privacyMode プライバシーモード
     * @return スレッド情報配列
     * @throws DatabaseException DB例外
     */
    public MailRef[] getTopMessageList(int messageCategoryKind, int position, int size,
            boolean privacyMode) throws DatabaseException {

        // Works in two passes. The first pages through thread heads by grouping on top_messageid
        // and ordering the groups by their newest message_date. The second runs one query per
        // thread to fetch its newest message and the thread's size. An empty first pass returns
        // null, and so does any thread that yields no message.
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        Cursor cursor = null;
        String[] topMessageIds = null;

        // DBを取得する
        helper = MailDatabase.getCommonDatabase();
        // An unavailable common database returns null here rather than throwing.
        if (helper == null) {
            Logger.error("common db access error");
            return null;
        }
        db = helper.getReadableDatabase();

        String allCondition;
        // Only kind 6 gets allCondition: it reads integrate_recv_messages but keeps only rows with
        // all_messages_flag=1. Every other kind uses the table MailStore.getIntegrateTableName
        // gives.
        if (messageCategoryKind == 6) {
            allCondition = "all_messages_flag=1";
        }
        else {
            allCondition = null;
        }
        String tableName = messageCategoryKind == 6 ? "integrate_recv_messages"
                : MailStore.getIntegrateTableName(messageCategoryKind);

        // スレッドの先頭メッセージIDを取得する
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT top_messageid, MAX(message_date) AS max_message_date ");
        sql.append(" FROM ");
        sql.append(tableName);
        // hasWhere records whether a WHERE has been written, so allCondition either joins with AND
        // or opens the clause itself.
        boolean hasWhere = true;
        // Kind 0 keeps message_type 0 and applies privacy here. Kind 1 keeps message_type 1 with
        // no privacy clause. Other kinds start with no WHERE.
        if (messageCategoryKind == 0) {
            sql.append(" WHERE ");
            sql.append(" message_type = 0");
            if (privacyMode) {
                sql.append(" AND ");
                sql.append(" (secret_state_1=0 AND secret_state_2 = 0) ");
            }
        }
        else if (messageCategoryKind == 1) {
            sql.append(" WHERE ");
            sql.append(" message_type = 1");
        }
        else {
            hasWhere = false;
        }
        // Only kind 6 reaches this branch. Its hasWhere is false, so the clause opens with WHERE
        // all_messages_flag=1 and appends its own privacy filter.
        if (allCondition != null) {
            if (!hasWhere) {
                sql.append(" WHERE ");
            }
            else {
                sql.append(" AND ");
            }
            sql.append(allCondition);
            sql.append(" ");
            if (privacyMode) {
                sql.append(" AND ");
                sql.append(" (secret_state_1=0 AND secret_state_2 = 0) ");
            }
        }
        // Grouping returns one row per thread with that thread's latest date: threads A (dates 100
        // and 300) and B (200) give A at 300, then B at 200. LIMIT size OFFSET position-1
        // therefore pages over threads, not messages.
        sql.append(" GROUP BY top_messageid");
        sql.append(" ORDER BY ");
        sql.append("max_message_date DESC");
        sql.append(" LIMIT ");
        sql.append(size).append(" OFFSET ").append(position - 1);

        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // Only column 0, top_messageid, is kept; the max date serves only the ordering.
                // topMessageIds stays null when no thread matches.
                topMessageIds = new String[cursor.getCount()];
                int i = 0;
                do {
                    topMessageIds[i] = cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
            }
        }
        catch (SQLException e) {
            Logger.error("getTopMessageIdList SQLException : " + e);
            throw new DatabaseException(e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (topMessageIds == null) {
            return null;
        }

        // threadInfos has one slot per thread head, filled in the newest-first order of the first
        // pass.
        MailRef[] threadInfos = new MailRef[topMessageIds.length];
        for (int i = 0; i < topMessageIds.length; i++) {
            String topMessageId = topMessageIds[i];
            // The second pass repeats the first pass's table choice for each thread.
            String threadTable = messageCategoryKind == 6 ? "integrate_recv_messages"
                    : MailStore.getIntegrateTableName(messageCategoryKind);
            // スレッド内のメッセージを新しい順に取得する
            StringBuffer threadSql = new StringBuffer();
            threadSql.append("SELECT integrate_id, account_id, message_id, message_type, protocol, ");
            threadSql.append("from_address, to_address, cc_address, bcc_address, replyto_address, ");
            threadSql.append("from_address_view, to_address_view, cc_address_view, bcc_address_view,");
            threadSql.append("replyto_address_view, subject, body_disp_outline, search_body, ");
            threadSql.append("message_date, protection_state, read_state, replay_state, forward_state, ");
            threadSql.append("size, content_type, attached_file, open_state, folder_id, top_messageid, ");
            threadSql.append("thread_data, thread_level, messageid, reference, uid, favorite, get_state, ");
            threadSql.append("all_messages_flag, before_folder_id, normal_attached_file ");
            threadSql.append(",mark_flag_1,mark_flag_2,mark_flag_3,secret_state_1,secret_state_2, ");
            threadSql.append("ex_integer, ex_string ");
            threadSql.append(" FROM ");
            threadSql.append(threadTable);
            threadSql.append(" WHERE top_messageid='");
            // top_messageid is inlined as a quoted literal with each single quote doubled, so an
            // id such as a'b becomes 'a''b' and stays one SQL string.
            threadSql.append(String.valueOf(topMessageId).replace("'", "''"));
            threadSql.append("'");
            if (messageCategoryKind == 0) {
                threadSql.append(" AND ");
                threadSql.append(" message_type = 0");
            }
            else if (messageCategoryKind == 1) {
                threadSql.append(" AND ");
                threadSql.append(" message_type = 1");
            }
            // The thread query repeats the type, flag and privacy filters of the group query, so
            // count covers every message in the thread that the group query sees.
            if (messageCategoryKind == 6) {
                threadSql.append(" AND all_messages_flag=1");
            }
            if (privacyMode && (messageCategoryKind == 0 || messageCategoryKind == 6)) {
                threadSql.append(" AND (secret_state_1=0 AND secret_state_2 = 0)");
            }
            // Newest first, so moveToFirst lands on the message that represents the thread.
            threadSql.append(" ORDER BY ").append("message_date DESC");

            MailRef threadInfo = null;
            Cursor threadCursor = null;
            try {
                // The helper is fetched again for each thread. If it is null here, threadInfo
                // stays null and the method returns null for the whole list.
                SQLiteOpenHelper threadHelper = MailDatabase.getCommonDatabase();
                if (threadHelper == null) {
                    Logger.error("common db access error");
                }
                else {
                    SQLiteDatabase threadDb = threadHelper.getReadableDatabase();
                    threadCursor = threadDb.rawQuery(threadSql.toString(), null);
                    if (threadCursor != null && threadCursor.moveToFirst()) {
                        // count is the number of thread messages that pass the same filters, and
                        // it is stored as MailRef.status.
                        int count = threadCursor.getCount();
                        // In the column array, slots 0–28 mean the same columns as idCol in
                        // queryIntegrateMessageInfos: slot 0 is message_id at position 2, slot 18
                        // is account_id at position 1 and slot 28 is message_type at position 3.
                        // Slots 29–32 hold from_address, from_address_view, bcc_address and
                        // bcc_address_view.
                        if (count > 0) {
                            // 上記SELECT句の列順に対応する列番号
                            Extra messageInfo = getMessageInfo(threadDb, threadCursor, messageCategoryKind,
                                    new int[]{2, 16, 33, 19, 20, 21, 22, 25, 26, 34, 6, 11, 7,
                                    12, 9, 14, 15, 18, 1, 31, 32, 4, 24, 27, 35, 36, 37, 23, 3,
                                    5, 10, 8, 13});
                            // getMessageInfo returns null for a kind outside 0–6 or for a
                            // send-side row without an accounts entry, and then no MailRef is
                            // built.
                            if (messageInfo != null) {
                                threadInfo = new MailRef();
                                // parent is the thread's newest message, because the cursor sits
                                // on the first row of a date-descending query.
                                threadInfo.parent = messageInfo;
                                // MailRef.key (the account id) comes from the account_id column, which
                                // getMessageInfo stores in deadline.
                                threadInfo.key = messageInfo.deadline;
                                threadInfo.status = count;
                            }
                        }
                    }
                }
            }
            catch (SQLException e) {
                Logger.error("getTopMessageIdList SQLException : " + e);
                throw new DatabaseException(e);
            }
            finally {
                if (threadCursor != null) {
                    threadCursor.close();
                }
            }
            // One thread that cannot be built discards the entries already collected.
            if (threadInfo == null) {
                return null;
            }
            threadInfos[i] = threadInfo;
        }
        return threadInfos;
    }

    /**
     * 前に存在するメール件数を取得する
     * @param accountIds アカウントID情報配列
     * @param accountId アカウントID
     * @param messageId メッセージID
     * @param kind 取得種別
     * @param privacyMode プライバシーモード
     * @return 件数
     * @throws DatabaseException DatabaseException
     */
    public int getFrontMessageCount(long[] accountIds, long accountId, long messageId, int kind,
            boolean privacyMode)
            throws DatabaseException {

        // Returns the 1-based position of one message in a unified list by counting the rows that
        // sort at or ahead of it. It returns 0 when the kind is unsupported, the database is
        // missing or the message is not in the list.
        StringBuffer sql;
        StringBuffer conditionSql = new StringBuffer();
        String unifiedTable = "integrate_recv_messages";
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        long messageDate = 0;
        long unifiedId = 0;
        Cursor messageCursor = null;
        Cursor countCursor = null;
        int count = 0;

        // 条件SQLを作成する
        switch (kind) {

            // Each case fixes the table and a WHERE prefix. Cases 2 and 4 leave conditionSql empty
            // and switch to the no-send and dust tables.
            case 0: // 受信BOXの件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND all_messages_flag = 1 ");
                break;
            case 1: // 送信BOXの件数を取得する
                conditionSql.append(" WHERE message_type=").append(1);
                break;
            case 2: // 未送信の件数を取得する
                unifiedTable = "integrate_nosend_messages";
                break;
            case 4: // ゴミ箱の件数を取得する
                unifiedTable = "integrate_dust_messages ";
                break;
            case 15: // 未読の件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND read_state = 0");
                conditionSql.append(" AND all_messages_flag = 1 ");
                break;
            case 8: // mark_flag_1 のメール件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND  mark_flag_1 = 1");
                conditionSql.append(" AND all_messages_flag = 1 ");
                break;
            case 9: // mark_flag_2 のメール件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND  mark_flag_2 = 1");
                conditionSql.append(" AND all_messages_flag = 1 ");
                break;
            case 10: // mark_flag_3 のメール件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND  mark_flag_3 = 1");
                conditionSql.append(" AND all_messages_flag = 1 ");
                break;
            case 11: // 受信側の暗号メールの件数を取得する
                conditionSql.append(" WHERE (message_type=").append(0);
                conditionSql.append(" OR message_type=").append(4);
                conditionSql.append(") AND protection_state = 1");
                conditionSql.append(" AND all_messages_flag = 1 ");
                break;
            case 12: // 送信側の暗号メールの件数を取得する
                conditionSql.append(" WHERE protection_state = 1");
                conditionSql.append(" AND message_type=").append(1);
                break;
            // Kinds not listed, such as 3, 5 or 6, return 0 without any query.
            default:
                return 0;
        }
        // DBを取得する
        helper = MailDatabase.getCommonDatabase();
        if (helper != null) {
            db = helper.getReadableDatabase();
        }
        else {
            Logger.error("getUnifiedFolderFrontCount : common db access error");
            return 0;
        }

        sql = new StringBuffer();

        // 対象メッセージの統合IDと日時を取得する
        sql.append("SELECT integrate_id, message_date FROM ");
        sql.append(unifiedTable);
        // The first lookup reuses the list's conditions, so a message outside the list is not
        // found. Privacy and account filters are not part of this lookup.
        if (conditionSql.length() > 0) {
            // 条件をSQL文に追加する
            sql.append(conditionSql).append(" AND ");
        }
        else {
            sql.append(" WHERE ");
        }
        // account_id and message_id identify one row, and only its integrate_id and message_date
        // are read.
        sql.append("account_id=").append(accountId).append(" AND message_id=").append(messageId);

        try {
            // メッセージを取得する
            messageCursor = db.rawQuery(sql.toString(), null);
            if (messageCursor != null && messageCursor.moveToFirst()) {
                unifiedId = messageCursor.getLong(0);
                messageDate = messageCursor.getLong(1);
            }

        }
        catch (SQLException e) {
            Logger.error("getFrontMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
        }
        finally {
            if (messageCursor != null) {
                messageCursor.close();
                messageCursor = null;
            }
        }
        // unifiedId stays 0 when no row was found, so the count query is skipped and 0 is
        // returned.
        if (unifiedId > 0) {
            // In the case of privacy mode
            if (privacyMode) {
                // In the case of privacy mail, the object is not made.
                if (conditionSql.length() > 0) {
                    conditionSql.append(" AND ");
                }
                else {
                    conditionSql.append(" WHERE ");
                }
                // conditionSql is extended in place, so the list filters, privacy and the account
                // IN list all apply to the count below.
                conditionSql.append(" (secret_state_1 = 0 and secret_state_2 = 0) ");
            }
            if ((accountIds != null) && (accountIds.length > 0)) {
                if (conditionSql.length() > 0) {
                    conditionSql.append(" AND ");
                }
                else {
                    conditionSql.append(" WHERE ");
                }
                // アカウント条件
                conditionSql.append(" account_id IN (");
                // The IN list is comma-joined: accountIds {3,5} gives account_id IN (3,5).
                for (int i = 0; i < accountIds.length; i++) {
                    if (i > 0) {
                        conditionSql.append(",");
                    }
                    conditionSql.append(accountIds[i]);
                }
                conditionSql.append(") ");
            }
            // 対象メッセージより新しいメッセージの件数を取得する
            sql.setLength(0);
            sql.append("SELECT count(integrate_id) FROM ");
            sql.append(unifiedTable);

            if (conditionSql.length() > 0) {
                // 条件をSQL文に追加する
                sql.append(conditionSql).append(" AND ");
            }
            else {
                sql.append(" WHERE ");
            }

            // Counts rows at or ahead of the target when ordered by message_date descending with
            // integrate_id descending as the tie-break, the target included. For a target with
            // date 1000 and id 7, rows (1200,3), (1000,9), (1000,7) and (900,12) give 3.
            sql.append(" ((")
                    .append("message_date=")
                    .append(messageDate)
                    .append(" AND integrate_id>=")
                    .append(unifiedId)
                    .append(") OR (")
                    .append("message_date>")
                    .append(messageDate)
                    .append(")) ");
            try {
                // メール件数を取得する
                countCursor = db.rawQuery(sql.toString(), null);
                if (countCursor != null && countCursor.moveToFirst()) {
                    // count stays 0 if the query returns no row.
                    count = countCursor.getInt(0);
                }
            }
            catch (SQLException e) {
                Logger.error("getFrontMessageList : SQLException -->" + e);
                throw new DatabaseException(e);
            }
            finally {
                if (countCursor != null) {
                    countCursor.close();
                    countCursor = null;
                }
            }
        }

        return count;
    }

    /**
     * SQLを実行し、統合メッセージ情報配列を取得する
     * @param sql 検索SQL
     * @param messageCategoryKind 種別
     * @return メッセージ情報配列
     * @throws DatabaseException DatabaseException
     */
    public static Extra[] queryIntegrateMessageInfos(String sql,
            int messageCategoryKind)
            throws DatabaseException {

        // Runs a caller-built SELECT on the common database and maps each row into an Extra, so
        // the SQL must name a table that has the columns read below. It returns null for an
        // unsupported kind, a missing database, an empty result, or a send-side row whose account
        // is absent from accounts. Database errors surface as DatabaseException after the cursors
        // are closed.
        StringBuffer strTemp = new StringBuffer();
        Extra[] messageInfoArray = null;
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        Cursor cursor = null;
        Cursor subCursor = null;
        int[] idCol;
        SQLException exception = null;
        int messageKind;

        // The kind selects messageKind: 0, 4 and 6 become 0; 1 and 3 become 1; 2 stays 2; 5
        // becomes 4. messageKind 1 and 2 take the send-side path below, and all others take the
        // receive-side path.
        switch (messageCategoryKind) {
            case 0:
            case 4:
            case 6:
                messageKind = 0;
                break;
            case 1:
            case 3:
                messageKind = 1;
                break;
            case 2:
                messageKind = 2;
                break;
            case 5:
                messageKind = 4;
                break;
            default:
                Logger.error("getIntegrateMessageInfoArray : parameter error (messageKind)");
                return null;
        }
        try {
            // DBを取得する
            helper = MailDatabase.getCommonDatabase();
            if (helper == null) {
                Logger.error("common db access error");
                return null;
            }
            db = helper.getReadableDatabase();
            // メッセージを取得する
            cursor = db.rawQuery(sql, null);

            // moveToFirst is false for an empty result, which leads to a null return rather than a
            // zero-length array.
            if (cursor.moveToFirst()) {
                // The array is sized from getCount before the loop, and each row fills one slot in
                // cursor order.
                messageInfoArray = new Extra[cursor.getCount()];

                // コラムを設置する
                idCol = new int[cursor.getColumnCount()];
                // idCol is sized by the result's column count, so the query must return at least
                // 29 columns or the slot 28 store below fails. The explicit list in
                // queryRecvMessages returns 40.
                idCol[0] = cursor.getColumnIndex("message_id");
                idCol[1] = cursor.getColumnIndex("body_disp_outline");
                idCol[2] = cursor.getColumnIndex("uid");
                idCol[3] = cursor.getColumnIndex("protection_state");
                idCol[4] = cursor.getColumnIndex("read_state");
                idCol[5] = cursor.getColumnIndex("replay_state");
                idCol[6] = cursor.getColumnIndex("forward_state");
                idCol[7] = cursor.getColumnIndex("attached_file");
                idCol[8] = cursor.getColumnIndex("open_state");
                idCol[9] = cursor.getColumnIndex("favorite");
                idCol[10] = cursor.getColumnIndex("to_address");
                idCol[11] = cursor.getColumnIndex("to_address_view");
                idCol[12] = cursor.getColumnIndex("cc_address");
                idCol[13] = cursor.getColumnIndex("cc_address_view");
                idCol[14] = cursor.getColumnIndex("replyto_address");
                idCol[15] = cursor.getColumnIndex("replyto_address_view");
                idCol[16] = cursor.getColumnIndex("subject");
                idCol[17] = cursor.getColumnIndex("message_date");
                idCol[18] = cursor.getColumnIndex("account_id");
                idCol[19] = cursor.getColumnIndex("messageid");
                idCol[20] = cursor.getColumnIndex("reference");
                idCol[21] = cursor.getColumnIndex("protocol");
                idCol[22] = cursor.getColumnIndex("content_type");
                idCol[23] = cursor.getColumnIndex("folder_id");
                idCol[24] = cursor.getColumnIndex("get_state");
                idCol[25] = cursor.getColumnIndex("all_messages_flag");
                idCol[26] = cursor.getColumnIndex("before_folder_id");
                // Slots 0–27 have fixed meanings shared with the col array of getMessageInfo. A
                // name missing from the result leaves -1 in its slot.
                idCol[27] = cursor.getColumnIndex("size");

                int fromAddressIndex = cursor.getColumnIndex("from_address");
                int fromAddressViewIndex = cursor.getColumnIndex("from_address_view");
                int bccAddressIndex = cursor.getColumnIndex("bcc_address");
                int bccAddressViewIndex = cursor.getColumnIndex("bcc_address_view");
                // mark_flag_1..3 are read below without an index check, so every query passed in
                // must return them. secret_state_2 is read whenever secret_state_1 is present.
                int markFlagIndex1 = cursor.getColumnIndex("mark_flag_1");
                int markFlagIndex2 = cursor.getColumnIndex("mark_flag_2");
                int markFlagIndex3 = cursor.getColumnIndex("mark_flag_3");
                int secretFlagIndex1 = cursor.getColumnIndex("secret_state_1");
                int secretFlagIndex2 = cursor.getColumnIndex("secret_state_2");
                // When a query's column list lacks integrate_id or new_arrived_flag,
                // getColumnIndex gives -1, and the guarded reads below leave integrateId and
                // newArrived unset.
                int integrateIdIndex = cursor.getColumnIndex("integrate_id");
                int newArrivedIndex = cursor.getColumnIndex("new_arrived_flag");
                int searchBodyIndex = cursor.getColumnIndex("search_body");

                // メッセージ種別の列を持つ種別の場合
                if (messageCategoryKind == 6
                        || messageCategoryKind == 0
                        || messageCategoryKind == 3
                        || messageCategoryKind == 5
                        || messageCategoryKind == 4) {
                    // Slot 28 is filled only for kinds that read message_type. For kinds 1 and 2
                    // it is never read, because those kinds take messageType from messageKind.
                    idCol[28] = cursor.getColumnIndex("message_type");
                }

                int index = 0;
                // メッセージ記憶する
                do {
                    // Each row gets a fresh Extra. Nothing carries over between rows except
                    // strTemp, which is reset before each use.
                    Extra messageInfo = new Extra();

                    messageInfo.messageId = cursor.getLong(idCol[0]);
                    messageInfo.bodyOutline = cursor.getString(idCol[1]);
                    messageInfo.uid = cursor.getString(idCol[2]);

                    // マークが付ける状態
                    messageInfo.markFlag1 = (cursor.getInt(markFlagIndex1) == 1) ? true : false;
                    messageInfo.markFlag2 = (cursor.getInt(markFlagIndex2) == 1) ? true : false;
                    messageInfo.markFlag3 = (cursor.getInt(markFlagIndex3) == 1) ? true : false;
                    if (secretFlagIndex1 >= 0) {
                        messageInfo.secretState1 = cursor.getInt(secretFlagIndex1);
                        messageInfo.secretState2 = cursor.getInt(secretFlagIndex2);
                    }

                    // 統合IDを設定する
                    if (integrateIdIndex >= 0) {
                        messageInfo.integrateId = cursor.getInt(integrateIdIndex);
                    }

                    // 新着フラグを設定する
                    if (messageCategoryKind == 0 || messageCategoryKind == 6) {
                        // newArrived is set only for kinds 0 and 6 and otherwise keeps the Extra
                        // default.
                        if (newArrivedIndex != -1) {
                            messageInfo.newArrived = (cursor.getInt(newArrivedIndex) == 1) ? true : false;
                        }
                    }

                    // 本文検索キーワードを設定する
                    if (searchBodyIndex > 0) {
                        messageInfo.searchBody = cursor.getString(searchBodyIndex);
                    }
                    // For kind 3, messageKind is 1, yet message_type is still read from the row: a
                    // row with message_type 3 gives messageType 3 and messageTypeFlag 1.
                    if (messageCategoryKind != 1 && messageCategoryKind != 2) {
                        messageInfo.messageType = cursor.getInt(idCol[28]);
                    }
                    else {
                        messageInfo.messageType = messageKind;
                    }
                    // messageTypeFlag is 1 only for message type 3 and 0 for every other value.
                    if (messageInfo.messageType == 3) {
                        messageInfo.messageTypeFlag = 1;
                    }
                    else {
                        messageInfo.messageTypeFlag = 0;
                    }

                    // message_date is taken as milliseconds since the epoch, as
                    // java.util.Date(long) expects.
                    long lLive = cursor.getLong(idCol[17]);
                    Date timeTemp = new Date(lLive);
                    messageInfo.date = timeTemp;
                    // Each state column passes through MailStore.isSendFolder to become its Extra
                    // field.
                    messageInfo.protectionState = MailStore.isSendFolder(cursor.getInt(idCol[3]));
                    messageInfo.readState = MailStore.isSendFolder(cursor.getInt(idCol[4]));
                    messageInfo.replyState = MailStore.isSendFolder(cursor.getInt(idCol[5]));
                    messageInfo.forwardState = MailStore.isSendFolder(cursor.getInt(idCol[6]));
                    messageInfo.attachedFile = MailStore.isSendFolder(cursor.getInt(idCol[7]));
                    messageInfo.openState = MailStore.isSendFolder(cursor.getInt(idCol[8]));
                    messageInfo.favorite = MailStore.isSendFolder(cursor.getInt(idCol[9]));

                    // アカウントID
                    messageInfo.deadline = cursor.getLong(idCol[18]);

                    // addressBundle.type is always 1. For a receive-side row with a null or empty
                    // from_address, the bundle keeps only that type.
                    Item addressBundle = new Item();
                    addressBundle.type = 1;
                    // Receive-side rows take the sender from the row itself. Send-side rows
                    // (messageKind 1 or 2) take it from the account that owns the message.
                    if (messageKind != 1 && messageKind != 2) {
                        // 差出人を取得する
                        String address = cursor.getString(fromAddressIndex);
                        if ((address != null) && (!address.isEmpty())) {
                            // stripAngleBrackets normalises the stored address, and value falls
                            // back to an empty string when from_address_view is null. title is
                            // empty on both branches, whereas getMessageInfo asks
                            // ContactLookupCache.
                            addressBundle.extra = MailStore.stripAngleBrackets(address);
                            addressBundle.value = MailStore.orEmpty(cursor.getString(fromAddressViewIndex));
                            if (addressBundle.extra != null) {
                                addressBundle.title = "";
                            }
                            else {
                                addressBundle.title = "";
                            }
                        }
                    }
                    else {
                        // 送信BOX
                        // 差出人名前をアカウントから取得する
                        strTemp.setLength(0);
                        // accounts is looked up by the row's account_id, which is held in
                        // deadline. user_name becomes value and mail_address becomes extra.
                        strTemp.append("SELECT user_name,mail_address");
                        strTemp.append(" FROM accounts");
                        strTemp.append(" WHERE account_id = ");
                        strTemp.append(messageInfo.deadline);
                        subCursor = db.rawQuery(strTemp.toString(), null);
                        // noResultFlag stays true when no accounts row exists, and it is checked
                        // only after the two mail_detail lookups have run.
                        boolean noResultFlag = true;
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                addressBundle.extra = subCursor.getString(1);
                                addressBundle.value = MailStore.orEmpty(subCursor.getString(0));
                                if (addressBundle.extra != null) {
                                    // The title is the contact name that ContactLookupCache finds
                                    // for the account's mail address.
                                    addressBundle.title = ContactLookupCache
                                            .getContactNameByEmail(addressBundle.extra);
                                }
                                else {
                                    addressBundle.title = "";
                                }
                                noResultFlag = false;
                            }

                            // Closing and nulling subCursor here keeps the finally block from
                            // closing it a second time.
                            subCursor.close();
                            subCursor = null;
                        }
                        // 予約送信時刻を取得する
                        strTemp.setLength(0);
                        // A mail_detail row of type -1 for this account and message marks the
                        // entry reserved and supplies reservedTime. Without one, reserved keeps
                        // its default.
                        strTemp.append("SELECT reserved_time ");
                        strTemp.append(" FROM mail_detail");
                        strTemp.append(" WHERE mail_account_id=");
                        strTemp.append(messageInfo.deadline);
                        strTemp.append(" AND mail_id=");
                        strTemp.append(messageInfo.messageId);
                        strTemp.append(" AND type=-1");
                        Cursor reservedCursor = db.rawQuery(strTemp.toString(), null);
                        if (reservedCursor != null && reservedCursor.moveToFirst()) {
                            messageInfo.reserved = true;
                            messageInfo.reservedTime = reservedCursor.getLong(0);
                        }
                        if (reservedCursor != null) {
                            reservedCursor.close();
                        }
                        strTemp.setLength(0);
                        // Any mail_detail row of type -2 or -3 sets hasDetailRecord. SELECT * is
                        // used only to test whether such a row exists.
                        strTemp.append("SELECT * ");
                        strTemp.append(" From mail_detail");
                        strTemp.append(" WHERE mail_account_id=");
                        strTemp.append(messageInfo.deadline);
                        strTemp.append(" AND mail_id=");
                        strTemp.append(messageInfo.messageId);
                        strTemp.append(" AND (type=-2 OR type=-3)");
                        Cursor detailCursor = db.rawQuery(strTemp.toString(), null);
                        if (detailCursor != null && detailCursor.moveToFirst()) {
                            messageInfo.hasDetailRecord = true;
                        }
                        if (detailCursor != null) {
                            detailCursor.close();
                        }
                        // A missing account discards every row built so far: the array becomes
                        // null and the loop ends, so the caller gets null instead of a partial
                        // list.
                        if (noResultFlag) {
                            Logger.error("not find account.");
                            messageInfoArray = null;
                            break;
                        }
                    }
                    messageInfo.from = addressBundle;
                    // 宛先を取得する
                    String[] to = { cursor.getString(idCol[10]),
                                   cursor.getString(idCol[11]) };
                    String[] cc = { cursor.getString(idCol[12]),
                            cursor.getString(idCol[13]) };

                    String[] bcc;
                    // bcc is read only for send-side rows; receive-side rows pass null for bcc to
                    // parseAddressBundles.
                    if (messageKind != 1 && messageKind != 2) {
                        bcc = null;
                    }
                    else {
                        // 送信BOX
                        bcc = new String[2];
                        bcc[0] = cursor.getString(bccAddressIndex);
                        bcc[1] = cursor.getString(bccAddressViewIndex);
                    }
                    // メールアドレス配列を取り出す
                    messageInfo.recipients = MailStore.parseAddressBundles(to, cc, bcc);

                    // 返信先を取得する
                    messageInfo.replyTo = MailStore.buildRecipients(new String[] {
                            cursor.getString(idCol[14]), cursor.getString(idCol[15]) });

                    // 件名
                    String temp = cursor.getString(idCol[16]);
                    SubjectData subject = new SubjectData();
                    subject.text = temp;
                    // subject.length is MailStore.byteLength applied to the subject text.
                    subject.length = MailStore.byteLength(temp);
                    messageInfo.subject = subject;
                    messageInfo.messageIdHeader = cursor.getString(idCol[19]);
                    messageInfo.references = cursor.getString(idCol[20]);

                    messageInfo.contentType = cursor.getInt(idCol[22]);
                    messageInfo.folderId = cursor.getLong(idCol[23]);
                    messageInfo.getState = cursor.getInt(idCol[24]);
                    // Only kind 4 keeps the stored before_folder_id; every other kind reports -1.
                    if (messageCategoryKind == 4) {
                        messageInfo.beforeFolderId = cursor.getLong(idCol[26]);
                    }
                    else {
                        messageInfo.beforeFolderId = -1;
                    }
                    messageInfo.size = cursor.getInt(idCol[27]);
                    messageInfoArray[index] = messageInfo;
                    index++;
                    // カーソルに次移動する
                } while (cursor.moveToNext());
            }
            else {
                // 検索結果0件の場合
                messageInfoArray = null;
            }
        }
        catch (SQLException e) {
            // The exception is held so that finally can close the cursors first. It is then
            // rethrown below, wrapped in DatabaseException.
            exception = e;
        }
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (subCursor != null) {
                subCursor.close();
                subCursor = null;
            }
        }
        if (exception != null) {
            throw new DatabaseException("SQLException : " + exception, exception);
        }
        return messageInfoArray;
    }

    /**
     * キャンセル可能なSQLを実行し、統合メッセージ情報配列を取得する
     * <PRE>
     * キャンセルされた場合、その時点までの結果を返す。
     * </PRE>
     * @param sql 検索SQL
     * @param messageCategoryKind 種別
     * @param cancellationSignal キャンセルシグナル
     * @return メッセージ情報配列
     * @throws DatabaseException DatabaseException
     */
    public static Extra[] queryIntegrateMessageInfos(String sql,
            int messageCategoryKind, CancellationSignal cancellationSignal)
            throws DatabaseException {

        // Same mapping as the two-argument overload, but cancellationSignal is passed to every
        // rawQuery, including the accounts and mail_detail lookups.
        StringBuffer strTemp = new StringBuffer();
        Extra[] messageInfoArray = null;
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        Cursor cursor = null;
        Cursor subCursor = null;
        int[] idCol;
        SQLException exception = null;
        int messageKind;

        switch (messageCategoryKind) {
            case 0:
            case 4:
            case 6:
                messageKind = 0;
                break;
            case 1:
            case 3:
                messageKind = 1;
                break;
            case 2:
                messageKind = 2;
                break;
            case 5:
                messageKind = 4;
                break;
            default:
                Logger.error(
                        "getIntegrateMessageInfoArray : parameter error (messageKind)");
                return null;
        }
        try {
            // DBを取得する
            helper = MailDatabase.getCommonDatabase();
            if (helper == null) {
                Logger.error("common db access error");
                return null;
            }
            db = helper.getReadableDatabase();
            // メッセージを取得する
            cursor = db.rawQuery(sql, null, cancellationSignal);

            // If cancellation happens before the first row is read, messageInfoArray is still null
            // and null is returned.
            if (cursor.moveToFirst()) {
                // Once the array exists, cancelling mid-loop returns it at full length with the
                // unfilled tail left null. For 10 rows cancelled while building the fourth,
                // entries 0–2 are set and 3–9 are null.
                messageInfoArray = new Extra[cursor.getCount()];
                // コラムを設置する
                idCol = new int[cursor.getColumnCount()];
                idCol[0] = cursor.getColumnIndex("message_id");
                idCol[1] = cursor.getColumnIndex("body_disp_outline");
                idCol[2] = cursor.getColumnIndex("uid");
                idCol[3] = cursor.getColumnIndex("protection_state");
                idCol[4] = cursor.getColumnIndex("read_state");
                idCol[5] = cursor.getColumnIndex("replay_state");
                idCol[6] = cursor.getColumnIndex("forward_state");
                idCol[7] = cursor.getColumnIndex("attached_file");
                idCol[8] = cursor.getColumnIndex("open_state");
                idCol[9] = cursor.getColumnIndex("favorite");
                idCol[10] = cursor.getColumnIndex("to_address");
                idCol[11] = cursor.getColumnIndex("to_address_view");
                idCol[12] = cursor.getColumnIndex("cc_address");
                idCol[13] = cursor.getColumnIndex("cc_address_view");
                idCol[14] = cursor.getColumnIndex("replyto_address");
                idCol[15] = cursor.getColumnIndex("replyto_address_view");
                idCol[16] = cursor.getColumnIndex("subject");
                idCol[17] = cursor.getColumnIndex("message_date");
                idCol[18] = cursor.getColumnIndex("account_id");
                idCol[19] = cursor.getColumnIndex("messageid");
                idCol[20] = cursor.getColumnIndex("reference");
                idCol[21] = cursor.getColumnIndex("protocol");
                idCol[22] = cursor.getColumnIndex("content_type");
                idCol[23] = cursor.getColumnIndex("folder_id");
                idCol[24] = cursor.getColumnIndex("get_state");
                idCol[25] = cursor.getColumnIndex("all_messages_flag");
                idCol[26] = cursor.getColumnIndex("before_folder_id");
                idCol[27] = cursor.getColumnIndex("size");

                int fromAddressIndex = cursor.getColumnIndex("from_address");
                int fromAddressViewIndex = cursor.getColumnIndex("from_address_view");
                int bccAddressIndex = cursor.getColumnIndex("bcc_address");
                int bccAddressViewIndex = cursor.getColumnIndex("bcc_address_view");
                int markFlagIndex1 = cursor.getColumnIndex("mark_flag_1");
                int markFlagIndex2 = cursor.getColumnIndex("mark_flag_2");
                int markFlagIndex3 = cursor.getColumnIndex("mark_flag_3");
                int secretFlagIndex1 = cursor.getColumnIndex("secret_state_1");
                int secretFlagIndex2 = cursor.getColumnIndex("secret_state_2");
                int integrateIdIndex = cursor.getColumnIndex("integrate_id");
                int newArrivedIndex = cursor.getColumnIndex("new_arrived_flag");
                int searchBodyIndex = cursor.getColumnIndex("search_body");

                // メッセージ種別の列を持つ種別の場合
                if (messageCategoryKind == 6
                        || messageCategoryKind == 0
                        || messageCategoryKind == 3
                        || messageCategoryKind == 5
                        || messageCategoryKind == 4) {
                    idCol[28] = cursor.getColumnIndex("message_type");
                }

                int index = 0;
                // メッセージ記憶する
                do {
                    Extra messageInfo = new Extra();

                    messageInfo.messageId = cursor.getLong(idCol[0]);
                    messageInfo.bodyOutline = cursor.getString(idCol[1]);
                    messageInfo.uid = cursor.getString(idCol[2]);

                    // マークが付ける状態
                    messageInfo.markFlag1 = (cursor.getInt(markFlagIndex1) == 1) ? true : false;
                    messageInfo.markFlag2 = (cursor.getInt(markFlagIndex2) == 1) ? true : false;
                    messageInfo.markFlag3 = (cursor.getInt(markFlagIndex3) == 1) ? true : false;
                    if (secretFlagIndex1 >= 0) {
                        messageInfo.secretState1 = cursor.getInt(secretFlagIndex1);
                        messageInfo.secretState2 = cursor.getInt(secretFlagIndex2);
                    }

                    // 統合IDを設定する
                    if (integrateIdIndex >= 0) {
                        messageInfo.integrateId = cursor.getInt(integrateIdIndex);
                    }

                    // 新着フラグを設定する
                    if (messageCategoryKind == 0 || messageCategoryKind == 6) {
                        if (newArrivedIndex != -1) {
                            messageInfo.newArrived = (cursor.getInt(newArrivedIndex) == 1) ? true : false;
                        }
                    }

                    // 本文検索キーワードを設定する
                    if (searchBodyIndex > 0) {
                        messageInfo.searchBody = cursor.getString(searchBodyIndex);
                    }
                    if (messageCategoryKind != 1 && messageCategoryKind != 2) {
                        messageInfo.messageType = cursor.getInt(idCol[28]);
                    }
                    else {
                        messageInfo.messageType = messageKind;
                    }
                    if (messageInfo.messageType == 3) {
                        messageInfo.messageTypeFlag = 1;
                    }
                    else {
                        messageInfo.messageTypeFlag = 0;
                    }

                    long lLive = cursor.getLong(idCol[17]);
                    Date timeTemp = new Date(lLive);
                    messageInfo.date = timeTemp;
                    messageInfo.protectionState = MailStore.isSendFolder(cursor.getInt(idCol[3]));
                    messageInfo.readState = MailStore.isSendFolder(cursor.getInt(idCol[4]));
                    messageInfo.replyState = MailStore.isSendFolder(cursor.getInt(idCol[5]));
                    messageInfo.forwardState = MailStore.isSendFolder(cursor.getInt(idCol[6]));
                    messageInfo.attachedFile = MailStore.isSendFolder(cursor.getInt(idCol[7]));
                    messageInfo.openState = MailStore.isSendFolder(cursor.getInt(idCol[8]));
                    messageInfo.favorite = MailStore.isSendFolder(cursor.getInt(idCol[9]));

                    // アカウントID
                    messageInfo.deadline = cursor.getLong(idCol[18]);

                    Item addressBundle = new Item();
                    addressBundle.type = 1;
                    // The receive and send split works as in the other overload: receive-side rows
                    // read from_address, send-side rows look up accounts.
                    if (messageKind != 1 && messageKind != 2) {
                        // 差出人を取得する
                        String address = cursor.getString(fromAddressIndex);
                        if ((address != null) && (!address.isEmpty())) {
                            addressBundle.extra = MailStore.stripAngleBrackets(address);
                            addressBundle.value = MailStore.orEmpty(cursor.getString(fromAddressViewIndex));
                            if (addressBundle.extra != null) {
                                addressBundle.title = "";
                            }
                            else {
                                addressBundle.title = "";
                            }
                        }
                    }
                    else {
                        // 送信BOX
                        // 差出人名前をアカウントから取得する
                        strTemp.setLength(0);
                        strTemp.append("SELECT user_name,mail_address");
                        strTemp.append(" FROM accounts");
                        strTemp.append(" WHERE account_id = ");
                        strTemp.append(messageInfo.deadline);
                        // The account lookup also honours cancellationSignal, so a cancellation
                        // here ends the loop before this row is stored.
                        subCursor = db.rawQuery(strTemp.toString(), null, cancellationSignal);

                        boolean noResultFlag = true;
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                addressBundle.extra = subCursor.getString(1);
                                addressBundle.value = MailStore.orEmpty(subCursor.getString(0));
                                if (addressBundle.extra != null) {
                                    addressBundle.title = ContactLookupCache
                                            .getContactNameByEmail(addressBundle.extra);
                                }
                                else {
                                    addressBundle.title = "";
                                }
                                noResultFlag = false;
                            }

                            subCursor.close();
                            subCursor = null;
                        }
                        // 予約送信時刻を取得する
                        strTemp.setLength(0);
                        strTemp.append("SELECT reserved_time ");
                        strTemp.append(" FROM mail_detail");
                        strTemp.append(" WHERE mail_account_id=");
                        strTemp.append(messageInfo.deadline);
                        strTemp.append(" AND mail_id=");
                        strTemp.append(messageInfo.messageId);
                        strTemp.append(" AND type=-1");
                        Cursor reservedCursor = db.rawQuery(strTemp.toString(), null, cancellationSignal);
                        if (reservedCursor != null && reservedCursor.moveToFirst()) {
                            messageInfo.reserved = true;
                            messageInfo.reservedTime = reservedCursor.getLong(0);
                        }
                        if (reservedCursor != null) {
                            reservedCursor.close();
                        }
                        strTemp.setLength(0);
                        strTemp.append("SELECT * ");
                        strTemp.append(" From mail_detail");
                        strTemp.append(" WHERE mail_account_id=");
                        strTemp.append(messageInfo.deadline);
                        strTemp.append(" AND mail_id=");
                        strTemp.append(messageInfo.messageId);
                        strTemp.append(" AND (type=-2 OR type=-3)");
                        Cursor detailCursor = db.rawQuery(strTemp.toString(), null, cancellationSignal);
                        if (detailCursor != null && detailCursor.moveToFirst()) {
                            messageInfo.hasDetailRecord = true;
                        }
                        if (detailCursor != null) {
                            detailCursor.close();
                        }
                        // A missing account still nulls the whole array and ends the loop, so the
                        // result is null even without any cancellation.
                        if (noResultFlag) {
                            Logger.error("not find account.");
                            messageInfoArray = null;
                            break;
                        }
                    }
                    messageInfo.from = addressBundle;
                    // 宛先を取得する
                    String[] to = { cursor.getString(idCol[10]),
                                   cursor.getString(idCol[11]) };
                    String[] cc = { cursor.getString(idCol[12]),
                            cursor.getString(idCol[13]) };

                    String[] bcc;
                    if (messageKind != 1 && messageKind != 2) {
                        bcc = null;
                    }
                    else {
                        // 送信BOX
                        bcc = new String[2];
                        bcc[0] = cursor.getString(bccAddressIndex);
                        bcc[1] = cursor.getString(bccAddressViewIndex);
                    }
                    // メールアドレス配列を取り出す
                    messageInfo.recipients = MailStore.parseAddressBundles(to, cc, bcc);

                    // 返信先を取得する
                    messageInfo.replyTo = MailStore.buildRecipients(new String[] {
                            cursor.getString(idCol[14]), cursor.getString(idCol[15]) });

                    // 件名
                    String temp = cursor.getString(idCol[16]);
                    SubjectData subject = new SubjectData();
                    subject.text = temp;
                    subject.length = MailStore.byteLength(temp);
                    messageInfo.subject = subject;
                    messageInfo.messageIdHeader = cursor.getString(idCol[19]);
                    messageInfo.references = cursor.getString(idCol[20]);

                    messageInfo.contentType = cursor.getInt(idCol[22]);
                    messageInfo.folderId = cursor.getLong(idCol[23]);
                    messageInfo.getState = cursor.getInt(idCol[24]);
                    if (messageCategoryKind == 4) {
                        messageInfo.beforeFolderId = cursor.getLong(idCol[26]);
                    }
                    else {
                        messageInfo.beforeFolderId = -1;
                    }
                    messageInfo.size = cursor.getInt(idCol[27]);
                    messageInfoArray[index] = messageInfo;
                    index++;
                    // カーソルに次移動する
                } while (cursor.moveToNext());
            }
            else {
                // 検索結果0件の場合
                messageInfoArray = null;
            }
        } catch (OperationCanceledException e) {
            // キャンセルされた場合、その時点までの結果を返す
        }
        catch (SQLException e) {
            // Only SQLException is kept for rethrowing. A cancellation leaves exception null, so
            // the method returns normally with whatever it collected.
            exception = e;
        }
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (subCursor != null) {
                subCursor.close();
                subCursor = null;
            }
        }
        if (exception != null) {
            throw new DatabaseException("SQLException : " + exception, exception);
        }
        return messageInfoArray;
    }

    /**
     * 統合メールの件数を取得する
     * 
     * @param kind
     *            種別
     * @param subQuery
     *            追加SQL
     * @param privacyMode
     *            プライバシーモード
     * @return 件数
     * @throws SQLException sql
     */
    private int countUnifiedMessages(int kind, String subQuery, boolean privacyMode)
            throws SQLException {

        // Counts integrate_id over one unified table: kind 6 uses integrate_recv_messages, and
        // other kinds use MailStore.getIntegrateTableName(kind). all_messages_flag = 1 is always
        // required. subQuery must not be null and is ANDed on when non-empty.
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        int iCount = 0;
        StringBuffer sql;
        Cursor cursor = null;
        // DBを取得する
        helper = MailDatabase.getCommonDatabase();
        if (helper != null) {
            db = helper.getReadableDatabase();
        }
        else {
            Logger.error("common db access error");
            // -1 tells the public count methods that the database is unavailable, and they return
            // it unchanged.
            return -1;
        }
        StringBuffer countBuffer = new StringBuffer();

        // 統合メールのテーブル
        if(kind == 6){
            countBuffer.append("integrate_recv_messages");
        }else{
            countBuffer.append(MailStore.getIntegrateTableName(kind));
        }

        try {
            sql = new StringBuffer();
            sql.setLength(0);
            sql.append("SELECT");

            // 件数を取得する
            sql.append(" COUNT(integrate_id)");
            sql.append(" FROM ");

            sql.append(countBuffer);
            sql.append(" WHERE all_messages_flag = 1 ");

            if (privacyMode) {
                sql.append(" AND (secret_state_1 =0 AND secret_state_2 = 0)");
            }

            // 検索条件を追加する
            if (!subQuery.isEmpty()) {
                // subQuery is inserted verbatim, so callers pass complete SQL conditions such as
                // message_type=1.
                sql.append(" AND ").append(subQuery);
            }

            // メール件数を取得する
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // iCount stays 0 when no row comes back.
                iCount = cursor.getInt(0);
            }
        }
        catch (SQLException e) {
            // The SQLException is rethrown unchanged, and the public wrappers convert it to
            // DatabaseException.
            throw e;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iCount;
    }

    /**
     * DBから未読の受信メール情報配列を取り出す。
     * @param accountId アカウントＩＤ
     * @param position 開始位置
     * @param size 取得件数
     * @param accountIds アカウントID
     * @param messageIds メッセージID
     * @param privacyMode プライバシーモード
     * @return Extra[]
     * @throws DatabaseException DB例外
     */
    public static Extra[] queryUnifiedMessages(long accountId, int position,
            int size, long[] accountIds, long[] messageIds, boolean privacyMode)
            throws DatabaseException {
        // Lists unread receive-side mail for kind 0. The callee takes count before position, so
        // size and position are passed in that order.
        return queryReadMessagesByKind(accountId, 0,
                size, position, accountIds, messageIds, privacyMode);
    }

    /**
     * 指定された列番号からメッセージ情報を取得する
     * @param db DBインスタンス
     * @param cursor カーソル
     * @param messageCategoryKind 種別
     * @param col 列番号配列
     * @return Extra
     * @throws DatabaseException DatabaseException
     */
    public static Extra getMessageInfo(SQLiteDatabase db,
            Cursor cursor, int messageCategoryKind, int[] col) throws DatabaseException {
        // Maps the cursor's current row into an Extra using column positions supplied by the
        // caller instead of column names. The cursor must already be positioned; it is neither
        // moved nor closed here. Only the accounts lookup cursor is owned and closed by this
        // method.
        Extra messageInfo;
        Cursor subCursor = null;
        StringBuffer strTemp = new StringBuffer();

        int messageKind;
        // The kind-to-messageKind mapping is the same as in queryIntegrateMessageInfos, and
        // unsupported kinds return null.
        switch (messageCategoryKind) {
            case 0:
            case 4:
            case 6:
                messageKind = 0;
                break;
            case 1:
            case 3:
                messageKind = 1;
                break;
            case 2:
                messageKind = 2;
                break;
            case 5:
                messageKind = 4;
                break;
            default:
                Logger.error(
                        "getIntegrateMessageInfo : parameter error (messageKind)");
                return null;
        }

        int typeIndex = -1;
        try {
            if (messageCategoryKind == 6
                    || messageCategoryKind == 0
                    || messageCategoryKind == 3
                    || messageCategoryKind == 5
                    || messageCategoryKind == 4) {
                // typeIndex stays -1 for kinds 1 and 2, which take messageType from messageKind
                // instead.
                typeIndex = col[28];
            }
            messageInfo = new Extra();
            messageInfo.messageId = cursor.getLong(col[0]);

            messageInfo.bodyOutline = cursor.getString(col[1]);
            messageInfo.uid = cursor.getString(col[2]);

            if (messageCategoryKind != 1 && messageCategoryKind != 2) {
                messageInfo.messageType = cursor.getInt(typeIndex);
            }
            else {
                messageInfo.messageType = messageKind;
            }
            if (messageInfo.messageType == 3) {
                messageInfo.messageTypeFlag = 1;
            }
            else {
                messageInfo.messageTypeFlag = 0;
            }

            long lLive = cursor.getLong(col[17]);
            Date timeTemp = new Date(lLive);
            messageInfo.date = timeTemp;
            messageInfo.protectionState = MailStore.isSendFolder(cursor.getInt(col[3]));
            messageInfo.readState = MailStore.isSendFolder(cursor.getInt(col[4]));
            messageInfo.replyState = MailStore.isSendFolder(cursor.getInt(col[5]));
            messageInfo.forwardState = MailStore.isSendFolder(cursor.getInt(col[6]));
            messageInfo.attachedFile = MailStore.isSendFolder(cursor.getInt(col[7]));
            messageInfo.openState = MailStore.isSendFolder(cursor.getInt(col[8]));
            messageInfo.favorite = MailStore.isSendFolder(cursor.getInt(col[9]));
            // アカウントID
            messageInfo.deadline = cursor.getLong(col[18]);

            Item addressBundle = new Item();
            addressBundle.type = 1;
            if (messageKind != 1 && messageKind != 2) {
                // 差出人を取得する
                String address = cursor.getString(col[29]);
                // Receive-side senders here get a contact name from ContactLookupCache, whereas
                // the list mapper leaves the title empty.
                if ((address != null) && (!address.isEmpty())) {
                    addressBundle.extra = MailStore.stripAngleBrackets(address);
                    addressBundle.value = MailStore.orEmpty(cursor.getString(col[30]));

                    // 差出人名前を取得する
                    if (addressBundle.extra != null) {
                        addressBundle.title = ContactLookupCache.getContactNameByEmail(addressBundle.extra);
                    }
                    else {
                        addressBundle.title = "";
                    }
                }
            }
            else {
                // 差出人名前をアカウントから取得する
                boolean noResultFlag = true;
                // Send-side senders come from the accounts row for account_id. No mail_detail
                // lookups are made here, so reserved and hasDetailRecord keep their defaults.
                strTemp.setLength(0);
                strTemp.append("SELECT user_name,mail_address");
                strTemp.append(" FROM accounts");
                strTemp.append(" WHERE account_id = ");
                strTemp.append(messageInfo.deadline);
                subCursor = db.rawQuery(strTemp.toString(), null);
                if (subCursor != null) {
                    if (subCursor.moveToFirst()) {
                        addressBundle.extra = subCursor.getString(1);
                        addressBundle.value = MailStore.orEmpty(subCursor.getString(0));
                        if (addressBundle.extra != null) {
                            addressBundle.title = ContactLookupCache
                                    .getContactNameByEmail(addressBundle.extra);
                        }
                        else {
                            addressBundle.title = "";
                        }
                        noResultFlag = false;
                    }

                    subCursor.close();
                    subCursor = null;
                }
                // A missing account returns null, and the finally block still closes subCursor if
                // it was left open.
                if (noResultFlag) {
                    Logger.error("not find account.");
                    return null;
                }
            }
            messageInfo.from = addressBundle;

            // To
            String[] to = { cursor.getString(col[10]),
                              cursor.getString(col[11]) };
            // CC
            String[] cc = { cursor.getString(col[12]),
                    cursor.getString(col[13]) };

            String[] bcc = null;
            // Only send-side kinds read slots 31 and 32; other kinds pass null for bcc.
            if (messageKind == 1 || messageKind == 2) {
                // 送信BOX
                bcc = new String[] { cursor.getString(col[31]), cursor.getString(col[32]) };
            }

            // メールアドレス配列を取り出す
            messageInfo.recipients = MailStore.parseAddressBundles(to, cc, bcc);
            // 返信先を取得する
            messageInfo.replyTo = MailStore.buildRecipients(new String[] {
                    cursor.getString(col[14]), cursor.getString(col[15]) });
            // 件名
            String temp = cursor.getString(col[16]);
            SubjectData subject = new SubjectData();
            subject.text = temp;
            subject.length = MailStore.byteLength(temp);
            messageInfo.subject = subject;
            messageInfo.messageIdHeader = cursor.getString(col[19]);
            messageInfo.references = cursor.getString(col[20]);
            messageInfo.contentType = cursor.getInt(col[22]);

            // folder
            messageInfo.folderId = cursor.getLong(col[23]);
            messageInfo.getState = cursor.getInt(col[24]);
            // beforeFolderId comes from slot 26 only for kind 4 and is -1 otherwise.
            if (messageCategoryKind == 4) {
                messageInfo.beforeFolderId = cursor.getLong(col[26]);
            }
            else {
                messageInfo.beforeFolderId = -1;
            }
            messageInfo.size = cursor.getInt(col[27]);
        }
        catch (SQLException e) {
            // SQLException from the cursor reads or the accounts query is wrapped here, after
            // finally has closed subCursor.
            throw new DatabaseException("SQLException : " + e, e);
        }
        finally {
            if (subCursor != null) {
                subCursor.close();
                subCursor = null;
            }
        }
        return messageInfo;
    }

    /**
     * 種別ごとの未読メール情報配列を取得する
     * @param accountId アカウントID
     * @param messageCategoryKind 種別
     * @param count 取得件数
     * @param position 開始位置
     * @param accountIds アカウントID
     * @param messageIds メールID
     * @param privacyMode プライバシーモードか否か
     * @return Extra[]
     * @throws DatabaseException DB例外
     */
    public static Extra[] queryReadMessagesByKind(long accountId, int messageCategoryKind,
            int count, int position, long[] accountIds,
            long[] messageIds, boolean privacyMode) throws DatabaseException {
        // Selects unread receive-type rows (message_type 0 or 4, read_state = 0) from the table
        // MailStore.getIntegrateTableName gives for messageCategoryKind. The order is fixed at
        // newest first, with no sort condition.
        String messageTable;
        Extra[] messageInfoArray = null;
        // アカウント
        StringBuffer account = new StringBuffer();
        StringBuffer sql = null;

        try {
            // アカウント条件の設定する
            if (accountId != -1) {
                // アカウントを設定する
                account.append(" AND account_id = ");
                // An accountId of -1 means no single-account restriction; any other value is ANDed
                // with the id-list filter.
                account.append(accountId);
            }
            // 種別ごとのテーブル
            messageTable = MailStore.getIntegrateTableName(messageCategoryKind);
            sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM ");
            sql.append(messageTable);
            sql.append(" WHERE (message_type=");
            sql.append(0);
            sql.append(" OR message_type=");
            sql.append(4);
            sql.append(" ) ");
            // 未読
            sql.append(" AND read_state = 0");
            if (privacyMode) {
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0) ");
            }
            // Kinds 8, 9 and 10 each add one mark flag, and 11 and 12 add protection_state=1. Kind
            // 9, for example, adds AND mark_flag_2=1, and any other kind adds nothing.
            if (messageCategoryKind == 8) {
                sql.append(" AND mark_flag_1=1 ");
            }
            else if (messageCategoryKind == 9) {
                sql.append(" AND mark_flag_2=1 ");
            }
            else if (messageCategoryKind == 10) {
                sql.append(" AND mark_flag_3=1 ");
            }
            else if (messageCategoryKind == 11 || messageCategoryKind == 12) {
                sql.append(" AND protection_state=1 ");
            }
            sql.append(" AND all_messages_flag = 1 ");
            sql.append(account.toString());
            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // Pairs or bare account ids are built as in the other list methods, after the
            // array-length check above.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }

            // 並び替え条件
            sql.append(" ORDER BY message_date DESC ");
            // 範囲条件
            sql.append(" LIMIT ").append(count).append(" OFFSET ").append(position - 1);
            // Kind 0 is passed whatever messageCategoryKind is, so kinds 8–12, which the mapper
            // would reject, still map as receive-side rows.
            messageInfoArray = queryIntegrateMessageInfos(sql.toString(), 0);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }
        return messageInfoArray;
    }

    /**
     * アカウントに該当する受信側のセキュリティメール一覧を取得する
     * 
     * @param accountId アカウントID
     * @param position 開始位置
     * @param size 取得件数
     * @param sortInfo 並び替え情報
     * @param accountIds アカウントID
     * @param messageIds メッセージID
     * @param privacyMode プライバシーモード
     * @return Extra[] メール情報配列
     * @throws DatabaseException DB例外
     */
    public static Extra[] queryProtectedRecvMessagesByAccount(long accountId, int position,
            int size, SortCondition sortInfo, long[] accountIds,
            long[] messageIds, boolean privacyMode) throws DatabaseException {

        // Receive-side counterpart of queryProtectedRecvMessages: rows of message_type 0 or 4 with
        // protection_state = 1 and all_messages_flag = 1. They can be narrowed by one account and
        // by the id list, and are sorted by sortInfo or newest first.
        Extra[] ret = null;
        StringBuffer account = new StringBuffer();
        StringBuffer sql;

        try {
            // アカウント条件の設定する
            if (accountId != -1) {
                // アカウントを設定する
                account.append(" AND account_id = ");
                account.append(accountId);
            }
            // 統合メールの受信メールボックスを指定したソート、件数で取得する
            sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM ");
            sql.append("integrate_recv_messages");
            sql.append(" WHERE (message_type=");
            sql.append(0);
            sql.append(" OR message_type=");
            sql.append(4);
            sql.append(" ) ");
            // セキュリティメールの場合、
            sql.append(" AND protection_state = 1 ");

            if (privacyMode) {
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0) ");
            }
            sql.append(" AND all_messages_flag = 1 ");
            sql.append(account.toString());
            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Kind 0 mapping reads message_type from each row and takes the sender from the row's
            // own address columns.
            ret = queryIntegrateMessageInfos(sql.toString(), 0);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }
        return ret;
    }

    /**
     * マークが付いた受信メール一覧を取得する
     * 
     * @param accountId アカウントID
     * @param markFlag マーク番号 (2, 3 以外はマーク1)
     * @param position 開始位置
     * @param size 取得件数
     * @param sortInfo 並び替え情報
     * @param accountIds アカウントID
     * @param messageIds メッセージID
     * @param privacyMode プライバシーモード
     * @return Extra[] メール情報配列
     * @throws DatabaseException DB例外
     */
    public static Extra[] queryMarkedMessages(long accountId, int markFlag, int position,
            int size, SortCondition sortInfo, long[] accountIds,
            long[] messageIds, boolean privacyMode) throws DatabaseException {

        Extra[] ret = null;
        StringBuffer account = new StringBuffer();
        StringBuffer sql;
        // markFlag 2 and 3 pick their own columns, and every other value falls back to
        // mark_flag_1, so 0 and 7 both query mark_flag_1.
        String markColumn = markFlag == 2 ? "mark_flag_2" : markFlag == 3 ? "mark_flag_3" : "mark_flag_1";

        try {
            // アカウント条件の設定する
            if (accountId != -1) {
                account.append(" AND account_id = ");
                account.append(accountId);
            }
            sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM integrate_recv_messages");
            sql.append(" WHERE (message_type=");
            sql.append(0);
            sql.append(" OR message_type=");
            sql.append(4);
            sql.append(" ) ");
            // マーク条件
            sql.append(" AND " + markColumn + "= 1 ");
            if (privacyMode) {
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0)");
            }
            sql.append(" AND all_messages_flag = 1 ");
            sql.append(account.toString());
            // アカウントが指定された場合、アカウント条件を生成
            if ((accountIds != null) && (messageIds != null)) {
                if (accountIds.length != messageIds.length) {
                    return null;
                }
            }
            // The account and id filter works as elsewhere; a null or empty accountIds keeps all
            // accounts.
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    if (messageIds != null) {
                        sql.append(" ( ");
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                        sql.append(" AND ");
                        sql.append("message_id = ");
                        sql.append(messageIds[i]);
                        sql.append(" ) ");
                    }
                    else {
                        sql.append("account_id = ");
                        sql.append(accountIds[i]);
                    }
                }
                sql.append(" ) ");
            }
            // 並び替え条件
            String order = MailStore.buildOrderByClause(sortInfo);
            if (order != null) {
                sql.append(" ORDER BY ");
                sql.append(order);
            }
            else {
                sql.append(" ORDER BY message_date DESC");
            }
            // 範囲条件
            sql.append(" LIMIT ").append(size).append(" OFFSET ").append(position - 1);

            // Rows are mapped as kind 0, so the returned entries keep their stored message_type.
            ret = queryIntegrateMessageInfos(sql.toString(), 0);
        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }
        return ret;
    }

    /**
     * マークが付いた受信メールの件数を取得する
     * @param markFlag マーク番号 (2, 3 以外はマーク1)
     * @param privacyMode プライバシーモード
     * @return メール件数
     * @throws DatabaseException 失敗時
     */
    public int getUnifiedMarkedUnReadMessageListCount(int markFlag , boolean privacyMode)
        throws DatabaseException {
        // Counts receive-type rows that carry the chosen mark flag; read_state is not part of the
        // filter. markFlag 3 yields the condition ( message_type=0 or message_type=4 )  AND
        // mark_flag_3= 1 and all_messages_flag = 1, appended after the helper's own filters.
        int iRet = 0;
        String subQuery = " ( message_type=0 or message_type=4 )  AND ";
        if (markFlag == 2) {
            subQuery += "mark_flag_2";
        }
        else if (markFlag == 3) {
            subQuery += "mark_flag_3";
        }
        else {
            subQuery += "mark_flag_1";
        }
        subQuery += "= 1 and all_messages_flag = 1 ";
        try {
            iRet = countUnifiedMessages(0, subQuery, privacyMode);
        }
        catch (SQLException e) {
            throw new DatabaseException("getUnifiedUnReadMessageListCount : SQLException : " + e,
                    e);
        }
        return iRet;
    }

    /**
     * メールリストの新着フラグを消す
     * 
     * @param context
     *            コンテクスト
     * @param accountId
     *            アカウントID (-1 の場合は全アカウント)
     * @param messageCategoryKind
     *            種別
     * @return 成功/失敗
     * @throws DatabaseException
     *             DB例外
     */
    public static boolean clearFolderNewArrivedFlag(Context context,
            long accountId, int messageCategoryKind) throws DatabaseException {

        // Clears new_arrived_flag with one UPDATE run inside an immediate transaction. The kind
        // picks the table and an optional condition. It returns false for an unsupported kind or
        // an unavailable database, and true after a commit.
        SQLiteDatabase db = null;
        MailDatabaseHelper helper;
        StringBuffer sql = new StringBuffer();
        String tableName = "integrate_recv_messages";
        boolean condition = false;
        StringBuffer condirionSQL = null;
        // モードごとにSQLを作成する
        switch (messageCategoryKind) {
            // Kind 0 adds no condition, so every row of integrate_recv_messages is cleared, or
            // every row of one account. Kind 4 clears integrate_dust_messages the same way.
            case 0:
                break;
            case 8:
                condirionSQL = new StringBuffer();
                condirionSQL.append(" mark_flag_1 = 1 ");
                break;
            case 9:
                condirionSQL = new StringBuffer();
                condirionSQL.append(" mark_flag_2 = 1 ");
                break;
            case 10:
                condirionSQL = new StringBuffer();
                condirionSQL.append(" mark_flag_3 = 1 ");
                break;
            case 11:
                condirionSQL = new StringBuffer();
                condirionSQL.append(" protection_state = 1 ");
                break;
            // Kind 15 targets only rows with read_state = 0, with no message_type filter.
            case 15:
                condirionSQL = new StringBuffer();
                condirionSQL.append(" read_state = 0 ");
                break;
            case 4:
                tableName = "integrate_dust_messages";
                break;
            default:
                return false;
        }
        // 新着フラグを消すSQL
        sql.append("UPDATE ").append(tableName).append(
                " set new_arrived_flag = 0 ");
        // 種別の条件を設定する
        if (condirionSQL != null) {
            // The conditions start with a space, so WHERE followed by " mark_flag_1 = 1 " reads
            // WHERE mark_flag_1 = 1.
            sql.append("WHERE").append(condirionSQL);
            // condition records whether a WHERE exists, so the privacy clause either joins with
            // AND or opens the clause.
            condition = true;
        }
        // アカウントを指定すべき場合、
        if (accountId != -1) {
            // Kind 8 with account 3 gives UPDATE integrate_recv_messages set new_arrived_flag = 0
            // WHERE mark_flag_1 = 1  AND account_id = 3.
            if (condirionSQL != null) {
                sql.append(" AND");
            }
            else {
                sql.append("WHERE");
                condition = true;
            }
            sql.append(" account_id = ").append(accountId);
        }
        // プライバシーモードの場合、プライバシーメールを対象外にする
        if (PrivacyModeHelper.enabled
                && PrivacyModeHelper.isPrivacyMode(context)) {
            // Privacy filtering here depends on the global PrivacyModeHelper.enabled flag and on
            // isPrivacyMode(context), not on a parameter. Both must be true.
            if (condition) {
                sql.append(" AND (secret_state_1=0 AND secret_state_2=0 )");
            }
            else {
                sql.append(" WHERE (secret_state_1=0 AND secret_state_2=0)");
            }
        }
        // DBを有効する
        helper = MailDatabase.getCommonDatabase();
        if (helper != null) {
            try {
                try {
                    // The transaction begins before execSQL and is committed before true is
                    // returned, so a failure at any step falls to the rollback below.
                    db = helper.getWritableDatabase();
                    helper.beginImmediateTransaction(db);
                    db.execSQL(sql.toString());
                    helper.commit(db);
                    return true;
                }
                catch (SQLException e) {
                    Logger.error(
                            "clearFolderNewArrivedFlag: SQLException : " + e);
                    // The wrapped DatabaseException is also caught by the outer Throwable handler,
                    // so the rollback runs for it too.
                    throw new DatabaseException(e);
                }
            }
            catch (Throwable e) {
                // 失敗した場合のみロールバックする
                helper.rollback(db);
                // The original throwable is rethrown after the rollback, so the caller still sees
                // the failure.
                throw e;
            }
        }
        else {
            Logger.error(
                    "clearFolderNewArrivedFlag:common db access error");
            return false;
        }
    }

    /**
     * 統合Indexにより、単一メールの情報を取得する
     * 
     * @param integrateID ID情報
     * @return Extra
     * @throws DatabaseException DatabaseException
     */
    public Extra getMessageInfo(IdInfo integrateID) throws DatabaseException {
        // Resolves the kind of the message's folder and then loads the message through
        // getUnifiedSingleMessage. It returns null when the account or its receiveServer is
        // missing.
        Extra mMailInfo;
        mMailInfo = null;
        Account email = AccountDatabase.getAccountInfoById(integrateID.getAccountId());
        if (email != null && email.receiveServer != null) {
            Folder folder = null;
            // Accounts with protocol 0 read their folders through FolderDao, and every other
            // protocol goes through FolderLookup.
            if (email.receiveServer.protocol == 0) {
                folder = FolderDao.getFolderById(integrateID.getAccountId(),
                        integrateID.getFolderId());
            }
            else {
                folder = FolderLookup.getFolder(integrateID.getAccountId(),
                        integrateID.getFolderId());
            }

            mMailInfo = getUnifiedSingleMessage(integrateID.getAccountId(),
                    integrateID.getMessageId(), folder.kind);

        }
        return mMailInfo;
    }

    /**
     * 統合Indexにより、単一メールの情報を取得する
     * 
     * @param accountId
     *            アカウントID
     * @param messageId
     *            メッセージID
     * @param messageCategoryKind
     *            種別
     * @return Extra
     * @throws DatabaseException
     *             DatabaseException
     */
    public Extra getUnifiedSingleMessage(long accountId, long messageId,
            int messageCategoryKind) throws DatabaseException {
        // Loads one message by account_id and message_id from the table and row type that the kind
        // implies, and returns the first mapped row or null.
        Extra mMailInfo;
        mMailInfo = null;
        // 単一メールを取得するSQL
        StringBuffer sql = new StringBuffer();
        String mailAlias = "integrate_recv_messages";
        boolean hasCondition;
        String conditionSQL = "";
        Extra[] messageInfo;

        try {
            switch (messageCategoryKind) {

                // Kinds 0, 8, 9, 10, 11 and 15 collapse to 0 with the receive-type condition; the
                // mark, protection and unread filters that these kinds use in lists are not
                // applied. The rewrite to 0 is needed because the mapper rejects kinds above 6.
                case 0:
                case 8:
                case 9:
                case 10:
                case 11:
                case 15: {
                    // 受信BOXを取り出す
                    conditionSQL = " ( message_type=0 or message_type=4 ) ";
                    hasCondition = true;
                    messageCategoryKind = 0;
                    break;
                }
                // Kinds 1 and 12 collapse to 1, which restricts the query to message_type=1 and
                // maps the row as send-side.
                case 1:
                case 12: {
                    // 送信BOXだけを取り出す
                    conditionSQL = " ( message_type=1 ) ";
                    messageCategoryKind = 1;
                    hasCondition = true;
                    break;
                }
                // Kind 2 switches to the no-send table and needs no type condition; the row is
                // mapped as send-side.
                case 2: {
                    // 統合未送信メールテーブル
                    mailAlias = "integrate_nosend_messages";
                    hasCondition = false;
                    break;
                }
                // Kind 4 switches to the dust table and is mapped as receive-side, with
                // beforeFolderId read from the row.
                case 4: {
                    // 統合ゴミ箱テーブル
                    mailAlias = "integrate_dust_messages ";
                    hasCondition = false;
                    break;
                }
                // Kind 5 stays 5: message_type=4 rows in integrate_recv_messages, mapped with
                // messageKind 4, which follows the receive-side sender path.
                case 5: {
                    conditionSQL = " ( message_type=4 ) ";
                    hasCondition = true;
                    break;
                }
                // Any other kind returns null without a query.
                default: {
                    return null;
                }
            }

            sql.append("SELECT * FROM ");
            sql.append(mailAlias);
            // メールID
            sql.append(" WHERE message_id = ");
            sql.append(messageId);
            // アカウント
            sql.append(" AND account_id = ");
            sql.append(accountId);
            // 該当するメッセージの種類を取得する
            if (hasCondition) {
                sql.append(" AND ");
                sql.append(conditionSQL);
            }

            Logger.debug(sql.toString());

            messageInfo = queryIntegrateMessageInfos(sql.toString(),
                    messageCategoryKind);

            Logger.debug("messageInfoArray==null is "
                    + (messageInfo == null));

            // Only the first mapped row is returned; an empty result and a null from the mapper
            // both give null.
            if (messageInfo != null && messageInfo.length > 0) {
                mMailInfo = messageInfo[0];
            } else {
                mMailInfo = null;
            }
        } catch (SQLException e) {
            throw new DatabaseException(
                    "getUnifiedSingleMessage : SQLException -->" + e, e);
        }
        return mMailInfo;

    }

    /**
     * 指定メッセージの一覧上の位置を取得する
     * @param accountIds アカウントID配列
     * @param accountId アカウントID
     * @param messageId メッセージID
     * @param folderIndex 種別
     * @param privacyMode プライバシーモード
     * @return 位置 (見つからない場合は全件数)
     * @throws DatabaseException DB例外
     */
    public int getFrontMessageIndex(long[] accountIds, long accountId, long messageId, int folderIndex,
            boolean privacyMode)
        throws DatabaseException {
        // Scans a list table from FilterDatabase.getFilterTableSql, newest first, and returns the
        // 1-based position where both message_id and account_id match. If the message is absent,
        // the result equals the number of rows scanned; it is 0 when the database is missing or
        // there are no rows.
        long kind = folderIndex;
        StringBuffer sql;
        SQLiteOpenHelper helper;
        SQLiteDatabase db;
        Cursor messageCursor = null;
        int count = 0;
        try {
            // 種別ごとのテーブル
            String tableName = FilterDatabase.getFilterTableSql(kind);
            // DBを取得する
            helper = MailDatabase.getCommonDatabase();
            if (helper != null) {
                db = helper.getReadableDatabase();
            }
            else {
                Logger.error("getFrontMessageList : common db access error");
                return 0;
            }

            sql = new StringBuffer();
            sql.append("SELECT message_id,account_id FROM ");
            sql.append(tableName);

            // Privacy mode opens WHERE with the secret filter and wraps the account OR chain in
            // parentheses so it stays one condition. Without privacy the OR chain is the whole
            // WHERE: {3,5} gives WHERE account_id = 3 OR account_id = 5.
            if (privacyMode) {
                sql.append(" where secret_state_1 = 0 and secret_state_2 = 0");
                if ((accountIds != null) && (accountIds.length > 0)) {
                    sql.append(" AND ( ");
                    for (int i = 0; i < accountIds.length; i++) {
                        sql.append(" account_id = ");
                        sql.append(accountIds[i]);
                        if (i != accountIds.length - 1) {
                            sql.append(" OR ");
                        }
                    }
                    sql.append(" ) ");
                }
            }
            else {
                if ((accountIds != null) && (accountIds.length > 0)) {
                    sql.append(" WHERE ");

                    for (int i = 0; i < accountIds.length; i++) {
                        sql.append(" account_id = ");
                        sql.append(accountIds[i]);
                        if (i != accountIds.length - 1) {
                            sql.append(" OR ");
                        }
                    }
                }
            }
            sql.append(" ORDER BY message_date DESC");
            // メッセージを取得する
            messageCursor = db.rawQuery(sql.toString(), null);
            // moveToNext from before the first row visits every row, and each row is counted
            // before it is compared.
            if (messageCursor != null && messageCursor.getCount() > 0) {
                while (messageCursor.moveToNext()) {

                    count++;
                    // Rows (message 5, account 1), (9, 2) and (7, 1) with target message 9 in
                    // account 2 return 2, while target 8 returns 3.
                    if (messageCursor.getLong(0) == messageId
                            && messageCursor.getInt(1) == accountId) {
                        // Returning here still closes the cursor in finally.
                        return count;
                    }
                }

                messageCursor.close();
                messageCursor = null;

            }

        } catch (SQLException e) {
            Logger.error("getFrontMessageList : SQLException -->" + e);
            throw new DatabaseException(e);
        }
        finally {
            if (messageCursor != null) {
                messageCursor.close();
                messageCursor = null;
            }
        }
        return count;
    }

    /**
     * 新着メールリストを取得する
     * 
     * @param context
     *            コンテクスト
     * @param offset
     *            開始位置
     * @param numberPerPage
     *            取得件数
     * @param accountIds
     *            アカウントID
     * @param privacyMode
     *            プライバシーモードか否か trueの場合プライバシーモード
     * @return 新着メールリスト
     * @throws DatabaseException
     *             DB 例外
     */
    public Extra[] queryNewArrivedMessages(Context context, int offset,
            int numberPerPage, long[] accountIds, boolean privacyMode) throws DatabaseException {

        // Lists receive-type rows (message_type 0 or 4, all_messages_flag = 1) whose
        // new_arrived_flag is 1, newest first, with no sort condition. The list can be limited to
        // the given accounts.
        StringBuffer sql = null;
        Extra[] messageInfoArray = null;
        try {
            // 統合メールの受信メールボックスを指定した件数で取得する
            sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM integrate_recv_messages");
            sql.append(" WHERE ( message_type=");
            sql.append(0);
            sql.append(" OR message_type=");
            sql.append(4);
            sql.append(" ) ");
            sql.append(" AND all_messages_flag = 1 ");

            // 新着メール
            sql.append(" AND new_arrived_flag = 1 ");

            // プライバシーモード
            if (privacyMode && PrivacyModeHelper.isPrivacyMode(context)) {
                // The privacy filter needs both the privacyMode argument and
                // PrivacyModeHelper.isPrivacyMode(context) to be true.
                sql.append("AND (secret_state_1=0 AND secret_state_2=0)");
            }

            // Accounts are ORed with no message pairing: {3,5} adds AND ( account_id = 3 OR
            // account_id = 5 ).
            if ((accountIds != null) && (accountIds.length > 0)) {
                sql.append(" AND ( ");
                for (int i = 0; i < accountIds.length; i++) {
                    if (i != 0) {
                        sql.append(" OR ");
                    }
                    sql.append("account_id = ");
                    sql.append(accountIds[i]);
                }
                sql.append(" ) ");
            }

            // 並び替え条件
            sql.append("ORDER BY message_date DESC").append(
                    " LIMIT ");
            // 範囲条件
            sql.append(numberPerPage).append(" OFFSET ").append(offset - 1);

            // offset is 1-based like position elsewhere: offset 1 with numberPerPage 20 gives
            // LIMIT 20 OFFSET 0.
            messageInfoArray = IntegrateMessageDao.queryIntegrateMessageInfos(sql.toString(), 0);

        }
        catch (SQLException e) {
            throw new DatabaseException("SQLException : " + e, e);
        }
        return messageInfoArray;
    }

    /**
     * 統合テーブルにメッセージが存在するか判定する
     * 
     * @param db
     *            DBインスタンス
     * @param accountId アカウントID
     * @param folderId フォルダID
     * @param folderKind フォルダの種別
     * @param messageUid メッセージID
     * @return メッセージあり　true、なし false
     */
    public static boolean existsMessage(SQLiteDatabase db, long accountId, long folderId,
            int folderKind, long messageUid) {
        // SQL
        String sql;
        // Checks for one row by account_id, folder_id and message_id in the table
        // MailStore.getIntegrateTableName(folderKind) names, using the db the caller passes.
        // SQLException is not caught and reaches the caller.
        StringBuffer strSql;
        // table名
        String tableName;
        Cursor cursor = null;

        // 統合テーブルを取得する
        tableName = MailStore.getIntegrateTableName(folderKind);

        strSql = new StringBuffer();
        strSql.append("SELECT rowid FROM ");
        strSql.append(tableName);
        strSql.append(" WHERE account_id=");
        strSql.append(accountId);
        strSql.append(" AND folder_id=");
        strSql.append(folderId);
        strSql.append(" AND message_id=");
        strSql.append(messageUid);
        sql = strSql.toString();

        try {
            cursor = db.rawQuery(sql, null);
            // Any matching row counts as present, and the cursor is closed in finally on both the
            // true and the false paths.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return false;
    }
}
