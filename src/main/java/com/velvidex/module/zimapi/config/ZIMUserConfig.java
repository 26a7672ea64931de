package com.velvidex.module.zimapi.config;

/**
 * Per-user settings of the IM layer, held by the base manager.
 */
public class ZIMUserConfig {
}
