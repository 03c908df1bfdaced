/*
 * Panel that shows an icon and a message for a failed load. It picks the no-network text when the
 * device is offline, a fixed search error for a NullPointerException, and otherwise the
 * exception's own message. It starts hidden, and show only makes it visible when the attached
 * adapter has no items, so the error does not cover a list that already has content.
 */
package com.britetec.music.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetec.music.R;
import com.britetec.music.data.interfaces.ICollectionContainer;
import com.britetec.music.generic.helper.NetworkUtil;
import com.britetec.music.generic.helper.Utils;

public class ErrorView extends LinearLayout {
    private ImageView _icon;
    private TextView _text;
    /**
     * Must implement ICollectionContainer, since show casts it to read the item count; null means
     * no list is attached, and then show always makes the view visible.
     */
    private RecyclerView.Adapter<BaseViewHolder> _adapter;

    public ErrorView(Context context) {
        super(context);

        init();
    }

    public ErrorView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ErrorView(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_error, this);

        _icon = Utils.getView(this, R.id._icon, ImageView.class);
        _text = Utils.getView(this, R.id._text, TextView.class);

        // The view stays hidden until setException or show is called.
        hide();
    }

    public void setException(Exception exception) {
        // show runs before the text is set; if the adapter has items the view stays hidden, but
        // its icon and text are still updated.
        show();

        // Connectivity is checked first, so an offline device gets the no-network message whatever
        // the exception is.
        if (NetworkUtil.getConnectivityStatus(getContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            _icon.setImageResource(R.drawable.ic_no_network);
            _text.setText(R.string.error_no_network);
        } else {
            // Exact class match: a subclass of NullPointerException goes to the message branch
            // instead.
            if (exception.getClass() == NullPointerException.class) {
                _icon.setImageResource(R.drawable.ic_sad);
                _text.setText(R.string.search_results_error);
            } else {
                _icon.setImageResource(R.drawable.ic_sad);
                _text.setText(exception.getMessage());
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        if (_adapter == null || ((ICollectionContainer) _adapter).getCollection() == null || ((ICollectionContainer) _adapter).getCollection().size() == 0) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setAdapter(RecyclerView.Adapter<BaseViewHolder> adapter) {
        _adapter = adapter;
    }
}
