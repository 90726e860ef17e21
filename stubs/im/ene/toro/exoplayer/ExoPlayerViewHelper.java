/*
 * Plays one Uri on the player's PlayerView through a SimpleExoPlayer built once in initialize at
 * the stored resume position; play and pause just set playWhenReady, and release saves the
 * position before freeing the player.
 */
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Stand-in for the Toro video-list library: plays one Uri with ExoPlayer on the player's
 * PlayerView, resuming where the PlaybackInfo stood.
 */
public class ExoPlayerViewHelper extends ToroPlayerHelper {
    private final Uri uri;
    private PlaybackInfo playbackInfo = new PlaybackInfo();
    private SimpleExoPlayer exoPlayer;

    public ExoPlayerViewHelper(ToroPlayer player, Uri uri) {
        super(player);
        this.uri = uri;
    }

    @Override
    public void initialize(Container container, PlaybackInfo playbackInfo) {
        if (playbackInfo != null) {
            this.playbackInfo = playbackInfo;
        }
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(container.getContext()).build();
            exoPlayer.setMediaItem(MediaItem.fromUri(uri), this.playbackInfo.getResumePosition());
            exoPlayer.prepare();
            ((PlayerView) player.getPlayerView()).setPlayer(exoPlayer);
        }
    }

    @Override
    public PlaybackInfo getLatestPlaybackInfo() {
        if (exoPlayer != null) {
            playbackInfo.setResumePosition(exoPlayer.getCurrentPosition());
        }
        return playbackInfo;
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void play() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            getLatestPlaybackInfo();
            ((PlayerView) player.getPlayerView()).setPlayer(null);
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}
