package app.mail.filter;

import android.content.Context;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import text.analysis.morph.Tokenizer;

/**
 * 自動学習による振り分けエンジン.
 * Requests queued between begin() and execute() are stored as learning rows on a worker thread;
 * the last one of a batch then asks MailFilterHandler to analyse its folder, and a result reaches
 * the callback through FilterResultHandler on a second thread.
 */
public class MailFilterEngine {
    final Context context;
    final LearningCallback callback;
    final MailDbHolder dbHolder;
    final LearningStatistics statistics;
    String dictPath;
    Tokenizer tokenizer;
    volatile boolean closed;

    private final HandlerThread filterThread;
    private final HandlerThread resultThread;
    final MailFilterHandler filterHandler;
    final FilterResultHandler resultHandler;
    private List<FilterRequest> requests;

    public MailFilterEngine(Context context, LearningCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        dbHolder = new MailDbHolder(this.context);
        statistics = new LearningStatistics(dbHolder);
        filterThread = new HandlerThread("filterMailLearning");
        filterThread.start();
        resultThread = new HandlerThread("filterMailResult");
        resultThread.start();
        filterHandler = new MailFilterHandler(this, filterThread.getLooper());
        resultHandler = new FilterResultHandler(this, resultThread.getLooper());
    }

    /** 登録依頼の受付を始める. */
    public void begin() {
        requests = new ArrayList<FilterRequest>();
    }

    /** 登録依頼を追加する. type 1: mail address, others: phone number. */
    public void addRequest(int type, long messageId, String from, String subject, long folderId) {
        requests.add(new FilterRequest(type, messageId, from, subject, folderId));
    }

    /** 受け付けた依頼を学習する. Only the last request of the batch asks for analysis. */
    public void execute() {
        List<FilterRequest> batch = requests;
        requests = null;
        if (batch == null) {
            return;
        }
        for (int i = 0, count = batch.size(); i < count; i++) {
            int isChild = i < count - 1 ? 1 : 0;
            filterHandler.sendMessage(filterHandler.obtainMessage(1, isChild, 0, batch.get(i)));
        }
    }

    /** 終了する. Queued rows are still stored; no result reaches the callback afterwards. */
    public void release() {
        closed = true;
        filterThread.quitSafely();
        resultThread.quitSafely();
    }

    /** Unpacks a zip stream into the directory dir. */
    static void unzip(InputStream in, String dir) throws IOException {
        ZipInputStream zis = new ZipInputStream(in);
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = zis.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
