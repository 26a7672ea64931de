/*
 * Share progress callbacks, each naming its platform: start, error with a ShareException, result,
 * and cancel.
 */
package com.qualara.social.api.share.callback;

import com.qualara.social.api.share.DYSocialSharePlatform;

public interface DYShareListener {

    void onStart(DYSocialSharePlatform sharePlatform);

    /**
     * @param errorCode     Error code defined by share platform.
     */
    void onError(DYSocialSharePlatform sharePlatform, ShareException errorCode);

    void onResult(DYSocialSharePlatform sharePlatform);

    void onCancel(DYSocialSharePlatform sharePlatform);

}
