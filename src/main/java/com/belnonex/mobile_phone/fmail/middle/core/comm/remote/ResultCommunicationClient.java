/*
 * Process-wide client that sends notifications to a result-communication service bound in the
 * app's own package. Each schedule method wraps its arguments in a task, binds if not yet bound,
 * and puts the task on a blocking queue. When BindingConnection receives the service, it starts
 * QueueDrainTask, which runs the queued tasks in order on a separate thread. Tasks queued before
 * the connection simply wait. UnbindTask, queued by scheduleUnbind, unbinds and stops the drain
 * loop. The bound and running flags and the service reference are plain fields shared by the
 * caller, callback and drain threads.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.comm.IResultCommunication;

import java.util.concurrent.LinkedBlockingQueue;

public class ResultCommunicationClient {
    IResultCommunication service;
    boolean bound;
    boolean running;
    Context context;
    LinkedBlockingQueue pendingTasks;
    ServiceConnection connection;
    /**
     * Single shared instance, created on first getInstance call.
     */
    static ResultCommunicationClient instance;

    private ResultCommunicationClient(Context context) {
        service=null;
        bound=false;
        running=false;
        connection=new BindingConnection(this);
        this.context=context;
        pendingTasks=new LinkedBlockingQueue();
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static synchronized ResultCommunicationClient getInstance(Context context) {
        if (instance==null) instance=new ResultCommunicationClient(context);
        return instance;
    }

    public void bind() {
        Log.v("NotifyResultCommunication","bindService");
        // bound becomes true only in onServiceConnected, so each bind call made before the
        // connection arrives calls bindService again.
        if (!bound) {
            // The intent action is the interface's class name, and setPackage limits the match to
            // a service in this app's package.
            Intent intent=new Intent(IResultCommunication.class.getName());
            intent.setPackage(context.getPackageName());
            Log.v("NotifyResultCommunication","PackageName="+context.getPackageName());
            context.bindService(intent,connection,Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isConnected() {
        return bound;
    }

    /**
     * The unbind is queued behind tasks added earlier, so those run before the connection is
     * released.
     */
    public void scheduleUnbind() {
        Log.v("NotifyResultCommunication","unbindService");
        UnbindTask task=new UnbindTask(this);
        // Binding is started first, so a task added while unbound waits in the queue until the
        // drain thread starts.
        if (!bound) bind();
        pendingTasks.add(task);
    }

    public void scheduleRoamingCheck(int simSlot,long startTime,long endTime) {
        RoamingCheckTask task=new RoamingCheckTask(this,simSlot,startTime,endTime);
        if (!bound) bind();
        pendingTasks.add(task);
    }

    /**
     * All arguments are forwarded unchanged to UpdateMailboxTask, and the arrays are passed by
     * reference.
     */
    public void scheduleUpdateMailbox(int mailboxId,
            boolean forceUpdate,int type,int count,String mailboxName,long total,long unread,
            long revision, int flags, int folderType, int status, int priority, int limit,
            int offset, int mode, int options,long[] ids,long[] sizes,int[] flagList,long[] times,boolean enabled) {
        UpdateMailboxTask task=new UpdateMailboxTask(this,mailboxId,forceUpdate,
                type,count,mailboxName,total,unread,revision,flags,folderType,
                status,priority,limit,offset,mode,options,ids,sizes,flagList,times,enabled);
        if (!bound) bind();
        pendingTasks.add(task);
    }

    public void scheduleSendOneMessage(int accountId,int folderId,String messageId,
             long sentTime, long receivedTime, long modifiedTime, int flags, int priority,
             long size, long attachmentSize, long threadId, int status) {
        SendMessageTask task=new SendMessageTask(this, accountId, folderId,
                messageId, sentTime, receivedTime, modifiedTime, flags,
                priority, size, attachmentSize, threadId, status);
        if (!bound) bind();
        pendingTasks.add(task);
    }

    public void scheduleAutoRoamingOff() {
        AutoRoamingOffTask task=new AutoRoamingOffTask(this);
        if (!bound) bind();
        pendingTasks.add(task);
    }
}
