/*
 * Holds the protobuf-nano class for a long-link push envelope built from the schema above. writeTo
 * and computeSerializedSize must skip and include the same fields, and mergeFrom reads the fields
 * back by wire tag.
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
 * The envelope of a server push on the long link (protobuf-nano):
 * <pre>
 * message ServerPush { int32 cmdId = 1; bytes body = 2; map&lt;string,string&gt; opt = 3; }
 * </pre>
 * cmdId names the message in body; opt is its context.
 */
public interface MarsExt {

    final class ServerPush extends MessageNano {
        public int cmdId;
        public byte[] body;
        public Map<String, String> opt;

        public ServerPush() {
            cmdId = 0;
            body = WireFormatNano.EMPTY_BYTES;
            opt = null;
            // -1 marks the size as not yet computed, so the first getSerializedSize call runs
            // computeSerializedSize.
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields at their defaults (cmdId 0, empty body, null opt) are left off the wire, and
            // a fresh reader gets the same defaults back.
            if (cmdId != 0) {
                output.writeInt32(1, cmdId);
            }
            if (body.length != 0) {
                output.writeBytes(2, body);
            }
            if (opt != null) {
                InternalNano.serializeMapField(output, opt, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (cmdId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, cmdId);
            }
            if (body.length != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, body);
            }
            if (opt != null) {
                size += InternalNano.computeMapFieldSize(opt, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public ServerPush mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number times 8 plus the wire type: 8 is field 1 as a
                    // varint, and 18 and 26 are fields 2 and 3 as length-delimited.
                    case 8:
                        cmdId = input.readInt32();
                        break;
                    case 18:
                        body = input.readBytes();
                        break;
                    case 26:
                        // Each tag-26 record is one map entry, with key tag 10 and value tag 18;
                        // entries are added into opt, and the map is created when it is null.
                        opt = InternalNano.mergeMapEntry(input, opt, MapFactories.getMapFactory(),
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    default:
                        // An unknown field is skipped and reading goes on; false means an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
