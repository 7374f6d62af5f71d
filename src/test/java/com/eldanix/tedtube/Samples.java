/*
 * Builds shared fixtures for Robolectric tests of the listening screens: subtitle lists with fixed
 * timing, a sample talk that is either remote or already in the app cache, and the Intent extras
 * the screens read. mediaOfTwoMinutes sets a static ShadowMediaPlayer provider, so it has to run
 * before an activity creates its player. mediaServer starts a real loopback HTTP server, which the
 * caller must stop, and url builds addresses for it. volleyThreads and idleUntil let a test wait
 * for work that finishes on background threads while it keeps the paused main looper running.
 */
package com.eldanix.tedtube;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.eldanix.tedtube.model.Sentence;
import com.eldanix.tedtube.model.Talk;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared test data: sentences, a talk, the screens' Intent, and a media server on 127.0.0.1. */
public class Samples {

    /** Sentence i runs from i * 2000 to i * 2000 + 1500 ms. */
    public static ArrayList<Sentence> sentences(int count, String prefix) {
        ArrayList<Sentence> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With count 3 and prefix "English" this gives "English sentence 1." at 0–1500,
            // "English sentence 2." at 2000–3500 and "English sentence 3." at 4000–5500, so a 500
            // ms silence separates each sentence from the next.
            list.add(new Sentence(prefix + " sentence " + (i + 1) + ".", i * 2000L, i * 2000L + 1500));
        }
        return list;
    }

    public static Talk talk(String mediaUrl) {
        // Tests later read the stored talk with HistoryStore.load(7), which matches the first
        // argument here.
        return new Talk(7, "Sample talk", 300, mediaUrl);
    }

    /** A talk whose media is on disk already. */
    public static Talk downloadedTalk() throws IOException {
        File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.mp4");
        // Leaves an empty file in place; the false result on a repeated call is ignored, so every
        // test reuses the same path.
        media.createNewFile();
        Talk talk = talk("http://127.0.0.1:9/media/talk.mp4");
        // Status 2 is the value the download tests assert once the media is stored, so the screens
        // find the talk already on disk.
        talk.setStatus(2);
        talk.setVideoPath(media.getPath());
        return talk;
    }

    public static Intent intent(Class<?> screen, Talk talk, int count) {
        // Both subtitle lists get the same count, so English and translated sentence i always line
        // up.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extra_talk", talk)
                .putExtra("extra_eng_subtitle", sentences(count, "English"))
                .putExtra("extra_tra_subtitle", sentences(count, "Translated"));
    }

    /** The device's part: every media source is two minutes long and takes 100 ms to prepare. */
    public static void mediaOfTwoMinutes() {
        // Per the javadoc, 120000 is the duration in ms and 100 is the prepare delay, which the
        // tests cover with their first idleFor of 100 ms or more.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 100));
    }

    /** Serves /media/talk.mp4 and, a second later, /slow/talk.mp4 (size bytes); any other path answers 404. */
    public static HttpServer mediaServer(int size) throws Exception {
        // Port 0 lets the system choose a free port, so parallel runs don't collide; url reads the
        // port that was actually chosen.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the suffix decides the match, so "/media/talk.mp4" and "/slow/talk.mp4" return
            // 200 and "/missing.mp4" returns 404.
            boolean found = path.endsWith("/talk.mp4");
            if (path.startsWith("/slow")) {
                try {
                    // The one-second delay keeps a download running long enough for tests to see
                    // the progress dialog and the wait toast.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 means no body; otherwise Content-Length is exactly size, so the
            // stored file's length can be asserted.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? size : -1);
            OutputStream out = exchange.getResponseBody();
            if (found) {
                out.write(new byte[size]);
            }
            // Closing the body stream completes the exchange, including for a 404 with no body.
            out.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Volley's network threads now alive: a started RequestQueue holds four until it is stopped. */
    public static int volleyThreads() {
        int count = 0;
        // Counts live threads of the Volley dispatcher class; a test compares this count before
        // and after a request.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) {
                count++;
            }
        }
        return count;
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, so a condition that never becomes true fails after
        // about 10 s instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks that background threads posted to the main looper, then sleeps briefly so
            // those threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted together with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
