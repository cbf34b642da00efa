package com.belnonex.mobile_phone.fmail.middle.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Item;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.NameCount;
import com.belnonex.mobile_phone.fmail.middle.core.charset.ContactCache2;
import app.base.util.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class MessageStore {

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////
    /**
     * メール詳細情報取得
     *
     * <pre>
     * 指定メールIDのメール情報取得
     * 
     * &lt;取得対象データ&gt;
     *      メール詳細情報取得
     *      送信メール詳細情報取得
     *      不要メール詳細情報取得
     * </pre>
     * 
     * @param protocol アカウントID
     * @param folderId フォルダID
     * @param messageId メールID
     * @return メール詳細情報
     * @throws DatabaseException データベースアクセスエラー
     */
    public FolderSnapshot getMessageDetailInfo(final long protocol, final long folderId, final long messageId)
        throws DatabaseException {
        Cursor messageCursor = null;
        Cursor attachedFilesCursor = null;
        Cursor accountCursor = null;

        // IMAPのフォルダ情報を取得
        final Folder folder = FolderLookup.findFolder(protocol, folderId);

        try {
            // データベースに接続
            String tableMessages = "recv_messages_for_imap";
            String tableAttachedFiles = "attached_files_for_imap";
            final String tableMessagesDust = "dust_messages_for_imap";
            final String tableAttachedFilesDust = "dust_attached_files_for_imap";
            final SQLiteOpenHelper mdh = MailDatabase.getDatabase(protocol);
            String selectColumnsWithoutFrom = "recv_date as date";
            // Returns before any cursor is opened, so the finally clause has nothing to close.
            if (mdh == null) {
                Logger.error("user db access error");
                return null;
            }
            final SQLiteDatabase db = mdh.getReadableDatabase();
            
            int messageType = 0;
            FolderSnapshot result = new FolderSnapshot();
            // Folder type 3 and any unlisted type hit the default branch and return null. Type 5
            // reads the received table but reports message type 4.
            switch (folder.folderType) {
            case 0:
                tableMessages = "recv_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 0;
                selectColumnsWithoutFrom = "recv_date as date";
                break;

            case 1:
                tableMessages = "send_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 1;
                selectColumnsWithoutFrom = "send_date as date";
                break;

            case 2:
                tableMessages = "nosend_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 2;
                selectColumnsWithoutFrom = "send_date as date";
                break;

            case 4:
                // メール種別は取得結果の message_type 列で上書きされる
                messageType = 0;
                tableMessages = tableMessagesDust;
                tableAttachedFiles = tableAttachedFilesDust;
                selectColumnsWithoutFrom = "message_date as date,message_type";
                break;

            case 5:
                tableMessages = "recv_messages_for_imap";
                tableAttachedFiles = "attached_files_for_imap";
                messageType = 4;
                selectColumnsWithoutFrom = "recv_date as date";
                break;

            default:
                // 想定外のフォルダ種別
                return null;
            }

            // 詳細情報の取得
            final StringBuffer query = new StringBuffer();
            query.append("SELECT");
            query.append(" from_address,to_address,cc_address,bcc_address,replyto_address,");
            query.append("from_address_view,to_address_view,cc_address_view,bcc_address_view,replyto_address_view,");
            query.append("subject,body_flag,body,body_filename,body_disp,body_disp_outline,");
            query.append("eml_path,protection_state,read_state,replay_state,forward_state,size,");
            query.append("content_type,attached_file,open_state,thread_level,messageid,reference,uid,");
            query.append("imap_del_flag,imap_move_flag,imap_add_flag,favorite,get_state,move_before_folder_id,");
            query.append("body_disp_flag,body_disp_filename,normal_attached_file,");
            // This must stay the last part of the column list, so that the date alias is always
            // column 38 and, for folder type 4, message_type is column 39; every getInt/getString
            // index below depends on this order.
            query.append(selectColumnsWithoutFrom);
            query.append(" FROM ");
            query.append(tableMessages);
            // Both ids are appended as numeric text, so no quoting is needed in the SQL.
            query.append(" WHERE message_id = ");
            query.append(messageId);
            query.append(" AND folder_id = ");
            query.append(folderId);
            messageCursor = db.rawQuery(query.toString(), null);

            // Any break out of this block falls through to return null, and the finally clause
            // still closes every cursor opened so far.
            m_block1: {
                if (messageCursor.moveToFirst()) {
                    result.messageId = messageId;
                    if (folder.folderType == 4) {
                        // Column 39 exists only here, because only the type 4 column list adds
                        // message_type; reading it for other folder types would go past the end of
                        // the row.
                        messageType = messageCursor.getInt(39);
                    }
                    result.messageType = messageType;
                    result.uid = messageCursor.getString(28);
                    result.bodyDispOutline = messageCursor.getString(15);
                    // The stored date is taken as milliseconds since the epoch.
                    result.date = new Date(messageCursor.getLong(38));

                    result.state = 0;
                    // 保護ステータス
                    result.protection = MessageConverter.toBoolean(messageCursor.getInt(17));
                    // 既読ステータス
                    result.read = MessageConverter.toBoolean(messageCursor.getInt(18));
                    // 返信ステータス
                    result.replied = MessageConverter.toBoolean(messageCursor.getInt(19));
                    // 転送ステータス
                    result.forwarded = MessageConverter.toBoolean(messageCursor.getInt(20));
                    // 添付ファイル有無
                    final boolean cutted = MessageConverter.toBoolean(messageCursor.getInt(23));

                    result.hasAttachedFile = cutted;
                    // 開封状態
                    result.opened = MessageConverter.toBoolean(messageCursor.getInt(24));
                    // お気に入り
                    result.favorite = MessageConverter.toBoolean(messageCursor.getInt(32));

                    // 通常添付ファイル有無
                    result.hasNormalAttachedFile = MessageConverter.toBoolean(messageCursor.getInt(37));

                    // IMAP削除フラグ(未使用)
                    messageCursor.getInt(29);
                    // IMAP移動フラグ(未使用)
                    messageCursor.getInt(30);
                    // IMAP追加フラグ(未使用)
                    messageCursor.getInt(31);
                    // 取得状態
                    result.retrievalState = messageCursor.getInt(33);
                    // 移動前フォルダID
                    result.moveBeforeFolderId = messageCursor.getLong(34);
                    // 差出人
                    Item from = new Item();

                    from.type = 1;

                    // アカウントが見つからなかった場合は false
                    boolean found = true;

                    // Types 0 and 4 take the sender from the message row. Every other type uses
                    // the account's own name and address, including a type 4 row whose stored
                    // message_type is 1 or 2.
                    if ((messageType == 0) || (messageType == 4)) {
                        // 受信側: メールの差出人を使用

                        // 差出人
                        String string = messageCursor.getString(0);

                        // A null or empty from_address leaves the sender fields exactly as a new
                        // Item has them.
                        if ((string != null) && !string.isEmpty()) {
                            from.address = MessageConverter.toMailAddress(string);
                            // The display name comes from from_address_view (column 5), paired
                            // with from_address (column 0).
                            from.displayName = MessageConverter.toDisplayName(messageCursor.getString(5));

                            if (from.address != null) {
                                from.contactName = ContactCache2.getContactNameByEmail(from.address);
                            } else {
                                from.contactName = "";
                            }
                        }
                    } else {
                        // 送信側: アカウントの情報を使用

                        final SQLiteOpenHelper cmdh = MailDatabase.getCommonDatabase();

                        if (cmdh == null) {
                            Logger.error("common db access error");
                            // Ends the lookup with a null result; the message cursor is still
                            // closed in finally.
                            break m_block1;
                        }

                        final SQLiteDatabase commonDb = cmdh.getReadableDatabase();
                        query.setLength(0);
                        query.append("SELECT user_name,mail_address");
                        query.append(" FROM accounts");
                        query.append(" WHERE account_id = ");
                        // The account id is used as the key into the common accounts table.
                        query.append(protocol);
                        accountCursor = commonDb.rawQuery(query.toString(), null);

                        if (!accountCursor.moveToFirst()) {
                            // アカウントが見つからなかった場合
                            Logger.error("not find account.");
                            found = false;
                        } else {
                            from.address = accountCursor.getString(1);
                            from.displayName = MessageConverter.toDisplayName(accountCursor.getString(0));

                            if (from.address != null) {
                                from.contactName = ContactCache2.getContactNameByEmail(from.address);
                            } else {
                                from.contactName = "";
                            }
                        }

                    }

                    // 差出人
                    result.from = from;
                    // 宛先
                    result.recipients = MessageConverter.toRecipients(new String[]{messageCursor.getString(1),
                            messageCursor.getString(6)}, new String[]{messageCursor.getString(2),
                            messageCursor.getString(7)}, new String[]{messageCursor.getString(3),
                            messageCursor.getString(8)});
                    // 返信先
                    result.replyTo = MessageConverter.toReplyTo(new String[]{messageCursor.getString(4),
                            messageCursor.getString(9)});
                    // 件名
                    String subject = messageCursor.getString(10);
                    NameCount subject2 = new NameCount();
                    subject2.text = subject;
                    subject2.convertedText = MessageConverter.convertText(subject);
                    result.subject = subject2;
                    // メールのサイズ
                    result.size = messageCursor.getInt(21);
                    // コンテンツタイプ
                    result.contentType = messageCursor.getInt(22);
                    // Message-ID
                    result.messageIdHeader = messageCursor.getString(26);
                    // 参照先
                    result.reference = messageCursor.getString(27);

                    // スレッドレベル
                    result.threadLevel = messageCursor.getInt(25);

                    // 内容
                    Contact body = new Contact();

                    // A nonzero body_flag means the body is held in the file named by
                    // body_filename (column 13), not in the body column.
                    final int eml_flag = messageCursor.getInt(11);

                    if (eml_flag == 0) {
                        // ファイルに保存されていない
                        final String content = messageCursor.getString(12);
                        body.text = content;
                        body.convertedText = MessageConverter.convertText(content);
                    } else {
                        // ファイルに保存されている
                        final String emlpath = messageCursor.getString(13);
                        StringBuffer str = new StringBuffer().append(emlpath);
                        // A missing or unreadable file raises an IOException, which is rethrown
                        // below as a DatabaseException.
                        FileReader fr = new FileReader(str.toString());
                        StringBuffer sbRead = new StringBuffer();
                        try (BufferedReader br = new BufferedReader(fr)) {
                            String line;

                            // readLine strips line terminators, so the lines are joined with no
                            // separator between them.
                            while ((line = br.readLine()) != null) {
                                sbRead.append(line);
                            }
                        }

                        String content = sbRead.toString();
                        body.text = content;
                        body.convertedText = MessageConverter.convertText(content);
                    }

                    // EMLパス
                    body.emlPath = messageCursor.getString(16);

                    {

                        final String filename = messageCursor.getString(36);
                        // A nonzero body_disp_flag means the display text is read from
                        // body_disp_filename instead of the body_disp column.
                        boolean saved = messageCursor.getInt(35) != 0;

                        if (!saved) {
                            // ファイルに保存されていない
                            body.dispText = messageCursor.getString(14);
                        } else {
                            // ファイルに保存されている
                            StringBuffer str = new StringBuffer().append(filename);
                            FileReader fr = new FileReader(str.toString());
                            StringBuffer sbRead = new StringBuffer();
                            try (BufferedReader br = new BufferedReader(fr)) {
                                String line;

                                while ((line = br.readLine()) != null) {
                                    sbRead.append(line);
                                }
                            }

                            String content = sbRead.toString();
                            body.dispText = content;
                        }

                    }
                    result.body = body;

                    // When no account row was found, the body has already been read, but the whole
                    // result is dropped and null is returned.
                    if (!found) {
                        break m_block1;
                    }

                    // This is true exactly when the attached_file column converted to true.
                    if ((Boolean.valueOf(true).equals(Boolean.valueOf(cutted)))) {
                        // 添付ファイルありの場合

                        String dbPath = tableAttachedFiles;
                        // For type 4 this is the same dust table already chosen in the switch.
                        if (folder.folderType == 4) {
                            dbPath = tableAttachedFilesDust;
                        }

                        // 添付ファイル詳細情報の取得

                        // ファイルID、ファイル名、表示名、ファイルパス、サイズ、デコード後サイズ、ContentID、取得状態、マルチパート

                        query.setLength(0);
                        query.append("SELECT");
                        query.append(" file_id,file_name,print_name,file_path,size,decode_size,content_id,get_state,multi_part");
                        query.append(" FROM ");
                        query.append(dbPath);
                        query.append(" WHERE message_id = ");
                        query.append(messageId);
                        // For folder type 4 this is the message_type read from column 39, not the
                        // 0 set in the switch.
                        query.append(" AND message_type = ");
                        query.append(messageType);
                        attachedFilesCursor = db.rawQuery(query.toString(), null);

                        // When the attachment flag is set but no attachment rows exist, the method
                        // returns null rather than a result without attachments.
                        if (attachedFilesCursor.moveToFirst()) {
                            // 検索結果あった場合
                            final int count = attachedFilesCursor.getCount();
                            // The array is sized from the row count, and each pass moves the
                            // cursor forward one row, so the loop reads exactly count rows.
                            MailItem[] attachedFiles = new MailItem[count];

                            for (int n = 0; n < count; n++) {
                                MailItem info = new MailItem();
                                info.fileId = attachedFilesCursor.getInt(0);
                                info.fileName = attachedFilesCursor.getString(1);
                                info.printName = attachedFilesCursor.getString(2);
                                info.filePath = attachedFilesCursor.getString(3);
                                info.size = attachedFilesCursor.getInt(4);
                                info.contentId = attachedFilesCursor.getString(6);
                                info.messageId = messageId;
                                info.messageType = messageType;
                                info.decodeSize = attachedFilesCursor.getInt(5);
                                info.retrievalState = attachedFilesCursor.getInt(7);
                                info.multiPart = attachedFilesCursor.getString(8);

                                attachedFiles[n] = info;
                                attachedFilesCursor.moveToNext();
                            }

                            result.attachedFiles = attachedFiles;

                        } else {
                            // 検索結果なかった場合
                            Logger.error("getMessageDetailInfo attached_filesCursor : error");
                            break m_block1;
                        }
                    }

                    // フォルダ情報
                    Folder into = FolderLookup.getFolder(protocol, folderId);

                    if (into != null) {
                        result.folder = into;
                        result.folderId = folderId;
                        // A single-folder result carries -1 as its secondary folder id.
                        result.secondaryFolderId = -1;
                    } else {
                        Logger.error("getMessageDetailInfo folder : error");
                        break m_block1;
                    }

                    // 結果セットを戻す。
                    return result;

                } else {
                    // 検索結果なかった場合
                    Logger.error("getMessageDetailInfo messageCursor : error");
                }

            }

            // 結果セットを戻す。
            return null;

        } catch (SQLException e) {
            Logger.error("getMessageDetailInfo SQLException : " + e);
            // SQL errors are wrapped so that callers see only DatabaseException.
            throw new DatabaseException(e);

        } catch (IOException e) {
            Logger.error("getMessageDetailInfo IOException : " + e);
            throw new DatabaseException(e);

        } catch (DatabaseException e) {
            Logger.error("getMessageDetailInfo MailDatabaseException : " + e);
            // Already the declared type, so it is logged and rethrown unchanged.
            throw e;

        } finally {
            // The cursors are declared outside the try so that every one opened is closed on each
            // return and each exception path.
            if (messageCursor != null) {
                messageCursor.close();
            }
            if (accountCursor != null) {
                accountCursor.close();
            }
            if (attachedFilesCursor != null) {
                attachedFilesCursor.close();
            }
        }
    }

}
