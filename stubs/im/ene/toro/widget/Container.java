/*
 * Tracks attached view holders that are ToroPlayers and, in a posted pass after attach, detach,
 * idle scroll or a new selector, lets the selector pick among those wanting to play, pausing every
 * other playing one and starting the pick; detached players are released.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import im.ene.toro.ToroPlayer;

/**
 * Stand-in for the Toro video-list library: a RecyclerView that plays the player its selector
 * picks among the attached ones that want to play, pauses the others and releases those that
 * leave the screen.
 */
public class Container extends RecyclerView {
    private final List<ToroPlayer> players = new ArrayList<>();
    private PressablePlayerSelector playerSelector;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updatePlayback();
        }
    };

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerSelector(PressablePlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
        postUpdate();
    }

    // Runs once the pending layout is done, so players are measured where they stand
    private void postUpdate() {
        removeCallbacks(updater);
        post(updater);
    }

    void updatePlayback() {
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players) {
            if (player.wantsToPlay()) candidates.add(player);
        }
        ToroPlayer chosen = playerSelector != null ? playerSelector.select(candidates) : null;
        for (ToroPlayer player : players) {
            if (player != chosen && player.isPlaying()) player.pause();
        }
        if (chosen != null && !chosen.isPlaying()) {
            chosen.initialize(this, chosen.getCurrentPlaybackInfo());
            chosen.play();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) postUpdate();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            players.add((ToroPlayer) holder);
            postUpdate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer && players.remove(holder)) {
            ((ToroPlayer) holder).release();
            postUpdate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        for (ToroPlayer player : players) {
            player.release();
        }
        players.clear();
        super.onDetachedFromWindow();
    }
}
