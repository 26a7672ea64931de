/*
 * Holds the fields of one share request; every field is nullable.
 */
package com.velvidex.frog.social_plugin

data class ShareInfo(val contentType: Int?, val title: String?, val content: String?,
                     val imageUrl: String?, val localImagePath: String?, val url: String?)
