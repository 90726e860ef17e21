package im.ene.toro.widget;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import im.ene.toro.ToroPlayer;

/**
 * Stand-in for the Toro video-list library: picks the player to play, preferring the one the
 * user started by hand and leaving alone the one the user paused by hand.
 */
public class PressablePlayerSelector {
    private final Container container;
    private int pressedToPlay = RecyclerView.NO_POSITION;
    private int pressedToPause = RecyclerView.NO_POSITION;

    public PressablePlayerSelector(Container container) {
        this.container = container;
    }

    ToroPlayer select(List<ToroPlayer> candidates) {
        ToroPlayer chosen = null;
        for (ToroPlayer candidate : candidates) {
            int order = candidate.getPlayerOrder();
            if (order == pressedToPlay) {
                return candidate;
            }
            if (chosen == null && order != pressedToPause) {
                chosen = candidate;
            }
        }
        return chosen;
    }

    public boolean toPlay(int order) {
        pressedToPlay = order;
        if (pressedToPause == order) pressedToPause = RecyclerView.NO_POSITION;
        container.updatePlayback();
        return true;
    }

    public boolean toPause(int order) {
        pressedToPause = order;
        if (pressedToPlay == order) pressedToPlay = RecyclerView.NO_POSITION;
        return true;
    }
}
