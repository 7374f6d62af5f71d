package com.eldanix.tedtube.ui.fragment;

import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Caption;
import com.eldanix.tedtube.ui.activity.ConfigTranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubtitleFragmentTest {

    @Test
    public void showsCaptionsReportsTapsAndSwitchesReadingMode() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("general_text_size", 1.25f).commit();
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        SubtitleFragment fragment = new SubtitleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setCaptions(new ArrayList<>(Arrays.asList(new Caption("Hello\nworld"), new Caption("Second one"), new Caption("Third"))), false);
        shadowOf(host.getMainLooper()).idle();

        ListView list = (ListView) fragment.getView().findViewById(R.id.caption_list_view);
        View row = list.getChildAt(0);
        TextView caption = (TextView) row.findViewById(R.id.caption);
        assertEquals("Hello world", caption.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, host.getResources().getDisplayMetrics()), caption.getTextSize(), 0.01);
        assertEquals(R.drawable.background_selector, shadowOf(row.getBackground()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, host.selectedPosition);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());

        fragment.setReadingMode(true);
        shadowOf(host.getMainLooper()).idle();
        row = list.getChildAt(0);
        assertEquals(R.drawable.background_readingmode_selector, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(host, R.color.white_smoke), ((TextView) row.findViewById(R.id.caption)).getCurrentTextColor());

        fragment.checkItem(2);
        assertEquals(2, list.getCheckedItemPosition());

        fragment.setCaptions(new ArrayList<>(Arrays.asList(new Caption("Hello, world"))), true);
        shadowOf(host.getMainLooper()).idle();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(true, host.selectedTranslate);

        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragment.onCaptionClicked(2);
        assertEquals(0, host.selectedPosition);
    }

    @Test
    public void aHostWithoutTheListenerIsRefused() {
        ConfigTranslateActivity host = Robolectric.setupActivity(ConfigTranslateActivity.class);
        try {
            host.getSupportFragmentManager().beginTransaction().add(new SubtitleFragment(), "subtitles").commitNow();
            fail();
        } catch (RuntimeException expected) {
            assertEquals(host + " must implement OnSubsitleFragmentInteractionListener", expected.getMessage());
        }
    }
}
