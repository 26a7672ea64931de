/*
 * Wraps a V2TIM location element and exposes only traversal, converting the next element through
 * ZIMElemFactory.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMLocationElem;

public class ZIMLocationElem implements IZIMElem {
    private V2TIMLocationElem mLocationElem;

    public ZIMLocationElem(V2TIMLocationElem locationElem) {
        mLocationElem = locationElem;
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mLocationElem.getNextElem());
    }
}
