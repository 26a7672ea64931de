/*
 * Contract for one platform's sharing: init with an activity, call share with content and a
 * listener, and forward activity results.
 */
package com.qualara.social.api.share;

import android.app.Activity;
import android.content.Intent;

import com.qualara.social.api.share.callback.DYShareListener;

public interface IShare {
    void init(Activity activity);

    boolean share(ShareContent shareContent, DYShareListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
