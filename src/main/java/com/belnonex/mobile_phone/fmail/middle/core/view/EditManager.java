/*
 * Coordinates one mail's editing session. The constructor reserves mail storage and builds the
 * component holder, text storage and attachment store; the editor, input view, toolbar, listeners
 * and callback are attached afterwards and passed on to those parts. Size accounting combines
 * body, attachment, extra and signature sizes, and computeSize, checkSizeLimit, adjustLimit and
 * recalculateSize report threshold crossings through the callback. startTask runs a MailInitTask;
 * cancelTask either marks it cancelled or cleans up at once, and finishTask cleans up and clears
 * the task references. destroy releases the views, emoji state, reserved storage, the icon cache
 * reference and the copied or pending temporary files.
 */
package com.belnonex.mobile_phone.fmail.middle.core.view;

import android.os.Bundle;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.charset.FileStorage;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.charset.TempFileList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.common.util.log.Logger;

public class EditManager {

	/**
	 * コンポーネント管理用オブジェクト
	 */
	EditComponents components = null;

	/**
	 * 文字サイズモード
	 */
	private int textSizeMode = 0;

	/**
	 * テキストデータ格納オブジェクト
	 */
	private TextLengthLimiter storage = null;

	/**
	 * 添付ファイル管理オブジェクト
	 */
	AttachmentStore attachments = null;

	/**
	 * 通知リスナー
	 */
	EditCallback callback = null;

	/**
	 * メールID
	 */
	public long mailId = -1;

	/**
	 * 前回通知時の添付ファイルサイズ
	 */
	private int lastSize = 0;

	/**
	 * 本文サイズ
	 */
	int bodySize = 0;

	/**
	 * 添付ファイル合計サイズ
	 */
	private int attachmentBytes = 0;

	/**
	 * 署名サイズ
	 */
	int signatureSize = 0;

	/**
	 * その他のサイズ
	 */
	private int extraSize = 0;

	/**
	 * 表示モード
	 */
	private int mode = 0;

	/**
	 * 閲覧表示フラグ
	 */
	private boolean readOnly = false;

	/**
	 * 制限オーバー状態フラグ
	 */
	private boolean limitExceeded = false;

	/**
	 * 装飾絵文字許可フラグ
	 */
	private boolean decoEmojiAllowed = false;

	/**
	 * タスクキャンセル済みフラグ
	 */
	boolean cancelled = false;

	/**
	 * 初期化タスク
	 */
	MailInitTask task = null;

	/**
	 * 二番目のタスク
	 */
	StubAsyncTaskA secondaryTask = null;

	/**
	 * 三番目のタスク
	 */
	StubAsyncTaskB tertiaryTask = null;

	/**
	 * 破棄時に削除するファイルの一覧
	 */
	LinkedList pendingFiles = new LinkedList();

	/**
	 * 破棄時に pendingFiles を削除するかどうか
	 */
	private boolean deferredDelete = false;

	/**
	 * コピー済みファイルのキャッシュ
	 */
	private ArrayList attachmentEntries = new ArrayList();

	/**
	 * 適用した文字サイズ
	 */
	private float fontScale;

	/**
	 * Throws ContentException(1) before any field is set when reserving 10 MiB (10,485,760 bytes)
	 * fails. storage is always created here, which setCallback relies on because it writes
	 * storage.listener without a null check.
	 */
	public EditManager(final long id,
	                   final boolean editable,
	                   final int type) throws ContentException {
		// 空き容量チェック
		if (!CarrierCharset.reserveMailStorage(0, 10 * 1024 * 1024)) {
			throw new ContentException(1);
		}

		mailId = id;
		// 閲覧表示フラグ保持
		readOnly = editable;
		// 表示モード保持
		mode = type;
		// 設定された文字サイズを取得
		textSizeMode = SettingsStore.getFontSize(id);
		// テキストデータ格納オブジェクト作成
        storage = new MemoryStorage();
        /* コンポーネント管理用オブジェクト作成 */
        components = new EditComponents();
        // 添付ファイル準備
		attachments = new AttachmentStore(this);
	}

	public EditComponents getComponents() {
		return components;
	}

	/**
	 * Maps the per-mail sending code: 0 gives "Shift-JIS", 2 gives "ISO-2022-JP", and 1 or any
	 * other value falls through to "UTF-8".
	 */
	public String getCharset() {
		final int charset = SettingsStore.getSendingCharacterCode(mailId);
		if (0 == charset) {
			return "Shift-JIS";
		} else if (2 == charset) {
			return "ISO-2022-JP";
		}
		return "UTF-8";
	}

	/**
	 * Returns body + attachment + extra + signature, but reports only the attachment part
	 * (attachmentBytes + extraSize), and only when it moved at least 100 KiB (102,400 bytes) from
	 * the last reported value or crossed to or from zero. Example: with lastSize 200 KiB, attach
	 * 250 KiB sends nothing, while 310 KiB reports 310 KiB and becomes the new baseline.
	 */
	int computeSize() {
		// 本文サイズ・添付ファイルサイズ・署名のサイズを足した総計
		final int attach = attachmentBytes + extraSize;
		final int total =  bodySize + attach + signatureSize;
		// 差100K以上の場合のみサイズ表示を更新
		// 最初に0から大きくなった場合も更新
		// 大きいから0に戻った場合も更新
		if (100 * 1024 <= attach - lastSize
				|| 100 * 1024 <= lastSize - attach
				|| (lastSize == 0 && attach > 0) || (lastSize > 0 && attach == 0)) {
			// The baseline moves even when no callback is set, so the next comparison starts from
			// here.
			lastSize = attach;
			if (callback != null) {
				callback.onTotalSizeChanged(attach);
			}
		}
		return total;
	}

	public boolean isEditReady() {
        // Requires attachEditor to have run; until then getBodyEdit() is null.
        return components.getBodyEdit().isReady();
	}

	public boolean isReadOnly() {
        return this.readOnly;
    }

	public boolean isDecoEmojiAllowed() {
		return this.decoEmojiAllowed;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	// 添付ファイルのパスを一時ファイル一覧から外す
	public void deleteAttachmentFiles() {
		// Collects each non-null item's localPath and passes them to TempFileList.removePaths in
		// one call; with no paths the call is skipped.
		final int count = getAttachmentCount();
		ArrayList paths = new ArrayList();
		for (int i = 0; i < count; i += 1) {
			final AttachmentItem item = attachments.getItem(i);
			if (item != null) {
				paths.add(item.localPath);
			}
		}
		if (!paths.isEmpty()) {
			TempFileList.removePaths((String[]) paths.toArray(
					new String[paths.size()]));
		}
	}

	/**
	 * Same effect as redrawEditorView; both need an attached body editor.
	 */
	public void resetEditorView() {
		components.getBodyEdit().refreshText();
	}

	public void redrawEditorView() {
		components.getBodyEdit().refreshText();
	}

	/**
	 * メール編集内容のサイズが上限を超えていないかをチェックし、上限を超えていれば
	 * 状態を更新する。
	 */
	boolean checkSizeLimit() {
		// The signature size is refreshed from the toolbar before totaling, so setToolbar must
		// have run. The limit is 25 MiB, which is 26,214,400 bytes.
		signatureSize = components.getToolbar().getSelectionPosition();
		if (25 * 1024 * 1024 < computeSize()) {
			// onTotalSizeOver fires on every over-limit check, but onOverLimit(true) fires only on
			// the transition. With no callback the flag is left as it is, and false is still
			// returned.
			if (callback != null) {
				callback.onTotalSizeOver();
				if (!limitExceeded) {
					limitExceeded = true;
					callback.onOverLimit(limitExceeded);
				}
			}
			return false;
		}
		// Dropping back under the limit clears the flag and sends onOverLimit(false) once.
		if (callback != null && limitExceeded) {
			limitExceeded = false;
			callback.onOverLimit(limitExceeded);
		}
		return true;
	}

	/**
	 * Recounts attachmentBytes from every non-null item, and the inline total from
	 * CachedAttachment items only. It then resets lastSize and, when a callback is set, reports
	 * both values, bypassing computeSize's 100 KiB threshold. Example: items of 300 and 500 bytes
	 * with the 500-byte one cached and extraSize 40 give onTotalSizeChanged(840) and
	 * onInlineSizeChanged(500).
	 */
	void recalculateSize() {
		final int count = getAttachmentCount();
		int size = 0;
		int total = 0;
		for (int i = 0; i < count; i += 1) {
			final AttachmentItem item = attachments.getItem(i);
			if (item != null) {
				size += item.size;
			}
			if (item instanceof CachedAttachment) {
				total += item.size;
			}
		}
		attachmentBytes = size;
		lastSize = attachmentBytes + extraSize;
		if (callback != null) {
			callback.onTotalSizeChanged(lastSize);
			callback.onInlineSizeChanged(total);
		}
	}

	// タスク終了時の後処理
	void finishTask() {
		// Unused files are removed before the task references and the cancelled flag are cleared,
		// which leaves the manager ready for another startTask.
		deleteUnusedFiles();
		cancelled = false;
		task = null;
		secondaryTask = null;
		tertiaryTask = null;
		if (callback != null) {
			callback.onReset();
		}
	}

	TextLengthLimiter getStorage() {
		return storage;
	}

	int getMode() {
		return mode;
	}

	/**
	 * Teardown order: unregister the attachment paths, release the web view and body editor when
	 * present, reset emoji state, release reserved storage if its reported size is nonzero, drop
	 * one IconBitmapCache reference, delete the copies made by cacheFile, and then delete
	 * pendingFiles only if replaceAttachments has set deferredDelete.
	 */
	public void destroy() throws ContentException {
		// 添付ファイルのパスを一時ファイル一覧から外す
		final int count = getAttachmentCount();
		ArrayList paths = new ArrayList();
		for (int i = 0; i < count; i += 1) {
			final AttachmentItem item = attachments.getItem(i);
			if (item != null) {
				paths.add(item.localPath);
			}
		}
		if (!paths.isEmpty()) {
			TempFileList.removePaths((String[]) paths.toArray(
			        new String[paths.size()]));
		}
		// WebView関連のリソースを解放
		final HtmlWebView web = components.getInputView();
		if (web != null) {
			web.destroy();
		}
		// BodyEditの解放
		final BodyEdit editor = components.getBodyEdit();
		if (editor != null) {
			editor.release();
		}
		// 絵文字関連の後処理
		jp.co.cymera.android.emoji.EmojiAssist.getInstance().reset();
		// 空き容量補正
		if (CarrierCharset.getStorageFileSize(0) != 0) {
			CarrierCharset.releaseReservedMailStorage(0);
		}
		// 画像キャッシュデータを解放
		IconBitmapCache.release();
		// コピー済みファイルの削除
		int max = attachmentEntries.size();
		// Each copy that still exists is deleted and unregistered one path at a time; the
		// key-value entries themselves stay in the list.
		for (int i = 0; i < max; i += 1) {
			final KeyValueEntry entry = (KeyValueEntry)
					attachmentEntries.get(i);
			File file = new File(entry.value);
			if (file.exists()) {
				file.delete();
				TempFileList.removePath(entry.value);
			}
		}
		// キャッシュファイルのクリーンアップ
		if (deferredDelete) {
			// Cleared first, so a second destroy skips this block.
			deferredDelete = false;
	        max = pendingFiles.size();
	        paths.clear();
	        for (int i = 0; i < max; i += 1) {
	            final String path = (String) pendingFiles.get(i);
	            File file = new File(path);
	            if (file.exists()) {
	                file.delete();
	                paths.add(path);
	            }
	        }
	        if (!paths.isEmpty()) {
	        	TempFileList.removePaths((String[]) paths.toArray(
	        	        new String[paths.size()]));
	        }
		}
    }

    public void cancelTask() {
    	// On a successful cancel(true), only the cancelled flag is set here. If the cancel fails
    	// or no task exists, unused files are deleted and the callback is reset at once.
    	if (task != null && task.cancel(true)) {
    		// 処理キャンセル成功
    		cancelled = true;
    	} else {
    		// キャンセル失敗またはタスク未生成
    		deleteUnusedFiles();
	    	if (callback != null) {
            	callback.onReset();
    		}
    	}
    }

	/**
	 * Registers the editor, then scales its current text size: mode 0 multiplies it by 1.25 (20 to
	 * 25), mode 2 by 0.75 (20 to 15), and any other mode keeps it. A second call scales the
	 * already scaled size again.
	 */
	public void attachEditor(final BodyEdit edit) {
		components.setBodyEdit(edit);
		edit.setEditManager(this);
		final float current = edit.getTextSize();
		if (textSizeMode == 0) {
			// 文字サイズ[大]
			fontScale = current * 1.25f;
		} else if (textSizeMode == 2) {
			// 文字サイズ[小]
			fontScale = current * 0.75f;
		} else {
			fontScale = current;
		}
		edit.setTextSize(fontScale);

		if (decoEmojiAllowed) {
			// getInputExtras(true) asks the TextView to create the extras Bundle if it doesn't
			// exist yet.
			final Bundle params = edit.getInputExtras(true);
			if (params != null) {
				params.putBoolean("allowDecoEmoji", decoEmojiAllowed);
			}
		}
	}

	public void setInputView(final HtmlWebView web) {
		components.setInputView(web);
	}

	/**
	 * Returns the copy already recorded for path, found by a linear search on the key. Otherwise
	 * it copies to the path FileStorage gives, records the pair and registers the copy with
	 * TempFileList. When the copy fails it records nothing and returns null.
	 */
	public String cacheFile(final String path) {
		int max = attachmentEntries.size();
		for (int i = 0; i < max; i += 1) {
			final KeyValueEntry entry = (KeyValueEntry)
			        attachmentEntries.get(i);
			if (path.equals(entry.key)) {
				return entry.value;
			}
		}
		final String name = FileStorage.getAttachmentFilePath(path);
		if (FileStorage.copyFile(name, path)) {
			final KeyValueEntry entry = new KeyValueEntry(
			        this, path, name, null);
			attachmentEntries.add(entry);
			TempFileList.addPath(name);
			return name;
		}
		return null;
	}

	public String resolveFile(final String path, final boolean useCache)
			throws AttachedFileException, IOException, ContentException {
    	return attachments.resolveFile(path, useCache);
    }

	public void attachListener(final EditListener listener) {
		// The listener is stored before attach runs, so it already appears in getListeners()
		// during that call.
		components.addListener(listener);
		listener.attach(this, attachments);
	}

	public AttachmentItem findAttachment(final String path) {
		return attachments.findAttachment(path);
	}

	public void removeAttachment(final String path) throws ContentException {
		attachments.removeFile(path);
	}

	public int getAttachmentCount() {
		return attachments.getCount();
	}

	public AttachmentItem getAttachment(final int index) {
		return attachments.getItem(index);
	}

	/**
	 * Makes paths the new file-name list. Previous names not in paths are deleted if they exist
	 * and unregistered, deferredDelete is set so destroy also cleans pendingFiles, and finally
	 * every new path is unregistered too. Example: old [a, b, c] and new [b, d] delete a and c,
	 * store [b, d] and unregister b and d.
	 */
	public void replaceAttachments(final LinkedList paths) {
		deferredDelete = true;
		final LinkedList attached = attachments.getFileNames();
		int max = attached.size();
		final int size = paths.size();
		// 新しい一覧に含まれるパスを削除対象から外す
		for (int i = 0; i < size; i += 1) {
			for (int j = 0; j < max; j += 1) {
				if (((String) paths.get(i)).equals(attached.get(j))) {
					attached.remove(j);
					max -= 1;
					// Steps back so the element that shifted into slot j is checked too, which
					// drops every duplicate in the old list.
					j -= 1;
				}
			}
		}
		// 残ったファイルを削除
		ArrayList list = new ArrayList();
		max = attached.size();
		for (int i = 0; i < max; i += 1) {
			final String path = (String) attached.get(i);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
				list.add(path);
			}
		}
		if (!list.isEmpty()) {
			TempFileList.removePaths((String[]) list.toArray(
			        new String[list.size()]));
		}
		attachments.setFileNames(paths);

		list.clear();
		for (int i = 0, max2 = paths.size(); i < max2; i += 1) {
			list.add((String) paths.get(i));
		}
		if (!list.isEmpty()) {
			TempFileList.removePaths((String[]) list.toArray(
			        new String[list.size()]));
		}
	}

	/**
	 * Adds twice delta to extraSize, clamped at zero, and reports it; with validate false it
	 * returns true without checking. Mode 1 checks 10 KiB of extra size and a 100 KiB total; other
	 * modes check only a 25 MiB total. The method returns false past any limit, and a change of
	 * state goes to onNearLimitChanged in mode 1 or to onOverLimit otherwise. Example: extraSize
	 * 10,000 with delta 200 gives 10,400, which is over 10,240 in mode 1.
	 */
	boolean adjustLimit(final int delta, final boolean validate) {
		extraSize += delta * 2;
		if (extraSize < 0) {
			extraSize = 0;
		}
		if (callback != null) {
			callback.onBodyEditSizeChanged(extraSize);
		}
		if (!validate) {
			return true;
		}
		boolean n = false;
		boolean s = true;
		if (mode == 1
		        && 10 * 1024 < extraSize) {
			if (callback != null) {
				callback.onNearLimit();
			}
			s = false;
			n = true;
		}
		final int max = (mode == 1)
		        ? 100 * 1024
		        : 25 * 1024 * 1024;
		if (max < computeSize()) {
			if (callback != null) {
				callback.onTotalSizeOver();
			}
			s = false;
			n = true;
		}
		if (n != limitExceeded) {
			limitExceeded = n;
			if (callback != null) {
	   			if (mode == 1) {
	   				callback.onNearLimitChanged(limitExceeded);
	   			} else {
	   				callback.onOverLimit(limitExceeded);
	   			}
	   		}
		}
		return s;
	}

    public void deleteUnusedFiles() {
        // Deletes each item path that the store's file-name list no longer contains and that still
        // exists, then unregisters them in one batch; every index below the count must yield a
        // non-null item.
        final int max = attachments.getCount();
        ArrayList list = new ArrayList();
        for (int i = 0; i < max; i += 1) {
        	final String path =
        		attachments.getItem(i).localPath;
            if (!attachments.containsFileName(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    list.add(path);
                }
            }
        }
        if (!list.isEmpty()) {
        	TempFileList.removePaths((String[]) list.toArray(
        	        new String[list.size()]));
        }
    }

    public void startTask(final PartContainer root) {
    	// Overwrites any earlier task reference; cancelTask and finishTask act on this one.
    	task = new MailInitTask(this, root);
		task.execute(new Void[0]);
    }

	/**
	 * Returns false for a null match or label. Each key is added as a remote attachment paired
	 * with the value at the same index, so values must be at least as long as keys. The first
	 * failure logs and returns before the signature changes, and attachments added earlier in the
	 * loop are not undone here.
	 */
	public boolean changeSignature(final LinkMatchResult match) {
		if (match == null) {
			return false;
		}
		if (match.getLabel() == null) {
			return false;
		}
        if (match.getKeys() != null) {
 			for (int i = 0, max = match.getKeys().length; i < max; i += 1) {
 		        /* 添付ファイル追加 */
   				try {
   					attachments.addRemoteFile(match.getValues()[i], match.getKeys()[i]);
   				} catch (final AttachedFileException e) {
   					Logger.error("EditManager.changeInsertedSignature() AttachedFileException");
   					return false;
   				} catch (final IOException e) {
   					Logger.error("EditManager.changeInsertedSignature() IOException");
   					return false;
   				} catch (final ContentException e) {
   					Logger.error("EditManager.changeInsertedSignature() MailStorageException");
   					return false;
   				}
            }
 		}
        /* 署名の差し替え */
        components.getBodyEdit().setSignature(match.getLabel());
		return true;
	}

	public void setToolbar(final LimitedEditText toolbar) {
		// Stores the toolbar before configuring it from this manager; checkSizeLimit reads it
		// afterwards.
		components.setToolbar(toolbar);
		toolbar.setConfig(this);
	}

	/**
	 * Passes the callback to the body editor if one is attached, to the attachment store, to the
	 * text storage and to each non-null entry present now. An editor or entries added later are
	 * not updated by this call.
	 */
	public void setCallback(final EditCallback callback) {
		this.callback = callback;
		final BodyEdit editor = components.getBodyEdit();
		if (editor != null) {
			editor.setEditCallback(callback);
		}
		attachments.setCallback(callback);
		storage.listener = callback;
		final List entries = components.getEntries();
		for (int i = 0, max = entries.size(); i < max; i += 1) {
			final EditorEntry entry =
			        (EditorEntry) entries.get(i);
			if (entry != null) {
				entry.setCallback(callback);
			}
		}
	}
}
