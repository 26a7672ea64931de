/*
 * Wraps a V2TIM text element. It returns the element's text and converts the following element of
 * the message chain through ZIMElemFactory.
 */
package com.velvidex.module.zimapi.bean.elem;

import com.tencent.imsdk.v2.V2TIMTextElem;

public class ZIMTextElem implements IZIMElem {
    private V2TIMTextElem mTextElem;

    public ZIMTextElem(V2TIMTextElem textElem) {
        mTextElem = textElem;
    }

    /**
     * 获取文本消息
     *
     * @return 消息文本内容
     */
    public String getText() {
        return mTextElem.getText();
    }

    @Override
    public IZIMElem getNextElem() {
        return ZIMElemFactory.getRealNextElem(mTextElem.getNextElem());
    }
}
