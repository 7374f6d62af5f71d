/*
 * Tests the sentence grid screen. It covers downloading the talk's media from the local server,
 * storing it in HistoryStore, showing free and locked cells, opening the detail screen, a failed
 * download, reset, unlocking by rewarded ad, and premium users. Each test gets a new server that
 * serves 200000-byte bodies and stops it afterwards. maxFreeSentences and
 * MobileAds.watchedToTheEnd are static, so both are reset before each test, and a value set by one
 * test can't carry over to the next.
 */
package com.eldanix.tedtube.ui.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveListeningActivityTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ActiveListeningActivity.maxFreeSentences = 6;
        // The unlock test sets this to true; resetting it here means an ad starts out as not
        // watched to the end.
        MobileAds.watchedToTheEnd = false;
        server = Samples.mediaServer(200000);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private ActivityController<ActiveListeningActivity> start(Talk talk) {
        return Robolectric.buildActivity(ActiveListeningActivity.class,
                Samples.intent(ActiveListeningActivity.class, talk, 8)).setup();
    }

    private static String cellText(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    private static HistoryStore store() {
        return new HistoryStore(new DbHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void downloadsStoresAndOpensAFreeSentence() throws Exception {
        // The slow path delays the download by a second, so the progress dialog is still showing
        // and a cell click is answered with the wait toast instead of opening a sentence.
        ActiveListeningActivity activity = start(Samples.talk(Samples.url(server, "/slow/talk.mp4"))).get();
        assertTrue(activity.progressDialog.isShowing());
        activity.gridView.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.wait_to_the_download_finish), ShadowToast.getTextOfLatestToast());

        // The download finishes on another thread; idleUntil keeps the main looper running until
        // the dialog is dismissed.
        Samples.idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals(100, activity.mProgressBar.getProgress());
        Talk stored = store().load(7);
        assertEquals(2, stored.getStatus());
        // The stored file is exactly the 200000 bytes the server sent, and one finished flag is
        // created for each of the 8 sentences.
        assertEquals(200000, new File(stored.getVideoPath()).length());
        assertEquals(8, stored.getSentenceFinished().length);

        assertEquals(8, activity.gridView.getAdapter().getCount());
        // Cell 5 is the sixth and last free sentence, and its lock text is a single space; cell 6
        // is the first one marked LOCKED.
        assertEquals("6", cellText(activity.gridView, 5, R.id.sentence_number_tv));
        assertEquals(" ", cellText(activity.gridView, 5, R.id.sentence_lock_tv));
        assertEquals("LOCKED", cellText(activity.gridView, 6, R.id.sentence_lock_tv));

        activity.gridView.performItemClick(null, 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveDetailListeningActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the clicked position along with the translated subtitles and the
        // talk with its stored video path.
        assertEquals(3, detail.getIntExtra("extra_position", -1));
        assertEquals(8, detail.getParcelableArrayListExtra("extra_tra_subtitle").size());
        assertEquals(stored.getVideoPath(), ((Talk) detail.getParcelableExtra("extra_talk")).getVideoPath());
    }

    @Test
    public void failedDownloadSaysNoConnectionAndCloses() throws Exception {
        // The server answers 404 for this path, so the screen shows the no-connection toast,
        // finishes, and stores nothing under key 7.
        ActiveListeningActivity activity = start(Samples.talk(Samples.url(server, "/missing.mp4"))).get();
        Samples.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(store().load(7));
    }

    @Test
    public void downloadedTalkLoadsStoredFlagsAndResetClearsThem() throws Exception {
        Talk talk = Samples.downloadedTalk();
        talk.setSentenceState(1);
        talk.setSentenceFinished(new boolean[]{false, true, false, false, false, false, false, false});
        store().save(talk);

        ActiveListeningActivity activity = start(talk).get();
        // The talk was saved with status 2 and a file on disk, so no download starts and
        // progressDialog stays null.
        assertNull(activity.progressDialog);
        assertEquals(View.VISIBLE, activity.gridView.getAdapter().getView(1, null, activity.gridView)
                .findViewById(R.id.sentence_finish_iv).getVisibility());

        // Reset clears the finished flag both in the grid and in the stored talk.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        assertEquals(View.INVISIBLE, activity.gridView.getAdapter().getView(1, null, activity.gridView)
                .findViewById(R.id.sentence_finish_iv).getVisibility());
        assertFalse(store().load(7).getSentenceFinished()[1]);
    }

    private static void watchRewardedVideo(ActiveListeningActivity activity) {
        // Cell 7 is locked, so clicking it starts no activity and shows a dialog instead; its
        // positive button shows the ad, and idle runs the ad's callbacks.
        activity.gridView.performItemClick(null, 7, 7);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void lockedCellOpensRewardAndOnlyAVideoWatchedToTheEndUnlocksAll() throws Exception {
        ActiveListeningActivity activity = start(Samples.talk(Samples.url(server, "/media/talk.mp4"))).get();
        Samples.idleUntil(() -> !activity.progressDialog.isShowing());
        watchRewardedVideo(activity);
        // An ad that is not watched to the end leaves the cell locked.
        assertEquals("LOCKED", cellText(activity.gridView, 7, R.id.sentence_lock_tv));

        // the closed ad loaded the next one
        MobileAds.watchedToTheEnd = true;
        watchRewardedVideo(activity);
        // After a full watch the cell loses its lock text, and clicking it now starts the detail
        // screen.
        assertEquals(" ", cellText(activity.gridView, 7, R.id.sentence_lock_tv));
        activity.gridView.performItemClick(null, 7, 7);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void premiumUserSeesNoLockedCell() throws Exception {
        // commit writes the flag synchronously, before the activity reads it; with it, cell 7 is
        // unlocked without waiting for the download.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_premium", true).commit();
        ActiveListeningActivity activity = start(Samples.talk(Samples.url(server, "/media/talk.mp4"))).get();
        assertEquals(" ", cellText(activity.gridView, 7, R.id.sentence_lock_tv));
    }
}
