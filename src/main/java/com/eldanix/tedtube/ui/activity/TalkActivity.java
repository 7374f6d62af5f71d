/*
 * Drives one talk. onCreate takes the talk and its English sentences from the Intent, swaps in the
 * stored copy from HistoryStore, then opens the options sheet. The sheet asks the can* and is*
 * methods which options to offer and calls back the on* methods. Each change to bookmark or
 * download state is written straight back through historyStore.update. downloadTask is set while a
 * download runs and cleared when it completes or is cancelled; subtitleFragment exists only after
 * onViewScript.
 */
package com.eldanix.tedtube.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.eldanix.tedtube.AnalyticsLogger;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Caption;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.fragment.SubtitleFragment;
import com.eldanix.tedtube.ui.fragment.TalkOptionSheetFragment;
import com.eldanix.tedtube.utils.DownloadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * A talk's screen: its title, the talk options sheet (opened once at start and from the toolbar)
 * and, after "view script", the subtitle list. The stored talk, when there is one, replaces the
 * talk of the Intent, so a bookmark or a download is kept across starts.
 */
public class TalkActivity extends AppCompatActivity implements SubtitleFragment.OnSubtitleInteractionListener,
        TalkOptionSheetFragment.TalkOptionListener {
    private HistoryStore historyStore;
    private DownloadTask downloadTask;
    private SubtitleFragment subtitleFragment;
    private Talk talk;
    private ArrayList<Sentence> engSentences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyStore = new HistoryStore(new DbHelper(this));
        // The stored talk is looked up by this Intent talk's id, so the extra must be present.
        talk = getIntent().getParcelableExtra("extra_talk");
        engSentences = getIntent().getParcelableArrayListExtra("extra_eng_subtitle");
        Talk stored = historyStore.load(talk.getId());
        // The stored row takes priority because it holds the bookmark, status and video path from
        // earlier starts, which the Intent copy may lack.
        if (stored != null) {
            talk = stored;
        }
        setTitle(talk.getTitle());
        // On recreation the fragment manager restores an open sheet, so showing it only on a first
        // start avoids two sheets.
        if (savedInstanceState == null) {
            showOptions();
        }
    }

    private void showOptions() {
        TalkOptionSheetFragment sheet = new TalkOptionSheetFragment();
        sheet.setListener(this);
        sheet.show(getSupportFragmentManager(), "talk_options");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_talk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar item reopens the same sheet, which reads the current state again through the
        // can* methods.
        if (item.getItemId() == R.id.action_talk_options) {
            showOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCaptionSelected(int position, boolean translateEnabled) {
        // Valid only after onViewScript has created subtitleFragment; checks the row and scrolls
        // it to the middle of the list.
        subtitleFragment.checkItem(position);
        subtitleFragment.smoothScrollToCenter(position);
    }

    @Override
    public boolean canBookmark() {
        // Exactly one of canBookmark and canUnbookmark is true, so the sheet offers one of the two
        // actions.
        return !talk.isBookmarked();
    }

    @Override
    public boolean canUnbookmark() {
        return talk.isBookmarked();
    }

    @Override
    public boolean canSaveForOffline() {
        // Offered only when no download is running and no usable file is on disk.
        return !isDownloading() && !isDownloaded();
    }

    @Override
    public boolean isDownloading() {
        return downloadTask != null;
    }

    @Override
    public boolean isDownloaded() {
        // Checks both the status and the file, so a file removed outside the app makes the talk
        // count as not downloaded even with status 2.
        return (talk.getStatus() == 1 || talk.getStatus() == 2) && AnalyticsLogger.fileExists(talk.getVideoPath());
    }

    @Override
    public void onViewScript() {
        ArrayList<Caption> captions = new ArrayList<>();
        // Captions keep the order of engSentences, so a caption's position is its sentence's
        // position.
        for (Sentence sentence : engSentences) {
            captions.add(new Caption(sentence.getText()));
        }
        subtitleFragment = new SubtitleFragment();
        subtitleFragment.setCaptions(captions, true);
        // Replacing android.R.id.content puts the list in place of the window's content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, subtitleFragment).commit();
    }

    @Override
    public void onBookmark() {
        talk.setBookmarked(true);
        // update stores the whole talk, so a talk that came from an Intent but was never stored
        // gets its row here.
        historyStore.update(talk);
    }

    @Override
    public void onUnbookmark() {
        talk.setBookmarked(false);
        historyStore.update(talk);
    }

    @Override
    public void onSaveForOffline() {
        // The file goes into the app's cache folder, named by the URL's last path segment.
        // Progress is ignored here; only completion and cancellation change state.
        downloadTask = new DownloadTask(this, getCacheDir().getPath(), new DownloadTask.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(String path) {
                // Cleared first so isDownloading turns false whether or not the download worked.
                downloadTask = null;
                // A null path covers every failure, such as a non-200 reply or an I/O error, and
                // is reported to the user as no connection.
                if (path != null) {
                    // Status 2 together with the path makes isDownloaded true while the file
                    // exists.
                    talk.setStatus(2);
                    talk.setVideoPath(path);
                    historyStore.update(talk);
                } else {
                    Toast.makeText(TalkActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled download leaves the status and path unchanged.
                downloadTask = null;
                Toast.makeText(TalkActivity.this, getResources().getString(R.string.download_is_canceled), Toast.LENGTH_SHORT).show();
            }
        });
        downloadTask.execute(AnalyticsLogger.getDownloadUrl(talk));
    }

    @Override
    public void onCancelDownloading() {
        if (downloadTask != null) {
            // cancel(true) may interrupt the worker thread. DownloadTask also checks isCancelled
            // after each chunk, and then onCancelled above runs instead of onComplete.
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onViewOnWeb() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(talk.getMediaUrl())));
    }

    @Override
    public void onDeleteOffline() {
        // The file is deleted before the row is updated; status 0 and a null path make
        // canSaveForOffline true again.
        new File(talk.getVideoPath()).delete();
        talk.setStatus(0);
        talk.setVideoPath(null);
        historyStore.update(talk);
    }
}
