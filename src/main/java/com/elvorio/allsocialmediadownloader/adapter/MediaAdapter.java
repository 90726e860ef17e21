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

import g.a.a.f.g_2;

import im.ene.toro.widget.Container;
import im.ene.toro.widget.d_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows file paths as images or video players. Share, download and delete taps are reported to the
 * listener by index.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<String> files;
    LayoutInflater inflater;
    boolean selectionMode = false;
    d_2 playbackHelper;
    MediaActionListener listener;

    /**
     * dispatcher may be null. In that case video players get no control dispatcher from this
     * adapter.
     */
    public MediaAdapter(Context context, ArrayList<String> files, d_2 dispatcher, MediaActionListener listener) {
        this.files = files;
        this.playbackHelper = dispatcher;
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
        // The type comes from the MIME type guessed from the path. Only image and video paths get
        // a type of their own.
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
            if (file.exists()) {
                // The casts below rely on onCreateViewHolder building an ImageViewHolder for type
                // 1 and a VideoViewHolder for type 2.
                if (holder.s() == 1) {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    String imageUri = Uri.decode(Uri.fromFile(file).toString());
                    e.c.a.b.d_2.f().c(imageUri, imageViewHolder.imageView, ImageOptions.buildOptions());
                } else if (holder.s() == 2) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    // Only the URI is stored here. f() reads it when it first creates the helper,
                    // so a new URI takes effect only after a() has cleared the old helper.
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
        return null;
    }

    /**
     * Holders read selectionMode only in their constructors. A change reaches only holders created
     * afterwards.
     */
    public void setSelectionMode(boolean selectionMode) {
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
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShare(q());
                }
            });
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownload(q());
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(q());
                }
            });
            // In selection mode, download replaces delete. This is fixed for the life of the
            // holder.
            if (selectionMode) {
                downloadLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The playbackHelper field here hides the adapter's field of the same name. The adapter's one
     * is reached as MediaAdapter.this.playbackHelper.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements g.a.a.d_2 {

        private Uri videoUri;
        PlayerView playerView;
        g.a.a.g.a playbackHelper;
        LinearLayout optionsLayout;
        LinearLayout shareLayout;
        LinearLayout downloadLayout;
        LinearLayout deleteLayout;

        public VideoViewHolder(final View itemView) {
            super(itemView);
            playerView = (PlayerView) itemView.findViewById(R.id.player);
            if (MediaAdapter.this.playbackHelper != null) {
                // The dispatcher is attached only when the adapter was given one. It is bound to
                // this holder.
                playerView.setControlDispatcher(new g.a.a.f.f_2(MediaAdapter.this.playbackHelper, VideoViewHolder.this));
            }
            optionsLayout = itemView.findViewById(R.id.llOptions);
            shareLayout = itemView.findViewById(R.id.llShare);
            downloadLayout = itemView.findViewById(R.id.llDownload);
            deleteLayout = itemView.findViewById(R.id.llDelete);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShare(q());
                }
            });
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownload(q());
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(q());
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
        public View b() {
            return playerView;
        }

        @Override
        public g.a.a.h.a e() {
            // Before any helper exists, a new g.a.a.h.a is returned instead of null.
            return playbackHelper != null ? playbackHelper.c() : new g.a.a.h.a();
        }

        @Override
        public void f(Container container, g.a.a.h.a state) {
            if (playbackHelper == null) {
                // The helper is built on the first call using the stored videoUri, then reused
                // until a() drops it.
                playbackHelper = new g_2(VideoViewHolder.this, videoUri);
            }
            playbackHelper.f(container, state);
        }

        @Override
        public boolean d() {
            return playbackHelper != null && playbackHelper.g();
        }

        @Override
        public int g() {
            // This is the same value the action listeners receive.
            return q();
        }

        @Override
        public void pause() {
            if (playbackHelper != null) playbackHelper.i();
        }

        @Override
        public void J() {
            if (playbackHelper != null) playbackHelper.j();
        }

        // Playable once at least 85% of the player is visible
        @Override
        public boolean c() {
            return g.a.a.e_2.c(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public void a() {
            // The helper is set to null after k() so the next f() builds a fresh one with the
            // current videoUri.
            if (playbackHelper != null) {
                playbackHelper.k();
                playbackHelper = null;
            }
        }
    }

    /**
     * index is the value of q() at the moment of the tap.
     */
    public interface MediaActionListener {
        void onShare(int index);

        void onDownload(int index);

        void onDelete(int index);
    }

}
