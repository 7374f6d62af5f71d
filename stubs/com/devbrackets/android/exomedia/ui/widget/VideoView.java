// Stand-in for ExoMedia 4's VideoView (not served at the called API): a View that plays the media's
// sound through the AudioPlayer stand-in and draws no picture.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends View {
    private final AudioPlayer player;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AudioPlayer(context);
    }

    public void setVideoPath(String path) {
        player.setDataSource(Uri.parse(path));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long milliseconds) {
        player.seekTo(milliseconds);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    public void release() {
        player.release();
    }
}
