/*
 * Walks the detail screen's download button through a failure, a cancel part-way through writing,
 * and a full download, entering each time from the Popular list. After the failure case, AsyncTask
 * work is collected into a list instead of being run, and the test runs each task on a thread of
 * its own. That lets it hold or step the main looper while the download runs. Results are read
 * from button drawable ids, the file in the media folder, its tags, the Tracker log and the
 * Downloads tab.
 */
package com.britetec.music.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.britetec.music.R;
import com.britetec.music.TestSupport;
import com.britetec.music.data.adapter.SongAdapter;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.fragment.DownloadsFragment;
import com.britetec.music.generic.helper.Tagger;
import com.rey.material.widget.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The detail screen's download button: error, cancel, progress ring, done, listed. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownloadTest {
    @Test
    public void downloadFromDetailScreen() throws Exception {
        HomeActivity home = TestSupport.startHome().get();

        // A song the download server has no audio for: retry icon, toast, ring stopped.
        DetailActivity failedDetail = openDetail(home, "Pq7Rs9Tu2Vw");
        // The download and play buttons are wrappers, and icon() reads the _button inside each
        // one.
        View failed = failedDetail.findViewById(R.id._download);
        failed.findViewById(R.id._button).performClick();
        // Failure leaves the retry icon, the error_download toast, a hidden ring and the play
        // button back on play.
        TestSupport.waitFor(() -> icon(failed) == R.drawable.ic_action_retry);
        assertEquals(home.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, failed.findViewById(R.id._progress).getVisibility());
        assertEquals(R.drawable.ic_action_play, icon(failedDetail.findViewById(R.id._play)));

        DetailActivity detail = openDetail(home, "Jk7Lm9No2Pq");
        View download = detail.findViewById(R.id._download);
        View play = detail.findViewById(R.id._play);
        ProgressView ring = download.findViewById(R.id._progress);
        // The expected file is the song title plus .m4a in the repository folder. The cancel step
        // polls its existence.
        File file = new File(MediaRepository.getFolder(), "Midnight Radio.m4a");
        List<Runnable> tasks = new ArrayList<>();
        // From here, each AsyncTask started is appended to tasks rather than run, so tasks.size()
        // counts the downloads begun.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        // Cancelled while the file is half written.
        download.findViewById(R.id._button).performClick();
        // These are checked before the task has run at all: the stop icon, and play disabled while
        // downloading.
        assertEquals(R.drawable.ic_stop, icon(download));
        assertEquals(R.drawable.ic_action_play_disabled, icon(play));
        TestSupport.waitFor(() -> tasks.size() == 1);
        Thread worker = new Thread(tasks.get(0));
        synchronized (Looper.getMainLooper().getQueue()) {
            // Holding the main queue stops the task at its first progress report, file open.
            worker.start();
            while (!file.exists()) Thread.sleep(5);
            // This second tap is the cancel. The private _task is read by reflection, and the
            // queue lock is kept until isCancelled() is true, so the worker sees the cancel when
            // its progress post gets through.
            download.findViewById(R.id._button).performClick();
            AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(detail, "_task");
            while (!task.isCancelled()) Thread.sleep(5);
        }
        // Joining the worker and then idling delivers the task's posted results: the half-written
        // file is removed and both icons are reset.
        worker.join();
        TestSupport.idle();
        assertFalse(file.exists());
        assertEquals(R.drawable.ic_action_download, icon(download));
        assertEquals(R.drawable.ic_action_play, icon(play));

        // Downloaded to the end, stepping through what the task reports on the main looper.
        download.findViewById(R.id._button).performClick();
        // The second download is run to the end on its worker before the main looper runs
        // anything, so all of its progress messages are waiting in the queue.
        TestSupport.waitFor(() -> tasks.size() == 2);
        worker = new Thread(tasks.get(1));
        worker.start();
        worker.join();
        List<Float> shown = new ArrayList<>();
        // Runs one main-looper message at a time, at most 1000, until the done icon appears. Each
        // distinct positive ring value seen while the ring is shown is recorded.
        for (int i = 0; i < 1000 && icon(download) != R.drawable.ic_action_done; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (ring.isShown() && ring.getProgress() > 0 && !shown.contains(ring.getProgress())) shown.add(ring.getProgress());
        }
        assertEquals(R.drawable.ic_action_done, icon(download));
        // At least two distinct values are needed, and the last must be above the first. The list
        // of seen values is the failure message.
        assertTrue(shown.toString(), shown.size() > 1 && shown.get(0) < shown.get(shown.size() - 1));
        assertFalse(ring.isShown());
        assertEquals(R.drawable.ic_action_play, icon(play));
        // The finished file must carry the song id and a picture in its tags, the Tracker log must
        // hold a Downloaded event, and the song must head the Downloads tab.
        assertEquals("Jk7Lm9No2Pq", Tagger.GetInstance().Read(file).id);
        assertNotNull(Tagger.GetInstance().GetEmbeddedPicture(file));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("&ea=Downloaded")));
        DownloadsFragment tab = (DownloadsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadsFragment).findFirst().get();
        RecyclerView downloads = tab.getView().findViewById(R.id._recycler);
        assertEquals("Jk7Lm9No2Pq", ((SongAdapter) downloads.getAdapter()).getCollection().get(0).id);

        // Reopening a song that is already downloaded hides the download button.
        assertEquals(View.GONE, openDetail(home, "Jk7Lm9No2Pq").findViewById(R.id._download).getVisibility());
    }

    /** Taps the song's row in the Popular list and starts the screen it asks for. */
    private static DetailActivity openDetail(HomeActivity home, String id) throws Exception {
        RecyclerView list = (RecyclerView) home.findViewById(R.id._recycler);
        // The loop below has no bound and runs past the end of the collection if the id is
        // missing. The row's adapter position is one more than its index in the collection.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        List<SongModel> songs = ((SongAdapter) list.getAdapter()).getCollection();
        int index = 0;
        while (!songs.get(index).id.equals(id)) index++;
        final int position = index + 1;
        TestSupport.waitFor(() -> {
            // Scrolled again until the row is laid out: pages arriving meanwhile move the list.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // getNextStartedActivity returns the intent the click asked for, and the activity is built
        // and set up from it.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        return detail;
    }

    /**
     * Reads the resource id of the drawable on the _button inside the given wrapper.
     */
    private static int icon(View fab) {
        return shadowOf(((ImageView) fab.findViewById(R.id._button)).getDrawable()).getCreatedFromResId();
    }
}
