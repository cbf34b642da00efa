package com.belnonex.mobile_phone.fmail.middle.core.comm;

/**
 * Reports a failure with error code 114 for the command's status code, on its own thread. The
 * MailBroker argument is not kept.
 */
class CommandThread extends Thread {

    final SyncOptions command;

    CommandThread(final MailBroker c, final SyncOptions co
            ) 
    {
        super();
        command = co;
    }

    @Override
    public void run() {
        // Each status code maps to exactly one failed callback. Codes 16, 19, 33 and any unlisted
        // code fall to default, and no callback is sent.
        switch (command.status) {
        // Codes 1, 2, 4, 17, 21, 22, 23, 25 and 29 to 32 also pass MailBroker.defaultIds and
        // defaultTypes in place of result arrays.
        case 1:
            command.listener.syncAccountFailed(command.lastSyncTime,
                    command.count,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 2:
            command.listener.refreshAccountFailed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 3:
            command.listener.listFoldersFailed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 4:
            command.listener.syncFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 5:
            command.listener.loadMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    null,
                    114);
            break;
        case 6:
            command.listener.moveMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    command.argument,
                    null,
                    114);
            break;
        case 7:
            command.listener.loadAttachmentFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    null,
                    114);
            break;
        case 8:
            command.listener.deleteMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 9:
            command.listener.createFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 10:
            command.listener.deleteFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 11:
            command.listener.renameFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 12:
            command.listener.emptyFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 13:
            command.listener.syncAllMailboxesStatusFailed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 14:
            // Codes 14, 23, 28 and 29 to 32 do not pass lastSyncTime. Code 14 and code 28 pass
            // only the null exception and 114.
            command.listener.loadAccountsFailed(null,
                    114);
            break;
        case 15:
            command.listener.markMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    null,
                    114);
            break;
        case 17:
            command.listener.sendAccountFailed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 18:
            command.listener.markFolderReadFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 20:
            command.listener.removeMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    null,
                    114);
            break;
        case 21:
            command.listener.syncMessageFailed(command.lastSyncTime,
                    command.lastUid,
                    command.targetId,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 22:
            command.listener.refreshFolderFailed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 23:
            command.listener.sendAllFailed(null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 24:
            command.listener.deleteAccountFailed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 25:
            command.listener.receiveAccountFailed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 26:
            // Codes 26 and 27 pass null for all four arrays instead of the default arrays.
            command.listener.subscribeFailed(command.lastSyncTime,
                    null,
                    114
                    , null, null, null, null);

            break;
        case 27:
            command.listener.unsubscribeFailed(command.lastSyncTime,
                    null,
                    114
                    , null, null, null, null);
            break;
        case 28:
            command.listener.saveSettingsFailed(null,
                    114);
            break;
        case 29:
            command.listener.receiveAllFailed(null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 30:
            command.listener.syncAllFoldersFailed(null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 31:
            command.listener.refreshAllFailed(null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 32:
            command.listener.checkMailFailed(null,
                    114
                    , MailBroker.defaultIds, MailBroker.defaultIds, MailBroker.defaultTypes
                    , MailBroker.defaultIds);
            break;
        case 34:
            command.listener.checkAccountFailed(command.lastSyncTime,
                    null,
                    114);
            break;
        default:
            break;
        }

    }

}
