/*
 * Downloads the selected parts of one IMAP message for a controller, stores the converted message
 * and saves each downloaded part to a file. execute checks for cancellation, runs fetchAttachments
 * and always ends with closeResources. fetchAttachments reserves mail storage and opens the folder
 * read-only, then fetches the structure. When the message was not received before, it next fetches
 * the body and its Content-ID parts, and then each part without Content-ID, sending start and end
 * progress around each fetch through shared one-element counters. loadState, storeSession and
 * remoteFolder record what is still held, so closeResources releases only that.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Tally;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Folder;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import android.text.TextUtils;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CarrierCharset;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchItem;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.FetchProfile;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MimePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.OpenMode;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.MimeUtility;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.OriginalImageLinkStore;
import app.common.util.log.Logger;

import java.util.ArrayList;

/**
 * 添付ファイルの取得を行うクラス
 */
class FullMessageFetcher {

    final MessagingController owner;
    final Account account;
    final Folder folderInfo;
    final FolderSnapshot messageInfo;
    private final ImapStore store;
    /**
     * Open read-only folder while fetching; it is set back to null once closed, so closeResources
     * neither closes it again nor calls endOperation a second time.
     */
    private ImapFolder storeSession;
    /**
     * Server message handle from getMessage, filled by the fetches and later converted;
     * closeResources closes it as a BodyParser whenever it is set.
     */
    private MimePart remoteFolder;
    /**
     * -1 means no storage is reserved; any other value is the count closeResources passes to
     * releaseReservedMailStorage.
     */
    private int loadState;

    /**
     * コンストラクタ。
     *
     * @param owner 本インスタンスを生成したMessageControllerインスタンス
     * @param store メールサーバ接続用ImapStoreインスタンス
     * @param account 処理対象アカウント情報
     * @param folderInfo 処理対象フォルダ情報
     * @param messageInfo 処理対象メール情報
     */
    FullMessageFetcher(MessagingController owner, ImapStore store,
            Account account, Folder folderInfo,
            FolderSnapshot messageInfo) {
        super();
        this.owner = owner;
        this.store = store;
        this.account = account;
        this.folderInfo = folderInfo;
        this.messageInfo = messageInfo;
        this.loadState = -1;
        this.storeSession = null;
        this.remoteFolder = null;
    }

    private void fetchAttachments() throws CommException, DatabaseException {

        if (TextUtils.isEmpty(messageInfo.uid)) {
            // IDのないものは取得できないため何もせずに終了とする
            return;
        }

        // beginOperation comes after the uid check, so a message without a uid makes no operation
        // call; endOperation follows the last fetch below, or comes from closeResources while
        // storeSession is still open.
        owner.beginOperation();

        // 受信に必要な容量を見積もり、空き容量を確認して確保する
        int sizeEsitimate = MailUtils.estimateEncodedSize(messageInfo.size);
        if (!MailUtils.hasEnoughStorage(owner.context)) {
            throw new CommException(406);
        }
        if (!CarrierCharset.reserveMailStorage(1, sizeEsitimate)) {
            throw new CommException(406);
        }

        // loadState is set only after the reservation succeeds, so when either storage check
        // throws, closeResources has nothing to release.
        loadState = 1;
        storeSession = owner.openRemoteFolder(store, account, folderInfo,
                OpenMode.READ_ONLY);
        // 取得したい部分へのポインタを作っておく
        remoteFolder  = storeSession.getMessage(messageInfo.uid);

        // 一旦ストラクチャを取得
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchItem.STRUCTURE);
        // This first fetch takes only the structure, which collectParts needs to split the message
        // into the body and the other parts.
        storeSession.fetch(new MimePart[]{ remoteFolder}, fetchProfile, null);

        //本文パートと添付パートの配列を作る
        MailPart mailPart[] = new MailPart[1];
        ArrayList<MailPart> ac = new ArrayList<MailPart>();
        // The body part goes into mailPart[0] and the other parts into ac. messageInfo.children is
        // read in the same order, so it needs at least ac.size() entries.
        MimeUtility.collectParts(remoteFolder, mailPart, ac);
        int count = ac.size();
        MailPart attachParts[] = new MailPart[count];

        //取得中の添付ファイルID
        long acDownloadSize[] = { -1 };
        //取得中の番号
        int uids[] = { 0 };
        //取得対象の件数
        int allCount[] = { 0 };
        //取得済みのサイズ
        int imageCount[] = { 0 };
        //取得対象の合計サイズ
        int msgSize[] = { 0 };

        //各パートの種別
        int type[] = new int[count];
        // Every holder has one element, so mailItemIdx stays 0 and all updates go to index 0,
        // where the progress listeners read them.
        int mailItemIdx = 0;

        //受信済みかどうか
        boolean exsist = messageInfo.getState != 0;

        //本文のデータ量を見積る
        if (!exsist) {
            // A message whose status is not 0 counts as received, so its body adds neither to the
            // item count nor to the total size.
            allCount[mailItemIdx] = 1;
            msgSize[mailItemIdx] = mailPart[mailItemIdx].getSize();
        }

        //添付パートの抽出
        for (int i = 0; i < ac.size(); i++) {
            // Only parts whose child status is 1 are counted, fetched and saved. A part with
            // Content-ID adds to the total size but not to the item count: a 2000-byte body, a
            // 3000-byte Content-ID part and a 5000-byte other part give allCount 2 and msgSize
            // 10000.
            type[i] = messageInfo.children[i].getState;
            attachParts[i] = ac.get(i);
            if (type[i] == 1) {
                if (attachParts[i].getHeader("Content-ID") == null) {
                    allCount[mailItemIdx]++;
                }
                int size = msgSize[mailItemIdx];
                msgSize[mailItemIdx]  = size + attachParts[i].getSize();
            }
        }

        // 受信済のメールは本文とContent-ID付きパートを取得しない
        if (!exsist) {
            // The body takes item number 1; the Content-ID parts below keep that number, so their
            // bytes show as part of the body item.
            uids[mailItemIdx]++;
            fetchProfile.clear();
            fetchProfile.add(mailPart[mailItemIdx]);
            //取得開始通知
            owner.listeners.onOperation20Progress(account.id, folderInfo.id,
                    messageInfo.messageId, uids[mailItemIdx], allCount[mailItemIdx],
                    imageCount[mailItemIdx], msgSize[mailItemIdx], acDownloadSize[mailItemIdx],
                    1);

            //本文のみ取得
            storeSession.fetch(new MimePart[]{ remoteFolder}, fetchProfile,
                    new ProgressReporter(this, uids,
                            allCount, msgSize, acDownloadSize));

            // After the body fetch the received count becomes the body size, 2000 in the example;
            // acDownloadSize is still -1 in both body notices.
            imageCount[mailItemIdx] = mailPart[mailItemIdx].getSize();

            //Content-ID付きパートのダウンロード
            for (int i = 0; i < count; i++) {
                if (type[i] == 1
                        && attachParts[i].getHeader("Content-ID") != null) {
                    fetchProfile.clear();
                    fetchProfile.add(attachParts[i]);
                    // Each Content-ID part is fetched on its own and then added to the received
                    // count, giving 5000 after the 3000-byte part in the example.
                    storeSession.fetch(new MimePart[]{ remoteFolder}, fetchProfile,
                            new ProgressReporterExt(this, uids, allCount,
                                    imageCount, msgSize, acDownloadSize));
                    int size = imageCount[mailItemIdx];
                    imageCount[mailItemIdx] = size + attachParts[i].getSize();
                }
            }

            //取得完了通知
            owner.listeners.onOperation20Progress(account.id, folderInfo.id,
                    messageInfo.messageId, uids[mailItemIdx], allCount[mailItemIdx],
                    imageCount[mailItemIdx], msgSize[mailItemIdx],acDownloadSize[mailItemIdx],
                    2);
        }

        //Content-IDのない添付ファイルのダウンロード
        for (int i = 0; i < count; i++) {
            if (type[i] == 1
                    && attachParts[i].getHeader("Content-ID") == null) {
                //進捗情報生成
                acDownloadSize[mailItemIdx] = messageInfo.children[i].size;
                uids[mailItemIdx] ++;
                fetchProfile.clear();
                fetchProfile.add(attachParts[i]);
                //ダウンロード開始通知
                owner.listeners.onOperation20Progress(account.id, folderInfo.id,
                        messageInfo.messageId, uids[mailItemIdx], allCount[mailItemIdx],
                        imageCount[mailItemIdx], msgSize[mailItemIdx],
                        acDownloadSize[mailItemIdx], 1);
                AttachmentProgressListener acListener = new AttachmentProgressListener(this,
                        uids, allCount, imageCount, msgSize, acDownloadSize);
                //添付ファイルを取得
                storeSession.fetch(new MimePart[]{ remoteFolder}, fetchProfile, acListener);
                // The count rises by the part's MIME size after the fetch, reaching 10000 in the
                // example, which equals msgSize.
                imageCount[mailItemIdx] = imageCount[mailItemIdx] + attachParts[i].getSize();
                //ダウンロード完了通知
                owner.listeners.onOperation20Progress(account.id, folderInfo.id,
                        messageInfo.messageId, uids[mailItemIdx], allCount[mailItemIdx],
                        imageCount[mailItemIdx], msgSize[mailItemIdx], acDownloadSize[mailItemIdx],
                        2);
            }
        }

        // endOperation pairs with beginOperation above; clearing storeSession after the close
        // keeps closeResources from repeating both.
        owner.endOperation();

        storeSession.close(false);
        storeSession = null;

        //メールを変換し、画像リンク情報を集める
        ArrayList<Tally> imageLinkList = new ArrayList<Tally>();
        // Conversion reads the fetched parts from remoteFolder into messageInfo and collects image
        // link rows into imageLinkList.
        MailConversion.fillImapDatabaseMail(owner.context, account, folderInfo, remoteFolder,
                messageInfo, imageLinkList, null);

        // Status 2 marks a full load, which OneMessageLoadTask uses to skip the server. loadState
        // returns to -1 right after the release, so closeResources does not release the
        // reservation a second time.
        messageInfo.getState = 2;
        CarrierCharset.releaseReservedMailStorage(1);
        loadState = -1;

        FolderSnapshot[] messages = new FolderSnapshot[]{ messageInfo };
        MessageStore messageStore = new MessageStore(owner.context);
        // The message row and image links are written here only for a message not received
        // before. An already-received message is written after the saves below.
        if (!exsist) {
            messageStore.setMessageInfo(account.id, folderInfo.id, messages);
            //画像リンク情報を追加
            if (imageLinkList.size() > 0) {
                Tally[] imageLinkInfoList
                        = new Tally[imageLinkList.size()];
                imageLinkList.toArray(imageLinkInfoList); //ArrayList→Array
                boolean isOutbox = folderInfo.kind == 4;
                OriginalImageLinkStore imageLinkStore = new OriginalImageLinkStore(owner.context,
                        account.receiveServer.protocol);
                imageLinkStore.addOriginalImageLinkInfo(account.id, imageLinkInfoList, isOutbox);
            }
        }

        // 添付ファイルの保存
        boolean errorExists = false;
        // A save failure is logged and the loop goes on: the part is reset to status 1 with an
        // empty file name and path, and the whole message drops to status 1, so OneMessageLoadTask
        // will fetch it again.
        for (int i = 0; i < count; i++) {
            if (type[i] == 1) {
                try {
                    MailConversion.saveAttachmentFile(attachParts[i], messageInfo.children[i]);
                } catch (Exception e) {
                    TransferUtils.logException(e);
                    Logger.error("Save attachment is failed.");
                    messageInfo.children[i].fileName = "";
                    messageInfo.children[i].filePath = "";
                    messageInfo.children[i].getState = 1;
                    messageInfo.getState = 1;
                    errorExists = true;
                }
            }
        }

        // Written again when a save failed, so that the status 1 and the cleared items are stored,
        // and for an already-received message, so that its status and attachment files are stored.
        if (errorExists || exsist) {
            FolderSnapshot singleMessage
                    = messageInfo;
            messageStore.setMessageInfo(account.id, folderInfo.id,
                    new FolderSnapshot[] { singleMessage });
        }
    }

    /**
     * Releases whatever fetchAttachments still holds. A failure is logged and swallowed, and
     * remoteFolder is closed whenever it was found.
     */
    private void closeResources() {

        // Only CommException is caught; any other exception from these calls still leaves the
        // method, after the finally block has closed remoteFolder.
        try {
            try {
                if (loadState != -1) {
                    // loadState is still set only when fetchAttachments stopped between reserving
                    // and releasing storage.
                    CarrierCharset.releaseReservedMailStorage(loadState);
                }
                // A non-null session means fetchAttachments did not reach its own close, so
                // endOperation is called here too.
                if( storeSession != null){
                    owner.endOperation();
                    storeSession.close(false);
                }
            } finally {
                // fetchAttachments leaves remoteFolder set, so it is closed here after success as
                // well as failure.
                if( remoteFolder != null){
                    ((BodyParser) remoteFolder).close();
                }
            }
        } catch(CommException shootexc) {
            TransferUtils.logException(shootexc);
        }
    }

    public void execute() throws CommException, DatabaseException {
        // Cancellation is checked before any storage is reserved or folder opened.
        MessagingController.checkCanceled();

        try {
            fetchAttachments();
        } finally {
            // Runs after both success and failure, releasing only what the fields show is still
            // held.
            closeResources();
        }

    }
}
