/*
 * Checks that the translation language picked in the spinner is saved to prefs as a name and a
 * code, and that a new instance of the screen selects it again.
 */
package com.eldanix.tedtube.ui.activity;

import android.widget.Spinner;

import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigTranslateActivityTest {

    @Test
    public void pickedLanguageIsStoredAndShownAgain() {
        ConfigTranslateActivity activity = Robolectric.setupActivity(ConfigTranslateActivity.class);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerOut);
        // With no language stored yet, the spinner starts on Hindi.
        assertEquals("Hindi", spinner.getSelectedItem());

        // Position 24 is the French entry; idling lets the selection listener run and write both
        // prefs.
        spinner.setSelection(24);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("French", PrefsHelper.getString(activity, "PREF_TRANSLATE_LANGUAGE", null));
        assertEquals("fr", PrefsHelper.getString(activity, "PREF_TRANSLATE_CODE", null));

        // The second instance reads the stored prefs, so its spinner starts on French.
        ConfigTranslateActivity again = Robolectric.setupActivity(ConfigTranslateActivity.class);
        assertEquals("French", ((Spinner) again.findViewById(R.id.spinnerOut)).getSelectedItem());
    }
}
