package com.qualara.social;

import com.qualara.social.api.configs.SocialConfig;
import com.qualara.social.login.LoginManager;
import com.qualara.social.share.ShareManager;

/**
 * <p>类名: Social</p>
 * <p>详情: 三方登录、分享的入口</p>
 * The login manager exists from the first call, so callbacks can be set before init.
 */
public class Social {

    private final LoginManager mLoginManager = new LoginManager();

    private Social() {
    }

    public static Social getInstance() {
        return Holder.INSTANCE;
    }

    public static SocialConfig config() {
        return SocialConfig.instance();
    }

    public Social init(SocialConfig config) {
        mLoginManager.getLoginOneKeyMgr().init(config);
        return this;
    }

    public LoginManager getLoginManger() {
        return mLoginManager;
    }

    public ShareManager getShareManager() {
        return ShareManager.getInstance();
    }

    private static class Holder {
        private static final Social INSTANCE = new Social();
    }
}
