/*
 * Robolectric tests of the subtitle list shown from TalkActivity. The first test sets a text size
 * and a local TranslateServer URL before the activity starts. It then opens the script from the
 * options sheet and checks rendering, tap checking, a long-press translation over HTTP, reading
 * mode, a caption list with no translate dialog, and a click after removal. The second test checks
 * that a host without the listener interface is refused on attach.
 */
package com.eldanix.tedtube.ui.fragment;

import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Caption;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.ui.activity.ConfigTranslateActivity;
import com.eldanix.tedtube.ui.activity.TalkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import translate.TranslateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubtitleFragmentTest {

    @Test
    public void viewScriptShowsTheCaptionsATapChecksOneAndALongPressTranslates() throws Exception {
        TranslateServer server = new TranslateServer();
        // commit rather than apply writes the values synchronously, so they are stored before the
        // activity below reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("general_text_size", 1.25f)
                .putString("translate_url", server.url()).commit();
        ArrayList<Sentence> sentences = new ArrayList<>(Arrays.asList(new Sentence("Hello\nworld", 0, 1000),
                new Sentence("Second one", 1000, 2000), new Sentence("Third", 2000, 3000)));
        TalkActivity host = Robolectric.buildActivity(TalkActivity.class, Samples.intent(TalkActivity.class,
                Samples.talk("http://127.0.0.1:9/media/talk.mp4"), 3).putExtra("extra_eng_subtitle", sentences)).setup().get();
        TalkOptionSheetFragment sheet = (TalkOptionSheetFragment) host.getSupportFragmentManager().findFragmentByTag("talk_options");
        sheet.getView().findViewById(R.id.viewscript).performClick();
        shadowOf(host.getMainLooper()).idle();

        SubtitleFragment fragment = (SubtitleFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(R.id.caption_list_view);
        View row = list.getChildAt(0);
        TextView caption = (TextView) row.findViewById(R.id.caption);
        // The newline in the first sentence is shown as a space.
        assertEquals("Hello world", caption.getText().toString());
        // With general_text_size at 1.25, the caption is expected at 20sp, converted to pixels
        // with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, host.getResources().getDisplayMetrics()), caption.getTextSize(), 0.01);
        assertEquals(R.drawable.background_selector, shadowOf(row.getBackground()).getCreatedFromResId());

        // the screen checks the tapped caption (ListView's own click handling is left out)
        list.getOnItemClickListener().onItemClick(list, list.getChildAt(1), 1, 1);
        assertEquals(1, list.getCheckedItemPosition());
        // Counts Volley threads before the request, so the later wait can tell when the request's
        // own threads are gone.
        int threads = Samples.volleyThreads();
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // Row 1 of the translate dialog is chosen. The server answers "[target] q", so the
        // expected "[hi] world" means the request carried target hi and q world.
        fragment.translateDialog.getListView().performItemClick(null, 1, 1);
        shadowOf(host.getMainLooper()).idleFor(Duration.ofMillis(20));
        TextView output = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvOutput);
        // The reply arrives on a network thread, so the test polls instead of idling once.
        Samples.idleUntil(() -> output.getText().length() > 0);
        assertEquals("[hi] world", output.getText().toString());
        // the request's queue is stopped once it is answered
        Samples.idleUntil(() -> Samples.volleyThreads() <= threads);
        server.stop();

        fragment.setReadingMode(true);
        shadowOf(host.getMainLooper()).idle();
        // Row 0 is fetched again after the mode change and idle, and must then show the
        // reading-mode background and white_smoke text.
        row = list.getChildAt(0);
        assertEquals(R.drawable.background_readingmode_selector, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(host, R.color.white_smoke), ((TextView) row.findViewById(R.id.caption)).getCurrentTextColor());

        fragment.setCaptions(new ArrayList<>(Arrays.asList(new Caption("Hello, world"))), false);
        shadowOf(host.getMainLooper()).idle();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // After setCaptions with false, a long press leaves translateDialog null.
        assertNull(fragment.translateDialog);

        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragment.onCaptionClicked(0);
        // Once the fragment is removed, onCaptionClicked leaves the list untouched, so the checked
        // row is still 1.
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void aHostWithoutTheListenerIsRefused() {
        ConfigTranslateActivity host = Robolectric.setupActivity(ConfigTranslateActivity.class);
        try {
            host.getSupportFragmentManager().beginTransaction().add(new SubtitleFragment(), "subtitles").commitNow();
            // fail throws an AssertionError, not a RuntimeException, so the catch below does not
            // swallow it when attaching succeeds.
            fail();
        } catch (RuntimeException expected) {
            assertEquals(host + " must implement OnSubtitleInteractionListener", expected.getMessage());
        }
    }
}
