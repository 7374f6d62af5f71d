/*
 * A thin wrapper over one row view. Each lookup searches the row again with findViewById, since
 * CommonListAdapter creates a new holder on every getView call.
 */
package com.eldanix.tedtube.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Looks up and fills the views of one adapter row.
 */
public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }
}
