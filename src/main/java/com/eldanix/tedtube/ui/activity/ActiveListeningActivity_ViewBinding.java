/*
 * Assigns the activity's gridView and mProgressBar from the given source view, throwing if either
 * id is missing or holds another view type. unbind nulls both fields and its own target. It can
 * run once; a second call throws IllegalStateException.
 */
package com.eldanix.tedtube.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldanix.tedtube.ieltslistening.R;

public class ActiveListeningActivity_ViewBinding implements Unbinder {
  private ActiveListeningActivity target;

  public ActiveListeningActivity_ViewBinding(ActiveListeningActivity target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.active_sentence_gridview, "field 'gridView'", GridView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ActiveListeningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.mProgressBar = null;
  }
}
