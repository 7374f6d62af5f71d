/*
 * Hosts SettingsFragment as the whole content of the window.
 */
package com.eldanix.tedtube.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldanix.tedtube.ui.fragment.SettingsFragment;

/**
 * Shows SettingsFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
