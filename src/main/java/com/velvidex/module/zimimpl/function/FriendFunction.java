/*
 * Binds each friend-service remote call to its protobuf nano request and response pair. Every
 * nested subclass supplies only a function name and a fresh empty response message, while the base
 * class fixes the servant name and the link flags for all of them. Callers build a subclass around
 * a filled request, override onResponse and onError in an anonymous class, and call execute, as
 * ZIMChatMessageCtrl.clearMessage does with ClearPmMsgList.
 */
package com.velvidex.module.zimimpl.function;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.data.rpc.AppFunction;

import pb.nano.FriendExt;

public abstract class FriendFunction<Req extends MessageNano, Rsp extends MessageNano> extends AppFunction<Req, Rsp> {

    public FriendFunction(Req req) {
        super(req);
    }

    @Override
    public String getServantName() {
        // Every subclass in this file inherits this servant name, so they differ only by function
        // name.
        return "friend.FriendExtObj";
    }


    @Override
    public boolean shortLinkSupport() {
        // Together with longLinkSupport, marks every friend function as long-link only. No
        // subclass overrides either flag.
        return false;
    }

    @Override
    public boolean longLinkSupport() {
        return true;
    }
    
    /**
     * Pairs the user signature request with its response. The other subclasses follow the same
     * shape, with a constructor, a function name and a response factory.
     */
    public static class UserSig extends FriendFunction<FriendExt.UserSigReq, FriendExt.UserSigRes> {

        public UserSig(FriendExt.UserSigReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "userSig";
        }

        @Override
        public FriendExt.UserSigRes getRspProxy() {
            return new FriendExt.UserSigRes();
        }
    }

    public static class FriendOper extends FriendFunction<FriendExt.FriendOperReq, FriendExt.FriendOperRes> {

        public FriendOper(FriendExt.FriendOperReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "friendOper";
        }

        @Override
        public FriendExt.FriendOperRes getRspProxy() {
            return new FriendExt.FriendOperRes();
        }
    }

    public static class FriendBatchOper extends FriendFunction<FriendExt.FriendBatchOperReq, FriendExt.FriendBatchOperRes> {

        public FriendBatchOper(FriendExt.FriendBatchOperReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            // Function names are matched as exact strings, and their case is mixed: "userSig",
            // "friendOper" and "friendAlias" start in lower case, while "FriendBatchOper" and the
            // rest start in upper case. Keep each spelling exactly as written.
            return "FriendBatchOper";
        }

        @Override
        public FriendExt.FriendBatchOperRes getRspProxy() {
            return new FriendExt.FriendBatchOperRes();
        }
    }

    /**
     * Unlike the others, this call answers with the shared FriendCommonRes type, not a response
     * type of its own.
     */
    public static class FriendAlias extends FriendFunction<FriendExt.FriendAliasReq, FriendExt.FriendCommonRes> {

        public FriendAlias(FriendExt.FriendAliasReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "friendAlias";
        }

        @Override
        public FriendExt.FriendCommonRes getRspProxy() {
            return new FriendExt.FriendCommonRes();
        }
    }

    public static class ContactList extends FriendFunction<FriendExt.ContactListReq, FriendExt.ContactListRes> {

        public ContactList(FriendExt.ContactListReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "ContactList";
        }

        @Override
        public FriendExt.ContactListRes getRspProxy() {
            return new FriendExt.ContactListRes();
        }
    }

    public static class ContactOnlineList extends FriendFunction<FriendExt.ContactOnlineListReq, FriendExt.ContactOnlineListRes> {

        public ContactOnlineList(FriendExt.ContactOnlineListReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "ContactOnlineList";
        }

        @Override
        public FriendExt.ContactOnlineListRes getRspProxy() {
            return new FriendExt.ContactOnlineListRes();
        }
    }

    public static class ContactListMD5 extends FriendFunction<FriendExt.ContactListMD5Req, FriendExt.ContactListMD5Res> {

        public ContactListMD5(FriendExt.ContactListMD5Req req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "ContactListMD5";
        }

        @Override
        public FriendExt.ContactListMD5Res getRspProxy() {
            return new FriendExt.ContactListMD5Res();
        }
    }

    public static class PrivateMessageList extends FriendFunction<FriendExt.PrivateMessageListReq, FriendExt.PrivateMessageListRes> {

        public PrivateMessageList(FriendExt.PrivateMessageListReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "PrivateMessageList";
        }

        @Override
        public FriendExt.PrivateMessageListRes getRspProxy() {
            return new FriendExt.PrivateMessageListRes();
        }
    }

    public static class SearchFriend extends FriendFunction<FriendExt.SearchFriendReq, FriendExt.SearchFriendRes> {

        public SearchFriend(FriendExt.SearchFriendReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "SearchFriend";
        }

        @Override
        public FriendExt.SearchFriendRes getRspProxy() {
            return new FriendExt.SearchFriendRes();
        }
    }

    public static class FansNum extends FriendFunction<FriendExt.FansNumReq, FriendExt.FansNumRes> {

        public FansNum(FriendExt.FansNumReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "FansNum";
        }

        @Override
        public FriendExt.FansNumRes getRspProxy() {
            return new FriendExt.FansNumRes();
        }
    }

    /**
     * Used by ZIMChatMessageCtrl.clearMessage, which fills in only friendId.
     */
    public static class ClearPmMsgList extends FriendFunction<FriendExt.ClearPmMsgListReq, FriendExt.ClearPmMsgListRes> {

        public ClearPmMsgList(FriendExt.ClearPmMsgListReq req) {
            super(req);
        }

        @Override
        public String getFuncName() {
            return "ClearPmMsgList";
        }

        @Override
        public FriendExt.ClearPmMsgListRes getRspProxy() {
            return new FriendExt.ClearPmMsgListRes();
        }
    }

}
