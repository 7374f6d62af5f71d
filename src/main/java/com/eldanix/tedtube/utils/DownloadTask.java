/*
 * An AsyncTask. doInBackground fetches the URL on a worker thread and writes it to the file, and
 * publishProgress passes percentages to onProgressUpdate on the main thread. The result or a
 * cancellation reaches the callback on the main thread too. Each instance runs once, for the first
 * URL passed to execute.
 */
package com.eldanix.tedtube.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder, named after the URL's last path segment. Progress runs from 0
 * to 100, each value reported once; completion hands on the file's path, or null on failure.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public interface DownloadCallback {
        void onProgress(int progress);

        void onComplete(String path);

        void onCancelled();
    }

    private final String folder;
    private final DownloadCallback callback;

    public DownloadTask(Context context, String folder, DownloadCallback callback) {
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        // An existing file with the same name is overwritten.
        File file = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // Any reply other than 200 returns null before a file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The length is -1 when the server sends none; progress then stays at 0 until the
                // final loop after the copy.
                long length = connection.getContentLength();
                int reported = 0;
                // 0 is reported once before any bytes arrive, so a listener always sees the start.
                publishProgress(0);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Checked once per chunk. Returning here makes AsyncTask call onCancelled
                        // instead of onPostExecute.
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, count);
                        done += count;
                        // Computed in long to avoid overflow on large files. Example: with length
                        // 200000, after the first 8192 bytes 819200 / 200000 gives 4, so 1 to 4
                        // are reported one by one.
                        int progress = length > 0 ? (int) (done * 100 / length) : 0;
                        // Steps by one so no value is skipped, and stops at 100 if the body runs
                        // past the stated length.
                        while (reported < progress && reported < 100) {
                            publishProgress(++reported);
                        }
                    }
                } finally {
                    // Closes both streams whether the copy ends, fails or is cancelled.
                    out.close();
                    in.close();
                }
                // Reports any percentages not yet reached, such as all of 1 to 100 when the length
                // was unknown.
                while (reported < 100) {
                    publishProgress(++reported);
                }
                return file.getPath();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onComplete(path);
    }

    @Override
    protected void onCancelled() {
        callback.onCancelled();
    }
}
