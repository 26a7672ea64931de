package com.dalvenix.core.data.transporter;

import com.dalvenix.core.data.exception.DataException;

/**
 * Description : the state of transport symbol
 */
public interface TransportRequestListener<Rsp> {
    /**
     * May throw; the transporters shown catch the DataException and pass it to onError.
     */
    void onResponse(Rsp response) throws DataException;

    void onError(DataException error);

    void onCancelled();
}
