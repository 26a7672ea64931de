/*
 * Video media type with no state, whose toUri returns null.
 */
package com.qualara.social.api.share.media;

import android.net.Uri;

public class DYVideo implements DYMedia {

    public Uri toUri() {
        // Uri可以是有网络返回或者本地路径下的content://路径
        return null;
    }
}
