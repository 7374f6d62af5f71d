/*
 * Robolectric tests that drive the settings screen by tapping its preference rows and then read
 * the results back through PrefsHelper and the default SharedPreferences. setUp builds a fresh
 * SettingsActivity and takes the fragment from android.R.id.content. click and choose act on one
 * row by key, then drain the main looper so that posted dialogs and writes have run before any
 * assert.
 */
package com.eldanix.tedtube.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.ui.activity.SettingsActivity;
import com.eldanix.tedtube.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(String key) {
        Preference preference = fragment.findPreference(key);
        // On a CheckBoxPreference this click flips the checked state, so calling it again toggles
        // the box back.
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(activity.getMainLooper()).idle();
    }

    private AlertDialog choose(String key, int which) {
        click(key);
        // The dialog shown last is assumed to be the support AlertDialog that the click opened;
        // the cast fails otherwise.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        return dialog;
    }

    @Test
    public void checkboxesAndChoicesAreStoredThroughPrefsHelper() {
        click("download_on_wifi_only");
        click("background_audio_mode");
        // One click turned each box on, so both start off. The raw key check shows that
        // PrefsHelper reads the same stored value.
        assertTrue(PrefsHelper.isWifiOnlyDownload(activity));
        assertTrue(PrefsHelper.isBackgroundAudioMode(activity));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("download_on_wifi_only", false));
        click("download_on_wifi_only");
        assertFalse(PrefsHelper.isWifiOnlyDownload(activity));
        assertFalse(((CheckBoxPreference) fragment.findPreference("download_on_wifi_only")).isChecked());

        AlertDialog quality = choose("video_download_quality", 2);
        assertEquals(activity.getString(R.string.pref_title_video_download_quality),
                ((TextView) quality.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(2, PrefsHelper.getVideoDownloadQuality(activity));
        // Row 2 of the quality list is stored as 2 and shown in the summary as 720p.
        assertEquals("720p", fragment.findPreference("video_download_quality").getSummary().toString());

        AlertDialog language = choose("content_language", 3);
        assertEquals(activity.getString(R.string.pref_title_content_language),
                ((TextView) language.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(3, PrefsHelper.getLanguageCodeIndex(activity));
        assertEquals(com.eldanix.tedtube.TedTubeConstants.languageNames[3], fragment.findPreference("content_language").getSummary().toString());

        // Starting a second SettingsActivity must not reset stored values; the flag still reads
        // true.
        Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(PrefsHelper.isBackgroundAudioMode(activity));
    }

    @Test
    public void sdCardAsksForStorageAndFollowsTheAnswer() {
        CheckBoxPreference sdCard = (CheckBoxPreference) fragment.findPreference("enable_download_sd_card");
        click("enable_download_sd_card");
        // Robolectric records the permission request as an activity start that carries the
        // requested permission names.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The answer is delivered by hand under request code 112, which the fragment is expected
        // to match. Denial leaves the box unchecked and the flag off.
        fragment.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(sdCard.isChecked());
        assertFalse(PrefsHelper.isSdCardEnabled(activity));

        // A later grant checks the box and enables SD card downloads without another click.
        fragment.onRequestPermissionsResult(112, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sdCard.isChecked());
        assertTrue(PrefsHelper.isSdCardEnabled(activity));
    }
}
