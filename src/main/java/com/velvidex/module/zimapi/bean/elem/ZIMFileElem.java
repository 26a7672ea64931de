/*
 * Wraps a V2TIM file element and exposes only traversal, handing the next-element lookup to
 * ZIMElemFactory.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMFileElem;

public class ZIMFileElem implements IZIMElem {
    private V2TIMFileElem mFileElem;

    public ZIMFileElem(V2TIMFileElem fileElem) {
        mFileElem = fileElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mFileElem.getNextElem());
    }
}
