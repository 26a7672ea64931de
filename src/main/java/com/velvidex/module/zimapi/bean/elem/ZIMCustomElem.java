/*
 * Wraps a V2TIM custom element. It exposes the element's raw byte payload and converts the SDK's
 * next element into this package's wrapper type.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMCustomElem;

public class ZIMCustomElem implements IZIMElem {

    private V2TIMCustomElem mCustomElem;

    public ZIMCustomElem(V2TIMCustomElem customElem) {
        mCustomElem = customElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mCustomElem.getNextElem());
    }


    public byte[] getData() {
        return mCustomElem.getData();
    }
}
