/*
 * Integer codes passed as errorType to onError callbacks.
 */
package com.galdador.downloadcenter.downloader;

public class ErroType {
    /**
     * 创建任务错误
     */
    public static final int CREATE_TASK_ERROR = 1;
    /**
     * 文件下载失败
     */
    public static final int DOWNLOAD_ERROR = 2;
}
