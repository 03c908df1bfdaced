/*
 * Checks that an uncaught exception on a worker thread is kept and reported once. It goes out as a
 * Tracker log line with an exception hit at the next HomeActivity start, and not again at the
 * start after that. exceptionHits counts the Tracker lines that carry both the exception hit type
 * and the crash message.
 */
package com.britetec.music.generic.helper;

import static org.junit.Assert.assertEquals;

import com.britetec.music.TestSupport;
import com.britetec.music.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** An uncaught error is kept and sent through the tracker at the next start, once. */
@RunWith(RobolectricTestRunner.class)
public class GeneralExceptionHandlerTest {
    @Test
    public void uncaughtErrorIsSentOnceAtNextStart() throws Exception {
        // The crash happens on its own thread so the test thread keeps running, while the uncaught
        // handler still sees it.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("stand-in crash");
        });
        worker.start();
        worker.join();

        TestSupport.startHome();
        assertEquals(1, exceptionHits());

        // Clearing the log means the second count sees only what the second start logged.
        ShadowLog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(0, exceptionHits());
    }

    private static int exceptionHits() {
        int hits = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.contains("&t=exception") && item.msg.contains("stand-in crash")) {
                hits++;
            }
        }
        return hits;
    }
}
