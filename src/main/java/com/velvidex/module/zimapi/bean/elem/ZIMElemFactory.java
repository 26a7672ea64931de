/*
 * Converts a raw V2TIM element into the matching wrapper from this package. Every wrapper's
 * getNextElem calls it, so walking a message's element chain yields wrappers instead of SDK
 * objects.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;

public class ZIMElemFactory {

    public static IZIMElem getRealNextElem(V2TIMElem nextElem) {
        // The type checks run in order and the first match wins. A null argument fails every
        // instanceof test and yields null, and so does an element type that has no wrapper here,
        // so a null result marks either the end of the chain or an unwrapped element.
        return nextElem instanceof V2TIMTextElem ? new ZIMTextElem((V2TIMTextElem) nextElem) :
                nextElem instanceof V2TIMImageElem ? new ZIMImageElem((V2TIMImageElem) nextElem) :
                        nextElem instanceof V2TIMVideoElem ? new ZIMVideoElem((V2TIMVideoElem) nextElem) :
                                nextElem instanceof V2TIMSoundElem ? new ZIMSoundElem((V2TIMSoundElem) nextElem) :
                                        nextElem instanceof V2TIMFaceElem ? new ZIMFaceElem((V2TIMFaceElem) nextElem) :
                                                nextElem instanceof V2TIMFileElem ? new ZIMFileElem((V2TIMFileElem) nextElem) :
                                                        nextElem instanceof V2TIMCustomElem ? new ZIMCustomElem((V2TIMCustomElem) nextElem) :
                                                                nextElem instanceof V2TIMLocationElem ? new ZIMLocationElem((V2TIMLocationElem) nextElem) :
                                                                        null;
    }
}
