/*
 * Static helpers with no shared state, so each method stands alone. TalkActivity uses fileExists
 * to test a downloaded file and getDownloadUrl to pick the URL that DownloadTask fetches.
 */
package com.eldanix.tedtube;

import android.util.Log;

import com.eldanix.tedtube.model.Talk;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Small helpers shared by the screens: event log, files, the talk's media URL, time text and URL
 * encoding.
 */
public class AnalyticsLogger {

    public static void logEvent(String event) {
        Log.d("AnalyticsLogger", event);
    }

    public static boolean fileExists(String path) {
        // A null path counts as missing instead of throwing, so a talk that was never downloaded
        // reads as not on disk.
        return path != null && new File(path).exists();
    }

    public static String getDownloadUrl(Talk talk) {
        return talk.getMediaUrl();
    }

    /**
     * Milliseconds as m:ss, e.g. 75000 gives 1:15.
     */
    public static String formatTime(long millis) {
        // Minutes are not folded into hours, so 3725000 gives 62:05.
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public static String urlEncode(String text) {
        try {
            // Spaces become '+'. UTF-8 is always supported, so the catch exists only because the
            // exception is checked.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
