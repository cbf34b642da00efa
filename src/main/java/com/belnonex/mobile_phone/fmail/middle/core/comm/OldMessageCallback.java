package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Progress callback for GetOldMessageWorker. All arrays are one-element holders shared with the
 * worker, so the worker's per-mailbox resets and this callback's writes use the same slots.
 */
class OldMessageCallback extends MessagingListener {
	/**
	 * 当該クラスが含まれるワーカースレッド
	 */
	final GetOldMessageWorker worker;
	/**
	 * 進捗値A
	 */
	final int[] uidsA;
	/**
	 * 進捗値D
	 */
	final int[] uidsD;
	/**
	 * 進捗値B
	 */
	final int[] uidsB;
	/**
	 * 進捗値C
	 */
	final int[] uidsC;
	/**
	 * 処理中のアカウントのインデックス
	 */
	final int[] typesE;
	/**
	 * 処理中のメールボックスの総数
	 */
	final int[] typesH;
	/**
	 * 処理中のメールボックスのインデックス
	 */
	final int[] typesG;
	/**
	 * 総アカウント数
	 */
	final int[] typesF;

	/**
	 * コンストラクタ
	 * 
	 * @param worker
	 *            ワーカースレッド
	 * @param uidsA
	 *            進捗値A
	 * @param uidsB
	 *            進捗値B
	 * @param uidsC
	 *            進捗値C
	 * @param uidsD
	 *            進捗値D
	 * @param typesE
	 *            処理中のアカウントのインデックス
	 * @param typesF
	 *            総アカウント数
	 * @param typesG
	 *            処理中のメールボックスのインデックス
	 * @param typesH
	 *            処理中のメールボックスの総数
	 */
	OldMessageCallback(GetOldMessageWorker worker, int[] uidsA, int[] uidsB, int[] uidsC,
			int[] uidsD, int[] typesE, int[] typesF, int[] typesG, int[] typesH) {
		this.worker = worker;
		this.uidsA = uidsA;
		this.uidsB = uidsB;
		this.uidsC = uidsC;
		this.uidsD = uidsD;
		this.typesE = typesE;
		this.typesF = typesF;
		this.typesG = typesG;
		this.typesH = typesH;
	}

	@Override
	public void onOperation22Progress(long accountId, long mailboxId, int updateType, long messageId, int hasA,
			int hasB, int hasC, int hasD) {

		// The latest counts are kept in the shared slots before notifying, so the worker's final
		// progress call can read them.
		uidsA[0] = hasA;
		uidsB[0] = hasB;
		uidsC[0] = hasC;
		uidsD[0] = hasD;
		// 進捗を通知します
		worker.controller.listeners.onOperation32Progress(
				accountId,
				mailboxId,
				typesE[0], typesF[0], typesG[0], typesH[0], uidsA[0],
				uidsB[0], uidsC[0], uidsD[0], null, null, null, null, false);
		// A messageId of -1 is progress only and records nothing. Otherwise the four lists are
		// appended in the same order, so one index refers to one message.
		if (messageId != -1) {
			// アカウントIDを通知テーブルに保存します
			worker.controller.syncResult.accountIdList.add(Long.valueOf(accountId));
			// メールボックスIDを通知テーブルに保存します
			worker.controller.syncResult.folderIdList.add(Long.valueOf(mailboxId));
			// メール種別を通知テーブルに保存します
			worker.controller.syncResult.typeList.add(Integer.valueOf(updateType));
			// メッセージIDを通知テーブルに保存します
			worker.controller.syncResult.messageIdList.add(Long.valueOf(messageId));

		}
	}
}
