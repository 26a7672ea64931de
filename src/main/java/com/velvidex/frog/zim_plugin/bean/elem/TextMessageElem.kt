/*
 * Carries a text message's text, which must be assigned before it is read.
 */
package com.velvidex.frog.zim_plugin.bean.elem

class TextMessageElem {

    /**
     * Text
     */
    lateinit var text: String


}
