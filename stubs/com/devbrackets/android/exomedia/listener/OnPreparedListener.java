// Stand-in for ExoMedia 4 (not served at the called API): told when the media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
