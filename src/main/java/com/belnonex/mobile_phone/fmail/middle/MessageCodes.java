/*
 * Lists identifiers for points in the mail code, named component_method or
 * component_innerPart_method, which can be passed to CoreDebugCallBackApplication.logCode. Each
 * component's codes sit between its own FIRST and LAST markers, so the ordinals within each
 * component run without gaps. Enum ordinals follow declaration order, so inserting or moving a
 * constant renumbers every constant after it. Renaming a constant changes what name() returns and
 * what valueOf accepts.
 */
package com.belnonex.mobile_phone.fmail.middle;

/**
 * Five components are covered, in this order of ordinals: ImapStore, SmtpSender, FolderFacade,
 * CommunicationFacade and MessagingController.
 */
public enum MessageCodes {
    /**
     * Opening marker of the ImapStore group; together with ImapStore_LAST it bounds the group, so
     * a code belongs to the group when its ordinal lies strictly between theirs.
     */
    ImapStore_FIRST,
    ImapStore_ImapStore,
    ImapStore_getImapId,
    ImapStore_makeCommonImapId,
    ImapStore_getFolder,
    ImapStore_getPersonalNamespaces,
    ImapStore_getConnection,
    ImapStore_newInstance,
    ImapStore_getConnectionPoolForTest,
    ImapStore_setTransport,
    ImapStore_poolConnection,
    ImapStore_encodeFolderName,
    ImapStore_decodeFolderName,
    ImapStore_joinMessageUids,
    /**
     * Trailing digits such as 2, 3 or 4 keep constant names unique where the same method name
     * appears more than once, since enum constant names cannot repeat.
     */
    ImapStore_joinMessageUids2,
    ImapStore_cancel,
    ImapStore_isCanceled,

    /**
     * Codes for the folder part of ImapStore begin here and run up to the connection codes.
     */
    ImapStore_ImapFolder_ImapFolder,
    ImapStore_ImapFolder_destroyResponses,
    ImapStore_ImapFolder_open,
    ImapStore_ImapFolder_openInternal,
    ImapStore_ImapFolder_isOpen,
    ImapStore_ImapFolder_getMode,
    ImapStore_ImapFolder_close,
    ImapStore_ImapFolder_getName,
    ImapStore_ImapFolder_exists,
    ImapStore_ImapFolder_canCreate,
    ImapStore_ImapFolder_create,
    ImapStore_ImapFolder_copyMessages,
    ImapStore_ImapFolder_getMessageCount,
    ImapStore_ImapFolder_getUnreadMessageCount,
    ImapStore_ImapFolder_getNextUid,
    ImapStore_ImapFolder_getUidValidity,
    ImapStore_ImapFolder_delete,
    ImapStore_ImapFolder_searchForUids,
    ImapStore_ImapFolder_getMessage,
    ImapStore_ImapFolder_getMessages,
    ImapStore_ImapFolder_getMessagesByUid,

    ImapStore_ImapFolder_getMessages2,
    ImapStore_ImapFolder_getMessages3,
    ImapStore_ImapFolder_getMessagesInternal,
    ImapStore_ImapFolder_searchMessages,
    ImapStore_ImapFolder_createSearchProfile,
    ImapStore_ImapFolder_getUidsAndHeaderMessageIds,
    ImapStore_ImapFolder_fetch,
    ImapStore_ImapFolder_fetchInternal,
    ImapStore_ImapFolder_getPermanentFlags,
    ImapStore_ImapFolder_handleUntaggedResponses,
    ImapStore_ImapFolder_handleUntaggedResponse,
    ImapStore_ImapFolder_parseBodyStructure,
    ImapStore_ImapFolder_appendMessages,
    ImapStore_ImapFolder_expunge,
    ImapStore_ImapFolder_setFlags,
    ImapStore_ImapFolder_checkOpen,
    ImapStore_ImapFolder_ioExceptionHandler,
    ImapStore_ImapFolder_equals,
    ImapStore_ImapFolder_createMessage,
    ImapStore_ImapFolder_cancel,
    ImapStore_ImapFolder_isCanceled,
    ImapStore_ImapFolder_checkConnection,

    ImapStore_ImapFolder_getMessageIdOnServer,
    ImapStore_ImapFolder_getMessageBeforeDate,
    ImapStore_ImapFolder_setSoTimeout,

    ImapStore_ImapFolder_getNondeleteMessageCount,
    ImapStore_ImapFolder_getNondeleteUnreadMessageCount,
    ImapStore_ImapFolder_setFlags2,

    /**
     * Connection-level codes: opening, reading responses, sending commands, authentication,
     * timeouts and forced closing.
     */
    ImapStore_ImapConnection_open,
    ImapStore_ImapConnection_close,
    ImapStore_ImapConnection_cancel,
    ImapStore_ImapConnection_createParser,
    ImapStore_ImapConnection_destroyResponses,

    ImapStore_ImapConnection_isTransportOpenForTest,
    ImapStore_ImapConnection_readResponse,
    ImapStore_ImapConnection_readResponse2,
    ImapStore_ImapConnection_readResponseForImapIdle,
    ImapStore_ImapConnection_sendLiteral,
    ImapStore_ImapConnection_sendCommand,
    ImapStore_ImapConnection_sendCommand2,
    ImapStore_ImapConnection_executeSimpleCommand,
    ImapStore_ImapConnection_executeSimpleCommand2,
    ImapStore_ImapConnection_executeSimpleCommand3,
    ImapStore_ImapConnection_executeSimpleCommand4,
    ImapStore_ImapConnection_writeLine,
    ImapStore_ImapConnection_queryCapabilities,
    ImapStore_ImapConnection_logLastDiscourse,
    ImapStore_ImapConnection_saslAuthCramMd5,
    ImapStore_ImapConnection_saslAuthGmailOAuth2,
    ImapStore_ImapConnection_setSoTimeout,
    ImapStore_ImapConnection_setReadFailedRetryCount,
    ImapStore_ImapConnection_forceClose,

    /**
     * Message, search profile and exception codes also fall inside the ImapStore range.
     */
    ImapStore_ImapMessage_ImapMessage,
    ImapStore_ImapMessage_setSize,
    ImapStore_ImapMessage_parse,
    ImapStore_ImapMessage_setFlagInternal,
    ImapStore_ImapMessage_setFlag,
    ImapStore_ImapMessage_setFlags,
    ImapStore_ImapSearchProfile_toSearchString,
    ImapStore_ImapSearchProfile_createSearchStringTargetCondition,
    ImapStore_ImapSearchProfile_createSearchStringTargetPart,
    ImapStore_GmailImapSearchProfile_toSearchString,
    ImapStore_GmailImapSearchProfile_createSearchStringTargetPart,
    ImapStore_ImapException_ImapException,
    ImapStore_ImapException_ImapException2,
    ImapStore_ImapException_getAlertText,
    ImapStore_ImapException_setAlertText,
    /**
     * Closing marker of the ImapStore group; new ImapStore codes must go before it to stay inside
     * the range.
     */
    ImapStore_LAST,

    /**
     * SmtpSender group: connection, sending and authentication, plus checks on the message,
     * subject, addresses and attachments.
     */
    SmtpSender_FIRST,
    SmtpSender_SmtpSender,
    SmtpSender_open,
    SmtpSender_checkSendMessage,
    SmtpSender_setTransport,
    SmtpSender_sendMessage1,
    SmtpSender_sendMessage2,
    SmtpSender_close,
    SmtpSender_cancel,
    SmtpSender_isCanceled,
    SmtpSender_checkConnection,
    SmtpSender_executeSimpleCommand,
    SmtpSender_executeSensitiveCommand,
    SmtpSender_saslAuthLogin,
    SmtpSender_saslAuthPlain,
    SmtpSender_saslAuthCramMd5,
    SmtpSender_saslAuthGmailOAuth2,
    SmtpSender_checkMessage,
    SmtpSender_checkSubject,
    SmtpSender_checkFromAddress,
    SmtpSender_checkRecipientAddress,
    SmtpSender_checkAddressLength,
    SmtpSender_checkRecipientAddressList,
    SmtpSender_toQuotedStringIfNecessary,
    SmtpSender_checkAttachement,
    SmtpSender_checkInlineAttachment,
    SmtpSender_getUnsendDetailInfo,
    SmtpSender_updateUnsendDetailInfo,
    SmtpSender_setSoTimeout,

    /**
     * Closing marker of the SmtpSender group.
     */
    SmtpSender_LAST,

    /**
     * FolderFacade has a single code between its markers.
     */
    FolderFacade_FIRST,
    FolderFacade_updateFolderInfo,
    FolderFacade_LAST,

    /**
     * CommunicationFacade codes for receiving messages and for updating the mailboxes of all
     * accounts.
     */
    CommunicationFacade_FIRST,
    CommunicationFacade_receiveMessage2,
    CommunicationFacade_receiveMessage4,
    CommunicationFacade_updateAllAccountMailbox,
    CommunicationFacade_updateAllAccountForViewMailbox,
    CommunicationFacade_LAST,

    /**
     * MessagingController group, including a code for one step inside a transaction.
     */
    MessagingController_FIRST,
    MessagingController_updateAllMailboxTransaction_updateMailboxFinished,
    MessagingController_updateMailboxList_run,
    MessagingController_updateMailboxListTransaction,

    MessagingController_createFolderAndOpenFolder,

    /**
     * Last constant of the whole enum, so it has the highest ordinal, one less than
     * values().length.
     */
    MessagingController_LAST
}
