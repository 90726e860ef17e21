/*
 * Lists the files in the app's save folder as a grid and reloads them after the preview screen
 * reports a change. A MediaLoadTask fills savedList off the main thread, and the adapter shows
 * that same list. The click handler turns the list into Files for SavedPreviewActivity. The
 * preview is started for a result so that onActivityResult can trigger a fresh load.
 */
package com.elvorio.allsocialmediadownloader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.activity.SavedPreviewActivity;
import com.elvorio.allsocialmediadownloader.adapter.FileGridAdapter;
import com.elvorio.allsocialmediadownloader.model.MediaItem;
import com.elvorio.allsocialmediadownloader.task.MediaLoadTask;
import com.elvorio.allsocialmediadownloader.util.ItemClickSupport;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * What the app saved, in a 3-column grid. A tap opens the saved preview, and the grid reloads
 * when a file was deleted there.
 */
public class SavedMediaFragment extends Fragment {
    /**
     * The request code that matches the preview's result back to this fragment.
     */
    private static final int REQUEST_PREVIEW = 2001;

    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never replaced.
     */
    private final ArrayList<MediaItem> savedList = new ArrayList<>();
    private FileGridAdapter savedAdapter;
    private View noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_media, container, false);
        noDataLayout = view.findViewById(R.id.llNoData);
        RecyclerView savedRecyclerView = view.findViewById(R.id.rvSavedMedia);
        savedRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        savedAdapter = new FileGridAdapter(getContext(), savedList);
        savedRecyclerView.setAdapter(savedAdapter);
        ItemClickSupport.addTo(savedRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // The whole list goes to the preview together with the tapped index, so the
                // preview gets every saved file and knows which one was tapped; e.g. tapping the
                // third cell sends position 2.
                ArrayList<File> savedFiles = new ArrayList<>();
                for (MediaItem item : savedList) {
                    savedFiles.add(new File(item.getFilePath()));
                }
                Intent intent = new Intent(getContext(), SavedPreviewActivity.class);
                intent.putExtra("savedFileList", savedFiles);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        loadSavedMedia();
        return view;
    }

    private void loadSavedMedia() {
        new MediaLoadTask(getContext(), MediaUtils.whatsappFolder, new MediaLoadTask.OnMediaLoadedListener() {
            @Override
            public void onMediaLoaded(ArrayList<MediaItem> mediaItems) {
                // Clearing before adding keeps a reload from duplicating the entries already
                // shown.
                savedList.clear();
                savedList.addAll(mediaItems);
                savedAdapter.notifyDataSetChanged();
                // The empty-state layout shows only when the folder yielded no media.
                noDataLayout.setVisibility(savedList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves the grid as it is.
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
            loadSavedMedia();
        }
    }
}
