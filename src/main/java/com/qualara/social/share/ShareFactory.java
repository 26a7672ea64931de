package com.qualara.social.share;

import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.IShare;

/**
 * Builds the share class a platform names; a platform whose class is not in the app throws
 * IllegalArgumentException.
 */
class ShareFactory {

    static IShare create(DYSocialSharePlatform platform) {
        try {
            return (IShare) Class.forName(platform.getShareClassName()).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("share of " + platform + " is not available", e);
        }
    }
}
