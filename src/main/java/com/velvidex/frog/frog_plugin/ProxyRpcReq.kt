package com.velvidex.frog.frog_plugin

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.MessageNano
import com.dalvenix.core.http.v2.CacheType

/**
 * 代理请求
 *
 * @param args
 * <pre>
 *     {
 *          "servantHost": String, //服务地址
 *          "servantName": String, //protobuff文件中的服务名
 *          "funcName": String, //protobuff中定义的funcName
 *          "cmdId": Int, //协议关联的cmdId
 *          "cacheType": Int, //netFirst => 0，cacheOnly => 1
 *          cacheThenNet => 2，cacheFirst => 3，netOnly => 4,
 *          "header": { //请求头信息
 *              "Pacsvr-Type": "trader_manager",
 *              "Pacsvr-Host": String,
 *          },
 *          "longLinkSupport": true, //是否支持长连接发送
 *          "shortLinkSupport": false, //是否支持短连接发送
 *          "needAuthed": true, //是否需要鉴权
 *          "body": Uint8List() //请求体数据
 *     }
 * </pre>
 */
class ProxyRpcReq(private val args: Map<String, Any>) : MessageNano() {


    /**
     * Each field is cast when the object is built, so a missing key or a wrong type throws and no
     * request is created.
     */
    var longLinkSupport = args["longLinkSupport"] as Boolean
    var shortLinkSupport = args["shortLinkSupport"] as Boolean
    var needAuthed = args["needAuthed"] as Boolean
    var cmdId = args["cmdId"] as Int
    var servantHost = args["servantHost"] as String
    var servantName = args["servantName"] as String
    var funcName = args["funcName"] as String
    var header = args["header"] as Map<String, String>

    /**
     * Dart's Uint8List arrives through the standard codec as ByteArray.
     */
    var body: ByteArray = args["body"] as ByteArray

    fun cacheType(): CacheType {
        // This cast runs only when the method is called, so a missing key throws here. Values
        // outside 0..4 fall back to NetFirst.
        return when (args["cacheType"] as Int) {
            0 -> CacheType.NetFirst
            1 -> CacheType.CacheOnly
            2 -> CacheType.CacheThenNet
            3 -> CacheType.CacheFirst
            4 -> CacheType.NetOnly
            else -> CacheType.NetFirst
        }
    }

    /**
     * This is never parsed from protobuf input. Its bytes are supplied through
     * ProxyFunction.encodeBody.
     */
    override fun mergeFrom(input: CodedInputByteBufferNano?): MessageNano? {
        return null
    }

}
