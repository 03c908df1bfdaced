/*
 * Binds a row that only shows text: setModel hands the string to the base holder and writes it
 * into the one TextView found at construction.
 */
package com.britetec.music.view.facebook;

import android.view.View;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.view.BaseViewHolder;

public class AdTitleView extends BaseViewHolder<String> {

    private TextView _title;

    public AdTitleView(View view) {
        super(view);
        init(view);
    }

    private void init(View view) {
        _title = Utils.getView(view, R.id._title, TextView.class);

    }

    @Override
    public void setModel(String model) {
        super.setModel(model);
        _title.setText(model);
    }
}
