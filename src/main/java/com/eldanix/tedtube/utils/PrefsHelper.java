/*
 * Each getter reads the default SharedPreferences afresh with a fixed key and default. Each setter
 * writes its key with apply, so the next get sees the new value at once while the disk write
 * happens later. Some keys have only a getter here.
 */
package com.eldanix.tedtube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, all in the default SharedPreferences; the checkbox keys are those of
 * res/xml/pref_talk_playback.xml, so a checkbox and these getters read one value.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Set only by a purchase; this project has no billing, so it stays false unless written.
     */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean("is_premium", false);
    }

    /**
     * Generic access for keys without a dedicated method; the caller supplies the key.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Base URL of the translation web API.
     */
    public static String getTranslateUrl(Context context) {
        // The default applies until a value is stored under translate_url.
        return prefs(context).getString("translate_url", "https://translation.googleapis.com/language/translate/v2");
    }

    public static int getRepeatTime(Context context) {
        // 5 until a value is set.
        return prefs(context).getInt("repeat_time", 5);
    }

    public static void setRepeatTime(Context context, int repeatTime) {
        prefs(context).edit().putInt("repeat_time", repeatTime).apply();
    }

    public static boolean isSdCardEnabled(Context context) {
        // These boolean settings read false until they are written.
        return prefs(context).getBoolean("enable_download_sd_card", false);
    }

    public static void setSdCardEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("enable_download_sd_card", enabled).apply();
    }

    public static boolean isWifiOnlyDownload(Context context) {
        return prefs(context).getBoolean("download_on_wifi_only", false);
    }

    public static void setWifiOnlyDownload(Context context, boolean wifiOnly) {
        prefs(context).edit().putBoolean("download_on_wifi_only", wifiOnly).apply();
    }

    public static boolean isBackgroundAudioMode(Context context) {
        return prefs(context).getBoolean("background_audio_mode", false);
    }

    public static void setBackgroundAudioMode(Context context, boolean on) {
        prefs(context).edit().putBoolean("background_audio_mode", on).apply();
    }

    public static int getVideoDownloadQuality(Context context) {
        // Stored as an int index, 0 until set.
        return prefs(context).getInt("video_download_quality", 0);
    }

    public static void setVideoDownloadQuality(Context context, int index) {
        prefs(context).edit().putInt("video_download_quality", index).apply();
    }

    public static int getLanguageCodeIndex(Context context) {
        // Stored under content_language as an index, not a language code, 0 until set.
        return prefs(context).getInt("content_language", 0);
    }

    public static void setLanguageCodeIndex(Context context, int index) {
        prefs(context).edit().putInt("content_language", index).apply();
    }

    /**
     * Scale of the caption text, 1 for the base size.
     */
    public static float getGeneralTextSize(Context context) {
        // Read with getFloat, so the stored value must have been written as a float.
        return prefs(context).getFloat("general_text_size", 1f);
    }
}
