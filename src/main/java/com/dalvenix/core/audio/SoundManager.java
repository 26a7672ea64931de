package com.dalvenix.core.audio;

import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.LruCache;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频管理器
 * @see SoundPool
 */

public class SoundManager implements SoundPool.OnLoadCompleteListener{


    private SoundPool mSoundPool;
    // 缓存音频
    private LruCache<String, Integer> mSoundCache;
    /**
     * Stream IDs started per sound ID; the list grows with each play and is dropped only when the
     * cache entry goes.
     */
    private SparseArray<List<Integer>> mSoundId2StreamIds;

    private static final int MAX_STREAMS = 13;
    /**
     * Sample-rate quality, passed only to the legacy SoundPool constructor.
     */
    private static final int SRC_QUALITY = 5;
    private static final int MAX_SOUND_CACHE = 6;

    private SoundManager() {
        mSoundId2StreamIds = new SparseArray<>();
        mSoundPool = buildSoundPool();
        mSoundPool.setOnLoadCompleteListener(this);
        mSoundCache = new LruCache<String, Integer>(MAX_SOUND_CACHE) {

            @Override
            protected void entryRemoved(boolean evicted, String key, Integer oldValue,
                                        Integer newValue) {
                // LruCache calls this on eviction and also on explicit remove, so stopSound
                // unloads the sound as well.
                L.debug(this, "evicted:%b k-v:%s-%d,new:%d",evicted, key, oldValue, newValue);
                mSoundPool.unload(oldValue);
                mSoundId2StreamIds.remove(oldValue);
            }

            @Override
            protected int sizeOf(String key, Integer value) {
                // Each entry counts as 1, so the cache holds six sounds; loading a seventh
                // distinct key evicts the least recently used one and unloads it.
                return 1;
            }

        };
    }

    public static SoundManager instance() {
        return Holder.Instance;
    }

    private static class Holder {
        private static final SoundManager Instance = new SoundManager();
    }
    // 播放音频
    public void playSound(int resources) {
        // Mapping the resource ID to a string key lets resource and file sounds share one cache.
        String path = getRawFilePath(resources);
        // 是否已缓存
        Integer soundId = mSoundCache.get(path);
        if (soundId == null) {
            try {
                // 加载音频
                soundId = mSoundPool.load(BaseApp.getContext(), resources, 1);
                // 缓存音频Id
                mSoundCache.put(path, soundId);
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e,"Exception:load sound");
            }
        } else {
            // 播放音频
            cacheStreamId(soundId, mSoundPool.play(soundId, 1, 1, 0, 0, 1));
        }
        L.debug(SoundManager.this, "playSound %s,%d", path, soundId);
    }

    public int playSound(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        Integer soundId = mSoundCache.get(path);
        // On a first request the stream starts in onLoadComplete, so this call returns 0 rather
        // than a stream ID.
        int streamId = 0;
        if (soundId == null) {
            try {
                soundId =  mSoundPool.load(path, 1);
                mSoundCache.put(path, soundId);

            } catch (Exception e) {
                CoreUtils.crashIfDebug(e,"Exception:load sound");
            }
        } else {
            streamId = mSoundPool.play(soundId, 1, 1, 0, 0, 1);
            cacheStreamId(soundId, streamId);
        }
        L.debug(SoundManager.this, "playSound %s,%d:%d", path, soundId, streamId);
        return streamId;
    }

    public void stopSound(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        L.debug(SoundManager.this, "stopSound %s", path);
        Integer soundId = mSoundCache.get(path);
        if (soundId != null) {
            List<Integer> streamIds = mSoundId2StreamIds.get(soundId);
            if (streamIds != null) {
                for (Integer streamId : streamIds) {
                    L.debug(SoundManager.this, "stop stream:%d", streamId);
                    mSoundPool.stop(streamId);
                }
            }
            // Removal triggers entryRemoved, which unloads the sound, so the next play of this
            // path loads it again.
            mSoundCache.remove(path);
        }
    }

    public void stopSound(int streamId) {
        mSoundPool.stop(streamId);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // Status 0 means the load succeeded; failed loads are neither played nor recorded.
        if (status == 0) {
            int streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
            L.debug(SoundManager.this, "onLoadComplete %d:%d", soundId, streamId);
            cacheStreamId(soundId, streamId);
        }
    }

    private void cacheStreamId(int soundId, int streamId) {
        List<Integer> streamIds = mSoundId2StreamIds.get(soundId);
        if (streamIds == null) {
            streamIds = new ArrayList<>();

        }
        streamIds.add(streamId);
        // The put is needed when a new list was created above; for an existing list it rewrites
        // the same reference.
        mSoundId2StreamIds.put(soundId, streamIds);
    }

    private SoundPool buildSoundPool() {
        L.debug(SoundManager.this, "buildSoundPool");
        // SoundPool.Builder and AudioAttributes exist from API 21; older devices take the
        // deprecated constructor, which uses the system stream instead of the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(MAX_STREAMS);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            return builder.build();
        } else {
            //noinspection deprecation
            return new SoundPool(MAX_STREAMS, AudioManager.STREAM_SYSTEM, SRC_QUALITY);
        }
    }

    private String getRawFilePath(int resourceId) {
        Resources resources = BaseApp.getContext().getResources();
        return String.format("raw://%s", resources.getResourceName(resourceId));
    }
}
