/*
 * Fetches a URL's body over HTTP on a new background thread and delivers it as a UTF-8 string.
 * start spawns the thread, which calls the blocking fetch. The thread then posts either the
 * listener call or an error toast through a handler on the main looper. fetch is static, and
 * JsonDownloadTask also calls it directly from its own background work.
 */
package com.elvorio.allsocialmediadownloader.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request, run off the main thread. The body reaches the listener on the main thread; a
 * failure is told to the user in a toast and reaches no listener.
 */
public class ApiRequest {
    private final Context context;
    private final String tag;
    private final ResponseListener listener;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread creates
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Every request is a GET, the method (1) that the app's one caller asks for
    public ApiRequest(Context context, int method, String url, String tag, ResponseListener listener) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
    }

    public void start(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is read before decoding, and it is always decoded as UTF-8.
                    final String body = new String(fetch(url), "UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(url, body);
                        }
                    });
                } catch (final IOException e) {
                    // The failure is logged under the caller's tag, with the full stack trace.
                    Log.e(tag, "Request failed: " + url, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Request failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    // Reads the whole body of url; a status other than 2xx is an error
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // getResponseCode sends the request. A 404, for example, falls outside 200..299 and
            // throws before any body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs on success and on error alike, releasing the connection either way.
            connection.disconnect();
        }
    }
}
