/*
 * Plain event objects that ConnectService builds and posts through CoreUtils.send to report auth
 * changes, service binding, connection and long-link status, long-link errors and network quality.
 * The four status events keep a private value set once in the constructor. LongLinkError and
 * NetworkQuality instead expose public mutable fields, which the sender updates on a single
 * instance and posts again.
 */
package com.dalvenix.core.connect.service;

public class ConnectEvent
{
  public static class LongLinkError
  {
    public int errCode = 0;
    public int errType = 0;
    public int noopRtt = 0;
    public int recv = 0;
  }

  public static class NetworkQuality
  {
    public int quality = 0;
  }

  public static class OnAuthChanged
  {
    private boolean mIsAuth;

    public OnAuthChanged(boolean isAuth)
    {
      this.mIsAuth = isAuth;
    }

    public boolean isAuth()
    {
      return this.mIsAuth;
    }
  }

  public static class OnConnectChange extends ConnectEvent
  {
    private int mStatus;

    public OnConnectChange(int status)
    {
      this.mStatus = status;
    }

    public int getStatus()
    {
      return this.mStatus;
    }

    public boolean isConnected()
    {
      return this.mStatus == 1;
    }
  }

  public static class OnConnectServiceChanged extends ConnectEvent
  {
    private boolean mConnected = false;

    public OnConnectServiceChanged(boolean connected)
    {
      this.mConnected = connected;
    }

    public boolean isConnected()
    {
      return this.mConnected;
    }
  }

  /**
   * measureLongConnect posts this with status -1, which isConnected reports as not connected; only
   * 1 counts as connected.
   */
  public static class OnLongConnectChange extends ConnectEvent
  {
    private int mStatus;

    public OnLongConnectChange(int status)
    {
      this.mStatus = status;
    }

    public int getStatus()
    {
      return this.mStatus;
    }

    public boolean isConnected()
    {
      return this.mStatus == 1;
    }
  }
}
