package com.belnonex.mobile_phone.nxmail.search;

import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;

/**
 * Hands infos to SearchIndexManager.currentFolder on whichever thread runs it. The thread argument is
 * not kept.
 */
class InfoDeliveryRunnable implements Runnable {
	final MessageInfo[] infos;

	InfoDeliveryRunnable(SearchThread thread, MessageInfo[] infos) {
		this.infos = infos;
	}

	@Override
	public void run() {
		SearchIndexManager.currentFolder.onMessages(this.infos);
	}
}
