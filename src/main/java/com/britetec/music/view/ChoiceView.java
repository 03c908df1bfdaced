/*
 * Binds a ChoiceItem to a row with a checkbox and a label, and keeps the item's checked flag in
 * step with the checkbox. setModel fills both views, the checkbox listener writes each change back
 * to the model, and a tap on the label flips the checkbox, which fires that same listener.
 */
package com.britetec.music.view;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.generic.model.ChoiceItem;

public class ChoiceView extends BaseViewHolder<ChoiceItem> {
    private TextView _choiceText;
    private AppCompatCheckBox _choice;

    public ChoiceView(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        _choice = Utils.getView(itemView, R.id._choice, AppCompatCheckBox.class);
        _choiceText = Utils.getView(itemView, R.id._choiceText, TextView.class);

        _choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _model.checked = isChecked;
            }
        });

        // Tapping the label toggles the checkbox
        _choiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _choice.setChecked(!_choice.isChecked());
            }
        });
    }

    @Override
    public void setModel(ChoiceItem model) {
        super.setModel(model);

        _choiceText.setText(model.text);
        // Setting the state here fires the listener from init, which writes the same value back to
        // the new model, so super.setModel must run first to make _model point at it.
        _choice.setChecked(model.checked);
    }
}
