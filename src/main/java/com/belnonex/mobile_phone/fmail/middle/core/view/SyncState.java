package com.belnonex.mobile_phone.fmail.middle.core.view;

/**
 * The sync state RefreshHandler polls for the body editor: whether a sync runs, and how long a
 * dialog waiting for it waits before it looks again.
 */
class SyncState {

	/** Poll interval while a sync runs, in milliseconds. */
	private static final int POLL_INTERVAL = 500;

	private boolean syncing = false;

	boolean isSyncing() {
		return syncing;
	}

	void setSyncing(final boolean syncing) {
		this.syncing = syncing;
	}

	/**
	 * The delay before the waiting dialog looks again: the poll interval while the sync runs, 0
	 * once it has stopped, which ends the wait.
	 */
	int getNextDelay(final SyncState state) {
		return state.isSyncing() ? POLL_INTERVAL : 0;
	}
}
