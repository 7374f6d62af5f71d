/*
 * Shows a talk's English sentences as a numbered grid, marks the finished ones and opens a detail
 * screen for the tapped sentence. On resume it either reuses the stored talk when its video file
 * exists or downloads the video into the cache directory, then saves the path and progress state
 * to the history store. For non-premium users it loads banner, interstitial and rewarded ads.
 * Interstitials appear at download milestones, and sentences from maxFreeSentences onward stay
 * locked until a rewarded video completes. The boolean array sentenceFinished, indexed like
 * engSentences, is shared by the grid, the store and the reset menu item.
 */
package com.eldanix.tedtube.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.eldanix.tedtube.AnalyticsLogger;
import com.eldanix.tedtube.base.BaseActivity;
import com.eldanix.tedtube.ieltslistening.R;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.model.Talk;
import com.eldanix.tedtube.storage.DbHelper;
import com.eldanix.tedtube.storage.HistoryStore;
import com.eldanix.tedtube.ui.CommonListAdapter;
import com.eldanix.tedtube.ui.DialogCallback;
import com.eldanix.tedtube.ui.ViewHolder;
import com.eldanix.tedtube.utils.DownloadTask;
import com.eldanix.tedtube.utils.PrefsHelper;

import java.util.ArrayList;

public class ActiveListeningActivity extends BaseActivity {

    @BindView(R.id.active_sentence_gridview)
    public GridView gridView;
    @BindView(R.id.download_progress)
    public ProgressBar mProgressBar;

    /**
     * Grid adapter over engSentences. Its convert reads sentenceFinished and the lock fields on
     * each bind, so notifyDataSetChanged is enough to show changes to them.
     */
    public CommonListAdapter<Sentence> sentenceAdapter;
    public ProgressDialog progressDialog;
    /**
     * Created in initData; used to save, update and reload the talk.
     */
    private HistoryStore talkStore;

    Talk talk;
    private DownloadTask downloadTask;
    /**
     * One flag per English sentence, by grid position. The whole array is replaced on reset or
     * when it is loaded from the store.
     */
    private boolean[] sentenceFinished;
    private int lastCheckedIndex = 0;

    private ArrayList<Sentence> traSentences, engSentences;

    //milestone & popup ads
    private int maxDemoCount = 7;
    /**
     * Static, so when a completed rewarded video raises it to Integer.MAX_VALUE, every position is
     * unlocked for all instances in the process, not only this screen.
     */
    public static int maxFreeSentences = 6;
    /**
     * Set from PrefsHelper.isPremium in initData. When true, no ad objects are created and no
     * position is locked.
     */
    boolean isUnlocked = false;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private AdRequest adRequest;
    private RewardedVideoAd rewardedAd;
    /**
     * Set only by the banner's onAdLoaded; showAdView checks it before making the banner visible.
     */
    private boolean adLoaded;

    /**
     * Shows a 0 to 100 progress dialog next to the inline progress bar and starts a DownloadTask
     * for videoPath into the cache directory; results arrive through the callback below.
     */
    private void downloadVideoForDictation(String videoPath) {
        Log.d("ky.nd", "downloadVideoforDictation");

        progressDialog = new ProgressDialog(this);
        if (isUnlocked) {
            progressDialog.setMessage("Loading data...\nIt will take a long time. Please wait...");
        } else {
            progressDialog.setMessage("Loading data...\nIt will take a long time. Ads will be showed during loading time. Please enjoy it!");
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user cannot dismiss the dialog; it closes only in onCancelled, onComplete or
        // onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        mProgressBar.setVisibility(View.VISIBLE);
        downloadTask = new DownloadTask(this, getCacheDir().getPath(), new DownloadTask.DownloadCallback() {
            @Override
            public void onCancelled() {
                mProgressBar.setVisibility(View.GONE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancelled download closes the screen.
                finish();
                Toast.makeText(ActiveListeningActivity.this, getResources().getString(R.string.download_is_canceled), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress) {
                mProgressBar.setProgress(progress);
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
                // An interstitial is requested each time progress reaches a nonzero multiple of
                // 30, e.g. 30, 60 and 90. showInterstitialAd does nothing for premium users
                // because interstitialAd stays null.
                if (progress != 0 && progress % 30 == 0) {
                    showInterstitialAd();
                }
            }

            @Override
            public void onComplete(String path) {
                mProgressBar.setVisibility(View.GONE);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null path means the download failed. The talk is then left unsaved, and the
                // screen closes with a no-internet message.
                if (path != null) {
                    // onResume checks status 2 together with an existing file at this path to skip
                    // downloading next time.
                    talk.setStatus(2);
                    talk.setVideoPath(path);
                    // Sentence state 0 means no progress is stored yet, so the current flags are
                    // attached and the first save includes them.
                    if (talk.getSentenceState() == 0) {
                        talk.setSentenceState(1);
                        talk.setSentenceFinished(sentenceFinished);
                    }
                    talkStore.save(talk);

                } else {
                    Toast.makeText(ActiveListeningActivity.this, getResources().getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        });
        downloadTask.execute(videoPath);
    }

    private void initTalkStore() {
        DbHelper mDbHelper = new DbHelper(this);
        talkStore = new HistoryStore(mDbHelper);
    }

    private void setupSentenceGrid() {
        sentenceAdapter = new CommonListAdapter<Sentence>(this, engSentences, R.layout.item_sentence_grid) {
            @Override
            public void convert(ViewHolder holder, final Sentence sentence, int position) {

                // Labels are 1-based: position 0 shows 1.
                holder.setText(R.id.sentence_number_tv, String.valueOf(position + 1));
                holder.setVisibility(R.id.sentence_finish_iv, sentenceFinished[position] ? View.VISIBLE : View.INVISIBLE);
                // With maxFreeSentences at 6, positions 0 to 5 (labels 1 to 6) are open, and
                // position 6 (label 7) onward shows LOCKED.
                holder.setText(R.id.sentence_lock_tv, ((!isUnlocked) && (position >= maxFreeSentences)) ? "LOCKED" : " ");
            }
        };
        gridView.setAdapter(sentenceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //check milestone
                if (!isUnlocked && position >= maxFreeSentences) {
                    DialogCallback.showRewardDialog(ActiveListeningActivity.this, new DialogCallback.OnRewardCompleteListener() {
                        @Override
                        public void onRewardComplete() {
                            // If no rewarded ad has loaded yet, nothing happens and the sentence
                            // stays locked.
                            if (rewardedAd.isLoaded()) {
                                rewardedAd.show();
                            }
                        }
                    });
                    return;
                }

                // Taps are refused with a message while a download is still running.
                if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Toast.makeText(ActiveListeningActivity.this, getResources().getString(R.string.wait_to_the_download_finish), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The detail screen receives the talk, both subtitle lists and the tapped index.
                Intent intent = new Intent(ActiveListeningActivity.this, ActiveDetailListeningActivity.class);
                intent.putExtra("extra_talk", talk);
                intent.putExtra("extra_eng_subtitle", engSentences);
                intent.putExtra("extra_tra_subtitle", traSentences);
                intent.putExtra("extra_position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_active_listening;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // The intent must carry the talk and the English list; engSentences.size() below fails
        // when the list is missing.
        this.talk = intent.getParcelableExtra("extra_talk");
        engSentences = intent.getParcelableArrayListExtra("extra_eng_subtitle");
        traSentences = intent.getParcelableArrayListExtra("extra_tra_subtitle");

        if (!isUnlocked) {
            // Premium status is read before initAds so that premium users never create ad objects.
            isUnlocked = PrefsHelper.isPremium(this);
        }

        if (!isUnlocked) {
            initAds();
        }

        initTalkStore();

        // Created before setupSentenceGrid because the adapter reads it on every bind; all flags
        // start false.
        sentenceFinished = new boolean[engSentences.size()];

        setupSentenceGrid();
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(talk.getTitle());
        }
    }

    //==============================================================
    //======Milestone & popup ads implementation====================
    //==============================================================
    public void initAds() {
        // The interstitial for download milestones is reloaded after each close, so the next
        // milestone has a fresh ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.popup_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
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
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();

        // The banner stays hidden until onAdLoaded sets adLoaded and calls showAdView.
        adView = findViewById(R.id.adview);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adLoaded = true;
                showAdView();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });


        loadBannerAd();

        // The SDK is initialized before the rewarded instance is fetched.
        MobileAds.initialize(this, getResources().getString(R.string.ads_app_id));
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewarded(RewardItem reward) {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

                loadRewardedAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoCompleted() {

                // Every position is below Integer.MAX_VALUE, so the lock test in both the label
                // and the click handler stops matching. The adapter is then refreshed and
                // reattached so every cell is redrawn without LOCKED.
                maxFreeSentences = Integer.MAX_VALUE;
                sentenceAdapter.notifyDataSetChanged();
                gridView.setAdapter(sentenceAdapter);
            }
        });

        loadRewardedAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_active_listening, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still in progress when the screen is destroyed, and closes its
        // dialog.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_reset) {
            // Reset replaces the flags with a fresh all-false array of the same length, writes it
            // to the store and redraws the grid. The item still falls through to the superclass.
            sentenceFinished = new boolean[engSentences.size()];
            talk.setSentenceFinished(sentenceFinished);
            talkStore.update(talk);
            sentenceAdapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first start, so this branch decides whether to
        // download. A running download is left alone.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            //do nothing
        } else if ((talk.getStatus() == 1 || talk.getStatus() == 2) && AnalyticsLogger.fileExists(talk.getVideoPath())) {
            if (talk.getSentenceState() == 1) {
                // State 1 means flags are already stored. The talk is reloaded from the store by
                // id, and its flags replace the in-memory array.
                talk = talkStore.load(talk.getId());
                sentenceFinished = talk.getSentenceFinished();
            } else {
                // Otherwise the current flags are stored and the state moves to 1.
                talk.setSentenceState(1);
                talk.setSentenceFinished(sentenceFinished);
                talkStore.update(talk);
            }
            sentenceAdapter.notifyDataSetChanged();
        } else {
            // No usable video: start a download from the URL that AnalyticsLogger.getDownloadUrl
            // builds for the talk.
            downloadVideoForDictation(AnalyticsLogger.getDownloadUrl(talk));
        }

    }

    public void loadRewardedAd() {
        // Plain request, without the test device the other two loaders add.
        rewardedAd.loadAd(getResources().getString(R.string.reward_ad_unit_id),
                new AdRequest.Builder().build());
    }

    public void loadInterstitialAd() {

        // The local adRequest shadows the field; only loadBannerAd stores its built request in the
        // field.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(getResources().getString(R.string.test_device));

        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);

    }

    public void loadBannerAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(getResources().getString(R.string.test_device));

        adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    public void showInterstitialAd() {
        // interstitialAd is null when initAds never ran, which is the case for premium users.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public void showAdView() {
        // The banner becomes visible only after it has loaded at least once.
        if (adView != null && adLoaded) {
            adView.setVisibility(View.VISIBLE);
        }
    }

}
