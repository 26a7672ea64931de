/*
 * Defines protobuf-nano message classes and int command identifiers for system notices and a
 * client log upload. Each message keeps its fields as public members with defaults of zero or "".
 * writeTo omits any field still at its default, and computeSerializedSize adds the encoded length
 * of exactly the fields writeTo would emit. mergeFrom decodes tags back into fields until the
 * input ends. The static parseFrom methods create a fresh instance and merge into it, and
 * emptyArray hands out one shared zero-length array per message type.
 */
package lanverex.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The 101xxx values are command ids and NONE101 is the zero value. They are plain ints, and
 * nothing here links any of them to a particular message class.
 */
public interface UploadExt {
    int COMMON_NOTICE_CMD_ID = 101027;
    int COUNT_DOWN_TRIGGER_CMD_ID = 101028;
    int CRACK_EGG_SYSTEM_MSG_CMD_ID = 101025;
    int NONE101 = 0;
    int NOTICE_CMD_ID = 101021;
    int SYSTEM_AUTH_NAME_CMD_ID = 101006;
    int SYSTEM_CONF_UPDATE = 101013;
    int SYSTEM_DEL_MAIL = 101022;
    int SYSTEM_MAIL = 101005;
    int SYSTEM_MAINTENANCE_CMD_ID = 101004;
    int SYSTEM_MSG_CMD_ID = 101001;
    int SYSTEM_NOTICE_CMD_ID = 101002;
    int SYSTEM_PUSH_LOG_CMD_ID = 101003;
    int SYSTEM_ROOM_VIDEO_URL_CMD_ID = 101008;
    int SYSTEM_TOAST_CMD_ID = 101015;
    int SYSTEM_UPDATE_TABS_CMD_ID = 101009;
    int CLAN_UPDATE = 101020;

    /**
     * Carries seventeen wire fields numbered 1 to 17: msg, sendTime, language, routerUrl,
     * styleType, title, img, tranType, tranImg, shareType, shareTitle, shareLink, shareContent,
     * shareImg, tranTitle, tranUrl, mailType. The Java declarations are in a different order from
     * the wire numbering.
     */
    public static final class SystemMsgNotice extends MessageNano {
        /**
         * The volatile field plus the double check under the library's shared LAZY_INIT_LOCK make
         * every caller receive the same fully built zero-length array.
         */
        private static volatile SystemMsgNotice[] _emptyArray;
        public String img;
        public int language;
        public int mailType;
        public String msg;
        public String routerUrl;
        public int sendTime;
        public String shareContent;
        public String shareImg;
        public String shareLink;
        public String shareTitle;
        public int shareType;
        public int styleType;
        public String title;
        public String tranImg;
        public String tranTitle;
        public int tranType;
        public String tranUrl;

        public static SystemMsgNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SystemMsgNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Strings start as "" rather than null because writeTo and computeSerializedSize call
         * equals on each one, so a field set to null would throw there. A cachedSize of -1 marks
         * the size as not yet computed.
         */
        public SystemMsgNotice() {
            this.msg = "";
            this.sendTime = 0;
            this.language = 0;
            this.routerUrl = "";
            this.styleType = 0;
            this.title = "";
            this.img = "";
            this.tranType = 0;
            this.tranImg = "";
            this.shareType = 0;
            this.shareTitle = "";
            this.shareLink = "";
            this.shareContent = "";
            this.shareImg = "";
            this.tranTitle = "";
            this.tranUrl = "";
            this.mailType = 0;
            this.cachedSize = -1;
        }

        /**
         * Restores the constructor's state and returns this, so one instance can be reused for
         * another mergeFrom; a merge alone only overwrites fields present in the input.
         */
        public SystemMsgNotice clear() {
            this.msg = "";
            this.sendTime = 0;
            this.language = 0;
            this.routerUrl = "";
            this.styleType = 0;
            this.title = "";
            this.img = "";
            this.tranType = 0;
            this.tranImg = "";
            this.shareType = 0;
            this.shareTitle = "";
            this.shareLink = "";
            this.shareContent = "";
            this.shareImg = "";
            this.tranTitle = "";
            this.tranUrl = "";
            this.mailType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields are written in field-number order, and zero ints and empty strings are skipped,
         * so a reader cannot tell them from absent fields. sendTime and language are written as
         * unsigned varints, while the other ints use int32, where a negative value is
         * sign-extended to ten bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.msg.equals("")) {
                output.writeString(1, this.msg);
            }
            if (this.sendTime != 0) {
                output.writeUInt32(2, this.sendTime);
            }
            if (this.language != 0) {
                output.writeUInt32(3, this.language);
            }
            if (!this.routerUrl.equals("")) {
                output.writeString(4, this.routerUrl);
            }
            if (this.styleType != 0) {
                output.writeInt32(5, this.styleType);
            }
            if (!this.title.equals("")) {
                output.writeString(6, this.title);
            }
            if (!this.img.equals("")) {
                output.writeString(7, this.img);
            }
            if (this.tranType != 0) {
                output.writeInt32(8, this.tranType);
            }
            if (!this.tranImg.equals("")) {
                output.writeString(9, this.tranImg);
            }
            if (this.shareType != 0) {
                output.writeInt32(10, this.shareType);
            }
            if (!this.shareTitle.equals("")) {
                output.writeString(11, this.shareTitle);
            }
            if (!this.shareLink.equals("")) {
                output.writeString(12, this.shareLink);
            }
            if (!this.shareContent.equals("")) {
                output.writeString(13, this.shareContent);
            }
            if (!this.shareImg.equals("")) {
                output.writeString(14, this.shareImg);
            }
            if (!this.tranTitle.equals("")) {
                output.writeString(15, this.tranTitle);
            }
            if (!this.tranUrl.equals("")) {
                output.writeString(16, this.tranUrl);
            }
            if (this.mailType != 0) {
                output.writeInt32(17, this.mailType);
            }
            super.writeTo(output);
        }

        /**
         * Each condition and field number here must match writeTo, otherwise the cached size will
         * disagree with the bytes actually written. For example, msg "hi" adds 1 tag byte, 1
         * length byte and 2 data bytes, which is 4.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.msg);
            }
            if (this.sendTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.sendTime);
            }
            if (this.language != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.language);
            }
            if (!this.routerUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.routerUrl);
            }
            if (this.styleType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.styleType);
            }
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.title);
            }
            if (!this.img.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.img);
            }
            if (this.tranType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.tranType);
            }
            if (!this.tranImg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.tranImg);
            }
            if (this.shareType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.shareType);
            }
            if (!this.shareTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.shareTitle);
            }
            if (!this.shareLink.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.shareLink);
            }
            if (!this.shareContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.shareContent);
            }
            if (!this.shareImg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.shareImg);
            }
            if (!this.tranTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.tranTitle);
            }
            if (!this.tranUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.tranUrl);
            }
            // mailType is the last field, so its size is added directly in the return.
            if (this.mailType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(17, this.mailType);
            }
            return size;
        }

        /**
         * Loops until readTag returns 0 at the end of input. Each tag is the field number shifted
         * left by three, OR'ed with the wire type. So 10 = 1<<3|2 is field 1, length-delimited,
         * and 16 = 2<<3|0 is field 2, varint. If a field appears twice, the later value overwrites
         * the earlier one.
         */
        public SystemMsgNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.msg = input.readString();
                        break;
                    case 16:
                        this.sendTime = input.readUInt32();
                        break;
                    case 24:
                        this.language = input.readUInt32();
                        break;
                    case 34:
                        this.routerUrl = input.readString();
                        break;
                    case 40:
                        this.styleType = input.readInt32();
                        break;
                    case 50:
                        this.title = input.readString();
                        break;
                    case 58:
                        this.img = input.readString();
                        break;
                    case 64:
                        this.tranType = input.readInt32();
                        break;
                    case 74:
                        this.tranImg = input.readString();
                        break;
                    case 80:
                        this.shareType = input.readInt32();
                        break;
                    case 90:
                        this.shareTitle = input.readString();
                        break;
                    case 98:
                        this.shareLink = input.readString();
                        break;
                    case 106:
                        this.shareContent = input.readString();
                        break;
                    case 114:
                        this.shareImg = input.readString();
                        break;
                    case 122:
                        this.tranTitle = input.readString();
                        break;
                    // Field 16, length-delimited, gives 16<<3|2 = 130. That value needs two varint
                    // bytes on the wire, but readTag returns the decoded number.
                    case 130:
                        this.tranUrl = input.readString();
                        break;
                    // 136 = 17<<3|0, so mailType is a varint read as a signed int32.
                    case 136:
                        this.mailType = input.readInt32();
                        break;
                    // Unknown tags are skipped according to their wire type. parseUnknownField
                    // returns false on an end-group tag, which ends this message early.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * MessageNano.mergeFrom runs mergeFrom over the whole array and reports malformed or
         * truncated input as InvalidProtocolBufferNanoException.
         */
        public static SystemMsgNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (SystemMsgNotice) MessageNano.mergeFrom(new SystemMsgNotice(), data);
        }

        /**
         * Reads from the stream's current position until a zero tag or an end-group tag.
         */
        public static SystemMsgNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SystemMsgNotice().mergeFrom(input);
        }
    }

    /**
     * Holds four string fields (1, 2, 3 and 6) and two int64 ids (fields 4 and 5), under the same
     * default-omission rules as the other messages.
     */
    public static final class UploadClientLogReq extends MessageNano {
        private static volatile UploadClientLogReq[] _emptyArray;
        public long appId;
        public String clientInfo;
        public String contactWay;
        public long playerId;
        public String text;
        public String url;

        public static UploadClientLogReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadClientLogReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UploadClientLogReq() {
            this.url = "";
            this.text = "";
            this.clientInfo = "";
            this.playerId = 0;
            this.appId = 0;
            this.contactWay = "";
            this.cachedSize = -1;
        }

        public UploadClientLogReq clear() {
            this.url = "";
            this.text = "";
            this.clientInfo = "";
            this.playerId = 0;
            this.appId = 0;
            this.contactWay = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.url.equals("")) {
                output.writeString(1, this.url);
            }
            if (!this.text.equals("")) {
                output.writeString(2, this.text);
            }
            if (!this.clientInfo.equals("")) {
                output.writeString(3, this.clientInfo);
            }
            // playerId and appId are int64 varints; a negative id takes ten bytes.
            if (this.playerId != 0) {
                output.writeInt64(4, this.playerId);
            }
            if (this.appId != 0) {
                output.writeInt64(5, this.appId);
            }
            if (!this.contactWay.equals("")) {
                output.writeString(6, this.contactWay);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            }
            if (!this.clientInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clientInfo);
            }
            if (this.playerId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.playerId);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.appId);
            }
            // This applies writeTo's rule in inverted form: an empty contactWay adds nothing and
            // the size returns early.
            if (this.contactWay.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(6, this.contactWay);
        }

        /**
         * Uses the same tag scheme as an if chain. For example, 32 = 4<<3|0 is playerId and 40 =
         * 5<<3|0 is appId. Tag 50 (field 6, length-delimited) fails the != test and reaches the
         * final else, which sets contactWay. Every other unmatched tag goes to parseUnknownField.
         */
        public UploadClientLogReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.url = input.readString();
                } else if (tag == 18) {
                    this.text = input.readString();
                } else if (tag == 26) {
                    this.clientInfo = input.readString();
                } else if (tag == 32) {
                    this.playerId = input.readInt64();
                } else if (tag == 40) {
                    this.appId = input.readInt64();
                } else if (tag != 50) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.contactWay = input.readString();
                }
            }
        }

        public static UploadClientLogReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (UploadClientLogReq) MessageNano.mergeFrom(new UploadClientLogReq(), data);
        }

        public static UploadClientLogReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UploadClientLogReq().mergeFrom(input);
        }
    }

    /**
     * Declares no fields and overrides neither writeTo nor computeSerializedSize, so both come
     * from MessageNano.
     */
    public static final class UploadClientLogRes extends MessageNano {
        private static volatile UploadClientLogRes[] _emptyArray;

        public static UploadClientLogRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UploadClientLogRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UploadClientLogRes() {
            this.cachedSize = -1;
        }

        public UploadClientLogRes clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Reads tags and skips each one until a zero tag or until parseUnknownField returns false.
         * Whatever the input holds is discarded rather than kept on the instance.
         */
        public UploadClientLogRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    break;
                }
            } while (WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        /**
         * Even though the message has no fields, the whole array is still parsed, so malformed
         * bytes raise InvalidProtocolBufferNanoException.
         */
        public static UploadClientLogRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (UploadClientLogRes) MessageNano.mergeFrom(new UploadClientLogRes(), data);
        }

        public static UploadClientLogRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UploadClientLogRes().mergeFrom(input);
        }
    }
}
