package com.velvidex.frog.zim_plugin.bean.elem

class SoundMessageElem() {

    /**
     * Path of the recorded sound file.
     */
    lateinit var path: String

    /**
     * Length in seconds.
     */
    var duration: Int? = null
}
