/*
 * Outcome of one download: its id, directory, file and unzip paths.
 */
package com.velvidex.frog.frog_plugin.download

data class DownloadResult(
    val id: String,
    val parentDir: String,
    val filePath: String?,
    val unzipDirPath: String?
)
