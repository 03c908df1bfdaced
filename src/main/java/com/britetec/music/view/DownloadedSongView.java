/*
 * Row for a downloaded song: it starts or pauses the song through the shared media wrapper, shows
 * an animated equalizer and a pause button while it is the current song, and counts down the time
 * left. setModel fills the title and time, registers this row's event listener with the wrapper
 * and then calls dispatchEvents. The listener's onPlay, onPause, onStop and onUpdate switch
 * between startEqualizer and stopEqualizer and refresh the time. A popup behind the more button
 * offers adding the song to playlists or deleting it.
 */
package com.britetec.music.view;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.music.R;
import com.britetec.music.data.adapter.ChoiceAdapter;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.generic.model.ChoiceItem;
import com.britetec.music.service.enums.MediaPlayerStatus;
import com.britetec.music.service.helper.MediaPlayerWrapper;
import com.britetec.music.service.helper.MediaServiceConnector;
import com.rey.material.widget.ImageButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DownloadedSongView extends BaseViewHolder<SongModel> implements View.OnClickListener {
    private TextView _title, _duration;
    private CircleImageView _picture, _pause;
    private View _equalizer;
    private ImageButton _more;
    /**
     * The equalizer's background, cast in init; the equalizer view's background must be an
     * AnimationDrawable or that cast throws.
     */
    private AnimationDrawable _animation;
    /**
     * Built once per holder and reused for every song later bound to it; its click handler reads
     * _model when the click happens.
     */
    private ListPopupWindow _popup;

    public DownloadedSongView(View itemView) {
        super(itemView);
        init(itemView);
    }

    private void init(View itemView) {
        _picture = Utils.getView(itemView, R.id._picture, CircleImageView.class);
        _pause = Utils.getView(itemView, R.id._pause, CircleImageView.class);
        _equalizer = Utils.getView(itemView, R.id._equalizer, View.class);
        _title = Utils.getView(itemView, R.id._title, TextView.class);
        _duration = Utils.getView(itemView, R.id._duration, TextView.class);
        _more = Utils.getView(itemView, R.id._more, ImageButton.class);
        _animation = (AnimationDrawable) _equalizer.getBackground();

        // The popup is anchored to _more, so it has to be built after _more is looked up above.
        buildPopupWindow();
        itemView.setOnClickListener(this);
        _pause.setOnClickListener(_pauseListener);
        _more.setOnClickListener(_moreListener);
    }

    private void buildPopupWindow() {
        _popup = new ListPopupWindow(itemView.getContext());
        _popup.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.lightest_gray_panel));
        _popup.setAnchorView(_more);
        _popup.setAdapter(new ArrayAdapter<String>(itemView.getContext(), R.layout.select_item_dark, itemView.getContext().getResources().getStringArray(R.array.downloaded_options)));
        _popup.setWidth(Utils.dp(itemView.getContext(), 200));
        _popup.setVerticalOffset(-Utils.dp(itemView.getContext(), 48));
        _popup.setModal(true);
        _popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _popup.dismiss();

                // Positions follow the order of the downloaded_options string array: 0 adds the
                // song to playlists, 1 deletes it.
                switch (position) {
                    case 0:
                        final List<PlaylistModel> playlists = PlaylistRepository.getInstance().getAll();
                        final List<ChoiceItem> choices = new ArrayList<>();

                        // One unchecked choice per playlist, in the same order as playlists, so
                        // index i in the adapter maps back to playlists.get(i) when OK is pressed.
                        for (int i = 0; i < playlists.size(); i++) {
                            choices.add(new ChoiceItem(false, playlists.get(i).name));
                        }

                        final ChoiceAdapter choiceAdapter = new ChoiceAdapter();
                        final RelativeLayout relativeLayout = (RelativeLayout) Utils.inflate(itemView.getContext(), R.layout.dialog_multi_choice, null);
                        // The dialog is created here but only shown once its RecyclerView has a
                        // layout manager and the choice adapter.
                        final AlertDialog dialog = new AlertDialog.Builder(itemView.getContext(), R.style.MyAlertDialogStyle)
                                .setView(relativeLayout)
                                .setTitle(R.string.text_choose_playlist)
                                .setPositiveButton(itemView.getContext().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Collects the chosen playlist names for the toast;
                                        // checking "Rock" and "Jazz" gives "Rock , Jazz", and with
                                        // nothing checked the text stays empty.
                                        String addedLists = "";
                                        for (int i = 0; i < choiceAdapter.getCollection().size(); i++) {
                                            ChoiceItem item = choiceAdapter.getCollection().get(i);
                                            if (item.checked) {
                                                // A playlist that already holds the song is not
                                                // changed or saved, yet its name still joins the
                                                // toast text.
                                                if (!playlists.get(i).isInPlaylist(_model)) {
                                                    playlists.get(i).songs.add(_model);
                                                    PlaylistRepository.getInstance().save(playlists.get(i));
                                                }
                                                addedLists += (addedLists.isEmpty() ? "" : " , ") + playlists.get(i).name;
                                            }
                                        }
                                        Toast.makeText(itemView.getContext(), String.format(itemView.getContext().getString(R.string.text_successfully_added_to), addedLists), Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNegativeButton(itemView.getContext().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        RecyclerView recyclerView = relativeLayout.findViewById(R.id._recycler);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(choiceAdapter);
                        // The adapter's collection is the list the OK handler reads back by index.
                        choiceAdapter.setCollection(choices);

                        dialog.show();
                        break;
                    case 1:
                        // Deletion is refused while this song is the wrapper's current song and
                        // the status is PLAYING or PAUSED; in any other status the song can be
                        // deleted even if it is current.
                        if ((MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING || MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PAUSED) && MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                            Toast.makeText(itemView.getContext(), R.string.error_deleting_playing_song, Toast.LENGTH_LONG).show();
                        } else {
                            // A false return only shows a generic error toast; the row itself is
                            // left as it is.
                            if (!MediaRepository.getInstance().deleteSong(_model)) {
                                Toast.makeText(itemView.getContext(), R.string.error_deleting_unknown, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setModel(SongModel model) {
        super.setModel(model);

        _title.setText(model.title);
        // The current song's row shows the time left. For example, a 180000 ms song at second 45
        // shows getDuration(180000 - 45000) = getDuration(135000). Other rows show the stored
        // duration text.
        if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
            _duration.setText(Utils.getDuration(_model.getDurationNumeric() - (MediaServiceConnector.getInstance().getMediaWrapper().getCurrentSecond() * 1000)));
        } else {
            _duration.setText(model.duration);
        }
        // The listener is added on every bind, and dispatchEvents is asked for straight after, so
        // this row's equalizer and time can be updated for the song just bound.
        MediaServiceConnector.getInstance().getMediaWrapper().addMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);
        MediaServiceConnector.getInstance().getMediaWrapper().dispatchEvents();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before any model is bound are ignored.
        if (getModel() != null) {
            // The row pauses only when it holds the current song and that song is playing. In
            // every other case the repository's current playlist is cleared before play(_model),
            // unlike the playlist row, which sets it.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model) && MediaServiceConnector.getInstance().getMediaWrapper().getStatus() == MediaPlayerStatus.PLAYING) {
                MediaServiceConnector.getInstance().getMediaWrapper().pause();
            } else {
                PlaylistRepository.getInstance().clearCurrent();
                MediaServiceConnector.getInstance().getMediaWrapper().play(_model);
            }
        }
    }

    /**
     * The animation start is posted to the view's queue, so it runs on a later UI pass, after the
     * visibility change.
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
     * isPause true keeps the equalizer visible but frozen and turns the button into a play icon.
     * False hides both and puts the stored duration text back in place of the countdown.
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
     * Works on the wrapper as a whole: it pauses while PLAYING and otherwise calls the no-argument
     * play(). startEqualizer shows the button and stopEqualizer(false) hides it, so it is normally
     * tapped on the current song's row.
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

    private View.OnClickListener _moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _popup.show();
        }
    };

    /**
     * Package-private field, so the same instance is added in setModel and removed in finalize.
     */
    MediaPlayerWrapper.MediaPlayerWrapperEventListener _mediaPlayerWrapperEventListener = new MediaPlayerWrapper.MediaPlayerWrapperEventListener() {
        @Override
        public void onPlay() {
            // Every registered row gets every event, so each one checks whether it holds the
            // current song; the other rows go back to the idle look.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                startEqualizer();
            } else {
                stopEqualizer(false);
            }
        }

        @Override
        public void onPause() {
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                stopEqualizer(true);
            } else {
                stopEqualizer(false);
            }
        }

        // A stop resets the row, whatever song it holds.
        @Override
        public void onStop() {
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
            // Only the current song's row counts down; second is multiplied by 1000 to match the
            // millisecond unit of getDurationNumeric.
            if (MediaServiceConnector.getInstance().getMediaWrapper().isCurrentSong(_model)) {
                _duration.setText(Utils.getDuration(_model.getDurationNumeric() - (second * 1000)));
            }
        }
    };

    /**
     * Unregisters the listener when the holder is finalized; until then the wrapper keeps a
     * reference to it and keeps calling into this row.
     */
    @Override
    protected void finalize() throws Throwable {
        MediaServiceConnector.getInstance().getMediaWrapper().removeMediaPlayerWrapperEventListener(_mediaPlayerWrapperEventListener);

        super.finalize();
    }
}
