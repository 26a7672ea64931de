/*
 * Fronts the networking layer as a process-wide singleton: a factory turns caller HTTP parameters
 * into tasks, and the shared TaskQueue routes them. It also extends ITransmitProxy by forwarding
 * each call to a proxy injected with setTransmit, returning 0, false or nothing when none is set.
 * start hands that injected proxy to the queue. It then configures the Mars service with account
 * info, push routing to TransmitService, and a callback that serves DNS lookups and long-link
 * reports. setTransmit has to come before start, and setTaskFactory before execute.
 */
package com.dalvenix.core.connect;

import android.text.TextUtils;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.mars.remote.MarsStnCallback;
import com.dalvenix.core.connect.mars.service.IMarsProfile;
import com.dalvenix.core.data.exception.TransportException;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.log.L;
import com.tencent.mars.app.AppLogic;

import java.util.ArrayList;
import java.util.Random;

public class TransmitCenter extends ITransmitProxy {
	public static final String TAG = "TransmitCenter";
	/**
	 * The account id is drawn once at class load from a Random seeded with the current time in
	 * seconds, and paired with the fixed name anonymous.
	 */
	public static AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");
	
	private OnLongLinkReport mLongLinkReport;

	private ITransmitProxy mTransmit = null;
	private IMarsProfile mMarsProfile;
	private TransmitParamProxy mTransmitParamProxy;
	public static interface TransmitParamProxy {
		String getToken();
		long getUid();
	}
	
	public interface OnLongLinkReport{
		void reportLongLinkError(int item, int value, String isp, int sock, int sockErr, int shortIp);
		void reportLongLinkNoopMiss(boolean miss);
		void reportLongLinkNoopRtt(int nooprtt); 
	}

	/**
	 * Holder idiom: the instance is built on the first instance() call, and JVM class
	 * initialization makes that thread-safe.
	 */
	private static class holder{
		private final static  TransmitCenter Instance = new TransmitCenter();
	}

	private TransmitCenter(){

	}

	public static TransmitCenter instance(){
		return holder.Instance;
	}

	/**
	 * Static and assigned only in start, so stop, execute and cancel depend on start having run
	 * first.
	 */
	private static TaskQueue mTaskQueue;

	public void setMarsServiceProfile(IMarsProfile profile) {
		mMarsProfile = profile;
		initHttpDns();

	}
	
	public void setTransmit(ITransmitProxy transmit) {
		this.mTransmit = transmit;
	}

	/**
	 * Gives HttpDns both the long-link and short-link hosts to resolve ahead of time. With no
	 * profile it logs an error and returns.
	 */
	private void initHttpDns() {
		if (mMarsProfile == null) {
			L.error(this, "initHttpDns mMarsProfile == null");
			return;
		}

		ArrayList<String> list = new ArrayList<String>();
		// prepare host array
		list.add(mMarsProfile.longLinkHost());
		list.add(mMarsProfile.shortLinkHost());
		HttpDns.instance().setPreResolveHosts(list);
	}

	public IMarsProfile getMarsProfile(){
		return mMarsProfile;
	}

	public void start() {

		if (mTaskQueue == null)
			mTaskQueue = TaskQueue.instance();

		// The queue receives the injected proxy rather than this wrapper, so its status watching
		// and sends go straight to that proxy.
		mTaskQueue.start(mTransmit);

		startMars();

	}

	private void startMars() {
		MarsServiceProxy.instance().setAccountInfo(accountInfo);
		MarsServiceProxy.instance().addPushMessageListener(TransmitService.instance());
		MarsServiceProxy.instance().setStnCallback(new MarsStnCallback.Stub() {
			@Override
			public String[] onNewDns(String host) {
				// Returns the resolved string as a one-element array, or null when HttpDns has
				// nothing for the host.
				final String ips = HttpDns.instance().getStrictIpByHost(host);
				L.debug(this, "onNewDns %s:%s", host, ips);
				return !TextUtils.isEmpty(ips) ? new String[] { ips }
						: null;
			}

			@Override
			public void reportLongLinkError(int item, int value, String isp, int sock, int sockErr, int shortIp) {
				// Report callbacks are dropped while no listener is set via setLongLinkReport.
				if(mLongLinkReport != null){
					mLongLinkReport.reportLongLinkError(item,  value, isp,  sock,  sockErr, shortIp);
				}
			}

			@Override
			public void reportLongLinkNoopRtt(int nooprtt) {
				if(mLongLinkReport != null){
					mLongLinkReport.reportLongLinkNoopRtt(nooprtt);
				}
			}

			@Override
			public void reportLongLinkNoopMiss(boolean miss) {
				if(mLongLinkReport != null){
					mLongLinkReport.reportLongLinkNoopMiss(miss);
				}
			}
		});
	}


	public void stop() {
		mTaskQueue.stop();
	}

	private TaskFactory mTaskFactory;
	public interface TaskFactory {
		ITask createTask(HttpParams params, TransportRequestListener<HttpResult> listener);
	}

	public void setTaskFactory(TaskFactory taskFactory) {
		mTaskFactory = taskFactory;
	}
	public TransmitParamProxy getTransmitParamProxy() {
		return mTransmitParamProxy;
	}

	public void setTransmitParamProxy(TransmitParamProxy mTransmitParamProxy) {
		this.mTransmitParamProxy = mTransmitParamProxy;
	}

	public void setLongLinkReport(OnLongLinkReport longLinkReport){
		mLongLinkReport = longLinkReport;
	}
	
	/**
	 * Without a factory the listener gets a TransportException at once on the caller's thread.
	 * Otherwise the new task goes to TaskQueue.add, which can also fail it synchronously when the
	 * network is down.
	 */
	public void execute(HttpParams params, TransportRequestListener<HttpResult> listener) {
		if (mTaskFactory == null) {
			L.error(TAG, "execute error , mTaskFactory == null");
			listener.onError(new TransportException());
			return;
		}
		mTaskQueue.add(mTaskFactory.createTask(params, listener));
	}

	public boolean cancel(HttpParams params) {
		// The TaskImp built from params serves only as a probe for ITask.isEquals against queued
		// tasks; false means nothing queued matched.
		return mTaskQueue.cancel(new TaskImp(params));
	}



	public void forceTimeOut(boolean isForceTimeOut){
		// Sets a static field on Dispatcher, so the choice applies process-wide, not just to this
		// instance.
		Dispatcher.sForceTimeOut = isForceTimeOut;
	}
	
	@Override
	public boolean isConnected() {
		if (mTransmit == null)
			return false;
		return mTransmit.isConnected();
	}

	@Override
	public int getStatus() {
		if (mTransmit == null)
			return 0;
		return mTransmit.getStatus();
	}

	@Override
	public int getLongStatus() {
		if (mTransmit == null)
			return 0;
		return mTransmit.getLongStatus();
	}

	@Override
	public void send(TaskWrapper wrapper) {
		// Without a proxy the wrapper is dropped after a log, and the task gets no callback.
		if (mTransmit == null) {
			L.error(this, "send Error,mTransmit == null");
			return;
		}
		mTransmit.send(wrapper);
	}

	@Override
	public void cancel(TaskWrapper wrapper) {
		if (mTransmit == null)
			return;
		mTransmit.cancel(wrapper);
	}

	@Override
	public void setStnCallback(MarsStnCallback stnCallback) {
		// Mars callbacks are installed in startMars instead; this override only signals misuse
		// through crashIfDebug.
		CoreUtils.crashIfDebug("not support");
	}

	@Override
	public boolean checkAndStartService() {
		if (mTransmit == null) {
			L.error(this, "checkAndStartService Error,mTransmit == null");
			return false;
		}
		return mTransmit.checkAndStartService();
	}

	@Override
	public void addStatusWatcher(StatusWatcher watcher) {
		if (mTransmit == null) {
			L.error(this, "addStatusWatcher Error,mTransmit == null");
			return;
		}
		mTransmit.addStatusWatcher(watcher);
	}

	@Override
	public void removeStatusWatcher(StatusWatcher watcher) {
		if (mTransmit == null) {
			L.error(this, "removeStatusWatcher Error,mTransmit == null");
			return;
		}
		mTransmit.removeStatusWatcher(watcher);
	}


}
