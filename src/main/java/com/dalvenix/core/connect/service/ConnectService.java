/*
 * Wires the connection layer together at start-up and turns its callbacks into events. onStart
 * initializes MarsServiceProxy with the application context, then initConnection stops any running
 * service and configures the TransmitCenter singleton before starting it. The configuration covers
 * the profile, the proxy as transmitter, token and uid suppliers, a task factory, this object as
 * status watcher and long-link reporter, and a push decoder. Status callbacks are compared with
 * cached values so only changes are posted as ConnectEvent objects. Noop round-trip and miss
 * reports are debounced on the service handler before a NetworkQuality is computed and posted.
 */
package com.dalvenix.core.connect.service;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.ITask;
import com.dalvenix.core.connect.ITransmitProxy;
import com.dalvenix.core.connect.MarsTaskImp;
import com.dalvenix.core.connect.TransmitCenter;
import com.dalvenix.core.connect.TransmitService;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.mars.service.IMarsProfile;
import com.dalvenix.core.data.rpc.MarsExt;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.log.L;
import com.dalvenix.core.service.AbsXService;
import com.dalvenix.core.service.IXService;

public class ConnectService extends AbsXService
  implements IConnectService, ITransmitProxy.StatusWatcher, TransmitCenter.OnLongLinkReport
{
  /**
   * Returned by heartBeatType2Interval for type 1; every other type maps to 0.
   */
  private static final int HEART_BEAT_INTERVAL_NORMAL = 60000;
  private static final String TAG = "ConnectService";
  private static final int TYPE_HEART_BEAT_NORMAL = 1;
  private Runnable mCalNetworkQualityRunner = new Runnable()
  {
    public void run()
    {
      ConnectService.this.calculateNetworkQuality();
    }
  };
  /**
   * Cached statuses, starting at -1; onLongLinkStatus and onStatus post an event only when the
   * incoming value differs from the cache.
   */
  private int mCurLongStatus = -1;
  /**
   * The two most recent noop round trips, both 0 until reported; calculateNetworkQuality averages
   * them.
   */
  private int mCurNoopRtt = 0;
  private int mCurStatus = -1;
  private int mCurrentHearbeatType = TYPE_HEART_BEAT_NORMAL;
  private boolean mConnectServiceInit = false;
  private boolean mHeartBeatIntervalInit = false;
  private boolean mLastNoopMiss = false;
  private int mLastNoopRtt = 0;
  /**
   * Single instances updated in place and posted again on each report; getNetworkQuality returns
   * this same object.
   */
  private ConnectEvent.LongLinkError mLongLinkError = new ConnectEvent.LongLinkError();
  private ConnectEvent.NetworkQuality mNetworkQuality = new ConnectEvent.NetworkQuality();
  /**
   * Read back by the TransmitParamProxy installed in initConnection each time it is asked, so
   * later setToken and setUid calls show up in later reads.
   */
  private String mToken = "";
  private long mUid = 0L;

  // Maps the average of the last two noop round trips to a quality level; a missed noop forces level 3.
  private void calculateNetworkQuality()
  {
    int quality = 2;
    // Integer average, e.g. last 120 and current 400 give 260, which falls in the <= 300 band and
    // yields 2.
    int avgRtt = (this.mLastNoopRtt + this.mCurNoopRtt) / 2;
    // A non-positive average, such as before any round trip is reported, yields 0, and so does an
    // average above 20000.
    if (avgRtt > 0)
    {
      if (avgRtt <= 100)
        quality = 1;
      else if (avgRtt <= 300)
        quality = 2;
      else if (avgRtt <= 800)
        quality = 3;
      else if (avgRtt <= 3000)
        quality = 4;
      else if (avgRtt <= 20000)
        quality = 5;
      else
        quality = 0;
    }
    else
    {
      quality = 0;
    }
    if (this.mLastNoopMiss)
      quality = 3;
    this.mNetworkQuality.quality = quality;
    L.debug(this, "NetworkQuality %d", quality);
    CoreUtils.send(this.mNetworkQuality);
  }

  private void initConnection()
  {
    // Stops the service before TransmitCenter is reconfigured and started again at the end of this
    // method.
    stopConnect();
    // The default profile if setMarsServiceProfile has not been called yet.
    TransmitCenter.instance().setMarsServiceProfile(MarsServiceProfileHelper.getMarsServiceProfile());
    TransmitCenter.instance().setTransmit(MarsServiceProxy.instance());
    TransmitCenter.instance().setTransmitParamProxy(new TransmitCenter.TransmitParamProxy()
    {
      public String getToken()
      {
        return ConnectService.this.mToken;
      }

      public long getUid()
      {
        return ConnectService.this.mUid;
      }
    });
    TransmitCenter.instance().setTaskFactory(new TransmitCenter.TaskFactory()
    {
      public ITask createTask(HttpParams params, TransportRequestListener<HttpResult> listener)
      {
        return new MarsTaskImp(params, listener);
      }
    });
    // Routes status and long-link report callbacks from TransmitCenter back into this service.
    TransmitCenter.instance().addStatusWatcher(this);
    TransmitCenter.instance().setLongLinkReport(this);
    // Pushed packets are passed through UniPacketDecode, which unwraps the ServerPush envelope.
    TransmitService.instance().enableDecodeProxy(true);
    TransmitService.instance().setDecodeProxy(new UniPacketDecode());
    TransmitCenter.instance().start();
  }

  private void setNoopInterval(int interval)
  {
    L.info(TAG, "setNoopInterval %d", interval);
    MarsServiceProxy.instance().setNoopInterval(interval);
    MarsServiceProxy.instance().triggerHeartBeat();
  }

  private int heartBeatType2Interval(int type)
  {
    return type != TYPE_HEART_BEAT_NORMAL ? 0 : HEART_BEAT_INTERVAL_NORMAL;
  }

  /**
   * Applies a type only when its interval is smaller than the current one: from normal (60000),
   * type 2 or 3 gives 0 and is applied. Once the current type maps to 0, no later call changes it,
   * since 0 is never greater than either result.
   */
  public void changeHeartbeatType(int type)
  {
    if (heartBeatType2Interval(this.mCurrentHearbeatType) > heartBeatType2Interval(type))
    {
      setNoopInterval(heartBeatType2Interval(type));
      this.mCurrentHearbeatType = type;
    }
  }

  public void checkAndStartService()
  {
    TransmitCenter.instance().checkAndStartService();
  }

  public ConnectEvent.NetworkQuality getNetworkQuality()
  {
    return this.mNetworkQuality;
  }

  /**
   * Resetting the cache to -1 lets the next onLongLinkStatus with any other value pass the
   * duplicate check and be posted again.
   */
  public void measureLongConnect()
  {
    this.mCurLongStatus = -1;
    CoreUtils.send(new ConnectEvent.OnLongConnectChange(this.mCurLongStatus));
  }

  /**
   * mConnectServiceInit starts false, so an initial false report posts nothing; only transitions
   * are posted.
   */
  public void onConnected(boolean connected)
  {
    if (connected != this.mConnectServiceInit)
    {
      this.mConnectServiceInit = connected;
      CoreUtils.send(new ConnectEvent.OnConnectServiceChanged(connected));
    }
  }

  public void onLongLinkStatus(int status)
  {
    if (this.mCurLongStatus == status)
    {
      L.info(TAG, "same long status:%d", status);
      return;
    }
    L.info(TAG, "onLongLinkStatus change %d", status);
    this.mCurLongStatus = status;
    // The interval for the current heartbeat type is set once, on the first connection. Unlike
    // setNoopInterval, this does not trigger a heartbeat.
    if ((isLongLinkConnected()) && (!this.mHeartBeatIntervalInit))
    {
      this.mHeartBeatIntervalInit = true;
      MarsServiceProxy.instance().setNoopInterval(heartBeatType2Interval(this.mCurrentHearbeatType));
    }
    CoreUtils.send(new ConnectEvent.OnLongConnectChange(status));
  }

  /**
   * Initializes the proxy with the application context and package name before initConnection
   * hands it to TransmitCenter and starts it.
   */
  public void onStart(IXService... services)
  {
    super.onStart();

    MarsServiceProxy.instance().init(CoreValue.gContext, CoreValue.gContext.getPackageName());

    initConnection();
  }

  public void onStatus(int status)
  {
    if (this.mCurStatus != status)
    {
      this.mCurStatus = status;
      L.debug(TAG, "onStatus change %d", status);
      CoreUtils.send(new ConnectEvent.OnConnectChange(status));
    }
  }

  /**
   * errMsg and errValue are only logged; the posted LongLinkError carries type, code, round trip
   * and recv.
   */
  public void reportLongLinkError(int errType, int errCode, String errMsg, int errValue, int noopRtt, int recv)
  {
    L.info(TAG, "reportLongLinkError %d-%d-%s-%d,rtt:%d,recv:%d", errType, errCode, errMsg, errValue, noopRtt, recv);
    this.mLongLinkError.errType = errType;
    this.mLongLinkError.errCode = errCode;
    this.mLongLinkError.noopRtt = noopRtt;
    this.mLongLinkError.recv = recv;
    CoreUtils.send(this.mLongLinkError);
  }

  public void reportLongLinkNoopMiss(boolean noopMiss)
  {
    L.debug(this, "reportLongLinkNoopMiss:%b", noopMiss);
    this.mLastNoopMiss = noopMiss;
    // Cancelling any pending run before reposting means a burst of miss and RTT reports leads to
    // one quality calculation, 2000 after the last report.
    getHandler().removeCallbacks(this.mCalNetworkQualityRunner);
    getHandler().optPostDelay(this.mCalNetworkQualityRunner, 2000L);
  }

  public void reportLongLinkNoopRtt(int noopRtt)
  {
    L.debug(this, "reportLongLinkNoopRtt:%d", noopRtt);
    // Shifts the window: reports of 120 then 400 leave last at 120 and current at 400.
    this.mLastNoopRtt = this.mCurNoopRtt;
    this.mCurNoopRtt = noopRtt;
    getHandler().removeCallbacks(this.mCalNetworkQualityRunner);
    getHandler().optPostDelay(this.mCalNetworkQualityRunner, 2000L);
  }

  /**
   * The proxy's auth flag is set before OnAuthChanged is posted.
   */
  public void setIsAuthed(boolean isAuthed)
  {
    MarsServiceProxy.instance().setIsAuthed(isAuthed);
    CoreUtils.send(new ConnectEvent.OnAuthChanged(isAuthed));
  }

  /**
   * The helper sets the env flags on this same object and keeps it, so TransmitCenter receives the
   * adjusted profile and initConnection picks it up on a later start.
   */
  public void setMarsServiceProfile(IMarsProfile profile)
  {
    L.info(TAG, "setMarsServiceProfile");
    MarsServiceProfileHelper.setMarsServiceProfile(profile);
    TransmitCenter.instance().setMarsServiceProfile(profile);
  }

  public void setToken(String token)
  {
    this.mToken = token;
  }

  public void setTransmitParamProxy(TransmitCenter.TransmitParamProxy proxy)
  {
    TransmitCenter.instance().setTransmitParamProxy(proxy);
  }

  public void setUid(long uid)
  {
    this.mUid = uid;
  }

  public void stopConnect()
  {
    L.info(TAG, "stopConnect");
    MarsServiceProxy.instance().stopService();
  }

  public void triggerHeartBeat()
  {
    MarsServiceProxy.instance().triggerHeartBeat();
  }

  /**
   * Queries TransmitCenter's long status rather than the cached mCurLongStatus; 1 means connected,
   * as in OnLongConnectChange.
   */
  public boolean isLongLinkConnected()
  {
    return TransmitCenter.instance().getLongStatus() == 1;
  }

  // Unwraps a pushed ServerPush packet into its command id, body and options.
  private class UniPacketDecode
    implements TransmitService.IDecodeProxy
  {
    private UniPacketDecode()
    {
    }

    public void onDecode(TransmitService.DecodedData data)
    {
      try
      {
        // Parses the raw buffer as a ServerPush, then replaces the buffer with its body and fills
        // the command id and context from the push.
        MarsExt.ServerPush push = (MarsExt.ServerPush)MessageNano.mergeFrom(new MarsExt.ServerPush(), data.buffer);
        data.cmdId = push.cmdId;
        data.buffer = push.body;
        data.context = push.opt;
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // On a parse failure the buffer becomes empty while cmdId and context keep whatever they
        // held.
        data.buffer = new byte[0];
      }
    }
  }
}
