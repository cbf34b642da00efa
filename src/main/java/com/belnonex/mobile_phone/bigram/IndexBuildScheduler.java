/*
 * Runs index append and delete commands against an IndexBuilder one at a time, queuing those that
 * arrive while one is running. A command that arrives while idle starts a batch: onStart fires and
 * the command runs at once, and each later one waits in mCommandQueue. When the builder reports a
 * command finished, the listener reports progress, starts the next queued command unless
 * suspended, and ends the batch with onFinish once the queue is empty. mCommandQueue is the lock
 * for all this state, and because Java monitors are reentrant, the same thread can enter it again
 * while holding it.
 */
package com.belnonex.mobile_phone.bigram;

import java.util.LinkedList;

public class IndexBuildScheduler {
    public static final int COMMAND_APPEND = 1;
    public static final int COMMAND_DELETE = 2;

    /**
     * True from the first command of a batch until the queue drains.
     */
    boolean mBatchProcessing;
    /**
     * Null when no command is running; resume uses this to tell whether it must start the next
     * command itself.
     */
    Command mCurrentCommand;
    LinkedList mCommandQueue = new LinkedList();
    IndexBuilder mIndexBuilder;
    int mProcessed;
    ProgressListener mProgressListener;
    boolean mSuspend;
    TextRetriever mTextRetriever;

    IndexBuilder.BuildListener mBuildListener = new IndexBuilder.BuildListener() {
        @Override
        public void onFinish(IndexBuilder indexBuilder) {
            synchronized (mCommandQueue) {
                int size = mCommandQueue.size();
                if (mBatchProcessing && mProgressListener != null) {
                    // processed counts the commands finished in this batch, and the last argument
                    // is how many still wait; e.g. with two queued behind the first, the calls get
                    // (1, 2), (2, 1), (3, 0).
                    mProgressListener.onProgress(
                            mCurrentCommand.mCommandId,
                            mCurrentCommand.mId,
                            ++mProcessed, size);
                }
                mCurrentCommand = null;
                if (size == 0) {
                    if (mBatchProcessing) {
                        mBatchProcessing = false;
                        if (mProgressListener != null) {
                            mProgressListener.onFinish();
                        }
                    }
                } else if (!mSuspend) {
                    // While suspended, the queue is left as it is and the batch stays open until
                    // resume.
                    execCommand((Command) mCommandQueue.poll());
                }
            }
        }
    };

    public IndexBuildScheduler(
            String directory, TextRetriever retriever, boolean ignoreDiacriticalMarks) {
        synchronized (mCommandQueue) {
            mIndexBuilder = new IndexBuilder(
                    directory, mBuildListener, ignoreDiacriticalMarks);
            mTextRetriever = retriever;
        }
    }

    public void append(int id, int sortKey, String text) {
        synchronized (mCommandQueue) {
            execIfNeed(new Command(COMMAND_APPEND, id, sortKey, text));
        }
    }

    public void close() {
        synchronized (mCommandQueue) {
            // Queued commands are dropped without running; a command already running is not
            // stopped here.
            mCommandQueue.clear();
            mIndexBuilder.close();
        }
    }

    public void delete(int id, String text) {
        synchronized (mCommandQueue) {
            execIfNeed(new Command(COMMAND_DELETE, id, 0, text));
        }
    }

    public void deleteAll() {
        synchronized (mCommandQueue) {
            mIndexBuilder.deleteAll();
        }
    }

    void execCommand(Command command) {
        if (command == null) {
            return;
        }

        mCurrentCommand = command;

        String text = command.mText;
        // A command may carry no text; the text is then fetched by id when the command runs, not
        // when it is queued.
        if (text == null) {
            text = mTextRetriever.getText(command.mId);
        }

        switch (command.mCommandId) {
        case COMMAND_APPEND:
            // For appends, the sort key given to append travels in mType.
            mIndexBuilder.append(command.mId, command.mType, text);
            break;
        case COMMAND_DELETE:
            mIndexBuilder.delete(command.mId, text);
            break;
        }
    }

    void execIfNeed(Command command) {
        synchronized (mCommandQueue) {
            if (mBatchProcessing) {
                mCommandQueue.offer(command);
            } else {
                mBatchProcessing = true;
                mProcessed = 0;

                if (mProgressListener != null) mProgressListener.onStart();

                execCommand(command);
            }
        }
    }

    public void resume() {
        synchronized (mCommandQueue) {
            if (mBatchProcessing && mSuspend) {
                mSuspend = false;
                // With an empty queue, poll gives null and nothing runs. A running command
                // starts the next one itself from onFinish.
                if (mCurrentCommand == null) {
                    execCommand((Command) mCommandQueue.poll());
                }
            }
        }
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void suspend() {
        synchronized (mCommandQueue) {
            if (mBatchProcessing && !mSuspend) {
                mSuspend = true;
            }
        }
    }

    static class Command {
        int mCommandId;
        int mId;
        int mType;
        String mText;

        Command(int commandId, int id, int type, String text) {
            mCommandId = commandId;
            mId = id;
            mType = type;
            mText = text;
        }
    }

    public interface ProgressListener {
        void onFinish();

        void onProgress(int commandId, int id, int processed, int totalCommands);

        void onStart();
    }

    public interface TextRetriever {
        String getText(int id);
    }
}
