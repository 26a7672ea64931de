package com.velvidex.frog.frog_plugin.download

// 下载状态
class DownloadStatus {
  /**
   * Plain Int codes from 1 to 5. Zero matches no status.
   */
  companion object {
    const val START: Int = 1 // 下载启动
    const val RUNNING: Int = 2 // 下载进度
    const val COMPLETE: Int = 3 // 下载完成
    const val FAILED: Int = 4 // 下载失败
    const val CANCEL: Int = 5 // 取消下载
  }
}
