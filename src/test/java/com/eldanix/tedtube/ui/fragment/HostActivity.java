package com.eldanix.tedtube.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldanix.tedtube.ieltslistening.R;

/** A plain screen that hosts a fragment under test and records the captions it reports. */
public class HostActivity extends AppCompatActivity implements SubtitleFragment.OnSubtitleInteractionListener {
    int selectedPosition = -1;
    boolean selectedTranslate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCaptionSelected(int position, boolean translateEnabled) {
        selectedPosition = position;
        selectedTranslate = translateEnabled;
    }
}
