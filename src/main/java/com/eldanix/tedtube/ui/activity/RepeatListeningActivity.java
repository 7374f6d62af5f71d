/*
 * Plays a talk's audio one subtitle sentence at a time, replaying each sentence a chosen number of
 * times before moving to the next, and showing English captions with their translations in a list.
 * onCreate checks the intent data, then either plays a local file or downloads it first, builds
 * the caption rows, and calls setupPlayer to wire the player, seek bar, list and word translation.
 * Playback is driven by Runnables posted on one Handler: advanceRunnable plays a segment,
 * scheduleSegment times the pause and the next advance, and progressUpdater refreshes the seek
 * bar. The shared state is sentenceIndex, repeatIndex and repeatCount. Popup and banner ads load
 * only when the premium flag is off.
 */
package com.eldanix.tedtube.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.eldanix.tedtube.AnalyticsLogger;
import com.eldanix.tedtube.TedTubeConstants;
import com.eldanix.tedtube.encrypt.JNIUtils;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.DialogCallback;
import com.eldanix.tedtube.ui.TranslateDialogFragment;
import com.eldanix.tedtube.utils.DownloadTask;
import com.eldanix.tedtube.utils.NetworkUtils;
import com.eldanix.tedtube.utils.NotificationHelper;
import com.eldanix.tedtube.utils.PrefsHelper;
import com.eldanix.tedtube.utils.TranslateParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeatListeningActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    Notification notification;
    protected Toolbar toolbar;
    boolean adFree = false;
    private boolean adLoaded;
    private InterstitialAd popupAd;
    private AdRequest adRequest;
    private AdView adView;
    /**
     * Stays true while a download is running, so the first popup ad that loads is shown at once;
     * dismissing the download dialog sets it false.
     */
    boolean popupAdPending = true;
    public ProgressDialog progressDialog;
    private HistoryStore historyStore;
    /**
     * LITERAL makes the newline match as plain text; it turns multi-line subtitle text into one
     * line of the caption row.
     */
    private static final Pattern newlinePattern = Pattern.compile("\n", Pattern.LITERAL);
    /**
     * Counts play/pause and speed taps; countPlayForAd uses it with adInterval to decide when a
     * popup ad shows.
     */
    private int playCount = 0;
    private int adInterval = 7; // play count to show ads again

    @BindView(R.id.playSpeedTv)TextView playSpeedTv;
    @BindView(R.id.current_timeTv)TextView mCurrentTime;
    @BindView(R.id.durationTv)TextView mDuration;
    @BindView(R.id.play_pause_btn_iv)ImageView play_pause_btn_iv;
    @BindView(R.id.repeatCountTv)TextView repeatCountTv;
    @BindView(R.id.progressSb)SeekBar mProgressSb;
    @BindView(R.id.list_view)ListView listView;
    @BindView(R.id.running_background_btn)SwitchCompat runningBackgroundBtn;
    @BindView(R.id.statusTextView)TextView statusTextView;
    /**
     * Holds the word chooser or speed dialog so that opening one closes any other still on screen.
     */
    public AlertDialog activeDialog; // dismissed before another dialog is shown

    /**
     * Number of caption rows, which is the English sentence count unless a non-empty translation
     * list is shorter.
     */
    int sentenceTotal;

    ArrayList<CaptionItem> captions = new ArrayList<>(200);

    ArrayList<Sentence> sentences;
    ArrayList<Sentence> translatedSentences;
    CaptionAdapter captionAdapter;
    Handler handler = new Handler();
    Talk talk;

    /**
     * How many times each sentence is played; loaded from preferences in onCreate and kept between
     * 1 and 10 by the buttons.
     */
    int repeatCount = 5;
    /**
     * 1-based number of the next play of the current sentence; advanceRunnable moves on once it
     * passes repeatCount.
     */
    int repeatIndex = 1;
    int sentenceIndex = 0;
    /**
     * Set to sentenceTotal in onCreate; it bounds the wrap back to the first sentence and is the
     * total shown in the status text.
     */
    int lastSentenceIndex = -1;
    /**
     * Index into TedTubeConstants.playbackSpeeds and playbackSpeedLabels; the player speed and the
     * segment timers both read it.
     */
    int speedIndex = 2;
    private AudioPlayer audioPlayer;
    private AnimationDrawable lightHouseAnimation;

    boolean backgroundPlayback = true;

    /**
     * Silence between the end of one segment and the next play, set from the interval dialog in
     * whole seconds.
     */
    long gapMillis = 0;

    /**
     * Seek bar values are relative to the current sentence, so position 0 is the sentence start
     * rather than the start of the file.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // An index out of range resets to 0 and returns without posting again, which ends the
            // refresh loop.
            if (sentenceIndex < 0 || sentenceIndex >= sentences.size()) {
                sentenceIndex = 0;
                return;
            }
            // Subtracts the sentence start and the talk's time offset from the player position;
            // for example, a position of 12500 with start 10000 and offset 500 gives 2000.
            Long currentPosition = audioPlayer.getCurrentPosition() - sentences.get(sentenceIndex).getStartTime() - talk.getTimeOffset();
            mProgressSb.setProgress(currentPosition.intValue());
            mCurrentTime.setText(AnalyticsLogger.formatTime(currentPosition.intValue()));

            // Re-posts itself every 50 ms until one of the removeCallbacks calls drops it.
            handler.postDelayed(progressUpdater, 50);
        }
    };

    Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            audioPlayer.pause();
        }
    };

    /**
     * Plays one repeat of the current sentence and schedules its own next run; each run is one
     * pass through the repeat cycle.
     */
    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued refresh so that the post at the end leaves exactly one progress
            // loop, even when a caller also posted progressUpdater.
            handler.removeCallbacks(progressUpdater);
            // With repeatCount 5, runs one to five play the sentence while repeatIndex goes 1 to 5
            // and then 6; the sixth run sees 6 > 5 and moves to the next sentence, where
            // selectSentence resets repeatIndex to 1.
            if (repeatIndex > repeatCount) {
                // On the last row, index lastSentenceIndex - 1, playback wraps to the first
                // sentence, so the list loops without end.
                if (sentenceIndex >= lastSentenceIndex - 1) {
                    selectSentence(0);
                } else {
                    selectSentence(sentenceIndex + 1);
                }
                listView.smoothScrollToPositionFromTop(sentenceIndex, 200, 300);
            }

            updateStatusText();

            if (sentenceIndex < 0 || sentenceIndex >= sentences.size()) {
                sentenceIndex = 0;
            } else {
                // Seeks to the sentence start plus the talk's time offset, then schedules the
                // pause from the position the player reports after starting.
                audioPlayer.seekTo(applyOffset(sentences.get(sentenceIndex).getStartTime()));
                audioPlayer.start();
                scheduleSegment(audioPlayer.getCurrentPosition(), applyOffset(sentences.get(sentenceIndex).getEndTime()));
            }

            handler.post(progressUpdater);

            // Incremented after the play is scheduled, so the status text shown during a play
            // still shows that play's number.
            repeatIndex++;
        }
    };

    /**
     * Clears all three timers; callers use it before pausing or re-scheduling so an old advance
     * cannot skip a sentence or play twice.
     */
    private void cancelScheduled() {
        handler.removeCallbacks(advanceRunnable);
        handler.removeCallbacks(pauseRunnable);
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * selectSentence clamps an index past the end to 0, so Next on the last sentence goes back to
     * the first one.
     */
    private void playNextSentence() {
        handler.removeCallbacks(advanceRunnable);
        handler.removeCallbacks(pauseRunnable);
        selectSentence(sentenceIndex + 1);
        if (sentenceIndex < lastSentenceIndex) {
            audioPlayer.seekTo(applyOffset(sentences.get(sentenceIndex).getStartTime()));
        }
        // selectSentence has already reset repeatIndex to 1, so this advance plays the new
        // sentence instead of moving on again.
        handler.post(advanceRunnable);
    }

    private void playPreviousSentence() {
        // Previous does nothing on the first sentence; it does not wrap the way Next does.
        int nextIndex = sentenceIndex - 1;
        if (nextIndex < 0 || nextIndex >= sentenceTotal) {
            return;
        }
        handler.removeCallbacks(advanceRunnable);
        handler.removeCallbacks(pauseRunnable);
        selectSentence(nextIndex);
        audioPlayer.seekTo(applyOffset(sentences.get(sentenceIndex).getStartTime()));
        handler.post(advanceRunnable);
    }

    /**
     * Turns subtitle time into player time by adding the talk's offset; every seek to a sentence
     * start or end goes through it.
     */
    private long applyOffset(long value) {
        return value + talk.getTimeOffset();
    }

    // pauses at the end of the segment and moves on after the configured gap
    private void scheduleSegment(long start, long end) {
        // Playback speed shortens wall-clock time: a segment from 10000 to 13000 at a speed entry
        // of 1.5 takes 2000 ms, so the pause fires at 2000 ms and the advance at 2000 + gapMillis.
        long duration = (long) ((end - start) / TedTubeConstants.playbackSpeeds[speedIndex]);
        handler.postDelayed(pauseRunnable, duration);
        handler.postDelayed(advanceRunnable, duration + gapMillis);
    }

    private void onSpeedSelected(int index) {
    }

    private void setupPlayer() {
        updateStatusText();

        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Waits a second after preparation and starts only if nothing is playing yet, so a
                // second prepare callback does not restart playback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!audioPlayer.isPlaying()){
                            // The whole duration set here is replaced at once by the sentence
                            // duration when startPlayback calls selectSentence.
                            mProgressSb.setMax((int)audioPlayer.getDuration());
                            startPlayback();
                        }
                    }
                }, 1000);
            }
        });

        mProgressSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCurrentTime.setText(AnalyticsLogger.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the seek bar stops the timers and audio, so no pause or advance fires
                // while the user drags.
                cancelScheduled();
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is relative to the sentence, so the sentence start and time offset are
                // added back before seeking.
                audioPlayer.seekTo(seekBar.getProgress()
                        + applyOffset(sentences.get(sentenceIndex).getStartTime()));
                resumePlayback();
                handler.post(progressUpdater);
            }
        });

        runningBackgroundBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Read in onPause: when on, leaving the screen keeps audio playing and posts a
                // notification instead of pausing.
                backgroundPlayback = isChecked;
            }
        });

        captionAdapter = new CaptionAdapter(this, captions);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(captionAdapter);
        listView.setOnItemClickListener(this);
        // Replaces the activity as the list's long-press listener, so a long press opens the word
        // chooser described below.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View clickedView, int position, long id) {
                if(activeDialog != null){
                    activeDialog.dismiss();
                    activeDialog = null;
                }
                String sentenceText = sentences.get(position).getText();

                // open a dialog with all words in a sentence
                if(sentenceText != null && !sentenceText.equals("")){
                    // Splitting on runs of non-word characters turns "Hello, world!" into "Hello"
                    // and "world"; text starting with punctuation gives an empty first element,
                    // which the isEmpty check below skips.
                    final String[] words = sentenceText.split("\\W+");

                    if(words.length > 0){
                        activeDialog  = new AlertDialog.Builder(activityContext())
                                .setTitle(R.string.select_word_to_translate)
                                .setSingleChoiceItems(words, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        final String selectedWord = words[position];
                                        // The short delay lets the chooser close, through
                                        // dialog.dismiss below, before the bottom sheet opens.
                                        clickedView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // show translate dialog
                                                if(!selectedWord.isEmpty()){
                                                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activityContext());
                                                    View sheetView = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                                                    bottomSheetDialog.setContentView(sheetView);

                                                    final TextView txtInput = sheetView.findViewById(R.id.tvInput);
                                                    final TextView txtOutput = sheetView.findViewById(R.id.tvOutput);
                                                    final TextView txtOption = sheetView.findViewById(R.id.tvOption);
                                                    final TextView txtMore = sheetView.findViewById(R.id.tvMore);
                                                    final TextView txtOutputLanguage = sheetView.findViewById(R.id.tvOutputLanguage);
                                                    final TextView txtNoInternet = sheetView.findViewById(R.id.tvNoNetwork);
                                                    final ProgressBar progressBar = sheetView.findViewById(R.id.progressBar);

                                                    txtOption.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            bottomSheetDialog.dismiss();
                                                            // open other config flow
                                                            startActivity(new Intent(activityContext(), ConfigTranslateActivity.class));

                                                        }
                                                    });

                                                    txtInput.setText(selectedWord);

                                                    // Without saved preferences the target language
                                                    // shows as Hindi and the request uses code hi.
                                                    txtOutputLanguage.setText(PrefsHelper.getString(activityContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                                    if (NetworkUtils.isNetworkAvailable(activityContext())){
                                                        String toLanguageCode = PrefsHelper.getString(activityContext(), "PREF_TRANSLATE_CODE", "hi");
                                                        // A one-element array so the anonymous response
                                                        // listener can store the parsed text in a final
                                                        // local.
                                                        final String[] translatedText = {""};
                                                        try {
                                                            String encodedWord = AnalyticsLogger.urlEncode(selectedWord);
                                                            // The query asks for English to the saved target
                                                            // language, with the word URL-encoded so spaces and
                                                            // symbols do not break the address.
                                                            String parameters = "?key=" + JNIUtils.getTranslateAPIkey(activityContext())
                                                                    + "&source=en"
                                                                    + "&target=" + toLanguageCode
                                                                    + "&q=" + encodedWord;

                                                            // new URL only checks the address format; a
                                                            // MalformedURLException is logged and the sheet
                                                            // still shows, with the progress bar left running.
                                                            final String url = new URL(PrefsHelper.getTranslateUrl(activityContext()) + parameters).toString();
                                                            // A queue of its own, stopped once the request is answered.
                                                            final RequestQueue requestQueue = Volley.newRequestQueue(activityContext());
                                                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    requestQueue.stop();
                                                                    // do text parse
                                                                    translatedText[0] = TranslateParser.parseTranslation(response);

                                                                    // A null or empty parse result shows the no-network
                                                                    // text, as a request error does.
                                                                    if(translatedText[0] != null && !translatedText[0].isEmpty())
                                                                        txtOutput.setText(translatedText[0]);
                                                                    else
                                                                        txtNoInternet.setVisibility(View.VISIBLE);

                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Both the answer and the error stop the queue, so
                                                                    // each translation request ends its own queue.
                                                                    requestQueue.stop();
                                                                    Log.e("repeat.log", "onErrorResponse: " + error.toString());
                                                                    txtNoInternet.setVisibility(View.VISIBLE);
                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            });
                                                            requestQueue.add(stringRequest);
                                                        } catch (MalformedURLException e) {
                                                            Log.e("repeat.log", "callGoogleToTranslate: ", e);
                                                        }
                                                    } else {
                                                        // With no network the sheet opens at once with the
                                                        // no-network text and no request is made.
                                                        txtNoInternet.setVisibility(View.VISIBLE);
                                                        progressBar.setVisibility(View.GONE);
                                                    }

                                                    // display
                                                    bottomSheetDialog.show();
                                                }
                                            }
                                        }, 10);

                                        dialog.dismiss();
                                    }
                                })
                                .show();

                    }
                }

                // The long press is consumed once the word chooser opens, so its release does not
                // also click the row.
                return activeDialog != null;
            }
        });
    }

    /**
     * Returns the activity itself, for the inner listeners where this would mean the listener
     * object.
     */
    private Context activityContext() {
        return this;
    }

    /**
     * Builds the store on a new DbHelper; the download callback uses it to save the talk's local
     * path.
     */
    private void initHistoryStore() {
        DbHelper dbHelper = new DbHelper(this);
        this.historyStore = new HistoryStore(dbHelper);
    }

    /**
     * Downloads the talk into the cache directory behind a progress dialog that cannot be
     * cancelled, then plays the file or closes the screen.
     */
    public void downloadForRepeat(final String url){
        Log.d("repeat.log", "downloadVideoforReapeat");

        // The dialog is created once and reused, and it is hidden before being shown again so only
        // one stays on screen.
        if(progressDialog == null)
            progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(adFree ? "Loading data...\nIt will take a long time. Please wait.." : "Loading data...\nIt will take a long time. Ads will be showed during loading time. Please enjoy it!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Once loading ends, a popup ad that loads later is not shown automatically.
                popupAdPending = false;
            }
        });
        progressDialog.setMax(100);


        if(progressDialog.isShowing()) progressDialog.hide();
        progressDialog.show();
        new DownloadTask(this, this.getCacheDir().getPath(), new DownloadTask.DownloadCallback() {
            @Override
            public void onComplete(String path) {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // A non-null path becomes the data source and is saved with status 2, which
                // onCreate treats as downloaded when the file still exists.
                if(path != null){
                    audioPlayer.setDataSource(Uri.parse(path));
                    talk.setStatus(2);
                    talk.setVideoPath(path);
                    historyStore.update(talk);
                } else{
                    // A null path means the download failed; the screen closes and a no-connection
                    // toast appears.
                    finish();
                    Toast.makeText(RepeatListeningActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onProgress(int progress) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.setProgress(progress);
                }
                // Progress values of 0, 30, 60 and 90 try to show a popup ad; showPopupAd does
                // nothing when ads were never set up.
                if (progress % 30 == 0)
                    showPopupAd();
            }

            @Override
            public void onCancelled() {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                finish();
                Toast.makeText(RepeatListeningActivity.this, getResources().getString(R.string.download_is_canceled), Toast.LENGTH_SHORT).show();
            }
        }).execute(url);
    }

    /**
     * Shows the title and the back arrow based on the two flags; the back arrow reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    public void setupToolbar(boolean visibility, boolean isBack){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(visibility);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        }
    }

    /**
     * Makes index the current sentence: marks its row, sets the seek bar and duration to its
     * length, and restarts the repeat count at 1.
     */
    public void selectSentence(int index) {
        // Any out-of-range index, including -1 or one past the end, becomes 0.
        if (index < 0 || index >= captions.size()) {
            index = 0;
        }
        listView.setItemChecked(index, true);
        // Clears the old row using sentenceIndex before it changes, so exactly one caption stays
        // marked as selected.
        captions.get(sentenceIndex).setSelected(false);
        captions.get(index).setSelected(true);
        captionAdapter.notifyDataSetChanged();

        // sentences may have more entries than captions; the duration is read only for a valid
        // index.
        if (index < 0 || index >= sentences.size()) {
            index = 0;
        } else {
            mDuration.setText(AnalyticsLogger.formatTime(sentences.get(index).getDuration()));
            mProgressSb.setMax(sentences.get(index).getDuration().intValue());
        }
        sentenceIndex = index;
        repeatIndex = 1;
        updateStatusText();
    }

    @OnClick(R.id.decreaseRepeatBt)
    public void decreaseRepeatClicked(View view) {
        // The count stays at least 1; lowering it below the current play number pulls repeatIndex
        // down so the status never shows a play past the total.
        if (repeatCount <= 1) {
            return;
        }
        repeatCount--;
        if (repeatCount < repeatIndex) {
            repeatIndex = repeatCount;
        }
        updateRepeatCountText();
        updateStatusText();
        PrefsHelper.setRepeatTime(this, repeatCount);
    }

    @OnClick(R.id.increaseRepeatBt)
    public void increaseRepeatClicked(View view) {
        // The count tops out at 10; each change is saved so the next session starts with it.
        if (repeatCount >= 10) {
            return;
        }
        repeatCount++;
        updateRepeatCountText();
        updateStatusText();
        PrefsHelper.setRepeatTime(this, repeatCount);
    }

    /**
     * The notification's intent opens this activity, so tapping it comes back to the player.
     */
    public void showPlayingNotification(){
        Intent intent = new Intent(this, RepeatListeningActivity.class);
        notification = NotificationHelper.buildNotification(this, intent, getResources().getString(R.string.app_name), talk.getTitle() + " is playing!");
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NotificationHelper.NOTIFICATION_ID, notification);
    }

    public void updateRepeatCountText() {
        repeatCountTv.setText(String.valueOf(repeatCount));
    }

    /**
     * Starts from the first sentence; the posted advanceRunnable seeks and starts again and
     * schedules the segment's pause and advance.
     */
    public void startPlayback() {
        selectSentence(0);
        audioPlayer.seekTo(applyOffset(sentences.get(0).getStartTime()));
        audioPlayer.start();
        handler.post(advanceRunnable);
        handler.post(progressUpdater);
        play_pause_btn_iv.setImageResource(R.drawable.ic_action_playback_pause);
    }

    /**
     * Schedules only the part left from the current position, so a pause mid-sentence resumes the
     * remainder. repeatIndex is not changed. Timers still pending, as in the gap after a segment,
     * are cleared first, so only one advance follows.
     */
    public void resumePlayback() {
        // Clears timers first, so two taps in a row leave only one pause and one advance; the
        // pause is timed from the current position, so resuming at 12000 in a sentence ending at
        // 13000 at speed 1 pauses after 1000 ms.
        cancelScheduled();
        handler.post(progressUpdater);
        scheduleSegment(audioPlayer.getCurrentPosition(), applyOffset(sentences.get(sentenceIndex).getEndTime()));
        audioPlayer.start();
        play_pause_btn_iv.setImageResource(R.drawable.ic_action_playback_pause);
    }

    @OnClick(R.id.next_btn_iv)
    public void nextBtClicked(View view) {
        playNextSentence();
    }

    /**
     * Stops the timers as well as the audio, so no scheduled advance starts playback while paused.
     */
    public void pausePlayback() {
        cancelScheduled();
        audioPlayer.pause();
        play_pause_btn_iv.setImageResource(R.drawable.ic_action_playback_play);
    }

    //---------------Activity Lifecycle---------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, since the bound views come from that
        // layout.
        setContentView(R.layout.activity_repeat_listening);
        setupToolbar(true, true);
        setTitle(R.string.repeat_mode_title);
        // The player is created on the application context.
        audioPlayer = new AudioPlayer(this.getApplicationContext());
        ButterKnife.bind(this);
        repeatCount = PrefsHelper.getRepeatTime(this);
        updateRepeatCountText();
        adFree = PrefsHelper.isPremium(this);

        if (!adFree)
            setupAds();
        initHistoryStore();

        Intent intent = getIntent();
        // The talk and the English sentence list are required; the translated list may be missing.
        talk = intent.getParcelableExtra("extra_talk");
        sentences = intent.getParcelableArrayListExtra("extra_eng_subtitle");
        translatedSentences = intent.getParcelableArrayListExtra("extra_tra_subtitle");

        // Without sentences or a talk the screen closes at once, before any player or list setup.
        if(sentences == null || sentences.isEmpty() || talk == null) {
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Status 1 or 2 with an existing file plays the saved file; otherwise the talk is
        // downloaded, or the screen closes when no download address is found.
        if((talk.getStatus() == 1 || talk.getStatus() == 2) && AnalyticsLogger.fileExists(talk.getVideoPath())){
            //Talk is already downloaded => have localPath => play it offline
            audioPlayer.setDataSource(Uri.parse(talk.getVideoPath()));
        }else{
            String downloadUrl = AnalyticsLogger.getDownloadUrl(talk);
            if(downloadUrl != null)
                downloadForRepeat(downloadUrl);
            else{
                finish();
                Toast.makeText(this, "This feature isn't available for current talk", Toast.LENGTH_SHORT).show();
            }
        }

        sentenceTotal = sentences.size();
        // When translations exist but are fewer, only that many rows are built; with 40 English
        // and 38 translated sentences, sentenceTotal is 38.
        if (translatedSentences != null && !translatedSentences.isEmpty() && sentences.size() > translatedSentences.size()){
            sentenceTotal = translatedSentences.size();
        }
        for (int i = 0; i < sentenceTotal; ++i) {
            Sentence sentence = sentences.get(i);
            String translation = "";
            // A missing translation becomes an empty string, so the newline replacement below
            // never gets null.
            if(translatedSentences != null && i < translatedSentences.size()){
                translation = translatedSentences.get(i).getText();
            }
            captions.add(new CaptionItem(
                    newlinePattern.matcher(sentence.getText()).replaceAll(Matcher.quoteReplacement(" ")),
                    newlinePattern.matcher(translation).replaceAll(Matcher.quoteReplacement(" "))
            ));
        }
        // Set after the rows are built and before setupPlayer, which reads the captions and uses
        // this value for wrapping and status.
        lastSentenceIndex = sentenceTotal;

        setupPlayer();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_repeat, menu);

        MenuItem itemAnimation = menu.findItem(R.id.light_house);
        if (itemAnimation != null) {
            try {
                // The cast is inside the try, so a menu icon that is not an AnimationDrawable only
                // logs a stack trace and the menu still shows.
                lightHouseAnimation = (AnimationDrawable) itemAnimation.getIcon();
                lightHouseAnimation.setOneShot(false);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lightHouseAnimation != null && !lightHouseAnimation.isRunning())
                            lightHouseAnimation.start();
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Premium users do not see the animated ad item.
        if (PrefsHelper.isPremium(this)) {
            if (itemAnimation != null) itemAnimation.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, then cancels the timers so no pending Runnable touches the released
        // player.
        if(audioPlayer != null)
            audioPlayer.release();
        cancelScheduled();
        NotificationHelper.cancelNotification(this, NotificationHelper.NOTIFICATION_ID);
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        audioPlayer.pause();
        audioPlayer.seekTo(applyOffset(sentences.get(index).getStartTime()));
        audioPlayer.start();
        cancelScheduled();
        selectSentence(index);
        handler.post(advanceRunnable);
        handler.post(progressUpdater);
        play_pause_btn_iv.setImageResource(R.drawable.ic_action_playback_pause);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        FragmentManager fm = getSupportFragmentManager();
        TranslateDialogFragment dialog = TranslateDialogFragment.newInstance(sentences.get(position).getText(), null, adFree, false);
        if (fm.findFragmentByTag("fragment_dialog_translate") == null)
            dialog.show(fm, "fragment_dialog_translate");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.light_house:
                showPopupAd();
                return true;
            case R.id.internal_time:
                // The dialog works in whole seconds: the cast binds to gapMillis before the
                // division, so 3000 ms shows as 3, and choosing 4 stores 4000 ms.
                DialogCallback.showTimeDialog(this, (int) gapMillis / 1000, new DialogCallback.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int time) {
                        gapMillis = time * 1000L;
                    }
                });
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With background playback on, the audio keeps going and a notification is posted; with it
        // off, playing audio is paused along with its timers.
        if (backgroundPlayback && audioPlayer.isPlaying())
            showPlayingNotification();
        else if (audioPlayer.isPlaying())
            pausePlayback();

        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (lightHouseAnimation != null && lightHouseAnimation.isRunning())
                    lightHouseAnimation.stop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back removes the playing notification posted in onPause.
        NotificationHelper.cancelNotification(this, NotificationHelper.NOTIFICATION_ID);
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (lightHouseAnimation != null && !lightHouseAnimation.isRunning())
                    lightHouseAnimation.start();
            }
        });
    }

    protected void showSpeedDialog() {
        if(activeDialog != null){
            activeDialog.dismiss();
            activeDialog = null;
        }

        activeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.playback_speed_options)
                .setSingleChoiceItems(TedTubeConstants.playbackSpeedLabels, speedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSpeedSelected(which);
                        speedIndex = which;
                        // The player speed and scheduleSegment read the same speed entry, so the
                        // segment timers match the faster or slower audio.
                        audioPlayer.setPlaybackSpeed(TedTubeConstants.playbackSpeeds[speedIndex]);
                        playSpeedTv.setText(TedTubeConstants.playbackSpeedLabels[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //---------------Click Listener---------------

    @OnClick(R.id.play_pause_btn_iv)
    public void playPause(View view){
        if (audioPlayer.isPlaying()) {
            pausePlayback();
            // Only a pause counts toward the ad interval; resuming does not.
            countPlayForAd();
        } else
            resumePlayback();
    }

    @OnClick(R.id.prev_btn_iv)
    public void previousBtClicked(View view) {
        playPreviousSentence();
    }

    @OnClick(R.id.playSpeedTv)
    public void updatePlaySpeed(View view) {
        showSpeedDialog();
        // Each tap on the speed label counts toward the ad interval, even when no speed is chosen.
        countPlayForAd();
    }

    //---------------View UI---------------

    public void updateStatusText() {
        // For example, the third of 40 sentences on its second of five plays reads "#3 / 40 (2 /
        // 5)".
        String status = "#" + (sentenceIndex + 1) + " / " + lastSentenceIndex
                + " (" + repeatIndex + " / " + repeatCount + ")";
        statusTextView.setText(status);
    }

    //---------------Ad setup---------------
    
    public void setupAds() {
        // The popup ad starts loading here, and it is reloaded after each close so one is ready
        // for the next show.
        popupAd = new InterstitialAd(this);
        popupAd.setAdUnitId(getResources().getString(R.string.popup_ad_unit_id));

        popupAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AnalyticsLogger.logEvent("onPopupAdsLoaded");
                // Shows the first loaded ad immediately only while a download is running; after
                // that, ads wait for the triggers that call showPopupAd.
                if (popupAdPending) {
                    showPopupAd();
                    popupAdPending = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                loadPopupAd();
            }
        });

        loadPopupAd();

        // The banner stays hidden until its ad loads; onAdLoaded sets adLoaded and makes it
        // visible.
        adView = findViewById(R.id.adview);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                showBannerAd();
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        loadBannerAd();
    }

    public void loadPopupAd() {
        // Each load uses a new request marked with the test device from resources; this one is
        // local and does not change the adRequest field.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device))
                .build();
        popupAd.loadAd(adRequest);
    }

    public void loadBannerAd() {
        adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device))
                .build();
        adView.loadAd(adRequest);
    }

    public void showPopupAd() {
        // The null check covers premium users, for whom setupAds never runs.
        if (popupAd != null)
            popupAd.show();
    }

    public void showBannerAd() {
        if (adView != null && adLoaded)
            adView.setVisibility(View.VISIBLE);
    }

    public void countPlayForAd(){
        // Java's remainder of -1 is -1, so the first call shows nothing; calls two, nine, sixteen
        // and so on show an ad, since playCount - 1 is then 0, 7, 14.
        if ((playCount - 1) % adInterval == 0) {
            showPopupAd();
        }
        playCount++;
    }

    //---------------Inner class---------------
    
    private static class CaptionItem {
        private String englishText;
        private String translationText;
        private boolean selected = false;

        public CaptionItem(String eng, String tran) {
            this.englishText = eng;
            this.translationText = tran;
            this.selected = false;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }
    }

    /**
     * Draws each caption row; only the selected row shows its translation.
     */
    private class CaptionAdapter extends ArrayAdapter<CaptionItem> {
        public CaptionAdapter(Context context, List<CaptionItem> objects) {
            super(context, R.layout.dual_caption_list_item_layout, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(RepeatListeningActivity.this);
            CaptionItem item = getItem(position);

            // Recycled rows are reused, so both branches below set the visibility, typeface and
            // line limit to clear leftovers from another row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dual_caption_list_item_layout, null);
            }

            TextView tranSubtitleTv = convertView.findViewById(R.id.tranCaption);
            TextView engSubtitleTv = convertView.findViewById(R.id.engCaption);
            // Rows are numbered from 1, matching the number in the status text.
            engSubtitleTv.setText((position + 1) + ". " +item.englishText);
            tranSubtitleTv.setText(item.translationText);

            // The current sentence is shown bold and in full with its translation; other rows show
            // one English line.
            if (item.isSelected()) {
                tranSubtitleTv.setVisibility(View.VISIBLE);
                engSubtitleTv.setTypeface(null, Typeface.BOLD);
                engSubtitleTv.setMaxLines(Integer.MAX_VALUE);
            } else {
                tranSubtitleTv.setVisibility(View.GONE);
                engSubtitleTv.setTypeface(null, Typeface.NORMAL);
                engSubtitleTv.setMaxLines(1);
            }

            return convertView;
        }
    }

}
