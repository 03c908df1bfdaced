/*
 * Binds a list of ChoiceItem models to RecyclerView rows, each inflated from view_choice_item as a
 * ChoiceView. Both setCollection and appendCollection trigger a full rebind through
 * notifyDataSetChanged.
 */
package com.britetec.music.data.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.britetec.music.R;
import com.britetec.music.data.interfaces.ICollectionContainer;
import com.britetec.music.generic.helper.Utils;
import com.britetec.music.generic.model.ChoiceItem;
import com.britetec.music.view.BaseViewHolder;
import com.britetec.music.view.ChoiceView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<BaseViewHolder>
        implements ICollectionContainer<ChoiceItem> {

    private List<ChoiceItem> _collection = new ArrayList<>();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChoiceView(Utils.inflate(parent.getContext(),
                R.layout.view_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((ChoiceView) holder).setModel(getCollection().get(position));
    }

    @Override
    public int getItemCount() {
        return getCollection().size();
    }

    @Override
    public void setCollection(List<ChoiceItem> collection) {
        // Keeps the caller's list itself rather than a copy, so appendCollection later adds into
        // that same list.
        _collection = collection;
        notifyDataSetChanged();
    }

    @Override
    public void appendCollection(List<ChoiceItem> collection) {
        _collection.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public List<ChoiceItem> getCollection() {
        return _collection;
    }
}
