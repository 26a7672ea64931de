package com.dalvenix.core.data.parser;

import com.dalvenix.core.data.exception.ParseException;

/**
 * Turns a transport result into a response and back.
 */
public interface Parser<S, T> {
    T decode(S source) throws ParseException;

    S encode(T target) throws ParseException;
}
