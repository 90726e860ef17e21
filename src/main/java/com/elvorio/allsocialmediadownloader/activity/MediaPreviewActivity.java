/*
 * Pages through media files whose paths arrive in the "filePathList" extra, starting at "initPos".
 * A Toro Container serves as the list and MediaAdapter draws each item. The adapter reports
 * delete, download and share taps by position, and the activity acts on the entry of filePaths at
 * that position. Delete and download both need storage permission; without it they request it with
 * code 1001, and the user must tap again after granting. Once any file is deleted, the activity
 * returns RESULT_OK, either when the list empties or on back, so the caller can reload.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.adapter.MediaAdapter;
import com.elvorio.allsocialmediadownloader.adapter.SavedPreviewPagerAdapter;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.util.AnalyticsLogger;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import im.ene.toro.widget.Container;
import im.ene.toro.widget.PressablePlayerSelector;

import java.io.File;
import java.util.ArrayList;

public class MediaPreviewActivity extends AppCompatActivity {
    Toolbar toolbar;
    Container mediaContainer;
    private AdView adView;
    PressablePlayerSelector playerSelector;
    SnapHelper snapHelper;

    LinearLayoutManager layoutManager;
    MediaAdapter previewAdapter;

    int initialPosition;
    boolean fromWhatsApp;
    ArrayList<String> filePaths;
    /**
     * Set after the first successful delete; decides whether back finishes with RESULT_OK.
     */
    boolean fileDeleted = false;

    //PRIVATE METHODS
    private void confirmDelete(int itemPosition) {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppUtils.hasPermissions(this, perms)) {
            AppUtils.showConfirmDialog(MediaPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?", true, "Yes", "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // itemPosition is the position captured when delete was tapped, used
                            // only after the user confirms.
                            File fileToDelete = new File(filePaths.get(itemPosition));
                            // A path whose file is already missing from disk is left in the list
                            // and no message is shown.
                            if (fileToDelete.exists()) {
                                if (fileToDelete.delete()) {
                                    fileDeleted = true;
                                    // The path is removed from this list and the item from the
                                    // adapter at the same position, keeping later positions in
                                    // step; e.g. deleting position 1 of three paths moves the old
                                    // position 2 to 1.
                                    filePaths.remove(itemPosition);
                                    previewAdapter.removeAt(itemPosition);
                                    // With the last file gone there is nothing left to show, so
                                    // the activity closes with RESULT_OK.
                                    if (filePaths.size() == 0) {
                                        Intent output = new Intent();
                                        setResult(Activity.RESULT_OK, output);
                                        finish();
                                    }
                                } else {
                                    AppUtils.showTitledAlert(MediaPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
                                }
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(MediaPreviewActivity.this, perms, 1001);
        }
    }

    private void downloadMedia(int itemPosition) {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppUtils.hasPermissions(MediaPreviewActivity.this, perms)) {
            File fileToCopy = new File(filePaths.get(itemPosition));
            if (fileToCopy.exists()) {
                // On a successful copy by MediaUtils.copyFile, the download is logged along with
                // whether the path is a video file, a success alert is shown, and
                // MediaUtils.countMediaAndShowAd is called.
                if (MediaUtils.copyFile(MediaPreviewActivity.this, fileToCopy)) {
                    AnalyticsLogger.logWhatsappDownload(MediaPreviewActivity.this,
                            SavedPreviewPagerAdapter.isVideoFile(fileToCopy.getAbsolutePath()));
                    AppUtils.showTitledAlert(MediaPreviewActivity.this, getString(R.string.app_name), "File downloaded successfully!");
                    MediaUtils.countMediaAndShowAd(MediaPreviewActivity.this);
                } else {
                    AppUtils.showTitledAlert(MediaPreviewActivity.this, getString(R.string.app_name), "File download error!");
                }
            } else {
                AppUtils.showAppAlert(MediaPreviewActivity.this, "File not exixts!");
            }
        } else {
            ActivityCompat.requestPermissions(this, perms, 1001);
        }
    }

    private void setupRecyclerView() {
        mediaContainer = findViewById(R.id.rvMedia);
        snapHelper = new PagerSnapHelper() {

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // Runs each time the snap helper picks a target page after a fling, before the
                // normal PagerSnapHelper choice is returned.
                MediaUtils.countMediaAndShowAd(MediaPreviewActivity.this);
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
            
        };
        layoutManager = new LinearLayoutManager(this);
        mediaContainer.setLayoutManager(layoutManager);
        // The same PressablePlayerSelector instance is given to the container here and to
        // MediaAdapter below.
        playerSelector = new PressablePlayerSelector(mediaContainer);
        mediaContainer.setPlayerSelector(playerSelector);
        snapHelper.attachToRecyclerView(mediaContainer);

        mediaContainer.setHasFixedSize(true);
        // Up to three off-screen item views are kept ready for reuse.
        mediaContainer.setItemViewCacheSize(3);
        mediaContainer.setDrawingCacheEnabled(true);
        mediaContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        previewAdapter = new MediaAdapter(this, filePaths, playerSelector, new MediaAdapter.MediaActionListener() {
            @Override
            public void onDelete(int itemPosition) {
                confirmDelete(itemPosition);
            }

            @Override
            public void onDownload(int itemPosition) {
                downloadMedia(itemPosition);
            }

            @Override
            public void onShare(int itemPosition) {
                shareMedia(itemPosition);
            }
        });
        // Selection mode follows the "fromWAStatus" extra, so readIntentExtras must run before
        // this method.
        previewAdapter.setSelectionMode(fromWhatsApp);
        mediaContainer.setAdapter(previewAdapter);

        // Scrolling is skipped for an empty adapter; initialPosition is 0 when "initPos" was
        // absent.
        if (mediaContainer.getAdapter().getItemCount() > 0) {
            mediaContainer.getLayoutManager().scrollToPosition(initialPosition);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupBannerAd() {
        // Instantiate an AdView view
        adView = new AdView(this, getString(R.string.ad_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FacebookAd", "Banner ad clicked");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FacebookAd", "Banner ad loaded");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("FacebookAd", "Banner ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FacebookAd", "Banner ad impression logged!");
            }
        });
        // Add the ad view to your activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    /**
     * Accepts only a non-null, non-empty "filePathList"; any other case reaches finish(). The
     * early return keeps finish() from running on success.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("filePathList")) {
            filePaths = getIntent().getStringArrayListExtra("filePathList");
            if (filePaths != null && filePaths.size() > 0) {
                initialPosition = getIntent().getIntExtra("initPos", 0);
                fromWhatsApp = getIntent().getBooleanExtra("fromWAStatus", false);
                return;
            }
        }
        finish();
    }
    
    private void shareMedia(int itemPosition) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePaths.get(itemPosition))));
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ACTIVITY OVERRIDDEN METHODS
    @Override
    public void onBackPressed() {
        // After a delete, the caller gets RESULT_OK even when files remain; otherwise back behaves
        // as usual and no result is set.
        if (fileDeleted) {
            Intent output = new Intent();
            setResult(Activity.RESULT_OK, output);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        readIntentExtras();
        setupToolbar();
        setupRecyclerView();
        setupBannerAd();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The ad is destroyed and the layout manager, adapter and selector references are dropped
        // before super.onDestroy.
        layoutManager = null;
        previewAdapter = null;
        playerSelector = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (AppUtils.allGranted(grantResults)) {
                // A grant only shows a hint; the delete or download that asked for it is not
                // repeated.
                Toast.makeText(MediaPreviewActivity.this, "Enable Permissions! Try now!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
