package com.qualara.social.api.configs;

/**
 * <p>类名: TwitterConfig</p>
 * <p>详情: Twitter平台配置 (no settings are read yet)</p>
 */
public class TwitterConfig {
}
