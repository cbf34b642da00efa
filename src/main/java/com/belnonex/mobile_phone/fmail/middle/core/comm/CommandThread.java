/*
 * Reports failure for a command on its own thread: run() switches on the command's status and
 * calls the matching onOperationNFailed method of the command's listener. Each call passes null
 * and the fixed code 114 after whichever of the command's fields that operation takes
 * (lastSyncTime, count, lastUid, thirdId, fourthId). The listener receives a failure without any
 * other work being attempted. The command is only read here, never changed.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

class CommandThread extends Thread {

    /**
     * Its status selects the callback and its listener receives it, so both must be set before the
     * thread starts.
     */
    final SyncOptions command;

    /**
     * Calls the no-argument Thread constructor, so the thread gets the default generated name.
     */
    CommandThread(final MailBroker c, final SyncOptions co
            ) 
    {
        super();
        command = co;
    }

    @Override
    public void run() {
        // The switch runs once. After the single matching callback returns, run() ends and the
        // thread finishes.
        switch (command.status) {
        // Codes 1, 2, 4, 17, 21, 22, 23, 25 and 29 to 32 also pass MailBroker.EMPTY_LONGS and
        // defaultTypes in place of result arrays.
        case 1:
            // Case 1 is the only one that forwards command.count, placed between lastSyncTime and
            // the null.
            command.listener.onOperation1Failed(command.lastSyncTime,
                    command.count,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 2:
            command.listener.onOperation2Failed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 3:
            // Short form with no result arrays, only ids, null and 114. Cases 5 to 15, 18, 20, 24,
            // 28 and 34 use the same shape with more or fewer ids.
            command.listener.onOperation3Failed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 4:
            // Cases 4 and 22 pair lastSyncTime and lastUid with the four empty arrays.
            command.listener.onOperation4Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 5:
            command.listener.onOperation5Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    null,
                    114);
            break;
        case 6:
            // Case 6 carries the most identifiers, four, and it is the only case that reads
            // fourthId.
            command.listener.onOperation6Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    command.fourthId,
                    null,
                    114);
            break;
        case 7:
            command.listener.onOperation7Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    null,
                    114);
            break;
        case 8:
            command.listener.onOperation8Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 9:
            command.listener.onOperation9Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 10:
            command.listener.onOperation10Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 11:
            command.listener.onOperation11Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 12:
            command.listener.onOperation12Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 13:
            command.listener.onOperation13Failed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 14:
            // Cases 14 and 28 pass no identifiers at all, only null and 114.
            command.listener.onOperation14Failed(null,
                    114);
            break;
        case 15:
            command.listener.onOperation15Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    null,
                    114);
            break;
        case 17:
            command.listener.onOperation17Failed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 18:
            command.listener.onOperation18Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114);
            break;
        case 20:
            command.listener.onOperation20Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    null,
                    114);
            break;
        case 21:
            // Case 21 carries three identifiers plus the empty arrays, more than any other case
            // that also passes arrays.
            command.listener.onOperation21Failed(command.lastSyncTime,
                    command.lastUid,
                    command.thirdId,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 22:
            command.listener.onOperation22Failed(command.lastSyncTime,
                    command.lastUid,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 23:
            // Cases 23 and 29 to 32 pass the four empty arrays but no leading identifiers.
            command.listener.onOperation23Failed(null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 24:
            command.listener.onOperation24Failed(command.lastSyncTime,
                    null,
                    114);
            break;
        case 25:
            command.listener.onOperation25Failed(command.lastSyncTime,
                    null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 26:
            // Cases 26 and 27 pass null for all four trailing arguments rather than the shared
            // empty arrays, so their listeners must accept null there.
            command.listener.onOperation26Failed(command.lastSyncTime,
                    null,
                    114
                    , null, null, null, null);

            break;
        case 27:
            command.listener.onOperation27Failed(command.lastSyncTime,
                    null,
                    114
                    , null, null, null, null);
            break;
        case 28:
            command.listener.onOperation28Failed(null,
                    114);
            break;
        case 29:
            command.listener.onOperation29Failed(null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 30:
            command.listener.onOperation30Failed(null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 31:
            command.listener.onOperation31Failed(null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 32:
            command.listener.onOperation32Failed(null,
                    114
                    , MailBroker.EMPTY_LONGS, MailBroker.EMPTY_LONGS, MailBroker.EMPTY_INTS
                    , MailBroker.EMPTY_LONGS);
            break;
        case 34:
            command.listener.onOperation34Failed(command.lastSyncTime,
                    null,
                    114);
            break;
        // Reached for 16, 19, 33 and any value outside 1 to 34. The thread then ends without any
        // listener call.
        default:
            break;
        }

    }

}
