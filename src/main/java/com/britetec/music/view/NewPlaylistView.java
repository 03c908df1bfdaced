/*
 * The holder's model is the row's text, shown as its title and reused as the dialog title. A tap
 * builds a dialog around a fresh text field. OK trims the entry, then either warns that the name
 * is empty or saves a new playlist built from it; Cancel just closes.
 */
package com.britetec.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britetec.music.R;
import com.britetec.music.data.model.PlaylistModel;
import com.britetec.music.data.repository.PlaylistRepository;
import com.britetec.music.generic.helper.Utils;

/**
 * First row of the playlists list: a tap asks for a name and saves a new playlist with it.
 */
public class NewPlaylistView extends BaseViewHolder<String> implements View.OnClickListener {
    private TextView _title;

    public NewPlaylistView(View itemView) {
        super(itemView);
        _title = Utils.getView(itemView, R.id._title, TextView.class);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setModel(String model) {
        super.setModel(model);
        _title.setText(model);
    }

    @Override
    public void onClick(View v) {
        final Context context = itemView.getContext();
        // A new field is made on each tap, so no text carries over from an earlier dialog.
        final EditText name = new EditText(context);
        name.setHint(R.string.text_playlist_name);
        // The dialog closes on either button; an empty name does not keep it open, and the toast
        // is the only feedback.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(_model)
                .setView(name)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes an all-space name count as empty: "   " is rejected,
                        // while " Rock " is saved as "Rock".
                        String text = name.getText().toString().trim();
                        if (text.equals("")) {
                            Toast.makeText(context, R.string.error_empty_playlist_name, Toast.LENGTH_LONG).show();
                        } else {
                            PlaylistRepository.getInstance().save(PlaylistModel.newPlaylist(text));
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }
}
