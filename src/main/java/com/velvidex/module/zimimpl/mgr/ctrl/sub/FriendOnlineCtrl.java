/*
 * Fetches the online status of followed contacts one page at a time for each contact type and
 * hands every page to the registered listeners on the main thread. It also forwards single
 * enter-or-exit-room pushes to the same listeners. Paging state lives in mPages. When a response
 * holds exactly PAGE_SIZE items, nextPageReq moves that type to the next page and queries again. A
 * shorter page or an error ends the chain and resets the type to START_INDEX. setListeners must be
 * called before updates can be delivered, because each posted runnable returns early while
 * mListeners is null.
 */
package com.velvidex.module.zimimpl.mgr.ctrl.sub;

import android.os.Handler;
import android.util.SparseIntArray;

import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.log.L;
import com.velvidex.module.zimapi.bean.ZIMContactOnlineInfo;
import com.velvidex.module.zimapi.callback.ZIMFriendShipListener;
import com.velvidex.module.zimimpl.db.ZIMDbItemUtil;
import com.velvidex.module.zimimpl.function.FriendFunction;

import java.util.ArrayList;
import java.util.List;

import pb.nano.FriendExt;

/**
 * 关注好友在线状态管理类
 * <p>
 * 用于管理获取关注好友的在线状态(房间号等)
 *
 */
public class FriendOnlineCtrl {

    /**
     * Read only inside runnables posted to the main handler, so it is the list set at the time the
     * runnable runs that gets notified.
     */
    private List<ZIMFriendShipListener> mListeners;

    private Handler mWorkHandler;

    /**
     * Current page per contact type. nextPageReq advances it; the last page sets it back.
     */
    private SparseIntArray mPages = new SparseIntArray();

    /**
     * A page with exactly this many items is taken to mean more may follow and triggers the next
     * request.
     */
    private final int PAGE_SIZE = 50;//每页最大数量

    private final int START_INDEX = 1;

    /**
     * Contact types whose page is seeded to START_INDEX in the constructor.
     */
    private int[] mContactTypes = new int[]{
            2,
            3,
            4,
            5,
    };

    public FriendOnlineCtrl(Handler workHandler){
        mWorkHandler = workHandler;
        final int size = mContactTypes.length;
        for (int i = 0; i < size; i++) {
            mPages.put(mContactTypes[i], START_INDEX);
        }
    }

    /**
     * Each response is delivered on its own. With 120 online contacts, listeners get 50, then 50,
     * then 20 items across three calls, and the page is then reset to 1.
     */
    public void doQueryContactOnlineList(final int contactType){
        FriendExt.ContactOnlineListReq req = new FriendExt.ContactOnlineListReq();
        req.contactType = contactType;
        // A type not seeded in the constructor reads 0 here, because SparseIntArray.get returns 0
        // for a missing key.
        req.page = mPages.get(contactType);
        L.info("zimsdk", "doQueryContactOnlineList  run!! contactType:%d", contactType);
        new FriendFunction.ContactOnlineList(req) {
            @Override
            public void onResponse(FriendExt.ContactOnlineListRes response, boolean fromCache) {
                L.info("zimsdk", "doQueryContactOnlineList success, response: " + response);
                FriendExt.ContactOnline[] arrays = response.list;
                boolean isLastpage = arrays.length < PAGE_SIZE ? true : false;
                updateData(contactType, arrays, isLastpage);
                // 如果请求列表大小到达PAGE_SIZE，则继续请求
                if (arrays.length == PAGE_SIZE) {
                    nextPageReq(contactType);
                } else {
                    // the next query of this type starts again at the first page
                    mPages.put(contactType, START_INDEX);
                }
            }

            @Override
            public void onError(DataException error, boolean fromCache) {
                // An error is logged and the chain stops. The next query of this type starts
                // again at the first page.
                L.info("zimsdk", "doQueryContactOnlineList onError, msg: "+error.getMessage());
                mPages.put(contactType, START_INDEX);
            }
        }.execute();
    }

    private void updateData(final int contactType, FriendExt.ContactOnline[] onlines, boolean isLastPage){
        // The list is built on the calling thread, and that single instance is shared by every
        // listener in the posted runnable.
        final List<ZIMContactOnlineInfo> onlineInfos = new ArrayList<ZIMContactOnlineInfo>(onlines.length);
        for (FriendExt.ContactOnline online : onlines) {
            onlineInfos.add(new ZIMContactOnlineInfo(online.roomId, online.playerId, online.roomName));
        }
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                if(mListeners == null) {
                    return;
                }
                for (ZIMFriendShipListener listener : mListeners) {
                    if(listener != null) {
                        listener.onOnlineUpdate(contactType, onlineInfos, false);
                    }
                }
            }
        });
    }

    /**
     * 请求下一页
     */
    private void nextPageReq(final int contactType){
        // Must run before doQueryContactOnlineList, which reads the page from mPages when it
        // builds the request.
        int page = mPages.get(contactType);
        page += 1;
        mPages.put(contactType, page);
        doQueryContactOnlineList(contactType);
    }

    public void setListeners(List<ZIMFriendShipListener> listeners) {
        this.mListeners = listeners;
    }

    public void friendOnlinePush(FriendExt.Friender friender) {
        //不需要处理
    }

    public void enterOrExitRoomPush(final FriendExt.RoomNotice online) {
        final ZIMContactOnlineInfo onlineInfo = new ZIMContactOnlineInfo(online.roomId, online.playerId, online.roomName);
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                if(mListeners == null) {
                    return;
                }
                for (ZIMFriendShipListener listener : mListeners) {
                    if(listener != null) {
                        // Unlike updateData, a fresh one-item list is built for each listener.
                        List<ZIMContactOnlineInfo> list = new ArrayList<ZIMContactOnlineInfo>();
                        list.add(onlineInfo);
                        // The contact type comes from the push's friendType, and true marks the
                        // update as coming from a push rather than a paged query.
                        listener.onOnlineUpdate(ZIMDbItemUtil.getContactTypeByFriendType(online.friendType), list, true);
                    }
                }
            }
        });
    }

}
