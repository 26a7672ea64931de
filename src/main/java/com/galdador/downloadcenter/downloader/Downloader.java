package com.galdador.downloadcenter.downloader;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

import java.io.File;

/**
 * Pairs a DownloadTask with its callback. equals is not overridden, so duplicate checks by
 * contains use instance identity.
 */
public final class Downloader {

    private static final String TAG = "Downloader";

    private DownloadTask mDownloadTask;
    private IDownloadCallback mCallback;

    private Downloader() {
        //no impl
    }

    Downloader(DownloadTask downloadTask, IDownloadCallback callback) {
        mDownloadTask = downloadTask;
        mCallback = callback;
    }

    public void start() {
        L.info(TAG, "start...");
        // Asynchronous. Starting the same instance twice is ignored by DownloadClient.
        DownloadClient.instance().submitTask(this);
    }

    public void delete() {
        DownloadClient.instance().removeTask(this);
    }

    /**
     *  delete one task based in the url
     * @param url -- the task's url
     */
    public static void deleteTask(final String url) {
        DownloadClient.instance().removeTask(url);
    }

    public String getUrl() {
        return mDownloadTask.getString("url");
    }

    /**
     * The absolute path of "path" plus "filename". DownloadClient compares it to reject a
     * duplicate url and target pair.
     */
    public String getFilePath() {
        File file = new File(mDownloadTask.getString("path"), mDownloadTask.getString("filename"));
        return file.getAbsolutePath();
    }

    public String getFileParentPath() {
        return mDownloadTask.getString("path");
    }

    DownloadTask getTask() {
        return mDownloadTask;
    }

    public IDownloadCallback getCallback() {
        return mCallback;
    }

    /**
     * The task stays queued, and later events are silently dropped because the notify methods skip
     * a null callback.
     */
    public void removeCallBack(){
        mCallback = null;
    }

    public static class Builder {

        private DownloadTask mDownloadTask;
        private IDownloadCallback mCallback;

        /**
         * Splits filePath into its parent and name. A bare name such as "a.zip" gives a null
         * parent.
         */
        public Builder(String url, String filePath) {
            File file = new File(filePath);
            init(url, file.getParent(), file.getName());
        }

        public Builder(String url, String parentPath, String fileName) {
            init(url, parentPath, fileName);
        }

        private void init(String url, String parentPath, String fileName) {
            DownloadTask task = DownloadTask.newDownloadTask(url, parentPath, fileName);
            if(task == null) {
                // A null from newDownloadTask means bad url or path arguments, so the constructor
                // throws.
                throw new IllegalStateException("params error:please check url or filePath");
            }
            mDownloadTask = task;
            fillDefaultParams();
        }

        /**
         * Defaults: tgabove 1, ctrans 0, mrtimes 1, progress 0, and ctime set to builder creation
         * time. The setters below overwrite these keys.
         */
        private void fillDefaultParams() {
            mDownloadTask.putInt("tgabove", 1);
            mDownloadTask.putInt("ctrans", 0);
            mDownloadTask.putInt("mrtimes", 1);
            mDownloadTask.putInt("progress", 0);
            mDownloadTask.putLong("ctime", System.currentTimeMillis());
        }
        /**
         *  set download callback
         * @param callback :download callback
         * @return :return a Builder instance
         */
        public Builder setCallBack(IDownloadCallback callback) {
            mCallback = callback;
            return this;
        }

        /**
         *  FileCheckType.MD5 : check file with md5
         *  FileCheckType.SHA1 : check file with sha1
         * @param type :the file check way
         * @return :return a Builder instance
         */
        public Builder setCheckFileByEtagType(String type) {
            mDownloadTask.putString("etagkey", type);
            return this;
        }

        public Builder setCheckFileMD5(String md5) {
            mDownloadTask.putString("md5", md5);
            return this;
        }

        /**
         *  set download error ,the download will retry [times]
         * @param times : Multiple Retry times
         * @return :return a Builder instance
         */
        public Builder setMaxRetryTimes(int times) {
            // A negative value keeps the current count, which is 1 unless it was set before.
            if (times >= 0) {
                mDownloadTask.putInt("mrtimes", times);
            }
            return this;
        }

        /**
         *  set auto unzip the download file or not
         * @param isUnzip :true or false
         * @return :return a Builder instance
         */
        public Builder setUnizipFlag(boolean isUnzip) {
            mDownloadTask.putInt("unzip", isUnzip ? 1 : 0);
            return this;
        }

        /**
         * set unzip path
         * @param path :the unzip path
         * @return :return a Builder instance
         */
        public Builder setUnizipPath(String path) {
            mDownloadTask.putString("unzippath", path);
            return this;
        }

        /**
         * set true if you want to delete the download file after unzip
         * @param isDel : true or false
         * @return :return a Builder instance
         */
        public Builder setUnzipDelFlag(boolean isDel) {
            mDownloadTask.putInt("unzipdel", isDel ? 1 : 0);
            return this;
        }

        /**
         *  set download task allow only above 3g or not
         * @param onlyAbove3G :
         * @return :return a Builder instance
         */
        public Builder setOnlyAbove3GNet(boolean onlyAbove3G) {
            mDownloadTask.putInt("tgabove", onlyAbove3G ? 1 : 0);
            return this;
        }

        /**
         *  support Continue Transfer or not
         * @param supportContinueTransfer
         * @return :return a Builder instance
         */
        public Builder setSupportContinueTransfer(boolean supportContinueTransfer) {
            mDownloadTask.putInt("ctrans", supportContinueTransfer ? 1 : 0);
            return this;
        }

        /**
         *  need download progress or not
         * @param needProgress
         * @return :return a Builder instance
         */
        public Builder setNeedProgress(boolean needProgress) {
            mDownloadTask.putInt("progress", needProgress ? 1 : 0);
            return this;
        }

        /**
         *  by the params you set create a download task
         * @return : return a downloader which can start or delete
         */
        public Downloader build() {
            // Wraps the builder's own task object without a copy. Calling build twice gives two
            // Downloaders sharing one DownloadTask, and later setter calls still change it.
            return new Downloader(mDownloadTask, mCallback);
        }
    }

    /**
     * 文件校验类型
     */
    public static class FileCheckType {
        /**
         * Values for setCheckFileByEtagType.
         */
        public static final String MD5 = "md5";
        public static final String SHA1 = "sha1";
    }

}
