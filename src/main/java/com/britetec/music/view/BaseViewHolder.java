/*
 * Generic RecyclerView holder that keeps the bound model in _model, so subclasses and their
 * listeners can read it.
 */
package com.britetec.music.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected T _model;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setModel(T model) {
        _model = model;
    }

    public T getModel() {
        return _model;
    }
}
