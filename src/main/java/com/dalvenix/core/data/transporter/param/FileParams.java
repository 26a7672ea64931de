package com.dalvenix.core.data.transporter.param;

public interface FileParams extends CacheParams {
}
