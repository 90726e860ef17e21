package im.ene.toro.helper;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Stand-in for the Toro video-list library: runs the media player behind one ToroPlayer.
 */
public abstract class ToroPlayerHelper {
    protected final ToroPlayer player;

    protected ToroPlayerHelper(ToroPlayer player) {
        this.player = player;
    }

    public abstract void initialize(Container container, PlaybackInfo playbackInfo);

    public abstract PlaybackInfo getLatestPlaybackInfo();

    public abstract boolean isPlaying();

    public abstract void play();

    public abstract void pause();

    public abstract void release();
}
