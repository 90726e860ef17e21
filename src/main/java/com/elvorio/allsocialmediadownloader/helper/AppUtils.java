/*
 * Holds no state of its own. Every helper works through the context it is given, so its results
 * follow the current permission grants and the default shared preferences file.
 */
package com.elvorio.allsocialmediadownloader.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import java.net.URLConnection;

/**
 * Permission checks, preferences, alert dialogs and MIME type guessing shared by the screens.
 */
public class AppUtils {

    /**
     * Returns false at the first permission not granted; an empty array counts as all granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // An empty result means the request was cancelled, so nothing was granted
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // One denial among several makes the whole request count as refused, e.g. {GRANTED,
        // DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void putPrefInt(Context context, String key, int value) {
        // apply() writes to disk asynchronously, but getPrefInt sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void showAppAlert(Context context, String message) {
        showTitledAlert(context, null, message);
    }

    public static void showTitledAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Both buttons take caller text and listeners, and the dialog closes on either button whether
     * or not a listener is given. cancelable decides whether back or a tap outside can close the
     * dialog without either button.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         String positive, String negative,
                                         DialogInterface.OnClickListener onPositive,
                                         DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }

    // Guessed from the file name alone; "" when the name says nothing, never null
    public static String getMimeType(String path) {
        // For example "a.jpg" gives "image/jpeg", which MediaLoadTask matches by its "image"
        // prefix.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null ? mimeType : "";
    }
}
