/*
 * Holds the two protobuf-nano envelope classes for RPC, built from the schema above: RPCInput for
 * the call and RPCOutput for the reply. In each class writeTo and computeSerializedSize must agree
 * field by field, because MessageNano.toByteArray sizes the buffer from the computed size before
 * writeTo fills it. mergeFrom maps wire tags back to fields.
 */
package com.dalvenix.core.data.rpc;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * The RPC envelope (protobuf-nano), the same on the long link and on HTTP /proxymsg:
 * <pre>
 * message RPCInput  { string obj = 1; string func = 2; bytes req = 3; map&lt;string,string&gt; opt = 4; }
 * message RPCOutput { int32 ret = 1; string desc = 2; bytes rsp = 3; map&lt;string,string&gt; opt = 4; }
 * </pre>
 * obj is "servantHost.servantName", func the function name, req/rsp the inner messages, opt the
 * headers.
 */
public interface RpcMessageExt {

    final class RPCInput extends MessageNano {
        public String obj;
        public String func;
        public byte[] req;
        public Map<String, String> opt;

        public RPCInput() {
            obj = "";
            func = "";
            req = WireFormatNano.EMPTY_BYTES;
            opt = null;
            // -1 means no size is cached yet, so the first getSerializedSize call computes it.
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A field at its default (empty obj or func, empty req, null opt) is not written, and
            // a fresh RPCInput reads it back as the same default.
            if (!obj.equals("")) {
                output.writeString(1, obj);
            }
            if (!func.equals("")) {
                output.writeString(2, func);
            }
            if (req.length != 0) {
                output.writeBytes(3, req);
            }
            if (opt != null) {
                InternalNano.serializeMapField(output, opt, 4, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must add exactly the fields that writeTo writes, or the byte count will not match
            // what writeTo emits.
            if (!obj.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, obj);
            }
            if (!func.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, func);
            }
            if (req.length != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, req);
            }
            if (opt != null) {
                size += InternalNano.computeMapFieldSize(opt, 4, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public RPCInput mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10, 18 and 26 are fields 1 to 3 with wire type 2 (length-delimited), that
                    // is, field × 8 + 2.
                    case 10:
                        obj = input.readString();
                        break;
                    case 18:
                        func = input.readString();
                        break;
                    // A repeated field 3 replaces req rather than appending to it.
                    case 26:
                        req = input.readBytes();
                        break;
                    case 34:
                        // Tag 34 is field 4. Each occurrence is one entry with key tag 10 and
                        // value tag 18, merged into opt, so a repeated key keeps the last value.
                        opt = InternalNano.mergeMapEntry(input, opt, MapFactories.getMapFactory(),
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    default:
                        // An unknown field is skipped and reading goes on; false ends the message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    final class RPCOutput extends MessageNano {
        public int ret;
        public String desc;
        public byte[] rsp;
        public Map<String, String> opt;

        public RPCOutput() {
            ret = 0;
            desc = "";
            rsp = WireFormatNano.EMPTY_BYTES;
            opt = null;
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // ret 0 is never written, so a reply without field 1 reads back as ret 0.
            if (ret != 0) {
                output.writeInt32(1, ret);
            }
            if (!desc.equals("")) {
                output.writeString(2, desc);
            }
            if (rsp.length != 0) {
                output.writeBytes(3, rsp);
            }
            if (opt != null) {
                InternalNano.serializeMapField(output, opt, 4, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (ret != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, ret);
            }
            if (!desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, desc);
            }
            if (rsp.length != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, rsp);
            }
            if (opt != null) {
                size += InternalNano.computeMapFieldSize(opt, 4, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public RPCOutput mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (wire type 0); the remaining tags follow
                    // RPCInput's layout.
                    case 8:
                        ret = input.readInt32();
                        break;
                    case 18:
                        desc = input.readString();
                        break;
                    case 26:
                        rsp = input.readBytes();
                        break;
                    case 34:
                        opt = InternalNano.mergeMapEntry(input, opt, MapFactories.getMapFactory(),
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
