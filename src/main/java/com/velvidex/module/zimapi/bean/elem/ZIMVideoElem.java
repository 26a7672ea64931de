/*
 * Wraps a V2TIM video element and exposes only traversal to the next element through
 * ZIMElemFactory.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMVideoElem;

public class ZIMVideoElem implements IZIMElem {

    private V2TIMVideoElem mVideoElem;

    public ZIMVideoElem(V2TIMVideoElem videoElem) {
        mVideoElem = videoElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mVideoElem.getNextElem());
    }
}
