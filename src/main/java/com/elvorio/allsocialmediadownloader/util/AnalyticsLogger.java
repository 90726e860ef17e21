/*
 * Writes each event as one error-level log line under the Analytics tag; nothing is sent anywhere
 * else.
 */
package com.elvorio.allsocialmediadownloader.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's download events in the log.
 */
public class AnalyticsLogger {

    public static void logWhatsappDownload(Context context, boolean isVideo) {
        Log.e("Analytics", "WhatsApp status downloaded: " + (isVideo ? "video" : "image"));
    }
}
