package com.dalvenix.core.data;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.Transporter;

/**
 * Strategy to function callback; source is the transporter that produced the answer.
 */
public interface DataListener<Rsp> {
    void onResponse(Rsp response, Transporter<?, ?> source);

    void onError(DataException error, Transporter<?, ?> source);

    void onRequestCancelled();
}
