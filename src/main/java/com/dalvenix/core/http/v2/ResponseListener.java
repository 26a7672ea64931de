package com.dalvenix.core.http.v2;

import com.dalvenix.core.data.exception.DataException;

public interface ResponseListener<Rsp> {
    /**
     * @param fromCache true when the answer came from a cache, false from the network
     */
    void onResponse(Rsp response, boolean fromCache);

    void onError(DataException error, boolean fromCache);

    @Deprecated
    void onError(DataException error);

    void onCancelled();
}
