/*
 * Plays a talk one subtitle sentence at a time. A ViewPager shows one page per English sentence,
 * and selecting a page seeks the VideoView to that sentence's start (shifted by the talk's time
 * offset), starts playback and posts a delayed pause timed to the sentence length and the current
 * speed. A shared Handler and pauseRunnable tie the pager, the play/pause controls and the speed
 * dialog together. Users who are not premium get lock pages and hidden controls past the free
 * sentence limit, and an interstitial ad on every fourth playable page change. initData reads the
 * bound views, so binding has to happen before it runs.
 */
package com.eldanix.tedtube.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.eldanix.tedtube.AnalyticsLogger;
import com.eldanix.tedtube.TedTubeConstants;
import com.eldanix.tedtube.base.BaseActivity;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.fragment.ActiveSentenceFragment;
import com.eldanix.tedtube.ui.fragment.SentenceLockFragment;
import com.eldanix.tedtube.utils.PrefsHelper;
import b.a.d.b_2;

import java.util.ArrayList;

public class ActiveDetailListeningActivity extends BaseActivity implements ActiveSentenceFragment.SentenceCallback {

    @BindView(R.id.video_view_bg)
    FrameLayout mVideoViewBackground;
    
    @BindView(R.id.video_view)
    VideoView mVideoView;

    @BindView(R.id.play_pause_btn_iv)
    ImageView playPauseBtnIv;

    @BindView(R.id.playSpeedTv)
    TextView playSpeedTv;

    @BindView(R.id.current_caption_status)
    TextView currentCaptionStatus;

    /**
     * Kept so that opening the speed dialog again can dismiss the previous one first.
     */
    public AlertDialog speedDialog;

    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    Talk talk;
    private ArrayList<Sentence> engSentences;
    private ArrayList<Sentence> traSentences;
    private HistoryStore talkRepository;
    private Menu menu;
    /**
     * Page index taken from the intent; currentPosition starts from it and then follows the
     * selected page, which play/pause and speed changes act on.
     */
    private int startPosition;
    private int currentPosition;
    private int counter = 0;
    private int extraTime = 10;
    private InterstitialAd popupAd;
    SentencePagerAdapter pagerAdapter;

    private boolean flag = false;
    Handler handler = new Handler();
    /**
     * True for premium users; both the page listener and the adapter check it to choose between a
     * playable page and a lock page.
     */
    boolean unlocked = false;
    /**
     * Counts playable page selections only and wraps at 4 to trigger the interstitial.
     */
    private int sentenceCounter = 0;
    /**
     * Posted to stop playback at the end of the current sentence; it is removed before each repost
     * in the page and speed paths, so one pending pause replaces the other.
     */
    Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {
            pausePlayback();
        }
    };
    /**
     * Index into TedTubeConstants.playbackSpeeds and playbackSpeedLabels; it starts at 2, which
     * also preselects that item in the speed dialog.
     */
    int speedIndex = 2;


    /**
     * menu.getItem(0) is the play/pause action; menu is only assigned in onCreateOptionsMenu, so
     * these calls need the options menu to exist.
     */
    private void hidePlayControls() {
        menu.getItem(0).setVisible(false);
        playPauseBtnIv.setVisibility(View.GONE);
        playSpeedTv.setVisibility(View.GONE);
    }

    private void showPlayControls() {
        menu.getItem(0).setVisible(true);
        playPauseBtnIv.setVisibility(View.VISIBLE);
        playSpeedTv.setVisibility(View.VISIBLE);
    }


    /**
     * Subtitle times are relative to the talk, so the video position is subtitle time plus the
     * talk offset, e.g. start 4000 with offset 12000 seeks to 16000.
     */
    private long addTalkOffset(long subtitleOffset){
        return subtitleOffset + talk.getTimeOffset();
    }

    /**
     * Inverse of addTalkOffset, turning a video position back into subtitle time.
     */
    private long removeTalkOffset(long offset){
        return offset - talk.getTimeOffset();
    }

    /**
     * Pauses after (duration + 500) divided by the current speed; e.g. duration 3000 at a speed of
     * 2 gives 3500 / 2 = 1750 before pauseRunnable fires.
     */
    private void playSentence(int index) {
        mVideoView.seekTo(addTalkOffset(engSentences.get(index).getStartTime()));
        startPlayback();
        handler.postDelayed(pauseRunnable, (long)((engSentences.get(index).getDuration() + 500) / TedTubeConstants.playbackSpeeds[speedIndex]));
    }

    /**
     * Falls back to 56 when the theme has no actionBarSize; otherwise uses that attribute
     * converted to pixels.
     */
    private void adjustVideoMargin() {

        TypedValue tv = new TypedValue();
        int durationTimeBarHeight = 56;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            durationTimeBarHeight =  TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        // bottom margin is 7/13 of the height left below the action bar and the control bar
        int videoViewHeight = (this.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.active_control_bar_height) - durationTimeBarHeight) * 7 / 13;

        // e.g. screen 1920, control bar 200, action bar 168: (1920 - 200 - 168) * 7 / 13 = 10864 /
        // 13 = 835 by integer division.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoViewBackground.getLayoutParams();
        params.bottomMargin = videoViewHeight;
        mVideoViewBackground.setLayoutParams(params);
    }

    private void initHistoryStore() {
        DbHelper dbHelper = new DbHelper(this);
        talkRepository = new HistoryStore(dbHelper);
    }

    /**
     * The listener is added after setCurrentItem, so selecting the start page here fires no
     * onPageSelected; the first sentence is played from onPrepared instead.
     */
    private void setupViewPager() {
        pagerAdapter = new SentencePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        currentPosition = startPosition;
        // Shown 1-based, e.g. position 0 of 25 sentences reads "#1 / 25".
        currentCaptionStatus.setText("#" + (currentPosition + 1) + " / " + engSentences.size());
        viewPager.setCurrentItem(startPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentPosition = position;

                currentCaptionStatus.setText("#" + (currentPosition + 1) + " / " + engSentences.size());
                // A locked page stops any playing video and hides the controls, and no new pause
                // is scheduled.
                if(!unlocked && position >= ActiveListeningActivity.maxFreeSentences){
                    if(mVideoView != null && mVideoView.isPlaying()){
                        pausePlayback();
                    }
                    hidePlayControls();
                }
                else{
                    showPlayControls();
                    // Drops the pause left from the previous sentence so it cannot cut this one
                    // short.
                    handler.removeCallbacks(pauseRunnable);
                    sentenceCounter++;
                    // Every fourth playable selection shows the interstitial; locked pages do not
                    // advance the count.
                    if(sentenceCounter == 4){
                        sentenceCounter = 0;
                        showPopupAd();
                    }
                    playSentence(position);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces each English sentence's text in place with converter.a's result; it runs before the
     * pager is built, so the pages receive the replaced text.
     */
    private void convertSentences(){
        b_2 converter = b_2.a;
        for(int i = 0; i < engSentences.size(); i++){
            String text = engSentences.get(i).getText();
            engSentences.get(i).setText(converter.a(text));
        }
    }

    @Override
    public void markSentenceDone(int position) {

        boolean[] learnedSentences = talk.getSentenceFinished();
        learnedSentences[position] = true;
        talk.setSentenceFinished(learnedSentences);
        talkRepository.update(talk);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_active_detail_listening;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        talk = intent.getParcelableExtra("extra_talk");
        engSentences = intent.getParcelableArrayListExtra("extra_eng_subtitle");
        traSentences = intent.getParcelableArrayListExtra("extra_tra_subtitle");
        startPosition   = intent.getIntExtra("extra_position", 0);
        if(!unlocked){
            unlocked = PrefsHelper.isPremium(this);
        }
        if(!unlocked){
            initAds();
        }
        initHistoryStore();
        convertSentences();
        setupViewPager();
        adjustVideoMargin();
        // For status 1 or 2 the talk's video path is loaded; any other status leaves the video
        // view without a source.
        if(talk.getStatus() == 1 || talk.getStatus() == 2){
            mVideoView.setVideoPath(talk.getVideoPath());
        }

        mVideoView.setOnPreparedListener(new OnPreparedListener(){
            @Override
            public void onPrepared() {
                // onDestroy sets mVideoView to null, so a late prepare callback does nothing.
                if(mVideoView != null) {
                    playSentence(currentPosition);
                }
            }
        });
    }

    @Override
    public void initViews() {
        getSupportActionBar();
    }

    /**
     * Closes any open speed dialog, then lists the speed labels with the current index checked.
     */
    protected void showSpeedDialog() {
        if (speedDialog != null) {
            speedDialog.dismiss();
            speedDialog = null;
        }

        speedDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.playback_speed_options)
                .setSingleChoiceItems(TedTubeConstants.playbackSpeedLabels, speedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        speedIndex = which;
                        mVideoView.setPlaybackSpeed(TedTubeConstants.playbackSpeeds[speedIndex]);
                        playSpeedTv.setText(TedTubeConstants.playbackSpeedLabels[which]);
                        handler.removeCallbacks(pauseRunnable);
                        // Reschedules from what remains of the sentence: end minus the current
                        // subtitle-time position plus 500, divided by the new speed; e.g. end
                        // 10000, position 7000, speed 2 gives 3500 / 2 = 1750.
                        handler.postDelayed(pauseRunnable, (long)((engSentences.get(currentPosition).getEndTime() - removeTalkOffset(mVideoView.getCurrentPosition()) + 500) / TedTubeConstants.playbackSpeeds[speedIndex]));
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_active_listening_details, menu);
        return true;
    }

    /**
     * All pending callbacks are removed before handler is nulled, and the player is released so it
     * frees its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if(mVideoView != null){
            mVideoView.release();
            mVideoView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar action and the on-screen button both route to togglePlayPause.
        if(id == R.id.action_play_pause){
            togglePlayPause();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.play_pause_btn_iv)
    public void onPlayPauseButtonClicked(){
        togglePlayPause();
    }

    @OnClick(R.id.playSpeedTv)
    public void onPlaySpeedTvClicked(){
        showSpeedDialog();
    }

    /**
     * The video frame's visibility serves as the playing state: visible means pause; otherwise the
     * current sentence plays again from its start.
     */
    public void togglePlayPause(){
        if(mVideoViewBackground.getVisibility() == View.VISIBLE){
            pausePlayback();
        }
        else{
            playSentence(currentPosition);
        }
    }
    /**
     * Cancels the scheduled pause and switches both icons to play, then shrinks the frame to its
     * centre over 300 and hides it once the animation ends.
     */
    private void pausePlayback() {
        handler.removeCallbacks(pauseRunnable);
        mVideoView.pause();
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_playback_play));
        playPauseBtnIv.setImageResource(R.drawable.ic_action_playback_play);
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setFillAfter(true);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                mVideoViewBackground.setVisibility(View.GONE);

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });

        mVideoViewBackground.startAnimation(scale);
    }

    /**
     * Mirror of pausePlayback: the frame is made visible first so it can be seen while it grows
     * from zero to full size.
     */
    private void startPlayback() {
        mVideoView.start();
        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_playback_pause));
        playPauseBtnIv.setImageResource(R.drawable.ic_action_playback_pause);
        mVideoViewBackground.setVisibility(View.VISIBLE);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setFillAfter(true);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                mVideoViewBackground.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        mVideoViewBackground.startAnimation(scale);
    }
    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * One page per English sentence; traSentences is indexed in parallel, so when it is not empty
     * it needs at least as many entries, and when it is empty each page gets an empty placeholder
     * Sentence.
     */
    public class SentencePagerAdapter extends FragmentStatePagerAdapter {
        public SentencePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Past the free limit a non-premium user gets a lock page labelled with the 1-based
            // sentence number.
            if(unlocked || position < ActiveListeningActivity.maxFreeSentences){
                return traSentences.isEmpty()
                        ? ActiveSentenceFragment.newInstance(engSentences.get(position), new Sentence("", 0L, 0L), position)
                        : ActiveSentenceFragment.newInstance(engSentences.get(position), traSentences.get(position), position);
            }
            else{
                return SentenceLockFragment.newInstance(String.valueOf(position + 1), "");
            }
        }

        @Override
        public int getCount() {
            return engSentences.size();
        }
    }

    /**
     * Creates the interstitial and loads the first ad; closing an ad loads the next, so
     * showPopupAd has a fresh one to show.
     */
    public void initAds(){

        popupAd = new InterstitialAd(this);
        popupAd.setAdUnitId(getResources().getString(R.string.popup_ad_unit_id));
        popupAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AnalyticsLogger.logEvent("onPopupAdsLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                loadAdRequest();
            }
        });
        loadAdRequest();
    }

    /**
     * Every request adds the test device id read from resources.
     */
    public void loadAdRequest(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device))
                .build();
        popupAd.loadAd(adRequest);
    }

    /**
     * popupAd is only created by initAds for non-premium users, so for premium users this does
     * nothing.
     */
    public void showPopupAd(){
        if(popupAd != null){
            popupAd.show();
        }
    }
}
