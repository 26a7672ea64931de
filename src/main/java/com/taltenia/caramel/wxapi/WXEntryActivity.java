/*
 * Extends the social library's WeChat handler activity and supplies it with the login and share
 * callbacks held by the Social singleton, so the results it receives reach those callbacks.
 */
package com.taltenia.caramel.wxapi;

import com.qualara.social.Social;
import com.qualara.social.api.login.callback.ILoginCallback;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.tecent.login.wx.activity.WechatHandlerActivity;

/**
 * activity for receiving the callback from weixin
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    protected ILoginCallback getLoginCallback() {
        return Social.getInstance().getLoginManger().getLoginCallback();
    }

    @Override
    protected DYShareListener getShareCallback() {
        return Social.getInstance().getShareManager().getShareListener();
    }

    @Override
    protected void getTokenWithCode(String code) {
        // Passes the received code on, with every other argument empty.
        handleWechatTokenCallback("", code, "", "", "");
    }
}
