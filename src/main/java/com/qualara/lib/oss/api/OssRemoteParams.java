package com.qualara.lib.oss.api;

/**
 * Params used to invoke remote functions
 */
public class OssRemoteParams {
    /**
     * A null params object on a task means the upload request carries no server callback.
     */
    private String funcName;
    private String obj; // called obj
    /**
     * Passed unchanged into the RPC input, then sent base64-encoded inside the upload callback
     * body.
     */
    private byte[] req; // Unified message system request body,  specific business request body

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public byte[] getReq() {
        return req;
    }

    public void setReq(byte[] req) {
        this.req = req;
    }
}
