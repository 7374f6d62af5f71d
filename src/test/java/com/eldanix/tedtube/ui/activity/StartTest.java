package com.eldanix.tedtube.ui.activity;

import com.eldanix.tedtube.Samples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void everyScreenStarts() throws Exception {
        Samples.mediaOfTwoMinutes();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Robolectric.buildActivity(ConfigTranslateActivity.class).setup();
        Robolectric.buildActivity(ActiveListeningActivity.class, Samples.intent(ActiveListeningActivity.class, Samples.talk("http://127.0.0.1:9/media/talk.mp4"), 8)).setup();
        Robolectric.buildActivity(ActiveDetailListeningActivity.class, Samples.intent(ActiveDetailListeningActivity.class, Samples.talk("http://127.0.0.1:9/media/talk.mp4"), 8)).setup();
        Robolectric.buildActivity(RepeatListeningActivity.class, Samples.intent(RepeatListeningActivity.class, Samples.talk("http://127.0.0.1:9/media/talk.mp4"), 8)).setup();
    }
}
