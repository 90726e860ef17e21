/*
 * Shows a grid of media cells, one per MediaItem, whose getUrl() is read as a local file path.
 * Each bind loads the file's thumbnail through the shared ImageLoader, and for video files it
 * starts a VideoDurationTask whose callback fills in the duration badge later. The holder's
 * boundFile ties that late callback to the binding that started it. A selection overlay follows
 * each item's isSelected() flag.
 */
package com.elvorio.allsocialmediadownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.task.VideoDurationTask;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.image.ImageOptions;
import com.elvorio.allsocialmediadownloader.model.MediaItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileViewHolder> {

    /**
     * The files list is stored as given, not copied, and is read on every bind, so the caller
     * changes it and then calls the adapter's notify methods.
     */
    Context context;

    ArrayList<MediaItem> files;
    LayoutInflater inflater;

    public FileGridAdapter(Context context, ArrayList<MediaItem> files) {
        this.context = context;
        this.files = files;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        try {
            // getUrl() is used as a local file path. When that file does not exist, the cell is
            // left without a thumbnail or badge.
            File file = new File(files.get(position).getUrl());
            // Set before the duration task starts, so the callback can compare it with the file it
            // was started for.
            holder.boundFile = file;
            if (file.exists()) {
                String imageUri = Uri.decode(Uri.fromFile(file).toString());
                ImageLoader.getInstance().displayImage(imageUri, holder.thumbnail, ImageOptions.buildOptions());
                // An exception anywhere in the bind, for example from the MIME lookup, is only
                // printed, and the steps after it, including the selection overlay, are skipped
                // for this cell.
                if (AppUtils.getMimeType(file.getAbsolutePath()).toLowerCase().contains("video")) {
                    // The badge is hidden first so that a recycled cell does not show the previous
                    // video's duration while this one is being read.
                    holder.videoInfoLayout.setVisibility(View.GONE);
                    // The duration badge is shown once the video length has been read
                    new VideoDurationTask(context, file, new VideoDurationTask.DurationListener() {
                        @Override
                        public void onDurationLoaded(boolean ok, long millis) {
                            // A late result for a cell since rebound to another item is dropped
                            if (!file.equals(holder.boundFile)) {
                                return;
                            }
                            if (ok) {
                                // The task reports milliseconds. For example, 125000 ms becomes
                                // 125 s, which is shown as "02:05".
                                holder.durationText.setText(formatDuration(millis / 1000));
                                holder.videoInfoLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.videoInfoLayout.setVisibility(View.GONE);
                            }
                        }
                    }).execute();
                } else {
                    holder.videoInfoLayout.setVisibility(View.GONE);
                }
            } else {
                // Cancelling stops a load still pending from this cell's previous binding from
                // filling the now-empty thumbnail.
                ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
                holder.thumbnail.setImageDrawable(null);
                holder.videoInfoLayout.setVisibility(View.GONE);
            }
            if (files.get(position).isSelected()) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectedLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.adapter_file_grid, parent, false));
    }

    // Formats a length in seconds as mm:ss, or h:mm:ss when it has hours
    public static String formatDuration(long sec) {
        // For example, 3725 s gives seconds 5, minutes 62 % 60 = 2 and hours 1, so the result is
        // "1:02:05". 45 s gives "00:45". Hours are taken modulo 24, so whole days are not shown.
        long seconds = sec % 60;
        long minutes = (sec / 60) % 60;
        long hours = (sec / 3600) % 24;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        LinearLayout videoInfoLayout;
        TextView durationText;
        LinearLayout selectedLayout;
        // The file this cell was last bound to
        File boundFile;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.rvPreviewImage);
            videoInfoLayout = itemView.findViewById(R.id.llVideoInfo);
            durationText = itemView.findViewById(R.id.txtDuration);
            selectedLayout = itemView.findViewById(R.id.llSelected);
        }
    }

}
