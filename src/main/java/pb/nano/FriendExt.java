/*
 * Encodes and decodes the messages of a friend, contact and private-message protocol in the
 * protobuf nano wire format. Each message is a static class nested in one constants interface.
 * Every constructor calls clear to set defaults. Classes with fields pair writeTo with
 * computeSerializedSize, and the two must agree byte for byte, because nested messages and strings
 * are written behind length prefixes taken from the computed size. mergeFrom reads tags until end
 * of input or an end-group tag: it overwrites scalar fields, appends to repeated ones and skips
 * unknown ones. Several enum-like fields are checked on decode against the value sets named by the
 * int constants, and values outside a field's set are dropped.
 */
package pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds only int constants and static nested message classes. Interface fields are implicitly
 * public static final compile-time constants, so javac copies their values into every class that
 * uses them, and changing a value here needs those users recompiled as well.
 */
public interface FriendExt {
    /**
     * APP_ID_ values 0, 1 and 2 form exactly the set Friender.mergeFrom accepts for field 15
     * (appId). Any other decoded number is discarded and appId keeps whatever it held before.
     */
    public static final int APP_ID_CAIJI = 2;
    public static final int APP_ID_MIZHUA = 1;
    public static final int APP_ID_XIAOHUXI = 0;
    /**
     * BLOCK, FOLLOW, UNFOLLOW, UNBLOCK and UNKNOWN (3, 1, 2, 4 and 0) match the values
     * FriendOperReq and FriendBatchOperReq accept for oper when decoding. Being sorted by name,
     * they are scattered through the list, so check every member before adding another value in
     * that range.
     */
    public static final int BLOCK = 3;
    /**
     * CT_ values 0 to 5 are the set accepted for contactType by ContactListReq, ContactListMD5Req,
     * ContactListMD5Res and ContactOnlineListReq. A decoded contactType outside this range leaves
     * the field unchanged.
     */
    public static final int CT_ALL = 1;
    public static final int CT_BAN = 5;
    public static final int CT_FANS = 4;
    public static final int CT_FOLLOW = 3;
    public static final int CT_FRIEND = 2;
    public static final int CT_NONE = 0;
    /**
     * ENTER_ROOM shares a six-digit range with FansList, FollowIm, GreetNotice, GreetNovice,
     * SearchFriend and the *_CMD_ID members. No field of the messages below is validated against
     * them, so the encoding places no constraint on their values.
     */
    public static final int ENTER_ROOM = 200105;
    /**
     * Err constants run from 30001 to 30022 with gaps, plus ErrNone at 0. No message class in this
     * interface has a field checked against them, so decoding accepts any error number a field
     * might carry.
     */
    public static final int ErrCodeAlready = 30001;
    public static final int ErrCodeFollowLimit = 30003;
    public static final int ErrCodeNoPlayer = 30004;
    public static final int ErrCodePushFail = 30002;
    public static final int ErrCustomMax = 30020;
    public static final int ErrGreetDirty = 30021;
    public static final int ErrIntimateVersionToLow = 30010;
    public static final int ErrNone = 0;
    public static final int ErrRequestTimeOut = 30022;
    public static final int ErrTheyHasIntimate = 30009;
    /**
     * FEMAIL and MAIL are 2 and 1. Friender.mergeFrom reads its sex field with no range check, so
     * decoding does not enforce these two values and any other int passes through unchanged.
     */
    public static final int FEMAIL = 2;
    /**
     * FIT_ values 0 to 2 are exactly the set FollowImMessage.mergeFrom accepts for msgType. Other
     * numbers are read and discarded.
     */
    public static final int FIT_Follow = 1;
    public static final int FIT_Friend = 2;
    public static final int FIT_None = 0;
    public static final int FOLLOW = 1;
    /**
     * FT_ values -1 to 5 are the set accepted for FriendIdType.type and
     * GetFriendRelRes.friendType. FT_BAN is the only negative one. Written as an int32 varint, -1
     * is sign-extended to 10 bytes, so that field costs 11 bytes with its tag, against 2 for
     * FT_FOLLOW.
     */
    public static final int FT_BAN = -1;
    public static final int FT_FANS = 5;
    public static final int FT_FOLLOW = 1;
    public static final int FT_FOLLOW_FRIEND = 3;
    public static final int FT_FRIEND = 2;
    public static final int FT_MYSELF = 4;
    public static final int FT_STRANGER = 0;
    public static final int FansList = 200202;
    public static final int FollowIm = 200204;
    public static final int GreetNotice = 200201;
    public static final int GreetNovice = 200200;
    public static final int MAIL = 1;
    /**
     * NONE2001 and NONE200 both equal 0, as do CT_NONE, FIT_None, FT_STRANGER, SFT_NONE, PMR_ZERO
     * and the other zero members. Plain int constants from different groups therefore compare
     * equal, and the compiler cannot stop one group's name being used for another group's field.
     */
    public static final int NONE2001 = 0;
    public static final int NONE200 = 0;
    public static final int ONLINE_CMD_ID = 200104;
    public static final int OPER_CMD_ID = 200103;
    public static final int OPER_NEW_CMD_ID = 200106;
    /**
     * PMR_ values 0 to 4 are the set PrivateMessageRecord.mergeFrom accepts for its type field.
     * PMR_ZERO is the default, and it is never written to the wire.
     */
    public static final int PMR_DELETE = 3;
    public static final int PMR_DELETE_PLAYER = 4;
    public static final int PMR_RECEIVE = 2;
    public static final int PMR_SEND = 1;
    public static final int PMR_ZERO = 0;
    /**
     * PMT_ values 0 to 4 are the set PrivateMessage.mergeFrom accepts for field 1, its type.
     * PMT_ZERO, the default, is omitted by writeTo.
     */
    public static final int PMT_PICTURE = 2;
    public static final int PMT_TEXT = 1;
    public static final int PMT_VIDEO = 4;
    public static final int PMT_VOICE = 3;
    public static final int PMT_ZERO = 0;
    /**
     * SFRO_ values 0 to 2 are the set SearchFriendReq.mergeFrom accepts for option.
     */
    public static final int SFRO_ALL_RESULT = 2;
    public static final int SFRO_FIRST_PART = 1;
    public static final int SFRO_NONE = 0;
    /**
     * SFT_ values 0 to 4 are accepted for searchType in SearchFriendReq, SearchFriendRes and
     * SearchFriendResult. They reuse the numbers of CT_ALL to CT_FANS but stop before 5, so a
     * value of CT_BAN passed as a searchType is dropped on decode.
     */
    public static final int SFT_ALL = 1;
    public static final int SFT_FANS = 4;
    public static final int SFT_FOLLOW = 3;
    public static final int SFT_FRIEND = 2;
    public static final int SFT_NONE = 0;
    public static final int SearchFriend = 200203;
    public static final int UNBLOCK = 4;
    public static final int UNFOLLOW = 2;
    /**
     * UNKNOWN is the default oper. Since writeTo omits zero fields, an oper of UNKNOWN never
     * reaches the wire, and the receiver sees the field as absent.
     */
    public static final int UNKNOWN = 0;

    /**
     * Response carrying a repeated FriendIdType list in field 1. Each element is written as its
     * own length-delimited entry under tag 10, not as one packed block.
     */
    public static final class CheckFRes extends MessageNano {
        /**
         * Created lazily and shared by every emptyArray caller. It is volatile so that a thread
         * which sees it non-null also sees the finished array under the double-checked locking
         * below.
         */
        private static volatile CheckFRes[] _emptyArray;
        /**
         * Never null after clear, which installs the shared zero-length array. mergeFrom builds a
         * larger copy rather than writing into the current array, so the shared instance is never
         * modified.
         */
        public FriendIdType[] idType;

        /**
         * Tests without the lock first, for the common case where the array already exists. It
         * then tests again under InternalNano.LAZY_INIT_LOCK, so two threads racing here create at
         * most one array.
         */
        public static CheckFRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckFRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear, so a new instance and a cleared one start from the same defaults.
         */
        public CheckFRes() {
            clear();
        }

        /**
         * Resets the list to the shared empty array and sets cachedSize to -1, marking the
         * memoized size as stale so the next getCachedSize recomputes it. Returns this so calls
         * can be chained.
         */
        public CheckFRes clear() {
            this.idType = FriendIdType.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the non-null elements in array order and skips null slots. An array {a, null, b}
         * therefore decodes on the other side as {a, b}, two elements rather than three.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.idType != null && this.idType.length > 0) {
                for (int i = 0; i < this.idType.length; i++) {
                    FriendIdType element = this.idType[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly the elements writeTo writes. Each one adds tag byte, length varint
         * and body, and writeMessage emits a length prefix taken from each element's cached size,
         * so any mismatch corrupts the framing.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.idType != null && this.idType.length > 0) {
                for (int i = 0; i < this.idType.length; i++) {
                    FriendIdType element = this.idType[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends to any idType already present, so calling it on a populated message concatenates
         * the lists. It returns at tag 0, meaning end of input, or when parseUnknownField returns
         * false for an end-group tag.
         */
        @Override
        public CheckFRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1 with wire type 2, since 1 << 3 | 2 = 10.
                if (tag == 10) {
                    // Counts the run of consecutive tag-10 entries, including the one whose tag
                    // was just read, then rewinds. This lets a single allocation hold the whole
                    // run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    // Worked case: with 2 existing entries and a run of 3, the new array has 5
                    // slots. Slots 0 and 1 are copied, and slots 2 to 4 are parsed.
                    FriendIdType[] newArray = new FriendIdType[(arrayLength + (this.idType == null ? 0 : this.idType.length))];
                    if (this.idType != null) {
                        i = this.idType.length;
                        System.arraycopy(this.idType, 0, newArray, 0, i);
                    }
                    // Each element except the last is followed by readTag, which consumes the next
                    // tag 10 of the run. The last element has no trailing readTag, so the outer
                    // loop reads whatever tag comes after the run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new FriendIdType();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new FriendIdType();
                    input.readMessage(newArray[i]);
                    this.idType = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses one complete buffer. Malformed bytes surface as
         * InvalidProtocolBufferNanoException from MessageNano.mergeFrom.
         */
        public static CheckFRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckFRes(), data);
        }

        /**
         * Decodes from the stream's current position up to its end, its current limit or an
         * end-group tag, whichever comes first.
         */
        public static CheckFRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CheckFRes().mergeFrom(input);
        }
    }

    /**
     * Request listing friend ids as repeated int64 field 1. writeTo always emits them unpacked,
     * while mergeFrom also accepts the packed encoding.
     */
    public static final class CheckFReq extends MessageNano {
        private static volatile CheckFReq[] _emptyArray;
        /**
         * Defaults to WireFormatNano.EMPTY_LONG_ARRAY, a shared zero-length array. mergeFrom
         * replaces the array reference and never writes into that shared instance.
         */
        public long[] friendId;

        /**
         * Zero-length arrays carry no state, so one instance per class can be handed to every
         * caller. The locking only guards the first creation.
         */
        public static CheckFReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CheckFReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CheckFReq() {
            clear();
        }

        public CheckFReq clear() {
            this.friendId = WireFormatNano.EMPTY_LONG_ARRAY;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Gives each id its own tag 8 (field 1, varint), so n ids cost n tag bytes plus their
         * varints. Negative ids are sign-extended and take 10 bytes each.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.friendId != null && this.friendId.length > 0) {
                for (int i = 0; i < this.friendId.length; i++) {
                    output.writeInt64(1, this.friendId[i]);
                }
            }
            super.writeTo(output);
        }

        /**
         * Sums the varint size of every id without its tag, then adds one byte per id for tag 8,
         * which always fits in one byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.friendId != null && this.friendId.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.friendId.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.friendId[i]);
                }
                // Worked case: ids {5, 300} give dataSize 1 + 2 = 3, and with two tag bytes the
                // field adds 5 to size.
                size = size + dataSize + (this.friendId.length * 1);
            }
            return size;
        }

        /**
         * Accepts field 1 in either encoding: tag 8 for a run of unpacked varints, or tag 10 for a
         * packed block. Both paths append to the existing ids in arrival order.
         */
        @Override
        public CheckFReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // The nested tag tests dispatch on the full tag, wire type included. For example,
                // field 1 sent as fixed64 (tag 9) matches neither branch and is skipped as unknown
                // rather than misread.
                if (tag != 8) {
                    if (tag != 10) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // Packed repeated field
                        int length = input.pushLimit(input.readRawVarint32());
                        // The packed block is scanned twice. The pushLimit just above bounds
                        // reading to the block's length prefix, and this first pass only counts
                        // varints so the array can be sized exactly. length keeps the previous
                        // limit for popLimit.
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        // The counting pass consumed the varints, so the position is rewound to
                        // replay the same bytes for the pass that stores them.
                        input.rewindToPosition(startPos);
                        // Worked case: existing {7} and a 3-byte packed block holding 1 and 300
                        // give arrayLength 2, and the new array {7, 1, 300}.
                        long[] newArray = new long[(this.friendId == null ? 0 : this.friendId.length) + arrayLength];
                        if (this.friendId != null) {
                            System.arraycopy(this.friendId, 0, newArray, 0, this.friendId.length);
                        }
                        for (int i = this.friendId == null ? 0 : this.friendId.length; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.friendId = newArray;
                        // Restores the outer limit saved by pushLimit. Without it, the rest of the
                        // message would be cut off where the packed block ends.
                        input.popLimit(length);
                    }
                } else {
                    // Unpacked path: counts the run of consecutive tag-8 entries, then reads them
                    // with readTag between values, as the message lists do.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    int i2 = this.friendId == null ? 0 : this.friendId.length;
                    long[] newArray2 = new long[(arrayLength2 + i2)];
                    if (this.friendId != null) {
                        System.arraycopy(this.friendId, 0, newArray2, 0, this.friendId.length);
                    }
                    for (; i2 < newArray2.length - 1; i2++) {
                        newArray2[i2] = input.readInt64();
                        input.readTag();
                    }
                    // The final value gets no trailing readTag, which leaves the next tag for the
                    // outer loop.
                    newArray2[i2] = input.readInt64();
                    this.friendId = newArray2;
                }
            }
        }

        /**
         * Wraps the array in an input and decodes into a fresh instance, so no earlier ids are
         * merged in.
         */
        public static CheckFReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CheckFReq(), data);
        }

        public static CheckFReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CheckFReq().mergeFrom(input);
        }
    }

    /**
     * Single-field request carrying one player id as int64 field 1.
     */
    public static final class ClearFollowerCacheReq extends MessageNano {
        private static volatile ClearFollowerCacheReq[] _emptyArray;
        public long playerId;

        public static ClearFollowerCacheReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClearFollowerCacheReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ClearFollowerCacheReq() {
            clear();
        }

        public ClearFollowerCacheReq clear() {
            this.playerId = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero playerId is omitted entirely, so the receiver cannot tell an id of 0 from a
            // missing one.
            long playerId = this.playerId;
            if (playerId != 0) {
                output.writeInt64(1, playerId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Worked case: playerId 300 costs a tag byte plus a 2-byte varint, 3 in all. A
            // playerId of 0 adds nothing.
            int size = super.computeSerializedSize();
            long playerId = this.playerId;
            if (playerId != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(1, playerId);
            }
            return size;
        }

        /**
         * Tag 8 overwrites playerId, so if the field appears twice on the wire the last value
         * wins.
         */
        @Override
        public ClearFollowerCacheReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.playerId = input.readInt64();
                }
            }
        }

        public static ClearFollowerCacheReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClearFollowerCacheReq(), data);
        }

        public static ClearFollowerCacheReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClearFollowerCacheReq().mergeFrom(input);
        }
    }

    /**
     * Message with no fields. It defines neither writeTo nor computeSerializedSize and relies on
     * the MessageNano versions.
     */
    public static final class ClearFollowerCacheRes extends MessageNano {
        private static volatile ClearFollowerCacheRes[] _emptyArray;

        public static ClearFollowerCacheRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClearFollowerCacheRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear here only resets cachedSize, since there are no fields to reset.
         */
        public ClearFollowerCacheRes() {
            clear();
        }

        public ClearFollowerCacheRes clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Skips every field it meets. The do-while stops at tag 0 or when parseUnknownField
         * returns false for an end-group tag, so any content is accepted and thrown away.
         */
        @Override
        public ClearFollowerCacheRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static ClearFollowerCacheRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClearFollowerCacheRes(), data);
        }

        public static ClearFollowerCacheRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClearFollowerCacheRes().mergeFrom(input);
        }
    }

    /**
     * Pairs a friend id (int64 field 1) with a relation type (int32 field 2). It is the element
     * type of CheckFRes.idType.
     */
    public static final class FriendIdType extends MessageNano {
        private static volatile FriendIdType[] _emptyArray;
        public long friendId;
        /**
         * Holds an FT_ value after decoding. Its default 0 equals FT_STRANGER and is not written,
         * so a stranger entry carries only its id.
         */
        public int type;

        /**
         * This shared array is what CheckFRes.clear installs as the default idType.
         */
        public static FriendIdType[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendIdType[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendIdType() {
            clear();
        }

        public FriendIdType clear() {
            this.friendId = 0;
            this.type = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * friendId goes out as int64 and type as int32, both omitted at zero. A type of -1 costs
         * 10 varint bytes because int32 negatives are sign-extended to 64 bits.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long friendId = this.friendId;
            if (friendId != 0) {
                output.writeInt64(1, friendId);
            }
            int type = this.type;
            if (type != 0) {
                output.writeInt32(2, type);
            }
            super.writeTo(output);
        }

        /**
         * The last field returns early instead of adding to size; the total is the same as if it
         * had added and fallen through.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long friendId = this.friendId;
            if (friendId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, friendId);
            }
            int type = this.type;
            if (type != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, type);
            }
            return size;
        }

        /**
         * friendId takes any int64, while type is range-checked before being stored. Tag 8 and tag
         * 16 overwrite the earlier value when repeated.
         */
        @Override
        public FriendIdType mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        int value = input.readInt32();
                        // A type outside -1 to 5 is read and discarded, leaving the previous
                        // value. For example, an incoming 9 leaves a fresh element at 0, which is
                        // FT_STRANGER.
                        if (value == -1 || value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
                            this.type = value;
                        }
                    }
                } else {
                    this.friendId = input.readInt64();
                }
            }
        }

        public static FriendIdType parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendIdType(), data);
        }

        public static FriendIdType parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendIdType().mergeFrom(input);
        }
    }

    /**
     * Profile of one contact, with 19 fields on numbers 1 to 6 and 8 to 20. No field uses number
     * 7, so a field 7 on the wire goes through parseUnknownField and is dropped.
     */
    public static final class Friender extends MessageNano {
        private static volatile Friender[] _emptyArray;
        /**
         * The five String fields (alias, name, icon, signature, roomName) must stay non-null,
         * because writeTo and computeSerializedSize call equals on them. clear sets each one to
         * the empty string.
         */
        public String alias;
        public int appId;
        public int charmLevel;
        /**
         * created and flag are sint64, which is zigzag-encoded, so small negative numbers stay
         * short: -1 becomes 1 and takes one byte instead of ten.
         */
        public long created;
        public long flag;
        public String icon;
        /**
         * id and id2 use uint64 encoding into a signed long, so a negative value still takes 10
         * bytes, and a value decoded above Long.MAX_VALUE appears negative.
         */
        public long id;
        public long id2;
        public boolean isCategory;
        public boolean isDelete;
        public String name;
        public boolean online;
        public int operType;
        /**
         * roomId is int32 here, while ContactOnline.roomId is a long. Moving a value from that
         * field into this one needs an explicit narrowing cast.
         */
        public int roomId;
        public String roomName;
        public int sex;
        public String signature;
        public int type;
        public int wealthLevel;

        /**
         * Supplies the shared default for the Friender arrays in FriendBatchOperRes,
         * ContactListRes, FansListRes and SearchFriendResult.
         */
        public static Friender[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Friender[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Friender() {
            clear();
        }

        /**
         * Resets all 19 fields. A field added to the class must be reset here too, or clearing and
         * then merging into a reused instance would carry its old value forward.
         */
        public Friender clear() {
            this.id = 0;
            this.type = 0;
            this.alias = "";
            this.name = "";
            this.sex = 0;
            this.icon = "";
            this.created = 0;
            this.flag = 0;
            this.online = false;
            this.operType = 0;
            this.roomId = 0;
            this.signature = "";
            this.id2 = 0;
            this.appId = 0;
            this.wealthLevel = 0;
            this.charmLevel = 0;
            this.roomName = "";
            this.isDelete = false;
            this.isCategory = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits fields in ascending number and skips each one equal to its default (0, false or
         * empty string), so a cleared Friender writes nothing of its own.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeUInt64(1, id);
            }
            int type = this.type;
            if (type != 0) {
                output.writeInt32(2, type);
            }
            if (!this.alias.equals("")) {
                output.writeString(3, this.alias);
            }
            if (!this.name.equals("")) {
                output.writeString(4, this.name);
            }
            int sex = this.sex;
            if (sex != 0) {
                output.writeInt32(5, sex);
            }
            if (!this.icon.equals("")) {
                output.writeString(6, this.icon);
            }
            long created = this.created;
            // writeSInt64 must stay paired with readSInt64 in mergeFrom and with
            // computeSInt64Size. A zigzag value read as a plain varint comes back wrong: -1 is
            // sent as 1 and would read as 1.
            if (created != 0) {
                output.writeSInt64(8, created);
            }
            long flag = this.flag;
            if (flag != 0) {
                output.writeSInt64(9, flag);
            }
            boolean online = this.online;
            if (online) {
                output.writeBool(10, online);
            }
            int operType = this.operType;
            if (operType != 0) {
                output.writeInt32(11, operType);
            }
            int roomId = this.roomId;
            if (roomId != 0) {
                output.writeInt32(12, roomId);
            }
            if (!this.signature.equals("")) {
                output.writeString(13, this.signature);
            }
            long id2 = this.id2;
            if (id2 != 0) {
                output.writeUInt64(14, id2);
            }
            int appId = this.appId;
            if (appId != 0) {
                output.writeInt32(15, appId);
            }
            int wealthLevel = this.wealthLevel;
            if (wealthLevel != 0) {
                output.writeInt32(16, wealthLevel);
            }
            int charmLevel = this.charmLevel;
            if (charmLevel != 0) {
                output.writeInt32(17, charmLevel);
            }
            if (!this.roomName.equals("")) {
                // Field 18 needs a two-byte tag, 146 = 18 << 3 | 2, which computeStringSize also
                // counts.
                output.writeString(18, this.roomName);
            }
            boolean isDelete = this.isDelete;
            if (isDelete) {
                output.writeBool(19, isDelete);
            }
            boolean isCategory = this.isCategory;
            if (isCategory) {
                output.writeBool(20, isCategory);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo check for check. Any field added to one must be added to the other with
         * the same encoding, or the length prefix written for an enclosing message will not match
         * its body.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, id);
            }
            int type = this.type;
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, type);
            }
            if (!this.alias.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.alias);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
            }
            int sex = this.sex;
            if (sex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, sex);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.icon);
            }
            long created = this.created;
            if (created != 0) {
                size += CodedOutputByteBufferNano.computeSInt64Size(8, created);
            }
            long flag = this.flag;
            if (flag != 0) {
                size += CodedOutputByteBufferNano.computeSInt64Size(9, flag);
            }
            boolean online = this.online;
            if (online) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, online);
            }
            int operType = this.operType;
            if (operType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, operType);
            }
            int roomId = this.roomId;
            if (roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, roomId);
            }
            if (!this.signature.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.signature);
            }
            long id2 = this.id2;
            if (id2 != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(14, id2);
            }
            int appId = this.appId;
            if (appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, appId);
            }
            int wealthLevel = this.wealthLevel;
            if (wealthLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, wealthLevel);
            }
            int charmLevel = this.charmLevel;
            if (charmLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, charmLevel);
            }
            if (!this.roomName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.roomName);
            }
            boolean isDelete = this.isDelete;
            if (isDelete) {
                size += CodedOutputByteBufferNano.computeBoolSize(19, isDelete);
            }
            boolean isCategory = this.isCategory;
            if (isCategory) {
                // The final field returns directly rather than adding and falling through; the
                // total is unchanged.
                return size + CodedOutputByteBufferNano.computeBoolSize(20, isCategory);
            }
            return size;
        }

        /**
         * Each nested test compares the whole tag, so every field must arrive with the wire type
         * its reader expects, or it is skipped as unknown. The innermost else hands all other tags
         * to parseUnknownField.
         */
        @Override
        public Friender mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 26) {
                                if (tag != 34) {
                                    if (tag != 40) {
                                        if (tag != 50) {
                                            if (tag != 64) {
                                                if (tag != 72) {
                                                    if (tag != 80) {
                                                        if (tag != 88) {
                                                            if (tag != 96) {
                                                                if (tag != 106) {
                                                                    if (tag != 112) {
                                                                        if (tag != 120) {
                                                                            // Tags 128 and up (fields 16 to 20) take two varint
                                                                            // bytes on the wire, but readTag returns them as
                                                                            // plain ints, so they compare just like the small
                                                                            // ones.
                                                                            if (tag != 128) {
                                                                                if (tag != 136) {
                                                                                    if (tag != 146) {
                                                                                        if (tag != 152) {
                                                                                            if (tag != 160) {
                                                                                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                                                                                    return this;
                                                                                                }
                                                                                            } else {
                                                                                                this.isCategory = input.readBool();
                                                                                            }
                                                                                        } else {
                                                                                            this.isDelete = input.readBool();
                                                                                        }
                                                                                    } else {
                                                                                        this.roomName = input.readString();
                                                                                    }
                                                                                } else {
                                                                                    this.charmLevel = input.readInt32();
                                                                                }
                                                                            } else {
                                                                                this.wealthLevel = input.readInt32();
                                                                            }
                                                                        } else {
                                                                            // appId keeps its previous value when the decoded
                                                                            // number is not 0, 1 or 2. type, sex, operType and
                                                                            // the level fields take any int.
                                                                            int value = input.readInt32();
                                                                            if (value == 0 || value == 1 || value == 2) {
                                                                                this.appId = value;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        this.id2 = input.readUInt64();
                                                                    }
                                                                } else {
                                                                    this.signature = input.readString();
                                                                }
                                                            } else {
                                                                this.roomId = input.readInt32();
                                                            }
                                                        } else {
                                                            this.operType = input.readInt32();
                                                        }
                                                    } else {
                                                        this.online = input.readBool();
                                                    }
                                                } else {
                                                    this.flag = input.readSInt64();
                                                }
                                            } else {
                                                this.created = input.readSInt64();
                                            }
                                        } else {
                                            this.icon = input.readString();
                                        }
                                    } else {
                                        this.sex = input.readInt32();
                                    }
                                } else {
                                    this.name = input.readString();
                                }
                            } else {
                                this.alias = input.readString();
                            }
                        } else {
                            this.type = input.readInt32();
                        }
                    } else {
                        // Read as uint64 to match the writeUInt64 used for field 1.
                        this.id = input.readUInt64();
                    }
                } else {
                    return this;
                }
            }
        }

        /**
         * Decodes a fresh Friender, so every field absent from the data keeps the default clear
         * gave it.
         */
        public static Friender parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Friender(), data);
        }

        public static Friender parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Friender().mergeFrom(input);
        }
    }

    /**
     * Asks for one operation, oper in int32 field 2, on one target id in uint64 field 1.
     */
    public static final class FriendOperReq extends MessageNano {
        private static volatile FriendOperReq[] _emptyArray;
        public long id;
        /**
         * Holds one of the values 0 to 4 after decoding. The default 0 is not written.
         */
        public int oper;

        public static FriendOperReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendOperReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendOperReq() {
            clear();
        }

        public FriendOperReq clear() {
            this.id = 0;
            this.oper = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * id is written as uint64 and oper as int32. Both are left out at zero, so a cleared
         * request encodes as zero bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeUInt64(1, id);
            }
            int oper = this.oper;
            if (oper != 0) {
                output.writeInt32(2, oper);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, id);
            }
            int oper = this.oper;
            if (oper != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, oper);
            }
            return size;
        }

        /**
         * Branch order does not change the outcome, because each tag matches at most one branch.
         * Unknown tags are skipped and parsing continues.
         */
        @Override
        public FriendOperReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readUInt64();
                } else if (tag != 16) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    int value = input.readInt32();
                    // An oper outside 0 to 4 is ignored. A message with oper 7 therefore decodes
                    // with oper still at its earlier value, 0 on a fresh instance.
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                        this.oper = value;
                    }
                }
            }
        }

        public static FriendOperReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendOperReq(), data);
        }

        public static FriendOperReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendOperReq().mergeFrom(input);
        }
    }

    /**
     * Returns two optional Friender messages: friend in field 1 and operFriend in field 2. writeTo
     * and computeSerializedSize treat a null as absent.
     */
    public static final class FriendOperRes extends MessageNano {
        private static volatile FriendOperRes[] _emptyArray;
        public Friender friend;
        public Friender operFriend;

        public static FriendOperRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendOperRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendOperRes() {
            clear();
        }

        /**
         * Both nested messages start as null rather than as empty instances, so callers must
         * null-check before reading them.
         */
        public FriendOperRes clear() {
            this.friend = null;
            this.operFriend = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-null Friender is written length-delimited. Its length comes from the size
         * cached by computeSerializedSize, so change a nested Friender only before the outer size
         * is computed.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            Friender friend = this.friend;
            if (friend != null) {
                output.writeMessage(1, friend);
            }
            Friender operFriend = this.operFriend;
            if (operFriend != null) {
                output.writeMessage(2, operFriend);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            Friender friend = this.friend;
            if (friend != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, friend);
            }
            Friender operFriend = this.operFriend;
            if (operFriend != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(2, operFriend);
            }
            return size;
        }

        /**
         * When a field appears twice, readMessage merges into the Friender already there instead
         * of replacing it. Values present in the later copy overwrite the earlier ones, and the
         * others keep what the first copy gave.
         */
        @Override
        public FriendOperRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    // A Friender is created only the first time tag 10 is seen, which is what
                    // makes the merge described above happen.
                    if (this.friend == null) {
                        this.friend = new Friender();
                    }
                    input.readMessage(this.friend);
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    if (this.operFriend == null) {
                        this.operFriend = new Friender();
                    }
                    input.readMessage(this.operFriend);
                }
            }
        }

        public static FriendOperRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendOperRes(), data);
        }

        public static FriendOperRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendOperRes().mergeFrom(input);
        }
    }

    /**
     * Batch form of FriendOperReq: one oper in field 2 applied to a repeated list of player ids in
     * field 1.
     */
    public static final class FriendBatchOperReq extends MessageNano {
        private static volatile FriendBatchOperReq[] _emptyArray;
        public int oper;
        /**
         * Handled like CheckFReq.friendId: written unpacked, read in either encoding, appended on
         * merge. clear sets it to the shared empty long array.
         */
        public long[] playerId;

        public static FriendBatchOperReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendBatchOperReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendBatchOperReq() {
            clear();
        }

        public FriendBatchOperReq clear() {
            this.playerId = WireFormatNano.EMPTY_LONG_ARRAY;
            this.oper = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * All ids are written before oper. A reader still assigns them correctly, because tags and
         * not positions identify fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.playerId != null && this.playerId.length > 0) {
                for (int i = 0; i < this.playerId.length; i++) {
                    output.writeInt64(1, this.playerId[i]);
                }
            }
            int oper = this.oper;
            if (oper != 0) {
                output.writeInt32(2, oper);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.playerId != null && this.playerId.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.playerId.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.playerId[i]);
                }
                // One byte per id for tag 8, plus the ids' varint sizes. The oper field is added
                // afterwards when it is non-zero.
                size = size + dataSize + (this.playerId.length * 1);
            }
            int oper = this.oper;
            if (oper != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, oper);
            }
            return size;
        }

        /**
         * Dispatches on three tags: 8 for an unpacked id run, 10 for packed ids, 16 for oper.
         * Packed and unpacked ids in one message are all kept, in arrival order.
         */
        @Override
        public FriendBatchOperReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 10) {
                        if (tag != 16) {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            int value = input.readInt32();
                            if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                                this.oper = value;
                            }
                        }
                    } else {
                        // Packed repeated field
                        int length = input.pushLimit(input.readRawVarint32());
                        // Counting starts at zero for each packed block. The limit pushed just
                        // above stops the count at the end of the block.
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        // getBytesUntilLimit reaches 0 exactly at the block's end, so an empty
                        // block (length 0) gives arrayLength 0 and a copy of the existing ids with
                        // nothing added.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt64();
                            arrayLength++;
                        }
                        // Returns to where the values began, so the storing loop reads the same
                        // varints the count walked over.
                        input.rewindToPosition(startPos);
                        long[] newArray = new long[(this.playerId == null ? 0 : this.playerId.length) + arrayLength];
                        if (this.playerId != null) {
                            System.arraycopy(this.playerId, 0, newArray, 0, this.playerId.length);
                        }
                        for (int i = this.playerId == null ? 0 : this.playerId.length; i < newArray.length; i++) {
                            newArray[i] = input.readInt64();
                        }
                        this.playerId = newArray;
                        // Restores the enclosing limit. Omitting it would leave reading capped at
                        // the end of the packed block.
                        input.popLimit(length);
                    }
                } else {
                    // The first tag 8 was already consumed by the outer readTag. The count
                    // includes it, then rewinds to just after it.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                    int i2 = this.playerId == null ? 0 : this.playerId.length;
                    long[] newArray2 = new long[(arrayLength2 + i2)];
                    if (this.playerId != null) {
                        System.arraycopy(this.playerId, 0, newArray2, 0, this.playerId.length);
                    }
                    // Worked case: playerId {} and a run of two tag-8 entries, 11 and 12, give
                    // arrayLength2 2. The loop stores 11 and consumes the second tag 8, and 12 is
                    // stored after the loop.
                    for (; i2 < newArray2.length - 1; i2++) {
                        newArray2[i2] = input.readInt64();
                        input.readTag();
                    }
                    newArray2[i2] = input.readInt64();
                    this.playerId = newArray2;
                }
            }
        }

        public static FriendBatchOperReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendBatchOperReq(), data);
        }

        public static FriendBatchOperReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendBatchOperReq().mergeFrom(input);
        }
    }

    /**
     * Returns two independent Friender lists: friend in field 1 and operFriend in field 2. Nothing
     * here requires their lengths to match.
     */
    public static final class FriendBatchOperRes extends MessageNano {
        private static volatile FriendBatchOperRes[] _emptyArray;
        public Friender[] friend;
        public Friender[] operFriend;

        public static FriendBatchOperRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendBatchOperRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendBatchOperRes() {
            clear();
        }

        public FriendBatchOperRes clear() {
            this.friend = Friender.emptyArray();
            this.operFriend = Friender.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes every friend entry before any operFriend entry, skipping nulls in both lists.
         * Field numbers keep the two lists apart for the reader.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.friend != null && this.friend.length > 0) {
                for (int i = 0; i < this.friend.length; i++) {
                    Friender element = this.friend[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.operFriend != null && this.operFriend.length > 0) {
                for (int i2 = 0; i2 < this.operFriend.length; i2++) {
                    Friender element2 = this.operFriend[i2];
                    if (element2 != null) {
                        output.writeMessage(2, element2);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * The second list is summed in a while(true) loop with early returns. It counts the same
         * non-null elements that writeTo writes under field 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.friend != null && this.friend.length > 0) {
                for (int i = 0; i < this.friend.length; i++) {
                    Friender element = this.friend[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            // Returns at once for a null or empty operFriend, matching writeTo, which writes
            // nothing for that field in either case.
            if (this.operFriend == null || this.operFriend.length <= 0) {
                return size;
            }
            int i2 = 0;
            while (true) {
                Friender[] operFriend = this.operFriend;
                if (i2 >= operFriend.length) {
                    return size;
                }
                Friender element2 = operFriend[i2];
                if (element2 != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element2);
                }
                i2++;
            }
        }

        /**
         * Runs of tag 10 extend friend, and runs of tag 18 extend operFriend. Interleaved runs
         * each reallocate: tags 10, 10, 18, 10 leave friend with 3 elements after two allocations
         * and operFriend with 1.
         */
        @Override
        public FriendBatchOperRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    Friender[] newArray = new Friender[(arrayLength + (this.friend == null ? 0 : this.friend.length))];
                    if (this.friend != null) {
                        i = this.friend.length;
                        System.arraycopy(this.friend, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new Friender();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new Friender();
                    input.readMessage(newArray[i]);
                    this.friend = newArray;
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 18 is field 2 with wire type 2. Its run is counted against that same tag
                    // so that entries for field 1 end the run.
                    int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i2 = 0;
                    Friender[] newArray2 = new Friender[(arrayLength2 + (this.operFriend == null ? 0 : this.operFriend.length))];
                    if (this.operFriend != null) {
                        i2 = this.operFriend.length;
                        System.arraycopy(this.operFriend, 0, newArray2, 0, i2);
                    }
                    for (; i2 < newArray2.length - 1; i2++) {
                        newArray2[i2] = new Friender();
                        input.readMessage(newArray2[i2]);
                        input.readTag();
                    }
                    newArray2[i2] = new Friender();
                    input.readMessage(newArray2[i2]);
                    this.operFriend = newArray2;
                }
            }
        }

        public static FriendBatchOperRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendBatchOperRes(), data);
        }

        public static FriendBatchOperRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendBatchOperRes().mergeFrom(input);
        }
    }

    /**
     * Request with no fields. It encodes to nothing, and any bytes received are consumed and
     * ignored.
     */
    public static final class UserSigReq extends MessageNano {
        private static volatile UserSigReq[] _emptyArray;

        public static UserSigReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserSigReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UserSigReq() {
            clear();
        }

        public UserSigReq clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * With no known fields, every tag goes to parseUnknownField until end of input or an
         * end-group tag.
         */
        @Override
        public UserSigReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static UserSigReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserSigReq(), data);
        }

        public static UserSigReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UserSigReq().mergeFrom(input);
        }
    }

    /**
     * Carries one string, sig, in field 1.
     */
    public static final class UserSigRes extends MessageNano {
        private static volatile UserSigRes[] _emptyArray;
        public String sig;

        public static UserSigRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new UserSigRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public UserSigRes() {
            clear();
        }

        public UserSigRes clear() {
            this.sig = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty sig is not written, so the receiver gets the same empty default it would
            // get for a missing field.
            if (!this.sig.equals("")) {
                output.writeString(1, this.sig);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sig.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(1, this.sig);
        }

        @Override
        public UserSigRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // readString decodes the bytes as UTF-8. If field 1 appears again, the later
                    // string replaces the earlier one.
                    this.sig = input.readString();
                }
            }
        }

        public static UserSigRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new UserSigRes(), data);
        }

        public static UserSigRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new UserSigRes().mergeFrom(input);
        }
    }

    /**
     * Request with no fields. Its whole encoding is empty, and decoding discards anything sent.
     */
    public static final class FriendsOperReq extends MessageNano {
        private static volatile FriendsOperReq[] _emptyArray;

        public static FriendsOperReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendsOperReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendsOperReq() {
            clear();
        }

        public FriendsOperReq clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Stops at tag 0 or an end-group tag. All other tags are skipped, since the class declares
         * no fields.
         */
        @Override
        public FriendsOperReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FriendsOperReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendsOperReq(), data);
        }

        public static FriendsOperReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendsOperReq().mergeFrom(input);
        }
    }

    /**
     * Response with no fields, decoded by skipping everything it receives.
     */
    public static final class FriendsOperRes extends MessageNano {
        private static volatile FriendsOperRes[] _emptyArray;

        public static FriendsOperRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendsOperRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendsOperRes() {
            clear();
        }

        public FriendsOperRes clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Same skip-all loop as the request. parseUnknownField throws for a malformed wire type,
         * so a damaged buffer can still fail here.
         */
        @Override
        public FriendsOperRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FriendsOperRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendsOperRes(), data);
        }

        public static FriendsOperRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendsOperRes().mergeFrom(input);
        }
    }

    /**
     * Requests private messages by a single int64 time in field 1. Zero is the default and is not
     * sent.
     */
    public static final class PrivateMessageListReq extends MessageNano {
        private static volatile PrivateMessageListReq[] _emptyArray;
        public long time;

        public static PrivateMessageListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrivateMessageListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrivateMessageListReq() {
            clear();
        }

        public PrivateMessageListReq clear() {
            this.time = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: time 1000 needs a 2-byte varint, so with tag 8 the message is 3 bytes. A
         * negative time takes 11.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long time = this.time;
            if (time != 0) {
                output.writeInt64(1, time);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long time = this.time;
            if (time != 0) {
                // Returns directly because time is the only field; a zero time adds nothing.
                return size + CodedOutputByteBufferNano.computeInt64Size(1, time);
            }
            return size;
        }

        /**
         * Tag 8 sets time, the last occurrence wins, and other tags are skipped.
         */
        @Override
        public PrivateMessageListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.time = input.readInt64();
                }
            }
        }

        public static PrivateMessageListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrivateMessageListReq(), data);
        }

        public static PrivateMessageListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrivateMessageListReq().mergeFrom(input);
        }
    }

    /**
     * Wraps a repeated PrivateMessageRecord list in field 1.
     */
    public static final class PrivateMessageListRes extends MessageNano {
        private static volatile PrivateMessageListRes[] _emptyArray;
        /**
         * clear installs the shared PrivateMessageRecord.emptyArray as the default list. Decoded
         * runs are appended to whatever list is present.
         */
        public PrivateMessageRecord[] record;

        public static PrivateMessageListRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrivateMessageListRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrivateMessageListRes() {
            clear();
        }

        public PrivateMessageListRes clear() {
            this.record = PrivateMessageRecord.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.record != null && this.record.length > 0) {
                for (int i = 0; i < this.record.length; i++) {
                    PrivateMessageRecord element = this.record[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.record != null && this.record.length > 0) {
                for (int i = 0; i < this.record.length; i++) {
                    PrivateMessageRecord element = this.record[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        /**
         * Appends each run of tag-10 records to record, reading each into a fresh
         * PrivateMessageRecord. Other tags are skipped.
         */
        @Override
        public PrivateMessageListRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    PrivateMessageRecord[] newArray = new PrivateMessageRecord[(arrayLength + (this.record == null ? 0 : this.record.length))];
                    if (this.record != null) {
                        i = this.record.length;
                        System.arraycopy(this.record, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new PrivateMessageRecord();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new PrivateMessageRecord();
                    input.readMessage(newArray[i]);
                    this.record = newArray;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static PrivateMessageListRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrivateMessageListRes(), data);
        }

        public static PrivateMessageListRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrivateMessageListRes().mergeFrom(input);
        }
    }

    /**
     * Wraps one PrivateMessage (field 1) together with a record type (field 2) and an attachment
     * string (field 3).
     */
    public static final class PrivateMessageRecord extends MessageNano {
        private static volatile PrivateMessageRecord[] _emptyArray;
        public String attachment;
        /**
         * Null until a tag 10 is decoded or a caller sets it. writeTo omits it while null.
         */
        public PrivateMessage message;
        public int type;

        public static PrivateMessageRecord[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrivateMessageRecord[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrivateMessageRecord() {
            clear();
        }

        /**
         * message starts null and attachment empty. attachment must stay non-null, because writeTo
         * compares it with equals.
         */
        public PrivateMessageRecord clear() {
            this.message = null;
            this.type = 0;
            this.attachment = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Nested message first, then type, then attachment, each skipped at its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            PrivateMessage message = this.message;
            if (message != null) {
                output.writeMessage(1, message);
            }
            int type = this.type;
            if (type != 0) {
                output.writeInt32(2, type);
            }
            if (!this.attachment.equals("")) {
                output.writeString(3, this.attachment);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            PrivateMessage message = this.message;
            if (message != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, message);
            }
            int type = this.type;
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, type);
            }
            if (this.attachment.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.attachment);
        }

        /**
         * A repeated tag 10 merges into the existing PrivateMessage rather than replacing it. A
         * type outside 0 to 4 is dropped, and tag 26 (field 3, length-delimited) sets attachment.
         */
        @Override
        public PrivateMessageRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.message == null) {
                        this.message = new PrivateMessage();
                    }
                    input.readMessage(this.message);
                } else if (tag == 16) {
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                        this.type = value;
                    }
                } else if (tag != 26) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.attachment = input.readString();
                }
            }
        }

        public static PrivateMessageRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrivateMessageRecord(), data);
        }

        public static PrivateMessageRecord parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrivateMessageRecord().mergeFrom(input);
        }
    }

    /**
     * Holds one private message: type, sent time, sender, sender name, recipient, content and
     * addon, on field numbers 1, 2, 5, 6, 10, 15 and 16.
     */
    public static final class PrivateMessage extends MessageNano {
        private static volatile PrivateMessage[] _emptyArray;
        public String addon;
        public String content;
        /**
         * from and to are zigzag sint64, so -1 costs one varint byte, where int64 would take ten.
         */
        public long from;
        public String fromName;
        /**
         * An int carried as uint32, so a negative sentAt costs 5 varint bytes and decodes back to
         * the same negative int.
         */
        public int sentAt;
        public long to;
        public int type;

        public static PrivateMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrivateMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrivateMessage() {
            clear();
        }

        /**
         * Resets every field. The three strings go to the empty string, which writeTo needs
         * because it compares them with equals.
         */
        public PrivateMessage clear() {
            this.type = 0;
            this.sentAt = 0;
            this.from = 0;
            this.fromName = "";
            this.to = 0;
            this.content = "";
            this.addon = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending number and omits defaults. The last two, 15 and 16, sit far
         * apart from field 6, but tags, not gaps, tell the fields apart.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int type = this.type;
            if (type != 0) {
                output.writeInt32(1, type);
            }
            int sentAt = this.sentAt;
            if (sentAt != 0) {
                // writeUInt32 here must stay paired with computeUInt32Size and readUInt32, or the
                // sentAt bytes will not match the computed size.
                output.writeUInt32(2, sentAt);
            }
            long from = this.from;
            if (from != 0) {
                output.writeSInt64(5, from);
            }
            if (!this.fromName.equals("")) {
                output.writeString(6, this.fromName);
            }
            long to = this.to;
            if (to != 0) {
                output.writeSInt64(10, to);
            }
            if (!this.content.equals("")) {
                output.writeString(15, this.content);
            }
            if (!this.addon.equals("")) {
                output.writeString(16, this.addon);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same seven fields that writeTo writes, with the same encodings: int32 for type,
         * uint32 for sentAt, sint64 for from and to.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int type = this.type;
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            int sentAt = this.sentAt;
            if (sentAt != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, sentAt);
            }
            long from = this.from;
            if (from != 0) {
                size += CodedOutputByteBufferNano.computeSInt64Size(5, from);
            }
            if (!this.fromName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.fromName);
            }
            long to = this.to;
            if (to != 0) {
                size += CodedOutputByteBufferNano.computeSInt64Size(10, to);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.content);
            }
            if (this.addon.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(16, this.addon);
        }

        /**
         * Tag 122 is field 15 as a string (15 << 3 | 2), and 130 is field 16, a two-byte tag.
         * Fields 3, 4, 7 to 9 and 11 to 14 are not known and are skipped.
         */
        @Override
        public PrivateMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 40) {
                                if (tag != 50) {
                                    if (tag != 80) {
                                        if (tag != 122) {
                                            if (tag != 130) {
                                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                                    return this;
                                                }
                                            } else {
                                                this.addon = input.readString();
                                            }
                                        } else {
                                            this.content = input.readString();
                                        }
                                    } else {
                                        this.to = input.readSInt64();
                                    }
                                } else {
                                    this.fromName = input.readString();
                                }
                            } else {
                                this.from = input.readSInt64();
                            }
                        } else {
                            this.sentAt = input.readUInt32();
                        }
                    } else {
                        int value = input.readInt32();
                        // A type outside 0 to 4 is discarded, leaving the earlier value.
                        if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                            this.type = value;
                        }
                    }
                } else {
                    return this;
                }
            }
        }

        public static PrivateMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrivateMessage(), data);
        }

        public static PrivateMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrivateMessage().mergeFrom(input);
        }
    }

    /**
     * Asks for contacts by type, page number, begin time and a forceFullSync flag, on fields 1 to
     * 4.
     */
    public static final class ContactListReq extends MessageNano {
        private static volatile ContactListReq[] _emptyArray;
        /**
         * beginTime is plain int64. A negative value costs 10 bytes, and 0 is not sent.
         */
        public long beginTime;
        public int contactType;
        /**
         * Written only when true, so false and absent look the same on the wire.
         */
        public boolean forceFullSync;
        public int page;

        public static ContactListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactListReq() {
            clear();
        }

        public ContactListReq clear() {
            this.contactType = 0;
            this.page = 0;
            this.beginTime = 0;
            this.forceFullSync = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each field is written in number order and only when it differs from its default. A
         * cleared request is therefore empty.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int contactType = this.contactType;
            if (contactType != 0) {
                output.writeInt32(1, contactType);
            }
            int page = this.page;
            if (page != 0) {
                output.writeInt32(2, page);
            }
            long beginTime = this.beginTime;
            if (beginTime != 0) {
                output.writeInt64(3, beginTime);
            }
            boolean forceFullSync = this.forceFullSync;
            if (forceFullSync) {
                output.writeBool(4, forceFullSync);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int contactType = this.contactType;
            if (contactType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, contactType);
            }
            int page = this.page;
            if (page != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, page);
            }
            long beginTime = this.beginTime;
            if (beginTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, beginTime);
            }
            boolean forceFullSync = this.forceFullSync;
            if (forceFullSync) {
                return size + CodedOutputByteBufferNano.computeBoolSize(4, forceFullSync);
            }
            return size;
        }

        /**
         * Tags 8, 16, 24 and 32 are fields 1 to 4 as varints. An unknown tag is skipped unless it
         * is an end-group tag, which ends parsing.
         */
        @Override
        public ContactListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 24) {
                                if (tag != 32) {
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                } else {
                                    this.forceFullSync = input.readBool();
                                }
                            } else {
                                this.beginTime = input.readInt64();
                            }
                        } else {
                            this.page = input.readInt32();
                        }
                    } else {
                        // A contactType outside 0 to 5 is dropped, while page and beginTime take
                        // any value.
                        int value = input.readInt32();
                        if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
                            this.contactType = value;
                        }
                    }
                } else {
                    return this;
                }
            }
        }

        public static ContactListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactListReq(), data);
        }

        public static ContactListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactListReq().mergeFrom(input);
        }
    }

    /**
     * Returns a page of Friender entries (field 1) with a total (field 2) and a syncTime (field
     * 3).
     */
    public static final class ContactListRes extends MessageNano {
        private static volatile ContactListRes[] _emptyArray;
        public Friender[] list;
        /**
         * syncTime and total are int64 and are omitted at zero, so a reply with total 0 carries no
         * total field at all.
         */
        public long syncTime;
        public long total;

        public static ContactListRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactListRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactListRes() {
            clear();
        }

        public ContactListRes clear() {
            this.list = Friender.emptyArray();
            this.total = 0;
            this.syncTime = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * List entries are written first, skipping nulls, then the two counters when non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Friender element = this.list[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            long total = this.total;
            if (total != 0) {
                output.writeInt64(2, total);
            }
            long syncTime = this.syncTime;
            if (syncTime != 0) {
                output.writeInt64(3, syncTime);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Friender element = this.list[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            long total = this.total;
            if (total != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, total);
            }
            long syncTime = this.syncTime;
            if (syncTime != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(3, syncTime);
            }
            return size;
        }

        /**
         * Tag 10 appends Friender runs to list. Tags 16 and 24 overwrite total and syncTime, and
         * anything else is skipped.
         */
        @Override
        public ContactListRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    Friender[] newArray = new Friender[(arrayLength + (this.list == null ? 0 : this.list.length))];
                    if (this.list != null) {
                        i = this.list.length;
                        System.arraycopy(this.list, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new Friender();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new Friender();
                    input.readMessage(newArray[i]);
                    this.list = newArray;
                } else if (tag == 16) {
                    // Reads field 2 as int64, matching writeInt64 in writeTo.
                    this.total = input.readInt64();
                } else if (tag != 24) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.syncTime = input.readInt64();
                }
            }
        }

        public static ContactListRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactListRes(), data);
        }

        public static ContactListRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactListRes().mergeFrom(input);
        }
    }

    /**
     * Asks for the md5 of one contact list, chosen by contactType in field 1.
     */
    public static final class ContactListMD5Req extends MessageNano {
        private static volatile ContactListMD5Req[] _emptyArray;
        public int contactType;

        public static ContactListMD5Req[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactListMD5Req[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactListMD5Req() {
            clear();
        }

        public ContactListMD5Req clear() {
            this.contactType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A contactType of 0, equal to CT_NONE, is not written, so that request encodes as zero
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int contactType = this.contactType;
            if (contactType != 0) {
                output.writeInt32(1, contactType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int contactType = this.contactType;
            if (contactType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, contactType);
            }
            return size;
        }

        /**
         * The only known tag is 8. A value outside 0 to 5 leaves contactType unchanged.
         */
        @Override
        public ContactListMD5Req mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Range check on decode only; writeTo sends any int the caller put in
                    // contactType.
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
                        this.contactType = value;
                    }
                }
            }
        }

        public static ContactListMD5Req parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactListMD5Req(), data);
        }

        public static ContactListMD5Req parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactListMD5Req().mergeFrom(input);
        }
    }

    /**
     * Replies with the contactType it covers (field 1) and an md5 string (field 2).
     */
    public static final class ContactListMD5Res extends MessageNano {
        private static volatile ContactListMD5Res[] _emptyArray;
        public int contactType;
        /**
         * Stored exactly as decoded. mergeFrom checks neither its length nor its characters, and
         * an empty md5 is not written.
         */
        public String md5;

        public static ContactListMD5Res[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactListMD5Res[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactListMD5Res() {
            clear();
        }

        public ContactListMD5Res clear() {
            this.contactType = 0;
            this.md5 = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int contactType = this.contactType;
            if (contactType != 0) {
                output.writeInt32(1, contactType);
            }
            if (!this.md5.equals("")) {
                output.writeString(2, this.md5);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int contactType = this.contactType;
            if (contactType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, contactType);
            }
            if (this.md5.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.md5);
        }

        /**
         * Tag 8 sets contactType when within 0 to 5, tag 18 sets md5, and other tags are skipped.
         */
        @Override
        public ContactListMD5Res mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
                        this.contactType = value;
                    }
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.md5 = input.readString();
                }
            }
        }

        public static ContactListMD5Res parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactListMD5Res(), data);
        }

        public static ContactListMD5Res parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactListMD5Res().mergeFrom(input);
        }
    }

    /**
     * Asks for one page of online contacts by contactType (field 1) and page (field 2).
     */
    public static final class ContactOnlineListReq extends MessageNano {
        private static volatile ContactOnlineListReq[] _emptyArray;
        public int contactType;
        /**
         * page takes any int32. A negative page is sent as a 10-byte varint, and 0 is not sent.
         */
        public int page;

        public static ContactOnlineListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactOnlineListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactOnlineListReq() {
            clear();
        }

        public ContactOnlineListReq clear() {
            this.contactType = 0;
            this.page = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int contactType = this.contactType;
            if (contactType != 0) {
                output.writeInt32(1, contactType);
            }
            int page = this.page;
            if (page != 0) {
                output.writeInt32(2, page);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int contactType = this.contactType;
            if (contactType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, contactType);
            }
            int page = this.page;
            if (page != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, page);
            }
            return size;
        }

        /**
         * contactType is range-checked as in ContactListReq; page is stored as read.
         */
        @Override
        public ContactOnlineListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            this.page = input.readInt32();
                        }
                    } else {
                        int value = input.readInt32();
                        if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
                            this.contactType = value;
                        }
                    }
                } else {
                    return this;
                }
            }
        }

        public static ContactOnlineListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactOnlineListReq(), data);
        }

        public static ContactOnlineListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactOnlineListReq().mergeFrom(input);
        }
    }

    /**
     * Returns a page of ContactOnline entries (field 1) and a total count (field 2).
     */
    public static final class ContactOnlineListRes extends MessageNano {
        private static volatile ContactOnlineListRes[] _emptyArray;
        /**
         * Defaults to the shared ContactOnline.emptyArray from clear. It is replaced by a larger
         * array on each decoded run.
         */
        public ContactOnline[] list;
        public long total;

        public static ContactOnlineListRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactOnlineListRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactOnlineListRes() {
            clear();
        }

        public ContactOnlineListRes clear() {
            this.list = ContactOnline.emptyArray();
            this.total = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    ContactOnline element = this.list[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            long total = this.total;
            if (total != 0) {
                output.writeInt64(2, total);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    ContactOnline element = this.list[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            long total = this.total;
            if (total != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(2, total);
            }
            return size;
        }

        /**
         * Each run of tag-10 entries is counted, then read into fresh ContactOnline instances
         * appended after any existing ones.
         */
        @Override
        public ContactOnlineListRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    ContactOnline[] newArray = new ContactOnline[(arrayLength + (this.list == null ? 0 : this.list.length))];
                    if (this.list != null) {
                        i = this.list.length;
                        System.arraycopy(this.list, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new ContactOnline();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new ContactOnline();
                    input.readMessage(newArray[i]);
                    this.list = newArray;
                } else if (tag != 16) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.total = input.readInt64();
                }
            }
        }

        public static ContactOnlineListRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactOnlineListRes(), data);
        }

        public static ContactOnlineListRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactOnlineListRes().mergeFrom(input);
        }
    }

    /**
     * One online contact: playerId (uint64 field 1), roomId (uint64 field 2) and roomName (string
     * field 3).
     */
    public static final class ContactOnline extends MessageNano {
        private static volatile ContactOnline[] _emptyArray;
        public long playerId;
        /**
         * roomId here is a 64-bit uint64, unlike the int32 roomId in Friender and RoomNotice.
         */
        public long roomId;
        public String roomName;

        public static ContactOnline[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactOnline[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ContactOnline() {
            clear();
        }

        public ContactOnline clear() {
            this.playerId = 0;
            this.roomId = 0;
            this.roomName = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * The three fields are written in order, each skipped at its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long playerId = this.playerId;
            if (playerId != 0) {
                output.writeUInt64(1, playerId);
            }
            long roomId = this.roomId;
            if (roomId != 0) {
                output.writeUInt64(2, roomId);
            }
            if (!this.roomName.equals("")) {
                output.writeString(3, this.roomName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long playerId = this.playerId;
            if (playerId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, playerId);
            }
            long roomId = this.roomId;
            if (roomId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, roomId);
            }
            if (this.roomName.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.roomName);
        }

        /**
         * Tag 8 sets playerId, 16 sets roomId and 26 sets roomName. Later occurrences overwrite
         * earlier ones.
         */
        @Override
        public ContactOnline mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 26) {
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    return this;
                                }
                            } else {
                                this.roomName = input.readString();
                            }
                        } else {
                            this.roomId = input.readUInt64();
                        }
                    } else {
                        this.playerId = input.readUInt64();
                    }
                } else {
                    return this;
                }
            }
        }

        public static ContactOnline parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactOnline(), data);
        }

        public static ContactOnline parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ContactOnline().mergeFrom(input);
        }
    }

    /**
     * Asks for the relation between two players: playerId (int64 field 1) and targetId (int64
     * field 2).
     */
    public static final class GetFriendRelReq extends MessageNano {
        private static volatile GetFriendRelReq[] _emptyArray;
        public long playerId;
        /**
         * A zero targetId is not sent, so the receiver cannot tell it apart from a missing one.
         */
        public long targetId;

        public static GetFriendRelReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFriendRelReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFriendRelReq() {
            clear();
        }

        public GetFriendRelReq clear() {
            this.playerId = 0;
            this.targetId = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Both ids are plain int64, so a negative id takes 10 bytes after its tag.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long playerId = this.playerId;
            if (playerId != 0) {
                output.writeInt64(1, playerId);
            }
            long targetId = this.targetId;
            if (targetId != 0) {
                output.writeInt64(2, targetId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long playerId = this.playerId;
            if (playerId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, playerId);
            }
            long targetId = this.targetId;
            if (targetId != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(2, targetId);
            }
            return size;
        }

        /**
         * Tag 8 sets playerId and tag 16 sets targetId. Neither is range-checked.
         */
        @Override
        public GetFriendRelReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.targetId = input.readInt64();
                    }
                } else {
                    this.playerId = input.readInt64();
                }
            }
        }

        public static GetFriendRelReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetFriendRelReq(), data);
        }

        public static GetFriendRelReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetFriendRelReq().mergeFrom(input);
        }
    }

    /**
     * Returns one relation type, friendType, in int32 field 1.
     */
    public static final class GetFriendRelRes extends MessageNano {
        private static volatile GetFriendRelRes[] _emptyArray;
        /**
         * Holds an FT_ value after decoding. 0, which is FT_STRANGER, is the default and is not
         * written.
         */
        public int friendType;

        public static GetFriendRelRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetFriendRelRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public GetFriendRelRes() {
            clear();
        }

        public GetFriendRelRes clear() {
            this.friendType = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int friendType = this.friendType;
            if (friendType != 0) {
                output.writeInt32(1, friendType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int friendType = this.friendType;
            if (friendType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, friendType);
            }
            return size;
        }

        /**
         * Only tag 8 is read. The switch below limits what is stored.
         */
        @Override
        public GetFriendRelRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    int value = input.readInt32();
                    // The case labels fall through to one assignment, so any value from -1 to 5 is
                    // stored and any other is discarded. This is the same set
                    // FriendIdType.mergeFrom checks with a chain of comparisons.
                    switch (value) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.friendType = value;
                            break;
                    }
                }
            }
        }

        public static GetFriendRelRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GetFriendRelRes(), data);
        }

        public static GetFriendRelRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GetFriendRelRes().mergeFrom(input);
        }
    }

    /**
     * Asks for one page of fans, starting at index (int32 field 1).
     */
    public static final class FansListReq extends MessageNano {
        private static volatile FansListReq[] _emptyArray;
        /**
         * index 0 is the default and is not sent. A negative index is written as a 10-byte varint.
         */
        public int index;

        public static FansListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FansListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FansListReq() {
            clear();
        }

        public FansListReq clear() {
            this.index = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int index = this.index;
            if (index != 0) {
                output.writeInt32(1, index);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int index = this.index;
            if (index != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, index);
            }
            return size;
        }

        /**
         * Tag 8 sets index with no range check. Other tags are skipped.
         */
        @Override
        public FansListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.index = input.readInt32();
                }
            }
        }

        public static FansListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FansListReq(), data);
        }

        public static FansListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FansListReq().mergeFrom(input);
        }
    }

    /**
     * Returns a page of Friender entries (field 1), the index it covers (field 2) and the index
     * for the next request (field 3).
     */
    public static final class FansListRes extends MessageNano {
        private static volatile FansListRes[] _emptyArray;
        /**
         * currentIndex and nextIndex are plain int32 with no checks on decode, and a 0 in either
         * is not sent.
         */
        public int currentIndex;
        public Friender[] list;
        public int nextIndex;

        public static FansListRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FansListRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FansListRes() {
            clear();
        }

        public FansListRes clear() {
            this.list = Friender.emptyArray();
            this.currentIndex = 0;
            this.nextIndex = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Friender element = this.list[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            int currentIndex = this.currentIndex;
            if (currentIndex != 0) {
                output.writeInt32(2, currentIndex);
            }
            int nextIndex = this.nextIndex;
            if (nextIndex != 0) {
                output.writeInt32(3, nextIndex);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Friender element = this.list[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            int currentIndex = this.currentIndex;
            if (currentIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, currentIndex);
            }
            int nextIndex = this.nextIndex;
            if (nextIndex != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(3, nextIndex);
            }
            return size;
        }

        /**
         * Tag 10 appends Friender runs to list, and tags 16 and 24 overwrite the two indexes.
         */
        @Override
        public FansListRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = 0;
                    Friender[] newArray = new Friender[(arrayLength + (this.list == null ? 0 : this.list.length))];
                    if (this.list != null) {
                        i = this.list.length;
                        System.arraycopy(this.list, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new Friender();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new Friender();
                    input.readMessage(newArray[i]);
                    this.list = newArray;
                } else if (tag == 16) {
                    this.currentIndex = input.readInt32();
                } else if (tag != 24) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.nextIndex = input.readInt32();
                }
            }
        }

        public static FansListRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FansListRes(), data);
        }

        public static FansListRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FansListRes().mergeFrom(input);
        }
    }

    /**
     * Search request: searchType (field 1), option (field 2) and keyword (string field 3).
     */
    public static final class SearchFriendReq extends MessageNano {
        private static volatile SearchFriendReq[] _emptyArray;
        /**
         * keyword must stay non-null, because writeTo calls equals on it. An empty keyword is not
         * sent at all.
         */
        public String keyword;
        /**
         * option takes 0 to 2 on decode, and searchType 0 to 4.
         */
        public int option;
        public int searchType;

        public static SearchFriendReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchFriendReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchFriendReq() {
            clear();
        }

        public SearchFriendReq clear() {
            this.searchType = 0;
            this.option = 0;
            this.keyword = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int searchType = this.searchType;
            if (searchType != 0) {
                output.writeInt32(1, searchType);
            }
            int option = this.option;
            if (option != 0) {
                output.writeInt32(2, option);
            }
            if (!this.keyword.equals("")) {
                output.writeString(3, this.keyword);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int searchType = this.searchType;
            if (searchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, searchType);
            }
            int option = this.option;
            if (option != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, option);
            }
            if (this.keyword.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.keyword);
        }

        /**
         * Tag 8 is searchType, 16 is option and 26 is keyword. Each enum-like value outside its
         * range is dropped.
         */
        @Override
        public SearchFriendReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    // Decoded option values other than 0, 1 and 2 are read and ignored.
                    if (tag == 16) {
                        int value = input.readInt32();
                        if (value == 0 || value == 1 || value == 2) {
                            this.option = value;
                        }
                    } else if (tag != 26) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.keyword = input.readString();
                    }
                } else {
                    // The value is read into value2 and stored only when it lies in 0 to 4.
                    int value2 = input.readInt32();
                    if (value2 == 0 || value2 == 1 || value2 == 2 || value2 == 3 || value2 == 4) {
                        this.searchType = value2;
                    }
                }
            }
        }

        public static SearchFriendReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchFriendReq(), data);
        }

        public static SearchFriendReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchFriendReq().mergeFrom(input);
        }
    }

    /**
     * Search response with searchType (field 1) and a list of SearchFriendResult groups (field 2).
     */
    public static final class SearchFriendRes extends MessageNano {
        private static volatile SearchFriendRes[] _emptyArray;
        public SearchFriendResult[] list;
        public int searchType;

        public static SearchFriendRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchFriendRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchFriendRes() {
            clear();
        }

        public SearchFriendRes clear() {
            this.searchType = 0;
            this.list = SearchFriendResult.emptyArray();
            this.cachedSize = -1;
            return this;
        }

        /**
         * searchType is written before the list, the reverse of the order the fields are declared
         * in the class. Field numbers, not declaration order, decide the wire layout.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int searchType = this.searchType;
            if (searchType != 0) {
                output.writeInt32(1, searchType);
            }
            if (this.list != null && this.list.length > 0) {
                for (int i2 = 0; i2 < this.list.length; i2++) {
                    SearchFriendResult element = this.list[i2];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * After searchType, a while(true) loop sums the non-null list entries under field 2,
         * matching the entries writeTo writes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int searchType = this.searchType;
            if (searchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, searchType);
            }
            if (this.list == null || this.list.length <= 0) {
                return size;
            }
            int i2 = 0;
            while (true) {
                SearchFriendResult[] list = this.list;
                if (i2 >= list.length) {
                    return size;
                }
                SearchFriendResult element = list[i2];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
                i2++;
            }
        }

        /**
         * A searchType outside 0 to 4 is dropped. Tag 18 appends a run of SearchFriendResult
         * entries, and each entry reads its own nested fields.
         */
        @Override
        public SearchFriendRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                        this.searchType = value;
                    }
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int i = 0;
                    SearchFriendResult[] newArray = new SearchFriendResult[(arrayLength + (this.list == null ? 0 : this.list.length))];
                    if (this.list != null) {
                        i = this.list.length;
                        System.arraycopy(this.list, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new SearchFriendResult();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new SearchFriendResult();
                    input.readMessage(newArray[i]);
                    this.list = newArray;
                }
            }
        }

        public static SearchFriendRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchFriendRes(), data);
        }

        public static SearchFriendRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchFriendRes().mergeFrom(input);
        }
    }

    /**
     * One group of search hits: searchType (field 1), a Friender list (field 2) and a hasMore flag
     * (field 3).
     */
    public static final class SearchFriendResult extends MessageNano {
        private static volatile SearchFriendResult[] _emptyArray;
        public Friender[] friendList;
        /**
         * Sent only when true, so false and absent are the same on the wire.
         */
        public boolean hasMore;
        public int searchType;

        public static SearchFriendResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SearchFriendResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SearchFriendResult() {
            clear();
        }

        public SearchFriendResult clear() {
            this.searchType = 0;
            this.friendList = Friender.emptyArray();
            this.hasMore = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes searchType, then every non-null Friender under field 2, then hasMore.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int searchType = this.searchType;
            if (searchType != 0) {
                output.writeInt32(1, searchType);
            }
            if (this.friendList != null && this.friendList.length > 0) {
                for (int i2 = 0; i2 < this.friendList.length; i2++) {
                    Friender element = this.friendList[i2];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            boolean hasMore = this.hasMore;
            if (hasMore) {
                output.writeBool(3, hasMore);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int searchType = this.searchType;
            if (searchType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, searchType);
            }
            if (this.friendList != null && this.friendList.length > 0) {
                for (int i2 = 0; i2 < this.friendList.length; i2++) {
                    Friender element = this.friendList[i2];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            boolean hasMore = this.hasMore;
            if (hasMore) {
                return size + CodedOutputByteBufferNano.computeBoolSize(3, hasMore);
            }
            return size;
        }

        /**
         * Tag 8 is searchType (0 to 4 only), tag 18 appends Friender runs and tag 24 sets hasMore.
         */
        @Override
        public SearchFriendResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 18) {
                        if (tag != 24) {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            this.hasMore = input.readBool();
                        }
                    } else {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = 0;
                        Friender[] newArray = new Friender[(arrayLength + (this.friendList == null ? 0 : this.friendList.length))];
                        if (this.friendList != null) {
                            i = this.friendList.length;
                            System.arraycopy(this.friendList, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Friender();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Friender();
                        input.readMessage(newArray[i]);
                        this.friendList = newArray;
                    }
                } else {
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4) {
                        this.searchType = value;
                    }
                }
            }
        }

        public static SearchFriendResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SearchFriendResult(), data);
        }

        public static SearchFriendResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SearchFriendResult().mergeFrom(input);
        }
    }

    /**
     * Request with no fields. Its encoding is empty.
     */
    public static final class FansNumReq extends MessageNano {
        private static volatile FansNumReq[] _emptyArray;

        public static FansNumReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FansNumReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FansNumReq() {
            clear();
        }

        public FansNumReq clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Reads and skips every tag until end of input or an end-group tag.
         */
        @Override
        public FansNumReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FansNumReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FansNumReq(), data);
        }

        public static FansNumReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FansNumReq().mergeFrom(input);
        }
    }

    /**
     * Returns one fans count, fansNum, in int32 field 1.
     */
    public static final class FansNumRes extends MessageNano {
        private static volatile FansNumRes[] _emptyArray;
        /**
         * Not range-checked. A count of 0 is not written and decodes as 0 from the default.
         */
        public int fansNum;

        public static FansNumRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FansNumRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FansNumRes() {
            clear();
        }

        public FansNumRes clear() {
            this.fansNum = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int fansNum = this.fansNum;
            if (fansNum != 0) {
                output.writeInt32(1, fansNum);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int fansNum = this.fansNum;
            if (fansNum != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, fansNum);
            }
            return size;
        }

        /**
         * Tag 8 overwrites fansNum; every other tag is skipped.
         */
        @Override
        public FansNumRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.fansNum = input.readInt32();
                }
            }
        }

        public static FansNumRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FansNumRes(), data);
        }

        public static FansNumRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FansNumRes().mergeFrom(input);
        }
    }

    /**
     * Pairs an id (int64 field 1) with a count (int64 field 2).
     */
    public static final class FriendCount extends MessageNano {
        private static volatile FriendCount[] _emptyArray;
        /**
         * count is plain int64, so a negative count costs 10 bytes, and 0 is not sent.
         */
        public long count;
        public long id;

        public static FriendCount[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendCount[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendCount() {
            clear();
        }

        public FriendCount clear() {
            this.id = 0;
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes id, then count, each omitted at zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeInt64(1, id);
            }
            long count = this.count;
            if (count != 0) {
                output.writeInt64(2, count);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, id);
            }
            long count = this.count;
            if (count != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(2, count);
            }
            return size;
        }

        /**
         * Tag 8 sets id and tag 16 sets count, and unknown tags are skipped.
         */
        @Override
        public FriendCount mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.count = input.readInt64();
                    }
                } else {
                    this.id = input.readInt64();
                }
            }
        }

        public static FriendCount parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendCount(), data);
        }

        public static FriendCount parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendCount().mergeFrom(input);
        }
    }

    /**
     * Response with no fields. It decodes by discarding everything it receives.
     */
    public static final class FriendCommonRes extends MessageNano {
        private static volatile FriendCommonRes[] _emptyArray;

        public static FriendCommonRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendCommonRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendCommonRes() {
            clear();
        }

        public FriendCommonRes clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Ends at tag 0 or an end-group tag, after skipping every other field.
         */
        @Override
        public FriendCommonRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FriendCommonRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendCommonRes(), data);
        }

        public static FriendCommonRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendCommonRes().mergeFrom(input);
        }
    }

    /**
     * Sets an alias: id (uint64 field 1) and name (string field 2).
     */
    public static final class FriendAliasReq extends MessageNano {
        private static volatile FriendAliasReq[] _emptyArray;
        public long id;
        /**
         * Must stay non-null for writeTo and computeSerializedSize. An empty name is not sent, so
         * it reaches the receiver as a missing name.
         */
        public String name;

        public static FriendAliasReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendAliasReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendAliasReq() {
            clear();
        }

        public FriendAliasReq clear() {
            this.id = 0;
            this.name = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * id uses uint64 encoding and name a length-delimited string.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeUInt64(1, id);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, id);
            }
            if (this.name.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.name);
        }

        /**
         * Tag 8 sets id, tag 18 sets name, and other tags are skipped.
         */
        @Override
        public FriendAliasReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.id = input.readUInt64();
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.name = input.readString();
                }
            }
        }

        public static FriendAliasReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendAliasReq(), data);
        }

        public static FriendAliasReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendAliasReq().mergeFrom(input);
        }
    }

    /**
     * Online state of one id: id (uint64 field 1) and online (bool field 2).
     */
    public static final class Online extends MessageNano {
        private static volatile Online[] _emptyArray;
        public long id;
        /**
         * Written only when true, so an offline entry carries just its id.
         */
        public boolean online;

        public static Online[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Online[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Online() {
            clear();
        }

        public Online clear() {
            this.id = 0;
            this.online = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long id = this.id;
            if (id != 0) {
                output.writeUInt64(1, id);
            }
            boolean online = this.online;
            if (online) {
                output.writeBool(2, online);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long id = this.id;
            if (id != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, id);
            }
            boolean online = this.online;
            if (online) {
                return size + CodedOutputByteBufferNano.computeBoolSize(2, online);
            }
            return size;
        }

        /**
         * Tag 8 sets id and tag 16 sets online, and the last occurrence of each wins.
         */
        @Override
        public Online mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 16) {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.online = input.readBool();
                    }
                } else {
                    this.id = input.readUInt64();
                }
            }
        }

        public static Online parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Online(), data);
        }

        public static Online parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Online().mergeFrom(input);
        }
    }

    /**
     * Names one friend by friendId (int64 field 1). A zero friendId encodes to an empty message.
     */
    public static final class ClearPmMsgListReq extends MessageNano {
        private static volatile ClearPmMsgListReq[] _emptyArray;
        public long friendId;

        public static ClearPmMsgListReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClearPmMsgListReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ClearPmMsgListReq() {
            clear();
        }

        public ClearPmMsgListReq clear() {
            this.friendId = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes friendId as int64 only when non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long friendId = this.friendId;
            if (friendId != 0) {
                output.writeInt64(1, friendId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long friendId = this.friendId;
            if (friendId != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(1, friendId);
            }
            return size;
        }

        @Override
        public ClearPmMsgListReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.friendId = input.readInt64();
                }
            }
        }

        public static ClearPmMsgListReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClearPmMsgListReq(), data);
        }

        public static ClearPmMsgListReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClearPmMsgListReq().mergeFrom(input);
        }
    }

    /**
     * Response with no fields. Whatever bytes arrive are skipped.
     */
    public static final class ClearPmMsgListRes extends MessageNano {
        private static volatile ClearPmMsgListRes[] _emptyArray;

        public static ClearPmMsgListRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClearPmMsgListRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ClearPmMsgListRes() {
            clear();
        }

        public ClearPmMsgListRes clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public ClearPmMsgListRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static ClearPmMsgListRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClearPmMsgListRes(), data);
        }

        public static ClearPmMsgListRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ClearPmMsgListRes().mergeFrom(input);
        }
    }

    /**
     * Request with no fields, so it encodes to an empty message.
     */
    public static final class FriendStensitiveReq extends MessageNano {
        private static volatile FriendStensitiveReq[] _emptyArray;

        public static FriendStensitiveReq[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendStensitiveReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendStensitiveReq() {
            clear();
        }

        public FriendStensitiveReq clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public FriendStensitiveReq mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FriendStensitiveReq parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendStensitiveReq(), data);
        }

        public static FriendStensitiveReq parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendStensitiveReq().mergeFrom(input);
        }
    }

    /**
     * Response with no fields. mergeFrom discards every tag it reads.
     */
    public static final class FriendStensitiveRes extends MessageNano {
        private static volatile FriendStensitiveRes[] _emptyArray;

        public static FriendStensitiveRes[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FriendStensitiveRes[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FriendStensitiveRes() {
            clear();
        }

        public FriendStensitiveRes clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public FriendStensitiveRes mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
            } while (tag != 0 && WireFormatNano.parseUnknownField(input, tag));
            return this;
        }

        public static FriendStensitiveRes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FriendStensitiveRes(), data);
        }

        public static FriendStensitiveRes parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FriendStensitiveRes().mergeFrom(input);
        }
    }

    /**
     * A message sent to one player: msgType (field 1), msg text (field 2) and toPlayerId (int64
     * field 3).
     */
    public static final class FollowImMessage extends MessageNano {
        private static volatile FollowImMessage[] _emptyArray;
        public String msg;
        /**
         * msgType takes 0 to 2 on decode, matching the FIT_ values. The default 0 is not sent.
         */
        public int msgType;
        public long toPlayerId;

        public static FollowImMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FollowImMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FollowImMessage() {
            clear();
        }

        public FollowImMessage clear() {
            this.msgType = 0;
            this.msg = "";
            this.toPlayerId = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes msgType, msg and toPlayerId in that order, each skipped at its default. msg must
         * be non-null for the equals check.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int msgType = this.msgType;
            if (msgType != 0) {
                output.writeInt32(1, msgType);
            }
            if (!this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            long toPlayerId = this.toPlayerId;
            if (toPlayerId != 0) {
                output.writeInt64(3, toPlayerId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int msgType = this.msgType;
            if (msgType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, msgType);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            long toPlayerId = this.toPlayerId;
            if (toPlayerId != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(3, toPlayerId);
            }
            return size;
        }

        /**
         * Tag 8 is msgType, 18 is msg and 24 is toPlayerId. Unknown tags are skipped.
         */
        @Override
        public FollowImMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (tag != 18) {
                        if (tag != 24) {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            this.toPlayerId = input.readInt64();
                        }
                    } else {
                        this.msg = input.readString();
                    }
                } else {
                    // A msgType outside 0 to 2 is read and discarded, leaving the earlier value.
                    int value = input.readInt32();
                    if (value == 0 || value == 1 || value == 2) {
                        this.msgType = value;
                    }
                }
            }
        }

        public static FollowImMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FollowImMessage(), data);
        }

        public static FollowImMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FollowImMessage().mergeFrom(input);
        }
    }

    /**
     * Describes a player's room: playerId (uint64 field 1), roomId (int32 field 2), roomName
     * (string field 3) and friendType (int32 field 4).
     */
    public static final class RoomNotice extends MessageNano {
        private static volatile RoomNotice[] _emptyArray;
        /**
         * Carries FT_-style values, but nothing checks them here.
         */
        public int friendType;
        public long playerId;
        public int roomId;
        public String roomName;

        public static RoomNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RoomNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RoomNotice() {
            clear();
        }

        public RoomNotice clear() {
            this.playerId = 0;
            this.roomId = 0;
            this.roomName = "";
            this.friendType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the four fields in number order, each omitted at its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            long playerId = this.playerId;
            if (playerId != 0) {
                output.writeUInt64(1, playerId);
            }
            int roomId = this.roomId;
            if (roomId != 0) {
                output.writeInt32(2, roomId);
            }
            if (!this.roomName.equals("")) {
                output.writeString(3, this.roomName);
            }
            int friendType = this.friendType;
            if (friendType != 0) {
                output.writeInt32(4, friendType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            long playerId = this.playerId;
            if (playerId != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, playerId);
            }
            int roomId = this.roomId;
            if (roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, roomId);
            }
            if (!this.roomName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.roomName);
            }
            int friendType = this.friendType;
            if (friendType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(4, friendType);
            }
            return size;
        }

        /**
         * Tag 8 is playerId, 16 is roomId, 26 is roomName and 32 is friendType.
         */
        @Override
        public RoomNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 26) {
                                if (tag != 32) {
                                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                } else {
                                    // Stored as read, with no range check, unlike GetFriendRelRes.
                                    // Values outside -1 to 5 are kept.
                                    this.friendType = input.readInt32();
                                }
                            } else {
                                this.roomName = input.readString();
                            }
                        } else {
                            this.roomId = input.readInt32();
                        }
                    } else {
                        this.playerId = input.readUInt64();
                    }
                } else {
                    return this;
                }
            }
        }

        public static RoomNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomNotice(), data);
        }

        public static RoomNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RoomNotice().mergeFrom(input);
        }
    }
}
