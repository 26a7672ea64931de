/*
 * Describes one download request: source URL, target directory, unzip and integrity-check options,
 * retry count and progress flags. All fields are read-only except needDirectResult, which callers
 * may change. fileName is derived from the URL.
 */
package com.velvidex.frog.frog_plugin.download

import com.dalvenix.core.util.FileUtils

data class DownloadItemTask(
    val id: String,
    val downloadUrl: String?,
    val parentDir: String,
    // 是否需要解压
    val isUnzip: Boolean = false,
    // 解压后是否删除下载文件
    val isUnzipDel: Boolean = false,
    // 解压目录
    val unzipDirPath: String?,
    val unzipFileName: String?,
    // 是否支持断点续传
    val supportContinueTransfer: Boolean = false,
    // 重试次数
    val maxRetryTimes: Int = 1,
    // 根据ETag来检查文件完整性
    val checkFileByEtagType: String?,
    // 是否根据文件来校验 MD5
    val checkFileMD5: String?,
    // 仅在3G以上网络下载
    val onlyAbove3G: Boolean = true,
    // 是否需要进度通知
    val needProgress: Boolean = false,
    // 是否需要直接返回
    var needDirectResult: Boolean = true,
    val createTime: Long
) {

  /**
   * Computed once, on first access. A null or blank URL gives "", and a null from FileUtils also
   * becomes "".
   */
  val fileName: String by lazy {
    if (downloadUrl.isNullOrBlank()) "" else getFileName(downloadUrl)
  }

  /**
   * Builds a separate instance, so changing needDirectResult on the copy leaves the original
   * unchanged.
   */
  fun clone(): DownloadItemTask {
    return DownloadItemTask(
        id, downloadUrl, parentDir, isUnzip, isUnzipDel, unzipDirPath, unzipFileName,
        supportContinueTransfer, maxRetryTimes, checkFileByEtagType, checkFileMD5, onlyAbove3G, needProgress,
        needDirectResult, createTime
    )
  }

  companion object {
    @JvmStatic
    fun getFileName(url: String): String {
      return FileUtils.getFileName(url) ?: ""
    }
  }
}
