/*
 * Declares protobuf-nano message classes for requesting upload credentials, reporting an upload
 * callback and deleting a stored file, plus two groups of int constants: result codes and
 * upload-type codes. Every message runs the same cycle: the constructor calls clear() to set
 * defaults, writeTo emits non-default fields in ascending field-number order,
 * computeSerializedSize tests the same conditions to size that output, and mergeFrom loops over
 * wire tags until tag 0 or an end-group tag. Each mergeFrom that reads uploadType keeps only the
 * nine upload-type constants and drops any other value. StsGetTokenRes nests StsToken and
 * FileInfo, so encoding and decoding recurse into them.
 */
package jalnorix.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nested classes in an interface are implicitly public and static, so callers create them as
 * UresExt.StsToken and so on with no outer instance; the int fields are implicitly public static
 * constants.
 */
public interface UresExt {

    /**
     * Result codes: UR_Zero is 0 and the others run without gaps from 49101 to 49110. They are
     * plain int constants, and no message in this interface restricts a field to these values.
     */
    final int UR_Zero			                    = 0;
    final int UR_Param			                    = 49101;
    final int UR_Token			                    = 49102;
    final int UR_TooFrequent	                    = 49103;
    final int UR_ReLogin		                    = 49104;
    final int UR_ImgIsNil		                    = 49105;
    final int UR_CallbackBodyIsNil                  = 49106;
    final int UR_UploadTypeError		            = 49107;
    final int UR_UploadResUrlIsNil		            = 49108;
    final int UR_UploadImgTooMuch		            = 49109;
    final int UR_UploadNotAllow		                = 49110;

    /**
     * Upload-type codes 0 through 8. Every mergeFrom that reads an uploadType field switches over
     * exactly these nine values, so a type added here also needs a case label in each of those
     * switches; otherwise incoming values of the new type are read and then dropped during
     * parsing.
     */
    final int TypeZero                              = 0x00;
    final int HeadAlbumImg                          = 0x01; 		//头像相册
    final int HeadIconImg                           = 0x02;     //头像
    final int DynamicsImg                           = 0x03;     //动态图片
    final int ClientLog                             = 0x04;     //客户Log
    final int TipOffsImg                            = 0x05;     //图片举报
    final int Indetity                              = 0x06;     //鉴定
    final int PMMedia                               = 0x07;     //私信
    final int Voice                                 = 0x08;     //声音

    //上传凭证请求
    final class StsGetTokenReq extends MessageNano {
        /**
         * Created once and reused; volatile so a thread that sees it non-null also sees the fully
         * built array.
         */
        private static volatile StsGetTokenReq[] _emptyArray;
        /**
         * Returns one shared zero-length array, built lazily with double-checked locking: the
         * second null test inside the lock stops two racing threads from each allocating one. The
         * lock object is shared with the nano runtime, not private to this class.
         */
        public static StsGetTokenReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StsGetTokenReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        //见上方上传类型的相关定义
        public int uploadType;

        /**
         * Every constructor routes through clear(), so a new instance and a cleared one hold
         * identical defaults.
         */
        public StsGetTokenReq() {
            clear();
        }

        /**
         * Resets the field to its default and marks the cached size unknown with -1, so the next
         * getSerializedSize call recomputes it rather than reusing a stale length; returns this
         * for chaining.
         */
        public StsGetTokenReq clear() {
            uploadType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A zero uploadType (TypeZero) is not written at all; a reader then sees the field
            // absent and keeps its default 0, so zero still round-trips unchanged.
            if (this.uploadType != 0) {
                output.writeInt32(1, this.uploadType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo. Example: uploadType = HeadIconImg
            // (2) costs one tag byte (0x08) plus one varint byte (0x02), total 2; a negative int32
            // would cost 1 + 10 bytes because it is sign-extended to 64 bits.
            int size = super.computeSerializedSize();
            if (this.uploadType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.uploadType);
            }
            return size;
        }

        @Override
        public StsGetTokenReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag packs field number and wire type as (field << 3) | type; 0 means the input
                // is exhausted, so the loop returns there.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 is field 1 with varint wire type 0, matching writeTo's writeInt32(1, ...).
                    case 8: {
                        int value = input.readInt32();
                        // Only the nine known upload types are stored; any other value, say 9 or
                        // -1, is consumed from the stream but ignored, leaving uploadType as it
                        // was before this tag (0 on a fresh instance).
                        switch (value) {
                            case TypeZero:
                            case HeadAlbumImg:
                            case HeadIconImg:
                            case DynamicsImg:
                            case TipOffsImg:
                            case ClientLog:
                            case Indetity:
                            case PMMedia:
                            case Voice:
                                this.uploadType = value;
                                break;
                        }
                        break;
                    }
                    default: {
                        // Unknown fields are skipped and not kept, so re-encoding this object
                        // drops them. parseUnknownField returns false on an end-group tag, which
                        // also ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance; malformed or truncated data surfaces
         * as InvalidProtocolBufferNanoException.
         */
        public static StsGetTokenReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StsGetTokenReq(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or an end-group tag; since it
         * starts from a new instance, nothing merges with earlier state.
         */
        public static StsGetTokenReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StsGetTokenReq().mergeFrom(input);
        }
    }

    /**
     * File location pair. Its fields use numbers 2 and 3; a tag for field 1 is not matched and
     * falls to the unknown-field skip in mergeFrom.
     */
    final class FileInfo extends MessageNano {
        private static volatile FileInfo[] _emptyArray;
        public static FileInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FileInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        //上传文件相对路径
        public String filePath;

        //上传文件名称
        public String fileName;

        public FileInfo() {
            clear();
        }

        public FileInfo clear() {
            // Strings default to empty, never null; writeTo and computeSerializedSize call equals
            // on them, so either field must be non-null before serializing or a
            // NullPointerException is thrown.
            filePath = "";
            fileName = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.filePath.equals("")) {
                // Example: filePath "a/b" is written as tag 18, length 3, then 3 UTF-8 bytes, 5
                // bytes in all.
                output.writeString(2, this.filePath);
            }
            if (!this.fileName.equals("")) {
                output.writeString(3, this.fileName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.filePath.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.filePath);
            }
            if (!this.fileName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.fileName);
            }
            return size;
        }

        @Override
        public FileInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 18 is field 2 with wire type 2 (length-delimited); 26 below is field 3 of
                    // the same type. A repeated tag overwrites the earlier string, so the last
                    // occurrence wins.
                    case 18:
                        this.filePath = input.readString();
                        break;
                    case 26:
                        this.fileName = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static FileInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FileInfo(), data);
        }

        public static FileInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new FileInfo().mergeFrom(input);
        }
    }

    //上传凭证返回
    final class StsGetTokenRes extends MessageNano {
        private static volatile StsGetTokenRes[] _emptyArray;
        public static StsGetTokenRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StsGetTokenRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Nested credential message; null means absent, and it is then neither written nor sized.
         */
        public StsToken token;

        /**
         * Nested file location; same null-means-absent rule as token.
         */
        public FileInfo file;

        //见上方上传类型的相关定义
        public int uploadType;

        public StsGetTokenRes() {
            clear();
        }

        public StsGetTokenRes clear() {
            // clear() drops the nested objects rather than clearing them in place, so a reference
            // a caller still holds to an old token or file keeps its contents.
            token = null;
            file = null;
            uploadType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.token != null) {
                // writeMessage writes tag 10, then the nested message's length as a varint, then
                // its bytes; that length comes from the nested message's serialized size, so it
                // must agree with StsToken.computeSerializedSize.
                output.writeMessage(1, this.token);
            }
            if (this.file != null) {
                output.writeMessage(2, this.file);
            }
            if (this.uploadType != 0) {
                output.writeInt32(3, this.uploadType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.token != null) {
                // computeMessageSize adds tag, length prefix and nested size; asking for the
                // nested size also fills that message's cached size.
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.token);
            }
            if (this.file != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.file);
            }
            if (this.uploadType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.uploadType);
            }
            return size;
        }

        @Override
        public StsGetTokenRes mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited. An existing token is reused, so a
                    // second token field in the same input merges into the first rather than
                    // replacing it, as protobuf does for embedded messages.
                    case 10:
                        if (this.token == null) {
                            this.token = new StsToken();
                        }
                        input.readMessage(this.token);
                        break;
                    case 18:
                        if (this.file == null) {
                            this.file = new FileInfo();
                        }
                        input.readMessage(this.file);
                        break;
                    // Tag 24 is field 3 as a varint; same nine-value filter as in StsGetTokenReq.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case TypeZero:
                            case HeadAlbumImg:
                            case HeadIconImg:
                            case DynamicsImg:
                            case TipOffsImg:
                            case ClientLog:
                            case Indetity:
                            case PMMedia:
                            case Voice:
                                this.uploadType = value;
                                break;
                        }
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static StsGetTokenRes parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StsGetTokenRes(), data);
        }

        public static StsGetTokenRes parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StsGetTokenRes().mergeFrom(input);
        }
    }

    /**
     * Credential bundle carried inside StsGetTokenRes. Its field numbers run from 2 to 8; all are
     * strings except expiration, an int64.
     */
    final class StsToken extends MessageNano {
        private static volatile StsToken[] _emptyArray;
        public static StsToken[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StsToken[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String accessKeyId;

        public String accessKeySecret;

        public String securityToken;

        public String bucketName;

        /**
         * Zero is the default and is treated as absent on the wire, so an explicit 0 cannot be
         * told apart from a missing value.
         */
        public long expiration;

        public String callbackUrl;

        public String sessionKey;

        public StsToken() {
            clear();
        }

        public StsToken clear() {
            accessKeyId = "";
            accessKeySecret = "";
            securityToken = "";
            bucketName = "";
            expiration = 0L;
            callbackUrl = "";
            sessionKey = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.accessKeyId.equals("")) {
                output.writeString(2, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                output.writeString(3, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                output.writeString(4, this.securityToken);
            }
            if (!this.bucketName.equals("")) {
                output.writeString(5, this.bucketName);
            }
            // int64 as varint: tag 48 is (6 << 3) | 0. A value like 3600 takes 1 tag byte plus 2
            // value bytes; any negative value takes 10 value bytes.
            if (this.expiration != 0L) {
                output.writeInt64(6, this.expiration);
            }
            if (!this.callbackUrl.equals("")) {
                output.writeString(7, this.callbackUrl);
            }
            if (!this.sessionKey.equals("")) {
                output.writeString(8, this.sessionKey);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Each condition mirrors writeTo one for one; a mismatch would make the cached size
            // disagree with the bytes actually written, breaking the length prefix written for
            // this message inside StsGetTokenRes.
            if (!this.accessKeyId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.accessKeyId);
            }
            if (!this.accessKeySecret.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.accessKeySecret);
            }
            if (!this.securityToken.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.securityToken);
            }
            if (!this.bucketName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.bucketName);
            }
            if (this.expiration != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(6, this.expiration);
            }
            if (!this.callbackUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(7, this.callbackUrl);
            }
            if (!this.sessionKey.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.sessionKey);
            }
            return size;
        }

        @Override
        public StsToken mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags 18 through 66 step by 8 because each is the next field number with wire
                // type 2; 48 breaks the pattern since field 6 is a varint.
                switch (tag) {
                    case 0:
                        return this;
                    case 18:
                        this.accessKeyId = input.readString();
                        break;
                    case 26:
                        this.accessKeySecret = input.readString();
                        break;
                    case 34:
                        this.securityToken = input.readString();
                        break;
                    case 42:
                        this.bucketName = input.readString();
                        break;
                    case 48:
                        this.expiration = input.readInt64();
                        break;
                    case 58:
                        this.callbackUrl = input.readString();
                        break;
                    case 66:
                        this.sessionKey = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static StsToken parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StsToken(), data);
        }

        public static StsToken parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StsToken().mergeFrom(input);
        }
    }

    /**
     * Carries an upload type with a string payload in field 2. A zero type and empty data are
     * omitted on write, as in the other messages.
     */
    final class StsCallBackReq extends MessageNano {
        private static volatile StsCallBackReq[] _emptyArray;
        public static StsCallBackReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StsCallBackReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        //见上方上传类型的相关定义
        public int uploadType;

        /**
         * Defaults to empty and must stay non-null, for the same equals("") reason as FileInfo's
         * strings.
         */
        public String data;

        public StsCallBackReq() {
            clear();
        }

        public StsCallBackReq clear() {
            uploadType = 0;
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.uploadType != 0) {
                output.writeInt32(1, this.uploadType);
            }
            if (!this.data.equals("")) {
                output.writeString(2, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.uploadType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.uploadType);
            }
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.data);
            }
            return size;
        }

        @Override
        public StsCallBackReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; the type filter matches the other messages.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case TypeZero:
                            case HeadAlbumImg:
                            case HeadIconImg:
                            case DynamicsImg:
                            case TipOffsImg:
                            case ClientLog:
                            case Indetity:
                            case PMMedia:
                            case Voice:
                                this.uploadType = value;
                                break;
                        }
                        break;
                    }
                    // Tag 18 is field 2, length-delimited. Tags may arrive in any order; the order
                    // writeTo uses does not constrain parsing.
                    case 18:
                        this.data = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static StsCallBackReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StsCallBackReq(), data);
        }

        public static StsCallBackReq parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new StsCallBackReq().mergeFrom(input);
        }
    }

    //上传回调返回
    final class StsCallBackRes extends MessageNano {
        private static volatile StsCallBackRes[] _emptyArray;
        public static StsCallBackRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StsCallBackRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Filtered on parse to the nine upload types, like the request messages.
         */
        public int uploadType;

        /**
         * Unlike uploadType, status is stored as read with no range check, so any int32 survives a
         * round trip. A negative status costs 11 bytes: one tag byte and a 10-byte sign-extended
         * varint.
         */
        public int status;

        /**
         * Empty means absent; must stay non-null for the equals("") checks.
         */
        public String errMsg;

        public StsCallBackRes() {
            clear();
        }

        public StsCallBackRes clear() {
            uploadType = 0;
            status = 0;
            errMsg = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.uploadType != 0) {
                output.writeInt32(1, this.uploadType);
            }
            if (this.status != 0) {
                output.writeInt32(2, this.status);
            }
            if (!this.errMsg.equals("")) {
                output.writeString(3, this.errMsg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            if (this.uploadType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.uploadType);
            }

            if (this.status != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.status);
            }

            if (!this.errMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.errMsg);
            }

            return size;
        }

        @Override
        public StsCallBackRes mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();

                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case TypeZero:
                            case HeadAlbumImg:
                            case HeadIconImg:
                            case DynamicsImg:
                            case TipOffsImg:
                            case ClientLog:
                            case Indetity:
                            case PMMedia:
                            case Voice:
                                this.uploadType = value;
                                break;
                        }
                        break;
                    }
                    // Tag 16 is field 2 as a varint; tag 26 below is field 3, length-delimited.
                    case 16:
                        this.status = input.readInt32();
                        break;
                    case 26:
                        this.errMsg = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StsCallBackRes parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StsCallBackRes(), data);
        }

        public static StsCallBackRes parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StsCallBackRes().mergeFrom(input);
        }
    }

    /**
     * Here the string fileUrl is field 1 and uploadType is field 2, so its tags are 10 and 16
     * rather than the 8 and 18 used by StsCallBackReq. Encoding with one layout and decoding with
     * the other would make each side skip the other's fields as unknown.
     */
    final class DeleteFileReq extends MessageNano {
        private static volatile DeleteFileReq[] _emptyArray;
        public static DeleteFileReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DeleteFileReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public String fileUrl;

        /**
         * Filtered on parse to the nine upload types; zero is omitted on write.
         */
        public int uploadType;

        public DeleteFileReq() {
            clear();
        }

        public DeleteFileReq clear() {
            fileUrl = "";
            uploadType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.fileUrl.equals("")) {
                output.writeString(1, this.fileUrl);
            }

            if (this.uploadType != 0) {
                output.writeInt32(2, this.uploadType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            if (!this.fileUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.fileUrl);
            }

            if (this.uploadType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.uploadType);
            }
            return size;
        }

        @Override
        public DeleteFileReq mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();

                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1, length-delimited; tag 16 below is field 2 as a varint.
                    case 10:
                        this.fileUrl = input.readString();
                        break;
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case TypeZero:
                            case HeadAlbumImg:
                            case HeadIconImg:
                            case DynamicsImg:
                            case TipOffsImg:
                            case ClientLog:
                            case Indetity:
                            case PMMedia:
                            case Voice:
                                this.uploadType = value;
                                break;
                        }
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }


        public static DeleteFileReq parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Always starts from defaults, unlike calling mergeFrom on an object that already
            // holds values.
            return MessageNano.mergeFrom(new DeleteFileReq(), data);
        }

        public static DeleteFileReq parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new DeleteFileReq().mergeFrom(input);
        }
    }

    /**
     * Message with no fields of its own. It overrides neither writeTo nor computeSerializedSize,
     * so it relies on the MessageNano versions.
     */
    final class DeleteFileRes extends MessageNano {
        private static volatile DeleteFileRes[] _emptyArray;
        public static DeleteFileRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DeleteFileRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DeleteFileRes() {
            clear();
        }

        /**
         * Only the cached size needs resetting since there are no fields.
         */
        public DeleteFileRes clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public DeleteFileRes mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Every nonzero tag is unknown and skipped; parsing ends at tag 0 or an end-group tag,
            // so any input made of valid fields parses to the same empty object.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * An empty byte array is a valid encoding and yields a fresh instance.
         */
        public static DeleteFileRes parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DeleteFileRes(), data);
        }

        public static DeleteFileRes parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new DeleteFileRes().mergeFrom(input);
        }
    }

}
