/*
 * Lists chat statuses from a status media folder in a three-column grid and lets the user preview,
 * share or save them. Loading runs in a MediaLoadTask whose callback refills the list shown by the
 * adapter. Saving runs in a StatusSaver that reloads the grid on success. A tap either opens the
 * preview over every listed file or, in selection mode, toggles one item; a long press starts
 * selection mode and shows the bottom bar, whose share and download actions act on the selected
 * items. Storage permissions are requested with code 4665, and a grant retries the load.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.adapter.FileGridAdapter;
import com.elvorio.allsocialmediadownloader.task.MediaLoadTask;
import com.elvorio.allsocialmediadownloader.task.StatusSaver;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.model.MediaItem;
import com.elvorio.allsocialmediadownloader.util.ItemClickSupport;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class WpActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView statusRecyclerView;
    FileGridAdapter statusAdapter;
    ArrayList<MediaItem> statusList;
    /**
     * The bottom bar and its actions; the delete action is hidden in initViews and nothing here
     * shows it again.
     */
    LinearLayout noDataLayout, shareLayout, downloadLayout, deleteLayout, bottomOptionLayout;

    /**
     * Selection state: selectionMode is on while at least one item is selected, and selectedCount
     * tracks how many. A long press sets them, taps update them and loadStatuses clears them.
     */
    boolean selectionMode = false;
    int selectedCount = 0;

    private void loadStatuses() {
        // Each load resets the selection and hides the bar, so a reload after saving leaves
        // nothing selected.
        selectionMode = false;
        selectedCount = 0;

        bottomOptionLayout.setVisibility(View.GONE);

        String[] permissionList = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (AppUtils.hasPermissions(this, permissionList)) {
            // Passed as given to MediaLoadTask, which decides how this path is resolved and which
            // files become items.
            String statusFolderPath = "/WhatsApp/Media/.Statuses";

            // The listener runs when the task finishes; it changes statusList in place and then
            // notifies the adapter that was given that list, rather than assigning a new list.
            MediaLoadTask mediaLoadTask = new MediaLoadTask(this, statusFolderPath, new MediaLoadTask.OnMediaLoadedListener() {
                @Override
                public void onMediaLoaded(ArrayList<MediaItem> mediaItems) {
                    // On a null or empty result the earlier items are cleared, and the empty view
                    // shows.
                    if (mediaItems != null && mediaItems.size() > 0) {
                        statusList.clear();
                        statusList.addAll(mediaItems);
                        statusAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        statusList.clear();
                        statusAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            mediaLoadTask.execute();
        } else {
            // Uses 4665, the code onRequestPermissionsResult checks; a grant there calls this
            // method again.
            requestPermissions(permissionList, 4665);
        }
    }

    private void initViews() {
        MediaUtils.ensureWhatsappFolder();

        noDataLayout = findViewById(R.id.llNoData);
        noDataLayout.setVisibility(View.GONE);

        statusRecyclerView = findViewById(R.id.rvStatus);
        statusRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        statusList = new ArrayList<>();
        statusAdapter = new FileGridAdapter(this, statusList);
        statusRecyclerView.setAdapter(statusAdapter);

        bottomOptionLayout = findViewById(R.id.llBottomOption);
        bottomOptionLayout.setVisibility(View.GONE);

        shareLayout = findViewById(R.id.llShare);
        downloadLayout = findViewById(R.id.llDownload);
        deleteLayout = findViewById(R.id.llDelete);
        deleteLayout.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wp Status");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation icon exists only because setDisplayHomeAsUpEnabled above turned on the up
        // arrow, so this tint must stay after those calls.
        toolbar.getNavigationIcon().setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupItemListeners() {
        ItemClickSupport.addTo(statusRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // Worked example: a long press on item 2 sets the count to 1 and tapping item 5
                // makes it 2. Tapping 2 and then 5 brings it back to 0, which ends selection mode
                // and hides the bar.
                if (selectionMode) {
                    statusList.get(position).setSelected(!statusList.get(position).isSelected());
                    statusAdapter.notifyItemChanged(position);

                    if (statusList.get(position).isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    if (selectedCount == 0) {
                        selectionMode = false;

                        if (bottomOptionLayout.getVisibility() == View.VISIBLE) {
                            bottomOptionLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ArrayList<String> filePathList = new ArrayList<>();

                    // Every listed file is passed, not just the tapped one, so the preview gets
                    // the whole list together with the tapped position.
                    for (int pos = 0; pos < statusList.size(); pos++){
                        filePathList.add(statusList.get(pos).getFilePath());
                    }

                    Intent intent = new Intent(WpActivity.this, MediaPreviewActivity.class);
                    intent.putExtra("filePathList", filePathList);
                    intent.putExtra("initPos", position);
                    intent.putExtra("fromWAStatus", true);
                    startActivity(intent);
                }
            }
        });

        ItemClickSupport.addTo(statusRecyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, int position, View v) {
                // A long press during selection mode changes nothing and returns false, reporting
                // the press as unhandled.
                if (!selectionMode) {
                    selectionMode = true;
                    selectedCount = 1;

                    statusList.get(position).setSelected(true);
                    statusAdapter.notifyItemChanged(position);

                    if (bottomOptionLayout.getVisibility() == View.GONE) {
                        bottomOptionLayout.setVisibility(View.VISIBLE);
                    }

                    return true;
                }

                return false;
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // A wildcard type lets one intent carry selected files of any kind.
                    shareIntent.setType("*/*");

                    ArrayList<Uri> files = new ArrayList<Uri>();
                    for (int pos = 0; pos < statusList.size(); pos++) {
                        if (statusList.get(pos).isSelected()) {
                            File fileToShare = new File(statusList.get(pos).getFilePath());

                            Uri fileUri = Uri.fromFile(fileToShare);
                            files.add(fileUri);
                        }
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissionList = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // Permissions are checked again at save time because they can change after the
                // grid has loaded.
                if(AppUtils.hasPermissions(WpActivity.this, permissionList)) {
                    ArrayList<MediaItem> downloadList = new ArrayList<>();

                    for(int pos = 0; pos < statusList.size(); pos++) {
                        if (statusList.get(pos).isSelected()) {
                            downloadList.add(statusList.get(pos));
                        }
                    }

                    // An empty selection saves nothing and shows no message.
                    if (downloadList.size() > 0) {
                        StatusSaver statusSaver = new StatusSaver(WpActivity.this, downloadList, MediaUtils.whatsappFolder, new StatusSaver.StatusSaveListener() {
                            @Override
                            public void onSaveFinished(boolean saved) {
                                // saved is the single result StatusSaver reports for the whole
                                // batch. On success the grid reloads, which also clears the
                                // selection, and then countMediaAndShowAd is called.
                                if (saved) {
                                    Toast.makeText(WpActivity.this,"Status Saved Successfully!", Toast.LENGTH_SHORT).show();

                                    loadStatuses();

                                    MediaUtils.countMediaAndShowAd(WpActivity.this);
                                } else {
                                    Toast.makeText(WpActivity.this,"Something may went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        statusSaver.execute();
                    }
                } else {
                    Toast.makeText(WpActivity.this,"Permission Denied!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp);

        // initViews must run first, because the listeners and the loader use the views and the
        // list it creates.
        initViews();

        setupToolbar();

        setupItemListeners();

        loadStatuses();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4665) {
            if (AppUtils.allGranted(grantResults)) {
                loadStatuses();
            } else {
                // Denial leaves the grid empty and shows the no-data view instead.
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
