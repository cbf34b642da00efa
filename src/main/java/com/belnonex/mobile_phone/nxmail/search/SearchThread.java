/*
 * Resolves search-engine hit ids into MessageInfo records on its own thread and delivers one array
 * through session.handler to SearchIndexManager.currentFolder. It first pages stored messages
 * using the static SearchIndexManager fields, stopping early if a newer request is pending. It
 * then finds engine ids missing from those pages and looks them up by id. Each exit calls
 * clearSearchState before posting, since that static state is shared by all searches.
 */
package com.belnonex.mobile_phone.nxmail.search;

import android.util.Log;

import com.belnonex.mobile_phone.bigram.FastIntArray;
import com.belnonex.mobile_phone.bigram.SearchEngine;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.PrivacyModeHelper;
import com.belnonex.mobile_phone.nxmail.privacy.PrivacySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchThread extends Thread {
	final SearchIndexManager session;
	private SearchEngine engine;
	private FastIntArray ids;

	public SearchThread(SearchIndexManager session, SearchEngine engine, FastIntArray ids) {
		this.engine = null;
		this.ids = null;
		this.session = session;
		this.engine = engine;
		this.ids = ids;
	}

	@Override
	public void run() {
		// These are the engine's hit ids, and they may be null.
		FastIntArray results = this.ids;
		List<MessageInfo[]> infos = new ArrayList<MessageInfo[]>();
		List<MessageInfo> filingInfos = new ArrayList<MessageInfo>();
		List<MessageInfo> resultsInfos = new ArrayList<MessageInfo>();
		List<Integer> missingIds = new ArrayList<Integer>();
		String[] sortedIds = null;
		MessageInfo[] ids = null;
		MessageInfo[] result = null;
		try {
			int count;
			MessageInfo[] filing;
			// page through the stored messages until done or a newer request is pending
			if (PrivacyModeHelper.enabled) {
				// The three paging loops differ only in the final boolean flag, which is true only
				// when privacy mode is on and isPrivacyOffAndContactsOn holds.
				if (PrivacySettings.isPrivacyOffAndContactsOn(SearchIndexManager.context)) {
					count = MailFolderFacade.countMailItemsAt(SearchIndexManager.context, SearchIndexManager.searchScope, true);
					// Each pass moves searchKind forward and count down by folderId, e.g. count
					// 250 with folderId 100 makes three calls as count goes 250, 150, 50, -50.
					while (count > 0) {
						filing = MailCoreFacade.searchMessages(SearchIndexManager.context, -1L, SearchIndexManager.messageId, SearchIndexManager.condition, SearchIndexManager.folderId, SearchIndexManager.searchKind, SearchIndexManager.sortInfo, SearchIndexManager.searchScope, null, true);
						if (filing != null) {
							infos.add(filing);
						}
						SearchIndexManager.searchKind += SearchIndexManager.folderId;
						count -= SearchIndexManager.folderId;
						// result is still null at this point, so an interrupted search delivers
						// null infos.
						if (SearchIndexManager.hasPendingRequest()) {
							SearchIndexManager.clearSearchState();
							session.handler.post(new InfoDeliveryRunnable(this, result));
							return;
						}
					}
					// An empty page list becomes null, so no paged result array is built below.
					if (infos.size() == 0) {
						infos = null;
					}
				} else {
					count = MailFolderFacade.countMailItemsAt(SearchIndexManager.context, SearchIndexManager.searchScope, false);
					while (count > 0) {
						filing = MailCoreFacade.searchMessages(SearchIndexManager.context, -1L, SearchIndexManager.messageId, SearchIndexManager.condition, SearchIndexManager.folderId, SearchIndexManager.searchKind, SearchIndexManager.sortInfo, SearchIndexManager.searchScope, null, false);
						if (filing != null) {
							infos.add(filing);
						}
						SearchIndexManager.searchKind += SearchIndexManager.folderId;
						count -= SearchIndexManager.folderId;
						if (SearchIndexManager.hasPendingRequest()) {
							SearchIndexManager.clearSearchState();
							session.handler.post(new InfoDeliveryRunnable(this, result));
							return;
						}
					}
					if (infos.size() == 0) {
						infos = null;
					}
				}
			} else {
				count = MailFolderFacade.countMailItemsAt(SearchIndexManager.context, SearchIndexManager.searchScope, false);
				while (count > 0) {
					filing = MailCoreFacade.searchMessages(SearchIndexManager.context, -1L, SearchIndexManager.messageId, SearchIndexManager.condition, SearchIndexManager.folderId, SearchIndexManager.searchKind, SearchIndexManager.sortInfo, SearchIndexManager.searchScope, null, false);
					if (filing != null) {
						infos.add(filing);
					}
					SearchIndexManager.searchKind += SearchIndexManager.folderId;
					count -= SearchIndexManager.folderId;
					if (SearchIndexManager.hasPendingRequest()) {
						SearchIndexManager.clearSearchState();
						session.handler.post(new InfoDeliveryRunnable(this, result));
						return;
					}
				}
				if (infos.size() == 0) {
					infos = null;
				}
			}
			// Pages are flattened in order, e.g. pages of 100 and 50 give an array of 150.
			if (infos != null) {
				for (count = 0; count < infos.size(); count++) {
					filing = infos.get(count);
					for (int j = 0; j < filing.length; j++) {
						filingInfos.add(filing[j]);
					}
				}
				result = new MessageInfo[filingInfos.size()];
				filingInfos.toArray(result);
			}
			// With neither paged results nor engine ids, null is delivered.
			if (result == null && results == null) {
				SearchIndexManager.clearSearchState();
				session.handler.post(new InfoDeliveryRunnable(this, result));
				return;
			}
			if (result != null) {
				// Without engine ids, the paged results are delivered as they are.
				if (results == null) {
					SearchIndexManager.clearSearchState();
					session.handler.post(new InfoDeliveryRunnable(this, result));
					return;
				}
				// When paging produced an empty array, every engine id is looked up.
				if (result.length == 0) {
					sortedIds = new String[results.size()];
					for (count = 0; count < results.size(); count++) {
						sortedIds[count] = String.valueOf(results.get(count));
					}
				} else if (results.size() == 0) {
					SearchIndexManager.clearSearchState();
					session.handler.post(new InfoDeliveryRunnable(this, result));
					return;
				} else {
					// collect the engine hits that are not already among the paged results
					int c = result.length;
					int count2 = results.size();
					for (int i = 0; i < count2; i++) {
						for (count = 0; count < c && results.get(i) != result[count].getIntegrateIndex(); count++) {
						}
						if (count == c) {
							missingIds.add(Integer.valueOf(results.get(i)));
						}
					}
					if (missingIds.size() != 0) {
						sortedIds = new String[missingIds.size()];
						for (count = 0; count < missingIds.size(); count++) {
							sortedIds[count] = String.valueOf(missingIds.get(count));
						}
					}
					// Paged records come first, and records looked up by id are appended after
					// them.
					resultsInfos.addAll(Arrays.asList(result));
				}
			} else if (results.size() > 0) {
				sortedIds = new String[results.size()];
				for (count = 0; count < results.size(); count++) {
					sortedIds[count] = String.valueOf(results.get(count));
				}
			}
			if (sortedIds != null) {
				// The ids are passed as search strings, and Integer.MAX_VALUE puts no cap on how
				// many records come back.
				SearchConditionInfo cond = new SearchConditionInfo(null, 128, 0, null, null);
				cond.setSearchString(sortedIds);
				if (PrivacyModeHelper.enabled) {
					if (PrivacySettings.isPrivacyOffAndContactsOn(SearchIndexManager.context)) {
						ids = MailCoreFacade.searchMessages(SearchIndexManager.context, cond, Integer.MAX_VALUE, 0, null, SearchIndexManager.messageId, SearchIndexManager.searchScope, null, true);
					} else {
						ids = MailCoreFacade.searchMessages(SearchIndexManager.context, cond, Integer.MAX_VALUE, 0, null, SearchIndexManager.messageId, SearchIndexManager.searchScope, null, false);
					}
				} else {
					ids = MailCoreFacade.searchMessages(SearchIndexManager.context, cond, Integer.MAX_VALUE, 0, null, SearchIndexManager.messageId, SearchIndexManager.searchScope, null, false);
				}
				if (!(ids == null || ids.length <= 0)) {
					resultsInfos.addAll(new ArrayList<MessageInfo>(Arrays.asList(ids)));
				}
			}
		} catch (Exception e) {
			// After a failure, whatever resultsInfos holds so far is still delivered below.
			Log.e("bigram", e.toString());
		}
		SearchIndexManager.clearSearchState();
		// On the normal path the array is never null, though it may be empty.
		session.handler.post(new InfoDeliveryRunnable(this, resultsInfos.toArray(new MessageInfo[0])));
	}
}
