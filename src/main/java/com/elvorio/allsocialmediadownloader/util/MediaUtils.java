/*
 * Resolves folders under external storage, copies files into them with file channels, and keeps a
 * lasting count of media events. countMediaAndShowAd raises that count in the default shared
 * preferences. On every MEDIA_PER_AD-th call it loads an interstitial ad, which shows itself once
 * loaded and is destroyed after it is dismissed or fails.
 */
package com.elvorio.allsocialmediadownloader.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * The app's save folder, copying into it, and the media counter that paces interstitial ads.
 */
public class MediaUtils {

    // The save folder, relative to external storage, that the saved-media screen lists
    public static final String whatsappFolder = "/StatusAndMediaSaver";

    // An interstitial ad is shown on every this many saved or viewed media
    public static final int MEDIA_PER_AD = 5;

    public static File getFolder(String folder) {
        // Joins folder onto the external storage root. A leading slash is fine, because new
        // File(parent, child) treats the child as relative.
        return new File(Environment.getExternalStorageDirectory(), folder);
    }

    public static void ensureWhatsappFolder() {
        // Also creates missing parent folders; an existing folder is left as it is.
        getFolder(whatsappFolder).mkdirs();
    }

    public static boolean copyFile(Context context, File file) {
        return copyInto(file, getFolder(whatsappFolder));
    }

    // Copies file into folder under the same name; false when anything fails
    public static boolean copyInto(File file, File folder) {
        // Made first so that the target's folder exists before the output stream opens the file.
        folder.mkdirs();
        try (FileChannel source = new FileInputStream(file).getChannel();
             FileChannel target = new FileOutputStream(new File(folder, file.getName())).getChannel()) {
            // Copies source.size() bytes into the target from position 0; the output stream
            // emptied any existing file of that name when it opened.
            target.transferFrom(source, 0, source.size());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void countMediaAndShowAd(Context context) {
        // The count survives restarts. A stored 4, for example, becomes 5 here and is saved, and
        // since 5 % 5 == 0 it triggers an ad, while 6 through 9 do not.
        int count = AppUtils.getPrefInt(context, "pref_media_count", 0) + 1;
        AppUtils.putPrefInt(context, "pref_media_count", count);
        if (count % MEDIA_PER_AD == 0) {
            final InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.ad_interstitial_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("FacebookAd", "Interstitial ad displayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.destroy();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("FacebookAd", "Interstitial ad failed to load: " + error.getErrorMessage());
                    // Destroyed on error as well as on dismissal, so a failed load also releases
                    // the ad.
                    interstitialAd.destroy();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad shows as soon as it has loaded; loadAd below returns without waiting
                    // for this.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("FacebookAd", "Interstitial ad clicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("FacebookAd", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();
        }
    }
}
