/*
 * Downloads a URL into the song's local file on a background thread, using AsyncTask. A partial
 * wake lock is held from onPreExecute until onPostExecute or onCancelled. Download percentages go
 * to the ProgressListener on the UI thread. Results are posted to the main looper and reach the
 * ResponseCallback as onError for a bad HTTP status, onFailure for an exception, or onSuccess with
 * the file once the bytes are written and the tags are saved. The caller passes the URL as the
 * first argument to execute.
 */
package com.britetec.music.generic.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;

import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.data.repository.BaseRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Async Task to download a song into its local file
 */

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private final Context _context;
    private final SongModel _song;
    private final BaseRepository.ProgressListener _progressListener;
    private final ResponseCallback<File> _callback;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Bound to the context's main looper so the callbacks posted from doInBackground run on the
     * main thread.
     */
    private Handler _uiHandler;

    public DownloadTask(Context context,
                        SongModel song,
                        final BaseRepository.ProgressListener listener,
                        final ResponseCallback<File> callback) {
        _context = context;
        _song = song;
        _progressListener = listener;
        _callback = callback;
        _uiHandler = new Handler(context.getMainLooper());
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is read, and any other arguments are ignored.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            final int code = connection.getResponseCode();
            // Accepts 200 and 206. Any other status posts onError with that code and returns
            // before the song's file is opened.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                _uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _callback.onError(new ErrorResponse(code));
                    }
                });
                return null;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Opening the stream truncates the song's file, which is why this waits until the
            // status check has passed.
            output = new FileOutputStream(_song.getFile());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // Cancellation is checked after each read of up to 4096 bytes. The finally
                    // block still closes the output and disconnects.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 1,048,576 of 4,194,304 bytes gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            output.close();

            // Tags are written only after the output is closed and before success is reported, so
            // the callback receives a finished, tagged file.
            _song.writeTags(_context);
            _uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    _callback.onSuccess(_song.getFile());
                }
            });

            // Runs on the background thread after success has been posted, so the callback does
            // not wait for it.
            ApiRepository.getInstance().log(_song);
        } catch (final Exception e) {
            // An InterruptedIOException, such as one caused by cancelling with interruption,
            // reports nothing to the callback. Every other exception reaches onFailure.
            if (!(e instanceof InterruptedIOException))
                _uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _callback.onFailure(e);
                    }
                });
        } finally {
            // Runs on every path, including the early returns for a bad status and for
            // cancellation.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();

            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so the download
        // continues. It is tagged with this class's name.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // publishProgress sends a single value, so only index 0 is read.
        _progressListener.update(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Releases the lock taken in onPreExecute once the download finishes by any path other
        // than cancellation.
        mWakeLock.release();
    }

    // onPostExecute is not called after cancellation, so release the lock here too
    @Override
    protected void onCancelled(String result) {
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }
}
