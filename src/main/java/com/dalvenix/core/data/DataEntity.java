package com.dalvenix.core.data;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.ParseException;
import com.dalvenix.core.data.transporter.param.Params;
import com.dalvenix.core.data.transporter.param.Result;

/**
 * What a strategy reads and writes: the request params and the codec between results and
 * responses.
 */
public interface DataEntity<Param extends Params, RESULT extends Result<?>, Rsp> {
    Param getRequestParams();

    Rsp decodeResponse(RESULT result) throws DataException;

    RESULT encodeResponse(Rsp response) throws ParseException;

    void validateResponse(Rsp response) throws DataException;
}
