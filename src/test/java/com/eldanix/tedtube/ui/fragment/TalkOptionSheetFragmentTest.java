package com.eldanix.tedtube.ui.fragment;

import android.view.View;

import com.eldanix.tedtube.ieltslistening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkOptionSheetFragmentTest {

    /** Answers as a downloaded, bookmarked talk and records each call. */
    static class Listener implements TalkOptionSheetFragment.TalkOptionListener {
        final List<String> calls = new ArrayList<>();
        public boolean canBookmark() { return false; }
        public boolean canUnbookmark() { return true; }
        public boolean canSaveForOffline() { return false; }
        public boolean isDownloading() { return false; }
        public boolean isDownloaded() { return true; }
        public void onViewScript() { calls.add("script"); }
        public void onBookmark() { calls.add("bookmark"); }
        public void onUnbookmark() { calls.add("unbookmark"); }
        public void onSaveForOffline() { calls.add("save"); }
        public void onCancelDownloading() { calls.add("cancel"); }
        public void onViewOnWeb() { calls.add("web"); }
        public void onDeleteOffline() { calls.add("delete"); }
    }

    private static TalkOptionSheetFragment show(TalkOptionSheetFragment.TalkOptionListener listener) {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        TalkOptionSheetFragment sheet = new TalkOptionSheetFragment();
        sheet.setListener(listener);
        sheet.show(host.getSupportFragmentManager(), "options");
        shadowOf(host.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void rowsFollowTheListenerAndATapCallsItAndCloses() {
        Listener listener = new Listener();
        TalkOptionSheetFragment sheet = show(listener);
        View root = sheet.getView();
        int[] ids = {R.id.viewscript, R.id.viewOnWeb, R.id.bookmarks, R.id.un_bookmarks, R.id.save_for_offline, R.id.cancel_downloading, R.id.delete_offline_content};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], root.findViewById(ids[i]).getVisibility());
        }
        root.findViewById(R.id.delete_offline_content).performClick();
        shadowOf(sheet.getActivity().getMainLooper()).idle();
        assertEquals("[delete]", listener.calls.toString());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void withoutAListenerATapOnlyCloses() {
        TalkOptionSheetFragment sheet = show(null);
        assertTrue(sheet.getDialog().isShowing());
        sheet.getView().findViewById(R.id.bookmarks).performClick();
        shadowOf(sheet.getActivity().getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
