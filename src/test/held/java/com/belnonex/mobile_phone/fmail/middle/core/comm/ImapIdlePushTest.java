// Held: the IDLE watcher opens its folder with "UID SEARCH 1:* NOT DELETED" (a sequence-set search
// key), which GreenMail 2.1.13 answers "Search command not supported", so no watcher starts on the
// test server. The method below goes into MessagingControllerTest once the host server takes it.
//
//    @Test
//    public void idlePushBringsNewMessageIn() throws Exception {
//        deliver("before", "a");
//        long accountId = addImapAccount("idle-push");
//        long inboxId = folderId(accountId, 0);
//        syncInbox(accountId, inboxId);
//        SettingsStore.setImapIdleSetting(accountId, true);
//        MailCoreFacade.refreshAccount(app, accountId);
//        Thread.sleep(1500); // the watcher enters IDLE
//        deliver("pushed", "b");
//        long end = System.currentTimeMillis() + 15000;
//        while (MailCoreFacade.getMessages(app, accountId, inboxId, 1, 10).length < 2
//                && System.currentTimeMillis() < end) {
//            shadowOf(Looper.getMainLooper()).idle();
//            Thread.sleep(100);
//        }
//        SettingsStore.setImapIdleSetting(accountId, false);
//        MailBroker.getInstance(app).refreshIdle();
//        messageId(accountId, inboxId, "pushed");
//    }
