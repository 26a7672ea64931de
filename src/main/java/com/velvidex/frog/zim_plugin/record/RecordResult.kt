/*
 * Holds where a recording was saved and its duration, which starts at 0.
 */
package com.velvidex.frog.zim_plugin.record

class RecordResult {

    /**
     * 录制保存的路径
     */
    lateinit var recordPath:String
    /**
     * 录音时长
     */
    var recordDuration:Int=0

}
