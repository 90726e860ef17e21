/*
 * Opens the file with MediaMetadataRetriever in the background. It reports the duration metadata
 * to the listener on the main thread, with a flag saying whether the length could be read.
 */
package com.elvorio.allsocialmediadownloader.task;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.File;

/**
 * Reads a video's length, off the main thread.
 */
public class VideoDurationTask extends AsyncTask<Void, Void, Long> {
    private final File file;
    private final DurationListener listener;

    public VideoDurationTask(Context context, File file, DurationListener listener) {
        this.file = file;
        this.listener = listener;
    }

    // The length in milliseconds, or null when it can't be read
    @Override
    protected Long doInBackground(Void... voids) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // A missing duration makes parseLong throw NumberFormatException, a RuntimeException,
            // so it is reported as unreadable, just like a bad file.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(Long millis) {
        // A failure arrives as ok false with millis 0, so a listener must check ok before using
        // the length.
        listener.onDurationLoaded(millis != null, millis != null ? millis : 0);
    }

    public interface DurationListener {
        void onDurationLoaded(boolean ok, long millis);
    }
}
