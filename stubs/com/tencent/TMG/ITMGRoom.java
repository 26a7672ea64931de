/* Stand-in for Tencent GME's room (com.tencent.TMG.ITMGRoom); see ITMGContext. */
package com.tencent.TMG;

public class ITMGRoom {
    private final ITMGContext mContext;

    ITMGRoom(ITMGContext context) {
        mContext = context;
    }

    /** Answered by ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE. */
    public int ChangeRoomType(int roomType) {
        return mContext.changeRoomType(roomType);
    }
}
