/*
 * Turns a ProxyRpcReq into an AppFunction call. Each routing value the base class asks for is read
 * straight from the request: host, servant, function name, command id, headers, and the auth and
 * link flags. The body goes out as the request's bytes, already encoded. The reply is not decoded;
 * its bytes are only wrapped in a new ProxyRpcRsp.
 */
package com.velvidex.frog.frog_plugin

import com.dalvenix.core.data.rpc.AppFunction

open class ProxyFunction(req: ProxyRpcReq) : AppFunction<ProxyRpcReq, ProxyRpcRsp>(req) {

    override fun getRspProxy(): ProxyRpcRsp {
        return ProxyRpcRsp()
    }

    override fun getFuncName(): String {
        return request.funcName
    }

    override fun getHeaders(): Map<String, String> {
        val parent = super.getHeaders()

        // With plus, the request's header wins on a duplicate key, so a request "Pacsvr-Host"
        // replaces any base value of that name.
        return parent.plus(request.header)
    }

    override fun getServiceHost(): String {
        return request.servantHost
    }

    override fun getServantName(): String {
        return request.servantName
    }

    override fun getCmdId(): Int {
        return request.cmdId
    }

    override fun encodeBody(): ByteArray {
        return request.body
    }

    override fun readResponseFromUniPacket(data: ByteArray): ProxyRpcRsp {
        return getRspProxy().apply {
            this.data = data
        }
    }

    override fun needAuthed(): Boolean {
        return request.needAuthed
    }

    override fun longLinkSupport(): Boolean {
        return request.longLinkSupport
    }

    override fun shortLinkSupport(): Boolean {
        return request.shortLinkSupport
    }

    override fun shouldDeliverInBackground(): Boolean {
        return false
    }

}
