/*
 * Builds a bigram index from two mail texts with IndexBuildScheduler in a temporary folder, then
 * queries it through a SearchEngine whose callback copies each result into the shared hits field.
 * Both the build and the search finish outside the test's own call, so the helpers poll a
 * condition while idling the main looper until onFinish or the search callback has arrived. The
 * tests check that Japanese words, upper-case and full-width English words each find the right
 * mail. They check that a deleted mail stops matching once the engine cache is cleared, that a
 * queued search ends with its own hits, and that incremental search restarts when the text is no
 * longer an extension of the last one.
 */
package com.belnonex.mobile_phone.bigram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The bigram index finds a mail by a Japanese and an English word, and forgets a deleted one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BigramIndexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gets one entry per onFinish, so its size counts finished builds: 1 after the first indexing
     * and 2 after the delete.
     */
    private final List<String> finished = new ArrayList<>();
    /**
     * Null means no result has arrived yet; search and the incremental loop reset it before each
     * query so an older result is not taken for the new one.
     */
    private List<Integer> hits;

    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls at most 500 times with a 5 ms sleep, running the main looper's pending tasks each
        // round because callbacks may be posted there.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition still false after the last round fails
        // the test instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    private List<Integer> search(SearchEngine engine, int type, String text) throws Exception {
        // Cleared first, otherwise waitFor would return at once on the previous search's hits.
        hits = null;
        engine.search(type, text);
        waitFor(() -> hits != null);
        return hits;
    }

    /** Indexes mails 1 and 2 with the given texts (by id) and waits until the build finishes. */
    private IndexBuildScheduler indexOf(String[] texts) throws Exception {
        // The lambda maps a mail id to texts[id], so texts[0] is never read and ids start at 1.
        IndexBuildScheduler scheduler = new IndexBuildScheduler(dir(), id -> texts[id], false);
        // Set before any append so the onFinish of the first build is counted.
        scheduler.setProgressListener(new IndexBuildScheduler.ProgressListener() {
            public void onFinish() { finished.add("finish"); }
            public void onProgress(int c, int id, int p, int t) { }
            public void onStart() { }
        });
        scheduler.append(1, 2, null);
        scheduler.append(2, 2, null);
        // Returns only after the first onFinish, so callers search a finished index.
        waitFor(() -> finished.size() == 1);
        return scheduler;
    }

    /** An engine on the index that reports its results into hits. */
    private SearchEngine engine() {
        // The callback reads the result through size() and get(i) into a new list and assigns hits
        // only when that list is complete, since waitFor treats any non-null hits as done.
        return new SearchEngine(dir(), (e, result) -> {
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) ids.add(result.get(i));
            hits = ids;
        }, false);
    }

    private String dir() {
        // Scheduler and engine are built on the same path, and it lies under the temporary folder,
        // which JUnit deletes after each test.
        return tmp.getRoot().getPath() + "/index";
    }

    @Test
    public void buildsIndexAndFindsMailsByWord() throws Exception {
        String[] texts = {null, "会議の予定について Meeting schedule", "Lunch tomorrow 昼食の件"};
        IndexBuildScheduler scheduler = indexOf(texts);
        SearchEngine engine = engine();
        assertEquals(List.of(1), search(engine, 2, "予定"));
        // Upper-case MEETING finds the mail that holds "Meeting".
        assertEquals(List.of(1), search(engine, 2, "MEETING"));
        // Full-width "ｌｕｎｃｈ" plus a Japanese word find mail 2, whose text has "Lunch" and "昼食".
        assertEquals(List.of(2), search(engine, 2, "ｌｕｎｃｈ 昼食"));
        // The same word that search type 2 finds gives an empty list under type 1.
        assertEquals(List.of(), search(engine, 1, "予定"));
        // "予算" shares only its first character with "予定", so its bigram is in neither mail.
        assertEquals(List.of(), search(engine, 2, "予算"));

        // The text is passed with the id, and the removal finishes as a second build, hence the
        // wait for two finishes.
        scheduler.delete(1, texts[1]);
        waitFor(() -> finished.size() == 2);
        // Without clearing, the engine could answer "予定" from its cache and still report mail 1.
        engine.clearCache();
        assertEquals(List.of(), search(engine, 2, "予定"));
        engine.close();
        scheduler.close();
    }

    @Test
    public void aSearchStartedWhileTheLastOneRunsReportsItsOwnHits() throws Exception {
        IndexBuildScheduler scheduler = indexOf(new String[] {null, "会議の予定", "昼食の件"});
        SearchEngine engine = engine();
        CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
        // This task holds the engine's handler until busy is counted down, so both searches below
        // are queued behind it.
        engine.mHandler.post(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        engine.search(2, "予定");
        engine.search(2, "昼食");
        busy.countDown();
        // Posted after both searches, so once done is counted down both have run on the handler.
        engine.mHandler.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        // Idles the main looper in case the search callback is delivered there.
        waitFor(() -> hits != null);
        // Only the later search's hit, mail 2 for "昼食", may be the last one reported.
        assertEquals(List.of(2), hits);
        engine.close();
        scheduler.close();
    }

    @Test
    public void incrementalSearchStartsOverWhenTheTextChangesMidway() throws Exception {
        IndexBuildScheduler scheduler = indexOf(new String[] {null, "Lunch tomorrow", "Lunar eclipse"});
        SearchEngine engine = engine();
        // Each step pairs a text with its expected hits. "Lunar" is not an extension of "Lunch",
        // so narrowing the earlier [1] would give []; a restart finds mail 2. "Lunarch tomorrow"
        // stays empty although "tomorrow" is in mail 1, because "Lunarch" matches no mail.
        String[][] steps = {{"Lunch", "[1]"}, {"Lunar", "[2]"}, {"Lunarch", "[]"}, {"Lunarch tomorrow", "[]"}};
        for (String[] step : steps) {
            hits = null;
            engine.incrementalSearch(2, step[0]);
            waitFor(() -> hits != null);
            // The step text is the assertion message, so a failure names the step.
            assertEquals(step[0], step[1], hits.toString());
        }
        engine.close();
        scheduler.close();
    }
}
