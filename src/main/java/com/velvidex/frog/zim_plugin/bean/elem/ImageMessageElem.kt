/*
 * Carries an image message's path; reading it before it is set throws
 * UninitializedPropertyAccessException.
 */
package com.velvidex.frog.zim_plugin.bean.elem

class ImageMessageElem() {

    lateinit var path:String

}
