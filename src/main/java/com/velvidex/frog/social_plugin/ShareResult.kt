/*
 * Pairs a ShareResultType code with the name of a platform.
 */
package com.velvidex.frog.social_plugin

data class ShareResult constructor(val code: Int?, val platform: String?)
