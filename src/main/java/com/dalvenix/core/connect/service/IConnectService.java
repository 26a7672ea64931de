/*
 * Public contract of the connection service, implemented by ConnectService: heartbeat type
 * selection, starting and stopping the connection, token, uid, auth and profile setup, and link
 * queries. The heartbeat type constants are the values passed to changeHeartbeatType.
 * ConnectService gives type 1 a nonzero interval and types 2 and 3 an interval of 0.
 */
package com.dalvenix.core.connect.service;

import com.dalvenix.core.connect.TransmitCenter;
import com.dalvenix.core.connect.mars.service.IMarsProfile;

public abstract interface IConnectService
{
  public static final int TYPE_HEART_BEAT_GAME = 2;
  public static final int TYPE_HEART_BEAT_GAME_WEAK_NET = 3;
  public static final int TYPE_HEART_BEAT_NORMAL = 1;

  public abstract void changeHeartbeatType(int type);

  public abstract void checkAndStartService();

  public abstract ConnectEvent.NetworkQuality getNetworkQuality();

  public abstract boolean isLongLinkConnected();

  public abstract void measureLongConnect();

  public abstract void setIsAuthed(boolean isAuthed);

  public abstract void setMarsServiceProfile(IMarsProfile profile);

  public abstract void setToken(String token);

  public abstract void setTransmitParamProxy(TransmitCenter.TransmitParamProxy proxy);

  public abstract void setUid(long uid);

  public abstract void stopConnect();

  public abstract void triggerHeartBeat();
}
