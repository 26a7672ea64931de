/*
 * Base checked exception for request failures, with the four standard Throwable constructors.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import java.util.HashMap;
import java.util.Map;

public class RequestError extends Exception {

    /**
     * Public mutable map, empty at construction, for attaching extra details to a thrown error.
     */
    public Map<String, Object> extendMsg = new HashMap<>();

    public RequestError() {
        super();
    }

    public RequestError(String detailMessage) {
        super(detailMessage);
    }

    public RequestError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RequestError(Throwable throwable) {
        super(throwable);
    }

}
