/*
 * Inflates the layout and wires the buttons once, then stays hidden until bind() registers with
 * the media wrapper and draws the current state. Each play, pause, stop or change event redraws
 * everything through show(), which hides the bar when no song is loaded. onUpdate moves only the
 * seek bar, and buffering events are ignored. Every action looks up the wrapper afresh through the
 * service connector. unbind() is what stops events from arriving.
 */
package com.britetec.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;

/**
 * Player bar: shows the current song with play/pause, previous, next and a seek bar in seconds.
 * It follows the media player wrapper between bind() and unbind(), and is hidden while no song is
 * loaded.
 */
public class PlayerView extends LinearLayout implements MediaPlayerWrapper.MediaPlayerWrapperEventListener {
    private TextView _title, _channel;
    private ImageButton _play;
    private SeekBar _seek;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_player, this);
        _title = Utils.getView(this, R.id._title, TextView.class);
        _channel = Utils.getView(this, R.id._channel, TextView.class);
        _play = Utils.getView(this, R.id._play, ImageButton.class);
        _seek = Utils.getView(this, R.id._seek, SeekBar.class);

        _play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the wrapper's status: playing or streaming pauses, and any other
                // status plays.
                if (isPlaying()) {
                    wrapper().pause();
                } else {
                    wrapper().play();
                }
            }
        });
        Utils.getView(this, R.id._previous, View.class).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper().previous();
            }
        });
        Utils.getView(this, R.id._next, View.class).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wrapper().next();
            }
        });
        _seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging does not seek while the thumb moves; only the value at release is sent.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's value is in whole seconds (see show()), and that second count is what
                // seek receives.
                wrapper().seek(seekBar.getProgress());
            }
        });
        // Hidden until bind() finds a current song.
        setVisibility(GONE);
    }

    public void bind() {
        wrapper().addMediaPlayerWrapperEventListener(this);
        // Draws right away so the bar is correct without waiting for the next event.
        show();
    }

    public void unbind() {
        wrapper().removeMediaPlayerWrapperEventListener(this);
    }

    private MediaPlayerWrapper wrapper() {
        return MediaServiceConnector.getInstance().getMediaWrapper();
    }

    private boolean isPlaying() {
        return wrapper().getStatus() == MediaPlayerStatus.PLAYING || wrapper().getStatus() == MediaPlayerStatus.STREAMING;
    }

    private void show() {
        SongModel song = wrapper().getCurrentSong();
        if (song == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        _title.setText(song.title);
        _channel.setText(song.channel);
        _play.setImageResource(isPlaying() ? R.drawable.ic_action_pause : R.drawable.ic_action_play);
        // Converts milliseconds to whole seconds by truncation: 215400 ms gives a maximum of 215.
        _seek.setMax((int) (song.getDurationNumeric() / 1000));
        _seek.setProgress(wrapper().getCurrentSecond());
    }

    @Override public void onPlay() { show(); }
    @Override public void onPause() { show(); }
    @Override public void onStop() { show(); }
    @Override public void onChange() { show(); }
    @Override public void onBuffering(int percentage) { }

    @Override
    public void onUpdate(int offSet) {
        // Moves only the bar; the title and the button stay as they are until the next show().
        _seek.setProgress(offSet);
    }
}
