/*
 * Receives server pushes about friends and routes them to the friendship and online-status
 * controllers. The constructor registers three command ids with TransmitService, so delivery can
 * begin as soon as the object is built. onPush picks a handler only when both the command id and
 * the message class match. Online pushes are logged and passed to FriendOnlineCtrl, whose handler
 * does nothing. Room enter and exit pushes go to the online controller, and friendship changes go
 * to ZIMFriendShipCtrl.
 */
package com.velvidex.module.zimimpl.mgr.push;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.connect.ILinkPushWatcher;
import com.dalvenix.core.connect.TransmitService;
import com.dalvenix.core.log.L;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMFriendShipCtrl;
import com.velvidex.module.zimimpl.mgr.ctrl.sub.FriendOnlineCtrl;

import java.util.Map;

import pb.nano.FriendExt;

public class FriendShipPush implements ILinkPushWatcher{
	private ZIMFriendShipCtrl mZimFriendShipCtrl;
    private FriendOnlineCtrl mFriendOnlineCtrl;

	public FriendShipPush(ZIMFriendShipCtrl zimFriendShipCtrl, FriendOnlineCtrl friendOnlineCtrl) {
		mZimFriendShipCtrl = zimFriendShipCtrl;
        mFriendOnlineCtrl = friendOnlineCtrl;
		regProto();
	}

	private void regProto() {
		// Two of the three ids share the Friender class, so onPush can tell them apart only by
		// cmdId.
		TransmitService.instance().regProto(this, 200104, FriendExt.Friender.class);
		TransmitService.instance().regProto(this, 200105, FriendExt.RoomNotice.class);
		TransmitService.instance().regProto(this, 200106, FriendExt.Friender.class);

	}



	@Override
	public void onPush(int cmdId, MessageNano message,
					   Map<String, String> extra) {
		// A push whose id and message type do not match any branch is dropped without logging.
		if (cmdId == 200104 && message instanceof FriendExt.Friender) {
			FriendExt.Friender friender = (FriendExt.Friender) message;
			L.info("zimsdk", "im friend online push : cmdId = " + cmdId + "  message = " + message);
			friendOnlinePush(friender);
		} else if (cmdId == 200105 && message instanceof FriendExt.RoomNotice) {
			FriendExt.RoomNotice online = (FriendExt.RoomNotice)message;
			L.info("zimsdk", "im friend enter room push  cmdId = " + cmdId + "  message = " + message);
			enterOrExitRoomPush(online);
		} else if (cmdId == 200106 && message instanceof FriendExt.Friender) {
			FriendExt.Friender friender = (FriendExt.Friender) message;
			L.info("zimsdk", "im friend oper friendship to me push cmdId = " + cmdId + "  message = " + message);
			friendShipChange(friender);
		}
	}

	private void friendOnlinePush(FriendExt.Friender online) {
		mFriendOnlineCtrl.friendOnlinePush(online);
	}

	private void enterOrExitRoomPush(FriendExt.RoomNotice online) {
		mFriendOnlineCtrl.enterOrExitRoomPush(online);
	}

	private void friendShipChange(FriendExt.Friender friender){
		L.info("zimsdk", "zim friendShipChange friendType:%d,frienderType:%d", friender.type, friender.type);
		mZimFriendShipCtrl.friendShipPush(friender);
	}
}
