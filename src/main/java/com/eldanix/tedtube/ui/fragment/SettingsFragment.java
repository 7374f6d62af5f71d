/*
 * Builds the talk playback settings screen from an XML preference resource. Each checkbox is bound
 * to a value kept through PrefsHelper, and two entries open single-choice dialogs. onCreate calls
 * initPreferences, which first clears the stored SD-card flag when the storage permission is
 * missing, then seeds each checkbox from stored values and installs change and click listeners.
 * Turning the SD-card option on or off may ask for the storage permission, and
 * onRequestPermissionsResult then sets the checkbox from the user's answer. The quality and
 * language dialogs write the chosen index back and refresh the preference summary from the
 * matching constants array.
 */
package com.eldanix.tedtube.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldanix.tedtube.TedTubeConstants;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.utils.NetworkUtils;
import com.eldanix.tedtube.utils.PrefsHelper;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * storage permission answer is routed to the SD-card handling.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 112;

    /**
     * Rejects every change: returning false from onPreferenceChange tells the framework not to
     * keep the new value, so the preference stays as it was.
     */
    private static final Preference.OnPreferenceChangeListener NO_OP_CHANGE_LISTENER = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
        }
    };

    /**
     * Wraps the whole text in one foreground color span, from index 0 to its length, so the entire
     * summary takes the color resource. A call with "720p" gives four tinted characters and no
     * untinted text.
     */
    private Spannable createColoredSummary(String src, int color) {
        Spannable summary = new SpannableString(src);
        summary.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 0, summary.length(), 0);
        return summary;
    }

    private void initPreferences() {

        addPreferencesFromResource(R.xml.pref_talk_playback);
        // The permission is checked before any checkbox is seeded, so a stored "enabled" flag left
        // from an earlier grant is reset to false and the checkbox below then shows unchecked.
        int storagePermissionOk = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean canWriteSD = (storagePermissionOk == PackageManager.PERMISSION_GRANTED);
        if(!canWriteSD) {
            PrefsHelper.setSdCardEnabled(getActivity(), false);
        }

        // The cast needs the entry with this key in pref_talk_playback to be a CheckBoxPreference;
        // any other type throws ClassCastException here. The same holds for the other checkbox
        // keys below.
        final Preference saveToSdcardPref = findPreference("enable_download_sd_card");
        ((CheckBoxPreference) saveToSdcardPref).setChecked(PrefsHelper.isSdCardEnabled(getActivity()));
        saveToSdcardPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PrefsHelper.setSdCardEnabled(getActivity(), (boolean)newValue);
                return false;
            }
        });

        final Preference downloadOnWifiOnlyPref = findPreference("download_on_wifi_only");
        ((CheckBoxPreference)downloadOnWifiOnlyPref).setChecked(PrefsHelper.isWifiOnlyDownload(getActivity()));
        downloadOnWifiOnlyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue carries the checkbox's new state as a Boolean, so this unboxing cast
                // matches what CheckBoxPreference sends.
                boolean on = (Boolean) newValue;

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    NetworkUtils.isWifi(getActivity()).booleanValue();
                }

                Toast.makeText(getActivity(), R.string.settings_download_location_warning, Toast.LENGTH_SHORT).show();

                PrefsHelper.setWifiOnlyDownload(getActivity(), on);
                // Returning true lets the checkbox show the new state, while PrefsHelper keeps the
                // copy that the rest of the app reads.
                return true;
            }
        });
        final Preference backgroundAudioPref = findPreference("background_audio_mode");
        ((CheckBoxPreference)backgroundAudioPref).setChecked(PrefsHelper.isBackgroundAudioMode(getActivity()));
        backgroundAudioPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean on = (Boolean) newValue;
                Toast.makeText(getActivity(), R.string.settings_download_location_warning, Toast.LENGTH_SHORT).show();

                PrefsHelper.setBackgroundAudioMode(getActivity(), on);
                // Returning true accepts the toggle, so the checkbox shows the state just written
                // through PrefsHelper.
                return true;
            }
        });
        // Runs whether the box is being turned on or off. Without the permission on API 23 and up
        // it asks for it; otherwise it shows the warning toast. Returning true lets the checkbox
        // change at once, and the permission result later sets its final checked state.
        findPreference("enable_download_sd_card").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int storagePermissionOk = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(storagePermissionOk != PackageManager.PERMISSION_GRANTED &&
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                } else {
                    Toast.makeText(getActivity(), R.string.settings_download_location_warning, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // Video quality choice
        final Preference videoQualityPref = findPreference("video_download_quality");
        // Set summary to be the user-description for the selected value
        videoQualityPref.setSummary(createColoredSummary(TedTubeConstants.videoQualities[PrefsHelper.getVideoDownloadQuality(getActivity())], R.color.black_50));
        // Returning true marks the click as handled, so the framework does nothing more with this
        // preference.
        videoQualityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showVideoQualityDialog(videoQualityPref);
                return true;
            }
        });

        // Video content language choice
        final Preference contentLanguagePref = findPreference("content_language");
        // Set summary to be the user-description for the selected value
        contentLanguagePref.setSummary(createColoredSummary(TedTubeConstants.languageNames[PrefsHelper.getLanguageCodeIndex(getActivity())], R.color.black_50));
        contentLanguagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showContentLanguageDialog(contentLanguagePref);
                return true;
            }
        });
    }

    /**
     * Reads the stored index once, so the dialog preselects it and tapping that same row only
     * closes the dialog. For example, with 1 stored, tapping 1 writes nothing; tapping 2 stores 2
     * and sets the summary to videoQualities[2].
     */
    private void showVideoQualityDialog(final Preference preference) {
        final int selectedQuality = PrefsHelper.getVideoDownloadQuality(getActivity());
        new AlertDialog.Builder(getActivity()).setTitle(R.string.pref_title_video_download_quality).setSingleChoiceItems(
                TedTubeConstants.videoQualities, selectedQuality, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == selectedQuality) {
                            dialog.dismiss();
                            return;
                        }

                        PrefsHelper.setVideoDownloadQuality(getActivity(), which);
                        preference.setSummary(createColoredSummary(TedTubeConstants.videoQualities[which], R.color.black_50));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Works like the quality dialog, using the language index and languageNames. The stored index
     * must be a valid position in languageNames, or the summary lookup in initPreferences throws.
     */
    private void showContentLanguageDialog(final Preference preference) {
        final int selectedLanguage = PrefsHelper.getLanguageCodeIndex(getActivity());
        new AlertDialog.Builder(getActivity()).setTitle(R.string.pref_title_content_language).setSingleChoiceItems(
                TedTubeConstants.languageNames, selectedLanguage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == selectedLanguage) {
                            dialog.dismiss();
                            return;
                        }

                        PrefsHelper.setLanguageCodeIndex(getActivity(), which);
                        preference.setSummary(createColoredSummary(TedTubeConstants.languageNames[which], R.color.black_50));
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference hierarchy is built here, before any view exists, so every findPreference
        // call in initPreferences can resolve its key.
        initPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies a custom layout in place of the default preference list layout. It is inflated
        // without attaching, because the framework adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only this fragment's storage request code is handled; any other code falls through the
        // switch and is ignored.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((CheckBoxPreference) findPreference("enable_download_sd_card")).setChecked(true);
                    // On a grant both the checkbox and the stored flag become true. On a denial or
                    // cancel only the checkbox is unchecked, and the stored flag is not written
                    // here.
                    PrefsHelper.setSdCardEnabled(getActivity(), true);
                    Toast.makeText(getActivity(), R.string.settings_download_location_warning, Toast.LENGTH_SHORT).show();
                } else {
                    ((CheckBoxPreference) findPreference("enable_download_sd_card")).setChecked(false);
                }

                return;
        }
    }
}
