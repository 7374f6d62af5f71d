/*
 * Connects a RepeatListeningActivity to its layout. Each required view is found by id and cast
 * into the activity's fields, and six views get click listeners that forward to activity methods.
 * A missing view or a wrong view type makes the constructor throw. unbind can run once: it nulls
 * the activity's fields, removes each listener and drops the stored views, and a second call
 * throws IllegalStateException.
 */
package com.eldanix.tedtube.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldanix.tedtube.ieltslistening.R;

public class RepeatListeningActivity_ViewBinding implements Unbinder {
  private RepeatListeningActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; the next, previous and
   * repeat buttons have no field in the activity.
   */
  private View playPauseView;

  private View playSpeedView;

  private View nextView;

  private View previousView;

  private View increaseRepeatView;

  private View decreaseRepeatView;

  public RepeatListeningActivity_ViewBinding(final RepeatListeningActivity target, View source) {
    this.target = target;

    View view;
    // One view serves as both the play_pause_btn_iv field and the playPause click target.
    view = Utils.findRequiredView(source, R.id.play_pause_btn_iv, "field 'play_pause_btn_iv' and method 'playPause'");
    target.play_pause_btn_iv = Utils.castView(view, R.id.play_pause_btn_iv, "field 'play_pause_btn_iv'", ImageView.class);
    playPauseView = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores further clicks
    // until it re-enables itself on a later main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playPause(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.repeatCountTv = Utils.findRequiredViewAsType(source, R.id.repeatCountTv, "field 'repeatCountTv'", TextView.class);
    target.mProgressSb = Utils.findRequiredViewAsType(source, R.id.progressSb, "field 'mProgressSb'", SeekBar.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_timeTv, "field 'mCurrentTime'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.durationTv, "field 'mDuration'", TextView.class);
    // playSpeedTv is likewise both a field and the target for updatePlaySpeed.
    view = Utils.findRequiredView(source, R.id.playSpeedTv, "field 'playSpeedTv' and method 'updatePlaySpeed'");
    target.playSpeedTv = Utils.castView(view, R.id.playSpeedTv, "field 'playSpeedTv'", TextView.class);
    playSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updatePlaySpeed(v);
      }
    });
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.statusTextView, "field 'statusTextView'", TextView.class);
    target.runningBackgroundBtn = Utils.findRequiredViewAsType(source, R.id.running_background_btn, "field 'runningBackgroundBtn'", SwitchCompat.class);
    // Click-only bindings: these views are looked up for their listeners but are not assigned to
    // the activity.
    view = Utils.findRequiredView(source, R.id.next_btn_iv, "method 'nextBtClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextBtClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.prev_btn_iv, "method 'previousBtClicked'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previousBtClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.increaseRepeatBt, "method 'increaseRepeatClicked'");
    increaseRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.increaseRepeatClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.decreaseRepeatBt, "method 'decreaseRepeatClicked'");
    decreaseRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.decreaseRepeatClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RepeatListeningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails the check above.
    this.target = null;

    target.play_pause_btn_iv = null;
    target.listView = null;
    target.repeatCountTv = null;
    target.mProgressSb = null;
    target.mCurrentTime = null;
    target.mDuration = null;
    target.playSpeedTv = null;
    target.statusTextView = null;
    target.runningBackgroundBtn = null;

    // The listeners capture the final target from the constructor, so removing them is what
    // detaches the activity from these views.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    playSpeedView.setOnClickListener(null);
    playSpeedView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    increaseRepeatView.setOnClickListener(null);
    increaseRepeatView = null;
    decreaseRepeatView.setOnClickListener(null);
    decreaseRepeatView = null;
  }
}
