/*
 * Row for a song shown inside a playlist. It works like the downloaded-song row, but each
 * current-song check also needs a current playlist that contains the song. Tapping the row makes
 * the song's own playlist current before playing it. The bound model, event listener and equalizer
 * animation follow the same path through setModel, the listener and startEqualizer or
 * stopEqualizer, and the row has no options popup.
 */
package com.britetec.music.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;

import de.hdodenhof.circleimageview.CircleImageView;

public class DraggableDownloadedSongView extends BaseViewHolder<SongModel> implements View.OnClickListener {
    private TextView _title, _duration;
    private CircleImageView _picture, _pause;
    private View _equalizer;
    /**
     * The equalizer's background, cast in init; the layout must give the equalizer an
     * AnimationDrawable background or that cast throws.
     */
    private AnimationDrawable _animation;

    public DraggableDownloadedSongView(View itemView) {
        super(itemView);
        init(itemView);
    }

    private void init(View itemView) {
        _picture = Utils.getView(itemView, R.id._picture, CircleImageView.class);
        _pause = Utils.getView(itemView, R.id._pause, CircleImageView.class);
        _equalizer = Utils.getView(itemView, R.id._equalizer, View.class);
        _title = Utils.getView(itemView, R.id._title, TextView.class);
        _duration = Utils.getView(itemView, R.id._duration, TextView.class);
        _animation = (AnimationDrawable) _equalizer.getBackground();

        itemView.setOnClickListener(this);
        _pause.setOnClickListener(_pauseListener);
    }

    @Override
    public void setModel(SongModel model) {
        super.setModel(model);

        _title.setText(model.title);
        // This three-part test also appears in onClick and in the listener. If the current
        // playlist is unset or lacks the song, the row stays idle even while the song itself
        // plays.
        if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && PlaylistRepository.getInstance().getCurrent() != null && PlaylistRepository.getInstance().getCurrent().isInPlaylist(_model)) {
            // For example, a 240000 ms song at second 90 shows getDuration(240000 - 90000) =
            // getDuration(150000).
            _duration.setText(Utils.getDuration(_model.getDurationNumeric() - (MediaServiceConnector.getInstance().getMediaWrapper().getCurrentSecond() * 1000)));
        } else {
            _duration.setText(model.duration);
        }
        // The listener is added on each bind and dispatchEvents is asked for straight after, so
        // the equalizer and time can match the song just bound.
        MediaServiceConnector.getInstance().getMediaWrapper().addMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);
        MediaServiceConnector.getInstance().getMediaWrapper().dispatchEvents();
    }

    @Override
    public void onClick(View v) {
        if (getModel() != null) {
            // The row pauses only when this song is playing from a current playlist that contains
            // it. Otherwise setCurrent with the song's playlist id runs before play(_model), so
            // later getCurrent checks see that playlist.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING && PlaylistRepository.getInstance().getCurrent() != null && PlaylistRepository.getInstance().getCurrent().isInPlaylist(_model)) {
                MediaServiceConnector.getInstance().getMediaWrapper().pause();
            } else {
                PlaylistRepository.getInstance().setCurrent(_model.getPlaylistId());
                MediaServiceConnector.getInstance().getMediaWrapper().play(_model);
            }
        }
    }

    /**
     * The animation start is posted, so it runs on a later UI pass, after the equalizer has been
     * made visible.
     */
    private void startEqualizer() {
        _equalizer.setVisibility(View.VISIBLE);
        _equalizer.post(new Runnable() {
            @Override
            public void run() {
                _animation.start();
            }
        });
        _pause.setVisibility(View.VISIBLE);
        _pause.setImageResource(R.drawable.ic_action_pause_white);
    }

    /**
     * isPause true freezes the equalizer and shows a play icon; false hides both and puts the
     * stored duration back.
     */
    private void stopEqualizer(boolean isPause) {
        _equalizer.setVisibility(isPause ? View.VISIBLE : View.GONE);

        if (_animation.isRunning()) {
            _equalizer.post(new Runnable() {
                @Override
                public void run() {
                    _animation.stop();
                }
            });
        }

        if (!isPause) {
            _pause.setVisibility(View.GONE);
            _duration.setText(_model.duration);
        } else {
            _pause.setImageResource(R.drawable.ic_action_play_white);
        }
    }

    /**
     * Pauses while the wrapper is PLAYING; in any other status it calls the no-argument play().
     */
    private View.OnClickListener _pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING) {
                MediaServiceConnector.getInstance().getMediaWrapper().pause();
            } else {
                MediaServiceConnector.getInstance().getMediaWrapper().play();
            }
        }
    };

    /**
     * Added on each setModel and removed only in finalize, so the wrapper keeps calling this row
     * until then.
     */
    MediaPlayerWrapper.MediaPlayerWrapperEventListener _mediaPlayerWrapperEventListener = new MediaPlayerWrapper.MediaPlayerWrapperEventListener() {
        @Override
        public void onPlay() {
            // Every row receives every event; only the row passing the playlist-aware check
            // animates, and the rest reset.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && PlaylistRepository.getInstance().getCurrent() != null && PlaylistRepository.getInstance().getCurrent().isInPlaylist(_model)) {
                startEqualizer();
            } else {
                stopEqualizer(false);
            }
        }

        @Override
        public void onPause() {
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && PlaylistRepository.getInstance().getCurrent() != null && PlaylistRepository.getInstance().getCurrent().isInPlaylist(_model)) {
                stopEqualizer(true);
            } else {
                stopEqualizer(false);
            }
        }

        @Override
        public void onStop() {
            // A stop resets the row, whatever song it holds.
            stopEqualizer(false);
        }

        @Override
        public void onChange() {

        }

        @Override
        public void onBuffering(int percent) {

        }

        @Override
        public void onUpdate(int second) {
            // Only the matching row counts down; second is multiplied by 1000 to match
            // getDurationNumeric.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && PlaylistRepository.getInstance().getCurrent() != null && PlaylistRepository.getInstance().getCurrent().isInPlaylist(_model)) {
                _duration.setText(Utils.getDuration(_model.getDurationNumeric() - (second * 1000)));
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the listener when the holder is finalized, so the wrapper stops calling into
        // it.
        MediaServiceConnector.getInstance().getMediaWrapper().removeMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);

        super.finalize();
    }
}
