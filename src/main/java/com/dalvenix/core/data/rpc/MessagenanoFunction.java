/*
 * Encodes the request as a protobuf-nano message and decodes the response bytes by merging them
 * into the message from getRspProxy.
 */
package com.dalvenix.core.data.rpc;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

/**
 * A UniPacket function whose request and response are protobuf-nano messages.
 */
public abstract class MessagenanoFunction<Req extends MessageNano, Rsp extends MessageNano>
        extends UniPacketFunction<Req, Rsp> {

    public MessagenanoFunction(Req req) {
        super(req);
    }

    @Override
    protected byte[] encodeBody() throws Exception {
        Req req = getRequest();
        // A null request gives a null body rather than an exception.
        return req == null ? null : MessageNano.toByteArray(req);
    }

    @Override
    protected Rsp readResponseFromUniPacket(byte[] rspBytes) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(getRspProxy(), rspBytes);
    }
}
