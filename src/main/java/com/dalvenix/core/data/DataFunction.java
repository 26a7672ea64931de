/*
 * Holds a parser that is made on first use and hands reads to a strategy. read() uses the default
 * strategy and returns its answer, while readAsync passes this object in as the listener.
 * decodeResponse and encodeResponse both go through the same parser.
 */
package com.dalvenix.core.data;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.ParseException;
import com.dalvenix.core.data.parser.Parser;
import com.dalvenix.core.data.strategy.Strategy;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.param.Params;
import com.dalvenix.core.data.transporter.param.Result;

/**
 * A request that reads its answer through a strategy and decodes it with its parser.
 */
public abstract class DataFunction<Param extends Params, RESULT extends Result<?>, Rsp>
        implements DataEntity<Param, RESULT, Rsp>, DataListener<Rsp>, UpdateListener {

    private Parser<RESULT, Rsp> mParser;

    protected abstract Parser<RESULT, Rsp> initResponseParser();

    protected abstract Strategy<Param, RESULT, Rsp> getDefaultStrategy();

    /**
     * synchronized so that concurrent first uses build only one parser; initResponseParser runs
     * once unless it returns null.
     */
    private synchronized Parser<RESULT, Rsp> getParser() {
        if (mParser == null) {
            mParser = initResponseParser();
        }
        return mParser;
    }

    @Override
    public Rsp decodeResponse(RESULT result) throws DataException {
        return getParser().decode(result);
    }

    @Override
    public RESULT encodeResponse(Rsp response) throws ParseException {
        return getParser().encode(response);
    }

    public Rsp read() {
        return read(getDefaultStrategy());
    }

    public Rsp read(Strategy<Param, RESULT, Rsp> strategy) {
        return strategy.read(this);
    }

    public void readAsync(Strategy<Param, RESULT, Rsp> strategy) {
        // This object is both the entity and the listener, so the strategy reports back through
        // this object's DataListener methods.
        strategy.read(this, this);
    }
}
