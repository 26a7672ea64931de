/*
 * Runs one share at a time. share builds a platform-specific IShare, initialises it with the
 * action's activity and starts it. It keeps that IShare so onActivityResult can forward results to
 * it. The action's callback is also kept for getShareListener until release clears both.
 */
package com.qualara.social.share;

import android.content.Intent;
import android.util.Log;

import com.qualara.social.api.share.IShare;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.callback.ShareException;

public class ShareManager {

    private IShare mCurThirdShare;
    private DYShareListener mShareListener;

    public static ShareManager getInstance(){
        return ShareManagerHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the single instance until getInstance first runs, and the
     * JVM's class initialisation creates it once even across threads.
     */
    private static class ShareManagerHolder {
        private static final ShareManager INSTANCE=new ShareManager();
    }

    public void share(ShareAction shareAction) {
        mCurThirdShare = ShareFactory.create(shareAction.getPlatform());
        mCurThirdShare.init(shareAction.getActivity());
        // A share turned down before it started still gets an answer.
        if (!mCurThirdShare.share(shareAction.getShareContent(), shareAction.getCallback()) && shareAction.getCallback() != null) {
            shareAction.getCallback().onError(shareAction.getPlatform(), new ShareException("share failed to start"));
        }
        mShareListener = shareAction.getCallback();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("social_share", String.format("social share onActivityResult: requestCode=%d, resultCode=%d", requestCode, resultCode));
        // Results that arrive with no share in progress, or after release, are only logged.
        if (mCurThirdShare != null) {
            mCurThirdShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    public DYShareListener getShareListener() {
        return mShareListener;
    }

    public void release(){
        mCurThirdShare = null;
        mShareListener = null;
    }
}
