/*
 * Robolectric tests of the talk options sheet in TalkActivity: which of its seven rows are visible
 * for a talk's bookmark and download state, and what each row does. start builds the activity for
 * a Talk, and that activity already shows the sheet. store opens a fresh HistoryStore to read what
 * was persisted. sheet idles and asserts the rows' visibility in a fixed order, and openSheet
 * reopens the sheet from the menu item. tap clicks a row and asserts that the sheet was dismissed.
 */
package com.eldanix.tedtube.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.eldanix.tedtube.Samples;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.activity.TalkActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkOptionSheetFragmentTest {
    /**
     * Short aliases keep the seven-entry visibility lists readable.
     */
    private static final int V = View.VISIBLE, G = View.GONE;

    private static TalkActivity start(Talk talk) {
        return Robolectric.buildActivity(TalkActivity.class, Samples.intent(TalkActivity.class, talk, 3)).setup().get();
    }

    private static HistoryStore store() {
        return new HistoryStore(new DbHelper(RuntimeEnvironment.getApplication()));
    }

    /** The open sheet's rows: script, web, bookmark, remove bookmark, save, cancel, delete. */
    private static View sheet(TalkActivity activity, int... shown) {
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("talk_options").getView();
        int[] ids = {R.id.viewscript, R.id.viewOnWeb, R.id.bookmarks, R.id.un_bookmarks, R.id.save_for_offline, R.id.cancel_downloading, R.id.delete_offline_content};
        for (int i = 0; i < ids.length; i++) {
            // shown needs one entry per id, in the order of ids, or the loop runs past its end.
            assertEquals(shown[i], root.findViewById(ids[i]).getVisibility());
        }
        return root;
    }

    private static View openSheet(TalkActivity activity, int... shown) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_talk_options));
        return sheet(activity, shown);
    }

    private static void tap(TalkActivity activity, View sheet, int id) {
        sheet.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("talk_options"));
    }

    @Test
    public void bookmarkIsKeptAcrossANewStartAndWebOpensTheMedia() {
        Talk talk = Samples.talk("http://127.0.0.1:9/media/talk.mp4");
        TalkActivity activity = start(talk);
        assertEquals("Sample talk", activity.getSupportActionBar().getTitle());
        // A new talk shows script, web, bookmark and save, with the other three rows gone.
        tap(activity, sheet(activity, V, V, V, G, V, G, G), R.id.bookmarks);

        TalkActivity again = start(talk);
        // A second start of the same talk shows un_bookmarks instead, so the bookmark was stored
        // and not only held by the first activity.
        tap(again, sheet(again, V, V, G, V, V, G, G), R.id.un_bookmarks);
        assertFalse(store().load(7).isBookmarked());
        tap(again, openSheet(again, V, V, V, G, V, G, G), R.id.viewOnWeb);
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // View on web opens the talk's media URL with ACTION_VIEW.
        assertEquals(talk.getMediaUrl(), web.getDataString());
    }

    @Test
    public void savesCancelsAndDeletesOfflineContent() throws Exception {
        HttpServer server = Samples.mediaServer(50000);
        try {
            TalkActivity activity = start(Samples.talk(Samples.url(server, "/slow/talk.mp4")));
            tap(activity, sheet(activity, V, V, V, G, V, G, G), R.id.save_for_offline);
            // While the download runs, cancel replaces save. After cancelling, a toast is shown
            // and no talk with id 7 is stored.
            tap(activity, openSheet(activity, V, V, V, G, G, V, G), R.id.cancel_downloading);
            Samples.idleUntil(() -> activity.getString(R.string.download_is_canceled).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(store().load(7));

            tap(activity, openSheet(activity, V, V, V, G, V, G, G), R.id.save_for_offline);
            Samples.idleUntil(() -> !activity.isDownloading());
            Talk stored = store().load(7);
            // The second save runs to the end. The test expects status 2 and a file of the 50000
            // bytes that the server was built with.
            assertEquals(2, stored.getStatus());
            assertEquals(50000, new File(stored.getVideoPath()).length());

            // With the file saved, delete replaces both save and cancel.
            tap(activity, openSheet(activity, V, V, V, G, G, G, V), R.id.delete_offline_content);
            assertFalse(new File(stored.getVideoPath()).exists());
            assertEquals(0, store().load(7).getStatus());
            // Delete removes the file but keeps the row, with status 0 and no path.
            assertNull(store().load(7).getVideoPath());

            TalkActivity failed = start(new Talk(8, "Missing talk", 0, Samples.url(server, "/missing.mp4")));
            tap(failed, sheet(failed, V, V, V, G, V, G, G), R.id.save_for_offline);
            Samples.idleUntil(() -> !failed.isDownloading());
            // A URL that the media server does not serve ends the download with the no-internet
            // toast.
            assertEquals(failed.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) in finally frees the server even when an assertion above fails.
            server.stop(0);
        }
    }
}
