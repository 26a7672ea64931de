/*
 * Holds the raw reply bytes and builds the map that goes back to Dart. The "success" key is always
 * set, "data" only when bytes exist, and "errorCode" and "message" only when an error is given.
 */
package com.velvidex.frog.frog_plugin

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.MessageNano
import com.dalvenix.core.data.exception.DataException

import java.util.HashMap

class ProxyRpcRsp : MessageNano() {

    var data: ByteArray? = null

    fun onSuccess(): Map<Any, Any> {
        return toResult(true, data, null)
    }

    override fun mergeFrom(input: CodedInputByteBufferNano?): MessageNano? {
        return null
    }

    companion object {

        fun toResult(success: Boolean, data: ByteArray?, error: DataException?): Map<Any, Any> {
            val result = HashMap<Any, Any>().apply {
                this["success"] = success
                data?.let {
                    this["data"] = it
                }
                error?.let {
                    this["errorCode"] = it.errorCode
                    // Throws NullPointerException if the exception carries no message.
                    this["message"] = it.message!!
                }
            }
            return result
        }
    }
}
