package com.velvidex.lib.feedback.api;

public interface ILogFeedCtrl {

    /**
     * FeedCtrlCtrl delivers both of these on the main looper.
     */
    public interface UploadCallback {

        void onSuccess();

        void onFail();
    }

    /**
     * 日志反馈
     * @param content  反馈内容
     * @param contactWay
     * @param playerId 当前用户id
     * @param callback
     */
    void uploadLogFile(String content, String contactWay, long playerId, UploadCallback callback);

}
