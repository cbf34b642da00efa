/*
 * Base listener for the communication engine's events, with one group of empty callbacks per
 * operation number plus four callbacks about folders, unread counts, sync state and message
 * loading. Most groups have Started, Progress, Completed and Failed callbacks, but many lack
 * Progress, and operation 28 has only Failed; there are no callbacks for operation numbers 16, 19
 * or 33. Failed usually repeats the Started arguments and adds the Exception and httpStatus. Where
 * arrays are passed, uids, sizes, flags and dates go together, and nothing here checks that their
 * lengths match. MoveMessageErrorThread, RefreshMailboxErrorThread and SendMessageErrorThread call
 * onOperation10Failed, onOperation17Failed and onOperation5Failed from their own run methods, so
 * overrides of those three can run on a thread other than the caller's.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;

/**
 * Receives the events of the communication engine. Every callback does nothing here; subclasses
 * override the ones they need. The number in each name is the operation number (the one
 * MailBroker.getCommandError and the mailBrokerCallback type use), and the word after it the event:
 * Started (status 0), Accepted (2), Progress (3), Completed (5), Failed (-1).
 */
public class MessagingListener {

    /**
     * A command held while roaming: the caller asks the user and then runs it with
     * options.dispatch(true) or drops it with dispatch(false).
     */
    public void onRoamingChecked(SyncOptions param) {
    }

    /**
     * Completed for operation 1 passes the four arrays and also bodySize, which comes last here
     * but second in Started and Failed.
     */
    public void onOperation1Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates, int bodySize) {
    }

    /**
     * In Failed, error and httpStatus come between the Started arguments and the arrays; a
     * subclass that does not override this drops the failure without any sign.
     */
    public void onOperation1Failed(long cookie, int bodySize, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * This is the widest Progress signature: the operation 2 Progress signature plus bodySize
     * after timezone.
     */
    public void onOperation1Progress(long cookie, long timezone, int bodySize, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    /**
     * Started gives only the cookie and bodySize, so per-message data first appears in Progress.
     */
    public void onOperation1Started(long cookie, int bodySize) {
    }

    public void onOperation2Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation2Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Same parameters as onOperation1Progress without bodySize, in the same order.
     */
    public void onOperation2Progress(long cookie, long timezone, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation2Started(long cookie) {
    }

    public void onOperation3Completed(long cookie) {
    }

    /**
     * Operation 3 has no Progress callback and no arrays; the cookie is its only identifier.
     */
    public void onOperation3Failed(long cookie, Exception error, int httpStatus) {
    }

    public void onOperation3Started(long cookie) {
    }

    public void onOperation4Completed(long cookie, long timezone, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    /**
     * Unlike operation 1, Failed for operation 4 keeps timezone second, before error and
     * httpStatus.
     */
    public void onOperation4Failed(long cookie, long timezone, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Operation 4 reports kind and extra in Progress, with no arrays; they arrive only in
     * Completed or Failed.
     */
    public void onOperation4Progress(long cookie, long timezone, int kind, long extra, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation4Started(long cookie, long timezone) {
    }

    public void onOperation5Completed(long cookie, long timezone, long lastFetchTime) {
    }

    /**
     * SendMessageErrorThread calls this with its fields in the order mailboxId, fromUid, toUid, so
     * they land in cookie, timezone and lastFetchTime, with null as error and its mode as
     * httpStatus. An override must therefore accept a null error.
     */
    public void onOperation5Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
    }

    public void onOperation5Progress(long cookie, long timezone, long lastFetchTime, int rangeStart, int rangeEnd) {
    }

    public void onOperation5Started(long cookie, long timezone, long lastFetchTime) {
    }

    /**
     * Operation 6 adds timestamp after the operation 5 arguments in all four callbacks.
     */
    public void onOperation6Completed(long cookie, long timezone, long lastFetchTime, long timestamp) {
    }

    public void onOperation6Failed(long cookie, long timezone, long lastFetchTime, long timestamp, Exception error, int httpStatus) {
    }

    public void onOperation6Progress(long cookie, long timezone, long lastFetchTime, long timestamp, int rangeStart, int rangeEnd) {
    }

    public void onOperation6Started(long cookie, long timezone, long lastFetchTime, long timestamp) {
    }

    /**
     * Accepted and Updated occur only for operation 7; Accepted adds an int named net and receives
     * no Stats.
     */
    public void onOperation7Accepted(long cookie, long timezone, long lastFetchTime, int net) {
    }

    /**
     * Completed and Updated both receive a Stats, under the name flags, unlike the int arrays of
     * that name elsewhere.
     */
    public void onOperation7Completed(long cookie, long timezone, long lastFetchTime, Stats flags) {
    }

    public void onOperation7Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
    }

    public void onOperation7Progress(long cookie, long timezone, long lastFetchTime, int rangeStart, int rangeEnd) {
    }

    public void onOperation7Started(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation7Updated(long cookie, long timezone, long lastFetchTime, Stats flags) {
    }

    public void onOperation8Completed(long cookie, long timezone) {
    }

    public void onOperation8Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    /**
     * Progress for operations 8, 9 and 11 gives errorCode and sortOrder only, with no range pair.
     */
    public void onOperation8Progress(long cookie, long timezone, int errorCode, int sortOrder) {
    }

    public void onOperation8Started(long cookie, long timezone) {
    }

    public void onOperation9Completed(long cookie, long timezone) {
    }

    public void onOperation9Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    public void onOperation9Progress(long cookie, long timezone, int errorCode, int sortOrder) {
    }

    public void onOperation9Started(long cookie, long timezone) {
    }

    public void onOperation10Completed(long cookie, long timezone) {
    }

    /**
     * MoveMessageErrorThread calls this with its uid, folderId and flags in the cookie, timezone
     * and httpStatus positions and null as error. An override must therefore accept a null error.
     */
    public void onOperation10Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    /**
     * Operations 10 and 12 add rangeStart and rangeEnd to the plain errorCode and sortOrder
     * Progress.
     */
    public void onOperation10Progress(long cookie, long timezone, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation10Started(long cookie, long timezone) {
    }

    public void onOperation11Completed(long cookie, long timezone) {
    }

    public void onOperation11Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    public void onOperation11Progress(long cookie, long timezone, int errorCode, int sortOrder) {
    }

    public void onOperation11Started(long cookie, long timezone) {
    }

    public void onOperation12Completed(long cookie, long timezone) {
    }

    public void onOperation12Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    public void onOperation12Progress(long cookie, long timezone, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation12Started(long cookie, long timezone) {
    }

    public void onOperation13Completed(long cookie) {
    }

    public void onOperation13Failed(long cookie, Exception error, int httpStatus) {
    }

    /**
     * Operation 13 has no timezone; its Progress carries deletedCount and retryLimit before the
     * sort and range values.
     */
    public void onOperation13Progress(long cookie, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation13Started(long cookie) {
    }

    /**
     * Operation 14 callbacks take no cookie or timezone, so a subclass cannot tell one run from
     * another through these arguments.
     */
    public void onOperation14Completed() {
    }

    public void onOperation14Failed(Exception error, int httpStatus) {
    }

    public void onOperation14Started() {
    }

    public void onOperation15Completed(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation15Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
    }

    /**
     * Here lastFetchTime comes before timezone, the reverse of the other operation 15 callbacks;
     * both are long, so a swap in either an override or a call is not caught by the compiler.
     */
    public void onOperation15Progress(long cookie, long lastFetchTime, long timezone, int errorCode, int sortOrder) {
    }

    public void onOperation15Started(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation17Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Counted occurs only for operation 17 and carries deletedCount and retryLimit without arrays.
     */
    public void onOperation17Counted(long cookie, int deletedCount, int retryLimit) {
    }

    /**
     * RefreshMailboxErrorThread calls this with null as error, its flags as httpStatus and
     * MailBroker.EMPTY_LONGS or EMPTY_INTS for the four arrays. An override gets zero-length
     * arrays rather than null in that case, and the same long array object for uids, sizes and
     * dates.
     */
    public void onOperation17Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Operation 17 Progress has kind and extra plus the counts, sort, range and the arrays, the
     * same list as operations 26 and 27.
     */
    public void onOperation17Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation17Started(long cookie) {
    }

    public void onOperation18Completed(long cookie, long timezone) {
    }

    public void onOperation18Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    /**
     * Operation 18 has no Progress callback.
     */
    public void onOperation18Started(long cookie, long timezone) {
    }

    public void onOperation20Completed(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation20Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
    }

    /**
     * Operation 20 Progress ends with a long bodySize and an int action instead of arrays.
     */
    public void onOperation20Progress(long cookie, long timezone, long lastFetchTime, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long bodySize, int action) {
    }

    public void onOperation20Started(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation21Completed(long cookie, long timezone, long lastFetchTime, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation21Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Here kind comes between timezone and lastFetchTime, unlike the order in operation 21 Started
     * and Failed.
     */
    public void onOperation21Progress(long cookie, long timezone, int kind, long lastFetchTime, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation21Started(long cookie, long timezone, long lastFetchTime) {
    }

    public void onOperation22Completed(long cookie, long timezone, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation22Failed(long cookie, long timezone, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation22Progress(long cookie, long timezone, int kind, long extra, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
    }

    public void onOperation22Started(long cookie, long timezone) {
    }

    /**
     * Operation 23 Completed, Failed and Started take no cookie, but its Progress does.
     */
    public void onOperation23Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation23Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Here extra is an int, while the other Progress callbacks that have an extra take a long.
     */
    public void onOperation23Progress(long cookie, long timezone, int kind, int extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation23Started() {
    }

    public void onOperation24Completed(long cookie) {
    }

    public void onOperation24Failed(long cookie, Exception error, int httpStatus) {
    }

    public void onOperation24Started(long cookie) {
    }

    /**
     * Completed for operation 25 has no cookie, though Started and Failed for it do, so the cookie
     * cannot tie this call to its start.
     */
    public void onOperation25Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation25Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation25Started(long cookie) {
    }

    public void onOperation26Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation26Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation26Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation26Started(long cookie) {
    }

    public void onOperation27Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation27Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation27Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation27Started(long cookie) {
    }

    /**
     * Operation 28 has only this Failed callback; no Started or Completed exists for it.
     */
    public void onOperation28Failed(Exception error, int httpStatus) {
    }

    public void onOperation29Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation29Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    /**
     * Operations 29 to 32 share this Progress signature, with fetchedCount and totalCount where
     * the others take kind and extra. Their Completed, Failed and Started take no cookie.
     */
    public void onOperation29Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation29Started() {
    }

    public void onOperation30Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation30Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation30Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation30Started() {
    }

    public void onOperation31Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation31Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation31Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation31Started() {
    }

    public void onOperation32Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation32Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
    }

    public void onOperation32Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
    }

    public void onOperation32Started() {
    }

    /**
     * Operations 34 and 35 have no Progress callback; 35 adds timezone to each callback.
     */
    public void onOperation34Completed(long cookie) {
    }

    public void onOperation34Failed(long cookie, Exception error, int httpStatus) {
    }

    public void onOperation34Started(long cookie) {
    }

    public void onOperation35Completed(long cookie, long timezone) {
    }

    public void onOperation35Failed(long cookie, long timezone, Exception error, int httpStatus) {
    }

    public void onOperation35Started(long cookie, long timezone) {
    }
    /**
     * Not tied to an operation number; the account and folder ids are its only arguments.
     */
    public void folderStatusChanged(long accountId, long folderId) {
    }

    public void unreadCountChanged(long accountId, long folderId) {
    }

    /**
     * The rIdx here is also passed to messageLoadFailed.
     */
    public void syncStateChanged(boolean refreshing, boolean onlyNew, int rIdx) {
    }

    /**
     * Unlike the numbered Failed callbacks, this one takes no httpStatus, only the exception and
     * rIdx.
     */
    public void messageLoadFailed(long accountId, long folderId, Exception exception, int rIdx) {
    }
}
