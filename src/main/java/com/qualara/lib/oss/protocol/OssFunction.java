/*
 * Describes the server call that fetches upload credentials. The abstract base takes the host and
 * the short-link and long-link switches from the shared OSS config, and it fixes the servant name.
 * The nested GetToken class supplies the function name and an empty response object for the call
 * to fill.
 */
package com.qualara.lib.oss.protocol;

import android.text.TextUtils;

import com.qualara.lib.oss.api.OssUtils;
import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.data.rpc.AppFunction;

import jalnorix.nano.UresExt;

public abstract class OssFunction<Req extends MessageNano, Rsp extends MessageNano> extends AppFunction<Req, Rsp> {

    public OssFunction(Req p_req) {
        super(p_req);
    }

    @Override
    public String getServiceHost() {
        String host = OssUtils.config().getServerHost();
        // When the configured host is null or empty, it falls back to a fixed default name, so
        // this method never returns an empty host.
        if (TextUtils.isEmpty(host)) {
            host = "zygote";
        }

        return host;
    }

    @Override
    public boolean shortLinkSupport() {
        return OssUtils.config().isShortLinkSupport();
    }

    @Override
    public boolean longLinkSupport() {
        return OssUtils.config().isLongLinkSupport();
    }

    @Override
    public String getServantName() {
        return "ures.UresExtObj";
    }

    /**
     * The retriever subclasses this class anonymously to handle the response and the error, then
     * calls execute.
     */
    public static class GetToken extends OssFunction<UresExt.StsGetTokenReq, UresExt.StsGetTokenRes> {

        public GetToken(UresExt.StsGetTokenReq p_req) {
            super(p_req);
        }

        @Override
        public UresExt.StsGetTokenRes getRspProxy() {
            return new UresExt.StsGetTokenRes();
        }

        @Override
        public String getFuncName() {
            return "StsGetToken";
        }
    }

}
