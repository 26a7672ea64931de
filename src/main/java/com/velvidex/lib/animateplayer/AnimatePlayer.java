/*
 * Fronts a video player and an SVGA player behind one IAnimatePlayer and picks between them by
 * resource type. Each play call goes through getPlayer, which stops the current player, takes or
 * creates the player for the type from a map, and makes it current. Pause, resume, seek and the
 * other controls forward to that current player and do nothing while none is set. The repeat count
 * is kept here and pushed to the chosen player on every play.
 */
package com.velvidex.lib.animateplayer;

import android.view.View;
import android.view.ViewGroup;

import com.velvidex.lib.animateplayer.svga.ZSVGAPlayer;
import com.velvidex.lib.animateplayer.video.ZVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class AnimatePlayer implements IAnimatePlayer {

    /**
     * Current player; null before the first play, after clear, or when the last type had no
     * player.
     */
    private IAnimatePlayer zAnimatePlayer;
    /**
     * Only reaches a player on the next play or getPlayer call, not the one already running.
     */
    private int count;
    private AnimatePlayerCallback mCallback;
    private ViewGroup mViewGroup;
    private Map<AnimateResourceType, IAnimatePlayer> playerMap;

    public AnimatePlayer(ViewGroup viewGroup, AnimatePlayerCallback callback) {
        this.mViewGroup = viewGroup;
        this.mCallback = callback;
        playerMap = new HashMap<>();
    }

    @Override
    public void setRepeatCount(int count) {
        this.count = count;
    }

    @Override
    public void playFromFile(String fromFile, AnimateResourceType type) {
        getPlayer(type);
        if (zAnimatePlayer != null) {
            // Pushed again here as well as in getPlayer, so the current count is in place right
            // before playback starts.
            zAnimatePlayer.setRepeatCount(count);
            zAnimatePlayer.playFromFile(fromFile, type);
        }
    }

    @Override
    public void playFromAssets(String fromAssets, AnimateResourceType type) {
        getPlayer(type);
        if (zAnimatePlayer != null) {
            zAnimatePlayer.setRepeatCount(count);
            zAnimatePlayer.playFromAssets(fromAssets, type);
        }
    }

    /**
     * Stops whatever is playing, then reuses the cached player for this type or creates one; a
     * cached player that has lost its view (cleared after a failed parse) is replaced. A type other
     * than video or SVGA leaves the current player null, so the play call does nothing.
     */
    public void getPlayer(AnimateResourceType type) {
        // Runs on the previous current player, so switching from video to SVGA stops the video
        // first.
        stop();
        if (playerMap.get(type) == null || playerMap.get(type).getPlayView() == null) {
            if (type == AnimateResourceType.TYPE_VIDEO)
                playerMap.put(type, new ZVideoPlayer(mViewGroup, mCallback));
            else if (type == AnimateResourceType.TYPE_SVGA)
                playerMap.put(type, new ZSVGAPlayer(mViewGroup, mCallback));
        }
        // Becomes null for a type with no branch above, so every forwarding method then does
        // nothing.
        zAnimatePlayer = playerMap.get(type);
        if (zAnimatePlayer != null)
            zAnimatePlayer.setRepeatCount(count);
    }

    @Override
    public View getPlayView() {
        // Returns null while no player is current, for example right after clear.
        if (zAnimatePlayer != null)
            return zAnimatePlayer.getPlayView();
        return null;
    }

    @Override
    public void stop() {
        if (zAnimatePlayer != null)
            zAnimatePlayer.stop();
    }

    @Override
    public void pause() {
        if (zAnimatePlayer != null)
            zAnimatePlayer.pause();
    }

    @Override
    public void resume() {
        if (zAnimatePlayer != null)
            zAnimatePlayer.resume();
    }

    @Override
    public void reset() {
        if (zAnimatePlayer != null)
            zAnimatePlayer.reset();
    }

    /**
     * Clears every cached player and empties the map; a later play call creates new players.
     */
    @Override
    public void clear() {
        if (playerMap != null)
            for (Map.Entry<AnimateResourceType, IAnimatePlayer> next : playerMap.entrySet()) {
                next.getValue().clear();
            }
        playerMap.clear();
        // Without this, controls would still forward to a player that was already cleared.
        zAnimatePlayer = null;
    }

    @Override
    public void restart() {
        if (zAnimatePlayer != null)
            zAnimatePlayer.restart();
    }

    @Override
    public void seekTo(int sec) {
        if (zAnimatePlayer != null)
            zAnimatePlayer.seekTo(sec);
    }
}
