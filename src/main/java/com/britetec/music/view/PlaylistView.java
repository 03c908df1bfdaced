/*
 * setModel fills the row from a playlist: its name, plus its song count formatted as text. A tap
 * opens PlaylistActivity with the playlist's id, and the close button deletes that id from the
 * repository. Both listeners read _model at click time, so they follow whichever playlist this
 * reused holder was last given.
 */
package com.britetec.music.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.activity.PlaylistActivity;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;

/**
 * Playlist row with its name and number of songs; a tap opens the playlist, the delete button
 * removes it.
 */
public class PlaylistView extends BaseViewHolder<PlaylistModel> implements View.OnClickListener {
    private TextView _title, _channel;

    public PlaylistView(View itemView) {
        super(itemView);
        _title = Utils.getView(itemView, R.id._title, TextView.class);
        _channel = Utils.getView(itemView, R.id._channel, TextView.class);
        itemView.setOnClickListener(this);
        Utils.getView(itemView, R.id._close, View.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistRepository.getInstance().delete(_model.id);
            }
        });
    }

    @Override
    public void setModel(PlaylistModel model) {
        super.setModel(model);
        _title.setText(model.name);
        // The song count fills the text_song_count format string; for example, 12 songs passes 12
        // as its argument.
        _channel.setText(itemView.getContext().getString(R.string.text_song_count, model.songs.size()));
    }

    @Override
    public void onClick(View v) {
        itemView.getContext().startActivity(new Intent(itemView.getContext(), PlaylistActivity.class)
                .putExtra(PlaylistActivity.EXTRA_PLAYLIST_ID, _model.id));
    }
}
