package com.qualara.social.api.configs;

/**
 * <p>类名: WeiboConfig</p>
 * <p>详情: Weibo平台配置 (no settings are read yet)</p>
 */
public class WeiboConfig {
}
