/*
 * Base for protobuf-nano requests to the front server. Each instance picks a Mars or a Volley
 * transporter when it is constructed, while all instances share those transporters, one memory
 * cache, and the static app id and language. getHeaders rebuilds the outgoing headers on each call
 * from the transmit proxy, the device and channel utilities and the static values. The URL, retry
 * count, timeout and cache key all follow the Mars decision made by canUseMars, which depends on
 * the link flags, the Mars connection state and useMarsFirst.
 */
package com.dalvenix.core.data.rpc;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.connect.TransmitCenter;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.service.MarsServiceProfileHelper;
import com.dalvenix.core.data.transporter.MNMemoryTransporter;
import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.http.VolleyTransporter;
import com.dalvenix.core.data.transporter.mars.MarsTransporter;
import com.dalvenix.core.util.ChannelUtils;
import com.dalvenix.core.util.DeviceUtils;
import com.dalvenix.core.util.EnvironmentSwitcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求前服的基类
 * 
 * @param <Req>
 *            请求数据类型
 * @param <Rsp>
 *            响应数据类型
 */
public abstract class AppFunction<Req extends MessageNano, Rsp extends MessageNano>
        extends
            MessagenanoFunction<Req, Rsp> {
    /**
     * These transporters are created once in the static block and handed to every instance, so
     * their settings affect all requests.
     */
    private static MarsTransporter sMarsTransporter;
    private static VolleyTransporter sVolleyRequestExecutor;
    private static MemoryTransporter sMemoryTransporter;
    private static final int DEFAULT_LRU_MAX_SIZE = 50;

    protected static final int DEFAULT_MARS_RETRY_TIMES = -1;
    protected static final int DEFAULT_MARS_TIMEOUT = 7000;

    private static String sAppId = "";
    private static String sLang = "";

    /**
     * The Mars choice is fixed at construction, and getUrl reads this field rather than calling
     * canUseMars again.
     */
    private boolean mUseMars;

    static {
        sMarsTransporter = new MarsTransporter();
        sMarsTransporter.setPriority(1);

        sVolleyRequestExecutor = new VolleyTransporter();
        sVolleyRequestExecutor.setPriority(1);

        // A memory cache shared by all instances, built with a capacity argument of 50.
        sMemoryTransporter = new MNMemoryTransporter(DEFAULT_LRU_MAX_SIZE);
    }

    /**
     * canUseMars() is checked once here to pick the executor, and getUrl follows that choice.
     * getMaxRetryTimes, getTimeout and getCacheKey check it again on every call.
     */
    public AppFunction(Req req) {
        super(req);
        mUseMars = canUseMars();
        if (mUseMars) {
            setFunctionExecutor(sMarsTransporter);
        } else {
            setFunctionExecutor(sVolleyRequestExecutor);
        }
        setMemoryTransporter(sMemoryTransporter);
    }

    @Override
    public String getCGIPath() {
        return "/proxymsg";
    }

    @Override
    public int getCmdId() {
        return 5;
    }

    @Override
    public boolean needAuthed() {
        return true;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so a caller may change it without affecting later
        // requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(AppConnectConstant.HEADER_KEY_TOKEN, getToken());
        headers.put(AppConnectConstant.HEADER_CLIENT, getClient());
        headers.put(AppConnectConstant.HEADER_TELECOMOPER,
                DeviceUtils.getProvidersName(BaseApp.getContext()));
        headers.put(AppConnectConstant.HEADER_VERSION, CoreValue.versionName());
        headers.put(AppConnectConstant.HEADER_DEVICE_ID,
                DeviceUtils.getDeviceId(BaseApp.getContext()));
        headers.put(AppConnectConstant.HEADER_CHANNEL,
                ChannelUtils.getChannel(BaseApp.getContext()));
        headers.put(AppConnectConstant.HEADER_APPLICATION, CoreValue.gTag);
        // With no transmit proxy, getUid returns 0, so this header becomes "0".
        headers.put(AppConnectConstant.HEADER_UID, String.valueOf(getUid()));
        headers.put(AppConnectConstant.HEADER_ENV,
                EnvironmentSwitcher.getEnvironment());
        // Both values default to the empty string until setAppId or setLanguage is called.
        headers.put(AppConnectConstant.HEADER_APP_ID, sAppId);
        headers.put(AppConnectConstant.HEADER_LANG, sLang);

        return headers;
    }

    /**
     * 获取HTTP 包头中的 token
     * 
     * @return
     */
    protected String getToken() {
        TransmitCenter.TransmitParamProxy p = TransmitCenter.instance()
                .getTransmitParamProxy();
        if (p != null) {
            return p.getToken();
        }
        // No transmit proxy is registered yet, so the token header is sent empty.
        return "";
    }

    /**
     * 获取HTTP 包头中的 client
     * 
     * @return
     */
    protected String getClient() {
        return CoreValue.getClient();
    }

    /**
     * 获取HTTP 包头中的 uid
     * 
     * @return
     */
    protected long getUid() {
        TransmitCenter.TransmitParamProxy p = TransmitCenter.instance()
                .getTransmitParamProxy();
        if (p != null) {
            return p.getUid();
        }
        return 0;
    }

    @Override
    public String getUrl() {
        if (longLinkSupport() && !shortLinkSupport()) {
            return MarsServiceProfileHelper.getMarsServiceProfile()
                    .longLinkHost();
        } else {
            if (mUseMars) {
                return getHost();
            }
            return String.format("%s://%s:%d%s", getScheme(), getHost(),
                    getShortLinkPort(), getCGIPath());
        }
    }

    private String getScheme() {
        // The scheme follows the short-link TLS switch of the current Mars profile, which is read
        // on each call.
        if (MarsServiceProfileHelper.getMarsServiceProfile().openShortTls()) {
            return "https";
        } else {
            return "http";
        }
    }

    private String getHost() {
        return MarsServiceProfileHelper.getMarsServiceProfile().shortLinkHost();
    }

    public int getShortLinkPort() {
        return MarsServiceProfileHelper.getMarsServiceProfile().shortLinkPort();
    }

    protected boolean useMarsFirst() {
        return true;
    }

    @Override
    public void onResponse(Rsp rsp, boolean fromCache) {
        // Empty is ok.
    }

    @Override
    public int getMaxRetryTimes() {
        // The retry count and timeout are chosen on each call, so they follow the connection state
        // at the moment they are read.
        if (canUseMars()) {
            return DEFAULT_MARS_RETRY_TIMES;
        } else {
            return super.getMaxRetryTimes();
        }
    }

    @Override
    public int getTimeout() {
        if (canUseMars()) {
            return DEFAULT_MARS_TIMEOUT;
        } else {
            return super.getTimeout();
        }
    }

    @Override
    public boolean shouldDeliverInBackground() {
        return true;
    }

    @Override
    public String getCacheKey() {
        if (!CoreValue.debuggable()) {
            // Prefixing the Mars decision keeps Mars and Volley results apart, as in [true]key
            // versus [false]key. Debuggable builds insert debug_, giving [true]debug_key.
            return String.format("[%b]%s", canUseMars(), super.getCacheKey());
        }
        return String.format("[%b]%s%s", canUseMars(), "debug_",
                super.getCacheKey());
    }

    private boolean canUseMars() {
        // Precedence: a long link flag forces Mars, and otherwise a short link flag forces Volley.
        // Only when neither flag is set does a live Mars connection plus useMarsFirst, which is
        // true by default, pick Mars.
        if (longLinkSupport()) {
            return true;
        }
        if (shortLinkSupport()) {
            return false;
        }
        if (!MarsServiceProxy.instance().isConnected()) {
            return false;
        }

        return this.useMarsFirst();
    }

    /**
     * These static setters change the app id and language headers for every request built
     * afterwards.
     */
    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setLanguage(String lang) {
        sLang = lang;
    }

    public static String getLanguage() {
        return sLang;
    }
}
