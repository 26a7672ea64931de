/*
 * A link in a chain of URI handlers; each navigation either handles the request or defers to the
 * next link through passProceed, which returns false at the end of the chain.
 */
package com.dalvenix.core.router.urihandler;

import com.dalvenix.core.router.UriRequest;

public abstract class BaseUriHandler {
    public BaseUriHandler mNextChain;

    public BaseUriHandler getNextChain() {
        return mNextChain;
    }

    public BaseUriHandler setNextChain(BaseUriHandler nextChain) {
        this.mNextChain = nextChain;
        // Returns the new link so that calls chain: a.setNextChain(b).setNextChain(c) builds the
        // order a, b, c.
        return this.mNextChain;
    }

    public abstract boolean navigation(UriRequest uriRequest);

    protected boolean passProceed(UriRequest request) {
        if (mNextChain != null) {
            return mNextChain.navigation(request);
        }
        return false;
    }
}
