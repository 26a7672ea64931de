package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMFaceElem;

/**
 * Wraps an SDK face element. Every getter reads through, so values always match the wrapped
 * element.
 */
public class ZIMFaceElem implements IZIMElem {
    private V2TIMFaceElem mFaceElem;

    public ZIMFaceElem(V2TIMFaceElem faceElem) {
        mFaceElem = faceElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mFaceElem.getNextElem());
    }

    /**
     * 获取自定义数据
     * 例如自定义数据保存为 JSON 格式的字符串，那么 getData 获取的就是 JSON 字符串的 byte 数组
     *
     * @return 消息自定义数据
     */
    public byte[] getData() {
        return mFaceElem.getData();
    }


    /**
     * 获取表情索引
     *
     * @return 表情索引
     */
    public int getIndex() {
        return mFaceElem.getIndex();
    }

    @Override
    public String toString() {
        // Delegates to the SDK element's own text form.
        return mFaceElem.toString();
    }
}
