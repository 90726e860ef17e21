/*
 * Lists saved files by path, one full-size cell each, as either an image cell or a video cell,
 * chosen by MIME type. Image cells are filled by the shared ImageLoader on bind. Video cells are
 * Toro players: binding only stores the file URI, and the Toro Container then drives each player
 * through initialize, play, pause and release. That container also decides which player runs,
 * based on wantsToPlay and getPlayerOrder. Share, download and delete taps go to the
 * MediaActionListener as the holder's adapter position, and the caller applies them to its own
 * list.
 */
package com.elvorio.allsocialmediadownloader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.image.ImageOptions;
import com.google.android.exoplayer2.ui.PlayerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerDispatcher;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;
import im.ene.toro.widget.PressablePlayerSelector;

import java.io.File;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The paths are the caller's list, held as given. Positions passed to the listener index into
     * it.
     */
    ArrayList<String> files;
    LayoutInflater inflater;
    /**
     * Read only in the holder constructors, so it sets the download/delete buttons only for
     * holders created after it changes.
     */
    boolean selectionMode = false;
    PressablePlayerSelector playerSelector;
    MediaActionListener listener;

    /**
     * playerSelector may be null. In that case video players get no control dispatcher from this
     * adapter.
     */
    public MediaAdapter(Context context, ArrayList<String> files, PressablePlayerSelector playerSelector, MediaActionListener listener) {
        this.files = files;
        this.playerSelector = playerSelector;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    // View type 1 is an image, 2 is a video
    @Override
    public int getItemViewType(int position) {
        // getMimeType is looked up again for each check. A type that is neither image nor video
        // gets the base value 0.
        if (AppUtils.getMimeType(files.get(position)).toLowerCase().contains("image"))
            return 1;
        else if (AppUtils.getMimeType(files.get(position)).toLowerCase().contains("video"))
            return 2;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            File file = new File(files.get(position));
            // When the file is missing, nothing is reset, and the holder keeps whatever it showed
            // from its previous binding.
            if (file.exists()) {
                if (holder.getItemViewType() == 1) {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    String imageUri = Uri.decode(Uri.fromFile(file).toString());
                    ImageLoader.getInstance().displayImage(imageUri, imageViewHolder.imageView, ImageOptions.buildOptions());
                } else if (holder.getItemViewType() == 2) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    // Only the URI is stored here. initialize() reads it when it first creates the
                    // helper, so a new URI takes effect only after release() has cleared the old
                    // helper.
                    videoViewHolder.setVideoUri(Uri.fromFile(file));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new ImageViewHolder(inflater.inflate(R.layout.adapter_media_image, parent, false));
        else if (viewType == 2)
            return new VideoViewHolder(inflater.inflate(R.layout.adapter_media_video, parent, false));
        // Reached for any view type other than 1 or 2, such as the 0 that getItemViewType gives
        // for other files.
        return null;
    }

    /**
     * The list is the caller's own, which has already dropped the entry: this only shows the
     * removal.
     */
    public void removeAt(int position) {
        notifyItemRemoved(position);
    }

    public void setSelectionMode(boolean selectionMode) {
        // Only the flag is stored. Holders that already exist keep the buttons they were built
        // with until new ones are created.
        this.selectionMode = selectionMode;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imageView;

        LinearLayout optionsLayout;
        LinearLayout shareLayout;
        LinearLayout downloadLayout;
        LinearLayout deleteLayout;

        public ImageViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgPreviewImage);
            optionsLayout = itemView.findViewById(R.id.llOptions);
            shareLayout = itemView.findViewById(R.id.llShare);
            downloadLayout = itemView.findViewById(R.id.llDownload);
            deleteLayout = itemView.findViewById(R.id.llDelete);
            // The same three click wirings and button visibility are set up again in
            // VideoViewHolder.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is read at tap time, so it follows earlier removals.
                    // During a removal it can be RecyclerView.NO_POSITION (-1), and that value is
                    // passed on unchanged.
                    listener.onShare(getAdapterPosition());
                }
            });
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownload(getAdapterPosition());
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(getAdapterPosition());
                }
            });
            // Selection mode shows download in place of delete, and the two buttons never both
            // show.
            if (selectionMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {

        private Uri videoUri;
        PlayerView playerView;
        ToroPlayerHelper playbackHelper;
        LinearLayout optionsLayout;
        LinearLayout shareLayout;
        LinearLayout downloadLayout;
        LinearLayout deleteLayout;

        public VideoViewHolder(final View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player);
            if (playerSelector != null) {
                // The dispatcher is attached only when the adapter was given a selector. It is
                // bound to this holder.
                playerView.setControlDispatcher(new ExoPlayerDispatcher(playerSelector, VideoViewHolder.this));
            }
            optionsLayout = itemView.findViewById(R.id.llOptions);
            shareLayout = itemView.findViewById(R.id.llShare);
            downloadLayout = itemView.findViewById(R.id.llDownload);
            deleteLayout = itemView.findViewById(R.id.llDelete);
            // Wired the same way as in ImageViewHolder, so both cell types report the same
            // actions.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShare(getAdapterPosition());
                }
            });
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownload(getAdapterPosition());
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(getAdapterPosition());
                }
            });
            if (selectionMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }

        void setVideoUri(Uri uri) {
            videoUri = uri;
        }

        @Override
        public View getPlayerView() {
            return playerView;
        }

        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Before any helper exists, a new PlaybackInfo is returned instead of null.
            return playbackHelper != null ? playbackHelper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(Container container, PlaybackInfo state) {
            if (playbackHelper == null) {
                // The helper is built on the first call using the stored videoUri, then reused
                // until release() drops it.
                playbackHelper = new ExoPlayerViewHelper(VideoViewHolder.this, videoUri);
            }
            playbackHelper.initialize(container, state);
        }

        @Override
        public boolean isPlaying() {
            // False before the first initialize() and after release(), because no helper exists
            // then.
            return playbackHelper != null && playbackHelper.isPlaying();
        }

        @Override
        public int getPlayerOrder() {
            // The player's order is its list position, so it changes as items above it are
            // removed.
            return getAdapterPosition();
        }

        @Override
        public void pause() {
            // Calls that arrive before initialize() or after release() are ignored rather than
            // failing.
            if (playbackHelper != null) playbackHelper.pause();
        }

        @Override
        public void play() {
            if (playbackHelper != null) playbackHelper.play();
        }

        // Playable once at least 85% of the player is visible
        @Override
        public boolean wantsToPlay() {
            // itemView.getParent() is the RecyclerView this cell sits in, and the visible fraction
            // is measured against it.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public void release() {
            // The helper is set to null after release() so the next initialize() builds a fresh
            // one with the current videoUri.
            if (playbackHelper != null) {
                playbackHelper.release();
                playbackHelper = null;
            }
        }
    }

    /**
     * index is the value of getAdapterPosition() at the moment of the tap.
     */
    public interface MediaActionListener {
        /**
         * The caller removes the entry from its own list and then calls removeAt with the same
         * index, after which later positions shift down by one.
         */
        void onShare(int index);

        void onDownload(int index);

        void onDelete(int index);
    }

}
