/*
 * Full set of requests an app makes of the mail service, bound with the action that
 * CarrierMailService.onBind compares with this interface's class name. Callbacks are registered
 * per package name, and preferences are read and written by integer index in boolean, String, int
 * and long forms, all but long also per account id. Further groups cover accounts, sender
 * signatures, messages, folders, distribution, send and receive history and server
 * synchronisation, mostly addressed by account id and folder id, with list reads paged by offset
 * and limit. Most methods declare RemoteException; registerCallback, unregisterCallback,
 * setupCarrierAccount and both ByIndex methods do not.
 */
package com.belnonex.mobile_phone.fmail.middle.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AddressInfo;
import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DisplayListConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.DistributionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IdInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ImageLinkInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailHistoryInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageBodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ServerInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SignatureInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SubjectInfo;
import com.belnonex.mobile_phone.fmail.middle.core.ThreadTopMessageInfo;

/*-----------------------------------------------------------*/
/* メール基盤として実装すべきインターフェース                   */
/*-----------------------------------------------------------*/
public interface ICarrierMailService extends IInterface {
	// 各種コールバック用
	public void registerCallback(String packagename,
			ICarrierMailCallback cb);

	/**
	 * Takes only the package name, the same key registerCallback receives; CarrierMailService
	 * keeps callbacks in a map keyed by package name, and ServiceCallbackAdapter looks them up by
	 * the calling process's name.
	 */
	public void unregisterCallback(String packagename);

	/*---------------------------------------------------*/
	/* 環境設定関連API                                    */
	/*---------------------------------------------------*/

	// 環境設定値取得(ブール値共通)
	public boolean getPreferenceBooleanValue(int index)
			throws RemoteException;

	// 環境設定値取得(アカウント固有ブール値共通)
	public boolean getPreferenceBooleanValueByAccountId(
			long account_id, int index) throws RemoteException;

	// 環境設定値変更(ブール値共通)
	public void setPreferenceBooleanValue(int index, boolean val)
			throws RemoteException;

	// 環境設定値変更(アカウント固有ブール値共通)
	public void setPreferenceBooleanValueByAccountId(
			long account_id, int index, boolean val)
			throws RemoteException;

	// 環境設定値取得(文字列値共通)
	public String getPreferenceStringValue(int index) throws RemoteException;

	// 環境設定値取得(アカウント固有文字列値共通)
	public String getPreferenceStringValueByAccountId(long account_id,
			int index) throws RemoteException;

	// 環境設定値変更(文字列値共通)
	public void setPreferenceStringValue(int index, String value)
			throws RemoteException;

	// 環境設定値変更(アカウント固有文字列値共通)
	public void setPreferenceStringValueByAccountId(long account_id,
			int index, String value) throws RemoteException;

	// 環境設定値取得
	public int getPreferenceIntegerValue(int index)
			throws RemoteException;

	// 環境設定値取得(アカウント固有)
	public int getPreferenceIntegerValueByAccountId(long account_id,
			int index) throws RemoteException;

	// 環境設定値変更(整数値共通)
	public void setPreferenceIntegerValue(int index, int val)
			throws RemoteException;

	// 環境設定値変更(アカウント固有 整数値共通)
	public void setPreferenceIntegerValueByAccountId(long account_id,
			int index, int val) throws RemoteException;

	// 環境設定値取得(整数値共通)
	public long getPreferenceLongValue(int index) throws RemoteException;

	// 環境設定値変更(整数値共通)
	public void setPreferenceLongValue(int index, long val)
			throws RemoteException;

	//////////////////////////////////////////////////////////////////////
	// 個別の環境設定取得メソッド
	//////////////////////////////////////////////////////////////////////

	// String[]から一意の値を取得したい場合にこのメソッドを呼ぶ
	public String getPreferenceStringValueByIndex(int index);

	// String[]から一意の値を変更したい場合にこのメソッドを呼ぶ
	public void setPreferenceStringValueByIndex(int index, String val);

	/*---------------------------------------------------*/
	/* アカウント情報API                                  */
	/*---------------------------------------------------*/

	// AccountInfoテーブル登録
	public long addAccountInfo(AccountInfo info)
			throws RemoteException;

	// AccountInfoテーブル更新
	public boolean updateAccountInfo(AccountInfo info)
			throws RemoteException;

	// AccountInfoテーブルレコード削除
	public boolean removeAccountInfo(String address)
			throws RemoteException;

	// AccountInfoテーブルレコード取得(アカウントID)
	public AccountInfo getAccountInfoById(long account_id)
			throws RemoteException;

	// AccountInfoテーブルレコード取得(メールアドレス)
	public AccountInfo getAccountInfo(String address)
			throws RemoteException;

	// AccountInfoテーブルリスト取得
	public AccountInfo[] getAccountInfoList() throws RemoteException;

	/*---------------------------------------------------*/
	/* キャリアアカウント解析                              */
	/*---------------------------------------------------*/

	/**
	 * キャリアアカウントをセットアップする
	 * @return キャリアアカウントのID
	 */
	public long setupCarrierAccount();

	/*---------------------------------------------------*/
	/* 差出人署名情報API                                  */
	/*---------------------------------------------------*/

	// SignatureInfo新規登録
	public long addSignatureInfo(SignatureInfo info)
			throws RemoteException;

	// SignatureInfo更新
	public boolean updateSignatureInfo(SignatureInfo info)
			throws RemoteException;

	// SignatureInfo削除
	public boolean removeSignatureInfo(long id)
			throws RemoteException;

	// SignatureInfo情報一覧取得
	public SignatureInfo[] getSignatureInfoList(long account_id)
			throws RemoteException;

	// SignatureInfo情報本文取得
	public String getSignatureBody(long account_id, long id)
			throws RemoteException;

	// SignatureInfo情報本文取得(IDのみ)
	public String getSignatureBodyById(long id)
			throws RemoteException;

	/*---------------------------------------------------*/
	/* メール操作API                                      */
	/*---------------------------------------------------*/

	// メール新規受信
	public void receiveMessage(long account_id, long folder_id, boolean lazy)
			throws RemoteException;

	// 全件メール受信
	public void receiveAllMessage(long account_id, long folder_id)
			throws RemoteException;

	// メール返信・転送メール送信用情報保存
	public long saveMessage(long account_id, long folder_id, String mbox,
			AddressInfo from, AddressInfo[] to, SubjectInfo subj,
			AttachedFileInfo[] attached, int type, BodyInfo body,
			boolean bv, boolean bf) throws RemoteException;

	// メール送信
	public void sendMessage(long account_id, long folder_id, long messageId)
			throws RemoteException;

	// メール受信中断
	public void cancelReceiveMessage(long account_id)
			throws RemoteException;

	// メール送信中断
	public void cancelSendMessage(long messageId)
			throws RemoteException;

	// MessageInfoテーブルレコード取得
	public MessageInfo getMessageHeader(IdInfo id_list, int messageType)
			throws RemoteException;

	// MessageBodyInfoテーブルレコード取得
	public MessageBodyInfo getMessageBody(IdInfo id_list, int messageType)
			throws RemoteException;

	// 画像格納先情報取得
	public ImageLinkInfo[] getImageLinkInfo(long account_id, long folder_id,
			long message_id, int offset, int limit, int messageType)
			throws RemoteException;

	// 画像格納先情報件数取得
	public int getImageLinkInfoCount(long account_id, long folder_id,
			long message_id, int messageType) throws RemoteException;

	// MessageInfoテーブルリスト取得
	public MessageInfo[] getMessageList(long account_id,
			long folder_id, int offset, int limit) throws RemoteException;

	// スレッド先頭のMessageInfoテーブルリスト取得
	public ThreadTopMessageInfo[] getTopMessageList(long account_id,
			int offset, int limit, boolean distribution)
			throws RemoteException;

	// 階層化メッセージのリスト取得
	public MessageInfo[] getChildMessageList(IdInfo id_list, int offset,
			int limit) throws RemoteException;

	// 送受信履歴取得
	public MailHistoryInfo[] getHistoryList(long account_id, int offset,
			int limit, int history_type) throws RemoteException;

	// 送受信履歴削除
	public boolean removeHistory(long account_id, long[] ids,
			int history_type) throws RemoteException;

	// メール移動
	public boolean moveMessage(long account_id, long folder_id,
			long[] ids, int type, long destination) throws RemoteException;

	// ゴミ箱へ移動
	public boolean moveToTrashBox(long account_id, long folder_id,
			long[] ids) throws RemoteException;

	// メール削除
	public boolean removeMessage(long account_id, long folder_id,
			long[] ids) throws RemoteException;

	// 開封状態変更
	public boolean changeOpenState(long account_id, long folder_id,
			long[] ids, int type, boolean open) throws RemoteException;

	// メール保護
	public boolean changeProtectionState(long account_id,
			long folder_id, long[] ids, int type, boolean protect)
			throws RemoteException;

	// 既読/未読状態変更
	public boolean changeReadState(long account_id, long folder_id, long[] ids,
			int type, boolean read) throws RemoteException;

	// お気に入り状態変更
	public boolean changeFavoriteState(long account_id, long folder_id,
			long[] ids, int type, boolean favorite) throws RemoteException;

	// ゴミ箱のメールを削除
	public void deleteMessagesCompletely(long account_id, long folder_id)
			throws RemoteException;

	// 添付ファイルダウンロード
	public void loadAttachment(long account_id, long folder_id,
			long message_id, long troublers_id) throws RemoteException;

	// メッセージダウンロード
	public void loadMessage(long account_id, long folder_id,
			long message_id) throws RemoteException;

	// メール配信情報追加
	public boolean addDistributionInfo(DistributionInfo info)
			throws RemoteException;

	// メール配信情報削除
	public boolean removeDistributionInfo(long account_id,
			long folder_id, long distribution_id) throws RemoteException;

	// メール配信先変更
	public boolean updateDistributionInfo(DistributionInfo info)
			throws RemoteException;

	// メール振り分け
	public boolean distributeMessage(long id, int type)
			throws RemoteException;

	// メールボックス状態の同期
	public void syncMailboxStatus(long account_id, int type)
			throws RemoteException;

	// すべてのメールボックスを更新
	public void updateAllMailbox(long account_id, boolean state)
			throws RemoteException;

	// サーバー設定の確認
	public void checkSetting(ServerInfo info) throws RemoteException;

	// サーバーアイコンの変更、もしくは非表示の変更をDBに反映させるためのメソッド
	public void updateMailboxList(long folder_id) throws RemoteException;

	// メール状態のサーバーへの反映
	public void changeMessageStatusForServer(long account_id,
			long folder_id) throws RemoteException;

	// 移動メールのサーバーへの反映
	public void moveMessageForServer(long account_id, long folder_id)
			throws RemoteException;

	// 実メールの更新をサーバーへ反映させる
	public void updateMessageForServer(long account_id,
			long folder_id) throws RemoteException;

	// 完全削除メールのサーバーへの反映
	public void removeMessageForServer(long account_id,
			long folder_id) throws RemoteException;

	// 全メールボックス状態の同期
	public void syncAllMailboxStatus(long account_id) throws RemoteException;

	// フォルダリストの同期
	public void syncFolderInfo(long account_id) throws RemoteException;

	// フォルダ情報追加
	public long[] addFolderInfo(long account_id, FolderInfo[] info_list)
			throws RemoteException;

	// フォルダ情報更新
	public boolean updateFolderInfo(long account_id, FolderInfo[] info_list)
			throws RemoteException;

	// フォルダ情報削除
	public boolean removeFolderInfo(long account_id, long[] ids)
			throws RemoteException;

	// フォルダ移動
	public boolean moveFolder(long account_id, long folder_id, int before,
			int after) throws RemoteException;

	// フォルダ情報取得
	public FolderInfo getFolderInfo(long account_id, long folder_id)
			throws RemoteException;

	// フォルダ情報リスト取得
	public FolderInfo[] getFolderList(long account_id, int offset, int limit,
			int folder_order) throws RemoteException;

	// フォルダ数取得
	public int getFolderCount(long account_id) throws RemoteException;

	// フォルダ名取得
	public String getFolderName(long account_id, long folder_id, int code)
			throws RemoteException;

	// メール取り込み
	public boolean importMessage(long account_id, long folder_id,
			String path, int file_type) throws RemoteException;

	// メール書き出し
	public boolean exportMessage(IdInfo[] ids, int file_type,
			String path, int code) throws RemoteException;

	// ゴミ箱のメールリスト取得
	public MessageInfo[] getTrashBoxMessageList(long account_id, int offset,
			int limit, int get_type) throws RemoteException;

	// メール数取得
	public int getMessageCount(long account_id, long folder_id)
			throws RemoteException;

	// 未読メール数取得（総合）
	public int getUnifiedMessageCount(int folder, boolean all)
			throws RemoteException;

	// メール表示リスト取得（総合）
	public MessageInfo[] getUnifiedMessageList(int offset, int limit,
			int get_type, boolean distribution) throws RemoteException;

	// メール表示リスト検索
	public MessageInfo[] searchMessageList(long account_id, long folder_id,
			DisplayListConditionInfo[] infos, int offset, int limit,
			int get_type) throws RemoteException;

	// 設定処理キャンセル
	public void cancelSettingProcesses() throws RemoteException;

}
