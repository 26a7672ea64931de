/*
 * Wraps a V2TIM sound element, exposing its data size, duration in seconds, local path and UUID by
 * direct delegation. downloadSound adapts the SDK download callback to IZIMDownloadCallback. Like
 * the other wrappers, getNextElem passes the SDK's next element through ZIMElemFactory, so the
 * chain stays in wrapper types.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.velvidex.module.zimapi.bean.ZIMProgressInfo;
import com.velvidex.module.zimapi.callback.IZIMDownloadCallback;

public class ZIMSoundElem implements IZIMElem {

    private V2TIMSoundElem mSoundElem;

    public ZIMSoundElem(V2TIMSoundElem soundElem) {
        mSoundElem = soundElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mSoundElem.getNextElem());
    }

    /**
     * 获取语音数据的大小
     *
     * @return 语音数据大小
     */
    public int getDataSize() {
        return mSoundElem.getDataSize();
    }

    /**
     * 获取语音时长，单位为秒
     */
    public int getDuration() {
        return mSoundElem.getDuration();
    }

    /**
     * 获取语音文件存储路径
     *
     * @return 语音文件存储路径
     */
    public String getPath() {
        return mSoundElem.getPath();
    }

    /**
     * 获取语音的 UUID
     *
     * @return 语音的 UUID
     */
    public String getUUID() {
        return mSoundElem.getUUID();
    }

    /**
     * 下载语音
     * 消息接收时，sdk 会根据本地缓存和下载策略，自动决定哪些语音需要下载，哪些语音不需要下载。
     *
     * @param path             下载存储路径
     * @param downloadCallback 下载结果回调详见 IZIMDownloadCallback
     */
    public void downloadSound(String path, IZIMDownloadCallback downloadCallback) {
        // The download is requested even when downloadCallback is null. Each forwarding method
        // checks for null, so a null callback silently drops progress, error and success events.
        mSoundElem.downloadSound(path, new V2TIMDownloadCallback() {
            @Override
            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                if (null != downloadCallback) {
                    // On every progress event, the SDK's current and total size are repackaged
                    // into a new ZIMProgressInfo.
                    downloadCallback.onProgress(new ZIMProgressInfo(progressInfo.getCurrentSize(), progressInfo.getTotalSize()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != downloadCallback) {
                    downloadCallback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (null != downloadCallback) {
                    downloadCallback.onSuccess();
                }
            }
        });
    }
}
