/*
 * Drives a single MediaPlayer for local files and URL streams, records the playback status and
 * current song, and fans each change out to registered listeners and to
 * MediaService.updateNotification. A Handler job counts elapsed seconds and reports them through
 * onUpdate. Every start path resets or reposts that job, and every stop path removes it. next,
 * previous and completion ask MediaRepository for the following song and then go through
 * play(SongModel).
 */
package com.britetec.music.service.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.service.MediaService;
import com.britetec.music.service.enums.MediaPlayerStatus;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper used to simplify the interaction between the {@link MediaService} and the {@link MediaPlayer}. The wrapper
 * handles simple playback changes through methods. The wrapper uses a callback system to signalize events related to the
 * {@link MediaPlayer}. The clients should listen to the callback events and react according to their preferences.
 */

public class MediaPlayerWrapper implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer _mediaPlayer;
    /**
     * Iterated directly on every event, so listeners are called in the order they were added.
     */
    private List<MediaPlayerWrapperEventListener> _eventListeners;
    private MediaPlayerStatus _status;
    private SongModel _song;
    private MediaService _service;
    /**
     * Elapsed seconds, counted by the timer job rather than read from the player; it is reset to 0
     * for each new song and set directly by seek.
     */
    private int _times;
    /**
     * Created with no Looper, so it posts to the thread that built the wrapper, and _timerJob runs
     * there.
     */
    private Handler _timer;
    private Runnable _timerJob = new Runnable() {
        @Override
        public void run() {
            _times++;
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onUpdate(_times);
            _timer.postDelayed(_timerJob, 1000);
        }
    };
    /**
     * onUpdate receives the _times count; onBuffering receives the percentage the player reports
     * while streaming.
     */
    public interface MediaPlayerWrapperEventListener {
        void onPlay();
        void onPause();
        void onStop();
        void onChange();
        void onBuffering(int percentage);
        void onUpdate(int offSet);
    }

    public MediaPlayerWrapper(MediaService service) {
        _eventListeners = new ArrayList<>();
        _status = MediaPlayerStatus.STOPPED;
        _times = 0;
        _timer = new Handler();
        _service = service;
        _mediaPlayer = new MediaPlayer();
        // Only completion is registered here; the buffering, error and prepared listeners are set
        // in stream.
        _mediaPlayer.setOnCompletionListener(this);
    }

    public MediaPlayerStatus getStatus() {
        return this._status;
    }

    public MediaPlayerStatus play(SongModel song) {
        try {
            _song = song;

            // The player is stopped and reset before a new source is set, because setDataSource
            // needs a reset player.
            if(_mediaPlayer.isPlaying())
                _mediaPlayer.stop();

            _mediaPlayer.reset();
            FileInputStream fileInputStream = new FileInputStream(song.getFile());
            _mediaPlayer.setDataSource(fileInputStream.getFD());
            fileInputStream.close();
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Synchronous prepare, so start can follow at once; any exception along this path sets
            // ERROR and skips the notification, listeners and timer.
            _mediaPlayer.prepare();
            _mediaPlayer.start();
            _status = MediaPlayerStatus.PLAYING;
            _service.updateNotification(_status, _song);
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onPlay();
            // The count restarts at 0 and any pending tick is removed before the new one is
            // posted, so only one timer job is queued.
            _times=0;
            _timer.removeCallbacksAndMessages(null);
            _timer.postDelayed(_timerJob,1000);
        } catch (Exception e) {
            _status = MediaPlayerStatus.ERROR;
        }

        return this._status;
    }

    public MediaPlayerStatus stream(SongModel song){
        // A downloaded song is played from its file instead of being streamed.
        if(song.isDownloaded())
            return play(song);
        try {
            // stop(true) only acts when the status is PLAYING, PAUSED or STREAMING.
            stop(true);
            _song = song;
            _mediaPlayer.reset();
            _mediaPlayer.setDataSource(song.getUrl());
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mediaPlayer.setOnBufferingUpdateListener(this);
            // Preparation is asynchronous, so this method returns before playback starts. The
            // status it returns is the one left by stop, and STREAMING is set only in onPrepared
            // below.
            _mediaPlayer.prepareAsync();
            _mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            _mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    _mediaPlayer.start();
                    _status = MediaPlayerStatus.STREAMING;
                    _service.updateNotification(_status, _song);
                    for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                        eventListener.onPlay();
                }
            });

            // The timer starts counting now, before onPrepared fires, so buffering time is
            // included in _times.
            _times=0;
            _timer.removeCallbacksAndMessages(null);
            _timer.postDelayed(_timerJob,1000);
        } catch (Exception e){
            _status = MediaPlayerStatus.ERROR;
        }

        return this._status;
    }

    /**
     * Resumes the current song without resetting _times, so the count continues from where pause
     * left it. With no song, nothing changes and the status is returned as is.
     */
    public MediaPlayerStatus play() {
        if(_song!=null)
        {
            try {
                _mediaPlayer.start();
                _status = MediaPlayerStatus.PLAYING;
                _service.updateNotification(_status, _song);
                for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                    eventListener.onPlay();
                _timer.removeCallbacksAndMessages(null);
                _timer.postDelayed(_timerJob,1000);
            } catch (Exception e) {
                this._status = MediaPlayerStatus.ERROR;
            }
        }
        return this._status;
    }

    public MediaPlayerStatus stop(boolean flag) {
        // From STOPPED or ERROR this does nothing, sends no callbacks and returns the status
        // unchanged.
        if (_status.equals(MediaPlayerStatus.PLAYING) || _status.equals(MediaPlayerStatus.PAUSED) || _status.equals(MediaPlayerStatus.STREAMING)) {
            _mediaPlayer.stop();
            _mediaPlayer.reset();
            _status = MediaPlayerStatus.STOPPED;
            // The notification gets a null song, and flag is passed through unchanged.
            _service.updateNotification(_status, null, flag);
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onStop();
            _times = 0;
            _timer.removeCallbacksAndMessages(null);
        }
        return this._status;
    }

    public MediaPlayerStatus pause() {
        try {
            // There is no status check first; any exception from the player sets ERROR and skips
            // the notification and callbacks.
            _mediaPlayer.pause();
            _status = MediaPlayerStatus.PAUSED;
            _service.updateNotification(_status, _song);
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onPause();
            _timer.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            _status = MediaPlayerStatus.ERROR;
        }
        return this._status;
    }

    /**
     * A null from the repository returns the current status and leaves everything unchanged.
     * Otherwise listeners get onChange before play(SongModel) runs and sets PLAYING.
     */
    public MediaPlayerStatus next() {
        try {
            SongModel song = MediaRepository.getInstance().getNextSong(_song);
            if (song == null)
                return this.getStatus();
            _song = song;
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onChange();
            _timer.removeCallbacksAndMessages(null);
            _times = 0;
        } catch (Exception e) {
            _status = MediaPlayerStatus.ERROR;
        }
        // This runs even after the catch above, so a failed lookup still replays the current
        // _song, and that result replaces ERROR.
        return play(_song);
    }

    public MediaPlayerStatus previous() {
        try {
            SongModel song = MediaRepository.getInstance().getPreviousSong(_song);
            if (song == null)
                return this.getStatus();
            _song = song;
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onChange();
            _timer.removeCallbacksAndMessages(null);
            _times = 0;
        } catch (Exception e) {
            _status = MediaPlayerStatus.ERROR;
        }
        // Mirrors next, using the repository's previous song instead.
        return play(_song);
    }

    /**
     * newValue is in seconds. For example, seek(90) seeks to 90000 ms, and the job posted at 0 ms
     * fires at once and reports 91. A paused song stays paused at the new position.
     */
    public MediaPlayerStatus seek(int newValue){
        try {
            // The status is captured before it is overwritten with PAUSED, and the player is
            // paused before seekTo so the position changes without sound.
            boolean paused = _status == MediaPlayerStatus.PAUSED;
            _mediaPlayer.pause();
            _status = MediaPlayerStatus.PAUSED;
            _mediaPlayer.seekTo(newValue * 1000);
            _timer.removeCallbacksAndMessages(null);
            _times = newValue;
            if (paused)
                return this._status;
            _timer.postDelayed(_timerJob,0);
            _mediaPlayer.start();
            // A song that was STREAMING comes back as PLAYING after a seek.
            _status = MediaPlayerStatus.PLAYING;
            _service.updateNotification(_status, _song);
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
                eventListener.onPlay();
        } catch (Exception e) {
            _status = MediaPlayerStatus.ERROR;
        }
        return this._status;
    }

    public SongModel getCurrentSong() {
        return this._song;
    }
    public int getCurrentSecond() {return this._times;}
    public boolean isCurrentSong(SongModel songModel) {
        // Songs match by the absolute path of their files; a null on either side gives false.
        return _song!=null && songModel!=null && _song.getFile().getAbsolutePath().equals(songModel.getFile().getAbsolutePath());
    }
    public void addMediaPlayerWrapperEventListener(MediaPlayerWrapperEventListener eventListener) {
        this._eventListeners.add(eventListener);
    }

    public void removeMediaPlayerWrapperEventListener(MediaPlayerWrapperEventListener eventListener) {
        this._eventListeners.remove(eventListener);
    }

    /**
     * Replays the current state to every listener. PLAYING sends onPlay, PAUSED sends onPause and
     * STOPPED sends onStop, while STREAMING and ERROR send nothing, and with no song no listener
     * is called.
     */
    public void dispatchEvents() {
        MediaPlayerStatus status = getStatus();
        if(_song!=null) {
            for (MediaPlayerWrapperEventListener eventListener : _eventListeners) {
                if (status == MediaPlayerStatus.PLAYING)
                    eventListener.onPlay();
                else if (status == MediaPlayerStatus.PAUSED)
                    eventListener.onPause();
                else if (status == MediaPlayerStatus.STOPPED)
                    eventListener.onStop();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // The tick and count are cleared before any branch runs. With repeat on, the same song
            // restarts through play(SongModel).
            _timer.removeCallbacksAndMessages(null);
            _times = 0;
            // With repeat off the next song plays, the first after the last; with no song to go on
            // to, playback stops. Exceptions here are swallowed.
            if(MediaRepository.getInstance().isRepeating())
                play(_song);
            else if (MediaRepository.getInstance().getNextSong(_song) == null)
                stop(true);
            else
                this.next();
        }
        catch (Exception ex){
        }
    }

    /**
     * Only receives calls after stream has registered this object with the player.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (MediaPlayerWrapperEventListener eventListener : _eventListeners)
            eventListener.onBuffering(percent);
    }
    /**
     * Asks the repository to change its repeat setting, then refreshes the notification with the
     * same status and song.
     */
    public void repeat() {
        try {
            MediaRepository.getInstance().repeat();
            _service.updateNotification(_status, _song);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
