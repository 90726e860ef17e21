/*
 * Copies each item's file into a folder given relative to external storage. It then reports on the
 * main thread whether every copy succeeded.
 */
package com.elvorio.allsocialmediadownloader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elvorio.allsocialmediadownloader.model.MediaItem;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the given items into a folder on external storage, off the main thread.
 */
public class StatusSaver extends AsyncTask<Void, Void, Boolean> {
    private final ArrayList<MediaItem> items;
    private final String folder;
    private final StatusSaveListener listener;

    public StatusSaver(Context context, ArrayList<MediaItem> items, String folder, StatusSaveListener listener) {
        this.items = items;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Stays true only if every copy returns true, and an empty list reports true. &= does not
        // stop at a failure: with three items where the second fails, the third is still copied
        // and the result is false.
        boolean allCopied = true;
        for (MediaItem item : items) {
            allCopied &= MediaUtils.copyInto(new File(item.getFilePath()), MediaUtils.getFolder(folder));
        }
        return allCopied;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        listener.onSaveFinished(saved);
    }

    public interface StatusSaveListener {
        void onSaveFinished(boolean saved);
    }
}
