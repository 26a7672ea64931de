/*
 * Pools at most three MediaPlayer instances so several audio URIs can play at once.
 * playInMediaPlayer takes a player from getMediaPlayer, which polls the idle queue and creates a
 * player only while the created count is under the limit; otherwise it returns null or a
 * still-playing player that is reset and reused. Started players are recorded in two mirrored maps
 * guarded by mPlayingMapLock: path to player for stopMediaPlayer, and player to path for the
 * completion and error callbacks. Completion returns non-looping players to the queue; an error
 * releases the player and lowers the count.
 */
package com.dalvenix.core.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 用于解决同时播放多条音频的情况， 达到最大限制个数的MediaPlayer之后，不能再创建，则只能复用。
 */
public class MediaPlayerManager {

    public static final String TAG = "MediaPlayerManager";

    /**
     * Players created and not yet released: getMediaPlayer raises it, releaseMediaPlayer lowers
     * it, release sets it to zero.
     */
    private int mMediaPlayerSize = 0;
    /**
     * 对象池的最大限制是3 个MediaPlayer
     */
    private final static int MAX_SIZE = 3;
    /**
     * 通过路径找到正在播放的MediaPlayer，用于调用stop接口停止播放。
     * <p>
     * 结构中保存了正在播放MediaPlayer的引用和路径的键值对
     */
    private Map<String, MediaPlayer> mPlayingPathMap;
    /**
     * 用于找到正在播放的MediaPlayer对应的URI路径，回收前用于删除mPlayingPathMap中相同路径的键值对
     */
    private Map<MediaPlayer, String> mPlayingMPMap;

    /**
     * 多种接口访问互斥变量
     */
    private Object mPlayingMapLock;
    /**
     * Idle players; its capacity is MAX_SIZE, so offer returns false instead of blocking when the
     * queue is full.
     */
    private Queue<MediaPlayer> mMediaPlayerQueue;

    private MediaPlayerManager() {
        mMediaPlayerQueue = new ArrayBlockingQueue<MediaPlayer>(MAX_SIZE);
        mPlayingPathMap = new ConcurrentHashMap<String, MediaPlayer>();
        mPlayingMPMap = new ConcurrentHashMap<MediaPlayer, String>();
        mPlayingMapLock = new Object();
    }

    /**
     * Holder idiom: the JVM creates outInstance once, thread-safely, when getInstance first
     * touches this class; init only triggers that.
     */
    private static class singleInstanceHolder {

        private static MediaPlayerManager outInstance = new MediaPlayerManager();

        private static void init() {
            // do nothing;
        }
    }

    public static MediaPlayerManager getInstance() {
        singleInstanceHolder.init();
        return singleInstanceHolder.outInstance;
    }

    public void playInMediaPlayer(String path) {
        playInMediaPlayer(path, false);
    }


    /**
     * 播放传入路径的音频。如果超过最大限制个数，则播放音频个数达到限制个数时，只能复用部分MediaPlayer。
     * 因为复用的MediaPlayer有可能是正在播放的，播放被替换的音频的接口将无效。
     *
     * @param path MediaPlayer播放的路径
     */
    synchronized public void playInMediaPlayer(String path, boolean loop) {

        MediaPlayer mediaPlayer = null;
        try {
            // isOpenMusic returns true here, so this return takes effect only in a subclass that
            // overrides it.
            if (!isOpenMusic()) {
                return;
            }

            mediaPlayer = getMediaPlayer();

            L.debug(this, "playInMediaPlayer %s,loop %b,mp %s", path, loop, mediaPlayer);
            // Null means the queue was empty and MAX_SIZE players already exist; then nothing
            // plays and no error is raised.
            if (mediaPlayer != null) {

                // A polled or reused player may still hold an old source or be playing; reset
                // returns it to the Idle state that setDataSource requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(BaseApp.getContext(), Uri.parse(path));
                // prepare is synchronous, so the caller blocks, holding this instance's lock,
                // until the source is ready.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(loop);
                mediaPlayer.start();
                // Registered only after start() returns. If any step above throws, the player is
                // reset and queued instead of registered.
                addPlayingMap(path, mediaPlayer);
            }

        } catch (Exception e) {
            // The failed player goes back to the idle queue; offerMediaPlayer skips it if it is
            // already queued.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                offerMediaPlayer(mediaPlayer);
            }
            CoreUtils.crashIfDebug(e, "playInMediaPlayer error");
        }

    }



    synchronized private MediaPlayer getMediaPlayer() {
        MediaPlayer mediaPlayer = mMediaPlayerQueue.poll();
        // Example: queue empty and two players created gives a new third player; with the queue
        // empty and three created, the method returns null; a polled player that is still playing
        // is returned for reuse once the limit is reached.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            if (mMediaPlayerSize < MAX_SIZE) {
                // 池中没有空闲的MediaPlayer且未达到上限时新建
                mediaPlayer = new MediaPlayer();

                L.info(this,"new MediaPlayer:%s,size:%d", mediaPlayer,mMediaPlayerQueue.size());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Looping players are skipped here, so they stay registered until
                        // stopMediaPlayer or stopAllMediaPlayer.
                        if (mp != null && !mp.isLooping()) {
                            L.debug(this, "onCompletion %s,size:%d", mp, mMediaPlayerQueue.size());
                            removePlayingMap(mp);
                            offerMediaPlayer(mp);
                        }

                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        if (mp != null) {
                            L.debug(this, "onError %s,what:%d,extra:%d", mp, what, extra);
                            removePlayingMap(mp);
                            // Releasing lowers mMediaPlayerSize, so a later getMediaPlayer can
                            // create a replacement.
                            releaseMediaPlayer(mp);
                        }
                        return false;
                    }
                });
                mMediaPlayerSize++;

            }
        }
        return mediaPlayer;
    }

    /**
     * The path map keeps only the latest player per path: after playing path a on P1 and then on
     * P2, stopping a stops only P2, while P1 stays in the player map.
     */
    synchronized public void stopMediaPlayer(String path) {
        if (TextUtils.isEmpty(path)) return;

        try {
            L.debug(this, "stopMediaPlayer %s", path);
            MediaPlayer mediaPlayer;
            synchronized (mPlayingMapLock) {
                mediaPlayer = mPlayingPathMap.get(path);
            }

            if (mediaPlayer != null) {
                L.debug(this, "real stop");
                mediaPlayer.stop();
                mediaPlayer.reset();
                // Both the queueing and the map removal happen under this instance's lock, so no
                // other synchronized call runs between them.
                offerMediaPlayer(mediaPlayer);
                removePlayingMap(path);
            }
        } catch (Exception e) {
            CoreUtils.crashIfDebug(e, "playInMediaPlayer error");
        }

    }

    /**
     * Locks this instance, then the map lock. Stopped players are queued without reset;
     * playInMediaPlayer resets them before reuse.
     */
    synchronized public void stopAllMediaPlayer() {
        L.debug(this, "stopAllMediaPlayer");
        synchronized (mPlayingMapLock) {
            // Iterating the player-keyed map reaches every registered player, including ones whose
            // path entry was overwritten.
            for (Map.Entry<MediaPlayer, String> entry : mPlayingMPMap.entrySet()) {
                MediaPlayer mp = entry.getKey();
                mp.stop();
                offerMediaPlayer(mp);
            }
            removeAllPlayingMap();
        }
    }

    /**
     * Both directions are written under one lock so a lookup from either side sees the pair
     * together.
     */
    private void addPlayingMap(String path, MediaPlayer mp) {
        L.debug(this, "addCache %s:%s size:%d-%d", path, mp, mPlayingMPMap.size(), mPlayingPathMap.size());
        synchronized (mPlayingMapLock) {
            mPlayingPathMap.put(path, mp);
            mPlayingMPMap.put(mp, path);
        }

    }

    private void removePlayingMap(String path) {
        synchronized (mPlayingMapLock) {
            MediaPlayer mp = mPlayingPathMap.get(path);
            if (mp != null) {
                L.debug(this, "removeCache %s,size:%d-%d", mp, mPlayingMPMap.size(), mPlayingPathMap.size());
                mPlayingMPMap.remove(mp);
            }
            mPlayingPathMap.remove(path);
        }

    }

    /**
     * Keyed from the player, for the callbacks, which know the player but not its path.
     */
    private void removePlayingMap(MediaPlayer mp) {
        synchronized (mPlayingMapLock) {
            String cachePath = mPlayingMPMap.get(mp);
            if (cachePath != null) {
                L.debug(this, "removeCache %s,size:%d-%d", mp, mPlayingMPMap.size(), mPlayingPathMap.size());
                mPlayingPathMap.remove(cachePath);

            }
            mPlayingMPMap.remove(mp);

        }
    }

    /**
     * 释放池中及正在播放的所有MediaPlayer，并清空缓存
     */
    synchronized public void release() {
        // Idle players are released first, then registered ones, after which both maps are cleared
        // and the count is set back to zero.
        L.info(this, "release size:%d-%d", mMediaPlayerQueue.size(), mPlayingMPMap.size());
        try {
            while (mMediaPlayerQueue.size() > 0) {
                releaseMediaPlayer(mMediaPlayerQueue.poll());
            }

            L.debug(this, "remove PlayingMPMap");
            for (Map.Entry<MediaPlayer, String> entry : mPlayingMPMap.entrySet()) {
                MediaPlayer mediaPlayer = entry.getKey();
                releaseMediaPlayer(mediaPlayer);
            }

            removeAllPlayingMap();

            mMediaPlayerQueue.clear();
            mMediaPlayerSize = 0;
        } catch (Exception ex) {
            CoreUtils.crashIfDebug(ex, "release exception");
        }
    }

    private void removeAllPlayingMap() {
        mPlayingMPMap.clear();
        mPlayingPathMap.clear();
    }

    synchronized private void releaseMediaPlayer(MediaPlayer mediaPlayer) {
        L.debug(this, "release %s", mediaPlayer);
        mediaPlayer.release();
        mMediaPlayerSize--;
    }

    /**
     * Identity check keeps a player from being queued twice, such as one already returned by its
     * completion callback and then stopped by stopAllMediaPlayer.
     */
    synchronized private void offerMediaPlayer(MediaPlayer mediaPlayer) {
        if (!hasMediaPlayer(mediaPlayer)) {
            L.debug(this, "offerMediaPlayer %s", mediaPlayer);
            mMediaPlayerQueue.offer(mediaPlayer);
        }
    }

    synchronized private boolean hasMediaPlayer(MediaPlayer mediaPlayer) {
        for (MediaPlayer mp : mMediaPlayerQueue) {
            if (mp == mediaPlayer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hook checked at the start of each play; it always allows playback here.
     */
    public boolean isOpenMusic() {
        return true;
    }
}
