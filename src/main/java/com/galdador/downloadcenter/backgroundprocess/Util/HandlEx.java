/*
 * Android Handler that carries a name, which is used only in toString to make the handler
 * identifiable in logs and dumps. The constructors mirror Handler's.
 */
package com.galdador.downloadcenter.backgroundprocess.Util;

import android.os.Handler;
import android.os.Looper;

public class HandlEx extends Handler {
    private String mName;

    /**
     * Without an explicit Looper, Handler binds to the calling thread's looper.
     */
    public HandlEx(String name) {
        setName(name);
    }

    public HandlEx(String name, Handler.Callback callback) {
        super(callback);
        setName(name);
    }

    public HandlEx(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public HandlEx(String name, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + this.mName + ") {}";
    }
}
