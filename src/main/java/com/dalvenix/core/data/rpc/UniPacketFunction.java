/*
 * Wraps a protobuf-nano request in an RPCInput envelope that names a servant and a function, POSTs
 * it, and unwraps the RPCOutput reply. getBody builds the envelope from the static servant host,
 * the subclass names, encodeBody and the headers. onReadResponse decodes the reply, hands its opt
 * map to onReadContext, turns a non-zero ret into a MarsError, and leaves payload decoding to
 * readResponseFromUniPacket. The link flags default to short link only, and preferChannel switches
 * them together.
 */
package com.dalvenix.core.data.rpc;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.MarsError;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.http.HttpTransporter;
import com.dalvenix.core.data.transporter.param.MarsParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;
import com.dalvenix.core.http.v2.HttpFunction;
import com.dalvenix.core.log.L;

import java.util.Map;

/**
 * 用于处理 UniPacket 请求协议的 Function 类
 */
public abstract class UniPacketFunction<Req extends MessageNano, Rsp extends MessageNano>
        extends HttpFunction<Rsp> implements MarsParams {

    private static final String PROTOCOL_CONTENT_TYPE = "application/multipart-formdata";
    /**
     * Shared by every instance, this forms the first part of the envelope object name and stays
     * empty until setServantHost is called.
     */
    private static String sServantHost = "";
    private long mContext;
    /**
     * preferChannel keeps these two flags mutually exclusive, so exactly one of them is true.
     */
    private boolean mShortLinkSupport = true, mLongLinkSupport = false;
    private Req mReq;
    private Rsp mRspProxy;

    public UniPacketFunction(Req req){
        // The response prototype is fetched once here, and getResponseType reports its class.
        mRspProxy = getRspProxy();
        mReq = req;
    }

    public static void setServantHost(String host) {
        sServantHost = host;
    }

    public static String getServantHost() {
        return sServantHost;
    }

    /**
     * 设置请求上下文信息
     * 
     * @param context
     * @return
     */
    public UniPacketFunction setContext(long context) {
        // Stores the context value and logs it, then returns this so calls can be chained.
        L.info(this, "setContext %d", context);
        mContext = context;
        return this;
    }

    /**
     * 设置优先通道
     * 
     * @param prefer
     *            true 表示优先长链 false 表示优先短链
     * @return
     */
    public UniPacketFunction preferChannel(boolean prefer) {
        mShortLinkSupport = !prefer;
        mLongLinkSupport = prefer;
        return this;
    }

    @Override
    public Class<? extends Rsp> getResponseType() {
        // A subclass that returns null from getRspProxy leaves the response type null.
        if (mRspProxy == null) {
            return null;
        }
        return (Class<? extends Rsp>) mRspProxy.getClass();
    }

    public Req getRequest() {
        return mReq;
    }

    public String getServiceHost() {
        return getServantHost();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public String getCacheKey() {
        // The key is the function name only, so requests that differ in payload or servant share
        // one cache entry.
        return getFuncName();
    }

    @Override
    public Rsp onReadResponse(NetworkResult networkResult)
            throws DataException {
        try {
            L.debug(this, "onReadResponse");
            // Assumes mRsp holds a Volley NetworkResponse. Missing data is reported as MarsError
            // code -1, the same code used below for a reply that cannot be decoded.
            if (networkResult == null || ((NetworkResponse) networkResult.mRsp).data == null) {
                L.error(this, "rsp data is null");
                throw new MarsError(-1, "请求异常(-1)");
            }
            RpcMessageExt.RPCOutput output = MessageNano.mergeFrom(new RpcMessageExt.RPCOutput(),
                    ((NetworkResponse) networkResult.mRsp).data);
            // The context map is passed on before ret is checked, so onReadContext also runs for
            // replies that carry an error code.
            if(output.opt != null){
                onReadContext(output.opt);
            }
            if (output.ret != 0) {
                throw new MarsError(output.ret, output.desc);
            }
            return readResponseFromUniPacket(output.rsp);
        } catch (InvalidProtocolBufferNanoException e) {
            L.error(this, "decode error:%s", e.getMessage());
            throw new MarsError(-1, "请求异常(-1)");
        }
    }

    protected abstract Rsp readResponseFromUniPacket(byte[] rspBytes) throws InvalidProtocolBufferNanoException;
    
    protected void onReadContext(Map<String, String> context){
        
    }

    @Override
    public boolean shortLinkSupport() {
        return mShortLinkSupport;
    }

    @Override
    public boolean longLinkSupport() {
        return mLongLinkSupport;
    }

    /**
     * 获取 channal 命令id
     */
    @Override
    public int getCmdId() {
        return -1;
    }

    @Override
    public void onError(DataException exception, Transporter<?,?> transporter) {
        // A Volley failure carrying code 0 is changed to -1, because 0 is the success code in
        // AppConnectConstant.ERROR.
        if(exception.getCause() instanceof VolleyError && exception.getErrorCode() == 0){
            exception.setErrorCode(-1);
        }
        // The delivery flag is false only when the error came from an HttpTransporter.
        doDeliverError(exception, !(transporter instanceof HttpTransporter));
    }
    
    public String getFuncHost(){
        return "";
    }

    /**
     * 获取 command 名称
     */
    public abstract String getFuncName();

    /**
     * 获取 servant 名称
     */
    public abstract String getServantName();

    /**
     * 获取响应响应类对象
     */
    public abstract Rsp getRspProxy();
    
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public byte[] getBody() {
        try {
            L.debug(this, "getBody");
            RpcMessageExt.RPCInput input = new RpcMessageExt.RPCInput();
            // For example, servant host svc, servant name User, an empty func host and function
            // get give obj svc.User and func get.
            input.obj = String.format("%s.%s", getServiceHost(),getServantName());
            input.func = String.format("%s%s", getFuncHost(),getFuncName());
            input.req = this.encodeBody();
            // A null body means there is no body data, and it is sent as an empty array instead.
            if(input.req == null){
                input.req = new byte[0];
            }
            input.opt = getHeaders();
            // getSerializedSize sizes the buffer exactly, so writeTo fills it completely.
            byte[] out = new byte[input.getSerializedSize()];
            input.writeTo(CodedOutputByteBufferNano.newInstance(out));
            return out;
        } catch (Exception e) {
            // Any failure while building the envelope goes to crashIfDebug, and getBody then
            // returns an empty array.
            CoreUtils.crashIfDebug(e, "send request fail: getBody error");
        }
        return new byte[0];
    }

    /**
     * 将获取的请求对象转换成请求body数据，如未null 则表示没有body数据
     */
    protected abstract byte[] encodeBody() throws Exception;

    @Override
    public Request.Priority getPriority() {
        // 网络请求优先级设置为普通优先级
        return Request.Priority.NORMAL;
    }

    /**
     * Subclasses can override this to control how the request appears in toString.
     */
    protected String requestToString(Req request) {
        return String.valueOf(request);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("url = ").append(getUrl()).append(", servantName = ")
                .append(getServiceHost() + "." + getServantName())
                .append(", funcHost = ").append(getFuncHost())
                .append(", funcName = ").append(getFuncName())
                .append(", long = ").append(longLinkSupport());
        Req req = getRequest();
        if (req != null) {
            buffer.append("\n").append("request --- ")
                    .append(requestToString(req));
        }
        // Appends the inherited toString to identify the instance.
        buffer.append("\n[addr:").append(super.toString()).append("]");
        return buffer.toString();
    }
}
