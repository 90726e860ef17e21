/*
 * In doInBackground, parses the post's JSON, picks one media URL from it, downloads it with
 * ApiRequest.fetch and writes the bytes into the save folder. Any failure along the way becomes
 * false. onPostExecute then hands the boolean to the listener on the main thread.
 */
package com.elvorio.allsocialmediadownloader.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.elvorio.allsocialmediadownloader.network.ApiRequest;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the media of an Instagram post, from the post's JSON, into the save folder, off the main
 * thread: the video when the post is one, else its picture.
 */
public class JsonDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final String json;
    private final ResultListener listener;

    public JsonDownloadTask(Context context, String json, ResultListener listener) {
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            JSONObject media = new JSONObject(json).getJSONObject("graphql").getJSONObject("shortcode_media");
            // optBoolean gives false when is_video is missing, so such a post falls back to
            // display_url.
            String url = media.optBoolean("is_video") ? media.getString("video_url") : media.getString("display_url");
            byte[] data = ApiRequest.fetch(url);
            MediaUtils.ensureWhatsappFolder();
            // The file is named after the URL's last path segment, e.g. .../abc_n.jpg?x=1 saves as
            // abc_n.jpg. An existing file with that name is overwritten.
            File target = new File(MediaUtils.getFolder(MediaUtils.whatsappFolder), Uri.parse(url).getLastPathSegment());
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(data);
            }
            return true;
        } catch (JSONException | IOException | RuntimeException e) {
            Log.e("JsonDownloadTask", "Unable to save the post's media", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        listener.onResult(saved);
    }

    public interface ResultListener {
        void onResult(boolean success);
    }
}
