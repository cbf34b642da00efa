/*
 * Keeps one IMAP folder in IDLE on its own low-priority thread and queues a sync of that folder on
 * the pool's command queue when the server reports more messages. start() examines the folder and
 * counts its non-deleted UIDs, then launches run(). run() sends IDLE and blocks on readResponse
 * under a per-account refresh timeout; once that deadline passes it sends DONE and reissues IDLE.
 * An AtomicInteger state is shared between run() and stop() and drives their hand-offs. stop()
 * ends IDLE with DONE or through IdleStopThread, waits up to 20 s, and marks the watcher dead if
 * it is still hanging.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store;

import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapElement;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponse;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapFolder;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.ImapStore;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.DatabaseException;
import com.belnonex.mobile_phone.fmail.middle.core.database.FolderLookup;

import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import com.belnonex.mobile_phone.fmail.middle.core.comm.NetworkState;
import common.util.text.builder.StringBuilderUtil;

class ImapIdleWatcher implements Runnable {

    final ImapIdlePool pool;
    final ImapFolder folder;
    final Thread thread;
    /**
     * Values seen in this class: 1 ready to send IDLE, 2 IDLE being sent, 3 idling, 4 DONE sent
     * for a refresh, 5 finished, -1 stop requested, -2 dead. Most steps use compareAndSet, so when
     * run() and stop() race on separate threads only one of them wins each step.
     */
    final AtomicInteger state;
    final long accountId;
    final long folderId;
    final String folderName;
    final String watcherTag;
    /**
     * Unseen count given by the pool at construction; run() compares it with currentMailCount
     * before idling.
     */
    int prevMailCount;
    /**
     * Set by start() from countUnseenMails(), or copied from prevMailCount when new mail detection
     * is off; -1 means unknown.
     */
    int currentMailCount;
    /**
     * Message count from the last EXISTS response, -1 until one is seen; a rise in it triggers a
     * sync.
     */
    int existCount;
    /**
     * When true, a negative (stopping) state does not end the read loop; the shown code only sets
     * it false.
     */
    boolean idleDisabled;

    public ImapIdleWatcher(ImapIdlePool imapIdlePool, long accountId_, 
                           long folderId_, String folderName_, ImapFolder imapFolder,
                           int initialUnseenCount) 
    {
        super();
        pool = imapIdlePool;
        idleDisabled = false;
        StringBuffer stringbuffer;
        accountId = accountId_;
        folderId = folderId_;
        folderName = folderName_;
        stringbuffer = new StringBuffer();
        stringbuffer.append(String.valueOf(accountId));
        stringbuffer.append(":");
        stringbuffer.append(folderName);
        // The tag has the form "accountId:folderName", e.g. "7:INBOX", and the thread name wraps
        // it as "ImapIdleWatcher(7:INBOX)".
        watcherTag = stringbuffer.toString();
        folder = imapFolder;
        state = new AtomicInteger(1);
        thread = new Thread(this);
        stringbuffer.insert(0, "ImapIdleWatcher(");
        stringbuffer.append(")");
        thread.setName(stringbuffer.toString());
        thread.setPriority(Thread.MIN_PRIORITY);
        prevMailCount = initialUnseenCount;
        currentMailCount = -1;
        existCount = -1;
    }

    /**
     * Closes the folder and sets state -2, which makes isWatching() false from then on.
     */
    final void onIdleDead() {

        Logger.warn(
            StringBuilderUtil.create("IDLE dead. :")
            .append(watcherTag)
            .toString());
        folder.close();
        state.set(-2);
    }

    public void post(){
        postToCommandQueue2();
    }

    /**
     * Synchronized so that concurrent stop calls run one after the other.
     */
    public synchronized void stop() {
        try {
            if (!isWatching()) {
                return;
            }

            // Swapping in -1 first makes run()'s later compareAndSet calls fail, so the thread
            // leaves IDLE instead of reissuing it.
            int previousState = state.getAndSet(-1);

            if (thread.isAlive()) {
                // In state 3 the server is idling; DONE makes it send the tagged OK, and run()
                // then ends with state 5 because the 4->1 and 3->5 swaps no longer match.
                if (previousState == 3)
                    folder.sendContinuation("DONE");
                // A thread still alive after 20 s counts as hung and the watcher is marked dead.
                thread.join(20000L);
                if (thread.isAlive()) {
                    onIdleDead();
                    return;
                }
            }

            // State 2 means IDLE was sent but not confirmed, so the stop is handed to
            // IdleStopThread under the same 20 s limit.
            if (previousState == 2) {
                Thread stopThread = new IdleStopThread(this);
                stopThread.start();
                stopThread.join(20000L);
                if (stopThread.isAlive()) {
                    onIdleDead();
                    return;
                }
            }

            Logger.debug((new StringBuilder()).append("IDLE stop. :").append(watcherTag).toString());

        } catch (Exception exception) {
            Logger.error((new StringBuilder()).append("ImapIdleWatcher.stop() ").append(exception.toString()).toString());
            onIdleDead();
            return;
        } finally {
            // Responses are cleared on every exit path, including the early returns.
            folder.clearResponses();
        }

    }

    @Override
    public void run() {
        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run] ### start ###");
        // Each acquire has a timeout, so a missed release still ends
        // the hold.
        PowerManager.WakeLock wakelock = ((PowerManager) pool.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NXMAILCORE_IMAPIDLE");

        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r0] PowerManager.WakeLock.acquire");
        // The 5 s hold covers the count check and sending the first IDLE.
        wakelock.acquire(5000L);

        boolean running = true;
        // Set when DONE was sent after the refresh deadline and its answer is still pending
        boolean doneSent = false;
        // Set when the server ended IDLE and the whole pool has to be restarted
        boolean restartPool = false;
        try {
            Log.i("idle-test", (new StringBuilder()).append("ImapIdleWatcher begin :").append(watcherTag).append(":mPrevMailCount=").append(prevMailCount).append(";mCurrentMailCount").append(currentMailCount).toString());

            // New mail arrived before idling began (e.g. prev 3, current 5): queue a sync and
            // finish in state 5 without sending IDLE. When start(false) copies prev into current,
            // this cannot fire.
            if (prevMailCount < currentMailCount) {
                state.compareAndSet(1, 5);
                closeFolder();
                postToCommandQueue2();
                return;
            }

            prevMailCount = currentMailCount;

            while (true) {
                if (!running) {
                    folder.isOpen();
                    if (folder.isOpen()) {
                        closeFolder();
                    }
                    Logger.debug((new StringBuilder()).append("IDLE closed. :").append(watcherTag).toString());
                    // Set when the server closed IDLE on its own with OK; the pool singleton
                    // resets retryCount, stops every watcher and starts them again.
                    if (restartPool) {
                        ImapIdlePool imapidlepool = ImapIdlePool.getInstance(pool.context);
                        imapidlepool.retryCount = 0;
                        imapidlepool.stopAll();
                        imapidlepool.startAll(false, true);
                    }
                    break;
                }

                // Only state 1 sends IDLE. If stop() changed 2 to -1 while the command was going
                // out, the 2->3 swap fails and the loop winds down.
                if (state.compareAndSet(1, 2)) {
                    folder.sendCommand("IDLE", false);
                    if (state.compareAndSet(2, 3)) {
                        Logger.debug((new StringBuilder()).append("IDLE started. :").append(watcherTag).toString());
                    } else {
                        Logger.debug((new StringBuilder()).append("IDLE start and terminate. :").append(watcherTag).toString());
                        running = false;
                    }
                } else {
                    running = false;
                }

                long refreshTime = SettingsStore.getImapIdleRefreshTime(accountId);
                // A non-positive setting falls back to a fixed 1499999980000 ns. Otherwise the
                // setting is read as seconds, e.g. 600 gives 600,000,000,000 ns, which becomes a
                // 600000 ms read timeout below.
                long waitNanos = refreshTime <= 0L ? 1499999980000L : 1000L * (refreshTime * 1000L * 1000L);
                long deadline = System.nanoTime() + waitNanos;
                boolean restartIdle = false;

                while (running) {
                    Account account = AccountDatabase.getAccountInfoById(accountId);
                    // The loop ends when IDLE is switched off for the account or when stop() has
                    // made the state negative.
                    if (!SettingsStore.getImapIdleSetting(account.id) || state.get() < 0 && !idleDisabled) {
                        running = false;
                        break;
                    }

                    boolean watcherSet = false;
                    try {
                        if (!wakelock.isHeld()) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1] PowerManager.WakeLock.acquire");
                            wakelock.acquire(1000L);
                        }

                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][01]");
                        folder.setReadTimeout((int) (waitNanos / 1000000L), 1);
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][02]");
                        folder.setIdleTimeout(30);
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][03]");

                        // Only INBOX gets a MailService read-timeout watcher around the blocking
                        // read; watcherSet tells the catch block whether it still has to cancel
                        // it.
                        if (folderName != null && folderName.equals("INBOX")) {
                            MailService.actionSetLocalImapIdleReadTimeoutWatcher(pool.context, accountId, folderId);
                            watcherSet = true;
                        }

                        Logger.debug((new StringBuilder()).append("IDLE read response begin :").append(watcherTag).toString());
                        // Blocks until the server sends a line or the read timeout runs out; a
                        // timeout lands in the catch below.
                        ImapResponse response = folder.readResponse();
                        Logger.debug((new StringBuilder()).append("IDLE read response end :").append(watcherTag).toString());

                        if (watcherSet) {
                            MailService.actionCancelIdleReadTimeoutWatcher(pool.context, accountId, folderId);
                            watcherSet = false;
                        }

                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][04]");
                        // After any response the normal 60000 ms command timeout is restored.
                        folder.setReadTimeout(60000, 30);
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][05]");

                        // A response arrived, so DONE is no longer waiting for an answer and a
                        // later failure won't trigger the connectivity action on that account.
                        doneSent = false;
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][06]");
                        // Untagged "* N EXISTS" gives N; any other response keeps existCount. E.g.
                        // existCount 10 and "* 11 EXISTS" gives 11 > 10, so a sync is queued.
                        int count = parseExistCount(response, existCount);
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][07]");
                        if (existCount < count) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][08]");
                            postToCommandQueue2();
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][09]");
                        }
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1][10]");
                        if (wakelock.isHeld()) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r1] PowerManager.WakeLock.release");
                            wakelock.release();
                        }
                        existCount = count;

                        // A tagged reply means the IDLE command has ended, so this pass of the
                        // read loop stops.
                        if (response.isTagged()) {
                            running = false;
                            if (response.isOk()) {
                                // State 4 means this thread sent DONE for a refresh; going back to
                                // 1 lets the outer loop send IDLE again.
                                if (state.compareAndSet(4, 1)) {
                                    Logger.debug((new StringBuilder()).append("IDLE restarting. :").append(watcherTag).toString());
                                    restartIdle = true;
                                } else if (SettingsStore.getImapIdleSetting(account.id) && state.compareAndSet(3, 5)) {
                                    Logger.debug((new StringBuilder()).append("IDLE restart. :").append(watcherTag).toString());
                                    restartPool = true;
                                } else {
                                    // Any other state, such as -1 from stop(), just ends as
                                    // finished.
                                    Logger.debug((new StringBuilder()).append("IDLE DONE recieved. :").append(watcherTag).toString());
                                    state.set(5);
                                }
                            } else {
                                // A non-OK tagged reply means the server refused IDLE.
                                Logger.debug((new StringBuilder()).append("IDLE not started. :").append(watcherTag).toString());
                                state.compareAndSet(3, 5);
                            }
                        }
                    } catch (Exception readException) {
                        Log.i("idle-test", (new StringBuilder()).append("ImapIdleWatcher#run()read Exception catch() cancel time out local watcher").append(watcherTag).toString());

                        if (watcherSet) {
                            MailService.actionCancelIdleReadTimeoutWatcher(pool.context, accountId, folderId);
                        }

                        Log.d("measure_wakelock", (new StringBuilder()).append("[ImapIdlePool][ImapIdleWatcher$run][r2] e : ").append(readException.toString()).toString());
                        Logger.debug((new StringBuilder()).append("Exception IMAP IDLE1:").append(watcherTag).append(";").append(readException.toString()).toString());

                        if (!wakelock.isHeld()) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r2] PowerManager.WakeLock.acquire");
                            wakelock.acquire(1000L);
                        }

                        // When NetworkState reports 2 or the folder is closed, the error goes to
                        // the outer handlers, which mark the watcher dead.
                        if (NetworkState.getNetworkState(pool.context) == 2 || !folder.isOpen()) {
                            throw readException;
                        }

                        // Otherwise the failure is handled as a read timeout: the folder is told
                        // and a TIME_OUT broadcast is sent.
                        folder.handleTimeout();
                        pool.context.sendBroadcast(new Intent("com.belnonex.mobile_phone.fmail.TIME_OUT"));

                        // Past the refresh deadline the watcher sends DONE and keeps reading, so
                        // the tagged OK finds state 4 and IDLE restarts. If it is not idling, it
                        // stops.
                        if (deadline < System.nanoTime()) {
                            if (state.compareAndSet(3, 4)) {
                                folder.sendContinuation("DONE");
                                doneSent = true;
                            } else {
                                running = false;
                            }
                        } else {
                            // A timeout before the deadline ends the watcher. A folder that is
                            // gone from the database, or whose lookup failed, is also marked
                            // finished, with DONE sent if it was idling.
                            if (!isFolderExist()) {
                                Logger.debug((new StringBuilder()).append("IDLE terminated. (folder missing.) :").append(watcherTag).toString());
                                if (state.getAndSet(5) == 3) {
                                    folder.sendContinuation("DONE");
                                }
                            }
                            running = false;
                        }
                    } finally {
                        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r3]");
                        Logger.debug("finaly IMAP IDLE");

                        // A short hold is taken so that clearing responses runs awake; it is
                        // released right after.
                        if (!wakelock.isHeld()) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r3] PowerManager.WakeLock.acquire");
                            wakelock.acquire(1000L);
                        }

                        folder.clearResponses();
                        if (wakelock.isHeld()) {
                            Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r3] PowerManager.WakeLock.release");
                            wakelock.release();
                        }
                    }
                }

                // restartIdle keeps running true, so the outer loop sends IDLE again instead of
                // closing the folder.
                if (restartIdle) {
                    running = true;
                }
            }
        } catch (CommException commexception) {
            if (!wakelock.isHeld()) {
                Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r4] PowerManager.WakeLock.acquire");
                wakelock.acquire(1000L);
            }
            TransferUtils.logException(commexception);
            // The watcher becomes dead (-2). The connectivity action and the release in this
            // handler only happen when NetworkState reports 2.
            onIdleDead();
            if (NetworkState.getNetworkState(pool.context) == 2) {
                MailService.actionConnectivity(pool.context);
                if (wakelock.isHeld()) {
                    Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r4] PowerManager.WakeLock.release");
                    wakelock.release();
                }
            }
        } catch (Exception exception) {
            if (!wakelock.isHeld()) {
                Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r5] PowerManager.WakeLock.acquire");
                wakelock.acquire(1000L);
            }

            Logger.error(StringBuilderUtil.create("ImapIdleWatcher.run() ").append(exception.toString()).toString());
            onIdleDead();
            // doneSent means a refresh DONE got no answer before the failure, which also triggers
            // the connectivity action.
            if (NetworkState.getNetworkState(pool.context) == 2 || doneSent) {
                MailService.actionConnectivity(pool.context);
            }

            if (wakelock.isHeld()) {
                Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run][r5] PowerManager.WakeLock.release");
                wakelock.release();
            }
        }

        Log.d("measure_wakelock", "[ImapIdlePool][ImapIdleWatcher$run] ###  end  ###");
    }

    /**
     * Returns true only if the folder could be examined and searched; only then is the thread
     * started. On failure the state goes to 5 and the connectivity action runs when NetworkState
     * reports 2.
     */
    public boolean start(boolean detectNewMail) {
        boolean started = false;
        try {
            boolean ok;
            if ((currentMailCount = countUnseenMails()) < 0) {
                state.compareAndSet(1, 5);
                ok = false;
            } else {
                ok = true;
            }
            // With detection off, current equals prev, so run() goes straight to IDLE without
            // queueing a sync.
            if (!detectNewMail) {
                currentMailCount = prevMailCount;
            }
            started = ok;
        } catch (Exception exception) {
            state.compareAndSet(1, 5);
            currentMailCount = -1;
            if (NetworkState.getNetworkState(pool.context) == 2) {
                Log.d("measure_service", "[ImapIdlePool][ImapIdleWatcher$start] -> MailService.actionConnectivity");
                MailService.actionConnectivity(pool.context);
            }
        }
        if (started) {
            thread.start();
        }
        return started;
    }

    /**
     * A stop request (-1) still counts as watching while the thread is alive and the folder is
     * open.
     */
    public boolean isWatching() {
        int current = state.get();
        return current != -2 && current != 5 && thread.isAlive() && folder.isOpen();
    }

    /**
     * A failing CLOSE is logged and ignored; responses are cleared either way.
     */
    private void closeFolder(){
       
        try {
            folder.execute("CLOSE");
        }catch(ImapException imapexception){
            Logger.debug((new StringBuilder()).append("ImapIdleWatcher.closeFolder() ").append(imapexception.toString()).toString());
        }finally{
            folder.clearResponses();
        }

    }

    /**
     * 2 is PackageManager.COMPONENT_ENABLED_STATE_DISABLED, so the default and enabled states both
     * count as enabled.
     */
    private boolean isServiceEnabled() {
    	return
	    pool.context.getPackageManager().getComponentEnabledSetting(
    		new ComponentName(
    			"com.belnonex.mobile_phone.nxmail",
        		"com.belnonex.mobile_phone.fmail.middle.core.comm.service.MailService")
	    ) != 2;
    }

    /**
     * A null result or a lookup exception both give false, and run() then treats the folder as
     * missing.
     */
    private boolean isFolderExist(){
        try {
	    if (FolderLookup.getFolder(accountId, folderId) != null) 
	        return true;
        }catch(Exception exception){ // getFolder throws its DatabaseException undeclared
  	    Logger.error(StringBuilderUtil.create("ImapIdleWatcher.isFolderExist() ").append(exception.toString()).toString());
        }
        return false;
    }
    
    /**
     * Works in two phases: EXAMINE opens the folder read-only and sets existCount from its EXISTS
     * reply, then UID SEARCH collects the UIDs. Responses are cleared after each command, and
     * failures are logged and rethrown.
     */
    private int countUnseenMails() throws ImapException
    {
        int responseIndex = -1;
        try{
 	    // The folder name is encoded by ImapStore before it is quoted into the command.
 	    String command = String.format("EXAMINE \"%s\"", new Object[] {
		ImapStore.encodeFolderName(folderName)
	    });
		
	    List<ImapResponse> result = folder.execute(command);
		
	    int responseCount = result.size();

            for(responseIndex = 0; responseIndex < responseCount; responseIndex++) {
		ImapResponse resp = result.get(responseIndex);

		int count = parseExistCount(resp, -1);
		if(count > -1)
		    existCount = count;            	  
            }
        } catch (ImapException imapexception) {
            Logger.error((new StringBuilder()).append("ImapIdleWatcher.openFolder() ").append(imapexception.toString()).toString());
            
            // A failed EXAMINE leaves existCount unknown, so any later EXISTS counts as a rise.
            existCount = -1;
	    throw imapexception; 
        } finally {
            folder.clearResponses();
        }

        try {
            // Returns the number of UIDs in the SEARCH responses, not the value of responseIndex
            // from the loop above.
            List<ImapResponse> responses = folder.execute("UID SEARCH 1:* NOT DELETED");
	
            List<String> uids = new ArrayList<String>();

	    Iterator<ImapResponse> iterator = responses.iterator();
	    while (iterator.hasNext())
            {
		
	        ImapResponse response = iterator.next();

                // Only SEARCH responses are counted; each atom after the keyword is one UID, e.g.
                // "* SEARCH 4 7 9" adds three.
                if(!response.matchesAt(0, "SEARCH"))
  	    	{
		    continue;
		}
 
	 	for(int atomIndex = 1; atomIndex < response.size(); atomIndex++){	
	            ImapElement element = response.getAtom(atomIndex);
		    uids.add(element.getString());
		}
            }
            return uids.size();
        } catch (ImapException imapexception1) {
                Logger.error((new StringBuilder()).append("ImapIdleWatcher.openFolder() ").append(imapexception1.toString()).toString());
		throw imapexception1; 
        } finally {
                folder.clearResponses();
        }
        
    }
    
/**
 * Queues a folder update with an IdleStartCallback for this watcher. It does nothing if
 * MailService is disabled, the pool has no queue, or the queue's status for the account is not 0.
 */
private void postToCommandQueue2() {
    Log.d("ImapIdlePool", StringBuilderUtil.create("core postToCommandQueue() getMailServiceStatus =").append(isServiceEnabled()).toString());
    if (!isServiceEnabled())
    {
        Log.d("ImapIdlePool", "core postToCommandQueue() backuping return");
        return;
    }
    if(pool.commandQueue != null && pool.commandQueue.getStatus(accountId, false) == 0){

        pool.commandQueue.updateMessage(accountId, folderId, true, new IdleStartCallback(this,null), 1);

    }
}

    /**
     * Expects atom 0 to be the count and atom 1 to be "EXISTS", as in "* 42 EXISTS", which gives
     * 42; any other response returns current unchanged.
     */
    private int parseExistCount(ImapResponse resp, int current) {
        if (resp.matchesAt(1, "EXISTS")) {
            return resp.getAtom(0).getNumber();
        }
        return current;
    }
}
