/*
 * Drives the sentence dictation screen under Robolectric, using the stub two-minute media and a
 * downloaded 8-sentence talk that is saved to HistoryStore before each test. One test comes in
 * through the grid screen, answers a sentence, and then checks that the grid shows it as done
 * after a resume. The other opens the detail screen directly and goes through page layout, speed,
 * page switches, play/pause and a locked page. Main-looper time is only advanced by explicit
 * idleFor calls, so playback positions and the automatic stop at a sentence's end are checked in
 * simulated milliseconds.
 */
package com.eldanix.tedtube.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.fragment.SentenceLockFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveDetailListeningActivityTest {
    private Talk talk;

    @Before
    public void setUp() throws Exception {
        // The field is static, so it is set again for every test; 6 free sentences means pages 0–5
        // are open and pages 6 and 7 are locked.
        ActiveListeningActivity.maxFreeSentences = 6;
        Samples.mediaOfTwoMinutes();
        talk = Samples.downloadedTalk();
        talk.setSentenceState(1);
        // The 8 false flags match the 8 sentences each Intent carries; saving before any screen
        // starts lets the screens read this state.
        talk.setSentenceFinished(new boolean[8]);
        new HistoryStore(new DbHelper(RuntimeEnvironment.getApplication())).save(talk);
    }

    private static View page(ActiveDetailListeningActivity activity, int position) {
        // The adapter returns the fragment for that position, so the view checked is the one the
        // pager is showing.
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    /** Sentence i runs from i * 2000 to i * 2000 + 1500 ms, shifted by the talk's 300 ms offset. */
    private static void assertPlaysSentence(ActiveDetailListeningActivity activity, int i) {
        long position = activity.mVideoView.getCurrentPosition();
        // For i = 1 this accepts 2300 ≤ position < 3800.
        assertTrue(position + " in sentence " + i, position >= i * 2000 + 300 && position < i * 2000 + 1800);
    }

    @Test
    public void correctDictationMarksTheSentenceDoneOnTheGrid() throws Exception {
        Intent intent = Samples.intent(ActiveListeningActivity.class, talk, 8);
        ActivityController<ActiveListeningActivity> grid = Robolectric.buildActivity(ActiveListeningActivity.class, intent).setup();
        // Cell 1 is sentence #2; the Intent the grid starts is then used to build the detail
        // activity, so the extras are the ones the grid passes.
        grid.get().gridView.performItemClick(null, 1, 1);
        ActiveDetailListeningActivity activity = Robolectric.buildActivity(ActiveDetailListeningActivity.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        // Idling 100 ms covers the stub's 100 ms prepare delay, so playback of the sentence has
        // started.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("#2 / 8", activity.currentCaptionStatus.getText().toString());
        assertTrue(activity.mVideoView.isPlaying());
        assertPlaysSentence(activity, 1);
        // Two more seconds take the video past the sentence's 1500 ms length, so by now the screen
        // has stopped it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.mVideoView.isPlaying());

        View page = page(activity, 1);
        ((EditText) page.findViewById(R.id.answer_et)).setText("english sentence 1");
        page.findViewById(R.id.check_btn).performClick();
        assertEquals(activity.getString(R.string.not_right_yet), ((TextView) page.findViewById(R.id.sentence_tv)).getText().toString());
        ((EditText) page.findViewById(R.id.answer_et)).setText("english SENTENCE   2");
        page.findViewById(R.id.check_btn).performClick();
        assertEquals("English sentence 2.", ((TextView) page.findViewById(R.id.sentence_tv)).getText().toString());
        assertEquals("Translated sentence 2.", ((TextView) page.findViewById(R.id.translation_tv)).getText().toString());

        // Pausing and resuming the grid makes it show the finished flag that the detail screen
        // stored.
        grid.pause().resume();
        assertEquals(View.VISIBLE, grid.get().gridView.getAdapter().getView(1, null, grid.get().gridView)
                .findViewById(R.id.sentence_finish_iv).getVisibility());
    }

    @Test
    public void pagesPlayTheirSentenceAndLockedPagesHideTheControls() throws Exception {
        Intent intent = Samples.intent(ActiveDetailListeningActivity.class, talk, 8).putExtra("extra_position", 0);
        ActiveDetailListeningActivity activity = Robolectric.buildActivity(ActiveDetailListeningActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("#1 / 8", activity.currentCaptionStatus.getText().toString());
        // while the video shows, the page fills the space between it and the control bar
        View video = activity.mVideoViewBackground;
        assertEquals(View.VISIBLE, video.getVisibility());
        // The video view must already have a laid-out height; the pager sits directly below it and
        // ends at the top of the control bar.
        assertTrue(video.getBottom() > 0);
        assertEquals(video.getBottom(), activity.viewPager.getTop());
        assertEquals(activity.findViewById(R.id.control_bar).getTop(), activity.viewPager.getBottom());

        activity.playSpeedTv.performClick();
        AlertDialog speed = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 4 of the speed list is the one that shows 1.5x.
        speed.getListView().performItemClick(null, 4, 4);
        assertEquals("1.5x", activity.playSpeedTv.getText().toString());

        activity.viewPager.setCurrentItem(3);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("#4 / 8", activity.currentCaptionStatus.getText().toString());
        assertPlaysSentence(activity, 3);
        // Sentence 4 is still playing 1000 ms after the page switch and has stopped 400 ms later,
        // at the sentence's end.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.mVideoView.isPlaying());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.mVideoView.isPlaying());

        // The button and onPlayPauseButtonClicked both toggle playback; the 100 ms idle between
        // them lets the start take effect.
        activity.playPauseBtnIv.performClick();
        assertTrue(activity.mVideoView.isPlaying());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.onPlayPauseButtonClicked();
        assertFalse(activity.mVideoView.isPlaying());

        activity.viewPager.setCurrentItem(6);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("#7 / 8", activity.currentCaptionStatus.getText().toString());
        // Page 6 lies beyond the 6 free sentences, so it holds a SentenceLockFragment, the play
        // button is hidden and nothing plays.
        assertTrue(activity.pagerAdapter.instantiateItem(activity.viewPager, 6) instanceof SentenceLockFragment);
        assertEquals(View.GONE, activity.playPauseBtnIv.getVisibility());
        assertFalse(activity.mVideoView.isPlaying());
    }
}
