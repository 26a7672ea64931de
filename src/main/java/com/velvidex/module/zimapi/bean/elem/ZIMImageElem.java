/*
 * Wraps a V2TIM image element, exposing its original image path and a list of image variants.
 * getImageList turns each SDK image into a ZIMImage, whose getters delegate straight to that
 * image. ZIMImage's downloadImage adapts the SDK download callback to IZIMDownloadCallback.
 * ZIMImageType names the integer type codes that ZIMImage.getType returns.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.velvidex.module.zimapi.bean.ZIMProgressInfo;
import com.velvidex.module.zimapi.callback.IZIMDownloadCallback;

import java.util.ArrayList;
import java.util.List;

public class ZIMImageElem implements IZIMElem {
    private V2TIMImageElem mImageElem;

    public ZIMImageElem(V2TIMImageElem imageElem) {
        mImageElem = imageElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mImageElem.getNextElem());
    }

    /**
     * 获取原图存储路径
     *
     * @return 原图存储路径
     */
    public String getPath() {
        return mImageElem.getPath();
    }

    /**
     * 获取图片列表
     *
     * @return 图片列表（ZIMImage）
     */
    public List<ZIMImage> getImageList() {
        // Builds a new list on each call, sized to match the SDK list. For example, an SDK list of
        // three variants yields three ZIMImage wrappers in the same order, each holding its SDK
        // image object.
        List<V2TIMImageElem.V2TIMImage> imgs = mImageElem.getImageList();
        List<ZIMImage> list = new ArrayList<>(imgs.size());
        for (V2TIMImageElem.V2TIMImage image : imgs) {
            list.add(new ZIMImage(image));
        }
        return list;
    }


    /**
     * These codes match ZIMImage.getType, which returns a plain int instead of this enum. Compare
     * getType() against value(); for example, Thumb.value() is 1.
     */
    public enum ZIMImageType {
        Original(0),
        Thumb(1),
        Large(2),
        ;
        /**
         * The initial value of 0 is always replaced, because every constant passes its own code to
         * the constructor.
         */
        private int type = 0;

        ZIMImageType(int type) {
            this.type = type;
        }

        public int value() {
            return type;
        }
    }

    public static class ZIMImage {
        private V2TIMImageElem.V2TIMImage mImage;

        public ZIMImage(V2TIMImageElem.V2TIMImage image) {
            mImage = image;
        }


        /**
         * 获取 图片的 UUID
         */
        public String getUUID() {
            return mImage.getUUID();
        }

        /**
         * 获取 图片的类型
         *
         * @return 0：原图; 1：缩略图; 2：大图;
         */
        public int getType() {
            return mImage.getType();
        }

        /**
         * 获取 图片的大小
         */
        public int getSize() {
            return mImage.getSize();
        }

        /**
         * 获取 图片的宽度
         */
        public int getWidth() {
            return mImage.getWidth();
        }

        /**
         * 获取 图片的高度
         */
        public int getHeight() {
            return mImage.getHeight();
        }


        /**
         * 下载图片
         * 消息接收时，sdk 会根据本地缓存和下载策略，自动决定哪些图片需要下载，哪些图片不需要下载。
         * 用户可以通过调用 downloadImage 主动下载图片，这样也可以动态调整下载顺序，比如：
         * 打开聊天界面时，用户可以首先下载聊天界面中可以看到的图片的缩略图；
         * 用户查看图片时，优先下载想要查看的大图；
         * 其它没有下载的图片，SDK 可以根据接收消息时的缺省下载策略自动下载。
         *
         * @param path             下载存储路径
         * @param downloadCallback 下载结果回调详见 IZIMDownloadCallback
         */
        public void downloadImage(String path, IZIMDownloadCallback downloadCallback) {
            // The SDK download is requested even when downloadCallback is null. In that case each
            // forwarding method skips its call, so every progress, error and success event is
            // dropped.
            mImage.downloadImage(path, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                    if (null != downloadCallback) {
                        // Copies the SDK progress into a new ZIMProgressInfo built from the
                        // current and total size.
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

}
