/*
 * Carries a custom message's string payload, which must be set before it is read.
 */
package com.velvidex.frog.zim_plugin.bean.elem

class CustomMessageElem() {

    lateinit var data:String
}
