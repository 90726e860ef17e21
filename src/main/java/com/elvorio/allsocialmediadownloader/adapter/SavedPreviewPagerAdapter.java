/*
 * Pages through saved files one per page, showing each file's preview through the shared
 * ImageLoader. A play button is added when the file name suggests a video. Share, play and delete
 * taps report the page index to a PreviewActionListener. After the caller changes its list,
 * notifyFilesChanged together with POSITION_NONE makes the pager destroy and rebuild every page.
 */
package com.elvorio.allsocialmediadownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.image.ImageOptions;
import com.elvorio.allsocialmediadownloader.view.ClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class SavedPreviewPagerAdapter extends PagerAdapter {

    /**
     * Held as given. getCount and each page read the caller's list directly.
     */
    ArrayList<File> files;
    LayoutInflater inflater;

    PreviewActionListener listener;

    public SavedPreviewPagerAdapter(Context context, ArrayList<File> files, PreviewActionListener listener) {
        this.files = files;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so indices
        // captured by the click listeners are refreshed after a deletion.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.adapter_saved_preview, container, false);
        ImageView preview = view.findViewById(R.id.imgPreviewImage);
        LinearLayout optionsLayout = view.findViewById(R.id.llOptions);
        LinearLayout shareLayout = view.findViewById(R.id.llShare);
        LinearLayout playVideoLayout = view.findViewById(R.id.llPlayVideo);
        LinearLayout deleteLayout = view.findViewById(R.id.llDelete);

        String imageUri = Uri.decode(Uri.fromFile(files.get(position)).toString());
        ImageLoader.getInstance().displayImage(imageUri, preview, ImageOptions.buildOptions());
        // The video check looks only at the path's extension, not at the file's contents.
        if (SavedPreviewPagerAdapter.isVideoFile(files.get(position).getAbsolutePath()))
            playVideoLayout.setVisibility(View.VISIBLE);
        else
            playVideoLayout.setVisibility(View.GONE);

        shareLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                // The position is captured when the page is built, and it stays correct only
                // because any change to the list rebuilds every page.
                listener.onShare(position);
            }
        });
        playVideoLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                listener.onPlay(position);
            }
        });
        deleteLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                listener.onDelete(position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of adapter_saved_preview to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    // The list is the caller's own, already changed: this rebuilds the pages to match it
    public void notifyFilesChanged() {
        notifyDataSetChanged();
    }

    public static boolean isVideoFile(final String path) {
        // The type is guessed from the file-name extension. A path with no recognised extension
        // gives null, which counts as not a video.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public interface PreviewActionListener {
        void onShare(int index);

        void onDelete(int index);

        void onPlay(int index);
    }

}
