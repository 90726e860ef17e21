package com.elvorio.allsocialmediadownloader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.adapter.SavedPreviewPagerAdapter;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedPreviewActivity extends AppCompatActivity implements SavedPreviewPagerAdapter.PreviewActionListener {
    Toolbar toolbar;
    ViewPager viewPager;
    ArrayList<File> savedFiles;
    int position;
    /**
     * Index of the page whose delete waited for permission; read only after a grant in
     * onRequestPermissionsResult.
     */
    int pendingDeleteIndex;
    SavedPreviewPagerAdapter pagerAdapter;
    boolean fileDeleted = false;

    //PRIVATE METHODS
    private void setupViewPager() {
        viewPager = findViewById(R.id.pagerSavedPreview);
        // The adapter is told through notifyFilesChanged after each removal from savedFiles, so
        // both must describe the same files.
        pagerAdapter = new SavedPreviewPagerAdapter(this, savedFiles, this);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem after setAdapter opens on the page given by "position", which is 0 when
        // the extra is absent.
        viewPager.setCurrentItem(position);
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

    private void readIntentExtras() {
        if (getIntent().hasExtra("savedFileList")) {
            // The list arrives as a Serializable, so this cast is unchecked.
            savedFiles = (ArrayList<File>) getIntent().getSerializableExtra("savedFileList");
            position = getIntent().getIntExtra("position", 0);
        } else {
            finish();
        }
    }

    //OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_preview);
        readIntentExtras();
        setupToolbar();
        setupViewPager();
    }

    @Override
    public void onShare(int ofIndex) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri sendFileUri = Uri.fromFile(savedFiles.get(ofIndex));
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, sendFileUri);
        // createChooser lets the user pick the receiving app on every share instead of using a
        // default.
        startActivity(Intent.createChooser(intent, "Share using"));
    }

    @Override
    public void onDelete(final int ofIndex) {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AppUtils.hasPermissions(this, perms)) {
            AppUtils.showConfirmDialog(SavedPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?", true, "Yes", "No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // A file already missing from disk stays in the list and no message is
                            // shown.
                            if (savedFiles.get(ofIndex).exists()) {
                                if (savedFiles.get(ofIndex).delete()) {
                                    fileDeleted = true;
                                    // remove(int) drops by index, so later pages shift down by
                                    // one; e.g. deleting index 0 of two files moves the other file
                                    // to index 0.
                                    savedFiles.remove(ofIndex);
                                    pagerAdapter.notifyFilesChanged();
                                    if (savedFiles.size() == 0) {
                                        Intent output = new Intent();
                                        setResult(Activity.RESULT_OK, output);
                                        finish();
                                    }
                                } else {
                                    AppUtils.showTitledAlert(SavedPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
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
            pendingDeleteIndex = ofIndex;
            ActivityCompat.requestPermissions(this, perms, 1001);
        }
    }

    @Override
    public void onPlay(int ofIndex) {
        MediaUtils.countMediaAndShowAd(SavedPreviewActivity.this);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(savedFiles.get(ofIndex)));
        intent.setDataAndType(Uri.fromFile(savedFiles.get(ofIndex)), "video/*");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After any delete, back finishes with RESULT_OK so the caller can refresh; otherwise back
        // is handled normally.
        if (fileDeleted) {
            Intent output = new Intent();
            setResult(Activity.RESULT_OK, output);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 matches the request in onDelete. On a grant the confirmation opens at once, without
        // a second tap, for the page whose delete asked for the permission.
        if (requestCode == 1001) {
            if (AppUtils.allGranted(grantResults)) {
                AppUtils.showConfirmDialog(SavedPreviewActivity.this, getString(R.string.app_name), "Are you sure you want to delete this file?", true, "Yes", "No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                if (savedFiles.get(pendingDeleteIndex).exists()) {
                                    if (savedFiles.get(pendingDeleteIndex).delete()) {
                                        fileDeleted = true;
                                        // pendingDeleteIndex keeps the index from the original
                                        // tap, so this removes the same entry onDelete would have
                                        // removed.
                                        savedFiles.remove(pendingDeleteIndex);
                                        pagerAdapter.notifyFilesChanged();
                                        // Deleting the last file leaves nothing to page through,
                                        // so the activity closes with RESULT_OK.
                                        if (savedFiles.size() == 0) {
                                            Intent output = new Intent();
                                            setResult(Activity.RESULT_OK, output);
                                            finish();
                                        }
                                    } else {
                                        AppUtils.showTitledAlert(SavedPreviewActivity.this, getString(R.string.app_name), "Error occured during delete this file!");
                                    }
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
}
