/*
 * Tests the word translation sheet that opens from a long press on a repeat-screen row, using a
 * local TranslateServer. Its address is stored under "translate_url" along with French and fr as
 * the target language. The prefs are written before the activity starts, and the server is stopped
 * after each test. One test waits for the translated text, checks that the Volley dispatcher
 * threads end once the answer arrives, and opens the language settings. The other removes the
 * active network and checks that the sheet says so and that no translation appears.
 */
package com.eldanix.tedtube.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Talk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import translate.TranslateServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordTranslationTest {
    private TranslateServer server;
    private RepeatListeningActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TranslateServer();
        // commit makes the prefs visible before the activity is built and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("translate_url", server.url())
                .putString("PREF_TRANSLATE_LANGUAGE", "French").putString("PREF_TRANSLATE_CODE", "fr").commit();
        Samples.mediaOfTwoMinutes();
        Talk talk = Samples.downloadedTalk();
        activity = Robolectric.buildActivity(RepeatListeningActivity.class, Samples.intent(RepeatListeningActivity.class, talk, 4)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Long press on the first row, pick the second of its words, and return the sheet that opens. */
    private View sheetForSecondWord() {
        shadowOf(activity.getMainLooper()).idle();
        // The listener is called directly for row 0, "English sentence 1.", which offers three
        // words to choose from.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, activity.listView.getChildAt(0), 0, 0);
        AlertDialog words = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, words.getListView().getCount());
        // Item 1 is "sentence"; the short idle lets the sheet open and the request start.
        words.getListView().performItemClick(null, 1, 1);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The sheet is reached through the root view of its tvInput field.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tvInput).getRootView();
    }

    @Test
    public void aChosenWordShowsItsTranslationFromTheApi() throws Exception {
        // Counting the threads first means dispatchers that are already running don't affect the
        // later comparison.
        int threads = Samples.volleyThreads();
        View sheet = sheetForSecondWord();
        assertEquals("sentence", ((TextView) sheet.findViewById(R.id.tvInput)).getText().toString());
        assertEquals("French", ((TextView) sheet.findViewById(R.id.tvOutputLanguage)).getText().toString());
        TextView output = (TextView) sheet.findViewById(R.id.tvOutput);
        // The answer comes back on a Volley thread, so the test waits until the main looper has
        // shown it.
        Samples.idleUntil(() -> output.getText().length() > 0);
        assertEquals("[fr] sentence", output.getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        // the request's queue is stopped once it is answered
        Samples.idleUntil(() -> Samples.volleyThreads() <= threads);

        // The options link on the sheet opens ConfigTranslateActivity.
        sheet.findViewById(R.id.tvOption).performClick();
        assertEquals(ConfigTranslateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheSheetSaysSo() throws Exception {
        // A null active network makes the sheet show its no-network view and hide the progress
        // bar.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View sheet = sheetForSecondWord();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvNoNetwork).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        // The sleep and idle give any background work time to post a result; the output has to
        // stay empty.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", ((TextView) sheet.findViewById(R.id.tvOutput)).getText().toString());
    }
}
