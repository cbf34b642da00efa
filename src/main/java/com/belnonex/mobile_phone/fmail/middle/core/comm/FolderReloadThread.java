/*
 * Forwards download progress from the remote layer to the controller's listeners, tagged with the
 * mailbox, folder, message and attachment held by the owning AttachmentFetcher; fetched MIME parts
 * are ignored.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ProgressListener;

class FolderReloadThread implements ProgressListener {
	/**
	 * 当該クラスが含まれるワーカースレッド
	 */
	final AttachmentFetcher owner;

	/**
	 * コンストラクタ
	 * 
	 * @param owner
	 *            ワーカースレッド
	 */
	FolderReloadThread(AttachmentFetcher owner) {
		this.owner = owner;
	}

	/**
	 * Each call reads the owner's fields afresh, so they must already be set when progress starts
	 * arriving.
	 */
	@Override
	public void onProgress(int progress) {
		// 進捗を通知します
		this.owner.controller.listeners.onOperation6Progress(
				this.owner.mailbox.id,
				this.owner.folder.id,
				this.owner.message.messageId,
				this.owner.attachment.fileId,
				progress, this.owner.attachment.size);
	}

	@Override
	public void onMessageFetched(MimePart part) {
		// 処理なし
	}
}
