/*
 * Binds a list to a list widget. getView inflates a row or reuses one, wraps it in a ViewHolder,
 * and hands it to the subclass's convert with the entry and its position. The list is held, not
 * copied, so the adapter sees later changes to it.
 */
package com.eldanix.tedtube.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list, one row of the given item layout per entry; subclasses fill a row in
 * convert.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int layoutId;

    public CommonListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an entry's id changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the values of the entry it last displayed, so convert must
        // set every view it uses.
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters and leaves attaching to the list.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        convert(new ViewHolder(convertView), getItem(position), position);
        return convertView;
    }
}
