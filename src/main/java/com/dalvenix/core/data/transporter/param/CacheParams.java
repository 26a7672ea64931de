package com.dalvenix.core.data.transporter.param;

/**
 * A request whose answer may be kept in memory as well as on disk.
 */
public interface CacheParams extends FileParams {
}
