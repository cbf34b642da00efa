/*
 * Turns each broker event into one freshly built FetchResult and hands it either to the
 * CommCallback or, through dispatch, to a ResultCommunicationClient. Every handler follows the
 * same pattern: copy the event arguments into result fields, clamp paired counters so the first
 * stays below the second, then pick a route. The route depends on three pieces of state shared by
 * all handlers: the fixed mode, the deferred flag that some start events raise, and retryCount,
 * which only the operation 7 handlers update. Status codes are passed as the second argument: 0
 * started, 1 counted, 2 accepted, 3 progress, 5 completed, 6 updated, -1 failed. Only a status of
 * 5 or -1 routed through dispatch releases the client.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ResultCommunicationClient;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderDao;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Stats;

/**
 * Forwards broker events to the callback. Once an operation has started and the mode is
 * neither 0 nor 3, the events are reported through the result communication client instead.
 */
class MailBrokerCallbackForwarder extends MessagingListener {

	/**
	 * Progress marker for operation 7: 0 after its start, 2 after accepted, 3 after progress, 5
	 * after completion. onOperation7Failed reads it to choose the client only when the value is 2
	 * or more, so a failure that arrives right after the start still goes to the callback.
	 */
	private int				      retryCount    = 0;
	/**
	 * Lazily bound client used only by dispatch. Null means no binding is held, and dispatch sets
	 * it back to null after a terminal status.
	 */
	private ResultCommunicationClient client        = null;
	/**
	 * Raised by the start handlers of operations 1, 2, 4, 7, 17, 21, 22, 23, 26, 27, 29, 30, 31
	 * and 32, and never set back to false in this class. Once it is raised, every handler that
	 * tests it routes through dispatch when mode allows, including events of other operations.
	 */
	private boolean			      deferred             = false;

	/**
	 * Fixed at construction. Values 0 and 3 keep every event on the callback, value 1 makes
	 * dispatch send syncEnabled as true, and any other value still routes deferred events to the
	 * client with syncEnabled false.
	 */
	private int				      mode;
	/**
	 * Receiver for every event that is not routed to the client. Its mailBrokerCallback takes the
	 * operation number, the status code and the result.
	 */
	private CommCallback		  callback;

	/**
	 * Passed into each new FetchResult and to MailBroker.countValidMessages; dispatch also reads
	 * its context to obtain the client.
	 */
	final MailBroker broker;
	/**
	 * Stores the three collaborators. The counters and flag start at their field defaults, so
	 * nothing is deferred and retryCount is 0 until events arrive.
	 */
	public MailBrokerCallbackForwarder(MailBroker broker, CommCallback callback, int mode) {
		this.broker = broker;
		this.callback = callback;
		this.mode = mode;
	}

	/**
	 * Start of operation 1; the cookie goes into lastUid and bodySize into lastIndex, the same
	 * slot onOperation1Completed and onOperation1Failed fill.
	 */
	@Override
	public void onOperation1Started(long cookie, int bodySize) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.lastIndex = bodySize;
		// The flag is raised before the test below, so the test always passes here and only mode
		// decides the route for this start event and for all later gated events.
		deferred = true;
		if (deferred) {
			// Modes 0 and 3 fall through to the callback; for example mode 1 or 2 dispatches (1,
			// 0) and returns without calling the callback.
			if (mode != 0 && mode != 3) {
				dispatch(1, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(1, 0, result);
	}

	/**
	 * Completion of operation 2 with the final message arrays; the result carries the arrays and a
	 * count derived from them.
	 */
	@Override
	public void onOperation2Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		// countValidMessages receives the broker and the four arrays, and its single return value
		// becomes both sortOrder and errorCode, so a completion reports the two fields as equal.
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		// Deferred is still false if no gated start has run on this forwarder, in which case the
		// event reaches the callback even in a client mode.
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(2, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(2, 5, result);
	}

	/**
	 * Failures of operation 3 never reach dispatch; the status -1 marks failure and setError
	 * records the exception and HTTP status on the result.
	 */
	@Override
	public void onOperation3Failed(long cookie, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(3, -1, result);
	}

	/**
	 * Start of operation 2; like the other gated starts it raises deferred first so the route
	 * depends only on mode.
	 */
	@Override
	public void onOperation2Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(2, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(2, 0, result);
	}

	/**
	 * Start of operation 5; timezone lands in firstUid and lastFetchTime in lastDate, the same
	 * positions its completion and failure handlers use. It is always sent to the callback.
	 */
	@Override
	public void onOperation5Started(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(5, 0, result);
	}

	/**
	 * Failure of operation 35 is always delivered to the callback, with the second long kept in
	 * firstUid.
	 */
	@Override
	public void onOperation35Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(35, -1, result);
	}

	/**
	 * Start of operation 20; this operation never uses dispatch, so deferred is left untouched.
	 */
	@Override
	public void onOperation20Started(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(20, 0, result);
	}

	/**
	 * Start of operation 7 resets retryCount and raises deferred, yet always reports to the
	 * callback; the operation 7 handlers that can dispatch test mode and retryCount instead of
	 * deferred.
	 */
	@Override
	public void onOperation7Started(long cookie, long timezone, long lastFetchTime) {
        // The reset means a failure reported before any accept or progress event, where retryCount
        // is still 0, goes to the callback even in a client mode.
        retryCount = 0;
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		// Raising the flag here affects the gated handlers of other operations; none of the
		// operation 7 handlers reads it.
		deferred = true;
		callback.mailBrokerCallback(7, 0, result);
	}

	/**
	 * Completions of operations 3, 24, 35, 12, 10, 9, 11, 13, 8, 18, 5, 6, 15, 34, 14 and 20 all
	 * go straight to the callback with status 5.
	 */
	@Override
	public void onOperation3Completed(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(3, 5, result);
	}

	@Override
	public void onOperation3Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(3, 0, result);
	}

	@Override
	public void onOperation24Completed(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(24, 5, result);
	}

	/**
	 * The second long is stored in firstUid, matching the slot the start and failure handlers of
	 * operation 35 use.
	 */
	@Override
	public void onOperation35Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(35, 5, result);
	}

	@Override
	public void onOperation35Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(35, 0, result);
	}

	@Override
	public void onOperation12Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(12, 5, result);
	}

	@Override
	public void onOperation12Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(12, 0, result);
	}

	/**
	 * Start of operation 4; the second long goes to firstUid before routing.
	 */
	@Override
	public void onOperation4Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(4, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(4, 0, result);
	}

	@Override
	public void onOperation10Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(10, 5, result);
	}

	@Override
	public void onOperation10Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(10, 0, result);
	}

	@Override
	public void onOperation9Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(9, 0, result);
	}

	/**
	 * Progress of operation 4 is delivered with status 3 after both counter pairs are clamped.
	 */
	@Override
	public void onOperation4Progress(long cookie, long timezone, int kind, long extra, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		// Keeps errorCode strictly below sortOrder; for example errorCode 8 with sortOrder 8
		// becomes 7, and sortOrder 0 gives -1.
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		// Keeps rangeStart strictly below rangeEnd; for example rangeStart 12 with rangeEnd 10
		// becomes 9, while 3 with 10 is kept.
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		// The deferred test lets progress reach the client only after a gated start has raised the
		// flag.
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(4, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(4, 3, result);
	}

	@Override
	public void onOperation24Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(24, 0, result);
	}

	/**
	 * Start of operation 26; raising deferred here also diverts later events of any other gated
	 * operation.
	 */
	@Override
	public void onOperation26Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(26, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(26, 0, result);
	}

	/**
	 * Start of operation 22; the second long is kept as firstUid.
	 */
	@Override
	public void onOperation22Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(22, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(22, 0, result);
	}

	@Override
	public void onOperation20Completed(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(20, 5, result);
	}

	@Override
	public void onOperation11Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(11, 0, result);
	}

	@Override
	public void onOperation5Completed(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(5, 5, result);
	}

	/**
	 * Progress of operation 1 carries the message arrays plus three clamped counter pairs, and
	 * bodySize is copied into lastIndex as in its start handler.
	 */
	@Override
	public void onOperation1Progress(long cookie, long timezone, int bodySize, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastIndex = bodySize;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		// bodyFetched is carried as complete, which dispatch forwards unchanged to
		// scheduleUpdateMailbox.
		result.complete = bodyFetched;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		// deletedCount is held below retryLimit; for example deletedCount 5 with retryLimit 4
		// becomes 3.
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		// Status 3 goes to the client without unbinding, because dispatch only releases the client
		// on 5 or -1.
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(1, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(1, 3, result);
	}

	@Override
	public void onOperation9Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(9, 5, result);
	}

	/**
	 * Failure of operation 12 always reaches the callback, whatever mode or deferred hold.
	 */
	@Override
	public void onOperation12Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(12, -1, result);
	}

	@Override
	public void onOperation11Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(11, 5, result);
	}

	/**
	 * Failure of operation 2 still carries whatever arrays the broker supplied, and the count from
	 * them fills sortOrder and errorCode just as on completion.
	 */
	@Override
	public void onOperation2Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				// A failure routed here is terminal, so dispatch reports it and then releases the
				// client.
				dispatch(2, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(2, -1, result);
	}

	/**
	 * Failure of operation 7 ignores deferred and routes by mode and by how far the operation got,
	 * as recorded in retryCount.
	 */
	@Override
	public void onOperation7Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.setError(error, httpStatus);
		if (mode != 0 && mode != 3) {
			// retryCount of 2, 3 or 5 means an accept, progress or completion was seen since the
			// last start; for example start then failure leaves 0 and uses the callback, while
			// start, accept, failure leaves 2 and dispatches.
			if (2 <= retryCount) {
				dispatch(7, -1, result);
			} else {
				callback.mailBrokerCallback(7, -1, result);
			}
		} else {
			callback.mailBrokerCallback(7, -1, result);
		}
	}

	@Override
	public void onOperation10Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(10, -1, result);
	}

	/**
	 * Progress of operation 23 clamps three counter pairs, then attaches the arrays and the
	 * bodyFetched flag.
	 */
	@Override
	public void onOperation23Progress(long cookie, long timezone, int kind, int extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		// For example retryLimit 0 with deletedCount 0 gives deletedCount -1, since the clamp only
		// subtracts from the limit.
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		// Gated like the other operation 23 events; the start handler of 23 raises the flag these
		// rely on.
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(23, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(23, 3, result);
	}

	/**
	 * Completion and start of operation 13 only carry the cookie and always use the callback.
	 */
	@Override
	public void onOperation13Completed(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(13, 5, result);
	}

	@Override
	public void onOperation13Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(13, 0, result);
	}

	@Override
	public void onOperation20Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(20, -1, result);
	}

	/**
	 * Start of operation 17; raising deferred also makes the later counted, progress, completion
	 * and failure events of 17 eligible for the client.
	 */
	@Override
	public void onOperation17Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(17, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(17, 0, result);
	}

	/**
	 * Completion of operation 23 has no cookie parameter, so lastUid keeps whatever FetchResult's
	 * constructor gave it.
	 */
	@Override
	public void onOperation23Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(23, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(23, 5, result);
	}

	/**
	 * Start of operation 23 creates an empty result apart from what the constructor sets, then
	 * routes like the other gated starts.
	 */
	@Override
	public void onOperation23Started() {
		FetchResult result = new FetchResult(broker);
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(23, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(23, 0, result);
	}

	/**
	 * Start of operation 8 is always delivered to the callback, with the second long in firstUid.
	 */
	@Override
	public void onOperation8Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(8, 0, result);
	}

	/**
	 * Progress of operation 7 sets retryCount to 3, so a later failure is dispatched in a client
	 * mode; routing here depends on mode only, not on deferred.
	 */
	@Override
	public void onOperation7Progress(long cookie, long timezone, long lastFetchTime, int rangeStart, int rangeEnd) {
        retryCount = 3;
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (mode != 0 && mode != 3) {
			// Status 3 keeps the binding, so the same client instance serves the rest of operation
			// 7 until a terminal status.
			dispatch(7, 3, result);
		} else {
			callback.mailBrokerCallback(7, 3, result);
		}
	}

	/**
	 * Completion of operation 4 stores the arrays, the derived count and bodyFetched before
	 * routing.
	 */
	@Override
	public void onOperation4Completed(long cookie, long timezone, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(4, 5, result);
				return;
			}
		}
		// Reached when mode is 0 or 3, or when no gated start has raised deferred yet.
		callback.mailBrokerCallback(4, 5, result);
	}

	/**
	 * Failure of operation 9 always reaches the callback.
	 */
	@Override
	public void onOperation9Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(9, -1, result);
	}

	/**
	 * Start of operation 29 has no parameters; the result holds only constructor defaults.
	 */
	@Override
	public void onOperation29Started() {
		FetchResult result = new FetchResult(broker);
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(29, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(29, 0, result);
	}

	/**
	 * Completion of operation 1 fills the arrays and count first and then lastIndex from bodySize.
	 */
	@Override
	public void onOperation1Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates, int bodySize) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		result.lastIndex = bodySize;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(1, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(1, 5, result);
	}

	/**
	 * Failure of operation 17 keeps the partial arrays and their count, so a receiver can still
	 * use what was fetched before the error.
	 */
	@Override
	public void onOperation17Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(17, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(17, -1, result);
	}

	@Override
	public void onOperation8Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(8, 5, result);
	}

	/**
	 * Failure of operation 23 has no cookie, so only the error, arrays and derived count are set.
	 */
	@Override
	public void onOperation23Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(23, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(23, -1, result);
	}

	/**
	 * Failure of operation 4 also keeps the second long in firstUid, which dispatch forwards to
	 * scheduleUpdateMailbox.
	 */
	@Override
	public void onOperation4Failed(long cookie, long timezone, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(4, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(4, -1, result);
	}

	/**
	 * Progress of operation 9 clamps errorCode below sortOrder and always uses the callback.
	 */
	@Override
	public void onOperation9Progress(long cookie, long timezone, int errorCode, int sortOrder) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		callback.mailBrokerCallback(9, 3, result);
	}

	/**
	 * Failure of operation 1 keeps bodySize in lastIndex together with the error and partial
	 * arrays.
	 */
	@Override
	public void onOperation1Failed(long cookie, int bodySize, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.lastIndex = bodySize;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(1, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(1, -1, result);
	}

	/**
	 * Failures of operations 24 and 11 are reported only through the callback.
	 */
	@Override
	public void onOperation24Failed(long cookie, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(24, -1, result);
	}

	@Override
	public void onOperation11Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(11, -1, result);
	}

	/**
	 * Start of operation 25 reports the cookie only, with no deferral, as do the completion and
	 * failure of 25.
	 */
	@Override
	public void onOperation25Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(25, 0, result);
	}

	/**
	 * Completion of operation 26 is routed like the other gated completions; status 5 releases the
	 * client afterwards.
	 */
	@Override
	public void onOperation26Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(26, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(26, 5, result);
	}

	/**
	 * Failure of operation 26 keeps the partial arrays and their derived count.
	 */
	@Override
	public void onOperation26Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(26, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(26, -1, result);
	}

	/**
	 * Completion of operation 17 has the same shape as the completion of operation 26, with a
	 * different operation number.
	 */
	@Override
	public void onOperation17Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(17, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(17, 5, result);
	}

	/**
	 * Progress of operation 5 stores the cookie and a clamped range, for example rangeStart 4 with
	 * rangeEnd 4 becomes 3, and always reaches the callback.
	 */
	@Override
	public void onOperation5Progress(long cookie, long timezone, long lastFetchTime, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		callback.mailBrokerCallback(5, 3, result);
	}

	/**
	 * Progress of operation 2 stores the arrays first and then the clamped counters; the order
	 * does not matter because each clamp touches only its own pair.
	 */
	@Override
	public void onOperation2Progress(long cookie, long timezone, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(2, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(2, 3, result);
	}

	@Override
	public void onOperation5Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(5, -1, result);
	}

	/**
	 * Progress of operation 29 is the fullest form, with four clamped pairs, the arrays and
	 * bodyFetched, all of which dispatch forwards to scheduleUpdateMailbox.
	 */
	@Override
	public void onOperation29Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.fetchedCount = fetchedCount;
		result.totalCount = totalCount;
		// fetchedCount is held below totalCount; for example fetchedCount 50 with totalCount 50
		// becomes 49, while 20 with 50 is kept.
		if (totalCount <= fetchedCount) {
			result.fetchedCount = totalCount - 1;
		}
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(29, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(29, 3, result);
	}

	/**
	 * Completion of operation 29 has no cookie or second long; only the arrays and the derived
	 * count are set.
	 */
	@Override
	public void onOperation29Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(29, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(29, 5, result);
	}

	/**
	 * Start of operation 21 copies the cookie and two longs into lastUid, firstUid and lastDate
	 * before raising deferred.
	 */
	@Override
	public void onOperation21Started(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(21, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(21, 0, result);
	}

	/**
	 * Start of operation 6 also copies timestamp into lastFetchTime; operation 6 never dispatches.
	 */
	@Override
	public void onOperation6Started(long cookie, long timezone, long lastFetchTime, long timestamp) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.lastFetchTime = timestamp;
		callback.mailBrokerCallback(6, 0, result);
	}

	/**
	 * Completion of operation 7 marks retryCount 5 and applies the Stats to the result; in a
	 * client mode the completed status makes dispatch release the client afterwards.
	 */
	@Override
	public void onOperation7Completed(long cookie, long timezone, long lastFetchTime, Stats flags) {
        retryCount = 5;
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		// applyFlags is the only way Stats data reaches the result; the result is then routed by
		// mode alone.
		result.applyFlags(flags);
		if (mode != 0 && mode != 3) {
			dispatch(7, 5, result);
		} else {
			callback.mailBrokerCallback(7, 5, result);
		}
	}

	/**
	 * Completion of operation 25 always uses the callback, even though it carries arrays like the
	 * gated completions.
	 */
	@Override
	public void onOperation25Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		callback.mailBrokerCallback(25, 5, result);
	}

	/**
	 * Start of operation 31; like the other parameterless starts it only raises deferred and
	 * routes.
	 */
	@Override
	public void onOperation31Started() {
		FetchResult result = new FetchResult(broker);
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(31, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(31, 0, result);
	}

	/**
	 * Progress of operation 6 clamps only the range pair and always reaches the callback.
	 */
	@Override
	public void onOperation6Progress(long cookie, long timezone, long lastFetchTime, long timestamp, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.lastFetchTime = timestamp;
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		callback.mailBrokerCallback(6, 3, result);
	}

	@Override
	public void onOperation25Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		callback.mailBrokerCallback(25, -1, result);
	}

	@Override
	public void onOperation8Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(8, -1, result);
	}

	@Override
	public void onOperation29Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(29, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(29, -1, result);
	}

	/**
	 * Completion of operation 6 copies the same four values as its start and progress handlers.
	 */
	@Override
	public void onOperation6Completed(long cookie, long timezone, long lastFetchTime, long timestamp) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.lastFetchTime = timestamp;
		callback.mailBrokerCallback(6, 5, result);
	}

	/**
	 * Start of operation 18 is reported only to the callback.
	 */
	@Override
	public void onOperation18Started(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(18, 0, result);
	}

	/**
	 * Progress of operation 10 clamps both pairs; for example errorCode 3 with sortOrder 2 becomes
	 * 1, and rangeStart 9 with rangeEnd 9 becomes 8.
	 */
	@Override
	public void onOperation10Progress(long cookie, long timezone, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		callback.mailBrokerCallback(10, 3, result);
	}

	/**
	 * Progress of operation 26 clamps three pairs and attaches the arrays, then goes through the
	 * deferred and mode gate.
	 */
	@Override
	public void onOperation26Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(26, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(26, 3, result);
	}

	/**
	 * Failure of operation 6 is always sent to the callback, with the timestamp kept in
	 * lastFetchTime.
	 */
	@Override
	public void onOperation6Failed(long cookie, long timezone, long lastFetchTime, long timestamp, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.lastFetchTime = timestamp;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(6, -1, result);
	}

	/**
	 * Start of operation 30; gated events of 30 then go to the client in a client mode.
	 */
	@Override
	public void onOperation30Started() {
		FetchResult result = new FetchResult(broker);
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(30, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(30, 0, result);
	}

	/**
	 * Progress of operation 20 clamps the two pairs and lets initCache take bodySize and action;
	 * this operation never dispatches.
	 */
	@Override
	public void onOperation20Progress(long cookie, long timezone, long lastFetchTime, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long bodySize, int action) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		// initCache is the only place these two arguments reach the result.
		result.initCache(bodySize, action);
		callback.mailBrokerCallback(20, 3, result);
	}

	/**
	 * Progress of operation 11 uses the callback and clamps only errorCode against sortOrder.
	 */
	@Override
	public void onOperation11Progress(long cookie, long timezone, int errorCode, int sortOrder) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		callback.mailBrokerCallback(11, 3, result);
	}

	/**
	 * Completion of operation 31 carries no cookie; the derived count fills sortOrder and
	 * errorCode.
	 */
	@Override
	public void onOperation31Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(31, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(31, 5, result);
	}

	/**
	 * Start of operation 15 puts timezone into firstUid and lastFetchTime into lastDate.
	 */
	@Override
	public void onOperation15Started(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(15, 0, result);
	}

	/**
	 * Acceptance of operation 7 raises retryCount to 2, the lowest value at which a later failure
	 * is dispatched, and always reports status 2 to the callback.
	 */
	@Override
	public void onOperation7Accepted(long cookie, long timezone, long lastFetchTime, int net) {
        retryCount = 2;
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		// setRange receives 0 and net; this handler never calls dispatch.
		result.setRange(0, net);
		callback.mailBrokerCallback(7, 2, result);
	}

	/**
	 * Start of operation 27; later progress, completion and failure of 27 check the flag raised
	 * here.
	 */
	@Override
	public void onOperation27Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(27, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(27, 0, result);
	}

	/**
	 * Failure of operation 13 is reported to the callback only.
	 */
	@Override
	public void onOperation13Failed(long cookie, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(13, -1, result);
	}

	/**
	 * Update of operation 7 applies the Stats like the completion handler but sends status 6 to
	 * the callback and leaves retryCount unchanged.
	 */
	@Override
	public void onOperation7Updated(long cookie, long timezone, long lastFetchTime, Stats flags) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.applyFlags(flags);
		callback.mailBrokerCallback(7, 6, result);
	}

	/**
	 * Start, completion and failure of operation 14 carry no cookie and always use the callback.
	 */
	@Override
	public void onOperation14Started() {
		FetchResult result = new FetchResult(broker);
		callback.mailBrokerCallback(14, 0, result);
	}

	/**
	 * Progress of operation 31 follows the four-pair clamp used by operations 29, 30 and 32.
	 */
	@Override
	public void onOperation31Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.fetchedCount = fetchedCount;
		result.totalCount = totalCount;
		if (totalCount <= fetchedCount) {
			result.fetchedCount = totalCount - 1;
		}
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(31, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(31, 3, result);
	}

	/**
	 * Progress of operation 17; kind and extra are not copied into the result, so receivers cannot
	 * read them.
	 */
	@Override
	public void onOperation17Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(17, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(17, 3, result);
	}

	/**
	 * Progress of operation 8 clamps errorCode below sortOrder before the callback.
	 */
	@Override
	public void onOperation8Progress(long cookie, long timezone, int errorCode, int sortOrder) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		callback.mailBrokerCallback(8, 3, result);
	}

	/**
	 * Completion and failure of operation 18 always use the callback.
	 */
	@Override
	public void onOperation18Completed(long cookie, long timezone) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		callback.mailBrokerCallback(18, 5, result);
	}

	@Override
	public void onOperation18Failed(long cookie, long timezone, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(18, -1, result);
	}

	/**
	 * By position this matches the start of operation 15: the second parameter fills firstUid and
	 * the third fills lastDate, whatever their names say.
	 */
	@Override
	public void onOperation15Progress(long cookie, long lastFetchTime, long timezone, int errorCode, int sortOrder) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = lastFetchTime;
		result.lastDate = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		callback.mailBrokerCallback(15, 3, result);
	}

	/**
	 * Progress of operation 21 keeps the lastFetchTime argument in lastDate and clamps both pairs
	 * before the gate.
	 */
	@Override
	public void onOperation21Progress(long cookie, long timezone, int kind, long lastFetchTime, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(21, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(21, 3, result);
	}

	/**
	 * Failure of operation 31 keeps the partial arrays and count; routed through dispatch, it
	 * releases the client.
	 */
	@Override
	public void onOperation31Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(31, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(31, -1, result);
	}

	/**
	 * Completion of operation 15 mirrors its start and always uses the callback.
	 */
	@Override
	public void onOperation15Completed(long cookie, long timezone, long lastFetchTime) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		callback.mailBrokerCallback(15, 5, result);
	}

	/**
	 * Start of operation 32, the last of the parameterless gated starts.
	 */
	@Override
	public void onOperation32Started() {
		FetchResult result = new FetchResult(broker);
		deferred = true;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(32, 0, result);
				return;
			}
		}
		callback.mailBrokerCallback(32, 0, result);
	}

	/**
	 * Failure of operation 15 is always sent to the callback, with the error recorded by setError.
	 */
	@Override
	public void onOperation15Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(15, -1, result);
	}

	/**
	 * Operation 34 start, completion and failure only carry the cookie and always use the
	 * callback.
	 */
	@Override
	public void onOperation34Started(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(34, 0, result);
	}

	/**
	 * Failure of operation 28 has neither cookie nor arrays; only the error and HTTP status are
	 * set.
	 */
	@Override
	public void onOperation28Failed(Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(28, -1, result);
	}

	/**
	 * Progress of operation 12 clamps both pairs and always uses the callback.
	 */
	@Override
	public void onOperation12Progress(long cookie, long timezone, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		callback.mailBrokerCallback(12, 3, result);
	}

	/**
	 * Progress of operation 30; for example fetchedCount 7 with totalCount 0 becomes -1 because
	 * the clamp only subtracts one from the total.
	 */
	@Override
	public void onOperation30Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.fetchedCount = fetchedCount;
		result.totalCount = totalCount;
		if (totalCount <= fetchedCount) {
			result.fetchedCount = totalCount - 1;
		}
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(30, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(30, 3, result);
	}

	/**
	 * Progress of operation 13 clamps three pairs but has no arrays and always uses the callback.
	 */
	@Override
	public void onOperation13Progress(long cookie, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		callback.mailBrokerCallback(13, 3, result);
	}

	@Override
	public void onOperation14Completed() {
		FetchResult result = new FetchResult(broker);
		callback.mailBrokerCallback(14, 5, result);
	}

	/**
	 * Completion of operation 30 with status 5 causes an unbind when it is dispatched.
	 */
	@Override
	public void onOperation30Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(30, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(30, 5, result);
	}

	@Override
	public void onOperation14Failed(Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(14, -1, result);
	}

	/**
	 * Counted event of operation 17, status 1, clamps deletedCount below retryLimit; for example
	 * 10 with a limit of 10 becomes 9.
	 */
	@Override
	public void onOperation17Counted(long cookie, int deletedCount, int retryLimit) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		// Status 1 is not terminal, so a dispatched count keeps the client bound for the rest of
		// operation 17.
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(17, 1, result);
				return;
			}
		}
		callback.mailBrokerCallback(17, 1, result);
	}

	@Override
	public void onOperation30Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(30, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(30, -1, result);
	}

    /**
     * Passes the options object through together with its lastSyncTime as a separate argument;
     * roaming checks never go through dispatch or touch the routing state.
     */
    @Override
    public void onRoamingChecked(SyncOptions param) {
        callback.checkRoamingCallback(param, param.lastSyncTime);
    }

	/**
	 * Completion of operation 21 stores all three longs, the arrays, the derived count and
	 * bodyFetched.
	 */
	@Override
	public void onOperation21Completed(long cookie, long timezone, long lastFetchTime, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(21, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(21, 5, result);
	}

	/**
	 * Failure of operation 21 keeps the same three longs as its start, together with the partial
	 * arrays.
	 */
	@Override
	public void onOperation21Failed(long cookie, long timezone, long lastFetchTime, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.lastDate = lastFetchTime;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(21, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(21, -1, result);
	}

	/**
	 * Progress of operation 22 clamps both pairs before the gate; kind and extra are not copied
	 * into the result.
	 */
	@Override
	public void onOperation22Progress(long cookie, long timezone, int kind, long extra, int errorCode, int sortOrder, int rangeStart, int rangeEnd) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(22, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(22, 3, result);
	}

	/**
	 * Completion of operation 22 has the same shape as the completion of operation 4, under a
	 * different operation number.
	 */
	@Override
	public void onOperation22Completed(long cookie, long timezone, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(22, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(22, 5, result);
	}

	/**
	 * Failure of operation 22 keeps firstUid and the partial arrays.
	 */
	@Override
	public void onOperation22Failed(long cookie, long timezone, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(22, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(22, -1, result);
	}

	@Override
	public void onOperation34Completed(long cookie) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		callback.mailBrokerCallback(34, 5, result);
	}

	@Override
	public void onOperation34Failed(long cookie, Exception error, int httpStatus) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		callback.mailBrokerCallback(34, -1, result);
	}

	/**
	 * Progress of operation 27 follows the three-pair clamp shared with operations 17, 23 and 26.
	 */
	@Override
	public void onOperation27Progress(long cookie, long timezone, int kind, long extra, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(27, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(27, 3, result);
	}

	/**
	 * Completion of operation 27 routes with status 5, so a dispatched completion ends the
	 * binding.
	 */
	@Override
	public void onOperation27Completed(long cookie, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(27, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(27, 5, result);
	}

	/**
	 * Failure of operation 27 keeps the partial arrays and derived count.
	 */
	@Override
	public void onOperation27Failed(long cookie, Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(27, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(27, -1, result);
	}

	/**
	 * Progress of operation 32 uses the four-pair clamp; every clamp only lowers the first value
	 * of its pair.
	 */
	@Override
	public void onOperation32Progress(long cookie, long timezone, int fetchedCount, int totalCount, int deletedCount, int retryLimit, int errorCode, int sortOrder, int rangeStart, int rangeEnd, long[] uids, long[] sizes, int[] flags, long[] dates, boolean bodyFetched) {
		FetchResult result = new FetchResult(broker);
		result.lastUid = cookie;
		result.firstUid = timezone;
		result.fetchedCount = fetchedCount;
		result.totalCount = totalCount;
		if (totalCount <= fetchedCount) {
			result.fetchedCount = totalCount - 1;
		}
		result.deletedCount = deletedCount;
		result.retryLimit = retryLimit;
		if (retryLimit <= deletedCount) {
			result.deletedCount = retryLimit - 1;
		}
		result.errorCode = errorCode;
		result.sortOrder = sortOrder;
		if (sortOrder <= errorCode) {
			result.errorCode = sortOrder - 1;
		}
		result.rangeStart = rangeStart;
		result.rangeEnd = rangeEnd;
		if (rangeEnd <= rangeStart) {
			result.rangeStart = rangeEnd - 1;
		}
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.complete = bodyFetched;
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(32, 3, result);
				return;
			}
		}
		callback.mailBrokerCallback(32, 3, result);
	}

	/**
	 * Completion of operation 32 has no cookie; the arrays and count are all it carries.
	 */
	@Override
	public void onOperation32Completed(long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(32, 5, result);
				return;
			}
		}
		callback.mailBrokerCallback(32, 5, result);
	}

	/**
	 * Failure of operation 32 is the last gated terminal handler; it routes like the others.
	 */
	@Override
	public void onOperation32Failed(Exception error, int httpStatus, long[] uids, long[] sizes, int[] flags, long[] dates) {
		FetchResult result = new FetchResult(broker);
		result.setError(error, httpStatus);
		result.uids = uids;
		result.sizes = sizes;
		result.flagList = flags;
		result.dates = dates;
		result.sortOrder = result.errorCode = MailBroker.countValidMessages(broker, uids, sizes, flags, dates);
		if (deferred) {
			if (mode != 0 && mode != 3) {
				dispatch(32, -1, result);
				return;
			}
		}
		callback.mailBrokerCallback(32, -1, result);
	}

	/**
	 * Reports an event through the result communication client. The client is bound on first
	 * use and released again once a completed (5) or failed (-1) status has been reported.
	 */
	private void dispatch(int action, int type, FetchResult result) {
		// The client field is null initially and after every terminal dispatch, so each new series
		// of dispatched events obtains an instance through getInstance and binds again.
		if (client == null) {
			client = ResultCommunicationClient.getInstance(broker.context);
			client.bind();
		}
		// These defaults are sent when errorInfo is null, so events without an error still carry
		// -1 as the error code.
		int errorCode = -1;
		String errorMessage = "";
		if (result.errorInfo != null) {
			errorCode = result.errorInfo.getErrorCode();
			errorMessage = result.errorInfo.getErrorMessage();
		}
		// Only mode 1 gives true; the other modes that reach dispatch send false.
		boolean syncEnabled = mode == 1;
		// Every action that calls dispatch in this class is listed in one of the two branches
		// below.
		switch (action) {
		case 1:
		case 2:
		case 4:
		case 17:
		case 21:
		case 22:
		case 23:
		case 26:
		case 27:
		case 29:
		case 30:
		case 31:
		case 32:
			// All mailbox-style operations share one call that sends every counter, range and
			// array the handlers may have filled; fields a handler did not set keep their
			// FetchResult defaults.
			client.scheduleUpdateMailbox(action, syncEnabled, type, errorCode, errorMessage, result.lastUid, result.firstUid, result.lastDate, result.fetchedCount, result.totalCount, result.deletedCount, result.retryLimit, result.errorCode, result.sortOrder, result.rangeStart, result.rangeEnd, result.uids, result.sizes, result.flagList, result.dates, result.complete);
			break;
		// Operation 7 uses scheduleSendOneMessage and the result's range object instead of the
		// message arrays.
		case 7:
			// When the range is null, the three values and the folder type are all sent as -1.
			FetchRange any = result.range;
			long bytes = -1L;
			long actors = -1L;
			long msgid = -1L;
			int type2 = -1;
			if (any != null) {
				bytes = any.rangeStart;
				actors = any.rangeEnd;
				msgid = any.rangeCount;
				// Any exception from the folder lookup or from the type conversion is caught and
				// reported as folder type -1, so dispatch still sends the message.
				try {
					type2 = MailConversion.convertTypeCode(FolderDao.getFolderType(bytes, actors));
				} catch (Exception any2) {
					type2 = -1;
				}
			}
			// The first argument is the status code; the operation number itself is not passed to
			// this call.
			client.scheduleSendOneMessage(type, errorCode, errorMessage, result.lastUid, result.firstUid, result.lastDate, result.rangeStart, result.rangeEnd, bytes, actors, msgid, type2);
			break;
		// None of the calls in this class reach this branch, yet a terminal status would still
		// unbind below.
		default:
			break;
		}
		// Releasing happens only here, so a terminal event that goes to the callback instead, such
		// as an operation 7 failure with retryCount below 2, leaves an existing binding in place.
		if (type == 5 || type == -1) {
			client.scheduleUnbind();
			client = null;
		}
	}

}
