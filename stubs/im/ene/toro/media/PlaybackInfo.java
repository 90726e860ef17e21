package im.ene.toro.media;

/**
 * Stand-in for the Toro video-list library: where a player's playback stood.
 */
public class PlaybackInfo {
    private long resumePosition;

    public long getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }
}
