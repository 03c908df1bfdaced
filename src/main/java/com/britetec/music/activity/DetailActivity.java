/*
 * Shows one song, passed in the intent extras as a serialized SongModel. The screen has a blurred
 * picture header, a list of related songs, and play and download buttons. onCreate reads the
 * model, builds the toolbar and views, starts the related-songs request, and registers a listener
 * on the shared media wrapper; onDestroy removes that listener. The download button either starts
 * ApiRepository.download or cancels its AsyncTask, with the state kept in _downloading and _task.
 * The play button pauses, resumes, streams after extracting a URL, or plays the local file, and
 * the wrapper's events keep its icon and progress ring in step.
 */
package com.britetec.music.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.music.DoremiApp;
import com.britetec.music.R;
import com.britetec.music.data.adapter.RelatedSongsAdapter;
import com.britetec.music.data.adapter.SongAdapter;
import com.britetec.music.data.model.SongListModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.model.response.ErrorResponse;
import com.britetec.music.data.model.response.callback.ResponseCallback;
import com.britetec.music.data.repository.ApiRepository;
import com.britetec.music.data.repository.BaseRepository;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.generic.helper.BackgroundHelper;
import com.britetec.music.generic.helper.Extractor;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.generic.model.ParseResult;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.britetec.music.view.ErrorView;
import com.britetec.music.view.ProgressFABView;
import com.google.android.gms.analytics.HitBuilders;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import okhttp3.Call;

public class DetailActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. The activity finishes if this fails, so every later method
     * assumes it is set.
     */
    private SongModel _model;
    private ProgressView _loading;
    private ProgressFABView _download;
    private ProgressFABView _play;
    private ErrorView _errorView;

    private RecyclerView _recycler;
    private SongAdapter _adapter;

    /**
     * True from the moment a download starts until its callback ends or the user cancels it. While
     * it is true, play clicks are ignored and a second download click cancels instead of starting.
     */
    private boolean _downloading = false;
    /**
     * The running download's AsyncTask, handed over through onTaskStarted. A stop click that comes
     * before this is set does nothing.
     */
    private AsyncTask _task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor needs API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the flag that doesn't allow drawing on the entire screen
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Allow drawing on the entire screen
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Change the color to black
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        setContentView(R.layout.activity_detail);

        try {
            // A missing extras bundle or a value of another type throws here. The activity then
            // finishes before any view reads _model.
            _model = (SongModel) getIntent().getExtras().getSerializable(SongModel.class.getName());
        } catch (Exception e) {
            finish();
            return;
        }

        prepareToolbar();
        prepare();

        // Registered after prepare because the listener writes to _play, which prepare assigns. It
        // is removed again in onDestroy.
        MediaServiceConnector.getInstance().getMediaWrapper().addMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);
    }

    private void prepareToolbar() {
        Toolbar toolbar = Utils.getView(this, R.id._toolbar, Toolbar.class);
        CircleImageView picture = Utils.getView(this, R.id._picture, CircleImageView.class);
        TextView title = Utils.getView(this, R.id._title, TextView.class);
        TextView channel = Utils.getView(this, R.id._channel, TextView.class);
        final ImageView background = Utils.getView(this, R.id._background, ImageView.class);

        // An empty title leaves room for the custom title, channel and picture views instead of
        // the action bar text.
        toolbar.setTitle("");

        // Titles
        title.setText(_model.title);
        channel.setText(_model.channel);

        // The same picture URL is loaded twice: once cropped into the round avatar and once into
        // the full background, which is then blurred.
        Picasso.with(this)
            .load(Uri.parse(_model.picture))
            .fit()
            .centerCrop()
            .into(picture);

        Picasso.with(this)
            .load(Uri.parse(_model.picture))
            .into(background, new Callback() {
                @Override
                public void onSuccess() {
                    // The blur is posted to the main looper and runs one second after the
                    // background image has loaded.
                    Handler handler = new Handler(DetailActivity.this.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Blurry draws a blurred copy with radius 25 and sampling 2 onto
                                // the background container. If that works, the _closer overlay is
                                // hidden. If it throws, the overlay stays and gets a translucent
                                // background color instead.
                                Blurry.with(DetailActivity.this)
                                        .radius(25)
                                        .sampling(2)
                                        .onto((RelativeLayout) DetailActivity.this.findViewById(R.id._backgroundContainer));

                                Utils.getView(DetailActivity.this, R.id._closer, View.class).setVisibility(View.GONE);
                            } catch (Exception ex) {
                                Utils.getView(DetailActivity.this, R.id._closer, View.class).setBackgroundColor(Color.parseColor("#66000000"));
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onError() {

                }
            });

        // A transparent toolbar lets the picture header show behind the navigation arrow.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void prepare() {
        _recycler = Utils.getView(this, R.id._recycler, RecyclerView.class);
        _loading = Utils.getView(this, R.id._loading, ProgressView.class);
        _download = Utils.getView(this, R.id._download, ProgressFABView.class);
        _play = Utils.getView(this, R.id._play, ProgressFABView.class);
        _errorView = Utils.getView(this, R.id._errorView, ErrorView.class);

        _play.setOnClickListener(_playClickListener);
        _download.setOnClickListener(_downloadClickListener);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // The related-songs adapter is also given to the error view below.
        _adapter = new RelatedSongsAdapter(getApplicationContext(), this);

        _recycler.setHasFixedSize(true);
        _recycler.setLayoutManager(manager);
        _recycler.setAdapter(_adapter);

        _errorView.setAdapter(_adapter);

        // The request goes out before the spinner is shown. _callback hides and stops the spinner
        // on every outcome.
        ApiRepository.getInstance().related(_model, _callback);
        _loading.setVisibility(View.VISIBLE);

        // A song that is already downloaded shows no download button.
        if (_model.isDownloaded()) {
            _download.setVisibility(View.GONE);
        }

        // Only PLAYING is checked here: if this song is the one playing, the button opens with the
        // pause icon.
        if (MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING && MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
            _play.setIcon(R.drawable.ic_action_pause);
        }
    }

    /**
     * Results of the related-songs request. All three outcomes hide and stop the spinner. Only
     * success fills the adapter and hides the error view; the other two show the error view.
     */
    ResponseCallback<SongListModel> _callback = new ResponseCallback<SongListModel>() {
        @Override
        public void onSuccess(SongListModel result) {
            _errorView.hide();
            _loading.setVisibility(View.GONE);
            _loading.stop();
            _adapter.setCollection(result.items);
        }

        @Override
        public void onFailure(Exception e) {
            _errorView.setException(e);
            _loading.setVisibility(View.GONE);
            _loading.stop();
        }

        @Override
        public void onError(ErrorResponse errorResponse) {
            // Builds a message from the response code and the unknown-error text, for example a
            // code of 500 gives "500 " followed by that text.
            _errorView.setException(new Exception(String.format("%d %s", errorResponse.code, getString(R.string.error_unknown))));
            _loading.setVisibility(View.GONE);
            _loading.stop();
        }

        @Override
        public void onCallStarted(Call call) {

        }

        @Override
        public void onTaskStarted(AsyncTask task) {

        }
    };

    View.OnClickListener _downloadClickListener = new View.OnClickListener() {
        // Which branch runs depends on two flags. Not downloaded and not downloading starts a
        // download. Downloading cancels it. Already downloaded and not downloading does nothing.
        @Override
        public void onClick(View v) {

            if (!_model.isDownloaded() || _downloading) {

                if (!_downloading) {
                    // Set before the request is made, so a second click takes the cancel branch
                    // even before any progress arrives.
                    _downloading = true;

                    _download.start();
                    _download.setIcon(R.drawable.ic_stop);
                    // The play icon is shown disabled, and the play listener ignores clicks while
                    // _downloading is true.
                    _play.setIcon(R.drawable.ic_action_play_disabled);

                    ApiRepository.getInstance().download(_model,
                            new ResponseCallback<File>() {
                                @Override
                                public void onSuccess(File result) {
                                    // Success clears the flag, resets the ring and marks the
                                    // button as done. The next click then does nothing, as long as
                                    // _model.isDownloaded() reports true.
                                    _downloading = false;
                                    _download.setProgress(0);
                                    _download.setIcon(R.drawable.ic_action_done);

                                    // Sends an analytics event labelled with the song id. Both
                                    // failure callbacks below send the same kind of event with a
                                    // different action.
                                    DoremiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("Detail").setAction("Downloaded").setLabel(_model.id).build());

                                    // The media repository is notified of the change before the
                                    // media store is asked to rescan.
                                    MediaRepository.getInstance().fireChange();

                                    try {
                                        // Builds one absolute path per downloaded song, so three
                                        // songs give a three-element array, and passes them all to
                                        // Utils.refreshMediaStore. Any exception is swallowed, so
                                        // the download still counts as finished.
                                        List<SongModel> songs = MediaRepository.getInstance().getDownloadedSongs(true);
                                        String[] paths = new String[songs.size()];

                                        for (int i = 0; i < paths.length; i++) {
                                            paths[i] = songs.get(i).getFile().getAbsolutePath();
                                        }

                                        Utils.refreshMediaStore(DetailActivity.this, paths);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // Both failure callbacks clear the flag, reset the ring and
                                    // show a retry icon. A later click starts a new download while
                                    // _model.isDownloaded() is false.
                                    Log.d("onFailure", "" + e.getMessage());
                                    _downloading = false;
                                    _download.setProgress(0);
                                    _download.setIcon(R.drawable.ic_action_retry);
                                    _play.setIcon(R.drawable.ic_action_play);

                                    Toast.makeText(DetailActivity.this, R.string.error_download, Toast.LENGTH_LONG).show();

                                    DoremiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("Detail").setAction("Download Failed").setLabel(_model.id).build());
                                }

                                @Override
                                public void onError(ErrorResponse errorResponse) {
                                    Log.d("onError", "" + errorResponse.code);
                                    _downloading = false;
                                    _download.setProgress(0);
                                    _download.setIcon(R.drawable.ic_action_retry);
                                    _play.setIcon(R.drawable.ic_action_play);

                                    Toast.makeText(DetailActivity.this, R.string.error_download, Toast.LENGTH_LONG).show();

                                    DoremiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("Detail").setAction("Download Failed").setLabel(_model.id).build());
                                }

                                @Override
                                public void onCallStarted(Call call) {

                                }

                                @Override
                                public void onTaskStarted(AsyncTask task) {
                                    // Kept so that a stop click can cancel this task.
                                    _task = task;
                                }
                            }, new BaseRepository.ProgressListener() {
                                @Override
                                public void update(int progress) {
                                    // Progress arrives as a percent, so 40 sets the ring to 0.4.
                                    // At 100 the ring goes back to 0 and the play icon is enabled
                                    // again. After a cancel clears _downloading, late updates only
                                    // keep the ring at 0.
                                    if (_downloading) {
                                        if (progress != 100) {
                                            _download.setProgress(progress / 100f);
                                        } else {
                                            _download.setProgress(0f);
                                            _play.setIcon(R.drawable.ic_action_play);
                                        }
                                    } else {
                                        _download.setProgress(0f);
                                    }
                                }
                            });
                } else {
                    // If the task has not been handed over yet, the stop click is ignored and the
                    // download carries on.
                    if (_task != null) {
                        // Cleared before cancelling so that progress updates from the dying task
                        // keep the ring at 0.
                        _downloading = false;

                        BackgroundHelper.Execute(new Runnable() {
                            @Override
                            public void run() {
                                // The AsyncTask is cancelled with interruption, through
                                // BackgroundHelper.Execute rather than directly in the click
                                // handler.
                                _task.cancel(true);
                            }
                        });

                        // The song's file is deleted if it exists, and the buttons go back to
                        // their download and play icons.
                        if (_model.getFile().exists()) {
                            _model.getFile().delete();
                        }

                        _download.setProgress(0f);
                        _download.setIcon(R.drawable.ic_action_download);
                        _play.setIcon(R.drawable.ic_action_play);
                    }
                }
            }
        }
    };

    View.OnClickListener _playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while downloading. For this song, playing or streaming pauses it and paused
            // resumes it. In any other case, a song that is not downloaded gets a stream URL
            // extracted and is then streamed, and a downloaded song plays its local file. If
            // another song is current, only the last two branches apply.
            if (!_downloading) {
                if ((MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING || MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.STREAMING)
                        && MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                    MediaServiceConnector.getInstance().getMediaWrapper().pause();
                } else if (MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PAUSED && MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                    MediaServiceConnector.getInstance().getMediaWrapper().play();
                } else if (!_model.isDownloaded()) {
                    // The ring spins while the stream URL is extracted; onPlay or a failure resets it.
                    _play.start();
                    Extractor.Extract(DetailActivity.this, _model, new ResponseCallback<ParseResult>() {
                        @Override
                        public void onSuccess(ParseResult result) {
                            // Only a successful parse with result.success stores the extracted URL
                            // on the model and streams it. Every other outcome resets the ring and
                            // shows the load error.
                            if (result.success) {
                                _model.setUrl(result.result);
                                MediaServiceConnector.getInstance().getMediaWrapper().stream(_model);
                            } else {
                                _play.setProgress(0);
                                Toast.makeText(DetailActivity.this, R.string.error_load, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            _play.setProgress(0);
                            Toast.makeText(DetailActivity.this, R.string.error_load, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            _play.setProgress(0);
                            Toast.makeText(DetailActivity.this, R.string.error_load, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCallStarted(Call call) {

                        }

                        @Override
                        public void onTaskStarted(AsyncTask task) {

                        }
                    });
                } else {
                    MediaServiceConnector.getInstance().getMediaWrapper().play(_model);
                }
            }
        }
    };

    /**
     * Keeps the play button in step with the shared wrapper, whichever song it is playing.
     */
    MediaPlayerWrapper.MediaPlayerWrapperEventListener _mediaPlayerWrapperEventListener = new MediaPlayerWrapper.MediaPlayerWrapperEventListener() {
        @Override
        public void onPlay() {
            // onPlay fires for any song. Only this screen's song shows the pause icon; any other
            // song leaves this button on play.
            _play.setProgress(0f);
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                _play.setIcon(R.drawable.ic_action_pause);
            } else {
                _play.setIcon(R.drawable.ic_action_play);
            }
        }

        @Override
        public void onPause() {
            _play.setIcon(R.drawable.ic_action_play);
        }

        @Override
        public void onStop() {
            _play.setIcon(R.drawable.ic_action_play);
        }

        @Override
        public void onChange() {

        }

        @Override
        public void onUpdate(final int second) {

        }

        @Override
        public void onBuffering(final int percent) {
            // new Handler() binds to the looper of the thread that delivers the event and posts
            // the update there.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The buffering percent maps onto the ring, so 55 gives 0.55. At 100 the ring
                    // is cleared.
                    if (percent < 100) {
                        _play.setProgress(percent / 100f);
                    } else {
                        _play.setProgress(0f);
                    }
                }
            });
        }

    };

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so the shared wrapper no longer calls into this
        // finished activity.
        MediaServiceConnector.getInstance().getMediaWrapper().removeMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);
        super.onDestroy();
    }

}
