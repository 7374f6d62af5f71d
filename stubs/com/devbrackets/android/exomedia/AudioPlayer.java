// Stand-in for ExoMedia 4's AudioPlayer (not served at the called API): hands on to
// android.media.MediaPlayer, prepared asynchronously. Like ExoMedia, calls made before the media is
// prepared are ignored instead of failing, and right after a seek the position is the seek target
// until MediaPlayer reports the seek complete.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

/**
 * Wraps one MediaPlayer per data source, which setDataSource recreates and release frees, and a
 * prepared flag gates the playback calls. The chosen speed is stored and is applied only at start
 * or while playing, and only on API 23 and up. A failed setDataSource only logs, and the player
 * never becomes prepared.
 */
public class AudioPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private OnPreparedListener listener;
    private boolean prepared;
    private float speed = 1f;
    private long seekTarget = -1;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(Uri uri) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekTarget = -1;
            }
        });
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("AudioPlayer", "setDataSource: " + uri, e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        return seekTarget >= 0 ? seekTarget : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long milliseconds) {
        if (prepared) {
            seekTarget = milliseconds;
            mediaPlayer.seekTo((int) milliseconds);
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
            applySpeed();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        seekTarget = -1;
    }
}
