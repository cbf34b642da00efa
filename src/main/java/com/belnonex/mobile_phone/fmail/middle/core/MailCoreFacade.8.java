package com.belnonex.mobile_phone.fmail.middle.core;

import android.content.Context;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.IntegrateMessageDao;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Extra;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SortCondition;

/**
 * Static entry points that map a numeric kind to a DAO query and turn each returned row into a
 * MessageInfo. The three loadMessages overloads differ only in which ID filters reach the query
 * and in how exceptions leave.
 */
final public class MailCoreFacade {

    /**
     * メッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     * @throws MailException 取得に失敗した際に発生します。
     */
    public static MessageInfo[] loadMessages(Context context, int folder_id,
                                             int other_record_index,
                                             int other_record_size, boolean with_body) throws MailException
    {
        // A null context fails for every kind, even though only the kind 14 path passes context
        // on.
        checkNotNull(context, "context is null.");
        
        // 件数チェック
        if (other_record_index > 0 && other_record_size == 0) {
            other_record_size = 5000;
        } else if (other_record_index < 1 || other_record_size < 1) {
            return null;
        }
        
        // ソート条件
        SortInfo sortInfo = new SortInfo(); // ソート情報
        // The sort condition wraps a freshly built SortInfo, so every query sorts by its defaults.
        // The same sortInfo object goes to the kind 14 delegate.
        final SortCondition sortCondition = new SortCondition(sortInfo);
        IntegrateMessageDao integrateDao = new IntegrateMessageDao();

        Extra[] ownerInfoArray;
        // Each branch wraps a DatabaseException in MailException, so callers of this overload see
        // query failures only as the declared MailException.
        if (folder_id == 6) {
            try {
                ownerInfoArray = integrateDao.selectSafeMessages(other_record_index, other_record_size, sortCondition, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if(folder_id == 0){
            try {
                // This overload has no ID filters, so both filter arguments are null for every
                // kind.
                ownerInfoArray = integrateDao.selectUnreadMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 1) {
            try {
                ownerInfoArray = integrateDao.selectStarredMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 2) {
            try {
                ownerInfoArray = integrateDao.selectRecentMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 4) {
            try {
                ownerInfoArray = integrateDao.selectAllMessages(other_record_index, other_record_size, sortCondition, null, null,
                        with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 15) {
            try {
                // Kind 15 is the only query here that is given no sortCondition.
                ownerInfoArray = IntegrateMessageDao.selectIntegratedInbox(-1L,
                        other_record_index, other_record_size, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 11) {
            try {
                ownerInfoArray = IntegrateMessageDao.selectManualInbox(-1L,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 12) {
            try {
                ownerInfoArray = IntegrateMessageDao.selectPushInbox(-1L,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        // 種別8～10は区分（1～3）を指定して取得する
        else if (folder_id == 8) {
            try {
                ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 1,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 9) {
            try {
                ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 2,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else if (folder_id == 10) {
            try {
                ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 3,
                        other_record_index, other_record_size, sortCondition, null, null, with_body);
            } catch ( DatabaseException e){
                throw new MailException(e);
            }
        }
        else {
            // 種別14は共通の取得処理で取得する
            if (folder_id == 14) {
                // Kind 14 bypasses the DAO and the element check below. The delegate receives
                // FolderKind.FILTER and the default sortInfo rather than sortCondition, and its
                // result is returned as is.
                return loadMessages(context, FolderKind.FILTER, false, false, other_record_index,
                        other_record_size, sortInfo, null, null, with_body );
            }
            // Any kind not listed, such as 3, 5, 7 or 13, returns null rather than throwing.
            ownerInfoArray = null;
        }

        if (ownerInfoArray == null) {
            return null;
        }

        MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
        for (int i = 0; i < ownerInfoArray.length; i++) {
            // One null element discards the whole result and returns null, never a partial array.
            // An empty DAO result skips the loop and yields an empty array, not null.
            if (ownerInfoArray[i] == null) {
                return null;
            }

            // Each row's deadline field is passed alongside the row itself.
            messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
        }

        return messageArray;
    }

    /**
     * メッセージIDを指定してメッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param message_id_array 取得対象のメッセージID。指定しない場合はnull。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     */
    public static MessageInfo[] loadMessages(
            Context context, int folder_id,
            int other_record_index, int other_record_size, long message_id_array[], boolean with_body) {
        // Same kind mapping and count rules as the first overload, with message_id_array forwarded
        // as the first ID filter.
        try {
            checkNotNull(context, "context is null.");

            // 件数チェック
            if (other_record_index > 0 && other_record_size == 0) {
                other_record_size = 5000;
            } else if (other_record_index < 1 || other_record_size < 1) {
                return null;
            }

            // ソート条件
            SortInfo sortInfo = new SortInfo(); // ソート情報
            final SortCondition sortCondition = new SortCondition(sortInfo);
            IntegrateMessageDao integrateDao = new IntegrateMessageDao();

            Extra[] ownerInfoArray;
            if (folder_id == 6) {
                try {
                    // Kind 6 takes no ID filter, so message_id_array has no effect for this kind.
                    ownerInfoArray = integrateDao.selectSafeMessages(other_record_index, other_record_size, sortCondition, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if(folder_id == 0){
                try {
                    // Only message_id_array is forwarded; the second filter is always null in this
                    // overload.
                    ownerInfoArray = integrateDao.selectUnreadMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 1) {
                try {
                    ownerInfoArray = integrateDao.selectStarredMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 2) {
                try {
                    ownerInfoArray = integrateDao.selectRecentMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 4) {
                try {
                    ownerInfoArray = integrateDao.selectAllMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 15) {
                try {
                    // Kind 15 receives the ID filter but no sortCondition.
                    ownerInfoArray = IntegrateMessageDao.selectIntegratedInbox(-1L,
                            other_record_index, other_record_size, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 11) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectManualInbox(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 12) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectPushInbox(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            // 種別8～10は区分（1～3）を指定して取得する
            else if (folder_id == 8) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 1,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 9) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 2,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 10) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 3,
                            other_record_index, other_record_size, sortCondition, message_id_array, null, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else {
                // 種別14は共通の取得処理で取得する
                if (folder_id == 14) {
                    // Kind 14 forwards message_id_array to the delegate and returns its result
                    // without the element check below.
                    return loadMessages(context, FolderKind.FILTER, false, false, other_record_index,
                            other_record_size, sortInfo, message_id_array, null, with_body );
                }
                ownerInfoArray = null;
            }

            if (ownerInfoArray == null) {
                return null;
            }

            MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
            for (int i = 0; i < ownerInfoArray.length; i++) {
                // A single null row turns the whole call into null.
                if (ownerInfoArray[i] == null) {
                    return null;
                }

                messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
            }

            return messageArray;
        } catch (Throwable thrown) {
            // Every failure leaves through rethrowUnchecked, including a failed context check and
            // the MailException built from a DatabaseException. That is why this overload declares
            // no checked exception. The throw keyword tells the compiler this path ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * 2種類のID配列を指定してメッセージ情報一覧を取得します。
     * @param folder_id 取得対象の種別。
     * @param other_record_index 取得開始位置（1始まり）。
     * @param other_record_size 取得件数。0の場合は5000件。
     * @param message_id_array 取得対象のメッセージID。指定しない場合はnull。
     * @param additional_id_array 追加の絞り込みID。指定しない場合はnull。
     * @param with_body 本文を含めるかどうか。
     * @return メッセージ情報配列。取得できなかった場合はnull。
     */
    public static MessageInfo[] loadMessages(
            Context context, int folder_id,
            int other_record_index, int other_record_size, long message_id_array[],
            long additional_id_array[], boolean with_body) {
        // Same kind mapping and count rules, with both message_id_array and additional_id_array
        // forwarded in that order.
        try {
            checkNotNull(context, "context is null.");

            // 件数チェック
            if (other_record_index > 0 && other_record_size == 0) {
                other_record_size = 5000;
            } else if (other_record_index < 1 || other_record_size < 1) {
                return null;
            }

            // ソート条件
            SortInfo sortInfo = new SortInfo(); // ソート情報
            final SortCondition sortCondition = new SortCondition(sortInfo);
            IntegrateMessageDao integrateDao = new IntegrateMessageDao();

            Extra[] ownerInfoArray;
            if (folder_id == 6) {
                try {
                    // Kind 6 takes no ID filter, so neither message_id_array nor
                    // additional_id_array affects its result.
                    ownerInfoArray = integrateDao.selectSafeMessages(other_record_index, other_record_size, sortCondition, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if(folder_id == 0){
                try {
                    ownerInfoArray = integrateDao.selectUnreadMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 1) {
                try {
                    ownerInfoArray = integrateDao.selectStarredMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 2) {
                try {
                    ownerInfoArray = integrateDao.selectRecentMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 4) {
                try {
                    ownerInfoArray = integrateDao.selectAllMessages(other_record_index, other_record_size, sortCondition,
                            message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 15) {
                try {
                    // Kind 15 receives both ID filters but no sortCondition.
                    ownerInfoArray = IntegrateMessageDao.selectIntegratedInbox(-1L,
                            other_record_index, other_record_size, message_id_array, additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 11) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectManualInbox(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 12) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectPushInbox(-1L,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            // 種別8～10は区分（1～3）を指定して取得する
            else if (folder_id == 8) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 1,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 9) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 2,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else if (folder_id == 10) {
                try {
                    ownerInfoArray = IntegrateMessageDao.selectByDivision(-1L, 3,
                            other_record_index, other_record_size, sortCondition, message_id_array,
                            additional_id_array, with_body);
                } catch ( DatabaseException e){
                    throw new MailException(e);
                }
            }
            else {
                // 種別14は共通の取得処理で取得する
                if (folder_id == 14) {
                    // Kind 14 forwards both filters and the default sortInfo, and its result is
                    // returned without the element check below.
                    return loadMessages(context, FolderKind.FILTER, false, false, other_record_index,
                            other_record_size, sortInfo, message_id_array, additional_id_array, with_body );
                }
                // Unlisted kinds return null here too, regardless of the filters.
                ownerInfoArray = null;
            }

            if (ownerInfoArray == null) {
                return null;
            }

            MessageInfo[] messageArray = new MessageInfo[ownerInfoArray.length];
            for (int i = 0; i < ownerInfoArray.length; i++) {
                // A single null row turns the whole call into null, even when earlier rows
                // converted.
                if (ownerInfoArray[i] == null) {
                    return null;
                }

                messageArray[i] = toMessageInfoWithUid(ownerInfoArray[i], ownerInfoArray[i].deadline);
            }

            return messageArray;
        } catch (Throwable thrown) {
            // Every failure, including the wrapped DatabaseException, leaves through
            // rethrowUnchecked, so this overload declares no checked exception either.
            throw rethrowUnchecked(thrown);
        }
    }

}
