/*
 * Scans one folder in doInBackground and passes the matching files to the listener from
 * onPostExecute, on the main thread. A file is kept by the MIME type guessed from its name, not by
 * its content.
 */
package com.elvorio.allsocialmediadownloader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.model.MediaItem;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the image and video files of a folder on external storage, off the main thread.
 */
public class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
    private final String folder;
    private final OnMediaLoadedListener listener;

    // folder is relative to external storage, such as "/WhatsApp/Media/.Statuses"
    public MediaLoadTask(Context context, String folder, OnMediaLoadedListener listener) {
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    protected ArrayList<MediaItem> doInBackground(Void... voids) {
        ArrayList<MediaItem> items = new ArrayList<>();
        File[] files = MediaUtils.getFolder(folder).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and that gives an empty
        // list rather than an error.
        if (files != null) {
            for (File file : files) {
                String mimeType = AppUtils.getMimeType(file.getName());
                // Subfolders are skipped. So are names with no known type, since their MIME type
                // is "" and matches neither prefix; e.g. "note.txt" gives "text/plain" and is
                // dropped.
                if (file.isFile() && (mimeType.startsWith("image") || mimeType.startsWith("video"))) {
                    items.add(new MediaItem(file.getAbsolutePath()));
                }
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<MediaItem> mediaItems) {
        listener.onMediaLoaded(mediaItems);
    }

    public interface OnMediaLoadedListener {
        void onMediaLoaded(ArrayList<MediaItem> mediaItems);
    }
}
