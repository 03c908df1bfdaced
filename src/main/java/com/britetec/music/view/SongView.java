/*
 * Binds one song row: setModel fills the circular picture, title, channel and duration from a
 * SongModel, and a click anywhere on the row opens DetailActivity with that model. The holder is
 * its own click listener, registered once in init, so one listener serves every model that a
 * recycled row is given.
 */
package com.britetec.music.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.activity.DetailActivity;
import com.britetec.music.data.model.SongModel;
import com.britetec.music.generic.helper.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SongView extends BaseViewHolder<SongModel> implements View.OnClickListener {

    private CircleImageView _picture;
    private TextView _title;
    private TextView _channel;
    private TextView _duration;

    public SongView(View view) {
        super(view);
        init(view);
    }

    private void init(View view) {
        _picture = Utils.getView(view, R.id._picture, CircleImageView.class);
        _title = Utils.getView(view, R.id._title, TextView.class);
        _channel = Utils.getView(view, R.id._channel, TextView.class);
        _duration = Utils.getView(view, R.id._duration, TextView.class);
        view.setOnClickListener(this);
    }

    @Override
    public void setModel(SongModel model) {
        super.setModel(model);

        // Picasso scales the picture to the view's bounds and crops from the centre. On a recycled
        // row it replaces any pending request for the same ImageView, so an earlier song's picture
        // does not land here. A failed load does nothing.
        Picasso
                .with(itemView.getContext())
                .load(Uri.parse(model.picture))
                .fit()
                .centerCrop()
                .into(_picture, new Callback() {
                    @Override
                    public void onSuccess() {
                        _picture.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fadein));
                    }

                    @Override
                    public void onError() {

                    }
                });
        _title.setText(model.title);
        _channel.setText(model.channel);
        _duration.setText(model.duration);

    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that come before any model is bound. The extra's key is the model's
        // runtime class name, so the receiving screen must read it under that same name.
        if (getModel() != null) {
            itemView.getContext().startActivity(new Intent(itemView.getContext(), DetailActivity.class)
                    .putExtra(getModel().getClass().getName(), getModel()));
        }
    }


}
