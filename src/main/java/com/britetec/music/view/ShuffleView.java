/*
 * Binds a list row that shows a title string and a shuffle toggle backed by the shared
 * MediaRepository singleton. The repository holds the shuffle state, and the row only reads
 * isShuffling to choose the purple icon and dark primary text when it is on, or the plain icon and
 * black text when it is off. That state is read once at construction and again after each click,
 * not in setModel.
 */
package com.britetec.music.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.data.repository.MediaRepository;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.ripple.RipplePanelLinear;

public class ShuffleView extends BaseViewHolder<String> {

    private TextView _title;
    private RipplePanelLinear _shuffle;
    private ImageView _icon;
    private TextView _text;

    public ShuffleView(View view) {
        super(view);
        init(view);
    }

    private void init(View view) {
        _title = Utils.getView(view, R.id._title, TextView.class);
        _shuffle = Utils.getView(view, R.id._shuffle, RipplePanelLinear.class);
        _icon = Utils.getView(view, R.id._icon, ImageView.class);
        _text = Utils.getView(view, R.id._text, TextView.class);
        // The listener field is already set at this point, because Java runs field initializers
        // after super(view) returns and before init is called.
        _shuffle.setOnClickListener(_shuffleListener);
        _icon.setImageResource(MediaRepository.getInstance().isShuffling() ? R.drawable.ic_action_shuffle_purple : R.drawable.ic_action_shuffle);
        _text.setTextColor(view.getContext().getResources().getColor(MediaRepository.getInstance().isShuffling() ? R.color.colorPrimaryDark : R.color.black));
    }

    @Override
    public void setModel(String model) {
        super.setModel(model);
        _title.setText(model);
    }

    private View.OnClickListener _shuffleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaRepository.getInstance().shuffle();
            // Read after shuffle() so that the icon and text colour show the state that call left
            // behind.
            _icon.setImageResource(MediaRepository.getInstance().isShuffling() ? R.drawable.ic_action_shuffle_purple : R.drawable.ic_action_shuffle);
            _text.setTextColor(itemView.getContext().getResources().getColor(MediaRepository.getInstance().isShuffling() ? R.color.colorPrimaryDark : R.color.black));
        }
    };


}
