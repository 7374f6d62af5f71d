/*
 * Tests the repeat player with a downloaded 4-sentence talk and the stub two-minute media. It
 * covers the number of plays and the gap per sentence, moving between sentences, seeking, speed,
 * the play/pause icon, repeat-count limits kept in default SharedPreferences, downloading a talk
 * that is not on disk, a notification while in the background, and closing when there are no
 * sentences. The status reads "#sentence / total (play / repeat count)". Time passes only through
 * explicit idle and idleFor on the main looper.
 */
package com.eldanix.tedtube.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.sun.net.httpserver.HttpServer;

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
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepeatListeningActivityTest {
    private Talk talk;

    @Before
    public void setUp() throws Exception {
        Samples.mediaOfTwoMinutes();
        talk = Samples.downloadedTalk();
    }

    private ActivityController<RepeatListeningActivity> start(Talk talk) {
        return Robolectric.buildActivity(RepeatListeningActivity.class, Samples.intent(RepeatListeningActivity.class, talk, 4)).setup();
    }

    private static void click(RepeatListeningActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted, so the assertions see its result.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void idle(RepeatListeningActivity activity, long millis) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Two plays a sentence with a gap of 1 s: sentence 1 plays from 1.1 s to 2.6 s, then again from 3.6 s. */
    private RepeatListeningActivity startWithTwoPlaysAndAGap() {
        // The repeat count is written before start so the activity reads 2 when it is created;
        // item 1 of the internal_time dialog sets a 1000 ms gap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("repeat_time", 2).commit();
        RepeatListeningActivity activity = start(talk).get();
        assertEquals("2", activity.repeatCountTv.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.internal_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(1000, activity.gapMillis);
        return activity;
    }

    @Test
    public void playsEachSentenceRepeatCountTimesWithTheGapThenTheNext() {
        RepeatListeningActivity activity = startWithTwoPlaysAndAGap();

        // At 1.5 s the first play of sentence 1 is still running, so the icon shows pause.
        idle(activity, 1500);
        assertEquals("#1 / 4 (1 / 2)", activity.statusTextView.getText().toString());
        assertEquals(R.drawable.ic_action_playback_pause, icon(activity));
        // two plays of 1.5 s, each followed by a gap of 1 s
        idle(activity, 6500);
        // At 8 s in total: sentence 1 played from 1.1–2.6 s and from 3.6–5.1 s, and sentence 2's
        // first play ran from 6.1–7.6 s and is now in its gap.
        assertEquals("#2 / 4 (1 / 2)", activity.statusTextView.getText().toString());
        View row = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals("2. English sentence 2.", ((TextView) row.findViewById(R.id.engCaption)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tranCaption).getVisibility());
        // The current row is bold and shows its translation, while the other rows hide theirs.
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.engCaption)).getTypeface().getStyle());
        assertEquals(View.GONE, activity.listView.getAdapter().getView(0, null, activity.listView).findViewById(R.id.tranCaption).getVisibility());
        // the second sentence is played twice too
        idle(activity, 1000);
        // At 9 s the second play, which began at 8.6 s, is running.
        assertEquals("#2 / 4 (2 / 2)", activity.statusTextView.getText().toString());

        // Next, previous and a row click each move to that sentence and reset the play count to 1.
        click(activity, R.id.next_btn_iv);
        assertEquals("#3 / 4 (1 / 2)", activity.statusTextView.getText().toString());
        click(activity, R.id.prev_btn_iv);
        assertEquals("#2 / 4 (1 / 2)", activity.statusTextView.getText().toString());
        activity.listView.performItemClick(null, 3, 3);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("#4 / 4 (1 / 2)", activity.statusTextView.getText().toString());

        SeekBar seekBar = activity.mProgressSb;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Seeking to 500 must stick: after idle the bar is at 500 or a little beyond, not back at
        // the old position.
        seekBar.setProgress(500);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(seekBar.getProgress() >= 500 && seekBar.getProgress() < 600);

        click(activity, R.id.playSpeedTv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("0.5x", activity.playSpeedTv.getText().toString());
        // The player was playing, so this click pauses it and the icon changes to play.
        click(activity, R.id.play_pause_btn_iv);
        assertEquals(R.drawable.ic_action_playback_play, icon(activity));
    }

    @Test
    public void playPressedInTheGapMovesOnOnlyOnce() {
        RepeatListeningActivity activity = startWithTwoPlaysAndAGap();
        // At 3 s the first play has ended at 2.6 s and the gap runs until 3.6 s; pressing play now
        // starts the second play.
        idle(activity, 3000);
        click(activity, R.id.play_pause_btn_iv);
        idle(activity, 1100);
        // At 4.1 s, which is after the gap's original end, the status must still show the second
        // play and not a third one or the next sentence.
        assertEquals("#1 / 4 (2 / 2)", activity.statusTextView.getText().toString());
    }

    @Test
    public void repeatCountStaysWithinOneToTenAndIsKept() {
        RepeatListeningActivity activity = start(talk).get();
        // With no stored repeat_time the count starts at 5.
        assertEquals("5", activity.repeatCountTv.getText().toString());
        for (int i = 0; i < 7; i++) {
            // Seven increments from 5 would reach 12, but the count stops at 10; a new activity
            // shows 10 because it was saved.
            click(activity, R.id.increaseRepeatBt);
        }
        assertEquals("10", activity.repeatCountTv.getText().toString());
        assertEquals("10", start(talk).get().repeatCountTv.getText().toString());
        // Eleven decrements from 10 would reach -1, but the count stops at 1, and that value is
        // saved as well.
        for (int i = 0; i < 11; i++) {
            click(activity, R.id.decreaseRepeatBt);
        }
        assertEquals("1", activity.repeatCountTv.getText().toString());
        assertEquals("1", start(talk).get().repeatCountTv.getText().toString());
    }

    @Test
    public void talkNotOnDiskIsDownloadedAndStored() throws Exception {
        // This test runs its own 50000-byte server and stops it in finally, even when an assertion
        // fails.
        HttpServer server = Samples.mediaServer(50000);
        try {
            RepeatListeningActivity activity = start(Samples.talk(Samples.url(server, "/slow/talk.mp4"))).get();
            assertTrue(activity.progressDialog.isShowing());
            Samples.idleUntil(() -> !activity.progressDialog.isShowing());
            Talk stored = new HistoryStore(new DbHelper(activity)).load(7);
            assertEquals(2, stored.getStatus());
            assertEquals(50000, new File(stored.getVideoPath()).length());
            idle(activity, 1500);
            // Playback of the downloaded file starts on its own once the download is done.
            assertEquals(R.drawable.ic_action_playback_pause, icon(activity));

            // The 404 path makes this screen show the no-connection toast and finish.
            RepeatListeningActivity failed = start(Samples.talk(Samples.url(server, "/missing.mp4"))).get();
            Samples.idleUntil(failed::isFinishing);
            assertEquals(failed.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
        // Even with the server stopped, the talk already on disk opens without a progress dialog.
        assertNull(start(talk).get().progressDialog);
    }

    @Test
    public void pausedScreenKeepsPlayingWithANotificationOnlyWithBackgroundOn() {
        ActivityController<RepeatListeningActivity> controller = start(talk);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        idle(controller.get(), 1500);
        // With the background option on, pausing the screen posts notification 1 and playback
        // continues; resuming removes the notification.
        controller.pause();
        assertNotNull(shadowOf(manager).getNotification(1));
        assertEquals(R.drawable.ic_action_playback_pause, icon(controller.get()));
        controller.resume();
        assertNull(shadowOf(manager).getNotification(1));

        // With the option off, pausing posts no notification and stops playback.
        controller.get().runningBackgroundBtn.setChecked(false);
        controller.pause();
        assertNull(shadowOf(manager).getNotification(1));
        assertEquals(R.drawable.ic_action_playback_play, icon(controller.get()));
    }

    @Test
    public void withoutSentencesItSaysSomethingWentWrongAndCloses() {
        // Without Intent extras the screen has no sentences, so it shows the error toast and
        // finishes.
        RepeatListeningActivity activity = Robolectric.buildActivity(RepeatListeningActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    private static int icon(RepeatListeningActivity activity) {
        // Returns the resource id the button's drawable was created from, so the icon can be
        // compared with R.drawable values.
        return shadowOf(activity.play_pause_btn_iv.getDrawable()).getCreatedFromResId();
    }
}
