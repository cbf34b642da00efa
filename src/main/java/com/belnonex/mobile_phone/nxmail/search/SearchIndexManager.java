/*
 * Coordinates message search over two on-disk index sets, one for received and one for sent mail,
 * stored under recvIndex and sendIndex in the app's external files directory. initIndex builds the
 * index schedulers and search engines once. appendIndex and deleteIndex add or remove message ids
 * through the scheduler picked by whether a box or account value is 0, and closeIndexes closes
 * both schedulers. runIncrementalSearch parks a request as pending, waits until it can claim the
 * single searching flag, copies the request into static fields and starts an incremental search on
 * the send or receive query engine. All state is static and shared.
 */
package com.belnonex.mobile_phone.nxmail.search;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belnonex.mobile_phone.bigram.IndexBuildScheduler;
import com.belnonex.mobile_phone.bigram.IndexLockedException;
import com.belnonex.mobile_phone.bigram.SearchEngine;
import com.belnonex.mobile_phone.bigram.ResultListener;
import com.belnonex.mobile_phone.fmail.middle.core.SearchConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.SortInfo;
import com.belnonex.mobile_phone.nxmail.activity.MailListActivity;
import com.belnonex.mobile_phone.nxmail.util.MailCommonUtil;

import java.io.File;

public class SearchIndexManager {

    /** 実行待ちの検索リクエスト */
    public static SearchParams pendingRequest = null;

    /**
     * Parameters of the search in progress, published by runIncrementalSearch and reset to null or
     * -1 by clearSearchState.
     */
    static int folderId = -1;
    static Context context = null;
    static SearchConditionInfo condition = null;
    static int searchKind  = -1;
    static SortInfo sortInfo  = null;
    static long messageId = -1;
    static int searchScope = -1;

    static MessageInfosCallback currentFolder;

    /**
     * Changed and read under the class lock through setSearching, claimSearching and isSearching.
     */
    static boolean searching = false;

    static IndexBuildScheduler recvScheduler;
    static IndexBuildScheduler sendScheduler;
    static SearchEngine sendQueryEngine;
    static SearchEngine recvQueryEngine;

    /**
     * Closes the receive scheduler and then the send one. An exception from the first skips the
     * second, and any exception is logged rather than thrown.
     */
    public static void closeIndexes() {
        try {
            recvScheduler.close();
            sendScheduler.close();
        } catch (Exception deletilrr) {
            android.util.Log.e("CloseIndexBuildScheduler", "EXCEPTION:" + deletilrr);
        }
    }

    /**
     * Also marks initialization: initIndex returns at once when this is non-null.
     */
    static SearchEngine recvEngine;
    /**
     * Both query engines report through sendResultListener, while recvEngine reports through
     * recvResultListener.
     */
    static ResultListener sendResultListener = new SearchResultListener();
    static ResultListener recvResultListener = new SearchEngineListener();
    /**
     * Built per instance with the no-argument Handler constructor, which needs a Looper on the
     * constructing thread.
     */
    public Handler handler = new Handler();

    private static synchronized void setSearching(boolean searching) {
        SearchIndexManager.searching = searching;
    }

    /**
     * Test and set under one lock: among threads calling at once, only one sees searching false
     * and gets true, and the rest get false and keep polling.
     */
    private static synchronized boolean claimSearching() {
        if (searching) {
            return false;
        }
        // setSearching takes the class lock this thread already holds, so the check and the set
        // act as one step.
        setSearching(true);
        return true;
    }

    /**
     * The flag is released last, so a waiting runIncrementalSearch can claim it only after the old
     * parameters are cleared.
     */
    static void clearSearchState() {
        SearchIndexManager.context = null;
        SearchIndexManager.condition = null;
        SearchIndexManager.folderId = -1;
        SearchIndexManager.searchKind = -1;
        SearchIndexManager.sortInfo = null;
        SearchIndexManager.messageId = -1;
        SearchIndexManager.searchScope = -1;
        SearchIndexManager.setSearching(false);
    }

    public static synchronized boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    /**
     * Reads and clears in one locked step, so each pending request goes to at most one caller.
     */
    public static synchronized SearchParams takePendingRequest() {
        SearchParams temp = pendingRequest;
        pendingRequest = null;
        return temp;
    }

    public static synchronized boolean isSearching() {
        return searching;
    }

    /**
     * Ids of zero or below are ignored. boxType 0 picks the receive scheduler and any other value
     * the send scheduler. A locked index is logged and the delete is dropped, not retried.
     */
    public static void deleteIndex(int id, int boxType) {
        Log.e("DeleteIndex", "DeleteIndex=" + id);
        try {
            if (id > 0) {
                if (boxType == 0)
                    recvScheduler.delete(id, null);
                else
                    sendScheduler.delete(id, null);
            }
        } catch (IndexLockedException e) {
            android.util.Log.e("bigram", e.toString() + " with integrate id " + id);
        }
    }

    /**
     * Does nothing once recvEngine is set, so later calls with other arguments change nothing.
     * Otherwise it stores currentFolder, resets the search state, opens schedulers on both index
     * directories with the given text retriever and one shared progress listener, and then opens
     * the engines.
     */
    public static void initIndex(Context c,IndexBuildScheduler.TextRetriever t, IndexBuildScheduler.ProgressListener p,MessageInfosCallback folder,MessageInfosCallback currentFolder  ) {

        if (SearchIndexManager.recvEngine != null ) {
            return	;
        }

        // Each directory is shared by a scheduler that builds its index and by engines that query
        // it.
        File recvDir = new File(c.getExternalFilesDir(null) + "/recvIndex");
        File sendDir = new File(c.getExternalFilesDir(null) + "/sendIndex");

        SearchIndexManager.currentFolder=currentFolder;
        // Releases the searching flag before any engine exists, so the first search can claim it.
        SearchIndexManager.clearSearchState();

        SearchIndexManager.recvScheduler = new IndexBuildScheduler(recvDir.toString(), t, true);
        SearchIndexManager.sendScheduler = new IndexBuildScheduler(sendDir.toString(), t, true);

        SearchIndexManager.recvScheduler.setProgressListener(p);
        SearchIndexManager.sendScheduler.setProgressListener(p);

        SearchIndexManager.recvEngine = new SearchEngine(recvDir.toString(), recvResultListener,true);

        SearchEngine e1 = new SearchEngine(sendDir.toString(), recvResultListener,true);

        // These two engines serve runIncrementalSearch: sendQueryEngine reads sendIndex and
        // recvQueryEngine reads recvIndex.
        SearchIndexManager.sendQueryEngine = new SearchEngine(sendDir.toString(), sendResultListener,true);

        SearchIndexManager.recvQueryEngine = new SearchEngine(recvDir.toString(), sendResultListener,true);
    }

    /**
     * Adds the id to the receive scheduler when accountId is 0 and to the send scheduler
     * otherwise, and skips ids of zero or below. IndexLockedException is caught first and rethrown
     * so that appendIndex can retry. Any other RuntimeException is logged and swallowed.
     */
    private static void appendEntry(int id, int accountId) {
        if (id > 0) {
            try {
                if (accountId == 0)
                    recvScheduler.append(id, 1, null);
                else
                    sendScheduler.append(id, 1, null);
            } catch (IndexLockedException e) {
                Log.e("AppendIndex", "LockedException=3");
                throw e;
            } catch (RuntimeException e) {
                Log.e("AppendIndex", "LockedException=4");
                Log.e("AppendIndex", e.toString());
            }
        }
    }

    /**
     * Tries once. On an IndexLockedException it closes both schedulers and tries exactly once
     * more, logging a second failure. The outer catch logs anything else, so no exception leaves
     * this method.
     */
    public static void appendIndex(int id, int accountId) {
        Log.e("AppendIndex", "AppendIndex=" + id);
        try {
            try {
                appendEntry(id, accountId);
            } catch (IndexLockedException e) {
                Log.e("AppendIndex", "LockedException=1");
                closeIndexes();
                try {
                    appendEntry(id, accountId);
                } catch (Exception e1) {
                    Log.e("AppendIndex", "LockedException=2");
                }
            }
        } catch (Exception e) {
            Log.e("AppendIndex", "EXCEPTION:" + e);
        }

    }

    /**
     * Blocks the calling thread, polling, while another search holds the flag. The arguments are
     * stored under other request names: folderId as startIndex, searchKind as count, and messageId
     * as messageType, which later picks the engine.
     */
    public static boolean runIncrementalSearch(Context context, SearchConditionInfo condition, int folderId, int searchKind, SortInfo sortInfo,String search, long[] folders, int messageId, long accountId) {
        SearchParams request = new SearchParams();
        request.context = context;
        request.condition = condition;
        request.startIndex = folderId;
        request.count = searchKind;
        request.sortInfo = sortInfo;

        request.keyword = search;
        request.folderIds = folders;
        request.messageType = messageId;
        request.accountId = accountId;

        // Set before waiting, so a newer call replaces an older waiting request. Whichever caller
        // claims the flag first takes the latest request, and the others then find null.
        SearchIndexManager.setPendingRequest(request);

        // Polls every 10 ms until clearSearchState drops the flag and this call claims it. An
        // interrupt is logged and the wait goes on, since sleep clears the interrupt status when it throws.
        while (!SearchIndexManager.claimSearching()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e("canIncreamentSearch","Thread.sleep error");
            }
        }

        request = SearchIndexManager.takePendingRequest();
        if (request != null) {
            // Set before the engine call; clearSearchState sets it back to false when the search
            // ends.
            SearchIndexManager.setSearching(true);
            // Publishes the request to the shared statics; messageId takes request.accountId and
            // searchScope takes request.messageType.
            SearchIndexManager.context = request.context;
            SearchIndexManager.condition = request.condition;
            SearchIndexManager.folderId = request.startIndex;
            SearchIndexManager.searchKind = request.count;
            SearchIndexManager.sortInfo = request.sortInfo;
            SearchIndexManager.messageId = request.accountId;
            SearchIndexManager.searchScope = request.messageType;
            // The taken request's messageType picks the engine: 1 picks the send engine and
            // anything else the receive engine.
            if (request.messageType == 1) {
                SearchIndexManager.sendQueryEngine.incrementalSearch(1,request.keyword);
            } else {
                SearchIndexManager.recvQueryEngine.incrementalSearch(1,request.keyword);
            }
            return true;
        }

        // Reached when another caller already took the pending request: the flag claimed above is
        // released at once so that the next waiter can go on.
        SearchIndexManager.setSearching(false);

        // Pre-decrements a shared counter and notifies the list activity only when it lands on
        // exactly 0; from 1 it drops to 0 and fires, and from 2 it only drops to 1.
        if (--MailCommonUtil.secretAccount == 0) {
            MailListActivity.instance.onSearchFinished();
        }

        return false;
    }

    /**
     * Synchronized on the class like takePendingRequest, so a set and a take never interleave.
     */
    static public synchronized void setPendingRequest(SearchParams pendingRequest) {
        SearchIndexManager.pendingRequest = pendingRequest;
    }
}
