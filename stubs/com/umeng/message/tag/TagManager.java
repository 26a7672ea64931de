/*
 * Stand-in for Umeng push's tag manager (com.umeng.message.tag.TagManager): the device's tags are
 * kept in memory, since Umeng's cloud is not reachable.
 */
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    private final Set<String> mTags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    /**
     * Tags stay in memory; the callback runs at once, on the caller's thread, with no server round
     * trip.
     */
    public synchronized void addTags(TCallBack callBack, String... tags) {
        mTags.addAll(Arrays.asList(tags));
        callBack.onMessage(true, new ArrayList<>(mTags));
    }

    public synchronized void deleteTags(TCallBack callBack, String... tags) {
        mTags.removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ArrayList<>(mTags));
    }

    public synchronized void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(mTags));
    }
}
