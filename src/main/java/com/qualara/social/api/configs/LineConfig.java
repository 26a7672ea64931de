package com.qualara.social.api.configs;

/**
 * <p>类名: LineConfig</p>
 * <p>详情: Line平台配置 (no settings are read yet)</p>
 */
public class LineConfig {
}
