/*
 * Assigns the activity's view fields from the given root and wires the play/pause and speed views
 * to the activity's click methods, and unbind reverses all of it. The constructor looks each view
 * up by id and fails when a view is missing or has the wrong type. The two clickable views are
 * kept so that their listeners can be cleared later, and clicks reach the activity through
 * DebouncingOnClickListener.
 */
package com.eldanix.tedtube.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.eldanix.tedtube.ieltslistening.R;

public class ActiveDetailListeningActivity_ViewBinding implements Unbinder {
  private ActiveDetailListeningActivity target;

  /**
   * Held only so unbind can remove their click listeners.
   */
  private View playPauseView;
  private View speedView;

  public ActiveDetailListeningActivity_ViewBinding(final ActiveDetailListeningActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoViewBackground = Utils.findRequiredViewAsType(source, R.id.video_view_bg, "field 'mVideoViewBackground'", FrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    // A single lookup serves both the field assignment and the click binding; the message names
    // both for the failure case.
    view = Utils.findRequiredView(source, R.id.play_pause_btn_iv, "field 'playPauseBtnIv' and method 'onPlayPauseButtonClicked'");
    target.playPauseBtnIv = Utils.castView(view, R.id.play_pause_btn_iv, "field 'playPauseBtnIv'", ImageView.class);
    playPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPauseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.playSpeedTv, "field 'playSpeedTv' and method 'onPlaySpeedTvClicked'");
    target.playSpeedTv = Utils.castView(view, R.id.playSpeedTv, "field 'playSpeedTv'", TextView.class);
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlaySpeedTvClicked();
      }
    });
    target.currentCaptionStatus = Utils.findRequiredViewAsType(source, R.id.current_caption_status, "field 'currentCaptionStatus'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ActiveDetailListeningActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoViewBackground = null;
    target.mVideoView = null;
    target.playPauseBtnIv = null;
    target.playSpeedTv = null;
    target.currentCaptionStatus = null;
    target.viewPager = null;

    // Removing the listeners drops their reference back to the activity.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    speedView.setOnClickListener(null);
    speedView = null;
  }
}
